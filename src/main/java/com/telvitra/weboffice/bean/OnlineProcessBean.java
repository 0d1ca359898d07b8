package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.OnlineProcess;
import com.telvitra.weboffice.model.OnlineProcessInfo;
import com.telvitra.weboffice.util.Utilities;

public class OnlineProcessBean
{
	/**
	 * Opens an online account for a sold order: a new password and an expiry date
	 * nTerms months ahead (0 or less: one week; over 1000: kept for good).
	 * @return the stored record, null if it could not be saved
	 */
	public static OnlineProcessInfo addNewOnlineProcess(String sDomainName, String sEMail, int nTerms, String sSerialNo, int nOrderID)
	{
		OnlineProcessInfo info = OnlineProcessInfo.getInstance(true);
		info.EMail = sEMail;
		info.Password = Utilities.getUniqueId(8);
		info.SerialNo = sSerialNo;
		info.OrderID = nOrderID;
		if (nTerms <= 0)
			info.ExpiredDate = Utilities.getForwardDate(7);
		else
			info.ExpiredDate = Utilities.getForwardDateByMonth(nTerms);

		return new OnlineProcess().setItem(sDomainName, info, true);
	}
}
