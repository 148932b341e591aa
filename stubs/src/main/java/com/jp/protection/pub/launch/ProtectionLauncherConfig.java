package com.jp.protection.pub.launch;

import com.jp.protection.pub.ProductInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the licensing library's launcher configuration: the product info, whether the
 * product runs the professional licence host ({@code professional}), the licensing facade
 * connections ({@code facade.1.url}, {@code facade.2.url}, ...), where the licence file is
 * looked for, and the licence dialogs' look (keys named after the getters: {@code guiEnabled},
 * {@code licenseFileName}, {@code iconId}, ...).
 */
public class ProtectionLauncherConfig {

	private final Properties properties;

	private final ProductInfo productInfo;

	public ProtectionLauncherConfig(Properties properties) {
		this.properties = properties;
		this.productInfo = new ProductInfo(properties);
	}

	/** The configuration's name (key {@code name}); the product's name when it has none. */
	public String getName() {
		return properties.getProperty("name", productInfo.getName());
	}

	/** The key the configuration names for reading its licences (key {@code key}); null when none. */
	public String getKey() {
		return properties.getProperty("key");
	}

	/** The configuration's values. */
	public Properties getSettings() {
		return (Properties) properties.clone();
	}

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public boolean isProfessional() {
		return Boolean.parseBoolean(properties.getProperty("professional", "false").trim());
	}

	public FacadeConnectionConfig[] getFacadeConnectionConfigs() {
		List<FacadeConnectionConfig> configs = new ArrayList<FacadeConnectionConfig>();
		for (int i = 1; properties.getProperty("facade." + i + ".url") != null; i++) {
			configs.add(new FacadeConnectionConfig(properties.getProperty("facade." + i + ".url").trim()));
		}
		return configs.toArray(new FacadeConnectionConfig[0]);
	}

	/** Whether the licence dialogs are shown; true unless set otherwise. */
	public boolean isGuiEnabled() {
		return getBoolean("guiEnabled", true);
	}

	public boolean isCheckerEnabled() {
		return getBoolean("checkerEnabled", false);
	}

	public int getHostResolverOptions() {
		return getInt("hostResolverOptions");
	}

	/** The name of the licence file; null for the reader's default. */
	public String getLicenseFileName() {
		return properties.getProperty("licenseFileName");
	}

	public String getLicenseFolder() {
		return properties.getProperty("licenseFolder");
	}

	public String getLicenseExtension() {
		return properties.getProperty("licenseExtension");
	}

	/** The class path resource the licence may be read from. */
	public String getResourceName() {
		return properties.getProperty("resourceName");
	}

	/** Further folders the licence file is looked for in, separated by the path separator. */
	public String getLicenseLocations() {
		return properties.getProperty("licenseLocations");
	}

	public String getAlternativeFolder() {
		return properties.getProperty("alternativeFolder");
	}

	public int getStyle() {
		return getInt("style");
	}

	public int getFlags() {
		return getInt("flags");
	}

	public int getSideFlags() {
		return getInt("sideFlags");
	}

	public int getDeactivationMode() {
		return getInt("deactivationMode");
	}

	public String getIconId() {
		return properties.getProperty("iconId");
	}

	public String getIconLocation() {
		return properties.getProperty("iconLocation");
	}

	public String getHeaderIconId() {
		return properties.getProperty("headerIconId");
	}

	public String getHeaderIconLocation() {
		return properties.getProperty("headerIconLocation");
	}

	public String getSideIconId() {
		return properties.getProperty("sideIconId");
	}

	public String getSideIconLocation() {
		return properties.getProperty("sideIconLocation");
	}

	public String getDeactivationIconId() {
		return properties.getProperty("deactivationIconId");
	}

	public String getDeactivationIconLocation() {
		return properties.getProperty("deactivationIconLocation");
	}

	public String getAboutIconId() {
		return properties.getProperty("aboutIconId");
	}

	public String getAboutIconLocation() {
		return properties.getProperty("aboutIconLocation");
	}

	private boolean getBoolean(String key, boolean defaultValue) {
		String value = properties.getProperty(key);
		return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	private int getInt(String key) {
		return Integer.parseInt(properties.getProperty(key, "0").trim());
	}

	/** One connection to a licensing facade. */
	public static class FacadeConnectionConfig {

		private final String url;

		public FacadeConnectionConfig(String url) {
			this.url = url;
		}

		public String getURL() {
			return url;
		}
	}
}
