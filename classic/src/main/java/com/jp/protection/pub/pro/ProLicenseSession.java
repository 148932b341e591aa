/*
 * Connects a TrialLicense to a licensing service and keeps the outcome of each call as a
 * LicensingServiceResult. The constructor registers the session with its TrialLicense.
 * getOrCreateService builds the shared service on first use and registers a shutdown hook and
 * listener on it. ensureService then opens a session on that service, and refreshLicense,
 * queryLicense and deactivate all go through that session. activate uses a service of its own and
 * closes it afterwards. validResult and pendingResult together decide hasValidLicense. disconnect
 * clears them together with the service and session, so the next call reconnects from scratch;
 * refreshLicense, activate, queryLicense, deactivate and disconnect are synchronized on this
 * object.
 */
package com.jp.protection.pub.pro;

import com.jp.protection.pub.AppSettings;
import com.jp.protection.pub.LicenseInfo;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicenseDataImpl.RequestImpl;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceClient;
import com.jp.protection.pub.pro.lserver.LicensingServiceFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceListener;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResultImpl;
import com.jp.protection.pub.pro.lserver.LicensingServiceSession;

import dev.net.HttpProxy;
import dev.util.TextUtil;

import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Connection of a {@link TrialLicense} to the licensing service, used for
 * activation, validation and deactivation of licenses.
 */
public class ProLicenseSession extends AppSettings {

	protected String productCode;

	protected String fallbackKey;

	protected TrialLicense manager;

	protected LicensingService licensingService;
	protected LicensingServiceResult licenseResult;
	protected LicensingServiceResult validResult;
	protected LicensingServiceResult pendingResult;
	protected LicensingServiceResult deactivationResult;
	protected boolean autoReconnect = true;
	protected Preferences preferences;

	public static int requestCounter;
    /**
     * Shutdown hook registered while a licensing service is open and
     * removed again on disconnect.
     */
    protected Thread shutdownHook = new ActivationThread(this);

