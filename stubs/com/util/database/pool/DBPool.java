// Stands in for the outside library com.util.database (connection pool), over JDBC with the MariaDB driver.
package com.util.database.pool;

import com.util.database.DBClient;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.LinkedList;
import java.util.Properties;

public class DBPool
{
    public interface Caller
    {
        void logMessage(String sMessage);
    }

    public static class Result
    {
        public Object m_dbc;
        public long m_nError;
        public String m_sError;
    }

    private final Caller m_Caller;
    private final LinkedList<Connection> m_ltFree = new LinkedList<Connection>();
    private Properties m_Properties;

    public DBPool(Caller caller)
    {
        m_Caller = caller;
    }

    public synchronized void setProperties(Properties pt)
    {
        m_Properties = pt;
        while (!m_ltFree.isEmpty())
            close(m_ltFree.removeFirst());
    }

    public synchronized void startPool(Object obj)
    {
        int nCapacity = Integer.parseInt(m_Properties.getProperty("DBPOOL_INITCAPACITY", "1"));
        for (int i = m_ltFree.size(); i < nCapacity; i++) {
            try {
                m_ltFree.add(connect());
            } catch (Exception e) {
                m_Caller.logMessage("DBPool start: " + e.getMessage());
                return;
            }
        }
    }

    public synchronized Result getConnection()
    {
        Result ret = new Result();
        try {
            Connection con = null;
            while (con == null && !m_ltFree.isEmpty()) {
                con = m_ltFree.removeFirst();
                if (!con.isValid(2)) {
                    close(con);
                    con = null;
                }
            }
            if (con == null)
                con = connect();
            ret.m_dbc = new DBClient(con, this);
        } catch (Exception e) {
            ret.m_nError = 1;
            ret.m_sError = e.getMessage();
        }
        return ret;
    }

    // Takes a connection back when its DBClient is closed
    public synchronized void release(Connection con)
    {
        m_ltFree.add(con);
    }

    private Connection connect() throws Exception
    {
        if (!"DT_MYSQL".equals(m_Properties.getProperty("DBPOOL_DATABASETYPE")))
            throw new Exception("Unsupported database type " + m_Properties.getProperty("DBPOOL_DATABASETYPE"));
        String sUrl = "jdbc:mariadb://" + m_Properties.getProperty("DBPOOL_IPPORT") + "/" +
            m_Properties.getProperty("DBPOOL_DATABASENAME");
        return DriverManager.getConnection(sUrl, m_Properties.getProperty("DBPOOL_USERNAME"),
            m_Properties.getProperty("DBPOOL_PASSWORD"));
    }

    private static void close(Connection con)
    {
        try {
            con.close();
        } catch (Exception e) {
        }
    }
}
