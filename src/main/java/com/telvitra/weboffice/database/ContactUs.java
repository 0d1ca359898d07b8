/*
 * Stores the contact-us records of a domain and caches one record per domain name. Writes run
 * inside a transaction; adds take the new id from the table's highest ContactID. Successful writes
 * and deletes evict the domain's entry, so getInfo reloads it on its next call.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ContactUsInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContactUs extends DataCenter {

	public ContactUs() {
	}

	public static final String TABLE_NAME  = "ContactUs";
	/**
	 * An add reads the largest ContactID before endTransaction and treats it as the id of the new
	 * row.
	 */
	public static final String GETID = "select max(ContactID) from " + TABLE_NAME;

	private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

	public ContactUsInfo setItem(String sDomainName, ContactUsInfo info, boolean bAdd)
	{
		ContactUsInfo newInfo = null;
		String sCondition = null;
		if(!bAdd)
			sCondition = "ContactID=" + info.ContactID;

		// The table name is passed only for adds; an update starts the transaction with null.
		if(startTransaction(sDomainName, bAdd?TABLE_NAME:null))
		{
			if(setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
			{
				if(bAdd)
				{
					newInfo = info;
					// On an add the caller's own object is returned with its ContactID filled in.
					newInfo.ContactID = getTotal(sDomainName, GETID);
				}
				else
					newInfo = this.getItem(sDomainName, info.ContactID);

			}


			endTransaction();
		}
		if(newInfo != null)
		{
			m_hmAllDomain.remove(sDomainName);
		}

		return newInfo;
	}

	public ContactUsInfo getItem(String sDomainName, int nId)
	{
		String sSql = "select * from " + TABLE_NAME;
		// An id of zero or less leaves out the where clause and reads from the whole table.
		if(nId > 0)
		{
			sSql += " where ContactID="+nId;
		}

		return (ContactUsInfo )getItem(sDomainName, sSql, new ContactUsInfo());
	}

	public int deleteItem(String sDomainName,  int nId)
	{
		String sDeleteSql = "delete from " + TABLE_NAME + " where ContactID="+nId;

		int nRet = this.deleteItem(sDomainName, sDeleteSql);
		if(nRet > 0)
		{
			m_hmAllDomain.remove(sDomainName);
		}
		return nRet;
	}


	/**
	 * Contact information of a domain, cached per domain.
	 */
	public static ContactUsInfo getInfo(String sDomainName) {
		ContactUsInfo info = (ContactUsInfo )m_hmAllDomain.get(sDomainName);
		if(info == null)
		{
			ContactUs db = new ContactUs();
			// Passing -1 selects without a condition, so whatever row getItem returns becomes the
			// domain's cached record.
			info = db.getItem(sDomainName, -1);
			// A null result is not cached, so each later call queries the database again.
			if(info != null)
			{
				m_hmAllDomain.put(sDomainName, info);
			}
		}

		return info;
	}


}
