/*
 * Backs a paged list of messages posted to a web page. Listing and search each build a SQL
 * where-condition, count the matching rows with getTotalRecords, and then load one page through
 * getPageList, which adds tags, attached files and comment counts to every row. Saving a message
 * or a reply goes through OnlineMessage.setItem, then saveFiles and tag handling. The list, page
 * number and sort order are cached in m_hmCache, and each entry is dropped whenever the result set
 * changes. A static method reads a mailbox and turns each e-mail into a message, saving its
 * attachments and a raw .eml copy.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.MessageTag;
import com.telvitra.weboffice.database.OnlineMessage;
import com.telvitra.weboffice.database.WebPage;
import com.telvitra.weboffice.internet.FetchEmail;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.OnlineMessageInfo;
import com.telvitra.weboffice.model.WebPageInfo;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.JsonSerializer;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OnlineMessageBean extends FileUploadBean {
	/**
	 * Returns the instance kept in the session for this class, as resolved by BasicBean.getObject.
	 */
	public static OnlineMessageBean getObject(HttpSession session)	{
		return (OnlineMessageBean) BasicBean.getObject(session, OnlineMessageBean.class);
	}
	
	/**
	 * Uses ten rows per page.
	 */
	public OnlineMessageBean()	{
		this(10);
	}

	/**
	 * KEY_ID "messageid" is both the request parameter and the list key used by get, update,
	 * comments and delete. With no sort given, the newest messages come first.
	 */
	public OnlineMessageBean(int nRowPerPage)	{
		KEY_ID = "messageid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";		
	}
	
	/**
	 * Switching pages, resizing, sorting or jumping reuses the cached list and count. Any other
	 * action drops the cache and recounts, so a call with "Sort_Title" keeps the cache and any
	 * other prefix rebuilds it.
	 */
	public List getPage(HttpServletRequest request, String sJspPage, int nPageId, int nViewerId, String sAction)	{
		if(!sAction.startsWith("Switch Page_") && !sAction.startsWith("Update Rows_") && !sAction.startsWith("Sort_") 
				&& !sAction.startsWith("goto_")) {
			m_hmCache.remove("listcache");
			m_hmCache.remove("pageno");
			
			// Only top-level messages are listed, since ReferenceID=0 leaves out replies. A
			// message shows if it is active, or if the viewer is its owner or its sender.
			String sCondition = "where PageID=" + nPageId + " and ReferenceID=0 and (Active=1 or MemberID=" + nViewerId + " or SenderID=" + nViewerId + ")";
			
			// The count must be taken before getPageList reads the page.
			getTotalRecords(getDomainName(), "OnlineMessage", sCondition);
		}
		
		return getPageList(request, sJspPage);	
	}
	
	/**
	 * Unlike getPage, search always drops the cached list but keeps "pageno". It uses the same
	 * visibility rule. Every term from every filled field joins one OR group, and that group is
	 * then ANDed with the base condition.
	 */
	public List search(HttpServletRequest request, String sJspPage, int nPageId, int nViewerId)	{
		m_hmCache.remove("listcache");
		
		StringBuffer sbCondition = new StringBuffer("where PageID=" + nPageId + " and ReferenceID=0 and (Active=1 or MemberID=" + nViewerId + " or SenderID=" + nViewerId + ")");
		StringBuffer sbWords = new StringBuffer();
		
		String sKeyWords = request.getParameter("keywords");
		if(sKeyWords != null && sKeyWords.trim().length() > 0)	{
			// Splits on commas and the spaces around them, so "red , blue" gives "red" and "blue".
			// Each single quote becomes `` before the word is put inside quotes, so "O'Neil"
			// becomes "O``Neil".
			String[] arKeyword = sKeyWords.split("\\s*,\\s*");
			
			for(int i = 0; i < arKeyword.length; i++)	{
				// The group is shared by all fields, so " or " is added before every term except
				// the very first one.
				if(sbWords.length() > 0)	sbWords.append(" or ");
				
				String sWord = arKeyword[i].replaceAll("'", "``");
				// A keyword here matches on either Title or Content.
				sbWords.append("Title like '%" + sWord + "%' or Content like '%" + sWord + "%'");
			}
		}
		
		String sTitleWords = request.getParameter("titlewords");
		if(sTitleWords != null && sTitleWords.trim().length() > 0)	{
			String[] arKeyword = sTitleWords.split("\\s*,\\s*");
			
			for(int i = 0; i < arKeyword.length; i++)	{
				if(sbWords.length() > 0)	sbWords.append(" or ");
				
				sbWords.append("Title like '%" + arKeyword[i].replaceAll("'", "``") + "%'");
			}
		}
		
		String sUrlWords = request.getParameter("urlwords");
		if(sUrlWords != null && sUrlWords.trim().length() > 0)	{
			String[] arKeyword = sUrlWords.split("\\s*,\\s*");
			
			for(int i = 0; i < arKeyword.length; i++)	{
				if(sbWords.length() > 0)	sbWords.append(" or ");
				
				sbWords.append("Url like '%" + arKeyword[i].replaceAll("'", "``") + "%'");	
			}
		}
		
		String sDescriptionwords = request.getParameter("descriptionwords");
		if(sDescriptionwords != null && sDescriptionwords.trim().length() > 0)	{
			String[] arKeyword = sDescriptionwords.split("\\s*,\\s*");
			
			for(int i = 0; i < arKeyword.length; i++)	{
				if(sbWords.length() > 0)	sbWords.append(" or ");
				
				sbWords.append("Content like '%" + arKeyword[i].replaceAll("'", "``") + "%'");				
			}		
		}
		
		String sTagWords = request.getParameter("tagwords");
		if(sTagWords != null && sTagWords.trim().length() > 0)	{
			String[] arKeyword = sTagWords.split("\\s*,\\s*");
			
			// Tags are turned into message IDs first, with a join limited to the same page and the
			// same visibility rule. The IDs are then added as "MessageId in (...)". Tag names must
			// match exactly, while the other fields use a partial like match.
			StringBuffer sbTagSelect = new StringBuffer("select distinct T.KeyID from MessageTag T inner join OnlineMessage M on M.MessageID=T.KeyID where T.TableType=8");
			sbTagSelect.append(" and M.PageID=" + nPageId);
			sbTagSelect.append(" and (M.Active=1 or M.MemberID=" + nViewerId + " or M.SenderID=" + nViewerId + ")");
			sbTagSelect.append(" and (");
			for(int i = 0; i < arKeyword.length; i++)	{
				// This test uses i rather than sbWords because the tag terms sit in their own
				// parenthesised group.
				if(i > 0)	sbTagSelect.append(" or ");
				
				sbTagSelect.append("T.Name='" + arKeyword[i].replaceAll("'", "``") + "'");				
			}
			sbTagSelect.append(")");
			
			MessageTag tagDB = new MessageTag();
			String sIds = tagDB.getIDs(getDomainName(), sbTagSelect.toString());
			// If getIDs returns null, no tag term is added.
			if(sIds != null)	{
				if(sbWords.length() > 0)	sbWords.append(" or ");
				
				sbWords.append("MessageId in (" + sIds + ")");
			}
		}
		
		String sFilenameWords = request.getParameter("filenamewords");
		if(sFilenameWords != null && sFilenameWords.trim().length() > 0)	{
			String[] arKeyword = sFilenameWords.split("\\s*,\\s*");
			
			// Works like the tag lookup, but matches attachment filenames by partial match.
			StringBuffer sbFileSelect = new StringBuffer("select distinct F.KeyID from FileStorage F inner join OnlineMessage M on M.MessageID=F.KeyID where F.TableType=8");
			sbFileSelect.append(" and M.PageID=" + nPageId);
			sbFileSelect.append(" and (M.Active=1 or M.MemberID=" + nViewerId + " or M.SenderID=" + nViewerId + ")");
			sbFileSelect.append(" and (");
			for(int i = 0; i < arKeyword.length; i++)	{
				if(i > 0)	sbFileSelect.append(" or ");
				
				sbFileSelect.append("F.Filename like '%" + arKeyword[i].replaceAll("'", "``") + "%'");				
			}
			sbFileSelect.append(")");
			
			FileStorage fsDB = new FileStorage();
			String sIds = fsDB.getIDs(getDomainName(), sbFileSelect.toString());
			if(sIds != null)	{
				if(sbWords.length() > 0)	sbWords.append(" or ");
				
				sbWords.append("MessageId in (" + sIds + ")");
			}
		}
		
		// If no field gave a term, every visible top-level row on the page matches.
		if(sbWords.length() > 0)	{
			sbCondition.append(" and (" + sbWords.toString() + ")");
		}
		
		String sCreateFrom = request.getParameter("createdate_from");
		String sCreateTo = request.getParameter("createdate_to");	
		// With only "to" given, the limit is that day at 23:59:59. With only "from", it is that
		// day at 00:00:01. With both, both limits apply. convertDate's result is cut to its first
		// 10 characters before the time is appended.
		if((sCreateFrom != null && sCreateFrom.trim().length() > 0) || (sCreateTo != null && sCreateTo.trim().length() > 0))	{
			if(sCreateFrom == null || sCreateFrom.trim().length() == 0)	{
				String sToDate = Utilities.convertDate("MM/dd/yyyy", sCreateTo).substring(0, 10) + " 23:59:59";
				
				sbCondition.append(" and CreateDate<='" + sToDate + "'");	
			}
			else if(sCreateTo == null || sCreateTo.trim().length() == 0)	{
				String sFromDate = Utilities.convertDate("MM/dd/yyyy", sCreateFrom).substring(0, 10) + " 00:00:01";
				
				sbCondition.append(" and CreateDate>='" + sFromDate + "'");	
			}
			else	{
				String sFromDate = Utilities.convertDate("MM/dd/yyyy", sCreateFrom).substring(0, 10) + " 00:00:01";
				String sToDate = Utilities.convertDate("MM/dd/yyyy", sCreateTo).substring(0, 10) + " 23:59:59";
				
				sbCondition.append(" and (CreateDate >='" + sFromDate + "' and CreateDate<='" + sToDate + "')");	
			}
		}
		
		// The value must be a field and a direction split by one space: "Title asc" stores
		// sortfield Title and sortasc asc.
		String sSortBy = request.getParameter("sortedby");
		if(sSortBy != null)	{
			String[] arSort = sSortBy.trim().split(" ");
			m_hmCache.put("sortfield", arSort[0]);
			m_hmCache.put("sortasc", arSort[1]);
		}
				
		getTotalRecords(getDomainName(), "OnlineMessage", sbCondition.toString());
		
		return getPageList(request, sJspPage);
	}
	
	/**
	 * Loads the current page as OnlineMessageInfo rows, then fills tags, files and comment counts
	 * with one batch call each over the whole page. A null or empty page skips all three calls.
	 */
	public List getPageList(HttpServletRequest request, String sJspPage)	{
		List ltMessage = getPageList(request, sJspPage, OnlineMessageInfo.class);
		
		if(ltMessage != null && ltMessage.size() > 0)	{
			OnlineMessage db = new OnlineMessage();
			
			db.fillTags(getDomainName(), ltMessage);
			
			db.fillAttachedFiles(getDomainName(), ltMessage);
			
			db.fillCommentsCount(getDomainName(), ltMessage);
		}
		
		return ltMessage;
	}
	
	/**
	 * Reads the message named in the request from the cached page list, not from the database.
	 */
	public OnlineMessageInfo get(HttpServletRequest request)	{
		OnlineMessageInfo info = (OnlineMessageInfo) getInfoInList(request);
	
		return info;
	}
	
	/**
	 * Turns the comma-separated stored filenames into display names joined by ", " before
	 * serialising. A null list is left unchanged.
	 */
	public String getJson(HttpServletRequest request)	{
		OnlineMessageInfo info = get(request);
		
		if(info.m_AttachedFiles != null)	{
			String[] arFileName = info.m_AttachedFiles.split("\\s*,\\s*");
			StringBuffer sbName = new StringBuffer();
			for(int i = 0; i < arFileName.length; i++)	{
				if(i > 0)	sbName.append(", ");
				
				sbName.append(FileStorage.getLocalFilename(Utilities.convertFilename(arFileName[i], false)));
			}
			
			info.m_AttachedFiles = sbName.toString();
		}
		
		return JsonSerializer.serializeObject(info, false);
	}
	
	/**
	 * Moves to the neighbouring message through the inherited goTo.
	 */
	public OnlineMessageInfo getPrevOrNext(HttpServletRequest request, String sAction)	{
		return (OnlineMessageInfo) super.goTo(request, sAction, OnlineMessageInfo.class);
	}

	/**
	 * Actions starting with "Add" or "Update" save a top-level message. Any other action is
	 * treated as a reply and is passed to comments.
	 */
	public Result update(Result ret, HttpServletRequest request)	{
		String sAction = getRealAction(ret, request);
		
		if(sAction.startsWith("Add") || sAction.startsWith("Update"))	{			
			Map hmParameter = (Map) ret.getInfoObject();
			
			// Filled from the posted parameter map that ret carries.
			OnlineMessageInfo info = OnlineMessageInfo.getInstance(true);

			Utilities.fillObjectInfo(info, hmParameter);			

			OnlineMessageInfo oldInfo = null;
			MemberInfo ownerInfo = getSiteOwnerInfo();			
			boolean bAdd = sAction.startsWith("Add");
			// On update, the old row comes from the cached list, not the database, and its
			// MessageID is kept.
			if(!bAdd)	{
				oldInfo = (OnlineMessageInfo) getInfoFromList(null, KEY_ID, info.MessageID);
				
				if(Utilities.filterObjectChangedInfo(info, oldInfo))	{
				}
	
				info.MessageID = oldInfo.MessageID;
			}			
			else	{				
				// New messages are owned by the site owner, not by whoever posts them.
				info.MemberID = ownerInfo.MemberID;
			}

			OnlineMessage db = new OnlineMessage();
			OnlineMessageInfo newInfo = db.setItem(getDomainName(), info, bAdd);

			ret.m_bSuccess = (newInfo != null);
			
			// A failed add returns the filled info. A failed update returns a fresh copy filled
			// from the raw parameters, so the form shows exactly what was posted and not the
			// changed object.
			if(!ret.isSuccess())	{
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());		
				
				if(bAdd)	{
					ret.m_UpdateInfo = info;
				}
				else	{
					info = OnlineMessageInfo.getInstance(true);
						
					Utilities.fillObjectInfo(info, hmParameter);
	
					ret.m_UpdateInfo = info;
				}
				
				writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
				
				return ret;
			}
			
			// check upload file to be deleted
			if(!bAdd && oldInfo.m_AttachedIds != null && oldInfo.m_AttachedIds.length() > 0)	{				
				FileStorage fsDB = new FileStorage();
				
				String[] arFileId = (oldInfo.m_AttachedIds).split("\\s*,\\s*");
				for(int i = 0; i < arFileId.length; i++)	{
					String sFDelete = (String) hmParameter.get("cdfile_" + arFileId[i]);				
					if(sFDelete != null)	{
						fsDB.removeItem(getDomainName(), Utilities.getInt(arFileId[i], 0), getFileStoragePath());
					}
				}
			}
			
			// New uploads are stored under the "message" location, keyed by the saved MessageID
			// and owned by the site owner.
			saveFiles(ret, ownerInfo.MemberID, (byte) 0, (byte) 8, newInfo.MessageID, "message");	
			
			// After an update, the attachment fields are cleared and refilled so the result shows
			// both removals and uploads. After an add, the cached list is dropped so the new row
			// appears.
			if(!bAdd)	{
				newInfo.m_AttachedIds = null;
				newInfo.m_AttachedFiles = null;
				
				db.fillAttachedFiles(getDomainName(), newInfo, null);
			}
			else	{
				m_hmCache.remove("listcache");
			}
			
			// overwrite message tags
			MessageTag mtDB = new MessageTag();
			// Tags posted in "tags" replace all of this message's tags, and the stored result goes
			// back on the message.
			newInfo.m_Tags = mtDB.overwrite(getDomainName(), (String) hmParameter.get("tags"), ownerInfo.MemberID, (byte) 8, newInfo.MessageID);	
			
			ret.m_UpdateInfo = newInfo;
			
			ConfigInfo cfInfo = getSiteConfig(request);
			// Only messages on the configured home page call getHomePage.
			if(cfInfo.HomePageID == newInfo.PageID)	{				
				getHomePage(request, cfInfo);				
			}
		}
		else	{
			return comments(ret, request);
		}
			
		return ret;
	}
	
	/**
	 * A reply is stored as a new row. The posted MessageID becomes ReferenceID, which points at
	 * the parent, Title and Url are cleared, and the ID is set to -1 for an add.
	 */
	public Result comments(Result ret, HttpServletRequest request)	{
		Map hmParameter = (Map) ret.getInfoObject();
		
		OnlineMessageInfo info = OnlineMessageInfo.getInstance(true);

		Utilities.fillObjectInfo(info, hmParameter);			

		info.Title = null;
		info.Url = null;
		info.ReferenceID = info.MessageID;
		
		MemberInfo ownerInfo = getSiteOwnerInfo();	
		info.MemberID = ownerInfo.MemberID;
		
		// A signed-in member becomes the sender. Otherwise SenderID keeps whatever the parameters
		// or the defaults gave it.
		MemberInfo mbInfo = getMemberInfo();
		if(mbInfo != null)	{
			info.SenderID = mbInfo.MemberID;			
		}
		
		info.MessageID = -1;	

		OnlineMessage db = new OnlineMessage();
		OnlineMessageInfo newInfo = db.setItem(getDomainName(), info, true);

		ret.m_bSuccess = (newInfo != null);
		
		if(!ret.isSuccess())	{
			ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());		
			
			ret.m_UpdateInfo = info;
			
			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
			
			return ret;
		}
		
		// The reply's attachments are keyed by the reply's own new ID.
		List ltFileStorage = saveFiles(ret, ownerInfo.MemberID, (byte) 0, (byte) 8, newInfo.MessageID, "message");	
		if(ltFileStorage != null && ltFileStorage.size() > 0)	{
			
		}
			
		// The parent comes from the cached list, and its comment count is raised only in memory.
		// The count is not written back here, and the parent is returned as the update result.
		OnlineMessageInfo parentInfo = (OnlineMessageInfo) getInfoFromList(null, KEY_ID, info.ReferenceID);
		parentInfo.m_CommentsCount++;
			
		ret.m_UpdateInfo = parentInfo;
		
		return ret;
	}
	
	public Result delete(HttpServletRequest request, boolean bFromList)	{
		Result ret = new Result();
		
		// Reads "messageid". A missing or non-numeric value makes parseInt throw.
		int nId = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));

		OnlineMessage db = new OnlineMessage();
		// Success means deleteItem reported more than zero. From the list view the cache is
		// dropped, and from a single message the neighbouring message is returned. On failure the
		// current message is returned.
		if(db.deleteItem(getDomainName(), nId, -1, getFileStoragePath()) > 0)	{
			ret.m_bSuccess = true;			
			
			if(bFromList)	{
				m_hmCache.remove("listcache");
			}
			else	{
				ret.m_UpdateInfo = getNextOrPrev(OnlineMessageInfo.class);
			}
		}
		else	{
			ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());		
			
			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
			
			ret.m_UpdateInfo = get(request);
		}
		
		return ret;
	}

	/**
	 * IDs and names are paired by position, so both comma lists need the same count and order, and
	 * every ID must parse as an int. Returns the preview links joined by ", ".
	 */
	public String getAttachFileGroupLink(String sAttachedIds, String sAttachedFiles)	{
		String[] arFileId = sAttachedIds.split("\\s*,\\s*");
		String[] arFileName = sAttachedFiles.split("\\s*,\\s*");
		StringBuffer sbLinks = new StringBuffer();
		
		File file;
		FileStorage db = new FileStorage();
		for(int i = 0; i < arFileId.length; i++)	{
			String sFilePathName = db.getFilePathName(getDomainName(), Integer.parseInt(arFileId[i]), getFileStoragePath());
			file = new File(sFilePathName);
			String sDisplayName = FileStorage.getLocalFilename(Utilities.convertFilename(arFileName[i], false));
			String sPreviewLink = getActionLink(file, "View_FileStorage", Integer.parseInt(arFileId[i]), (byte) 8, sDisplayName);
			if(i > 0)	sbLinks.append(", ");
			sbLinks.append(sPreviewLink);
		}
		
		return sbLinks.toString();
	}
	
	/**
	 * Element 0 is the preview link and element 1 the download link. Both use the same display
	 * name.
	 */
	public String[] getAttachFileLink(int nFileId, String sDisplayName)	{
		sDisplayName = FileStorage.getLocalFilename(Utilities.convertFilename(sDisplayName, false));
		
		FileStorage db = new FileStorage();
		String sFilePathName = db.getFilePathName(getDomainName(), nFileId, getFileStoragePath());
		
		File file = new File(sFilePathName);
		String sPreviewLink = getActionLink(file, "View_FileStorage", nFileId, (byte) 8, sDisplayName);
		String sDownloadLink = getActionLink(file, "DownloadFile_FileStorage", nFileId, (byte) 8, sDisplayName);
		
		return new String[] {sPreviewLink, sDownloadLink};
	}
	
	/**
	 * Returns the replies to one parent with their attachments filled, but without tags or comment
	 * counts.
	 */
	public List getCommentsList(int nReferenceId)	{
		OnlineMessage db = new OnlineMessage();
		List ltComments = db.getCommentsList(getDomainName(), nReferenceId);
		
		db.fillAttachedFiles(getDomainName(), ltComments);
		
		return ltComments;
	}
	
	/**
	 * Mode 127 lets anyone in, even with no member. Otherwise a member is needed. Mode 1 allows
	 * any member, and the site owner is always allowed. Mode 2 also needs site membership, mode 64
	 * allows only the message owner, and every other mode refuses. For example, mode 64 with
	 * member 5, owner 7 and a member who is not the site owner gives false.
	 */
	public boolean canHandleMessage(byte nAccessMode, MemberInfo mbInfo, int nMessageOwnerId)	{
		switch(nAccessMode)	{
			case 127:
				return true;				
			default:
				break;
		}
		
		if(mbInfo == null)	{
			return false;
		}
		
		if(nAccessMode == 1)	{
			return true;
		}
		
		if(isOwnerOfSite(mbInfo.MemberID))	{
			return true;
		}
		
		if(nAccessMode == 2)	{
			if(isMemberOfSite(mbInfo.MemberID))	{
				return true;
			}
		}			
		else if(nAccessMode == 64)	{			
			if(mbInfo.MemberID == nMessageOwnerId)	{
				return true;
			}
		}
		
		return false;			
	}
	
	/**
	 * Static, so it needs no session or bean state. Messages are read by number from 1 to nTotal.
	 * The method returns nTotal, which includes skipped mails. It returns 0 straight away when
	 * connect reports no messages.
	 */
	public static int processEmailMessage(String sDomainName, String emailserver, int port, String emailuser, String emailpassword)	{
		FetchEmail gmail = new FetchEmail(emailserver, port, emailuser, emailpassword);
		int nTotal = gmail.connect();
		if(nTotal == 0)	{
			return 0;
		}
		
		Member memberDB = new Member();
		OnlineMessage messageDB = new OnlineMessage();
		WebPage webpageDB = new WebPage();
		FileStorage fileDB = new FileStorage();
		
		FetchEmail.IEmail mail;
		String sEmail;
		MemberInfo mbInfo;
		WebPageInfo wpInfo;
		OnlineMessageInfo info;
		OnlineMessageInfo newInfo;
		String sMemberRootPath;
		FileStorageInfo fsInfo;
		
		for(int i = 0; i < nTotal; i++)	{
			mail = gmail.fetchMessage(i + 1, true);
			if(mail == null)	{
				continue;
			}
							
			// getFrom(1) is used as the sender address and getFrom(2) as the author name.
			sEmail = mail.getFrom(1);
									
			mbInfo = memberDB.getItem(sDomainName, -1, sEmail);
										
			wpInfo = null;
										
			// A sender with Type 2 or above posts to their own page named "E-Mail Message" with
			// type 13. Any other address must be allowed by some page, and that page's owner
			// becomes the member. An unknown address is logged and skipped.
			if(mbInfo != null && mbInfo.Type >= 2)	{
				wpInfo = webpageDB.getItemByName(sDomainName, mbInfo.MemberID, "E-Mail Message", (byte) 13);												
			}
			else	{
				wpInfo = webpageDB.getItemByAllowEmail(sDomainName, sEmail);
													
				if(wpInfo == null)	{
					Manager.getInstance().writeToLogFile(sDomainName, 4098, null, "The member account could not be found by: " + sEmail);											
												
					continue;
				}
										
				mbInfo = memberDB.getItem(sDomainName, wpInfo.MemberID, null);
			}
																	
			// Covers a known member who has no such page, and a page whose owner cannot be loaded.
			if(wpInfo == null || mbInfo == null)	{
				Manager.getInstance().writeToLogFile(sDomainName, 4098, null, "The web page of E-Mail online message is not set up by " + sEmail);
												
				continue;						
			}
	
			// create the online message from the e-mail
			info = OnlineMessageInfo.getInstance(true);
												
			info.PageID = wpInfo.PageID;
			// The member is both the owner and the sender. CreateDate keeps its default when the
			// mail has no send date.
			info.MemberID = mbInfo.MemberID;			
												
			info.SenderID = mbInfo.MemberID;
												
			info.AuthorName = mail.getFrom(2);
												
			info.EMail = sEmail;
												
			info.Type = 0;
												
			info.Title = mail.getSubject();
												
			info.Content = mail.getBodyText();
												
			if(mail.getSendDate() != null)	{
				info.CreateDate = Utilities.getDateTime(mail.getSendDate());
			}
												
			info.ModifyDate = Utilities.getTodayDateTime();
												
			// A failed insert is logged, and no files are saved for that mail. The loop then moves
			// on.
			newInfo = messageDB.setItem(sDomainName, info, true);
												
			if(newInfo == null)	{
				Manager.getInstance().writeToLogFile(sDomainName, 16386, null, "An error occured in writing data to the Online Message table: " + messageDB.getLastError());
			}
			else	{
				// The member's "message" folder is created before any file is written there.
				sMemberRootPath = getMemberFilePath(sDomainName, mbInfo.MemberID, (byte) 0, "message");							
				Utilities.makeDirs(sMemberRootPath);
													
				// save attached files, save a eml file
				if(mail.countAttachments() > 0)	{
					FetchEmail.Attachment at;
														
					for(int k = 0; k < mail.countAttachments(); k++)	{
						at = mail.getAttachment(k);															
							
						fsInfo = FileStorageInfo.getInstance(true);
															
						// The stored name is built from the attachment name, "-message" and the
						// new MessageID. The bytes are written before the storage row is added.
						fsInfo.Filename = getUploadFilename(at.filename, "-message", newInfo.MessageID);
							
						Utilities.storeBinaryFile(sMemberRootPath + "/" + fsInfo.Filename, at.content);						
															
						fsInfo.MemberID = mbInfo.MemberID;														
															
						fsInfo.AccessMode = 0;
															
						fsInfo.ContentSize = at.content.length;
															
						fsInfo.MineType = Utilities.getMimeType(fsInfo.Filename);
															
						fsInfo.TableType = 8;
															
						fsInfo.Location = "message";
															
						fsInfo.KeyID = newInfo.MessageID;
															
						String fName = fsInfo.Filename.toLowerCase();
						
						// Image extensions are checked in lower case. The size comes back as
						// "WxH", and a result starting with "-1" leaves Width and Height at their
						// defaults.
						if(fName.endsWith(".jpg") || fName.endsWith(".jpeg") || fName.endsWith(".jpe") || fName.endsWith(".gif") || fName.endsWith(".png"))	{
							String sWH = ImageUtil.getImageWidthHeight(fsInfo.Filename);
							if (!sWH.startsWith("-1"))	{
								String[] arWH = sWH.split("x");
								fsInfo.Width = Utilities.getShort(arWH[0], (short) -1);
								fsInfo.Height = Utilities.getShort(arWH[1], (short) -1);
							}
						}
							
						fsInfo.FileID = fileDB.addItem(sDomainName, fsInfo, true);
					}
				}			
												
				// The raw mail is kept as "<MessageID>.eml" beside the attachments.
				Utilities.storeBinaryFile(sMemberRootPath + "/" + newInfo.MessageID + ".eml", mail.getInStream());
													
				Manager.getInstance().writeToLogFile(sDomainName, 4098, null, "A Message is added to " + sEmail + "," + mail.countAttachments() + ", " + mail.getSize() + ", " + mail.getSendDate());											
			}
		} // end for					
		
		// Disconnect is reached only after every message has been handled.
		gmail.disconnect();
	
		return nTotal;
	}
	
}
