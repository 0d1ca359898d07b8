<%@ page import="com.telvitra.weboffice.graphimage.CaptchaService" %><%
	// The captcha image of this session, as the tell-friends and free sign-up forms show it; CaptchaService.validateInput checks the answer
	byte[] btImage = CaptchaService.getImage(session.getId());
	response.setContentType("image/jpeg");
	response.setHeader("Cache-Control", "no-store");
	response.getOutputStream().write(btImage);
	response.getOutputStream().flush();
%>