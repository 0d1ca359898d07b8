/*
 * Wraps two HTTP stacks: Apache Commons HttpClient drives doHttpRequest, getHttpHead and sendFile,
 * while java.net URLConnection drives the send*Message, upload and object methods aimed at
 * servletUrl. Each stack reads its own request-header store: m_mpReqHeader for HttpClient and the
 * headers Hashtable for URLConnection, with setAuthorization feeding both. Every request
 * overwrites shared result fields (status code, error text, content type, redirect URL, the last
 * HttpMethod), so callers read getStatusCode, getErrorContent, getRedirectUrl or the response
 * headers after a call and before starting the next one. Stream-returning methods leave the body
 * open for the caller; string-returning ones read it fully first.
 */
package com.telvitra.weboffice.internet;

import com.telvitra.weboffice.util.Utilities;
import com.telvitra.weboffice.util.XmlDomParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.IOUtils;

/**
 * HTTP Connection
 */
public class HttpConnection {

  /** What an object read from the network may be made of: the program's own classes and the values of java.lang and java.util. */
  public static final ObjectInputFilter OBJECT_FILTER = ObjectInputFilter.Config.createFilter("com.telvitra.weboffice.**;java.lang.*;java.util.*;!*");

  /**
   * Target of every URLConnection-based request; set by the one-argument constructor and replaced
   * by sendObject and receiveObject, and null after the no-argument constructor.
   */
  private String servletUrl;
  /**
   * Headers for URLConnection requests only, applied by sendHeaders; they persist across calls, so
   * a header set once is sent on every later request from this instance.
   */
  private Hashtable headers = null;
  /**
   * Content-Type of the latest successful response from either stack; getObject, getBinaryData and
   * getCharset read it.
   */
  private String m_strContentType;
  /**
   * Content-Disposition value captured by doHttpRequest, from which downloadFile takes the file
   * name.
   */
  private String m_strAttachAttr;
  /**
   * Rebuilt only on a 200 or 206 response; a header name repeated in one response keeps its last
   * value.
   */
  private Map m_ResponseHead;
  /**
   * doHttpRequest and getHttpHead set this to -1 before sending, so -1 afterwards means no HTTP
   * response arrived; URLConnection methods leave it untouched.
   */
  private int m_nStatusCode;
  /**
   * Either a plain message or, from the URLConnection methods, the "error=5000&info=..." form
   * built by getTextContent(String).
   */
  private String m_strErrorContent;
  /**
   * Filled from a Location header or from a meta-refresh or frame URL found in a short page.
   */
  private String m_sRedirectUrl;
  /**
   * Passed to DefaultHttpMethodRetryHandler; 0 means a failed request is not retried.
   */
  private int m_nRetryCount = 0;
  /**
   * Most recent HttpClient method; getResponseHeader and getResponseHeaders read it, and several
   * callers release its connection after reading.
   */
  private HttpMethod method;
  /**
   * Set when HttpClient hands back the body as a GZIPInputStream.
   */
  private boolean m_bGZip = false;
  /**
   * When true, doHttpRequest and getHttpHead add an accept header and replace the user-agent
   * before the stored headers are applied.
   */
  private boolean m_bAsIEBrowser = false;
  private Map m_mpReqHeader;
  /**
   * Chooses the GZIP-aware GET and POST classes; a Range header turns it off for the rest of this
   * instance's life.
   */
  private boolean m_bUseGZip = true;
  /**
   * Used only by doHttpRequest for preemptive HttpClient authentication; getHttpHead and sendFile
   * ignore them.
   */
  private String m_sUsername, m_sPassword;
  
  /**
   * Stores a default user-agent in m_mpReqHeader; servletUrl stays null, so the URLConnection
   * methods need sendObject, receiveObject or the other constructor first.
   */
  public HttpConnection() {
    // set default agent
    addRequestHeader("user-agent", "agent.example/2.0 (compatible; MSIE 9.0; Windows NT 5.1; Trident/4.0; GTB6.4)");
  }

  /**
   * Replaces the stored user-agent and turns browser mode off, so this value is not displaced by
   * the fixed browser agent.
   */
  public void setAgent(String sAgent) {
    addRequestHeader("user-agent", sAgent);
    m_bAsIEBrowser = false;
  }

  public void setAsBroswerAgent(boolean bAsIEBrowser) {
    m_bAsIEBrowser = bAsIEBrowser;
  }

  /**
   * Keys are case-sensitive, so "User-Agent" and "user-agent" become two entries, both sent.
   * Returns the number of stored headers. A Range header (resumed download) disables GZIP
   * handling, since a byte range of a compressed body is not decodable on its own.
   */
  public int addRequestHeader(String sName, String sValue) {
    if (m_mpReqHeader == null) {
      m_mpReqHeader = new HashMap();
    }

    m_mpReqHeader.put(sName, sValue);

    if ("Range".equalsIgnoreCase(sName)) { // Resumed File Download
      m_bUseGZip = false;
    }
    return m_mpReqHeader.size();
  }

  public void setRetryCount(int nRetryCount) {
    m_nRetryCount = nRetryCount;
  }

  public String getHeadAttributes() {
    return m_strAttachAttr;
  }

  public Map getResponseHead() {
    return m_ResponseHead;
  }

  /**
   * GET or POST with no proxy and redirects followed, returning the body as a string.
   */
  public String getHttpContent(String sUrl, boolean bGet, int nTimeoutInSeconds) {
    return getHttpContent(sUrl, bGet, nTimeoutInSeconds, null, true);
  }

