/*
 * Hands out MySQL connections from one pool shared by all instances, switching each to the
 * domain's own database, and keeps the last error on the instance. The pool is built on the first
 * connection request from the manager's config file settings. By default each call takes its own
 * connection and closes it after use; startTransaction instead holds one connection that
 * getDbConnection(String) returns and finishConnection leaves open until endTransaction unlocks
 * any locked table and closes it, so startTransaction must succeed before endTransaction is
 * called.
 */
package com.telvitra.weboffice.database;

import com.util.database.DBClient;
import com.util.database.factory.DBFactory;
import com.util.database.pool.DBPool;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.util.Utilities;

import java.util.Properties;

/**
 * Encapsulates database connection, transaction and error handling.
 */
public class DBConnection implements DBPool.Caller
{

    public final static String UNLOCKTABLE = "UNLOCK TABLES";
    protected static Manager m_Manager = Manager.getInstance();
    protected String m_sLastError;
    protected int m_nLastErrorNo;
    private static DBPool m_dbpool;
    private static Properties m_DBInfo;
    private DBClient m_dbc;
    /**
     * True means each action opens and closes its own connection; false while a transaction holds
     * m_dbc.
     */
    private boolean m_bNewConnection = true;
    /**
     * Set only when the LOCK TABLE in startTransaction succeeds, so endTransaction unlocks only
     * then.
     */
    private String m_sLockTable;

    /**
     * Each setting falls back to a default when the config file lacks it, and the pool starts with
     * one connection.
     */
    public static Properties getConnectionInfo() {
        String sIpPort = m_Manager.getConfigFileValue("mysql-url", "localhost:3306");
        String sDbName = m_Manager.getConfigFileValue("mysql-db", "manage_weboffice_example");
        String sUsername = m_Manager.getConfigFileValue("mysql-user", "tomcat");
        String sPassword = m_Manager.getConfigFileValue("mysql-password", "PASSWORD_PLACEHOLDER");

        Properties pt = new Properties();
        pt.put("DBPOOL_INITCAPACITY", "1");
        pt.put("TIMEOUTMINUTES", m_Manager.getConfigFileValue("dbpool-timeout", "10").trim());
        pt.put("DBPOOL_DATABASETYPE", "DT_MYSQL");
        pt.put("DBPOOL_IPPORT", sIpPort);
        pt.put("DBPOOL_DATABASENAME", sDbName);
        pt.put("DBPOOL_USERNAME", sUsername);
        pt.put("DBPOOL_PASSWORD", sPassword);
        return pt;
    }

    /**
     * A pool that already exists receives the new settings at once.
     */
    public static void loadUpdateConnectionInfo(Properties pt) {
        setDBInfo(pt);
        
        if (m_dbpool != null) {
            m_dbpool.setProperties(pt);
        }
    }

    public static void setDBInfo(Properties pt) {
        m_DBInfo = pt;
    }

    public static boolean isDBPoolCreated() {
		return m_dbpool != null;
	}

    // Connection info for logging, without the password
    private static String describeDBInfo() {
        if (m_DBInfo == null) {
            return "null";
        }
        // Removing the key from a copy leaves the shared properties that the pool uses intact.
        Properties pt = (Properties) m_DBInfo.clone();
        pt.remove("DBPOOL_PASSWORD");
        return pt.toString();
    }

	private DBClient getDbConnection() {
		// The first caller builds and starts the pool, replacing m_DBInfo with values read from
		// the config file.
		if (m_dbpool == null) {
            DBFactory dbf = new DBFactory();
			m_dbpool = (DBPool) dbf.getDBPoolInstance((DBPool.Caller) this);
			m_DBInfo = getConnectionInfo();
            System.out.println("getDB connection="+describeDBInfo());
            m_dbpool.setProperties(m_DBInfo);
			m_dbpool.startPool(null);
        }
		DBPool.Result ret = m_dbpool.getConnection();
		if (ret.m_nError != 0L) {
            m_sLastError = "It is failed to connect database. " + ret.m_sError;
            System.out.println("Connection Error = " + ret.m_sError+", DBInfo="+describeDBInfo());
			return null;
        }
        return (DBClient) ret.m_dbc;
    }

