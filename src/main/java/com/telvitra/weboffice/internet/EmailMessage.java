/*
 * Builds and sends one SMTP mail message with JavaMail. A constructor fixes the server host and
 * port, and setAuthentication may add credentials and an SSL flag. buildNewMail must run next to
 * create the session and message with sender, recipients and subject, and to store the body text
 * and its type. Later calls add recipients, headers, attachments or inline images to that message,
 * and the first attachment or image turns the body into a multipart whose first part is the stored
 * text. sendMail or getMimeContent then sets the final content and date, and either transmits the
 * message or returns its MIME text.
 */
package com.telvitra.weboffice.internet;

import com.telvitra.weboffice.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

public class EmailMessage{
	/**
	 * These values act as bit flags: setAuthentication combines 1 and 2 into 3 for SSL with login,
	 * and buildNewMail tests bit 1 to choose an SSL socket factory.
	 */
	public static final byte SSLAUTHEN_NONE        = 0; // No SSL, No authentication
	public static final byte SSLAUTHEN_SSLONLY     = 1; // Use SSL, No authentication
	public static final byte SSLAUTHEN_AUTHENONLY  = 2; // No SSL, Use authentication
	
	/**
	 * The message is created by buildNewMail, and every add and send method works on it, so each
	 * of them needs a successful buildNewMail first.
	 */
	private MimeMessage  m_Msg;
	/**
	 * Stays null until the first attachment or embedded image is added, and buildNewMail sets it
	 * back to null.
	 */
	private Multipart    m_Multipart;
	private String       m_sContent;
	
	/**
	 * These defaults remain when the one-string constructor gets text that has no colon.
	 */
	private String m_sIp   = "127.0.0.1";
	private String m_sPort = "25";
	private String m_sUsername;
	private String m_sPassword;
	private int    m_nSSLAndAuthen = SSLAUTHEN_NONE;
	
	private String  m_sMIMEContentType;
	private String  m_sCharset;
	
	/**
	 * Counter for generated image file names; nothing resets it, so numbering continues across
	 * messages built by the same object.
	 */
	private int     m_nInbedCount = 0;
	/**
	 * Set only by sendMail and getMimeContent when they fail.
	 */
	private String  m_sLastError;
	
	public EmailMessage( String sSmtpUrl ){
		// Splits at the first colon: "smtp.gmail.com:465" gives host smtp.gmail.com and port
		// "465".
		int nIndex = sSmtpUrl.indexOf(':');
		if( nIndex != -1 ){
			m_sIp   = sSmtpUrl.substring( 0, nIndex );
			m_sPort = sSmtpUrl.substring( nIndex + 1 );
		}
	}

	public EmailMessage( String sIp, int nPort ){
		m_sIp   = sIp;
		m_sPort = "" + nPort;
	}
	
	public void setAuthentication( String sSmtpAuth ){
		if( sSmtpAuth != null ){
			// Expects "user:password" with an optional third field: "sslyes" sets SSL plus login
			// (3), "authenyes" sets login only (2), and any other value leaves the mode unchanged.
			String[] arAuth = sSmtpAuth.split(":");
			
			setAuthentication( arAuth[0], arAuth[1] );
			if( arAuth.length>2 ){
				if( "sslyes".equalsIgnoreCase( arAuth[2] ) ){
					m_nSSLAndAuthen = SSLAUTHEN_SSLONLY | SSLAUTHEN_AUTHENONLY;
				}
				if( "authenyes".equalsIgnoreCase( arAuth[2] ) ){
					m_nSSLAndAuthen = SSLAUTHEN_AUTHENONLY;
				}
			}
		}
	}

	/**
	 * Stores only the credentials and leaves the mode flag as it is; in plain mode buildNewMail
	 * registers them on the session instead of using an Authenticator.
	 */
	public void setAuthentication( String sUsername, String sPassword ){
		m_sUsername = sUsername;
		m_sPassword = sPassword;
	}
	
