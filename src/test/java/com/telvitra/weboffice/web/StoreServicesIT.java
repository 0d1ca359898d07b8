/*
 * Drives the storefront's JSP pages over HTTP with PageClient as a visitor would, then checks the
 * results in the database through DataCenter and in the mail job files through PageClient.jobFile.
 * All tests share one site, SITE, whose settings and welcome letter are created once before any
 * test runs. STAMP is added to every name and address, so rows and mails from this run stay apart
 * from those of earlier runs on the same database. The tests cover newsletter sign-up, letter
 * tracking and unsubscribe, feedback and tell-a-friend mail, a member's gallery, uploads and
 * products, and sessions handed between sites.
 */
package com.telvitra.weboffice.web;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.AutoResponse;
import com.telvitra.weboffice.database.AutoResponseLetter;
import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.CategoryProduct;
import com.telvitra.weboffice.database.Config;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.database.WebPage;
import com.telvitra.weboffice.model.AutoResponseInfo;
import com.telvitra.weboffice.model.AutoResponseLetterInfo;
import com.telvitra.weboffice.model.AutoResponseStatusInfo;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.FeedbackInfo;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.NewsletterInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.model.WebPageInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

/** The storefront's services, through their pages as a visitor uses them. */
public class StoreServicesIT {
    /**
     * Used both as the host of every request and as the domain name of every database query.
     */
    private static final String SITE = "www.storeservices.example";
    /**
     * Milliseconds at class load; a query by an address built from it finds only this run's row.
     */
    private static final String STAMP = String.valueOf(System.currentTimeMillis());

    /**
     * Static and run once before all tests, so each test can rely on the site's settings and
     * welcome letter being present.
     */
    @BeforeAll
    public static void makeSiteAndWelcomeLetter() {
        PageClient.makeSite(SITE);
        // The site's settings (its language for the messages), as its owner keeps them; refused when they exist
        ConfigInfo cfInfo = ConfigInfo.getInstance(true);
        cfInfo.MemberID = 0;
        cfInfo.AutoPublish = 0;
        cfInfo.Language = "en_US";
        cfInfo.Title = "Store services";
        new Config().setItem(SITE, cfInfo, true);
        // The site's welcome letter to new subscribers: the first letter of its active subscriber campaign, not yet due to the scheduler
        if (AutoResponseLetter.getFirstLetter(SITE, UserSession.USAGETYPE_SUBSCRIBER) == null) {
            // Runs only when getFirstLetter finds no letter, so running the suite again on the
            // same database does not create a second subscriber campaign.
            AutoResponseInfo autoInfo = AutoResponseInfo.getInstance(true);
            autoInfo.Name = "Welcome";
            autoInfo.FromEmail = "news@storeservices.example";
            autoInfo.TypeFlag = UserSession.USAGETYPE_SUBSCRIBER;
            autoInfo.Active = 1;
            autoInfo.StartDate = "2999-01-01 00:00:00";
            // setItem returns the stored campaign with its AutoID, which the letter below needs in
            // order to belong to it.
            autoInfo = new AutoResponse().setItem(SITE, autoInfo, true);
            AutoResponseLetterInfo letterInfo = AutoResponseLetterInfo.getInstance(true);
            letterInfo.AutoID = autoInfo.AutoID;
            letterInfo.Name = "Welcome";
            letterInfo.Subject = "Welcome to our newsletter";
            letterInfo.Content = "Hello [$name$], welcome. <a href=\"$unsubscribe$\">Unsubscribe</a><!--$openmailurl$-->";
            letterInfo.Day = 0;
            assertNotNull(new AutoResponseLetter().setItem(SITE, letterInfo, true));
        }
    }

    /**
     * Casts what DataCenter.getItem returns to the type of the passed info, so callers can read
     * the row's fields directly.
     */
    @SuppressWarnings("unchecked")
    private static <T> T row(String sDomainName, String sSql, T info) {
        return (T)new DataCenter().getItem(sDomainName, sSql, info);
    }

    /**
     * Asserts that the pattern matches somewhere in the text, reporting both on failure, and
     * returns capture group 1 of the first match; every pattern passed in must therefore contain a
     * group.
     */
    private static String group(String sRegex, String sText) {
        Matcher m = Pattern.compile(sRegex).matcher(sText);
        assertTrue(m.find(), sRegex + " in " + sText);
        return m.group(1);
    }

