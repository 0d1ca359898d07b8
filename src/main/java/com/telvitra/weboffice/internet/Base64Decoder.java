package com.telvitra.weboffice.internet;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Decoder {

  /** The UTF-8 text of a Base64 string (line breaks allowed). */
  public static String decode(String sCode) {
    return new String(Base64.getMimeDecoder().decode(sCode), StandardCharsets.UTF_8);
  }
}
