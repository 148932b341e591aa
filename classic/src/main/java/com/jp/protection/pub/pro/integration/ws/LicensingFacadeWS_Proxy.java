package com.jp.protection.pub.pro.integration.ws;

import com.jp.protection.pub.pro.integration.LicenseDescr;
import com.jp.protection.pub.pro.integration.LicenseInfo;

import dev.model.Customer;

import java.util.Map;

/**
 * web service facade interface.
 */
public interface LicensingFacadeWS_Proxy {

    /**
     * @param aLicenseInfo
     * @param aCustomer
     * @param aLogin
     * @param aPassword
     * @param aMap
     * @return result of this operation
     */
     public LicensingFacadeResultWS_Proxy getLicense(
        LicenseInfo aLicenseInfo,
        Customer aCustomer,
        String aLogin,
        String aPassword,
        Map aMap);
    
    /**
     * @param aLicenseScope
     * @param aCustomer
     * @param aLogin
     * @param aPassword
     * @param aMap
     * @return result of this operation
     */
    public LicensingFacadeResultWS_Proxy getLicense(
        String aLicenseScope,
        Customer aCustomer,
        String aLogin,
        String aPassword,
        Map aMap);
    
    /**
     * @param aLicenseDescr
     * @param aCustomer
     * @param aLogin
     * @param aPassword
     * @param aMap
     * @return result of this operation
     */
     public LicensingFacadeResultWS_Proxy getLicense(
        LicenseDescr aLicenseDescr,
        Customer aCustomer,
        String aLogin,
        String aPassword,
        Map aMap);
    
         
    /**
     * @param aLicenseBytes
     * @param aCustomer
     * @param aLicenseKey
     * @param aLogin
     * @param aPassword
     * @param aMap
     * @return result of this operation
     */
    public LicensingFacadeResultWS_Proxy activateLicense(
        byte[] aLicenseBytes, 
        Customer aCustomer,
        String aLicenseKey, 
        String aLogin,
        String aPassword,
        Map aMap);

    /**
     * @param aLicenseBytes
     * @param aLicenseKey
     * @param aLogin
     * @param aPassword
     * @param aMap
     * @return result of this operation
     */
    public LicensingFacadeResultWS_Proxy deactivateLicense(
        byte[] aLicenseBytes, 
        String aLicenseKey, 
        String aLogin,
        String aPassword,
        Map aMap);

    /**
     * @return version of this facade
     */
    public String getVersion();
}
