package com.telvitra.weboffice.internet;

import java.io.IOException;

import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * POST that asks for a gzip body and hands it out unpacked, as GZIPAwareGetMethod.
 */
public class GZIPAwarePostMethod extends PostMethod {

  public GZIPAwarePostMethod(String sUrl) {
    super(sUrl);
    setRequestHeader("Accept-Encoding", "gzip");
  }

  protected void readResponseBody(HttpState state, org.apache.commons.httpclient.HttpConnection conn) throws IOException {
    super.readResponseBody(state, conn);
    setResponseStream(GZIPAwareGetMethod.getGZIPStream(this, getResponseStream()));
  }
}
