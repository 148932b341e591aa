package com.synezo.server.web.action.util;

import java.io.File;

import javax.servlet.ServletContext;

import org.apache.struts2.ServletActionContext;

/**
 * Paths inside the web application.
 */
public class ServletContextUtil {

	/**
	 * The file system path of a path of the web application; outside a running web application,
	 * the path under the working directory.
	 */
	public static String getRealPath(String path) {
		ServletContext context = null;
		try {
			context = ServletActionContext.getServletContext();
		} catch (RuntimeException e) {
			// no action context on this thread
		}
		if (context != null && context.getRealPath(path) != null) {
			return context.getRealPath(path);
		}
		return new File(System.getProperty("user.dir"), path).getPath();
	}
}
