/*
 * Builds HTML fragments for a live chat page from a chat's settings and its customer record, using
 * helpers inherited from BasicBean. Title and description pass their style fields to getText. The
 * logo's image path depends on whether an HTTPS URL is set. The detail text lists one chat's
 * fields.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.model.LiveChatInfo;
import com.telvitra.weboffice.model.LiveSettingInfo;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpSession;

public class LiveChatBasicBean extends BasicBean
{
	public LiveChatBasicBean(HttpSession session, String sKey)
	{
		super(session, sKey);
	}

	public String getTitle(LiveSettingInfo lsInfo)
	{
		// Bold and italic are stored as integers, and any nonzero value turns the style on.
		return getText(lsInfo.TitleText, lsInfo.TitleSize, lsInfo.TitleFont,
			lsInfo.TitleColor, (lsInfo.TitleBold!=0), (lsInfo.TitleItalic!=0));
	}
		
	public String getDescription(LiveSettingInfo lsInfo)
	{
		return getText(lsInfo.Description, lsInfo.DescSize, lsInfo.DescFont,
			lsInfo.DescColor, (lsInfo.DescBold!=0), (lsInfo.DescItalic!=0));
	}

	public String getLogo(LiveSettingInfo lsInfo)
	{
		// A null, empty or whitespace-only logo name returns an empty string, so no image tag is
		// written.
		if(lsInfo.LogoImage == null || lsInfo.LogoImage.trim().length() == 0)
			return "";
		
		// A non-null HTTPS URL selects the /ctr/web path, and otherwise /web is used.
		if(getHttpsUrl() != null)
			return "<IMG SRC=\"/ctr/web/getfile.jsp?action=GetImage&domain=" + getDomainName() + "&filename=" + lsInfo.LogoImage + "\" alt=\"\" border=\"0\">";
		else
			return "<IMG SRC=\"/web/getfile.jsp?action=GetImage&domain=" + getDomainName() + "&filename=" + lsInfo.LogoImage + "\" alt=\"\" border=\"0\">";
	}

	public String getDetailText(LiveChatInfo info)
	{
		StringBuffer sbText = new StringBuffer();
		// Each text field is XML-escaped before it goes between bold tags.
		sbText.append("Case No: <b>" + Utilities.escapeXMLData(info.CaseNo)+ "</b><br>");
		sbText.append("Customer Name: <b>" + Utilities.escapeXMLData(info.FirstName) + " " + Utilities.escapeXMLData(info.LastName) + "</b><br>");
		sbText.append("E-Mail: <b>" + Utilities.escapeXMLData(info.EMail)+ "</b><br>");
		sbText.append("Question: <b>" + Utilities.escapeXMLData(info.Question)+ "</b><br>");
		sbText.append("Department: <b>" + Utilities.escapeXMLData(info.Type)+ "</b><br>");
		sbText.append("Account #: <b>" + Utilities.escapeXMLData(info.Account)+ "</b><br>");
		// The start date is not escaped but formatted by getDateValue with code 16.
		sbText.append("Start Time: <b>" + Utilities.getDateValue(info.StartDate, 16)+ "</b><br>");
		return sbText.toString();
	}
}