	/**
	 * @param sMIMEContentType - Such as : text/plain, text/html
	 */
	public boolean buildNewMail( String sTo, String sFrom, String sSubject, 
                                 String sContent, String sMIMEContentType, String sCharset){
		try{
			Properties props = new Properties();
	        props.put("mail.smtp.host", m_sIp );  
	        props.put("mail.smtp.port", m_sPort );
	        
	        Session mailSession;
	        		
	        // In SSL or login mode the session gets an Authenticator that returns the stored
	        // credentials, and the socket factory port repeats the server port.
	        if( m_nSSLAndAuthen != SSLAUTHEN_NONE ){
	        	if( (m_nSSLAndAuthen & SSLAUTHEN_SSLONLY) == SSLAUTHEN_SSLONLY ){
	        		props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
	        	}
	        	props.setProperty("mail.smtp.socketFactory.fallback", "false");
	        	props.setProperty("mail.smtp.socketFactory.port", "" + m_sPort); 
	        	props.put("mail.smtp.auth", "true");

	        	mailSession = Session.getInstance( props,  
	        	            new javax.mail.Authenticator() {  
	        	                protected PasswordAuthentication getPasswordAuthentication() {  
	        	                    return new PasswordAuthentication( m_sUsername, m_sPassword);  
	        	                }
	        	            } );
	        }
	        else{
	        	// In plain mode, when a user name is set, login is enabled and the credentials are
	        	// registered for an smtp URL of this host and port, which needs the port to parse
	        	// as an integer.
	        	if( m_sUsername != null ){
	        		props.put("mail.smtp.auth", "true");
	        	}
	        	mailSession = Session.getInstance(props);
	        	if( m_sUsername != null ){
	        		mailSession.setPasswordAuthentication(
	        			new URLName( "smtp", m_sIp, Integer.parseInt( m_sPort ), null, null, null ), 
	        			new PasswordAuthentication( m_sUsername, m_sPassword ) 
	        		);
	        	}
	        }
			
			// Each call replaces the message and drops any earlier multipart, so attachments and
			// extra recipients must be added after it.
			m_Msg = new MimeMessage( mailSession );
			m_Multipart = null;
			// Kept so that later add calls encode display names with the same charset.
			m_sCharset = sCharset;
			 
			// Must do MimeUtility.encodeText.
			String sPersonName = "";
			// A display name before "<" is MIME-encoded and kept only in Reply-To, while From gets
			// the bare "<address>". The index has to be above 1, so "A<a@b>" is not split.
			int nIndex = sFrom.indexOf("<");
			if( nIndex > 1 ){
				sPersonName = sFrom.substring( 0, nIndex ).trim();
	        	sPersonName = MimeUtility.encodeText( sPersonName, sCharset, null ) + ' ';
	        	sFrom   	= sFrom.substring( nIndex );
			}
            
            m_Msg.setFrom( new InternetAddress(sFrom) );
            m_Msg.setReplyTo(new InternetAddress[]{ new InternetAddress( sPersonName + sFrom ) });
            
			// Commas are checked first, so a list containing both commas and semicolons is split
			// only at commas, and empty pieces are skipped.
			if( sTo.indexOf(",") != -1 ){
				StringTokenizer sTokenEmail = new StringTokenizer( sTo, "," );
				while( sTokenEmail.hasMoreTokens() ){
					String sSingle = sTokenEmail.nextToken().trim();
					if( sSingle.length() > 0 ){
						m_Msg.addRecipients( Message.RecipientType.TO, 
								InternetAddress.parse( getEncodedEAddress(sSingle,m_sCharset) ) );
					}
				}
			}
			else if( sTo.indexOf(";") != -1 ){
				StringTokenizer sTokenEmail = new StringTokenizer( sTo, ";" );
				while( sTokenEmail.hasMoreTokens() ){
					String sSingle = sTokenEmail.nextToken().trim();
					if( sSingle.length() > 0 ){
						m_Msg.addRecipients( Message.RecipientType.TO, 
								InternetAddress.parse( getEncodedEAddress(sSingle,m_sCharset) ) );
					}
				}
			}
			else{
				m_Msg.addRecipients( Message.RecipientType.TO, 
						InternetAddress.parse( getEncodedEAddress(sTo,m_sCharset) ) );
			}
			
			m_Msg.setSubject(sSubject, sCharset );
			
			// Body text and type are only stored here; they become content later in sendMail,
			// getMimeContent or createMultiPart.
			m_sContent = sContent;
			m_sMIMEContentType = sMIMEContentType;
			
			return true;
		} catch( Exception e ){
			e.printStackTrace();
			return false;
		}
	}

	public static String getEncodedEAddress( String sEAddress, String sCharset ){
		// Must do MimeUtility.encodeText.
		try{
			String sPersonName = "";
			int nIndex = sEAddress.indexOf("<");
			// Works like the split in buildNewMail: "Sample User <u@x>" becomes the encoded name,
			// a space and "<u@x>". On an encoding error the input is returned unchanged.
			if( nIndex > 1 ){
				sPersonName = sEAddress.substring( 0, nIndex ).trim();
				sPersonName = MimeUtility.encodeText( sPersonName, sCharset, null ) + ' ';
				sEAddress   = sEAddress.substring( nIndex );
			}
			
			return sPersonName + sEAddress;
		}catch( Exception e ){
			e.printStackTrace();
			return sEAddress;
		}
	}
	
