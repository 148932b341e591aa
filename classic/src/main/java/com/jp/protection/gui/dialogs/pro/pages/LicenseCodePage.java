/*
 * Shows a wizard page with a labelled MaskedTextField for a license code and will not move on
 * while the field yields no code. A null from getCode counts as missing in both validateInput and
 * getNextStepName, which then show an error and put focus back on the field. When a code is
 * present, the wizard's isCodeLastStep chooses the next step and also decides canSkip; both casts
 * assume the page sits in a LicensingWizardPro.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.protection.gui.MaskedTextField;
import com.jp.protection.gui.dialogs.pro.LicensingWizardPro;

import dev.gui.wizard.WizardPageBase;
import dev.gui.wizard.WizardPageHeader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Wizard page on which the user enters a license code.
 */
public class LicenseCodePage
  extends WizardPageBase {

   static ResourceBundle messages;

   public static final String pageName;

   private static final String[] strings;

   static {
      // The slots are read by index below as bundle keys, client-property values and next-step
      // names, so their order must be kept.
      String[] decoded = new String[10];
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
      strings = decoded;
      messages = ResourceBundle.getBundle(decode(toChars("")));
   }

   WizardPageHeader header = new WizardPageHeader();
   JLabel codeLabel = new JLabel();
   MaskedTextField codeField = new MaskedTextField();
   JPanel filler = new JPanel();

   public LicenseCodePage() {
      // The name is set outside the try block, so it is in place even if building the components
      // fails.
      setName(pageName);
      try {
         initComponents();
         putClientProperty(strings[0], strings[1]);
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
      
      header.setTitle(messages.getString(strings[8]));
      header.setDescription(messages.getString(strings[7]));
      // The mnemonic is the first character of its own bundle entry, which is separate from the
      // label text.
      codeLabel.setDisplayedMnemonic(messages.getString(strings[9]).charAt(0));
      codeLabel.setLabelFor(codeField);
      codeLabel.setText(messages.getString(strings[6]));

      filler.setMinimumSize(new Dimension(0, 0));

      // The header spans three columns. The label and the field sit in columns 0 and 1 of row 1,
      // and the filler below takes all the extra height through its vertical weight.
      add(header, new GridBagConstraints(
        0, 0, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

      add(codeLabel, new GridBagConstraints(
        0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(15, 5, 0, 0), 0, 0));

      add(codeField, new GridBagConstraints(
        1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(15, 5, 0, 0), 0, 0));

      add(filler, new GridBagConstraints(
        1, 2, 2, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
        new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * Returns the license code the user has typed into the field.
    *
    * @return the validated license code or null if there is none.
    */
   public String getCode() {
      return codeField.getMaskedText();
   }

   /**
    * Sets the license code to be displayed.
    *
    * @param code the new license code text.
    */
   public void setCode(String code) {
      codeField.setMaskedText(code);
   }

   public void onEnter(String from) {
      super.onEnter(from);

      // invokeLater defers LicenseCodeEnterTask until the current event has been processed and the
      // page has been entered.
      SwingUtilities.invokeLater(new LicenseCodeEnterTask(this));
   }

   public String getNextStepName() {
      String code = getCode();
      if (code != null) {
         // For example, if isCodeLastStep is true the step in slot 4 is returned, otherwise the
         // step in slot 5.
         return (((LicensingWizardPro)wizard).isCodeLastStep()
           ? strings[4] : strings[5]);
      }
      else {
         reportMissingCode();
         codeField.requestFocus();
         // This step name is returned after the error has been shown and focus has moved back to
         // the field.
         return strings[3];
      }
   }

   /**
    * Reports an error that no code was entered.
    */
   protected void reportMissingCode() {
      String fmt = messages.getString(strings[2]);
      showError(fmt);
   }

   public boolean canSkip() {
      return ((LicensingWizardPro)wizard).isCodeLastStep();
   }

   public int validateInput() {
      // 1 accepts the page and 0 rejects it; the error message and the refocus happen only on
      // rejection.
      int result = (getCode() != null ? 1 : 0);
      if (result != 1) {
         reportMissingCode();
         codeField.requestFocus();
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
      // Only a one-character array gets here, and it is masked with this class's own constant
      // before decode runs.
      chars[0] ^= 0x42;
      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String decode(char[] chars) {
      int length = chars.length;
      int i = 0;
      // Each character is XORed with one of five keys, chosen by its position modulo 5; interning
      // lets identical results share one String.
      do {
         int key;
         switch (i % 5) {
            case 0:
               key = 5;
               break;
            case 1:
               key = 56;
               break;
            case 2:
               key = 76;
               break;
            case 3:
               key = 32;
               break;
            default:
               key = 66;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      } while (i < length);
      return new String(chars).intern();
   }
}
