/*
 * Builds an RTF document of mailing labels in pieces, one table cell per label: beginDownload
 * returns the font table and the page and first-row setup for a layout, getDownloadRecord returns
 * one label filled from the caller's fields, and endDownload pads the last row and closes the
 * document. Calls must come in that order, because the layout and the m_nLocalNo position carry
 * over between them. Each piece is built in the shared m_sbRecord buffer, which is cleared first,
 * so the returned strings do not overlap.
 */
package com.telvitra.weboffice.util;

public class ExportLabel extends BasicCaller {

    private String m_sLabelType;
    private boolean m_bCaseSensitive;
    /**
     * Zero-based position of the label last written; it is -1 after beginDownload. Taken modulo
     * the column count, it decides when a table row is closed and a new one opened.
     */
    private int m_nLocalNo;
    private StringBuffer m_sbRecord = new StringBuffer();
    /**
     * Supplies field values by name for the address being exported.
     */
    private BasicCaller.Caller m_etCaller;

    public ExportLabel(BasicCaller.Caller etCaller) {
        m_etCaller = etCaller;
    }

    /**
     * Resets the position to -1 so the first record increments it to 0 and starts the first row
     * without closing an earlier one.
     */
    public String beginDownload(String sLabelType, boolean bCasesensitive) {
        m_sLabelType = sLabelType;
        m_bCaseSensitive = bCasesensitive;
        m_nLocalNo = -1;

        return getRtfHeader();
    }

    public String getDownloadRecord(int nRecNo) {
        String sOwnerName = m_etCaller.getFieldData("Yourname");
        String sCompanyName = m_etCaller.getFieldData("CompanyName");
        String sAddress = m_etCaller.getFieldData("Address");
        // Produces text such as "Austin, TX 78701, USA".
        String sCityStateZip = m_etCaller.getFieldData("City") + ", " + m_etCaller.getFieldData("State")
                + " " + m_etCaller.getFieldData("ZipCode") + ", " + m_etCaller.getFieldData("Country");

        // Only non-null parts are upper-cased, since calling toUpperCase on null would throw.
        if (!m_bCaseSensitive) {
            if (sOwnerName != null) {
                sOwnerName = sOwnerName.toUpperCase();
            }
            if (sCompanyName != null) {
                sCompanyName = sCompanyName.toUpperCase();
            }
            if (sAddress != null) {
                sAddress = sAddress.toUpperCase();
            }
            if (sCityStateZip != null) {
                sCityStateZip = sCityStateZip.toUpperCase();
            }
        }

        return getRtfRecord(sOwnerName, sCompanyName, sAddress, sCityStateZip);
    }

    public String endDownload() {
        return getRtfFooter();
    }

    /**
     * Any label type other than 5160 or 5161, including null, gets the 5162 layout; getRtfRecord
     * and getRtfFooter use the same fallback.
     */
    private String getRtfHeader() {
        m_sbRecord.delete(0, m_sbRecord.length());
        m_sbRecord.append(RTF_HEADER);

        if ("5160".equalsIgnoreCase(m_sLabelType)) {
            m_sbRecord.append(RTF_LABEL_5160);
        } else if ("5161".equalsIgnoreCase(m_sLabelType)) {
            m_sbRecord.append(RTF_LABEL_5161);
        } else {
            m_sbRecord.append(RTF_LABEL_5162);
        }

        return m_sbRecord.toString();
    }

    private String getRtfRecord(String sOwner, String sCompanyName, String sAddress, String sCityStateZip) {
        // Incremented before the layout is chosen, so the first label is at position 0.
        m_nLocalNo++;
        m_sbRecord.delete(0, m_sbRecord.length());

        if ("5160".equalsIgnoreCase(m_sLabelType)) {
            return getRtf5160(sOwner, sCompanyName, sAddress, sCityStateZip);
        } else if ("5161".equalsIgnoreCase(m_sLabelType)) {
            return getRtf5161(sOwner, sCompanyName, sAddress, sCityStateZip);
        } else {
            return getRtf5162(sOwner, sCompanyName, sAddress, sCityStateZip);
        }
    }