  public String getHttpContent(String sUrl, boolean bGet, int nTimeoutInSeconds, String sCharset) {
    try {
      InputStream in = this.getHttpStream(sUrl, bGet, nTimeoutInSeconds, null, true);

      String sContent = null;
      if (in != null) {
        sContent = IOUtils.toString(in, sCharset);
      }

      // try get meta refresh url
      if (sContent != null && sContent.length() < 2048) {
        String redirectUrl = XmlDomParser.getRefreshUrl(sContent);
        if (redirectUrl == null) {
          redirectUrl = XmlDomParser.getFrameSrcUrl(sContent);
        }
        if (redirectUrl != null) {
          // A prefix of "http" also covers "https".
          if (!redirectUrl.startsWith("http")) {
            if (redirectUrl.startsWith("../")) {
              redirectUrl = new URL(new URL(sUrl), redirectUrl).toString();
            } else if (redirectUrl.startsWith("./")) {
              redirectUrl = sUrl + "/" + redirectUrl.substring(2);
            } else if (redirectUrl.startsWith("/")) {
              redirectUrl = new URL(new URL(sUrl), redirectUrl).toString();
            } else {
              redirectUrl = sUrl + "/" + redirectUrl;
            }
          }
          m_sRedirectUrl = redirectUrl;

          in = this.getHttpStream(redirectUrl, bGet, nTimeoutInSeconds, null, true);
          if (in != null) {
            sContent = IOUtils.toString(in, sCharset);
          }

        }
      }

      // Both stream reads came from the latest request, so releasing method here frees its
      // connection after the body is consumed.
      method.releaseConnection();
      return sContent;
    } catch (Exception e) {
      m_strErrorContent = e.getMessage();
      return null;
    }
  }

  public String getHttpContent(String sUrl, boolean bGet, int nTimeoutInSeconds, String sProxySetting, boolean bRedirect) {
    String sContent = (String)this.doHttpRequest(sUrl, bGet, nTimeoutInSeconds, sProxySetting, bRedirect, true);

    // try get meta refresh url
    if (bRedirect && sContent != null && sContent.length() < 2048) {
      String redirectUrl = XmlDomParser.getRefreshUrl(sContent);
      if (redirectUrl == null) {
        redirectUrl = XmlDomParser.getFrameSrcUrl(sContent);
      }
      if (redirectUrl != null) {
        if (!redirectUrl.startsWith("http://") && !redirectUrl.startsWith("https://") && !redirectUrl.startsWith("ftp://")) {
          int nStart = sUrl.indexOf("//");
          int nEnd = sUrl.length();
          if (redirectUrl.startsWith("/")) {
            nEnd = sUrl.indexOf("/", nStart+2);
            if (nEnd == -1) {
              nEnd = sUrl.length();
            }
          } else if (sUrl.endsWith("/")) {
            nEnd = sUrl.length() - 1;
          } else {
            nEnd = sUrl.substring(nStart + 2).lastIndexOf("/");
            if (nEnd == -1) {
              nEnd = sUrl.length();
            } else {
              nEnd = nEnd + nStart+2;
            }
          }

          redirectUrl = sUrl.substring(0, nEnd) + "/" + redirectUrl;
        }
        sContent = (String)this.doHttpRequest(redirectUrl, bGet, nTimeoutInSeconds, sProxySetting, bRedirect, true);
      }
    }

    return sContent;
  }

  /**
   * Leaves the response body open; the caller reads it and then releases method's connection.
   */
  public InputStream getHttpStream(String sUrl, boolean bGet, int nTimeoutInSeconds, String sProxySetting, boolean bRedirect) {
    return (InputStream)this.doHttpRequest(sUrl, bGet, nTimeoutInSeconds, sProxySetting, bRedirect, false);
  }

  /**
   * With bFilename set, sFilePath is the full target path and is split at its last "/":
   * "dir/sub/f.txt" gives folder "dir/sub" and file "f.txt". Otherwise the name comes from
   * Content-Disposition, falling back to "download.dat". Returns the written path, or null with
   * error text set.
   */
  public String downloadFile(String sUrl, String sFilePath, boolean bFilename, int nTimeoutInSeconds) {
    InputStream in = this.getHttpStream(sUrl, true, nTimeoutInSeconds, null, true);
    if (in != null) {

      // HTTP/1.1 200 OK
      // Content-Disposition: attachment; filename="fname.ext"
      // Content-type: application/octet-stream
      String sFilename;
      if (bFilename) {
        int nIndex = sFilePath.lastIndexOf("/");
        sFilename = sFilePath.substring(nIndex + 1);
        if (nIndex != -1) {
          sFilePath = sFilePath.substring(0, nIndex);
        } else {
          sFilePath = "";
        }
      } else {
        sFilename = "download.dat";
        // Takes everything after the first "=", strips one leading and one trailing quote, then
        // keeps what follows the last "/" or "\": attachment; filename="a/b.txt" becomes b.txt, so
        // the server cannot steer the file outside sFilePath.
        if (m_strAttachAttr != null) {
          int nIndex = m_strAttachAttr.indexOf("=");
          if (nIndex != -1) {
            sFilename = m_strAttachAttr.substring(nIndex + 1);
            if (sFilename.charAt(0) == '\"' || sFilename.charAt(0) == '\'') {
              sFilename = sFilename.substring(1);
            }
            if (sFilename.charAt(sFilename.length() - 1) == '\"' || sFilename.charAt(sFilename.length() - 1) == '\'') {
              sFilename = sFilename.substring(0, sFilename.length() - 1);
            }
            sFilename = sFilename.substring(Math.max(sFilename.lastIndexOf('/'), sFilename.lastIndexOf('\\')) + 1);
          }
        }
      }

      // A trailing "/" is dropped so the joined path has a single separator, and mkdirs creates
      // any missing folders before writing.
      if (sFilePath.length() > 0) {
        if (sFilePath.charAt(sFilePath.length() - 1) == '/') {
          sFilePath = sFilePath.substring(0, sFilePath.length() - 1);
        }
        File file = new File(sFilePath);
        file.mkdirs();
      }

      if (Utilities.storeBinaryFile(sFilePath + "/" + sFilename, in)) {
        return sFilePath + "/" + sFilename;
      } else {
        m_strErrorContent = "Output to file was failed = " + sFilePath + "/" + sFilename;
        method.releaseConnection();
      }
    }
    return null;
  }

  /**
   * Reads the whole body into memory; returns null on failure with the error text from the
   * request, and releases the connection in both cases.
   */
  public byte[] downloadFile(String sUrl, int nTimeoutInSeconds) {
    try {
      InputStream in = this.getHttpStream(sUrl, true, nTimeoutInSeconds, null, true);
      byte[] btContent = null;
      if (in != null) {
        btContent = Utilities.getBinaryBytes(in);
      } else {
        m_strErrorContent = this.getErrorContent();
      }

      if (method != null) {
        method.releaseConnection();
      }

      return btContent;
    } catch (Exception e) {
      m_strErrorContent = e.getMessage();
      return null;
    }
  }

