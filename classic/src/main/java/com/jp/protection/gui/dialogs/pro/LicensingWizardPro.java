/*
 * Runs a multi-page licensing dialog that gets a license in one of three ways, picked by the
 * wizard's step id in dispatchAction: a request built from product data and customer details (step
 * 2), a request carrying a query string plus customer info (step 3), or online activation against
 * a server id (step 5). Input pages do not advance normally; shouldAdvance sends them to the
 * shared activation page, and updateResultPage then closes the dialog, shows the finish page or
 * returns to lastFailedPage. facadeResult is shared state: each facade request clears it first,
 * processLicenseBytes clears it on failure, and updateResultPage reads it.
 */
package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.LicensingWizard;
import com.jp.protection.gui.dialogs.pro.pages.ActivationPage;
import com.jp.protection.gui.dialogs.pro.pages.CustomerInfoPage;
import com.jp.protection.gui.dialogs.pro.pages.CustomerInfoPage2;
import com.jp.protection.gui.dialogs.pro.pages.CustomerPage;
import com.jp.protection.gui.dialogs.pro.pages.ExtraDataPage;
import com.jp.protection.gui.dialogs.pro.pages.QueryPage;
import com.jp.protection.gui.dialogs.pro.pages.ServerIdPage;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.ProLicenseSession;
import com.jp.protection.pub.pro.TrialLicense;
import com.jp.protection.pub.pro.integration.LicenseDescr;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceSession;

import dev.model.Customer;
import dev.error.FacadeException;
import dev.flags.BitFlags;
import dev.gui.GuiUtils;
import dev.gui.wizard.FinishPage;
import dev.gui.wizard.PreferencesPage;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPage;

import java.awt.Component;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

public class LicensingWizardPro extends LicensingWizard {

	/**
	 * Each page is created and registered once in the constructor, and the getters below hand out
	 * those same instances.
	 */
	protected FinishPage finishPage;
	protected CustomerPage customerPage;
	protected PreferencesPage preferencesPage;
	protected QueryPage queryPage;
	protected CustomerInfoPage2 customerInfoPage;
	protected ActivationPage activationPage;
	protected ServerIdPage serverIdPage;
	protected ExtraDataPage extraDataPage;
	
	public ServerIdPage getServerIdPage() {
		return serverIdPage;
	}
	
	public ActivationPage getActivationPage() {
		return activationPage;
	}
	
	public CustomerInfoPage2 getCustomerInfoPage() {
		return customerInfoPage;
	}

	public QueryPage getQueryPage() {
		return queryPage;
	}
	
	public PreferencesPage getPreferencesPage() {
		return preferencesPage;
	}
	
	public CustomerPage getCustomerPage() {
		return customerPage;
	}

	public ExtraDataPage getExtraDataPage() {
		return extraDataPage;
	}

	public LicensingWizardPro(Component parent) {
		super(parent);
		customerPage = new CustomerPage();

		customerPage.setTitleKey(encodedKeys[4]);
		addPage(customerPage);
		
		preferencesPage = new PreferencesPage();
		addPage(preferencesPage);
		
		queryPage = new QueryPage();
		addPage(queryPage);
		
		serverIdPage = new ServerIdPage();
		addPage(serverIdPage);
		
		finishPage = new FinishPage();
		addPage(finishPage);

		// update Enabled states
		choicePage.setRequestEnabled(true);
		choicePage.setQueryEnabled(true);
		
		customerInfoPage = new CustomerInfoPage2();
		addPage(customerInfoPage);

		activationPage = new ActivationPage();
		addPage(activationPage);
		// progress is an instance field initializer, so it is built after the superclass
		// constructor returns and before this body runs, which is why it can be registered here;
		// operation and listener are inherited.
		activationPage.addOperation(operation);
		activationPage.addOperation(progress);
		activationPage.addOperation(listener);
		
		extraDataPage = new ExtraDataPage();
		addPage(extraDataPage);
		
		GuiUtils.setupWindow(this);
	}
	
	public LicensingWizardPro() {
		this(null);
	}
	