    // Maps a domain name to its database name
    protected String getDatabaseName(String sDomainName) {
        if (sDomainName == null) {
            sDomainName = Manager.MANAGER_DOMAIN;
        }
        // Dots and hyphens become underscores and letters are lowercased, so "My-Site.COM" maps to
        // "my_site_com"; a null domain uses the manager's own domain.
        String sDomain = Utilities.replaceContent(sDomainName, ".", "_").toLowerCase();
        return Utilities.replaceContent(sDomain, "-", "_");
    }

    public void logMessage(String sMessage) {

        m_Manager.writeToLogFile(null, 4098, null, sMessage);
    }

    public DBClient getDbConnection(String sDomainName) {
        // Outside a transaction the pooled connection is switched to the domain's database, or
        // closed with null returned if that fails; inside one the held connection is returned
        // whatever sDomainName is.
        if (m_bNewConnection) {
            DBClient dbc = getDbConnection();
            if (dbc != null) {
                if (dbc.switchDatabase(getDatabaseName(sDomainName))) {
                    return dbc;
                }
                m_sLastError = dbc.getLastError() + " And it is failed to switch database = " + getDatabaseName(sDomainName);
				finishConnection(dbc);
				return null;
            }
            return dbc;
        }
        return m_dbc;
    }

    public boolean swithchDatabase(DBClient dbc, String sDomainName) {
        // Any non-negative result from the "use" statement counts as success.
        return dbc.doUpdateAction("use " + getDatabaseName(sDomainName)) >= 0;
    }

    public boolean startTransaction(String sDomainName, String sLockTable) {
        m_dbc = getDbConnection();
        if (m_dbc != null) {
            if (m_dbc.switchDatabase(getDatabaseName(sDomainName))) {
                m_bNewConnection = false;
                if (sLockTable != null) {
                    // The lock's outcome does not change the return value; only a successful lock
                    // records the table name.
                    if (m_dbc.doUpdateAction("LOCK TABLE " + sLockTable + " WRITE") >= 0) {
                        m_sLockTable = sLockTable;
                    }
                }
                return true;
            }
            // The connection is closed and the instance stays in per-call mode.
            m_sLastError = m_dbc.getLastError() + " And it is failed to switch database = " + getDatabaseName(sDomainName);
            System.out.println("swithch db error="+m_sLastError);
            m_dbc.closeDatabase();
        }
        return false;
    }

    public void finishConnection(DBClient dbc) {
        // Closing is skipped inside a transaction so the held connection survives until
        // endTransaction.
        if (m_bNewConnection) {
            dbc.closeDatabase();
        }
    }

    public void endTransaction() {
        // The mode is reset first so later calls go back to taking their own connections.
        m_bNewConnection = true;
        if (m_sLockTable != null) {
            m_dbc.doUpdateAction(UNLOCKTABLE);
        }
        m_dbc.closeDatabase();
    }

    public int doAction(String sDomainName, String sActionSql) {
        DBClient dbc = getDbConnection(sDomainName);
        int nRet = -1;
        if (dbc != null) {
            nRet = dbc.doUpdateAction(sActionSql);
            finishConnection(dbc);
            // The result is the affected-row count, or -1 when no connection was available or the
            // statement failed; only a failed statement is logged.
            if (nRet < 0) {
                m_sLastError = dbc.getLastError();
                dumpDetail(sDomainName, sActionSql, m_sLastError);
            }
        }
        return nRet;
    }

    public String getLastError() {
        return this.m_sLastError;
    }

    public int getLastErrorNo() {
        return this.m_nLastErrorNo;
    }

    public void setLastError(int nErrorNo, String sError) {
        this.m_nLastErrorNo = nErrorNo;
        this.m_sLastError = sError;
    }

    public void dumpDetail(String sDomainName, String sSql, String sError) {
        // Errors beginning with "No any records" are not logged; others log the SQL and then the
        // error under two separate log codes.
        if (sError != null && (!sError.startsWith("No any records"))) {
            m_Manager.writeToLogFile(sDomainName, 4098, null, "sSql=" + sSql);
            m_Manager.writeToLogFile(sDomainName, 16386, null, sError);

        }
    }





}
