/*
 * Holds a member plan's id, name and creation date as public fields, with a typed factory built on
 * BasicInfo's generic one.
 */
package com.telvitra.weboffice.model;

public class MemberPlanInfo extends BasicInfo
{
	/** PlanID */
	public int                             PlanID                  = -1;

	/** Name */
	public String                          Name                    = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static MemberPlanInfo getInstance(boolean bInitial)
	{
		return (MemberPlanInfo)getInstance(MemberPlanInfo.class, bInitial);
	}
}
