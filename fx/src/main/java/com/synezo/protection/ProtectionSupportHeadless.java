/*
 * Sets up and queries licensing through a ProtectionLauncher. initLicensing reads the
 * configuration, prepares a secret-storage file and a license folder under the install path, and
 * registers the web-service and RMI licensing providers. The other methods read the launcher's
 * license host and turn license type, state, edition and issue date into answers about activation,
 * commercial use, updates and expiry. Most of them dereference launcher, so initLicensing must run
 * first; isHeadless reports whether it has. An evaluation override flag forces the expired answer
 * and cancels the commercial one.
 */
package com.synezo.protection;

import com.jp.protection.pub.FileSecretStorage;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseAdapter;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.launch.HeadlessProtectionLauncher;
import com.jp.protection.pub.launch.ProtectionLauncherConfigReader;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.integration.LicensingProvider;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.jp.protection.pub.pro.lserver.rmi.RmiLicensingServiceProvider;
import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.utils.LicenseUtils;
import com.synezo.reporter.ErrorHandler;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.utils.logs.AppLoggers;
import com.sun.javafx.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.Logger;

public class ProtectionSupportHeadless {
	
	// License codes.
	public static final String CODE_1 = "1";

	public static final String CODE_2 = "2";

	public static final String CODE_3 = "3";

	public static final String CODE_4 = "4";

	public static final String CODE_5 = "5";

	public static final String CODE_6 = "6";

	public static final String CODE_7 = "7";

	public static final String CODE_8 = "8";

	public static final String CODE_9 = "9";

	public static final String CODE_10 = "10";

	public static final String CODE_11 = "11";

	public static final String CODE_12 = "12";

	public static final String CODE_13 = "13";

	public static final String CODE_14 = "14";

	public static final String CODE_15 = "15";

	public static final String CODE_16 = "16";

	public static final String CODE_17 = "17";
	
	public static final String CODE_2_ALT = "2";
	
	public static final String CODE_3_ALT = "3";

	protected ProtectionLauncher launcher;

	/**
	 * When set, isLicenseExpiredOrInvalid returns true and isLicensedCommercially returns false,
	 * whatever the license says.
	 */
	private boolean evaluationOverride = false;
	protected boolean checkedOnce = false;

	public enum UpdatesState {
		ALLOWED, LICENCE_INVALID, MAINTENANCE_EXPIRED
	}

