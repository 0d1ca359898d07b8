/*
 * Drives a running server through its pages with PageClient sessions, each holding one admin,
 * member, visitor or friend, and checks the pages, mails, job files and stored files that result.
 * makeSite runs once before the tests and leaves the site, its html folder path and an owner
 * member in place. Each test then makes its own members and names from STAMP, so runs against the
 * same database don't clash. admin, addMember and siteOwner are the shared set-up steps, and png
 * makes image bytes for uploads. Several steps act on what a session opened just before, so the
 * calls within a test keep their order.
 */
package com.telvitra.weboffice.bean;

import static com.telvitra.weboffice.PageClient.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.model.DomainInfo;

/**
 * The members: the owner's members-only area and its gate, the members'
 * accounts, mini web sites and files, through the pages as the owner, members and visitors use them.
 */
public class MembersIT {
    /**
     * The host every PageClient is made for; the site, its folders and its members all hang off
     * it.
     */
    private static final String SITE = "www.memberstest.example";
    /**
     * Milliseconds at class load, appended to e-mails, names and contents so each run adds rows
     * and files earlier runs did not, and each assertion finds only this run's text.
     */
    private static final String STAMP = String.valueOf(System.currentTimeMillis());
    /**
     * Every member made here signs in with the client's own password, so admin and member sessions
     * share it.
     */
    private static final String PASSWORD = PageClient.PASSWORD;

    /** The site, its files under html/ (its WebsitePath, as the provider sets it) and its owner: a member whose web site is named after it. */
    @BeforeAll
    public static void makeSite() {
        // The domain row is read back only after makeSite has run for the host.
        PageClient.makeSite(SITE);
        DomainInfo dmInfo = Domain.getInfo(SITE);
        // The site's WebsitePath must be the folder Manager.getHtmlPath gives, since the tests
        // write and read files under that folder; it is saved only when it differs, and setItem
        // answering null fails the set-up.
        if (!Manager.getHtmlPath(SITE).equals(dmInfo.WebsitePath)) {
            dmInfo.WebsitePath = Manager.getHtmlPath(SITE);
            assertNotNull(new Domain(null).setItem(dmInfo, false));
        }
        // The owner is made only when no member site is named after the host yet, so a later run
        // against the same database reuses the first run's owner.
        if (Member.getItemBySiteName(SITE, SITE) == null) {
            String sOwner = "owner" + STAMP + "@members.example";
            addMember(admin(), sOwner, "12/31/2099");
            PageClient owner = new PageClient(SITE);
            // The owner signs in, upgrades to own a site, then names the site SITE; the check
            // after it fails if any of the three steps didn't take.
            owner.post("/web/ser/index.jsp", "action", "SignIn_Account", "email", sOwner, "password", PASSWORD);
            owner.post("/web/ser/index.jsp", "action", "Upgrade_Account");
            // Update_SiteSetting takes a multipart form, so an empty bgimage part is sent with no
            // file name and no bytes.
            owner.postFile("/web/ser/index.jsp?action=Update_SiteSetting", "bgimage", "", new byte[0], "sitename", SITE, "webtitle", "Members test", "autopublish", "1");
            assertNotNull(Member.getItemBySiteName(SITE, SITE));
        }
    }

    /**
     * A fresh session signed in as the site's administrator; each call makes a new one, so tests
     * don't share admin state.
     */
    private static PageClient admin() {
        PageClient admin = new PageClient(SITE);
        admin.signIn();
        return admin;
    }

    /**
     * Adds a member through the admin form; memberid -1 asks for a new row and sExpires is
     * month/day/year, which p13 uses to make one member expired. Fails the test unless the page
     * confirms the save, and answers that page.
     */
    private static String addMember(PageClient admin, String sEmail, String sExpires) {
        String sPage = admin.post("/admin/membership/member.jsp", "memberid", "-1", "email", sEmail, "password", PASSWORD, "firstname", "F" + STAMP,
            "lastname", "Member", "type", "0", "expireddate", sExpires, "action", "Add Member");
        assertTrue(sPage.contains("The member is saved."), sPage);
        return sPage;
    }

