/*
 * Builds outgoing email from servlet request parameters and hands it to the manager's email queue,
 * either for a background job or for an immediate single send. sendEmail and sendEmail2 fill an
 * EmailPackage from form fields and pass it, with the domain-name/session id, to doBackGroundJob.
 * sendMassEmail takes a package whose recipient type picks a recipient query against the domain
 * database. It then personalizes the content for each address, optionally pairs each address with
 * an available coupon, sends one message per address and records a usage row. sendProductEmail
 * renders a product page into HTML with embedded images and sends it on its own.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Coupon;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.EmailBox;
import com.telvitra.weboffice.database.Usage;
import com.telvitra.weboffice.internet.Base64Decoder;
import com.telvitra.weboffice.model.CouponInfo;
import com.telvitra.weboffice.model.EmailBoxInfo;
import com.telvitra.weboffice.model.IncentiveInfo;
import com.telvitra.weboffice.model.Temp3Info;
import com.telvitra.weboffice.model.UsageInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Relies on inherited members such as m_Session, m_Manager, getDomainName, getDomainNameSid and
 * getSelectionMap, which this class uses but does not declare.
 */
public class EmailBean extends BasicBean {

	public EmailBean(HttpSession session) {
		super(session, "ct-cachemap");
	}
	
	public EmailBean() {
	}
	
	/*
	 * Find domain company email and pick out the send to *@domain.com 
	 * $return->[Send To]<options></options>....</select>
	 */
	public String getFromEmails(){
		String sEmailDomain=getEmailDomain();
		UserInfo urInfo=(UserInfo)m_Session.getAttribute("companyuser");
		List ltFromEmail=new ArrayList();
		ltFromEmail.add(urInfo.Username+'@'+sEmailDomain);
		//EmailBox.getAll will directly retrieving from database
		new EmailBox();
		List ltArray=EmailBox.getAll(getDomainName(),false);
		for(int i=0;i<ltArray.size();i++){
			EmailBoxInfo info=(EmailBoxInfo)ltArray.get(i);
			//Test if is enabled forwarding option
			if(info.Active!=0 && info.Type!=1 && 
					info.Forward!=null && !"staff".equalsIgnoreCase(info.Name)){
				//Test if is equals to Username
				String sForward=info.Forward+",";
				if(sForward.indexOf(urInfo.Username+',')!=-1 || 
						sForward.indexOf(urInfo.Username+'@'+sEmailDomain+',')!=-1){
					ltFromEmail.add(info.Name+'@'+sEmailDomain);
				}
			}
		}
		//Display in the interface
		String[][] emails=new String[ltFromEmail.size()][2];
		// Each option uses the address as both its value and its label.
		for(int i=0;i<ltFromEmail.size();i++){
			emails[i][0]=(String)ltFromEmail.get(i);
			emails[i][1]=(String)ltFromEmail.get(i);
		}
		return getMeunSelection(emails,(String)ltFromEmail.get(0));
	}
	
