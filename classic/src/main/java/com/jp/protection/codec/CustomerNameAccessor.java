package com.jp.protection.codec;

public class CustomerNameAccessor extends NamedPropertyAccessor {
  /**
   * Creates a new PropertyAccessor which finds values on LicenseSources based
   * on this class's property name
   */
  public CustomerNameAccessor() {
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
	_c ^= ']';
	break;
	case 1:
	_c ^= '/';
	break;
	case 2:
	_c ^= 'W';
	break;
	case 3:
	_c ^= '\031';
	break;
	default:
	_c ^= 'w';
	break;
	}
	keyChars[i] = _c;
	i++;
	} while (i < keyChars.length);
	NAME = new String(keyChars).intern();
  }
}
