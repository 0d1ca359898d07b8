/*
 * Tests a site's marketing features as its staff and visitors would, through the admin and public
 * pages over HTTP. Mail results are checked with PageClient.jobFile, using a time taken just
 * before the action. Each test names its records with STAMP, reads the ids it needs back out of
 * list pages with regular expressions through find, and deletes what it made. makeSite has to run
 * first, because it takes the scheduler job out of this JVM so that the campaign test sees only
 * letters that the webapp sends.
 */
package com.telvitra.weboffice.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.controller.Manager;

/** Marketing: mass mail, newsletter, auto-responder, ads, live chat, through the pages as the site's staff and visitors use them. */
public class MarketingIT {
    private static final String SITE = "www.marketingtest.example";
    /**
     * Unlike ExamLabIT, this keeps all the milliseconds, so addresses such as "ann" + STAMP differ
     * on every run.
     */
    private static final String STAMP = String.valueOf(System.currentTimeMillis());

    @BeforeAll
    public static void makeSite() throws Exception {
        PageClient.makeSite(SITE);
        // makeSite runs the program in this JVM too: its auto-responder job is taken off, so that the letters are the webapp's
        Field field = Manager.class.getDeclaredField("m_sAutoResonderJobId");
        // setAccessible lets the reflective read work whatever the field's access. The job id
        // found in the field is then removed from this JVM's scheduler.
        field.setAccessible(true);
        Manager.getInstance().getScheduler().removeJob((String) field.get(Manager.getInstance()));
    }

    private static String find(String sPage, String sRegex) {
        // The arguments are swapped: callers here pass the page first, while PageClient.find takes
        // the pattern first.
        return PageClient.find(sRegex, sPage);
    }

    private static void addSubscriber(PageClient browser, String sEmail, String sName, String sGroupId) {
        // The save message must appear, or the test stops here.
        assertTrue(browser.post("/admin/newsletter/newsletter.jsp", "action", "Add", "email", sEmail, "yourname", sName, "groupid", sGroupId,
            "subscribe", "1", "note", "").contains("The subscriber was saved."));
    }

    private static String addGroup(PageClient browser, String sName) {
        browser.post("/admin/newsletter/newslettergroup.jsp", "action", "Add", "name", sName, "siteurl", "", "description", "");
        // The group's id is the first groupid link that follows the group's name cell in the list.
        return find(browser.get("/admin/newsletter/newslettergrouplist.jsp"), sName + "</td>.*?newsletterlist.jsp\\?groupid=(\\d+)");
    }

    @Test
    public void j19MassMailToSubscribers() {
        PageClient browser = PageClient.signedIn(SITE);
        String[] arEmail = {"ann" + STAMP + "@mail.example", "bob" + STAMP + "@mail.example"};
        addSubscriber(browser, arEmail[0], "Ann", "0");
        addSubscriber(browser, arEmail[1], "Bob", "0");
        long lSince = System.currentTimeMillis();
        // Mail to the "subscribers" group with no single recipient. [$name$] is replaced with each
        // subscriber's name, so Ann gets "Hi Ann, the news.".
        String sPage = browser.post("/admin/email/email.jsp", "action", "Send", "fromemail", "admin@marketingtest.example", "group", "subscribers",
            "toemail", "", "subject", "News " + STAMP, "format", "text", "content", "Hi [$name$], the news.", "msg", "", "incid", "", "cpname", "");
        // The send is only scheduled, so the two letters are checked through the jobs written
        // after lSince.
        assertTrue(sPage.contains("The email was scheduled to send all newsletter subscribers later."), sPage);
        PageClient.jobFile(lSince, "Send to: [" + arEmail[0] + "]", "Subject: News " + STAMP, "Content: Hi Ann, the news.");
        PageClient.jobFile(lSince, "Send to: [" + arEmail[1] + "]", "Subject: News " + STAMP, "Content: Hi Bob, the news.");

        String sList = browser.get("/admin/newsletter/newsletterlist.jsp?groupid=0");
        for (String sEmail : arEmail)
            browser.get("/admin/newsletter/newsletterlist.jsp?action=delete&newslid=" + find(sList, sEmail + "</td>.*?newslid=(\\d+)"));
    }

