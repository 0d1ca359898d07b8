// Stands in for the outside library com.util.database (a query result read row by row).
package com.util.database.engine;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

public class DBTable
{
    private final Statement m_Statement;
    private final ResultSet m_ResultSet;
    private final String[] m_arFieldName;
    private boolean m_bEOF;

    public DBTable(Statement st, ResultSet rs) throws Exception
    {
        m_Statement = st;
        m_ResultSet = rs;
        ResultSetMetaData md = rs.getMetaData();
        m_arFieldName = new String[md.getColumnCount()];
        for (int i = 0; i < m_arFieldName.length; i++)
            m_arFieldName[i] = md.getColumnLabel(i + 1);
        m_bEOF = !rs.next();
    }

    public boolean isEOF()
    {
        return m_bEOF;
    }

    public boolean moveNext()
    {
        try {
            m_bEOF = !m_ResultSet.next();
        } catch (Exception e) {
            m_bEOF = true;
        }
        return !m_bEOF;
    }

    public int getFieldCount()
    {
        return m_arFieldName.length;
    }

    public String getFieldName(int nIndex)
    {
        return m_arFieldName[nIndex];
    }

    // Value of the field (0-based) in the current row as text, null for SQL NULL
    public String getFieldValue(int nIndex)
    {
        try {
            return m_ResultSet.getString(nIndex + 1);
        } catch (Exception e) {
            return null;
        }
    }

    public void closeTable()
    {
        try {
            m_ResultSet.close();
            m_Statement.close();
        } catch (Exception e) {
        }
    }
}
