/*
 * Converts a license between its LicenseSource/LicenseImpl form and a flat Properties map, and
 * supplies helpers around that format: day-boundary dates, customer attribute mapping, prefixed
 * map copies, Boolean flag flattening, number lists, grouped hex strings and environment checks.
 * toProperties writes the core fields, then flags through writeFlags, then attributes through
 * writeAttributes into an IndexedProperties section; readLicense reads them back onto a
 * LicenseImpl in the same order. Every key, mark and message that is not a literal is built once
 * at class load by passing a char array through xorChars and decodeString. Most loops copy the
 * shared static TyrantPolicy.ciphering into cit on entry and stop after their first pass when it
 * is true. toProperties and readLicense also read and change Config.checkCount and
 * TyrantPolicy.ciphering, so results depend on that global state and on call order.
 */
package com.jp.protection.codec;

import com.jp.config.IndexedProperties;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.LicenseSource;

import dev.model.Customer;
import dev.util.Config;
import dev.util.PropertiesHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;

/**
 * Provides methods for the preparation, formatting
 * and parsing of properties used to define a license.
 */
public class LicensePropertiesCodec {

    //////////////////////////////////////////////////////////////////
    //
    // Constants:  
    //

    //
    // Property keys for the proper fields.
    //
    public final static String NAME_KEY = decodeString(xorChars(""));
    /**
     * Static fields initialize in declaration order, so the static blocks below may use these keys
     * and KEYS, but anything declared after a block is not yet set while that block runs.
     */
    public final static String MAJOR_VERSION_KEY = decodeString(xorChars(""));
    public final static String FLAG_COUNT_KEY = decodeString(xorChars(""));
    public final static String TYPE_KEY = decodeString(xorChars(""));
    public final static String SUBJECT_KEY = decodeString(xorChars(""));
    public final static String MINOR_VERSION_KEY = decodeString(xorChars(""));
    public final static String LICENSE_ID_KEY = decodeString(xorChars(""));
    public final static String USERS_KEY = decodeString(xorChars(""));
    public final static String SEATS_KEY = decodeString(xorChars(""));
    public final static String CHECKSUM_KEY = decodeString(xorChars(""));
    public final static String NOTE_KEY = decodeString(xorChars(""));
    public final static String START_DATE_KEY = decodeString(xorChars(""));
    public final static String EXTRA_KEY = decodeString(xorChars(""));
    public final static String LEVEL_KEY = decodeString(xorChars(""));
    public final static String QUANTITY_KEY = decodeString(xorChars(""));
    public final static String END_DATE_KEY = decodeString(xorChars(""));
    public final static String SIGNATURE_KEY = decodeString(xorChars(""));
    public final static String ATTRIBUTES_SECTION = decodeString(xorChars(""));
    /**
     * Sits between a flag's name and its marks in each flag entry. readFlags cuts at the first
     * occurrence, so a flag name containing this text would not come back intact.
     */
    public final static String FLAGS_SEPARATOR = decodeString(xorChars(""));

    //
    // Flag marks and map prefixes.
    //
    public final static String EMPTY_VALUE = "";
    public final static String EMPTY_PREFIX = "";
    public final static String NULL_MARK = "";
    /**
     * writeFlags emits TRUE_MARK or FALSE_MARK for each flag slot. readFlags treats any token that
     * does not equal TRUE_MARK as false, so FALSE_MARK is never compared on read.
     */
    public final static String TRUE_MARK = decodeString(xorChars(""));
    public final static String FALSE_MARK = decodeString(xorChars(""));
    /**
     * Prepended by withPrefix and tested by hasPrefix; copyUnprefixed keeps only keys that start
     * with it.
     */
    public final static String MAP_PREFIX = decodeString(xorChars(""));
    /**
     * Prepended by flattenBooleans, and unflattenBooleans converts only keys that start with it.
     * If it matched MAP_PREFIX, copyUnprefixed would also pick up flattened flag strings.
     */
    public final static String ALT_MAP_PREFIX = decodeString(xorChars(""));

    // Further keys and messages, looked up by index
    private final static String[] KEYS = {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
    };

