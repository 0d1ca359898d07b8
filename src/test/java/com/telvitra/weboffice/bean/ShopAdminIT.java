/*
 * Drives the shop's admin pages end to end through a signed-in PageClient, checking the HTML,
 * spreadsheet and PDF they return. Each test adds its own records named with STAMP, reads their
 * ids back out of the listing pages with find, changes them and deletes them again before it ends.
 * Orders are written straight through Order and OrderItem by makeOrder, and the pages then only
 * view, update, ship and delete them. Several steps open an edit or view page before posting an
 * Update that names no record id, so the order of requests within a test matters.
 */
package com.telvitra.weboffice.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.database.Order;
import com.telvitra.weboffice.database.OrderItem;
import com.telvitra.weboffice.model.OrderInfo;
import com.telvitra.weboffice.model.OrderItemInfo;

import jxl.Sheet;
import jxl.Workbook;

/** The shop's back office: catalogue, customers, orders, shipping and tax, payment methods, coupons, through its pages. */
public class ShopAdminIT {
    /**
     * Host name passed to PageClient.makeSite before the tests and to every signedIn call, so all
     * tests work on the same site.
     */
    private static final String SITE = "www.shopadmin.example";
    /**
     * The last six decimal digits of the clock in milliseconds, without zero padding: a clock
     * ending in 123456 gives "123456", one ending in 004321 gives "4321". Appended to names,
     * emails and order numbers so this run's records differ from earlier runs'; j10 also parses it
     * as a number.
     */
    private static final String STAMP = String.valueOf(System.currentTimeMillis() % 1000000);

    /**
     * Runs once before any test of this class, so the site exists before the first signedIn.
     */
    @BeforeAll
    public static void makeSite() {
        PageClient.makeSite(SITE);
    }

    private static String find(String sPage, String sRegex) {
        // Prefixes the (?s) flag so that . also matches line breaks, letting one pattern reach
        // from a name cell to the link later in the same row even when the row spans several
        // lines.
        return PageClient.find("(?s)" + sRegex, sPage);
    }

    // An order as the storefront stores it, with one item
    private static OrderInfo makeOrder(String sOrderNo, int nCustomerId) {
        OrderInfo info = OrderInfo.getInstance(true);
        info.OrderNo = sOrderNo;
        info.CustomerID = nCustomerId;
        info.EMail = "buyer" + STAMP + "@shop.example";
        info.Yourname = "Buyer " + STAMP;
        info.Address = "1 Main Street";
        info.City = "Springfield";
        info.State = "CA";
        info.ZipCode = "90001";
        info.Country = "USA";
        // These totals agree with the one item added below: 2 pens at 10 make SubTotal 20, and 20
        // - 0 discount + 1.5 tax + 0 shipping gives GrandTotal 21.5.
        info.SubTotal = 20;
        info.Discount = 0;
        info.Tax = 1.5f;
        info.ShipFee = 0;
        info.GrandTotal = 21.5f;
        info.CreditType = "Check";
        info.CreditNo = "1001";
        info.PayStatus = "Pending";
        Order or = new Order();
        // setItem returns the stored order, whose OrderID the item and the tests need; a null
        // result fails here with the store's last error as the message.
        OrderInfo newInfo = or.setItem(SITE, info, true);
        assertNotNull(newInfo, or.getLastError());
        OrderItemInfo oiInfo = new OrderItemInfo();
        // The item is tied to the order through the OrderID of the stored copy, not of info.
        oiInfo.OrderID = newInfo.OrderID;
        oiInfo.Quantity = 2;
        oiInfo.Name = "Pen " + STAMP;
        oiInfo.Code = "PEN";
        oiInfo.Price = 10;
        assertTrue(new OrderItem().setItem(SITE, oiInfo, true));
        return newInfo;
    }

