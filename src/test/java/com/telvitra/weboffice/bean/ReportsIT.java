/*
 * Drives the report, bookkeeping, feedback, forum-registration and keyword pages of one test site,
 * and checks the HTML, GIF, spreadsheet and mail-job output they give back. Test data goes in
 * either straight through the database classes (Order, Feedback, ForumRegister) or through the
 * pages' own add forms. STAMP is built into every name, e-mail and order number so that rows left
 * by earlier runs on the same site do not match the page searches. Ids are pulled from the links
 * in the rows of just-added names and fed into the next request. Several posts leave the id out
 * and rely on the page fetched just before them, and most tests end by deleting what they made.
 */
package com.telvitra.weboffice.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.Feedback;
import com.telvitra.weboffice.database.ForumRegister;
import com.telvitra.weboffice.database.Order;
import com.telvitra.weboffice.model.FeedbackInfo;
import com.telvitra.weboffice.model.OrderInfo;
import com.telvitra.weboffice.model.RegisterInfo;

/** Reports, bookkeeping, feedback, forum registrations and keyword pages, through the back-office pages. */
public class ReportsIT {
    /**
     * Host name of the site that makeSite creates, used by every request and database call in the
     * class.
     */
    private static final String SITE = "www.reportstest.example";
    /**
     * Millisecond clock at class load as decimal text; j14 also parses it back to choose its day.
     */
    private static final String STAMP = String.valueOf(System.currentTimeMillis());

    /**
     * Runs once, before any test, so the site exists for all of them.
     */
    @BeforeAll
    public static void makeSite() {
        PageClient.makeSite(SITE);
    }

    // The number that the pattern's group finds in the page
    private static String find(String sPage, String sRegex) {
        // (?s) turns on DOTALL, so the .*? in the callers' patterns can run across the line breaks
        // between table cells.
        return PageClient.find("(?s)" + sRegex, sPage);
    }

    // The period form of the report pages: the one day, all together, and more fields
    private static String[] showForm(String sAction, LocalDate day, String... arMore) {
        // Month and day are zero-padded to two digits, so month 9 gives "09"; the same values fill
        // both the from and the to fields, so the period starts and ends on that one day.
        String sMonth = String.format("%02d", day.getMonthValue()), sDay = String.format("%02d", day.getDayOfMonth());
        // Alternating name and value pairs, with arMore appended after the fixed ones, in the form
        // browser.post takes.
        return Stream.concat(Stream.of("action", sAction, "perunit", "all", "graphchart", "Bar", "year_from", "" + day.getYear(), "month_from", sMonth,
            "day_from", sDay, "year_to", "" + day.getYear(), "month_to", sMonth, "day_to", sDay), Stream.of(arMore)).toArray(String[]::new);
    }

    @Test
    public void j14SaleReportAndStatistics() throws Exception {
        // two orders on a day of their own give the totals of that day
        LocalDate day = LocalDate.of(2001, 1, 1).plusDays(Long.parseLong(STAMP) / 1000 % 7000);
        Order or = new Order();
        int[] arOrderId = new int[2];
        // SubTotal is 20 and then 30.5, each order adds tax 2 and shipping 5, so GrandTotal is 27
        // and then 37.5; the ids are kept for removal at the end.
        for (int i = 0; i < 2; i++) {
            OrderInfo info = OrderInfo.getInstance(true);
            info.OrderNo = "R" + STAMP + i;
            info.SubTotal = 20 + i * 10.5f;
            info.Discount = 0;
            info.Tax = 2;
            info.ShipFee = 5;
            info.GrandTotal = info.SubTotal + 7;
            // Both orders fall on the chosen day at a fixed time, inside the one-day period posted
            // below.
            info.CreateDate = day + " 10:00:00";
            arOrderId[i] = or.setItem(SITE, info, true).OrderID;
        }
        PageClient browser = PageClient.signedIn(SITE);
        // showtype is sent empty; the row expected next works out as 2 orders, 20 + 30.5 = $50.50,
        // $0.00 discount, 2 + 2 = $4.00, 5 + 5 = $10.00 and 27 + 37.5 = $64.50.
        String sPage = browser.post("/admin/report/salereportlist.jsp", showForm("Show Report", day, "showtype", ""));
        assertTrue(sPage.contains("<td>" + day + "</td><td>" + day + "</td><td>2</td><td>$50.50</td><td>$0.00</td><td>$4.00</td><td>$10.00</td><td>$64.50</td>"), sPage);
        // The chart request carries no period and comes after the report post; ImageIO.read
        // returns null for bytes it cannot decode, so the body must be a readable image.
        HttpResponse<byte[]> chart = browser.getBytes("/admin/report/salereportlist.jsp?action=chart");
        assertEquals("image/gif", chart.headers().firstValue("Content-Type").orElse(""));
        assertNotNull(ImageIO.read(new ByteArrayInputStream(chart.body())));

        // Reuses the one-day form with no extra fields; the expected row starts with the day as
        // both ends of the period.
        sPage = browser.post("/admin/report/websitelist.jsp", showForm("Show Statistics", day));
        assertTrue(sPage.contains("<td>" + day + "</td><td>" + day + "</td><td>0</td><td>0</td><td>0</td><td>2</td>"), sPage);
        // Posted for the same day; nothing on the returned page is asserted.
        browser.post("/admin/report/statisticslist.jsp", showForm("Show Statistics", day));

        // the staff user online, in the table that getSessionTable reads back with the session's sid
        sPage = browser.get("/admin/statistics/onlinelist.jsp?action=refresh");
        // Both markers must appear on the refreshed list, the second being the name cell of the
        // signed-in staff user.
        assertTrue(sPage.contains("<!!>") && sPage.contains("<td>admin</td>"), sPage);
        // The orders were written through the database class, so they are removed there with the
        // ids setItem returned.
        for (int i = 0; i < 2; i++)
            or.deleteItem(SITE, arOrderId[i]);
    }

