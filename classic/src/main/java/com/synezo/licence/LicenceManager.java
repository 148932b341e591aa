package com.synezo.licence;

import com.jp.protection.gui.dialogs.LicensingWizard;
import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.MaximizeHoverListener;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.ProtectionFactory;
import com.jp.protection.pub.launch.HeadlessProtectionLauncher;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.jp.protection.pub.launch.ProtectionLauncherConfigReader;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.Pair;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JDialog;

import org.eclipse.ui.PlatformUI;

/**
 * The program's licence: reads the licence file through the licensing library when the program starts and
 * answers whether the program is licensed, which edition it runs as and whether updates are allowed. Until a
 * licence has been read and validated the program is unlicensed and runs as the free edition.
 */
public class LicenceManager {

	/**
	 * Launcher of the licensing library; null until the licensing is initialised
	 */
	private HeadlessProtectionLauncher launcher;

	/**
	 * Set when the licence check validated the licence
	 */
	private boolean licensed;

	/**
	 * Set when the program must run as the free edition whatever its licence
	 */
	private boolean freeEdition;

	/**
	 * Set when a renewed licence has been written and is read at the next start
	 */
	private boolean renewalPending;

	/**
	 * Set when the manager is stopped; its listener acts no more
	 */
	private boolean disposed;

	/**
	 * Edition the licence grants
	 */
	private final Edition edition = new Edition(this);

	/**
	 * Reads the launcher configuration beside the given class, sets up the licence reader on the licence folder
	 * of the installation, with the professional protection factory when the configuration names it, and checks the licence
	 * @param launcherClass Class beside which the launcher configuration is
	 * @param configName Name of the launcher configuration
	 * @param installPath Folder of the installation
	 * @return Whether the licence is valid
	 * @throws IOException When the launcher configuration can't be read
	 */
	public boolean initLicensing(Class<?> launcherClass, String configName, String installPath) throws IOException {
		launcher = new HeadlessProtectionLauncher(new ProtectionLauncherConfigReader().read(launcherClass, configName),
				new LicenseReader()) {
			@Override
			protected void initProfessional(ProtectionLauncherConfig launcherConfig) {
				if (launcherConfig.isProfessional()) {
					ProtectionFactory.installProFactory();
				}
			}
		};
		launcher.init();
		File licenseFolder = new File(installPath, "license");
		licenseFolder.mkdirs();
		launcher.getLicenseReader().setLicenseFolder(licenseFolder.getAbsolutePath());
		return refreshLicense(true);
	}

	/**
	 * Checks the licence again
	 * @param strongCheck Whether the licence file is read again
	 * @return Whether the licence is valid
	 */
	public boolean refreshLicense(boolean strongCheck) {
		licensed = launcher != null && launcher.checkLicense(strongCheck);
		return licensed;
	}

	/**
	 * @return Licence host of the licensing library; null until the licensing is initialised
	 */
	public LicenseHost getLicenseHost() {
		return launcher != null ? launcher.getLicenseHost() : null;
	}

	/**
	 * @return Licence host of the licensing library, which reads and checks the licence; null until the
	 * licensing is initialised
	 */
	public LicenseHost getProtectionManager() {
		return getLicenseHost();
	}

	/**
	 * @return The licence read, a licence that grants nothing when none validated; null until the licensing is
	 * initialised
	 */
	public License getLicense() {
		return launcher != null ? launcher.getLicenseHost().getLicense() : null;
	}

	/**
	 * @return Product of the launcher configuration; null until the licensing is initialised
	 */
	public ProductInfo getProductInfo() {
		return launcher != null ? launcher.getProductInfo() : null;
	}

	/**
	 * @return Edition the licence grants
	 */
	public Edition getEdition() {
		return edition;
	}

	/**
	 * @return Whether the licence check validated the licence and the program runs licensed
	 */
	public boolean isLicensed() {
		return licensed && !freeEdition;
	}

	/**
	 * Makes the program run as the free edition, or as its licence grants again
	 * @param freeEdition Whether the program runs as the free edition
	 */
	public void setFreeEdition(boolean freeEdition) {
		this.freeEdition = freeEdition;
	}

	/**
	 * @return Whether the edition's name is shown in the about box: only a licensed edition is named
	 */
	public boolean isEditionShown() {
		return isLicensed();
	}

	/**
	 * Returns the state of the licence for the updates: invalid while unlicensed, maintenance expired once the
	 * licence's expiry date with its grace period has passed, else allowed
	 * @return State of the licence
	 */
	public LicenceStatus getLicenceStatus() {
		if (!isLicensed()) {
			return LicenceStatus.LICENCE_INVALID;
		}
		Date expiry = getLicenseHost().getLicenseExpirationDate(true);
		if (expiry != null && expiry.before(new Date())) {
			return LicenceStatus.MAINTENANCE_EXPIRED;
		}
		return LicenceStatus.ALLOWED;
	}

	/**
	 * @return Whether the licence's maintenance has expired, so that it must be renewed
	 * @throws ParseException When a date of the licence can't be read
	 */
	public boolean isRenewalRequired() throws ParseException {
		return getLicenceStatus() == LicenceStatus.MAINTENANCE_EXPIRED;
	}