    //
    // Keys reported as reserved by isReserved.
    //
    private final static Set RESERVED_KEYS = new HashSet();
    static {
        // Adds seven decoded keys, plus the eleven customer attribute names from KEYS that
        // fillCustomer and applyCustomer use, so isReserved reports every customer field as
        // reserved.
        RESERVED_KEYS.add(decodeString(xorChars("")));
        RESERVED_KEYS.add(decodeString(xorChars("")));
        RESERVED_KEYS.add(decodeString(xorChars("")));
        RESERVED_KEYS.add(decodeString(xorChars("")));
        RESERVED_KEYS.add(decodeString(xorChars("")));
        RESERVED_KEYS.add(decodeString(xorChars("")));
        RESERVED_KEYS.add(decodeString(xorChars("")));
        RESERVED_KEYS.add(KEYS[6]);
        RESERVED_KEYS.add(KEYS[4]);
        RESERVED_KEYS.add(KEYS[3]);
        RESERVED_KEYS.add(KEYS[2]);
        RESERVED_KEYS.add(KEYS[1]);
        RESERVED_KEYS.add(KEYS[7]);
        RESERVED_KEYS.add(KEYS[9]);
        RESERVED_KEYS.add(KEYS[0]);
        RESERVED_KEYS.add(KEYS[10]);
        RESERVED_KEYS.add(KEYS[8]);
        RESERVED_KEYS.add(KEYS[5]);
    }

    static {
        PropertiesHelper.warmUp(new Properties(), "");
    }

    public final static String BLANK = "";
    public final static String DEFAULT_TAG = "";

    public static boolean checked = false;

    //////////////////////////////////////////////////////////////////
    //
    // Methods:  
    //

    /**
     * Converts a license to a set of properties.
     *
     * @param license The license to convert.
     * @param properties A map of properties to place the converted properties in.
     */
    public static void toProperties(LicenseSource license, Properties properties) {
        // Core values
        boolean cit = TyrantPolicy.ciphering;
        // Name, subject, note and license id are optional. A null value leaves any key already
        // present in properties untouched instead of removing it, while the numeric fields are
        // written every time.
        if (license.getName() != null) properties.setProperty(NAME_KEY, license.getName());
        properties.setProperty(TYPE_KEY, String.valueOf(license.getType()));
        properties.setProperty(QUANTITY_KEY, String.valueOf(license.getQuantity()));
        if (license.getStartDate() != null) {
            // Dates are stored as epoch milliseconds, and readLicense rebuilds them with new
            // Date(Long.parseLong(...)), so no time zone is involved in the round trip.
            properties.setProperty(START_DATE_KEY, String.valueOf(license.getStartDate().getTime()));
        }
        if (license.getEndDate() != null) {
            properties.setProperty(END_DATE_KEY, String.valueOf(license.getEndDate().getTime()));
        }
        properties.setProperty(MAJOR_VERSION_KEY, String.valueOf(license.getMajorVersion()));
        properties.setProperty(MINOR_VERSION_KEY, String.valueOf(license.getMinorVersion()));
        if (license.getSubject() != null) properties.setProperty(SUBJECT_KEY, license.getSubject());
        if (license.getNote() != null) properties.setProperty(NOTE_KEY, license.getNote());
        properties.setProperty(USERS_KEY, String.valueOf(license.getUsers()));
        properties.setProperty(SEATS_KEY, String.valueOf(license.getSeats()));
        if (license.getLicenseId() != null) properties.setProperty(LICENSE_ID_KEY, license.getLicenseId());
        properties.setProperty(LEVEL_KEY, String.valueOf(license.getLevel()));
        // Flags are written before attributes, and readLicense reads them in the same order; each
        // part uses its own keys.
        writeFlags(license, properties);
        writeAttributes(license, properties);

        // When Config.checkCount is nonzero, this stores the inverse of the value captured in cit,
        // so later calls that read TyrantPolicy.ciphering see the opposite setting. readLicense
        // raises checkCount whenever it runs with ciphering true.
        if (Config.checkCount != 0) TyrantPolicy.ciphering = !cit;
    }

