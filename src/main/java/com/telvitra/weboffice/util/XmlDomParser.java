/*
 * Pulls values out of XML and HTML text in two ways. Static helpers scan raw strings by index
 * arithmetic to find tag bodies, meta attributes, refresh and frame URLs. Instances parse with the
 * JDK DOM builder into m_Document and, when a callback is set, walk it, reporting element
 * attributes and non-blank text to XmlInterface. The instance lookups share mutable fields.
 * getTotalAttributes loads m_Attributes for the index-based attribute getters. getTotalChildNodes
 * and getNodeFromNode set m_Node for getElementNode. So those calls must run in that order, and
 * overlapping calls on one instance overwrite each other's state.
 */
package com.telvitra.weboffice.util;

import com.telvitra.weboffice.internet.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlDomParser {
	/**
	 * Callback for the DOM walk; when null, parsing only builds m_Document for the getters.
	 */
	private XmlInterface m_XmlInterface;
	
	/**
	 * Set by startParse; getNodeFromRoot and content() dereference it, so both need a successful
	 * parse first.
	 */
	private Document m_Document;
	/**
	 * Attribute map of the node last given to getTotalAttributes; left unchanged when that call
	 * finds no node.
	 */
	private NamedNodeMap m_Attributes;
	/**
	 * Result slot for loopFindNode and the parent node that getElementNode indexes into.
	 */
	private Node m_Node;
	/**
	 * Name of the element most recently entered by a walk. It is not restored after recursion, so
	 * text that follows a child element is reported under the child's name.
	 */
	private String m_strNodeName;
	/**
	 * Result slot for loopFindName; once non-null, that search stops descending into further
	 * elements.
	 */
	private String m_strNodeValue;
	
	/**
	 * These codes equal the org.w3c.dom.Node type constants and index s_typeName.
	 */
	static final int ELEMENT_TYPE			= 1;
	static final int ATTR_TYPE				= 2;
	static final int TEXT_TYPE				= 3;
	static final int CDATA_TYPE				= 4;
	static final int ENTITYREF_TYPE			= 5;
	static final int ENTITY_TYPE			= 6;
	static final int PROCINSTR_TYPE			= 7;
	static final int COMMENT_TYPE			= 8;
	static final int DOCUMENT_TYPE			= 9;
	static final int DOCTYPE_TYPE			= 10;
	static final int DOCFRAG_TYPE			= 11;
	static final int NOTATION_TYPE			= 12;
	
	public static interface XmlInterface {
		 /**
		  * Called for each text or CDATA node that is non-blank after trimming, with the trimmed
		  * text and the current element name.
		  */
		 public void handleNode(String strNodeName, String strNodeValue);
		 /**
		  * Called for each element with at least one attribute, with a name-to-value HashMap and
		  * the text found by getValueByName.
		  */
		 public void handleAttributes(String strNodeName, String strValue, Map mpAttributes);
	};
	
	public XmlDomParser(
			XmlInterface xmlface) {
		m_XmlInterface = xmlface;
	}
	
	/**
	 * Case-insensitive search for <node>…</node>, optionally starting after the first <afterNode>.
	 * Example: "<A><B>x</B></A>" with node "b" and afterNode "a" gives nStart 3, index1 3, index2
	 * 7, and returns "x".
	 */
	public static String getNodeValue(String sContent, String node, String afterNode) {
		if (sContent != null) {
			int nStart = 0;
			if (afterNode != null) {
				// 查找上面的节点
				nStart = sContent.toUpperCase().indexOf("<" + afterNode.toUpperCase() + ">");
				// A missing afterNode tag falls back to searching the whole content.
				if (nStart == -1) nStart = 0;
				else nStart += afterNode.length() + 2;
			}
			// Tags are uppercased and matched against an uppercased copy, so matching ignores case
			// but the returned text keeps its original case.
			String strFrontTag = "<" + node.toUpperCase() + ">";
			String strEndTag = "</" + node.toUpperCase() + ">";
			
			int index1 = sContent.toUpperCase().indexOf(strFrontTag, nStart);
			int index2 = sContent.toUpperCase().indexOf(strEndTag, nStart);
			// A missing opening tag gives -1, and a missing closing tag makes index1 < index2
			// false; both cases return null.
			if (index1 >= 0 && index1 < index2) {
				// A '<' directly before the closing tag is left out of the returned value.
				if (sContent.charAt(index2 - 1) == '<') {
					index2--;
				}
				return sContent.substring(index1 + strFrontTag.length(), index2);
			}
		}
		return null;
	}
	
	public static String getNodeValueWithCase(String sContent, String node) {
		if (sContent == null) return null;
		
		Pattern p;  
        Matcher matcher;  
		// node is compiled as a regex, so any metacharacters in it are interpreted. The pattern
		// needs '>' right after the name, so an opening tag with attributes does not match.
		p = Pattern.compile("<" + node + ">", Pattern.CASE_INSENSITIVE);
        matcher = p.matcher(sContent);
        if (!matcher.find()) return null;
        
        // The value begins right after the opening tag and ends at the first closing tag found.
        int nStart = matcher.end();
		p = Pattern.compile("</" + node + ">", Pattern.CASE_INSENSITIVE);
        matcher = p.matcher(sContent);
        
        if (!matcher.find()) return null;
		
		return sContent.substring(nStart, matcher.start());
	}
	
	/**
	 * Demo: reads keywords from a literal meta tag, then fetches a page through HttpConnection and
	 * prints its charset, keywords, title stripped of CR, LF and tab, and description.
	 */
	public static void main(String []arg) {
		String sWord = getMetaAttribute("<meta name=\"keywords\" content='yahoo, \"yahoo\", home page, yahoo homepage, yahoo search, yahoo mail,yahoo messenger, yahoo games, news, finance, sport, entertainment'/>", "keywords");
		HttpConnection http = new HttpConnection();
		String sContent = http.getHttpContent("http://www.sample-site.example", true, 30);
		
		System.out.println("sContent=" + sContent);
		String sCharset = getMetaCharset(sContent);
		sWord = getMetaAttribute(sContent, "keywords");
		String sTitle = Utilities.getValue(getNodeValueWithCase(sContent, "title")).replaceAll("[\r\n\t]", "");
		String sDescription = getMetaAttribute(sContent, "description");
		System.out.println("sWord=" + sCharset + ", " +sWord + "\n" + sTitle + "\n" + sDescription);
		
	}
	
	/**
	 * Finds the first meta tag whose text between a "name" token and its end contains sName, then
	 * returns its content value. sName is matched against lowercased text, so it must be
	 * lowercase. Example: "<meta name=\"keywords\" content='a, \"b\"'/>" yields a, "b". The
	 * opening single quote is stripped, and the scan stops at the next single quote, keeping the
	 * inner double quotes.
	 */
	public static String getMetaAttribute(String sContent, String sName) {
		if (sContent == null) return null;
		
		try {
			int nIndex = -1;
			int nStart = 0;
			int nEnd;
			String sMetaContent = null;
			String sLowContent = sContent.toLowerCase();
			nIndex = sLowContent.indexOf("<meta");
			while (nIndex != -1) {
				nStart = nIndex;
				// With no '>', the next '<' bounds the tag; with neither, there is no tag to read
				// and null is returned.
				nEnd = sLowContent.indexOf(">", nIndex + 5);
				if (nEnd == -1)
					nEnd = sLowContent.indexOf("<", nIndex + 5);
				if (nEnd == -1)
					return null;
				// This search is not limited to the current tag. When it lands beyond nEnd, the
				// bounded sName search below finds nothing and the loop moves on. When no "name"
				// follows at all, the result is null.
				nIndex = sLowContent.indexOf("name", nIndex + 5);
				if (nIndex == -1)
					return null;
				
				nIndex = sLowContent.substring(0, nEnd).indexOf(sName, nIndex + 4);
				if (nIndex != -1) {
					sMetaContent = sContent.substring(nStart, nEnd);
					break;
				}
				
				// Resume with the next meta tag after this one's end.
				nIndex = sLowContent.indexOf("<meta", nEnd);
			}
			if (nIndex == -1) return null;
			 
			nIndex = sMetaContent.toLowerCase().indexOf("content");
			if (nIndex == -1) return null;
			
			String sData = null;
			// A tag always starts with "<meta", so a found '=' is never at 0. Without '=', sData
			// stays null.
			nStart = sMetaContent.indexOf("=", nIndex + 7);
			if (nStart > 0) {
				String sTemp = sMetaContent.substring(nStart + 1).trim();
				char cBruket = 0;
				// An empty value after '=' makes charAt(0) throw; the catch below turns that into
				// null.
				if (sTemp.charAt(0) == '"' || sTemp.charAt(0) == '\'') {
					cBruket = sTemp.charAt(0);
					sTemp = sTemp.substring(1).trim();
				}
				
				if (sTemp != null && sTemp.length() > 0) {
					int nEnd1;
					// The scan stops at the matching quote, and also at any '/' or '>'. So
					// content="text/html; charset=utf-8" yields "text".
					for (nEnd1 = 0; nEnd1 < sTemp.length(); nEnd1++) {
						if (sTemp.charAt(nEnd1) == '\''	&& cBruket == '\'')
							break;
						if (sTemp.charAt(nEnd1) == '"' && cBruket == '"')
							break;
						if (sTemp.charAt(nEnd1) == '/'
								|| sTemp.charAt(nEnd1) == '>')
							break;
					}
					sData = sTemp.substring(0, nEnd1);
				}
			}
			return sData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Reads the charset from the first meta tag mentioning "charset". Example: a tag with
	 * content="text/html; charset=UTF-8" gives lowercased sTemp "utf-8\"", and getAttrValue
	 * returns "utf-8". Only when that fails does it try "encoding=" and then "lang=" anywhere in
	 * the content.
	 */
	public static String getMetaCharset(String sContent) {
		try {
			String sCharset = null;
			if (sContent == null || sContent.trim().length() == 0) return sCharset;
			String sEncode = "encoding=";
			String sLang = "lang=";
			
			int nStart = sContent.toLowerCase().indexOf("<meta");
			while (nStart != -1) {
				int nEnd = sContent.indexOf(">", nStart + 5);
				if (nEnd == -1) nEnd = sContent.length();
				String sMetaContent = sContent.substring(nStart, nEnd).toLowerCase();
				nStart = sMetaContent.indexOf("charset");
				if (nStart == -1) {
					// Resume from just before this tag's '>' to find the next meta tag.
					nStart = sContent.toLowerCase().indexOf("<meta", nEnd - 1);
					continue;
				}
				
				nStart = sMetaContent.indexOf("=", nStart + 7);
				if (nStart > 0) {
					String sTemp = sMetaContent.substring(nStart + 1).trim();
					sCharset = getAttrValue(sTemp, 0);
				}
				// Stop after the first meta tag mentioning charset, even if no value could be read
				// from it.
				nStart = -1;
				break;
			}
			if (sCharset == null) {
				// Fallback for XML declarations, case preserved. Example: encoding="GBK"?> gives
				// sTemp "\"GBK\"?", and getAttrValue returns GBK. A match at index 0 is ignored
				// because of the > 0 test.
				nStart = sContent.toLowerCase().indexOf(sEncode);
				if (nStart > 0) {
					int nEnd = sContent.indexOf(">", nStart + 9);
					if (nEnd == -1) nEnd = sContent.length();
					// A value is taken only when a '>' closes within 30 characters. Otherwise null
					// is returned without trying lang=.
					if (nEnd - nStart < 30) {
						String sTemp = sContent.substring(nStart + 9, nEnd).trim();
						sCharset = getAttrValue(sTemp, 0);
					}
					return sCharset;
				}
				// Last fallback: reads a lang= value, such as zh-CN, within a 20-character window.
				nStart = sContent.toLowerCase().indexOf(sLang);
				if (nStart > 0) {
					int nEnd = sContent.indexOf(">", nStart + 5);
					if (nEnd == -1) nEnd = sContent.length();
					if (nEnd - nStart < 20) {
						String sTemp = sContent.substring(nStart + 5, nEnd).trim();
						sCharset = getAttrValue(sTemp, 0);
					}
					return sCharset;
				}
			}
			return sCharset;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Scans meta tags for http-equiv, then refresh, then content=, and returns the url= part.
	 * Example: content="5;url=/next.html" starts scanning at the first '/', stops at the closing
	 * quote, and after "url=" returns "/next.html".
	 */
	public static String getRefreshUrl(String sContent) {
		try {
			if (sContent == null || sContent.trim().length() == 0) return null;
			
			String sUrl = null;
			int nStart, nEnd = 0;
			String sTemp = null;
			while (true) {
				// nEnd carries the previous tag's end, so each pass looks further on; every
				// continue below happens before nEnd is reused for sTemp.
				nStart = sContent.toLowerCase().indexOf("<meta", nEnd);
				if (nStart == -1) return null;
				
				nEnd = sContent.indexOf(">", nStart + 5);
				if (nEnd == -1) nEnd = sContent.length(); 
				String sMetaContent = sContent.substring(nStart, nEnd);
				nStart = sMetaContent.toLowerCase().indexOf("http-equiv");
				if (nStart == -1) continue;
				nStart = sMetaContent.indexOf("=", nStart + 10);
				if (nStart == -1) continue;
				nStart = sMetaContent.toLowerCase().indexOf("refresh", nStart + 1);
				if (nStart == -1) continue;
				nStart = sMetaContent.toLowerCase().indexOf("content", nStart + 1);
				if (nStart == -1) continue;
				nStart = sMetaContent.toLowerCase().indexOf("=", nStart + 7);
				// A content token without '=' ends the whole search with null instead of trying
				// later tags.
				if (nStart == -1) return null; 
				
				sTemp = sMetaContent.substring(nStart + 1).trim();
				if (sTemp == null || sTemp.length() <= 0)
					continue;
				
				// Scanning starts at "//" or '/' so the ';' and space before the URL, which are
				// stop characters, are passed over.
				nEnd = sTemp.indexOf("//");
				if (nEnd == -1) nEnd = sTemp.indexOf("/");
				if (nEnd == -1) nEnd = 0;
				while (nEnd < sTemp.length()) {
					if (sTemp.charAt(nEnd) == '\'' || sTemp.charAt(nEnd) == '"'
							|| sTemp.charAt(nEnd) == ';' 
							|| sTemp.charAt(nEnd) == ' '
							|| sTemp.charAt(nEnd) == '>')
						break;
					nEnd++;
				} 
				sUrl = sTemp.substring(0, nEnd);
			 
				nStart = sUrl.toLowerCase().indexOf("url");
				if (nStart == -1) return null;
				nStart = sUrl.indexOf("=", nStart + 3);
				if (nStart == -1) return null;
				// A quote right after "url=" is skipped. If nothing follows '=', charAt throws and
				// the catch returns null.
				if (sUrl.charAt(nStart + 1) == '"'
						|| sUrl.charAt(nStart + 1) == '\'')
					nStart++;
				sUrl = sUrl.substring(nStart + 1).trim();
				return sUrl;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Takes the first <iframe, or the first <frame when there is none, up to its closing tag or
	 * the end. It looks for a literal "src=". The region is lowercased, so the returned URL is
	 * lowercase. Example: <iframe src="/a.html" width=1> gives "/a.html".
	 */
	public static String getFrameSrcUrl(String sContent) {
		try {
			if (sContent == null || sContent.trim().length() == 0) return null;
			
			String sUrl = null;
			int nStart, nEnd, nIndex;
			 
			nStart = sContent.toLowerCase().indexOf("<iframe");
			if (nStart == -1) nStart = sContent.toLowerCase().indexOf("<frame");
			if (nStart == -1) return null;
			nEnd = sContent.toLowerCase().indexOf("</iframe", nStart + 6);
			if (nEnd == -1) nEnd = sContent.toLowerCase().indexOf("</frame", nStart + 6);
			if (nEnd == -1) nEnd = sContent.length();
			String sFrameContent = sContent.substring(nStart, nEnd).toLowerCase();
			nStart = sFrameContent.indexOf("src=");

			if (nStart == -1) return null; 
			String sTemp = sFrameContent.substring(nStart + 4);
			
			// If src= ends the region, charAt(0) throws and the catch yields null.
			if (sTemp.charAt(0) == '\'' || sTemp.charAt(0) == '"') {
				sTemp = sTemp.substring(1).trim();
			}
			
			nEnd = sTemp.indexOf("//");
			if (nEnd == -1) nEnd = 0;
			// Delimiters are tried in order: double quote, single quote, space, '>'. The first
			// kind present anywhere wins, even if another kind appears earlier.
			nIndex = sTemp.indexOf("\"");
			if (nIndex == -1) {
				nIndex = sTemp.indexOf("'");
				if (nIndex == -1) {
					nIndex = sTemp.indexOf(" ");
					if (nIndex == -1) {
						nIndex = sTemp.indexOf(">");
					}
				}
				if (nIndex == -1) {
					nIndex = sTemp.length();
				}
			}
			
			return sTemp.substring(0, nIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Drops one leading quote, trims, then scans from index nEnd, which all callers pass as 0, to
	 * the first delimiter. Example: "'utf-8\" />" gives "utf-8". Null or empty input gives null.
	 */
	public static String getAttrValue(String sCharTemp, int nEnd) {
		if (sCharTemp != null && sCharTemp.length() > 0) {
			if (sCharTemp.charAt(0) == '\'' || sCharTemp.charAt(0) == '"') {
				sCharTemp = sCharTemp.substring(1).trim();
			}
			while (nEnd < sCharTemp.length()) {
				if (sCharTemp.charAt(nEnd) == '\'' || sCharTemp.charAt(nEnd) == '"'
						|| sCharTemp.charAt(nEnd) == ';' 
						|| sCharTemp.charAt(nEnd) == ',' 
						|| sCharTemp.charAt(nEnd) == ' '
						|| sCharTemp.charAt(nEnd) == '/'
						|| sCharTemp.charAt(nEnd) == '>')
					break;
				nEnd++;
			} 
			return sCharTemp.substring(0, nEnd).trim();
		}
		
		return null;
	}
	
	public boolean startParseFile(
			String strXmlFile, 
			boolean bValidate) {
		return startParse(
				strXmlFile, 
				null,
				0,
				bValidate);
	}
	
	/**
	 * The string is encoded as UTF-8 bytes and parsed as a stream. Null input or any exception
	 * gives false.
	 */
	public boolean startParseContent(
			String strXmlContent, 
			boolean bValidate) {
		if (strXmlContent != null) {
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(
						strXmlContent.getBytes("UTF-8"));
				return startParse(
						null, 
						in,
						2,
						bValidate);
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	public boolean startParseInputStream(
			InputStream is, 
			boolean bValidate) {
		return startParse(
				null, 
				is,
				2,
				bValidate);
	}
	
	/**
	 * nType picks the source: 0 parses a file path, 1 a URI string, 2 the stream. A true result
	 * means the parse and the callback walk finished without a SAX, configuration or IO exception.
	 */
	private boolean startParse(
			String strParam,
			InputStream is,
			int nType,
			boolean bValidate) {
		boolean bRet = false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(bValidate);
		try {
			// Turns off loading of external general and parameter entities, so content referenced
			// from a DTD is not fetched.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features; parse as before
		}
		
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			if (nType == 0) {
				m_Document = builder.parse(new File(strParam));
			} else if (nType == 1) {
				m_Document = builder.parse(strParam);
			} else if (nType == 2) {
				m_Document = builder.parse(is);
			}
			
			if (m_XmlInterface != null) {
				loopAllNodes(m_Document);
			}
			
			bRet = true;
		} catch (SAXException sxe) {
			Exception x = sxe;
			// Unwraps the nested cause so the printed trace shows the underlying error.
			if (sxe.getException() != null)	x = sxe.getException();
			x.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * First element with this tag name in document order. NodeList.item(0) is null when there is
	 * none.
	 */
	public Node getNodeFromRoot(String strNodeName) {
		NodeList list = m_Document.getElementsByTagName(strNodeName);
		if (list != null) {
			return list.item(0);
		}
		return null;
	}
	
	/**
	 * Depth-first search below node, excluding node itself; returns null when nothing matches.
	 */
	public Node getNodeFromNode(Node node, String strNodeName) {
		m_Node = null;
		loopFindNode(node, strNodeName);
		return m_Node;
	}
	
	/**
	 * Pre-order walk over children in order; an element's attributes are reported before any of
	 * its text.
	 */
	public void loopAllNodes(Node domNode) {
		NodeList nodeList = domNode.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			int nType = node.getNodeType();
			if (nType == Node.ELEMENT_NODE) {
				m_strNodeName = node.getNodeName();
				if (m_XmlInterface != null) {
					// Passing the node itself makes getTotalAttributes use it directly and load
					// m_Attributes for the getters in the loop below.
					int nTotalAttrs = getTotalAttributes(m_strNodeName, node);
					if (nTotalAttrs > 0) {
						HashMap mpAttrs = new HashMap();
						for (int j = 0; j < nTotalAttrs; j++) {
							mpAttrs.put(getAttributeName(j), getAttributeValue(j));
						}
					
						// getValueByName starts with m_strNodeName already set to this element, so
						// its direct text counts. It also overwrites m_strNodeName while
						// descending.
						m_XmlInterface.handleAttributes(m_strNodeName,
								getValueByName(
								node, 
								m_strNodeName), 
								mpAttrs);
					}
				}
				loopAllNodes(node);
			} else if (nType == Node.TEXT_NODE || nType == Node.CDATA_SECTION_NODE) {
				String strTemp = node.getNodeValue().trim();
				if (strTemp.length() > 0) {
					if (m_XmlInterface != null) {
						m_XmlInterface.handleNode(m_strNodeName, strTemp);
					}
				}
			}
		} 
	}
	
	/**
	 * Returns the first non-blank text under domNode whose most recently entered element is
	 * strName. Text siblings are still checked after a match, so a later one under the same name
	 * replaces it.
	 */
	public String getValueByName(Node domNode, String strName) {
		m_strNodeValue = null;
		loopFindName(domNode, strName);
		return m_strNodeValue;
	}
	
	/**
	 * With a null startNode, it uses the first element named strNodeName; otherwise startNode
	 * itself. The count comes from m_Attributes, and non-element nodes give 0.
	 */
	public int getTotalAttributes(String strNodeName, Node startNode) {
		Node node = null;
		if (startNode == null) {
			node = getNodeFromRoot(strNodeName);
		} else if (startNode == null && strNodeName != null) {
			node = getNodeFromNode(startNode, strNodeName);
		} else 
			node = startNode;
		
		if (node != null) {
			m_Attributes = node.getAttributes();
			if (m_Attributes != null) {
				return m_Attributes.getLength();
			}
		}
		
		return 0;
	}
	
	public String getAttributeName(int i) {
		Attr attribute = this.getAttribute(i);
		if (attribute != null) {
			return attribute.getNodeName();
		}
		return null;
	}
	
	public String getAttributeValue(int i) {
		Attr attribute = this.getAttribute(i);
		if (attribute != null) {
			return attribute.getNodeValue();
		}
		return null;
	}
	
	public String getAttributeValue(String strName) {
		Node attributenode = getAttributeNode(strName);
		if (attributenode != null) {
			return attributenode.getNodeValue();
		}
		return null;
	}
	
	/**
	 * Attributes come from an element's getAttributes map, which holds Attr nodes, so the cast
	 * holds. Out-of-range indexes give null.
	 */
	public Attr getAttribute(int i) {
		if (m_Attributes != null && i >= 0 && i < m_Attributes.getLength()) {
			return (Attr) m_Attributes.item(i);
		}
		return null;
	}
	
	public Node getAttributeNode(String strName) {
		if (m_Attributes != null) {
			return m_Attributes.getNamedItem(strName);
		}
		return null;
	}
	
	/**
	 * Sets m_Node to the parent, searched from the root or below startNode, and counts only its
	 * element children. Example: text, <a/>, text, <b/> gives 2, and getElementNode(1) returns
	 * <b/>.
	 */
	public int getTotalChildNodes(String strNodeName, Node startNode) {
		if (startNode == null) {
			m_Node = getNodeFromRoot(strNodeName);
		} else {
			m_Node = getNodeFromNode(startNode, strNodeName);
		}
		if (m_Node == null) return 0;
		
		NodeList nodelist = m_Node.getChildNodes();
		int nTotal = 0;
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				nTotal++;
			} 
		}
		
		return nTotal;
	}
	
	public String getElementNodeName(int nIndex) {
		Node node = getElementNode(nIndex);
		if (node != null) {
			return node.getNodeName();
		}
		return null;
	}
	
	/**
	 * DOM elements have a null node value, so this returns null for every element found.
	 */
	public String getElementNodeValue(int nIndex) {
		Node node = getElementNode(nIndex);
		if (node != null) {
			return node.getNodeValue();
		}
		return null;
	}
	
	public Node getElementNode(int nIndex) {
		if (m_Node == null) return null;
		
		NodeList nodelist = m_Node.getChildNodes();
		// nIndex is bounds-checked against all children, text included, then matched against the
		// element-only count. An index past the last element returns null.
		if (nodelist != null && nIndex >= 0 && nIndex < nodelist.getLength()) {
			int nCount = 0;
			for (int i = 0; i < nodelist.getLength(); i++) {
				Node node = nodelist.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					if (nCount == nIndex) {
						return node;
					}
					nCount++;
				}
			}
		} 
		
		return null;
	}
	
	/**
	 * <String></String>, 或者<String/>
	 * 
	 * @param sContent
	 * @param sNodeName
	 * @return
	 */
	public static String getCompleteNode(String sContent, String sNodeName) {
		// Case-sensitive prefix match, so "<item" also matches "<items". A "/>" after the tag name
		// is preferred; the explicit closing tag is used only when none exists. The result
		// includes both ends and is trimmed.
		String sFrontTag = "<" + sNodeName;
		int nStart = sContent.indexOf(sFrontTag);
		if (nStart != -1) {
			String sEndTag = "/>";
			int nEnd = sContent.indexOf(sEndTag, nStart + sFrontTag.length());
			if (nEnd == -1) {
				sEndTag = "</" + sNodeName + ">";
				nEnd = sContent.indexOf(sEndTag, nStart + sFrontTag.length());
			}
			
			if (nEnd != -1) {
				return sContent.substring(nStart, nEnd + sEndTag.length()).trim();
			}
		}
		
		return null;
	}
	
	/**
	 * <String>XXXX</String>
	 * 
	 * @param sContent
	 * @param sNodeName
	 * @return
	 */
	public static String getNodeValue(String sContent, String sNodeName) {
		// Case-sensitive. It skips to the next '>' so the opening tag may carry attributes.
		// Example: "<t a='1'> <![CDATA[x]]> </t>" trims to the CDATA block, then drops the
		// 9-character "<![CDATA[" and the 3-character "]]>", giving "x".
		if (sContent == null) return null;
		
		String sFrontTag = "<" + sNodeName;
		int nStart = sContent.indexOf(sFrontTag);
		if (nStart != -1) {
			String sEndTag = ">";
			nStart = sContent.indexOf(sEndTag, nStart + sFrontTag.length());
			int nEnd = -1;
			if (nStart != -1) {
				sEndTag = "</" + sNodeName + ">";
				nEnd = sContent.indexOf(sEndTag, nStart + 1);
			}
			
			if (nEnd != -1) {
				String sValue = sContent.substring(nStart + 1, nEnd).trim();
				if (sValue.indexOf("<![CDATA[") == 0)
					sValue = sValue.substring(9, sValue.length() - 3);
				return sValue;
			}
		}
		
		return null;
	}
	
	/**
	 * sName='value'
	 * 
	 * @param sNodeContent
	 * @param sName
	 * @return
	 */
	public static String getNoteAttibute(String sNodeContent, String sName) {
		// Returns the text between the first two single quotes after the first occurrence of
		// sName. Example: "a='1' b='2'" with "b" returns "2". Double-quoted values are not read.
		if (sNodeContent != null) {
			int nStart = sNodeContent.indexOf(sName);
			if (nStart != -1) {
				int nIndex1 = sNodeContent.indexOf("'", nStart + sName.length());
				if (nIndex1 != -1) {
					int nIndex2 = sNodeContent.indexOf("'", nIndex1 + 1);
					if (nIndex2 != -1) {
						return sNodeContent.substring(nIndex1 + 1, nIndex2);
					}
				}
				
			}
		}
		return null;
	} 
	
	private void loopFindName(Node domNode, String strName) {
		NodeList nodeList = domNode.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			int nType = node.getNodeType();
			if (nType == Node.ELEMENT_NODE) {
				// After a match, no further elements are entered.
				if (m_strNodeValue == null) {
					m_strNodeName = node.getNodeName();
					loopFindName(node, strName);
				}
			} else if (nType == Node.TEXT_NODE || nType == Node.CDATA_SECTION_NODE) {
				String strTemp = node.getNodeValue().trim();
				if (strTemp.length() > 0) {
					if (strName.equals(m_strNodeName)) {
						m_strNodeValue = strTemp;
					}
				}
			}
		} 
	}
	
	private void loopFindNode(Node domNode, String strName) {
		NodeList nodeList = domNode.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			int nType = node.getNodeType();
			if (nType == Node.ELEMENT_NODE) {
				// Pre-order: the first match wins, and elements below a match are not searched.
				if (m_Node == null) {
					if (strName.equals(node.getNodeName())) {
						m_Node = node;
					} else loopFindNode(node, strName);
				}
			}
		} 
	}
	
	/**
	 * Requires a parsed document. It rebuilds element tags and trimmed text only, dropping
	 * attributes, with each tag on its own line.
	 */
	public String content() {
		AdapterNode an = new AdapterNode(m_Document);
		return an.content();
	}
	
	/**
	 * Inner wrapper over a DOM node, offering index-based child navigation and a one-line
	 * description.
	 */
	public class AdapterNode {
		Node domNode;
	
		public AdapterNode(Node node) {
			domNode = node;
		}
	
		/**
		 * Matches by identity of the wrapped DOM node; returns -1 when child is not a direct
		 * child.
		 */
		public int index(AdapterNode child) {
			int count = childCount();
			for (int i = 0; i < count; i++) {
				AdapterNode n = child(i);
				if (child.domNode == n.domNode) {
					return i;
				}
			}
			return -1;
		}
	
		/**
		 * An out-of-range index wraps the null that NodeList.item returns.
		 */
		public AdapterNode child(int searchIndex) {
			Node node = domNode.getChildNodes().item(searchIndex);
			return new AdapterNode(node);
		}
	
		public Node childNode(int searchIndex) {
			return domNode.getChildNodes().item(searchIndex);
		}
	
		public int childCount() {
			return domNode.getChildNodes().getLength();
		}
		
		public String content() {
			String s = "";
			NodeList nodeList = domNode.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				int type = node.getNodeType();
				AdapterNode adpNode = new AdapterNode(node);
				if (type == Node.ELEMENT_NODE) {
					s += "\n<" + node.getNodeName() + ">";
					s += adpNode.content();
					s += "\n</" + node.getNodeName() + ">";
				} else if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
					s += node.getNodeValue().trim();
				}
			} 
			
			return s;
		}
		
		@Override
		public String toString() {
			// The node type indexes s_typeName directly; index 0 is only a placeholder.
			String s = s_typeName[domNode.getNodeType()];
			String nodeName = domNode.getNodeName();
			if (!nodeName.startsWith("#")) {
				s += ": " + nodeName;
			}
			if (domNode.getNodeValue() != null) {
				// Processing instructions use ", " to separate the name from the value.
				if (s.startsWith("ProcInstr")) {
					s += ", ";
				} else {
					s += ": ";
				}
				// Trim the value to get rid of NL's
				// at the front
				String t = domNode.getNodeValue().trim();
				// Only the first line of the trimmed value is kept.
				int x = t.indexOf("\n");
				if (x >= 0) {
					t = t.substring(0, x);
				}
				
				s += t;
			}
			return s;
		} 
	}
	
	/**
	 * Order matches the DOM node type codes, so the entry for code n sits at index n.
	 */
	static final String[] s_typeName = {
		"none",
		"Element",
		"Attr",
		"Text",
		"CDATA",
		"EntityRef",
		"Entity",
		"ProcInstr",
		"Comment",
		"Document",
		"DocType",
		"DocFragment",
		"Notation",
	};
	
}
