/*
 * Checks that StartApp.main, given a URL, prints the page body after "sContent=" and prints
 * "sContent=null" when the page is missing. It serves the page from a JDK HttpServer on a free
 * local port and captures what main prints.
 */
package com.telvitra.weboffice.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** StartApp <url> prints the content of the page at that URL. */
public class StartAppTest {

    /**
     * Sends System.out into a buffer while main runs and restores it in finally, so a throwing
     * main cannot leave later output captured. The result is trimmed, so the line break that
     * println adds does not matter.
     */
    private static String runStartApp(String sUrl) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            StartApp.main(new String[] {sUrl});
        } finally {
            System.setOut(stdout);
        }
        return out.toString().trim();
    }

    @Test
    public void printsThePageAtTheUrl() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.html", exchange -> {
            byte[] btPage = "<html><body>Weboffice test page</body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, btPage.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(btPage);
            }
        });
        server.start();
        String sBase = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("sContent=<html><body>Weboffice test page</body></html>", runStartApp(sBase + "/page.html"));
            // No context matches this path, so HttpServer answers 404, and StartApp then prints a
            // null content.
            assertEquals("sContent=null", runStartApp(sBase + "/missing.html"));
        } finally {
            server.stop(0);
        }
    }
}
