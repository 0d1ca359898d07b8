/*
 * Exercises the storefront against one shared site. makeStore runs once and tolerates earlier
 * runs: it deletes a county tax rate left behind, reuses products and the statewide rate when
 * present, and writes the image and download files every time. The tests then reuse the ids, the
 * coupon code and the file bytes it keeps in static fields. Each test opens its own PageClient, so
 * the cookies and cart belong to that test's shopper. Pages are checked by their text and
 * downloads by their bytes.
 */
package com.telvitra.weboffice.web;

import static com.telvitra.weboffice.PageClient.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.CategoryProduct;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.database.TaxRate;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.model.TaxRateInfo;

/**
 * The storefront at /ctr/web/index.jsp as a shopper uses it. The store's setup
 * (offline card payment and PayPal, Hampshire county's tax rate and a discount over $1000, through the
 * back office's pages; the Massachusetts tax rate, a category with two products, one of them a download)
 * is made through the program's own classes, as the back office would make it.
 */
public class StoreIT {
    private static final String SITE = "www.storetest.example";
    /**
     * Run stamp appended to registered addresses, search misses and PayPal transaction ids, so
     * each run's accounts and records are new.
     */
    private static final String STAMP = String.valueOf(System.currentTimeMillis());
    private static final String PAYPAL = "seller@storetest.example";
    /**
     * Bytes written to the image and download files in makeStore; w1 and w2 compare the served
     * files with them byte for byte.
     */
    private static final byte[] IMAGE = "image of the widget".getBytes(StandardCharsets.UTF_8);
    private static final byte[] MANUAL = "manual of the gizmo".getBytes(StandardCharsets.UTF_8);
    private static int m_nCategoryId;
    private static int m_nWidgetId;
    private static int m_nGizmoId;
    /**
     * Code of the coupon scraped from the back office's coupon list; w2 applies it to the cart.
     */
    private static String m_sCoupon;

    @BeforeAll
    public static void makeStore() throws Exception {
        PageClient.makeSite(SITE);
        PageClient admin = PageClient.signedIn(SITE);
        // Sets up card payment with the offline gateway for Visa and Mastercard, plus PayPal with
        // the seller account that w2 expects in the checkout form's business field.
        admin.post("/admin/payment/payment.jsp", "action", "update", "creditcard", "1", "gateway", "Offline", "visa", "1", "mastercard", "1",
            "paypal", "1", "paypal_account", PAYPAL);
        TaxRate tr = new TaxRate(null);
        // A county rate from an earlier run is deleted so that the Add below starts from none.
        TaxRateInfo trCounty = tr.getInfoByCounty(SITE, "MA015");
        if (trCounty != null)
            tr.deleteItem(SITE, trCounty.RateID);
        // The state's list page supplies Hampshire's county code, and that county's page then
        // supplies the form values posted next.
        String sPage = admin.get("/admin/shipping/taxlist.jsp?countycode=" + find("<option value=\"(\\w+)\">Hampshire</option>", admin.get("/admin/shipping/taxlist.jsp?state=MA")));
        // the form as the page fills it in (Hampshire's rate of an earlier run removed above)
        admin.post("/admin/shipping/taxlist.jsp", "action", "Add", "countycode", find("name=\"countycode\" value=\"(\\w+)\"", sPage),
            "county", find("name=\"county\" value=\"([^\"]*)\"", sPage), "state", find("name=\"state\" value=\"([^\"]*)\"", sPage), "country", "USA", "rate", "7.5");
        // the site's one coupon group (of an earlier run, else made now): $4 off
        admin.post("/admin/coupon/grouplist.jsp", "action", "addgroup", "name", "Store coupons", "count", "1", "prefix", "ST", "nolength", "6", "maxcount", "1",
            "autodelivery", "0", "description", "");
        // The third tier's 4 is the $4.00 the coupon saves on w2's $40 cart.
        admin.post("/admin/coupon/grouplist.jsp", "action", "update", "off1", "0", "limit1", "0", "applyto1", "0", "expireddate1", "",
            "off2", "0.1", "limit2", "1000", "applyto2", "0", "expireddate2", "", "off3", "4", "limit3", "0", "applyto3", "0", "expireddate3", "");
        // Follows the group list's link to the Store coupons list and takes the first code there,
        // which is the ST prefix plus the six characters set by nolength.
        m_sCoupon = find(">(ST\\w{6})</a>", admin.get("/admin/coupon/" + find("<a href=\"(couponlist\\.jsp[^\"]*)\">Store coupons</a>", admin.get("/admin/coupon/grouplist.jsp"))));
        // The statewide rate of 6.25 is made once; w2 expects it for a zip outside Hampshire.
        if (tr.getInfoByCounty(SITE, "MA000") == null) {
            TaxRateInfo trInfo = new TaxRateInfo();
            trInfo.CountyCode = "MA000";
            trInfo.State = "MA";
            trInfo.Rate = 6.25f;
            assertNotNull(tr.setItem(SITE, trInfo, true), tr.getLastError());
        }
        Category cg = new Category();
        CategoryInfo cgInfo = cg.tryToGenerate(SITE, "Gadgets", 0);
        cgInfo.RowsPerPage = 10;
        // The id must be stored before product() runs, because each new product is linked to
        // m_nCategoryId.
        m_nCategoryId = cg.setItem(SITE, cgInfo, false).CategoryID;
        m_nWidgetId = product("ST-A", "Widget Alpha", 10f, "st-a.jpg", null);
        m_nGizmoId = product("ST-B", "Gizmo Beta", 20f, null, "st-manual.txt");
        // The files are written to the site's html folder on every run, under the names given as
        // SmallImage and DownloadFile in product().
        File folder = new File(Manager.getHtmlPath(SITE));
        new File(folder, "public_html/productimages").mkdirs();
        Files.write(new File(folder, "public_html/productimages/st-a.jpg").toPath(), IMAGE);
        new File(folder, "privatearea/online_products").mkdirs();
        Files.write(new File(folder, "privatearea/online_products/st-manual.txt").toPath(), MANUAL);
    }