    /** A member who signed up at the member sites and owns a web site now, whose site has a name of its own (not the default, its member id); answers its member id. */
    private static String siteOwner(PageClient member, String sEmail) {
        // The sign-up leaves this session signed in, which the upgrade and site setting steps
        // need.
        member.post("/web/ser/index.jsp", "action", "SignUp_Account", "email", sEmail, "password", PASSWORD, "firstname", "G" + STAMP, "lastname", "Owner");
        // The member id is read from the My site link in the page the upgrade answers:
        // index.jsp?mid=42">My site gives 42.
        String sId = find("index.jsp\\?mid=(\\d+)\">My site", member.post("/web/ser/index.jsp", "action", "Upgrade_Account"));
        member.postFile("/web/ser/index.jsp?action=Update_SiteSetting", "bgimage", "", new byte[0], "sitename", "Site-" + sEmail.substring(0, sEmail.indexOf('@')),
            "webtitle", "Site of " + sEmail, "autopublish", "1");
        return sId;
    }

    /**
     * Encodes a blank RGB image of the given size as PNG; j26 checks the size the server lists for
     * it, and w8 compares the stored file with these bytes.
     */
    private static byte[] png(int nWidth, int nHeight) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /**
     * The owner's member list, plans, settings and login page: two members added, one renamed and
     * one deleted, a plan made and dropped, and the login page checked as a visitor sees it.
     */
    @Test
    public void j24MembersArea() {
        PageClient admin = admin();
        String sA = "a" + STAMP + "@members.example", sB = "b" + STAMP + "@members.example";
        addMember(admin, sA, "12/31/2099");
        addMember(admin, sB, "12/31/2099");
        String sList = admin.get("/admin/membership/memberlist.jsp");
        // Each member's id comes from the first memberid link after its e-mail cell in the list;
        // Pattern.quote keeps the dots of the address literal.
        String sIdA = find(Pattern.quote(sA) + "</td>.*?memberid=(\\d+)", sList), sIdB = find(Pattern.quote(sB) + "</td>.*?memberid=(\\d+)", sList);
        admin.get("/admin/membership/member.jsp?action=Edit&memberid=" + sIdB);
        admin.post("/admin/membership/member.jsp", "memberid", sIdB, "email", sB, "firstname", "Bea" + STAMP, "action", "Update Member");
        // Deleting A and renaming B are both checked on one fresh list: B's new first name shows
        // and A's address doesn't.
        admin.get("/admin/membership/memberlist.jsp?action=delete&memberid=" + sIdA);
        sList = admin.get("/admin/membership/memberlist.jsp");
        assertTrue(sList.contains("Bea" + STAMP) && !sList.contains(sA), sList);
        // The plan id is read from the list the Add Plan post answers, and the list the delete
        // answers must no longer name the plan.
        String sPlanId = find("<td>Silver" + STAMP + "</td>.*?planid=(\\d+)", admin.post("/admin/membership/planlist.jsp", "name", "Silver" + STAMP, "action", "Add Plan"));
        assertFalse(admin.get("/admin/membership/planlist.jsp?action=delete&planid=" + sPlanId).contains("Silver" + STAMP));
        // The login page content carries STAMP, so the visitor's login page below can be told
        // apart from earlier runs.
        assertTrue(admin.post("/admin/membership/settings.jsp", "loginurl_content", "/ctr/admin/membership/login.jsp", "loginpage_backcolor", "#FFFFFF",
            "loginpage_content", "<h3>Members of " + STAMP + "</h3>", "firsturl_content", "", "thankhtml_content", "Thanks", "thankemail_subject", "Hello",
            "thankemail_content", "Welcome", "thankemail_address", "board@members.example", "action", "Save Settings").contains("The settings are saved."));
        PageClient visitor = new PageClient(SITE);
        assertTrue(visitor.get("/admin/membership/login.jsp?action=loadlogin&domainname=" + SITE).contains("<h3>Members of " + STAMP + "</h3>"));
        // An empty address on Forgot Password gets the no-account message with nothing between
        // address and the full stop.
        String sPage = visitor.post("/admin/membership/login.jsp", "domainname", SITE, "email", "", "action", "Forgot Password");
        assertTrue(sPage.contains("There is no account with the e-mail address ."), sPage);
    }

