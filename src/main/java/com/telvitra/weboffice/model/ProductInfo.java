/*
 * Holds one catalogue product as a flat record: name, code, author, member and category ids, image
 * ids with matching image strings, list, sale and member prices, flags, options, weight, stock,
 * sequence and counters, delivery and download fields, and auction timing. It is built through
 * BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * ProductID starts at -1. The three prices are independent floats, and nothing here picks which
 * one applies. Each image has both an int id and a String field, and this class does not keep them
 * in step. Orderable, Taxable and Active are bytes, not booleans.
 */
public class ProductInfo extends BasicInfo
{
	/** ProductID */
	public int                             ProductID               = -1;

	/** Name */
	public String                          Name                    = null;

	/** Code */
	public String                          Code                    = null;

	/** Author */
	public String                          Author                  = null;

	/** MemberID */
	public int                             MemberID                = 0;

	/** CategoryID */
	public int                             CategoryID              = 0;

	/** SmallImageID */
	public int                             SmallImageID            = 0;

	/** MediumImageID */
	public int                             MediumImageID           = 0;

	/** LargeImageID */
	public int                             LargeImageID            = 0;

	/** DownloadFileID */
	public int                             DownloadFileID          = 0;

	/** RefinedRegion */
	public String                          RefinedRegion           = null;

	/** Price */
	public float                           Price                   = 0;

	/** SalePrice */
	public float                           SalePrice               = 0;

	/** MemberPrice */
	public float                           MemberPrice             = 0;

	/** Orderable */
	public byte                            Orderable               = 0;

	/** Taxable */
	public byte                            Taxable                 = 0;

	/** SmallImage */
	public String                          SmallImage              = null;

	/** MediumImage */
	public String                          MediumImage             = null;

	/** LargeImage */
	public String                          LargeImage              = null;

	/** Description */
	public String                          Description             = null;

	/** ExternalUrl */
	public String                          ExternalUrl             = null;

	/** Options */
	public String                          Options                 = null;

	/** Weight */
	public float                           Weight                  = 0;

	/** Stock */
	public int                             Stock                   = 0;

	/** Active */
	public byte                            Active                  = 0;

	/** Sequence */
	public int                             Sequence                = 0;

	/**
	 * VisitTime, StartTime and EndTime are longs, while ModifyDate and CreateDate are strings, so
	 * the two kinds of time cannot be compared without a conversion.
	 */
	public long                            VisitTime               = 0;

	/** SoldCount */
	public int                             SoldCount               = 0;

	/** ModifyDate */
	public String                          ModifyDate              = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public byte                            OnlineDelivery          = 0;

	public String                          DownloadFile            = null;

	public String                          Instruction             = null;

	public int                             ExpiredDays             = 0;

	/**
	 * Auction and OnlineDelivery are bytes, not booleans; the CustomerID here is a separate field
	 * from the MemberID above.
	 */
	public byte                            Auction                 = 0;

	public int                             CustomerID              = 0;

	public long                            StartTime                 = 0;

	public long                            EndTime                 = 0;

	/**
	 * m_sCategoryIds is a String kept apart from the int CategoryID; nothing here derives one from
	 * the other.
	 */
	public String                          m_sCategoryIds          = null;

	public static ProductInfo getInstance(boolean bInitial)
	{
		return (ProductInfo)getInstance(ProductInfo.class, bInitial);
	}
}
