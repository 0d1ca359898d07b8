<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The cover page of the property reports (web/RSPropertyWeb.getCoverPageXml), an XSL-FO page for FOP; PropertyData puts the preparer's web address in the link -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
<xsl:template match="/CoverPage">
<fo:root>
<fo:layout-master-set>
<fo:simple-page-master master-name="cover" page-width="8.5in" page-height="11in" margin="1in"><fo:region-body/></fo:simple-page-master>
</fo:layout-master-set>
<fo:page-sequence master-reference="cover">
<fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="11pt">
<fo:block font-size="18pt" font-weight="bold" space-after="12pt">Property Reports</fo:block>
<fo:block>Report number: <xsl:value-of select="ReportNumber"/></fo:block>
<fo:block>Run date: <xsl:value-of select="RunDate"/></fo:block>
<fo:block font-weight="bold" space-before="12pt">Property</fo:block>
<fo:block><xsl:value-of select="PropertyInfo/Address"/></fo:block>
<fo:block>Owner: <xsl:value-of select="PropertyInfo/Owner"/></fo:block>
<fo:block>APN: <xsl:value-of select="PropertyInfo/APN"/></fo:block>
<fo:block font-weight="bold" space-before="12pt">Reports</fo:block>
<xsl:for-each select="Report"><fo:block><xsl:value-of select="."/>: <xsl:value-of select="@Description"/></fo:block></xsl:for-each>
<fo:block font-weight="bold" space-before="12pt">Prepared by</fo:block>
<xsl:for-each select="PreparedBy/*[local-name() != 'WebUrl']"><fo:block><xsl:value-of select="local-name()"/>: <xsl:value-of select="."/></fo:block></xsl:for-each>
<fo:block><fo:basic-link external-destination="$link"><xsl:value-of select="PreparedBy/WebUrl"/></fo:basic-link></fo:block>
<fo:block font-weight="bold" space-before="12pt">Prepared for</fo:block>
<xsl:for-each select="PreparedFor/*"><fo:block><xsl:value-of select="local-name()"/>: <xsl:value-of select="."/></fo:block></xsl:for-each>
</fo:flow>
</fo:page-sequence>
</fo:root>
</xsl:template>
</xsl:stylesheet>
