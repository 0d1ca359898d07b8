/*
 * Works the hosting provider's pages on the manager domain through one shared signed-in
 * PageClient, m_provider, and checks sites, billing, community members, sub domains and storage
 * rows from the pages and the job files the server writes. signIn runs once before all tests.
 * signUp makes a site through the public sign-up form and checks its mail, and rowId picks ids out
 * of list pages. Each run names its sites and members from STAMP.
 */
package com.telvitra.weboffice.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.omniserve.dbengine.database.CommunityUser;
import com.omniserve.dbengine.model.CommunityUserInfo;
import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.controller.Manager;

/** The hosting provider's jobs, through its pages on the manager domain (made by .ci/mariadb, user admin). */
public class ProviderIT {
    private static final String STAMP = Long.toString(System.currentTimeMillis(), 36);
    /**
     * Shared by every test; edit requests followed by a save rely on the row this session opened
     * last.
     */
    private static PageClient m_provider;

    @BeforeAll
    public static void signIn() {
        PageClient.makeSite(Manager.MANAGER_DOMAIN);
        m_provider = new PageClient(Manager.MANAGER_DOMAIN);
        m_provider.signIn("admin", "123456");
    }

    /** The id in the link sLink...id=N of the row of sName in the list page */
    private static String rowId(String sPage, String sName, String sLink) {
        Matcher m = Pattern.compile(Pattern.quote(sName) + "<.*?" + Pattern.quote(sLink) + "(\\d+)").matcher(sPage);
        // Fails with the whole page in the message when the row isn't found.
        assertTrue(m.find(), sName + " in\n" + sPage);
        return m.group(1);
    }

    private static String signUp(String sSite) {
        // Taken before the post and handed to jobFile with the mail's subject, the site and the
        // password the mail must hold.
        long lStart = System.currentTimeMillis();
        String sPage = new PageClient(Manager.MANAGER_DOMAIN).post("/admin/domain/signup.jsp", "action", "Sign Up", "domainname", sSite,
            "priceplan", "2", "priceplandesc", "Full", "companyname", "Co " + sSite, "yourname", "Owner", "email", "owner@" + sSite,
            "password", "pw-" + STAMP);
        assertTrue(sPage.contains("is received"), sPage);
        PageClient.jobFile(lStart, "Subject: The signup information", sSite, "pw-" + STAMP);
        return sSite;
    }

    /**
     * Public sign-ups, setting up two sites, deleting the one that stopped after a trial, and a
     * sign-up password with an ampersand.
     */
    @Test
    public void j1SignUpSetupEditAndDeleteWebsites() {
        // An empty input field in the free sign-up is refused with the code message.
        String sPage = new PageClient(Manager.MANAGER_DOMAIN).post("/admin/domain/freesignup.jsp", "action", "Sign Up",
            "domainname", "www.trial" + STAMP + ".example", "password", "x", "input", "");
        assertTrue(sPage.contains("You need to enter the correct code shown"), sPage);

        String sSite1 = signUp("www.pa" + STAMP + ".example");
        String sSite2 = signUp("www.pb" + STAMP + ".example");
        sPage = m_provider.get("/admin/domain/domainlist.jsp");
        String sId1 = rowId(sPage, sSite1, "domain.jsp?action=edit&domainid=");
        String sId2 = rowId(sPage, sSite2, "domain.jsp?action=edit&domainid=");

        // Setting up makes the site's database and its first user, with the sign-up password
        for (String sId : new String[] {sId1, sId2}) {
            // Each site is opened for edit first; the Setup post names no domainid, so it acts on
            // the site opened here.
            m_provider.get("/admin/domain/domain.jsp?action=edit&domainid=" + sId);
            assertTrue(m_provider.post("/admin/domain/domain.jsp", "action", "Setup", "active", "1").contains("The website is saved."));
        }
        assertTrue(new PageClient(sSite1).signIn("admin", "pw-" + STAMP).contains("user/userlist.jsp"));
        // The second site is checked with a wrong password only, which must be refused.
        assertTrue(new PageClient(sSite2).signIn("admin", "wrong").contains("Incorrect email/password combination."));

        // The second one made a trial and stopped: only then the code offers to delete it
        long lStart = System.currentTimeMillis();
        m_provider.get("/admin/domain/domainlist.jsp");
        m_provider.get("/admin/domain/domain.jsp?action=edit&domainid=" + sId2);
        // testflag 1 with active 0 is what lets the list offer Delete for this site.
        assertTrue(m_provider.post("/admin/domain/domain.jsp", "action", "Update", "testflag", "1", "active", "0").contains("The website is saved."));
        sPage = m_provider.get("/admin/domain/domainlist.jsp");
        assertTrue(sPage.contains("domainlist.jsp?action=Delete&domainid=" + sId2), sPage);
        // The first site, still active, gets no Delete link.
        assertTrue(!sPage.contains("domainlist.jsp?action=Delete&domainid=" + sId1), sPage);
        sPage = m_provider.get("/admin/domain/domainlist.jsp?action=Delete&domainid=" + sId2);
        assertTrue(sPage.contains("It is successfully to delete the domain of <b>" + sSite2 + "</b>."), sPage);
        // A job file must hold the database removal script with the site's name in single quotes.
        PageClient.jobFile(lStart, "rmdatabase.sh '" + sSite2 + "'");

        // a password with an ampersand reaches the sign-up mail whole
        String sSite3 = "www.pd" + STAMP + ".example";
        lStart = System.currentTimeMillis();
        new PageClient(Manager.MANAGER_DOMAIN).post("/admin/domain/signup.jsp", "action", "Sign Up", "domainname", sSite3, "priceplan", "2",
            "priceplandesc", "Full", "companyname", "Co " + sSite3, "yourname", "Owner", "email", "owner@" + sSite3, "password", "pw&" + STAMP);
        // The whole password, & and all, must appear in the mail after the word password, so it
        // was not split as a form field separator.
        PageClient.jobFile(lStart, "Subject: The signup information", sSite3, "password pw&" + STAMP);
    }

