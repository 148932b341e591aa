/*
 * Presents a lock-handling wizard page with activate and trial radio choices, shown according to
 * bits 1 and 2 of licenseMode. The page is itself the listener for both radios: it records the
 * user's pick in selectedOption and asks the wizard to refresh its buttons. Navigation ignores
 * which option was picked and depends only on the owning LicenseLockWizard's locked state and on
 * bit 4 of licenseMode. getResultCode always reports 1.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.protection.gui.dialogs.pro.LicenseLockWizard;

import dev.gui.wizard.HeaderPanel;
import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LicenseLockPage
  extends WizardPage
  implements ActionListener
{
  public LicenseLockPage()
  {
    setName(pageName);
    try
    {
      jbInit();
      // The client property is set only if jbInit completes; an exception is printed and leaves
      // the page partly built.
      putClientProperty(labels[2], labels[3]);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  static ResourceBundle bundle;
  public static final String pageName;
  HeaderPanel header = new HeaderPanel();
  JRadioButton activateRadio = new JRadioButton();
  JRadioButton trialRadio = new JRadioButton();
  ButtonGroup group = new ButtonGroup();
  JPanel filler = new JPanel();
  /**
   * 3 is 1|2, so both options are candidates, and bit 4 is clear, so by default the page can
   * finish.
   */
  protected int licenseMode = 3;
  /**
   * Starts as 1 to match the default activate selection, and changes only in actionPerformed. For
   * example, with licenseMode 2 the trial radio is selected programmatically, but this stays 1
   * until the user clicks.
   */
  protected int selectedOption = 1;
  
  private void jbInit()
    throws Exception
  {
    setLayout(new GridBagLayout());
    this.header.setTitle(bundle.getString(labels[7]));
    this.header.setDescription(bundle.getString(labels[4]));
    this.activateRadio.setSelected(true);
    this.activateRadio.setText(bundle.getString(labels[6]));
    this.activateRadio.addActionListener(this);
    this.trialRadio.setText(bundle.getString(labels[5]));
    this.trialRadio.addActionListener(this);
    add(this.header, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    

    // Anchor WEST with a 15-pixel top inset places the first option below the header,
    // left-aligned.
    add(this.activateRadio, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 21, 0, new Insets(15, 5, 0, 0), 0, 0));
    

    add(this.trialRadio, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 21, 0, new Insets(0, 5, 0, 0), 0, 0));
    

    // Grouping makes the two radios mutually exclusive, so actionPerformed sees exactly one of
    // them selected after a click.
    this.group.add(this.activateRadio);
    this.group.add(this.trialRadio);
    // The filler with weighty 1.0 and fill BOTH takes the spare height, keeping the options at the
    // top.
    add(this.filler, new GridBagConstraints(0, 3, 1, 1, 0.0D, 1.0D, 10, 3, new Insets(0, 0, 0, 0), 0, 0));
  }
  
  public void setWizard(WizardDialog paramWizardDialog)
  {
    super.setWizard(paramWizardDialog);
    // Visibility is recomputed once the page is attached, so the default selection matches the
    // current licenseMode.
    updateOptionVisibility();
  }
  
  public boolean canAdvance()
  {
    // With neither option visible, for example licenseMode 4, the wizard cannot advance.
    return (this.activateRadio.isVisible()) || (this.trialRadio.isVisible());
  }
  
  protected boolean isLockedOut()
  {
    // The cast requires the owning wizard to be a LicenseLockWizard.
    return ((LicenseLockWizard)this.wizard).isLicenseLocked();
  }
  
  public String getNextPage()
  {
    // A locked license or a clear bit 4 leads to labels[0]; for example, licenseMode 7 with the
    // license not locked leads to labels[1].
    return (isLockedOut()) || (!dev.util.Bits.isSet(this.licenseMode, 4)) ? labels[0] : labels[1];
  }
  
  public boolean canFinish()
  {
    // This mirrors the labels[0] branch of getNextPage, so finishing is offered exactly when that
    // page would be next.
    return (isLockedOut()) || (!dev.util.Bits.isSet(this.licenseMode, 4));
  }
  
  public int getResultCode()
  {
    // The result code is 1 whichever option is selected.
    return 1;
  }
  
  public int getLicenseMode()
  {
    return this.licenseMode;
  }
  
  public void setLicenseMode(int paramInt)
  {
    // An unchanged mode is ignored, so the user's current selection is not reset.
    if (this.licenseMode != paramInt)
    {
      this.licenseMode = paramInt;
      updateOptionVisibility();
    }
  }
  
  protected void updateOptionVisibility()
  {
    this.activateRadio.setVisible(dev.util.Bits.isSet(this.licenseMode, 1));
    this.trialRadio.setVisible(dev.util.Bits.isSet(this.licenseMode, 2));
    // Activate takes precedence; if neither radio is visible the selection is left unchanged.
    if (this.activateRadio.isVisible()) {
      this.activateRadio.setSelected(true);
    } else if (this.trialRadio.isVisible()) {
      this.trialRadio.setSelected(true);
    }
  }
  
  public int getSelectedOption()
  {
    return this.selectedOption;
  }
  
  public String getTitle()
  {
    return this.header.getTitle();
  }
  
  public void setTitle(String paramString)
  {
    this.header.setTitle(paramString);
  }
  
  public String getDescription()
  {
    return this.header.getDescription();
  }
  
  public void setDescription(String paramString)
  {
    this.header.setDescription(paramString);
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    if (this.activateRadio.isSelected()) {
      // 1 stands for activate and 2 for trial; if neither is selected the previous value stays.
      this.selectedOption = 1;
    } else if (this.trialRadio.isSelected()) {
      this.selectedOption = 2;
    }
    // The wizard re-queries canAdvance and canFinish after each click.
    getWizard().updateButtons();
  }
  
  // Applies the single-character key step to short constants.
  private static char[] prepare(String text)
  {
    char[] chars = text.toCharArray();
    char[] current = chars;
    int length;
    char[] result;
    do
    {
      length = current.length;
      result = chars;
      if (length >= 2) {
        return result;
      }
      chars = result;
      current = result;
    } while (length == 0);
    result = chars;
    current[0] ^= 0x25;
    return result;
  }
  
  // Decodes an obfuscated string constant with a rotating XOR key.
  private static String decode(char[] chars)
  {
    int length = chars.length;
    int index = 0;
    int limit = length;
    char[] buffer = chars;
    int checkLimit;
    if (length <= 1) {
      checkLimit = 0;
    } else {
      checkLimit = 1;
    }
    while (true)
    {
      if (checkLimit != 0)
      {
        if ((limit = limit) <= index) {
          return new String(buffer).intern();
        }
        checkLimit = 0;
        continue;
      }
      char[] target = buffer;
      int position = index;
      while (true)
      {
        char original = target[position];
        int mask;
        switch (index % 5)
        {
        case 0:
          mask = 47;
          break;
        case 1:
          mask = 2;
          break;
        case 2:
          mask = 7;
          break;
        case 3:
          mask = 86;
          break;
        default:
          mask = 37;
          break;
        }
        target[position] = (char)(original ^ mask);
        index++;
        if ((limit = limit) != 0)
        {
          checkLimit = 1;
          break;
        }
        target = buffer;
        position = limit;
      }
    }
  }
  
  private static final String[] labels;
  
  static
  {
    // Eight slots are filled and then published as labels; the constructor and jbInit index into
    // it up to 7.
    String[] values = new String[8];
    pageName = decode(prepare(""));
    values[0] = decode(prepare(""));
    values[1] = decode(prepare(""));
    values[2] = decode(prepare(""));
    values[3] = decode(prepare(""));
    values[4] = decode(prepare(""));
    values[5] = decode(prepare(""));
    values[6] = decode(prepare(""));
    values[7] = decode(prepare(""));
    labels = values;
    // The bundle is loaded after labels because jbInit reads both; if it cannot be found, class
    // initialisation fails.
    bundle = ResourceBundle.getBundle(decode(prepare("")));
  }
}