    /**
     * A members-only area: a file put in the area's folder is refused to a visitor with a redirect
     * to the login page, shown after logging in with a current plan, and kept back from a member
     * whose plan ended.
     */
    @Test
    public void p13MemberAreaGate() throws Exception {
        PageClient admin = admin();
        String sArea = "gold" + STAMP, sC = "c" + STAMP + "@members.example", sD = "d" + STAMP + "@members.example";
        String sAreaId = find("<td>" + sArea + "</td>.*?areaid=(\\d+)", admin.post("/admin/membership/arealist.jsp", "name", sArea, "action", "Add Area"));
        // The page is written straight to disk under the site's html folder, in memberarea/<area>,
        // and read below through /ctr/memberarea/<area>/news.html.
        Files.writeString(Path.of(Manager.getHtmlPath(SITE), "memberarea", sArea, "news.html"), "<p>Gold news " + STAMP + "</p>");
        addMember(admin, sC, "12/31/2099");
        // Expiry 01/01/2020 is already past, so D's login must meet the expired-plan message.
        addMember(admin, sD, "01/01/2020");
        String sUri = "/ctr/memberarea/" + sArea + "/news.html";

        PageClient visitor = new PageClient(SITE);
        // The request is built by hand, with the site named in x-forwarded-host, so the test sees
        // the 302 and its Location itself.
        HttpResponse<String> resp = visitor.send(HttpRequest.newBuilder(URI.create("http://localhost:8080" + sUri)).header("x-forwarded-host", SITE));
        assertEquals(302, resp.statusCode());
        // The login URL must carry the domain and prevuri set to the page asked for, which the
        // login post below sends back.
        assertTrue(resp.headers().firstValue("Location").orElse("").endsWith("/ctr/admin/membership/login.jsp?action=loadlogin&domainname=" + SITE + "&prevuri=" + sUri));
        // With prevuri given, a good login answers the gated page itself, so the news text shows.
        String sPage = visitor.post("/admin/membership/login.jsp", "domainname", SITE, "prevuri", sUri, "email", sC, "password", PASSWORD, "action", "Login");
        assertTrue(sPage.contains("Gold news " + STAMP), sPage);

        // A fresh session, so D's attempt doesn't ride on C's login.
        sPage = new PageClient(SITE).post("/admin/membership/login.jsp", "domainname", SITE, "prevuri", sUri, "email", sD, "password", PASSWORD, "action", "Login");
        assertTrue(sPage.contains("Your service plan is expired.") && !sPage.contains("Gold news"), sPage);
        // The area is deleted at the end; the list answered must no longer name it.
        assertFalse(admin.get("/admin/membership/arealist.jsp?action=delete&areaid=" + sAreaId).contains(sArea));
    }

    /**
     * A member's own account: sign-up with a welcome mail, a password change, sign-out and
     * sign-in, cancellation, and a photo that is stored and removed.
     */
    @Test
    public void j25MemberAccount() throws Exception {
        // Taken before the sign-up and handed to jobFile with the welcome mail's texts.
        long lSince = System.currentTimeMillis();
        PageClient member = new PageClient(SITE);
        String sE = "e" + STAMP + "@members.example";
        assertTrue(member.post("/web/ser/index.jsp", "action", "SignUp_Account", "email", sE, "password", "first1", "firstname", "Eve", "lastname", "Stamp")
            .contains("Signed in as " + sE));
        PageClient.jobFile(lSince, sE, "Subject: Welcome\n", "Welcome Eve");
        member.post("/web/ser/index.jsp", "action", "Password_Account", "opassword", "first1", "password", "second2");
        member.get("/web/ser/index.jsp?action=SignOut_Account");
        // After the change the old password is refused and the new one accepted.
        assertTrue(member.post("/web/ser/index.jsp", "action", "SignIn_Account", "email", sE, "password", "first1").contains("Incorrect email/password combination."));
        assertTrue(member.post("/web/ser/index.jsp", "action", "SignIn_Account", "email", sE, "password", "second2").contains("Signed in as " + sE));
        member.post("/web/ser/index.jsp", "action", "Cancel_Account");
        // Once cancelled, even the current password no longer signs in.
        assertTrue(member.post("/web/ser/index.jsp", "action", "SignIn_Account", "email", sE, "password", "second2").contains("Incorrect email/password combination."));

        // A site owner's photo: its link names the file stored, which goes when the photo is removed
        PageClient owner = new PageClient(SITE);
        siteOwner(owner, "p" + STAMP + "@members.example");
        String sAccount = owner.postFile("/web/ser/index.jsp?action=Photo_Account", "photo", "me.png", png(40, 30));
        // The photo link is a path under /filestorage/ that is appended to the html folder to find
        // the stored file.
        File photo = new File(Manager.getHtmlPath(SITE) + find("<img src='(/filestorage/[^']*)'", sAccount));
        assertTrue(photo.isFile(), sAccount);
        // The remove request's fileid is read from the account page that came back with the
        // upload.
        owner.get("/web/ser/index.jsp?action=RemovePhoto_Account&fileid=" + find("RemovePhoto_Account&fileid=(\\d+)", sAccount));
        assertFalse(photo.exists());
    }