    @Test
    public void j20SubscribersOfAGroup() {
        PageClient browser = PageClient.signedIn(SITE);
        String sGroupId = addGroup(browser, "Readers " + STAMP);
        String[] arEmail = {"cy" + STAMP + "@mail.example", "di" + STAMP + "@mail.example"};
        addSubscriber(browser, arEmail[0], "Cy", sGroupId);
        addSubscriber(browser, arEmail[1], "Di", sGroupId);
        String sList = browser.get("/admin/newsletter/newsletterlist.jsp?groupid=" + sGroupId);
        // The pattern also requires the name and group cells, so a match shows the subscriber was
        // stored under the new group.
        String sId0 = find(sList, arEmail[0] + "</td><td>Cy</td><td>" + sGroupId + "</td>.*?newslid=(\\d+)");
        String sId1 = find(sList, arEmail[1] + "</td><td>Di</td><td>" + sGroupId + "</td>.*?newslid=(\\d+)");

        // The edit request chooses Cy's record for the update post that follows, which sends no
        // id.
        browser.get("/admin/newsletter/newsletter.jsp?action=Edit&newslid=" + sId0);
        assertTrue(browser.post("/admin/newsletter/newsletter.jsp", "action", "Update", "email", arEmail[0], "yourname", "Cyril",
            "groupid", sGroupId, "subscribe", "1", "note", "").contains("The subscriber was saved."));
        // The page returned by the delete must show the renamed Cyril and no longer list Di.
        sList = browser.get("/admin/newsletter/newsletterlist.jsp?action=delete&newslid=" + sId1);
        assertTrue(sList.contains(arEmail[0] + "</td><td>Cyril</td>"), sList);
        assertFalse(sList.contains(arEmail[1]), sList);

        assertFalse(browser.get("/admin/newsletter/newslettergrouplist.jsp?action=delete&groupid=" + sGroupId).contains("Readers " + STAMP));
        // Once the group is deleted, its list no longer shows Cy.
        assertFalse(browser.get("/admin/newsletter/newsletterlist.jsp?groupid=" + sGroupId).contains(arEmail[0]));
    }

