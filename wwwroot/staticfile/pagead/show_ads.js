// The ads of an advertiser where the snippet of admin/ads/adsconfig.jsp stands: <script src=".../staticfile/pagead/show_ads.js?userid=<user id>">
// writes the call of the ad server that serves this script (GenericService, /service/ads/@<user id>?output=js) for that user's ads
var ads_src = document.currentScript.src;
var ads_server = ads_src.substring(0, ads_src.indexOf("/staticfile/pagead/show_ads.js"));
var ads_userid = ads_src.substring(ads_src.indexOf("userid=") + 7);
document.write("<script src=\"" + ads_server + "/service/ads/@" + ads_userid + "?output=js\"></" + "script>");
