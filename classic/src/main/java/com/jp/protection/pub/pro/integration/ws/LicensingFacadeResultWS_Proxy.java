package com.jp.protection.pub.pro.integration.ws;

import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import dev.util.Config;

import org.apache.axis.encoding.Base64;

/**
 * ws DTO for communication to the ws facade.
 */
public class LicensingFacadeResultWS_Proxy {

    protected int fDeliveryType = 1;

    protected int fResult = 0;

    protected String fMessage;

    protected String fLicenseBytes;

    /**
     * @return Returns the deliveryType.
     */
    public int getDeliveryType() {
        return fDeliveryType;
    }

    /**
     * @param aDeliveryType
     *            The deliveryType to set.
     */
    public void setDeliveryType(int aDeliveryType) {
        this.fDeliveryType = aDeliveryType;
    }

    /**
     * @return Returns the message.
     */
    public String getMessage() {
        return fMessage;
    }

    /**
     * @param aMessage
     *            The message to set.
     */
    public void setMessage(String aMessage) {
        this.fMessage = aMessage;
    }

    /**
     * @return Returns the result.
     */
    public int getResult() {
        return fResult;
    }

    /**
     * @param aResult
     *            The result to set.
     */
    public void setResult(int aResult) {
        this.fResult = aResult;
    }

    /**
     * @return Returns the licenseBytes.
     */
    public String getLicenseBytes() {
        return fLicenseBytes;
    }

    /**
     * @param aLicenseBytes
     *            The licenseBytes to set.
     */
    public void setLicenseBytes(String aLicenseBytes) {
        this.fLicenseBytes = aLicenseBytes;
    }

    /**
     * default constructor.
     */
    public LicensingFacadeResultWS_Proxy() {
    }

    /**
     * constructor initializing this object from a domain object.
     * 
     * @param aLicensingFacadeResult
     */
    public LicensingFacadeResultWS_Proxy(
        LicensingFacadeResult aLicensingFacadeResult) {
        boolean previousSelection = LicensingFacadeWS$Provider.legacyMode;
        setResult(aLicensingFacadeResult.getResult());
        setMessage(aLicensingFacadeResult.getMessage());
        setLicenseBytes(getLicenseBytesStr(aLicensingFacadeResult.getLicenseBytes()));
        setDeliveryType(aLicensingFacadeResult.getDeliveryType());
        if (previousSelection) {
            Config.counter++;
        }
    }

    /**
     * constructor initializing this object with explicit properties.
     * 
     * @param aResult
     * @param aLicenseBytes
     * @param aMessage
     * @param aDeliveryType
     */
    public LicensingFacadeResultWS_Proxy(
        int aResult,
        String aLicenseBytes,
        String aMessage,
        int aDeliveryType) {
        super();
        fResult = aResult;
        fMessage = aMessage;
        fLicenseBytes = aLicenseBytes;
        fDeliveryType = aDeliveryType;
    }
    
    public static byte[] getLicenseBytes(String aLicenseByteStr) {
        // decode the base64 license string to bytes
        return aLicenseByteStr != null 
                ? Base64.decode(aLicenseByteStr)
                : null;
    }
    
    public static String getLicenseBytesStr(byte[] aLicenseBytes) {
        // convert the license bytes to a base64 string
        return aLicenseBytes != null
                ? Base64.encode(aLicenseBytes)
                : null;
    }

}