    @Test
    public void w6NewsletterSignUpAndLetterLinks() {
        PageClient browser = new PageClient(SITE);
        // Taken before the first sign-up and passed to jobFile along with the recipient and a text
        // the mail must contain.
        long lSince = System.currentTimeMillis();
        for (String sName : new String[] {"ann", "bob"}) {
            // Both addresses join group 0, and the page must echo each address back in its
            // thank-you text.
            String sPage = browser.post("/web/newsletter.jsp", "action", "subscribe", "subscribe", "1", "groupid", "0",
                "yourname", sName + STAMP, "email", sName + STAMP + "@w6.example");
            assertTrue(sPage.contains("Thank you: " + sName + STAMP + "@w6.example is subscribed"), sPage);
            NewsletterInfo info = row(SITE, "select * from NewsLetter where EMail='" + sName + STAMP + "@w6.example'", new NewsletterInfo());
            assertEquals(1, info.Subscribe);
        }
        // The welcome letter of the first subscriber, its status row and its unsubscribe link
        String sMail = PageClient.jobFile(lSince, "ann" + STAMP + "@w6.example", "Hello ann" + STAMP);
        AutoResponseStatusInfo status = row(SITE, "select * from AutoResponseStatus where Email='ann" + STAMP + "@w6.example'",
            new AutoResponseStatusInfo());
        assertEquals(0, status.ReadCount);

        // The open-tracking request for this status row; after it ReadCount goes from 0 to 1 and
        // LatestReadTime is set.
        browser.get("/web/email-response.jsp?domainname=" + SITE + "&action=emailopen&open=1&statusid=" + status.StatusID);
        status = row(SITE, "select * from AutoResponseStatus where StatusID=" + status.StatusID, new AutoResponseStatusInfo());
        assertEquals(1, status.ReadCount);
        assertNotNull(status.LatestReadTime);

        String sLink = group("href=\"http://" + Pattern.quote(SITE) + "/ctr(/web/email-response\\.jsp\\?[^\"]*action=unsubscribe[^\"]*)\"", sMail);
        assertTrue(browser.get(sLink).contains("You are unsubscribed from our newsletter."));
        NewsletterInfo info = row(SITE, "select * from NewsLetter where EMail='ann" + STAMP + "@w6.example'", new NewsletterInfo());
        assertEquals(0, info.Subscribe);
        // The link ends with the subscription's NewslID, the same row whose Subscribe has just
        // dropped to 0.
        assertTrue(sLink.endsWith("newslid=" + info.NewslID), sLink);

        // The same address signs up to another group: a subscription of its own, the first one stays as it is
        String sPage = browser.post("/web/newsletter.jsp", "action", "subscribe", "subscribe", "1", "groupid", "7",
            "yourname", "ann" + STAMP, "email", "ann" + STAMP + "@w6.example");
        assertTrue(sPage.contains("Thank you: ann" + STAMP + "@w6.example is subscribed"), sPage);
        // Two rows now exist for the address, so the query narrows to GroupID=0; its Subscribe is
        // still 0 after the group 7 sign-up.
        assertEquals(0, row(SITE, "select * from NewsLetter where GroupID=0 and EMail='ann" + STAMP + "@w6.example'", new NewsletterInfo()).Subscribe);
        // An address with an apostrophe
        sPage = browser.post("/web/newsletter.jsp", "action", "subscribe", "subscribe", "1", "groupid", "0",
            "yourname", "Dan", "email", "o'dan" + STAMP + "@w6.example");
        assertTrue(sPage.contains("Thank you: o'dan" + STAMP + "@w6.example is subscribed"), sPage);
    }

