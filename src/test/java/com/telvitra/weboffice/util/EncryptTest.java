/*
 * Checks that Encrypt.encodeUrl yields a code that passes through URL encoding and decoding
 * unchanged, that decodeUrl restores the path from it, and that decodeUrl returns null for cut or
 * foreign strings.
 */
package com.telvitra.weboffice.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.jupiter.api.Test;

/** What servlet/Dispatcher relies on: decodeUrl gives back the path that encodeUrl hid in _url. */
public class EncryptTest {

    @Test
    public void encodedUrlRoundTripsThroughAQueryParameter() throws Exception {
        String sPath = "/web/ser/index.jsp?action=Member Plan&type=return&next=/a/b?c=d";

        String sCode = Encrypt.encodeUrl(sPath);

        // The code keeps to letters, digits, underscore and hyphen, so URLEncoder has nothing to
        // escape and the next assertion holds.
        assertTrue(sCode.matches("[A-Za-z0-9_-]+"), sCode);
        assertEquals(sCode, URLEncoder.encode(sCode, "UTF-8"));
        assertEquals(sPath, Encrypt.decodeUrl(URLDecoder.decode(sCode, "UTF-8")));
    }

    @Test
    public void alteredCodeIsNotDecoded() {
        String sCode = Encrypt.encodeUrl("/web/ser/index.jsp?action=paypal&type=cancel");

        // Dropping the last three characters must give null, not part of the path.
        assertNull(Encrypt.decodeUrl(sCode.substring(0, sCode.length() - 3)));
        assertNull(Encrypt.decodeUrl("not+a/code="));
    }
}
