package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.pub.MaximizeHoverListener;
import com.jp.protection.pub.LicenseContext;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.LicenseInfo;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseSession;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicenseDataImpl;
import com.jp.protection.pub.pro.lserver.LicensingServiceFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResultImpl;

import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPageBase;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Stand-in for what the licensing library's activation and deactivation wizards share: the
 * professional licence host they work on, the product, the licensing service call of the wizard
 * (answered by the licence server, which refuses) and the wizard's first pane, a class of the
 * program's licence panes created by its name.
 */
public abstract class LicenseWizardBase extends WizardDialog {

	private static final long serialVersionUID = 1L;

	private final String firstPaneClass;

	private MaximizeHoverListener licenseHost;

	private ProductInfo productInfo;

	private int mode;

	private LicensingServiceResult serviceResult;

	LicenseWizardBase(Component parent, String firstPaneClass) {
		super(JOptionPane.getFrameForComponent(parent));
		this.firstPaneClass = firstPaneClass;
	}

	public LicenseHostPro getLicenseHost() {
		return licenseHost;
	}

	/** The professional licence host the wizard works on. */
	public void setTrialLicense(MaximizeHoverListener licenseHost) {
		this.licenseHost = licenseHost;
	}

	/** The licence session of the host: its licence and its installation ID as request code. */
	public LicenseSession getSession() {
		return new LicenseSession(licenseHost != null ? licenseHost.getLicenseInfo() : null,
				licenseHost != null ? String.valueOf(licenseHost.getContext().getInstallID()) : null);
	}

	/** The host's installation with the settings of its licence (a licence of no flags when none). */
	public LicenseContext getLicenseContext() {
		LicenseInfo info = licenseHost != null ? licenseHost.getLicenseInfo() : null;
		return new LicenseContext(licenseHost != null ? licenseHost.getContext().getInstallID() : 0,
				info != null ? info : new LicenseImpl());
	}

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
		if (productInfo != null) {
			setTitle(productInfo.getName());
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Shows the icon as the wizard's window icon. */
	public void setIcon(Icon icon) {
		if (icon instanceof ImageIcon) {
			setIconImage(((ImageIcon) icon).getImage());
		}
	}

	/** The result of the wizard's last licensing service call; null before one. */
	public LicensingServiceResult getServiceResult() {
		return serviceResult;
	}

	/**
	 * Shows the wizard, its first pane created when there is none yet, and answers the result of
	 * its last pane (0 when cancelled or when the pane class is not there).
	 */
	public int showWizard() {
		if (getPageCount() == 0) {
			try {
				addPage((WizardPageBase) Class.forName(firstPaneClass).getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException | ClassCastException e) {
				System.err.println("Licence wizard pane " + firstPaneClass + " not created: " + e);
				return 0;
			}
		}
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return getResult();
	}

	/**
	 * Calls the licensing service for the licence of the host: {@code request} asks for a licence,
	 * else the licence is deactivated. A failed call is the result too.
	 */
	protected LicensingServiceResult callService(boolean request) {
		String serial = licenseHost != null ? licenseHost.getLicenseInfo().getSerialNumber() : null;
		String productCode = productInfo != null ? productInfo.getProductCode() : null;
		Map data = new HashMap();
		if (licenseHost != null) {
			data.put("installID", String.valueOf(licenseHost.getContext().getInstallID()));
		}
		try {
			LicenseData.Request licenceRequest = new LicenseDataImpl.RequestImpl();
			if (productInfo != null) {
				licenceRequest.setProductName(productInfo.getName());
				licenceRequest.setVersion(productInfo.getVersion());
			}
			serviceResult = request
					? LicensingServiceFactory.getInstance().createService(productCode, serial, data).openSession(data)
							.requestLicense(licenceRequest, data)
					: LicensingServiceFactory.getInstance().createService(productCode, serial, data).openSession(data)
							.deactivate(null, data);
		} catch (RuntimeException e) {
			serviceResult = new LicensingServiceResultImpl(3, e.getMessage());
		}
		return serviceResult;
	}
}
