// Stand-in for Omniserve's data library (com.omniserve.dbengine): the work common to its Community* tables, done through the project's DataCenter.
package com.omniserve.dbengine.database;

import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.model.BasicInfo;
import com.telvitra.weboffice.util.Utilities;

/**
 * A Community* table whose rows are instances of T with the auto-increment key m_sKeyField.
 */
public abstract class CommunityData<T extends BasicInfo> extends DataCenter
{
    protected final String m_sTable;
    private final String m_sKeyField;
    private final Class<T> m_cInfo;

    protected CommunityData(String sTable, String sKeyField, Class<T> cInfo)
    {
        m_sTable = sTable;
        m_sKeyField = sKeyField;
        m_cInfo = cInfo;
    }

    // The first row matching sCondition, null when there is none
    protected T getRow(String sDomainName, String sCondition)
    {
        return (T) getItem(sDomainName, "select * from " + m_sTable + " where " + sCondition,
            BasicInfo.getInstance(m_cInfo, false));
    }

    protected T getRow(String sDomainName, int nId)
    {
        return getRow(sDomainName, m_sKeyField + "=" + nId);
    }

    /**
     * Inserts info, refused with ERROR_ITEMEXISTED when a row matches sUnique (null: no check),
     * and sets its key; with bReload info is read back as stored. Returns the new key, -1 on error.
     */
    protected int addRow(String sDomainName, T info, String sUnique, boolean bReload)
    {
        int nId = setItem2(sDomainName, info, m_sTable, sUnique, true);
        if (nId <= 0)
            return -1;
        Utilities.setFieldValue(info, m_sKeyField, String.valueOf(nId));
        if (bReload)
            getItem(sDomainName, "select * from " + m_sTable + " where " + m_sKeyField + "=" + nId, info);
        return nId;
    }

    // Updates the row of info's key with the fields info has set: the row as stored, null on error
    protected T updateRow(String sDomainName, T info)
    {
        int nId = Utilities.getInt(Utilities.getFieldData(m_sKeyField, info), -1);
        if (setItem2(sDomainName, info, m_sTable, m_sKeyField + "=" + nId, false) <= 0)
            return null;
        return getRow(sDomainName, nId);
    }

    // Adds or updates info: the row as stored, null on error
    protected T setRow(String sDomainName, T info, String sUnique, boolean bAdd)
    {
        if (!bAdd)
            return updateRow(sDomainName, info);
        int nId = addRow(sDomainName, info, sUnique, false);
        return nId > 0 ? getRow(sDomainName, nId) : null;
    }

    protected int deleteRows(String sDomainName, String sCondition)
    {
        return deleteItem(sDomainName, "delete from " + m_sTable + " where " + sCondition);
    }

    // The condition "sField='sValue'" with the value as DataCenter stores it; null (matches no row) when sValue is empty
    protected String equal(String sField, String sValue)
    {
        if (Utilities.getValueLength(sValue) == 0)
            return null;
        return sField + "='" + encodeData(sField, sValue) + "'";
    }
}