    @Test
    public void j8Catalogue() throws Exception {
        PageClient browser = PageClient.signedIn(SITE);
        String sCategory = "Lights " + STAMP;
        // The same field array is posted twice: the first post adds the category, the second must
        // be refused as a duplicate.
        String[] arCategory = {"action", "add", "reference", "0", "name", sCategory, "description", "", "layoutid", "0", "rowsperpage", "0", "active", "1"};
        String sPage = browser.post("/admin/product/categorylist.jsp", arCategory);
        // The id is the first categoryid= after the cell holding the name, which is that row's
        // link as long as the name is unique.
        String sCategoryId = find(sPage, "<td>" + sCategory + "</td>.*?categoryid=(\\d+)");
        assertTrue(browser.post("/admin/product/categorylist.jsp", arCategory).contains("The category already exists."));

        // A blank 300 by 200 image, there only to give the upload real PNG bytes; the product list
        // later shows a file name ending in -s.png for it.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream btPhoto = new ByteArrayOutputStream();
        ImageIO.write(image, "png", btPhoto);
        String sLamp = "Lamp " + STAMP;
        String sDesk = "Desk " + STAMP;
        sPage = browser.postFile("/admin/product/product.jsp", "large", "lamp.png", btPhoto.toByteArray(),
            "action", "Add Product", "name", sLamp, "price", "10", "active", "1", "orderable", "1", "taxable", "0");
        assertTrue(sPage.contains("The product is saved."), sPage);
        // An empty file name with zero bytes sends the same multipart form with no photo.
        sPage = browser.postFile("/admin/product/product.jsp", "large", "", new byte[0],
            "action", "Add Product", "name", sDesk, "price", "20", "active", "1", "orderable", "1", "taxable", "0");
        assertTrue(sPage.contains("The product is saved."), sPage);

        sPage = browser.get("/admin/product/productlist.jsp");
        String sLampId = find(sPage, "<td>" + sLamp + "</td>.*?productid=(\\d+)");
        String sDeskId = find(sPage, "<td>" + sDesk + "</td>.*?productid=(\\d+)");
        // In the lamp's row, after its name and the 10.0 price, the cell just before the first
        // cell that opens with a link must end with -s.png.
        assertTrue(find(sPage, "<td>" + sLamp + "</td><td>10.0</td>.*?<td>([^<]*)</td>\\s*<td><a").endsWith("-s.png"), sPage);

        // The edit page is opened before posting its Update, which also names productid; the list
        // must then show the new price as 25.0.
        browser.get("/admin/product/product.jsp?action=edit&productid=" + sDeskId);
        sPage = browser.postFile("/admin/product/product.jsp", "large", "", new byte[0],
            "action", "Update Product", "productid", sDeskId, "name", sDesk, "price", "25");
        assertTrue(sPage.contains("The product is saved."), sPage);
        sPage = browser.get("/admin/product/productlist.jsp");
        assertTrue(sPage.contains("<td>" + sDesk + "</td><td>25.0</td>"), sPage);

        browser.get("/admin/product/categorylist.jsp");
        // Two values under the one name available add both products in one post; the returned page
        // must link each of them.
        sPage = browser.post("/admin/product/categorylist.jsp", "categoryid", sCategoryId, "available", sLampId, "available", sDeskId, "action", "addproducts");
        assertTrue(sPage.contains("product.jsp?action=editproduct&productid=" + sLampId + "\">" + sLamp + "</a>"), sPage);
        assertTrue(sPage.contains("product.jsp?action=editproduct&productid=" + sDeskId + "\">" + sDesk + "</a>"), sPage);

        browser.get("/admin/product/productlist.jsp");
        // After the lamp is deleted the category page must no longer link it while the desk stays
        // linked.
        assertTrue(browser.get("/admin/product/productlist.jsp?action=delete&productid=" + sLampId).contains("The product is deleted."));
        sPage = browser.get("/admin/product/categorylist.jsp");
        assertFalse(sPage.contains("productid=" + sLampId + "\""), sPage);
        assertTrue(sPage.contains("productid=" + sDeskId + "\""), sPage);

        assertTrue(browser.get("/admin/product/productlist.jsp?action=delete&productid=" + sDeskId).contains("The product is deleted."));
        // The category is deleted last, after both of its products.
        sPage = browser.get("/admin/product/categorylist.jsp?action=delete&categoryid=" + sCategoryId);
        assertTrue(sPage.contains("The category is deleted."), sPage);
        assertFalse(sPage.contains(sCategory));
    }

