/*
 * Holds a tag with its name, its MemberID, a KeyID and a byte TableType, plus a creation date,
 * built through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * TableType is a byte, so it holds only -128 to 127.
 */
public class MessageTagInfo extends BasicInfo
{
	/** TagID */
	public int                             TagID                   = 0;

	/** Name */
	public String                          Name                    = null;

	/** MemberID */
	public int                             MemberID                = 0;

	/** KeyID */
	public int                             KeyID                   = 0;

	/** TableType */
	public byte                            TableType               = 0;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static MessageTagInfo getInstance(boolean bInitial)
	{
		return (MessageTagInfo)getInstance(MessageTagInfo.class, bInitial);
	}
}