    /**
     * Writes an IndexedProperties section named ATTRIBUTES_SECTION holding a count, then a name
     * entry and a value entry for each index. readAttributes reads them back in the same index
     * order.
     */
    private static void writeAttributes(LicenseSource license, Properties properties) {
        boolean cit = TyrantPolicy.ciphering;
        IndexedProperties ip = new IndexedProperties(properties);
        ip.beginSection(ATTRIBUTES_SECTION);

        // Attributes
        ip.writeCount(license.getAttributeNames().size());
        int index = 0;
        for (Iterator iter = license.getAttributeNames().iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            ip.selectIndex(index++);
            ip.writeEntry("", name);
            // If an attribute name has no value, the default passed here is written in its place.
            ip.writeEntry("", license.getAttribute(name, ""));
            // When ciphering was true on entry, only the first attribute is written.
            if (cit) break;
        }
    }

    /**
     * Writes FLAG_COUNT_KEY plus one entry per flag, keyed KEYS[12] followed by the index, each
     * holding the flag name, FLAGS_SEPARATOR and the marks for slots 0 to 4. A license with no
     * flags writes nothing, so FLAG_COUNT_KEY stays absent.
     */
    private static void writeFlags(LicenseSource license, Properties properties) {
        boolean cit = TyrantPolicy.ciphering;
        // Flags
        Collection flagNames = license.getFlagNames();
        if (flagNames.size() > 0) {
            properties.setProperty(FLAG_COUNT_KEY, String.valueOf(flagNames.size()));
            int index = 0;
            for (Iterator iterator = flagNames.iterator(); iterator.hasNext();) {
                String name = (String) iterator.next();
                StringBuffer flags = new StringBuffer();

                // The bound is inclusive, which gives five slots. For example, a flag set only in
                // slot 2 yields the marks FALSE, FALSE, TRUE, FALSE, FALSE in that order.
                for (int loop = 0; loop <= 4; ++loop) {
                    if (loop > 0) flags.append("");
                    flags.append(license.getFlag(name, loop) ? TRUE_MARK : FALSE_MARK);
                    if (cit) break;
                }

                // The two inserts at position 0 run in reverse, so the result reads name, then
                // separator, then marks.
                flags.insert(0, FLAGS_SEPARATOR);
                flags.insert(0, name);

                properties.setProperty(KEYS[12] + index + "", flags.toString());
                ++index;
                if (cit) break;
            }

        }
    }

    /**
     * The cast means any LicenseSource that is not a LicenseImpl throws ClassCastException before
     * anything is set.
     */
    public static void readLicense(LicenseSource license, Properties properties) {
        boolean cit = TyrantPolicy.ciphering;
        LicenseImpl implementation = (LicenseImpl) license;

        // Core Values
        implementation.setName(properties.getProperty(NAME_KEY));
        // Type, both versions, users and seats have no default. A missing key passes null to
        // Integer.parseInt, which throws NumberFormatException, while quantity and level use the
        // defaults given here.
        implementation.setType(Integer.parseInt(properties.getProperty(TYPE_KEY)));
        implementation.setQuantity(Integer.parseInt(properties.getProperty(QUANTITY_KEY, "")));
        String startDate = properties.getProperty(START_DATE_KEY);
        // An absent date key leaves that date unset on the implementation.
        if (startDate != null) implementation.setStartDate(new Date(Long.parseLong(startDate)));
        String endDate = properties.getProperty(END_DATE_KEY);
        if (endDate != null) implementation.setEndDate(new Date(Long.parseLong(endDate)));
        implementation.setMajorVersion(Integer.parseInt(properties.getProperty(MAJOR_VERSION_KEY)));
        implementation.setMinorVersion(Integer.parseInt(properties.getProperty(MINOR_VERSION_KEY)));
        // Name, subject, note and license id are set to null when their keys are absent.
        implementation.setSubject(properties.getProperty(SUBJECT_KEY));
        implementation.setNote(properties.getProperty(NOTE_KEY));
        implementation.setUsers(Integer.parseInt(properties.getProperty(USERS_KEY)));
        implementation.setSeats(Integer.parseInt(properties.getProperty(SEATS_KEY)));
        implementation.setLicenseId(properties.getProperty(LICENSE_ID_KEY));
        implementation.setLevel(Integer.parseInt(properties.getProperty(LEVEL_KEY, String.valueOf(0))));
        readFlags(implementation, properties);
        readAttributes(implementation, properties);
        // A nonzero Config.checkCount makes every later toProperties call invert
        // TyrantPolicy.ciphering.
        if (cit) ++Config.checkCount;
    }

