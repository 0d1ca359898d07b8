/*
 * Builds a delete statement on user_id for the phpbb_users table and runs it for the given domain
 * through the inherited deleteItem.
 */
package com.telvitra.weboffice.database;

import java.util.Map;

public class ForumRegister extends DataCenter {

	public ForumRegister(Map hmCache) {
		super(hmCache);
	}

	public static final String TABLE_NAME = "phpbb_users";
	
	public int deleteItem(String sDomainName, int nUserID) {
		String sDeleteSql = "delete from " + TABLE_NAME + " where user_id=" + nUserID;
		return this.deleteItem(sDomainName, sDeleteSql);
	}
}
