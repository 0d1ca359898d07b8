/*
 * Drives the site's admin pages as staff use them: sign-in, staff users, mailboxes, company and
 * look settings, link pages, panels, contact services and the contact-us page. Results are checked
 * on the admin pages, on a separate shopper client that sees the storefront, and through
 * PageClient.jobFile for the shell lines that mailbox changes produce. Names carry RUN, and ids
 * are read from list pages with id before edits and deletes. Edit pages are opened before each
 * Update post that names no record id.
 */
package com.telvitra.weboffice.bean;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.PageClient;

/** The site's back office: sign-in, staff, mailboxes, site setup, through the pages as its staff use them. */
public class SiteAdminIT {
    /**
     * Host name of the site; MAIL is the mail domain that staff and mailbox addresses are formed
     * with.
     */
    private static final String SITE = "www.siteadmin.example";
    private static final String MAIL = "siteadmin.example";
    // names of this run, as the site stays from run to run
    private static final String RUN = Long.toString(System.currentTimeMillis() % 100000000L, 36);

    @BeforeAll
    public static void makeSite() {
        PageClient.makeSite(SITE);
    }

    /** The id that the link named sKey carries in the row of sName. */
    private static String id(String sPage, String sName, String sKey) {
        // Takes the first sKey= number after the first occurrence of sName, across line breaks;
        // callers end sName with </td>, < or @ so the name must stop there. A miss fails with the
        // whole page in the message.
        Matcher m = Pattern.compile(Pattern.quote(sName) + ".*?" + sKey + "=(\\d+)", Pattern.DOTALL).matcher(sPage);
        assertTrue(m.find(), sName + " not listed:\n" + sPage);
        return m.group(1);
    }

    @Test
    public void j4SignIn() {
        // A fresh client has no sign-in, so the admin index shows the login form.
        PageClient browser = new PageClient(SITE);
        assertTrue(browser.get("/admin/index.jsp").contains("<form method=\"post\" action=\"login.jsp\">"));
        assertTrue(browser.signIn("admin", "wrong").contains("Incorrect email/password combination."));
        String sPage = browser.signIn();
        assertTrue(sPage.contains("<a href=\"user/userlist.jsp\">Staff users</a>"), sPage);

        // The time before the Add goes to PageClient.jobFile with the expected shell line, where
        // the password is quoted so its & stays inside one argument.
        long lSince = System.currentTimeMillis();
        String sUser1 = "clerk" + RUN + "a", sUser2 = "clerk" + RUN + "b";
        sPage = browser.post("/admin/user/user.jsp", "action", "Add", "username", sUser1, "password", "p&w1", "realname", "Clerk A",
            "cb_product", "1", "emailbox", "1");
        // emailbox 1 asks for a mailbox with the user; the saved form shows the product right
        // ticked.
        assertTrue(sPage.contains("name=\"cb_product\" value=\"1\" CHECKED"), sPage);
        PageClient.jobFile(lSince, "addmailbox.sh '" + sUser1 + "' 'p&w1' " + MAIL + " normal");
        // the clerk's webmail link carries the mailbox password as one value
        sPage = new PageClient(SITE).signIn(sUser1, "p&w1");
        // The @ and & come URL-encoded as %40 and %26, so loginname and password stay two
        // parameters.
        assertTrue(sPage.contains("?loginname=" + sUser1 + "%40" + MAIL + "&password=p%26w1\">Webmail</a>"), sPage);
        // Clerk B gets no emailbox, so only clerk A's mailbox removal is expected at the end.
        browser.post("/admin/user/user.jsp", "action", "Add", "username", sUser2, "password", "pw2", "realname", "Clerk B");
        assertTrue(browser.post("/admin/user/user.jsp", "action", "Add", "username", sUser2, "password", "pw2").contains("The user already exists."));

        String sList = browser.get("/admin/user/userlist.jsp");
        String sId1 = id(sList, sUser1 + "</td>", "userid"), sId2 = id(sList, sUser2 + "</td>", "userid");
        assertTrue(sList.contains(sUser1 + "@" + MAIL));
        // The Update names no userid and so changes the user opened here.
        browser.get("/admin/user/user.jsp?action=edit&userid=" + sId1);
        browser.post("/admin/user/user.jsp", "action", "Update", "realname", "Clerk Uno", "cb_product", "1");
        assertTrue(browser.get("/admin/user/userlist.jsp").contains("<td>Clerk Uno</td>"));

        // Sharing with clerk B ticks its check_ box on the returned page.
        sPage = browser.post("/admin/user/myinfo.jsp", "action", "Share", "check_" + sId2, "1");
        assertTrue(sPage.contains("name=\"check_" + sId2 + "\" value=\"1\" CHECKED"), sPage);

        lSince = System.currentTimeMillis();
        browser.get("/admin/user/userlist.jsp?action=delete&userid=" + sId1);
        sList = browser.get("/admin/user/userlist.jsp?action=delete&userid=" + sId2);
        assertFalse(sList.contains(sUser1) || sList.contains(sUser2), sList);
        PageClient.jobFile(lSince, "rmmail.sh '" + sUser1 + "' " + MAIL + " delmaildata");
    }

