/*
 * Keeps launcher configurations in a list indexed by config name and picks the one that fits a
 * license entry by product, customer, level and max users. Matching loosens step by step when
 * strict is off. createDialog and createReader both resolve a config through createConfig, which
 * calls buildConfig, and both throw IllegalStateException when nothing matches. Subclasses fill
 * the list through applyConfig and tell listeners of changes through the notify methods. Listeners
 * sit in a copy-on-write Vector, so notifications walk a snapshot while addListener and
 * removeListener swap in a new Vector under the object lock.
 */
package com.jp.protection.pub.pro.license;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.LicenseSource;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.launch.LauncherPanel;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import dev.util.collections.HashedBoundList;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public abstract class BasicLauncherConfigStorage implements LicenseLauncher {

    /**
     * Each config is indexed by its getName(), and the validator rejects any object that is not a
     * ProtectionLauncherConfig with IllegalArgumentException, so the cast in getConfig holds for
     * any name found.
     */
    protected HashedBoundList launchers = new HashedBoundList(new ArrayList(), new HashedBoundList.Keys(){ 
		public String getKeyFromValue(Object object) { 
			return ((ProtectionLauncherConfig)object).getName(); 
		}
    }, new HashedBoundList.Validator() {
		public void validate(Object object) {
			if (!(object instanceof ProtectionLauncherConfig)) {
				throw new IllegalArgumentException(""); //$NON-NLS-1$
			}
		}
	});
    /**
     * Subclasses clear this after a complete import through setChanged(false).
     */
    protected boolean changed = false;
    /**
     * Null until the first addListener; after that it is replaced as a whole and never changed in
     * place.
     */
    transient Vector listeners;

    /**
     * With strict set, only an exact match on product, customer, level and max users yields a
     * panel.
     */
    public LauncherPanel createDialog(LicenseEntry entry, Component parent, boolean strict) {
    	ProtectionLauncherConfig config = createConfig(entry, strict);
        if (config != null) {
            return createLauncher(entry, config, parent);
        } else {
        	throw new IllegalStateException(missingConfigMessage); 
        }
    }

    /**
     * For an entry with product P, customer C, level 2 and 5 users, the lookups run as (P,C,2,5),
     * then (P,C,2,any), then (P,C,any,any), then (P,DEFAULT_NAME,any,any). The first non-null
     * result wins; strict stops after the first lookup.
     */
    public ProtectionLauncherConfig createConfig(LicenseEntry entry, boolean strict) {
    	ProtectionLauncherConfig config = buildConfig(entry.getProduct(), entry.getCustomer(), entry.getLevel(), entry.getMaxUsers());
    	if (config == null && !strict) {
            config = buildConfig(entry.getProduct(), entry.getCustomer(), entry.getLevel(), -1);
            if (config == null) {
                config = buildConfig(entry.getProduct(), entry.getCustomer(), -1, -1);
            }
            if (config == null) {
                config = buildConfig(entry.getProduct(), LicenseRegistry.DEFAULT_NAME, -1, -1);
            }
        }
        return config;
    }
    
    /**
     * Scans getEntries in list order and returns the first config whose ProductInfo matches, or
     * null. A level or users value of -1 matches any value. Passing the very DEFAULT_KEY or
     * DEFAULT_NAME constant (compared by identity, not equals) matches any product or customer.
     * Any other product or customer must be non-null, since equals is called on it.
     */
    public ProtectionLauncherConfig buildConfig(String product, String customer, int level, int users) {
    	ProtectionLauncherConfig config = null;
    	Iterator iterator = getEntries().iterator();
		// Each failed check resets config to null, so the loop goes on until a candidate passes
		// every check.
		while (config == null && iterator.hasNext()) {
			config = (ProtectionLauncherConfig)iterator.next();
			ProductInfo local = config.getProductInfo();
			if (product == LicenseRegistry.DEFAULT_KEY || product.equals(local.getName())) {
				if (customer == LicenseRegistry.DEFAULT_NAME || customer.equals(local.getCustomer())) {
					if (level > -1 && level != local.getLevel()) {
						config = null;
					} else {
						if (users > -1 && users != local.getMaxUsers()) {
							config = null;
						}
					}
				} else {
					config = null;
				}
			} else {
				config = null;
			}
		}
		return config;
	}
    
    protected LauncherPanel createLauncher(LicenseEntry copy, ProtectionLauncherConfig config, Component parent) {
        ConfigLauncherPanel panel = new ConfigLauncherPanel(this, copy, config, parent);
        panel.initialize();
        return panel;
    }

    /**
     * Only adds to the indexed list; no listener is notified here.
     */
    public void applyConfig(ProtectionLauncherConfig config) {
        getEntries().add(config);
    }
    
    public ProtectionLauncherConfig getConfig(String name) {
    	return (ProtectionLauncherConfig)launchers.get(name);
	}

	public Collection getEntries() {
        return launchers;
    }

    /**
     * The reader takes the key and settings of the matched config; with no match this throws
     * instead of returning null.
     */
    public LicenseReader createReader(LicenseEntry entry, boolean strict) {
    	ConfigLicenseReader reader = null;
		ProtectionLauncherConfig config = createConfig(entry, strict);
		if (config != null) {
			reader = new ConfigLicenseReader(this, entry);
			reader.setKey(config.getKey());
			reader.setSettings(config.getSettings());
		} else {
			throw new IllegalStateException(missingConfigMessage); 
		}
        return reader;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
    
    protected String extractContent(LicenseEntry entry, LicenseReader reader) {
        return reader.getContent();
    }

    /**
     * Uses the non-strict lookup, so a missing config surfaces as IllegalStateException from
     * createReader. When the reader yields a source, its license fields are copied onto the entry.
     */
    protected void applyLicense(LicenseEntry source) {
        LicenseSource target = createReader(source, false).getSource();
        if (target != null) {
            BasicLicenseStorage.copyLicenseInfo(target, source);
        }
    }

    public synchronized void addListener(LauncherListener listener) {
        // Copy-on-write: a clone gets the new listener and then replaces the field, and a
        // duplicate leaves the field untouched.
        Vector local = listeners == null ? new Vector(2) : (Vector) listeners.clone();
        if (!local.contains(listener)) {
            local.addElement(listener);
            listeners = local;
        }
    }

    public synchronized void removeListener(LauncherListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            Vector local = (Vector) listeners.clone();
            local.removeElement(listener);
            listeners = local;
        }
    }

    protected void notifyConfigAdded(ProtectionLauncherConfig entry) {
        if (listeners != null) {
            // Reads the field without the lock and iterates the Vector current at that moment;
            // because add and remove install a new Vector, this loop sees a fixed snapshot.
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LauncherListener) iterator.next()).onConfigAdded(this, entry);
            }
        }
    }

    protected void notifyConfigRemoved(ProtectionLauncherConfig entry) {
        if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LauncherListener) iterator.next()).onConfigRemoved(this, entry);
            }
        }
    }

    protected void notifyLoaded() {
        if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LauncherListener) iterator.next()).onLoaded(this);
            }
        }
    }

    protected void notifyChanged() {
    	if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LauncherListener) iterator.next()).onChanged(this);
            }
        }
    }

    /**
     * Computed once at class load and shared by both IllegalStateException throws.
     */
    private static final String missingConfigMessage = decode(""); //$NON-NLS-1$

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static String decode(String encoded) {
        // The XOR key cycles with period five by character index, so index 7 uses the key for 7 %
        // 5 = 2. The result is interned, so equal decoded strings are the same instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