	/**
	 * The order matters: the reader is configured before ProtectionLauncher.create reads the
	 * configuration with it, and the launcher must exist before its host and reader are set up
	 * below. I/O errors propagate to the caller.
	 */
	public void initLicensing(Class launcherClass, String configName) throws IOException {

		ProtectionLauncherConfigReader configurationReader = new ProtectionLauncherConfigReader();
		configurationReader.setDecryptKeyBytes(LicenseUtils.getDecryptKey());
		String securityAlgorithm = "RSA" + " - " + "512";
		configurationReader.setSecurityAlgorithm(securityAlgorithm);
		configurationReader.setVerbose(true);

		launcher = ProtectionLauncher.create(configurationReader,
				launcherClass, configName);

		launcher.setVerbose(true);
		launcher.getLicenseHost().setAllowFlexibleExpirationDate(true);

		String configurationFolder = AppPaths.getInstallPath()
				+ File.separator + "configuration";
		String secretFileName = ".dat";

		String filePath = configurationFolder + File.separator + secretFileName;

		File file = new File(filePath);

		// create files.
		try {
			// On first run, creates the configuration folder and an empty secret file writable by
			// all users; any failure is rethrown.
			if (!file.exists()) {
				new File(AppPaths.getInstallPath() + File.separator + "configuration").mkdirs();
				file.createNewFile();
				file.setWritable(true, false);
			}
		} catch (Exception e) {
			throw e;
		}

		FileSecretStorage secretStorage = new FileSecretStorage(configurationFolder,
				secretFileName);
		secretStorage.setUserHomeRelative(false);
		launcher.getLicenseHost().addSecretStorage(secretStorage);

		LicenseReader licenseReader = launcher.getLicenseReader();

		licenseReader.setVerbose(true);

		String licenseFolder = AppPaths.getInstallPath() + File.separator + "license";
		File licenseFile = new File(licenseFolder);
		try {
			// The license folder is created if missing before the reader is pointed at it.
			if (!licenseFile.exists()) {
				 licenseFile.mkdirs();
			}
		} catch(Exception e) {
			throw e;
		}
		licenseReader.setLicenseFolder(licenseFolder);

		// Removes any earlier WS provider before the new one is registered below.
		LicensingProvider.unregister("WS");
		// The URL comes from a system property with a built-in default, and the configuration's
		// facade URL replaces it only when exactly one facade connection is configured.
		String url = System.getProperty("synezo.licensing.url", "https://cloud.vendor.example/backend/services/LicensingFacade");

		if (launcher.getLauncherConfig().getFacadeConnectionConfigs().length == 1) {
			String defaultUrl = launcher.getLauncherConfig()
					.getFacadeConnectionConfigs()[0].getURL();
			url = defaultUrl;
		}
		
		WebServiceLicensingFacade.FacadeProvider facadeProvider = new WebServiceLicensingFacade.FacadeProvider(
				new URL(url), "<username>", "<password>");
		// The provider hands these preferences to each facade it creates, and the facade reads its
		// saved HTTP proxy settings from them.
		facadeProvider.setPreferences(getPreferences());

		LicensingProvider.register("WS", facadeProvider);

		((LicenseHostPro)launcher.getLicenseHost()).setAllowFlexibleExpirationDate(true);

		File libDir = null;
		// The native library folder is the bundle's etc folder, falling back to etc under the
		// install path on any exception.
		try {
			libDir = AppPaths.getBundleFile("etc");
		} catch(Exception e) {
			libDir = new File(AppPaths.getInstallPath() + File.separator + "etc");
		}
		LicenseHostPro.setNativeLibFolder(libDir);

		LicensingServiceProviderFactory providerFactory = LicensingServiceProviderFactory
				.getInstance();
		providerFactory.registerProvider("RMI",
				RmiLicensingServiceProvider.class, "", "", "", true);
	}

	protected Preferences getPreferences() {
		// Uses the preferences node named by the product's short name, or by its full name when no
		// short name is set.
		String shortProductName = launcher.getProductInfo().getShortName();
		if (shortProductName == null) {
			shortProductName = launcher.getProductInfo().getName();
		}
		Preferences preferences = Preferences.userRoot().node(shortProductName);

		return preferences;
	}

	public void initLicensing(String configName) throws IOException {
		initLicensing(getClass(), configName);
	}

	public boolean checkLicense(boolean strongCheck) {
		return launcher.checkLicense(strongCheck);
	}

	public boolean checkLicenseNow() {
		// Records that a check ran, then performs the non-strong check.
		checkedOnce = true;
		return checkLicense(false);
	}

	public boolean isEvaluationOverride() {
		return evaluationOverride;
	}

	/**
	 * Types 1 and 2 count as active; unlike isLicensedCommercially, this ignores the evaluation
	 * override.
	 */
	public boolean isLicensedActive() {
		int licenseType = getLicenseHost().getLicense().getLicenseType();
		return (1==licenseType||2 == licenseType);
	}
	/**
	 * Como {@link #isLicensedActive()} pero sólo tiene en cuenta
	 * las licencias comerciales.
	 * 
	 * @return true si la licencia es comercial y no se ha forzado el modo evaluación
	 */
	public boolean isLicensedCommercially() {
		int licenseType = getLicenseHost().getLicense().getLicenseType();
		return evaluationOverride ? false : (3 == licenseType);
	}

	public void setEvaluationOverride(boolean evaluationOnly) {
		this.evaluationOverride = evaluationOnly;
	}

	public HeadlessProtectionLauncher getLauncher() {
		return launcher;
	}

