/*
 * Runs insert, read, update, list, count and delete calls through one Coupon instance against a
 * database made only for this test. Before all tests it drops and recreates that database and
 * creates the Coupon table from the script's own CREATE statement; after all tests it drops the
 * database again. All tests share the static m_db and the same table, so rows stay between tests;
 * they are kept apart by IncID (1 and 0, 2, and 999). After a failing call the test reads
 * getLastErrorNo and getLastError for the reason.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.model.CouponInfo;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.Utilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * DataCenter's mapping rules through database/Coupon on the local MariaDB (.ci/mariadb),
 * in a database of its own with the Coupon table of datafiles/tables_scripts.sql.
 */
class DataCenterTest
{
    static final String DOMAIN = "www.datacenter-test.example";
    /**
     * The database the test creates and drops; calls that pass DOMAIN must reach it, because the
     * Coupon table exists only there.
     */
    static final String DB = "www_datacenter_test_example";
    static Coupon m_db;

    @BeforeAll
    static void createTable() throws Exception
    {
        // the program's start: loads conf/weboffice.conf
        Manager.getInstance().setRootPath(new File("wwwroot").getAbsolutePath() + "/");
        // The server-level statements below pass a null domain, while the table and every later
        // call use DOMAIN.
        m_db = new Coupon(null);
        // Drop-if-exists may affect no rows, so only a negative result, the error value seen with
        // bad SQL, fails here.
        assertTrue(m_db.updateItem(null, "drop database if exists " + DB) >= 0, m_db.getLastError());
        assertEquals(1, m_db.updateItem(null, "create database " + DB));
        String sScript = Utilities.loadTextFile("datafiles/tables_scripts.sql");
        String sCreate = null;
        // The script is split on semicolons, and only the statement that creates the Coupon table
        // is kept.
        for (String s : sScript.split(";"))
            if (s.contains("CREATE TABLE IF NOT EXISTS Coupon ("))
                sCreate = s.trim();
        // A CREATE TABLE affects no rows, so 0 is the success value here.
        assertEquals(0, m_db.updateItem(DOMAIN, sCreate), m_db.getLastError());
    }

    @AfterAll
    static void dropDatabase()
    {
        m_db.updateItem(null, "drop database if exists " + DB);
    }

    /**
     * Builds a coupon for plan nIncID with MaxCount 5; every other field keeps the value
     * getInstance(true) gives it, which setItem leaves out of the SQL.
     */
    static CouponInfo coupon(String sName, int nIncID)
    {
        CouponInfo info = CouponInfo.getInstance(true);
        info.Name = sName;
        info.IncID = nIncID;
        info.MaxCount = 5;
        return info;
    }

    @Test
    void insertReadBackByConditionAndUpdate()
    {
        // With true, setItem inserts and returns the row as read back, so the generated CouponID,
        // column defaults and ModifyDate are filled in.
        CouponInfo info = m_db.setItem(DOMAIN, coupon("O'Neil-1", 1), true);
        assertNotNull(info, m_db.getLastError());
        assertTrue(info.CouponID > 0);
        assertEquals(5, info.MaxCount);
        assertEquals(0, info.UsedCount);   // a -1 field is left out: the column default
        assertNotNull(info.ModifyDate);
        // a quote is stored the way the callers' conditions write it
        assertEquals("O``Neil-1", info.Name);
        assertEquals(info.CouponID, m_db.getItem(DOMAIN, info.CouponID, null).CouponID);

        // the condition of an insert guards against a duplicate
        assertNull(m_db.setItem(DOMAIN, coupon("O'Neil-1", 1), true));
        assertEquals(Errors.ERROR_ITEMEXISTED, m_db.getLastErrorNo());

        // an update writes only the fields that are set, where the condition matches
        CouponInfo change = CouponInfo.getInstance(true);
        change.UsedCount = 3;
        // This overload takes the table and condition itself and returns only whether a row
        // matched; with no match it returns false and sets ERROR_ITEMNOTEXISTED, as the
        // CouponID=-5 case below shows.
        assertTrue(m_db.setItem(DOMAIN, change, Coupon.TABLE_NAME, "CouponID=" + info.CouponID, false));
        CouponInfo after = m_db.getItem(DOMAIN, info.CouponID, null);
        assertEquals(3, after.UsedCount);
        assertEquals("O``Neil-1", after.Name);
        assertFalse(m_db.setItem(DOMAIN, change, Coupon.TABLE_NAME, "CouponID=-5", false));
        assertEquals(Errors.ERROR_ITEMNOTEXISTED, m_db.getLastErrorNo());

        // Coupon edits a coupon by its id; a coupon and a buyer with a quote are redeemed as entered
        CouponInfo edit = m_db.setItem(DOMAIN, coupon("O'Neil-2", 0), true);
        // The inserted coupon keeps its CouponID, so setItem with false updates that same row.
        edit.MaxCount = 7;
        assertNotNull(m_db.setItem(DOMAIN, edit, false), m_db.getLastError());
        // Given the raw name with its quote, updateUsedBy still finds the row stored as O``Neil-2
        // and raises UsedCount from 0 to 1.
        assertTrue(m_db.updateUsedBy(DOMAIN, "O'Neil-2", "o'neil@site.example"), m_db.getLastError());
        CouponInfo used = m_db.getItem(DOMAIN, edit.CouponID, null);
        assertEquals(7, used.MaxCount);
        assertEquals(1, used.UsedCount);
    }

