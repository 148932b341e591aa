/*
 * Turns license-check outcomes reported through the LicenseAdapter callbacks into Swing messages.
 * Most callbacks put a text into one shared LicenseErrorDialog, then refresh and show it. That
 * text comes either from the resource bundle or from one of the static MessageFormat patterns,
 * filled with a days or count value. The name, count and detail callbacks instead show a
 * JOptionPane error box, using that dialog's owner and title. When a ProductInfo is set, the
 * dialog's title, heading, footer, label, hint, note and caption are copied from it, and all but
 * the title then follow its property changes. Bundle keys and property names come from the KEYS
 * table, which unmask builds once at class load.
 */
package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.LicenseAdapter;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.LicenseSource;
import com.jp.protection.pub.LicenseValidator;
import com.jp.protection.pub.ProductInfo;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Swing-based LicenseAdapter that reports license problems in dialogs.
 *
 */
public class DefaultLicenseAdapter extends LicenseAdapter implements PropertyChangeListener{
	/**
	 * Static initializers run in textual order, so this bundle is loaded before KEYS and before
	 * the static block. If the bundle cannot be found, loading the class fails.
	 */
	static ResourceBundle resources = ResourceBundle.getBundle(unmask(mask("")));

    /**
     * Entries are used by position. Entries 16 to 22 name the patterns built below, 7 to 12 are
     * ProductInfo property names matched in propertyChange, and the rest are message keys looked
     * up by the callbacks. The order here must stay in step with every index used in this class.
     */
    private static final String[] KEYS = { unmask(mask("")), unmask(mask("")), unmask(mask("")), unmask(mask("")),
        unmask(mask("")), unmask(mask("")), unmask(mask("")), unmask(mask("")),
        unmask(mask("")), unmask(mask("")), unmask(mask("")), unmask(mask("")),
        unmask(mask("")), unmask(mask("")), unmask(mask("")), unmask(mask("")),
        unmask(mask("")), unmask(mask("")), unmask(mask("")), unmask(mask("")),
        unmask(mask("")), unmask(mask("")), unmask(mask("")) };
    /**
     * One dialog is reused by every dialog-based callback, so text set by one call stays until the
     * next call overwrites it. The JOptionPane callbacks use only its owner and title.
     */
    protected LicenseErrorDialog errorDialog;
    protected ProductInfo productInfo;

    protected static final MessageFormat expiredDaysFormat;
    protected static final MessageFormat warningDaysFormat;

    protected static final MessageFormat limitFormat;
    protected static final MessageFormat exceededFormat;

    protected static final MessageFormat detailFormat;
    protected static final MessageFormat nameFormat;
    protected static final MessageFormat countFormat;

    static {
        // This runs after KEYS is filled; placing the block above the KEYS declaration would index
        // a null array. Each pattern is parsed once and shared by all instances.
        expiredDaysFormat   = new MessageFormat(resources.getString(KEYS[22]));
        warningDaysFormat   = new MessageFormat(resources.getString(KEYS[20]));
        limitFormat         = new MessageFormat(resources.getString(KEYS[19]));
        exceededFormat      = new MessageFormat(resources.getString(KEYS[17]));
        detailFormat        = new MessageFormat(resources.getString(KEYS[21]));
        nameFormat          = new MessageFormat(resources.getString(KEYS[16]));
        countFormat         = new MessageFormat(resources.getString(KEYS[18]));
    }

    public DefaultLicenseAdapter() {
        // Passes null as the component handed to LicenseErrorDialog.
        this(null);
    }

    public DefaultLicenseAdapter(Component component) {
        errorDialog = new LicenseErrorDialog(component);
    }

    /**
     * These accessors keep no state of their own; each reads or writes the matching property of
     * errorDialog.
     */
    public String getTitle() {
        return errorDialog.getTitle();
    }

    public void setTitle(String title) {
        errorDialog.setTitle(title);
    }

    public String getMessage() {
        return errorDialog.getMessage();
    }

    public void setMessage(String message) {
        errorDialog.setMessage(message);
    }

    public String getHeading() {
        return errorDialog.getHeading();
    }

    public void setHeading(String heading) {
        errorDialog.setHeading(heading);
    }

    public String getFooter() {
        return errorDialog.getFooter();
    }

    public void setFooter(String footer) {
        errorDialog.setFooter(footer);
    }