    /**
     * A signed-up site set up as active, then billed: a new invoice saved and mailed, viewed, and
     * output as PDF.
     */
    @Test
    public void j2InvoiceOfAPayingWebsite() {
        String sSite = signUp("www.pc" + STAMP + ".example");
        String sId = rowId(m_provider.get("/admin/domain/domainlist.jsp"), sSite, "domain.jsp?action=edit&domainid=");
        m_provider.get("/admin/domain/domain.jsp?action=edit&domainid=" + sId);
        m_provider.post("/admin/domain/domain.jsp", "action", "Setup", "active", "1");

        String sPage = m_provider.get("/admin/billing/billinglist.jsp");
        // The query that picks the site's invoices in each billing page.
        String sCgi = "domainid=" + sId + "&dn=" + sSite;
        assertTrue(sPage.contains("invoiceeditlist.jsp?action=InvoiceList&" + sCgi), sPage);
        m_provider.get("/admin/billing/invoiceeditlist.jsp?action=InvoiceList&" + sCgi);
        sPage = m_provider.get("/admin/billing/invoiceedit.jsp?action=New&" + sCgi);
        // A new invoice form starts with the Monthly Charge Fee line.
        assertTrue(sPage.contains("name=\"name_0\" value=\"Monthly Charge Fee\""), sPage);

        long lStart = System.currentTimeMillis();
        // invoiceid -1 makes a new invoice; with sendmail 1 a mail naming both lines is expected.
        sPage = m_provider.post("/admin/billing/invoiceedit.jsp?" + sCgi, "action", "Save", "invoiceid", "-1", "description", "Fee " + STAMP,
            "name_0", "Monthly Charge Fee", "amount_0", "50", "name_1", "Extra disk", "amount_1", "12.5", "sendmail", "1");
        assertTrue(sPage.contains("The invoice is saved."), sPage);
        String sMail = PageClient.jobFile(lStart, "Extra disk", sSite);
        // 50 + 12.5 makes the total 62.5 that the mail and the view both show.
        assertTrue(sMail.contains("Total: 62.5"), sMail);

        sPage = m_provider.get("/admin/billing/invoiceeditlist.jsp?action=InvoiceList&" + sCgi);
        String sInvoiceId = rowId(sPage, "Fee " + STAMP, "invoice.jsp?action=view&domainid=" + sId + "&invoiceid=");
        assertTrue(m_provider.get("/admin/billing/invoice.jsp?action=view&" + sCgi + "&invoiceid=" + sInvoiceId).contains("Total: 62.5"));
        // The output request names no invoice, so it renders the one just viewed in this session;
        // a PDF file starts with the bytes %PDF.
        HttpResponse<byte[]> pdf = m_provider.getBytes("/admin/billing/invoice.jsp?action=output&filetype=pdf");
        assertEquals("%PDF", new String(pdf.body(), 0, 4));
    }

