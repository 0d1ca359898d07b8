package com.telvitra.weboffice.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Properties;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Config;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.WebPage;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.OnlineMessageInfo;
import com.telvitra.weboffice.model.WebPageInfo;

import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * The member community: relationships and paid membership, messages and trade leads,
 * the message board of a member's page, posts by mail; through the member pages of web/ser/ as the members use them.
 */
public class CommunityIT {
    // the site of the settings databasedomain of conf/weboffice.conf, whose mailbox EmailMessageTask reads
    private static final String SITE = "www.communitytest.example";
    private static final String STAMP = String.valueOf(System.currentTimeMillis());
    private static MemberInfo m_owner;
    private static int m_nBoardId;

    /** The site, its owner (a member whose web site is named after it) and the owner's message board page, named as posts by mail need it. */
    @BeforeAll
    public static void makeSite() {
        PageClient.makeSite(SITE);
        m_owner = Member.getItemBySiteName(SITE, SITE);
        if (m_owner == null) {
            m_owner = member("Olga", 2);
            ConfigInfo cfInfo = ConfigInfo.getInstance(true);
            cfInfo.MemberID = m_owner.MemberID;
            cfInfo.SiteName = SITE;
            cfInfo.Title = "Community test";
            assertNotNull(new Config().setItem(SITE, cfInfo, true));
        }
        WebPageInfo wpInfo = new WebPage().getItemByName(SITE, m_owner.MemberID, WebPage.EMAIL_ONLINEMESSAGE, WebPage.SOURCETYPE_ONLINEMESSAGE);
        if (wpInfo == null) {
            wpInfo = WebPageInfo.getInstance(true);
            wpInfo.MemberID = m_owner.MemberID;
            wpInfo.Name = WebPage.EMAIL_ONLINEMESSAGE;
            wpInfo.Title = "Board";
            wpInfo.Type = WebPage.SOURCETYPE_ONLINEMESSAGE;
            wpInfo.Place = 1;
            wpInfo.AccessMode = 0;
            wpInfo = new WebPage().setItem(SITE, wpInfo, true);
        }
        m_nBoardId = wpInfo.PageID;
    }

    /** A member of the site, as its account is kept (database/Member). */
    private static MemberInfo member(String sName, int nType) {
        MemberInfo info = MemberInfo.getInstance(true);
        info.EMail = sName.toLowerCase() + STAMP + "@community.example";
        info.Password = PageClient.PASSWORD;
        info.FirstName = sName;
        info.LastName = "T" + STAMP;
        info.Type = (byte)nType;
        info = new Member().setItem(SITE, info, true);
        assertNotNull(info);
        return info;
    }

    /** A browser of the member signed in at the member sites' index.jsp. */
    private static PageClient signIn(MemberInfo info) {
        PageClient browser = new PageClient(SITE);
        browser.post("/web/ser/index.jsp", "action", "SignIn_Account", "email", info.EMail, "password", PageClient.PASSWORD);
        return browser;
    }

    private static String find(String sRegex, String sText) {
        return PageClient.find("(?s)" + sRegex, sText);
    }

    @Test
    public void j28RelationshipsAndPaidMembership() {
        MemberInfo bea = member("Bea", 0);
        PageClient owner = signIn(m_owner), member = signIn(bea);
        // The owner finds Bea and invites her; she accepts, and both see her membership; then she quits
        String sPage = owner.post("/web/ser/userlist.jsp", "action", "Search", "email", bea.EMail);
        owner.get("/web/ser/" + find("href=\"(userlist\\.jsp\\?action=Invite&memberid=" + bea.MemberID + "[^\"]*)\"", sPage));
        sPage = owner.get("/web/ser/relationshiplist.jsp");
        assertTrue(sPage.contains(bea.EMail + "</td>\n<td>Invited, waiting for the member's acceptance"), sPage);
        sPage = member.post("/web/ser/membership.jsp", "action", "SubmitAccept", "memberid", "" + bea.MemberID);
        assertTrue(sPage.contains("Relationship: Member (invited)") && sPage.contains("You are a member of this site."), sPage);
        assertTrue(owner.get("/web/ser/relationshiplist.jsp").contains(bea.EMail + "</td>\n<td>Member (invited)"));
        assertTrue(member.post("/web/ser/membership.jsp", "action", "SubmitQuit").contains("You are not a member of this site."));
        assertFalse(owner.get("/web/ser/relationshiplist.jsp").contains(bea.EMail));

        // The owner's membership is paid by the month; Bea applies, pays by PayPal, and is a member until a month from today
        owner.post("/web/ser/membership.jsp", "action", "Save Membership", "membershipid",
            find("name=\"membershipid\" value=\"(-?\\d+)\"", owner.get("/web/ser/membership.jsp")), "memberid", "" + m_owner.MemberID,
            "jointype", "2", "terms", "3", "price", "5", "account", "pay" + STAMP + "@community.example");
        sPage = member.post("/web/ser/membership.jsp", "action", "SubmitApply", "memberid", "" + bea.MemberID);
        assertTrue(sPage.contains("Relationship: Applied, waiting for the payment"), sPage);
        String sCustom = find("name=\"custom\" value=\"([^\"]*)\"", sPage);
        assertEquals(SITE + ",SubmitBuy," + m_owner.MemberID + "," + bea.MemberID, sCustom);
        assertTrue(sPage.contains("value=\"http://" + SITE + "/ctr/web/paypalcallback?action=notify\""), sPage);
        String sReturn = find("name=\"return\" value=\"http://" + Pattern.quote(SITE) + "/ctr([^\"]*)\"", sPage);
        member.post("/web/paypalcallback?action=notify", "custom", sCustom, "txn_id", "T" + STAMP, "payment_status", "Completed",
            "mc_gross", "5.00", "quantity", "1", "receiver_email", "pay" + STAMP + "@community.example");
        sPage = member.post(sReturn, "custom", sCustom, "quantity", "1");
        assertTrue(sPage.contains("You have successfully to join the membership of this website.")
            && sPage.contains("Relationship: Member (paid), until " + LocalDate.now().plusMonths(1) + " 23:59:59.")
            && sPage.contains("You are a member of this site."), sPage);

        // The owner adds Cid, who has an account, without mailing him: the mail the owner gets holds no password of Cid's
        MemberInfo cid = member("Cid", 0);
        long lSince = System.currentTimeMillis();
        owner.post("/web/ser/relationshiplist.jsp", "action", "Add Member", "memberid", "-1", "email", cid.EMail, "firstname", "Cid", "lastname", "T" + STAMP,
            "password", "", "msexpireddate", "");
        String sMail = PageClient.jobFile(lSince, cid.EMail, "has you as a member");
        assertFalse(sMail.contains(PageClient.PASSWORD), sMail);
    }

