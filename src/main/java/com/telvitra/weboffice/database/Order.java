package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.OrderInfo;
import com.telvitra.weboffice.model.OrderItemInfo;
import com.telvitra.weboffice.model.OrderSummaryInfo;
import com.telvitra.weboffice.util.Utilities;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rows of the OrderTransact table per domain; deleting an order also removes its
 * items and restores product counts.
 */
public class Order extends DataCenter {
	//Server Root Table Name
	public final static String TABLE_NAME = "OrderTransact";
	
	public Order()
	{
		super();
	}
	public Order(Map hmCache)
	{
		super(hmCache);
	}
	public OrderInfo setItem(String sDomainName, OrderInfo orInfo, boolean bAdd)
	{
		String sCondition = null;
		if (bAdd)
			sCondition = null;
		else
		{
			sCondition = "OrderID=" + orInfo.OrderID;
		}
		if (!setItem(sDomainName, orInfo, TABLE_NAME, sCondition, bAdd))
			return null;

		//删除MoneyPocket余额缓存。
		if ("MoneyPocket".equalsIgnoreCase(orInfo.CreditType))
			MoneyPocket.removeCache(sDomainName, orInfo.CustomerID);
		
		if (bAdd)
		{
			// After an add the OrderID is not known here, so the row is read back by OrderNo,
			// which must identify the new order.
			return getItem(sDomainName, -1, orInfo.OrderNo);
		}
		else
		{
			return getItem(sDomainName, orInfo.OrderID, null);
		}
	}
	/**
	 * Add a new order to database.
	 * @param sDomainName
	 * @param info
	 * @return SUCESS - OrderInfo
	 * 		   FAILED - null
	 */
	public OrderInfo addOrder(String sDomainName, OrderInfo info)
	{
		OrderInfo newInfo = null;
		String sCondition = null;
		// If the transaction cannot be started nothing is written and null is returned.
		if (startTransaction(sDomainName, TABLE_NAME))
		{
			//1. add the info to the database and table.
			if (setItem(sDomainName, info, TABLE_NAME, sCondition, true))
			{
				//2. get the newly generated OrderID.
				newInfo = info;
				// The new OrderID is read as max(OrderID) while the transaction is still open, and
				// the caller's own info object is returned with that ID set.
				newInfo.OrderID = getTotal(sDomainName, GETID);
			}
			endTransaction();
		}//if
		return newInfo;		
	}
	
	public OrderInfo getItem(String sDomainName, int nOrderID, String sOrderNo) {
		//1. First set the query condition
		String sSql;
		if (nOrderID != -1) sSql = "Select * from " + TABLE_NAME + " where OrderID=" + nOrderID;
		else
		{
		  	sSql = "Select * from " + TABLE_NAME + " where OrderNo='" + encodeData("OrderNo", sOrderNo) + "'";
		}
		//2. Second, get the item information.
		OrderInfo orInfo = (OrderInfo)getItem(sDomainName, sSql, new OrderInfo());
		return orInfo;
	}
	
	public int deleteItem(String sDomainName, int nOrderID) {
		//1. First, deletete the item information.
		String sDeleteSql = "delete from " + TABLE_NAME + " where OrderID=" + nOrderID;
		int nRet = deleteItem(sDomainName, sDeleteSql);
		// Items and product counts are touched only when the order row was actually deleted.
		if (nRet < 1)
			return nRet;
		
		//2. Delete the orderitem.
		OrderItem oi = new OrderItem();
		// The items are read before they are deleted because their quantities are needed to
		// restore the product counts below.
		List ltArray = oi.getList(sDomainName, nOrderID);
		oi.deleteItem(sDomainName, nOrderID);
		
		//3. Update the product.
		Product pd = new Product(null);
		for (int i = 0; ltArray != null && i < ltArray.size(); i ++)
		{
			OrderItemInfo oiInfo = (OrderItemInfo) ltArray.get(i);
			// Each item reverses its sale: Quantity 3 lowers the sold count by 3 and raises stock
			// by 3.
			pd.addSoldCount(sDomainName, oiInfo.ProductID, -oiInfo.Quantity);
			pd.addStockCount(sDomainName, oiInfo.ProductID, oiInfo.Quantity);
		}
		
		return nRet;
	}	
	public String getSql(OrderInfo orInfo) {
		return super.getSql(TABLE_NAME, orInfo);
	}

	public final static String GETID = "select max(OrderID) from " + TABLE_NAME;
	
