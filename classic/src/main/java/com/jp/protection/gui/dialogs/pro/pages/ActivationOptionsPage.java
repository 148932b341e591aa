/*
 * Builds a wizard page that offers up to three radio choices (activate, trial, request) and routes
 * the wizard by the one chosen. Which choices show depends on the bits of availableModes and on
 * whether IntegrationSupport reports activation as available. The choices are recomputed when the
 * page is attached to a wizard and whenever the mode mask changes, and the first visible choice is
 * then selected. getNextPage, canFinish and getResultCode all read the selected radio and, for
 * activate, flag 4 of the wizard's license context settings. The handle methods only ask the
 * wizard to re-query those answers.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;

import dev.gui.wizard.HeaderPanel;
import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ActivationOptionsPage
  extends WizardPage
{
  public ActivationOptionsPage()
  {
    // pageName is assigned in the static block, which runs at class initialisation before any
    // instance is constructed.
    setName(pageName);
    try
    {
      jbInit();
      // The client property is set only if jbInit completes; an exception from jbInit is printed
      // and leaves a partly built page without it.
      putClientProperty(labels[4], labels[5]);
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
  GridBagLayout layout = new GridBagLayout();
  /**
   * 7 is 1|2|4, the three values updateOptionVisibility tests for activate, trial and request, so
   * by default all three options are candidates.
   */
  protected int availableModes = 7;
  JRadioButton requestRadio = new JRadioButton();
  
  private void jbInit()
    throws Exception
  {
    setLayout(this.layout);
    this.header.setTitle(bundle.getString(labels[10]));
    this.header.setDescription(bundle.getString(labels[9]));
    // This default selection is provisional: updateOptionVisibility reselects once a wizard is
    // attached.
    this.activateRadio.setSelected(true);
    this.activateRadio.setText(bundle.getString(labels[6]));
    this.activateRadio.addActionListener(new ActivateOptionListener(this));
    this.trialRadio.setText(bundle.getString(labels[8]));
    this.trialRadio.addActionListener(new TrialOptionListener(this));
    this.requestRadio.setText(bundle.getString(labels[7]));
    this.requestRadio.addActionListener(new RequestOptionListener(this));
    // The group keeps the three radios mutually exclusive, so getNextPage and getResultCode see at
    // most one selected.
    this.group.add(this.activateRadio);
    

    this.group.add(this.trialRadio);
    this.group.add(this.requestRadio);
    
    // Anchor 10 is CENTER and fill 2 is HORIZONTAL, so the header spans both columns and stretches
    // with the page width.
    add(this.header, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    

    // Anchor 21 is WEST, keeping the radio left-aligned; the 15-pixel top inset separates the
    // first option from the header.
    add(this.activateRadio, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, 21, 0, new Insets(15, 5, 0, 0), 0, 0));
    

    add(this.trialRadio, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, 21, 0, new Insets(0, 5, 0, 0), 0, 0));
    

    add(this.requestRadio, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, 21, 0, new Insets(0, 5, 0, 0), 0, 0));
    

    // Rows 4 to 9 are empty and collapse, so this filler with weighty 1.0 and fill BOTH takes all
    // spare height and keeps the radios at the top.
    add(this.filler, new GridBagConstraints(1, 10, 1, 1, 0.0D, 1.0D, 10, 3, new Insets(0, 0, 0, 0), 0, 0));
  }
  
  public void setWizard(WizardDialog paramWizardDialog)
  {
    super.setWizard(paramWizardDialog);
    // Recomputing here makes the initial visibility and selection match availableModes as soon as
    // the page joins a wizard.
    updateOptionVisibility();
  }
  
  public boolean canAdvance()
  {
    // A visible request option alone does not allow advancing; for example, availableModes 4 gives
    // false.
    return (this.activateRadio.isVisible()) || (this.trialRadio.isVisible());
  }
  
  public String getNextPage()
  {
    String str = null;
    if (this.activateRadio.isSelected()) {
      // Activate leads to labels[2] when flag 4 is set and to labels[1] otherwise. If no radio is
      // selected the method returns null.
      str = dev.util.Bits.isSet(((LicenseActivationWizard)getWizard()).getLicenseContext().getSettings().getFlags(), 4) ? labels[2] : labels[1];
    } else if (this.trialRadio.isSelected()) {
      str = labels[0];
    } else if (this.requestRadio.isSelected()) {
      str = labels[3];
    }
    return str;
  }
  
  public boolean canFinish()
  {
    boolean bool = false;
    if (this.activateRadio.isSelected()) {
      // Finishing is allowed only for activate with flag 4 clear, the same case in which
      // getResultCode returns 1.
      bool = !dev.util.Bits.isSet(((LicenseActivationWizard)getWizard()).getLicenseContext().getSettings().getFlags(), 4);
    }
    return bool;
  }
  
  public int getResultCode()
  {
    if (this.activateRadio.isSelected()) {
      // With flag 4 set, activate goes on to another page and reports 0. Only activate with flag 4
      // clear reports 1; trial and request always report 0.
      return dev.util.Bits.isSet(((LicenseActivationWizard)getWizard()).getLicenseContext().getSettings().getFlags(), 4) ? 0 : 1;
    }
    return 0;
  }
  
  void handleActivate(ActionEvent paramActionEvent)
  {
    // The selection changed, so the wizard re-evaluates canAdvance and canFinish against the new
    // radio.
    getWizard().updateButtons();
  }
  
  void handleTrial(ActionEvent paramActionEvent)
  {
    getWizard().updateButtons();
  }
  
  public void handleRequest(ActionEvent paramActionEvent)
  {
    getWizard().updateButtons();
  }
  
  public int getSelectedMode()
  {
    // Returns the mode mask, not the radio the user picked.
    return this.availableModes;
  }
  
  public void setSelectedMode(int paramInt)
  {
    // An unchanged mask is ignored, so a repeated call does not reset the user's current choice to
    // the first visible option.
    if (this.availableModes != paramInt)
    {
      this.availableModes = paramInt;
      updateOptionVisibility();
    }
  }
  
  protected void updateOptionVisibility()
  {
    // Activate needs both conditions; with bit 1 set but activation unavailable it stays hidden.
    this.activateRadio.setVisible((com.jp.protection.pub.pro.integration.IntegrationSupport.isActivationAvailable()) && 
      (dev.util.Bits.isSet(this.availableModes, 1)));
    this.trialRadio.setVisible(dev.util.Bits.isSet(this.availableModes, 2));
    this.requestRadio.setVisible(dev.util.Bits.isSet(this.availableModes, 4));
    // The order activate, trial, request decides the default. If none is visible the selection is
    // left as it was, possibly on a hidden radio.
    if (this.activateRadio.isVisible()) {
      this.activateRadio.setSelected(true);
    } else if (this.trialRadio.isVisible()) {
      this.trialRadio.setSelected(true);
    } else if (this.requestRadio.isVisible()) {
      this.requestRadio.setSelected(true);
    }
  }
  
  public String getTitle()
  {
    // Title and description live only in the header panel; these accessors delegate to it.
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
    current[0] ^= 0x34;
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
          mask = 91;
          break;
        case 1:
          mask = 82;
          break;
        case 2:
          mask = 113;
          break;
        case 3:
          mask = 79;
          break;
        default:
          mask = 52;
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
    // The strings fill a local array that is published to labels only after every slot is set; the
    // constructor and getNextPage index into labels up to 10.
    String[] values = new String[11];
    pageName = decode(prepare(""));
    values[0] = decode(prepare(""));
    values[1] = decode(prepare(""));
    values[2] = decode(prepare(""));
    values[3] = decode(prepare(""));
    values[4] = decode(prepare(""));
    values[5] = decode(prepare(""));
    values[6] = decode(prepare(""));
    values[7] = decode(prepare(""));
    values[8] = decode(prepare(""));
    values[9] = decode(prepare(""));
    values[10] = decode(prepare(""));
    labels = values;
    // The bundle is loaded last; jbInit reads it, and if it cannot be found getBundle throws and
    // the class fails to initialise.
    bundle = ResourceBundle.getBundle(decode(prepare("")));
  }
}
