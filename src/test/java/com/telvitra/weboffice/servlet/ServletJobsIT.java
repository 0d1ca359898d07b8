/*
 * Drives the running webapp over HTTP with one shared HttpClient. Before all tests it sets the
 * root path and, through the program's database classes, makes the test site and an ad config for
 * user 7 when they are missing. It then adds a new image ad and writes a 4x3 PNG for it, keeping
 * the file's bytes. The tests cover startup logging and settings, the request filter and block
 * list, the forwarding front controllers, the ad service's JSON, XML, script, redirect and image
 * answers, storage of a PayPal notification, and the chart servlet. STAMP makes each run's ad,
 * markers and transaction ids unique, so reruns on the same database do not clash.
 */
package com.telvitra.weboffice.servlet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Ads;
import com.telvitra.weboffice.database.AdsConfig;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.model.AdsConfigInfo;
import com.telvitra.weboffice.model.AdsInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.MemberPaypalInfo;
import com.telvitra.weboffice.util.Encrypt;

/**
 * The start, filter and servlets of the webapp that Maven starts in Jetty at http://localhost:8080/ctr/ (see pom.xml),
 * on the MariaDB of .ci/mariadb. The test site and its ad are made through the program's own
 * classes, with the program started here the way the webapp starts it.
 */
public class ServletJobsIT {
    private static final String BASE = "http://localhost:8080/ctr";
    private static final String SITE = "www.servlettest.example";
    private static final int ADS_USER = 7;
    private static final String STAMP = String.valueOf(System.currentTimeMillis());
    /**
     * The directory that holds wwwroot; the logs and conf files are read and written under it.
     */
    private static final File ROOT = new File("wwwroot").getAbsoluteFile().getParentFile();

