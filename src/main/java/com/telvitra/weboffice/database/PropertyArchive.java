package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.PropertyArchiveInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

/**
 * Class PropertyArchive is a database class for storing the history of the
 * customer property information.
 */
public class PropertyArchive extends DataCenter {
    /**
     * The table name is PropertyArchive.
     */
    public static final String  TABLE_NAME      = "PropertyArchive";

    /**
     * Instantiate a PropertyArchive instance.
     */
    public PropertyArchive() {
    }
    /**
     * Add an PropertyArchiveInfo object into the database table.
     *
     * @param sDomainName is domain name.
     * @param info is a PropertyArchiveInfo object.
     *
     * @return true if the record is added to the database table, otherwise false is returned.
     */
    public boolean addItem(String sDomainName, PropertyArchiveInfo info) {
        return setItem(sDomainName, info, PropertyArchive.TABLE_NAME, null, true);
    }
    /**
     * Retrieve the PropertyArchive object from the database table.
     *
     * @param sDomainName is domain name.
     * @param nID is the database ID of the PropertyArchive object.
     *
     * @return the found PropertyArchiveInfo object is returned, otherwise null is returned.
     */
    public PropertyArchiveInfo getItem(String sDomainName, int nID) {
        String  sSql = "select * from PropertyArchive where ArchiveID="+nID;
        PropertyArchiveInfo  info = (PropertyArchiveInfo)getItem(sDomainName, sSql, new PropertyArchiveInfo());

        return info;
    }
    /**
     * Gets the last record of property archive.
     *
     * @param sDomainName is domain name.
     * @param sCondition is a condition for searching the records.
     * @param nDays restricts that the records must be added after the specified number of days.
     *
     * @return a PropertyArchiveInfo object if successful, otherwise null if no record is found.
     */
    public PropertyArchiveInfo getItem(String sDomainName, String sCondition, int nDays) {
        String  sSql = "select * from PropertyArchive where "+sCondition+" and CreateDate>'"+Utilities.getOldDate(nDays)+"'";
        List  ltProperty = getList(sDomainName, sSql, "CreateDate", "DESC", 0, 1, false, PropertyArchiveInfo.class);

        if(ltProperty!=null && ltProperty.size()>0)
            return (PropertyArchiveInfo)ltProperty.get(0);
        else
            return null;
    }
    /**
     * Gets all records that is submitted after the specified number of days.
     *
     * @param sDomainName is domain name.
     * @param sCondition is a condition for searching the records.
     * @param nDays restricts that the records must be added after the specified number of days.
     *
     * @return a list of PropertyArchiveInfo objects.
     */
    public List getList(String sDomainName, String sCondition, int nDays) {
        String  sSql = "select DISTINCT ArchiveID,Reports,Filename from PropertyArchive where "+sCondition+" and CreateDate>'"+Utilities.getOldDate(nDays)+"'";
        return getList(sDomainName, sSql, "CreateDate", "DESC", 0, -1, false, PropertyArchiveInfo.class);
    }
    /**
     * Deletes a specified archive record from the database table.
     *
     * @param sDomainName is domain name.
     * @param nId is the id of the archive record.
     *
     * @return the number of the property archive has been removed from the database table.
     */
    public int deleteItem(String sDomainName, int nId) {
        //constructs the SQL statement to delete the property archive.
        String  sDeleteSql = "delete from PropertyArchive where ArchiveID=" + nId;
        int   nRet = deleteItem(sDomainName, sDeleteSql);

        //response the number of the items being removed.
        return nRet;
    }
}