    /**
     * Three columns per row. For example, position 3 gives 3 % 3 == 0 and is not 0, so the open
     * font group and row are closed, a new row is defined, and the font group is reopened.
     * Positions 1 and 2 only add a cell. This method's second parameter receives the company name.
     */
    private String getRtf5160(String sOwner, String sSecondOwner, String sAddress, String sCityStateZip) {

        if (((m_nLocalNo % 3) == 0) && (m_nLocalNo != 0)) {
            m_sbRecord.append("}\\pard \\widctlpar\\intbl\\adjustright {\\row }\n");
            m_sbRecord.append("\\trowd \\trgaph140\\trrh-1440\\trleft-0 \\cellx3960");
            m_sbRecord.append("\\cellx7920\\cellx11520\\pard \\widctlpar\\intbl\\adjustright\n");
        }

        if ((m_nLocalNo % 3) == 0) {
            m_sbRecord.append("{\\f1\\fs16 ");
        }

        m_sbRecord.append("\n\\par\\par");
        m_sbRecord.append(" " + sOwner + "\n");

        if (sSecondOwner != null) {
            m_sbRecord.append("\\par " + sSecondOwner + "\n");
        }

        m_sbRecord.append("\\par " + sAddress + "\n");
        m_sbRecord.append("\\par " + sCityStateZip + "\n");
        m_sbRecord.append("\\cell ");

        return m_sbRecord.toString();
    }

    /**
     * Two columns per row, with a font group opened and closed for each label. A label at an odd
     * position first writes a cell break. At an even position other than 0, the earlier cell and
     * the row are closed before the new row starts.
     */
    private String getRtf5161(String sOwner, String sCompanyName, String sAddress, String sCityStateZip) {

        if (((m_nLocalNo % 2) == 0) && (m_nLocalNo != 0)) {
            m_sbRecord.append("{\\cell }\\pard \\widctlpar\\intbl\\adjustright {\\row }\n");
            m_sbRecord.append("\\trowd \\trgaph140\\trrh-1440\\trleft-0 \\cellx5930");
            m_sbRecord.append("\\cellx11520\\pard \\widctlpar\\intbl\\adjustright\n");
        }

        m_sbRecord.append("{\\f1\\fs18 ");

        if (((m_nLocalNo % 2) != 0) && (m_nLocalNo != 0)) {
            m_sbRecord.append("\\cell ");
        }

        m_sbRecord.append("\n\\par\\par");
        m_sbRecord.append(" " + sOwner + "\n");

        if (sCompanyName != null) {
            m_sbRecord.append("\\par " + sCompanyName + "\n");
        }

        m_sbRecord.append("\\par " + sAddress + "\n");
        m_sbRecord.append("\\par " + sCityStateZip + "\n");

        m_sbRecord.append("\\par \n");
        m_sbRecord.append("\\par }{\\field\\flddirty{\\*\\fldinst {\\f1\\fs18  \\\\* MERGEFORMAT }}}\n");

        return m_sbRecord.toString();
    }

    /**
     * Like the 5160 layout, but with two columns, taller rows and a third blank paragraph above
     * the name.
     */
    private String getRtf5162(String sOwner, String sCompanyName, String sAddress, String sCityStateZip) {

        if (((m_nLocalNo % 2) == 0) && (m_nLocalNo != 0)) {
            m_sbRecord.append("}\\pard \\widctlpar\\intbl\\adjustright {\\row }\n");
            m_sbRecord.append("\\trowd \\trgaph140\\trrh-1920\\trleft-0 \\cellx5930");
            m_sbRecord.append("\\cellx11520\\pard \\widctlpar\\intbl\\adjustright\n");
        }

        if ((m_nLocalNo % 2) == 0) {
            m_sbRecord.append("{\\f1\\fs18 ");
        }

        m_sbRecord.append("\n\\par\\par\\par");
        m_sbRecord.append(" " + sOwner + "\n");
        if (sCompanyName != null) {
            m_sbRecord.append("\\par " + sCompanyName + "\n");
        }
        m_sbRecord.append("\\par " + sAddress + "\n");
        m_sbRecord.append("\\par " + sCityStateZip + "\n");

        m_sbRecord.append("\n\\cell");

        return m_sbRecord.toString();
    }

