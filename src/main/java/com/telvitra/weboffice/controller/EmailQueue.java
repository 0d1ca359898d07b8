/*
 * Sends email either at once or through a queue that the manager's periodic job drains. Callers
 * build an EmailPackage, usually through newEmailPackage, which fills the SMTP settings, add
 * recipients, content and attachments, and then either call one of the static send methods or hand
 * the package to addNewEmail. doEmail turns a package into an EmailMessage and either sends it or
 * returns its MIME text. Once startProcess has registered the queue, doingJob is called
 * repeatedly; every five-second cycle it sends each queued package and removes it after a success
 * or when its tries run out.
 */
package com.telvitra.weboffice.controller;

import com.telvitra.weboffice.internet.EmailMessage;
import com.telvitra.weboffice.util.ThreadProcess;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EmailQueue provide a function that people can send email in a threading way
 * there is some properties released to let people control the action: 
 * m_sSmtpUrl: the IP and port of the SMTP email server, 
 * m_sSmtpAuth: the authentication of SMTP server, 
 * m_nTryTimes: the total tries to resend the email when a failure of sending 
 */
public class EmailQueue implements ThreadProcess.ThreadInterface {
	/**
	 * Recipient categories; the shown code only uses EMAILTO_RECIPIENTS, as the default of
	 * m_RecipientType.
	 */
	public static final int EMAILTO_RECIPIENTS = 0;
	public static final int EMAILTO_CUSTOMERS = 1;
	public static final int EMAILTO_SUBSCRIBERS = 2;
	public static final int EMAILTO_MEMBERS = 3;
	public static final int EMAILTO_SELECTION = 4;
	
	public static final int INTERVALSECONDS_CHECK = 5; //5 seconds
	public static final int TRY_TIMES = 3;

	/**
	 * Counts doingJob calls since the last send cycle; doingJob converts it to elapsed time with
	 * the interval it is given.
	 */
	private int m_nCounter = 0;
	/**
	 * Synchronized so addNewEmail can add packages from request threads while doingJob removes
	 * them.
	 */
	private List m_ltQueue = Collections.synchronizedList(new ArrayList());

	/**
	 * EmailPackage contains all the elements and properties to compose a email
	 * 
	 */
	public class EmailPackage {
		public int m_RecipientType = EMAILTO_RECIPIENTS;

		public String m_sObjId;
		public List m_ltTo = new ArrayList();
		public List m_ltCC = new ArrayList();
		public List m_ltBCC = new ArrayList();
		public String m_sFrom;
		public String m_sReplay;
		public String m_sSender;
		public String m_sSubject;
		public String m_sContent;
		public String m_sType;
		public List m_ltAttachment = new ArrayList();
		/**
		 * Maps attachment file names to either a byte array or a String; the String case goes to
		 * the overload that the list loop uses for file paths.
		 */
		public Map m_mpAttachment = new HashMap();
		/**
		 * Keys are content IDs referenced from the HTML as "cid:" links, for example
		 * "cid:/images/flag/16/usa.png".
		 */
		public Map m_mpEmbeded = new HashMap();
		public String m_sCharset;
		
		/**
		 * Decremented once per send attempt in doingJob; with TRY_TIMES 3 a failing package is
		 * tried at most three times.
		 */
		public int m_nTryTimes = TRY_TIMES;
		public String m_sDomainName;
		public Object m_Object;
		
		public String m_sSmtpUrl;
		public String m_sSmtpAuth;
	}

	public void startProcess() {
		// regist the class into the manager, and the class will be called
		// periodically
		Manager.getInstance().registerProcess(this);
	}

	public void stopProcess() {
		Manager.getInstance().unregisterProcess(this);
	}

	public EmailPackage newEmailPackage() {
		return new EmailPackage();
	}

	/**
	 * SMTP settings come from the config keys "<domain>-smtp-url" and "<domain>-smtp-auth"; if the
	 * URL ends up null or empty, doEmail falls back to the global settings.
	 */
	public EmailPackage newEmailPackage(String sDomainName) {
		EmailPackage ep = new EmailPackage();
		ep.m_sSmtpUrl = Manager.getInstance().getConfigFileValue(
				sDomainName + "-smtp-url");
		ep.m_sSmtpAuth = Manager.getInstance().getConfigFileValue(
				sDomainName + "-smtp-auth");

		return ep;
	}