    /**
     * A member's mini web site: settings, a page, a category and a product, what a visitor sees,
     * page order, a feedback page and deleting a page.
     */
    @Test
    public void j26SiteBuilder() throws Exception {
        PageClient member = new PageClient(SITE);
        String sId = siteOwner(member, "f" + STAMP + "@members.example");
        // The site name is read back from the settings form and sent again unchanged, so only the
        // title changes.
        String sSiteName = find("name=\"sitename\" value=\"([^\"]*)\"", member.get("/web/ser/index.jsp?action=Load_SiteSetting"));
        member.postFile("/web/ser/index.jsp?action=Update_SiteSetting", "bgimage", "", new byte[0], "sitename", sSiteName, "webtitle", "Site of F" + STAMP, "autopublish", "1");
        member.postFile("/web/ser/index.jsp?action=Add_WebPage", "page", "", new byte[0], "name", "About" + STAMP, "title", "About us", "type", "0", "place", "1",
            "accessmode", "0", "showway", "0", "content", "Hello from F" + STAMP);
        member.post("/web/ser/index.jsp", "action", "Add_Category", "categoryid", "-1", "reference", "0", "name", "Toys" + STAMP, "active", "1");
        String sCategoryId = find("categoryid=(\\d+)\">Edit", member.get("/web/ser/index.jsp?action=List_Category"));
        // The product takes its category from the id on the category list's first Edit link.
        member.postFile("/web/ser/product.jsp", "large", "toy.png", png(200, 100), "name", "Toy" + STAMP, "price", "9.5", "active", "1", "category", sCategoryId,
            "action", "Add Product");
        String sProducts = member.get("/web/ser/productlist.jsp");
        // The 200 by 100 upload must be listed as 80 x 40, the same 2:1 proportion.
        assertTrue(sProducts.contains("<td>Toy" + STAMP + "</td>") && sProducts.contains("(80 x 40)"), sProducts);

        PageClient visitor = new PageClient(SITE);
        String sSite = visitor.get("/web/ser/index.jsp?mid=" + sId);
        assertTrue(sSite.contains("Site of F" + STAMP) && sSite.contains("Toys" + STAMP), sSite);
        // The About link is the Show_WebContent href just before the page name in the visitor's
        // view; it holds the pid the delete step below uses.
        String sLink = find("href='(index.jsp\\?action=Show_WebContent[^']*)'[^>]*>About" + STAMP, sSite);
        assertTrue(visitor.get("/web/ser/" + sLink).contains("Hello from F" + STAMP));

        // A second page of the top bar moved before the first; a feedback page shown in the site
        member.postFile("/web/ser/index.jsp?action=Add_WebPage", "page", "", new byte[0], "name", "News" + STAMP, "title", "News", "type", "0", "place", "1",
            "accessmode", "0", "showway", "0", "content", "News of F" + STAMP);
        // The up link after News in the owner's page list swaps it with the page before it, so
        // News should come first in the bar.
        member.get("/web/ser/" + find("News" + STAMP + "\\s*<a href=\"(index\\.jsp\\?action=Swap_WebPage[^\"]*)\">\\[up\\]", member.get("/web/ser/index.jsp?action=List_WebPage")));
        member.postFile("/web/ser/index.jsp?action=Add_WebPage", "page", "", new byte[0], "name", "Feedback" + STAMP, "title", "Feedback", "type", "11", "place", "1",
            "accessmode", "0", "showway", "0", "content", "Tell us " + STAMP);
        sSite = visitor.get("/web/ser/index.jsp?mid=" + sId);
        // indexOf compares where the two names first appear in the visitor's page.
        assertTrue(sSite.indexOf(">News" + STAMP) < sSite.indexOf(">About" + STAMP), sSite);
        String sFeedback = visitor.get("/web/ser/" + find("href='(index.jsp\\?action=Load_Feedback[^']*)'", sSite));
        assertTrue(sFeedback.contains("Tell us " + STAMP) && sFeedback.contains("value=\"Submit_Feedback\""), sFeedback);

        // pid is taken from the About link, so the page deleted is the one the visitor saw.
        member.get("/web/ser/index.jsp?action=Delete_WebPage&pageid=" + find("pid=(\\d+)", sLink));
        assertFalse(visitor.get("/web/ser/index.jsp?mid=" + sId).contains("About" + STAMP));
    }

