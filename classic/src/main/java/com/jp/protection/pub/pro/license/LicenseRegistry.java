/*
 * Declares a keyed collection of license entries that can be created, bound to ids, searched,
 * loaded from and saved to streams, observed by listeners and tracked with a modified flag.
 */
package com.jp.protection.pub.pro.license;

import com.jp.protection.pub.LicenseReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

public interface LicenseRegistry {
   /**
    * The NO_* constants use -1 to mark an absent expiry, version, count or limit; DEFAULT_KEY and
    * DEFAULT_NAME are null.
    */
   int NO_EXPIRY = -1;
   String DEFAULT_KEY = null;
   int NO_VERSION = -1;
   int NO_COUNT = -1;
   int NO_LIMIT = -1;
   String DEFAULT_NAME = null;

   LicenseEntry createLicense();

   void add(LicenseEntry e);

   void remove(LicenseEntry e);

   /**
    * load and save may throw UnsupportedOperationException when a registry does not support
    * persistence.
    */
   void load(InputStream in) throws IOException, UnsupportedOperationException;

   void save(OutputStream out) throws IOException, UnsupportedOperationException;

   String keyOf(LicenseEntry e);

   LicenseEntry findLicense(String productName);

   Collection findAll(String setKey, boolean duplicate);

   Collection searchLicenses(String customerId, String productVersion, int capacity, int numAllowed, int maxValidDays);

   LicenseEntry getByIndex(int index);

   void bind(LicenseEntry entry, String id);

   void addListener(LicenseListener l);

   void removeListener(LicenseListener l);

   boolean isModified();

   void setModified(boolean modified);

   LicenseReader getLicenseReader(String id);
}
