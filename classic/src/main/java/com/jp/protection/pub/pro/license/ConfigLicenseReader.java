package com.jp.protection.pub.pro.license;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the licence of a registry entry with the key and settings of the launcher configuration
 * that fits the entry.
 */
public class ConfigLicenseReader extends EntryLicenseReader {

    public ConfigLicenseReader(LicenseLauncher launcher, LicenseEntry entry) {
        super(entry, entry.getProduct());
    }

    /** The key the licence is read with; none when null. */
    public void setKey(String key) {
        setDecryptKeyBytes(key != null ? key.getBytes(StandardCharsets.ISO_8859_1) : null);
    }

    /** The configuration's settings: where the licence is looked for and how it is read. */
    public void setSettings(Properties settings) {
        setSecurityAlgorithm(settings.getProperty("securityAlgorithm"));
    }
}
