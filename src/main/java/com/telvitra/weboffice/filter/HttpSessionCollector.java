/*
 * Tracks the webapp's live sessions by id. The servlet container calls sessionCreated and
 * sessionDestroyed, and other code looks a session up with find or lists all of them with
 * getSessions.
 */
package com.telvitra.weboffice.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/* Keeps the live sessions of the webapp by id; registered as a listener in web.xml. */
public class HttpSessionCollector implements HttpSessionListener {

	private static final Map<String, HttpSession> m_hmSession = new ConcurrentHashMap<String, HttpSession>();

	public void sessionCreated(HttpSessionEvent event) {
		HttpSession session = event.getSession();
		m_hmSession.put(session.getId(), session);
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		m_hmSession.remove(event.getSession().getId());
	}

	public static HttpSession find(String sSessionId) {
		return m_hmSession.get(sSessionId);
	}

	public static List<HttpSession> getSessions() {
		// This returns a copy of the values, so callers can loop over it while sessions come and
		// go, though it may still hold one that has just ended.
		return new ArrayList<HttpSession>(m_hmSession.values());
	}
}
