/*
 * Serves ad content and product image files over GET, and over POST takes a serialized job object
 * or returns small HTML pages. A GET whose path info starts with "/file/" streams a file from the
 * domain's product image directory. Any other GET asks the AdsDelivery singleton for ads as JSON,
 * XML or JS, then redirects, writes the text directly, or forwards to a JSP. POST picks its branch
 * from the request content type and the "action" parameter. No per-request state is kept in
 * fields; the only field is a constant content type.
 */
package com.telvitra.weboffice.servlet;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.internet.HttpConnection;
import com.telvitra.weboffice.service.AdsDelivery;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.Utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdsServlet extends HttpServlet
{
    /**
     * HTML content type used by the POST pages and the diagnostic dump.
     */
    private static final String CONTENT_TYPE = "text/html";

    public void init() throws ServletException {}

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
    	System.out.println("request.getPathInfo()2=" + request.getPathInfo());

        // The domain is resolved once and used by both the file branch and the ads branch.
        String sDomainName = BasicBean.getDomainNameFromUrl2(request);
        
        if(Utilities.getValue(request.getPathInfo()).startsWith("/file/"))
        {
        	// Cutting six characters removes the "/file/" prefix, so "/file/logo.png!!120" becomes
        	// "logo.png!!120", which getImageFileName trims further.
        	String sFilename = request.getPathInfo().substring(6);        	
        	getImageFile(sDomainName, sFilename, response);
        	
        	return;
        }
        
        // JSON is the default. "output" is compared without regard to case, so "xml" or "Js" also
        // match, and any other value stays JSON. contentType becomes the suffix after "text/",
        // giving "text/json" or "text/plain".
        AdsDelivery.OutputFormat format = AdsDelivery.OutputFormat.JSON;
        String contentType = "json";
    	if("XML".equalsIgnoreCase(request.getParameter("output")))
    	{
    		format = AdsDelivery.OutputFormat.XML;
            contentType = "plain";
    	}
    	else
    	if("js".equalsIgnoreCase(request.getParameter("output")))
    	{
    		format = AdsDelivery.OutputFormat.JS;
            contentType = "plain";    		
    	}
    	   	
        AdsDelivery ady = AdsDelivery.getInstance();
        String sOutput = ady.getAds(sDomainName, request, format);
                
        // "act" is parsed as a byte, with 1 passed as the fallback.
        byte nActionType = Utilities.getByte(request.getParameter("act"), (byte)1);
        // A redirect happens only when act is 2 and the output starts with "link=". "link=/promo"
        // redirects to "/promo" after the five-character prefix is cut. With any other act value,
        // non-JS output is written as text even if it starts with "link=".
        if(nActionType == 2 && sOutput.startsWith("link="))
        {
        	String sLinkUrl = sOutput.substring(5);
        	response.sendRedirect(sLinkUrl);
        }
        else
        if(format != AdsDelivery.OutputFormat.JS)
        {
            // Any exception while writing is caught and dropped, so doGet returns normally.
            try
            {
    	        // Reset discards anything already buffered before the content type and charset are
    	        // set.
    	        response.reset();
    	        response.setContentType("text/" + contentType + "; charset=iso-8859-1");        	
    	        response.getWriter().print(sOutput);
    	        response.flushBuffer();
            } 
            catch(Exception e){}            
        }
        else
        {
	        // JS output is appended as a query string after the domain name, so it is expected to
	        // be name=value pairs joined by "&".
	        String sUrl = "/admin/ads/showads.jsp?domainname=" + sDomainName + "&" + sOutput;
	        
	        try
	        {
	        	getServletContext().getRequestDispatcher(sUrl).forward(request, response);
	        }
	        catch(ServletException e)
	        {
	        	// A dispatch failure logs both the raw and the decoded URL; other exceptions print
	        	// a stack trace.
	        	System.out.println("Dispatch Exception =" + sUrl + "<-->" + Encrypt.decodeUrl(sUrl));
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }	        
        }
    }

    /**
     * The content type is set and the writer obtained before branching, so every branch writes
     * through the same writer. This includes the serialized branch, whose whole body is an
     * integer.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();

        if("application/x-java-serialized-object".equalsIgnoreCase(request.getContentType()))
        {
            // Read serialized java object.
            ObjectInputStream inputObject = null;
            try
            {
                InputStream in = request.getInputStream();
                inputObject = new ObjectInputStream(in);            
                // The filter is installed before readObject, so HttpConnection.OBJECT_FILTER
                // decides which classes may be deserialized.
                inputObject.setObjectInputFilter(HttpConnection.OBJECT_FILTER);
				// The server name and the "Object-Type" header go to the scheduler along with the
				// object, and the int it returns becomes the response body.
				int nRet = Manager.getInstance().getScheduler().receiveJob(request.getServerName(), request.getHeader("Object-Type"), inputObject.readObject());
				out.print(nRet);                
            } 
            catch(ClassNotFoundException e)
            {
                // Only ClassNotFoundException is handled here; IOException from reading the stream
                // propagates out of doPost.
                e.printStackTrace();
            }                
        }
        else
        if("command".equalsIgnoreCase(request.getParameter("action")))
        {
	        out.println("<html>");
	        out.println("<head><title>Communication</title></head>");
	        out.println("<body>");
	        out.println("<p>It is calling serialization.");
	        // The reported status is the fixed string "1".
	        String sReturn = "1";
	        out.println("<p>The servlet has received a returned status = " + sReturn + "!");
	        out.println("</body></html>");        
        }
        else
        {	        
	        out.println("<html>");
	        out.println("<head><title>Communication</title></head>");
	        out.println("<body>");
	        out.println("<p>The servlet has received a POST</p>");
	        // The link carries the current time in milliseconds as "timer", so each generated URL
	        // differs.
	        out.println("<p>Click <a href='communication?action=command&timer=" + Calendar.getInstance().getTime().getTime() + "'>here<a>.");
	        out.println("</body></html>");
	    }
    }

    public void destroy() {}

    /**
     * Builds the path from the domain's product image directory and the trimmed name, then resets
     * the response. The MIME type comes from that path. Returns true whatever writeOutput reports.
     */
    public boolean getImageFile(String sDomainName, String sFilename, HttpServletResponse response)
    {
    	String sFilePathName = BasicBean.getProductImagePath(sDomainName) + '/' + getImageFileName(sFilename);

        response.reset();
    	String mimeType = Utilities.getMimeType(sFilePathName);

    	response.setContentType(mimeType);
    	writeOutput(sFilePathName, response);
            
        return true;
    }

    // Drops everything from the first "!!" on
    private static String getImageFileName(String sImage) 
    {
    	// "logo.png!!120" becomes "logo.png". A name without "!!" is returned unchanged.
    	int nIndex = sImage.indexOf("!!");
        if(nIndex == -1) 
        	return sImage;
        return sImage.substring(0, nIndex);
    }
    
    /**
     * Returns true only when opening, copying and flushing all succeed. A SocketException returns
     * false silently, and any other exception logs the path and returns false.
     */
    private static boolean writeOutput(String sFilePathName, HttpServletResponse response)
    {
    	try
    	{
            InputStream ins = new FileInputStream(sFilePathName);
            writeOutput(ins, response);
            response.flushBuffer();
            // The input stream is closed only on the success path.
            ins.close();
            
            return true;
        } 
        catch(SocketException e)
        {
            
        } 
        catch(Exception e) 
        {
            System.out.println("Could not load file -- " + sFilePathName);
        }
        
        return false;
    }
        
    /**
     * The copy itself is done by Utilities.writeOutput. This method closes the servlet output
     * stream and leaves the input stream to the caller.
     */
    private static void writeOutput(InputStream ins, HttpServletResponse response) throws IOException
    {
        OutputStream sos = response.getOutputStream();
        Utilities.writeOutput(ins, sos);
        sos.close();
    }    

    /**
     * Logs every request parameter to standard output, then writes an HTML page listing the
     * parameters, request and server properties, headers, servlet context attribute names and
     * cookies.
     */
    private void dumpAllInfo(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        Enumeration names = request.getParameterNames();
        String sName;
        while(names.hasMoreElements())
        {
        	sName = (String)names.nextElement();
        	System.out.println(sName + " = " + request.getParameter(sName));
        }

        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();
        out.println("<html>");
        out.println("<head>");
        out.println("<title>Login</title>");
        out.println("<META http-equiv=Content-Type content=\"text/html; charset=gb2312\">");
        out.println("</head>");
        out.println("<body>");

        out.println("<BLOCKQUOTE>");
        out.println("<P><U><B>CGI Information:</B></U></P>");
        // The parameter enumeration is fetched again because the logging loop used up the first
        // one.
        names = request.getParameterNames();
        while(names.hasMoreElements())
        {
        	sName = (String)names.nextElement();
        	out.println(sName + " = " + request.getParameter(sName) + "<BR>");
        }
        out.println("<BR>");
        out.println("</BLOCKQUOTE>");

        out.println("<BLOCKQUOTE>");
        out.println("<P><U><B>Server Information:</B></U></P>");
        out.println("Root Path = " + getServletContext().getRealPath("/") + "<BR>");
        out.println("Request method = " + request.getMethod() + "<BR>");
        out.println("Request URI = " + request.getRequestURI() + "<BR>");
        out.println("Request protocol = " + request.getProtocol() + "<BR>");
        out.println("Servlet path = " + request.getServletPath() + "<BR>");
        out.println("Path info = " + request.getPathInfo() + "<BR>");
        out.println("Path translated = " + request.getPathTranslated() + "<BR>");
        out.println("Query string = " + request.getQueryString() + "<BR>");
        out.println("Content length = " + request.getContentLength() + "<BR>");
        out.println("Content type = " + request.getContentType() + "<BR>");
        out.println("Server name = " + request.getServerName() + "<BR>");
        out.println("Server port = " + request.getServerPort() + "<BR>");
        out.println("Remote user = " + request.getRemoteUser() + "<BR>");
        out.println("Remote address = " + request.getRemoteAddr() + "<BR>");
        out.println("Remote host = " + request.getRemoteHost() + "<BR>");
        out.println("Scheme = " + request.getScheme() + "<BR>");
        out.println("Authorization scheme = " + request.getAuthType() + "<BR>");
        out.println("Request scheme = " + request.getScheme() + "<BR>");
        out.println("Request Locale = " + request.getLocale() + "<BR><BR>");

        out.println("<P><U><B>Header Information:</B></U></P>");
        // Header names are copied into an array because an Enumeration cannot be sorted. The
        // sorted array gives alphabetical output.
        List headerList = new ArrayList();
        Enumeration headers = request.getHeaderNames();
        while(headers.hasMoreElements())                     
            headerList.add((String)headers.nextElement());

        String[] arrayHeaders = new String[headerList.size()];
        headerList.toArray(arrayHeaders);
        Arrays.sort(arrayHeaders);
        for(int i = 0;i < arrayHeaders.length;i ++)
            out.println(arrayHeaders[i] + " = " + request.getHeader(arrayHeaders[i]) + "<BR>");
            
        out.println("<P><U><B>Application Information:</B></U></P>");
        List paramList = new ArrayList();
        // Only the attribute names are printed, not their values.
        Enumeration params = getServletContext().getAttributeNames();
        while(params.hasMoreElements())                     
            paramList.add((String)params.nextElement());
            
        String[] arrayParams = new String[paramList.size()];
        paramList.toArray(arrayParams);
        Arrays.sort(arrayParams);
        for(int i = 0;i < arrayParams.length;i ++)
            out.println(arrayParams[i] + "<BR>");
        
        out.println("<P><U><B>Cookie Information:</B></U></P>");
        Cookie ck;
        Cookie[] reqck = request.getCookies();
        // getCookies returns null when the request carries no cookies, and the null check skips
        // the loop in that case.
        for(int i = 0;reqck != null && i < reqck.length;i ++)
        {
            ck = reqck[i];
            out.println(ck.getName() + "=" + ck.getValue() + "<BR>");
        }
        out.println("</BLOCKQUOTE>");
        out.println("</body></html>");	
    }	

}
