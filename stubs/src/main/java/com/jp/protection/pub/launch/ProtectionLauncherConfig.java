package com.jp.protection.pub.launch;

import com.jp.protection.pub.ProductInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the licensing library's launcher configuration: the product info, whether the
 * product runs the professional licence host ({@code professional}), and the licensing facade
 * connections ({@code facade.1.url}, {@code facade.2.url}, ...).
 */
public class ProtectionLauncherConfig {

	private final Properties properties;

	private final ProductInfo productInfo;

	public ProtectionLauncherConfig(Properties properties) {
		this.properties = properties;
		this.productInfo = new ProductInfo(properties);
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