    @Test
    public void j9Customers() throws Exception {
        PageClient browser = PageClient.signedIn(SITE);
        String sName = "T" + STAMP;
        String sAnn = "ann" + STAMP + "@shop.example";
        String sBob = "bob" + STAMP + "@shop.example";
        assertTrue(browser.post("/admin/customer/customer.jsp", "action", "Add", "email", sAnn, "yourname", sName + " Ann", "city", "Springfield").contains("The customer is saved."));
        assertTrue(browser.post("/admin/customer/customer.jsp", "action", "Add", "email", sBob, "yourname", sName + " Bob", "city", "Springfield").contains("The customer is saved."));
        // Posting Ann's email again must be refused as an existing customer.
        assertTrue(browser.post("/admin/customer/customer.jsp", "action", "Add", "email", sAnn, "yourname", sName + " Ann").contains("The customer already exists."));

        String sPage = browser.get("/admin/customer/customerlist.jsp?action=search&yourname=" + sName);
        String sAnnId = find(sPage, "<td>" + sAnn + "</td>.*?customerid=(\\d+)");
        String sBobId = find(sPage, "<td>" + sBob + "</td>.*?customerid=(\\d+)");
        // The Export link is taken from the search page, so it carries that page as its return
        // value; spaces in it are escaped as %20 before the request.
        String sExport = find(sPage, "<a href=\"(customerexport\\.jsp\\?action=export&return=\\.\\./customer/customerlist\\.jsp[^\"]*)\">Export</a>");
        byte[] btSheet = browser.getBytes("/admin/customer/" + sExport.replace(" ", "%20")).body();
        Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(btSheet)).getSheet(0);
        // The first sheet has three rows, with both emails among its cells.
        assertEquals(3, sheet.getRows());
        assertNotNull(sheet.findCell(sAnn));
        assertNotNull(sheet.findCell(sBob));

        // The Update post names neither customerid nor the name, so it acts on the customer opened
        // here; the row afterwards still shows Ann's name beside the new city, so fields left out
        // of the post keep their values.
        browser.get("/admin/customer/customer.jsp?action=edit&customerid=" + sAnnId);
        assertTrue(browser.post("/admin/customer/customer.jsp", "action", "Update", "email", sAnn, "city", "Shelbyville").contains("The customer is saved."));
        assertTrue(browser.get("/admin/customer/customerlist.jsp?action=search&yourname=" + sName).contains("<td>" + sAnn + "</td><td>" + sName + " Ann</td><td></td><td>Shelbyville</td>"));

        browser.get("/admin/customer/moneypocketlist.jsp?customerid=" + sAnnId + "&yourname=Ann");
        // A credit of 15 with type 3 and an empty expiry date; the list row showing 15.0 gives the
        // pocket id for its delete link.
        assertTrue(browser.post("/admin/customer/moneypocket.jsp", "action", "Add", "memberid", sAnnId, "type", "3", "money", "15", "expireddate", "").contains("The credit is saved."));
        sPage = browser.get("/admin/customer/moneypocketlist.jsp");
        String sPocketId = find(sPage, "<td>15.0</td>.*?moneypocketlist\\.jsp\\?action=Delete&pocketid=(\\d+)");
        sPage = browser.get("/admin/customer/moneypocketlist.jsp?action=Delete&pocketid=" + sPocketId);
        assertTrue(sPage.contains("The credit is deleted.") && !sPage.contains("<td>15.0</td>"), sPage);

        // a name with an apostrophe is found by its search
        String sCal = "cal" + STAMP + "@shop.example";
        assertTrue(browser.post("/admin/customer/customer.jsp", "action", "Add", "email", sCal, "yourname", "O'Neil " + sName).contains("The customer is saved."));
        // The apostrophe and the space go as %27 and %20; the customer must be found this way for
        // its delete link to be read.
        sPage = browser.get("/admin/customer/customerlist.jsp?action=search&yourname=O%27Neil%20" + sName);
        assertTrue(browser.get("/admin/customer/customerlist.jsp?action=delete&customerid=" + find(sPage, "<td>" + sCal + "</td>.*?customerid=(\\d+)")).contains("The customer is deleted."));

