package com.telvitra.weboffice.internet;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Encoder {

  /** Standard Base64 (no line breaks) of the UTF-8 bytes of the text. */
  public static String encode(String sText) {
    return Base64.getEncoder().encodeToString(sText.getBytes(StandardCharsets.UTF_8));
  }
}
