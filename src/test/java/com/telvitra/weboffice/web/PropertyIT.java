/*
 * Drives a shopper's purchase of property reports from start to end. Setup creates the site,
 * empties the report archive, makes or reuses two report products and turns PayPal on. The test
 * then buys $50 of credit through a posted payment notification, searches an address and buys both
 * reports from that credit. It then fetches the reports as one PDF and sends them by mail. Later
 * steps depend on earlier ones through the shopper's session held in browser and on the prices
 * fixed when the products were created.
 */
package com.telvitra.weboffice.web;

import static com.telvitra.weboffice.PageClient.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.model.ProductInfo;

/**
 * The property reports of the storefront at /ctr/web/index.jsp as a shopper with prepaid credit uses them, against
 * the stand-in property data service. The store sells two reports, products coded as their report types, and takes PayPal.
 */
public class PropertyIT {
    private static final String SITE = "www.propertytest.example";
    /**
     * Millisecond stamp of this run, put into the shopper's address, the PayPal transaction id and
     * the mail subject so they differ from earlier runs against the same database.
     */
    private static final String STAMP = String.valueOf(System.currentTimeMillis());
    /**
     * Product ids filled by makeStore; the test builds the check_<id> form fields from them.
     */
    private static int m_nSubjectId;
    private static int m_nNeighborhoodId;

    @BeforeAll
    public static void makeStore() {
        PageClient.makeSite(SITE);
        // the archive of earlier runs names files of their own folders: the searches go to the service again
        new DataCenter().updateItem(SITE, "delete from PropertyArchive");
        m_nSubjectId = product("_StandardSubjectReport", "Standard subject report", 12.5f);
        m_nNeighborhoodId = product("_NeighborhoodReport", "Neighborhood report", 7.25f);
        PageClient owner = new PageClient(SITE);
        owner.signIn();
        owner.post("/admin/payment/payment.jsp", "action", "update", "gateway", "Offline", "paypal", "1", "paypal_account", "seller@property.example");
    }

    /**
     * Returns the id of the product with this code if one exists, so an earlier run's product
     * keeps its stored price. Otherwise it creates an active one and fails with the store's last
     * error when saving returns null.
     */
    private static int product(String sCode, String sName, float fPrice) {
        ProductInfo pdInfo = Product.getProduct(SITE, sCode);
        if (pdInfo != null)
            return pdInfo.ProductID;
        pdInfo = ProductInfo.getInstance(true);
        pdInfo.Code = sCode;
        pdInfo.Name = sName;
        pdInfo.Price = fPrice;
        pdInfo.Active = 1;
        Product pd = new Product(null);
        pdInfo = pd.setItem(SITE, pdInfo, true);
        assertNotNull(pdInfo, pd.getLastError());
        return pdInfo.ProductID;
    }

    @Test
    public void w5PropertyReports() throws Exception {
        // a shopper signs up and buys $50 of credit, as PayPal's notification tells the store
        PageClient browser = new PageClient(SITE);
        String sEmail = "owner" + STAMP + "@property.example";
        assertTrue(browser.post("/web/index.jsp?action=editaccount", "email", sEmail, "password", "secret1", "yourname", "Dana Buyer", "zipcode", "01002")
            .contains("Your account has been saved."));
        String sPage = browser.get("/web/index.jsp?action=cp-paypal-buycredit");
        // A second client outside the shopper's session posts the notification, to the notify_url
        // and with the invoice scraped from the shopper's buy-credit page.
        new PageClient(SITE).post(find("name=\"notify_url\" value=\"([^\"]+)\"", sPage), "invoice", find("name=\"invoice\" value=\"(\\w+)\"", sPage),
            "mc_gross", "50.00", "payment_status", "Completed", "txn_id", "P" + STAMP, "payer_email", sEmail);
        assertTrue(browser.get("/web/index.jsp?action=cp-paypal-buycredit").contains("Balance: $50.00"));

        sPage = browser.post("/web/index.jsp?action=propertysearch", "mode", "address", "address_street", "7 Nowhere Rd", "address_zip", "01002");
        // An address the service does not know must produce its failure message rather than
        // results.
        assertTrue(sPage.contains("The search failed (1002)"), sPage);
        sPage = browser.post("/web/index.jsp?action=propertysearch", "mode", "address", "address_street", "280 North Pleasant Street", "address_zip", "01002");
        assertTrue(sPage.contains("280 N PLEASANT ST,  AMHERST MA 01002-2205") && sPage.contains("11C-0045"), sPage);
        // recno 0 picks the first search result, and each check_<id> field names a product by id
        // with its code as value; the total is 12.50 + 7.25 = 19.75.
        sPage = browser.post("/web/index.jsp?action=propertysummary", "recno", "0", "check_" + m_nSubjectId, "_StandardSubjectReport",
            "check_" + m_nNeighborhoodId, "_NeighborhoodReport");
        assertTrue(sPage.contains("Total: $19.75"), sPage);
        sPage = browser.post("/web/index.jsp?action=propertyreports", "recno", "0", "memberid", find("name=\"memberid\" value=\"(\\d+)\"", sPage));
        // Splitting on the Ready cell yields one piece more than its occurrences, so subtracting
        // one counts the ready reports: two.
        assertEquals(2, sPage.split("<td>Ready</td>").length - 1, sPage);
        // 50.00 − 19.75 = 30.25 is left after both reports are paid from credit.
        assertTrue(browser.get("/web/index.jsp?action=cp-paypal-buycredit").contains("Balance: $30.25"));

        // the two reports and their cover page as one PDF, then by mail with the PDF attached
        assertTrue(browser.post("/web/index.jsp?action=propertyreports&type=coverpage", "yourname", "Dana Buyer", "company", "Smith & Sons Realty")
            .contains("The cover page has been saved."));
        // coverpage=1 adds the saved cover page to the two reports, giving three pages.
        assertEquals(3, new PdfReader(browser.getBytes("/web/index.jsp?action=propertyreports&format=pdf&coverpage=1").body()).getNumberOfPages());
        long lSince = System.currentTimeMillis();
        assertEquals("1", browser.post("/web/index.jsp?action=propertyreports&format=email", "toemail", "agent@property.example", "fromemail", sEmail,
            "subject", "Reports " + STAMP).trim());
        // The mail job must name the recipient and the stamped subject, and carry an attached
        // .pdf.
        PageClient.jobFile(lSince, "Send to: [agent@property.example]", "Subject: Reports " + STAMP, ".pdf]");
    }
}