	/**
	 * Only step id 2 counts; every other id, including 3 and 5, gives false.
	 */
	protected boolean isCustomerStep(int id) {
		boolean res = false;
		switch (id) {
		case 2:
			res = true;
			break;
		}
		return res;
	}

	/**
	 * Its labels come from the static bundle and keys, which class initialization has already
	 * filled before any instance exists.
	 */
	protected ProgressWizardPane.Operation progress = 
		new ProgressWizardPane.Operation(
				messages.getString(encodedKeys[3]), 
				messages.getString(encodedKeys[5])
		);

	protected boolean extraDataEnabled = false;
	
	public boolean isExtraDataEnabled() {
		return extraDataEnabled;
	}
	
	public void setExtraDataEnabled(boolean enable) {
		extraDataEnabled = enable;
	}
	
	/**
	 * True only when extra data is switched on and the wizard is at step 2.
	 */
	protected boolean isExtraDataStep() {
		return isExtraDataEnabled() && isCustomerStep(getWizardModel().getStepId());
	}
	
	protected String getPageTitle() {
		String res = super.getPageTitle();
		// The title changes only on a customer info page during the extra-data step, and never
		// when the inherited title already equals the key at index 9.
		if (!encodedKeys[9].equals(res))
			if (currentPage instanceof CustomerInfoPage)
				if (isExtraDataStep()) 
					res = encodedKeys[8];
		return res;
	}
	
	protected boolean isPageValid() {
		boolean res = super.isPageValid();
		if (res) {
			// Turns a page that the inherited check accepts into an invalid one while the
			// extra-data step is active on a customer info page.
			if (currentPage instanceof CustomerInfoPage)
				if (isExtraDataStep()) res = false;
		}
		return res;
	}
	
	protected Preferences getPreferences() {
		// Falls back to the product code when no preferences key is set, so the node name is never
		// left to a null key.
		String productId = getProductInfo().getPreferencesKey();
		if (productId == null)
			productId = getProductInfo().getProductCode();
		// Preferences.node creates the node if it does not exist yet; a name without a leading
		// slash is resolved under the user root.
		return Preferences.userRoot().node(productId);
	}
	
	public void applyProductInfo(ProductInfo pi) {
		super.applyProductInfo(pi);
		// The preferences page is only repointed once product info is actually set, using a child
		// node of the product's node.
		if (productInfo != null) {
			preferencesPage.setPreferences(getPreferences().node(encodedKeys[11]));
		}
	}
	
	protected LicensingFacadeResult facadeResult;
	
	public LicensingFacadeResult getFacadeResult() {
		return facadeResult;
	}
	
	protected boolean processLicenseBytes(byte[] bytes) {
		boolean res = super.processLicenseBytes(bytes);
		// Clearing facadeResult on failure makes updateResultPage treat a facade request that
		// returned bad bytes as unsuccessful.
		if (!res) facadeResult = null;
		return res;
	}

	protected LicenseDescr createLicenseDescr() {
		ProductInfo pi = getProductInfo();
		LicenseDescr li = new LicenseDescr();
		li.setProductMajorVersion(pi.getMajorVersion());
		li.setProductMinorVersion(pi.getMinorVersion());
		li.setProduct(pi.getProduct());
		li.setProductEdition(pi.getEdition());
		// Type 2 is sent for a pro license and 1 otherwise.
		li.setLicenseType(isProLicense() ? 2 : 1);
		return li;
	}
	
	protected String licenseKey;
	protected String customerEmail;
	/**
	 * When non-null, this map itself is extended by requestLicenseFromServer and buildExtraParams,
	 * so added entries stay in it for later calls.
	 */
	protected HashMap extraParams;

	/**
	 * Returns the licenseKey.
	 * @return String
	 */
	public String getLicenseKey() {
		return licenseKey;
	}

	/**
	 * Sets the licenseKey.
	 * @param licenseKey The licenseKey to set
	 */
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	/**
	 * Returns the customerEmail.
	 * @return String
	 */
	public String getCustomerEmail() {
		return customerEmail;
	}