    @Test
    public void w7FeedbackAndTellFriends() throws Exception {
        PageClient browser = new PageClient(SITE);
        long lSince = System.currentTimeMillis();
        // Posted on the site's own host, with action submitnow.
        String sPage = browser.post("/web/feedback.jsp", "action", "submitnow", "yourname", "Carl", "email", "carl" + STAMP + "@w7.example",
            "content", "First question " + STAMP);
        assertTrue(sPage.contains("We have received your question"), sPage);
        // A form of another site's page posts with the site's domainname, and asks for a mail to the operator, a user of the site;
        // an address that is not one of the site's gets no mail
        sPage = new PageClient("localhost").post("/web/feedback.jsp", "action", "submit", "domainname", SITE, "yourname", "Dora",
            "email", "dora" + STAMP + "@w7.example", "content", "Second question " + STAMP, "operater-email", "admin@storeservices.example");
        assertTrue(sPage.contains("We have received your question"), sPage);
        // Its result is not checked; the scan below proves that no mail with Ed's question was
        // written.
        new PageClient("localhost").post("/web/feedback.jsp", "action", "submit", "domainname", SITE, "yourname", "Ed",
            "email", "ed" + STAMP + "@w7.example", "content", "Third question " + STAMP, "operater-email", "operator" + STAMP + "@w7.example");
        // Both Carl's and Dora's questions are stored as rows of SITE.
        for (String sName : new String[] {"carl", "dora"}) {
            FeedbackInfo info = row(SITE, "select * from FeedBack where EMail='" + sName + STAMP + "@w7.example'", new FeedbackInfo());
            assertTrue(info.Content.endsWith(" question " + STAMP), info.Content);
        }
        // Dora's question must reach the site user named in operater-email.
        PageClient.jobFile(lSince, "Send to: [admin@storeservices.example]", "Second question " + STAMP);
        // Reads every job file as ISO-8859-1, which decodes any byte, and requires that none holds
        // the third question.
        for (File file : new File(PageClient.ROOT, Manager.JOBFILEPATH).listFiles())
            assertTrue(!Files.readString(file.toPath(), StandardCharsets.ISO_8859_1).contains("Third question " + STAMP), file.getName());

        // The tell-a-friend form's action is relative, so it is read from the page and prefixed
        // with /web/.
        String sAction = group("<form method=\"post\" action=\"([^\"]+)\"", browser.get("/web/tellfriend.jsp"));
        sPage = browser.post("/web/" + sAction, "action", "submit", "email", "carl" + STAMP + "@w7.example",
            "friendemail1", "eve" + STAMP + "@w7.example", "friendemail2", "fay" + STAMP + "@w7.example",
            "subject", "Look at this shop " + STAMP, "content", "A fine shop.");
        assertTrue(sPage.contains("Your message has been sent to [eve" + STAMP + "@w7.example, fay" + STAMP + "@w7.example]"), sPage);
        // Both friends are recipients of one mail, listed together in its "Send to" line.
        PageClient.jobFile(lSince, "Send to: [eve" + STAMP + "@w7.example, fay" + STAMP + "@w7.example]", "Subject: Look at this shop " + STAMP);
    }

    @Test
    public void w8MemberSiteGalleryAndProducts() throws Exception {
        // A member of the host domain with a site: a gallery page holding two pictures, a category of two products
        String sHost = Manager.getConfigFileValue("host-domain", Manager.MANAGER_DOMAIN);
        MemberInfo mbInfo = null;
        // Creates members until one gets an id of at least 2; each attempt uses a new address
        // through i. On an empty table the first gets 1 and the second, owner1-STAMP, gets 2; on a
        // used table the first attempt already suffices.
        for (int i = 0; mbInfo == null || mbInfo.MemberID < 2; i++) {	// member 1 would be the host domain's own site
            mbInfo = MemberInfo.getInstance(true);
            mbInfo.EMail = "owner" + i + "-" + STAMP + "@w8.example";
            mbInfo.Password = "pass1234";
            mbInfo.FirstName = "Olga";
            mbInfo.Type = 2;
            mbInfo = new Member().setItem(sHost, mbInfo, true);
        }
        int nMemberId = mbInfo.MemberID;
        // Names the member's site in the page URLs and in its filestorage folder below.
        String sSiteName = Utilities.getIdString(nMemberId, 10);
        ConfigInfo cfInfo = ConfigInfo.getInstance(true);
        cfInfo.MemberID = nMemberId;
        cfInfo.SiteName = sSiteName;
        cfInfo.Title = "Olga site";
        cfInfo.AutoPublish = 0;
        assertNotNull(new Config().setItem(sHost, cfInfo, true));
        WebPageInfo wpInfo = WebPageInfo.getInstance(true);
        wpInfo.MemberID = nMemberId;
        wpInfo.Name = "Gallery";
        wpInfo.Title = "Gallery";
        wpInfo.Type = 4;
        wpInfo.CategoryID = 1;
        // "gallery" ties the page to the folder built below and to the FileStorage rows with
        // Location='gallery'.
        wpInfo.FileStorage = "gallery";
        wpInfo.Attributes = "3,3,#ffffff,10,Name,0";
        wpInfo.ShowWay = 2;
        wpInfo.Place = 1;
        int nPageId = new WebPage().setItem(sHost, wpInfo, true).PageID;
        // Built from the host's html path and the site name; the upload's subdir "file/gallery"
        // names this same folder.
        File folder = new File(Manager.getHtmlPath(sHost) + "/filestorage/" + sSiteName + "/private/file/gallery");
        folder.mkdirs();
        // Two tiny 3x2 PNG files; only their names and bytes are checked.
        for (String sName : new String[] {"alpha", "beta"})
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(folder, sName + STAMP + ".png"));
        CategoryInfo ctInfo = CategoryInfo.getInstance(true);
        ctInfo.MemberID = nMemberId;
        ctInfo.Name = "Tools";
        ctInfo.Reference = 0;
        ctInfo.RowsPerPage = 10;
        ctInfo.Active = 1;
        // set returns the category with its CategoryID, which the product links and the requests
        // below use.
        ctInfo = new Category().set(sHost, ctInfo, true);
        int[] arProductId = new int[2];
        String[] arProduct = {"Hammer" + STAMP, "Saw" + STAMP};
        for (int i = 0; i < 2; i++) {
            ProductInfo pdInfo = ProductInfo.getInstance(true);
            pdInfo.MemberID = nMemberId;
            pdInfo.Name = arProduct[i];
            // 12.5 and 13.5; the second is expected to show as $13.50.
            pdInfo.Price = 12.5f + i;
            pdInfo.Active = 1;
            pdInfo.Description = "A good " + arProduct[i];
            arProductId[i] = new Product(null).setItem(sHost, pdInfo, true).ProductID;
            new CategoryProduct().insertItem(sHost, ctInfo.CategoryID, arProductId[i]);
        }

