/*
 * Renders FreeMarker templates found on the classpath under a base path into strings, merging
 * fixed extra parameters into each call's values. A single shared instance is created by whichever
 * getInstance overload runs first; that call's path and extra parameters are kept, and the
 * arguments of any later getInstance call are ignored.
 */
package com.synezo.util.mail.template;

import freemarker.cache.ClassTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TemplateManager {
	private static Logger log = LogManager.getLogger(TemplateManager.class);
	private static String TEMPLATE_PATH = "/EmailTemplates";
	private Configuration cfg = null;
	private Map<String, String> extraParameters;

	private static TemplateManager tm = null;

	public static TemplateManager getInstance() {
		if (tm == null)
			tm = new TemplateManager();
		return tm;
	}

	public static TemplateManager getInstance(Map<String, String> extraParameters) {
		if (tm == null)
			tm = new TemplateManager(TEMPLATE_PATH, extraParameters);
		return tm;
	}

	public static TemplateManager getInstance(String templatePath) {
		if (tm == null)
			tm = new TemplateManager(templatePath);
		return tm;
	}

	public static TemplateManager getInstance(String templatePath, Map<String, String> extraParameters) {
		if (tm == null)
			tm = new TemplateManager(templatePath, extraParameters);
		return tm;
	}

	private TemplateManager() {
		this(TEMPLATE_PATH);
	}

	private TemplateManager(String templatePath) {
		this(templatePath, null);
	}

	/**
	 * Public, so callers can build separate instances outside the shared one.
	 */
	public TemplateManager(String templatePath, Map<String, String> extraParameters) {
		init(templatePath, extraParameters);
	}

	private void init(String templatePath, Map<String, String> extraParameters) {
		try {
			cfg = new Configuration();
			cfg.setTemplateLoader(new ClassTemplateLoader(getClass(), templatePath));
			cfg.setObjectWrapper(new DefaultObjectWrapper());
			this.extraParameters = extraParameters;
		} catch (Exception e) {
			log.error(e);
		}
	}

	/**
	 * Loads the template for the locale as UTF-8 and renders it with the caller's map; extra
	 * parameters are written into that same map and replace equal keys. Any failure is logged and
	 * yields null, for example a missing template, a null or unmodifiable map when extras exist,
	 * or a configuration left unset by init.
	 */
	public String getContent(String templateName, Map<String, String> parameters, Locale loc) {
		try {
			Template instance = cfg.getTemplate(templateName, loc, "UTF-8");

			Writer out = new StringWriter();

			if (extraParameters != null)
				parameters.putAll(extraParameters);
			instance.process(parameters, out);
			return out.toString();
		} catch (Exception e) {
			log.error(e);
			return null;
		}
	}

}
