/*
 * Collects customer details through a CustomerPane plus a contact-me checkbox and stores them in
 * per-product Preferences. Each time the page is entered, refreshPage loads the stored customer
 * into the pane and builds the checkbox text from a bundle pattern filled with the product's
 * company name; a PageRefresher is then queued for later. Product info comes from the owning
 * BasicLicenseWizard, and the preference node is chosen by its product code. getNextPage and
 * getResultCode validate and, on success, save, so asking either one writes the preferences.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.comp.pane.CustomerPane;
import com.jp.protection.core.PreferenceStore;
import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.pub.ProductInfo;

import dev.gui.wizard.HeaderPanel;
import dev.gui.wizard.WizardPage;
import dev.model.Customer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CustomerInfoPage
  extends WizardPage
{
  static ResourceBundle bundle;
  HeaderPanel header = new HeaderPanel();
  /**
   * Set to true at the end of every refreshPage, even when loading is skipped or fails.
   */
  protected boolean initialized = false;
  protected CustomerPane customerPane = new CustomerPane();
  /**
   * A single Customer instance is reused: it is loaded from and saved back to the same
   * preferences, and getCustomer exposes it directly.
   */
  protected Customer customer = new Customer();
  GridBagLayout layout = new GridBagLayout();
  JCheckBox contactMeBox = new JCheckBox();
  JPanel filler = new JPanel();
  
  public CustomerInfoPage()
  {
    try
    {
      jbInit();
      // The client property is set only if jbInit completes without throwing.
      putClientProperty(keys[0], keys[1]);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  private void jbInit()
    throws Exception
  {
    setLayout(this.layout);
    this.customerPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    this.customerPane.setConfirmRequired(false);
    // 1 is SwingConstants.TOP, so the box and its text align to the top of the 44-pixel-high area
    // reserved for possibly long text.
    this.contactMeBox.setVerticalAlignment(1);
    this.contactMeBox.setVerticalTextPosition(1);
    this.filler.setMinimumSize(new Dimension(0, 0));
    this.contactMeBox.setPreferredSize(new Dimension(370, 44));
    
    add(this.header, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    add(this.customerPane, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    

    // Anchor WEST with fill HORIZONTAL and 5-pixel side insets lines the checkbox up under the
    // form, 10 pixels below it.
    add(this.contactMeBox, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 21, 2, new Insets(10, 5, 0, 5), 0, 0));
    

    // The zero minimum size and weighty 1.0 let this filler take or give up all spare height
    // without forcing the page taller.
    add(this.filler, new GridBagConstraints(0, 3, 1, 1, 0.0D, 1.0D, 10, 3, new Insets(0, 0, 0, 0), 0, 0));
  }
  
  public Dimension getPreferredSize()
  {
    Dimension localDimension = super.getPreferredSize();
    // Width is pinned to 370, matching the checkbox; only the height comes from the layout.
    localDimension.width = 370;
    return localDimension;
  }
  
  public String getDescription()
  {
    return this.header.getDescription();
  }
  
  public void setDescription(String paramString)
  {
    this.header.setDescription(paramString);
  }
  
  public String getTitle()
  {
    return this.header.getTitle();
  }
  
  public void setTitle(String paramString)
  {
    this.header.setTitle(paramString);
  }
  
  public boolean canFinish()
  {
    // Always true; validation is deferred to getResultCode and getNextPage.
    return true;
  }
  
  public int getResultCode()
  {
    // validateForm runs here and again inside saveCustomer. The result is 1 only when the form is
    // valid and the save succeeds, and that save writes preferences.
    return (this.customerPane.validateForm()) && (saveCustomer()) ? 1 : 0;
  }
  
  public boolean canAdvance()
  {
    return true;
  }
  
  protected boolean saveCustomer()
  {
    boolean bool = false;
    // An invalid form writes nothing and returns false.
    if (this.customerPane.validateForm())
    {
      this.customerPane.updateCustomer(this.customer);
      // The checkbox state overrides whatever contact-me value was loaded into the customer.
      this.customer.setContactMe(this.contactMeBox.isSelected());
      this.customer.toPreferences(getPreferences());
      bool = true;
    }
    return bool;
  }
  
  public String getNextPage()
  {
    // A valid form saves and leads to keys[2]; an invalid one saves nothing and leads to keys[3].
    return (this.customerPane.validateForm()) && (saveCustomer()) ? keys[2] : keys[3];
  }
  
  public Customer getCustomer()
  {
    return this.customer;
  }
  
  protected ProductInfo getProductInfo()
  {
    // The cast requires the owning wizard to be a BasicLicenseWizard; any other wizard raises
    // ClassCastException.
    return ((BasicLicenseWizard)getWizard()).getProductInfo();
  }
  
  protected void refreshPage()
  {
    ProductInfo localProductInfo = getProductInfo();
    // Loading happens only for non-null, non-empty registration info; otherwise the pane and
    // checkbox keep their contents.
    if ((localProductInfo != null) && (localProductInfo.getRegistrationInfo() != null) && (!"".equals(localProductInfo.getRegistrationInfo())))
    {
      try
      {
        this.customer.fromPreferences(getPreferences());
        this.customerPane.loadCustomer(this.customer);
        // A null company name becomes "" so the pattern's argument is never null.
        String str = localProductInfo.getCompanyName() != null ? localProductInfo.getCompanyName() : "";
        this.contactMeBox.setText(keys[4] + messageFormat.format(new Object[] { str }) + keys[5]);
        

        this.contactMeBox.setSelected(this.customer.isContactMe());
      }
      catch (Exception localException)
      {
        // A failed load is only printed; the page still marks itself initialised and refreshes the
        // buttons below.
        localException.printStackTrace();
      }
    }
    this.initialized = true;
    // The wizard field is used directly, so it must already be set when the page is entered.
    this.wizard.updateButtons();
  }
  
  protected Preferences getPreferences()
  {
    ProductInfo localProductInfo = getProductInfo();
    // Product info must be non-null here, because its product code selects the preference node.
    return PreferenceStore.forProduct(localProductInfo.getProductCode());
  }
  
  public void onEnter(String paramString)
  {
    super.onEnter(paramString);
    refreshPage();
    // The refresh runs synchronously first; PageRefresher is then posted to the event queue and
    // runs after the current event finishes.
    SwingUtilities.invokeLater(new PageRefresher(this));
  }
  
  public boolean isCustomerValid()
  {
    return this.customerPane.validateForm();
  }
  
  public void setCustomerPaneEnabled(boolean paramBoolean)
  {
    this.customerPane.setActive(paramBoolean);
  }
  
  /**
   * Built once in the static block from the bundle string under keys[6], and shared by all
   * instances.
   */
  protected static final MessageFormat messageFormat;
  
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
    current[0] ^= 0x72;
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
          mask = 74;
          break;
        case 1:
          mask = 102;
          break;
        case 2:
          mask = 115;
          break;
        case 3:
          mask = 72;
          break;
        default:
          mask = 114;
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
  
  /**
   * Static field initialisers run in textual order, so keys is filled before the static block
   * below reads keys[6].
   */
  private static final String[] keys = { decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")), decode(prepare("")), decode(prepare("")),
    decode(prepare("")) };
  
  static
  {
    bundle = ResourceBundle.getBundle(decode(prepare("")));
    // getString throws if keys[6] is missing from the bundle, which fails class initialisation.
    messageFormat = new MessageFormat(bundle.getString(keys[6]));
  }
}
