package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.protection.gui.dialogs.pro.LicenseLockWizard;

import dev.flags.BitFlags;
import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPageBase;
import dev.gui.wizard.WizardPageHeader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This wizard page displays options about what to do with a license lock.
 */
public class LicenseLockPage
  extends WizardPageBase implements ActionListener {

   static ResourceBundle messages;

   public static final String pageName;

   private static final String[] strings;

   static {
      String[] decoded = new String[8];
      pageName = decode(toChars(""));
      decoded[0] = decode(toChars(""));
      decoded[1] = decode(toChars(""));
      decoded[2] = decode(toChars(""));
      decoded[3] = decode(toChars(""));
      decoded[4] = decode(toChars(""));
      decoded[5] = decode(toChars(""));
      decoded[6] = decode(toChars(""));
      decoded[7] = decode(toChars(""));
      strings = decoded;
      messages = ResourceBundle.getBundle(decode(toChars("")));
   }

   // The GUI components that make up this page:

   WizardPageHeader header = new WizardPageHeader();
   JRadioButton firstOption = new JRadioButton();
   JRadioButton secondOption = new JRadioButton();
   ButtonGroup optionGroup = new ButtonGroup();

   JPanel optionsPanel = new JPanel();

   /**
    * A bitfield defining which options from this page should be presented to
    * the user.
    */
   protected int mode = 3;

   /**
    * A constant describing the option selected by the user via this page.
    * This will be <code>1</code> for the first option or <code>2</code>
    * for the second option.
    */
   protected int selectedOption = 1;

   /**
    * Creates and initializes the page.
    */
   public LicenseLockPage() {
      setName(pageName);
      try {
         initComponents();
         putClientProperty(strings[2], strings[3]);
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
      
      header.setTitle(messages.getString(strings[7]));
      header.setDescription(
        messages.getString(strings[4]));
      
      firstOption.setSelected(true);
      firstOption.setText(messages.getString(strings[6]));
      firstOption.addActionListener(this);

      secondOption.setText(messages.getString(strings[5]));
      secondOption.addActionListener(this);
      
      add(header, new GridBagConstraints(
        0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0,0,0,0), 0, 0));

      add(firstOption, new GridBagConstraints(
        0, 1, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
        new Insets(15, 5, 0, 0), 0, 0));

      add(secondOption, new GridBagConstraints(
        0, 2, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 0));

      optionGroup.add(firstOption);
      optionGroup.add(secondOption);

      add(optionsPanel, new GridBagConstraints(
        0, 3, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
        new Insets(0,0,0,0), 0, 0));
   }

   public void setWizard(WizardDialog wiz) {
      super.setWizard(wiz);
      updateOptionVisibility();
   }

   public boolean isApplicable() {
      return firstOption.isVisible() || secondOption.isVisible();
   }

   /**
    * This is a convenience method for querying the underlying wizard.
    *
    * @return <code>true</code> if the underlying <code>LicenseLockWizard</code>
    * reports the license as locked, <code>false</code> otherwise.
    *
    * @see com.jp.protection.gui.dialogs.pro.LicenseLockWizard#isLicenseLocked
    */
   protected boolean isLicenseLocked() {
      return ((LicenseLockWizard)wizard).isLicenseLocked();
   }

   public String getNextStepName() {
      if (!isLicenseLocked() && BitFlags.isSet(mode, 4))
         return strings[1];
      else
         return strings[0];
   }

   /**
    * @see com.jp.protection.gui.dialogs.pro.LicenseLockWizard#isLicenseLocked
    */
   public boolean canSkip() {
      return isLicenseLocked() || !BitFlags.isSet(mode, 4);
   }

   public int validateInput() {
      return 1;
   }

   /**
    * @return The bitfield defining which options from this page should be presented to
    * the user.
    */
   public int getMode() {
      return mode;
   }

   /**
    * Sets the bitfield of options to present and updates the buttons if it changed.
    */
   public void setMode(int mode) {
      if (this.mode != mode) {
         this.mode = mode;
         updateOptionVisibility();
      }
   }

   /**
    * Updates the visibility of the two buttons and selects the first visible button.
    */
   protected void updateOptionVisibility() {
      firstOption.setVisible(BitFlags.isSet(mode, 1));
      secondOption.setVisible(BitFlags.isSet(mode, 2));

      if (firstOption.isVisible())
         firstOption.setSelected(true);
      else if (secondOption.isVisible())
         secondOption.setSelected(true);
   }

   /**
    * @return A constant describing the option selected by the user via this page.
    * This will be <code>1</code> for the first option or <code>2</code>
    * for the second option.
    */
   public int getSelectedOption() {
      return selectedOption;
   }

   public String getTitle() {
      return header.getTitle();
   }

   public void setTitle(String title) {
      header.setTitle(title);
   }

   public String getDescription() {
      return header.getDescription();
   }

   public void setDescription(String description) {
      header.setDescription(description);
   }

   public void actionPerformed(ActionEvent e) {
      if (firstOption.isSelected())
         selectedOption = 1;
      else if (secondOption.isSelected())
         selectedOption = 2;

      getWizardDialog().updateButtons();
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
      chars[0] ^= 0x25;
      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String decode(char[] chars) {
      int length = chars.length;
      int i = 0;
      do {
         int key;
         switch (i % 5) {
            case 0:
               key = 47;
               break;
            case 1:
               key = 2;
               break;
            case 2:
               key = 7;
               break;
            case 3:
               key = 86;
               break;
            default:
               key = 37;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      } while (i < length);
      return new String(chars).intern();
   }
}