    @Test
    public void j15Bookkeeping() throws Exception {
        PageClient browser = PageClient.signedIn(SITE);
        String sBook = "Home " + STAMP;
        // The new book's id is the first bookid= link after its name cell.
        String sPage = browser.post("/admin/book/booklist.jsp", "action", "add", "name", sBook, "description", "household");
        String sBookId = find(sPage, sBook + "</td>.*?bookid=(\\d+)");
        sPage = browser.get("/admin/book/bookcategorylist.jsp?bookid=" + sBookId);
        // This post names no book, so the category goes into the book opened by the get just
        // before it.
        sPage = browser.post("/admin/book/bookcategorylist.jsp", "action", "add", "name", "Food", "forecolor", "#000000", "type", "0");
        String sCateId = find(sPage, "Food</td>.*?cateid=(\\d+)");

        // two items of the category, one changed: their balance, and their export
        String sToday = LocalDate.now().toString();
        // Opens the book's item list; the add posts that follow carry no bookid and rely on it.
        browser.get("/admin/book/bookitemlist.jsp?action=Book%20Item&bookid=" + sBookId);
        // Salary goes in with type 1 and 100, and Groceries next with type 2 and 30, which is
        // later changed to 40.
        browser.post("/admin/book/bookitemlist.jsp", "action", "add", "when", sToday, "name", "Salary", "cateid", sCateId, "type", "1", "amount", "100");
        sPage = browser.post("/admin/book/bookitemlist.jsp", "action", "add", "when", sToday, "name", "Groceries", "cateid", sCateId, "type", "2", "amount", "30");
        String sItemId = find(sPage, "Groceries</td>.*?itemid=(\\d+)");
        // The edit get selects the item, so the update post names no itemid; only the date and the
        // amount are sent, and the amount shows as $40.00.
        browser.get("/admin/book/bookitemlist.jsp?action=edit&itemid=" + sItemId);
        sPage = browser.post("/admin/book/bookitemlist.jsp", "action", "update", "when", sToday, "amount", "40");
        assertTrue(sPage.contains("<td>$40.00</td>"), sPage);
        // The export link is used as the page gives it; raw spaces are replaced because a URI may
        // not contain them.
        String sExport = find(sPage, "href='(itemexport\\.jsp[^']*)'");
        HttpResponse<byte[]> xls = browser.getBytes("/admin/book/" + sExport.replace(" ", "%20"));
        assertEquals("application/vnd.ms-excel", xls.headers().firstValue("Content-Type").orElse(""));
        // jxl's findCell returns null when no cell holds the text, so this passes only if the item
        // is in the first sheet.
        assertNotNull(jxl.Workbook.getWorkbook(new ByteArrayInputStream(xls.body())).getSheet(0).findCell("Groceries"));

        // Today's summary for each category, limited to Food: 2 items, 100 and 40 on the two sides
        // and 100 − 40 = 60 left, shown in a coloured font.
        sPage = browser.post("/admin/book/booksummarylist.jsp?bookid=" + sBookId, showForm("Show Summary", LocalDate.now(), "showtype", "each", "cateid", sCateId));
        assertTrue(sPage.contains("<td>Food</td>") && sPage.contains("<td>2</td><td>$100.00</td><td>$40.00</td><td><font color='#439E7F'>$60.00</font></td>"), sPage);

        // The item is deleted first and then the book; each delete returns the list, which must no
        // longer hold the name.
        sPage = browser.get("/admin/book/bookitemlist.jsp?action=delete&itemid=" + sItemId);
        assertFalse(sPage.contains("Groceries"), sPage);
        sPage = browser.get("/admin/book/booklist.jsp?action=delete&bookid=" + sBookId);
        assertFalse(sPage.contains(sBook), sPage);
    }

