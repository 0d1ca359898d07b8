/*
 * Holds one placement of a page for a member: three ids plus a byte Place, built through
 * BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

public class PageSequenceInfo extends BasicInfo
{
	public int                             SequenceID              = 0;

	public int                             MemberID                = 0;

	public int                             PageID                  = 0;

	/**
	 * Place is a byte, so it holds only -128 to 127.
	 */
	public byte                            Place                   = 0;

	public static PageSequenceInfo getInstance(boolean bInitial)
	{
		return (PageSequenceInfo)getInstance(PageSequenceInfo.class, bInitial);
	}
}
