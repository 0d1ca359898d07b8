/*
 * Holds one posted online message, built through BasicInfo's generic factory. It carries member,
 * page and reference ids, a category, author and sender details, a title, content and URL, access
 * and active flags, view and vote counts, and string fields for tags, attachments and a comment
 * count.
 */
package com.telvitra.weboffice.model;

/**
 * Type is an int here, unlike the short Type of MessageInfo. The attachment strings pack several
 * items into one value; in the formats noted below, two images could read "640+480|800+600" in
 * m_Dimensions, so if the lists are split on '|', no name or size may contain that character.
 */
public class OnlineMessageInfo extends BasicInfo
{
	/** MessageID */
	public int                             MessageID               = 0;

	/** MemberID */
	public int                             MemberID                = 0;

	/** PageID */
	public int                             PageID                  = 0;

	/** ReferenceID */
	public int                             ReferenceID             = 0;

	/** Type */
	public int                             Type                    = 0;

	/** Category */
	public String                          Category                = null;

	/** AuthorName */
	public String                          AuthorName              = null;

	/** EMail */
	public String                          EMail                   = null;

	/**
	 * SenderID and SenderWebUrl are kept alongside AuthorName and EMail; nothing in this class
	 * fills one set from the other.
	 */
	public int                             SenderID 				 = 0;
	public String                          SenderWebUrl 		     = null;
	
	/** Title */
	public String                          Title                   = null;

	/** Content */
	public String                          Content                 = null;

	/** Url */
	public String                          Url                     = null;

	/** AccessMode */
	public byte                            AccessMode              = 0;

	/** ViewCount */
	public int                             ViewCount               = 0;

	/** VoteCount */
	public int                             VoteCount               = 0;

	/** Active */
	public byte                            Active                  = 0;

	/** ModifyDate */
	public String                          ModifyDate              = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	/** m_Tags */
	public String                          m_Tags                  = null;

	/** m_AttachedFiles*/
	public String                          m_AttachedFiles         = null;

	/** m_AttachedIds*/
	public String                          m_AttachedIds           = null;

	/** m_FileSizes*/
	/** Format:  file1-size1|file2-size2|file3-sizes */
	public String                          m_FileSizes             = null;

	/** m_Dimensions*/
	/** Format:  width1+height1|width2+height2 */
	public String                          m_Dimensions            = null;

	/** m_CommentsCount*/
	public int                             m_CommentsCount         = 0;

	public static OnlineMessageInfo getInstance(boolean bInitial)
	{
		return (OnlineMessageInfo)getInstance(OnlineMessageInfo.class, bInitial);
	}
}
