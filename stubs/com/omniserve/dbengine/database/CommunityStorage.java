// Stand-in for Omniserve's data library (com.omniserve.dbengine): table CommunityStorage.
package com.omniserve.dbengine.database;

import com.omniserve.dbengine.model.CommunityStorageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

public class CommunityStorage extends CommunityData<CommunityStorageInfo>
{
    public CommunityStorage()
    {
        super("CommunityStorage", "StoreID", CommunityStorageInfo.class);
    }

    /**
     * The storage orders of the member nUserId (-1: of all members), nRows of them (<=0: all) from
     * row nStartRow, sorted by sSortField (null: newest first).
     */
    public List getSummaryList2(String sDomainName, int nUserId, int nStartRow, int nRows, String sSortField, String sSortAsc)
    {
        String sSql = "select * from " + m_sTable + (nUserId != -1 ? " where UserID=" + nUserId : "");
        return getList(sDomainName, sSql, Utilities.getValue(sSortField, "CreateDate"),
            sSortField == null ? "desc" : sSortAsc, nStartRow, nRows, false, CommunityStorageInfo.class);
    }

    public CommunityStorageInfo setItem(String sDomainName, CommunityStorageInfo info, boolean bAdd)
    {
        return setRow(sDomainName, info, null, bAdd);
    }

    public int deleteItem(String sDomainName, int nStoreId)
    {
        return deleteRows(sDomainName, "StoreID=" + nStoreId);
    }
}
