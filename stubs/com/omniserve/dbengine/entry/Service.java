// Stand-in for Omniserve's data library (com.omniserve.dbengine.entry.Service): the Omniserve site's names and the backup of its database.
package com.omniserve.dbengine.entry;

import com.telvitra.weboffice.controller.Manager;

public class Service
{
    private static long m_lLastBackup;

    // The site whose database keeps the Community tables: setting "omniserve-domain", else the manager domain
    public static String getDomainName()
    {
        return Manager.getConfigFileValue("omniserve-domain", Manager.MANAGER_DOMAIN);
    }

    // The domain of the members' sub domains and home pages: the site's name without its first label
    public static String getDomain()
    {
        String sDomainName = getDomainName();
        return sDomainName.substring(sDomainName.indexOf('.') + 1);
    }

    /**
     * Hands the backup of the site (its database; with bAll its files too) to the Manager's batch
     * jobs. Refused (false) when the last one was launched less than nInterval seconds ago.
     */
    public static synchronized boolean launchBackup(boolean bAll, int nInterval)
    {
        long lNow = System.currentTimeMillis();
        if (lNow - m_lLastBackup < nInterval * 1000L)
            return false;
        String sCommand = bAll ? "backupdomain.sh " + getDomainName() + " " + getDomain() : "backupdomaindb.sh " + getDomainName();
        if (!Manager.getInstance().doBatchJob(Manager.MANAGER_DOMAIN, new Object[] {sCommand}))
            return false;
        m_lLastBackup = lNow;
        return true;
    }
}
