/*
 * Drives running sites over HTTP the way their users would, and checks the pages that come back.
 * The database is read directly only to learn ids and request codes that the pages do not show.
 * makeSites prepares three sites and the clinician account once for every test. Each test then
 * builds its own records, with STAMP appended to names so that runs can tell their rows apart, and
 * deletes most of what it made at the end. Each PageClient acts as one user, and many steps rely
 * on an earlier request on that same client having chosen the record they act on.
 */
package com.telvitra.weboffice.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Customer;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.ExamChoice;
import com.telvitra.weboffice.database.ExamPassage;
import com.telvitra.weboffice.database.ExamQuestion;
import com.telvitra.weboffice.database.ExamSection;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.ExamChoiceInfo;
import com.telvitra.weboffice.model.ExamQuestionInfo;
import com.telvitra.weboffice.util.Utilities;

/**
 * Through their pages: an exam built by the site's owner and taken by a member, requisitions filled in
 * by a clinician on the Apollogen portal, and processed by the lab. The Apollogen classes keep the requisitions in the
 * database of www.labclient.example and their test results in www.labdomain.example's, so the lab is that site.
 */
public class ExamLabIT {
    private static final String EXAMSITE = "www.examtest.example";
    private static final String LABSITE = "www.labclient.example";
    /**
     * Keeps at most the last five digits of the clock in milliseconds, so 1700000012345 gives
     * "12345" and a value ending in 00042 gives "42". Two runs exactly 100 seconds apart repeat
     * it.
     */
    private static final String STAMP = String.valueOf(System.currentTimeMillis() % 100000);
    /**
     * Made in makeSites and used by newRequisition to sign in; PHYSICIAN is the address that the
     * mails in the requisition tests are sent to.
     */
    private static final String CLINICIAN = "clinician@labclient.example";
    private static final String PHYSICIAN = "dr@labclient.example";

    @BeforeAll
    public static void makeSites() {
        PageClient.makeSite(EXAMSITE);
        PageClient.makeSite(LABSITE);
        PageClient.makeSite("www.labdomain.example");
        // the clinician's account, as the storefront's sign-up makes it
        Customer db = new Customer(null);
        // The account is created only when the lookup finds none, so a second run reuses the one
        // from the first.
        if (db.getItem(LABSITE, -1, CLINICIAN) == null) {
            CustomerInfo info = new CustomerInfo();
            info.EMail = CLINICIAN;
            info.Password = PageClient.PASSWORD;
            info.Yourname = "Clinic One";
            // A null result from setItem fails the whole class setup, with the store's last error
            // as the message.
            assertNotNull(db.setItem(LABSITE, info, true), db.getLastError());
        }
    }

    // A question of the passage with its right and wrong choice, which no page edits: {question, right, wrong}
    private static int[] addQuestion(int nPassageId, String sText, int nScore) {
        ExamQuestionInfo qsInfo = ExamQuestionInfo.getInstance(true);
        // Name carries STAMP so it is unique per run, while Content holds the plain text that the
        // exam pages show and the test looks for.
        qsInfo.Name = sText + STAMP;
        qsInfo.PassageID = nPassageId;
        qsInfo.Score = nScore;
        qsInfo.Content = sText;
        qsInfo.Active = 1;
        qsInfo = new ExamQuestion().setItem(EXAMSITE, qsInfo, true);
        int[] arId = {qsInfo.QuestionID, 0, 0};
        // Choice 1 is "Yes", marked right, and goes into arId[1]; choice 2 is "No", marked wrong,
        // and goes into arId[2]. The array index therefore tells a caller which choice is which.
        for (int i = 1; i <= 2; i++) {
            ExamChoiceInfo chInfo = ExamChoiceInfo.getInstance(true);
            chInfo.Name = (i == 1) ? "Yes" : "No";
            chInfo.Content = chInfo.Name;
            chInfo.RightChoice = (short)((i == 1) ? 1 : 0);
            chInfo.QuestionID = qsInfo.QuestionID;
            arId[i] = new ExamChoice().setItem(EXAMSITE, chInfo, true).ChoiceID;
        }
        return arId;
    }