    @Test
    public void j29MessagesAndTradeLeads() {
        MemberInfo carl = member("Carl", 0);
        PageClient owner = signIn(m_owner), member = signIn(carl);
        long lSince = System.currentTimeMillis();
        for (String sSubject : new String[] {"Hello", "Second"})
            assertTrue(owner.post("/web/ser/Messagelist.jsp", "action", "Send", "senderid", "" + m_owner.MemberID, "type", "1",
                "receiverid", "" + carl.MemberID, "subject", sSubject + STAMP, "content", "Dear Carl " + STAMP).contains("The message is sent."));
        String sInbox = member.get("/web/ser/Messagelist.jsp");
        String sHelloId = find("<b>Hello" + STAMP + "</b>.*?messageid=(\\d+)", sInbox);
        String sSecondId = find("<b>Second" + STAMP + "</b>.*?messageid=(\\d+)", sInbox);
        assertTrue(member.get("/web/ser/Messagelist.jsp?action=Read&messageid=" + sHelloId).contains("Dear Carl " + STAMP));
        assertTrue(member.post("/web/ser/Messagelist.jsp", "action", "Reply", "messageid", sHelloId, "type", "1", "response", "Thanks " + STAMP)
            .contains("The reply is sent."));
        assertTrue(owner.get("/web/ser/Messagelist.jsp").contains("Fw: Hello" + STAMP));
        member.post("/web/ser/Messagelist.jsp", "action", "Forward", "messageid", sHelloId, "emails", "friend" + STAMP + "@community.example");
        PageClient.jobFile(lSince, "friend" + STAMP + "@community.example", "Fw: Hello" + STAMP, "Dear Carl " + STAMP);
        member.get("/web/ser/Messagelist.jsp?action=Delete&messageid=" + sSecondId);
        sInbox = member.get("/web/ser/Messagelist.jsp");
        assertTrue(sInbox.contains("Hello" + STAMP) && !sInbox.contains("Second" + STAMP), sInbox);

        // Two trade leads, found by a search on their keyword; a search with no keyword finds none
        for (String sSubject : new String[] {"Sell bikes", "Buy tyres"})
            assertTrue(member.post("/web/ser/postmessagelist.jsp", "action", "Post", "senderid", "" + carl.MemberID, "subject", sSubject + STAMP,
                "keywords", "lead" + STAMP, "briefdesc", sSubject, "pricefrom", "10", "priceto", "20", "currencyunit", "USD").contains("Your post is published."));
        String sFound = new PageClient(SITE).post("/web/ser/postmessagelist.jsp", "action", "Search", "keywords", "lead" + STAMP);
        assertTrue(sFound.contains(">Sell bikes" + STAMP + "</a>") && sFound.contains(">Buy tyres" + STAMP + "</a>") && sFound.contains("10.0 - 20.0 USD"), sFound);
        sFound = new PageClient(SITE).post("/web/ser/postmessagelist.jsp", "action", "Search", "keywords", "");
        assertTrue(sFound.contains("Your query did not find any record. Please try a different query."), sFound);
    }

