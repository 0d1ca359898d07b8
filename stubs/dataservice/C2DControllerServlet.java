// Stand-in for the remote property data service, the C2DControllerServlet that plugin/PropertyData posts its XML
// requests to (setting plugin-url): it answers a subject search and report requests from the property records of its
// own data file WEB-INF/propertydata.txt, each report a PDF built from the record found; a request that matches no
// record gets the service's failure status. Jetty serves it beside the webapp at /dataservice/C2DControllerServlet.
package dataservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class C2DControllerServlet extends HttpServlet {
    // The groups of a property in an answer: element, then its attributes each with the column of the record
    private static final String[][] GROUPS = {
        {"PARSED_STREET_ADDRESS", "_HouseNumber", "HouseNo", "_DirectionPrefix", "PreDir", "_StreetName", "StreetName", "_StreetSuffix", "Suffix",
            "_DirectionSuffix", "PostDir", "_ApartmentOrUnit", "Unit"},
        {"_IDENTIFICATION", "_AssessorsParcelIdentifier", "APN", "_CountyFIPSCode", "CountyFip"},
        {"PROPERTY_OWNER", "_OwnerName1", "Owner1", "_OwnerName2", "Owner2"},
        {"_MAILING_ADDRESS", "_StreetAddress", "MailAddress", "_CityState", "MailCityState", "_PostalCode", "MailZip"},
        {"_STRUCTURE", "_LandUseDescription", "LandUse", "_YearBuiltDate", "YearBuilt", "_BedroomsCount", "Bedrooms", "_BathroomsCount", "Baths",
            "_GrossLivingAreaSquareFeetCount", "LivingArea", "_LotSquareFeetCount", "LotSize"},
        {"_ASSESSMENT", "_TotalAssessedValueAmount", "AssessedValue"},
        {"_SALES_HISTORY", "_LastRecordingDate", "SaleDate", "_LastSalesPriceAmount", "SalePrice", "_DocumentNumberIdentifier", "SaleDocNo"},
        {"_MORTGAGE_HISTORY", "_FirstMortgageDocumentNumber", "MortgageDocNo", "_FirstMortgageAmount", "MortgageAmount"}};
    private static final Map<String, String> WORDS = new HashMap<>();
    static {
        String[] arWord = {"STREET", "ST", "AVENUE", "AVE", "ROAD", "RD", "DRIVE", "DR", "LANE", "LN", "COURT", "CT", "PLACE", "PL", "BOULEVARD", "BLVD",
            "TERRACE", "TER", "NORTH", "N", "SOUTH", "S", "EAST", "E", "WEST", "W", "UNIT", "", "APT", "", "#", ""};
        for (int i = 0; i < arWord.length; i += 2)
            WORDS.put(arWord[i], arWord[i + 1]);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        StringBuilder sbProducts = new StringBuilder();
        String sStatus = "<STATUS _Code=\"0400\" _Condition=\"SUCCESS\" _Description=\"The request was processed.\"/>";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(request.getInputStream());
            answer(doc, sbProducts);
        } catch (Exception e) {
            sStatus = "<STATUS _Code=\"0800\" _Condition=\"FAILURE\" _Description=\"" + xml("The request could not be read: " + e.getMessage()) + "\"/>";
        }
        String sAnswer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<RESPONSE_GROUP MISMOVersionID=\"2.1\">\n<RESPONSE ResponseDateTime=\""
            + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + "\">\n" + sStatus + "\n<RESPONSE_DATA>\n<PROPERTY_INFORMATION_RESPONSE>\n"
            + sbProducts + "</PROPERTY_INFORMATION_RESPONSE>\n</RESPONSE_DATA>\n</RESPONSE>\n</RESPONSE_GROUP>\n";
        response.setContentType("text/xml; charset=UTF-8");
        response.getOutputStream().write(sAnswer.getBytes(StandardCharsets.UTF_8));
    }

    // A subject search lists the records found; each report asked for is built from the one record found
    private void answer(Document doc, StringBuilder sbProducts) throws IOException {
        Map<String, String> mpCriteria = new HashMap<>();
        for (String sName : new String[] {"_PROPERTY_CRITERIA", "PARSED_STREET_ADDRESS", "_SUBJECT_SEARCH", "_DOCUMENT_SEARCH"})
            mpCriteria.putAll(attributes(doc, sName));
        List<Map<String, String>> ltFound = search(mpCriteria);
        Map<String, String> mpProduct = attributes(doc, "_DATA_PRODUCT");
        boolean bPdf = "Y".equals(mpProduct.remove("_IncludePDFIndicator"));
        for (Map.Entry<String, String> entry : mpProduct.entrySet()) {
            if (!"Y".equals(entry.getValue()))
                continue;
            String sType = entry.getKey().substring(1);
            boolean bSearch = "SubjectSearch".equals(sType);
            int nFound = ltFound.size();
            String sCode = (nFound == 0) ? "0700" : (nFound == 1) ? "0500" : bSearch ? "0310" : "0710";
            String sDescription = (nFound == 0) ? "No property matches the request." : bSearch ? "Properties found: " + nFound
                : (nFound == 1) ? "The report is ready." : "More than one property matches the request.";
            sbProducts.append("<_PRODUCT " + entry.getKey() + "=\"Y\">\n<STATUS _Code=\"" + sCode + "\" _Condition=\"" + (sCode.startsWith("07") ? "FAILURE" : "SUCCESS")
                + "\" _Description=\"" + sDescription + "\"/>\n</_PRODUCT>\n<_PROPERTY_INFORMATION _ReportType=\"" + sType + "\">\n");
            for (int i = 0; !sCode.startsWith("07") && i < ltFound.size(); i++) {
                sbProducts.append(property(ltFound.get(i)));
                if (bPdf && !bSearch)
                    sbProducts.append("<EMBEDDED_FILE _Name=\"" + sType + "\" _ExtensionIdentifier=\"PDF\" _EncodingType=\"Base64\">\n<DOCUMENT>"
                        + Base64.getMimeEncoder().encodeToString(pdf(report(sType, ltFound.get(i), mpCriteria))) + "</DOCUMENT>\n</EMBEDDED_FILE>\n");
                sbProducts.append("</PROPERTY>\n");
            }
            sbProducts.append("</_PROPERTY_INFORMATION>\n");
        }
    }

    // The records of the data file that every criterion given matches
    private List<Map<String, String>> search(Map<String, String> mpCriteria) throws IOException {
        String sStreet = value(mpCriteria, "_StreetAddress");
        if (sStreet.isEmpty())
            for (String sName : new String[] {"_HouseNumber", "_DirectionPrefix", "_StreetName", "_StreetSuffix", "_DirectionSuffix"})
                sStreet += " " + value(mpCriteria, sName);
        List<String> ltWord = words(sStreet);
        String[][] arCriteria = {{"_City", "City"}, {"_State", "State"}, {"_PostalCode", "Zip"}, {"_County", "CountyFip"}, {"_ApartmentOrUnit", "Unit"},
            {"_AssessorsParcelIdentifier", "APN"}, {"_SaleDocumentNumberIdentifier", "SaleDocNo"}, {"_FinanceDocumentNumberIdentifier", "MortgageDocNo"}};
        List<Map<String, String>> ltFound = new ArrayList<>();
        boolean bAny = !ltWord.isEmpty() || !value(mpCriteria, "_OwnerLastName").isEmpty();
        for (String[] arPair : arCriteria)
            bAny |= !value(mpCriteria, arPair[0]).isEmpty();
        for (Map<String, String> mpRecord : bAny ? records() : new ArrayList<Map<String, String>>()) {
            boolean bMatch = ltWord.isEmpty() || matchStreet(ltWord, mpRecord);
            for (String[] arPair : arCriteria)
                bMatch &= value(mpCriteria, arPair[0]).isEmpty() || value(mpCriteria, arPair[0]).equalsIgnoreCase(value(mpRecord, arPair[1]));
            List<String> ltOwner = words(value(mpRecord, "Owner1") + " " + value(mpRecord, "Owner2"));
            for (String sWord : words(value(mpCriteria, "_OwnerLastName") + " " + value(mpCriteria, "_OwnerFirstName")))
                bMatch &= ltOwner.contains(sWord);
            if (bMatch)
                ltFound.add(mpRecord);
        }
        return ltFound;
    }

    // A leading number is the record's house number, and each other word is a word of its street ("MAIN*": a word from MAIN on)
    private static boolean matchStreet(List<String> ltWord, Map<String, String> mpRecord) {
        List<String> ltStreet = words(value(mpRecord, "PreDir") + " " + value(mpRecord, "StreetName") + " " + value(mpRecord, "Suffix") + " " + value(mpRecord, "PostDir")
            + " " + value(mpRecord, "Unit"));
        for (int n = 0; n < ltWord.size(); n++) {
            String sWord = ltWord.get(n);
            boolean bFound = (n == 0 && sWord.matches("[0-9]+")) ? sWord.equals(value(mpRecord, "HouseNo")) : ltStreet.contains(sWord);
            for (int i = 0; !bFound && sWord.endsWith("*") && i < ltStreet.size(); i++)
                bFound = ltStreet.get(i).startsWith(sWord.substring(0, sWord.length() - 1));
            if (!bFound)
                return false;
        }
        return true;
    }

    private static List<String> words(String sText) {
        List<String> ltWord = new ArrayList<>();
        for (String sWord : sText.toUpperCase().replaceAll("[.,]", " ").trim().split("\\s+"))
            if (!WORDS.getOrDefault(sWord, sWord).isEmpty())
                ltWord.add(WORDS.getOrDefault(sWord, sWord));
        return ltWord;
    }

    // The records of WEB-INF/propertydata.txt: its first line names the columns, '|' parts them, # starts a comment
    private List<Map<String, String>> records() throws IOException {
        List<Map<String, String>> ltRecord = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getServletContext().getResourceAsStream("/WEB-INF/propertydata.txt"), StandardCharsets.UTF_8))) {
            String[] arColumn = null;
            for (String sLine; (sLine = reader.readLine()) != null;) {
                if (sLine.startsWith("#") || sLine.trim().isEmpty())
                    continue;
                String[] arValue = sLine.split("\\|", -1);
                if (arColumn == null) {
                    arColumn = arValue;
                    continue;
                }
                Map<String, String> mpRecord = new LinkedHashMap<>();
                for (int i = 0; i < arColumn.length && i < arValue.length; i++)
                    mpRecord.put(arColumn[i], arValue[i].trim());
                ltRecord.add(mpRecord);
            }
        }
        return ltRecord;
    }

    // A property of an answer: its address, then its groups (the histories with the quotes PropertyData reads them with)
    private static String property(Map<String, String> mpRecord) {
        StringBuilder sbXml = new StringBuilder("<PROPERTY _StreetAddress=\"" + xml(street(mpRecord)) + "\" _City=\"" + xml(value(mpRecord, "City"))
            + "\" _State=\"" + xml(value(mpRecord, "State")) + "\" _PostalCode=\"" + xml(value(mpRecord, "Zip")) + "\" _PlusFourPostalCode=\""
            + xml(value(mpRecord, "Zip4")) + "\">\n");
        for (String[] arGroup : GROUPS) {
            char cQuote = arGroup[0].endsWith("HISTORY") ? '\'' : '"';
            sbXml.append("<" + arGroup[0]);
            for (int i = 1; i < arGroup.length; i += 2)
                sbXml.append(" " + arGroup[i] + "=" + cQuote + xml(value(mpRecord, arGroup[i + 1])) + cQuote);
            sbXml.append("/>\n");
        }
        return sbXml.toString();
    }

    // The lines of a report: its title, the record, and for a comparable, comp farm or neighborhood report the sales of its city
    private List<String> report(String sType, Map<String, String> mpRecord, Map<String, String> mpCriteria) throws IOException {
        List<String> ltLine = new ArrayList<>();
        ltLine.add(sType.replaceAll("([a-z])([A-Z])", "$1 $2"));
        String sDocNo = value(mpCriteria, "_SaleDocumentNumberIdentifier") + value(mpCriteria, "_FinanceDocumentNumberIdentifier");
        if (!sDocNo.isEmpty())
            ltLine.add("Recorded document " + sDocNo);
        ltLine.add(street(mpRecord) + ", " + value(mpRecord, "City") + ", " + value(mpRecord, "State") + " " + value(mpRecord, "Zip"));
        ltLine.add("");
        for (Map.Entry<String, String> entry : mpRecord.entrySet())
            if (!entry.getValue().isEmpty())
                ltLine.add(entry.getKey() + ": " + entry.getValue());
        if (sType.matches(".*(Comparable|CompFarm|Neighborhood).*")) {
            ltLine.add("");
            ltLine.add("Sales in " + value(mpRecord, "City") + ":");
            for (Map<String, String> mpOther : records())
                if (!value(mpOther, "APN").equals(value(mpRecord, "APN")) && value(mpOther, "City").equals(value(mpRecord, "City")))
                    ltLine.add(street(mpOther) + ": sold " + value(mpOther, "SaleDate") + " for " + value(mpOther, "SalePrice") + ", "
                        + value(mpOther, "LivingArea") + " sq ft");
        }
        return ltLine;
    }

    // A one-page PDF of the lines in Helvetica
    private static byte[] pdf(List<String> ltLine) {
        StringBuilder sbText = new StringBuilder("BT /F1 11 Tf 14 TL 50 750 Td\n");
        for (String sLine : ltLine.subList(0, Math.min(ltLine.size(), 52)))
            sbText.append("(" + sLine.replaceAll("[^ -~]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj T*\n");
        sbText.append("ET");
        String[] arObject = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + sbText.length() + " >>\nstream\n" + sbText + "\nendstream"};
        StringBuilder sbPdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder sbXref = new StringBuilder("xref\n0 " + (arObject.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < arObject.length; i++) {
            sbXref.append(String.format("%010d 00000 n \n", sbPdf.length()));
            sbPdf.append((i + 1) + " 0 obj\n" + arObject[i] + "\nendobj\n");
        }
        sbPdf.append(sbXref + "trailer\n<< /Size " + (arObject.length + 1) + " /Root 1 0 R >>\nstartxref\n" + sbPdf.length() + "\n%%EOF\n");
        return sbPdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String street(Map<String, String> mpRecord) {
        String sStreet = "";
        for (String sName : new String[] {"HouseNo", "PreDir", "StreetName", "Suffix", "PostDir", "Unit"})
            sStreet += value(mpRecord, sName).isEmpty() ? "" : " " + value(mpRecord, sName);
        return sStreet.trim();
    }

    private static Map<String, String> attributes(Document doc, String sElement) {
        Map<String, String> mpAttribute = new LinkedHashMap<>();
        NodeList nodes = doc.getElementsByTagName(sElement);
        NamedNodeMap attrs = nodes.getLength() > 0 ? ((Element)nodes.item(0)).getAttributes() : null;
        for (int i = 0; attrs != null && i < attrs.getLength(); i++)
            mpAttribute.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue().trim());
        return mpAttribute;
    }

    private static String value(Map<String, String> mp, String sName) {
        String sValue = mp.get(sName);
        return (sValue == null) ? "" : sValue.trim();
    }

    private static String xml(String sValue) {
        StringBuilder sb = new StringBuilder();
        for (char c : sValue.toCharArray())
            sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : c == '\'' ? "&apos;" : c > 126 ? "&#" + (int)c + ";" : "" + c);
        return sb.toString();
    }
}