    /**
     * Mirrors writeAttributes: reads the section count, then for each index the name entry
     * followed by the value entry, and stores each pair with putAttribute.
     */
    private static void readAttributes(LicenseImpl implementation, Properties properties) {
        boolean cit = TyrantPolicy.ciphering;
        IndexedProperties ip = new IndexedProperties(properties);
        ip.beginSection(ATTRIBUTES_SECTION);

        int count = ip.readCount();

        for (int index = 0; index < count; ++index) {
            ip.selectIndex(index);
            String name = ip.readEntry("");

            String value = ip.readEntry("");
            implementation.putAttribute(name, value);

            if (cit) break;
        }
    }

    /**
     * Reads the entries written by writeFlags, looking each one up as KEYS[12] plus its index. An
     * index with no entry makes getProperty return null, and the indexOf call then throws
     * NullPointerException.
     */
    private static void readFlags(LicenseImpl implementation, Properties properties) throws NumberFormatException {
        boolean cit = TyrantPolicy.ciphering;
        // Flags
        int flagCount = Integer.parseInt(properties.getProperty(FLAG_COUNT_KEY, ""));

        for (int index = 0; index < flagCount; index++) {
            String entry = properties.getProperty(KEYS[12] + index + "");

            // An entry without the separator is skipped. Otherwise the name ends at the first
            // separator and everything after it is the mark list.
            int delimIndex = entry.indexOf(FLAGS_SEPARATOR);
            if (delimIndex != -1) {
                String flagName = entry.substring(0, delimIndex);

                String flags = entry.substring(delimIndex + FLAGS_SEPARATOR.length(), entry.length());
                String flagSet[] = flags.split("");
                Boolean flagBooleans[] = new Boolean[flagSet.length];

                // One token is stored as a plain Boolean and several as a Boolean array. One mark
                // gives Boolean.TRUE or FALSE, while the five marks writeFlags produces give a
                // five-element array; flattenBooleans accepts both shapes.
                boolean override = flagBooleans.length == 1;
                if (override) {
                    implementation.getLicenseFlags().put(
                        flagName,
                        flagSet[0].equals(TRUE_MARK) ? Boolean.TRUE : Boolean.FALSE);
                    // With ciphering false the single Boolean stays and the entry is finished.
                    // With it true, control falls through and the array put below replaces that
                    // Boolean.
                    if (!cit) continue;
                }

                for (int flagIndex = 0; flagIndex < flagSet.length; flagIndex++) {
                    flagBooleans[flagIndex] = flagSet[flagIndex].equals(TRUE_MARK) ? Boolean.TRUE : Boolean.FALSE;
                    if (cit) break;
                }

                implementation.getLicenseFlags().put(flagName, flagBooleans);
            }
            if (cit) break;
        }
    }

    //////////////////////////////////////////////////////////////////
    //
    // Other Helper Methods:  
    //

    public static Preferences userPreferences(String vendor) {
        // Returns the user-scope preferences node at the path vendor followed by KEYS[13];
        // Preferences.node creates the node if it does not exist.
        return Preferences.userRoot().node(vendor + KEYS[13]);
    }