  /**
   * Core HttpClient request used by getHttpContent and getHttpStream. A fresh client is built per
   * call, configured with auth, timeouts, retry, proxy and headers, then executed. 200/206 returns
   * the body as a String (bContent) or an open stream; 301/302/303/307 may be followed once more
   * by recursion; other statuses and exceptions set m_strErrorContent and return null, except that
   * I/O errors mentioning zlib and unexpected exceptions retry through a fresh URLConnection-based
   * instance.
   */
  private Object doHttpRequest(String sUrl, boolean bGet, int nTimeoutInSeconds, String sProxySetting, boolean bRedirect, boolean bContent) {

    int nIndex = sUrl.indexOf("?");
    if (nIndex == -1) {
      nIndex = sUrl.indexOf("://");
      int nLastIndex = sUrl.lastIndexOf("/");
      if (nIndex + 4 < nLastIndex) {
        nIndex = nLastIndex;
      } else {
        nIndex = -1;
      }
    }
    // Spaces are turned into "+" so the URL can be parsed; a "+" in a query later decodes back to
    // a space.
    sUrl = sUrl.replaceAll(" ", "+");

    m_nStatusCode = -1;
    try {
      HttpClient client = new HttpClient();

      // http authencation
      if (m_sUsername != null && m_sPassword != null) {
        Credentials creds = new UsernamePasswordCredentials(m_sUsername, m_sPassword);
        // Credentials are scoped to the request host on any port; preemptive mode sends them on
        // the first request rather than waiting for a 401 challenge.
        client.getState().setCredentials(new AuthScope(new URL(sUrl).getHost(), AuthScope.ANY_PORT), creds);
        client.getParams().setAuthenticationPreemptive(true);
      }

      // The same millisecond value feeds the socket, connect, head-body and connection-manager
      // timeouts: 30 seconds gives 30000. The product is int arithmetic, so inputs above 2147483
      // seconds wrap around.
      Integer timeoutMs = (new Integer(1000 * nTimeoutInSeconds));
      client.getParams().setParameter("http.socket.timeout", timeoutMs);
      client.getParams().setParameter("http.connection.timeout", timeoutMs);
      client.getParams().setSoTimeout(timeoutMs);
      client.getParams().setParameter("http.protocol.head-body-timeout", nTimeoutInSeconds * 1000);
      client.getParams().setConnectionManagerTimeout(nTimeoutInSeconds * 1000);
      // The false flag stops HttpClient from retrying a request whose body was already sent.
      client.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(m_nRetryCount, false));
      client.getParams().setParameter("http.protocol.allow-circular-redirects", true);

      // set proxy given as "host:port"
      if (sProxySetting != null) {
        nIndex = sProxySetting.indexOf(":");
        if (nIndex != -1) {
          String sProxyIp = sProxySetting.substring(0, nIndex);
          int nProxyPort = Integer.parseInt(sProxySetting.substring(nIndex+1));
          client.getHostConfiguration().setProxy(sProxyIp, nProxyPort);
        }
      }

      if (bGet) {
        if (m_bUseGZip) {
          method = new GZIPAwareGetMethod(sUrl);
        } else {
          method = new GetMethod(sUrl);
        }
      } else {
        nIndex = sUrl.indexOf('?');
        if (nIndex == -1) {
          nIndex = sUrl.indexOf("&");
        }

        PostMethod post;
        if (nIndex > 0) {
          post = new PostMethod(sUrl.substring(0, nIndex));
          NameValuePair[] data = buildPostData(sUrl.substring(nIndex+1), null);
          if (data != null) {
            post.setRequestBody(data);
          }
        } else {
          if (m_bUseGZip) {
            post = new GZIPAwarePostMethod(sUrl);
          } else {
            post = new PostMethod(sUrl);
          }
        }

        method = post;
        // POST requests never follow redirects, even when the caller asked for it.
        bRedirect = false;
      }

      method.setFollowRedirects(bRedirect);
      if (m_bAsIEBrowser) {
        method.addRequestHeader("accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        method.setRequestHeader("user-agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; GTB6.4)");
      }

      // This loop runs after the browser-mode block, so a stored user-agent entry, which the
      // no-argument constructor always creates, replaces the browser agent just set.
      if (m_mpReqHeader != null) {
        Iterator it = m_mpReqHeader.keySet().iterator();
        while (it.hasNext()) {
          String sName = (String)it.next();
          if (sName.equalsIgnoreCase("user-agent")) { // must use setX method for user-agent value, to overrider default value
            method.setRequestHeader(sName, (String)m_mpReqHeader.get(sName));
          } else {
            method.addRequestHeader(sName, (String)m_mpReqHeader.get(sName));
          }
        }
      }

      m_nStatusCode = client.executeMethod(method);
      // must be 200 for bytes content
      if (m_nStatusCode == 200 || m_nStatusCode == 206) { // 206 is resume file download
        Header[] hd = method.getResponseHeaders();

        m_ResponseHead = new HashMap();
        for (int i=0; i<hd.length; i++) {
          m_ResponseHead.put(hd[i].getName(), hd[i].getValue());
          if ("Content-Type".equalsIgnoreCase(hd[i].getName())) {
            m_strContentType = hd[i].getValue();
          }
          else if ("Content-Disposition".equalsIgnoreCase(hd[i].getName())) {
            m_strAttachAttr = hd[i].getValue();
          }
        }

        Header locationHeader = method.getResponseHeader("location");
        if (locationHeader != null) {
          m_sRedirectUrl = locationHeader.getValue();
        }

        // getResponseBodyAsStream is called here only to inspect its type; the later reads use the
        // same body.
        m_bGZip = (method.getResponseBodyAsStream() instanceof GZIPInputStream);

        Object objResponse;
        // The string path releases the connection at once; the stream path leaves it open for the
        // caller.
        if (bContent) {
          objResponse = method.getResponseBodyAsString();
          method.releaseConnection();
        }
        else {
          objResponse = method.getResponseBodyAsStream();
        }

        return objResponse;
      }
      else if (m_nStatusCode == 301 || m_nStatusCode == 302 || m_nStatusCode == 303 || m_nStatusCode == 307) {
        Header locationHeader = method.getResponseHeader("location");
        if (locationHeader != null) {
          m_sRedirectUrl = locationHeader.getValue();
          if (bRedirect) {
            method.releaseConnection();
            // The recursive call passes false for bRedirect, so at most one extra hop is taken
            // here and a further redirect just records its Location.
            Object objResponse = this.doHttpRequest(m_sRedirectUrl, bGet, nTimeoutInSeconds, sProxySetting, false, bContent);
            return objResponse;
          }
        }
        m_strErrorContent = method.getStatusLine().getReasonPhrase();
      }
      else if (m_nStatusCode >= 400 && m_nStatusCode < 500) {
        // For client errors the server's response body becomes the error text.
        m_strErrorContent = method.getResponseBodyAsString();
      }
      else if (m_nStatusCode == 500) {
        m_strErrorContent = method.getStatusLine().getReasonPhrase();
      }
      else {
        m_strErrorContent = method.getStatusText();
      }
    } catch (UnknownHostException uhe) {
      m_strErrorContent = "Host Unknown: " + uhe.getMessage();
    } catch (SocketTimeoutException ste) { // connection timeout
      m_strErrorContent = "Timeout: " + ste.getMessage();
    } catch (IOException e) {
      m_strErrorContent = "I/O Error: " + e.getMessage();

      // A zlib decoding failure is retried with a new instance using servletUrl = sUrl over
      // URLConnection; that instance carries none of this one's headers, credentials or timeout.
      if (m_strErrorContent.toLowerCase().indexOf("zlib") != -1) { // create a new HttpConnection to get content
        HttpConnection http = new HttpConnection(sUrl);
        Object obj = http.getContent(bGet, bContent);
        if (obj == null) {
          m_strErrorContent = http.getErrorContent();
        }
        return obj;
      }
    } catch (IllegalArgumentException e) {
      m_strErrorContent = "Invalid Uri: " + e.getMessage();
    } catch (Exception e) {
      // Any other unexpected exception takes the same URLConnection fallback.
      HttpConnection http = new HttpConnection(sUrl);
      Object obj = http.getContent(bGet, bContent);
      if (obj == null) {
        m_strErrorContent = http.getErrorContent();
      }
      return obj;
    }

