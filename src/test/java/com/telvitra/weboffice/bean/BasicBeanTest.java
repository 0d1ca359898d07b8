package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Coupon;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.database.Incentive;
import com.telvitra.weboffice.model.CouponInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.IncentiveInfo;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.Utilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpSession;

import static org.junit.jupiter.api.Assertions.*;

/**
 * BasicBean's site check and coupon codes on the local MariaDB (.ci/mariadb): the sites are rows of
 * database/Domain in the manager database, the coupons live in a site database of the test's own.
 */
class BasicBeanTest
{
    static final String SITES = ".basicbean-test.example";
    static final String SHOP = "shop" + SITES;
    static final String SHOP_DB = "shop_basicbean_test_example";
    static final DataCenter m_dc = new DataCenter();
    static int m_nPlan;

    @BeforeAll
    static void setUp() throws Exception
    {
        // the program's start: loads conf/weboffice.conf
        Manager.getInstance().setRootPath(new File("wwwroot").getAbsolutePath() + "/");
        cleanUp();
        addSite("active", 1, 1, 30);
        addSite("inactive", 0, 1, 30);
        addSite("notsetup", 1, 0, 30);
        addSite("expired", 1, 1, -2);

        assertEquals(1, m_dc.updateItem(null, "create database " + SHOP_DB), m_dc.getLastError());
        for (String s : Utilities.loadTextFile("datafiles/tables_scripts.sql").split(";"))
            if (s.contains("EXISTS Coupon (") || s.contains("EXISTS IncentivePlan ("))
                assertEquals(0, m_dc.updateItem(SHOP, s.trim()), m_dc.getLastError());
        m_nPlan = addPlan("Spring", 30);
        int nOldPlan = addPlan("Winter", -2);
        addCoupon("GOOD-1", m_nPlan, 0);
        addCoupon("USED-1", m_nPlan, 1);
        addCoupon("OLD-1", nOldPlan, 0);
        addCoupon("GONE-1", 999999, 0);
    }

    @AfterAll
    static void cleanUp()
    {
        m_dc.deleteItem(null, "delete from Domain where DomainName like '%" + SITES + "'");
        m_dc.updateItem(null, "drop database if exists " + SHOP_DB);
    }

    static void addSite(String sName, int nActive, int nSetup, int nDaysLeft)
    {
        DomainInfo info = DomainInfo.getInstance(true);
        info.DomainName = sName + SITES;
        info.Active = (short) nActive;
        info.Setup = (short) nSetup;
        info.ExpiredDate = Utilities.getExpiredDateByDays(nDaysLeft);
        assertNotNull(new Domain(null).setItem(info, true));
    }

    static int addPlan(String sName, int nDaysLeft)
    {
        IncentiveInfo info = IncentiveInfo.getInstance(true);
        info.Name = sName;
        info.Off = 0.1f;
        info.ExpiredDate = Utilities.getExpiredDateByDays(nDaysLeft);
        return new Incentive().setItem(SHOP, info, true).IncID;
    }

    static void addCoupon(String sName, int nIncID, int nUsedCount)
    {
        CouponInfo info = CouponInfo.getInstance(true);
        info.Name = sName;
        info.IncID = nIncID;
        info.UsedCount = nUsedCount;
        info.MaxCount = 1;
        assertNotNull(new Coupon(null).setItem(SHOP, info, true));
    }

    static void assertFails(String sSite, int nError, String sText)
    {
        BasicBean.Result ret = new BasicBean().checkActive(sSite + SITES);
        assertFalse(ret.isSuccess(), sSite);
        assertEquals(nError, ((Errors) ret.m_InfoObject).getErrorNo(), sSite);
        assertEquals("The site " + sSite + SITES + sText, ((Errors) ret.m_InfoObject).getError());
    }

    @Test
    void checkActiveLetsOnlyAnActiveSetUpUnexpiredSiteIn()
    {
        BasicBean.Result ret = new BasicBean().checkActive("active" + SITES);
        assertTrue(ret.isSuccess());
        assertEquals("active" + SITES, ((DomainInfo) ret.m_UpdateInfo).DomainName);

        assertFails("missing", 1054, " does not exist.");
        assertFails("inactive", 1055, " is not active.");
        assertFails("notsetup", 1055, " is not active.");
        assertFails("expired", 1056, " has expired.");
    }

    @Test
    void couponCodesAreTheOnesTheCallersParse()
    {
        BasicBean bean = new BasicBean();
        assertEquals("2", bean.getIncentiveInfoByCoupon(SHOP, "NO-SUCH"));
        assertEquals("3", bean.getIncentiveInfoByCoupon(SHOP, "USED-1"));   // used as often as allowed
        assertEquals("3", bean.getIncentiveInfoByCoupon(SHOP, "OLD-1"));    // its plan has expired
        assertEquals("3", bean.getIncentiveInfoByCoupon(SHOP, "GONE-1"));   // its plan was deleted
        IncentiveInfo info = (IncentiveInfo) bean.getIncentiveInfoByCoupon(SHOP, "GOOD-1");
        assertEquals(m_nPlan, info.IncID);
        assertEquals(0.1f, info.Off, 0.0001f);

        // the one-argument form, as web/ShopCartWeb calls it, reads the session's site
        bean.setHttpSession((HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpSession.class},
            (proxy, method, args) -> "getAttribute".equals(method.getName()) && "domainname".equals(args[0]) ? SHOP : null), null);
        assertEquals("2", bean.getIncentiveInfoByCoupon("NO-SUCH"));
        assertEquals(m_nPlan, ((IncentiveInfo) bean.getIncentiveInfoByCoupon("GOOD-1")).IncID);
    }
}
