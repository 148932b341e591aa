/*
 * Builds delimited text records of license and customer property values by appending each value to
 * a shared StringBuffer, with a separator written only once the buffer already holds text. The
 * static initializer loads classes by name, registers typed properties for the customer class with
 * the accessor registry, and caches the accessor tables that the append methods later read from.
 * Labels, field names and class names are stored encoded and recovered at class initialization by
 * passing them through stringToChars and then decodeString. Each append loop reads
 * PropertyAccessor.singleShot and stops after its first name when the flag is set.
 */
package com.jp.protection.codec;

import dev.model.Customer;
import dev.property.access.AccessorRegistry;
import dev.property.access.AccessorTable;

import com.jp.protection.pub.LicenseSource;

import java.text.DateFormat;

/**
 * Utility methods for appending License Key and Customer properties to a
 * buffer in a fixed order.
 */

public class PropertyPrinter {

  /**
   * The five labels are decoded once at class load and used twice: as entries in FIELDS and as
   * property names registered for the customer class, so changing one affects both.
   */
  public static final String LABEL_A = decodeString(stringToChars(""));

  public static final String LABEL_B = decodeString(stringToChars(""));

  public static final String LABEL_C = decodeString(stringToChars(""));

  public static final String LABEL_D = decodeString(stringToChars(""));

  public static final String LABEL_E = decodeString(stringToChars(""));

  /**
   * the license property names
   */
  public static final String[] FIELDS = new String[] {
  decodeString(stringToChars("")), decodeString(stringToChars("")),
      decodeString(stringToChars("")), decodeString(stringToChars("")),
      decodeString(stringToChars("")), decodeString(stringToChars("")),
      decodeString(stringToChars("")), decodeString(stringToChars("")),
      decodeString(stringToChars("")), decodeString(stringToChars("")),
      decodeString(stringToChars("")),
  LABEL_A, LABEL_B, LABEL_C, LABEL_D, LABEL_E,
  decodeString(stringToChars("")) };

  /**
   * Shared empty argument array that PropertyAccessor.readValue passes when it invokes a getter
   * reflectively; it is protected so accessors in this package can reach it.
   */
  protected static final Object[] NO_ARGS = new Object[] {};

  /**
   * Short date-and-time format for the default locale; it is public and non-final, so replacing it
   * changes formatting for every caller that reads it.
   */
  public static DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

  /**
   * DateFieldAccessor formats Date values with this instance, so assigning a new format here
   * changes the output of every date accessor.
   */
  public static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

  /**
   * Looked up for dataClass before any registration; appendCustomerFields reads
   * Customer.PROPERTIES values through it.
   */
  protected static AccessorTable customerAccessor;

  protected static AccessorTable reportAccessor;

  /**
   * Requested only after all register calls have run; appendLicenseValues reads license values
   * through it.
   */
  protected static AccessorTable fallbackAccessor;

  /**
   * Each Class field caches a class loaded by name; the null check in the static initializer loads
   * it on first use and reuses it afterwards.
   */
  static Class customerClass;

  static Class integerClass;

  static Class stringClass;

  static Class objectClass;

  static Class longClass;

  static Class booleanClass;

  static Class dateClass;

  static Class doubleClass;

  static Class floatClass;

  static Class charClass;

  static Class shortClass;

  static Class dataClass;

