package com.jp.protection.codec;

public class ExpiryDateAccessor extends NamedPropertyAccessor {
  /**
   * Creates a new PropertyAccessor which finds values on LicenseSources based
   * on this class's property name
   */
  public ExpiryDateAccessor() {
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
	_c ^= 'U';
	break;
	case 1:
	_c ^= 'k';
	break;
	case 2:
	_c ^= 'V';
	break;
	case 3:
	_c ^= 'Y';
	break;
	default:
	_c ^= '6';
	break;
	}
	keyChars[i] = _c;
	i++;
	} while (i < keyChars.length);
	NAME = new String(keyChars).intern();
  }
}
