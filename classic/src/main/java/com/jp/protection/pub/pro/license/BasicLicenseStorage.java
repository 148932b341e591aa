/*
 * Holds license entries in memory under two indexes: by path in a bidirectional map and by the
 * entry's getType value in a HashMap. bind checks for a duplicate path and duplicate license bytes
 * before writing to both maps. remove deletes from both maps and detaches the entry. Each of these
 * changes marks the store dirty and fires a listener event. Lookups work by path, by id, by
 * directory, or by product, customer, level and expiry, with a fallback chain like the one used
 * for launcher configs. Ids come from a synchronized counter that recomputeMaxId realigns with
 * stored entries.
 */
package com.jp.protection.pub.pro.license;

import com.jp.protection.pub.LicenseSource;

import dev.util.BidirectionalMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * In-Memory implementation of the license store.
 */
public abstract class BasicLicenseStorage implements LicenseRegistry, PropertyChangeListener {
  
    /**
     * Pre-increments, so the first id after a reset to 0 is 1. It is synchronized so concurrent
     * callers get distinct ids.
     */
    public synchronized int nextId() {
    	return ++idCounter;
  	}
    
    /**
	 * Resets the id counter of this registry to the highest id of all stored licenses.
	 */
  	protected synchronized void recomputeMaxId() {
      // Takes the largest getType over the entries from findAll, the same value putLicense uses as
      // the licensesById key. Stored types 3 and 7 leave the counter at 7, so the next nextId
      // returns 8.
      idCounter = 0;
      for (Iterator iterator = findAll("", true).iterator();iterator.hasNext();) {
          idCounter =  Math.max(idCounter, ((LicenseEntry)iterator.next()).getType());
      }
  	}
  	
	/**
	 * Only assigns a fresh id and does not put the entry in either map. An entry that is not a
	 * BasicLicenseEntry causes ClassCastException.
	 */
	public void add(LicenseEntry entry) {
	    ((BasicLicenseEntry)entry).fID = nextId();
	}

	/**
	 * Only events whose source is a LicenseEntry mark the store dirty and fire onChanged; other
	 * sources are ignored.
	 */
	public void propertyChange(PropertyChangeEvent e) {
        if (e.getSource() instanceof LicenseEntry) {
            setModified(true);
            fireLicenseChanged((LicenseEntry)e.getSource());
        }
	}

	private int idCounter = 0;
	
    /**
     * Contains all imported and registered licenses (keyed by their id number).
     */
    protected HashMap licensesById = new HashMap();

    /**
     * Contains all imported and registered licenses (keyed by their path).
     */
    protected BidirectionalMap licensesByName = new BidirectionalMap();
    /**
     * Null until the first addListener, then replaced whole by add and remove.
     */
    protected transient Vector listeners;
    /**
     * Read by isModified and written by setModified.
     */
    protected boolean dirty = false;

    /**
     * The entry gets the next id but stays unregistered until bind.
     */
    public LicenseEntry createLicense() {
        return new BasicLicenseEntry(nextId());
    }
    
    /**
     * putLicense may throw before the dirty flag is set or listeners are told, so a rejected bind
     * leaves both untouched.
     */
    public void bind(LicenseEntry entry, String path) {
        putLicense(entry, path);
        setModified(true);
        fireLicenseAdded(entry);
    }
    
    /**
     * Checks run in order: an existing path is rejected first (message index 1 followed by the
     * path), then duplicate data. Only after both pass are the two maps written and the entry
     * attached to this store.
     */
    protected void putLicense(LicenseEntry entry, String path) throws IllegalArgumentException {
    	if (licensesByName.containsKey(path)) {
            throw new IllegalArgumentException(messages[1] + path);
        } else {
            checkDuplicate(entry, entry.getData());
            licensesByName.put(path, entry);
            licensesById.put(new Integer(entry.getType()), entry);
            if (entry instanceof BasicLicenseEntry) {
                ((BasicLicenseEntry)entry).setStorage(this);
            }
        }
    }
    
