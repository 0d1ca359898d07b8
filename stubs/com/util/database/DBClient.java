// Stands in for the outside library com.util.database (a pooled connection), over JDBC.
package com.util.database;

import com.util.database.engine.DBTable;
import com.util.database.pool.DBPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class DBClient
{
    private Connection m_Connection;
    private final DBPool m_Pool;
    private String m_sLastError;

    public DBClient(Connection con, DBPool pool)
    {
        m_Connection = con;
        m_Pool = pool;
    }

    public boolean switchDatabase(String sDatabaseName)
    {
        try {
            m_Connection.setCatalog(sDatabaseName);
            return true;
        } catch (Exception e) {
            m_sLastError = e.getMessage();
            return false;
        }
    }

    // Runs an insert/update/delete/DDL statement: the row count, or -1 with the error kept
    public int doUpdateAction(String sSql)
    {
        try (Statement st = m_Connection.createStatement()) {
            return st.executeUpdate(sSql);
        } catch (Exception e) {
            m_sLastError = e.getMessage();
            return -1;
        }
    }

    // Opens a query as a table on its first row; null with the error kept
    public DBTable openTable(String sSql)
    {
        Statement st = null;
        try {
            st = m_Connection.createStatement();
            ResultSet rs = st.executeQuery(sSql);
            return new DBTable(st, rs);
        } catch (Exception e) {
            m_sLastError = e.getMessage();
            try {
                if (st != null)
                    st.close();
            } catch (Exception ex) {
            }
            return null;
        }
    }

    public boolean findAnyRecord(String sSql)
    {
        DBTable table = openTable(sSql);
        if (table == null)
            return false;
        boolean bFound = !table.isEOF();
        table.closeTable();
        return bFound;
    }

    public String getLastError()
    {
        return m_sLastError;
    }

    // Gives the connection back to the pool
    public void closeDatabase()
    {
        if (m_Connection != null) {
            m_Pool.release(m_Connection);
            m_Connection = null;
        }
    }
}