        // A visitor of the site: its menu, the gallery, one picture, the next one
        PageClient browser = new PageClient(sHost);
        // The page lists each picture as a link to the popup viewer.
        String sPage = browser.get("/web/ser/index.jsp?sitename=" + sSiteName + "&action=Show_WebContent&rl=1&mid=" + nMemberId + "&pid=" + nPageId);
        assertTrue(sPage.contains("showpopupimage.jsp?pid=" + nPageId + "&filename=alpha" + STAMP + ".png"), sPage);
        assertTrue(sPage.contains(">beta" + STAMP + ".png</a>"), sPage);
        // The popup viewer must return exactly the bytes of the file on disk.
        assertArrayEquals(Files.readAllBytes(new File(folder, "beta" + STAMP + ".png").toPath()),
            browser.getBytes("/web/ser/util/showpopupimage.jsp?pid=" + nPageId + "&filename=beta" + STAMP + ".png").body());
        // pageno=1 shows alpha with a next link. After next shows beta, a request without pageno
        // stays on beta, so the viewer keeps its position within the browser's session.
        sPage = browser.get("/web/ser/index.jsp?action=goto_WebContent&accessby=0&pid=" + nPageId + "&pageno=1");
        assertTrue(sPage.contains("<h3>alpha" + STAMP + ".png</h3>") && sPage.contains("action=next&pid=" + nPageId), sPage);
        assertTrue(browser.get("/web/ser/index.jsp?action=next&pid=" + nPageId).contains("<h3>beta" + STAMP + ".png</h3>"));
        assertTrue(browser.get("/web/ser/index.jsp?action=goto_WebContent&accessby=0&pid=" + nPageId).contains("<h3>beta" + STAMP + ".png</h3>"));