    /**
     * A member's file storage: uploads, unpacking, mailing a share link, deleting, an archive name
     * with spaces, and a share locked by a code.
     */
    @Test
    public void j27FileStorage() {
        PageClient member = new PageClient(SITE);
        siteOwner(member, "g" + STAMP + "@members.example");
        long lSince = System.currentTimeMillis();
        String sNotes = "notes" + STAMP + ".txt", sPack = "pack" + STAMP + ".tar";
        // Opening the list with workarea=127 comes first; the commands that follow carry no area,
        // so they act on the one this list set.
        member.get("/web/ser/index.jsp?action=List_FileStorage&workarea=127");
        member.postFile("/web/ser/index.jsp?action=Command_FileStorage", "file1", sNotes, ("Notes " + STAMP).getBytes(StandardCharsets.UTF_8), "action", "UploadFile");
        // The archive is 512 zero bytes; only its name and the unpack job it leads to are checked.
        String sList = member.postFile("/web/ser/index.jsp?action=Command_FileStorage", "file1", sPack, new byte[512], "action", "UploadFile");
        assertTrue(sList.contains(sNotes) && sList.contains(sPack), sList);
        // The href comes from HTML, so &amp; is turned back into & before it is requested.
        member.get("/web/ser/" + find("href=\"(index.jsp\\?action=Unpack_FileStorage[^\"]*)\"", sList).replace("&amp;", "&"));
        // In the job file the archive name must sit between '\'' sequences, which inside a
        // single-quoted shell word end the quote, add a literal quote and reopen it.
        assertTrue(PageClient.jobFile(lSince, "unpack.sh", "tar -xf '\\''" + sPack + "'\\''").length() > 0);

        // Share_FileStorage picks the entry at index 0, and SendShare below names the same index.
        member.get("/web/ser/index.jsp?action=Share_FileStorage&index=0");
        String sFriend = "friend" + STAMP + "@members.example";
        member.post("/web/ser/index.jsp", "action", "SendShare_FileStorage", "index", "0", "emails", sFriend, "subject", "Notes", "content", "For you",
            "expireddate", "2099-12-31", "format", "text/html");
        // The friend's mail is looked up with lSince and the address, and the Load_ShareFile query
        // is read from its link.
        String sQuery = find("index\\.jsp\\?(action=Load_ShareFile[^\"]*)\"", PageClient.jobFile(lSince, sFriend, "Load_ShareFile"));
        PageClient friend = new PageClient(SITE);
        String sDownload = find("href=\"(index\\.jsp\\?action=DownloadShare_FileStorage[^\"]*)\"", friend.get("/web/ser/index.jsp?" + sQuery));
        // The friend, who never signed in, downloads exactly the uploaded notes.
        assertEquals("Notes " + STAMP, new String(friend.getBytes("/web/ser/" + sDownload).body(), StandardCharsets.UTF_8));

        // After this delete the list shows the notes but no longer the pack.
        member.get("/web/ser/index.jsp?action=Delete_FileStorage&fileindex=1&type=9");
        sList = member.get("/web/ser/index.jsp?action=List_FileStorage");
        assertTrue(sList.contains(sNotes) && !sList.contains(sPack), sList);
        // An archive whose name has spaces: the unpack job gets the name as one quoted word
        sList = member.postFile("/web/ser/index.jsp?action=Command_FileStorage", "file1", "My pack " + STAMP + ".tar", new byte[512], "action", "UploadFile");
        member.get("/web/ser/" + find("href=\"(index.jsp\\?action=Unpack_FileStorage[^\"]*)\"", sList).replace("&amp;", "&"));
        // Here the whole tar command is itself wrapped in single quotes, so the name's quotes
        // appear escaped inside it and the name with spaces stays one word.
        assertTrue(PageClient.jobFile(lSince, "unpack.sh", "'tar -xf '\\''My pack " + STAMP + ".tar'\\'''").length() > 0);

        // A file of the private area shared with an unlock code
        member.get("/web/ser/index.jsp?action=List_FileStorage&workarea=0");
        // The workarea=0 list opened above sets the area this upload and the share below act on.
        member.postFile("/web/ser/index.jsp?action=Command_FileStorage", "file1", "secret.txt", ("Secret " + STAMP).getBytes(StandardCharsets.UTF_8), "action", "UploadFile");
        member.get("/web/ser/index.jsp?action=Share_FileStorage&index=0");
        String sPal = "pal" + STAMP + "@members.example";
        // Sent with accessmode 64 and an unlock code: opening the link is not enough, the code
        // must be posted before the download link shows.
        member.post("/web/ser/index.jsp", "action", "SendShare_FileStorage", "index", "0", "emails", sPal, "subject", "Secret", "content", "For you",
            "expireddate", "2099-12-31", "format", "text/html", "accessmode", "64", "unlockcode", "u" + STAMP);
        friend.get("/web/ser/index.jsp?" + find("index\\.jsp\\?(action=Load_ShareFile[^\"]*)\"", PageClient.jobFile(lSince, sPal, "Load_ShareFile")));
        // Unlock_ShareFile names no share, so it works on the one this session loaded just before.
        sDownload = find("href=\"(index\\.jsp\\?action=DownloadShare_FileStorage[^\"]*)\"", friend.post("/web/ser/index.jsp", "action", "Unlock_ShareFile", "unlockcode", "u" + STAMP));
        assertEquals("Secret " + STAMP, new String(friend.getBytes("/web/ser/" + sDownload).body(), StandardCharsets.UTF_8));
    }

