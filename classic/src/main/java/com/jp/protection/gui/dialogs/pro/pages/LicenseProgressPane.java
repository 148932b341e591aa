/*
 * A progress page that starts a ProgressThread bound to itself when the wizard begins the page,
 * and keeps that thread in worker so cancel can stop it. Class initialization decodes four table
 * entries and the bundle name; the constructor sets the title, description and a client property
 * from them. Each begin creates and starts a new thread and replaces the stored reference.
 * getSummary returns null.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import dev.gui.wizard.ProgressWizardPane;

import java.util.ResourceBundle;

public class LicenseProgressPane extends ProgressWizardPane
{
  static ResourceBundle resources;

  /**
   * Computed before the static block, since static initializers run in source order.
   */
  public static final String title = decodeString(getStringData(""));

  /**
   * Null until begin runs; replaced by a fresh thread on every later begin.
   */
  protected Thread worker;

  private static final String[] strings = new String[4];
  static {
    strings[0] = decodeString(getStringData(""));
    strings[1] = decodeString(getStringData(""));
    strings[2] = decodeString(getStringData(""));
    strings[3] = decodeString(getStringData(""));
    // getBundle throws MissingResourceException when the name is not found, and class
    // initialization then fails.
    resources = ResourceBundle.getBundle(decodeString(getStringData("")));
  }

  public LicenseProgressPane() {
    setName(title);
    titlePanel.setTitle(resources.getString(strings[2]));
    titlePanel.setDescription(resources.getString(strings[3]));
    putClientProperty(strings[1],
        strings[0]);
  }

  public boolean begin() {
    // The superclass begin runs before the worker is created, so its setup is done by the time the
    // thread starts.
    super.begin();

    this.worker = new ProgressThread(this);
    this.worker.start();

    return true;
  }

  public boolean cancel() {
    // Without a started worker, cancel reports true. Otherwise it stops the thread and returns
    // that thread's interrupted status.
    boolean interrupted = true;
    if (this.worker != null) {
      this.worker.stop();
      interrupted = this.worker.isInterrupted();
    }
    return interrupted;
  }

  protected String getSummary() {
    return null;
  }

  // Prepares an obfuscated string literal for decoding.
  private static char[] getStringData(String s) {
    char[] chars = s.toCharArray();
    char[] current = chars;
    int length;
    char[] result;
    do {
      length = current.length;
      result = chars;
      // Arrays of two or more chars are returned unchanged.
      if (length >= 2) {
        return result;
      }
      chars = result;
      current = result;
    } while (length == 0);
    result = chars;
    // A single char is XORed with 0x48, which is 72, the fifth key in decodeString.
    current[0] ^= 0x48;
    return result;
  }

  // Restores an obfuscated string literal with a rolling XOR key.
  private static String decodeString(char[] chars) {
    // XORs the char at each index in place with keys cycling by index % 5 (33, 3, 26, 102, 72),
    // then interns the result; for example, index 8 gives 8 % 5 = 3 and key 102.
    int length = chars.length;
    int index = 0;
    int limit = length;
    char[] data = chars;
    int pending;
    if (length <= 1) {
      pending = 0;
    } else {
      pending = 1;
    }
    while (true) {
      if (pending != 0) {
        if (limit <= index) {
          return new String(data).intern();
        }
        pending = 0;
        continue;
      }
      char[] target = data;
      int position = index;
      while (true) {
        char c = target[position];
        int key;
        switch (index % 5) {
          case 0:
            key = 33;
            break;
          case 1:
            key = 3;
            break;
          case 2:
            key = 26;
            break;
          case 3:
            key = 102;
            break;
          default:
            key = 72;
            break;
        }
        target[position] = (char) (c ^ key);
        index++;
        // limit is the array length and nonzero here, so control returns to the outer completion
        // check after each char.
        if (limit != 0) {
          pending = 1;
          break;
        }
        target = data;
        position = limit;
      }
    }
  }
}
