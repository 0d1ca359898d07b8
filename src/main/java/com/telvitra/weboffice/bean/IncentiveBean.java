/*
 * Keeps a domain's incentive plans in the database and shapes them for the admin pages. It pages
 * through coupon groups, formats single plan values for display, saves edits to the fixed named
 * plans and the coupon groups, and creates, updates and deletes coupon groups together with their
 * coupons. All database work goes through Incentive and Coupon objects, and every failed write
 * turns into a Result that carries a createError object and is logged. The inherited cache map
 * ties the calls together: getTotalRecords queries again only while "listcache" is absent, and
 * addGroup and delete remove that entry so the next listing recounts. update numbers its
 * coupon-group parameters by their position in getCouponGroupList.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.Coupon;
import com.telvitra.weboffice.database.Incentive;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.CouponInfo;
import com.telvitra.weboffice.model.IncentiveInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class IncentiveBean extends BasicBean {
	/**
	 * Key under which the superclass keeps this bean's cache, built from the class name, so it
	 * reads com.telvitra.weboffice.bean.IncentiveBean-cachemap.
	 */
	public static final String KEY_CACHEMAP = IncentiveBean.class.getName() + "-cachemap";
	/**
	 * addGroup creates at most this many coupons, and uses this value when the request has no
	 * count.
	 */
	public static final int MAXCOUNT_PERGROUP = 1000;
	/**
	 * Longer prefixes are trimmed and then cut to this many characters before they start a coupon
	 * code.
	 */
	public static final int MAXLENGTH_PREFIX = 10;
	/**
	 * Upper limit, and default, for the length of the unique part that addGroup appends to each
	 * coupon code.
	 */
	public static final int MAXLENGTH_NO = 10;

    public IncentiveBean(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        // "incid" is the request parameter that names a plan, the same one delete parses and
        // updateGroup passes to updateCache.
        KEY_ID = "incid";
        m_nMaxRowsPerPage = nRowPerPage;

        DEFAULTSORTFIELD = "CreateDate";
        DEFAULTSORTASC = "asc";
    }

    public IncentiveInfo get(HttpServletRequest request) {
        return (IncentiveInfo)getInfoInList(request);
    }

    public IncentiveInfo getPrevOrNext(String sAction) {
        return (IncentiveInfo)super.goTo(sAction, IncentiveInfo.class);
    }

    /**
     * getTotalRecords runs first so the count and the list query are in the cache before paging,
     * and its return value is dropped.
     */
    public List getCouponGroupList(HttpServletRequest request) {
        getTotalRecords(request);
        return getPageList(request);
    }

    public List getPageList(HttpServletRequest request) {
        return getPageList(request, "grouplist.jsp?", IncentiveInfo.class);
    }

    /**
     * The database is counted only while no "listcache" entry exists; otherwise the cached
     * "totalrows" is reused, and a missing or unparsable value gives 0.
     */
    private int getTotalRecords(HttpServletRequest request) {
        int nTotalRecords = 0;
        if (m_hmCache.get("listcache") == null) {
            String sTotalSql = "select count(*) from IncentivePlan where Type='coupon'";
            Incentive it = new Incentive();
            nTotalRecords = it.getTotal(getDomainName(), sTotalSql);
            // Stored as a string because it is read back through getCacheData and parsed with
            // Utilities.getInt.
            m_hmCache.put("totalrows", new String("" + nTotalRecords));
            String sSql ="select * from IncentivePlan where Type='coupon'";
            m_hmCache.put("lastsql", sSql);
        } else {
            nTotalRecords = Utilities.getInt(getCacheData("totalrows"), 0);
        }

        return nTotalRecords;
    }

    /**
     * Returns null when no plan has that name or when sWhich is not one of the four names handled
     * below, compared without regard to case.
     */
    public String getPlanValue(String sPlanName, String sWhich) {
        IncentiveInfo info = getIncentiveInfo(sPlanName);
        if(info != null) {
            // Get format off property of class.
            if("Off".equalsIgnoreCase(sWhich)) {
                String sValue = Utilities.getNumberFormat(info.Off, 'H', 2);
                // for incentive off citeria, always has two digits after point.
                int nIndex = sValue.indexOf('.');
                if (nIndex == -1) {
                    sValue += ".00";
                } else if (nIndex + 2 >= sValue.length()) {
                    sValue += "0";
                }
                return sValue;
            }
            if("OverLimit".equalsIgnoreCase(sWhich)) {
                return Utilities.getNumberFormat(info.OverLimit, 'H', 2);
            }
            if("ExpiredDate".equalsIgnoreCase(sWhich)) {
                return info.ExpiredDate;
            }
            if("ApplyTo".equalsIgnoreCase(sWhich)) {
                // Concatenation turns the numeric ID into a string.
                return "" + info.ApplyToID;
            }
        }
        return null;
    }

    /**
     * Handles each section of the form in turn: it reads the submitted values, compares them with
     * the stored plan, and writes only the fields that differ into a fresh instance keyed by the
     * old IncID. The first failed write returns at once with the attempted info. Sections already
     * saved stay saved. A missing numeric parameter reads as 0, so it counts as a change when the
     * stored value is not 0.
     */
    public Result update(HttpServletRequest request, boolean bAdd) {
        Result ret = new Result();

        boolean bUpdate = false;
        // "Free Shipping" section
        Incentive it = new Incentive();
        // Both a stored "Free Shipping" plan and the expireddate1 parameter are needed here, since
        // both are dereferenced in the comparison below.
        IncentiveInfo oldInfo = this.getIncentiveInfo("Free Shipping");

        float fOff = Utilities.getFloat(request.getParameter("off1"), 0);
        float fLimit = Utilities.getFloat(request.getParameter("limit1"), 0);
        int nApplyTo = Utilities.getInt(request.getParameter("applyto1"), 0);
        String sExpiredDate = request.getParameter("expireddate1");
        if(fOff != oldInfo.Off || fLimit != oldInfo.OverLimit
            || nApplyTo != oldInfo.ApplyToID
            || !sExpiredDate.equalsIgnoreCase(oldInfo.ExpiredDate)) {
            IncentiveInfo info = IncentiveInfo.getInstance(true);
            info.IncID = oldInfo.IncID;

            if(fOff != oldInfo.Off) {
                info.Off = fOff;
            }
            if(fLimit != oldInfo.OverLimit) {
                info.OverLimit = fLimit;
            }
            if(nApplyTo != oldInfo.ApplyToID) {
                info.ApplyToID = nApplyTo;
            }
            if(!sExpiredDate.equalsIgnoreCase(oldInfo.ExpiredDate)) {
                info.ExpiredDate = sExpiredDate;
            }

            // Edits always pass false to setItem, whereas addGroup passes true when it creates a
            // group.
            IncentiveInfo newInfo = it.setItem(getDomainName(), info, false);

            ret.m_bSuccess = (newInfo != null);
            if(!ret.isSuccess()) {
                // Warning: we store update info to report back due to error.
                ret.m_InfoObject= createError(it.getLastErrorNo(), it.getLastError());
                ret.m_UpdateInfo = info;
                writeToLog(it.getLastErrorNo(), it.getLastError(), 2);

                return ret;
            }
            // Marks that at least one section was written, so the closing 1017 error is not
            // raised.
            bUpdate = true;
        }

        // "Rule1" section
        oldInfo = this.getIncentiveInfo("Rule1");

        fOff = Utilities.getFloat(request.getParameter("off2"), 0);
        fLimit = Utilities.getFloat(request.getParameter("limit2"), 0);
        nApplyTo = Utilities.getInt(request.getParameter("applyto2"), 0);
        sExpiredDate = request.getParameter("expireddate2");
        if(fOff != oldInfo.Off || fLimit != oldInfo.OverLimit
            || nApplyTo != oldInfo.ApplyToID
            || !sExpiredDate.equalsIgnoreCase(oldInfo.ExpiredDate)) {
            IncentiveInfo info = IncentiveInfo.getInstance(true);
            info.IncID = oldInfo.IncID;

            if(fOff != oldInfo.Off) {
                info.Off = fOff;
            }
            if(fLimit != oldInfo.OverLimit) {
                info.OverLimit = fLimit;
            }
            if(nApplyTo != oldInfo.ApplyToID) {
                info.ApplyToID = nApplyTo;
            }
            if(!sExpiredDate.equalsIgnoreCase(oldInfo.ExpiredDate)) {
                info.ExpiredDate = sExpiredDate;
            }

            IncentiveInfo newInfo = it.setItem(getDomainName(), info, false);

            ret.m_bSuccess = (newInfo != null);
            if(!ret.isSuccess()) {
                // Warning: we store update info to report back due to error.
                ret.m_InfoObject= createError(it.getLastErrorNo(), it.getLastError());
                ret.m_UpdateInfo = info;
                writeToLog(it.getLastErrorNo(), it.getLastError(), 2);

                return ret;
            }
            bUpdate = true;
        }

        // Coupon groups, numbered from 3 in the request parameters
        List ltArray = getCouponGroupList(request);
        // The i-th group in the list reads parameters suffixed with 3+i: the first group uses
        // off3, limit3, applyto3 and expireddate3. The form must therefore list groups in the same
        // order getCouponGroupList returns them.
        for(int i=0; ltArray != null && i<ltArray.size(); i++) {
            IncentiveInfo info = (IncentiveInfo)ltArray.get(i);
            // The listed row supplies only the name; the comparison uses the plan that
            // getIncentiveInfo returns for that name.
            oldInfo = this.getIncentiveInfo(info.Name);

            fOff = Utilities.getFloat(request.getParameter("off" + (3 + i)), 0);
            fLimit = Utilities.getFloat(request.getParameter("limit"+ (3 + i)), 0);
            nApplyTo = Utilities.getInt(request.getParameter("applyto"+ (3 + i)), 0);
            sExpiredDate = request.getParameter("expireddate" + (3 + i));
            if(fOff != oldInfo.Off || fLimit != oldInfo.OverLimit
                || nApplyTo != oldInfo.ApplyToID
                || !sExpiredDate.equalsIgnoreCase(oldInfo.ExpiredDate)) {
                // info is reused for the partial update, so the list row itself is never changed.
                info = IncentiveInfo.getInstance(true);
                info.IncID = oldInfo.IncID;

                if(fOff != oldInfo.Off) {
                    info.Off = fOff;
                }
                if(fLimit != oldInfo.OverLimit) {
                    info.OverLimit = fLimit;
                }
                if(nApplyTo != oldInfo.ApplyToID) {
                    info.ApplyToID = nApplyTo;
                }
                if(!sExpiredDate.equalsIgnoreCase(oldInfo.ExpiredDate)) {
                    info.ExpiredDate = sExpiredDate;
                }

                IncentiveInfo newInfo = it.setItem(getDomainName(), info, false);

                ret.m_bSuccess = (newInfo != null);
                if(!ret.isSuccess()) {
                    // Warning: we store update info to report back due to error.
                    ret.m_InfoObject= createError(it.getLastErrorNo(), it.getLastError());
                    ret.m_UpdateInfo = info;
                    writeToLog(it.getLastErrorNo(), it.getLastError(), 2);

                    return ret;
                }

                bUpdate = true;
            }
        }

        // "Member Shopping" section
        oldInfo = this.getIncentiveInfo("Member Shopping");

        fOff = Utilities.getFloat(request.getParameter("memberoff"), 0);
        // The member base price is stored in the plan's OverLimit field.
        fLimit = Utilities.getFloat(request.getParameter("memberbaseprice"), 0);
        nApplyTo = Utilities.getInt(request.getParameter("memberapplyto"), 0);
        sExpiredDate = request.getParameter("memberexpireddate");
        // Unlike the sections above, this one is skipped when the plan is missing, and its expiry
        // date takes no part in the comparison or the write.
        if(oldInfo != null &&
          (fOff != oldInfo.Off || fLimit != oldInfo.OverLimit
            || nApplyTo != oldInfo.ApplyToID)) {
            IncentiveInfo info = IncentiveInfo.getInstance(true);
            info.IncID = oldInfo.IncID;

            if(fOff != oldInfo.Off) {
                info.Off = fOff;
            }
            if(fLimit != oldInfo.OverLimit) {
                info.OverLimit = fLimit;
            }
            if(nApplyTo != oldInfo.ApplyToID) {
                info.ApplyToID = nApplyTo;
            }

            IncentiveInfo newInfo = it.setItem(getDomainName(), info, false);

            ret.m_bSuccess = (newInfo != null);
            if(!ret.isSuccess()) {
                // Warning: we store update info to report back due to error.
                ret.m_InfoObject= createError(it.getLastErrorNo(), it.getLastError());
                ret.m_UpdateInfo = info;
                writeToLog(it.getLastErrorNo(), it.getLastError(), 2);

                return ret;
            }

            bUpdate = true;
        }

        // No change happen.
        if(!bUpdate) {
            // When no section differed from what is stored, the call reports error 1017 rather
            // than success.
            ret.m_bSuccess = false;
            ret.m_InfoObject= createError(1017, null);
        }

        return ret;
    }

    public Result addGroup(HttpServletRequest request, boolean bAdd) {
        Result ret = new Result();

        // Example: count=50 with nolength missing gives 50 coupons, each with a 10-character
        // unique part; count=5000 is capped to 1000, and a negative count creates the group but no
        // coupons.
        int nCount = Utilities.getInt(request.getParameter("count"), MAXCOUNT_PERGROUP);
        if (nCount > MAXCOUNT_PERGROUP) nCount = MAXCOUNT_PERGROUP;
        String sPrefix = request.getParameter("prefix");
        if (sPrefix == null) {
            sPrefix = "";
        } else if (sPrefix.trim().length() > MAXLENGTH_PREFIX) {
            sPrefix = sPrefix.trim().substring(0, MAXLENGTH_PREFIX);
        }
        int nNoLen = Utilities.getInt(request.getParameter("nolength"), MAXLENGTH_NO);
        if (nNoLen > MAXLENGTH_NO) nNoLen = MAXLENGTH_NO;
        int nMaxCount = Utilities.getInt(request.getParameter("maxcount"), 1);
        // With no unique part every code would be just the prefix, so only one coupon is made.
        if (nNoLen<= 0) nCount = 1;

        // create new Coupon Group
        IncentiveInfo info = IncentiveInfo.getInstance(true);
        info.Name = request.getParameter("name");
        info.Count = nCount;
        info.Type="coupon";
        info.Off = 0;
        info.OverLimit = 0;
        info.ApplyToID = 0;
        info.AutoDelivery = Utilities.getShort(request.getParameter("autodelivery"), (short)0);
        if (request.getParameter("description") != null) {
            info.Description = request.getParameter("description");
        }

        Incentive ct = new Incentive();
        IncentiveInfo newInfo = ct.setItem(getDomainName(), info, true);
        ret.m_bSuccess = (newInfo != null);
        if(!ret.isSuccess()) {
            // Error 3001 from the insert is reported as 1002 with "group" as its detail; any other
            // error passes through as it came.
            if(3001 == ct.getLastErrorNo()) {
                ret.m_InfoObject= createError(1002, "group");
            }
            else {
                ret.m_InfoObject= createError(ct.getLastErrorNo(), ct.getLastError());
            }
            ret.m_UpdateInfo = info;
            writeToLog(ct.getLastErrorNo(), ct.getLastError(), 2);

            return ret;
        }
        ret.m_UpdateInfo = newInfo;

        // mark cache to fetch latest list.
        m_hmCache.remove("listcache");

        // create new coupon
        Coupon cp = new Coupon(null);
        // Each coupon gets the new group's IncID and a code made of the prefix plus a unique ID of
        // nNoLen characters. A failure stops the loop and leaves the group and the coupons already
        // made in place.
        for (int i = 0; i< nCount; i++) {
            CouponInfo cpInfo = CouponInfo.getInstance(true);
            // add incentive ID to coupon information.
            cpInfo.IncID = newInfo.IncID;

            cpInfo.UsedCount = 0;
            cpInfo.MaxCount = nMaxCount;
            cpInfo.Name = sPrefix;
            // generate unique string as coupon code.
            if (nNoLen>0) cpInfo.Name += Encrypt.getUniqueId(null, nNoLen);

            CouponInfo newcpInfo = cp.setItem(getDomainName(), cpInfo, true);
            ret.m_bSuccess = (newcpInfo != null);
            if(!ret.isSuccess()) {
                ret.m_InfoObject= createError(cp.getLastErrorNo(), cp.getLastError());
                ret.m_UpdateInfo = info;
                writeToLog(cp.getLastErrorNo(), cp.getLastError(), 2);

                return ret;
            }
        }

        return ret;
    }

    /**
     * Starts from getLastInfo, the group held by the base bean, so a group must have been loaded
     * first. The group row is written only when fillObjectChangedInfo returns false.
     */
    public Result updateGroup(HttpServletRequest request) {
        Result ret = new Result();
        IncentiveInfo info = IncentiveInfo.getInstance(true);
        IncentiveInfo oldInfo = (IncentiveInfo)getLastInfo();

        if(!Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
            info.IncID = oldInfo.IncID;

            Incentive ct = new Incentive();
            IncentiveInfo newInfo = ct.setItem(getDomainName(), info, false);
            ret.m_bSuccess = (newInfo != null);
            if(!ret.isSuccess()) {
                ret.m_InfoObject= createError(ct.getLastErrorNo(), ct.getLastError());
                writeToLog(ct.getLastErrorNo(), ct.getLastError(), 2);

                return ret;
            }
            ret.m_UpdateInfo = newInfo;
            // Refreshes the cached copy of this group under the "incid" key with the saved row.
            updateCache(KEY_ID, newInfo);
        }

        // update the max usage count of all coupons in this group.
        int nMaxCount = Utilities.getInt(request.getParameter("maxcount"), 1);
        Coupon db = new Coupon(null);
        ret.m_bSuccess = db.updateMaxCount(getDomainName(), nMaxCount, oldInfo.IncID);
        if(!ret.isSuccess()) {
            ret.m_InfoObject= createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        else ret.m_UpdateInfo = oldInfo;

        return ret;
    }

    public int getMaxCount(IncentiveInfo info) {
        // A group not yet saved (IncID <= 0) reports 1, the same default addGroup uses for
        // maxcount.
        if(info.IncID <= 0) return 1;
        
        Coupon db = new Coupon(null);
        return db.getMaxCount(getDomainName(), info.IncID);
    }

    public Result delete(HttpServletRequest request) {
        // A missing or non-numeric incid throws NumberFormatException before anything is deleted.
        int nID = Integer.parseInt(request.getParameter("incid"));
        Result ret = new Result();

        Incentive it = new Incentive();
        // Success means deleteItem reported more than zero rows removed.
        ret.m_bSuccess = (it.deleteItem(getDomainName(), nID) > 0);

        if(!ret.isSuccess()) {
            ret.m_InfoObject= createError(1003, "coupon group");
            writeToLog(it.getLastErrorNo(), it.getLastError(), 2);

            return ret;
        }

        m_hmCache.remove("listcache");
        // delete the coupons belonging to this group.
        Coupon cp = new Coupon(null);
        // The coupons are removed only after the group delete succeeds, and the outcome of this
        // call is not checked.
        cp.deleteItem(getDomainName(), nID);

        return ret;
    }

    // Builds the menu script listing all active products followed by the categories.
    public String getProductsScripts() {
    	List ltValueName = new ArrayList();
    	// Entries have the form "value!label"; 0 selects all products, and product IDs are used as
    	// they are.
    	ltValueName.add("0!All Products");
    	List ltArray = Product.getAllActiveList(getDomainName());
    	for(int i =0; i<ltArray.size(); i++) {
    		ProductInfo info = (ProductInfo)ltArray.get(i);
    		ltValueName.add(info.ProductID + "!" + info.Name);
    	}
    	
    	// -1 marks the separator line between products and categories.
    	ltValueName.add("-1!---Or select one of categories below:");
    	ltArray = Category.getAllActiveList(getDomainName(), null);
    	for(int i =0; i<ltArray.size(); i++) {
    		CategoryInfo cgInfo = (CategoryInfo)ltArray.get(i);
    		// category values are negated and offset by 100 to tell them from products
    		ltValueName.add("-" + (100 + cgInfo.CategoryID) + "!" + cgInfo.Name);
    		// m_object, when set, holds the category's subcategories; they get the same encoding
    		// with a four-space indent before the name.
    		if(cgInfo.m_object != null) {
    			// Sub category exists.
    			List ltSub = (List)cgInfo.m_object;
    			for(int j = 0; j<ltSub.size(); j++) {
    				CategoryInfo subInfo = (CategoryInfo)ltSub.get(j);
    	    		// category values are negated and offset by 100 to tell them from products
    				ltValueName.add("-" + (100 + subInfo.CategoryID) + "!" + "    " + subInfo.Name);
    			}
    		}
    	}
    	
        // Hands the list, the variable name g_Products and the "!" separator to
        // Utilities.writeMenuVarArray, which builds the returned script.
        return Utilities.writeMenuVarArray("g_Products", ltValueName, "!");    	
    }
    
    /**
     * Maps the AutoDelivery codes 1 to 3 to labels; any other value, including the 0 that addGroup
     * stores by default, gives "Not Auto-Delivery".
     */
    public String getAutoDeliver(int nValue) {    	
		if(nValue == 1) return "Customer";
		if(nValue == 2) return "Subscriber";
		if(nValue == 3) return "Customer and Subscriber";
		
		return "Not Auto-Delivery";
    }
}
