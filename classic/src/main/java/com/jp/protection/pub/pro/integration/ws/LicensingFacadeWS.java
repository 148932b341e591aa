/*
 * Client side of a licensing web service that adapts local LicensingFacade calls to an
 * Axis-generated port. The constructor resolves the endpoint and obtains the port from the
 * generated service locator. Each request then lets credentials given at construction override
 * per-call ones, converts local customer, license info or descriptor objects into generated types
 * by property copying, adds client details through prepareMap, and turns the reply back into a
 * LicensingFacadeResult with decoded license bytes. Every failure inside a request surfaces as a
 * FacadeException.
 */
package com.jp.protection.pub.pro.integration.ws;

import com.jp.protection.pub.pro.integration.LicenseDescr;
import com.jp.protection.pub.pro.integration.LicenseInfo;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.ws.gen.LicensingFacadeServiceLocator;
import com.jp.protection.pub.pro.integration.ws.gen.LicensingFacade_PortType;

import dev.beans.PropertyCopier;
import dev.error.FacadeException;
import dev.model.Customer;
import dev.util.Config;

import java.net.InetAddress;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.axis.AxisFault;

public class LicensingFacadeWS implements LicensingFacade {
    
    /**
     * Set once by the constructor, which throws instead of finishing if the locator fails.
     */
    protected LicensingFacade_PortType fLicensingFacade;
    
    /**
     * When non-null, these replace the login and password passed to each request.
     */
    protected String fLogin;
    protected String fPassword;
    