	/*
	 * Send email to recipients, or schedule mass email to customers, subscribers or members.
	 * $Return-> result with a status message
	 */
    public Result sendEmail(HttpServletRequest request) {
        String sFrom = request.getParameter("fromemail"); //Company email with domain suffix
        String sSubject = request.getParameter("subject");
        String sFormat = request.getParameter("format");
        String sContent;
        // HTML mail reads the "msg" field, while any other format reads "content"; sendEmail2 uses
        // different field names.
        if("html".equalsIgnoreCase(sFormat))
            sContent = request.getParameter("msg"); //HTML
        else sContent = request.getParameter("content"); //Text
        EmailQueue eq=m_Manager.getEmailQueue();
        EmailQueue.EmailPackage ep=eq.newEmailPackage();
        Result ret = new Result();
        //Send to customer or not?
        String sPersons=request.getParameter("group"); // "recipients, customers, subscribers, members" or selected customers
        if("recipients".equalsIgnoreCase(sPersons)){
            ep.m_RecipientType=0;
            String sTos = request.getParameter("toemail");
            // Addresses are split on ';' only and added as typed, with no trimming.
            String[] arTos = sTos.split(";");
            for(int i=0;i<arTos.length;i++){
            	ep.m_ltTo.add(arTos[i]);
            }
            ret.m_UpdateInfo = "The email was successfully send to "+sTos+".";
        }else if("customers".equalsIgnoreCase(sPersons)){
            ep.m_RecipientType=1;
            ret.m_UpdateInfo = "The email was scheduled to send all cutomers later.";
        }else if("subscribers".equalsIgnoreCase(sPersons)){
            ep.m_RecipientType=2;
            ret.m_UpdateInfo = "The email was scheduled to send all newsletter subscribers later.";
        }else if("members".equalsIgnoreCase(sPersons)){
            ep.m_RecipientType=3;
            ret.m_UpdateInfo = "The email was scheduled to send all members later.";
        }else{
            // Any other group value, including a missing one, becomes type 4 and sends to the
            // checked customers held in the selection map.
            ep.m_RecipientType=4;
            ret.m_UpdateInfo = "The email was scheduled to selected customers later.";
            ep.m_Object=getSelectionMap(false); // Only checked ones
        }
        //Coupon
        String sIncId = request.getParameter("incid");
        // An empty or absent incid leaves m_sObjId unset, so sendMassEmail attaches no coupons.
        if(sIncId!=null && sIncId.length()>0)
        	ep.m_sObjId=sIncId; //Incenitve Class ID
        //To contain
        if("yes".equalsIgnoreCase(request.getParameter("copyto")))
        	ep.m_ltCC.add(request.getParameter("ccemail"));
        ep.m_sFrom=sFrom;
        ep.m_sSubject=sSubject;
        ep.m_sContent=sContent;
        if("html".equalsIgnoreCase(sFormat))
            ep.m_sType= "text/html";
        
        //Send mails one by one User will only wait for a short moment
        m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep,1);
        // Success is set without waiting for any outcome of the background job.
        ret.m_bSuccess=true; 
        