	/**
	 * Whether the licence is managed by the headless launcher, set up by {@link #initLicensing}.
	 */
	public boolean isHeadless() {
		return launcher != null;
	}

	/**
	 * Deletes the license file and the shared license file, if present.
	 */
	public void deleteLicenseFiles() {
		// The boolean result of delete is ignored, so a file that cannot be removed raises no
		// error.
		getLicenseHost().getLicenseReader().getLicenseFile().delete();
		String path = "";
		// The shared file lives under ALLUSERSPROFILE on Windows and in a fixed folder on Mac; on
		// other systems path stays empty, so the name is looked up directly under the root
		// separator.
		if (Utils.isWindows()) {
			path = System.getenv("ALLUSERSPROFILE") + "\\" + ".license";
		} else if (Utils.isMac()) {
			path = "/etc/ExampleDesigner/" + ".license";
		}
		File f = new File(path + File.separator
				+ "ExampleDesigner.lic");
		if (f.exists()) {
			f.delete();
		}
	}

	public void setLicenseAdapter(LicenseAdapter adapter) {
		// Verbose mode is turned on only for a non-null adapter, but the adapter is passed to
		// replaceDefaultLicenseListener in every case, even when null.
		if (adapter != null) {
			adapter.setVerbose(true);
			launcher.setVerbose(true);
		}
		launcher.replaceDefaultLicenseListener(adapter);
	}

	public LicenseHost getLicenseHost() {
		return launcher.getLicenseHost();
	}

	public ProductInfo getProductInfo() {
		return launcher.getProductInfo();
	}

	public boolean isLicenseFullyActivated() {
		boolean result = false;

		// Counts as fully activated only with license state 2 and an activation key present; the
		// key is read through the application-wide protection support.
		if (launcher.getLicenseReader().getLicense().getLicenseState() == 2) {
			Object data = Application.instance.getProtectionSupport()
					.getLicenseHost().getLicense()
					.getActivationKey();

			result = data != null;
		}

		return result;
	}

	public boolean isEditionSupported(String edition) {
		return true;
	}

	public boolean hasProductEdition(String productEdition) {
		
		boolean success = true;
		// Without an application-level protection support the answer is false; otherwise the
		// license edition must equal the argument exactly.
		if(Application.instance.getProtectionSupport() == null){
			success = false;
		} else {
			License l = getLicenseHost().getLicense();
			if(l == null) {
				// When no license is held yet, it asks for one with getLicense(true).
				l = getLicenseHost().getLicense(true);
			}
			return productEdition.equals(l.getProductEdition());
		}
		
		return success;
		
		
	}

	public boolean isUpdateAllowed() {
		License license = getLicenseHost().getLicense();

		// Only type 3 licenses can get updates, and only while their maintenance year has not run
		// out.
		if (license.getLicenseType() != 3) {
			return false;
		}

		UpdatesState state = getUpdatesState(license);

		if (state == UpdatesState.ALLOWED) {
			return true;
		}

		return false;
	}

	public UpdatesState getUpdatesState(License license) {

		// get previous run date: 
		long previousRunDate = getLicenseHost().loadSecretStorageLongProperty(LicenseHost.PROPERTY_PREVIOUS_SHUTDOWN_DATE, true, 0, false);

		Calendar licenseOneYearDate = new GregorianCalendar();
		Calendar current_date = new GregorianCalendar(); 
		current_date.setTime(new Date(previousRunDate));

		Calendar currentDate = new GregorianCalendar();

		// The later of now and the stored previous shutdown time is used, so a system clock set
		// before the last shutdown does not move the comparison back.
		if (current_date.compareTo(currentDate) > 0) {
			currentDate = current_date;
		}

		// Maintenance lasts one year from issue: a type 3 license issued 13 months before the
		// effective date is expired, and one issued 11 months before is allowed; every other type
		// is allowed.
		licenseOneYearDate.setTime(license.getLicenseIssueDate());
		licenseOneYearDate.add(Calendar.YEAR, 1);

		if (getLicenseHost().getLicense().getLicenseType() == 3
				&& licenseOneYearDate.compareTo(currentDate) < 0) {
			return UpdatesState.MAINTENANCE_EXPIRED;
		}

		return UpdatesState.ALLOWED;
	}

