package com.jp.protection.pub;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Properties;

import dev.gui.wizard.WizardPageBase;

/**
 * Stand-in for the licensing library's product info: the product's names, version, web
 * addresses, links and the texts of its licence dialogs, as the launcher configuration gives them
 * (keys named after the getters: {@code name}, {@code shortName}, {@code majorVersion},
 * {@code link.<id>.url}, ...).
 */
public class ProductInfo {

	public static final String PRODUCT_INFO_LINK_ID_BUY_ONLINE = "buyOnline";

	public static final String PRODUCT_INFO_LINK_ID_SUPPORT = "support";

	/** {@link #PRODUCT_INFO_LINK_ID_SUPPORT}. */
	public static final String r = PRODUCT_INFO_LINK_ID_SUPPORT;

	/** {@link #PRODUCT_INFO_LINK_ID_BUY_ONLINE}. */
	public static final String t = PRODUCT_INFO_LINK_ID_BUY_ONLINE;

	private final Properties properties;

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public ProductInfo(Properties properties) {
		this.properties = properties;
	}

	public String getName() {
		return properties.getProperty("name");
	}

	public String getShortName() {
		return properties.getProperty("shortName");
	}

	public String getProductCode() {
		return properties.getProperty("productCode");
	}

	/** The product the licences are issued for; null when none is given. */
	public String getProduct() {
		return properties.getProperty("product");
	}

	/** The product's edition; null when none is given. */
	public String getEdition() {
		return properties.getProperty("edition");
	}

	/** The name of the product's preferences node; null for the product code. */
	public String getPreferencesKey() {
		return properties.getProperty("preferencesKey");
	}

	public int getMajorVersion() {
		return Integer.parseInt(properties.getProperty("majorVersion", "0").trim());
	}

	public int getMinorVersion() {
		return Integer.parseInt(properties.getProperty("minorVersion", "0").trim());
	}

	/** The product version, major.minor. */
	public String getVersion() {
		return getMajorVersion() + "." + getMinorVersion();
	}

	public String getBuild() {
		return properties.getProperty("build");
	}

	public String getVendor() {
		return properties.getProperty("vendor");
	}

	/** The customer the product's configuration is for; null when it is for any. */
	public String getCustomer() {
		return properties.getProperty("customer");
	}

	public int getLevel() {
		return Integer.parseInt(properties.getProperty("level", "0").trim());
	}

	public int getMaxUsers() {
		return Integer.parseInt(properties.getProperty("maxUsers", "0").trim());
	}

	/** What registering the product sends; null when it asks for no registration. */
	public String getRegistrationInfo() {
		return properties.getProperty("registrationInfo");
	}

	/** The vendor's company name. */
	public String getCompanyName() {
		return properties.getProperty("companyName");
	}

	public String getSiteURL() {
		return properties.getProperty("siteURL");
	}

	public String getFeedbackURL() {
		return properties.getProperty("feedbackURL");
	}

	/** The link of the given id, or null when the configuration has none. */
	public ProductInfoLink getProductInfoLink(String id) {
		String url = properties.getProperty("link." + id + ".url");
		return url == null ? null : new ProductInfoLink(id, properties.getProperty("link." + id + ".label", id), url,
				properties.getProperty("link." + id + ".description"));
	}

	public String getLicenseTextEvaluation() {
		return properties.getProperty("licenseTextEvaluation");
	}

	public String getLicenseTextCommercial() {
		return properties.getProperty("licenseTextCommercial");
	}

	public String getTitle() {
		return properties.getProperty("title");
	}

	public String getHeading() {
		return properties.getProperty("heading");
	}

	public String getFooter() {
		return properties.getProperty("footer");
	}

	public String getLabel() {
		return properties.getProperty("label");
	}

	public String getHint() {
		return properties.getProperty("hint");
	}

	public String getNote() {
		return properties.getProperty("note");
	}

	public String getCaption() {
		return properties.getProperty("caption");
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/** Registers a wizard page that shows the product: it is told of the product's changes. */
	public void registerPage(WizardPageBase page) {
		if (page instanceof PropertyChangeListener) {
			addPropertyChangeListener((PropertyChangeListener) page);
		}
	}

	public void unregisterPage(WizardPageBase page) {
		if (page instanceof PropertyChangeListener) {
			removePropertyChangeListener((PropertyChangeListener) page);
		}
	}

	/** {@link #getProductInfoLink(String)}. */
	public ProductInfoLink a(String id) {
		return getProductInfoLink(id);
	}

	/** {@link #getVersion()}. */
	public String i() {
		return getVersion();
	}

	/** {@link #getSiteURL()}. */
	public String k() {
		return getSiteURL();
	}

	/** {@link #getName()}. */
	public String l() {
		return getName();
	}

	/** {@link #getLicenseTextEvaluation()}. */
	public String p() {
		return getLicenseTextEvaluation();
	}

	/** A named web link of the product (buy online, support, ...). */
	public static class ProductInfoLink {

		private final String name;

		private final String label;

		private final String url;

		private final String description;

		public ProductInfoLink(String name, String label, String url) {
			this(name, label, url, null);
		}

		public ProductInfoLink(String name, String label, String url, String description) {
			this.name = name;
			this.label = label;
			this.url = url;
			this.description = description;
		}

		public String getName() {
			return name;
		}

		public String getLabel() {
			return label;
		}

		public String getURL() {
			return url;
		}

		public String getDescription() {
			return description;
		}

		/** {@link #getURL()}. */
		public String d() {
			return url;
		}
	}
}