    /**
     * The cookie manager keeps any cookies the server sets and sends them back on later requests
     * from every test.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    private static AdsInfo m_adInfo;
    private static byte[] m_btAdImage;

    @BeforeAll
    public static void makeSiteAndAd() throws Exception {
        Manager.getInstance().setRootPath(ROOT.getPath() + "/wwwroot/");

        // The site and its ad config are made only when missing, so reruns reuse them, while a new
        // ad is added on every run.
        if (Domain.getInfo(SITE) == null) {
            Domain dm = new Domain(null);
            DomainInfo dmInfo = new DomainInfo();
            dmInfo.DomainName = SITE;
            dmInfo.Active = 1;
            // Only a newly stored domain gets its host created, from the returned info.
            dmInfo = dm.setItem(dmInfo, true);
            assertNotNull(dmInfo, dm.getLastError());
            assertTrue(dm.createDomainHost(dmInfo), dm.getLastError());
        }

        AdsConfig cg = new AdsConfig();
        if (cg.getItem(SITE, -1, ADS_USER) == null) {
            AdsConfigInfo cgInfo = new AdsConfigInfo();
            cgInfo.UserID = ADS_USER;
            cgInfo.Enable = 1;
            assertNotNull(cg.setItem(SITE, cgInfo, true), cg.getLastError());
        }

        AdsInfo adInfo = new AdsInfo();
        adInfo.UserID = ADS_USER;
        adInfo.Title = "IT ad " + STAMP;
        adInfo.ContentType = AdsInfo.AContentType.IMAGEPHOTO.GetValue();
        adInfo.Filename = "itad-" + STAMP + ".png";
        adInfo.LinkUrl = "http://www.example.com/landing?from=" + STAMP;
        adInfo.Active = 1;
        Ads ads = new Ads();
        m_adInfo = ads.setItem(SITE, adInfo, true);
        assertNotNull(m_adInfo, ads.getLastError());

        // The PNG is written where the server looks for the site's product images, under the ad's
        // Filename. Its bytes are read back from disk so the served image can be compared byte for
        // byte.
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        File imageFile = new File(BasicBean.getProductImagePath(SITE), m_adInfo.Filename);
        imageFile.getParentFile().mkdirs();
        ImageIO.write(image, "png", imageFile);
        m_btAdImage = Files.readAllBytes(imageFile.toPath());
    }

    private static HttpResponse<String> send(HttpRequest.Builder builder) throws Exception {
        // ISO-8859-1 maps every byte to one char, so any body decodes without error, whatever its
        // encoding.
        return CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.ISO_8859_1));
    }

    private static HttpResponse<String> get(String sPath) throws Exception {
        // The x-forwarded-host header makes the webapp treat a request sent to localhost as a
        // request for SITE.
        return send(HttpRequest.newBuilder(URI.create(BASE + sPath)).header("x-forwarded-host", SITE));
    }

    private static HttpResponse<String> post(String sPath, String sForm) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(BASE + sPath))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(sForm)));
    }

    private static String form(String... arNameValue) {
        // Even indexes are names and odd ones are values, so it expects an even count; only values
        // are URL-encoded, e.g. "name", "Tom & Jerry" becomes name=Tom+%26+Jerry.
        return Stream.iterate(0, i -> i < arNameValue.length, i -> i + 2)
            .map(i -> arNameValue[i] + "=" + URLEncoder.encode(arNameValue[i + 1], StandardCharsets.UTF_8))
            .collect(Collectors.joining("&"));
    }

    @Test
    public void p1StartWroteTheLogAndLoadedTheSettings() throws Exception {
        // A notification without a membership makes the webapp log an error under its own session id
        String sMarker = "p1-" + STAMP;
        // A custom field that is only a marker carries no membership, so the webapp logs an error
        // that ends with the marker.
        assertEquals(200, post("/web/paypalcallback?action=notify", form("custom", sMarker, "invoice", sMarker)).statusCode());

        List<String> ltLines;
        // Reads every log file in ROOT/logs whose name starts with the manager domain and an
        // underscore.
        try (Stream<Path> files = Files.list(new File(ROOT, "logs").toPath())) {
            ltLines = files.filter(p -> p.getFileName().toString().startsWith(Manager.MANAGER_DOMAIN + "_"))
                .flatMap(p -> {
                    try {
                        return Files.readAllLines(p, StandardCharsets.ISO_8859_1).stream();
                    } catch (Exception e) {
                        // Files.readAllLines throws a checked IOException, which the stream lambda
                        // must wrap.
                        throw new RuntimeException(e);
                    }
                }).collect(Collectors.toList());
        }
        String sMarkerLine = ltLines.stream().filter(s -> s.endsWith("Unknown membership payment, custom=" + sMarker))
            .findFirst().orElse(null);
        assertNotNull(sMarkerLine, "the webapp's log line of " + sMarker);
        // Log fields are split by ^ and field 1 is the session id. The prefix rebuilt from it
        // finds the restart and conf-load lines written under the same session, which shows
        // startup happened in the webapp.
        String sWebappSid = sMarkerLine.split("\\^")[1];
        String sPrefix = sWebappSid + "^" + Manager.MANAGER_DOMAIN + "^Console^10^";
        assertTrue(ltLines.stream().anyMatch(s -> s.endsWith(sPrefix + "The System is restarting now.")), sPrefix);
        assertTrue(ltLines.stream().anyMatch(s -> s.endsWith(sPrefix + "Load file -- " + ROOT.getPath() + "/conf/weboffice.conf")));

        // The site is found in the manager database only through the conf's mysql-* settings
        String sJson = get("/service/ads/" + Integer.MAX_VALUE).body();
        // Status 5, no ads, rather than status 1, unknown site, shows that the site was found.
        assertTrue(sJson.startsWith("{\n\"status\":5,"), sJson);
    }

    @Test
    public void p2FilterLetsOrdinaryRequestsThrough() throws Exception {
        // The filter passes the request through, and the servlet echoes the path info and each
        // parameter.
        HttpResponse<String> resp = get("/service/customer/orders?p=1");
        assertEquals(200, resp.statusCode());
        assertTrue(resp.body().contains("Path info = /customer/orders<BR>"), resp.body());
        assertTrue(resp.body().contains("p = 1<BR>"), resp.body());
        resp = get("/service/customer/orders?name=Tom+%26+Jerry");
        // The decoded ampersand comes back as the &#38; entity.
        assertTrue(resp.body().contains("name = Tom &#38; Jerry<BR>"), resp.body());

        resp = post("/communication", form("x", "1"));
        assertEquals(200, resp.statusCode());
        assertTrue(resp.body().contains("<p>The servlet has received a POST</p>"), resp.body());
    }

    @Test
    public void p2FilterRefusesAnAddressOnTheBlockList() throws Exception {
        // TrafficAdmin reads conf/ipblock.conf once a minute
        File blockFile = new File(ROOT, "conf/ipblock.conf");
        Files.writeString(blockFile.toPath(), "block-list=203.0.113.77-10-" + System.currentTimeMillis() + "\n");
        try {
            int nStatus = 0;
            // Polls once a second, up to 100 times, until a 403 arrives, since the file is only
            // reread periodically.
            for (int i = 0; i < 100 && nStatus != 403; i++) {
                Thread.sleep(1000);
                nStatus = send(HttpRequest.newBuilder(URI.create(BASE + "/service/customer/orders"))
                    .header("x-forwarded-for", "203.0.113.77")).statusCode();
            }
            assertEquals(403, nStatus);
            // The next address still gets through, so the block covers only the listed address.
            assertEquals(200, send(HttpRequest.newBuilder(URI.create(BASE + "/service/customer/orders"))
                .header("x-forwarded-for", "203.0.113.78")).statusCode());
        } finally {
            // The file is deleted even when the test fails, so the block list is not left in
            // place.
            blockFile.delete();
        }
    }

    @Test
    public void p3FrontControllersForwardToThePage() throws Exception {
        String sQuery = "domainname=" + SITE + "&status=0&adsid=" + m_adInfo.AdsID;
        // The expected script writes a link back to the ad service for this ad with act=2, on the
        // SITE host and port 8080.
        String sScript = "document.write(\"<a href=\\\"http://" + SITE + ":8080/ctr/service/ads/" + m_adInfo.AdsID + "?act=2\\\"";

        // The page path is encoded with Encrypt.encodeUrl and then URL-encoded for the query;
        // request.html forwards to that page.
        HttpResponse<String> resp = get("/web/request.html?_url="
            + URLEncoder.encode(Encrypt.encodeUrl("/admin/ads/showads.jsp?" + sQuery), StandardCharsets.UTF_8));
        assertEquals(200, resp.statusCode());
        assertTrue(resp.body().contains(sScript), resp.body());

        // The .asp path must reach the same page and answer with a text/javascript content type.
        resp = get("/admin/ads/showads.asp?" + sQuery);
        assertEquals(200, resp.statusCode());
        assertTrue(resp.body().contains(sScript), resp.body());
        assertTrue(resp.headers().firstValue("Content-Type").orElse("").startsWith("text/javascript"));
    }

    @Test
    public void p4AdServerDeliversTheAd() throws Exception {
        int nId = m_adInfo.AdsID;
        // The image URL names SITE as host, so the fetch below sends it to localhost and passes
        // SITE in the header.
        String sImageUrl = "http://" + SITE + ":8080/ctr/service/ads/file/" + m_adInfo.Filename;

        HttpResponse<String> resp = get("/service/ads/" + nId);
        assertEquals(200, resp.statusCode());
        assertTrue(resp.headers().firstValue("Content-Type").orElse("").startsWith("text/json"));
        String sJson = resp.body();
        // The answer is an array holding only this ad: no second AdsID appears after the first
        // one.
        assertTrue(sJson.startsWith("[\n{\"AdsID\":\"" + nId + "\"") && sJson.indexOf("AdsID", 10) == -1, sJson);
        assertTrue(sJson.contains("\"Title\":\"IT ad " + STAMP + "\""), sJson);
        // The stored file name comes back as a full URL to the image service.
        assertTrue(sJson.contains("\"Filename\":\"" + sImageUrl + "\""), sJson);

        String sXml = get("/service/ads/" + nId + "?output=xml").body();
        assertTrue(sXml.startsWith("<?xml") && sXml.contains("<AdsID>" + nId + "</AdsID>"), sXml);
        assertTrue(sXml.contains("<LinkUrl>" + m_adInfo.LinkUrl + "</LinkUrl>"), sXml);

        String sScript = get("/service/ads/" + nId + "?output=js").body();
        assertTrue(sScript.startsWith("document.write(") && sScript.contains("<img src=\\\"" + sImageUrl + "\\\""), sScript);

        resp = get("/service/ads/" + nId + "?act=2");
        // The JDK HttpClient does not follow redirects by default, so the 302 and its Location
        // header can be checked.
        assertEquals(302, resp.statusCode());
        assertEquals(m_adInfo.LinkUrl, resp.headers().firstValue("Location").orElse(null));

        // The image link of the answer, sent to this server for the site
        HttpResponse<byte[]> image = CLIENT.send(HttpRequest.newBuilder(URI.create(sImageUrl.replace(SITE, "localhost")))
            .header("x-forwarded-host", SITE).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, image.statusCode());
        assertEquals("image/png", image.headers().firstValue("Content-Type").orElse(null));
        assertArrayEquals(m_btAdImage, image.body());

        sJson = get("/service/ads/" + Integer.MAX_VALUE).body();
        assertEquals("{\n\"status\":5,\n\"message\":\"There is no any ads avialable in this time period.\"}", sJson);
        // An unknown site gets status 1 even for an ad id that exists.
        sJson = send(HttpRequest.newBuilder(URI.create(BASE + "/service/ads/" + nId)).header("x-forwarded-host", "nosuch.servlettest.example")).body();
        assertEquals("{\n\"status\":1,\n\"message\":\"The website does not exist in our system.\"}", sJson);
    }

    @Test
    public void p5PaypalNotificationIsRecorded() throws Exception {
        String sTxnId = "IT" + STAMP;
        String sInvoice = "INV-" + STAMP;
        // The custom field is "site,membership,3,9"; the stored row gets MemberID 3 and PayerID 9.
        HttpResponse<String> resp = post("/web/paypalcallback?action=notify", form(
            "custom", SITE + ",membership,3,9", "invoice", sInvoice, "quantity", "1", "payment_status", "Completed",
            "txn_id", sTxnId, "txn_type", "web_accept", "mc_gross", "10.00", "mc_currency", "USD",
            "receiver_email", "owner@servlettest.example", "business", "owner@servlettest.example",
            "payer_email", "payer@servlettest.example", "item_name", "Membership"));
        assertEquals(200, resp.statusCode());
        assertTrue(resp.body().contains("<TITLE>Invoice No:" + sInvoice + "</TITLE>"), resp.body());
        assertTrue(resp.body().contains("We got your notify."), resp.body());

        // The transaction id is unique to this run, so exactly one stored row is expected.
        List ltRows = new DataCenter().getList(SITE, "select * from MemberPaypal where txn_id='" + sTxnId + "'", false,
            MemberPaypalInfo.class);
        assertEquals(1, ltRows.size());
        MemberPaypalInfo info = (MemberPaypalInfo) ltRows.get(0);
        assertEquals(3, info.MemberID);
        assertEquals(9, info.PayerID);
        assertEquals(sInvoice, info.invoice);
        assertEquals("Completed", info.payment_status);
        // The gross "10.00" is stored as the float 10.0.
        assertEquals(10.0f, info.mc_gross);

        resp = post("/web/paypalcallback?action=return", form("invoice", sInvoice));
        assertTrue(resp.body().contains("<TITLE>The function is not supported.</TITLE>"), resp.body());
    }

    @Test
    public void p6ChartPageAndItsImage() throws Exception {
        HttpResponse<String> page = get("/SimpleServlet");
        assertEquals(200, page.statusCode());
        // The page's img tag points back at SimpleServlet with a query string; the captured path
        // is then requested from localhost:8080.
        Matcher m = Pattern.compile("<img src=\"(/ctr/SimpleServlet\\?[^\"]+)\"").matcher(page.body());
        assertTrue(m.find(), page.body());

        HttpResponse<byte[]> image = CLIENT.send(HttpRequest.newBuilder(URI.create("http://localhost:8080" + m.group(1))).build(),
            HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, image.statusCode());
        assertEquals("image/png", image.headers().firstValue("Content-Type").orElse(null));
        // ImageIO.read returns null when the bytes are not a readable image, so the non-null check
        // proves a real PNG arrived.
        BufferedImage chart = ImageIO.read(new ByteArrayInputStream(image.body()));
        assertNotNull(chart);
        assertTrue(chart.getWidth() > 0 && chart.getHeight() > 0);
    }
}