    @Test
    public void j30MessageBoard() {
        PageClient owner = signIn(m_owner), visitor = new PageClient(SITE);
        String sBoard = "/web/ser/onlinemessagelist.jsp?pid=" + m_nBoardId;
        for (String sTitle : new String[] {"First", "Second"})
            assertTrue(owner.postFile(sBoard, "file_0", sTitle.toLowerCase() + ".txt", ("Notes " + STAMP).getBytes(StandardCharsets.UTF_8),
                "action", "Add", "messageid", "0", "pageid", "" + m_nBoardId, "senderid", "" + m_owner.MemberID, "subdir", "message", "title", sTitle + STAMP,
                "content", "Post " + STAMP, "tags", sTitle.toLowerCase() + STAMP + ", news", "active", "1").contains("The post is added."));
        String sList = visitor.get(sBoard);
        String sFirstId = find("First" + STAMP + "</h4>.*?action=Comments&messageid=(\\d+)", sList);
        String sSecondId = find("Second" + STAMP + "</h4>.*?action=Comments&messageid=(\\d+)", sList);
        owner.get(sBoard + "&action=Edit&messageid=" + sSecondId);
        owner.postFile(sBoard, "file_0", "", new byte[0], "action", "Update", "messageid", sSecondId, "pageid", "" + m_nBoardId,
            "title", "Second changed" + STAMP, "tags", "second" + STAMP, "active", "1");
        visitor.get(sBoard + "&action=Comments&messageid=" + sFirstId);
        assertTrue(visitor.postFile(sBoard, "file_0", "", new byte[0], "action", "Comment", "messageid", sFirstId, "pageid", "" + m_nBoardId,
            "authorname", "Vic", "content", "Nice " + STAMP, "active", "1").contains("The comment is added."));
        String sJson = visitor.get(sBoard + "&action=Json&messageid=" + sFirstId);
        assertTrue(sJson.contains("\"m_Tags\":\"first" + STAMP + ", news\"") && sJson.contains("\"m_CommentsCount\":1")
            && sJson.contains("\"m_AttachedFiles\":\"first.txt\""), sJson);
        // the post's file, from its link (the owner's site has a name of its own)
        assertEquals("Notes " + STAMP, owner.get("/web/ser/" + find("href=\"(index\\.jsp\\?action=View_FileStorage[^\"]*)\"[^>]*>first.txt<", owner.get(sBoard))));
        sList = visitor.post("/web/ser/onlinemessagelist.jsp", "action", "Search", "pid", "" + m_nBoardId, "tagwords", "second" + STAMP);
        assertTrue(sList.contains("Second changed" + STAMP) && !sList.contains("First" + STAMP), sList);
        owner.get(sBoard + "&action=Delete&messageid=" + sSecondId);
        sList = visitor.get(sBoard);
        assertTrue(sList.contains("First" + STAMP) && !sList.contains("Second changed" + STAMP), sList);
    }

    @Test
    public void p7PostByMail() throws Exception {
        // The POP3 mailbox of the settings, served here; a mail of the owner put into it
        GreenMail greenMail = new GreenMail(new ServerSetup(Manager.getConfigFileIntValue("emailport", 0), null, ServerSetup.PROTOCOL_POP3));
        greenMail.start();
        try {
            String sUser = Manager.getConfigFileValue("emailusername");
            GreenMailUser user = greenMail.setUser(sUser, sUser, Manager.getConfigFileValue("emailpassword"));
            MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));
            msg.setFrom(new InternetAddress(m_owner.EMail, "Olga by mail"));
            msg.setRecipients(jakarta.mail.Message.RecipientType.TO, sUser);
            msg.setSubject("By mail " + STAMP);
            msg.setText("Written in a mail " + STAMP);
            user.deliver(msg);

            // The scheduled run (every emailmessage-task minutes) makes it a post of the owner's message board, the mail kept beside it
            String sSql = "select * from OnlineMessage where PageID=" + m_nBoardId + " and Title='By mail " + STAMP + "'";
            OnlineMessageInfo info = null;
            for (int i = 0; info == null && i < 150; i++) {
                Thread.sleep(1000);
                info = (OnlineMessageInfo)new DataCenter().getItem(SITE, sSql, new OnlineMessageInfo());
            }
            assertNotNull(info, "no post made of the mail");
            assertEquals("Olga by mail", info.AuthorName);
            assertEquals(m_owner.MemberID, info.SenderID);
            assertTrue(new File(Manager.getHtmlPath(SITE) + "/filestorage/" + FileStorage.getSubFolder(SITE, m_owner.MemberID, (byte)0, "message") + "/"
                + info.MessageID + ".eml").exists());
            String sList = signIn(m_owner).get("/web/ser/onlinemessagelist.jsp?pid=" + m_nBoardId);
            assertTrue(sList.contains("By mail " + STAMP + "</h4>") && sList.contains("Written in a mail " + STAMP), sList);
        } finally {
            greenMail.stop();
        }
    }
}
