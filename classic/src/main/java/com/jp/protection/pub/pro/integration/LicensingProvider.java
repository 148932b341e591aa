/*
 * Keeps a static registry of licensing providers keyed by id and picks one to supply a
 * LicensingFacade. Subclasses implement getLicensingFacade and carry a preferred flag. getProvider
 * looks up an id or falls back to getDefault, which needs at least one registered provider and,
 * when several exist, one marked preferred.
 */
package com.jp.protection.pub.pro.integration;

import java.util.HashMap;
import java.util.Iterator;

public abstract class LicensingProvider {
	protected boolean preferred = false;
	
	/** registered providers by id */
	protected static final HashMap providers = new HashMap();
	
    /**
     * Index 0 is thrown when nothing is registered, index 1 when several providers exist but none
     * is found preferred.
     */
    private static final String[] errorMessages = new String[] {
	decodeMessage(""), decodeMessage("")
    };
	
	/** when set, only the first provider looked at is checked for the preferred flag */
	public static boolean strictSelection = false;
	
	abstract public LicensingFacade getLicensingFacade();

	public boolean getPreferred() {
		return preferred;
	}

	public void setPreferred(boolean preferred) {
		this.preferred = preferred;
	}

	public static final LicensingProvider getDefault() {
	    boolean getFirstPreferred = strictSelection;
	    if (providers.isEmpty()) {
	        throw new IllegalStateException(errorMessages[0]);
	    } 
		LicensingProvider result = null;
	    // HashMap iteration order decides which preferred provider wins; with strictSelection set
	    // only the first entry is examined, so a preferred provider later in that order is missed
	    // and getDefault throws.
	    if (providers.size() > 1) {
			for (Iterator it = providers.keySet().iterator(); it.hasNext() && result == null; ) {
				LicensingProvider curr = (LicensingProvider) providers.get(it.next());
				if (curr.getPreferred()) {
					result = curr;
				}
				if (getFirstPreferred) {
					break;
				}
			}
			if (result == null) {
				throw new IllegalStateException(errorMessages[1]);
			}
	        return result;
			
	    } else {
	        // A lone provider is returned whether or not it is marked preferred.
	        result = (LicensingProvider) providers.get(providers.keySet().iterator().next());
			return result;
	    }
	}
	
	/**
	 * A non-null id that is not registered yields null, not the default.
	 */
	public static final LicensingProvider getProvider(String providerId) {
	    if (providerId != null) {
	        return (LicensingProvider) providers.get(providerId);
	    } else {
	        return getDefault();
	    }
	}
	
	public static boolean hasProviders() {
	    return !providers.isEmpty();
	}
	
	public static final void register(String providerId, LicensingProvider provider) {
	    providers.put(providerId, provider);
	}
	
	public static final void unregister(String providerId) {
		providers.remove(providerId);
	}
	
	private static String decodeMessage(String aString) {
		char[] buffer = aString.toCharArray();
		// Each character is XORed in place with one of five fixed values chosen by index modulo 5,
		// so index 7 uses the case 2 value.
		for (int index = 0; index < buffer.length; index++) {
			int x;
			switch (index % 5) {
				case 0:	x = 40; break;  
				case 1:	x = 48; break;  
				case 2:	x = 94; break;  
				case 3:	x = 87; break;  
				default: x = 80; break;
			}
			buffer[index] ^= x;
		}
		return new String(buffer).intern();
	}
	
}