    @Test
    public void j21CampaignLetterSentByTheScheduler() throws Exception {
        PageClient browser = PageClient.signedIn(SITE);
        String sGroupId = addGroup(browser, "Drip " + STAMP);
        String[] arEmail = {"ed" + STAMP + "@mail.example", "flo" + STAMP + "@mail.example"};
        addSubscriber(browser, arEmail[0], "Ed", sGroupId);
        addSubscriber(browser, arEmail[1], "Flo", sGroupId);
        long lSince = System.currentTimeMillis();
        // Starting yesterday at 00:00 with a 24-hour interval makes the campaign due at once.
        browser.post("/admin/autoresponse/autoresponse.jsp", "action", "Add", "name", "Drip " + STAMP, "fromemail", "news@marketingtest.example",
            "toemail", "", "typeflag", "256", "maillistid", sGroupId, "emaillist", "", "startdate", LocalDate.now().minusDays(1).toString(),
            "hour", "0", "minute", "0", "intervalhour", "24", "maxsend", "0", "jobtype", "0", "active", "1");
        String sAutoId = find(browser.get("/admin/autoresponse/autoresponselist.jsp"), "Drip " + STAMP + "</td>.*?autoid=(\\d+)");
        // Opening the letter list for sAutoId first lets the letter posts, which carry no campaign
        // id, attach to it.
        browser.get("/admin/autoresponse/letterlist.jsp?autoid=" + sAutoId);
        browser.post("/admin/autoresponse/letter.jsp", "action", "Add", "name", "Welcome", "day", "0", "subject", "Welcome " + STAMP, "content", "Hello [$name$]");
        browser.post("/admin/autoresponse/letter.jsp", "action", "Add", "name", "Week one", "day", "7", "subject", "Week " + STAMP, "content", "Again [$name$]");
        // A test send with empty name and address must report failure.
        assertTrue(browser.post("/admin/autoresponse/letter.jsp", "action", "Send Test", "yourname", "", "email", "", "subject", "Test",
            "emailcontent", "Test").contains("Send testing mail was failed."));

        // The webapp's AutoResponseTask runs every minute: the letter of day 0 is due, the one of day 7 is not
        String sSent = "0";
        // Polls up to 80 times, two seconds apart, which is about 160 seconds in all, and stops as
        // soon as the report counts two successful sends.
        for (int i = 0; i < 80 && Integer.parseInt(sSent) < 2; i++) {
            Thread.sleep(2000);
            sSent = find(browser.get("/admin/autoresponse/statisticsreport.jsp?autoid=" + sAutoId), "<td class=\"successful\">(\\d+)</td>");
        }
        // Exactly two sends, one day-0 letter for each subscriber, with none of day 7.
        assertEquals("2", sSent);
        PageClient.jobFile(lSince, "Ed <" + arEmail[0] + ">", "Subject: Welcome " + STAMP, "Hello Ed");
        PageClient.jobFile(lSince, "Flo <" + arEmail[1] + ">", "Subject: Welcome " + STAMP, "Hello Flo");

        browser.get("/admin/autoresponse/autoresponse.jsp?action=Edit&autoid=" + sAutoId);
        // Moving the start to tomorrow and setting the campaign inactive keeps it from sending
        // again before it is deleted.
        assertTrue(browser.post("/admin/autoresponse/autoresponse.jsp", "action", "Update", "name", "Drip " + STAMP, "startdate",
            LocalDate.now().plusDays(1).toString(), "hour", "0", "minute", "0", "active", "0").contains("The campaign was saved."));
        // The list row must show the type, tomorrow at midnight, and then the counts 0 and 2.
        assertTrue(browser.get("/admin/autoresponse/autoresponselist.jsp").contains("Drip " + STAMP + "</td><td>Subscribers</td><td>"
            + LocalDate.now().plusDays(1) + " 00:00:00</td><td>0</td><td>2</td>"));
        assertFalse(browser.get("/admin/autoresponse/autoresponselist.jsp?action=delete&autoid=" + sAutoId).contains("Drip " + STAMP));
        // The group is removed after the campaign that uses it.
        browser.get("/admin/newsletter/newslettergrouplist.jsp?action=delete&groupid=" + sGroupId);
    }

    @Test
    public void j22AdMadeThroughThePagesIsServed() throws Exception {
        PageClient browser = PageClient.signedIn(SITE);
        // The config form carries its own id, which the update must send back.
        String sConfigId = find(browser.get("/admin/ads/adsconfig.jsp"), "name=\"configid\" value=\"(\\d+)\"");
        browser.post("/admin/ads/adsconfig.jsp", "action", "Update", "configid", sConfigId, "enable", "1", "startdate", "", "enddate", "",
            "rotate", "0", "budgettype", "0", "budgetmax", "0", "imagerooturl", "");
        // The Add form holds the advertiser's user id for the new ad.
        String sUserId = find(browser.get("/admin/ads/Ads.jsp?action=Add%20Ads"), "name=\"userid\" value=\"(\\d+)\"");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4-by-3 PNG; the served file name must end in "-4x3.png".
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // Alternating names and values. Index 1 is the adsid value, index 5 the title and the last
        // one the action2 value, which is what the edit step below overwrites.
        String[] arFields = {"adsid", "-1", "userid", sUserId, "title", "Spring sale " + STAMP, "description", "", "category", "", "contenttype", "2",
            "code", "", "contenturl", "", "linkurl", "http://www.example.com/sale?" + STAMP, "showway", "0", "ondevice", "0", "available", "0",
            "starttime", "", "endtime", "", "orientation", "0", "width", "", "height", "", "border", "0", "bordercolor", "", "backcolor", "",
            "active", "1", "action2", "Add"};
        assertTrue(browser.postFile("/admin/ads/Ads.jsp", "large", "banner.png", png.toByteArray(), arFields).contains("The ad was saved."));
        String sAdsId = find(browser.get("/admin/ads/addlist.jsp"), "Spring sale " + STAMP + "</td>.*?/service/ads/(\\d+)");

        String sJson = browser.get("/service/ads/" + sAdsId);
        assertTrue(sJson.contains("\"AdsID\":\"" + sAdsId + "\"") && sJson.contains("\"Title\":\"Spring sale " + STAMP + "\""), sJson);
        // The file link must be absolute, on the site at port 8080 under /ctr, and end with the
        // image's size.
        assertTrue(sJson.matches("(?s).*\"Filename\":\"http://" + SITE + ":8080/ctr/service/ads/file/\\w+-4x3\\.png\".*"), sJson);

        browser.get("/admin/ads/Ads.jsp?action=Edit&adsid=" + sAdsId);
        arFields[1] = sAdsId;
        arFields[5] = "Summer sale " + STAMP;
        // The same fields are reused for the update, now with the real id and a new title.
        arFields[arFields.length - 1] = "Update";
        // An empty file part keeps the update from sending a new image, and the title change must
        // still be served.
        assertTrue(browser.postFile("/admin/ads/Ads.jsp", "large", "", new byte[0], arFields).contains("The ad was saved."));
        assertTrue(browser.get("/service/ads/" + sAdsId).contains("\"Title\":\"Summer sale " + STAMP + "\""));

        browser.get("/admin/ads/addlist.jsp");
        assertFalse(browser.get("/admin/ads/addlist.jsp?action=delete&adsid=" + sAdsId).contains("Summer sale " + STAMP));
        // After the delete, the service answers for the id with status 5 instead of the ad.
        assertTrue(browser.get("/service/ads/" + sAdsId).contains("\"status\":5"));
    }