    private static String field(String sSql) {
        // Returns one value from the lab site's database. The SQL is built by string concatenation
        // from names that already carry STAMP.
        return new DataCenter().getOneFieldValue(LABSITE, sSql);
    }

    // The table row of the page that holds the text
    private static String row(String sPage, String sText) {
        // A text that is absent fails the assertion, with the whole page shown as the message.
        int nIndex = sPage.indexOf(sText);
        assertTrue(nIndex != -1, sPage);
        // Starts at the last <tr> before the text and stops just before the next </tr>. For
        // "<tr><td>Doe1</td></tr>" and "Doe1" that is substring(0, 17), which is
        // "<tr><td>Doe1</td>" with no closing tag. If no <tr> comes before the text, substring
        // throws.
        return sPage.substring(sPage.lastIndexOf("<tr>", nIndex), sPage.indexOf("</tr>", nIndex));
    }

    @Test
    public void j31Exam() {
        PageClient owner = new PageClient(EXAMSITE);
        owner.signIn();
        String sName = "Reading " + STAMP;
        // The grade ranges split the score into Pass from 50 to 100 and Fail from 0 to 50; the
        // summary check at the end expects the range that starts at 50.
        owner.post("/admin/exam/sectionlist.jsp", "action", "add", "name", sName, "maxtime", "30", "graderanges", "50-100=Pass;0-50=Fail", "active", "1");
        String sList = owner.post("/admin/exam/sectionlist.jsp", "action", "add", "name", "Spare " + STAMP, "active", "1");
        assertTrue(sList.contains(sName) && sList.contains("Spare " + STAMP), sList);
        int nSpare = new ExamSection().getItem(EXAMSITE, -1, "Spare " + STAMP).SectionID;
        // The update post that follows names no section, so it relies on this edit request having
        // chosen nSpare on the same client.
        owner.get("/admin/exam/sectionlist.jsp?action=edit&sectionid=" + nSpare);
        assertTrue(owner.post("/admin/exam/sectionlist.jsp", "action", "update", "name", "Listening " + STAMP).contains("Listening " + STAMP));
        // Deleting the renamed section must drop "Listening" from the list that the delete
        // returns.
        assertFalse(owner.get("/admin/exam/sectionlist.jsp?action=delete&sectionid=" + nSpare).contains("Listening " + STAMP));

        // two pages, then a passage with its questions
        int nSection = new ExamSection().getItem(EXAMSITE, -1, sName).SectionID;
        // Opening the list for nSection first lets the following add posts, which carry no section
        // id, attach their pages to it.
        owner.get("/admin/exam/pagelist.jsp?sectionid=" + nSection);
        owner.post("/admin/exam/pagelist.jsp", "action", "add", "title", "ExamPage-" + nSection, "memberid", "0", "name", "Welcome", "text", "Read each passage.");
        String sPages = owner.post("/admin/exam/pagelist.jsp", "action", "add", "title", "ExamPage-" + nSection, "memberid", "0", "name", "Rules", "text", "No notes.");
        assertTrue(sPages.contains("Read each passage.") && sPages.contains("No notes."), sPages);
        // The passage list is opened for the section first, for the same reason as the page list
        // above.
        owner.get("/admin/exam/passagelist.jsp?sectionid=" + nSection + "&sectionname=Reading");
        assertTrue(owner.post("/admin/exam/passagelist.jsp", "action", "add", "name", "Sky " + STAMP, "content", "The sun is a star.", "active", "1").contains("The sun is a star."));
        int nPassage = new ExamPassage().getItem(EXAMSITE, -1, "Sky " + STAMP).PassageID;
        // Scores of 3 and 2 give the exam 5 points in all; answering only the sun question
        // correctly earns 3 of them.
        int[] arSun = addQuestion(nPassage, "Is the sun a star?", 3);
        int[] arMoon = addQuestion(nPassage, "Is the moon a planet?", 2);

        // the member: the pages, then the passage answered, bookmarked, left and found again, then the summary
        PageClient member = new PageClient(EXAMSITE);
        assertTrue(member.get("/web/exam/index.jsp?sectionids=" + nSection).contains(sName));
        // Starting the section shows the first page added, "Welcome"; each Next moves one step,
        // first to "Rules" and then to the passage with its questions.
        assertTrue(member.get("/web/exam/start-frame.jsp?action=start&sectionid=" + nSection).contains("Read each passage."));
        assertTrue(member.post("/web/exam/start-frame.jsp", "action", "Next").contains("No notes."));
        assertTrue(member.post("/web/exam/start-frame.jsp", "action", "Next").contains("Is the sun a star?"));
        // Form pairs: "q_" plus a question id maps to the chosen choice id. The sun gets its right
        // choice (index 1) and the moon its wrong one (index 2), and the bookmark text carries
        // STAMP.
        String[] arAnswers = {"q_" + arSun[0], "" + arSun[1], "q_" + arMoon[0], "" + arMoon[2], "bookmarks1", "moon-" + STAMP};
        // Answers and the bookmark are posted while leaving the passage with Previous; coming back
        // with Next must show the bookmark again, which proves it was kept.
        member.post("/web/exam/start-frame.jsp", concat(arAnswers, "action", "Previous"));
        assertTrue(member.post("/web/exam/start-frame.jsp", "action", "Next").contains("moon-" + STAMP));
        // The answers are posted once more with Finish, so the summary scores them: one correct,
        // score 3 from the sun question.
        String sSummary = member.post("/web/exam/start-frame.jsp", concat(arAnswers, "action", "Finish"));
        assertTrue(sSummary.contains("Correct: 1<br>") && sSummary.contains("Score: 3<br>") && sSummary.contains("Grade: Pass (50"), sSummary);

        // Deleting the section at the end removes the test's exam from the owner's list.
        assertFalse(owner.get("/admin/exam/sectionlist.jsp?action=delete&sectionid=" + nSection).contains(sName));
    }

