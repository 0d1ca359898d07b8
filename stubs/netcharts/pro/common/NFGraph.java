// Stand-in for NetCharts Pro's chart class netcharts.pro.common.NFGraph (no registry serves it): draws the bar chart of a chart definition with java.awt.
package netcharts.pro.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the definition into name/value pairs with upper-cased names, then throws
 * IllegalArgumentException for any ChartType other than BARCHART, unlike NetCharts Pro, which also
 * draws other chart types. paint reads only ChartType, BarLabels, DataSets, DataSet1 to DataSetN,
 * LeftScale, Background and Header, and always draws at a fixed 400 x 300 size. Every other
 * statement is stored but has no effect.
 */
public class NFGraph
{
  public final static int WIDTH = 400;
  public final static int HEIGHT = 300;

  private final static Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");
  private final static Pattern DATASET = Pattern.compile("\\(\\s*\"([^\"]*)\"\\s*(?:,\\s*([^,)]+))?");
  private final static Pattern SCALE = Pattern.compile("\\(\\s*([-.\\d]+)\\s*,\\s*([-.\\d]+)");

  private Map<String, String> m_hmParams = new HashMap<String, String>();

  // The stand-in has no licensed features: the key is neither kept nor checked.
  public static void setLicenseKey(String sKey)
  {
  }

  // A chart definition is a list of "Name = value;" statements (';' inside quotes does not count).
  public static NFGraph getGraphFromTemplate(String sTemplate)
  {
    NFGraph graph = new NFGraph();
    boolean bQuoted = false;
    int nStart = 0;
    for (int i = 0; i <= sTemplate.length(); i++)
    {
      char c = i < sTemplate.length() ? sTemplate.charAt(i) : ';';
      if (c == '"')
      {
        bQuoted = !bQuoted;
      }
      else if (c == ';' && !bQuoted)
      {
        String sLine = sTemplate.substring(nStart, i);
        int nIndex = sLine.indexOf('=');
        if (nIndex != -1)
        {
          graph.m_hmParams.put(sLine.substring(0, nIndex).trim().toUpperCase(), sLine.substring(nIndex + 1).trim());
        }
        nStart = i + 1;
      }
    }

    String sType = graph.getParam("ChartType");
    if (!sType.equalsIgnoreCase("BARCHART"))
    {
      throw new IllegalArgumentException("ChartType not supported: " + sType);
    }
    return graph;
  }

  // Nothing runs in the background, so there is nothing to stop.
  public void stop()
  {
  }

