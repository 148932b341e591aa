/*
 * Shows a wizard page with two mutually exclusive radio buttons and picks the next wizard step
 * from the one that is selected. The mode bit field, tested through BitFlags with 1 and 2, decides
 * which buttons are shown; the first button also needs IntegrationProviders to report providers.
 * Every click calls refreshButtons, so the wizard re-reads canSkip and getNextStepName, and both
 * of those follow the current selection.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.protection.pub.pro.integration.IntegrationProviders;

import dev.flags.BitFlags;
import dev.gui.wizard.WizardPageBase;
import dev.gui.wizard.WizardPageHeader;

import java.awt.Dimension;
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
 * This wizard page provides two options for the user to choose from how
 * to continue the licensing process. The first option is only shown if
 * integration providers are available.
 */
public class LicenseChoicePage
  extends WizardPageBase implements ActionListener {

   static ResourceBundle messages;

   public static final String pageName;

   private static final String[] strings;

   static {
      // Each slot is read by index further down as a bundle key, a client-property value or a
      // next-step name, so the slots must keep their positions.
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
      // The bundle is loaded after the key strings and is shared by all instances; initComponents
      // reads every header and button text from it.
      messages = ResourceBundle.getBundle(decode(toChars("")));
   }

   WizardPageHeader header = new WizardPageHeader();
   JRadioButton firstOption = new JRadioButton();
   JRadioButton secondOption = new JRadioButton();
   ButtonGroup optionGroup = new ButtonGroup();
   JPanel optionsPanel = new JPanel();

   GridBagLayout layout = new GridBagLayout();

   /**
    * The default value 3 has both the 1 and the 2 bit set. The constructor never calls
    * updateOptions, so both buttons stay visible, whatever IntegrationProviders reports, until
    * setMode receives a different value.
    */
   protected int mode = 3;

   public LicenseChoicePage() {
      // Any failure while building the page, such as a missing bundle key, is only printed and
      // leaves the page partly initialised.
      try {
         setName(pageName);
         initComponents();
         putClientProperty(strings[5], strings[4]);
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
      firstOption.addActionListener(this);
      secondOption.addActionListener(this);

      setLayout(layout);
      header.setTitle(messages.getString(strings[1]));
      header.setDescription(
        messages.getString(strings[3]));

      // The first button is preselected, so canSkip and getNextStepName have a defined answer
      // before the user clicks anything.
      firstOption.setSelected(true);
      firstOption.setText(messages.getString(strings[2]));

      secondOption.setText(messages.getString(strings[0]));
      optionsPanel.setMinimumSize(new Dimension(0, 0));
      optionsPanel.setPreferredSize(new Dimension(0, 0));

      add(header, new GridBagConstraints(
        0, 0, 1, 1, 1, 0
         ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
         ,new Insets(0, 0, 0, 0), 0, 0));

      add(firstOption, new GridBagConstraints(
        0, 1,  1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
        new Insets(15, 5, 0, 0), 0, 0));
      add(secondOption, new GridBagConstraints(
        0, 2,  1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 0));

      // The group keeps the two buttons mutually exclusive, so the either-or test in
      // getNextStepName covers every state.
      optionGroup.add(firstOption);
      optionGroup.add(secondOption);

      // This empty panel has zero minimum and preferred size and a vertical weight of 1 in row 3,
      // so it absorbs the spare height and keeps the header and buttons at the top.
      add(optionsPanel, new GridBagConstraints(
        0, 3, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
        new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * @return <code>true</code> if the first option is currently selected,
    * <code>false</code> otherwise.
    */
   public boolean canSkip() {
      return firstOption.isSelected();
   }

   public boolean isSkippable() {
      return false;
   }

   public int validateInput() {
      // Always returns 1, the value the code and key pages return for accepted input, since a
      // choice between two buttons has nothing to reject.
      return 1;
   }

   public int getMode() {
      return mode;
   }

   /**
    * Sets the bitfield of options to present and updates the buttons if it changed.
    */
   public void setMode(int mode) {
      if (this.mode != mode) {
         this.mode = mode;
         updateOptions();
      }
   }

   protected void updateOptions() {
      // For example, mode 2 hides the first button and shows the second, and mode 3 with no
      // providers gives the same result.
      firstOption.setVisible(IntegrationProviders.hasProviders()
        && BitFlags.isSet(mode, 1));
      secondOption.setVisible(BitFlags.isSet(mode, 2));
      // The selection moves to the first visible button so that a hidden button is not left
      // selected; if neither button is visible, the selection stays as it was.
      if (firstOption.isVisible())
         firstOption.setSelected(true);
      else if (secondOption.isVisible())
         secondOption.setSelected(true);
      refreshButtons();
   }

   public boolean isApplicable() {
      return true;
   }

   public String getNextStepName() {
      // The selection alone decides the route: the first button leads to the step named in slot 6,
      // and anything else leads to slot 7.
      if (firstOption.isSelected())
         return strings[6];
      else
         return strings[7];
   }

   public void actionPerformed(ActionEvent e) {
      refreshButtons();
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
      // Only a one-character array reaches this line. Its XOR constant differs from class to
      // class.
      chars[0] ^= 0x23;
      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String decode(char[] chars) {
      int length = chars.length;
      int i = 0;
      // Each character is XORed with one of five fixed keys, chosen by its position modulo 5, and
      // the result is interned so that equal constants share one String instance.
      do {
         int key;
         switch (i % 5) {
            case 0:
               key = 99;
               break;
            case 1:
               key = 31;
               break;
            case 2:
               key = 120;
               break;
            case 3:
               key = 70;
               break;
            default:
               key = 35;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      } while (i < length);
      return new String(chars).intern();
   }
}