    private static String[] concat(String[] arFirst, String... arMore) {
        // copyOf pads the new array with nulls and arraycopy fills the tail, so {"a","b"} plus
        // "c","d" gives {"a","b","c","d"}.
        String[] arAll = java.util.Arrays.copyOf(arFirst, arFirst.length + arMore.length);
        System.arraycopy(arMore, 0, arAll, arFirst.length, arMore.length);
        return arAll;
    }

    // Signs the clinician in and fills in the first part of a new requisition
    private static PageClient newRequisition(String sFirst, String sLast, String sBillType, String sPanel) {
        PageClient clinic = new PageClient(LABSITE);
        // Signing in is a post of email and password to the list page; the new and save requests
        // after it use the session this creates.
        clinic.post("/web/apollogen/generallist.jsp", "email", CLINICIAN, "password", PageClient.PASSWORD);
        clinic.get("/web/apollogen/generallist.jsp?action=new");
        // Only the general part is saved here; the later posts to cancer.jsp, results.jsp and
        // consent.jsp name no requisition, so they act on the one this client just saved.
        clinic.post("/web/apollogen/general.jsp", "action", "save", "firstname", sFirst, "lastname", sLast, "gender", "0", "testtype", "1",
            "comprehensive", sPanel, "billtype", sBillType, "phy_name", "Dr Clinic", "phy_email", PHYSICIAN);
        return clinic;
    }

