/*
 * Declares a serializable license record with descriptive fields and a byte payload;
 * JarLicenseStore serializes it and feeds the payload into its digest.
 */
package com.jp.protection.pub.pro.license;

import java.io.Serializable;

public interface LicenseEntry extends Serializable {
   String getCustomer();

   void setCustomer(String customer);

   int getCount();

   void setCount(int count);

   String getProduct();

   void setProduct(String product);

   String getOwner();

   void setOwner(String owner);

   void setData(byte[] key);

   int getExpiry();

   void setExpiry(int expiryDays);

   int getLevel();

   void setLevel(int version);

   int getMaxUsers();

   byte[] getData();

   int getType();

   void setType(int type);
}
