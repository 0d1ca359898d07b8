// Stands in for the outside library com.util.database (pool factory).
package com.util.database.factory;

import com.util.database.pool.DBPool;

public class DBFactory
{
    public Object getDBPoolInstance(DBPool.Caller caller)
    {
        return new DBPool(caller);
    }
}
