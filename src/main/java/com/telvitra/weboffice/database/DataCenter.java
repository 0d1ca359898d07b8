package com.telvitra.weboffice.database;

import com.util.database.DBClient;
import com.util.database.engine.DBTable;
import com.telvitra.weboffice.model.BasicInfo;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.Utilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Generic mapper between the *Info classes and the tables: a column is read into
 * and written from the public field of the same name (fields m_* are not columns).
 * Numeric fields holding -1 and String fields holding null are left out of an insert/update.
 */
public class DataCenter extends DBConnection
{
    private static boolean m_bMannulProcess = false;
    protected Map m_hmCache;

    public DataCenter()
    {
    }

    public DataCenter(Map hmCache)
    {
        m_hmCache = hmCache;
    }

    // Run outside the web application (a main): errors go to the console, not to the site logs
    public static void setMannulProcess(boolean bFlag)
    {
        m_bMannulProcess = bFlag;
    }

    public void dumpDetail(String sDomainName, String sSql, String sError)
    {
        if (m_bMannulProcess)
            System.out.println("sSql=" + sSql + " -- " + sError);
        else
            super.dumpDetail(sDomainName, sSql, sError);
    }

    // The first row of sSql filled into info, null when there is none or on error
    public Object getItem(String sDomainName, String sSql, Object info)
    {
        List ltArray = readList(sDomainName, sSql, null, info);
        if (ltArray == null)
            return null;
        if (ltArray.size() == 0)
        {
            setLastError(Errors.ERROR_ITEMNOTEXISTED, "No any records -- " + sSql);
            return null;
        }
        return info;
    }

    // All rows of sSql as instances of c; null on error. (bUseCache: the list is always read fresh)
    public List getList(String sDomainName, String sSql, boolean bUseCache, Class c)
    {
        return readList(sDomainName, sSql, c, null);
    }

    // A page of sSql sorted by sSortField ("asc"/"desc"): nRows rows from row nStartRow (0-based); nRows<=0 all
    public List getList(String sDomainName, String sSql, String sSortField, String sSortAsc,
        int nStartRow, int nRows, boolean bUseCache, Class c)
    {
        if (Utilities.getValueLength(sSortField) > 0)
            sSql += " order by " + sSortField + " " + Utilities.getValue(sSortAsc);
        if (nRows > 0)
            sSql += " limit " + Math.max(nStartRow, 0) + "," + nRows;
        return readList(sDomainName, sSql, c, null);
    }

    // Rows of sTable matching sCondition (null: all), sorted, at most nMaxCount (<=0: all)
    public List getList(String sDomainName, String sTable, String sCondition, String sSortField,
        String sSortAsc, int nMaxCount, Class c)
    {
        return getList(sDomainName, getSql(sTable, null) + getWhere(sCondition), sSortField, sSortAsc,
            0, nMaxCount, false, c);
    }

    public boolean setItem(String sDomainName, Object info, String sTable, String sCondition, boolean bAdd)
    {
        return setItem2(sDomainName, info, sTable, sCondition, bAdd) > 0;
    }

    public boolean insertItem(String sDomainName, Object info, String sTable, String sCondition, boolean bAdd)
    {
        return setItem(sDomainName, info, sTable, sCondition, bAdd);
    }

    /**
     * Inserts info (bAdd; refused with ERROR_ITEMEXISTED when a row matches sCondition) or
     * updates the rows matching sCondition. Returns the new auto-increment id (insert) or the
     * info's key, its first field (update), else the row count; 0 when no row matched, -1 on error.
     */
    public int setItem2(String sDomainName, Object info, String sTable, String sCondition, boolean bAdd)
    {
        setLastError(0, null);
        if (Utilities.getFieldType("ModifyDate", info) != null)
            Utilities.setFieldValue(info, "ModifyDate", Utilities.getTodayDateTime());
        if (bAdd && Utilities.getFieldData("CreateDate", info) == null)
            Utilities.setFieldValue(info, "CreateDate", Utilities.getTodayDateTime());

        DBClient dbc = getDbConnection(sDomainName);
        if (dbc == null)
        {
            m_nLastErrorNo = -1;
            return -1;
        }
        int nRet = -1;
        List ltFound = null;
        if (bAdd && sCondition != null)
            ltFound = readColumn(dbc, sDomainName, "select 1 from " + sTable + getWhere(sCondition) + " limit 1");
        if (ltFound != null && ltFound.size() > 0)
            setLastError(Errors.ERROR_ITEMEXISTED, "The record is existed -- " + sCondition);
        else if (!bAdd || sCondition == null || ltFound != null)
        {
            String sSql = bAdd ? buildInsertSql(sTable, info) : buildUpdateSql(sTable, info, sCondition);
            nRet = sSql == null ? 1 : dbc.doUpdateAction(sSql);
            if (nRet < 0)
                keepError(dbc, sDomainName, sSql);
            else if (nRet == 0)
                setLastError(Errors.ERROR_ITEMNOTEXISTED, "No any records -- " + sCondition);
            else if (bAdd)
                nRet = Math.max(nRet, Utilities.getInt(firstValue(readColumn(dbc, sDomainName, "select LAST_INSERT_ID()")), 0));
            else
                nRet = Math.max(nRet, Utilities.getInt(Utilities.getFieldObjectValue((Field) getColumnFields(info.getClass()).get(0), info), 0));
        }
        finishConnection(dbc);
        return nRet;
    }

