/*
 * Receives LicenseRegistry events for added, removed and changed entries, loads and saves, and
 * modified or clean-state changes; every callback gets the registry that raised it.
 */
package com.jp.protection.pub.pro.license;

import java.util.EventListener;

public interface LicenseListener extends EventListener {
   void onAdded(LicenseRegistry registry, LicenseEntry entry);

   void onRemoved(LicenseRegistry registry, LicenseEntry entry);

   void onChanged(LicenseRegistry registry, LicenseEntry entry);

   void onLoad(LicenseRegistry reg);

   void onModifiedChanged(LicenseRegistry registry, boolean modified);

   void onSave(LicenseRegistry reg);

   void onStateChanged(LicenseRegistry registry, boolean clean);
}