    /**
     * Compares the bytes with every stored entry except placed itself. An entry holding the very
     * same array reference is skipped, so two null arrays never conflict. A distinct array with
     * equal contents, such as {1,2} against a stored {1,2}, throws with message index 0.
     */
    protected void checkDuplicate(LicenseEntry placed, byte[] data) {
    	for (Iterator iterator = licensesByName.valueIterator(); iterator.hasNext();) {
            LicenseEntry entry = (LicenseEntry)iterator.next();
            if (placed != entry) {
                if (entry.getData() != data) {
                    if (Arrays.equals(entry.getData(), data)) {
                        throw new IllegalArgumentException(messages[0]);
                    }
                }
            }
        }
    }

    public Collection findAll(String path, boolean includeDirectory) {
        List result = new ArrayList();
        String compare = path.replace('\\', '/');
        if (compare.endsWith("")) {
            compare = compare.substring(0, compare.length() - 1);
        }
        for (Iterator iterator = licensesByName.keyIterator(); iterator.hasNext();) {
            String current = ((String) iterator.next()).replace('\\', '/');
            // Both the query and the stored keys use forward slashes. With compare "a/b", key
            // "a/b/x.lic" matches in both modes. Key "a/b/c/y.lic" matches only when
            // includeDirectory is set, because the other branch needs the key's parent path to
            // equal compare exactly.
            if (includeDirectory) {
                if (current.startsWith(compare)) {
                    result.add(licensesByName.get(current));
                }
            } else {
                int index = current.lastIndexOf('/');
                if (index != -1 && compare.equals(current.substring(0, index))) {
                    result.add(licensesByName.get(current));
                }
            }
        }
        return result;
    }

    /**
     * Loosens the search step by step: first exact, then any expiry, then any max users, then only
     * product and customer, then product with any customer. The first non-empty result is
     * returned; strict stops after the first search.
     */
    public Collection findLicenses(String product, String customer, int level, int maxUsers, int expiry, boolean strict) {
        Collection result = searchLicenses(product, customer, level, maxUsers, expiry);
        if (result.isEmpty() && !strict) {
            result = searchLicenses(product, customer, level, maxUsers, -1);
            if (result.isEmpty()) {
                result = searchLicenses(product, customer, level, -1, -1);
            }
            if (result.isEmpty()) {
                result = searchLicenses(product, customer, -1, -1, -1);
            }
            if (result.isEmpty()) {
                result = searchLicenses(product, LicenseRegistry.DEFAULT_NAME, -1, -1, -1);
            }
        }
        return result;
    }

    /**
     * A level or expiry of -1 matches any value. Product and customer match anything when the
     * DEFAULT_KEY or DEFAULT_NAME constant itself is passed. The result is a new list, which is
     * empty when nothing matches.
     */
    public Collection searchLicenses(String product, String customer, int level, int maxUsers, int expiry) {
        List elements = new ArrayList();
        LicenseEntry entry;
        for (Iterator iterator = licensesByName.valueIterator();iterator.hasNext();) {
            entry = (LicenseEntry) iterator.next();
            
            if (product == LicenseRegistry.DEFAULT_KEY || product.equals(entry.getProduct())) {
                if (customer == LicenseRegistry.DEFAULT_NAME || customer.equals(entry.getCustomer())) {
                    if (level > -1 && level != entry.getLevel()) {
                        entry = null;
                    } else {
                        if (expiry > -1 && expiry != entry.getExpiry()) {
                            entry = null;
                        }
                    }
                } else {
                    entry = null;
                }
            } else {
                entry = null;
            }
            if (entry != null) {
                elements.add(entry);
            }
        }
        return elements;
    }

    public LicenseEntry findLicense(String path) {
        // The path is used as given, without converting backslashes.
        return (LicenseEntry) licensesByName.get(path);
    }
    
    public String keyOf(LicenseEntry entry) {
        // Reverse lookup through the bidirectional map, from entry to its path.
        return (String) licensesByName.getKey(entry);
    }


	public static String extractFileName(String path) {
		// "C:\\x\\y.lic" gives "y.lic"; a path without a separator comes back whole, only with
		// backslashes converted.
		String name = path.replace('\\', '/');
		int index = name.lastIndexOf('/');
		if (index != -1) {
			name = name.substring(index + 1, name.length());
		}
		return name;
	}