        //Update coupon status
        String sCoupon=request.getParameter("cpname");
        // The coupon is recorded as delivered to the first To address, which this method fills
        // only in the "recipients" branch.
        if(sCoupon!=null && sCoupon.length()>0)
        	updateCouponDeliver(getDomainName(),(String)ep.m_ltTo.get(0),sCoupon);
        return ret;
    }
    /*
     * Test mass email of sending to a person.
     */
    public int testMail(HttpServletRequest request){
    	EmailQueue eq=m_Manager.getEmailQueue();
        EmailQueue.EmailPackage ep=eq.newEmailPackage();
        ep.m_RecipientType=0;
        ep.m_ltTo.add(request.getParameter("name")+" <"+request.getParameter("email")+">");
        ep.m_sFrom=request.getParameter("from");
        ep.m_sSubject=request.getParameter("subject");
        ep.m_sContent=request.getParameter("content");
        if("html".equalsIgnoreCase(request.getParameter("format")))
            ep.m_sType= "text/html";
        // Sends right away under the plain domain name and maps the boolean outcome to 1 or 0.
        boolean bRet=m_Manager.sendSingleEmailJob(getDomainName(),ep);
        if(bRet)
        	return 1;
        else return 0;
    }
    
    /*
     * Mass email
     * 	<br>1.Send generic newsletter email
     *  <br>2.Send coupons email
     */
    public boolean sendMassEmail(String sDomainNameSid, EmailQueue.EmailPackage ep){
    	// The argument must contain "!!" between domain and session id; "x.com!!abc" splits into
    	// domain "x.com" and sid "abc".
    	int nIndex = sDomainNameSid.indexOf("!!");
    	String sSid=sDomainNameSid.substring(nIndex + 2);
    	String sDomainName = sDomainNameSid.substring(0, nIndex);
    	//Reset SMTP server and password
    	if(ep.m_sSmtpUrl==null){
    		//Try to find domain SMTP server
    		ep.m_sSmtpUrl=Manager.getConfigFileValue(sDomainName+"-smtp-url");
    		// SMTP settings come from per-domain config keys only when the package carries no SMTP
    		// URL of its own.
    		ep.m_sSmtpAuth=Manager.getConfigFileValue(sDomainName+"-smtp-auth");
    	}
    	//Keep the user status
		UserSession userS=m_Manager.getSessionManager().getUserSession(sDomainName, sSid);
		userS.getUserID();
		//Record usage record
		UsageInfo ugInfo=new UsageInfo();
		// The user session for this domain and sid supplies the user id and client IP for the
		// usage record.
		ugInfo.UserID=userS.getUserID();
		ugInfo.ClientIP=userS.getClientIp();
		ugInfo.SessionID=sSid;
		ugInfo.UsageType=UserSession.USAGETYPE_EMAIL;
		// LoginDate is taken before sending and LogoutDate after it, so the record spans the whole
		// run.
		ugInfo.LoginDate=Utilities.getTodayDateTime();
		//Get customer list
    	List ltArray=null;
    	DataCenter dc=new DataCenter();
    	// Types 1 to 4 each pick a query; type 0 and any other value leave the list null, so the
    	// method returns false without sending.
    	if(ep.m_RecipientType==1){
    		String sSql="select EMail, Yourname from Customer order by EMail";
    		ltArray=dc.getList(sDomainName,sSql,false,Temp3Info.class);
    	}else if(ep.m_RecipientType==2){//newsletter subscribers
    		String sSql="select EMail, Yourname from NewsLetter N\n";
    		sSql+="where not exists (select * from Coupon C where C.DeliverTo=N.EMail or C.UsedBy=N.EMail)\n"; //Only get rid of subscribers that received coupons
    		// Rows with an empty address are skipped.
    		sSql+="and length(EMail)>0\n";
    		sSql+="order by EMail";
    		ltArray=dc.getList(sDomainName,sSql,false,Temp3Info.class);
    	}else if(ep.m_RecipientType==3){
    		String sSql="select EMail, Name as Yourname from Member order by EMail";
    		ltArray=dc.getList(sDomainName,sSql,false,Temp3Info.class);
    	}else if(ep.m_RecipientType==4){
    		// Keys of the selection map are checkbox names, and each one carries a customer id
    		// after its prefix.
    		Map mapSelection=(Map)ep.m_Object;
    		Object[] arKey = mapSelection.keySet().toArray();
    		StringBuffer sbIds=new StringBuffer("");
    		for(int i=0; i<arKey.length; i++){
        		String sCheckboxName = (String)arKey[i];
        		//Strip the 6-character checkbox prefix
        		String sId = sCheckboxName.substring(6);
        		if(!sId.matches("\\d+")) //Only numeric ids go into the SQL
        			continue;
        		// Numeric ids are joined with commas, so ids 42 and 7 give "in (42,7)".
        		if(sbIds.length()>0) //Separator
        			sbIds.append(",");
    			sbIds.append(sId);
        	}
    		String sSql="select EMail, Yourname from Customer where CustomerID in ("+sbIds+")";
    		ltArray=dc.getList(sDomainName,sSql,false,Temp3Info.class);
    	}
    	//Verify if list is valid
    	if(ltArray==null || ltArray.size()==0) return false;
    	//Keep all coupons
    	List ltCoupon=null;
    	if(ep.m_sObjId!=null){
    		Coupon cp=new Coupon(null);
    		// An incentive id that is not a number becomes -1 in the lookup.
    		ltCoupon=cp.getAvaiableList(sDomainName,Utilities.getInt(ep.m_sObjId,-1));
    	}
    	int nBytesOut=0; //Output bytes
    	int nCount=0; //Counter
    	EmailQueue eq=m_Manager.getEmailQueue();
    	// The template is kept apart because ep.m_sContent is overwritten on each pass, and every
    	// recipient must be filled in from the unfilled text.
    	String sContent=ep.m_sContent;
    	if(sContent==null) sContent="";
    	// With coupons, the loop stops at whichever list is shorter, so each recipient gets a
    	// distinct coupon; 10 recipients and 4 coupons mail only the first 4.
    	for(int i=0;i<ltArray.size() && (ltCoupon==null||i<ltCoupon.size());i++){
			Temp3Info tp3Info=(Temp3Info)ltArray.get(i);
			ep.m_ltTo.clear();
			ep.m_ltTo.add(tp3Info.EMail);
			// The CC list is cleared from the second message on, so the copy goes out once.
			if(i>0) ep.m_ltCC.clear();
			ep.m_sContent=Utilities.replaceContent(sContent, EMAIL_RECIPIENTNAME, tp3Info.Yourname);//Change customer name
			//Coupons should be in the last content
			if(ltCoupon!=null){
				CouponInfo cpInfo=(CouponInfo)ltCoupon.get(i);
				ep.m_sContent=Utilities.replaceContent(ep.m_sContent,EMAIL_COUPONNAME, cpInfo.Name);
				// The coupon is marked delivered before the send result is known.
				updateCouponDeliver(sDomainName,tp3Info.EMail,cpInfo.Name);
			}
			//Now send email
			if(m_Manager.sendSingleEmailJob(sDomainNameSid, ep)){
				nCount++;
				nBytesOut+=eq.getTotalEmailBytes(ep);
			}
		}
		//Save User Usage
		ugInfo.TotalInput=0L;
		ugInfo.TotalOutput=nBytesOut; //Bytes sent
		ugInfo.LogoutDate=Utilities.getTodayDateTime();
		Usage ug=new Usage();
		// If storing the usage row fails, both the error and the insert statement for AdminUsage
		// are written to the domain log.
		if(!ug.setItem(sDomainName,ugInfo)){
			m_Manager.writeToLogFile(sDomainName,16386,sSid, ug.getLastError());
			//Write sql statement to log
			String sInsert=ug.buildInsertSql("AdminUsage",ugInfo);
			m_Manager.writeToLogFile(sDomainName,4098,sSid, sInsert);
		}
		m_Manager.writeToLogFile(sDomainName,4098,sSid , "Finish to send all the mail to recipients ="+nCount);
    	// True is returned once a recipient list was found, even if every send failed.
    	return true;
    }
    
	/**
	 * Stores the address as the coupon's DeliverTo, which the subscriber query in sendMassEmail
	 * uses to skip addresses that already have a coupon.
	 */
	public void updateCouponDeliver(String sDomainName, String sEmail, String sCoupon){
		Coupon cp=new Coupon(null);
		cp.updateDeliverTo(sDomainName,sCoupon,sEmail);
	}
	
	/*
	 * Get default content for email
	 * $Return a replaced default content
	 */
	public String getDefaltContent(HttpServletRequest request){
		String sAction=request.getParameter("action");
		if("mass".equalsIgnoreCase(sAction)){
			// The placeholder is left for sendMassEmail to replace with each recipient's name.
			return "Hi, [$name$]:\n\n";
		}else if("person".equalsIgnoreCase(sAction)){
			return "Hi, "+request.getParameter("name")+":\n\n";
		}else if("emailcoupon".equalsIgnoreCase(sAction)){
			StringBuffer sbContent=new StringBuffer();
			// A missing or non-numeric incid becomes -1 for the incentive lookup.
			IncentiveInfo info=getIncentiveInfo(null,Utilities.getInt(request.getParameter("incid"),-1));
			if(info!=null && info.Description!=null){
				// In the description, the token "$coupon-string$" without brackets is replaced by
				// the coupon name from the request.
				sbContent.append(Utilities.replaceContent(info.Description, "$coupon-string$", request.getParameter("cpname")));
			}else{
				sbContent.append("Hi, \n\n");
				sbContent.append("Here is your coupon ("+request.getParameter("cpname")+") for discount ordering products at http://"+getDomainName()+".");
			}			
			return sbContent.toString();
		}else if("delivery".equalsIgnoreCase(sAction)){
			StringBuffer sbContent=new StringBuffer();
			sbContent.append("Hi, [$name$]:\n\n");
			// Uses the bracketed coupon placeholder, which sendMassEmail fills per recipient from
			// the coupon list.
			sbContent.append("Here is your coupon (" + EMAIL_COUPONNAME +") for discount ordering products at http://"+getDomainName()+".");
			IncentiveInfo info=getIncentiveInfo(null,Utilities.getInt(request.getParameter("incid"),-1));
			if(info!=null && info.Description!=null)
				sbContent.append("\n\n"+info.Description);
			return sbContent.toString();
		}else{
			// Unknown or missing actions give empty content.
			return "";
		}
	}
	
	/*
	 * Get Encode URL from request
	 */
	public String getEncodeUrl(HttpServletRequest request){
		String sUrl=request.getQueryString();
		// The encoded part lies between "&return=" (8 characters) and "&display=", which must
		// follow it; "a=1&return=XYZ&display=2" decodes "XYZ".
		int nIndex1=sUrl.indexOf("&return=");
		if(nIndex1!=-1){
			int nIndex2=sUrl.indexOf("&display=");
			return Base64Decoder.decode(sUrl.substring(nIndex1+8,nIndex2));
		}
		return null;
	}
	
	/*
	 * Find out privilege of sending mass email 
	 * $Return-><option>, group of privileges
	 */
	public String getMassEmailOption(HttpServletRequest request){
		StringBuffer sbOption=new StringBuffer("");
		// Each option appears only if its role bit is held, and one bit grants both customer
		// options.
		if(hasAccessRole(32L)){
			sbOption.append("<option value='customers'>All Customers</option>\n");
			// "selectedcustomers" matches none of the names sendEmail tests, so it falls into that
			// method's type-4 branch.
			sbOption.append("<option value='selectedcustomers'>Selected Customers</option>\n");
		}
		if(hasAccessRole(256L))
			sbOption.append("<option value='subscribers'>All Newsletter Subscribers</option>\n");
		if(hasAccessRole(262144L))
			sbOption.append("<option value='members'>All Members</option>\n");
		return sbOption.toString();
	}

	/*
	 * Send single HTML or Text
	 * partially from sendEmail(request)
	 */
    public Result sendEmail2(HttpServletRequest request) {
        String sFrom = request.getParameter("fromemail"); //Company email with domain suffix
        String sSubject = request.getParameter("subject");
        String sFormat = request.getParameter("format");
        String sContent;
        // HTML mail reads "content" and text mail reads "contenttext".
        if("html".equalsIgnoreCase(sFormat))
            sContent = request.getParameter("content"); //HTML
        else sContent = request.getParameter("contenttext"); //Text
        EmailQueue eq=m_Manager.getEmailQueue();
        EmailQueue.EmailPackage ep=eq.newEmailPackage();
        Result ret = new Result();
        //Send to the listed recipients
        ep.m_RecipientType=0;
        String sTos = request.getParameter("toemail"); //Addresses separated by ';'
        String[] arTos = sTos.split(";");
        for(int i=0;i<arTos.length;i++){
        	ep.m_ltTo.add(arTos[i]);
        }
        //To contain
        if("1".equalsIgnoreCase(request.getParameter("copyto")))// "1"->"Check it."
        	ep.m_ltCC.add(sFrom);
        
        ep.m_sFrom=sFrom;
        //Reply & Sender
        ep.m_sReplay=sFrom;
        ep.m_sSender=sFrom;
        
        ep.m_sSubject=sSubject;
        ep.m_sContent=sContent;
        if("html".equalsIgnoreCase(sFormat))
            ep.m_sType= "text/html";
        
        //Send mails one by one User will only wait for a short moment
        m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep,1);
        //Result
        ret.m_UpdateInfo = sTos;
        ret.m_bSuccess=true; 
        
        return ret;
    }

    //Just send email
    public static boolean sendProductEmail(String sDomainName, int nProductId, String sEmailFrom,
			String sEmailTo, String sSubject, String sComment, HttpServletRequest request){
    	//Reset SMTP server and password
    	String sSmtpUrl=Manager.getConfigFileValue("smtp-url","smtp.gmail.com:465");
		String sSmtpAuth=Manager.getConfigFileValue("smtp-auth","customerservice@shop.example:sslyes");
    	// Global SMTP settings, with built-in defaults, are replaced by the domain's settings only
    	// when that domain has a non-empty SMTP URL.
    	if(Utilities.getValueLength(Manager.getConfigFileValue(sDomainName+"-smtp-url"))>0){
    		//Try to find domain SMTP server
    		sSmtpUrl=Manager.getConfigFileValue(sDomainName+"-smtp-url");
    		sSmtpAuth=Manager.getConfigFileValue(sDomainName+"-smtp-auth");
    	}
    	//Create Email package and package members
    	EmailQueue eq=new EmailQueue();
    	// Uses a fresh queue rather than the manager's queue, with explicit SMTP settings.
    	EmailQueue.EmailPackage ep=eq.newEmailPackage(sSmtpUrl,sSmtpAuth); //Create instance
    	ep.m_sType= "text/html";
    	//-----------Setup From ---------------------
    	if(Utilities.getValueLength(sEmailFrom)==0){
    		ep.m_sFrom="customerservice@shop.example";
    	}else{
    		ep.m_sFrom=sEmailFrom;
    	}
    	ep.m_sSender=ep.m_sFrom;
    	ep.m_sCharset="UTF-8"; //Special E-mail header
    	//-----------Setup Tos ---------------------
    	String[] arEmail=sEmailTo.split("\\s*[;,]\\s*");
    	ep.m_ltTo.add(Utilities.getUnicode(arEmail[0]));
    	for(int i=1; i<arEmail.length; i++){
    		ep.m_ltCC.add(Utilities.getUnicode(arEmail[i]));
    	}
    	ep.m_sSubject=Utilities.getUnicode(sSubject);
		//-----------Generate email attachments ---------------------
    	//The page may carry <!--filepath:...--> naming the folder of the embedded images
		final int NBEGIN_IDLENGTH=13;
		String sRelativeUrl="/web/email/productinfo.jsp?domainname=" + sDomainName
		+ "&productid=" + nProductId
		+ "&comment=" + Utilities.getUrlEncode(sComment);
    	// The product page is fetched through the request with domain, product id and URL-encoded
    	// comment, and carriage returns, line feeds and spaces are trimmed.
    	String sEmailContent=Utilities.getValue(Utilities.trimContent(getHtmlPageContent(request, sRelativeUrl),"\r\n ")); //Remove CR, SPACE
    	String sFilePath=null;
    	int nEnd;
		int nStart=sEmailContent.indexOf("<!--filepath:");
		if(nStart>=0){
			nEnd=sEmailContent.indexOf("-->",nStart+NBEGIN_IDLENGTH);
			sFilePath=sEmailContent.substring(nStart+NBEGIN_IDLENGTH,nEnd);
		}
		// Each 'cid:name' reference maps name to the folder path plus name; 5 is the length of
		// "'cid:", so folder "/img" and 'cid:logo.png' give "/img/logo.png".
		nStart=sEmailContent.indexOf("'cid:");
		while(nStart>0){
			nEnd=sEmailContent.indexOf("'",nStart+5);
			String sFilename=sEmailContent.substring(nStart+5,nEnd);
			ep.m_mpEmbeded.put(sFilename, sFilePath+"/"+sFilename);
			nStart=sEmailContent.indexOf("'cid:",nEnd+1);
		}
		ep.m_sContent=sEmailContent;
    	//-----------Save customer email address  ---------------------
		ep.m_sContent=Utilities.replaceContent(ep.m_sContent, "<!--E-Mail-->",sEmailTo);
    	//Send Email
    	boolean bRet=Manager.getInstance().sendSingleEmailJob(sDomainName,ep);
    	String sMessage="Email sent to "+sEmailTo+", Ret=" + bRet;
    	Manager.writeToLog(sDomainName, 4098, sMessage);
    	return bRet;
	}

	/**
	 * sendMassEmail replaces these two tokens with each recipient's name and coupon name.
	 */
	public static final String EMAIL_RECIPIENTNAME = "[$name$]";
	public static final String EMAIL_COUPONNAME = "[$coupon-string$]";
	public static final String EMAIL_UPOUTURL = "$upouturl$";
	public static final String EMAIL_UNSUBSCIBEURL = "$unsubscribe$";
	//Beginning of Email content
	public static final String EMAIL_OPENMAILURL = "<!--$openmailurl$-->";
}
