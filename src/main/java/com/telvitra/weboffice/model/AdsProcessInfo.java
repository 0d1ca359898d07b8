/*
 * Holds one processing record for an ad as public fields, including extra m_-prefixed fields, plus
 * an ActionType enum; instances come from getInstance via BasicInfo.
 */
package com.telvitra.weboffice.model;

public class AdsProcessInfo extends BasicInfo
{
	public int ProcessID = -1;
	public int AdsID;
	public int UserID;
	public String Client;
	public String FromIP;
	public String Query;
	public byte Type;		// refer to enum ActionType
	public byte Status;
	public String Message;
	public String CreateDate;

	public String m_Username;
	public String m_Title;
	public String m_DomainName;
	public long m_ViewCount;
	public long m_ClickCount;

    public static void main(String[] args) {
    }
    
    public static AdsProcessInfo getInstance(boolean bInitial)
    {
    	return (AdsProcessInfo)getInstance(AdsProcessInfo.class, bInitial);
    }

    /**
     * Constants carry no stored codes, so only ordinal() gives a number: GET 0, CLICK 1, REDIRECT
     * 2.
     */
    public enum ActionType {
        GET,
        CLICK,
        REDIRECT
    }
}