    @Test
    public void j5Mailboxes() {
        // Adds a normal box with a password, a forward-only box to admin, and a box whose password
        // holds &, checking the shell lines each one produces.
        PageClient browser = new PageClient(SITE);
        browser.signIn();
        long lSince = System.currentTimeMillis();
        String sBox = "sales" + RUN, sForward = "info" + RUN;
        browser.post("/admin/mailbox/emailbox.jsp", "action", "Add", "name", sBox, "password", "s1", "userid", "0", "forward", "",
            "type", "1", "active", "1");
        browser.post("/admin/mailbox/emailbox.jsp", "action", "Add", "name", sForward, "password", "", "userid", "0", "forward", "admin",
            "type", "0", "active", "1");
        PageClient.jobFile(lSince, "addmailbox.sh '" + sBox + "' 's1' " + MAIL + " normal");
        // The forward-only box expects two lines: the box itself and its forward to admin marked
        // local.
        PageClient.jobFile(lSince, "addmailbox.sh '" + sForward + "' 123456 " + MAIL + " forwardonly", "addmailforward.sh '" + sForward + "' 'admin' " + MAIL + " local");
        assertTrue(browser.post("/admin/mailbox/emailbox.jsp", "action", "Add", "name", sBox, "password", "s1", "type", "1", "active", "1")
            .contains("The E-Mail Box already exists."));
        // a password with an ampersand stays one argument of the shell line
        String sTeam = "team" + RUN;
        browser.post("/admin/mailbox/emailbox.jsp", "action", "Add", "name", sTeam, "password", "s&1", "userid", "0", "forward", "",
            "type", "1", "active", "1");
        PageClient.jobFile(lSince, "addmailbox.sh '" + sTeam + "' 's&1' " + MAIL + " normal");

        String sList = browser.get("/admin/mailbox/emailboxlist.jsp");
        // Ids are read before team is deleted; box names are matched up to @ since the list shows
        // full addresses.
        String sId1 = id(sList, sBox + "@", "emailid"), sId2 = id(sList, sForward + "@", "emailid");
        browser.get("/admin/mailbox/emailboxlist.jsp?action=delete&emailid=" + id(sList, sTeam + "@", "emailid"));
        lSince = System.currentTimeMillis();
        // The Update names no emailid; a new password and an outside forward give a password
        // change and a remote forward.
        browser.get("/admin/mailbox/emailbox.jsp?action=edit&emailid=" + sId1);
        browser.post("/admin/mailbox/emailbox.jsp", "action", "Update", "password", "s2", "forward", "boss@other.example");
        PageClient.jobFile(lSince, "chgpdmail.sh '" + sBox + "' 's2' " + MAIL, "addmailforward.sh '" + sBox + "' 'boss@other.example' " + MAIL + " remote");
        assertTrue(browser.get("/admin/mailbox/emailboxlist.jsp").contains("<td>boss@other.example</td>"));

        lSince = System.currentTimeMillis();
        browser.get("/admin/mailbox/emailboxlist.jsp?action=delete&emailid=" + sId2);
        sList = browser.get("/admin/mailbox/emailboxlist.jsp?action=delete&emailid=" + sId1);
        assertFalse(sList.contains(sBox + "@") || sList.contains(sForward + "@"), sList);
        // Only the forward box's removal line is checked, against the time taken before both
        // deletes.
        PageClient.jobFile(lSince, "rmmail.sh '" + sForward + "' " + MAIL + " delmaildata");
    }

