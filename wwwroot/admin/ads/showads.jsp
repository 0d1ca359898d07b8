<%@ page contentType="text/javascript; charset=UTF-8" import="com.telvitra.weboffice.bean.AdsConfigBean,com.telvitra.weboffice.model.AdsInfo,com.telvitra.weboffice.service.AdsDelivery,com.telvitra.weboffice.util.Utilities" %><%
	// Script of /service/ads/...?output=js: AdsDelivery passes "status=0&adsid=<id>" or "status=<n>&message=<text>"; the ad is written where the script is included
	String sDomainName = request.getParameter("domainname");
	AdsInfo adInfo = null;
	if ("0".equals(request.getParameter("status")))
		adInfo = AdsDelivery.getAdsById(sDomainName, Utilities.getInt(request.getParameter("adsid"), 0));
	if (adInfo == null) {
		out.print("// " + Utilities.getValue(request.getParameter("message")).replaceAll("[\r\n]+", " "));
		return;
	}
	String sContent = adInfo.Title;
	if (adInfo.ContentType == AdsInfo.AContentType.HTMLCODE.GetValue())
		sContent = adInfo.Code;
	else if (adInfo.ContentType == AdsInfo.AContentType.IMAGEPHOTO.GetValue() && Utilities.getValueLength(adInfo.Filename) > 0)
		sContent = "<img src=\"" + AdsConfigBean.getAdsAccessImageUrl(sDomainName, request, adInfo.Filename) + "\" alt=\"" + Utilities.getValue(adInfo.Title) + "\" border=\"0\">";
	String sHtml = "<a href=\"" + AdsConfigBean.getAdsAccessUrl(sDomainName, request, adInfo.AdsID) + "?act=2\"" + (adInfo.ShowWay == AdsInfo.AShowWay.SAMETAB.GetValue() ? "" : " target=\"_blank\"") + ">" + Utilities.getValue(sContent) + "</a>";
%>document.write("<%= Utilities.getEncodeDoubleQuot(sHtml).replaceAll("[\r\n]+", " ") %>");