    // Reached after error statuses and caught failures, so the connection is freed before
    // returning null.
    if (method != null) {
      method.releaseConnection();
    }
    return null;
  }

  /**
   * Sends a HEAD request with this instance's headers and browser mode but without credentials or
   * proxy. Returns the response headers for any status from 1 to 399, so 3xx headers come back
   * when bRedirect is false, and null otherwise with error text set.
   */
  public Header[] getHttpHead(String sUrl, boolean bRedirect, int nTimeoutInSeconds) {
    if (sUrl.indexOf("|") != -1) {
      // "|" is percent-encoded because HttpClient rejects it in a URI.
      sUrl = sUrl.replaceAll("\\|", "%7C");
    }

    m_nStatusCode = -1;
    try {
      HttpClient client = new HttpClient();
      Integer timeoutMs = (new Integer(1000 * nTimeoutInSeconds));
      client.getParams().setParameter("http.socket.timeout", timeoutMs);
      client.getParams().setParameter("http.connection.timeout", timeoutMs);
      client.getParams().setSoTimeout(timeoutMs);
      client.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(m_nRetryCount, false));
      client.getParams().setParameter("http.protocol.allow-circular-redirects", true);

      method = new HeadMethod(sUrl);
      method.setFollowRedirects(bRedirect);

      if (m_bAsIEBrowser) {
        method.addRequestHeader("accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        method.setRequestHeader("user-agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; GTB6.4)");
      }

      if (m_mpReqHeader != null) {
        Iterator it = m_mpReqHeader.keySet().iterator();
        while (it.hasNext()) {
          String sName = (String)it.next();
          if (sName.equalsIgnoreCase("user-agent")) { // must use setX method for user-agent value, to overrider default value
            method.setRequestHeader(sName, (String)m_mpReqHeader.get(sName));
          } else {
            method.addRequestHeader(sName, (String)m_mpReqHeader.get(sName));
          }
        }
      }

      m_nStatusCode = client.executeMethod(method);

      if (m_nStatusCode > 0 && m_nStatusCode < 400) {
        method.releaseConnection();
        return method.getResponseHeaders();
      }
      else if (m_nStatusCode == 405) { // head not allowed
        // On 405 a GET with a fixed 30-second timeout is made instead; it replaces method and
        // m_nStatusCode, so the headers returned belong to that GET.
        String sResponse = this.getHttpContent(sUrl, true, 30);
        if (sResponse != null) {
          method.releaseConnection();
          return method.getResponseHeaders();
        }
        m_strErrorContent = this.getErrorContent();
      }
      else if (m_nStatusCode == 500) {
        m_strErrorContent = method.getStatusLine().getReasonPhrase();
      }
      else {
        m_strErrorContent = method.getStatusText();
      }
      method.releaseConnection();
    } catch (UnknownHostException uhe) {
      m_strErrorContent = uhe.getMessage();
    } catch (SocketTimeoutException ste) { // connection timeout
      m_strErrorContent = ste.getMessage();
    } catch (IllegalArgumentException ale) {
      m_strErrorContent = ale.getMessage();
    } catch (IOException io) {
      m_strErrorContent = io.getMessage();
    } catch (Exception e) {
      m_strErrorContent = e.getMessage();
    }

    return null;
  }

  /**
   * Looks the header up on the most recent HttpClient method; null when there was no request or
   * the header is absent.
   */
  public String getResponseHeader(String sName) {
    if (method != null) {
      Header header = method.getResponseHeader(sName);
      if (header != null) {
        return header.getValue();
      }
    }
    return null;
  }

  /**
   * Needs a prior HttpClient request, since method starts as null.
   */
  public Header[] getResponseHeaders() {
    return method.getResponseHeaders();
  }

  /**
   * Two passes over "&"-separated fields: the first counts fields with "=" and a non-empty value,
   * the second fills an array of that size. "a=1&b=&c" yields just a=1. Only values are
   * URL-decoded, by default as UTF-8; names are kept as written. Returns null when no field
   * qualifies.
   */
  public static NameValuePair[] buildPostData(String sCGIData, String sCharset) {
    if (sCharset == null) {
      sCharset = "UTF-8";
    }

    StringTokenizer sToken = new StringTokenizer(sCGIData, "&");
    int nCount = 0;
    while (sToken.hasMoreTokens()) {
      String sField = sToken.nextToken();
      int nIndex = sField.indexOf("=");
      if (nIndex != -1 && nIndex < sField.length() - 1) {
        nCount++;
      }
    }

    if (nCount > 0) {
      NameValuePair[] data = new NameValuePair[nCount];

      // feed array
      nCount = 0;
      sToken = new StringTokenizer(sCGIData, "&");
      while (sToken.hasMoreTokens()) {
        String sField = sToken.nextToken();
        int nIndex = sField.indexOf("=");
        if (nIndex != -1 && nIndex < sField.length() - 1) {
          try {
            String sName = sField.substring(0, nIndex);
            String sValue = URLDecoder.decode(sField.substring(nIndex + 1), sCharset);

            data[nCount++] = new NameValuePair(sName, sValue);
          } catch (Exception e) {
            continue;
          }
        }
      }
      return data;
    }
    return null;
  }

  //-------------------------------------------------
  // process GET or POST request method
  //-------------------------------------------------
  /**
   * Full constructor which sets the servlet path.
   * @param strUrl server path
   */
  public HttpConnection(String strUrl) {
    // Unlike the no-argument constructor, no default user-agent is stored here.
    servletUrl = strUrl;
  }

  public String getContent() {
    return (String) this.getContent(true, true);
  }

  /**
   * @param bGet get or post
   * @param bContent string content
   * @return Object
   */
  public Object getContent(boolean bGet, boolean bContent) {
    InputStream input;
    if (bGet) {
      input = sendGetMessage();
    } else {
      input = sendPostMessage();
    }

    if (input == null) {
      return null;
    }
    if (!bContent) {
      return input;
    }

    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(input));

      StringBuffer sbGet = new StringBuffer();
      String inputLine;
      while ((inputLine = in.readLine()) != null) {
        sbGet.append(inputLine);
      }

      in.close();

      return sbGet.toString();
    } catch (IOException e) {
      m_strErrorContent = getTextContent(e.getMessage());
      return null;
    }
  }

  /**
   * @param strType content type
   * @return InputStream
   */
  public InputStream getBinaryData(String strType) {
    try {
      InputStream in = sendGetMessage();
      // The comparison is against the whole Content-Type value, so "text/html; charset=UTF-8" does
      // not match "text/html". On a mismatch the body is read as error text and null is returned.
      if (strType == null || (m_strContentType != null && m_strContentType.equalsIgnoreCase(strType))) {
        return in;
      }

      m_strErrorContent = getTextContent(in);
    } catch (Exception e) {
      m_strErrorContent = getTextContent(e.getMessage());
    }

    return null;
  }

  /**
   * GETs servletUrl and deserializes one Java object through OBJECT_FILTER, which admits only the
   * program's own packages, java.lang and java.util classes; a rejected class fails as an
   * IOException and is reported as error text.
   */
  public Object getObject(String strType) {
    InputStream in = sendGetMessage();

    if (in == null) {
      return null;
    }

    try {
      if (strType != null && !m_strContentType.equalsIgnoreCase(strType)) {
        m_strErrorContent = getTextContent(in);
        return null;
      }

      ObjectInputStream result = new ObjectInputStream(in);
      result.setObjectInputFilter(OBJECT_FILTER);
      return result.readObject();
    } catch (ClassNotFoundException e) {
      m_strErrorContent = getTextContent(e.getMessage());
    } catch (IOException e) {
      m_strErrorContent = getTextContent(e.getMessage());
    }

    return null;
  }

  /**
   * Initiate an HTTP request to forward current servlet.
   * @param request a HttpServletRequest object
   * @return Return received text content
   */
  public String forwardHttpRequest(HttpServletRequest request, String sExclude) {
    // obtain headers
    java.util.Enumeration headers = request.getHeaderNames();
    // Every incoming header is copied into the persistent header table, so later requests from
    // this instance send them too.
    while (headers.hasMoreElements()) {
      String sName = (String) headers.nextElement();
      setHeader(sName, request.getHeader(sName));
    }

    // set GET or POST parameters
    java.util.Properties pt = new java.util.Properties();
    // Only the first value of a multi-valued parameter is kept; a null sExclude excludes nothing.
    java.util.Enumeration names = request.getParameterNames();
    while (names.hasMoreElements()) {
      String sName = (String) names.nextElement();
      if (!sName.equalsIgnoreCase(sExclude)) {
        pt.put(sName, request.getParameter(sName));
      }
    }

    InputStream input;
    if ("Get".equalsIgnoreCase(request.getMethod())) {
      input = sendGetMessage(pt);
    } else {
      input = sendPostMessage(pt);
    }

    if (input == null) {
      return null;
    }

    try {
      // The reply is decoded as ISO-8859-1, which maps each byte to one char, and its lines are
      // joined without separators.
      BufferedReader in = new BufferedReader(new InputStreamReader(input, "iso-8859-1"));

      StringBuffer sbGet = new StringBuffer();
      String inputLine;
      while ((inputLine = in.readLine()) != null) {
        sbGet.append(inputLine);
      }

      in.close();

      return sbGet.toString();
    } catch (IOException e) {
      m_strErrorContent = getTextContent(e.getMessage());
      return null;
    }
  }

  public int getStatusCode() {
    return m_nStatusCode;
  }

  public String getErrorContent() {
    return m_strErrorContent;
  }

  public boolean isGzipResponse() {
    return m_bGZip;
  }

  /**
   * Repeats single-hop lookups, each one a request, until one yields no absolute http, https or
   * ftp Location or nLevel hops are done: nLevel 2 on A→B→C returns C. A level of 0 or less sets
   * no hop limit.
   */
  public String getRedirectUrl(String sUrl, int nLevel, int nTimeoutInSeconds) {
    for (int nCount=0; true; nCount++) {
      if (nLevel > 0 && nCount >= nLevel) {
        break;
      }

      String sTempUrl = getRedirectUrl(sUrl, nTimeoutInSeconds);
      if (sTempUrl != null && (sTempUrl.startsWith("http://") || sTempUrl.startsWith("https://") || sTempUrl.startsWith("ftp://"))) {
        sUrl = sTempUrl;
      }
      else {
        break;
      }
    }

    return sUrl;
  }

  /**
   * Requests without following redirects; doHttpRequest then returns null for a 3xx and stores its
   * Location, which is returned here. Any other outcome gives null.
   */
  public String getRedirectUrl(String sUrl, int nTimeoutInSeconds) {
    String sResponse = this.getHttpContent(sUrl, true, nTimeoutInSeconds, null, false);
    if (sResponse == null && (this.getStatusCode() == 301 || this.getStatusCode() == 302 || getStatusCode() == 303 || getStatusCode() == 307)) {
      return this.getRedirectUrl();
    }
    return null;
  }

  public String getRedirectUrl() {
    return m_sRedirectUrl;
  }

  /**
   * Reads the stream in the platform charset and joins lines without separators; the stream is not
   * closed here.
   */
  private String getTextContent(InputStream in) {
    try {
      BufferedReader br = new BufferedReader(new InputStreamReader(in));
      StringBuffer sbGet = new StringBuffer();
      String inputLine;
      while ((inputLine = br.readLine()) != null) {
        sbGet.append(inputLine);
      }

      return sbGet.toString();
    } catch (IOException e) {
      return getTextContent(e.getMessage());
    }
  }

  /**
   * Wraps a message in the form-style error reply, e.g. "error=5000&info=Connection refused"; a
   * null message appears as "null".
   */
  private String getTextContent(String strError) {
    return "error=5000&info=" + strError;
  }

  public InputStream sendGetMessage() {
    return sendGetMessage(null);
  }

  /**
   * Opens a connection to the servlet and sends a GET message.
   * A Properties object is used to specify name/value parameter pairs,
   * which will be URL-encoded and sent as part of the GET message.
   * The InputStream from the server is returned.
   *
   * @param args Properties object to use to build the GET message.
   * @return an InputStream to read response from the server.
   */
  public InputStream sendGetMessage(Properties args) {
    String argString = "";
    if (args != null) {
      if (servletUrl.indexOf("?") != -1) {
        argString = "&" + toEncodedString(args);
      } else {
        argString = "?" + toEncodedString(args);
      }
    }

    try {
      URL url = new URL(servletUrl + argString);
      URLConnection con = url.openConnection();

      con.setUseCaches(false);
      sendHeaders(con);
      // The content type is read only after the response stream has been obtained; an error status
      // usually makes getInputStream throw, which lands in the catches below.
      InputStream in = con.getInputStream();
      m_strContentType = con.getContentType();
      return in;
    } catch (UnknownHostException uhex) {
      m_strErrorContent = getTextContent(uhex.getMessage());
    } catch (java.net.ConnectException cone) {
      m_strErrorContent = getTextContent(cone.getMessage());
    } catch (java.net.MalformedURLException fine) {
      m_strErrorContent = getTextContent(fine.getMessage());
    } catch (java.io.IOException ioex) {
      m_strErrorContent = getTextContent(ioex.getMessage());
    } catch (Throwable th) {
      m_strErrorContent = getTextContent(th.getMessage());
    }
    return null;
  }

  public String getContentType() {
    return m_strContentType;
  }

  /**
   * Takes the text after "charset" and its "=", trims it, cuts at the first space and strips
   * quotes, semicolons and commas: text/html; charset="UTF-8" gives UTF-8. Returns null when there
   * is no charset or Utilities.getValueLength reports an empty value.
   */
  public String getCharset() {
    String sCharset = null;

    if (m_strContentType != null) {
      int nIndex = m_strContentType.toLowerCase().indexOf("charset");
      if (nIndex != -1) {
        nIndex = m_strContentType.indexOf("=", nIndex + 7);
        if (nIndex != -1) {
          sCharset = m_strContentType.substring(nIndex + 1).trim();
          nIndex = sCharset.indexOf(" ");
          if (nIndex != -1) {
            sCharset = sCharset.substring(0, nIndex);
          }
          if (Utilities.getValueLength(sCharset) == 0) {
            sCharset = null;
          }
          else {
            sCharset = sCharset.replaceAll("\"", "").replaceAll("'", "").replaceAll(";", "").replaceAll(",", "");
          }
        }
      }
    }

    return sCharset;
  }

  /**
   * Opens a connection to the servlet and sends a POST message.
   *
   * @return an InputStream to read response from the server.
   */
  public InputStream sendPostMessage() {
    return sendPostMessage((Properties) null);
  }

  /**
   * Opens a connection to the servlet and sends a POST message.
   * A Properties object is used to specify name/value parameter pairs,
   * which will be URL-encoded and sent in the POST body.
   *
   * @param args Properties object to use to build the POST body.
   * @return an InputStream to read response from the server.
   */
  public InputStream sendPostMessage(Properties args) {
    // Sends the parameters as a form-encoded body; writeBytes writes the low byte of each char,
    // which is lossless here because URL encoding yields only ASCII.
    String argString = "";
    if (args != null) {
      argString = toEncodedString(args);
    }

    try {
      URL servlet = new URL(servletUrl);
      URLConnection con = servlet.openConnection();
      con.setDoInput(true);
      con.setDoOutput(true);
      con.setUseCaches(false);
      con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      sendHeaders(con);

      DataOutputStream out = new DataOutputStream(con.getOutputStream());
      out.writeBytes(argString);
      out.flush();
      out.close();

      InputStream in = con.getInputStream();
      m_strContentType = con.getContentType();
      return in;
    } catch (Exception e) {
      m_strErrorContent = getTextContent(e.getMessage());
    }

    return null;
  }

  /**
   * Retargets servletUrl, tags the request with an Object-Type header that stays for later
   * requests, and POSTs the serialized object. Returns the reply text, or the error text on
   * failure.
   */
  public String sendObject(String sUrl, String sType, Serializable object) {
    servletUrl = sUrl;
    setHeader("Object-Type", sType);

    InputStream in = sendPostMessage(object);
    if (in != null) {
      return getTextContent(in);
    }

    return m_strErrorContent;
  }

  /**
   * Like sendObject but deserializes the reply through OBJECT_FILTER. On failure the error text is
   * returned in place of the object, so a String result can be either.
   */
  public Object receiveObject(String sUrl, String sType, Serializable object) {
    servletUrl = sUrl;
    setHeader("Object-Type", sType);

    InputStream in = sendPostMessage(object);
    if (in != null) {
      try {
        ObjectInputStream result = new ObjectInputStream(in);
        result.setObjectInputFilter(OBJECT_FILTER);
        return result.readObject();
      } catch (Exception e) {
        m_strErrorContent = e.getMessage();
      }
    }

    return m_strErrorContent;
  }

  /**
   * HttpClient upload of a local file as a streamed body of known length, with the given path sent
   * in Object-Filename. A 200 returns the response body; a 500 puts its body, decoded in the
   * platform charset, into the error; any failure returns the error text.
   */
  public String sendFile(String sUrl, String sType, String sFilename, int nTimeoutInSeconds) {
    try {
      HttpClient client = new HttpClient();
      Integer timeoutMs = (new Integer(1000 * nTimeoutInSeconds));
    client.getParams().setParameter("http.socket.timeout", timeoutMs);
    client.getParams().setParameter("http.connection.timeout", timeoutMs);
    client.getParams().setSoTimeout(timeoutMs);
    client.getParams().setParameter("http.protocol.head-body-timeout", nTimeoutInSeconds * 1000);
    client.getParams().setConnectionManagerTimeout(nTimeoutInSeconds * 1000);

      PostMethod post = new PostMethod(sUrl);
      post.addRequestHeader("Content-Type", "binary/x-java-upload-file");
      post.addRequestHeader("Object-Type", sType);
      post.addRequestHeader("Object-Filename", sFilename);

      File file = new File(sFilename);
      post.setRequestEntity(new InputStreamRequestEntity(new FileInputStream(file), file.length()));

      int statusCode = client.executeMethod(post);
      if (statusCode == 200) {
        post.getResponseHeaders();
        String sResponse = post.getResponseBodyAsString();
        post.releaseConnection();
        return sResponse;
      } else if (statusCode == 500) {
        m_strErrorContent = new String(post.getResponseBody());
      } else {
        m_strErrorContent = post.getStatusText();
      }
      post.releaseConnection();
    } catch (UnknownHostException uhe) {
      m_strErrorContent = "Host Unknown: " + uhe.getMessage();
    } catch (IOException e) {
      m_strErrorContent = "I/O Error: " + e.getMessage();
    } catch (Exception e) {
      m_strErrorContent = "I/O Error: " + e.getMessage();
    }

    return m_strErrorContent;
  }

  public String sendFileX(String sType, String sFilename) {
    return this.sendFileX(sType, sFilename, null, -1);
  }

  /**
   * Sets three persistent headers describing the file, then streams it with uploadFile. A missing
   * file returns an error message without contacting the server.
   */
  public String sendFileX(String sType, String sFilename, TransferProcess tp, long nIntervalBytes) {
    File file = new File(sFilename);
    if (file.exists()) {
      setHeader("Object-Type", sType);
      setHeader("Object-Filename", sFilename);
      setHeader("Object-FileLength", "" + file.length());

      InputStream in = uploadFile(sFilename, file.length(), tp, nIntervalBytes);
      if (in != null) {
        return getTextContent(in);
      }
      return m_strErrorContent;
    }
    m_strErrorContent = "File is not existing -- " + sFilename;
    return m_strErrorContent;
  }

  /**
   * Posts one Java-serialized object to servletUrl and returns the reply stream, or null with
   * error text.
   */
  public InputStream sendPostMessage(Serializable obj) {
    try {
      URL servlet = new URL(servletUrl);
      URLConnection con = servlet.openConnection();
      con.setDoInput(true);
      con.setDoOutput(true);
      con.setUseCaches(false);
      con.setRequestProperty("Content-Type", "application/x-java-serialized-object");
      sendHeaders(con);

      ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream());
      out.writeObject(obj);
      out.flush();
      out.close();

      return con.getInputStream();
    } catch (IOException e) {
      m_strErrorContent = getTextContent(e.getMessage());
    }

    return null;
  }

  /**
   * upload specified file to server
   * @param sFilename the local file
   * @return server stream result
   */
  public InputStream uploadFile(String sFilename, long nBytesTotal, TransferProcess tp, long nIntervalBytes) { // while tp is not null, nIntervalBytes is raised to at least 1024 bytes
    FileInputStream in = null;
    try {
      URL servlet = new URL(servletUrl);
      URLConnection con = servlet.openConnection();
      con.setDoInput(true);
      con.setDoOutput(true);
      con.setUseCaches(false);
      con.setRequestProperty("Content-Type", "application/x-java-upload-file");
      sendHeaders(con);

      OutputStream out = con.getOutputStream();

      long nBytesSent=0, nSubtotalRead=0;
      if (tp != null) {
        tp.doing(nBytesSent, nBytesTotal);
        if (nIntervalBytes < 1024) {
          nIntervalBytes = 1024;
        }
      }

      // get file data
      in = new FileInputStream(sFilename);
      byte[] buf = new byte[1024];
      int bytes_read;
      while ((bytes_read = in.read(buf)) != -1) {
        out.write(buf, 0, bytes_read);
        if (tp != null) {
          nBytesSent += bytes_read;
          nSubtotalRead += bytes_read;
          if (nSubtotalRead >= nIntervalBytes) {
            nSubtotalRead = 0;
            tp.doing(nBytesSent, nBytesTotal);
          }
        }
      }

      if (tp != null && nSubtotalRead > 0) {
        tp.doing(nBytesSent, nBytesTotal);
      }

      in.close();
      in = null;

      out.flush();
      out.close();

      return con.getInputStream();
    } catch (IOException e) {
      m_strErrorContent = getTextContent(e.getMessage());

      // The file stream is closed on the error path as well; on success it was closed and nulled
      // above.
      if (in != null) {
        try {
          in.close();
        } catch (Exception ie) {}
      }
    }

    return null;
  }

  /**
   * Copies in to a new file in 1024-byte reads, reporting progress as in uploadFile but with -1 as
   * the total, since the length is unknown. Both streams are closed whatever happens; false is
   * returned for a null stream or any exception.
   */
  public static boolean storeBinaryFile(String strFileName, InputStream in, TransferProcess tp, long nIntervalBytes) { // while tp is not null, nIntervalBytes is raised to at least 1024 bytes
    long nBytesSent=0, nSubtotalRead=0;
    if (tp != null) {
      tp.doing(nBytesSent, -1);
      if (nIntervalBytes < 1024) {
        nIntervalBytes = 1024;
      }
    }

    OutputStream os = null;
    boolean bRet = false;
    if (in != null) {
      byte[] buf = new byte[1024];
      try {
        os = new FileOutputStream(strFileName);
        int bytes_read;
        while ((bytes_read = in.read(buf)) != -1) {
          os.write(buf, 0, bytes_read);
          if (tp != null) {
            nBytesSent += bytes_read;
            nSubtotalRead += bytes_read;
            if (nSubtotalRead >= nIntervalBytes) {
              nSubtotalRead = 0;
              tp.doing(nBytesSent, -1);
            }
          }
        }

        os.close();
        in.close();

        if (tp != null && nSubtotalRead > 0) {
          tp.doing(nBytesSent, -1);
        }

        bRet = true;
      } catch (Exception ie) {
        ie.printStackTrace();
      } finally {
        try {
          if (os != null) {
            os.close();
          }

          if (in != null) {
            in.close();
          }
        } catch (Exception ie) {}
      }
    }

    return bRet;
  }

  /**
   * Posts a raw string body with only the stored headers (no Content-Type is added here).
   * writeBytes keeps the low byte of each char, so the text must lie within ISO-8859-1; a null
   * body writes nothing.
   */
  public InputStream sendPostMessage(String sOutput) {
    String argString = sOutput;
    try {
      URL servlet = new URL(servletUrl);
      URLConnection con = servlet.openConnection();
      con.setDoInput(true);
      con.setDoOutput(true);
      con.setUseCaches(false);
      sendHeaders(con);

      if (argString != null) {
        DataOutputStream out = new DataOutputStream(con.getOutputStream());
        out.writeBytes(argString);

        out.flush();
        out.close();
      }

      return con.getInputStream();
    } catch (Exception e) {
      m_strErrorContent = getTextContent(e.getMessage());
    }

    return null;
  }

  /**
   * Collects the whole reply and converts it with the platform default charset; returns null if
   * the post or the read fails.
   */
  public String getPostResponse(String sOutput) {
    InputStream in = this.sendPostMessage(sOutput);
    if (in != null) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int bytes_read;
      try {
        while ((bytes_read = in.read(buf)) != -1) {
          out.write(buf, 0, bytes_read);
        }

        out.close();
        in.close();

        return out.toString();
      } catch (IOException ie) {
        ie.printStackTrace();
      }
    }

    return null;
  }

  /**
   * Sets a request header with the given name and value.
   * If a previous header was set for this name, the old
   * value will be overwritten.
   * @param name the key name of the header
   * @param value the header value For Cookie values, use setCookie() instead
   */
  public void setHeader(String name, String value) {
    // The Hashtable rejects a null name or value with NullPointerException. These headers reach
    // URLConnection requests only.
    if (headers == null) {
      headers = new java.util.Hashtable();
    }
    headers.put(name, value);
  }

  /**
   * setRequestProperty replaces any value already set on the connection, such as the Content-Type
   * chosen by the caller.
   */
  private void sendHeaders(URLConnection con) {
    if (headers != null) {
      Enumeration headerNames = headers.keys();
      while (headerNames.hasMoreElements()) {
        String name = (String) headerNames.nextElement();
        String value = (String) headers.get(name);
        con.setRequestProperty(name, value);
      }
    }
  }

  /**
   * A convenience method that sets a cookie header.  Assumes default
   * path and domain.  All cookies are name=value pairs and are added
   * together into a single "Cookie" header, separated by semicolons.
   * @param name the cookie name
   * @param value the cookie value
   */
  public void setCookie(String name, String value) {
    // Appends to one Cookie header without merging names: setting a twice gives "a=1; a=2".
    if (headers == null) {
      headers = new java.util.Hashtable();
    }
    String existingCookies = (String) headers.get("Cookie");
    if (existingCookies == null) {
      setHeader("Cookie", name + "=" + value);
    } else {
      setHeader("Cookie", existingCookies + "; " + name + "=" + value);
    }
  }

  /**
   * A convenience method that adds Authorization information to the
   * header.
   * @param username the user's name
   * @param password the user's password
   */
  public void setAuthorization(String username, String password) {
    // Sets the header used by URLConnection requests and keeps the credentials for doHttpRequest's
    // preemptive authentication.
    String authorization = Base64Encoder.encode(username + ":" + password);
    setHeader("Authorization", "Basic " + authorization);

    m_sUsername = username;
    m_sPassword = password;
  }

  /**
   * Converts a Properties object to an URL encoded String.
   */
  private String toEncodedString(Properties args) {
    // UTF-8 encodes each name and value and joins pairs with "&": {a="x y"} gives "a=x+y". Pair
    // order follows the Properties enumeration, which is not specified; an entry that fails to
    // encode is skipped.
    StringBuffer buf = new StringBuffer();
    Enumeration names = args.propertyNames();
    while (names.hasMoreElements()) {
      try {
      String name = (String) names.nextElement();
      String value = args.getProperty(name);
      buf.append(java.net.URLEncoder.encode(name, "UTF-8") + "=" + java.net.URLEncoder.encode(value, "UTF-8"));
      if (names.hasMoreElements()) {
        buf.append("&");
      }
      } catch (Exception e) {}
    }
    return buf.toString();
  }

  /**
   * Manual run: downloads one file in browser mode to a fixed path with a 10000-second timeout;
   * with bFilename true the path splits into folder "e:" and file "test.m3u8".
   */
  public static void main(String[] argu) {
    HttpConnection http = new HttpConnection();
    http.setAsBroswerAgent(true);
    http.downloadFile("http://media.example/flash/64975/12823503-vod.m3u8", "e:/test.m3u8", true, 10000);
  }

  /**
   * Prints the running byte count, adding a percentage only when the total is positive, so
   * storeBinaryFile's -1 prints bytes alone; 512 of 2048 gives a value of 25.
   */
  public static class TestTransfer implements TransferProcess {
    public void doing(long nBytesSent, long nBytesTotal) {
      String sMsg = "" + nBytesSent;
      if (nBytesTotal > 0) {
        sMsg += ", percent=" + Utilities.getNumberFormat((float)nBytesSent/nBytesTotal * 100.0f, 'N', 2);
      }
      System.out.println("Bytes send = " + sMsg);
    }
  }

  /**
   * Progress callback: bytes transferred so far and the expected total, which storeBinaryFile
   * passes as -1 when unknown.
   */
  public interface TransferProcess {
    public void doing(long nBytesSent, long nBytesTotal);
  }
}