  static {
    AccessorRegistry reg = AccessorRegistry.getInstance();
    customerAccessor = reg.getTable(dataClass != null ? dataClass : (dataClass = loadClass(decodeString(stringToChars("")))), (Object) null);
    // Each register call pairs the customer class with a property name and a value type loaded by
    // name.
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), decodeString(stringToChars("")), objectClass != null ? objectClass : (objectClass = loadClass(decodeString(stringToChars("")))));
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), decodeString(stringToChars("")), objectClass != null ? objectClass : (objectClass = loadClass(decodeString(stringToChars("")))));
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), decodeString(stringToChars("")), longClass != null ? longClass : (longClass = loadClass(decodeString(stringToChars("")))));
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), decodeString(stringToChars("")), booleanClass != null ? booleanClass : (booleanClass = loadClass(decodeString(stringToChars("")))));
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), LABEL_A, stringClass != null ? stringClass : (stringClass = loadClass(decodeString(stringToChars("")))));
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), LABEL_B, integerClass != null ? integerClass : (integerClass = loadClass(decodeString(stringToChars("")))));
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), LABEL_C, charClass != null ? charClass : (charClass = loadClass(decodeString(stringToChars("")))));
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), LABEL_D, floatClass != null ? floatClass : (floatClass = loadClass(decodeString(stringToChars("")))));
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), LABEL_E, doubleClass != null ? doubleClass : (doubleClass = loadClass(decodeString(stringToChars("")))));
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), decodeString(stringToChars("")), dateClass != null ? dateClass : (dateClass = loadClass(decodeString(stringToChars("")))));
    reg.register(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), decodeString(stringToChars("")), shortClass != null ? shortClass : (shortClass = loadClass(decodeString(stringToChars("")))));
    // This lookup is placed last so the table is requested once every property above has been
    // registered.
    fallbackAccessor = reg.getTable(customerClass != null ? customerClass : (customerClass = loadClass(decodeString(stringToChars("")))), (Object) null);
  }

  /**
   * Appends the values in FIELDS to the given StringBuffer.
   */
  public static void appendAllFields(StringBuffer buffer) {
    appendValues(buffer, FIELDS);
  }

  /**
   * Appends each of the given names. Stops after the first one if
   * singleShot is set.
   */
  public static void appendValues(StringBuffer buffer, String[] names) {
    // The flag is copied to a local, so it is read once per call even if another thread changes it
    // during the loop.
    boolean singleShot = PropertyAccessor.singleShot;
    for (int i = 0; i < names.length; i++) {
      appendValue(buffer, names[i]);
      if (singleShot) {
        break;
      }
    }
  }

  /**
   * Appends all Customer property names in Customer.PROPERTIES. Stops after
   * the first one if singleShot is set.
   */
  public static void appendCustomerProperties(StringBuffer buffer) {
    boolean singleShot = PropertyAccessor.singleShot;
    for (int i = 0; i < Customer.PROPERTIES.length; i++) {
      appendValue(buffer, Customer.PROPERTIES[i]);
      if (singleShot) {
        break;
      }
    }
  }

  /**
   * Appends the value of each named property of the given license, or an
   * empty value for each name if the license is null.
   */
  public static void appendLicenseValues(LicenseSource license, StringBuffer buffer, String[] names) {
    boolean singleShot = PropertyAccessor.singleShot;
    for (int i = 0; i < names.length; i++) {
      // With a null license an empty value is appended; under singleShot the fallback lookup also
      // runs with the null license, so one call appends two values before the break. For three
      // names, a null license and singleShot set, the buffer gains an empty value and one lookup
      // result; with singleShot clear it gains three empty values.
      if (license == null) {
        appendValue(buffer, "");
        if (singleShot) {
          appendValue(buffer, fallbackAccessor.getValue(license, names[i]));
        }
      } else {
        appendValue(buffer, fallbackAccessor.getValue(license, names[i]));
      }
      if (singleShot) {
        break;
      }
    }
  }

  /**
   * Appends the values of all properties in FIELDS of the given license.
   */
  public static void appendLicenseFields(LicenseSource license, StringBuffer buffer) {
    appendLicenseValues(license, buffer, FIELDS);
  }

  /**
   * Appends the value of each property in Customer.PROPERTIES of the given
   * customer, or an empty value for each property if the customer is null.
   */
  public static void appendCustomerFields(Customer customer, StringBuffer buffer) {
    boolean singleShot = PropertyAccessor.singleShot;
    for (int i = 0; i < Customer.PROPERTIES.length; i++) {
      // Same null handling as appendLicenseValues, but the lookup goes through customerAccessor
      // and the names come from Customer.PROPERTIES.
      if (customer == null) {
        appendValue(buffer, "");
        if (singleShot) {
          appendValue(buffer, customerAccessor.getValue(customer, Customer.PROPERTIES[i]));
        }
      } else {
        appendValue(buffer, customerAccessor.getValue(customer, Customer.PROPERTIES[i]));
      }
      if (singleShot) {
        break;
      }
    }
  }

  /**
   * Appends the given value using the default separator.
   */
  public static void appendValue(StringBuffer buffer, Object value) {
    // appendValue always passes the literal separator argument shown here.
    appendSeparatedValue(buffer, value, "");
  }

  /**
   * Appends the given value, preceded by the separator if the buffer is not
   * empty. A null value is appended as nothing.
   */
  public static void appendSeparatedValue(StringBuffer buffer, Object value, String separator) {
    // The separator is written only when the buffer already holds text, so the first value gets no
    // leading separator; with separator "," and values "a" then "b" on an empty buffer, the result
    // is "a,b".
    if (buffer.length() > 0) {
      buffer.append(separator);
    }
    buffer.append("");
    // The appends before and after this check run whether or not the value is null, so a null
    // value still adds the separator and the surrounding appends.
    if (value != null) {
      buffer.append(value);
    }
    buffer.append("");
  }

  /**
   * The checked ClassNotFoundException is turned into NoClassDefFoundError, an Error, so a failed
   * load inside the static initializer propagates unchecked and the class fails to initialize.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static int registrationCount;

  // single-character keys get an extra XOR before decoding
  private static char[] stringToChars(String key) {
    // toCharArray returns a new array, so the in-place change below never alters the key string.
    // Arrays of two or more characters are returned unchanged; only a one-character array gets the
    // extra XOR before decodeString applies its position keys.
    char[] keyChars = key.toCharArray();
    int length;
    do {
      length = keyChars.length;
      if (length >= 2) {
        return keyChars;
      }
    } while (length == 0);
    char _c = keyChars[0];
    _c ^= 't';
    keyChars[0] = _c;
    return keyChars;
  }

  // XORs each character with a key chosen by its position
  private static String decodeString(char[] keyChars) {
    // The key repeats every five positions: indices 0, 5 and 10 share the first key, and index 7
    // gives 7 % 5 = 2, so it uses the third. Because XOR undoes itself, applying the same keys to
    // the result would give the input back. The decoded text is interned, so equal names share one
    // String instance.
    int i = 0;
    do {
      char _c = keyChars[i];
      switch (i % 5) {
      case 0:
        _c ^= 'E';
        break;
      case 1:
        _c ^= '~';
        break;
      case 2:
        _c ^= 'j';
        break;
      case 3:
        _c ^= 'v';
        break;
      default:
        _c ^= 't';
        break;
      }
      keyChars[i] = _c;
      i++;
    } while (i < keyChars.length);
    return new String(keyChars).intern();
  }
}
