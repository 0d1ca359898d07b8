/*
 * Holds one message with its sender, receiver, reference and product ids and trade details (price
 * range, minimum quantity, units, certification) as public fields. Two factories hand construction
 * to BasicInfo: getInstance forwards a bInitial flag, and getInstance2 forwards only the class.
 */
package com.telvitra.weboffice.model;

/**
 * Every id starts at 0 rather than -1. ViewCount is a long, unlike the int MinQuantity and the
 * short ReadFlag. PriceFrom and PriceTo are separate floats, and nothing in this class checks that
 * PriceFrom is not above PriceTo. Keywords and CategoryIDs are plain strings, and no parsing of
 * them happens here.
 */
public class MessageInfo extends BasicInfo
{
	/** MessageID */
	public int                             MessageID               = 0;

	/** SenderID */
	public int                             SenderID                = 0;

	/** ReceiverID */
	public int                             ReceiverID              = 0;

	/** ReferenceID */
	public int                             ReferenceID             = 0;

	/** ProductID */
	public int                             ProductID               = 0;

	/** OwnerStatus */
	public short                           OwnerStatus             = 0;

	/** Type */
	public short                           Type                    = 0;

	/** Subject */
	public String                          Subject                 = null;

	/** Content */
	public String                          Content                 = null;

	/** ReadFlag */
	public short                           ReadFlag                = 0;

	/** ActionDate */
	public String                          ActionDate              = null;

	/** ViewCount */
	public long                            ViewCount               = 0;

	/** Keywords */
	public String                          Keywords                = null;

	/** CategoryIDs */
	public String                          CategoryIDs             = null;

	/** BriefDesc */
	public String                          BriefDesc               = null;

	/** PurchaseType */
	public short                           PurchaseType            = 0;

	/** ContactWay */
	public short                           ContactWay              = 0;

	/** CurrencyUnit */
	public String                          CurrencyUnit            = null;

	/** PriceFrom */
	public float                           PriceFrom               = 0;

	/** PriceTo */
	public float                           PriceTo                 = 0;

	/** MinQuantity */
	public int                             MinQuantity             = 0;

	/** QuantityUnit */
	public String                          QuantityUnit            = null;

	/** CertRequire */
	public String                          CertRequire             = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	/** m_Name */
	public String                          m_Name                  = null;

	public static MessageInfo getInstance(boolean bInitial)
	{
		return (MessageInfo)getInstance(MessageInfo.class, bInitial);
	}

	/**
	 * This second factory passes no initialise flag, so how its result differs from
	 * getInstance(true) or getInstance(false) is settled in BasicInfo.
	 */
	public static MessageInfo getInstance2()
	{
		return (MessageInfo)getInstance2(MessageInfo.class);
	}
}
