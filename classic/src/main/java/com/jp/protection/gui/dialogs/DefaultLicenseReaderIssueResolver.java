/*
 * Handles license reader problems by showing a LicensingWizard that is built on first use.
 * getWizard creates it through the overridable createWizard and hands it the ProductInfo and
 * LicenseReader held here. Later ProductInfo changes reach the wizard only once it exists. The
 * check and repair paths each set a bundle message, disable cancel and return the result of
 * showWizard.
 */
package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.LicenseReaderIssueResolver;
import com.jp.protection.pub.ProductInfo;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * Swing-based implementation of LicenseReaderIssueResolver
 *
 */
public class DefaultLicenseReaderIssueResolver implements LicenseReaderIssueResolver {
    /**
     * Loaded before KEYS, because static initializers run in textual order.
     */
    static ResourceBundle bundle = ResourceBundle.getBundle(unmask(mask("")));

    /**
     * Index 0 holds the check message key and index 1 the repair message key.
     */
    private static final String[] KEYS = { unmask(mask("")), unmask(mask("")) };
    protected Component component;
    protected LicensingWizard wizard;
    protected ProductInfo productInfo;
    protected LicenseReader licenseReader;
    
    public DefaultLicenseReaderIssueResolver(LicenseReader reader, Component component, ProductInfo productInfo){
        this.component = component;
        this.licenseReader = reader;
        this.productInfo = productInfo;
    }
    
    /**
     * Leaves productInfo null until setProductInfo is called.
     */
    public DefaultLicenseReaderIssueResolver(LicenseReader reader, Component component){
        this.component = component;
        this.licenseReader = reader;
    }

    public DefaultLicenseReaderIssueResolver(LicenseReader reader){
        this(reader, null);
    }

    public ProductInfo getProductInfo(){
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo){
        this.productInfo = productInfo;
        // Before the wizard exists the value is only stored; getWizard applies it when the wizard
        // is created.
        if (this.wizard != null){
            this.wizard.setProductInfo(this.productInfo);
        }
    }
    
    public LicensingWizard getWizard(){
        // Created once; later calls return the same wizard along with whatever state earlier runs
        // left on it.
        if (wizard == null){
            wizard = createWizard();
            wizard.setProductInfo(productInfo);
            wizard.setLicenseReader(licenseReader);
        }
        
        return wizard;
    }
    
    public int getWizardResult(){
        // This and the two setters below create the wizard if needed before delegating to it.
        return getWizard().getResult();
    }
    
    public void setWizardPage(int page) {
        getWizard().setPage(page);
    }
    
    public void setIcon(Icon icon) {
        getWizard().setIcon(icon);
    }

    /**
     * A subclass can override this hook; getWizard still gives the returned wizard its product
     * info and reader.
     */
    protected LicensingWizard createWizard(){
        return new LicensingWizard(component);
    }
    
    public boolean runReaderCheck(LicenseReader reader) {
        // The reader argument is not passed on; the wizard keeps the reader given to the
        // constructor. Cancel is turned off before the wizard is shown.
        LicensingWizard wiz = getWizard();
        wiz.setMessage(bundle.getString(KEYS[0]));
        wiz.setCancelEnabled(false);

        return wiz.showWizard();
    }

    public boolean runReaderRepair(LicenseReader reader) {
        // Same sequence as runReaderCheck, but with the repair message.
        LicensingWizard wiz = getWizard();
        wiz.setMessage(bundle.getString(KEYS[1]));
        wiz.setCancelEnabled(false);

        return wiz.showWizard();
    }
    
	/**
	 * Returns the character array of x unchanged when it has two or more characters.
	 */
	private static char[] mask(String x)
	{
		char[] a = x.toCharArray();
		if (a.length >= 2)
			return a;
		switch (a.length)
		{
		default: // fall thru
		case 0: a[0] ^= 7;  return a;
		}
	}
	/**
	 * XORs each character in place with one of five fixed keys, chosen by index modulo 5, then
	 * returns the interned string.
	 */
	private static String unmask(char[] a)
	{
		int f;
		for (f=0; ; ++f)
		{
			if (f>=a.length)
				return new String(a).intern();
			switch (f%5)
			{
			case 0: a[f]^='#'; break;
			case 1: a[f]^= 6; break;
			case 2: a[f]^= 'G'; break;
			case 3: a[f]^= 1; break;
			default:  a[f]^= 7; break;
			}
		}
	}
}
