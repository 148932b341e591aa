/*
 * Stores license entries in a JAR archive and checks the archive's integrity when loading it. save
 * first builds a manifest containing a salted digest of every entry's data and a signed flag, then
 * writes one serialized LicenseEntry per license. In signed mode it also writes a separate raw
 * data entry for each license. load clears the store and takes the digest and flag from the
 * manifest. It then passes each archive entry under licenseDir to readEntry, which feeds the data
 * bytes into the shared MessageDigest, and verifyDigest finally compares the result with the
 * manifest value. Hashing order matters, so reading and writing must follow the same findAll
 * order.
 */
package com.jp.protection.pub.pro.license;

import com.jp.protection.codec.LicensePropertiesCodec;
import com.jp.protection.pub.LicenseReader;
import dev.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarLicenseStore extends BasicLicenseStorage {
   /**
    * Chooses the layout: when true, each license's data goes in its own archive entry; otherwise
    * it is serialized directly after the entry object. load overwrites this flag from the manifest
    * when the attribute is present.
    */
   protected boolean signed;
   private static final String[] labels;
   public static final String dataSuffix;
   public static final String licenseDir;
   public static final Attributes.Name signedAttribute;
   public static final byte[] salt;
   public static final Attributes.Name digestAttribute;
   /**
    * Created lazily by getDigest and shared by load, save and verifyDigest; each digest run needs
    * resetDigest first and ends with finishDigest.
    */
   protected MessageDigest digest;
   protected static final byte[] emptyBytes;

   static {
      String[] values = new String[6];
      licenseDir = decodeString(xorChars(""));
      dataSuffix = decodeString(xorChars(""));
      values[0] = decodeString(xorChars(""));
      values[1] = decodeString(xorChars(""));
      values[2] = decodeString(xorChars(""));
      values[3] = decodeString(xorChars(""));
      values[4] = decodeString(xorChars(""));
      values[5] = decodeString(xorChars(""));
      labels = values;
      digestAttribute = new Attributes.Name(labels[4]);
      signedAttribute = new Attributes.Name(labels[5]);
      salt = decodeString(xorChars("")).getBytes();
      emptyBytes = new byte[0];
   }

   /**
    * Names without dataSuffix hold raw data; names ending with it hold a serialized LicenseEntry.
    */
   protected boolean isRawEntry(JarEntry entry) {
      return !entry.getName().endsWith(dataSuffix);
   }

   public JarLicenseStore() {
      this.signed = true;
   }

   /**
    * An unreadable file gives a null stream, which load(InputStream) treats as an empty archive
    * rather than an error.
    */
   public void load(File fileName) throws IOException {
      FileInputStream inputStream = fileName.canRead() ? new FileInputStream(fileName) : null;

      try {
         this.load((InputStream)inputStream);
      } finally {
         if (inputStream != null) {
            inputStream.close();
         }

      }

   }

   protected void readEntry(JarInputStream inputStream, JarEntry jarEntry) throws IOException {
      byte[] bytes = StreamUtils.readFully(inputStream);
      LicenseEntry entry;
      ByteArrayInputStream instream;
      ObjectInputStream objectStream;
      // A raw entry only attaches data to a license that has already been read, so the serialized
      // entry must come first in the archive, as writeEntries writes them. A raw entry with no
      // matching license is skipped and adds nothing to the digest.
      if (isRawEntry(jarEntry)) {
         entry = this.findLicense(this.getEntryPath(jarEntry));
         if (entry != null) {
            entry.setData(bytes);
            this.updateDigest(bytes);
         }
      } else {
         instream = new ByteArrayInputStream(bytes);
         objectStream = new ObjectInputStream(instream);

         try {
            LicenseEntry license = (LicenseEntry)objectStream.readObject();
            // In unsigned mode the data is the second object in the same stream, matching the
            // write order in openSerialized.
            if (!this.isSigned()) {
               byte[] data = (byte[])objectStream.readObject();
               license.setData(data);
               this.updateDigest(license.getData());
            }

            this.putLicense(license, this.getKey(jarEntry));
         } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage());
         } finally {
            objectStream.close();
         }
      }

   }

   protected String getKey(JarEntry jarEntry) {
      // Strips the directory prefix plus one character, and the suffix: a name
      // "<licenseDir>/abc<dataSuffix>" yields "abc".
      return jarEntry.getName().substring(licenseDir.length() + 1, jarEntry.getName().length() - dataSuffix.length());
   }

   protected String getEntryPath(JarEntry jarEntry) {
      // Uses the same prefix strip as getKey but keeps the rest, so a raw entry "<licenseDir>/abc"
      // gives "abc" for findLicense.
      return jarEntry.getName().substring(licenseDir.length() + 1, jarEntry.getName().length());
   }

   public void save(File fileName) throws IOException {
      if (fileName.getParentFile() != null && !fileName.getParentFile().exists()) {
         fileName.getParentFile().mkdirs();
      }

      FileOutputStream outputStream = new FileOutputStream(fileName);

      try {
         this.save((OutputStream)outputStream);
      } finally {
         outputStream.close();
      }

   }

   /**
    * Listeners are notified before writing and again in finally with whether the write finished;
    * the modified flag is cleared only on success.
    */
   public synchronized void save(OutputStream outputStream) throws IOException {
      boolean saved = false;
      this.fireStorageLoaded();

      try {
         JarOutputStream jOutputStream = new JarOutputStream(outputStream, this.createManifest());

         try {
            this.writeEntries(jOutputStream);
         } finally {
            jOutputStream.close();
         }

         this.setModified(false);
         saved = true;
      } finally {
         this.fireDirtyState(saved);
      }

   }

   protected Manifest createManifest() {
      Manifest instance = new Manifest();
      // The digest must exist before any entry is written, because the JarOutputStream constructor
      // writes the manifest first.
      byte[] digest = this.computeDigest();
      // A null digest, which occurs when no MessageDigest could be created, leaves the attribute
      // out.
      if (digest != null) {
         instance.getMainAttributes().put(digestAttribute, LicensePropertiesCodec.bytesToString(digest));
      }

      instance.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, labels[0]);
      instance.getMainAttributes().put(signedAttribute, (this.isSigned() ? Boolean.TRUE : Boolean.FALSE).toString());
      return instance;
   }

   private byte[] computeDigest() {
      this.resetDigest();
      LicenseEntry entry;

      // Uses the same findAll order as writeEntries, so the bytes hashed here match those load
      // hashes while reading the archive in sequence; null data is skipped.
      for(Iterator licenses = this.findAll("", true).iterator(); licenses.hasNext(); this.updateDigest(entry.getData())) {
         entry = (LicenseEntry)licenses.next();
      }

      // The salt is hashed last both here and in verifyDigest, so the two digests agree.
      this.updateDigest(salt);
      return this.finishDigest();
   }

   protected void writeEntries(JarOutputStream jarOutputStream) throws IOException {
      LicenseEntry entry;

      for(Iterator el = this.findAll("", true).iterator(); el.hasNext(); ) {
         entry = (LicenseEntry)el.next();
         InputStream serialized = this.openSerialized(entry);
         try {
            this.copyEntry(jarOutputStream, serialized, this.getSerializedEntryName(entry));
         } finally {
            serialized.close();
         }
         // Signed mode adds a second entry per license that holds only the data; missing data is
         // written as zero bytes.
         if (this.isSigned()) {
            InputStream data = this.openData(entry);
            try {
               this.copyEntry(jarOutputStream, data, this.getDataEntryName(entry));
            } finally {
               data.close();
            }
         }
      }

   }

   public boolean isSigned() {
      return this.signed;
   }

   public void setSigned(boolean signed) {
      this.signed = signed;
   }

   protected String getSerializedEntryName(LicenseEntry entry) {
      StringBuffer buf = new StringBuffer();
      return buf.append(labels[1]).append(this.keyOf(entry)).append(dataSuffix).toString();
   }

   protected String getDataEntryName(LicenseEntry entry) {
      StringBuffer buf = new StringBuffer();
      return buf.append(labels[1]).append(this.keyOf(entry)).toString();
   }

   protected InputStream openSerialized(LicenseEntry entry) throws IOException {
      try {
         ByteArrayOutputStream e = new ByteArrayOutputStream();
         ObjectOutputStream out = new ObjectOutputStream(e);

         try {
            out.writeObject(entry);
            if (!this.isSigned()) {
               out.writeObject(entry.getData());
            }
         } finally {
            out.close();
         }

         return new ByteArrayInputStream(e.toByteArray());
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   protected InputStream openData(LicenseEntry entry) throws IOException {
      byte[] data = entry.getData() != null ? entry.getData() : emptyBytes;
      return new ByteArrayInputStream(data);
   }

   protected void copyEntry(JarOutputStream jarOutputStream, InputStream inputStream, String licenseEntry) throws IOException {
      byte[] buffer = new byte[1024];
      JarEntry entry = new JarEntry(licenseEntry);
      jarOutputStream.putNextEntry(entry);

      int read;
      while((read = inputStream.read(buffer)) != -1) {
         jarOutputStream.write(buffer, 0, read);
      }

      jarOutputStream.closeEntry();
   }

   protected void updateDigest(byte[] data) {
      MessageDigest digest = this.getDigest();
      if (digest != null && data != null) {
         this.getDigest().update(data);
      }

   }

   protected void resetDigest() {
      MessageDigest digest = this.getDigest();
      if (digest != null) {
         this.getDigest().reset();
      }

   }

   protected byte[] finishDigest() {
      MessageDigest digest = this.getDigest();
      return digest != null ? this.getDigest().digest() : null;
   }

   protected MessageDigest getDigest() {
      // A creation failure is printed and leaves the field null, so later calls retry and the
      // digest helpers do nothing.
      if (this.digest == null) {
         try {
            this.digest = MessageDigest.getInstance(labels[3]);
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      return this.digest;
   }

   private final void verifyDigest(byte[] dig) throws IOException {
      this.updateDigest(salt);
      // When a MessageDigest exists, a missing manifest digest always fails, because
      // Arrays.equals(null, array) is false. On mismatch every loaded license is dropped before
      // the exception is thrown.
      if (!Arrays.equals(dig, this.finishDigest())) {
         this.licensesByName.clear();
         throw new IOException(labels[2]);
      }
   }

   public synchronized void load(InputStream stream) throws IOException {
      boolean loaded = false;
      // Listeners are told before loading, and again in finally whether loading completed.
      this.fireStorageChanged();

      JarInputStream jarStream;
      try {
         // Clearing and resetting first makes the digest cover only this archive's entries.
         this.licensesByName.clear();
         this.resetDigest();
         String digest = null;
         Attributes att;
         if (stream != null) {
            jarStream = new JarInputStream(stream);

            try {
               if (jarStream.getManifest() != null) {
                  att = jarStream.getManifest().getMainAttributes();
                  digest = (String)att.get(digestAttribute);
                  Object attName = att.get(signedAttribute);
                  if (attName != null) {
                     // Only the exact string "true" turns signing on; any other value turns it
                     // off, and a missing attribute keeps the current setting.
                     this.setSigned(Boolean.TRUE.toString().equals(attName));
                  }
               }

               for(JarEntry e = jarStream.getNextJarEntry(); e != null; e = jarStream.getNextJarEntry()) {
                  try {
                     String name = e.getName();
                     // Directory entries and names outside licenseDir are neither read nor hashed.
                     if (!e.isDirectory() && name.startsWith(licenseDir)) {
                        this.readEntry(jarStream, e);
                     }
                  } finally {
                     jarStream.closeEntry();
                  }
               }
            } finally {
               jarStream.close();
            }

            // Verification runs only after every entry has been read and the stream closed; a null
            // stream skips it.
            this.verifyDigest(digest != null ? LicensePropertiesCodec.stringToBytes(digest) : null);
         }

         this.recomputeMaxId();
         this.setModified(false);
         loaded = true;
      } finally {
         this.fireDirtyChanged(loaded);
      }
   }

   /**
    * Never yields a reader without an entry: an unknown id gets a newly created license bound
    * under that id.
    */
   public LicenseReader getLicenseReader(String id) {
      LicenseEntry license = this.findLicense(id);
      if (license == null) {
         license = this.createLicense();
         this.bind(license, id);
      }

      return new EntryLicenseReader(license, id);
   }

	// Applies the single-character key to one-character literals; longer ones pass through unchanged.
	private static char[] xorChars(String s) {
		char[] c = s.toCharArray();
		do {
			if (c.length >= 2) {
				return c;
			}
		} while (c.length == 0);
		c[0] ^= 88;
		return c;
	}

	// Reverses the rotating five-value XOR applied to encoded literals.
	private static String decodeString(char[] c) {
		int i = 0;
		do {
			c[i] ^= (i % 5) == 0 ? 89 : (i % 5) == 1 ? 33 : (i % 5) == 2 ? 15 : (i % 5) == 3 ? 48 : 88;
			i++;
		} while (i < c.length);
		return new String(c).intern();
	}
}