	/**
	 * Sets the customerEmail.
	 * @param customerEmail The customerEmail to set
	 */
	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}
	
	/**
	 * Returns the extraParams.
	 * @return HashMap
	 */
	public HashMap getExtraParams() {
		return extraParams;
	}

	/**
	 * Sets the extraParams.
	 * @param extraParams The extraParams to set
	 */
	public void setExtraParams(HashMap extraParams) {
		this.extraParams = extraParams;
	}
	
	public void requestLicenseFromServer() {
		byte[] bytes = null;
		// Cleared first so that a thrown request leaves no stale result for updateResultPage to
		// read.
		facadeResult = null;
		try {
			Customer customer = customerPage.getCustomer();
			LicensingFacade facade = createLicensingFacade();
			progress.setStatus(2);
			try {
				Map params = getExtraParams();
				if (isExtraDataEnabled()) {
					// With no stored map, the extra data page's map is used as-is; otherwise its
					// entries are merged into the stored map.
					if (params == null) params = extraDataPage.getExtraParams();
					else params.putAll(extraDataPage.getExtraParams());
				}
				facadeResult = facade.getLicense(createLicenseDescr(), customer, getLicenseKey(), getCustomerEmail(), params); 
				progress.setStatus(3);
			} catch (Exception e) {
				progress.setStatus(4);
				// The status is marked as failed before rethrowing, so the outer handlers choose
				// the message shown.
				throw e;
			}
			if (facadeResult != null) {
				// Only result 1 yields license bytes; any other result shows the facade's own
				// message after the generic error.
				if (facadeResult.getResult() == 1) {
					bytes = facadeResult.getLicenseBytes();
				} else {
					showError(errorMessage + "\n" + facadeResult.getMessage());
				}
			} else {
				showError(errorWithSupport);
			}
		} catch (FacadeException e) {
			printError(e);
			// Connection failures, whether plain socket or RMI, show the exception text; other
			// facade errors get only the generic text with support details.
			if (e.getCause() instanceof ConnectException || e.getCause() instanceof java.rmi.ConnectException) {
				showError(errorMessage + "\n" + e.getMessage() + "\n" + supportMessage);
			} else {
				showError(errorWithSupport);
			}
		} catch (Throwable e) {
			printError(e);
			showError(errorWithSupport);
		}
		// Bytes are processed only after all error handling, outside the try blocks.
		if (bytes != null) processLicenseBytes(bytes);
	}

	protected TrialLicense licensingService;
	
	public TrialLicense getLicensingService() {
		return licensingService;
	}
	
	public void setLicensingService(TrialLicense licensingService) {
		this.licensingService = licensingService;
	}

	/**
	 * Without a licensing service this returns the stored map unchanged, possibly null; with one
	 * it adds the encoded query and its signature under two keys.
	 */
	protected HashMap buildExtraParams(String query) {
		HashMap res = getExtraParams();
		if (licensingService != null) {
			if (res == null) res = new HashMap();
			res.put(encodedKeys[7], licensingService.encodeQuery(query));
			res.put(encodedKeys[6], licensingService.signQuery(query));
		}
		return res;
	}
	
	/**
	 * Returns true only when the facade answers with result 1 and supplies non-null license bytes;
	 * every error path returns false.
	 */
	public boolean requestLicenseWithCustomer() {
		byte[] bytes = null;
		boolean res = false;
		facadeResult = null;
		try {
			Customer customer = customerInfoPage.getCustomer();
			LicensingFacade facade = createLicensingFacade();
			progress.setStatus(2);
			try {
				String query = queryPage.getQuery();
				facadeResult = facade.getLicense(query, customer, getLicenseKey(), getCustomerEmail(), buildExtraParams(query)); 
				progress.setStatus(3);
			} catch (Throwable e) {
				progress.setStatus(4);
				throw e;
			}
			if (facadeResult != null) {
				if (facadeResult.getResult() == 1) {
					bytes = facadeResult.getLicenseBytes();
					res = bytes != null;
				} else {
					showError(noticeMessage + "\n" + facadeResult.getMessage());
				}
			} else {
				showError(noticeWithSupport);
			}
		} catch (FacadeException e) {
			printError(e);
			// A facade message containing the key at index 10 marks the query page as the place to
			// go back to, so updateResultPage returns the user there.
			if (e.getMessage().indexOf(encodedKeys[10]) != -1) {
				showError(unknownMessage);
				lastFailedPage = queryPage;
			} else if (e.getCause() instanceof ConnectException || e.getCause() instanceof java.rmi.ConnectException) {
				showError(noticeMessage + "\n" + e.getMessage() + "\n" + supportMessage);
			} else {
				showError(noticeWithSupport);
			}
		} catch (Throwable e) {
			printError(e);
			showError(noticeWithSupport);
		}
		if (bytes != null) processLicenseBytes(bytes);
		return res;
	}
	
	/**
	 * Set to the input page that led to the activation page, so a failed attempt can go back to
	 * it.
	 */
	protected WizardPage lastFailedPage;
	
	protected int shouldAdvance() {
		boolean advance = false;
		if (currentPage instanceof CustomerPage ||
				currentPage instanceof PreferencesPage ||
				currentPage instanceof QueryPage ||
				currentPage instanceof CustomerInfoPage2 ||
				currentPage instanceof ServerIdPage ||
				currentPage instanceof ExtraDataPage) {
			// A result code of 1 on an input page means its data is ready; the wizard then jumps
			// to the activation page and reports 0 so the normal advance is not also taken.
			advance =  currentPage.getResultCode() == 1;
			if (advance) { 
				lastFailedPage = currentPage;
				activationPage.setPageName(currentPage.getName());
				goToPage(activationPage);
				advance = false;
			}
		} else {
			advance = super.shouldAdvance() == 1;
		}
		return advance ? 1 : 0;
	}
	
	public void updateResultPage() {
		boolean success = false;
		byte[] bytes = null;
		// Step 5 reads the online session's result; every other step reads facadeResult. For
		// example, at step 3 with result 1 and bytes present, the dialog gets result code 1 and is
		// hidden.
		if (getWizardModel().getStepId() == 5) {
			LicensingServiceResult result = licensingService.getMonitor().getLicenseResult();
			success = (result != null) && (result.getStatus() == 1);
			if (success) {
				if (result instanceof LicensingServiceResult.LicenseResult) {
					bytes = ((LicensingServiceResult.LicenseResult) result).getLicense().getData();
				}
			}
		} else {
			LicensingFacadeResult facade = getFacadeResult(); 
			success = (facade != null) && (facade.getResult() == 1);
			if (success) {
				bytes = facade.getLicenseBytes();
			}
		}
		LicensingFacadeResult facade = getFacadeResult();
		if (success) {
			// Success without bytes shows the finish page, configured from facadeResult even on
			// the step 5 path.
			if (bytes == null) {
				configurePane(finishPage, facade);
				finishPage.setSummary(currentPage.getSummary());
				goToPage(finishPage);
			} else {
				setResultCode(1);
				setVisible(false);
			}
		} else if (lastFailedPage != null) {
			goToPage(lastFailedPage);
		}
	}
	
	public boolean isFeatureEnabled() {
		// Bit 1 of the inherited flags; the setter also refreshes buttons so their state follows
		// the change.
		return BitFlags.isSet(getFlags(), 1);
	}
	
	public void setFeatureEnabled(boolean enabled) {
		setFlags(BitFlags.set(getFlags(), 1, enabled));
		refreshButtons();
	}
	
	public void activateOnline() {
		operation.setStatus(2);
		ProLicenseSession session = licensingService.getMonitor();
		LicensingService service = session.createService(serverIdPage.getServerId());
		try {
			LicensingServiceSession session1 = session.createSession(service);
			try {
				operation.setStatus(3);
			} catch (RuntimeException e) {
				operation.setStatus(4);
				showServiceError(ProLicenseSession.toErrorResult(e));
			}
			if (session1 != null) {
				progress.setStatus(2);
				// The progress operation tracks activation while operation tracks session
				// creation; bytes are processed only when activation succeeds.
				if (session.activateWithSession(session1, getProductInfo())) {
					progress.setStatus(3);
					byte[] bytes = session.getLicenseBytes();
					if (bytes != null) processLicenseBytes(bytes);
				} else {
					progress.setStatus(4);
					showServiceError(session.getLicenseResult());
				}
			}
		} catch (Throwable e) {
			showError(ProLicenseSession.describeError(e));
		} finally {
			// The service is closed in every case, including when session creation or activation
			// throws.
			if (service != null) {
				service.close();
			}
		}
	}
	
	protected void showServiceError(LicensingServiceResult result) {
		String text = getServiceErrorMessage(result);
		showError(text != null ? text : messages.getString(encodedKeys[2]));
	}
	
	protected String getServiceErrorMessage(LicensingServiceResult result) {
		String res = null;
		// Status 3 gets two bundle strings joined by a space; any other status uses the result's
		// own message, and a null message falls back to the bundle string at index 2 in
		// showServiceError.
		if (result.getStatus() == 3) {
			res = messages.getString(encodedKeys[1]) + " " + messages.getString(encodedKeys[0]);
		} else {
			res = result.getMessage();
		}
		return res;
	}
	
	public void dispatchAction() {
		// Step ids other than 2, 3 and 5 do nothing.
		switch (getWizardModel().getStepId()) {
		case 2:
			requestLicenseFromServer();
			break;
		case 3:
			requestLicenseWithCustomer();
			break;
		case 5:
			activateOnline();
			break;
		}
	}
	
	public boolean prepareFinish() {
		if (licensingService != null) {
			// Prefills the server id page with the monitor's product code whenever a licensing
			// service is set.
			serverIdPage.setServerId(licensingService.getMonitor().getProductCode());
		}
		return super.prepareFinish();
	}
	/**
	 * Static fields initialize in textual order, so this array must stay above messages and the
	 * message constants, which read from it.
	 */
	private static final String[] encodedKeys = new String[] {
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")),
            decodeKeyString(toXorChars("")), };

	/**
	 * Arrays of two or more chars are returned unchanged.
	 */
	private static char[] toXorChars(String s) {
        char c[] = s.toCharArray();
        int length;
        do {
            length = c.length;
            if (length >= 2) return c;
        } while (length == 0);
        // a single char is masked on its own
        c[0] ^= 0x28;
        return c;
    }

    private static String decodeKeyString(char c[]) {
        for(int i = 0; i < c.length; i++) {
            int key;
            // The mask cycles every five positions; for example index 7 gives 7 % 5 = 2, so that
            // char is XORed with 124.
            switch (i % 5) {
            case 0:
                key = 34;
                break;
            case 1:
                key = 84;
                break;
            case 2:
                key = 124;
                break;
            case 3:
                key = 35;
                break;
            default:
                key = 40;
                break;
            }
            c[i] ^= (char) key;
        }

        // Interning makes equal results share one String instance.
        return (new String(c)).intern();
    }

	/**
	 * Loaded once at class initialization; ResourceBundle.getBundle throws
	 * MissingResourceException if no bundle is found, and getString does the same for a missing
	 * key.
	 */
	static ResourceBundle messages = ResourceBundle.getBundle(decodeKeyString(toXorChars("")));

	protected static final String errorMessage = messages.getString(decodeKeyString(toXorChars("")));
	protected static final String supportMessage = messages.getString(encodedKeys[0]);
	/**
	 * The combined texts join each message and the support text with a newline, matching the
	 * inline joins used in the request methods.
	 */
	protected static final String errorWithSupport = errorMessage+"\n"+supportMessage; 
	protected static final String noticeMessage = messages.getString(decodeKeyString(toXorChars("")));
	protected static final String noticeWithSupport = noticeMessage + "\n" + supportMessage;
	protected static final String unknownMessage = messages.getString(decodeKeyString(toXorChars("")));
}
