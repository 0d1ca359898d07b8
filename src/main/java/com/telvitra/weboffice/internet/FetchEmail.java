/*
 * Downloads messages from the INBOX of a POP3 mailbox. Call connect first, then fetchMessage for
 * numbers 1 up to the count that connect returned, then disconnect, which removes the messages
 * marked for deletion. Each fetched message is copied into an Email that parses it once into plain
 * text, HTML text and attachments, and then answers the IEmail calls from memory.
 */
package com.telvitra.weboffice.internet;

import com.telvitra.weboffice.util.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * Reads the INBOX of a POP3 mailbox (POP3 over SSL on port 995).
 */
public class FetchEmail {

	public interface IEmail {
		public String getFrom(int nPart);	// 1: the address, 2: the sender's name
		public String getSubject();
		public String getBodyText();
		public Date getSendDate();
		public int countAttachments();
		public Attachment getAttachment(int nIndex);
		public InputStream getInStream();	// the whole message as an .eml
		public String getSize();
	}

	public static class Attachment {
		public String filename;
		public byte[] content;
	}

	private String m_sHost;
	private int m_nPort;
	private String m_sUsername;
	private String m_sPassword;
	private Session m_Session;
	private Store m_Store;
	private Folder m_Folder;

	public FetchEmail(String sHost, int nPort, String sUsername, String sPassword) {
		m_sHost = sHost;
		m_nPort = nPort;
		m_sUsername = sUsername;
		m_sPassword = sPassword;
	}

	/** Opens the INBOX and returns the number of messages in it; 0 when the mailbox cannot be opened. */
	public int connect() {
		try {
			m_Session = Session.getInstance(new Properties());
			// Any port other than 995 uses plain pop3 with no SSL.
			m_Store = m_Session.getStore(m_nPort == 995 ? "pop3s" : "pop3");
			m_Store.connect(m_sHost, m_nPort, m_sUsername, m_sPassword);
			m_Folder = m_Store.getFolder("INBOX");
			// READ_WRITE is needed so that the DELETED flags set in fetchMessage can be stored.
			m_Folder.open(Folder.READ_WRITE);
			return m_Folder.getMessageCount();
		} catch (Exception e) {
			System.out.println("FetchEmail: " + m_sHost + ":" + m_nPort + " -- " + e.getMessage());
			// A failure leaves no half-open folder or store behind, but the 0 it returns cannot be
			// told apart from an empty mailbox.
			disconnect();
			return 0;
		}
	}

	/** The message numbered nIndex (from 1); with bDelete it is removed from the mailbox on disconnect. */
	public IEmail fetchMessage(int nIndex, boolean bDelete) {
		try {
			// This needs a prior successful connect; without one, m_Folder is null, the exception
			// is caught and null is returned.
			Message msg = m_Folder.getMessage(nIndex);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			msg.writeTo(out);
			Email mail = new Email(m_Session, out.toByteArray());
			if (bDelete) {
				// The flag is set only after the copy has parsed, so a message whose Email
				// constructor throws is never deleted.
				msg.setFlag(Flags.Flag.DELETED, true);
			}
			return mail;
		} catch (Exception e) {
			System.out.println("FetchEmail: message " + nIndex + " -- " + e.getMessage());
			return null;
		}
	}

	public void disconnect() {
		try {
			if (m_Folder != null && m_Folder.isOpen()) {
				// close(true) expunges, so messages flagged DELETED are removed from the server at
				// this point.
				m_Folder.close(true);
			}
			if (m_Store != null) {
				m_Store.close();
			}
		} catch (Exception e) {
		}
		// Errors on close are ignored and the fields are cleared anyway, so connect can be called
		// again.
		m_Folder = null;
		m_Store = null;
	}

	// a message read whole into memory, so it stays readable after the mailbox is closed
	private static class Email implements IEmail {
		private byte[] m_btRaw;
		private MimeMessage m_Msg;
		private String m_sPlainText;
		private String m_sHtmlText;
		private List m_ltAttachment = new ArrayList();

		Email(Session session, byte[] btRaw) throws Exception {
			m_btRaw = btRaw;
			m_Msg = new MimeMessage(session, new ByteArrayInputStream(btRaw));
			parsePart(m_Msg);
		}

		/**
		 * This walks the parts depth first. A part with a file name or an attachment disposition
		 * becomes an attachment and is not searched further, and a multipart part is walked child
		 * by child. Of the text parts, only the first plain part and the first HTML part are kept.
		 */
		private void parsePart(Part part) throws Exception {
			String sFilename = part.getFileName();
			if (sFilename != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
				Attachment at = new Attachment();
				// Encoded names such as =?UTF-8?B?...?= are decoded, and an attachment with no
				// name is called attachment.dat.
				at.filename = (sFilename != null) ? MimeUtility.decodeText(sFilename) : "attachment.dat";
				at.content = part.getInputStream().readAllBytes();
				m_ltAttachment.add(at);
			} else if (part.isMimeType("multipart/*")) {
				Multipart mp = (Multipart) part.getContent();
				for (int i = 0; i < mp.getCount(); i++) {
					parsePart(mp.getBodyPart(i));
				}
			} else if (part.isMimeType("text/plain") && m_sPlainText == null) {
				m_sPlainText = (String) part.getContent();
			} else if (part.isMimeType("text/html") && m_sHtmlText == null) {
				m_sHtmlText = (String) part.getContent();
			}
		}

		public String getFrom(int nPart) {
			try {
				// Only the first From address is used; with no From header, getFrom() gives null,
				// indexing it throws, and null is returned.
				InternetAddress addr = (InternetAddress) m_Msg.getFrom()[0];
				// For nPart 2 this falls back to the address when there is no display name, and
				// any other value gives the address.
				if (nPart == 2 && addr.getPersonal() != null) {
					return addr.getPersonal();
				}
				return addr.getAddress();
			} catch (Exception e) {
				return null;
			}
		}

		public String getSubject() {
			try {
				return m_Msg.getSubject();
			} catch (Exception e) {
				return null;
			}
		}

		public String getBodyText() {
			// Plain text wins, HTML comes back only when there is no text/plain part, and null
			// comes back when there is neither.
			return (m_sPlainText != null) ? m_sPlainText : m_sHtmlText;
		}

		public Date getSendDate() {
			try {
				return m_Msg.getSentDate();
			} catch (Exception e) {
				return null;
			}
		}

		public int countAttachments() {
			return m_ltAttachment.size();
		}

		public Attachment getAttachment(int nIndex) {
			// nIndex counts from 0, unlike the message numbers of fetchMessage, and an index out
			// of range throws IndexOutOfBoundsException.
			return (Attachment) m_ltAttachment.get(nIndex);
		}

		public InputStream getInStream() {
			// Each call returns a new stream over the same bytes, so the message can be read more
			// than once.
			return new ByteArrayInputStream(m_btRaw);
		}

		public String getSize() {
			return Utilities.convertFileSize(m_btRaw.length);
		}
	}
}
