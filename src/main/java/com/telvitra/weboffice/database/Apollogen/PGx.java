/*
 * Stores, reads and deletes ApoPGx rows for a given domain through the inherited DataCenter
 * helpers. setItem chooses between insert and update. An update first loads the current row with
 * getItem so the changed fields can be recorded. If no row exists, it falls back to an insert.
 * After writing, it rereads the row so the caller gets the stored values. Lookups key on ID when
 * it is positive, otherwise on GeneralID.
 */
package com.telvitra.weboffice.database.Apollogen;

import com.telvitra.weboffice.database.Apollogen.model.PGxInfo;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.util.Utilities;

public class PGx extends DataCenter {
    //业务层数据表名称
    public static final String TABLE_NAME = "ApoPGx";

    //bAdd为true，强制执行Add操作，执行Update时，如果没有对应的数据更新，还是执行Add操作
    public PGxInfo setItem(String sDomainName, PGxInfo cyInfo, boolean bAdd) {
        String sCondition = null;   // for Update
        if (!bAdd) {//原有数据需要更新时，检查数据表内是否有原有数据，没有原有数据时强制改为新增模式
            sCondition = "ID=" + cyInfo.ID;
            //取原有数据信息
            PGxInfo oi = this.getItem(sDomainName, cyInfo.ID, -1);
            if (oi != null) {
                //成功获取原有信息时，比较被更改的字段
                Utilities.makeObjectChangedInfo(cyInfo, oi);
            } else {
                // With no stored row an update has nothing to target, so the call becomes an
                // insert and the condition is dropped; e.g. an absent ID 7 yields a new row whose
                // ID comes from setItem2.
                bAdd = true;
                sCondition = null;
            }
        }
        //执行新增或更新动作!
        int nId = this.setItem2(sDomainName, cyInfo, TABLE_NAME, sCondition, bAdd);

        if (bAdd) {//获取最新的自增长编号
            cyInfo.ID = nId;
        }

        //从数据表中取最新的业务数据，再返回调用方
        if (!bAdd && cyInfo.ID > 0) {
            // Rereading hands back the values as stored, which can be null if the row cannot be
            // read back.
            cyInfo = getItem(sDomainName, cyInfo.ID, -1);
        }

        return cyInfo;
    }

    //获取数据表记录，返回对应的对象，获取失败返回null
    //nId > 0时，根据nID获取数据，否则根据GeneralID获取数据
    public PGxInfo getItem(String sDomainName, int nId, int nGeneralId) {
        String sSql = "Select * from " + TABLE_NAME + " where ";
        // E.g. getItem(d, 0, 12) queries "where GeneralID=12", while any positive ID makes
        // nGeneralId irrelevant.
        if (nId > 0) {
            sSql += "ID=" + nId;
        } else {
            sSql += "GeneralID=" + nGeneralId;
        }

        return (PGxInfo) getItem(sDomainName, sSql, new PGxInfo());
    }

    public int deleteItem(String sDomainName, int nId) {
        String sDeleteSql = "delete from " + TABLE_NAME + " where ID=" + nId;

        //没有判断 nID = -1 or 0
        int nRet = deleteItem(sDomainName, sDeleteSql);

        return nRet;
    }

    public static void main(String[] arg) {
        PGx cy = new PGx();
    }
}
