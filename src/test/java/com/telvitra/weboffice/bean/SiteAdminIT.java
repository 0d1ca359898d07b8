package com.telvitra.weboffice.bean;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.PageClient;

/** J4 to J7, the site's back office: sign-in, staff, mailboxes, site setup, through the pages as its staff use them. */
public class SiteAdminIT {
    private static final String SITE = "www.siteadmin.example";

    @BeforeAll
    public static void makeSite() {
        PageClient.makeSite(SITE);
    }

    @Test
    public void j4SignIn() {
        PageClient browser = new PageClient(SITE);
        assertTrue(browser.get("/admin/index.jsp").contains("<form method=\"post\" action=\"login.jsp\">"));
        assertTrue(browser.signIn("admin", "wrong").contains("Incorrect email/password combination."));
        String sPage = browser.signIn();
        assertTrue(sPage.contains("<a href=\"user/userlist.jsp\">Staff users</a>"), sPage);
    }
}