    @Test
    public void j6CompanyLookHomePage() {
        PageClient browser = new PageClient(SITE);
        browser.signIn();
        String sCompany = "Acme " + RUN;
        // The form is loaded before the Update; a second Update with the same name must report no
        // change.
        browser.get("/admin/config/company.jsp");
        browser.post("/admin/config/company.jsp", "action", "Update", "companyname", sCompany, "phone", "555-0100");
        assertTrue(browser.get("/admin/config/company.jsp").contains("value=\"" + sCompany + "\""));
        assertTrue(browser.post("/admin/config/company.jsp", "action", "Update", "companyname", sCompany).contains("Nothing was changed."));

        PageClient shopper = new PageClient(SITE);
        shopper.get("/web/index.jsp");	// the landing page, kept from then on
        assertTrue(browser.get("/admin/config/config.jsp").contains("<option value=\"en_US\""));
        // The config form is multipart, so it goes through postFile with an empty backtile file.
        browser.postFile("/admin/config/config.jsp", "backtile", "", new byte[0], "action", "Update", "language", "en_US", "title", "Shop " + RUN,
            "homecategoryid", "0");
        String sPage = browser.get("/admin/config/config.jsp");
        assertTrue(sPage.contains("value=\"Shop " + RUN + "\"") && sPage.contains("<option value=\"en_US\" selected>"), sPage);

        // the site's own home page content, that the store look shows as "My Content"
        String sText = "Welcome to " + sCompany;
        // The editor link comes from the config page; the contentid it shows is posted back with
        // the name HomePageID.
        String sEditor = "/admin/config/" + PageClient.find("href=\"(content.jsp[^\"]*)\">Home page content", sPage);
        sPage = browser.get(sEditor);
        browser.post("/admin/config/content.jsp", "action", "Save", "contentid", PageClient.find("name=\"contentid\" value=\"(\\d+)\"", sPage),
            "memberid", "0", "name", "HomePageID", "title", "Home Page", "text", sText);
        assertTrue(browser.get(sEditor).contains(">" + sText + "</textarea>"));
        // The shopper's storefront must show both the new title and the saved text.
        sPage = shopper.get("/web/index.jsp");
        assertTrue(sPage.contains("Shop " + RUN) && sPage.contains(sText), sPage);
    }

    /** Two items added on the edit page, listed, the first changed and both removed through the links the bean's getActions builds. */
    private static void addChangeRemove(PageClient browser, String sArea, String sKey, String sField, String sStorePage, String... arFields) {
        // Each Add post is the caller's fields with action, Add, name and the name appended: for
        // verticalpanel six fields become ten, ending in name verticalpanel7clzia when RUN is
        // 7clzi.
        String sName1 = sArea + RUN + "a", sName2 = sArea + RUN + "b";
        for (String sName : new String[] {sName1, sName2}) {
            String[] arPost = Arrays.copyOf(arFields, arFields.length + 4);
            System.arraycopy(new String[] {"action", "Add", "name", sName}, 0, arPost, arFields.length, 4);
            browser.post("/admin/site/" + sArea + ".jsp", arPost);
        }
        String sList = browser.get("/admin/site/" + sArea + "list.jsp");
        // The < after each name makes it end its cell.
        String sId1 = id(sList, sName1 + "<", sKey), sId2 = id(sList, sName2 + "<", sKey);
        // The Update names only sField and relies on the item opened here.
        browser.get("/admin/site/" + sArea + ".jsp?action=Edit&" + sKey + "=" + sId1);
        browser.post("/admin/site/" + sArea + ".jsp", "action", "Update", sField, "changed " + RUN);
        assertTrue(browser.get("/admin/site/" + sArea + "list.jsp").contains("<td>changed " + RUN + "</td>"));
        if (sStorePage != null)	// the storefront shows it while it is listed
            assertTrue(new PageClient(SITE).get(sStorePage).contains("changed " + RUN));
        // Both items are deleted in turn; the last list must hold neither name.
        browser.get("/admin/site/" + sArea + "list.jsp?action=delete&" + sKey + "=" + sId1);
        sList = browser.get("/admin/site/" + sArea + "list.jsp?action=delete&" + sKey + "=" + sId2);
        assertFalse(sList.contains(sName1) || sList.contains(sName2), sList);
    }