    @Test
    public void j22AdsScriptOfTheAdvertiser() {
        PageClient browser = PageClient.signedIn(SITE);
        String sPage = browser.get("/admin/ads/adsconfig.jsp");
        // Only the path from /staticfile on is kept, so it can be requested on the same site.
        String sScript = find(sPage, "script src=\"http://" + SITE + ":8080/ctr(/staticfile/pagead/show_ads\\.js\\?userid=\\d+)\"");
        // The userid in the script link must match the id in the advertiser's ad-server address
        // shown on the same page.
        assertTrue(sScript.endsWith("userid=" + find(sPage, "ad server: http://" + SITE + ":8080/ctr/service/ads/@(\\d+)")), sPage);
        String sJs = browser.get(sScript);
        assertTrue(sJs.contains("/service/ads/@") && sJs.contains("?output=js"), sJs);
    }

    @Test
    public void j23VisitorChatSeenByTheOperatorAndKept() {
        PageClient visitor = new PageClient(SITE);
        String sPage = visitor.post("/admin/livechat/livechat.jsp", "action", "Submit", "domainname", SITE, "firstname", "Gus", "lastname", "Hale",
            "email", "gus" + STAMP + "@mail.example", "account", "", "type", "Sales", "question", "Shipping");
        // The case number from the returned form ties every later visitor and operator request to
        // this chat.
        String sCaseNo = find(sPage, "name=\"caseno\" value=\"(\\w+)\"");
        // These fields go with every visitor request; concat appends the action and any extra
        // fields.
        String[] arVisitor = {"domainname", SITE, "caseno", sCaseNo, "firstname", "Gus", "type", "Click Button"};
        visitor.post("/admin/livechat/livechat.jsp", concat(arVisitor, "action", "Send", "question", "Do you ship to Mars " + STAMP + "?"));

        PageClient operator = PageClient.signedIn(SITE);
        // Finds the operator's "Chat Now" link for this case inside single quotes; the link holds
        // a literal space, which is encoded as %20 before the request.
        String sLink = find(operator.get("/admin/livechat/tablelist.jsp"), "'(livechat.jsp\\?action=Chat Now&[^']*caseno=" + sCaseNo + ")'");
        assertTrue(operator.get("/admin/livechat/" + sLink.replace(" ", "%20")).contains("Do you ship to Mars " + STAMP + "?"));
        operator.post("/admin/livechat/livechat.jsp", "action", "Answer", "domainname", SITE, "caseno", sCaseNo, "answer", "Yes, by rocket " + STAMP);
        visitor.post("/admin/livechat/livechat.jsp", concat(arVisitor, "action", "Refresh"));
        // Two refreshes are posted, and only the second must show the operator's answer.
        assertTrue(visitor.post("/admin/livechat/livechat.jsp", concat(arVisitor, "action", "Refresh")).contains("Yes, by rocket " + STAMP));
        visitor.post("/admin/livechat/livechat.jsp", concat(arVisitor, "action", "End Chat"));
        // After the visitor ends the chat, the operator's Check closes the case, and the chat must
        // then appear in the history list.
        operator.post("/admin/livechat/livechat.jsp", "action", "Check", "domainname", SITE, "caseno", sCaseNo);

        String sLiveId = find(operator.get("/admin/livechat/livechathistorylist.jsp"), sCaseNo + "</td>.*?liveid=(\\d+)");
        String sChat = operator.get("/admin/livechat/livechathistory.jsp?action=View&liveid=" + sLiveId);
        assertTrue(sChat.contains("Do you ship to Mars " + STAMP + "?") && sChat.contains("Yes, by rocket " + STAMP), sChat);
        // Deleting the history entry removes the case from the list.
        assertFalse(operator.get("/admin/livechat/livechathistorylist.jsp?action=Delete&liveid=" + sLiveId).contains(sCaseNo));
    }