        // The visitor's upload, stored with its title and listed; once without a file
        sPage = browser.postFile("/web/ser/index.jsp?action=Upload_SiteFile&pid=" + nPageId, "file_0", "gamma.png", new byte[] {1, 2, 3},
            "subdir", "file/gallery", "file_title_0", "Visitor picture " + STAMP);
        assertTrue(sPage.contains("The file 'gamma.png' is uploaded successfully."), sPage);
        assertTrue(sPage.contains("Visitor picture " + STAMP + "</a>"), sPage);
        // The stored name can differ from gamma.png, so the file is read back through
        // fsInfo.Filename.
        FileStorageInfo fsInfo = row(sHost, "select * from FileStorage where MemberID=" + nMemberId + " and Location='gallery'", new FileStorageInfo());
        assertEquals("Visitor picture " + STAMP, fsInfo.Title);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(folder, fsInfo.Filename).toPath()));
        // An empty file name with no bytes yields the failure message rather than a stored row.
        sPage = browser.postFile("/web/ser/index.jsp?action=Upload_SiteFile&pid=" + nPageId, "file_0", "", new byte[0], "subdir", "file/gallery");
        assertTrue(sPage.contains("The file '' is failed to upload. Please try it later."), sPage);

        // The category's products, one product, a search
        assertTrue(sPage.contains("action=Show_CatProductList&cid=" + ctInfo.CategoryID + "&mid=" + nMemberId), sPage);
        sPage = browser.get("/web/ser/index.jsp?action=Show_CatProductList&cid=" + ctInfo.CategoryID + "&mid=" + nMemberId);
        assertTrue(sPage.contains(">" + arProduct[0] + "</a>") && sPage.contains(">" + arProduct[1] + "</a>"), sPage);
        sPage = browser.get("/web/ser/index.jsp?action=Show_ProductDetail&productid=" + arProductId[1]);
        // The price of 13.5 shows with two decimals and a dollar sign.
        assertTrue(sPage.contains("<h3>" + arProduct[1] + "</h3>") && sPage.contains("$13.50"), sPage);
        // Searching by the hammer's full name lists the hammer but not the saw.
        sPage = browser.get("/web/ser/index.jsp?action=Search_Product&cid=" + ctInfo.CategoryID + "&mid=" + nMemberId + "&productname=" + arProduct[0]);
        assertTrue(sPage.contains(">" + arProduct[0] + "</a>") && !sPage.contains(">" + arProduct[1] + "</a>"), sPage);
    }

    @Test
    public void w9SessionHandOverAndTransfer() {
        // The newsletter form of a site's page links back with the site's domainname and the sid of its session
        PageClient browser = new PageClient(SITE);
        // \w+ takes the sid up to the closing quote of the href.
        String sSid = group("newsletter\\.jsp\\?domainname=" + Pattern.quote(SITE) + "&sid=(\\w+)\"", browser.get("/web/newsletter.jsp"));
        // Another site's page reached with them works in that session; without the sid it gets a session of its own
        PageClient other = new PageClient("localhost");
        String sPage = other.get("/web/newsletter.jsp?domainname=" + SITE + "&sid=" + sSid);
        // The page reached with the sid links back with that same sid, so it runs in the first
        // browser's session.
        assertEquals(sSid, group("&sid=(\\w+)\"", sPage));
        // A fresh client that sends no sid is given a different one.
        assertNotEquals(sSid, group("&sid=(\\w+)\"", new PageClient("localhost").get("/web/newsletter.jsp?domainname=" + SITE)));
        sPage = other.post("/web/newsletter.jsp?domainname=" + SITE + "&sid=" + sSid, "action", "subscribe", "subscribe", "1",
            "groupid", "0", "yourname", "Gus", "email", "gus" + STAMP + "@w9.example");
        assertTrue(sPage.contains("Thank you: gus" + STAMP + "@w9.example is subscribed to our newsletter."), sPage);
        assertNotNull(row(SITE, "select * from NewsLetter where EMail='gus" + STAMP + "@w9.example'", new NewsletterInfo()));

        // A page of this webapp fetched for the session: a letter's click link, answered as text/url, redirects the browser
        String sUrl = "http://www.example.com/offer?from=" + STAMP;
        // transfer.jsp fetches the page named in _url, and x-forwarded-host makes the request
        // count as one for SITE. sUrl is appended raw; it holds no '&', so the whole address stays
        // in the url parameter.
        HttpResponse<String> resp = browser.send(HttpRequest.newBuilder(URI.create(PageClient.BASE + "/web/transfer.jsp?_url=/web/email-response.jsp"
            + "&domainname=" + SITE + "&action=redirect&statusid=7&url=" + sUrl)).header("x-forwarded-host", SITE));
        // The redirect's Location is the letter's target URL, unchanged.
        assertEquals(302, resp.statusCode(), resp.body());
        assertEquals(sUrl, resp.headers().firstValue("Location").orElse(null));
        // STAMP in the URL makes the click count specific to this run, so it must be exactly 1 for
        // status 7.
        assertEquals(1, new DataCenter().getTotal(SITE, "select count(*) from AutoResponseClick where StatusID=7 and ClickUrl='" + sUrl + "'"));
    }
}
