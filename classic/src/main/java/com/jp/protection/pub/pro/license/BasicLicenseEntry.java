/*
 * Keeps one licence's values in plain fields, and each setter reports its change as a property
 * change event named after the value, such as "customer" or "count". The store given to setStorage
 * is added as the listener of these events, so it hears every later change. The id given at
 * construction also serves as the type, and setType changes it.
 */
package com.jp.protection.pub.pro.license;

import java.beans.PropertyChangeSupport;

/**
 * A licence of the in-memory licence store: its values, its id (its type) and the store it is in,
 * which is told of each change.
 */
public class BasicLicenseEntry implements LicenseEntry {

    private static final long serialVersionUID = 1L;

    int fID;

    private String customer;

    private int count;

    private String product;

    private String owner;

    private byte[] data;

    private int expiry;

    private int level;

    /**
     * The store listening now; kept so that setStorage can remove it before adding the next one.
     */
    private transient BasicLicenseStorage storage;

    private final transient PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public BasicLicenseEntry(int id) {
        this.fID = id;
    }

    /** Puts the entry in the store (none when null): the store is told of its changes. */
    public void setStorage(BasicLicenseStorage storage) {
        // Removing the old store first means an entry moved to another store is never heard by
        // both.
        if (this.storage != null) {
            changes.removePropertyChangeListener(this.storage);
        }
        this.storage = storage;
        if (storage != null) {
            changes.addPropertyChangeListener(storage);
        }
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        String old = this.customer;
        this.customer = customer;
        // PropertyChangeSupport skips the event when old and new values are equal and non-null, so
        // setting the same customer twice fires only once.
        changes.firePropertyChange("customer", old, customer);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        int old = this.count;
        this.count = count;
        // Values are boxed and compared with equals: setCount(5) when the count is already 5 fires
        // nothing.
        changes.firePropertyChange("count", old, count);
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        String old = this.product;
        this.product = product;
        changes.firePropertyChange("product", old, product);
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        String old = this.owner;
        this.owner = owner;
        changes.firePropertyChange("owner", old, owner);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        byte[] old = this.data;
        this.data = data;
        // Arrays compare by reference, so passing the same array again, even after changing its
        // bytes, fires nothing; a different array fires, even with the same content.
        changes.firePropertyChange("data", old, data);
    }

    public int getExpiry() {
        return expiry;
    }

    public void setExpiry(int expiryDays) {
        int old = this.expiry;
        this.expiry = expiryDays;
        changes.firePropertyChange("expiry", old, expiryDays);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        int old = this.level;
        this.level = level;
        changes.firePropertyChange("level", old, level);
    }

    /** The entry keeps no user limit. */
    public int getMaxUsers() {
        return 0;
    }

    /** The entry's id. */
    public int getType() {
        return fID;
    }

    public void setType(int type) {
        int old = fID;
        // The id given at construction is replaced, and the event is named "type".
        fID = type;
        changes.firePropertyChange("type", old, type);
    }
}