        // The search is opened before both deletes; the final search must show no name with the
        // prefix.
        browser.get("/admin/customer/customerlist.jsp?action=search&yourname=" + sName);
        assertTrue(browser.get("/admin/customer/customerlist.jsp?action=delete&customerid=" + sAnnId).contains("The customer is deleted."));
        assertTrue(browser.get("/admin/customer/customerlist.jsp?action=delete&customerid=" + sBobId).contains("The customer is deleted."));
        assertFalse(browser.get("/admin/customer/customerlist.jsp?action=search&yourname=" + sName).contains(sName));
    }

    @Test
    public void j10Orders() throws Exception {
        // Customer ids fall in 100000 to 199999: STAMP 123456 gives 100000 + 23456 = 123456, and
        // STAMP 4321 gives 104321.
        int nCustomerId = 100000 + Integer.parseInt(STAMP) % 100000;
        OrderInfo orInfo1 = makeOrder("O" + STAMP + "-1", nCustomerId);
        OrderInfo orInfo2 = makeOrder("O" + STAMP + "-2", nCustomerId);
        PageClient browser = PageClient.signedIn(SITE);
        String sPage = browser.get("/admin/order/orderlist.jsp?action=customer&customerid=" + nCustomerId);
        assertTrue(sPage.contains(orInfo1.OrderNo) && sPage.contains(orInfo2.OrderNo), sPage);

        // Viewing order 1 must show its pen item; the two Update posts that follow name no orderid
        // and so act on the order viewed here.
        assertTrue(browser.get("/admin/order/order.jsp?action=View&orderid=" + orInfo1.OrderID).contains("<td>Pen " + STAMP + "</td>"));
        assertTrue(browser.post("/admin/order/order.jsp", "action", "Update", "paystatus", "Completed").contains("The order is saved."));
        // Posting the same status a second time must report no change.
        assertTrue(browser.post("/admin/order/order.jsp", "action", "Update", "paystatus", "Completed").contains("Nothing was changed."));
        byte[] btPdf = browser.getBytes("/admin/order/invoice.jsp?filetype=pdf").body();
        // The first four bytes are read as ISO-8859-1, which maps each byte to one character, and
        // must spell the PDF header.
        assertEquals("%PDF", new String(btPdf, 0, 4, "ISO-8859-1"));

        // The order number prefix matches both orders, and payment=Completed keeps only order 1,
        // the one paid above.
        sPage = browser.get("/admin/order/orderlist.jsp?action=search&orderno=O" + STAMP + "&payment=Completed&shipment=All");
        assertTrue(sPage.contains(orInfo1.OrderNo) && !sPage.contains(orInfo2.OrderNo), sPage);

        browser.get("/admin/order/orderlist.jsp?action=customer&customerid=" + nCustomerId);
        assertTrue(browser.get("/admin/order/orderlist.jsp?action=delete&orderid=" + orInfo1.OrderID).contains("The order is deleted."));
        assertTrue(browser.get("/admin/order/orderlist.jsp?action=delete&orderid=" + orInfo2.OrderID).contains("The order is deleted."));
        // Afterwards the customer's list shows no order number of this run.
        assertFalse(browser.get("/admin/order/orderlist.jsp?action=customer&customerid=" + nCustomerId).contains("O" + STAMP));
    }

    @Test
    public void j11ShippingAndTax() throws Exception {
        PageClient browser = PageClient.signedIn(SITE);
        String sMethod = "Ground " + STAMP;
        String sPage = browser.post("/admin/shipping/shiplist.jsp", "action", "Add", "name", sMethod, "vendor", "UPS", "description", "3 to 5 days", "charge", "5");
        String sShipId = find(sPage, "<td>" + sMethod + "</td><td>UPS</td>.*?shipid=(\\d+)");

        String sZone = "West " + STAMP;
        // The zone covers zips 900-935 with fees 5,8; posted again, the same array must be refused
        // as a duplicate.
        String[] arZone = {"action", "Add", "name", sZone, "coverzips", "900-935", "fees", "5,8", "charge", "5", "incflag", "0", "incfee", "1", "incdelta", "0"};
        sPage = browser.post("/admin/shipping/shipzonelist.jsp", arZone);
        String sZoneId = find(sPage, "<td>" + sZone + "</td><td>900-935</td><td>5,8</td>.*?zoneid=(\\d+)");
        assertTrue(browser.post("/admin/shipping/shipzonelist.jsp", arZone).contains("The Ship Zone already exists."));
        browser.get("/admin/shipping/shipzonelist.jsp?action=edit&zoneid=" + sZoneId);
        // The Update names zoneid and only the fees; the row must keep its name and zips and show
        // fees 6,9.
        assertTrue(browser.post("/admin/shipping/shipzonelist.jsp", "action", "Update", "zoneid", sZoneId, "fees", "6,9").contains("<td>" + sZone + "</td><td>900-935</td><td>6,9</td>"));
        // A zone name with an apostrophe is saved, and known again when it is added twice
        String[] arZone2 = {"action", "Add", "name", "Joe's " + STAMP, "coverzips", "936-939", "fees", "5", "charge", "5", "incflag", "0", "incfee", "1", "incdelta", "0"};
        sPage = browser.post("/admin/shipping/shipzonelist.jsp", arZone2);
        assertTrue(sPage.contains("The ship zone is saved."), sPage);
        // The name cell is matched as any text ending in STAMP, so the check holds however the
        // apostrophe is written in the HTML.
        String sZoneId2 = find(sPage, "<td>[^<]*" + STAMP + "</td><td>936-939</td>.*?zoneid=(\\d+)");
        assertTrue(browser.post("/admin/shipping/shipzonelist.jsp", arZone2).contains("The Ship Zone already exists."));
        assertTrue(browser.get("/admin/shipping/shipzonelist.jsp?action=delete&zoneid=" + sZoneId2).contains("The ship zone is deleted."));

        // The county code embeds STAMP so the row found and deleted is this run's own.
        String sCounty = "T" + STAMP + "000";
        sPage = browser.post("/admin/shipping/taxlist.jsp", "action", "Add", "countycode", sCounty, "county", "Statewide", "state", "T1", "country", "USA", "rate", "7.25");
        String sRateId = find(sPage, "<td>" + sCounty + "</td><td>Statewide</td><td>T1</td><td>USA</td><td>7.25</td>.*?rateid=(\\d+)");

        // The order has customer id 0 and must appear in the list of orders to ship.
        OrderInfo orInfo = makeOrder("S" + STAMP, 0);
        assertTrue(browser.get("/admin/shipping/shiporderlist.jsp").contains(orInfo.OrderNo));
        browser.get("/admin/shipping/shiporder.jsp?action=View&orderid=" + orInfo.OrderID);
        long lSince = System.currentTimeMillis();
        // The method goes as id|charge, such as 42|5.0 for ship id 42, with tracking number
        // 1Z+STAMP and sendmail set; the time taken just before is handed to PageClient.jobFile
        // with the order's mail subject and the tracking text.
        sPage = browser.post("/admin/shipping/shiporder.jsp", "action", "Ship", "creditno", "1001", "paystatus", "Completed", "shipid_charge", sShipId + "|5.0",
            "trackno", "1Z" + STAMP, "shipqty", "1", "shipweight", "2", "sendmail", "1");
        assertTrue(sPage.contains("The order is shipped."), sPage);
        PageClient.jobFile(lSince, "Your order (" + orInfo.OrderNo + ")", "trackNums=1Z" + STAMP);
        // Once shipped, the order leaves the list of orders to ship.
        assertFalse(browser.get("/admin/shipping/shiporderlist.jsp").contains(orInfo.OrderNo));

        assertTrue(browser.get("/admin/shipping/shiplist.jsp?action=delete&shipid=" + sShipId).contains("The ship method is deleted."));
        assertTrue(browser.get("/admin/shipping/shipzonelist.jsp?action=delete&zoneid=" + sZoneId).contains("The ship zone is deleted."));
        sPage = browser.get("/admin/shipping/taxlist.jsp?action=delete&rateid=" + sRateId);
        assertTrue(sPage.contains("The tax rate is deleted.") && !sPage.contains(sCounty), sPage);
    }

    @Test
    public void j12PaymentMethods() {
        PageClient browser = PageClient.signedIn(SITE);
        assertTrue(browser.get("/admin/payment/payment.jsp").contains("<option value=\"Authorize.net\""));
        String[] arForm = {"action", "update", "creditcard", "1", "gateway", "Authorize.net", "username", "u" + STAMP, "password", "p" + STAMP,
            "visa", "1", "mastercard", "1", "paypal", "1", "paypal_account", "pay" + STAMP + "@shop.example", "check", "1"};
        assertTrue(browser.post("/admin/payment/payment.jsp", arForm).contains("The payment methods are saved."));
        String sPage = browser.get("/admin/payment/payment.jsp");
        // Exact attribute text, with the username field written in single quotes.
        assertTrue(sPage.contains("name='username' size=20 maxlength=20 value='u" + STAMP + "'"), sPage);
        assertTrue(sPage.contains("name=\"paypal_account\" value=\"pay" + STAMP + "@shop.example\""), sPage);
        assertTrue(sPage.contains("name=\"mastercard\" value=\"1\" checked") && !sPage.contains("name=\"discover\" value=\"1\" checked"), sPage);
        assertTrue(browser.post("/admin/payment/payment.jsp", arForm).contains("Nothing was changed."));
    }

    @Test
    public void j13Coupons() {
        PageClient browser = PageClient.signedIn(SITE);
        String sGroup = "Spring " + STAMP;
        // count 3, prefix SP and nolength 6 give three coupon names matched below by SP followed
        // by six word characters; the description holds the $coupon-string$ placeholder that the
        // mail page fills in.
        String[] arGroup = {"action", "addgroup", "name", sGroup, "count", "3", "prefix", "SP", "nolength", "6", "maxcount", "1", "autodelivery", "0",
            "description", "Your coupon: $coupon-string$"};
        String sPage = browser.post("/admin/coupon/grouplist.jsp", arGroup);
        assertTrue(sPage.contains("The coupon group and its coupons are made."), sPage);
        assertTrue(browser.post("/admin/coupon/grouplist.jsp", arGroup).contains("The group already exists."));
        // The group's list link carries incid and the group name; incid is also what the mail post
        // and the group delete use.
        String sList = find(sPage, "<a href=\"(couponlist\\.jsp\\?action=list&incid=\\d+&groupname=[^\"]*)\">" + sGroup + "</a>");
        String sIncId = find(sList, "incid=(\\d+)");

        sPage = browser.get("/admin/coupon/" + sList);
        assertEquals(3, Pattern.compile(">SP\\w{6}</a>").matcher(sPage).results().count(), sPage);
        // The first coupon mail link on the list, whose cpname is the coupon code; spaces are
        // escaped before it is requested.
        String sEmail = find(sPage, "<a href='\\.\\./util/(email\\.jsp\\?action=emailcoupon[^']*)'");
        String sCoupon = find(sEmail, "cpname=(\\w+)");
        sPage = browser.get("/admin/util/" + sEmail.replace(" ", "%20"));
        String sContent = find(sPage, "<textarea name=\"content\"[^>]*>([^<]*)</textarea>");
        // The mail text must be the description with the placeholder replaced by that code.
        assertEquals("Your coupon: " + sCoupon, sContent);
        long lSince = System.currentTimeMillis();
        String sTo = "friend" + STAMP + "@shop.example";
        // fromemail takes the first option offered on the mail page, and returnurl is posted back
        // as the page gave it.
        sPage = browser.post("/admin/util/email.jsp", "action", "send", "incid", sIncId, "cpname", sCoupon, "fromemail", find(sPage, "<option value=\"([^\"]+)\""),
            "group", "recipients", "toemail", sTo, "subject", "A coupon", "format", "text", "content", sContent,
            "returnurl", find(sPage, "name=\"returnurl\" value=\"([^\"]*)\""), "display", "Coupon List");
        assertTrue(sPage.contains("The email was successfully send to " + sTo), sPage);
        PageClient.jobFile(lSince, sTo, "Your coupon: " + sCoupon);
        // back to the list through the mail page's link
        sPage = browser.get(URI.create(PageClient.BASE + "/admin/util/email.jsp").resolve(find(sPage, "<a href=\"([^\"]+)\">Coupon List</a>").replace(" ", "%20")).toString());
        // The sent coupon's row now shows the recipient.
        assertTrue(sPage.contains("<td>" + sCoupon + "</td><td>" + sTo + "</td>"), sPage);

        sPage = browser.get("/admin/coupon/grouplist.jsp?action=delete&incid=" + sIncId);
        assertTrue(sPage.contains("The coupon group and its coupons are deleted.") && !sPage.contains(sGroup), sPage);
    }
}
