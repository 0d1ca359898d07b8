/*
 * Holds one member setting record (an id, a name, a content string, a short flag and a
 * modification date) as public fields, with a typed factory built on BasicInfo's generic one.
 */
package com.telvitra.weboffice.model;

public class MemberSettingInfo extends BasicInfo
{
	/** SetID */
	public int                             SetID                   = -1;

	/** Name */
	public String                          Name                    = null;

	/** Content */
	public String                          Content                 = null;

	/** Flag */
	public short                           Flag                    = 0;

	/** ModifyDate */
	public String                          ModifyDate              = null;

	public static MemberSettingInfo getInstance(boolean bInitial)
	{
		// Hands its own class to BasicInfo's factory and casts the result back; what bInitial
		// changes is decided there.
		return (MemberSettingInfo)getInstance(MemberSettingInfo.class, bInitial);
	}
}