    /**
     * Decoded at class load; index 0 names the system property holding a service URL, 1 prefixes
     * the connection error, 2 and 5 to 7 are request map keys, and 3 and 4 are a system property
     * name and its default.
     */
    private static final String[] configKeys = new String[] { 
        decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
    
    /**
     * XORs each character in place with one of five fixed values picked by index modulo 5, so
     * indices 0 and 5 share a value, and returns the interned string.
     */
    private static String decodeString(char[] aBuffer) {
		int x, index = 0;
		int stop = aBuffer.length;
		while (index < stop) {
			switch (index % 5) {
				case 0:	x = 101; break;  
				case 1:	x = 40; break;  
				case 2:	x = 15; break;  
				case 3:	x = 102; break;  
				default: x = 54; break;
			}
			aBuffer[index] ^= x;
			index++;
		}
		return new String(aBuffer).intern();
    }
    
    /**
     * A one-character input gets one more XOR before decodeString applies its cycle; longer inputs
     * pass through unchanged.
     */
    private static char[] decodeChars(String aString) {
		char[] buffer = aString.toCharArray();
		// single characters carry an extra mask
		if (buffer.length == 1) {
			buffer[0] ^= 0x36;
		}
		return buffer;
    }
    
    /**
     * Property names copied into the generated LicenseInfo; convertLicenseInfo also converts the
     * issue and expire dates from Date to Calendar itself.
     */
    public static final String[] 
        PROPERTIES_LICENSE_INFO = new String[] { 
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    
    /**
     * Property names copied by convertLicenseDescr into the generated LicenseDescr.
     */
    public static final String[] 
        PROPERTIES_LICENSE_DESCR = new String[] { 
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    
    public LicensingFacadeWS(URL aUrl) {
        boolean previousSelection = LicensingFacadeWS$Provider.legacyMode;
        URL connectionUrl = aUrl;
        // evaluate optionally configured service url
        String connectionStr = System.getProperty(configKeys[0], null);
        // A malformed configured URL is printed and rethrown as IllegalArgumentException with its
        // message; the URL argument is not used as a fallback.
        if (connectionStr != null) {
            try {
                // use the configured url instead of the given one
                connectionUrl = new URL(connectionStr);
                
            } catch (Exception anOops) {
                anOops.printStackTrace();
                throw new IllegalArgumentException(anOops.getMessage());
            }
        }
        try {
            LicensingFacadeServiceLocator fLicensingFacadeServiceLocator 
                = new LicensingFacadeServiceLocator();
            // A null URL lets the locator use its own default endpoint.
            this.fLicensingFacade = (connectionUrl != null) 
                ? fLicensingFacadeServiceLocator.getLicensingFacade(connectionUrl) 
                : fLicensingFacadeServiceLocator.getLicensingFacade();
            
        } catch (Exception e) {
            e.printStackTrace();
            // The message is the decoded prefix followed by the URL that was tried.
            throw new IllegalStateException(configKeys[1]+connectionUrl);
        }
        // With a non-zero Config.counter, legacyMode ends as the opposite of its value on entry;
        // with zero it is left as is.
        if (Config.counter != 0) {
            LicensingFacadeWS$Provider.legacyMode = !previousSelection;
        }
    }
    
    /**
     * Null credentials here leave the per-call values in force.
     */
    public LicensingFacadeWS(URL aUrl, String aLogin, String aPassword) {
        this(aUrl);
        fLogin = aLogin;
        fPassword = aPassword;
    }

    /**
     * Copies the caller's map, or starts empty when it is null or legacyMode is set, then adds
     * locale, host address, host name and a system property value with a default; the caller's map
     * is never modified. If a host lookup fails the trace is printed and the map returns with only
     * the entries added so far, so the locale is always present.
     */
    protected HashMap prepareMap(Map aMap) {
        HashMap result = (aMap != null && !LicensingFacadeWS$Provider.legacyMode) 
            ? new HashMap(aMap) 
            : new HashMap();
        result.put(configKeys[2], Locale.getDefault().toString());
        try {
            result.put(configKeys[6], InetAddress.getLocalHost().getHostAddress());
            result.put(configKeys[7], InetAddress.getLocalHost().getHostName());
            result.put(configKeys[5], System.getProperty(configKeys[3], configKeys[4]));
        } catch (Exception io) {
            io.printStackTrace();
        }
        return result;
    }

    public LicensingFacadeResult getLicense(LicenseDescr aLicenseDescr,
            Customer aCustomer, String aLogin, String aPassword, Map aMap) {
        // Login and password are overridden separately, so a constructor login can pair with a
        // per-call password when only one was set.
        try {
            // login / password defined in ctor takes precedence over
            // those used for service access.
            aLogin = (fLogin != null) ? fLogin : aLogin;
            aPassword = (fPassword != null) ? fPassword : aPassword;
            // delegate request to wrapped facade interface
            return convertLicensingFacadeResult(fLicensingFacade.getLicense(
                convertLicenseDescr(aLicenseDescr), convertUser(aCustomer),
                aLogin, aPassword, prepareMap(aMap)));
        } catch (AxisFault anAxisFault) {
        	// An Axis fault is wrapped by its detail when present, otherwise itself; any other
        	// exception, including failures while converting arguments, is wrapped too.
        	if (anAxisFault.detail != null) {
				throw new FacadeException(anAxisFault.detail);
			} else {
				throw new FacadeException(anAxisFault);
			}
        } catch (Exception runtime) {
            throw new FacadeException(runtime);
        }
    }

    /**
     * Same flow as the other getLicense variants, but only a scope string describes the license.
     */
    public LicensingFacadeResult getLicense(String aLicenseScope,
            Customer aCustomer, String aLogin, String aPassword, Map aMap) {
        try {
            // login / password defined in ctor takes precedence over
            // those used for service access.
            aLogin = (fLogin != null) ? fLogin : aLogin;
            aPassword = (fPassword != null) ? fPassword : aPassword;
            // delegate request to wrapped ws facade
            return convertLicensingFacadeResult(fLicensingFacade.getLicense(
                aLicenseScope, convertUser(aCustomer), aLogin, aPassword,
                prepareMap(aMap)));
        } catch (AxisFault anAxisFault) {
        	if (anAxisFault.detail != null) {
				throw new FacadeException(anAxisFault.detail);
			} else {
				throw new FacadeException(anAxisFault);
			}
        } catch (Exception runtime) {
            throw new FacadeException(runtime);
        }
    }

    /**
     * The only call that sends no credentials or request map.
     */
    public String getVersion() {
        try {
            // delegate request to wrapped ws facade
            return fLicensingFacade.getVersion();
        } catch (AxisFault anAxisFault) {
        	if (anAxisFault.detail != null) {
				throw new FacadeException(anAxisFault.detail);
			} else {
				throw new FacadeException(anAxisFault);
			}
        } catch (Exception runtime) {
            throw new FacadeException(runtime);
        }
    }
    
    public LicensingFacadeResult getLicense(LicenseInfo aLicenseInfo, Customer aCustomer, String aLogin,
        String aPassword, Map aMap) {
        try {
            // login / password defined in ctor takes precedence over
            // those used for service access.
            aLogin = (fLogin != null) ? fLogin : aLogin;
            aPassword = (fPassword != null) ? fPassword : aPassword;
            // delegate request to wrapped ws facade
            return convertLicensingFacadeResult(fLicensingFacade.getLicense(
                convertLicenseInfo(aLicenseInfo), convertUser(aCustomer),
                aLogin, aPassword, prepareMap(aMap)));
        } catch (AxisFault anAxisFault) {
        	if (anAxisFault.detail != null) {
				throw new FacadeException(anAxisFault.detail);
			} else {
				throw new FacadeException(anAxisFault);
			}
        } catch (Exception runtime) {
            throw new FacadeException(runtime);
        }
    }
    
    /**
     * License data goes out as raw bytes; the reply's license string is Base64-decoded in
     * convertLicensingFacadeResult.
     */
    public LicensingFacadeResult activateLicense(byte[] aLicenseData, Customer aCustomer, String aLicenseKey, String aLogin,
        String aPassword, Map aMap) {
        try {
            // login / password defined in ctor takes precedence over
            // those used for service access.
            aLogin = (fLogin != null) ? fLogin : aLogin;
            aPassword = (fPassword != null) ? fPassword : aPassword;
            // delegate request to wrapped ws facade
            return convertLicensingFacadeResult(fLicensingFacade.activateLicense(
                aLicenseData, convertUser(aCustomer), aLicenseKey,
                aLogin, aPassword, prepareMap(aMap)));
        } catch (AxisFault anAxisFault) {
        	if (anAxisFault.detail != null) {
				throw new FacadeException(anAxisFault.detail);
			} else {
				throw new FacadeException(anAxisFault);
			}
        } catch (Exception runtime) {
            throw new FacadeException(runtime);
        }
    }

    /**
     * Unlike activation, no customer is sent.
     */
    public LicensingFacadeResult deactivateLicense(byte[] aLicenseData, String aLicenseKey, String aLogin,
        String aPassword, Map aMap) {
        try {
            // login / password defined in ctor takes precedence over
            // those used for service access.
            aLogin = (fLogin != null) ? fLogin : aLogin;
            aPassword = (fPassword != null) ? fPassword : aPassword;
            // delegate request to wrapped ws facade
            return convertLicensingFacadeResult(fLicensingFacade.deactivateLicense(
                aLicenseData, aLicenseKey,
                aLogin, aPassword, prepareMap(aMap)));
        } catch (AxisFault anAxisFault) {
        	if (anAxisFault.detail != null) {
				throw new FacadeException(anAxisFault.detail);
			} else {
				throw new FacadeException(anAxisFault);
			}
        } catch (Exception runtime) {
            throw new FacadeException(runtime);
        }
    }
    
    /**
     * Copies the properties listed in Customer.PROPERTIES onto a new generated Customer.
     */
    protected com.jp.protection.pub.pro.integration.ws.gen.Customer convertUser(
    	Customer aCustomer) {
		com.jp.protection.pub.pro.integration.ws.gen.Customer result =
			new com.jp.protection.pub.pro.integration.ws.gen.Customer();
		PropertyCopier.copy(
			aCustomer,
			result,
			Customer.PROPERTIES
		);
		return result;
	}
    
    protected com.jp.protection.pub.pro.integration.ws.gen.LicenseInfo convertLicenseInfo(LicenseInfo in) {
    	com.jp.protection.pub.pro.integration.ws.gen.LicenseInfo result =
    		new com.jp.protection.pub.pro.integration.ws.gen.LicenseInfo();
    	PropertyCopier.copy(
    			in, 
    			result, 
    			PROPERTIES_LICENSE_INFO
    	);
		// Calendars use the default time zone and locale; null dates stay unset on the result.
		if (in.getLicenseIssueDate() != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(in.getLicenseIssueDate());
			result.setLicenseIssueDate(
					cal
			);
		}
		if (in.getLicenseExpireDate() != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(in.getLicenseExpireDate());
			result.setLicenseExpireDate(
					cal
			);
		}
		return result;
	}
    
    protected com.jp.protection.pub.pro.integration.ws.gen.LicenseDescr convertLicenseDescr(LicenseDescr in) {
    	com.jp.protection.pub.pro.integration.ws.gen.LicenseDescr result =
    		new com.jp.protection.pub.pro.integration.ws.gen.LicenseDescr();
   	 	PropertyCopier.copy(
    		 in, 
    		 result, 
    		 PROPERTIES_LICENSE_DESCR
    	);
		return result;
	}
   
    /**
     * Result code, message and delivery type pass through unchanged; a null license string gives
     * null bytes.
     */
    protected LicensingFacadeResult convertLicensingFacadeResult(
    	com.jp.protection.pub.pro.integration.ws.gen.LicensingFacadeResultWS_Proxy in) {
    	// convert license bytes from local base64 encoding and return result
    	return new LicensingFacadeResult(
	    	in.getResult(), 
	    	LicensingFacadeResultWS_Proxy.getLicenseBytes(in.getLicenseBytes()), 
	    	in.getMessage(), 
	    	in.getDeliveryType()
    	);
	}
}
