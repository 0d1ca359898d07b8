package com.telvitra.weboffice.filter;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import com.telvitra.weboffice.controller.Manager;

/* Boots the back end when the webapp starts; Manager.setRootPath takes the webapp folder with a trailing slash. */
public class WebStartListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		String sRealPath = event.getServletContext().getRealPath("/");
		if (!sRealPath.endsWith("/")) {
			sRealPath += "/";
		}
		Manager.getInstance().setRootPath(sRealPath);
	}

	public void contextDestroyed(ServletContextEvent event) {
	}
}
