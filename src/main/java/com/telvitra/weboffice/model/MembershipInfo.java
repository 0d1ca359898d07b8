/*
 * Holds a membership record linking MemberID to a join type, a term count, a price, vendor account
 * details and an expiry date, and builds instances through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * JoinType is a byte and Terms a short, so a narrowing cast of anything above 127 or 32767 wraps;
 * the ids start at 0 here, not at -1 as in some sibling models.
 */
public class MembershipInfo extends BasicInfo
{
	/** MembershipID */
	public int                             MembershipID            = 0;

	/** MemberID */
	public int                             MemberID                = 0;

	/** JoinType */
	public byte                            JoinType                = 0;

	/** Terms */
	public short                           Terms                   = 0;

	/** Price */
	public float                           Price                   = 0;

	/** VendorName */
	public String                          VendorName              = null;

	/** Account */
	public String                          Account                 = null;

	/** Password */
	public String                          Password                = null;

	/** Options */
	public String                          Options                 = null;

	/** m_ExpiredDate */
	public String                          m_ExpiredDate           = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static MembershipInfo getInstance(boolean bInitial)
	{
		return (MembershipInfo)getInstance(MembershipInfo.class, bInitial);
	}
}
