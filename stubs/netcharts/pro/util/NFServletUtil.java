// Stand-in for NetCharts Pro's servlet helper netcharts.pro.util.NFServletUtil (no registry serves it): the drill-down page of a chart and, on the second pass, its image.
package netcharts.pro.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import netcharts.pro.common.NFGraph;

public class NFServletUtil
{
  private final static String SECOND_PASS = "NFSecondPass";
  private final static AtomicInteger m_nNextId = new AtomicInteger();

  public static boolean isSecondPass(HttpServletRequest request)
  {
    return request.getParameter(SECOND_PASS) != null;
  }

  // Draws the chart, keeps the PNG in the session until the second pass fetches it, and
  // returns the page part that shows it, with an image map of the bars.
  public static String getDrillDownPage(NFGraph graph, HttpServletRequest request) throws IOException
  {
    BufferedImage image = new BufferedImage(NFGraph.WIDTH, NFGraph.HEIGHT, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    StringBuilder sbMap = new StringBuilder();
    graph.paint(g, sbMap);
    g.dispose();

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    int nId = m_nNextId.incrementAndGet();
    request.getSession().setAttribute(SECOND_PASS + nId, out.toByteArray());

    return "<img src=\"" + request.getRequestURI() + "?" + SECOND_PASS + "=" + nId + "\" width=\"" + NFGraph.WIDTH
      + "\" height=\"" + NFGraph.HEIGHT + "\" border=\"0\" usemap=\"#nfmap" + nId + "\">\n"
      + "<map name=\"nfmap" + nId + "\">\n" + sbMap + "</map>";
  }

  public static void writeImage(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    String sKey = SECOND_PASS + request.getParameter(SECOND_PASS);
    HttpSession session = request.getSession(false);
    byte[] btImage = session == null ? null : (byte[])session.getAttribute(sKey);
    if (btImage == null)
    {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    session.removeAttribute(sKey);
    response.setContentType("image/png");
    response.setContentLength(btImage.length);
    response.getOutputStream().write(btImage);
  }
}
