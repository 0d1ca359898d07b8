/*
 * Serves ads for a domain from an in-memory cache and records each view or click for later
 * persistence. getAds validates the domain, parses the item after "/ads/" and the query
 * parameters, and runs every cached ad through a chain of filters (campaign config, active flag,
 * id, slot, user, weekday and time window, device, orientation, size, keyword). It then logs and
 * counts a view for each survivor and renders the result as JSON, XML or a plain key=value string.
 * The cache is a static map loaded per domain on first use, which the add/update/remove methods
 * then edit in place. A low-priority daemon thread started by getInstance calls doingJob to flush
 * logged items through AdsProcess.
 */
package com.telvitra.weboffice.service;

import com.telvitra.weboffice.bean.AdsConfigBean;
import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.database.Ads;
import com.telvitra.weboffice.database.AdsConfig;
import com.telvitra.weboffice.database.AdsProcess;
import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.model.AdsConfigInfo;
import com.telvitra.weboffice.model.AdsInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.util.JsonSerializer;
import com.telvitra.weboffice.util.ThreadProcess;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class AdsDelivery implements ThreadProcess.ThreadInterface {
	  /**
	   * Holds two entries per domain: the ads list under the bare domain name and the campaign
	   * config list under the domain name plus SETTING; both are created together by
	   * getAllAdsList.
	   */
	  private static Map multipleDomain = new HashMap();
	  /**
	   * Key suffix that separates a domain's config list from its ads list in multipleDomain, e.g.
	   * "site1" and "site1-Setting".
	   */
	  private static String SETTING = "-Setting";
	  private ThreadProcess m_BackProcess;
	  
    private AdsDelivery() {
    }  
    
    /**
     * Lazily created singleton; the first getInstance call also runs init, so the background flush
     * thread starts only when the instance is first requested.
     */
    private static AdsDelivery ady = null;  
    public static AdsDelivery getInstance() {  
    	if (ady == null) {  
    		ady = new AdsDelivery();
    		ady.init();
	    }  
	    return ady;  
    }
    
    private void init()
    {
		// This object is passed as the ThreadInterface callback, so the thread's work is whatever
		// doingJob does.
		m_BackProcess = new ThreadProcess(this, 0, 3000);  
	    m_BackProcess.setPriority(Thread.MIN_PRIORITY);
	    // As a daemon the thread does not keep the JVM alive; destroy stops it explicitly.
	    m_BackProcess.setDaemon(true);  
	    m_BackProcess.start();      
    	
    }
    
    public void destroy()
    {
        // Gives the background thread up to 5000 ms to stop.
        m_BackProcess.stopRun(5 * 1000);
    }
    
    /**
     * Background-thread callback; it ignores its arguments and delegates to AdsProcess.trySaveToDB
     * with the argument 5.
     */
    public void doingJob(int nType,long nInterval)
    {
    	AdsProcess.trySaveToDB(5);
    }

    /**
     * Loads a domain's ads and config lists on the first request for that domain and afterwards
     * returns the cached ads list. Later database changes reach the cache only through
     * addAds/updateAds/removeAds and the config methods.
     */
    private static List getAllAdsList(String sDomainName) {
    	List listAds = (List)multipleDomain.get(sDomainName);
      if(listAds == null) {
    	  listAds = Collections.synchronizedList(Ads.getAllList(sDomainName));
    	  multipleDomain.put(sDomainName, listAds);
          
    	  // The config list is loaded here, alongside the ads, so getConfig (which never loads)
    	  // finds it once any ads lookup has run for the domain.
    	  List listConfig = Collections.synchronizedList(AdsConfig.getAllList(sDomainName));
    	  multipleDomain.put(String.valueOf(sDomainName) + SETTING, listConfig);
          
      }else {
        return listAds; 
      }
      
      return listAds;
    }
    
    /**
     * Returns the first config whose UserID matches, or null when none matches or the domain's
     * lists are not loaded yet.
     */
    private static AdsConfigInfo getConfig(String sDomainName,int nUserId) 
    {
      List listConfig = (List)multipleDomain.get(String.valueOf(sDomainName) + SETTING);  
      
      if(listConfig != null){
      	  
          Iterator iterator = listConfig.iterator();
          while(iterator.hasNext())
          {
          	AdsConfigInfo cgInfo = (AdsConfigInfo)iterator.next();
          	if(cgInfo.UserID == nUserId)
          		return cgInfo;
          }
      }  
      
      return null;
    }
    
    /**
     * Cache edits are silently skipped when the domain was never loaded; the next load reads the
     * full list from the database anyway.
     */
    public static void addAds(String sDomainName,AdsInfo adInfo){
    	List listAds = (List)multipleDomain.get(sDomainName);
    	if(listAds == null)
    		return;
    	synchronized(listAds)
    	{
	      listAds.add(adInfo);
    	}    		
    }
    
    public static void updateAds(String sDomainName,AdsInfo updateInfo){
    	List listAds = (List)multipleDomain.get(sDomainName);
    	if(listAds == null)
    		return;

    	synchronized(listAds) {
	    	Iterator iterator = listAds.iterator();
	    	while (iterator.hasNext()) {
	          AdsInfo adInfo = (AdsInfo)iterator.next();
	          // Counts are copied from each visited entry before the id test, so on a match
	          // updateInfo carries the cached ViewCount and ClickCount and copyObject writes them
	          // back unchanged instead of resetting the live counters.
	          updateInfo.ViewCount = adInfo.ViewCount;
	          updateInfo.ClickCount = adInfo.ClickCount;
	          
	          if(adInfo.AdsID == updateInfo.AdsID){
	        	  Utilities.copyObject(updateInfo, adInfo);
	        	  break;
	          }
	       }
    	}
    }
    
    public static void removeAds(String sDomainName,int nAdsId){
    	List listAds = (List)multipleDomain.get(sDomainName);
    	if(listAds == null)
    		return;
    	
    	synchronized(listAds)
    	{
	    	Iterator iterator = listAds.iterator();
	    	while (iterator.hasNext()) {
	          AdsInfo adInfo = (AdsInfo)iterator.next();
	          if(adInfo.AdsID == nAdsId){
	        	  iterator.remove();
	        	  break;
	          }
	       }
    	}
    }
    
    /**
     * Unlike the edit methods, this loads the domain's cache if needed; it returns the cached
     * object itself, so callers that change it change the cache.
     */
    public static AdsInfo getAdsById(String sDomainName,int nId){
    	List listAds = getAllAdsList(sDomainName);
      Iterator iterator = listAds.iterator();
      while(iterator.hasNext()) {
        AdsInfo adInfo = (AdsInfo)iterator.next();
        if(adInfo.AdsID == nId){
          return adInfo;
        }
      }
      
      return null;
    }
    
    /**
     * Refreshes the view and click counters on a caller's object from the cached copy; returns
     * false when the argument is null or the ad is not cached.
     */
    public static boolean getLatestActionInfo(String sDomainName,AdsInfo adsInfo)
    {
    	if(adsInfo != null)
    	{
    		AdsInfo cachedInfo = getAdsById(sDomainName, adsInfo.AdsID);
    		if(cachedInfo != null)
    		{
    			adsInfo.ViewCount = cachedInfo.ViewCount;
    			adsInfo.ClickCount = cachedInfo.ClickCount;
    			
    			return true;
    		}
    		
    	}
    	
    	return false;
    }
    
    /**
     * Config lists live under the SETTING-suffixed key, so these methods look there rather than
     * under the bare domain name.
     */
    public static void addConfig(String sDomainName,AdsConfigInfo cgInfo){
    	List listConfig = (List)multipleDomain.get(sDomainName + SETTING);
    	if(listConfig == null)
    		return;
    	
    	synchronized(listConfig){
    		listConfig.add(cgInfo);
    	}    		
    }
    
    public static void updateConfig(String sDomainName,AdsConfigInfo updateInfo){
    	List listConfig = (List)multipleDomain.get(sDomainName + SETTING);
    	if(listConfig == null)
    		return;
    	synchronized(listConfig)
    	{
	    	Iterator iterator = listConfig.iterator();
	    	while (iterator.hasNext()) {
	          AdsConfigInfo cgInfo = (AdsConfigInfo)iterator.next();
	          if(cgInfo.ConfigID == updateInfo.ConfigID){
	        	  Utilities.copyObject(updateInfo, cgInfo);
	        	  break;
	          }
	       }
    	}
    }
    
    //#ads/1
    //#ads/_slot1   #spot/_slot1
    //#ads/home/?max=4&orientation=horizontal&size=90x90&keyword=
    public String getAds(String sDomainName,HttpServletRequest request,OutputFormat format){    
      
      //校验当前域名是否存在
      DomainInfo dnInfo = Domain.getInfo(sDomainName);
      if(dnInfo == null){
          return getError(Status.DOMAINSITE,null,format);  
      }
      
      //获取开始发布广告的IP
      String clientIp = BasicBean.getClientIp(request,true);
      // String.valueOf keeps the log text non-null: an absent path info appears as "null" in the
      // logged query.
      String sQuery = String.valueOf(request.getPathInfo()) + "?" + request.getQueryString();
      // Examples after stripping "/ads/": "/ads/_slot1" splits to ["", "_slot1"] giving slot
      // "slot1"; "/ads/@12" gives user id 12; "/ads/7" gives ad id 7. Only the element at index 1
      // is read.
      String[] arPathInfo = Utilities.getValue(request.getPathInfo()).replaceFirst("^/ads/", "/").split("/"); // GenericService at /service/* sees "/ads/<item>"
      int nAdsId = 0,nUserId = 0;
      String sSlot = "";
      if(arPathInfo.length > 1){    	  
    	  if(arPathInfo[1].startsWith("@")){
    		 nUserId = Utilities.getInt(arPathInfo[1].substring(1), 0);
    	  }    		  
    	  else{
    		  String temp = arPathInfo[1];
    		  if(temp.startsWith("_"))
    			  sSlot = temp.substring(1);
    		  else
    			  nAdsId = Utilities.getInt(arPathInfo[1], 0);
    	  }
    	  
      }
      
      //判断是要访问广告还是链接     
      byte nActionType = Utilities.getByte(request.getParameter("act"), (byte)1);
      // A click (act=2) on a known ad with a non-empty LinkUrl bumps ClickCount, marks the ad
      // dirty for saving, logs it and returns "link=<url>" in every output format; any other case
      // falls through to normal delivery.
      if(nActionType == 2 && nAdsId > 0){
         AdsInfo adInfo = getAdsById(sDomainName,nAdsId); 
         if(adInfo != null){
        	 if(Utilities.getValueLength(adInfo.LinkUrl) > 0){
        		 // A negative counter is reset to 0 before incrementing, so a click on an ad at -1
        		 // yields 1.
        		 if(adInfo.ClickCount < 0) adInfo.ClickCount = 0;
        	     adInfo.ClickCount++; adInfo.m_Dirty = true;
        		 AdsProcess.addItem(sDomainName,adInfo,request.getHeader (
                 "user-agent"),clientIp,sQuery,nActionType,Status.SUCCESS.GetValue(),Status.SUCCESS.GetName()); 
        		 return "link=" + adInfo.LinkUrl;
        	 }
        	 
         }
      }
  
      //广告发布的数量
      int nMaxCount = Utilities.getInt(request.getParameter("max"), 1);
      //广告发布的方向，横向还是竖向,默认不限方向
      byte Orientation = AdsInfo.AOrientation.ALLDIRECTION.GetValue();
      
      // Orientation names are compared case-insensitively; an absent or unknown value keeps
      // ALLDIRECTION.
      if(AdsInfo.AOrientation.HORIZONTAL.GetName().equalsIgnoreCase(request.getParameter("orientation")))
    	  Orientation = AdsInfo.AOrientation.HORIZONTAL.GetValue();
      else if(AdsInfo.AOrientation.VERTICAL.GetName().equalsIgnoreCase(request.getParameter("orientation")))
    	  Orientation = AdsInfo.AOrientation.VERTICAL.GetValue();
      
      //大小限制
      String maxSize = request.getParameter("size");
      //关键词
      String Keyword = request.getParameter("keyword");
      
      List listAds = getAllAdsList(sDomainName);
      // An empty cache and an empty filter result both report OVERPERIOD and log one item with a
      // null ad.
      if(listAds.size() == 0){
    	  AdsProcess.addItem(sDomainName,null,request.getHeader (
          "user-agent"),clientIp,sQuery,nActionType,Status.OVERPERIOD.GetValue(),Status.OVERPERIOD.GetName()); 
    	  return getError(Status.OVERPERIOD,null,format);
      }
     
      //初步筛选出合格的广告
      List ltQualified = new ArrayList();
      Iterator iterator = listAds.iterator();
      while(iterator.hasNext()) {
      	  AdsInfo adsInfo = (AdsInfo)iterator.next();
      	  // The cheap id, slot and user tests sit after the campaign check, so every ad's config
      	  // is looked up even when an id is requested.
      	  if(!isCompaignOk(sDomainName,adsInfo))
      		  continue;
      	  if(adsInfo.Active == 0)
          	continue;
          if(nAdsId > 0 && nAdsId != adsInfo.AdsID)
          	continue;
          if(Utilities.getValueLength(sSlot) > 0 && !adsInfo.Slot.equalsIgnoreCase(sSlot))
          	continue;
          if(nUserId > 0 && nUserId != adsInfo.UserID)
              	continue;
          if(!isAvaiableNow(adsInfo))
          	continue;
          if(!isMatchedcDevice(adsInfo,request.getHeader("user-agent")))
          	continue;
          if(!isOrientationSame(adsInfo,Orientation))
          	continue;
          if(!isSizeMeet(adsInfo,maxSize))   	
          	continue;
    	  if(!isKeywordMatched(adsInfo,Keyword))
    			  continue;
    	  
    	  ltQualified.add(adsInfo);
      }
      
      if(ltQualified.size() == 0){
    	  AdsProcess.addItem(sDomainName,null,request.getHeader (
          "user-agent"),clientIp,sQuery,nActionType,Status.OVERPERIOD.GetValue(),Status.OVERPERIOD.GetName());
    	  return getError(Status.OVERPERIOD,null,format);
      }
      int nReturnAdsId = 0; 
      List ltDelivery = new ArrayList(); 
      // Every qualified ad is delivered; nReturnAdsId keeps only the first, which the plain-text
      // output reports.
      for(int i=0;i<ltQualified.size();i++)
      {
    	  AdsInfo adInfo = (AdsInfo)ltQualified.get(i);
    	  if(nReturnAdsId == 0) nReturnAdsId = adInfo.AdsID;
    	  AdsDeliveryInfo adlInfo = new AdsDeliveryInfo();    	  
    	  // The view is logged before the copy, so an ad whose copy fails is still logged but gets
    	  // no view count and is not returned.
    	  AdsProcess.addItem(sDomainName,adInfo,request.getHeader (
          "user-agent"),clientIp,sQuery,nActionType,Status.SUCCESS.GetValue(),Status.SUCCESS.GetName());
    	  
    	  boolean bRet = Utilities.copyObjectValues(adInfo, adlInfo);
    	  if(bRet){
    		if(Utilities.getValueLength(adInfo.Filename) > 0)
          	    adlInfo.Filename = AdsConfigBean.getAdsAccessImageUrl(sDomainName,request,adInfo.Filename);
    		adlInfo.Status = Status.SUCCESS.GetValue();  
    		ltDelivery.add(adlInfo);

            // Same reset-then-increment rule as clicks; m_Dirty marks the ad for saving by the
            // background flush.
            if(adInfo.ViewCount < 0) adInfo.ViewCount = 0;
            adInfo.ViewCount++; adInfo.m_Dirty = true;
    	  }
    	  
      }
            
      //输出结果
      if(format == OutputFormat.JSON){
          return JsonSerializer.serializeList(ltDelivery, true, false);  	
      }
      else if (format == OutputFormat.XML) {
          return AdsXMLOutput.getXMLByList(ltDelivery);
      }
      else{
          // JS and HTML both produce this plain form, e.g. "status=0&adsid=7".
          return "status=0&adsid=" + nReturnAdsId;
      }
    }    
    
    /**
     * An ad passes only if its owner has an enabled config and the current time lies inside the
     * StartDate/EndDate window; a date shorter than 16 characters is ignored, leaving that side of
     * the window open.
     */
    private boolean isCompaignOk(String sDomainName,AdsInfo adsInfo)
    {
    	AdsConfigInfo cgInfo =  getConfig(sDomainName,adsInfo.UserID);
    	if(cgInfo == null || cgInfo.Enable == 0)
    		return false;
    	
    	Calendar cl = Calendar.getInstance();
    	if(Utilities.getValueLength(cgInfo.StartDate) >= 16)
  	    {
  		    Date dt = Utilities.getDate(cgInfo.StartDate);
  		    if(dt.getTime() > cl.getTime().getTime())
  		    	return false;
  	    }
          	
        if(Utilities.getValueLength(cgInfo.EndDate) >= 16)
  	    {
  		    Date dt = Utilities.getDate(cgInfo.EndDate);
  		    if(dt.getTime() < cl.getTime().getTime())
  		    	return false;
  	    }   
        
        return true;
    }
        
    private boolean isAvaiableNow(AdsInfo adInfo){
        Calendar cl = Calendar.getInstance();
        // Calendar numbers days with Sunday = 1 and Saturday = 7, which is why the weekend test
        // uses 1 and 7.
        byte nWeekDay = (byte)cl.get(Calendar.DAY_OF_WEEK);
        
        if(adInfo.Available == AdsInfo.AOption.WEEKDAY.GetValue()){
      	  if(nWeekDay == 1 || nWeekDay == 7)
      		  return false;
        }
        else if(adInfo.Available == AdsInfo.AOption.WEEKEND.GetValue()){
      	  if(nWeekDay != 1 && nWeekDay != 7)
      		  return false;
        }
        else if(adInfo.Available >= AdsInfo.AOption.MONDAY.GetValue() ){
      	  if(adInfo.Available == AdsInfo.AOption.SUNDAY.GetValue()){
      		  if(nWeekDay != 1) return false;
      	  }      		  
      	  else{
      		  // Specific days are offset by one from DAY_OF_WEEK: on Monday (2) only Available ==
      		  // 3 passes; Sunday has its own value and is tested against 1 above.
      		  if(adInfo.Available != nWeekDay + 1) return false;
      	  }
        }
        
        // Times shorter than 5 characters count as unset; with neither set, the ad runs all day.
        if(Utilities.getValueLength(adInfo.StartTime) < 5 && Utilities.getValueLength(adInfo.EndTime) < 5)
      	  return true;
        
        String sTodayDate = Utilities.getTodayDateTime();
        
        if(Utilities.getValueLength(adInfo.StartTime) >= 5){
      	  // The first 11 characters of today's timestamp are joined with the ad's time; a
      	  // 16-character result, e.g. from a time like "09:30", gets ":00" appended before
      	  // parsing.
      	  String sTempDate = sTodayDate.substring(0,11) + adInfo.StartTime;
      	  if(sTempDate.length() == 16) sTempDate += ":00";
      	  Date dt = Utilities.getDate(sTempDate);    	
      	  // An unparseable time excludes the ad instead of being ignored.
      	  if(dt == null || dt.getTime() > cl.getTime().getTime())
      		  return false;
        }
        
        if(Utilities.getValueLength(adInfo.EndTime) >= 5){
      	  String sTempDate = sTodayDate.substring(0,11) + adInfo.EndTime;
      	  if(sTempDate.length() == 16) sTempDate += ":00";
      	  Date dt = Utilities.getDate(sTempDate);
      	  if(dt == null || dt.getTime() < cl.getTime().getTime())
      		  return false;
        }
        
        return true;
      }
      
      /**
       * Device classes are matched by ranges of AdsProcess.ClientDevice values, so these checks
       * depend on the numeric order of that enum.
       */
      private boolean isMatchedcDevice(AdsInfo adInfo,String sAgent){
    	  if(adInfo.OnDevice == AdsInfo.AOnDevice.ALLDEVICE.GetValue())
    		  return true;

          int nDeviceId = AdsProcess.getDeviceId(sAgent); 
          if(adInfo.OnDevice == AdsInfo.AOnDevice.COMPUTER.GetValue()){
        	  if(nDeviceId >= AdsProcess.ClientDevice.IE_BROWSER.GetValue() || nDeviceId == AdsProcess.ClientDevice.OTHERS.GetValue())
        		  return true;
          }
          else if(adInfo.OnDevice == AdsInfo.AOnDevice.MOBILE.GetValue()){
        	  if(nDeviceId >= AdsProcess.ClientDevice.IPHONE.GetValue() && nDeviceId <= AdsProcess.ClientDevice.BLACKBERRY_BROWSER.GetValue())
        		  return true;
          }
          else if (adInfo.OnDevice == AdsInfo.AOnDevice.IPHONE.GetValue()) {
        	  if(nDeviceId >= AdsProcess.ClientDevice.IPHONE.GetValue() && nDeviceId <= AdsProcess.ClientDevice.IPAD_BROWSER.GetValue())
        		  return true;
          }
          else if (adInfo.OnDevice == AdsInfo.AOnDevice.ANDROID.GetValue()){
        	  if(nDeviceId >= AdsProcess.ClientDevice.ANDROID.GetValue() && nDeviceId <= AdsProcess.ClientDevice.ANDROID_BROWSER.GetValue())
        	      return true;
          }    	  
          else if (adInfo.OnDevice == AdsInfo.AOnDevice.WINDOWSPHONE.GetValue()){
        	  if(nDeviceId >= AdsProcess.ClientDevice.WINPHONE.GetValue() && nDeviceId <= AdsProcess.ClientDevice.WINAPP.GetValue())
        	      return true;
          }
          else if(adInfo.OnDevice == AdsInfo.AOnDevice.BLACKBERRY.GetValue()){
        	  if(nDeviceId == AdsProcess.ClientDevice.BLACKBERRY_BROWSER.GetValue())
        		  return true;
          }
          
          return false;
      }
      
      private boolean isOrientationSame(AdsInfo adInfo,byte Orientation){
    	  if(adInfo.Orientation == AdsInfo.AOrientation.ALLDIRECTION.GetValue())
    		  return true;
    	  
    	  // A non-positive requested orientation means no preference, so any ad passes.
    	  if(Orientation > 0)
    	     return (adInfo.Orientation == Orientation);
    	  else
    	     return true;
      }

      //只有宽和高都超出限制时才不合格
      private boolean isSizeMeet(AdsInfo adInfo,String sSize){
    	  // With size=90x90, an ad of 120x60 passes because only its width is over, while 120x100
    	  // fails; "90" alone leaves the height limit at 0, so nothing is rejected.
    	  if((adInfo.Width <= 0 && adInfo.Height <= 0) || Utilities.getValueLength(sSize) == 0)
    		  return true;
    	  // Lower-casing lets "90X90" split the same as "90x90".
    	  String[] arSize = sSize.toLowerCase().split("x");
    	  int nWidth = Utilities.getInt(arSize[0], 0);
    	  int nHeight= 0; 
    	  if(arSize.length > 1) 
    		  nHeight = Utilities.getInt(arSize[1],0);
          
    	  if(adInfo.Width > 0 && nWidth != 0 && adInfo.Width > nWidth){
    		  if(adInfo.Height > 0 && nHeight != 0 && adInfo.Height > nHeight) return false;
    	  }
    	  
    	  return true;
      }
      
      /**
       * Case-insensitive substring match against the title or the description; an empty keyword
       * matches every ad.
       */
      private boolean isKeywordMatched(AdsInfo adInfo,String sKeyword){
    	  if(Utilities.getValueLength(sKeyword) == 0)
    	       return true;
    	  
    	  sKeyword = sKeyword.toLowerCase();
          if(Utilities.getValueLength(adInfo.Title) > 0)
          {
    	     if(adInfo.Title.toLowerCase().indexOf(sKeyword) != -1)
    		     return true;
          }
    	  
          if(Utilities.getValueLength(adInfo.Description) > 0){
    	      if(adInfo.Description.toLowerCase().indexOf(sKeyword) != -1)
    		    return true;
          }
    	  
          return false;
      }
      
      private String getError(Status item,String sMessage,OutputFormat format)
      {
      	  // An empty message falls back to the status text, e.g. OVERPERIOD's sentence.
      	  if(Utilities.getValueLength(sMessage) == 0)
      		  sMessage=item.GetName();
      	
		  StringBuffer sbResponse = new StringBuffer();
		  if (format == OutputFormat.JSON) {     
			  sbResponse.append("{\n\"status\":" + item.GetValue() + ",");
			  sbResponse.append("\n\"message\":\"" + sMessage + "\"}");
		  } else if (format == OutputFormat.XML) {
			  sbResponse.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			  sbResponse.append("\n<response>");
			  sbResponse.append("\n <status>" + item.GetValue() + "</status>");
			  // Only the XML branch escapes the message; the JSON and plain branches insert it as
			  // is.
			  sbResponse.append("\n <message>" + Utilities.escapeXMLData(sMessage) + "</message>");
			  sbResponse.append("\n</response>");
		  }else{
			  sbResponse.append("status=" + item.GetValue());
			  sbResponse.append("&message=" + sMessage);
		  }            
		  
		  return sbResponse.toString();

    }
      
	  public enum OutputFormat {
		  JSON, XML, JS, HTML
	  }
	  
	    public enum Status {
	        /**
	         * Each constant pairs a human-readable message (returned by GetName) with a numeric
	         * code stored as a byte.
	         */
	        SUCCESS("Success",0), 
	        DOMAINSITE("The website does not exist in our system.",1),
	        USERID("The user does not exist.",2),
	        ADSID("The ads does not exist.",3),
	        KEYWORD("The keyword does not match.",4),
	        OVERPERIOD("There is no any ads avialable in this time period.",5);
	        
	        private String name;
	        private byte value;
	         
	        Status(String name, int value) {
	            this.name = name;
	            this.value = (byte)value;
	        }
	        public String GetName() {
	            return name;
	        }
	        public byte GetValue() {
	            return value;
	        }

	        public static int GetTotal() {  
	            return values().length;  
	        }  
	        
	        /**
	         * Walks the constants in declaration order, so index 0 is SUCCESS; out-of-range
	         * indexes give null here and -1 below.
	         */
	        public static String GetNameByIndex(int index) {  
	            int baseIndex = 0;  
	            for (Status p : values()) {  
	                if (baseIndex == index) {  
	                    return p.GetName();  
	                }  
	                baseIndex++;  
	            }  
	            return null;  
	        }  
	        
	        public static byte GetValueByIndex(int index) {  
	            int baseIndex = 0;  
	            for (Status p : values()) {  
	                if (baseIndex == index) {  
	                    return p.GetValue();  
	                }  
	                baseIndex++;  
	            }  
	            return -1;  
	        }  
	  
	        public static String GetNameByValue(byte value) {  
	            for (Status p : values()) {  
	                if (p.GetValue() == value) {  
	                    return p.GetName();  
	                }  
	            }  
	            return null;  
	        }  
	  
	        /**
	         * Matches the message text case-insensitively and returns -1 when nothing matches.
	         */
	        public static byte GetValueByName(String name) {  
	            for (Status p : values()) {  
	                if (p.GetName().equalsIgnoreCase(name)) {  
	                    return p.GetValue();  
	                }  
	            }  
	            return -1;   
	        }  
	    }
	  
	  /**
	   * Per-response copy of an ad, filled by Utilities.copyObjectValues and serialized by
	   * JsonSerializer or AdsXMLOutput; it is an inner class, so instances are tied to an
	   * AdsDelivery.
	   */
	  public class AdsDeliveryInfo  
		{
		    public int AdsID;  
		    public int UserID;
		    public byte Status;	    
		    public String Slot;
		    public String Title;
		    public String Description;   
		    public String Code;
		    public String Category;
		    public short Width;
		    public short Height;
		    public byte Border;
		    public String BackColor;
		    public byte  Orientation;
		    public byte  ContentType;
		    public String Filename;  
		    public String LinkUrl;
		    
		    public byte ShowWay;
		    public byte OnDevice;
		    public byte Available;
		    public String StartTime;
		    public String EndTime;
		    public String ModifyDate;
		    public String CreateDate;
		  
		    public AdsDeliveryInfo()
		    {
		    	// -1 marks an instance whose id was never filled.
		    	AdsID = -1;
		    }
		}
	  
	    public static void main(String[] args) {
	    // Splitting "/adsid" on "/" yields ["", "adsid"], the same shape getAds reads at index 1.
	    String[] arPathInfo = Utilities.getValue("/adsid").split("/");
		int nLen = arPathInfo.length;
	}
}
