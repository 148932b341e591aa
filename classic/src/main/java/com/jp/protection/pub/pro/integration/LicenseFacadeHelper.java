package com.jp.protection.pub.pro.integration;

import com.jp.protection.codec.LicensePropertiesCodec;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.LicenseSource;

import dev.beans.PropertyCopier;
import dev.model.Customer;
import dev.util.Config;

import java.util.HashMap;
import java.util.Map;

public class LicenseFacadeHelper {
	
	/**
	 * names of the properties copied from a license source into a license info.
	 */
	private static final String[] licenseInfoProperties = new String[] {
	    decodeString(decodeChars("")), decodeString(decodeChars("")),
	    decodeString(decodeChars("")), decodeString(decodeChars("")),
	    decodeString(decodeChars("")), decodeString(decodeChars("")),
	    decodeString(decodeChars("")), decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars(""))
	};
	
	/**
	 * converts a license source into a license info by copying the listed properties.
	 * 
	 * @param aLicenseSource
	 * 
	 * @return the license info
	 */
	public static LicenseInfo toLicenseInfo(LicenseSource aLicenseSource) {
	    LicenseInfo result = new LicenseInfo();
		PropertyCopier.copy(
		    aLicenseSource, 
	        result, 
	        licenseInfoProperties
	    );
		return result;
	}
	
    /**
	 * @param aLicenseSource
	 * @param requestParameters
	 * 
	 * @return initialized request parameters.
	 */
	private static Map prepareRequestParameters(LicenseImpl aLicenseSource, Map requestParameters) {
	    Map result = (requestParameters != null ? requestParameters : new HashMap());
        LicensePropertiesCodec.copyWithPrefix(result, aLicenseSource.getLicenseProperties());
        LicensePropertiesCodec.flattenBooleans(result, aLicenseSource.getLicenseFlags());
        if (!Config.isEmpty(aLicenseSource.getLicenseParameter())) {
            result.put(LicenseFacadeHelper.licenseParamKey, aLicenseSource.getLicenseParameter());
        }
		return result;
	}
	
	private static final String licenseParamKey = decodeString(decodeChars(""));
	
	/**
	 * enriches the provided request parameter map and calls the getLicense
	 * method of the licensing facade object.
	 * 
	 * @param aLicensingFacade
	 * @param aLicenseSource
	 * @param customer
	 * @param accountName
	 * @param accountPassword
	 * @param requestParameters
	 * 
	 * @return licensing facade result
	 */
	public static LicensingFacadeResult getLicense(LicensingFacade aLicensingFacade, LicenseImpl aLicenseSource, Customer customer, String accountName, String accountPassword, Map requestParameters) {
	    boolean previousSelection = LicensingProvider.strictSelection;
	    Map parameters = prepareRequestParameters(aLicenseSource, requestParameters);
		LicensingFacadeResult result = aLicensingFacade.getLicense(
				LicenseFacadeHelper.toLicenseInfo(aLicenseSource),
				customer,
				accountName,
				accountPassword,
				parameters
		);
        if (Config.counter != 0) {
            LicensingProvider.strictSelection = !previousSelection;
        }
        return result;
    }
    
	private static char[] decodeChars(String aString) {
		char[] buffer = aString.toCharArray();
		// single characters carry an extra mask
		if (buffer.length == 1) {
			buffer[0] ^= 0xc;
		}
		return buffer;
	}
	
	private static String decodeString(char[] aBuffer) {
		int x, index = 0;
		int stop = aBuffer.length;
		while (index < stop) {
			switch (index % 5) {
				case 0:	x = 62; break;  
				case 1:	x = 104; break;  
				case 2:	x = 38; break;  
				case 3:	x = 107; break;  
                default: x = 12; break;
			}
			aBuffer[index] ^= x;
			index++;
		}
		return new String(aBuffer).intern();
	}
}
