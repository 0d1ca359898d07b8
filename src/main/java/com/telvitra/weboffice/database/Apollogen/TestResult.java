/*
 * Persists ApoResult rows, each tied to a parent record through GeneralID, via the DataCenter
 * helpers. updateListItem replaces a parent's whole set. In update mode it first deletes every row
 * with that GeneralID, then inserts each list entry anew through setItem. getItemList reads the
 * set back sorted by ascending ID, and deleteItem removes rows by ID or by GeneralID. Several
 * methods ignore the passed domain and use a fixed one instead.
 */
package com.telvitra.weboffice.database.Apollogen;

import com.telvitra.weboffice.database.Apollogen.model.TestResultInfo;
import com.telvitra.weboffice.database.DataCenter;

import java.util.List;

public class TestResult extends DataCenter {
    //业务层数据表名称
    public static final String TABLE_NAME = "ApoResult";
    public static final byte TYPE_TESTRESULT = 1;
    public static final byte TYPE_SPECIALFIND = 2;

    public int updateListItem(String sDomainName, List ltResult, int nGeneralID, boolean bAdd) {
        // The caller's domain is replaced by a fixed name, so the delete and inserts below all
        // target that domain whatever is passed in.
        sDomainName = "www.labdomain.example";

        if (!bAdd) {
            // An ID of -1 sends deleteItem to its GeneralID branch, clearing the old rows so the
            // inserts below rebuild the set rather than add to it.
            deleteItem(sDomainName, -1, nGeneralID);
        }

        int nCount = 0;
        for (int i = 0; i < ltResult.size(); i++) {
            TestResultInfo hyInfo = (TestResultInfo) ltResult.get(i);
            hyInfo.GeneralID = nGeneralID;

            // Entries are always inserted, and each list object gets its new ID written back; the
            // returned count equals the list size.
            hyInfo = setItem(sDomainName, hyInfo, true);

            nCount++;
        }

        return nCount;
    }

    //bAdd为true，执行Add操作，否则按ID执行Update操作
    public TestResultInfo setItem(String sDomainName, TestResultInfo cyInfo, boolean bAdd) {
        String sCondition = null;   // for Update
        if (!bAdd) {
            sCondition = "ID=" + cyInfo.ID;
        }
        //执行新增或更新动作!
        cyInfo.ID = this.setItem2(sDomainName, cyInfo, TABLE_NAME, sCondition, bAdd);

        return cyInfo;
    }

    //获取数据表记录，返回对应的对象，获取失败返回null
    public TestResultInfo getItem(String sDomainName, int nId) {
        sDomainName = "www.labdomain.example";
        String sSql = "Select * from " + TABLE_NAME + " where ID=" + nId;

        return (TestResultInfo) getItem(sDomainName, sSql, new TestResultInfo());
    }

    //按GeneralID获取记录列表，按ID升序排列
    public List getItemList(String sDomainName, int nGeneralId) {
        sDomainName = "www.labdomain.example";
        String sSql = "Select * from " + TABLE_NAME + " where GeneralID=" + nGeneralId;

        return getList(sDomainName, sSql, "ID", "ASC", -1, -1,
                false, TestResultInfo.class);
    }

    //nId > 0时按ID删除，否则按GeneralID删除
    public int deleteItem(String sDomainName, int nId, int nGeneralId) {
        String sDeleteSql = "delete from " + TABLE_NAME + " where ";

        // E.g. deleteItem(d, 0, 12) builds "where GeneralID=12"; any ID of 0 or less falls back to
        // GeneralID.
        if (nId > 0) {
            sDeleteSql += "ID=" + nId;
        } else {
            sDeleteSql += "GeneralID=" + nGeneralId;
        }

        int nRet = deleteItem(sDomainName, sDeleteSql);

        return nRet;
    }

    public static void main(String[] arg) {
    }
}
