/*
 * Holds a newsletter group's id, name, site URL, description and creation date, built through
 * BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * GroupID starts at -1 here, while the GroupID field of NewsletterInfo starts at 0.
 */
public class NewsletterGroupInfo extends BasicInfo
{
	/** GroupID */
	public int                             GroupID                 = -1;

	/** Name */
	public String                          Name                    = null;

	/** SiteUrl */
	public String                          SiteUrl                 = null;

	/** Description */
	public String                          Description             = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static NewsletterGroupInfo getInstance(boolean bInitial)
	{
		return (NewsletterGroupInfo)getInstance(NewsletterGroupInfo.class, bInitial);
	}
}