	public EmailPackage newEmailPackage(String sIpPort, String sAuth) {
		EmailPackage ep = new EmailPackage();
		ep.m_sSmtpUrl = sIpPort;
		ep.m_sSmtpAuth = sAuth;

		return ep;
	}

	public void addNewEmail(EmailPackage ep) {
		m_ltQueue.add(ep);
	}

	/**
	 * doEmail returns "0" on success and the mailer's error text otherwise, so only "0" counts as
	 * sent.
	 */
	public static boolean sendEmail(EmailPackage ep) {
		String sRet = doEmail(ep, true);

		if ("0".equals(sRet))
			return true;
		else
			return false;
	}

	/**
	 * Unless the config value "execte-job" is "yes", the message is not sent: its MIME text is
	 * written as a job file under the jobs path, returning "0" when that succeeds and "1"
	 * otherwise.
	 */
	public static String sendEmail2(EmailPackage ep) {
		if (!"yes".equalsIgnoreCase(Manager.getInstance().getConfigFileValue("execte-job", "no")))	// the mail goes to jobs/
			return (Utilities.doContentLogJob(Manager.MANAGER_DOMAIN, doEmail(ep, false), Manager.getInstance().getRootPath() + '/' + Manager.JOBFILEPATH) != null) ? "0" : "1";
		String sRet = doEmail(ep, true);
		return sRet;
	}
	
	public static String sendEmailWithReturn(EmailPackage ep) {
		return doEmail(ep, true);
	}
	/**
	 * Do email to all those
	 *
	 * @param ep EmailPackage
	 * @param bSend boolean
	 * @return String return email string if bSend is false
	 */
	public static String doEmail(EmailPackage ep, boolean bSend) {
		// The fallback writes the global URL and auth into the package itself, so later sends of
		// the same package reuse them; the URL defaults to port 25 on the local host.
		if (ep.m_sSmtpUrl == null || ep.m_sSmtpUrl.length() == 0) {
			ep.m_sSmtpUrl = Manager.getInstance().getConfigFileValue(
					"smtp-url", "127.0.0.1:25");
			ep.m_sSmtpAuth = Manager.getInstance().getConfigFileValue(
					"smtp-auth");
		}
		EmailMessage em = new EmailMessage(ep.m_sSmtpUrl);
		em.setAuthentication(ep.m_sSmtpAuth);

		// The first entry of m_ltTo builds the message, so the list must hold at least one address
		// or get(0) throws IndexOutOfBoundsException; the remaining entries are added as extra
		// recipients.
		em.buildNewMail( (String) ep.m_ltTo.get(0), ep.m_sFrom,
						ep.m_sSubject, ep.m_sContent, ep.m_sType, ep.m_sCharset);
		for (int i = 1; i < ep.m_ltTo.size(); i++) {
			em.addTo( (String) ep.m_ltTo.get(i));
		}
		for (int i = 0; ep.m_ltCC != null && i < ep.m_ltCC.size(); i++) {
			em.addCCMail( (String) ep.m_ltCC.get(i));
		}
		for (int i = 0; ep.m_ltBCC != null && i < ep.m_ltBCC.size(); i++) {
			em.addBCCMail( (String) ep.m_ltBCC.get(i));
		}

		if (ep.m_sReplay != null)
			em.addReplayTo(ep.m_sReplay);
		
		if (ep.m_sSender != null)
			em.addSender(ep.m_sSender);

		for (int i = 0; i < ep.m_ltAttachment.size(); i++) {
			String sFilePathName = (String) ep.m_ltAttachment.get(i);

			// The attachment name is the part after the last backslash, or failing that the last
			// slash: "C:\docs\a.pdf" gives "a.pdf" and "img/x.png" gives "x.png", while a bare
			// name gives index -1 and is kept whole.
			int nIndex = sFilePathName.lastIndexOf('\\');
			if (nIndex == -1)
				nIndex = sFilePathName.lastIndexOf('/');
			em.addAttachment(sFilePathName.substring(nIndex + 1),
							 sFilePathName);
		}// end file attachment
		
		if (ep.m_mpAttachment.size() > 0) {
			Object[] objFile = ep.m_mpAttachment.keySet().toArray();
			for (int i = 0; i < objFile.length; i++) {
				String sFilename = (String) objFile[i];
				Object obj = ep.m_mpAttachment.get(objFile[i]);

				if (obj instanceof byte[])
					em.addAttachment(sFilename, (byte[]) obj);
				else
					em.addAttachment(sFilename, (String) obj);
			}
		}// end file attachment
		
		if (ep.m_mpEmbeded.size() > 0) {
			Object[] objFile = ep.m_mpEmbeded.keySet().toArray();
			for (int i = 0; i < objFile.length; i++) {
				String sCid = (String) objFile[i];
				Object obj = ep.m_mpEmbeded.get(objFile[i]);

				if (obj instanceof byte[])
					em.addEmbededImage(sCid, (byte[]) obj);
				else
					em.addEmbededImage(sCid, (String) obj);
			}
		}// end embedded images

		// With bSend false nothing is sent and the full MIME text is returned, which is what
		// sendEmail2 stores as a job.
		if (bSend) {
			boolean bRet = em.sendMail(ep.m_sCharset);

			if (bRet)
				return "0";
			else
				return em.getLastError();
		} else
			return em.getMimeContent(ep.m_sCharset);
	}

