package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostIssueResolver;
import com.jp.protection.pub.ProductInfo;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Stand-in for the licensing library's Swing resolver of a licence host's issues: holds the host,
 * the owner component, the product and the look its dialogs take (icons, style, flags, options).
 */
public class DefaultLicenseHostIssueResolver implements LicenseHostIssueResolver {

	private final LicenseHost licenseHost;

	private final Component component;

	private ProductInfo productInfo;

	private Icon icon;

	private Icon headerIcon;

	private Icon sideIcon;

	private int style;

	private int flags;

	private int sideFlags;

	private int options;

	public DefaultLicenseHostIssueResolver(LicenseHost licenseHost, Component component) {
		this.licenseHost = licenseHost;
		this.component = component;
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void setHeaderIcon(Icon headerIcon) {
		this.headerIcon = headerIcon;
	}

	public void setSideIcon(Icon sideIcon) {
		this.sideIcon = sideIcon;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setSideFlags(int sideFlags) {
		this.sideFlags = sideFlags;
	}

	public void setOptions(int options) {
		this.options = options;
	}
}
