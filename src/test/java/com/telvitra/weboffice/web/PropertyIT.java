package com.telvitra.weboffice.web;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.PageClient;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.model.ProductInfo;

public class PropertyIT {
    private static final String SITE = "www.propertytest.example";

    @BeforeAll
    public static void makeStore() {
        PageClient.makeSite(SITE);
        product("_StandardSubjectReport", "Standard subject report", 12.5f);
        product("_NeighborhoodReport", "Neighborhood report", 7.25f);
    }

    private static void product(String sCode, String sName, float fPrice) {
        if (Product.getProduct(SITE, sCode) != null)
            return;
        ProductInfo pdInfo = ProductInfo.getInstance(true);
        pdInfo.Code = sCode;
        pdInfo.Name = sName;
        pdInfo.Price = fPrice;
        pdInfo.Active = 1;
        Product pd = new Product(null);
        assertNotNull(pd.setItem(SITE, pdInfo, true), pd.getLastError());
    }

    @Test
    public void w5PropertyReports() {
        PageClient browser = new PageClient(SITE);
        String sPage = browser.post("/web/property.jsp?action=propertysearch", "mode", "address", "address_street", "1 Nowhere Rd", "address_zip", "01002");
        assertTrue(sPage.contains("The search failed (1002)"), sPage);
        sPage = browser.post("/web/property.jsp?action=propertysearch", "mode", "address", "address_street", "280 North Pleasant Street", "address_zip", "01002");
        assertTrue(sPage.contains("11C-0045"), sPage);
    }
}