	/**
	 * Empties the recipient, attachment and image collections and the attached object while
	 * keeping sender, subject, content, SMTP settings and try count, so one package can be
	 * refilled and sent again.
	 */
	public static void clear(EmailPackage ep) {
		ep.m_ltTo.clear();
		ep.m_ltCC.clear();
		ep.m_ltBCC.clear();
		ep.m_ltAttachment.clear();
		ep.m_mpAttachment.clear();
		ep.m_mpEmbeded.clear();
		ep.m_Object = null;
	}

	/**
	 * get Email total bytes
	 * @param ep EmailPackage
	 * @return int Bytes number
	 */
	public int getTotalEmailBytes(EmailPackage ep) {
		int nBytes = 50;

		if (ep.m_sFrom != null)
			nBytes += ep.m_sFrom.length() * 2;
		if (ep.m_sSubject != null)
			nBytes += ep.m_sSubject.length() * 2;
		if (ep.m_sContent != null)
			nBytes += ep.m_sContent.length() * 2;
		for (int i = 1; i < ep.m_ltTo.size(); i++) {
			String sTo = (String) ep.m_ltTo.get(i);
			nBytes += sTo.length() * 2 + 1;
		}
		for (int i = 0; ep.m_ltCC != null && i < ep.m_ltCC.size(); i++) {
			String sCC = (String) ep.m_ltCC.get(i);
			nBytes += sCC.length() * 2 + 1;
		}

		if (ep.m_sReplay != null)
			nBytes += ep.m_sReplay.length() * 2 + 1;
		if (ep.m_sSender != null)
			nBytes += ep.m_sSender.length() * 2 + 1;

		//Attachment do not consider
		return nBytes;
	}

	/**
	 * run the thread to send all the mails in the m_ltQueue queue
	 */
	@Override
	public void doingJob(int nType, long nInterval) {
		m_nCounter++;

		//Cycle is INTERVALSECONDS_CHECK seconds
		if ( (m_nCounter * nInterval) / 1000 < INTERVALSECONDS_CHECK)
			return;

		m_nCounter = 0;

		if (m_ltQueue.size() > 0) {
			// Sends from a snapshot so packages added during the loop wait for the next cycle and
			// removing them from the list is not affected by the iteration.
			Object[] arEmail = m_ltQueue.toArray();

			for (int i = 0; i < arEmail.length; i++) {
				EmailPackage ep = (EmailPackage) arEmail[i];

				//Send the email
				boolean bRet = sendEmail(ep);

				//debug message
				if (bRet) {
					Manager.getInstance().writeToLogFile(ep.m_sDomainName,
						4098,
						null,
						"A email is send to " + ep.m_ltTo.get(0));
				} else {
					Manager.getInstance().writeToLogFile(ep.m_sDomainName,
						4098,
						null,
						"A email is failed to send to " + ep.m_ltTo.get(0));
				}

				ep.m_nTryTimes--;
				//remove the EmailPackage object from the queue List
				if (bRet || ep.m_nTryTimes <= 0)
					m_ltQueue.remove(ep);
			}
		}
	}
	