    /**
     * Returns the id of an existing product with the code without changing or relinking it.
     * Otherwise it creates an orderable, taxable, active product, adding the online delivery
     * fields when sDownload is given. It saves the product, fails with the store's last error on
     * null and links the product to the category.
     */
    private static int product(String sCode, String sName, float fPrice, String sImage, String sDownload) {
        ProductInfo pdInfo = Product.getProduct(SITE, sCode);
        if (pdInfo != null)
            return pdInfo.ProductID;
        pdInfo = ProductInfo.getInstance(true);
        pdInfo.Code = sCode;
        pdInfo.Name = sName;
        pdInfo.Description = sName + " for the store test";
        pdInfo.Price = fPrice;
        pdInfo.Orderable = 1;
        pdInfo.Taxable = 1;
        pdInfo.Active = 1;
        pdInfo.SmallImage = sImage;
        if (sDownload != null) {
            pdInfo.OnlineDelivery = 1;
            pdInfo.DownloadFile = sDownload;
            pdInfo.Instruction = "Your file: [$download$]";
            pdInfo.ExpiredDays = 30;
        }
        Product pd = new Product(null);
        pdInfo = pd.setItem(SITE, pdInfo, true);
        assertNotNull(pdInfo, pd.getLastError());
        new CategoryProduct().insertItem(SITE, m_nCategoryId, pdInfo.ProductID);
        return pdInfo.ProductID;
    }

    /** Registers a new customer through the account page; the shopper is then known to the site. */
    private static String register(PageClient browser, String sName, String sZip) {
        // STAMP makes the address new on every run, so the save creates a fresh account.
        String sEmail = sName + STAMP + "@buyer.example";
        String sPage = browser.post("/web/index.jsp?action=editaccount", "email", sEmail, "password", "secret1", "yourname", sName,
            "address", "1 Main St", "city", "Amherst", "state", "MA", "zipcode", sZip, "country", "USA");
        assertTrue(sPage.contains("Your account has been saved."), sPage);
        return sEmail;
    }

    @Test
    public void w1Catalogue() {
        PageClient browser = new PageClient(SITE);
        assertTrue(browser.get("/web/index.jsp").contains(">Gadgets</a>"));
        String sPage = browser.get("/web/index.jsp?action=showproducts&categoryid=" + m_nCategoryId);
        assertTrue(sPage.contains("Widget Alpha") && sPage.contains("Gizmo Beta"), sPage);
        sPage = browser.get("/web/index.jsp?action=search&productname=Alpha");
        assertTrue(sPage.contains("Widget Alpha") && !sPage.contains("Gizmo Beta"), sPage);
        sPage = browser.get("/web/index.jsp?action=search&productname=None" + STAMP);
        assertTrue(sPage.contains("did not find any product") && !sPage.contains("Widget Alpha"), sPage);
        // Both the name and the lowest price of 15 exclude the $10 widget and keep the $20 gizmo.
        sPage = browser.post("/web/index.jsp?action=advancesearch", "category", "-1", "subcategory", "-1", "productname", "Gizmo", "price_from", "15");
        assertTrue(sPage.contains("Gizmo Beta") && !sPage.contains("Widget Alpha"), sPage);
        assertTrue(browser.get("/web/index.jsp?action=productdetail&productid=" + m_nGizmoId).contains("ST-B"));
        // The same image file must come back through the public getfile page and through the back
        // office's display page.
        assertArrayEquals(IMAGE, browser.getBytes("/web/getfile.jsp?action=GetImage&domain=" + SITE + "&filename=st-a.jpg").body());
        assertArrayEquals(IMAGE, browser.getBytes("/admin/util/displayimage.jsp?filename=st-a.jpg").body());
        // A host with no site gets the missing-site message instead of a storefront.
        assertTrue(new PageClient("www.nostore.example").get("/web/index.jsp").contains("The site www.nostore.example does not exist."));
    }

