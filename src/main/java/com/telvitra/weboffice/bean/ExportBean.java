package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.util.BasicCaller;
import com.telvitra.weboffice.util.ExportExcel;
import com.telvitra.weboffice.util.Utilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A bean whose list can be downloaded as an Excel sheet.
 */
public class ExportBean extends BasicBean
{
	// names the sheet; the file name when not set
	protected String m_sType;

	private Object m_ExportInfo;

	public ExportBean(HttpSession session, String sCacheMapKey)
	{
		super(session, sCacheMapKey);
	}

	/**
	 * Writes all records of the last list query, in the list's sort order, as sName.xls
	 * to the response, one column for each public field of the class c.
	 */
	public boolean export(HttpServletRequest request, HttpServletResponse response, String sName, Class c)
	{
		String sSql = (String)m_hmCache.get("lastsql");
		if (sSql == null)
			return false;
		String sSortField = getCacheData("sortfield");
		List ltArray = new DataCenter().getList(getDomainName(), sSql, (sSortField != null) ? sSortField : DEFAULTSORTFIELD,
			(sSortField != null) ? getCacheData("sortasc") : DEFAULTSORTASC, 0, 0, false, c);
		if (ltArray == null)
			return false;

		List ltTitle = new ArrayList();
		Field[] publicFields = c.getFields();
		for (int i = 0; i < publicFields.length; i++)
		{
			if (!publicFields[i].getName().startsWith("m_"))
				ltTitle.add(publicFields[i].getName());
		}

		ExportExcel excel = new ExportExcel(new BasicCaller.Caller()
		{
			public String getFieldData(String sFieldName)
			{
				return Utilities.getFieldData(sFieldName, m_ExportInfo);
			}

			public String getFieldType(String sFieldName)
			{
				// an empty number is written as an empty text cell
				if (getFieldData(sFieldName) == null)
					return "String";
				return Utilities.getFieldType(sFieldName, m_ExportInfo);
			}
		});

		response.setContentType("application/vnd.ms-excel");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + sName + ".xls\"");
		try
		{
			if (!excel.createBook(response.getOutputStream()) || !excel.addSheet(m_sType != null ? m_sType : sName)
				|| !excel.addTitle(ltTitle))
				return false;
		}
		catch (Exception e)
		{
			writeToLog(9998, "Export " + sName + " failed: " + e.getMessage(), 2);
			return false;
		}
		for (int i = 0; i < ltArray.size(); i++)
		{
			m_ExportInfo = ltArray.get(i);
			excel.addRowData(i);
		}
		return excel.closeBook();
	}

	// Keeps the cached record count in step after records were added (+) or deleted (-)
	public void updateTotalRecords(int nChange)
	{
		m_hmCache.put("totalrows", "" + (Utilities.getInt(getCacheData("totalrows"), 0) + nChange));
		m_hmCache.remove("listcache");
	}
}
