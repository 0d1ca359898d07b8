package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.PageHitInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hit counting. The hits of the web actions and the requests of visitors without a user session
 * are counted in memory and written out every INTERVALSECONDS_CHECK seconds: the action hits
 * to PageHit, the visitors to the usage records as shopping-cart visitors.
 */
public class PageHit extends DataCenter
{
    public static final String TABLE_NAME = "PageHit";
    // Seconds between two writes (config writehits-intervals in minutes, 240 by default)
    public static int INTERVALSECONDS_CHECK = 240 * 60;

    // domain name -> (type-action name -> int[1] hits)
    private static Map m_hmActionHits = new HashMap();
    // domain name -> long[]{requests, input bytes, output bytes}
    private static Map m_hmVisits = new HashMap();
    private static long m_lStartTime = System.currentTimeMillis();
    private static long m_lElapsed = 0;

    public void setItem(String sDomainName, PageHitInfo info)
    {
        setItem(sDomainName, info, TABLE_NAME, null, true);
    }

    // The hits of type nType per name from sDateFrom to sDateTo (yyyy-MM-dd), most hit first
    public List getHitsList(String sDomainName, String sDateFrom, String sDateTo, int nType)
    {
        String sSql = "select Name, Type, sum(Hits) as Hits from " + TABLE_NAME + " where Type=" + nType
            + " and CreateDate between '" + sDateFrom + " 00:00:00' and '" + sDateTo + " 23:59:59'"
            + " group by Name, Type order by Hits desc";
        return getList(sDomainName, sSql, false, PageHitInfo.class);
    }

    public static synchronized void updateActionHit(String sDomainName, String sAction, short nType)
    {
        Map hmHits = (Map)m_hmActionHits.get(sDomainName);
        if (hmHits == null)
        {
            hmHits = new HashMap();
            m_hmActionHits.put(sDomainName, hmHits);
        }
        String sKey = nType + "-" + Utilities.getValue(sAction);
        int[] arHits = (int[])hmHits.get(sKey);
        if (arHits == null)
        {
            arHits = new int[1];
            hmHits.put(sKey, arHits);
        }
        arHits[0]++;
    }

    // A request of a visitor without a user session
    public static synchronized void addInputOutputBytes(String sDomainName, int nInput, int nOutput)
    {
        long[] arVisit = (long[])m_hmVisits.get(sDomainName);
        if (arVisit == null)
        {
            arVisit = new long[3];
            m_hmVisits.put(sDomainName, arVisit);
        }
        arVisit[0]++;
        arVisit[1] += nInput;
        arVisit[2] += nOutput;
    }

    // The visitor requests counted and not written yet
    public static synchronized int getWebVisitor(String sDomainName)
    {
        long[] arVisit = (long[])m_hmVisits.get(sDomainName);
        return arVisit == null ? 0 : (int)arVisit[0];
    }

    /**
     * Adds nElapsed milliseconds to the time since the last write and writes the counts out when
     * INTERVALSECONDS_CHECK seconds have passed, or at once when bForce.
     * Returns the number of domains written.
     */
    public static int writeHits(long nElapsed, boolean bForce)
    {
        Map hmActionHits, hmVisits;
        long lStartTime, lEndTime = System.currentTimeMillis();
        synchronized (PageHit.class)
        {
            m_lElapsed += nElapsed;
            if (!bForce && m_lElapsed / 1000 < INTERVALSECONDS_CHECK)
                return 0;
            hmActionHits = m_hmActionHits;
            hmVisits = m_hmVisits;
            lStartTime = m_lStartTime;
            m_hmActionHits = new HashMap();
            m_hmVisits = new HashMap();
            m_lStartTime = lEndTime;
            m_lElapsed = 0;
        }

        Set stDomains = new HashSet(hmActionHits.keySet());
        stDomains.addAll(hmVisits.keySet());
        PageHit ph = new PageHit();
        for (Iterator it = stDomains.iterator(); it.hasNext();)
        {
            String sDomainName = (String)it.next();
            Map hmHits = (Map)hmActionHits.get(sDomainName);
            if (hmHits != null)
            {
                for (Iterator itHit = hmHits.entrySet().iterator(); itHit.hasNext();)
                {
                    Map.Entry entry = (Map.Entry)itHit.next();
                    String sKey = (String)entry.getKey();
                    int nIndex = sKey.indexOf('-', 1);
                    PageHitInfo info = PageHitInfo.getInstance(true);
                    info.Type = Short.parseShort(sKey.substring(0, nIndex));
                    info.Name = sKey.substring(nIndex + 1);
                    info.Hits = ((int[])entry.getValue())[0];
                    ph.setItem(sDomainName, info);
                }
            }
            long[] arVisit = (long[])hmVisits.get(sDomainName);
            if (arVisit != null)
                Usage.writeUsage(sDomainName, 0, "127.0.0.1", m_Manager.getSid(), arVisit[1], arVisit[2],
                    UserSession.USAGETYPE_SHOPPINGCART, lStartTime, lEndTime, (int)arVisit[0]);
        }
        return stDomains.size();
    }
}