	/**
	 * Records that a renewed licence has been written and is read at the next start
	 * @param renewalPending Whether a renewal is pending
	 */
	public void setRenewalPending(boolean renewalPending) {
		this.renewalPending = renewalPending;
	}

	/**
	 * Releases the licence after its deactivation: the program runs unlicensed until a licence validates
	 * again
	 */
	public void releaseLicense() {
		licensed = false;
	}

	/**
	 * @return Whether a licence validated and its maintenance has not expired
	 * @throws ParseException When a date of the licence can't be read
	 */
	public boolean hasValidLicense() throws ParseException {
		return isLicensed() && !isRenewalRequired();
	}

	/**
	 * Closes the workbench when it runs
	 */
	public void closeApplication() {
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().close();
		}
	}

	/**
	 * Stops the manager: its listener acts no more
	 */
	public void stop() {
		disposed = true;
	}

	/**
	 * @param manager Licence manager
	 * @return Whether the manager is stopped
	 */
	public static boolean isDisposed(LicenceManager manager) {
		return manager.disposed;
	}

	/**
	 * @param manager Licence manager
	 * @param disposed Whether the manager is stopped
	 */
	public static void setDisposed(LicenceManager manager, boolean disposed) {
		manager.disposed = disposed;
	}

	/**
	 * @return Licence host of the licensing library ({@link #getLicenseHost()})
	 */
	public LicenseHost getProtection() {
		return getLicenseHost();
	}

	/**
	 * @return The id of this installation, as the licence host's context holds it; "0" when the licence host
	 * keeps none
	 */
	public String getSystemCode() {
		LicenseHost host = getLicenseHost();
		return host instanceof LicenseHostPro ? String.valueOf(((LicenseHostPro) host).getContext().getInstallID())
				: "0";
	}

	/**
	 * No serial number is kept for the installation: answers null
	 * @return null
	 */
	public String getSerialNumber() {
		return null;
	}

	/**
	 * No OEM version number is kept for the installation: answers null
	 * @return null
	 */
	public String getOemVersion() {
		return null;
	}

	/**
	 * Shows the licensing wizard over the given frame to ask for a new licence
	 * @param frame Frame the wizard opens over
	 * @return Whether the wizard ended accepted, with the wizard shown (null when there is none)
	 */
	public Pair<Boolean, JDialog> requestLicense(Frame frame) {
		LicensingWizard wizard = ProtectionFactory.a(getLicenseHost().getLicenseReader(), frame, getProductInfo());
		boolean accepted = wizard != null && wizard.z();
		return new Pair<Boolean, JDialog>(accepted, wizard);
	}

	/**
	 * Asks for a new licence over the given frame ({@link #requestLicense(Frame)}): the about dialog's change of
	 * licence
	 * @param frame Frame the wizard opens over
	 * @return Whether the wizard ended accepted, with the wizard shown
	 */
	public Pair<Boolean, JDialog> convert(Frame frame) {
		return requestLicense(frame);
	}

	/**
	 * Shows the licence deactivation wizard over the given frame: the about dialog's deactivation of the licence.
	 * Once the licence is deactivated the program runs unlicensed ({@link #releaseLicense()})
	 * @param frame Frame the wizard opens over
	 * @return Whether the licence was deactivated, with the wizard shown
	 */
	public Pair<Boolean, JDialog> resolve(Frame frame) {
		LicenseDeactivationWizard wizard = new LicenseDeactivationWizard(frame);
		if (getLicenseHost() instanceof MaximizeHoverListener) {
			wizard.setTrialLicense((MaximizeHoverListener) getLicenseHost());
		}
		wizard.setProductInfo(getProductInfo());
		boolean deactivated = wizard.showWizard() == 1;
		if (deactivated) {
			releaseLicense();
		}
		return new Pair<Boolean, JDialog>(deactivated, wizard);
	}

	/**
	 * Reads the launcher configuration beside the given class and checks the licence of the installation
	 * @param launcherClass Class beside which the launcher configuration is
	 * @param configName Name of the launcher configuration
	 * @throws IOException When the launcher configuration can't be read
	 */
	public void a(Class<?> launcherClass, String configName) throws IOException {
		initLicensing(launcherClass, configName, EVCPlugin.getRootPath());
	}

	/**
	 * @return Whether the edition's functions are restricted ({@link Edition#isRestricted()}), so that it
	 * has no site map and scenarios editors of its own
	 */
	public boolean a() {
		return edition.isRestricted();
	}

	/**
	 * @return Whether the program runs licensed
	 */
	public boolean c() {
		return isLicensed();
	}

	/**
	 * @return Product of the launcher configuration
	 */
	public ProductInfo e() {
		return getProductInfo();
	}

	/**
	 * @return Licence host of the licensing library
	 */
	public LicenseHost f() {
		return getLicenseHost();
	}

	/**
	 * @return Licence host of the licensing library
	 */
	public LicenseHost g() {
		return getLicenseHost();
	}
}