    public String getLabel() {
        return errorDialog.getLabel();
    }

    public void setLabel(String label) {
        errorDialog.setLabel(label);
    }

    public String getHint() {
        return errorDialog.getHint();
    }

    public void setHint(String hint) {
        errorDialog.setHint(hint);
    }

    public String getNote() {
        return errorDialog.getNote();
    }

    public void setNote(String note) {
        errorDialog.setNote(note);
    }

    public String getCaption() {
        return errorDialog.getCaption();
    }

    public void setCaption(String caption) {
        errorDialog.setCaption(caption);
    }

    public void showReaderError(LicenseReader reader, String message) {
        // Joins the bundle text and the reader's message with one space. Every errorDialog
        // callback follows this order: set the text, refresh, then showDialog.
        errorDialog.setErrorText(resources.getString(KEYS[6]) + " "+message);
        errorDialog.refresh();
        LicenseErrorDialog.showDialog(errorDialog);
    }

    public void showExpiredError(LicenseValidator values, LicenseSource source) {
        // The source's description goes after the bundle text, so source must not be null here.
        errorDialog.setErrorText(resources.getString(KEYS[5]) + " " + source.getDescription());
        errorDialog.refresh();
        LicenseErrorDialog.showDialog(errorDialog);
    }
    
    public void showInvalidError(LicenseValidator values, LicenseSource source) {
        errorDialog.setErrorText(resources.getString(KEYS[1]) + " " + source.getDescription());
        errorDialog.refresh();
        LicenseErrorDialog.showDialog(errorDialog);
    }

    public void showReaderFailure(LicenseReader reader, String message) {
        errorDialog.setErrorText(resources.getString(KEYS[13]) + " " +message);
        errorDialog.refresh();
        LicenseErrorDialog.showDialog(errorDialog);
    }
    
    public void showDefaultError(LicenseValidator values, LicenseSource source) {
        // Shows only the bundle text; values and source are not read.
        errorDialog.setErrorText(resources.getString(KEYS[4]));
        errorDialog.refresh();
        LicenseErrorDialog.showDialog(errorDialog);
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }
      