	/**
	 * Get Order Information by the txn_id.
	 * @param sDomainName
	 * @param txn_id
	 * @return (OrderInfo) refer to Order informaton
	 * 		or null - Failed
	 */
	public OrderInfo getOrderInfoByTxnId(String sDomainName, String txn_id) {
		//1. Get the order information.
		String sSql = "Select * from " + TABLE_NAME + " where DownloadIDs='" +
			encodeData("DownloadIDs", txn_id) + "'";
		return (OrderInfo)getItem(sDomainName, sSql, new OrderInfo());
	}
	
	/**
	 * Update pay status by the specified order ID.
	 * @param sDomainName
	 * @param nOrderID
	 * @param sStatus
	 * @return true - OK; false - error
	 */
	public boolean updatePayStatus(String sDomainName, int nOrderID, String sStatus) {
		String sUpdateSql = "update " + TABLE_NAME +
			" set PayStatus='" + sStatus + "' where OrderID=" + nOrderID;
		return (updateItem(sDomainName, sUpdateSql) > 0);
	}

	/**
	 * Update download information by the specified order ID.
	 * @param sDomainName
	 * @param nOrderID
	 * @param sDownloadIDs
	 * @return true - OK; false - error
	 */
	public boolean updateDownload(String sDomainName, int nOrderID, String sDownloadIDs) {
		String sUpdateSql = "update " + TABLE_NAME +
			" set DownloadIDs='" + sDownloadIDs + "' where OrderID=" + nOrderID;
		return (updateItem(sDomainName, sUpdateSql) > 0);
	}
	
	/**
	 * 1. Get order information.
	 * 2. Get ordered items information.
	 * @param sDomainName
	 * @param nOrderId OrderID
	 * @param sOrderNo OrderNo
	 * @return Object[0] - OrderInfo
	 * 		   Object[1] - List<OrderItemInfo>
	 */
	public Object[] getOrderDetail(String sDomainName, int nOrderId, String sOrderNo) {
		//1. Get Order Info
		OrderInfo orInfo = getItem(sDomainName, nOrderId, sOrderNo);
		
		//2. Get OrderItem List
		OrderItem oi = new OrderItem();
		// When no order is found, both slots of the returned array are null.
		List ltInfo = (orInfo == null) ? null : oi.getList(sDomainName, orInfo.OrderID);
		
		//Now combine the two informations together.
		Object[] objArray = new Object[2];
		objArray[0] = orInfo;
		objArray[1] = ltInfo;
		return objArray;
	}
	
	/**
	 * Get order summary information.
	 * @param sDomainName
	 * @param sDateFrom start date
	 * @param sDateTo end date
	 * @return OrderSummaryInfo
	 */
	public OrderSummaryInfo getSummaryOrder(String sDomainName, String sDateFrom, String sDateTo)
	{
		//1. Get order table summary information.
		StringBuffer sbSql = new StringBuffer("select ");
		sbSql.append("count(*) as TotalOrders,");
		sbSql.append("sum(SubTotal) as SubTotal,");
		sbSql.append("sum(Discount) as Discount,");
		sbSql.append("sum(Tax) as Tax,");
		sbSql.append("sum(ShipFee) as ShipFee,");
		sbSql.append("sum(GrandTotal) as GrandTotal ");
		sbSql.append("from OrderTransact where ");
		// Date-only inputs are widened to 00:00:00 and 23:59:59 so both end days are included in
		// full.
		sbSql.append("CreateDate between '" + Utilities.getEncodeDBContent(sDateFrom) + " 00:00:00");
		sbSql.append("' and '" + Utilities.getEncodeDBContent(sDateTo) + " 23:59:59'");
		OrderSummaryInfo osi = (OrderSummaryInfo) getItem
			(sDomainName, sbSql.toString(), new OrderSummaryInfo());
		if (osi != null)
		{
			osi.DateFrom = sDateFrom;
			osi.DateTo = sDateTo;
		}
		return osi;
	}
	
	/**
	 * Get order summary information by the specified product IDs.
	 * @param sDomainName
	 * @param sDateFrom start date
	 * @param sDateTo end date
	 * @param sProductIDs integer list
	 * @return OrderSummaryInfo
	 */
	public OrderSummaryInfo getSummaryProducts(String sDomainName, String sDateFrom,
			String sDateTo, String sProductIDs)
	{
		//1. Get order table summary information.
		StringBuffer sbSql = new StringBuffer("select ");
		sbSql.append("sum(a.Quantity) as TotalOrders,");
		sbSql.append("sum(a.Quantity*a.Price) as GrandTotal ");
		sbSql.append("from OrderItem as a, OrderTransact as b where a.OrderID=b.OrderID ");
		String sIDList = toIdList(sProductIDs);
		// A list with any non-integer entry returns null without querying.
		if (sIDList == null && sProductIDs != null)
			return null;
		sbSql.append("and a.ProductID in(" + sIDList + ") ");
		sbSql.append(" and CreateDate between '" + Utilities.getEncodeDBContent(sDateFrom) + " 00:00:00");
		sbSql.append("' and '" + Utilities.getEncodeDBContent(sDateTo) + " 23:59:59'");
		OrderSummaryInfo osi = (OrderSummaryInfo) getItem
			(sDomainName, sbSql.toString(), new OrderSummaryInfo());
		if (osi != null)
		{
			osi.DateFrom = sDateFrom;
			osi.DateTo = sDateTo;
		}
		return osi;
	}
	