    @Test
    public void j32Requisitions() {
        String sLee = "Lee" + STAMP, sRoe = "Roe" + STAMP;
        PageClient clinic = newRequisition("Ann", sLee, "2", "1");
        // A breast age of 42 and a mother diagnosed at 48 on the maternal side should meet
        // criteria 1 and 5-2. The form claims three relative rows but fills only row 0.
        String sCancer = clinic.post("/web/apollogen/cancer.jsp", "action", "save", "cancerhistory", "1", "breastcheck", "1", "breastage", "42",
            "rows", "3", "relationship0", "Mother", "initial0", "ML", "parentside0", "Maternal", "cancertype0", "breast", "diagnosisage0", "48");
        assertTrue(sCancer.contains("1. Patient diagnosed with breast cancer <=45y"), sCancer);
        assertTrue(sCancer.contains("5-2. Patient diagnosed with breast cancer <=50y AND >= 1 close blood relative with breast cancer"), sCancer);
        // This earlier BRCA2 result is what later makes criterion 4 appear on Ann's requisition.
        clinic.post("/web/apollogen/results.jsp", "action", "save", "rows", "2", "type0", "1", "title0", "BRCA2", "description0", "pathogenic variant");
        String sConsent = clinic.post("/web/apollogen/consent.jsp", "action", "save", "status", "5", "specimens", "0", "patientname", "Ann " + sLee,
            "signdate", "2024-05-01", "person", "Physician", "vd", "Dr Clinic");
        // The consent save must report the total price and the SUBMITTED status for this bill type
        // and panel.
        assertTrue(sConsent.contains("Price total: $1200.0") && sConsent.contains("status: SUBMITTED"), sConsent);

        clinic = newRequisition("Bob", sRoe, "2", "2");
        // Bob has no breast check and no relatives filled in, so no criterion applies.
        assertTrue(clinic.post("/web/apollogen/cancer.jsp", "action", "save", "cancerhistory", "1", "breastcheck", "0", "rows", "3")
            .contains("The patient meets none of the criteria"));
        String sList = clinic.get("/web/apollogen/generallist.jsp");
        assertTrue(sList.contains(sLee) && sList.contains(sRoe), sList);

        // Bob changed to self-payment, paid through PayPal's notification, then removed
        String sBob = field("select ID from ApoGeneral where LastName='" + sRoe + "'");
        // The edit request selects Bob's requisition for the save that follows, which carries no
        // id.
        clinic.get("/web/apollogen/generallist.jsp?action=edit&id=" + sBob);
        clinic.post("/web/apollogen/general.jsp", "action", "save", "lastname", "Rowe" + STAMP, "billtype", "8");
        assertTrue(clinic.get("/web/apollogen/generallist.jsp").contains("Rowe" + STAMP));
        String sBobCode = field("select RequestCode from ApoGeneral where ID=" + sBob);
        // Sent from a new client that is not signed in. The request code is the invoice, and the
        // gross of 2400.00 must come back as "paid: $2400.0" on the requisition.
        assertEquals("OK", new PageClient(LABSITE).post("/Clinician", "action", "PayPalNotify", "invoice", sBobCode, "mc_gross", "2400.00").trim());
        assertTrue(clinic.get("/Clinician?action=GetRequisition&requestcode=" + sBobCode).contains("paid: $2400.0"));
        // Bob's requisition is deleted, so the list no longer shows the renamed last name.
        assertFalse(clinic.get("/web/apollogen/generallist.jsp?action=delete&id=" + sBob).contains("Rowe" + STAMP));

        // Ann found by her request code, her earlier BRCA result now a criterion too; her summary mailed as PDF
        String sAnn = field("select ID from ApoGeneral where LastName='" + sLee + "'");
        // A fresh client with no sign-in reaches the requisition by request code alone.
        String sFound = new PageClient(LABSITE).get("/Clinician?action=GetRequisition&requestcode=" + field("select RequestCode from ApoGeneral where ID=" + sAnn));
        assertTrue(sFound.contains(sLee) && sFound.contains("4. A previously identified familial pathogenic variant or mutation in BRCA1 or BRCA2"), sFound);
        // The JSID token is read from the clinician's list page, and the UpdateStatus post must
        // send it back.
        Matcher m = Pattern.compile("JSID=(\\w+)").matcher(clinic.get("/web/apollogen/generallist.jsp"));
        assertTrue(m.find());
        // Taken just before the send, so the mail is looked for only among jobs that come after
        // this moment.
        long lSince = System.currentTimeMillis();
        assertTrue(clinic.post("/Clinician", "action", "UpdateStatus", "wt", "SendEmail", "id", sAnn, "JSID", m.group(1), "emailto", PHYSICIAN,
            "subject", "Requisition of Ann", "content", "Attached.").contains("successfully"));
        PageClient.jobFile(lSince, PHYSICIAN, "Requisition Form for Ann " + sLee, "JVBERi0");
    }