    @Test
    public void j7PagesPanelsContactUs() {
        PageClient browser = new PageClient(SITE);
        browser.signIn();
        String sTitle1 = "About " + RUN, sTitle2 = "Terms " + RUN;
        // Link pages go through postFile with an empty uploadfile; type 0 carries page content,
        // type 2 a link URL.
        browser.postFile("/admin/site/linkpage.jsp", "uploadfile", "", new byte[0], "action", "Add Link", "title", sTitle1, "name", "about",
            "type", "0", "content", "<p>About us</p>", "active", "1", "candelete", "1");
        browser.postFile("/admin/site/linkpage.jsp", "uploadfile", "", new byte[0], "action", "Add Link", "title", sTitle2, "name", "terms",
            "type", "2", "linkurl", "http://www.example.com/terms", "active", "1", "candelete", "1");
        // The same title posted again is refused.
        assertTrue(browser.postFile("/admin/site/linkpage.jsp", "uploadfile", "", new byte[0], "action", "Add Link", "title", sTitle1,
            "type", "0").contains("The link already exists."));
        String sList = browser.get("/admin/site/linkpagelist.jsp");
        String sId1 = id(sList, sTitle1 + "<", "linkid"), sId2 = id(sList, sTitle2 + "<", "linkid");
        browser.get("/admin/site/linkpage.jsp?action=Edit&linkid=" + sId1);
        // Renames the first link to its title plus " us"; the shopper then follows the storefront
        // link with that text and must reach the page content.
        browser.postFile("/admin/site/linkpage.jsp", "uploadfile", "", new byte[0], "action", "Update Link", "title", sTitle1 + " us", "type", "0");
        assertTrue(browser.get("/admin/site/linkpagelist.jsp").contains("<td>" + sTitle1 + " us</td>"));
        // A separate client with no sign-in; its landing page sStore is reused below for the
        // Contact us link.
        PageClient shopper = new PageClient(SITE);
        String sStore = shopper.get("/web/index.jsp");
        assertTrue(shopper.get("/web/" + PageClient.find("href=\"(index.jsp[^\"]*)\">" + sTitle1 + " us<", sStore)).contains("<p>About us</p>"));
        browser.get("/admin/site/linkpagelist.jsp?action=delete&linkid=" + sId1);
        sList = browser.get("/admin/site/linkpagelist.jsp?action=delete&linkid=" + sId2);
        assertFalse(sList.contains(sTitle1) || sList.contains(sTitle2), sList);

        // Panels are checked on the storefront's home page load; contact services have no
        // storefront check.
        addChangeRemove(browser, "verticalpanel", "panelid", "title", "/web/index.jsp?action=hompageload", "title", "Panel", "active", "1", "candelete", "1");
        addChangeRemove(browser, "contactservice", "serviceid", "phone", null, "phone", "555-0101", "email", "help", "active", "1", "candelete", "1");

        String sAddress = RUN + " Main Street";
        // The contact id is read from the form, where the pattern admits a minus sign, and posted
        // back unchanged.
        Matcher m = Pattern.compile("name=\"contactid\" value=\"(-?\\d+)\"").matcher(browser.get("/admin/site/contactus.jsp"));
        assertTrue(m.find());
        String sPage = browser.postFile("/admin/site/contactus.jsp", "mapimage", "", new byte[0], "contactid", m.group(1), "action", "Update",
            "companyname", "Contact " + RUN, "address", sAddress, "location", "0");
        assertTrue(sPage.contains("The contact-us page was saved."), sPage);
        assertTrue(browser.get("/admin/site/contactus.jsp").contains("value=\"" + sAddress + "\""));
        // The storefront's Contact us link must lead to a page showing the new address.
        assertTrue(shopper.get("/web/" + PageClient.find("href=\"([^\"]*)\">Contact us<", sStore)).contains(sAddress));
    }
}
