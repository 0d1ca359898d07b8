/*
 * Holds one relationship between an owner and a member, with a byte type, an expiry date, a
 * creation date, and e-mail and name fields under the m_ prefix, built through BasicInfo's generic
 * factory.
 */
package com.telvitra.weboffice.model;

/**
 * RelationID starts at -1, while OwnerID and MemberID start at 0.
 */
public class RelationshipInfo extends BasicInfo
{
	/** RelationID */
	public int                             RelationID              = -1;

	/** OwnerID */
	public int                             OwnerID                 = 0;

	/** MemberID */
	public int                             MemberID                = 0;

	/** Type */
	public byte                            Type                    = 0;

	/** ExpiredDate */
	public String                          ExpiredDate             = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	/** m_EMail */
	public String                          m_EMail                 = null;

	/** m_FirstName */
	public String                          m_FirstName             = null;

	/** m_LastName */
	public String                          m_LastName              = null;

	public static RelationshipInfo getInstance(boolean bInitial)
	{
		return (RelationshipInfo)getInstance(RelationshipInfo.class, bInitial);
	}
}