	public static String extractParentPath(String path) {
		// "a\\b\\c.lic" gives "a/b"; a path with no separator gives null.
		String parent = path.replace('\\', '/');
		int index = parent.lastIndexOf('/');
		if (index != -1) {
			parent = parent.substring(0, index);
		} else {
		    parent = null; 
		}
		return parent;
	}

    public void remove(LicenseEntry entry) {
        // The entry is removed from both indexes and detached. The store is marked dirty and
        // onRemoved fires whether or not the entry was stored.
        licensesByName.removeValue(entry);
        licensesById.remove(new Integer(entry.getType()));
        if (entry instanceof BasicLicenseEntry) {
            ((BasicLicenseEntry)entry).setStorage(null);
        }
        setModified(true);
        fireLicenseRemoved(entry);
    }
        
    /**
     * Returns the entry with the given id.
     * @param id the id of the entry
     * @return the license entry with the id, null if not present
     */
    public LicenseEntry getByIndex(int id) {
        return (LicenseEntry) licensesById.get(new Integer(id));
    }

    public synchronized void addListener(LicenseListener listener) {
        // Copy-on-write, as in the launcher storage: a clone is changed and then replaces the
        // field.
        Vector local = listeners == null ? new Vector(2) : (Vector) listeners.clone();
        if (!local.contains(listener)) {
            local.addElement(listener);
            listeners = local;
        }
    }

    public synchronized void removeListener(LicenseListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            Vector local = (Vector) listeners.clone();
            local.removeElement(listener);
            listeners = local;
        }
    }

    protected void fireLicenseAdded(LicenseEntry entry) {
        // Iterates the Vector current at the time of the call, which add and remove never change
        // in place.
        if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LicenseListener) iterator.next()).onAdded(this, entry);
            }
        }
    }

    protected void fireLicenseChanged(LicenseEntry entry) {
        if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LicenseListener) iterator.next()).onChanged(this, entry);
            }
        }
    }

    protected void fireLicenseRemoved(LicenseEntry entry) {
        if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LicenseListener) iterator.next()).onRemoved(this, entry);
            }
        }
    }

    protected void fireStorageChanged() {
        if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LicenseListener) iterator.next()).onLoad(this);
            }
        }
    }

    protected void fireStorageLoaded() {
        if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LicenseListener) iterator.next()).onSave(this);
            }
        }
    }

    protected void fireDirtyChanged(boolean dirty) {
        if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LicenseListener) iterator.next()).onModifiedChanged(this, dirty);
            }
        }
    }

    protected void fireDirtyState(boolean dirty) {
        if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((LicenseListener) iterator.next()).onStateChanged(this, dirty);
            }
        }
    }

	public boolean isModified() {
		return dirty;
	}
    
    public void setModified(boolean dirty) {
    	// Only stores the flag. Listeners hear of changes through the events fired by bind, remove
    	// and propertyChange.
    	this.dirty = dirty;
	}

    public static void copyLicenseInfo(LicenseSource source, LicenseEntry target) {
        // Copies owner, product, customer, level, expiry, data and count. The launcher storage's
        // applyLicense uses this to fill an entry from a reader's source.
        target.setOwner(source.getOwner());
        target.setProduct(source.getProduct());
        target.setCustomer(source.getCustomer());
        target.setLevel(source.getLevel());
        target.setExpiry(source.getExpiry());
        target.setData(source.getData());
        target.setCount(source.getCount());
    }

	public static int loopGuard;
	/**
	 * Index 0 is the duplicate-data message; index 1 is the prefix for the duplicate-path message.
	 */
	private static final String[] messages = new String[] {decode(""), decode("")}; //$NON-NLS-1$ //$NON-NLS-2$

	// Strings are kept XOR-masked in the class file and unmasked on class load.
	private static String decode(String encoded) {
		// Same scheme as the other storage classes but with its own five-key cycle; each character
		// is XORed with the key for its index modulo 5.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