	public String getLicenseText() {

		String licenseText;
		// Type 1 gets the evaluation text; every other type gets the commercial text.
		if (getLicenseHost().getLicense().getLicenseType() == 1) {
			licenseText = getLicenseHost().getLicenseTextEvaluation();
		} else {
			licenseText = getLicenseHost().getLicenseTextCommercial();
		}
		return licenseText;
	}

	public boolean isIssuedBefore2012() throws ParseException {
		// Parses a fixed cutoff written as month/day/year; the issue date must fall strictly
		// before it, and a parse failure propagates.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Date d2 = formatter.parse("02/22/2012");
		Date issueDate = getLicenseHost().getLicense().getLicenseIssueDate();

		return issueDate.before(d2);
	}

	/**
	 * True when local projects can be opened: the licence host holds a valid licence.
	 */
	public boolean canOpenProjects() {
		return !isLicenseExpiredOrInvalid();
	}

	/**
	 * Drops the licence of this device (the account was turned into a free one): the licence files
	 * are deleted and the licence checked again, so the program runs unlicensed.
	 */
	public void close() {
		deleteLicenseFiles();
		checkLicenseNow();
	}

	public boolean isLicenseExpiredOrInvalid() {
		try {
			// The override is checked first and overrides every other rule.
			if (isEvaluationOverride()) {
				return true;
			}
			// The type is read before the edition test, so a null host or license throws here and
			// lands in the catch.
			int licenseType = getLicenseHost().getLicense().getLicenseType();
			
			// A license of edition CODE_2_ALT counts as valid whatever its type.
			if (hasProductEdition(CODE_2_ALT)) {
				return false;
			}
			return !(1 == licenseType || 2 == licenseType);
		} catch (NullPointerException e) {
			// Logs the type or which object was null, reports the error, and falls through to
			// return false, meaning not expired.
			Logger l = AppLoggers.prototyperLogger;
			Object licenseHost = getLicenseHost() == null?	"license host is null"
					:(getLicenseHost().getLicense() == null ? "license is null" : getLicenseHost().getLicense().getLicenseType());
			l.error(licenseHost, e);
			ErrorHandler.report(e);
		}
		return false;
	}
/**
 * Returns the installation ID.
 */
public  String getInstallationId() {

   String installationID = "";
	try {

		// The sources are tried in order: first a nonzero ID already in secret storage; failing
		// that, the installation element of installation.xml under the base path, saved to secret
		// storage so later calls find it; and failing that, the host context's install ID.
		int installID = launcher.getLicenseHost().loadSecretStorageIntProperty(
				"installID", true, 0, true);

		if (installID == 0) {
			AppLoggers.prototyperLogger.info("Loading installation.xml");
			File f1 = new File(AppPaths.getBasePath() + "installation.xml");
			if (f1.exists()) {

				installationID = LoaderFactory.getLoaderFactory().getLoader()
						.loadFile(f1.getAbsolutePath())
						.getRootElement().getChild("installation").getText();
				launcher.getLicenseHost().saveSecretStorageProperty(
						"installID", installationID);
	
				AppLoggers.prototyperLogger.info("New installID value :" + installationID);
			} else {
				installationID = installationID + ((LicenseHostPro) Application.instance.getProtectionSupport().getLicenseHost()).getContext().getInstallID();
			}
		} else {
			installationID = installationID + installID;
		}

	} catch (Exception e) {
		// Any failure, including a missing installation element, falls back to the host context's
		// install ID.
		installationID = "" + ((LicenseHostPro) Application.instance.getProtectionSupport().getLicenseHost()).getContext().getInstallID();
	}

	return installationID;
}

}