    @Test
    public void j3CommunityMembersAndSubdomains() {
        // Members join through Omniserve itself: two are stored with its data library
        CommunityUser db = new CommunityUser();
        // Two members are stored straight through the data library's CommunityUser, and their ids
        // kept for the page requests below.
        int[] arUserId = new int[2];
        for (int i = 0; i < 2; i++) {
            CommunityUserInfo info = CommunityUserInfo.getInstance(true);
            info.Email = "m" + i + "-" + STAMP + "@community.example";
            info.FirstName = "Member" + i;
            info.LastName = "L" + STAMP;
            // setItem's answer carries the new UserID.
            arUserId[i] = db.setItem(Manager.MANAGER_DOMAIN, info, true).UserID;
        }
        String sPage = m_provider.post("/admin/community/userlist.jsp", "action", "Search", "lastname", "L" + STAMP);
        assertTrue(sPage.contains("m0-" + STAMP) && sPage.contains("m1-" + STAMP), sPage);

        m_provider.get("/admin/community/user.jsp?action=edit&userid=" + arUserId[0]);
        // The Save post names no user; it saves the one opened by the edit request above.
        assertTrue(m_provider.post("/admin/community/user.jsp", "action", "Save", "nickname", "Nick" + STAMP).contains("The member is saved."));
        assertTrue(m_provider.get("/admin/community/userlist.jsp?action=delete&userid=" + arUserId[1]).contains("The member is deleted."));
        sPage = m_provider.post("/admin/community/userlist.jsp", "action", "Search", "lastname", "L" + STAMP);
        // The search shows the new nickname and no longer the deleted member.
        assertTrue(sPage.contains("Nick" + STAMP) && !sPage.contains("m1-" + STAMP), sPage);

        String sName = "sub" + STAMP;
        // The name is reported as Reserved (0) before submitting and Pending (1) after.
        assertTrue(m_provider.post("/admin/community/subdomainlist.jsp", "action", "Check", "name", sName).contains(sName + ": Reserved (0)"));
        sPage = m_provider.post("/admin/community/subdomainlist.jsp", "action", "Submit", "name", sName, "userid", "" + arUserId[0],
            "email", "m0-" + STAMP + "@community.example");
        assertTrue(sPage.contains("The sub domain is submitted: Pending"), sPage);
        assertTrue(m_provider.post("/admin/community/subdomainlist.jsp", "action", "Check", "name", sName).contains(sName + ": Pending (1)"));
    }

    @Test
    public void j3CommunitySiteAdded() {
        // siteid -1 adds a new site row, which the answered list must show.
        String sPage = m_provider.post("/admin/community/sitelist.jsp", "action", "Add", "siteid", "-1", "name", "Site " + STAMP, "title", "",
            "email", "site@community.example", "description", "");
        assertTrue(sPage.contains("It is saved.") && sPage.contains("<td>Site " + STAMP + "</td>"), sPage);
    }

    @Test
    public void j3StorageRowEdited() {
        // Two rows of a member of this run only: the first one is edited, not the one added last
        String sUserId = "" + System.currentTimeMillis() % 1000000000;
        for (String sQuantity : new String[] {"10", "20"})
            m_provider.post("/admin/community/storagelist.jsp", "action", "Add", "storeid", "-1", "userid", sUserId, "quantity", sQuantity,
                "totalcharge", "0", "paystatus", "1", "expireddate", "");
        // The row is found by its userid and quantity 10 cells, so the first row is picked, not
        // the second.
        String sId = rowId(m_provider.get("/admin/community/storagelist.jsp?userid=" + sUserId), "<td>" + sUserId + "</td><td>10</td>", "storeid=");
        m_provider.get("/admin/community/storagelist.jsp?action=edit&storeid=" + sId);
        // The Save post names no storeid; the row changed is the one opened for edit above.
        String sPage = m_provider.post("/admin/community/storagelist.jsp", "action", "Save", "userid", sUserId, "quantity", "15");
        // The same store id now shows quantity 15.
        assertTrue(sPage.contains("<td>" + sId + "</td><td>" + sUserId + "</td><td>15</td>"), sPage);
    }
}
