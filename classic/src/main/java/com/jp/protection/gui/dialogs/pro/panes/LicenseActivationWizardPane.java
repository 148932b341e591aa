/*
 * Builds the first activation wizard page, with up to three radio choices (online, offline, choose
 * license) in one button group. updateOptions sets which choices are visible from fOptions and
 * from whether any LicensingProvider exists, and it selects the first visible one. It runs when a
 * dialog is attached and when the options change. next, canFinish and finish read the selected
 * button, and the online choice also branches on flag 4 of the current license's options: when the
 * flag is set, the wizard continues to another pane, and when it is clear, the wizard can finish
 * here. Each radio click asks the dialog to re-query these methods.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;
import com.jp.protection.pub.pro.integration.LicensingProvider;

import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;
import dev.lang.BitTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LicenseActivationWizardPane
  extends WizardPane
{
  public static final String NAME = getText(toChars(""));
  WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
  GridBagLayout gridBagLayout = new GridBagLayout();
  /**
   * The bundle loads once at class initialization; if it cannot be found, getBundle throws
   * MissingResourceException and the class fails to initialize.
   */
  static ResourceBundle res = ResourceBundle.getBundle(
    getText(toChars("")));
  JRadioButton rbtnActivateOnline = new JRadioButton();
  JRadioButton rbtnActivateOffline = new JRadioButton();
  ButtonGroup fButtonGroup = new ButtonGroup();
  JPanel pnlFill = new JPanel();
  JRadioButton rbtnChooseLicense = new JRadioButton();
  
  public LicenseActivationWizardPane()
  {
    setName(NAME);
    // Any exception from jbInit or putClientProperty is printed and swallowed, so the pane can be
    // left only partly built.
    try
    {
      jbInit();
      putClientProperty(strings[4], strings[5]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit()
    throws Exception
  {
    setLayout(this.gridBagLayout);
    
    this.pnlWizardHeader.setDescription(res.getString(strings[10]));
    this.pnlWizardHeader.setTitle(res.getString(strings[9]));
    
    // Online starts selected so the group has a selection before updateOptions first runs.
    this.rbtnActivateOnline.setSelected(true);
    this.rbtnActivateOnline.setText(res.getString(strings[6]));
    this.rbtnActivateOnline.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        LicenseActivationWizardPane.this.rbtnActivateOnline_actionPerformed(e);
      }
    });
    
    this.rbtnActivateOffline.setText(res.getString(strings[8]));
    this.rbtnActivateOffline.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        LicenseActivationWizardPane.this.rbtnActivateOffline_actionPerformed(e);
      }
    });

    this.rbtnChooseLicense.setText(res.getString(strings[7]));
    this.rbtnChooseLicense.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        LicenseActivationWizardPane.this.rbtnChooseLicense_actionPerformed(e);
      }
    });

    // The group makes the choices mutually exclusive, so each of next, canFinish and finish sees
    // at most one selected button.
    this.fButtonGroup.add(this.rbtnActivateOnline);
    this.fButtonGroup.add(this.rbtnActivateOffline);
    this.fButtonGroup.add(this.rbtnChooseLicense);
    
    // GridBagConstraints constants used here: 10 is CENTER, 21 is LINE_START, fill 2 is
    // HORIZONTAL, 0 is NONE and 3 is VERTICAL.
    add(this.pnlWizardHeader, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, 
      10, 2, new Insets(0, 0, 0, 0), 0, 0));
    add(this.rbtnActivateOnline, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, 
      21, 0, new Insets(15, 5, 0, 0), 0, 0));
    add(this.rbtnActivateOffline, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, 
      21, 0, new Insets(0, 5, 0, 0), 0, 0));
    add(this.rbtnChooseLicense, new GridBagConstraints(0, 3, 2, 1, 0.0D, 
      0.0D, 
      21, 0, new Insets(0, 5, 0, 0), 0, 0));
    // The filler sits at row 10 with weighty 1.0 and takes up spare height, which keeps the header
    // and buttons at the top.
    add(this.pnlFill, new GridBagConstraints(1, 10, 1, 1, 0.0D, 1.0D, 10, 3, 
      new Insets(0, 0, 0, 0), 0, 0));
  }
  
  public void setWizardDialog(WizardDialog dlg)
  {
    super.setWizardDialog(dlg);
    // Visibility and the default choice are recomputed each time a dialog is attached.
    updateOptions();
  }
  
  public boolean canNext()
  {
    // Only the online and offline choices enable Next; when choose-license is the only visible
    // choice, Next stays disabled.
    return (this.rbtnActivateOnline.isVisible()) || 
      (this.rbtnActivateOffline.isVisible());
  }
  
  public String next()
  {
    String next = null;
    if (this.rbtnActivateOnline.isSelected()) {
      // Online with flag 4 set in the license options returns strings[2]; with the flag clear, it
      // returns strings[1].
      next = BitTools.checkBit(((LicenseActivationWizard)getWizardDialog()).getLicenseHost().getLicense().getLicenseOptions(), 4) ?
      
        strings[2] : strings[1];
    } else if (this.rbtnActivateOffline.isSelected()) {
      next = strings[0];
    } else if (this.rbtnChooseLicense.isSelected()) {
      next = strings[3];
    }
    // Returns null when no button is selected.
    return next;
  }
  
  public boolean canFinish()
  {
    boolean canFinish = false;
    if (this.rbtnActivateOnline.isSelected()) {
      // This mirrors next(): online with flag 4 clear can finish, and online with the flag set
      // must go on.
      canFinish = !BitTools.checkBit(((LicenseActivationWizard)getWizardDialog()).getLicenseHost().getLicense().getLicenseOptions(), 4);
    }
    return canFinish;
  }
  
  public int finish()
  {
    int result = 0;
    if (this.rbtnActivateOnline.isSelected()) {
      // Returns 1 only for online with flag 4 clear; every other case returns 0.
      result = BitTools.checkBit(((LicenseActivationWizard)getWizardDialog()).getLicenseHost().getLicense().getLicenseOptions(), 4) ? 
        0 : 1;
    }
    return result;
  }
  
  void rbtnActivateOnline_actionPerformed(ActionEvent e)
  {
    getWizardDialog().updateButtons();
  }
  
  void rbtnActivateOffline_actionPerformed(ActionEvent e)
  {
    getWizardDialog().updateButtons();
  }
  
  public void rbtnChooseLicense_actionPerformed(ActionEvent e)
  {
    getWizardDialog().updateButtons();
  }
  
  public int getOptions()
  {
    return this.fOptions;
  }
  
  public void setOptions(int options)
  {
    // Setting the value it already has does nothing, which skips a redundant refresh.
    if (this.fOptions != options)
    {
      this.fOptions = options;
      updateOptions();
    }
  }
  
  protected void updateOptions()
  {
    // Online needs both at least one licensing provider and flag 1 in fOptions.
    this.rbtnActivateOnline.setVisible(
      (LicensingProvider.hasProviders()) && 
      (BitTools.checkBit(this.fOptions, 1)));
    this.rbtnActivateOffline.setVisible(
      BitTools.checkBit(this.fOptions, 2));
    this.rbtnChooseLicense.setVisible(
      BitTools.checkBit(this.fOptions, 4));
    // Selects the first visible choice in the order online, offline, choose. If none is visible,
    // the previous selection stays.
    if (this.rbtnActivateOnline.isVisible()) {
      this.rbtnActivateOnline.setSelected(true);
    } else if (this.rbtnActivateOffline.isVisible()) {
      this.rbtnActivateOffline.setSelected(true);
    } else if (this.rbtnChooseLicense.isVisible()) {
      this.rbtnChooseLicense.setSelected(true);
    }
  }
  
  /**
   * 7 equals 1|2|4, the three values updateOptions tests.
   */
  protected int fOptions = 7;
  /**
   * Resolved once at class initialization. next() returns indices 0 to 3 as pane names, 4 and 5
   * form the client property, 6 to 8 are bundle keys for the button texts, 9 is the key for the
   * title and 10 for the description.
   */
  private static final String[] strings = {
    getText(toChars("")),
    getText(toChars("")),
    getText(toChars("")),
    getText(toChars("")),
    getText(toChars("")),
    getText(toChars("")),
    getText(toChars("")),
    getText(toChars("")),
    getText(toChars("")),
    getText(toChars("")),
    getText(toChars(""))
  };
  
  public String getIssueDescription()
  {
    // The issue name and description are the header's title and description, so the setters
    // overwrite the bundle text that jbInit set.
    return this.pnlWizardHeader.getDescription();
  }
  
  public void setIssueDescription(String description)
  {
    this.pnlWizardHeader.setDescription(description);
  }
  
  public String getIssueName()
  {
    return this.pnlWizardHeader.getTitle();
  }
  
  public void setIssueName(String issueName)
  {
    this.pnlWizardHeader.setTitle(issueName);
  }
  
  // First step of decoding an obfuscated string: single-character strings get an extra mask
  private static char[] toChars(String s)
  {
    // toCharArray returns a new array, so getText can overwrite it in place without touching the
    // source string.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x34));
    }
    return chars;
  }
  
  // Second step of decoding: XOR with a repeating five-value key
  private static String getText(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key is picked by i % 5; for example, position 7 gives 7 % 5 = 2 and uses 113.
      switch (i % 5)
      {
      case 0:
        key = 91;
        break;
      case 1:
        key = 82;
        break;
      case 2:
        key = 113;
        break;
      case 3:
        key = 79;
        break;
      default:
        key = 52;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    // intern returns the pooled instance, so equal texts share one String.
    return new String(chars).intern();
  }
}