	/**
	 * Registering here is undone only by disconnect(true); close and disconnect(false) leave the
	 * session registered with the manager.
	 */
	public ProLicenseSession(TrialLicense trialLicense) {
		this.manager = trialLicense;
		this.manager.registerSession(this);
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * Reads a fixed property of the TrialLicense, with null when nothing is stored; storeCode
	 * writes the same property.
	 */
	public String loadStoredCode() {
		return this.manager.getProperty(strings[0], null);
	}

	public void storeCode(String code) {
		this.manager.setProperty(strings[0], code);
	}

	/**
	 * The same listener instance is added in getOrCreateService and removed in disconnect, so it
	 * must not be replaced while a service is open.
	 */
	protected LicensingServiceListener serviceListener = new SessionServiceListener(this);

	protected LicensingServiceSession serviceSession;

    /**
     * Closing drops the service, the session and the cached results, so the next call reconnects
     * for the license of the new reader.
     */
    public void onReaderChanged(LicenseReader reader, String filename) {

    	this.close();
    }

    public boolean hasLicense() {
    	LicenseInfo license = this.manager.getLicenseInfo();
    	// True only when license info exists and carries a non-empty serial number.
    	return license != null && !TextUtil.isEmpty(license.getSerialNumber());
    }

    public boolean isConnected() {
    	return this.licensingService != null;
    }

    /**
     * Unlike getOrCreateService, this neither caches the service nor registers the hook or the
     * listener, so the caller owns it and must close it, as activate does.
     */
    public LicensingService createService(String sn)
    {
        LicensingService service = LicensingServiceFactory.getInstance().
    		createService(this.productCode, sn, null);

        return service;
    }

    public LicensingServiceSession createSession(LicensingService service) {

        LicensingServiceSession session = service.openSession(createRequestMap());

        return session;
    }

    protected LicensingService getOrCreateService()
    {
    	if(this.licensingService == null)
    	{
    		// The serial number comes from the current license; when that is missing or empty, the
    		// stored code is used instead, for example before any license file has been read.
    		String sn = this.manager.getLicenseInfo() != null ? this.manager.getLicenseInfo().getSerialNumber()
    				: null;
    		if (TextUtil.isEmpty(sn))
    			sn = loadStoredCode();

	        this.licensingService = LicensingServiceFactory.getInstance().
	        		createService(this.productCode, sn, null);

	        // The hook is registered once for each newly created service; disconnect(false)
	        // removes it again.
	        Runtime.getRuntime().addShutdownHook(this.shutdownHook);
	        this.licensingService.addListener(this.serviceListener);
	        if(this.licensingService instanceof LicensingServiceClient)
	        {
	            ((LicensingServiceClient)this.licensingService).configure(true, null);
	        }
    	}

    	return this.licensingService;
    }

    public LicensingServiceResult getValidResult() {
    	return this.validResult;
    }

    public LicensingServiceResult getPendingResult() {
    	return this.pendingResult;
    }

    public LicensingServiceResult getLicenseResult() {
    	return this.licenseResult;
	}

    public void setValidResult(LicensingServiceResult validResult) {
    	this.validResult = validResult;
    }

    /**
     * Copies the identifying fields of the current license and adds the manager's signature over
     * them, so license info must be present when this is called.
     */
    private RequestImpl buildRequest() {

        RequestImpl request = new RequestImpl();

        LicenseInfo info = this.manager.getLicenseInfo();
        request.setProductType(info.getProductType());
        request.setLicenseId(info.getLicenseId());
        request.setProductName(info.getProductName());
        request.setProductEdition(info.getProductEdition());
        request.setVersion(info.getVersion());
        request.setBuild(info.getBuild());
        request.setVendor(info.getVendor());
        request.setExpirationDate(info.getExpirationDate());
        request.setActivationKey(info.getActivationKey());
        request.setIssueDate(info.getIssueDate());

        request.setSignature(this.manager.getSignature(info));

        return request;
    }

    /**
     * Built from the product info alone, with the fixed product type 3 and no license id or
     * signature, so it can be sent before any license exists.
     */
    public static LicenseData.Request buildProductRequest(ProductInfo productInfo) {

        RequestImpl request = new RequestImpl();

        request.setProductType(3);
        request.setProductName(productInfo.getName());
        request.setVersion(productInfo.getVersion());
        request.setBuild(productInfo.getBuild());
        request.setVendor(productInfo.getVendor());

        return request;
    }

	public synchronized boolean refreshLicense(boolean forceNew) {
		// With a valid result and forceNew false, this returns true without contacting the
		// service.
		boolean result = hasValidLicense() && !forceNew;

		if(!result) {
	        try {
	        	// With forceNew and a valid license, the current activation is deactivated first;
	        	// deactivate also clears validResult before the new validation.
	        	if (hasValidLicense() && forceNew)
	        		deactivate();

		        LicensingServiceSession session = getService();
		        if (session != null)
		        {
		        	this.validResult = session.validate(buildRequest(), createRequestMap());
		        	// Clearing pendingResult makes hasValidLicense depend on the new validResult
		        	// alone.
		        	this.pendingResult = null;
		        	result = this.validResult.getStatus() == 1;
		        }

	        } catch (RuntimeException error) {
	        	// A runtime failure is stored as an error result, and the method returns false.
	        	this.validResult = toErrorResult(error);
	        	logError(error);
	        }
		}

		return result;
	}

	/**
	 * Activates the product with the given serial number on a newly created
	 * licensing service, which is closed afterwards.
	 */
	public synchronized boolean activate(String sn, ProductInfo productInfo) {
		boolean result = false;
        LicensingService license = createService(sn);
        try {
        	LicensingServiceSession session = createSession(license);
        	if (session != null)
        		result = activateWithSession(session, productInfo);

        } catch (RuntimeException error) {
        	this.licenseResult = toErrorResult(error);
        	logError(error);
		} finally {
			// Only the temporary service is closed; the shared licensingService and serviceSession
			// are left untouched.
			if (license != null)
				license.close();
		}
        return result;
	}

	/**
	 * Activation using a session that was created by the caller.
	 */
	public synchronized boolean activateWithSession(LicensingServiceSession session, ProductInfo productInfo) {

		boolean result = false;
        try {
            // Stored in licenseResult, which getLicenseBytes reads later.
            this.licenseResult = session.requestLicense(buildProductRequest(productInfo), createRequestMap());
            result = this.licenseResult.getStatus() == 1;

        } catch (RuntimeException error) {
        	this.licenseResult = toErrorResult(error);
        	logError(error);
		}

        return result;
	}

	/**
	 * Returns the license data of the last successful activation, otherwise null.
	 */
	public byte[] getLicenseBytes() {
		if ((this.licenseResult == null) || (this.licenseResult.getStatus() != 1))
			return null;

		// Status 1 can only come from requestLicense here, because toErrorResult yields 2 or 3, so
		// the cast applies only to a real license result.
		LicensingServiceResult.LicenseResult result = (LicensingServiceResult.LicenseResult) this.licenseResult;

		return result.getLicense().getData();
	}

	/**
	 * Transform given exception into {@link LicensingServiceResult} form.
	 * The error status is used when a message could be extracted, otherwise
	 * the call failed status.
	 */
	public static LicensingServiceResult toErrorResult(RuntimeException error) {

		String description = describeError(error);

        // For example, a failure with an extractable message gives status 2 with that text, and
        // one without a message gives status 3 with a null description.
        return new LicensingServiceResultImpl(description != null ? 2 : 3, description);
	}

	public synchronized LicensingServiceResult queryLicense()
	{
        try {
        	// Unlike refreshLicense, the query result is only returned and leaves validResult and
        	// pendingResult unchanged.
        	return getService().query(buildRequest(), createRequestMap());

        } catch (RuntimeException error) {
        	LicensingServiceResult result = toErrorResult(error);
        	logError(error);
            return result;
        }
	}

    public boolean hasValidLicense() {

    	// validResult must have status 1. A pendingResult, when present, must have status 1 or 4,
    	// so a valid result with a pending status of 5 yields false.
    	boolean result = this.validResult != null && this.validResult.getStatus() == 1;
    	if(this.pendingResult != null) {
    		result &= this.pendingResult.getStatus() == 1 ||
    		          this.pendingResult.getStatus() == 4;
    	}

    	return result;
    }

    public boolean isTrialLicense() {
    	return this.pendingResult != null && this.pendingResult.getStatus() == 4;
    }

    public boolean isBlocked() {
    	return this.pendingResult != null && this.pendingResult.getStatus() == 5;
    }

    /**
     * Deactivate the license. The valid and pending results are reset
     * in any case.
     *
     * @return  true when deactivation was successful, otherwise false.
     *          Additional error message can get extracted from
     *          {@link #getDeactivationResult()}
     */
	public synchronized boolean deactivate()
	{
	    try {
	    	// Without a valid license no service call is made, but a local status 3 result is
	    	// stored, so getDeactivationResult is never null after this method.
	    	if (hasValidLicense())
            	this.deactivationResult = getService().deactivate(this.validResult.getActivationId(), createRequestMap());
	    	else
	            this.deactivationResult = new LicensingServiceResultImpl(
					3, strings[1]);

        } catch (RuntimeException error) {
            this.deactivationResult = toErrorResult(error);
            logError(error);
        }
	    // Both results are cleared even when the call failed, so the session counts as unlicensed
	    // until the next refreshLicense.
	    this.validResult = null;
	    this.pendingResult = null;
	    return this.deactivationResult.getStatus() == 1;
	}

    /**
     * @return result of last deactivation request or null if none was requested.
     */
	public LicensingServiceResult getDeactivationResult() {
		return this.deactivationResult;
	}

	private Map createRequestMap() {
    	// The store builds the request properties and is given the autoReconnect flag.
    	return this.manager.getStore().getRequestProperties(getAutoReconnect());
	}

	public boolean getAutoReconnect() {
		return this.autoReconnect;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	public LicensingServiceSession getService()
	{
		return ensureService(false);
	}

	/**
	 * Get a session on the licensing service. An existing session is reused
	 * unless a new one is enforced or the session is offline.
	 *
	 * @param forceNew enforce the creation of a new session
	 * @return the current session
	 */
	public LicensingServiceSession ensureService(boolean forceNew) {

		// The proxy is configured before the service is created so that the connection uses it. In
		// this class isOffline always returns false, so a subclass that returns true gets a new
		// session on every call.
		if (this.serviceSession == null || forceNew || isOffline()) {
			configureHttpProxy();
			getOrCreateService();
			this.serviceSession = getOrCreateService().openSession(createRequestMap());
		}
		return this.serviceSession;
	}

	/**
	 * Extracts the error message from the given exception.
	 */
	public static String describeError(Throwable error) {

		return LicensingServiceClient.getErrorMessage(error);
	}

	protected void logInfo(String info)
	{
		if (this.manager.isDebug())
			System.err.println(info);
	}

	protected void logError(Throwable error) {
		if (this.manager.isDebug())
			error.printStackTrace();
	}

	public synchronized void disconnect(boolean forMigration)
	{
        try {
        	// A failure while closing is only logged, so the fields below are still reset.
        	if (this.licensingService != null) {
                this.licensingService.removeListener(this.serviceListener);
                this.licensingService.close();
        	}
        } catch (Exception error) {
            logError(error);
        }

        // set null anyway, to get reconnected completely
        this.licensingService = null;
    	this.serviceSession = null;
        this.validResult = null;
        this.pendingResult = null;

    	// forMigration true keeps the shutdown hook and unregisters the session from the manager.
    	// false removes the hook and keeps the registration.
    	if (!forMigration) {
            try {
                Runtime.getRuntime().removeShutdownHook(this.shutdownHook);
            } catch (Exception error) {
                // the hook may be unregistered or the shutdown already in progress
            }
            return;
    	}
        this.manager.unregisterSession(this);
	}

	public void close() {
		disconnect(false);
	}

	public Preferences getPreferences() {
		return this.preferences;
	}

	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * Hook for subclasses; while it returns true, ensureService opens a new session on each call.
	 */
	protected boolean isOffline() {
		return false;
	}

	protected void configureHttpProxy() {
		Preferences preferences = getPreferences();
		// Proxy settings are read from a fixed child node of the preferences; without preferences
		// nothing is applied.
		if(preferences != null) {
			HttpProxy.applyFromPreferences(preferences.node(strings[2]));
		}
	}

	/**
	 * Holds the property key, the deactivation message and the preferences node name used above.
	 */
	private static final String[] strings;
    static {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char ac[] = encoded[n].toCharArray();
            // Each character is XORed with a key chosen by its position modulo 5; this runs once
            // at class initialization.
            for(int j5 = 0; j5 < ac.length; j5++)
            {
                char c5;
                switch(j5 % 5)
                {
                case 0: // '\0'
                    c5 = '8';
                    break;

                case 1: // '\001'
                    c5 = '\007';
                    break;

                case 2: // '\002'
                    c5 = '\026';
                    break;

                case 3: // '\003'
                    c5 = 'K';
                    break;

                default:
                    c5 = '8';
                    break;
                }
                ac[j5] = (char) (ac[j5] ^ c5);
            }
            decoded[n] = (new String(ac)).intern();
        }

        strings = decoded;
    }
}