    @Test
    public void j33LabProcessing() {
        String sDoe = "Doe" + STAMP;
        PageClient clinic = newRequisition("Cy", sDoe, "2", "1");
        String sId = field("select ID from ApoGeneral where LastName='" + sDoe + "'");
        // The request code is read now because the message the lab sees later must contain a link
        // with it.
        String sCode = field("select RequestCode from ApoGeneral where ID=" + sId);
        assertTrue(clinic.post("/Clinician", "action", "LeaveMessage", "id", sId, "messagesubject", "Sample", "message", "Sent today " + STAMP)
            .contains("successfully submitted"));

        PageClient lab = new PageClient(LABSITE);
        // The lab signs in as the site owner on a separate client from the clinician's.
        lab.signIn();
        assertTrue(lab.get("/admin/apollogen/requisitionlist.jsp").contains(sDoe));
        String sRead = lab.get("/admin/apollogen/requisitionlist.jsp?action=read&id=" + sId);
        assertTrue(sRead.contains("Sent today " + STAMP), sRead);
        // DOTALL lets the lazy group span the lines inside the textarea. The matched text is kept
        // in m and later sent as the content of the notification mail.
        Matcher m = Pattern.compile("name=\"content\">(.*?)</textarea>", Pattern.DOTALL).matcher(sRead);
        assertTrue(m.find() && m.group(1).contains("requestcode=" + sCode), sRead);

        String sCustomer = "" + new Customer(null).getItem(LABSITE, -1, CLINICIAN).CustomerID;
        // Uploads a body that starts with a PDF header as report.pdf, together with the
        // requisition's id, its owner and a new status.
        String sList = lab.postFile("/admin/apollogen/requisitionlist.jsp?action=update", "reportfile", "report.pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8),
            "id", sId, "customerid", sCustomer, "billtype", "2", "reportfiles", "", "status", "10", "description", "Result ready");
        String sRow = row(sList, sDoe);
        // The returned list's row for Doe must show the new state, the approval and the stored
        // report name.
        assertTrue(sRow.contains("RUNNING") && sRow.contains("Approved") && sRow.contains("-report.pdf"), sRow);
        Matcher mFile = Pattern.compile(sId + "_\\w+-report\\.pdf").matcher(sRow);
        // The stored name is the requisition id, an underscore, word characters and "-report.pdf";
        // the file must exist in the out folder of the clinician's member area.
        assertTrue(mFile.find() && new File(Manager.getHtmlPath(LABSITE) + "/memberarea/" + Utilities.getIdString(Integer.parseInt(sCustomer), 10) + "/out", mFile.group()).isFile());

        long lSince = System.currentTimeMillis();
        // An empty recipient must be refused with a message that quotes the empty address.
        assertTrue(lab.post("/Clinician", "action", "UpdateStatus", "wt", "SendEmail", "ty", "Notification", "emailto", "",
            "subject", "Result", "content", m.group(1)).contains("the e-mail address '' is not valid"));
        lab.post("/Clinician", "action", "UpdateStatus", "wt", "SendEmail", "ty", "Notification", "emailto", PHYSICIAN, "subject", "Result", "content", m.group(1));
        // The sent mail must carry the requestcode link taken from the textarea.
        PageClient.jobFile(lSince, PHYSICIAN, "requestcode=" + sCode);

        // Deleting Doe's requisition removes it from the lab's list.
        assertFalse(lab.get("/admin/apollogen/requisitionlist.jsp?action=delete&id=" + sId).contains(sDoe));
    }
}
