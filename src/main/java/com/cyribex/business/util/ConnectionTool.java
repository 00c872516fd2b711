/*
 * Keeps one lazily built XMPP connection shared by all callers. getConnection and closeConnection
 * are synchronized on the class, and closing clears the field so the next call builds and connects
 * a fresh connection.
 */
package com.cyribex.business.util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/** 客服聊天的 XMPP 连接（单例）；主机、端口取系统属性 xmpp.host / xmpp.port */
public class ConnectionTool {
	private static final String SERVICE_NAME = "203.0.113.10";
	private static XMPPConnection con;

	/** 连接失败时仍返回该连接，之后的 login 抛出 XMPPException */
	public static synchronized XMPPConnection getConnection() {
		if (con == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(
					System.getProperty("xmpp.host", SERVICE_NAME), Integer.getInteger("xmpp.port", 5222), SERVICE_NAME);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			SASLAuthentication.supportSASLMechanism("PLAIN", 0);
			con = new XMPPConnection(config) {
				@Override
				public synchronized void login(String username, String password, String resource) throws XMPPException {
					// Fails at once with an error when the earlier connect step did not succeed.
					if (!isConnected()) throw new XMPPException("Not connected to server.");
					super.login(username, password, resource);
				}
			};
			try {
				con.connect();
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
		return con;
	}

	public static synchronized void closeConnection() {
		if (con != null) {
			con.disconnect();
			con = null;
		}
	}
}
