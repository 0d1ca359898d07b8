package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.PageSequenceInfo;
import com.telvitra.weboffice.model.WebPageInfo;

import java.util.List;

/**
 * The order of a member's web pages in each menu place (a Place bit of the page):
 * the pages are listed in the order their rows were added.
 */
public class PageSequence extends DataCenter
{
    public static final String TABLE_NAME = "PageSequence";

    public void addItem(String sDomainName, int nMemberId, int nPageId, int nPlace)
    {
        PageSequenceInfo info = PageSequenceInfo.getInstance(true);
        info.MemberID = nMemberId;
        info.PageID = nPageId;
        info.Place = (byte)nPlace;
        setItem(sDomainName, info, TABLE_NAME, null, true);
    }

    // nPageId and nPlace -1: all pages, all places of the member
    public void deleteItem(String sDomainName, int nMemberId, int nPageId, int nPlace)
    {
        String sDeleteSql = "delete from " + TABLE_NAME + " where MemberID=" + nMemberId;
        if (nPageId != -1)
            sDeleteSql += " and PageID=" + nPageId;
        if (nPlace != -1)
            sDeleteSql += " and Place=" + nPlace;
        deleteItem(sDomainName, sDeleteSql);
    }

    public static List getInfoList(String sDomainName, int nMemberId, byte nPlace)
    {
        PageSequence db = new PageSequence();
        String sSql = "select * from " + TABLE_NAME + " where MemberID=" + nMemberId + " and Place=" + nPlace + " order by SequenceID";
        return db.getList(sDomainName, sSql, false, PageSequenceInfo.class);
    }

    // Makes the sequence of the place the order of the web pages in ltWebPage
    public void updateItemList(String sDomainName, int nMemberId, List ltWebPage, byte nPlace)
    {
        List ltSequence = getInfoList(sDomainName, nMemberId, nPlace);
        boolean bSame = ltSequence != null && ltSequence.size() == ltWebPage.size();
        for (int i = 0; bSame && i < ltWebPage.size(); i++)
            bSame = ((PageSequenceInfo)ltSequence.get(i)).PageID == ((WebPageInfo)ltWebPage.get(i)).PageID;
        if (bSame)
            return;
        deleteItem(sDomainName, nMemberId, -1, nPlace);
        for (int i = 0; i < ltWebPage.size(); i++)
            addItem(sDomainName, nMemberId, ((WebPageInfo)ltWebPage.get(i)).PageID, nPlace);
    }
}