	public void addTo( String sTo ){
        try{
        	// Errors, including a call made before buildNewMail, are printed and swallowed, and
        	// the caller gets no result; the CC and BCC methods below behave the same way.
        	m_Msg.addRecipients( Message.RecipientType.TO, InternetAddress.parse( getEncodedEAddress(sTo,m_sCharset) ) );
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	public void addCCMail( String ccMail ){
        try{
        	m_Msg.addRecipients( Message.RecipientType.CC, InternetAddress.parse( getEncodedEAddress(ccMail,m_sCharset) ) );
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	public void addBCCMail( String bccMail ){
        try{
        	m_Msg.addRecipients( Message.RecipientType.BCC, InternetAddress.parse( getEncodedEAddress(bccMail,m_sCharset) ) );
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	public void addReplayTo( String sReplayTo ){
        try{
        	// Replaces, rather than extends, the Reply-To set by buildNewMail.
        	m_Msg.setReplyTo( InternetAddress.parse( getEncodedEAddress(sReplayTo,m_sCharset) ) );
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	public void addSender( String sSender ){
        try{
        	// Adds a Sender header as text, so repeated calls add further headers.
        	m_Msg.addHeader( "Sender", getEncodedEAddress(sSender,m_sCharset) );
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
    
	public boolean addAttachment( String sFilename, byte[] btData ){
		 try {
			 // The MIME type comes from the file name and the data stay in memory; the part is
			 // appended after the text part made by createMultiPart.
			 createMultiPart();
			 
			 MimeBodyPart attachment = new MimeBodyPart();
	            
			 attachment.setFileName( sFilename );
	            
			 String sMimeType = Utilities.getMimeType(sFilename);
			 DataSource source = new ByteArrayDataSource( btData, sMimeType);
			 
			 attachment.setDataHandler(new DataHandler(source));
	            
			 m_Multipart.addBodyPart(attachment);
		        	
		     return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * @param sFilename
	 * @param sFilePathName
	 */
    public boolean addAttachment( String sFilename, String sFilePathName ){
       try {
    	   // The file is referenced through a FileDataSource, and the name shown to the recipient
    	   // is sFilename, not the path; Content-Type is derived from the path.
    	   createMultiPart();
           MimeBodyPart attachment = new MimeBodyPart();
           DataSource source = new FileDataSource( sFilePathName );
            
           attachment.setDataHandler(new DataHandler(source));
           attachment.setFileName( sFilename );
           
           attachment.setHeader("Content-Type", Utilities.getMimeType( sFilePathName ) );
            
           m_Multipart.addBodyPart(attachment);
        	
           return true;
       } catch (Exception e) {
    	   e.printStackTrace();
    	   return false;
       }
    }

    public boolean addEmbededImage( String sImageId, byte[] btData ){
		 try {
			 createMultiPart();
			 
			 MimeBodyPart attachment = new MimeBodyPart();
	            
			 String sMimeType = Utilities.getMimeType(sImageId);
			 DataSource source = new ByteArrayDataSource( btData, sMimeType);
			 
			 attachment.setDataHandler(new DataHandler(source));
	            
			 // The extension is the MIME subtype, so "image/png" gives "png"; with no slash it
			 // stays "dat".
			 String sExt = "dat";
			 int nIndex = Utilities.getValue( sMimeType ).lastIndexOf("/");
			 if( nIndex >= 0 ){
				 sExt = sMimeType.substring( nIndex + 1 );
			 }
			 
			 // %5d pads the counter with spaces, which are then replaced by zeros, so the third
			 // image becomes "ATT00003.png".
			 String sFilename = String.format( "ATT%5d.%s", ++m_nInbedCount , sExt ).replaceAll("\\s", "0" );
			 attachment.setFileName( sFilename );
			 
			 // The Content-ID in angle brackets lets HTML refer to the image as "cid:" followed by
			 // sImageId, as in main.
			 attachment.setHeader("Content-ID", "<"+sImageId+">");
			 attachment.setHeader("Content-Type", sMimeType);
			 
			 m_Multipart.addBodyPart(attachment);
		        	
		     return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

    public boolean addEmbededImage( String sImageId, String sFilePathName ){
       try {
    	   createMultiPart();
           MimeBodyPart attachment = new MimeBodyPart();
           DataSource source = new FileDataSource( sFilePathName );
            
           attachment.setDataHandler(new DataHandler(source));
            
           // Uses the same naming and Content-ID scheme as the byte-array overload, but takes the
           // type from the file path.
           String sMimeType = Utilities.getMimeType(sFilePathName);
           String sExt = "dat";
           int nIndex = Utilities.getValue( sMimeType ).lastIndexOf("/");
           if( nIndex >= 0 ){
        	   sExt = sMimeType.substring( nIndex + 1 );
           }
           
           String sFilename = String.format( "ATT%5d.%s", ++m_nInbedCount , sExt ).replaceAll("\\s", "0" );
           attachment.setFileName( sFilename );
            
           attachment.setHeader("Content-ID", "<"+sImageId+">");
           attachment.setHeader("Content-Type", Utilities.getMimeType( sFilePathName ) );
                        
           m_Multipart.addBodyPart(attachment);
        	
           return true;
       } catch (Exception e) {
    	   e.printStackTrace();
    	   return false;
       }
    }
    
	/**
	 * If your MIME add some atachment, then you must set your content with MIME type and charset,
	 * Here it not support charset, so just pass a null.
	 * 
	 * @param sCharset
	 */
	public boolean sendMail(String sCharset){
        try {
            // A multipart already holds the text as its first part; otherwise the stored text is
            // set directly, with null turned into one space. UTF-8 is declared in both cases.
            if( m_Multipart != null ){
            	m_Msg.setContent( m_Multipart );
            }
            else{
            	// Mail content must not be null or empty
            	if( m_sContent == null ) m_sContent = " ";
            		
            	if( m_sMIMEContentType != null ){
            		m_Msg.setContent( m_sContent, m_sMIMEContentType + "; charset=UTF-8" );
            	}
            	else {
            		m_Msg.setContent( m_sContent, "text/plain; charset=UTF-8" );
            	}
            }
            
			m_Msg.setSentDate(new Date());
	            
            // Transport.send connects using the session settings; any failure is kept for
            // getLastError and false is returned.
            Transport.send( m_Msg );
            
            return true;
		} catch (Exception e) {
			m_sLastError = e.getMessage();
			return false;
		}
	}
	
	public String getLastError(){
		return m_sLastError;
	}

	public String getMimeContent(String sCharset){
        try {
            // Prepares the content exactly as sendMail does, then writes the whole message to a
            // string instead of sending it; returns null on failure and records the error for
            // getLastError.
            if( m_Multipart != null ){
            	m_Msg.setContent( m_Multipart );
            }
            else{
            	// Mail content must not be null or empty
            	if( m_sContent == null ) m_sContent = " ";
            		
            	if( m_sMIMEContentType != null ){
            		m_Msg.setContent( m_sContent, m_sMIMEContentType + "; charset=UTF-8" );
            	}
            	else {
            		m_Msg.setContent( m_sContent, "text/plain; charset=UTF-8" );
            	}
            }
            
			m_Msg.setSentDate(new Date());
	            
			ByteArrayOutputStream out = new ByteArrayOutputStream();  
			m_Msg.writeTo(out);
			
            return out.toString();
		} catch (Exception e) {
			m_sLastError = e.getMessage();
			return null;
		}
	}
	
	/**
	 * Does its work only once per message: the first call wraps the stored body text as the first
	 * part, so the text stays ahead of every attachment.
	 */
	private void createMultiPart() throws Exception{
        if( m_Multipart == null ) {
       		m_Multipart = new MimeMultipart();
            MimeBodyPart bodyPart = new MimeBodyPart();
            
            if( m_sMIMEContentType != null ){
        		bodyPart.setContent( m_sContent, m_sMIMEContentType + "; charset=UTF-8" );
        	}
            else{
            	bodyPart.setContent( m_sContent, "text/plain; charset=UTF-8" );
            }
             
            m_Multipart.addBodyPart(bodyPart);                
        }
	}
	
	/**
	 * Sample run: SSL login to a server on port 465, an HTML body, and one inline image whose
	 * Content-ID matches the cid in the img tag.
	 */
	public static void main( String[] args ){
        String sTo = "Sample User <sample.user@mail.example>";
        String sFrom = "Sample User <sample.sender@mail.example>";
        
		String sSubject = "Testing to send mail with an enbeded image";
		String sContent = "<html><body><b>Test</b> This is a image you wanted:" +
        		          " <br><br><img src='cid:/images/flag/16/usa.png'></body></html>";
		
		// Test for Gmail
		String sIp    = "192.168.165.190";
		int    nPort = 25;
		EmailMessage email = new EmailMessage("smtp.gmail.com:465");
		email.setAuthentication("sample.sender@mail.example:PASSWORD:sslyes");

		// Test for Gmail with enbeded image
        boolean bRet = false;
		if( email.buildNewMail(sTo, sFrom, sSubject, sContent, "text/html", null ) ){
			// Add enbeded image
	        email.addEmbededImage( "/images/flag/16/usa.png",
	                               "E:\\WebApps\\WebSite\\wwwroot\\images\\flag\\16\\usa.png" );
	        // Send email
	        bRet = email.sendMail(null);
		}

        if( bRet ) System.out.println( "It is successfully to send mail to " + sTo );
        else System.out.println( "It is failed to send mail." );
	}
}