	/**
	 * Manual test: it builds an HTML message with an embedded image and two attachments, one as
	 * bytes and one as a file path, and passes it to sendEmail2, which sends it or writes it as a
	 * job depending on the configuration.
	 */
	public static void main(String[] args) {
		String sToEmail = Utilities.getUrlDecode("%E6%96%87%E5%AD%A6%E5%9F%8E Doe") + " < recipient@mailer.example >";

		String sFrom = "service@mailer.example";

		EmailQueue eq = new EmailQueue();
		EmailPackage ep = eq.newEmailPackage("smtp.gmail.com:465", "support@mailer.example:PASSWORD:sslyes");
		ep.m_sType = "text/html";
		ep.m_sCharset = "UTF-8";
		ep.m_sFrom = Utilities.getUrlDecode("%E6%96%87%E5%AD%A6%E5%9F%8E Doe") + " <service@mailer.example>";
		ep.m_sSender = ep.m_sFrom;
		
		ep.m_ltTo.add(sToEmail);

		ep.m_sSubject = "The testing value of wenxuecity.com by " + Utilities.getUrlDecode("%E6%96%87%E5%AD%A6%E5%9F%8E%20%7C%20%E4%BB%8A%E6%97%A5%E6%96%B0%E9%97%BB%20%7C%20%E5%A8%B1%E4%B9%90%E6%96%B0%E9%97%BB%20%7C%20%E7%83%AD%E7%82%B9%E8%AE%BA%E5%9D%9B%20%7C%20%E5%8D%9A%E5%AE%A2%20-%20wenxuecity.com");
		
		ep.m_sContent = "Hi, ";
		ep.m_sContent += "<p><br>The estimated website value of <b>wenxuecity.com</b> is: <font color='red'><b>" 
			+ 50000 + "</b></font>, " + Utilities.getUrlDecode("%E6%96%87%E5%AD%A6%E5%9F%8E Doe");

		ep.m_sContent += "<p>" + Utilities.getUrlDecode("%E6%96%87%E5%AD%A6%E5%9F%8E%20%7C%20%E4%BB%8A%E6%97%A5%E6%96%B0%E9%97%BB%20%7C%20%E5%A8%B1%E4%B9%90%E6%96%B0%E9%97%BB%20%7C%20%E7%83%AD%E7%82%B9%E8%AE%BA%E5%9D%9B%20%7C%20%E5%8D%9A%E5%AE%A2%20");
		ep.m_sContent += "<p><br>Note: this estimated value is based on our proprietary algorithm which considers the website traffic rank number, ";
		ep.m_sContent += "the website searchable pages number and the website domain registration date but not related to the business of the website.";
		
		ep.m_sContent += "<p><br><This is a image of USA flag: "; 
		ep.m_sContent += " <a href='http://www.mailer.example'>Click it <img src='cid:/images/flag/16/usa.png'></a>";

		ep.m_sContent += "<p><br>Sincerely,";
		ep.m_sContent += "<p>Customer Support Team.";
		
		ep.m_mpEmbeded.put("/images/flag/16/usa.png", 
		 				   "E:\\WebApps\\DemoSite\\wwwroot\\images\\flag\\16\\usa.png");
		
		byte[] btContent = Utilities.loadBinaryFile("E:\\WebApps\\DemoSite\\wwwroot\\images\\banner_demo_green.gif");
		ep.m_mpAttachment.put(Utilities.getUrlDecodeByISO("%E6%96%87%E5%AD%A6%E5%9F%8E_Doe") 
				+ ".gif",
				btContent);
		ep.m_mpAttachment.put(Utilities.getUrlDecodeByISO("%E6%96%87%E5%AD%A6%E5%9F%8E_John")
				+ ".gif",
				"E:\\WebApps\\DemoSite\\wwwroot\\images\\huiyuan2.gif");

		String sRet = sendEmail2(ep);
		System.out.println("bRet=" + sRet);
	}
}