    @Test
    public void w2CartCheckoutOrderInvoiceDownload() throws Exception {
        PageClient browser = new PageClient(SITE);
        register(browser, "buyer", "01002");
        browser.get("/web/index.jsp?action=addcart&productid=" + m_nWidgetId);
        browser.get("/web/index.jsp?action=addcart&productid=" + m_nGizmoId);
        // Quantities 2 and 1 give 2 × $10 + 1 × $20 = $40, and the valid coupon takes $4 off; the
        // page must not show the text null anywhere.
        String sPage = browser.post("/web/index.jsp", "action", "Update Cart", "qty_" + m_nWidgetId, "2", "qty_" + m_nGizmoId, "1", "coupon", m_sCoupon);
        assertTrue(sPage.contains("You save $4.00 with the coupon " + m_sCoupon + ".<br>Take ") && !sPage.contains("null"), sPage);
        // Agawam 01001 is in Hampden county: the statewide rate; the buyer's Amherst 01002 is in Hampshire: its county's rate
        sPage = browser.post("/web/index.jsp", "action", "Update Cart", "qty_" + m_nWidgetId, "2", "qty_" + m_nGizmoId, "1", "zipcode", "01001",
            "coupon", "NONE" + STAMP);
        // The subtotal stays $40.00, and the statewide 6.25% gives 40 × 0.0625 = $2.50.
        assertTrue(sPage.contains("Subtotal: $40.00") && sPage.contains("Tax: $2.50"), sPage);
        assertTrue(sPage.contains("The coupon code is not valid.<br>Take "), sPage);
        sPage = browser.post("/web/index.jsp", "action", "Check Out", "qty_" + m_nWidgetId, "2", "qty_" + m_nGizmoId, "1");
        assertEquals(PAYPAL, find("name=\"business\" value=\"([^\"]*)\"", sPage));
        // The pre-order number ties the checkout form to the confirmation post, and is looked for
        // later in the mail, the track list and the invoice.
        String sOrderNo = find("name=\"preorderno\" value=\"(\\w+)\"", sPage);

        long lSince = System.currentTimeMillis();
        // The card details go to the offline gateway set up in makeStore.
        sPage = browser.post("/web/index.jsp?action=orderconfirm&type=creditcard", "preorderno", sOrderNo, "credittype", "Visa", "creditname", "A Buyer",
            "creditno", "4111111111111111", "csid", "123", "expiredmonth", "12", "expiredyear", "2030");
        // The checkout post carried no zipcode, so the tax follows the buyer's registered
        // Hampshire zip: 40 × 7.5% = $3.00.
        assertTrue(sPage.contains("Your order " + sOrderNo + " has been received") && sPage.contains("Tax: $3.00"), sPage);
        PageClient.jobFile(lSince, sOrderNo, "Tax: $3.00", "Gizmo Beta");
        assertTrue(browser.get("/web/index.jsp?action=ordertracklist").contains(sOrderNo));
        // ISO-8859-1 maps each byte to one character, so the RTF bytes can be searched for the
        // order number whatever their encoding.
        assertTrue(new String(browser.getBytes("/web/index.jsp?action=invoice&filetype=rtf").body(), StandardCharsets.ISO_8859_1).contains(sOrderNo));
        // The download number ends at a quote, an ampersand, a tag start or whitespace in the
        // confirmation page.
        String sDownloadNo = find("downloadno=([^\"&<\\s]+)", sPage);
        assertArrayEquals(MANUAL, browser.getBytes("/web/downloadfile.jsp?action=Download%20File&downloadno=" + sDownloadNo).body());
    }