    private String getRtfFooter() {
        // Moves to the first unused position. The post-increment inside each loop test adds empty
        // cells until the position is a multiple of the column count. For example, with four 5160
        // labels the position becomes 4, so the cells at 4 and 5 are padded and the loop stops at
        // 6. With no labels the position becomes 0 and nothing is padded.
        m_nLocalNo++;
        m_sbRecord.delete(0, m_sbRecord.length());

        if ("5160".equalsIgnoreCase(m_sLabelType)) {
            while ((m_nLocalNo++ % 3) != 0) {
                m_sbRecord.append("\\par\\par\\cell");
            }
            m_sbRecord.append("}\\pard \\widctlpar\\intbl\\adjustright {\\row }\\trowd}\n");
        } else if ("5161".equalsIgnoreCase(m_sLabelType)) {
            while ((m_nLocalNo++ % 2) != 0) {
                m_sbRecord.append("\\par\\par\\cell");
            }

            m_sbRecord.append("{\\cell }\\pard \\widctlpar\\intbl\\adjustright {\\row }\n");
            m_sbRecord.append("\\pard \\widctlpar\\adjustright {\\par }}\n");
        } else {
            // Adds at most one empty label, because a two-column row can lack only its second
            // cell.
            if ((m_nLocalNo % 2) != 0) {
                m_sbRecord.append("\n\\par\\par\\par");
                m_sbRecord.append("\\par\n");
                m_sbRecord.append("\\par\n");
                m_sbRecord.append("\n\\cell");
            }

            m_sbRecord.append("}\\pard \\widctlpar\\intbl\\adjustright {\\row }\n");
            m_sbRecord.append("\\pard \\widctlpar\\adjustright {\\par }}\n");
        }

        return m_sbRecord.toString();
    }
    /**
     * Font f1 (Arial) is the one that every label fragment selects.
     */
    private static String RTF_HEADER = "{\\rtf1\\ansi\\ansicpg1252\\uc1 \\deff0\\deflang1033\\deflangfe1033{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2{\\*\\panose 02020603050405020304}Times New Roman;}{\\f1\\fswiss\\fcharset0\\fprq2{\\*\\panose 020b0604020202020204}Arial;}}";
    /**
     * Margins and cell edges are in twips. The negative row height fixes each row at exactly 1440
     * twips, the height that each new 5160 row also uses.
     */
    private static String RTF_LABEL_5160 = "\\margl290\\margr250\\margt770\\margb670 \\widowctrl\\hyphcaps0\\formshade \\fet0\\sectd \\linex0 \\trowd \\trgaph140\\trrh-1440\\trleft-0 \\cellx3960\\cellx7920\\cellx11700\\pard \\widctlpar\\intbl\\adjustright\n";
    private static String RTF_LABEL_5161 = "\\margl349\\margr348\\margt770\\margb670 \\widowctrl\\hyphcaps0\\formshade \\fet0\\sectd \\linex0 \\trowd \\trgaph140\\trrh-1440\\trleft-0 \\cellx5930\\cellx11520\\pard \\widctlpar\\intbl\\adjustright\n";
    /**
     * Rows are fixed at 1920 twips, and the top and bottom margins are larger than in the other
     * two layouts.
     */
    private static String RTF_LABEL_5162 = "\\margl349\\margr348\\margt1320\\margb1000 \\widowctrl\\hyphcaps0\\formshade \\fet0\\sectd \\linex0 \\trowd \\trgaph140\\trrh-1920\\trleft-0 \\cellx5930\\cellx11520\\pard \\widctlpar\\intbl\\adjustright\n";
}