    /**
     * Returns the zone and daylight saving offset
     * of the specified calendar, in minutes.
     */
    public static int zoneOffsetMinutes(Calendar date) {
        // For example, a zone one hour ahead of UTC with daylight saving active gives (3600000 +
        // 3600000) / 60000 = 120. Integer division truncates toward zero for offsets west of UTC.
        return (date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET)) / 60000;
    }

    public static Date startOfDay(Date date) {
        // Get one for the start of the day
        Calendar cal = Calendar.getInstance();
        // A null date means now, because Calendar.getInstance starts at the current time.
        if (date != null) cal.setTime(date);
        return toStartOfDay(cal);
    }

    /**
     * Changes the passed Calendar in place and returns its new time.
     */
    public static Date toStartOfDay(Calendar cal) {
        // Tweak for the beginning of the start of the day
        cal.set(Calendar.HOUR_OF_DAY, 0);
        // The minute is set to 1, so the result is 00:01:00.000 local time rather than midnight.
        cal.set(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date endOfToday() {
        // Get one for the end of the day
        return toEndOfDay(Calendar.getInstance());
    }

    public static Date endOfDay(Date date) {
        // Get one for the end of the day
        Calendar cal = Calendar.getInstance();
        // Unlike startOfDay, there is no null check here.
        cal.setTime(date);
        return toEndOfDay(cal);
    }

    public static Date toEndOfDay(Calendar cal) {
        // Tweak for the very end of the day
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // Sets the passed Calendar in place to 23:59:59.000 local time and returns that instant.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static boolean isReserved(String check) {
        // Uses an exact, case-sensitive match against RESERVED_KEYS; a null argument returns false
        // because the set holds no null.
        return RESERVED_KEYS.contains(check);
    }

    protected static String withPrefix(String name) {
        return MAP_PREFIX + name;
    }

    protected static boolean hasPrefix(String name) {
        return name.startsWith(MAP_PREFIX);
    }

    /**
     * Drops the first MAP_PREFIX.length() characters without checking them, so callers test
     * hasPrefix first, as copyUnprefixed does.
     */
    protected static String stripPrefix(String name) {
        return name.substring(MAP_PREFIX.length(), name.length());
    }

    protected static String withAltPrefix(String name) {
        return ALT_MAP_PREFIX + name;
    }

    protected static boolean hasAltPrefix(String name) {
        return name.startsWith(ALT_MAP_PREFIX);
    }

    /**
     * Like stripPrefix, this does not check for the prefix; unflattenBooleans calls it only after
     * hasAltPrefix passes.
     */
    protected static String stripAltPrefix(String name) {
        return name.substring(ALT_MAP_PREFIX.length(), name.length());
    }

    /**
     * Copies each source entry into target under MAP_PREFIX plus the key, overwriting any entry
     * already there. Keys must be Strings or the cast throws ClassCastException.
     */
    public static void copyWithPrefix(Map target, Map source) {
        boolean cit = TyrantPolicy.ciphering;
        for (Iterator iter = source.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            target.put(withPrefix(key), source.get(key));
            if (cit) break;
        }
    }

    /**
     * The argument order is source then target, the reverse of copyWithPrefix. Keys without
     * MAP_PREFIX are ignored, so copyWithPrefix followed by copyUnprefixed restores the original
     * keys.
     */
    public static void copyUnprefixed(Map source, Map target) {
        boolean cit = TyrantPolicy.ciphering;
        for (Iterator iter = source.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();

            if (hasPrefix(key))
                target.put(stripPrefix(key), source.get(key));

            if (cit) break;
        }
    }

    /**
     * Turns each value, either a single Boolean or a Boolean array as readFlags stores them, into
     * one string of flag texts and puts it in target under ALT_MAP_PREFIX plus the key. Any other
     * value type fails the array cast with ClassCastException.
     */
    public static void flattenBooleans(Map target, Map source) {
        boolean cit = TyrantPolicy.ciphering;
        StringBuffer buffer = new StringBuffer();

        for (Iterator iter = source.keySet().iterator(); iter.hasNext();) {
            // The buffer is reused, so it is cleared for each key.
            buffer.setLength(0);
            String key = (String) iter.next();
            Object value = source.get(key);

            boolean override = value instanceof Boolean;
            if (override) {
                buffer.append(flagToString((Boolean) value));
            }

            // Array elements are joined in order, and a separator is added only once the buffer
            // already holds text.
            if (!override || cit) {
                Boolean[] values = (Boolean[]) value;
                for (int index = 0; index < values.length; index++) {
                    Boolean flag = values[index];
                    if (buffer.length() > 0) buffer.append("");
                    buffer.append(flagToString(flag));
                    if (cit) break;
                }
            }
            target.put(withAltPrefix(key), buffer.toString());
            if (cit) break;
        }
    }

    /**
     * Reverses flattenBooleans for keys carrying ALT_MAP_PREFIX and ignores all other keys. Each
     * result is a Boolean array, so a value that was a single Boolean before flattening comes back
     * as a one-element array.
     */
    public static void unflattenBooleans(Map source, Map target) {
        boolean cit = TyrantPolicy.ciphering;
        for (Iterator iter = source.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            if (hasAltPrefix(key)) {
                String value = (String) source.get(key);
                String values[] = value.split("");
                Boolean flags[] = new Boolean[values.length];
                for (int index = 0; index < values.length; index++) {
                    flags[index] = parseFlag(values[index]);
                    if (cit) break;
                }

                target.put(stripAltPrefix(key), flags);
            }
            if (cit) break;
        }
    }

    private static Boolean parseFlag(String value) {
        // Any token other than the true text maps to FALSE, so unexpected text reads as false.
        return "".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    private static String flagToString(Boolean value) {
        // A null element is written as the false text, because Boolean.TRUE.equals(null) is false.
        return Boolean.TRUE.equals(value) ? "" : "";
    }

    /**
     * Writes each byte as a signed decimal, so values above 127 appear negative; a byte 0xFF, for
     * example, is written as -1. stringToBytes reads these back.
     */
    public static String bytesToString(byte[] bytes) {
        boolean cit = TyrantPolicy.ciphering;
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < bytes.length; ++index) {
            if (buffer.length() > 0) buffer.append("");
            buffer.append(bytes[index]);
            if (cit) break;
        }

        return buffer.toString();
    }

    /**
     * Each token is trimmed before parsing. Byte.parseByte accepts only -128 to 127, and a token
     * outside that range or not numeric throws NumberFormatException.
     */
    public static byte[] stringToBytes(String value) {
        boolean cit = TyrantPolicy.ciphering;
        String[] values = value.split("");
        byte[] bytes = new byte[values.length];

        for (int index = 0; index < values.length; ++index) {
            bytes[index] = Byte.parseByte(values[index].trim());
            if (cit) break;
        }
        return bytes;
    }

    /**
     * Writes each long as a signed decimal in array order; stringToLongs parses them back.
     */
    public static String longsToString(long[] longs) {
        boolean cit = TyrantPolicy.ciphering;
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < longs.length; ++index) {
            if (buffer.length() > 0) buffer.append("");
            buffer.append(longs[index]);
            if (cit) break;
        }

        return buffer.toString();
    }

    /**
     * Tokens are trimmed, and a token that is not a decimal long throws NumberFormatException.
     */
    public static long[] stringToLongs(String value) {
        boolean cit = TyrantPolicy.ciphering;
        String[] values = value.split("");
        long[] longs = new long[values.length];

        for (int index = 0; index < values.length; ++index) {
            longs[index] = Long.parseLong(values[index].trim());
            if (cit) break;
        }
        return longs;
    }

    /**
     * With ciphering false, a value that Config.isBlank rejects as blank removes the key and any
     * other value replaces it. This lets applyCustomer clear attributes whose customer field is
     * blank.
     */
    protected static void setOrRemoveProperty(LicenseImpl licenseImpl, String key, String value) {
        if (!Config.isBlank(value)) {
            licenseImpl.getAttributes().put(key, value);
            if (!TyrantPolicy.ciphering) return;
        }

        licenseImpl.getAttributes().remove(key);
    }

    /**
     * Reads the same eleven KEYS entries that applyCustomer writes, so a Customer round-trips
     * through license attributes. The null default turns a missing attribute into a null field.
     */
    public static void fillCustomer(LicenseSource licenseSrc, Customer licenseDest) {
        licenseDest.setFirstName(licenseSrc.getAttribute(KEYS[6], null));
        licenseDest.setLastName(licenseSrc.getAttribute(KEYS[4], null));
        licenseDest.setTitle(licenseSrc.getAttribute(KEYS[3], null));
        licenseDest.setCompany(licenseSrc.getAttribute(KEYS[2], null));
        licenseDest.setPhone(licenseSrc.getAttribute(KEYS[1], null));
        licenseDest.setEmail(licenseSrc.getAttribute(KEYS[7], null));
        licenseDest.setAddress(licenseSrc.getAttribute(KEYS[9], null));
        licenseDest.setCity(licenseSrc.getAttribute(KEYS[0], null));
        licenseDest.setZip(licenseSrc.getAttribute(KEYS[10], null));
        licenseDest.setState(licenseSrc.getAttribute(KEYS[8], null));
        licenseDest.setCountry(licenseSrc.getAttribute(KEYS[5], null));
    }

    /**
     * Each customer field goes through setOrRemoveProperty, so a blank field deletes the matching
     * attribute instead of storing it.
     */
    public static void applyCustomer(LicenseImpl licenseDest, Customer licenseSrc) {
        setOrRemoveProperty(licenseDest, KEYS[6], licenseSrc.getFirstName());
        setOrRemoveProperty(licenseDest, KEYS[4], licenseSrc.getLastName());
        setOrRemoveProperty(licenseDest, KEYS[3], licenseSrc.getTitle());
        setOrRemoveProperty(licenseDest, KEYS[2], licenseSrc.getCompany());
        setOrRemoveProperty(licenseDest, KEYS[1], licenseSrc.getPhone());
        setOrRemoveProperty(licenseDest, KEYS[7], licenseSrc.getEmail());
        setOrRemoveProperty(licenseDest, KEYS[9], licenseSrc.getAddress());
        setOrRemoveProperty(licenseDest, KEYS[0], licenseSrc.getCity());
        setOrRemoveProperty(licenseDest, KEYS[10], licenseSrc.getZip());
        setOrRemoveProperty(licenseDest, KEYS[8], licenseSrc.getState());
        setOrRemoveProperty(licenseDest, KEYS[5], licenseSrc.getCountry());
    }

    //////////////////////////////////////////////////////////////////
    //
    // Formatting:  
    //

    public static String formatLicenseId(String licenseId) {
        // The id must be a decimal long string; Long.parseLong throws NumberFormatException for
        // anything else, including null.
        return formatHexGroups(Long.parseLong(licenseId));
    }

    /**
     * Formats each long with formatHexGroups and puts KEYS[11] between consecutive results.
     */
    public static String longsToGroupedHex(long[] longs) {
        boolean cit = TyrantPolicy.ciphering;
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < longs.length; ++index) {
            if (index > 0) buffer.append(KEYS[11]);
            buffer.append(formatHexGroups(longs[index]));
            if (cit) break;
        }

        return buffer.toString();
    }

    /**
     * Starts from the uppercase hex text of the value, pads it at the front toward 12 characters,
     * then inserts group marks with the index moving three places per step. Negative values give
     * 16 hex digits, because Long.toHexString treats the value as unsigned.
     */
    public static String formatHexGroups(long value) {
        boolean cit = TyrantPolicy.ciphering;

        StringBuffer buffer = new StringBuffer(Long.toHexString(value).toUpperCase());
        while (buffer.length() < 12) {
            buffer.insert(0, "");
            if (cit) break;
        }

        for (int index = 2; index < buffer.length(); index += 2, ++index) {
            buffer.insert(index, "");
            if (cit) break;
        }

        return buffer.toString();
    }

    public static long parseHexGroup(String value) {
        // replaceAll takes a regular expression as its first argument, and the cleaned text is
        // parsed in base 16. Long.parseLong rejects anything above 7FFFFFFFFFFFFFFF, so 16 digits
        // with a leading digit of 8 or more throw NumberFormatException.
        return Long.parseLong(value.replaceAll("", ""), 16);
    }

    /**
     * Splits the text, trims each part and parses it with parseHexGroup, keeping the order of the
     * parts.
     */
    public static long[] parseHexGroups(String value) {
        boolean cit = TyrantPolicy.ciphering;
        String[] values = value.split("");
        long[] longs = new long[values.length];

        for (int index = 0; index < values.length; ++index) {
            longs[index] = parseHexGroup(values[index].trim());
            if (cit) break;
        }
        return longs;
    }

    //////////////////////////////////////////////////////////////////
    //
    // Security Checks:  
    //
    public static void checkEnvironment() throws IllegalStateException {
        // Throws IllegalStateException, with KEYS[25] followed by the value, when system property
        // KEYS[24] equals KEYS[23].
        String property = System.getProperty(KEYS[24]);
        if (property.equals(KEYS[23])) throw new IllegalStateException(KEYS[25] + property);

        // Requires a version of at least x.4.x2
        String version = System.getProperty(KEYS[22]);

        // Reads single digits at character positions 2 and 4: "1.4.2" gives major 4 and minor 2
        // and passes, while "1.3.1" gives 3 and fails. A value shorter than five characters throws
        // StringIndexOutOfBoundsException.
        int versionMajor = Integer.parseInt(version.substring(2, 3));
        int versionMinor = Integer.parseInt(version.substring(4, 5));

        // Passes for a major digit above 4, or for major 4 with a minor digit of 2 or more.
        if ((versionMajor < 4) || ((versionMajor == 4) && (versionMinor < 2)))
            throw new IllegalStateException(KEYS[21] + version);
    }

    public static void checkSuspiciousFiles() throws IllegalStateException {
        boolean cit = TyrantPolicy.ciphering;
        // Fails if any listed directory holds a blocked file name

        String key = System.getProperty(KEYS[20]);

        // If system property KEYS[20] is unset, no directory is checked.
        if (key != null) {
            String dirs[] = key.split("");

            for (int loop = 0; loop < dirs.length; ++loop) {
                File dir = new File(dirs[loop]);
                // Only the direct entries of each directory are examined, not subdirectories.
                // listFiles returns null for a missing or unreadable path, and the loop condition
                // then skips that directory.
                File[] files = dir.listFiles();
                for (int loopFiles = 0; (files != null) && (loopFiles < files.length); ++loopFiles) {
                    String filename = files[loopFiles].getName();
                    // A name matches when it equals KEYS[19], KEYS[16] or KEYS[15], or matches the
                    // regular expression KEYS[18]. The first match throws, with its absolute path
                    // in the message.
                    if (KEYS[19].equals(filename) ||
                        KEYS[16].equals(filename) ||
                        KEYS[15].equals(filename) ||
                        filename.matches(KEYS[18]))
                        throw new IllegalStateException(files[loopFiles].getAbsolutePath()
                                                        + KEYS[17]
                                                        + KEYS[14]);
                    if (cit) break;
                }
                if (cit) break;
            }
        }
    }

    /**
     * XORs each character in place with one of five constants picked by index modulo 5; index 7,
     * for example, uses 0x5e because 7 % 5 = 2. The caller's array is modified, not copied.
     */
    private static String decodeString(char[] chars) {
        char[] cipher = chars;
        for (int index = 0; index < cipher.length; index++) {
            switch (index % 5) {
                case 0:
                    cipher[index] ^= 0x0c;
                    break;
                case 1:
                    cipher[index] ^= 0x6b;
                    break;
                case 2:
                    cipher[index] ^= 0x5e;
                    break;
                case 3:
                    cipher[index] ^= 0x63;
                    break;
                default:
                    cipher[index] ^= 0x1c;
                    break;
            }
        }

        // Interning makes equal decoded keys share a single String instance.
        return new String(cipher).intern();
    }

    private static char[] xorChars(String str) {
        char[] result = str.toCharArray();
        // Inputs of two or more characters come back as their unchanged char array.
        if (result.length >= 2) return result;
        // Empty input never returns
        while (result.length == 0) {
        }
        // A one-character input has its only char XORed with 0x1c, and decodeString then applies
        // its own constant for index 0.
        result[0] ^= 0x1c;
        return result;
    }
}