    @Test
    void listPageTotalAndDelete()
    {
        // The names go in out of order, so the sorted page below shows that sorting happened.
        for (String s : new String[] {"B", "A", "C"})
            assertNotNull(m_db.setItem(DOMAIN, coupon("list-" + s, 2), true), m_db.getLastError());
        assertEquals(3, m_db.getAvaiableList(DOMAIN, 2).size());
        assertTrue(m_db.updateDeliverTo(DOMAIN, "list-B", "bob@site.example"));
        // Once list-B is delivered, list-A and list-C remain; list-A is handed out and becomes
        // unavailable too, so the available count drops from 3 to 1.
        assertEquals("list-A", m_db.getOneOfCoupons(DOMAIN, "ann@site.example", 2));
        assertEquals(1, m_db.getAvaiableList(DOMAIN, 2).size());

        // Sorted by Name desc the rows are list-C, list-B, list-A; the answer is list-B, so the 1,
        // 1 arguments select one row after skipping one.
        List page = m_db.getList(DOMAIN, "select * from Coupon where IncID=2", "Name", "desc", 1, 1, false, CouponInfo.class);
        assertEquals(1, page.size());
        assertEquals("list-B", ((CouponInfo) page.get(0)).Name);
        assertTrue(m_db.updateMaxCount(DOMAIN, 9, 2));
        assertEquals(9, m_db.getMaxCount(DOMAIN, 2));
        // The total counts all three rows, delivered or not.
        assertEquals(3, m_db.getTotal(DOMAIN, Coupon.TABLE_NAME, "IncID=2"));
        // list-A and list-B now have DeliverTo set, so two ids come back joined by commas.
        assertEquals(2, m_db.getIDs(DOMAIN, "select CouponID from Coupon where IncID=2 and DeliverTo is not null").split(",").length);
        assertTrue(m_db.hasAnyRecords(DOMAIN, Coupon.TABLE_NAME, "Name='list-C'"));

        assertEquals(3, m_db.deleteItem(DOMAIN, 2));   // Coupon deletes a plan's coupons by IncID
        assertEquals(0, m_db.getTotal(DOMAIN, Coupon.TABLE_NAME, "IncID=2"));
    }

    @Test
    void emptyResultsAndBadSql()
    {
        // A missing id gives null, ERROR_ITEMNOTEXISTED and a message.
        assertNull(m_db.getItem(DOMAIN, 999999, null));
        assertEquals(Errors.ERROR_ITEMNOTEXISTED, m_db.getLastErrorNo());
        assertTrue(m_db.getLastError().startsWith("No any records"));
        assertEquals(0, m_db.getAvaiableList(DOMAIN, 999).size());
        // No matching rows give an empty string, while SQL that fails gives null.
        assertEquals("", m_db.getIDs(DOMAIN, "select CouponID from Coupon where IncID=999"));
        assertFalse(m_db.hasAnyRecords(DOMAIN, Coupon.TABLE_NAME, "IncID=999"));
        assertEquals(0, m_db.deleteItem(DOMAIN, "delete from Coupon where IncID=999"));

        // On SQL errors the calls return -1 or null, and getLastError carries the database message
        // that names the table.
        assertEquals(-1, m_db.updateItem(DOMAIN, "update NoSuchTable set X=1"));
        assertTrue(m_db.getLastError().contains("NoSuchTable"), m_db.getLastError());
        assertNull(m_db.getItem(DOMAIN, "select * from Coupon where", new CouponInfo()));
        assertNotNull(m_db.getLastError());
        assertNull(m_db.getList(DOMAIN, "select * from NoSuchTable", false, CouponInfo.class));
        assertEquals(-1, m_db.getTotal(DOMAIN, "select count(*) from NoSuchTable"));
        assertNull(m_db.getIDs(DOMAIN, "select nothing"));
        // For a domain with no database the switch fails before any query runs, and the error says
        // so.
        assertNull(m_db.getItem("www.no-such-site.example", "select * from Coupon", new CouponInfo()));
        assertTrue(m_db.getLastError().contains("switch database"), m_db.getLastError());
    }
}