    public void setProductInfo(ProductInfo productInfo) {
        // Detaching from the old ProductInfo first stops a replaced object from still pushing
        // changes into this dialog.
        if (this.productInfo != null) {
            this.productInfo.removePropertyChangeListener(this);
        }
        
        this.productInfo = productInfo;
        
        // A null argument leaves the listener removed and the dialog texts as they were.
        if (this.productInfo != null) {        
            this.productInfo.addPropertyChangeListener(this);
            
            // The listener only reports later changes, so the current values are copied here once.
            this.setTitle(productInfo.getTitle());
            this.setHeading(productInfo.getHeading());
            this.setFooter(productInfo.getFooter());
            this.setLabel(productInfo.getLabel());
            this.setHint(productInfo.getHint());
            this.setNote(productInfo.getNote());
            this.setCaption(productInfo.getCaption());
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        Object source = e.getSource();

        // Only events from a ProductInfo are handled, and only six property names are mapped. The
        // title and any other name are ignored. The new value is cast to String, so a value of
        // another type throws ClassCastException.
        if (source instanceof ProductInfo) {
            String property = e.getPropertyName();
            if (property.equals(KEYS[11])) {
                setHeading((String)e.getNewValue());
            } else if (property.equals(KEYS[10])) {
                setFooter((String)e.getNewValue());
            } else if (property.equals(KEYS[7])) {
                setLabel((String)e.getNewValue());
            } else if (property.equals(KEYS[12])){
                setHint((String)e.getNewValue());
            } else if (property.equals(KEYS[8])){
                setNote((String)e.getNewValue());
            } else if (property.equals(KEYS[9])){
                setCaption((String)e.getNewValue());
            }
        }
    }

    public void showExpiredCount(LicenseValidator values, LicenseSource source, int days) {
        // With days 1234 the args array is {1234}. MessageFormat formats an Integer argument with
        // the locale's number format, so a plain argument 0 shows as 1,234 in an English locale.
        Object[] args = { new Integer(days) };
        errorDialog.setErrorText(expiredDaysFormat.format(args));
        errorDialog.refresh();
        LicenseErrorDialog.showDialog(errorDialog);
    }

    public void showWarningCount(LicenseValidator values, LicenseSource source, int days) {
        // Same path as showExpiredCount, but with the warning pattern.
        Object[] args = { new Integer(days) };
        errorDialog.setErrorText(warningDaysFormat.format(args));
        errorDialog.refresh();
        LicenseErrorDialog.showDialog(errorDialog);
    }

    public void showNotice(LicenseValidator values, LicenseSource source) {
        // Shows only the bundle text; values and source are not read.
        errorDialog.setErrorText(resources.getString(KEYS[14]));
        errorDialog.refresh();
        LicenseErrorDialog.showDialog(errorDialog);
    }

    public void showLimitCount(LicenseValidator values, LicenseSource source, int count) {
        // The count fills argument 0 of the limit pattern.
        Object[] args = { new Integer(count) };
        errorDialog.setErrorText(limitFormat.format(args));
        errorDialog.refresh();
        LicenseErrorDialog.showDialog(errorDialog);
    }

    public void showExceededCount(LicenseValidator values, LicenseSource source, int count) {
        // The count fills argument 0 of the exceeded pattern.
        Object[] args = { new Integer(count) };
        errorDialog.setErrorText(exceededFormat.format(args));
        errorDialog.refresh();
        LicenseErrorDialog.showDialog(errorDialog);        
    }

    public void showNameError(LicenseValidator values, LicenseSource source, String name) {
    	
        // A null name is replaced by a fallback text from the bundle, so the pattern never
        // receives null.
        String nameText = (name != null) ? name:resources.getString(KEYS[2]);
        Object[] nameObject = { nameText };    
        // KEYS[3] supplies a second line, which showCountError also uses.
        String detailText = nameFormat.format(nameObject) + "\n" + resources.getString(KEYS[3]);

        String title = errorDialog.getTitle();
        
        // Unlike the callbacks above, this shows a modal JOptionPane rather than errorDialog, and
        // it blocks until the user dismisses it.
        JOptionPane.showMessageDialog(
            errorDialog.getOwner(),
            detailText,
            title,
            JOptionPane.ERROR_MESSAGE);
    }

    public void showCountError(LicenseValidator values, LicenseSource source, int count) {
    	
        Object[] args = { new Integer(count) };
        // With count 7, countFormat gets {7}, and the KEYS[3] line follows after a newline.
        String detailText = countFormat.format(args) + "\n" + resources.getString(KEYS[3]);

        String title = errorDialog.getTitle();
        
        JOptionPane.showMessageDialog(
            errorDialog.getOwner(),
            detailText,
            title,
            JOptionPane.ERROR_MESSAGE);
    }

    public void showDetailError(LicenseValidator values, LicenseSource source, String detail) {
    	
        // For a null detail, detailText stays null and the message is just the bundle text.
        // Otherwise the formatted detail goes on a new line beneath it.
        String detailText = (detail != null) ? "\n" + detailFormat.format(new Object[] { detail }) : null;

        String message = resources.getString(KEYS[15]) +
                (detailText != null ? detailText : "");
        
        String title = errorDialog.getTitle();
        
        JOptionPane.showMessageDialog(
            errorDialog.getOwner(),
            message,
            title,
            JOptionPane.ERROR_MESSAGE);
    }

    public void showDetailWarning(LicenseValidator values, LicenseSource source, String detail) {
    	
        // Built the same way as showDetailError but with the KEYS[0] text, and the box still uses
        // ERROR_MESSAGE.
        String detailText = (detail != null) ? "\n" + detailFormat.format(new Object[] { detail }) : null;

        String message = resources.getString(KEYS[0]) +
                (detailText != null ? detailText : "");
        
        String title = errorDialog.getTitle();
        
        JOptionPane.showMessageDialog(
            errorDialog.getOwner(),
            message,
            title,
            JOptionPane.ERROR_MESSAGE);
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
		case 0: a[0] ^= '2';  return a;
		}
	}
	/**
	 * XORs each character in place with one of five fixed keys, chosen by its index modulo 5, so
	 * index 5 reuses the key of index 0. It then returns the interned string. The loop ends only
	 * through the length check.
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
			case 0: a[f]^='@'; break;
			case 1: a[f]^='J'; break;
			case 2: a[f]^= ' '; break;
			case 3: a[f]^='['; break;
			default:  a[f]^='2'; break;
			}
		}
	}
}