    @Test
    public void w3CustomerAccount() {
        PageClient browser = new PageClient(SITE);
        String sEmail = register(browser, "member", "01001");
        // Posting only the city changes it, and the next GET shows the saved value.
        assertTrue(browser.post("/web/index.jsp?action=editaccount", "city", "Agawam").contains("Your account has been saved."));
        assertTrue(browser.get("/web/index.jsp?action=editaccount").contains("value=\"Agawam\""));
        assertTrue(browser.get("/web/index.jsp?action=signout").contains("You have signed out."));
        assertTrue(browser.post("/web/index.jsp?action=logon", "email", sEmail, "password", "wrong").contains("Incorrect email/password combination."));
        assertTrue(browser.post("/web/index.jsp?action=logon", "email", sEmail, "password", "secret1").contains("Welcome member."));
        PageClient quoted = new PageClient(SITE);
        // A name with an apostrophe must register and sign in; only the greeting's first letter is
        // checked.
        String sQuoted = register(quoted, "o'neil", "01001");
        assertTrue(quoted.get("/web/index.jsp?action=signout").contains("You have signed out."));
        assertTrue(quoted.post("/web/index.jsp?action=logon", "email", sQuoted, "password", "secret1").contains("Welcome o"));

        long lSince = System.currentTimeMillis();
        assertTrue(browser.post("/web/index.jsp?action=forgotpassword", "email", sEmail).contains("The login information has been sent to " + sEmail));
        PageClient.jobFile(lSince, sEmail, "Password: secret1");
        // An empty address gets the no-account message, with the empty address in it.
        assertTrue(browser.post("/web/index.jsp?action=forgotpassword", "email", "").contains("There is no account with the e-mail address ."));
    }

    @Test
    public void w4PrepaidCredit() {
        PageClient browser = new PageClient(SITE);
        register(browser, "saver", "99999");
        String sPage = browser.get("/web/index.jsp?action=cp-paypal-buycredit");
        // A new account starts with a zero balance.
        assertTrue(sPage.contains("Balance: $0.00"), sPage);
        String sNotifyUrl = find("name=\"notify_url\" value=\"([^\"]+)\"", sPage);
        String sInvoice = find("name=\"invoice\" value=\"(\\w+)\"", sPage);
        // Posted from a second client outside the shopper's session, with the notify_url and
        // invoice scraped from the buy-credit page.
        sPage = new PageClient(SITE).post(sNotifyUrl, "invoice", sInvoice, "mc_gross", "50.00", "payment_status", "Completed", "txn_id", "T" + STAMP,
            "payer_email", "saver@paypal.example");
        assertTrue(sPage.contains("$50.00 is Completed"), sPage);
        assertTrue(browser.get("/web/index.jsp?action=cp-paypal-buycredit").contains("Balance: $50.00"));

        browser.get("/web/index.jsp?action=addcart&productid=" + m_nWidgetId);
        sPage = browser.post("/web/index.jsp", "action", "Check Out", "qty_" + m_nWidgetId, "1");
        // The total is read from the page, whatever tax the zip brings, and is then paid from
        // credit.
        float fTotal = Float.parseFloat(find("Total: \\$([0-9.]+)", sPage));
        sPage = browser.post("/web/index.jsp?action=orderconfirm&type=moneypocket", "preorderno", find("name=\"preorderno\" value=\"(\\w+)\"", sPage),
            "credittype", "MoneyPocket");
        assertTrue(sPage.contains("has been received"), sPage);
        // Locale.US keeps a point as the decimal separator, and %.2f rounds the float difference;
        // a total of 10.00 would expect Balance: $40.00.
        assertTrue(browser.get("/web/index.jsp?action=cp-paypal-buycredit").contains(String.format(Locale.US, "Balance: $%.2f", 50 - fTotal)));
    }

    @Test
    public void p12Captcha() throws Exception {
        PageClient browser = new PageClient(SITE);
        byte[] btImage = browser.getBytes("/web/captcha.jsp").body();
        // 0xFF 0xD8 is the start-of-image marker of a JPEG file.
        assertEquals(0xFF, btImage[0] & 0xFF);
        assertEquals(0xD8, btImage[1] & 0xFF);
        assertNotNull(ImageIO.read(new ByteArrayInputStream(btImage)));
        // The wrong code in input must block the message from being sent.
        String sPage = browser.post("/web/index.jsp?action=tellfriends", "email", "me@buyer.example", "friendemail1", "friend@buyer.example",
            "subject", "Look", "content", "A fine store", "input", "wrong");
        assertTrue(sPage.contains("You need to enter the correct code shown on the below image."), sPage);
        assertFalse(sPage.contains("Your message has been sent"));
    }
}
