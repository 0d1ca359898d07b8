package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.Message;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.MessageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SendMessageBean extends MessageBean
{
	public static final String KEY_CACHEMAP = SendMessageBean.class.getName() + "-cachemap";
	
	private static final String SQLGET = "select A.* from Message as A";	
	private static final String SQLTOTAL = "select count(A.MessageID) from Message as A";
	
	/** SendMessageBean constructor.
	 * 
	 * @param session
	 * @param nRowPerPage
	 */
	public SendMessageBean(HttpSession session, int nRowPerPage, boolean bWeb)
	{
		super(session, nRowPerPage, bWeb);
	}

	/** Get all the send message record list.
	 * 
	 * @param request
	 * @param sJspFile
	 * @return List
	 */
	public List getAll(HttpServletRequest request, String sJspFile) 
	{
		MemberInfo mbInfo = getMemberInfo();
		String sCondition = "where SenderID=" + mbInfo.MemberID;
		sCondition += (" and " + Message.getSenderCondition());
		
		getTotalRecords(getDomainName(), SQLGET, SQLTOTAL, sCondition);
		
		int nPage = Utilities.getInt(request.getParameter("page"), -1);
		return getPageList(request, nPage, sJspFile);
	}
	
	/** Get the page list by passing the page parameter.
	 * 
	 * @param request
	 * @param nPage
	 * @param sJspFile
	 * @return List
	 */
	public List getPageList(HttpServletRequest request, int nPage, String sJspFile)
    {
        if (sJspFile == null) sJspFile = "Messagelist.jsp?";
        
        int nStartRow = getStartRow(request, nPage, sJspFile);
        
        return getPageList(nStartRow, MessageInfo.class);
    }
	
	/** Get the message information in the current list.
	 * 
	 * @param request
	 * @return MessageInfo
	 */
	public MessageInfo get(HttpServletRequest request)
	{
		MessageInfo info = (MessageInfo)getInfoInList(request);
		return info;
	}
	
	/** Get the previous or next object.
	 * 
	 * @return MessageInfo
	 */
	public MessageInfo getPrevOrNext(String sAction)
	{
		MessageInfo info = (MessageInfo)super.goTo(sAction, MessageInfo.class);
		return info;
	}
	
	/** Convert public receiver to Public (Posted)
	 * 
	 * @param info
	 * @return String
	 */
	public String getSenderName(MessageInfo info)
	{
		if (info.m_Name == null)
		{
			if (info.ReceiverID <= 0)
			{
				info.m_Name = "Public (Posted)";
			}
			else
			{
				Member db = new Member();
				MemberInfo mbInfo = db.getItem(getDomainName(), info.ReceiverID, null);
				
				if (mbInfo != null)
				{
					info.m_Name = mbInfo.FirstName;
				}
			}
		}
		
		return Utilities.getValue(info.m_Name);
	}
}
