/*
 * Holds one newsletter entry: a group id, an e-mail address, a name, a short Subscribe flag and a
 * note, built through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * NewslID starts at -1 and GroupID at 0; Subscribe is a short, not a boolean, so callers set it as
 * a number.
 */
public class NewsletterInfo extends BasicInfo
{
	/** NewslID */
	public int                             NewslID                 = -1;

	/** GroupID */
	public int                             GroupID                 = 0;

	/** EMail */
	public String                          EMail                   = null;

	/** Yourname */
	public String                          Yourname                = null;

	/** Subscribe */
	public short                           Subscribe               = 0;

	/** Note */
	public String                          Note                    = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static NewsletterInfo getInstance(boolean bInitial)
	{
		return (NewsletterInfo)getInstance(NewsletterInfo.class, bInitial);
	}
}
