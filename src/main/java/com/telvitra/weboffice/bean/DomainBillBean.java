package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DomainBillBean extends BasicBean {

	public DomainBillBean(HttpSession session, int nRowPerPage) {
		super(session, KEY_CACHEMAP);
		KEY_ID = "domainid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}
	
	public List getAll(HttpServletRequest request){
		getTotalRecords();
		return getPageList(request);
	}
	
    /*
     * Fetch the current page of billing domains.
     * @see DomainInfo.java
     * @return java.util.List object
     */
    public List getPageList(HttpServletRequest request) {
    	m_sCurDomainName="manage.telvitra.com";
        return getPageList(request, "billinglist.jsp?", DomainInfo.class);
    }
    
    /* 
     * Get the selected domain from the cached list
     * Return it to jsp for edit
     */ 
    public DomainInfo get(HttpServletRequest request) {
        return (DomainInfo)getInfoInList(request);
    }

    /*
     * Move to the previous or next record
     */
    public DomainInfo getPrevOrNext(String sAction) {
        return (DomainInfo)super.goTo(sAction, DomainInfo.class);
    }

    //Return action link for jsp display
    public String getActions(DomainInfo info) {
        StringBuffer sbActions = new StringBuffer();
        if(info.Setup!=0){
        	sbActions.append("<a href='");
        	sbActions.append("invoiceeditlist.jsp?action="+"InvoiceList");
        	sbActions.append("&"+ "domainid" +"="+info.DomainID);
        	sbActions.append("&"+ "dn" +"="+info.DomainName);
        	sbActions.append("'>Billing</a>");
        }else{
        	sbActions.append("<a href='");
        	sbActions.append("../config/billing.jsp?action="+"Billing Edit");
        	sbActions.append("&"+ "domainid" +"="+info.DomainID);
        	sbActions.append("&"+ "dn" +"="+info.DomainName);
        	sbActions.append("&"+ "setup" +"="+ info.Setup);
        	sbActions.append("'>Billing Edit</a>");
        }
        return sbActions.toString();
    }
    
    /*
     * Count the billing domains, using the cached total when a list is already cached
     */
    private int getTotalRecords(){
        String sSqlTotal = "select count(*) from Domain where TestFlag=0 and Active!=0";
        String sSql = "select * from Domain where TestFlag=0 and Active!=0";
        String sCondition = "";
        if (m_hmCache.get("listcache") == null) {
        	return getTotalRecords("manage.telvitra.com", sSql, sSqlTotal, sCondition);
        }else{
        	return Utilities.getInt((String)m_hmCache.get("totalrows"),0);
        }
    }

    public static final String KEY_CACHEMAP = "dmbill-cachemap";

}
