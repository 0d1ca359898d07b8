/*
 * Pages through auto-response status rows for one auto-response within a date range, using the
 * session cache map set up by the base bean. getAll rebuilds the filter and recounts only when the
 * request's action is "Load", and goes straight to the page list otherwise. getUrlClickList is
 * separate: it loads the click rows recorded for a single status id.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.AutoResponseStatus;
import com.telvitra.weboffice.model.AutoResponseClickInfo;
import com.telvitra.weboffice.model.AutoResponseStatusInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AutoResponseStatusRecordBean extends BasicBean
{
	public final static String KEY_CACHEMAP = AutoResponseStatusRecordBean.class.getName() + "-cachemap";

	public AutoResponseStatusRecordBean(HttpSession session, int nRowPerPage)
	{
		super(session, AutoResponseStatusRecordBean.KEY_CACHEMAP);
		KEY_ID = "statusid";
		m_nMaxRowsPerPage= nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}

	public List getAll(HttpServletRequest request, String sJspPage)
	{
		String sAction = request.getParameter("action");
		if ("Load".equalsIgnoreCase(sAction))
		{
			String sDateFrame = request.getParameter("dateframe");
			// The dateframe parameter is expected as "start|end"; the pipe is escaped because a
			// bare | is regex alternation, and without a pipe the second element is missing.
			String[] arDateFrame = sDateFrame.split("\\|");
			// Each date is widened to whole days, from 00:00:00 on the start date to 23:59:59 on
			// the end date inclusive, and any single quote is doubled so it stays inside the SQL
			// string literal.
			String sCondition = "where CreateDate>='" + arDateFrame[0].replace("'", "''") + " 00:00:00' and CreateDate<='" + arDateFrame[1].replace("'", "''") + " 23:59:59'";
			// The auto-response id goes through Utilities.getInt with fallback 0 instead of being
			// pasted as text.
			sCondition += " and LetterID in (select LetterID from AutoResponseLetter where AutoID=" + Utilities.getInt(request.getParameter("autoid"), 0) +")";

			// The cached list is dropped before recounting, so the next page list does not reuse
			// rows from the previous filter.
			m_hmCache.remove( "listcache" );
			getTotalRecords( getDomainName(), "AutoResponseStatus", sCondition );
		}
		return getPageList(request, sJspPage);
	}

	public List getPageList(HttpServletRequest request, String sJspPage)
	{
		return getPageList( request, sJspPage, AutoResponseStatusInfo.class );
	}

	public List getUrlClickList(HttpServletRequest request)
	{
		String sStatusId = request.getParameter("statusid");
		// The status id is converted with Utilities.getInt, fallback 0, before it is joined into
		// the SQL.
		String sSql = "select * from AutoResponseClick where StatusID=" + Utilities.getInt(sStatusId, 0);

		AutoResponseStatus db = new AutoResponseStatus();
		return db.getList( getDomainName(), sSql, false, AutoResponseClickInfo.class );
	}
}