    @Test
    public void j16FeedbackReply() {
        // Feedback is built with null and written directly; a null result fails the test with
        // getLastError as the message.
        Feedback fb = new Feedback(null);
        for (int i = 1; i <= 2; i++) {
            FeedbackInfo info = FeedbackInfo.getInstance(true);
            info.Yourname = "Visitor " + i;
            info.EMail = "fb" + i + "-" + STAMP + "@visitor.example";
            info.Content = "Question " + i + " of " + STAMP;
            assertNotNull(fb.setItem(SITE, info, true), fb.getLastError());
        }
        PageClient browser = PageClient.signedIn(SITE);
        String sPage = browser.get("/admin/feedback/feedbacklist.jsp");
        assertTrue(sPage.contains("fb2-" + STAMP), sPage);
        // The first feedid= link after fb1's e-mail is its row id; the view get also selects the
        // feedback that the reply post answers, since that post names no feedid.
        String sFeedId = find(sPage, "fb1-" + STAMP + ".*?feedid=(\\d+)");
        assertTrue(browser.get("/admin/feedback/feedback.jsp?feedid=" + sFeedId).contains("Question 1 of " + STAMP));

        // lSince is read just before the reply and passed to jobFile with the recipient and the
        // answer text expected from it.
        long lSince = System.currentTimeMillis();
        sPage = browser.post("/admin/feedback/feedback.jsp", "action", "reply", "response", "Answer " + STAMP);
        assertTrue(sPage.contains("The response has been sent to [fb1-" + STAMP), sPage);
        PageClient.jobFile(lSince, "fb1-" + STAMP, "Answer " + STAMP);
        // Sending the same answer again is expected to report that nothing changed.
        sPage = browser.post("/admin/feedback/feedback.jsp", "action", "reply", "response", "Answer " + STAMP);
        assertTrue(sPage.contains("Nothing was changed."), sPage);

        sPage = browser.get("/admin/feedback/feedbacklist.jsp?action=delete&feedid=" + sFeedId);
        assertFalse(sPage.contains("fb1-" + STAMP), sPage);
        // The second row's id is found in the page that the first delete returns.
        browser.get("/admin/feedback/feedbacklist.jsp?action=delete&feedid=" + find(sPage, "fb2-" + STAMP + ".*?feedid=(\\d+)"));
    }

    @Test
    public void j17ForumRegistrations() {
        // ForumRegister is used through its DataCenter type; setItem takes the table name and
        // reports success as a boolean.
        DataCenter dc = new ForumRegister(null);
        for (int i = 1; i <= 2; i++) {
            RegisterInfo info = RegisterInfo.getInstance(true);
            info.username = "forum" + i + "-" + STAMP;
            info.user_email = info.username + "@forum.example";
            assertTrue(dc.setItem(SITE, info, ForumRegister.TABLE_NAME, null, true), dc.getLastError());
        }
        PageClient browser = PageClient.signedIn(SITE);
        String sPage = browser.get("/admin/forum/registerlist.jsp");
        assertTrue(sPage.contains("forum2-" + STAMP), sPage);
        // The < after the name pins the match to the cell with the bare user name rather than the
        // e-mail, which goes on with @; user_id comes from the first link after that cell.
        sPage = browser.get("/admin/forum/registerlist.jsp?action=delete&user_id=" + find(sPage, "forum1-" + STAMP + "<.*?user_id=(\\d+)"));
        assertFalse(sPage.contains("forum1-" + STAMP), sPage);
        sPage = browser.get("/admin/forum/registerlist.jsp?action=delete&user_id=" + find(sPage, "forum2-" + STAMP + "<.*?user_id=(\\d+)"));
        assertFalse(sPage.contains("forum2-" + STAMP), sPage);
    }

    @Test
    public void j18KeywordPages() {
        PageClient browser = PageClient.signedIn(SITE);
        // Two keyword pages are added; neither post's page is checked.
        for (int i = 1; i <= 2; i++)
            browser.post("/admin/seo/searchpage.jsp", "action", "add", "keyword", "kw" + i + " " + STAMP, "title", "Title " + i, "description", "About " + i);
        String sPage = browser.get("/admin/seo/searchpagelist.jsp");
        assertTrue(sPage.contains("kw2 " + STAMP), sPage);
        // The < after the keyword stops a longer keyword that starts with the same text from
        // matching.
        String sPageId = find(sPage, "kw1 " + STAMP + "<.*?pageid=(\\d+)");
        // The get selects the page, so the update post names no pageid and changes only the title.
        browser.get("/admin/seo/searchpage.jsp?pageid=" + sPageId);
        browser.post("/admin/seo/searchpage.jsp", "action", "update", "title", "Better title 1");

        // the landing page of the keyword, as a visitor of the site reads it
        String sLanding = "/search/kw1+" + STAMP;
        // A new client with no sign-in reads the page as a visitor.
        sPage = new PageClient(SITE).get(sLanding);
        assertTrue(sPage.contains("<title>Better title 1</title>") && sPage.contains("About 1"), sPage);
        sPage = browser.get("/admin/seo/searchpagelist.jsp?action=delete&pageid=" + sPageId);
        assertFalse(sPage.contains("kw1 " + STAMP), sPage);
        // Once the keyword page is deleted, the same path is expected to show the no-result text.
        assertTrue(new PageClient(SITE).get(sLanding).contains("No Result was available"));
        browser.get("/admin/seo/searchpagelist.jsp?action=delete&pageid=" + find(sPage, "kw2 " + STAMP + "<.*?pageid=(\\d+)"));
    }
}
