/*
 * Builds the deactivation confirmation page: Next is enabled only while the checkbox is ticked and
 * the license host reports that deactivation is possible. next() performs the deactivation itself
 * and passes the returned key to the dialog. It then reads the license state and, depending on
 * that state and fOptions, either keeps the configured next pane or shows an error and routes
 * elsewhere. The page never allows Finish.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;
import com.jp.protection.pub.pro.LicenseHostPro;

import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;
import dev.lang.BitTools;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class LicenseDeactivationWizardPane
  extends WizardPane
  implements ActionListener
{
  WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
  JCheckBox chkConfirmation = new JCheckBox();
  static ResourceBundle res = ResourceBundle.getBundle(
    getText(toChars("")));
  JLabel lblNote = new JLabel();
  JPanel pnlFill = new JPanel();
  
  public LicenseDeactivationWizardPane()
  {
    try
    {
      // NAME is declared last, but class initialization completes before any constructor runs, so
      // it is already set here.
      setName(NAME);
      
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  protected LicenseHostPro getLicenseHost()
  {
    // This assumes the wizard dialog is a LicenseDeactivationWizard; any other type throws
    // ClassCastException.
    return ((LicenseDeactivationWizard)this.fWizardDialog).getLicenseHost();
  }
  
  public String next()
  {
    String next = this.fNextPaneName;
    
    LicenseHostPro licHost = getLicenseHost();
    // Every call to next() deactivates the license again, so it must be called only when the
    // wizard actually moves on.
    String key = licHost.deactivateLicense();
    ((LicenseDeactivationWizard)this.fWizardDialog).setDeactivationKey(key);
    
    // If the state is 5, the configured pane is kept. Otherwise, if flag 4 is set, an error is
    // shown and the wizard goes to strings[10]. If neither holds, the configured pane is still
    // used.
    int state = licHost.getLicense(false).getLicenseState();
    if ((state != 5) && 
      (BitTools.checkBit(this.fOptions, 4)))
    {
      WizardDialog.error(this, 
        res.getString(strings[11]));
      
      next = strings[10];
    }
    return next;
  }
  
  public boolean canNext()
  {
    // canDeactivateLicense is queried on every button refresh, not cached.
    return (this.chkConfirmation.isSelected()) && 
      (getLicenseHost().canDeactivateLicense());
  }
  
  private void jbInit()
    throws Exception
  {
    setPreferredSize(new Dimension(370, 220));
    
    this.chkConfirmation.addActionListener(this);
    setLayout(new GridBagLayout());
    
    this.lblIcon.setIcon(UIManager.getIcon(strings[3]));
    
    this.pnlWizardHeader.setDescription(res.getString(strings[4]));
    this.pnlWizardHeader.setTitle(res.getString(strings[6]));
    
    this.chkConfirmation.setText(res.getString(strings[1]));
    
    this.lblNote.setRequestFocusEnabled(true);
    // The note joins fixed pieces and two bundle texts in the order 9, 8, 7, 5, 2 and 0.
    this.lblNote.setText(strings[9] + 
      res.getString(strings[8]) + 
      strings[7] + 
      strings[5] + 
      res.getString(strings[2]) + 
      strings[0]);
    
    // 1 is SwingConstants.TOP, which pins the note text to the top of its cell.
    this.lblNote.setVerticalAlignment(1);
    // With zero minimum and preferred sizes, the filler gets height only from its weighty of 1.0.
    this.pnlFill.setMinimumSize(new Dimension(0, 0));
    this.pnlFill.setPreferredSize(new Dimension(0, 0));
    // The header spans row 0, the icon and note share row 1, the checkbox spans row 2, and the
    // filler sits in row 3.
    add(this.pnlWizardHeader, new GridBagConstraints(0, 0, 2, 1, 1.0D, 
      0.0D, 10, 
      2, new Insets(0, 0, 0, 0), 0, 0));
    
    add(this.chkConfirmation, new GridBagConstraints(0, 2, 2, 1, 
      0.0D, 0.0D, 21, 
      0, new Insets(15, 5, 0, 0), 0, 0));
    
    add(this.lblNote, new GridBagConstraints(1, 1, 1, 1, 0.0D, 
      0.0D, 21, 
      2, new Insets(15, 5, 0, 0), 0, 0));
    
    add(this.pnlFill, new GridBagConstraints(1, 3, 1, 1, 0.0D, 1.0D, 
      10, 3, new Insets(0, 0, 0, 0), 0, 0));
    
    add(this.lblIcon, new GridBagConstraints(0, 1, 1, 1, 0.0D, 
      0.0D, 23, 
      0, new Insets(15, 5, 0, 0), 0, 0));
  }
  
  public boolean canFinish()
  {
    return false;
  }
  
  public int finish()
  {
    return 0;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    // Only the checkbox is handled; refreshButtons makes the dialog re-query canNext.
    if (e.getSource() == this.chkConfirmation) {
      refreshButtons();
    }
  }
  
  public int getOptions()
  {
    return this.fOptions;
  }
  
  public void setOptions(int options)
  {
    // Unlike the activation pane, this setter triggers no refresh; the new value takes effect at
    // the next call to next().
    this.fOptions = options;
  }
  
  /**
   * 3 equals 1|2; next() tests this field against 4.
   */
  protected int fOptions = 3;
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
    getText(toChars("")),
    getText(toChars(""))
  };
  /**
   * Instance field initializers run before the constructor body, so the label exists when jbInit
   * sets its icon.
   */
  JLabel lblIcon = new JLabel();
  
  // First step of decoding an obfuscated string: single-character strings get an extra mask
  private static char[] toChars(String s)
  {
    // toCharArray returns a new array, which getText then overwrites in place.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x3));
    }
    return chars;
  }
  
  // Second step of decoding: XOR with a repeating five-value key
  private static String getText(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // Position i uses key i % 5; for example, position 6 uses case 1, which is 15.
      switch (i % 5)
      {
      case 0:
        key = 10;
        break;
      case 1:
        key = 15;
        break;
      case 2:
        key = 1;
        break;
      case 3:
        key = 58;
        break;
      default:
        key = 3;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
  
  /**
   * Static initializers run in textual order, so res and strings are initialized before NAME.
   */
  public static final String NAME = getText(
    toChars(""));
}