  // Draws the chart into a WIDTH x HEIGHT area and appends an HTML <area> per bar to sbMap.
  public void paint(Graphics2D g, StringBuilder sbMap)
  {
    List<String> lstLabels = getQuoted(getParam("BarLabels"));
    List<String> lstNames = new ArrayList<String>();
    List<Color> lstColors = new ArrayList<Color>();
    List<double[]> lstValues = new ArrayList<double[]>();
    double dMax = 0;
    Matcher m = DATASET.matcher(getParam("DataSets"));
    while (m.find())
    {
      String[] arValue = getParam("DataSet" + (lstNames.size() + 1)).split(",");
      double[] arData = new double[arValue.length];
      for (int i = 0; i < arValue.length; i++)
      {
        arData[i] = Double.parseDouble(arValue[i].trim());
        dMax = Math.max(dMax, arData[i]);
      }
      lstNames.add(m.group(1));
      lstColors.add(getColor(m.group(2), Color.BLUE));
      lstValues.add(arData);
    }

    double dMin = 0;
    m = SCALE.matcher(getParam("LeftScale"));
    if (m.find())
    {
      dMin = Double.parseDouble(m.group(1));
      dMax = Double.parseDouble(m.group(2));
    }

    int nLeft = 60, nTop = 40, nWidth = WIDTH - nLeft - 20, nHeight = HEIGHT - nTop - 60;
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(getColor(getParam("Background").replaceAll("^\\(\\s*([^,)]*).*", "$1"), Color.WHITE));
    g.fillRect(0, 0, WIDTH, HEIGHT);
    g.setColor(Color.BLACK);
    g.setFont(new Font("SansSerif", Font.BOLD, 16));
    List<String> lstHeader = getQuoted(getParam("Header"));
    if (!lstHeader.isEmpty())
    {
      g.drawString(lstHeader.get(0), (WIDTH - g.getFontMetrics().stringWidth(lstHeader.get(0))) / 2, 25);
    }

    g.setFont(new Font("SansSerif", Font.PLAIN, 11));
    g.drawLine(nLeft, nTop, nLeft, nTop + nHeight);
    g.drawLine(nLeft, nTop + nHeight, nLeft + nWidth, nTop + nHeight);
    for (int i = 0; i <= 5; i++)
    {
      int y = nTop + nHeight - nHeight * i / 5;
      String sTic = String.valueOf(Math.round(dMin + (dMax - dMin) * i / 5));
      g.drawLine(nLeft - 4, y, nLeft, y);
      g.drawString(sTic, nLeft - 8 - g.getFontMetrics().stringWidth(sTic), y + 4);
    }

    int nGroups = lstLabels.size();
    for (double[] arData : lstValues)
    {
      nGroups = Math.max(nGroups, arData.length);
    }
    int nGroupWidth = nWidth / Math.max(nGroups, 1);
    int nBarWidth = nGroupWidth * 7 / 10 / Math.max(lstValues.size(), 1);
    for (int i = 0; i < nGroups; i++)
    {
      int x = nLeft + i * nGroupWidth + nGroupWidth * 3 / 20;
      String sLabel = i < lstLabels.size() ? lstLabels.get(i) : String.valueOf(i + 1);
      g.setColor(Color.BLACK);
      g.drawString(sLabel, nLeft + i * nGroupWidth + (nGroupWidth - g.getFontMetrics().stringWidth(sLabel)) / 2, nTop + nHeight + 16);
      for (int j = 0; j < lstValues.size(); j++, x += nBarWidth)
      {
        if (i >= lstValues.get(j).length)
        {
          continue;
        }
        double dValue = Math.max(dMin, Math.min(dMax, lstValues.get(j)[i]));
        int nBar = (int)Math.round((dValue - dMin) * nHeight / (dMax - dMin));
        g.setColor(lstColors.get(j));
        g.fillRect(x, nTop + nHeight - nBar, nBarWidth, nBar);
        sbMap.append("<area shape=\"rect\" coords=\"").append(x).append(',').append(nTop + nHeight - nBar).append(',')
          .append(x + nBarWidth).append(',').append(nTop + nHeight).append("\" title=\"")
          .append(escape(lstNames.get(j) + " " + sLabel + ": " + new BigDecimal(String.valueOf(lstValues.get(j)[i])).stripTrailingZeros().toPlainString())).append("\">\n");
      }
    }

    int x = nLeft;
    for (int j = 0; j < lstNames.size(); j++)
    {
      g.setColor(lstColors.get(j));
      g.fillRect(x, HEIGHT - 22, 10, 10);
      g.setColor(Color.BLACK);
      g.drawString(lstNames.get(j), x + 14, HEIGHT - 13);
      x += 24 + g.getFontMetrics().stringWidth(lstNames.get(j));
    }
  }

  private String getParam(String sName)
  {
    String sValue = m_hmParams.get(sName.toUpperCase());
    return sValue == null ? "" : sValue;
  }

  private static List<String> getQuoted(String sValue)
  {
    List<String> lstRet = new ArrayList<String>();
    Matcher m = QUOTED.matcher(sValue);
    while (m.find())
    {
      lstRet.add(m.group(1));
    }
    return lstRet;
  }

  // Colours are written as xRRGGBB or by a java.awt.Color name (white, black, red, ...).
  private static Color getColor(String sColor, Color cDefault)
  {
    if (sColor == null)
    {
      return cDefault;
    }
    sColor = sColor.trim();
    if (sColor.matches("x[0-9A-Fa-f]{6}"))
    {
      return new Color(Integer.parseInt(sColor.substring(1), 16));
    }
    try
    {
      return (Color)Color.class.getField(sColor.toLowerCase()).get(null);
    }
    catch (ReflectiveOperationException e)
    {
      return cDefault;
    }
  }

  private static String escape(String sText)
  {
    return sText.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