    // Runs sSql: the row count, -1 on error (getLastError)
    public int updateItem(String sDomainName, String sSql)
    {
        setLastError(0, null);
        int nRet = doAction(sDomainName, sSql);
        if (nRet < 0)
            m_nLastErrorNo = -1;
        return nRet;
    }

    public int deleteItem(String sDomainName, String sSql)
    {
        return updateItem(sDomainName, sSql);
    }

    // Deletes "from sFromWhere" ("Table where ..."): the comma list of the sIdField values deleted, null when none or on error
    public String deleteItem(String sDomainName, String sIdField, String sFromWhere)
    {
        String sIDs = getIDs(sDomainName, "select " + sIdField + " from " + sFromWhere);
        if (Utilities.getValueLength(sIDs) == 0 || deleteItem(sDomainName, "delete from " + sFromWhere) < 0)
            return null;
        return sIDs;
    }

    // The first column of the first row as int: 0 when there is none, -1 on error
    public int getTotal(String sDomainName, String sSql)
    {
        List ltArray = readColumn(sDomainName, sSql);
        if (ltArray == null)
            return -1;
        return Utilities.getInt(firstValue(ltArray), 0);
    }

    public int getTotal(String sDomainName, String sTable, String sCondition)
    {
        return getTotal(sDomainName, "select count(*) from " + sTable + getWhere(sCondition));
    }

    public boolean hasAnyRecords(String sDomainName, String sTable, String sCondition)
    {
        List ltArray = readColumn(sDomainName, "select 1 from " + sTable + getWhere(sCondition) + " limit 1");
        return ltArray != null && ltArray.size() > 0;
    }

    // The first column of the first row, null when there is none
    public String getOneFieldValue(String sDomainName, String sSql)
    {
        return firstValue(readColumn(sDomainName, sSql));
    }

    // The first column of all rows joined by sSeparator, each in quotes when bQuote; "" when none, null on error
    public String getOneFieldValueString(String sDomainName, String sSql, String sSeparator, boolean bQuote)
    {
        List ltArray = readColumn(sDomainName, sSql);
        if (ltArray == null)
            return null;
        StringBuffer sbRet = new StringBuffer();
        for (int i = 0; i < ltArray.size(); i++)
        {
            if (i > 0)
                sbRet.append(sSeparator);
            sbRet.append(bQuote ? "'" + ltArray.get(i) + "'" : ltArray.get(i));
        }
        return sbRet.toString();
    }

    public String getIDs(String sDomainName, String sSql)
    {
        return getOneFieldValueString(sDomainName, sSql, ",", false);
    }

    // "select * from sTable", with the condition of info's String fields when info is given
    public String getSql(String sTable, Object info)
    {
        String sSql = "select * from " + sTable;
        if (info != null)
            sSql += getWhere(buildConditionSql(info));
        return sSql;
    }

    public String buildConditionSql(Object info)
    {
        StringBuffer sbCond = new StringBuffer();
        Utilities.buildConditionSql(info, sbCond, true);
        return sbCond.toString();
    }

    public String buildInsertSql(String sTable, Object info)
    {
        StringBuffer sbFields = new StringBuffer();
        StringBuffer sbValues = new StringBuffer();
        List ltFields = getColumnFields(info.getClass());
        for (int i = 0; i < ltFields.size(); i++)
        {
            Field field = (Field) ltFields.get(i);
            String sValue = getSqlValue(field, info);
            if (sValue == null)
                continue;
            sbFields.append(sbFields.length() > 0 ? "," : "").append(field.getName());
            sbValues.append(sbValues.length() > 0 ? "," : "").append(sValue);
        }
        return "insert into " + sTable + " (" + sbFields + ") values (" + sbValues + ")";
    }

    // null when no field is set
    private String buildUpdateSql(String sTable, Object info, String sCondition)
    {
        StringBuffer sbSet = new StringBuffer();
        List ltFields = getColumnFields(info.getClass());
        for (int i = 0; i < ltFields.size(); i++)
        {
            Field field = (Field) ltFields.get(i);
            String sValue = getSqlValue(field, info);
            if (sValue != null)
                sbSet.append(sbSet.length() > 0 ? "," : "").append(field.getName()).append('=').append(sValue);
        }
        if (sbSet.length() == 0)
            return null;
        return "update " + sTable + " set " + sbSet + getWhere(sCondition);
    }

    // A value as it is stored: quotes become `` (as in the conditions the callers build), backslashes escaped
    public String encodeData(String sFieldName, String sValue)
    {
        if (sValue == null)
            return null;
        return sValue.replace("\\", "\\\\").replace("'", "``");
    }

