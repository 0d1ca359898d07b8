/*
 * Makes a commons-httpclient GET send Accept-Encoding: gzip. Once the body has been read, it swaps
 * the response stream for an unpacking one whenever the server's Content-Encoding names gzip.
 * GZIPAwarePostMethod reuses getGZIPStream to do the same for POST.
 */
package com.telvitra.weboffice.internet;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * GET that asks for a gzip body and hands it out unpacked (the response stream is then a GZIPInputStream).
 */
public class GZIPAwareGetMethod extends GetMethod {

  public GZIPAwareGetMethod(String sUrl) {
    super(sUrl);
    setRequestHeader("Accept-Encoding", "gzip");
  }

  protected void readResponseBody(HttpState state, org.apache.commons.httpclient.HttpConnection conn) throws IOException {
    super.readResponseBody(state, conn);
    setResponseStream(getGZIPStream(this, getResponseStream()));
  }

  static InputStream getGZIPStream(HttpMethod method, InputStream in) throws IOException {
    Header hd = method.getResponseHeader("Content-Encoding");
    // A null stream, or a missing or different encoding, leaves the stream unchanged, so plain
    // responses still read normally.
    if (in != null && hd != null && hd.getValue().toLowerCase().contains("gzip")) {
      // GZIPInputStream reads the gzip header at once, so a body that is not really gzip throws
      // IOException here.
      return new GZIPInputStream(in);
    }
    return in;
  }
}
