/*
 * Drives the customer list pages: counting and searching records, paging through them, fetching
 * one, adding or editing, deleting and exporting. getAll or getSearchList sets the totals and
 * query before getPageList renders rows, and get and getPrevOrNext read from the list cached by
 * those calls. update relies on getLastInfo holding the record last shown, so that changes made
 * elsewhere in the meantime are caught before writing. Database work goes through a Customer
 * object whose error number and text are copied into the returned Result and logged.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Customer;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CustomerBean extends ExportBean
{
    public static final String KEY_CACHEMAP = "ct-cachemap";

    private List m_ltAreaItem;

    public CustomerBean(HttpSession session, int nRowPerPage)
    {
        super(session, KEY_CACHEMAP);

        KEY_ID = "customerid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "CreateDate";
        DEFAULTSORTASC = "desc";
    }

    public int getAll(HttpServletRequest request)
    {
        // Drops any cached list so rows from an earlier search are not reused for the full
        // listing.
        m_hmCache.remove("listcache");
        // A null condition counts every Customer row.
        return getTotalRecords(getDomainName(), "Customer", null);
    }

    public int getSearchList(HttpServletRequest request)
    {
        CustomerInfo info = CustomerInfo.getInstance(true);
        Utilities.fillObjectInfo(info, request);

        String sSqlTotal = "select count(*) from Customer";
        String sSql = "select * from Customer";

        StringBuffer sbCond = new StringBuffer();
        // Adds a condition for each field filled from the request, then a CreateDate range read
        // from the request.
        Utilities.buildConditionSql(info, sbCond, true);
        Utilities.getRangeCondition(request, "CreateDate", "date", sbCond);
        String sCondition = " where " + sbCond.toString();

        // start again from the first page because of the new query
        setPageNo(1);
        return getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
    }

    public List getPageList(HttpServletRequest request)
    {
        return getPageList(request, "customerlist.jsp?", CustomerInfo.class);     
    }

    public CustomerInfo get(HttpServletRequest request)
    {
        CustomerInfo ctInfo = (CustomerInfo)getInfoInList(request);
        return ctInfo;
    }    

    public CustomerInfo getPrevOrNext(String sAction)
    {
        return (CustomerInfo)super.goTo(sAction, CustomerInfo.class);
    }

    public CustomerInfo getByID(HttpServletRequest request)
    {
        // KEY_ID lowercased is "customerid"; a missing or non-numeric value becomes 0.
        int nCustomerID = Utilities.getInt(request.getParameter(KEY_ID.toLowerCase()), 0);
        Customer ct = new Customer(null);
        return ct.getItem(getDomainName(), nCustomerID, null);
    }

    public Result update(HttpServletRequest request, boolean bAdd) 
    {
       Result ret = new Result();

       Customer ct = new Customer(null);

       CustomerInfo ctInfo = CustomerInfo.getInstance(true);
       if (bAdd)
           Utilities.fillObjectInfo(ctInfo, request);
       else
       {
           // Edits are checked against the info cached when the record was last displayed, not
           // against a fresh database read.
           CustomerInfo oldInfo = (CustomerInfo)getLastInfo();
           if (Utilities.fillObjectChangedInfo(ctInfo, oldInfo, request))
           {
                ret.m_bSuccess = false;
                // the record was modified meanwhile and needs a refresh
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                return ret;
           }
           // The id comes from the cached record, not the request, so the record written is the
           // one last shown.
           ctInfo.CustomerID = oldInfo.CustomerID;          
       }     
   
       // A null result means the write failed; the Customer object then holds the error number and
       // text.
       CustomerInfo newInfo = ct.setItem(getDomainName(), ctInfo, bAdd);
       ret.m_bSuccess = (newInfo != null);
       if (ret.isSuccess())
       {
           ret.m_UpdateInfo = newInfo;

           // An added row changes the list, so the list cache is dropped and the new record
           // becomes the last info; an edit replaces the matching entry in the cache by
           // CustomerID.
           if (bAdd)
           {
               m_hmCache.remove("listcache");
               setLastInfo(newInfo);
           }
           else
           {
               updateCache("CustomerID", newInfo);
           }
       }       
       else
       {
           // Error 3001 is reported as error 1002 for "customer"; any other number is passed
           // through with the database's own message.
           if (3001 == ct.getLastErrorNo())
               ret.m_InfoObject = createError(1002, "customer");            
           else        
                ret.m_InfoObject = createError(ct.getLastErrorNo(), ct.getLastError());
           ret.m_UpdateInfo = ctInfo;
           writeToLog(ct.getLastErrorNo(), ct.getLastError(), 2);
       }
       return ret;
    }

    public String getExportLink()
    {
        // The link needs access role 128 and a cached "totalrows" above zero; otherwise an empty
        // string is shown.
        if (hasAccessRole(128L) && Utilities.getInt(getCacheData("totalrows"), 0) > 0)
        {
            return "<a href=\"customerexport.jsp?action=export&return=../customer/customerlist.jsp&display=Customer List\">Export</a>";
        }
        return "";
    }

    public boolean export(HttpServletRequest request, HttpServletResponse response)
    {
        return super.export(request, response, "customer-records", CustomerInfo.class);
    }
    
    public Result delete(HttpServletRequest request) 
    {
        Result ret = new Result();

        // Unlike getByID, a missing or non-numeric id throws NumberFormatException here instead of
        // becoming 0.
        int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
        Customer db = new Customer(null);
        if (db.deleteItem(getDomainName(), nID) > 0)
        {
            // Keeps the cached total in step with the deleted row without recounting.
            updateTotalRecords(-1);
            ret.m_bSuccess = true;
        }
        else
        {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        
        return ret;
    }

    public String getActions(CustomerInfo ctInfo)
    {
        StringBuffer sbActions = new StringBuffer();
        sbActions.append("<a href='../order/orderlist.jsp?action=customer&customerid=" + ctInfo.CustomerID + "'>View Order</a>");
        // The confirm dialog makes onClick return false on cancel, so the delete request is not
        // sent.
        sbActions.append(" | <a onClick=\"return confirm(\'Are you sure you want to delete this record?\');\" href=\"customerlist.jsp?action=delete&customerid=" + ctInfo.CustomerID + "\">Delete</a>");
        return sbActions.toString();
    }
}
