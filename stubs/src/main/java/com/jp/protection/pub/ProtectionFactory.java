package com.jp.protection.pub;

import com.jp.protection.gui.dialogs.LicenseAboutDialog;
import com.jp.protection.gui.dialogs.pro.DefaultLicenseHostIssueResolver;

import dev.gui.wizard.WizardDialog;

import java.awt.Component;
import java.beans.Statement;

import javax.swing.JOptionPane;

/**
 * Stand-in for the licensing library's protection factory with dialogs: besides the licence host,
 * it makes the issue resolvers, the licence checker and the about dialog of a product. The
 * professional factory of the program (its class named by {@link #PRO_FACTORY_CLASS}) is
 * installed by name; it makes the reader's resolver and the licensing wizard, which this base has
 * none of.
 */
public class ProtectionFactory extends HeadlessProtectionFactory {

	/** The program's professional protection factory. */
	public static final String PRO_FACTORY_CLASS = "com.jp.protection.pub.pro.ProtectionFactoryPro";

	/** Makes the program's professional factory the current one. */
	public static synchronized void installProFactory() {
		try {
			fProtectionFactoryClass = Class.forName(PRO_FACTORY_CLASS);
			fInstance = null;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Protection factory " + PRO_FACTORY_CLASS + " not found", e);
		}
	}

	public static LicenseReaderIssueResolver createReaderIssueResolver(LicenseReader licenseReader,
			Component component, ProductInfo productInfo) {
		return getFactory().doCreateReaderIssueResolver(licenseReader, component, productInfo);
	}

	public static LicenseHostIssueResolver createHostIssueResolver(LicenseHost licenseHost, Component component,
			ProductInfo productInfo) {
		return getFactory().doCreateHostIssueResolver(licenseHost, component, productInfo);
	}

	/** The licence checker of the product ID. */
	public static LicenseChecker createLicenseChecker(Component component, String productId) {
		return new DefaultLicenseChecker();
	}

	public static LicenseAboutDialog createAboutDialog(Component component, ProductInfo productInfo) {
		return new LicenseAboutDialog(JOptionPane.getFrameForComponent(component), productInfo);
	}

	/**
	 * The licensing wizard of the current factory for the reader and product, of the type the
	 * caller takes; null when the current factory makes none.
	 */
	@SuppressWarnings("unchecked")
	public static <W extends WizardDialog> W createLicensingWizard(LicenseReader licenseReader, Component component,
			ProductInfo productInfo) {
		return (W) getFactory().doCreateLicensingWizard(licenseReader, component, productInfo);
	}

	/** {@link #createLicensingWizard(LicenseReader, Component, ProductInfo)}. */
	public static <W extends WizardDialog> W a(LicenseReader licenseReader, Component component,
			ProductInfo productInfo) {
		return createLicensingWizard(licenseReader, component, productInfo);
	}

	/** The current factory, this base when the current one makes no dialogs. */
	protected static synchronized ProtectionFactory getFactory() {
		HeadlessProtectionFactory factory = getInstance();
		if (!(factory instanceof ProtectionFactory)) {
			fProtectionFactoryClass = ProtectionFactory.class;
			fInstance = null;
			factory = getInstance();
		}
		return (ProtectionFactory) factory;
	}

	/** None: the professional factory makes the reader's resolver. */
	protected LicenseReaderIssueResolver doCreateReaderIssueResolver(LicenseReader licenseReader, Component component,
			ProductInfo productInfo) {
		return null;
	}

	protected LicenseHostIssueResolver doCreateHostIssueResolver(LicenseHost licenseHost, Component component,
			ProductInfo productInfo) {
		DefaultLicenseHostIssueResolver resolver = new DefaultLicenseHostIssueResolver(licenseHost, component);
		resolver.setProductInfo(productInfo);
		return resolver;
	}

	/** None: the professional factory makes the licensing wizard. */
	protected WizardDialog doCreateLicensingWizard(LicenseReader licenseReader, Component component,
			ProductInfo productInfo) {
		return null;
	}

	/** Gives the wizard the licence reader its licence is saved through and the product. */
	protected void configureWizard(WizardDialog wizard, LicenseReader licenseReader, ProductInfo productInfo) {
		setWizardProperty(wizard, "setLicenseReader", licenseReader);
		setWizardProperty(wizard, "setProductInfo", productInfo);
	}

	/** Calls the wizard's setter, which its class declares. */
	private static void setWizardProperty(WizardDialog wizard, String setter, Object value) {
		try {
			new Statement(wizard, setter, new Object[] { value }).execute();
		} catch (Exception e) {
			throw new IllegalStateException("Licensing wizard " + wizard.getClass().getName() + " has no " + setter, e);
		}
	}
}
