package com.jp.protection.codec;

public class ProductNameAccessor extends NamedPropertyAccessor {
  /**
   * Creates a new PropertyAccessor which finds values on LicenseSources based
   * on this class's property name
   */
  public ProductNameAccessor() {
    super(NAME);
  }
  private static final String NAME;
  // XORs each character of the property name with a key chosen by its position
  static {
	char[] keyChars = "".toCharArray();
	int i = 0;
	do {
	char _c = keyChars[i];
	switch(i % 5) {
	case 0:
	_c ^= '\u0010';
	break;
	case 1:
	_c ^= 'P';
	break;
	case 2:
	_c ^= 'S';
	break;
	case 3:
	_c ^= '8';
	break;
	default:
	_c ^= 'C';
	break;
	}
	keyChars[i] = _c;
	i++;
	} while (i < keyChars.length);
	NAME = new String(keyChars).intern();
  }
}