    /**
     * A gallery page: a picture uploaded to a folder of the member's storage is listed by a site
     * page that points at that folder.
     */
    @Test
    public void w8GalleryOfAMemberSite() throws Exception {
        // A member's folder of pictures, shown by a page of the member's site as its file list
        PageClient member = new PageClient(SITE);
        String sId = siteOwner(member, "h" + STAMP + "@members.example");
        byte[] btPicture = png(30, 20);
        member.get("/web/ser/index.jsp?action=List_FileStorage&workarea=0");
        // The folder is made, then entered with GoTo, so the upload lands in /pictures.
        member.postFile("/web/ser/index.jsp?action=Command_FileStorage", "file1", "", new byte[0], "action", "CreateFolder", "filefolder", "pictures");
        member.get("/web/ser/index.jsp?action=GoTo_FileStorage&folder=/pictures");
        member.postFile("/web/ser/index.jsp?action=Command_FileStorage", "file1", "pic" + STAMP + ".png", btPicture, "action", "UploadFile");
        // The page names the folder without its leading slash in filestorage.
        member.postFile("/web/ser/index.jsp?action=Add_WebPage", "page", "", new byte[0], "name", "Gallery" + STAMP, "title", "Pictures", "type", "4", "place", "1",
            "accessmode", "0", "showway", "0", "filestorage", "pictures", "categoryid", "1", "attributes", "3,3,#ffffff,10,Name,0");

        PageClient visitor = new PageClient(SITE);
        // The gallery link is read from the site's front page as a visitor sees it.
        String sLink = find("href='(index.jsp\\?action=Show_WebContent[^']*)'[^>]*>Gallery" + STAMP, visitor.get("/web/ser/index.jsp?mid=" + sId));
        String sGallery = visitor.get("/web/ser/" + sLink);
        assertTrue(sGallery.contains(">pic" + STAMP + ".png</a>"), sGallery);
        // the picture its entry shows, under the site's html folder
        String sPicture = find("<img src='(/filestorage/[^']*)'", visitor.get("/web/ser/" + find("href='(index.jsp\\?action=goto_WebContent[^']*)'", sGallery).replace(" ", "%20")));
        // The picture path from the page is read under the html folder and must equal the uploaded
        // bytes.
        assertArrayEquals(btPicture, Files.readAllBytes(Path.of(Manager.getHtmlPath(SITE), sPicture)));
    }
}