    @Test
    public void j23OperatorStopsAChatTheVisitorEnded() {
        PageClient visitor = new PageClient(SITE);
        String sCaseNo = find(visitor.post("/admin/livechat/livechat.jsp", "action", "Submit", "domainname", SITE, "firstname", "Kim", "lastname", "Ray",
            "email", "kim" + STAMP + "@mail.example", "account", "", "type", "Sales", "question", "Returns"), "name=\"caseno\" value=\"(\\w+)\"");
        PageClient operator = PageClient.signedIn(SITE);
        String sLink = find(operator.get("/admin/livechat/tablelist.jsp"), "'(livechat.jsp\\?action=Chat Now&[^']*caseno=" + sCaseNo + ")'");
        operator.get("/admin/livechat/" + sLink.replace(" ", "%20"));
        visitor.post("/admin/livechat/livechat.jsp", "action", "End Chat", "domainname", SITE, "caseno", sCaseNo, "firstname", "Kim", "type", "Click Button");
        // The operator stops the chat after the visitor has ended it, which must remove the case
        // from the table while keeping it in the history.
        operator.post("/admin/livechat/livechat.jsp", "action", "Stop", "domainname", SITE, "caseno", sCaseNo);

        assertFalse(operator.get("/admin/livechat/tablelist.jsp").contains(sCaseNo));
        String sLiveId = find(operator.get("/admin/livechat/livechathistorylist.jsp"), sCaseNo + "</td>.*?liveid=(\\d+)");
        assertFalse(operator.get("/admin/livechat/livechathistorylist.jsp?action=Delete&liveid=" + sLiveId).contains(sCaseNo));
    }

    @Test
    public void j23VisitorRefusedWhenAllSessionsAreTaken() {
        PageClient operator = PageClient.signedIn(SITE);
        operator.get("/admin/livechat/livechatsetting.jsp");
        // The settings page is opened first, and the update then allows no sessions at all, so any
        // new visitor is refused.
        operator.postFile("/admin/livechat/livechatsetting.jsp", "logo", "", new byte[0], "action", "Update", "active", "1", "maxsession", "0");
        try {
            String sPage = new PageClient(SITE).post("/admin/livechat/livechat.jsp", "action", "Submit", "domainname", SITE, "firstname", "Ivy",
                "lastname", "Lo", "email", "ivy" + STAMP + "@mail.example", "account", "", "type", "Sales", "question", "Hours");
            assertTrue(sPage.contains("All the live chat sessions are taken."), sPage);
        } finally {
            operator.postFile("/admin/livechat/livechatsetting.jsp", "logo", "", new byte[0], "action", "Update", "active", "1", "maxsession", "10");
        }
    }

    private static String[] concat(String[] arFirst, String... arMore) {
        // Same joining as in ExamLabIT: the first array, then the extra values, in order.
        String[] arAll = java.util.Arrays.copyOf(arFirst, arFirst.length + arMore.length);
        System.arraycopy(arMore, 0, arAll, arFirst.length, arMore.length);
        return arAll;
    }
}
