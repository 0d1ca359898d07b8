package com.telvitra.weboffice.servlet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import netcharts.pro.common.NFGraph;
import netcharts.pro.util.NFServletUtil;

/** 
 * Servlet that renders a sample bar chart as a drill down page.
 */
public class SimpleServlet extends HttpServlet {

	static {
		NFGraph.setLicenseKey(
         "NetChartsPro4.0 BANNER=NO KEY=<NETCHARTS_PRO_LICENSE_KEY>");
		NFGraph.setLicenseKey(
         "NetCharts4.0 BANNER=NO KEY=<NETCHARTS_LICENSE_KEY>");
		
	}
	
/**
 * This method handles the GET requests.
 * @param request servlet request
 * @param response servlet response
 */
public void doGet(HttpServletRequest request,
		HttpServletResponse response)
		throws java.io.IOException, javax.servlet.ServletException {

	if (NFServletUtil.isSecondPass(request)) {
	  NFServletUtil.writeImage(request, response);
	  return;
	}

	NFGraph chart = null;
	try {
		ServletOutputStream os = response.getOutputStream();
		os.println("<html>");
		os.println("<body>");

		// create the chart and define values.
		chart = NFGraph.getGraphFromTemplate(getDefaultChart());

		// Call the NFServletUtil to get the drill down page.
		String page = NFServletUtil.getDrillDownPage(chart, request);
		os.println(page);

		os.println("</body>");
		os.println("</html>");

		chart.stop();
		chart = null;
	} catch(Exception ex) {
		writeOutputError(response.getOutputStream(), "Chart creation failed", ex);
		return;
	}
}
/**
 * Gets a default chart string.
 * @return String chart definition for the chart
 */
private String getDefaultChart() {

  // "in-line" the chart definition in this routine to avoid need for external file

  return "ChartType       = BARCHART;"


  + "Background      = (white, NONE, 0); "
  + "Grid            = (NULL,white, dimgray, mull, SIZE); "
  + "Header          = (\"Weekday Network Load\", black, \"Helvetica\", 18); "
  + "BottomTics      = (ON, black, \"Helvetica\", 11);"
  + "LeftTics        = (ON, black, \"Helvetica\", 11);"
  + "LeftScale       = (0, 100);"
  + "BottomScale     = (-0.5, 4.5);"
  + "LeftFormat      = (INTEGER);"
  + "LeftTitle       = (\"MBytes\nPer Sec\", black, \"Helvetica\", 11);"
  + "RightTitle      = (\"                \", black, \"Helvetica\", 11);"
  + "DwellLabel      = (\"\", black, \"Courier\", 12);"
  + "BarLabels       = \"Mon\", \"Tue\", \"Wed\", \"Thu\", \"Fri\";"
  + "Bar3DDepth      =  3;"
  + "DataSets        = (\"Server #1\", x4E60A8);"
  + "DataSet1        = 55, 40,25,70,20";
}
/** 
 * Writes an HTML error page describing the failure to the output stream.
 * @param os ServletOutputStream
 * @param message String message associate with the problem that has occurred
 * @param ex the exception that occurred
 * @exception ServletException thrown if stream cannot be written to
 */
private void writeOutputError(ServletOutputStream os, String message, Exception ex)
		throws javax.servlet.ServletException
{
	Throwable t = ex;
  System.out.println("ex is " + ex);
	if (ex instanceof InvocationTargetException) {
		t = ((InvocationTargetException)ex).getTargetException();
	}

	try {
		os.println("<html>");
		os.println("<h2>Chart Request failed</h2>");
		os.println("<hr>" + message + "<hr>");
		os.println("<pre>" + t.getMessage() + "</pre>");
		os.println("</html>");
		t.printStackTrace();
	} catch(Exception d) {
		throw new javax.servlet.ServletException("Can't write error message " + message);
	}
}
}