	/**
	 * Import orders from a fixed-width text file.
	 * @param sDomainName
	 */
	public void importMSI(String sDomainName) {
		String sFileName = "E:\\WebSites\\SiteOwner\\Programs\\ocxsdata\\UserInfo6.txt";
		try {
			BufferedReader br = new BufferedReader(new FileReader(sFileName));
			String sLine = null;
			int nCount = 0;
			// Import stops after 5000 lines. Every line is fixed-width and must reach column 1485;
			// a shorter line throws, and the catch then ends the whole import.
			while ((sLine = br.readLine()) != null && nCount < 5000){				
				OrderInfo info = OrderInfo.getInstance(true);
				info.ShipID = Utilities.getInt(sLine.substring(0, 11).trim(), 1);
				// Yourname joins two fixed-width columns with a space; CreditName reuses only the
				// first of them.
				info.Yourname = sLine.substring(11, 41).trim() + ' ' + Utilities.getValue(sLine.substring(41, 71).trim());
				info.CreditName = sLine.substring(11, 41).trim();
				info.Address = sLine.substring(121, 181).trim();
				info.City = sLine.substring(181, 211).trim();
				info.State = sLine.substring(211, 241).trim();
				info.ZipCode = sLine.substring(241, 257).trim();
				info.Country = sLine.substring(257, 277).trim();
				info.Phone = sLine.substring(277, 317).trim();
				info.EMail = sLine.substring(317, 367).trim();
				info.Vendor = sLine.substring(367, 383).trim();
				info.Description = sLine.substring(391, 646).trim();
				info.Comment = sLine.substring(646, 670).trim();
				info.OrderNo = sLine.substring(690, 710).trim();
				info.TrackNo = sLine.substring(710, 965).trim();
				info.ShipQty = Utilities.getInt(sLine.substring(965, 971).trim(), 1);
				info.SubTotal = Utilities.getFloat(sLine.substring(993, 1013).trim(), 0);
				info.GrandTotal = Utilities.getFloat(sLine.substring(1056, 1076).trim(), 0);
				info.CreditType = sLine.substring(1076, 1096).trim();
				info.CreateDate = sLine.substring(1096, 1115).trim();
				// Dates in the file are read as M/d/yyyy H:m:s text and converted before storing.
				info.CreateDate = Utilities.convertDate("M/d/yyyy H:m:s", info.CreateDate);
				info.ShipDate = sLine.substring(1115, 1134).trim();
				info.ShipDate = Utilities.convertDate("M/d/yyyy H:m:s", info.ShipDate);
				info.DownloadIDs = sLine.substring(1134, 1144).trim();
				info.CreditNo = sLine.substring(1144, 1154).trim();
				info.CSid = sLine.substring(1154, 1159).trim();
				info.Note = sLine.substring(1159, 1189).trim();
				info.ShipFee = Utilities.getFloat(sLine.substring(1210, 1220).trim(), 0);
				info.PayStatus = sLine.substring(1230, 1485).trim();

				// The counter grows before the write, so failed rows still count toward the 5000
				// limit and the printed numbers follow line positions.
				nCount ++;
				OrderInfo newInfo = setItem(sDomainName, info, true);
				if (newInfo == null)
				{
					System.out.println("--->Error=" + getLastError());
					continue;
				}
				System.out.println("" + nCount + "=" + info.ShipID + ", " + info.Yourname + ", " + info.EMail);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each comma-separated entry must parse as an int after trimming, so one bad or empty entry
	 * rejects the whole list; " 3, 7 " becomes "3,7".
	 */
	private static String toIdList(String sIDs) {
		if (sIDs == null)
			return null;
		StringBuffer sbIDs = new StringBuffer();
		String[] arIDs = sIDs.split(",");
		for (int i = 0; i < arIDs.length; i ++)
		{
			String sID = arIDs[i].trim();
			try {
				Integer.parseInt(sID);
			} catch (NumberFormatException e) {
				return null;
			}
			if (sbIDs.length() > 0)
				sbIDs.append(',');
			sbIDs.append(sID);
		}
		return sbIDs.toString();
	}
	public static void main(String[] args) {
		Order or = new Order(null);
		or.importMSI("service.example");
	}
}
