package com.jp.protection.pub.pro.license;

import com.jp.protection.pub.LicenseReader;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the licence held by a licence registry entry (its data) instead of a licence file.
 */
public class EntryLicenseReader extends LicenseReader {

    protected final LicenseEntry entry;

    protected final String id;

    public EntryLicenseReader(LicenseEntry entry, String id) {
        this.entry = entry;
        this.id = id;
    }

    /** The entry's data as text (ISO-8859-1); null when it holds none. */
    public String getContent() {
        byte[] data = entry.getData();
        return data != null ? new String(data, StandardCharsets.ISO_8859_1) : null;
    }

    /** Reads the entry's licence; see {@link LicenseReader#readLicense(java.io.InputStream, String)}. */
    public void readLicense() throws IOException {
        byte[] data = entry.getData();
        if (data == null) {
            throw new FileNotFoundException("No licence in entry " + id);
        }
        readLicense(new ByteArrayInputStream(data), id);
    }
}