    // Fills info from the current row of table (an "x as m_Field" column too); columns without a field are ignored
    public void fillObjectInfo(DBTable table, Object info)
    {
        if (table.isEOF())
            return;
        List ltFields = getColumnFields(info.getClass(), true);
        for (int i = 0; i < table.getFieldCount(); i++)
        {
            for (int j = 0; j < ltFields.size(); j++)
            {
                Field field = (Field) ltFields.get(j);
                if (field.getName().equalsIgnoreCase(table.getFieldName(i)))
                {
                    Utilities.setFieldObjectValue(field, info, table.getFieldValue(i));
                    break;
                }
            }
        }
    }

    public void addCache(List ltArray, String sKeyField, Object info)
    {
        if (ltArray != null)
            ltArray.add(info);
    }

    public void updateCache(List ltArray, String sKeyField, Object info)
    {
        if (ltArray == null)
            return;
        String sKey = Utilities.getFieldData(sKeyField, info);
        synchronized (ltArray)
        {
            for (int i = 0; i < ltArray.size(); i++)
            {
                if (sKey != null && sKey.equals(Utilities.getFieldData(sKeyField, ltArray.get(i))))
                    ltArray.set(i, info);
            }
        }
    }

    public void removeCache(List ltArray, String sKeyField, int nId)
    {
        if (ltArray == null)
            return;
        synchronized (ltArray)
        {
            for (int i = ltArray.size() - 1; i >= 0; i--)
            {
                if (String.valueOf(nId).equals(Utilities.getFieldData(sKeyField, ltArray.get(i))))
                    ltArray.remove(i);
            }
        }
    }

    // Rows of sSql: into info (first row only) or into new instances of c; null on error
    private List readList(String sDomainName, String sSql, Class c, Object info)
    {
        setLastError(0, null);
        DBClient dbc = getDbConnection(sDomainName);
        if (dbc == null)
        {
            m_nLastErrorNo = -1;
            return null;
        }
        List ltArray = null;
        DBTable table = dbc.openTable(sSql);
        if (table == null)
            keepError(dbc, sDomainName, sSql);
        else
        {
            ltArray = new ArrayList();
            for (; !table.isEOF() && (info == null || ltArray.size() == 0); table.moveNext())
            {
                Object obj = info != null ? info : BasicInfo.getInstance(c, false);
                fillObjectInfo(table, obj);
                ltArray.add(obj);
            }
            table.closeTable();
        }
        finishConnection(dbc);
        return ltArray;
    }

    // Values of the first column of sSql; null on error
    private List readColumn(String sDomainName, String sSql)
    {
        setLastError(0, null);
        DBClient dbc = getDbConnection(sDomainName);
        if (dbc == null)
        {
            m_nLastErrorNo = -1;
            return null;
        }
        List ltArray = readColumn(dbc, sDomainName, sSql);
        finishConnection(dbc);
        return ltArray;
    }

    private List readColumn(DBClient dbc, String sDomainName, String sSql)
    {
        DBTable table = dbc.openTable(sSql);
        if (table == null)
        {
            keepError(dbc, sDomainName, sSql);
            return null;
        }
        List ltArray = new ArrayList();
        for (; !table.isEOF(); table.moveNext())
            ltArray.add(table.getFieldValue(0));
        table.closeTable();
        return ltArray;
    }

    private static String firstValue(List ltArray)
    {
        return ltArray == null || ltArray.size() == 0 ? null : (String) ltArray.get(0);
    }

    private void keepError(DBClient dbc, String sDomainName, String sSql)
    {
        setLastError(-1, dbc.getLastError());
        dumpDetail(sDomainName, sSql, m_sLastError);
    }

    private static String getWhere(String sCondition)
    {
        return Utilities.getValueLength(sCondition) > 0 ? " where " + sCondition : "";
    }

    // The SQL literal of a field, null when it is not set (null String, numeric -1)
    private String getSqlValue(Field field, Object info)
    {
        String sValue = Utilities.getFieldObjectValue(field, info);
        if (sValue == null || !field.getType().equals(String.class))
            return sValue;
        return "'" + encodeData(field.getName(), sValue) + "'";
    }

    // The public instance fields that are columns: String and numeric, not m_*
    private static List getColumnFields(Class c)
    {
        return getColumnFields(c, false);
    }

    // bRead: also the m_ fields, which a query fills through an alias but no table has
    private static List getColumnFields(Class c, boolean bRead)
    {
        List ltFields = new ArrayList();
        Field[] arFields = c.getFields();
        for (int i = 0; i < arFields.length; i++)
        {
            Class type = arFields[i].getType();
            if (!Modifier.isStatic(arFields[i].getModifiers()) && (bRead || !arFields[i].getName().startsWith("m_"))
                && (type.equals(String.class) || (type.isPrimitive() && type != boolean.class && type != char.class)))
                ltFields.add(arFields[i]);
        }
        return ltFields;
    }
}
