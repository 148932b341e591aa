/*
 * Shows a wizard page where the user types or picks a product key in an editable, auto-completing
 * KeyComboBox, with a HintLabel underneath. The constructor registers a ProductKeyResolver, built
 * from this page and the value 1, on the combo box and makes the hint label a listener of that
 * resolver, using the shared required and invalid message formats. getKey turns an empty entry
 * into null, and validateInput and getNextStepName treat null as missing: they show an error and
 * refocus the field. The page can always be skipped.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import dev.gui.fields.HintLabel;
import dev.gui.fields.KeyComboBox;
import dev.gui.wizard.WizardPageBase;
import dev.gui.wizard.WizardPageHeader;
import dev.net.AbstractMulticastResolver;
import dev.util.StringUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Wizard page on which the user enters a product key.
 */
public class ProductKeyPage
  extends WizardPageBase {

   static ResourceBundle messages;

   public static final String pageName;

   protected static final MessageFormat requiredFormat, invalidFormat;

   private static final String[] strings;

   static {
      // Slot order matters here because slots 9 and 10 hold the bundle keys for the two message
      // formats built at the end of this block.
      String[] decoded = new String[11];
      pageName = decode(toChars(""));
      decoded[0] = decode(toChars(""));
      decoded[1] = decode(toChars(""));
      decoded[2] = decode(toChars(""));
      decoded[3] = decode(toChars(""));
      decoded[4] = decode(toChars(""));
      decoded[5] = decode(toChars(""));
      decoded[6] = decode(toChars(""));
      decoded[7] = decode(toChars(""));
      decoded[8] = decode(toChars(""));
      decoded[9] = decode(toChars(""));
      decoded[10] = decode(toChars(""));
      strings = decoded;
      messages = ResourceBundle.getBundle(decode(toChars("")));
      // Both formats are created once, when the class loads, and are shared by the hint labels of
      // every page instance.
      requiredFormat = new MessageFormat(messages.getString(strings[10]));
      invalidFormat = new MessageFormat(messages.getString(strings[9]));
   }

   WizardPageHeader header = new WizardPageHeader();
   JLabel keyLabel = new JLabel();
   KeyComboBox keyField = new KeyComboBox();
   HintLabel hintArea = new HintLabel();
   JPanel filler = new JPanel();

   /**
    * Creates and initializes the page.
    */
   public ProductKeyPage() {
      setName(pageName);
      try {
         initComponents();
         putClientProperty(strings[7], strings[6]);

         // If any step from here on throws, the rest of the wiring is skipped and the hint label
         // can end up without a listener or formats; the exception is only printed.
         AbstractMulticastResolver mcr = new ProductKeyResolver(this, 1);
         mcr.setKey(strings[8]);
         keyField.addResolver(mcr);
         mcr.addListener(hintArea);

         hintArea.setRequiredFormat(requiredFormat);
         hintArea.setInvalidFormat(invalidFormat);
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * @throws Exception
    */
   private void initComponents()
     throws Exception {
      setLayout(new GridBagLayout());
      // The combo box is editable, so a key can be typed as well as picked from the list.
      keyField.setEditable(true);
      keyField.setAutoCompletion(true);
      
      header.setTitle(messages.getString(strings[0]));
      header.setDescription(messages.getString(strings[2]));
      keyLabel.setLabelFor(keyField);
      keyLabel.setText(messages.getString(strings[1]));

      filler.setMinimumSize(new Dimension(0, 0));

      add(header, new GridBagConstraints(
        0, 0, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

      add(keyLabel, new GridBagConstraints(
        0, 1, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
        new Insets(15, 5, 0, 0), 0, 0));
         
      // A horizontal weight of 1 with horizontal fill lets the field, and the hint label below it,
      // stretch with the page width.
      add(keyField, new GridBagConstraints(
        1, 1, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
        new Insets(15, 5, 0, 0), 0, 0));
         
      add(hintArea, new GridBagConstraints(
        1, 2, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 0, 0), 0, 0));

      // Row 20 leaves empty grid rows between the hint and the filler. Empty rows take no space,
      // so the filler simply absorbs the remaining height.
      add(filler, new GridBagConstraints(
        1, 20, 2, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
        new Insets(0, 0, 0, 0), 0, 0));
   }

   public void onEnter(String from) {
      super.onEnter(from);

      // The task is deferred so that ProductKeyEnterTask runs on the event thread after the
      // current event finishes.
      SwingUtilities.invokeLater(new ProductKeyEnterTask(this));
   }

   public String getKey() {
      // The cast assumes the combo box holds Strings. An entry that StringUtil.isEmpty judges
      // empty becomes null, so callers need only a single null test.
      String key = (String)keyField.getSelectedItem();
      return (StringUtil.isEmpty(key) ? null : key);
   }

   public void setKey(String key) {
      keyField.setSelectedItem(key);
   }

   public String getNextStepName() {
      String key = getKey();
      if (key != null) {
         // With a key, the page always goes on to the step in slot 4. Without one, the error is
         // shown first and the step in slot 5 is returned.
         return strings[4];
      }
      else {
         reportMissingKey();
         keyField.requestFocus();
         return strings[5];
      }
   }

   /**
    * Reports an error that no key was entered.
    */
   protected void reportMissingKey() {
      String fmt = messages.getString(strings[3]);
      showError(fmt);
   }

   public boolean canSkip() {
      // Always true, whether or not a key has been entered.
      return true;
   }

   public int validateInput() {
      // Returns 0 and shows the error when getKey yields null, and returns 1 otherwise.
      int result = (getKey() != null ? 1 : 0);
      if (result != 1) {
         reportMissingKey();
         keyField.requestFocus();
      }
      return result;
   }

   public boolean isApplicable() {
      return true;
   }

   // Masks the first character of constants shorter than two characters.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      int length;
      do {
         length = chars.length;
         if (length >= 2)
            return chars;
      } while (length == 0);
      // Only a one-character array is masked here, using this class's own constant.
      chars[0] ^= 0x51;
      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String decode(char[] chars) {
      int length = chars.length;
      int i = 0;
      // Each character is XORed with one of five keys, chosen by its position modulo 5, and the
      // interned result lets equal constants share one instance.
      do {
         int key;
         switch (i % 5) {
            case 0:
               key = 30;
               break;
            case 1:
               key = 63;
               break;
            case 2:
               key = 36;
               break;
            case 3:
               key = 19;
               break;
            default:
               key = 81;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      } while (i < length);
      return new String(chars).intern();
   }
}
