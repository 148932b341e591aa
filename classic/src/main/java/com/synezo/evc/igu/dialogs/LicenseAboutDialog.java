/*
 * About dialog, built on the workbench's internal about dialog, that shows product and license
 * details and adds license-management buttons. The constructor loads two locale bundles for the
 * current locale and resolves the product name. createDialogArea formats the about text from
 * license data and shows it as link-aware styled text beside the product image.
 * createButtonsForButtonBar adds the license buttons before OK, and buttonPressed routes their
 * ids, handing the AWT-based actions to runnables scheduled on the SWT display. Images made for
 * the dialog area are listed and disposed on close.
 */
package com.synezo.evc.igu.dialogs;

import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.ProductInfo.ProductInfoLink;
import com.synezo.evc.gui.dialogs.LicenseAgreementDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.Pair;

import java.awt.Frame;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ProductProperties;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.about.AboutItem;
import org.eclipse.ui.internal.about.AboutTextManager;
import org.eclipse.ui.internal.about.AboutUtils;
import org.eclipse.ui.internal.dialogs.AboutDialog;

public class LicenseAboutDialog extends AboutDialog {
    private IProduct product;
    private String productName;
    /**
     * Widest about image, in pixels, that still allows the about text. A wider image is shown
     * alone, with no text.
     */
    private static final int BANNER_MAX_WIDTH = 250;
    /**
     * Images created in createDialogArea; close disposes each one.
     */
    private List images = new LinkedList();
    private ResourceBundle mainMessages;
    private ResourceBundle operationMessages;
    /**
     * Refreshed from the license manager each time createDialogArea builds the text.
     */
    private com.jp.protection.pub.i licenseInfo;
    /**
     * Read and written only through the static package accessors below.
     */
    private Pair<Boolean,JDialog> pendingDialog;
    private int buttonState;

	public LicenseAboutDialog(Shell parentShell) {
		super(parentShell);
        // Both bundles follow the application's current locale. operationMessages supplies the
        // labels of buttons 1000 and 1001, the OK label, the shell title and the about-text
        // patterns.
        mainMessages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        operationMessages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		product = Platform.getProduct();
		if (product != null) {
			productName = product.getName();
		}
		// Falls back to the workbench's default name when there is no product or the product has
		// no name.
		if (productName == null) {
			productName = WorkbenchMessages.AboutDialog_defaultProductName;
		}
	}

	protected void createButtonsForButtonBar(Composite parent) {
		parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		parent.setBackground(GefResources.BUTTON_FACE);
		// Ids 1000 to 1002 are custom buttons handled in buttonPressed; OK is created last and is
		// the only default button.
		createButton(
				parent, 
				1001, 
				operationMessages.getString("changeLicense"), 
				false);
		com.jp.protection.pub.i license = Application.licenseManager.f().n();
		int sc = license.b();
        // The button with id 1002 is added only when f() on the license returns 3 and b() has bit
        // 0 or bit 1 set. For example, b()=2 passes, while b()=4 does not.
        if (license.f()==3 && 
				((sc & 1) != 0 || (sc & 2) != 0))
        	createButton(parent, 1002, "Deactivate License", false);
		createButton(
				parent, 
				1000, 
				operationMessages.getString("license"), 
				false);
		// JFace's createButton adds a grid column for each button, but this plain label does not,
		// so a column is added by hand. The separator fills the spare width and pushes OK to the
		// right, which needs unequal column widths.
		Label separator = new Label(parent,SWT.NONE);
		separator.setBackground(GefResources.BUTTON_FACE);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = (GridLayout)parent.getLayout();
		layout.numColumns++;
		layout.makeColumnsEqualWidth = false;
		createButton(
				parent, 
				IDialogConstants.OK_ID, 
				operationMessages.getString("dialogOk"),
				true);
	}

	protected Control createDialogArea(Composite parent) {
		Image image = null;
		AboutItem item = null;
		if (product != null) {
			// image
			ImageDescriptor imageDescriptor = ProductProperties.getAboutImage(product);
			if (imageDescriptor != null) {
				image = imageDescriptor.createImage();
			}
			// text
			String aboutText = null;
			// The text is built only when there is no image or the image is at most 250 px wide,
			// so a 300 px image leaves item null and the dialog shows the image by itself.
			if(image == null || image.getBounds().width <= BANNER_MAX_WIDTH){
				ProductInfo pi = Application.licenseManager.e();
				String version = "(Ver. "+EVCPlugin.getInstance().getBundle().getVersion().toString()+")";
				String productName = "Mockup Studio";
				String targetlevel = pi.l();
                pi.i();
                String trohref = pi.k();
                String trlhref = pi.p();
				ProductInfoLink lichrefinfo= pi.a(ProductInfo.t);
				ProductInfoLink licensedhrefinfo=pi.a(ProductInfo.r);
                DateFormat d = SimpleDateFormat.getDateInstance(DateFormat.LONG);
				licenseInfo=Application.licenseManager.f().n();
				// Resource keys are built from license values, such as "licenseState_" followed by
				// what a() returns. A missing key makes getString throw MissingResourceException.
				String licenseState=  operationMessages.getString("licenseState_"+licenseInfo.a());

				String lica = d.format(licenseInfo.p());
				// Stays empty unless o() is non-null; in that case it holds b(true) formatted in
				// the long date style.
				String liccap = "";
				if (licenseInfo.o() != null) {
					Date d1 = Application.licenseManager.f().b(true);
					liccap = d.format(d1);
				}

				String licType= operationMessages.getString("licenseType_"+licenseInfo.f());
				String edL=Application.licenseManager.f().n().l();

				// Edition codes "1", "2" and "3" map to edition names; any other code leaves the
				// edition empty.
				String ed="";
				if (edL.equals("1"))
					ed="Professional";
				else if (edL.equals("2"))
					ed="Enterprise";
				else if (edL.equals("3"))
					ed="Standard";

                String serialnumber = Application.licenseManager.f().n().e();

				Object[] args=null;
				String pattern="";
				// Both branches fill the same 11 slots and differ only in slots 3 and 7. Those
				// slots take the ProductInfoLink texts when f() is 3, and pi's two href strings
				// otherwise, so a {3} in the pattern shows a different link in each case.
				if (licenseInfo.f() == 3) {
					pattern = operationMessages.getString("aboutText");
					args = new Object[11];
					args[0] = productName;
					args[1] = version;
					args[2] = targetlevel;
					args[3] = licensedhrefinfo.d();
					args[4] = licType;
					args[5] = lica;
					args[6] = liccap;
					args[7] = lichrefinfo.d();
					args[8] = licenseState;
					args[9] = ed;
				    args[10] = serialnumber;
                }
				else {
					pattern = operationMessages.getString("aboutTextEvaluation");
					args = new Object[11];
					args[0] = productName;
					args[1] = version;
					args[2] = targetlevel;
					args[3] = trlhref;
					args[4] = licType;
					args[5] = lica;
					args[6] = liccap;
					args[7] = trohref;
					args[8] = licenseState;
					args[9] = ed;
					args[10] = serialnumber;
				}

				new MessageFormat("").applyPattern(pattern);

				// AboutUtils.scan finds the links in the formatted text and records them in an
				// AboutItem, which AboutTextManager later renders as clickable ranges.
				aboutText = MessageFormat.format(pattern, args);
				// parse
				if (aboutText != null) {
					item = AboutUtils.scan(aboutText);
				}
			}
			// Only images added here are disposed in close.
			if (image != null) {
				images.add(image);
			}

			
		}
		
		Color bg = JFaceColors.getBannerBackground(parent.getDisplay());
		Color fg = JFaceColors.getBannerForeground(parent.getDisplay());
		Composite top = new Composite(parent, SWT.NONE);
		GridLayout topLayout = new GridLayout();
		topLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		topLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		topLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		topLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		top.setLayout(topLayout);
		top.setLayoutData(new GridData(GridData.FILL_BOTH));
		applyDialogFont(top);
		GridLayout topLayout2 = new GridLayout();
		topLayout2.marginHeight = 0;
		topLayout2.marginWidth = 0;
		topLayout2.verticalSpacing = 0;
		topLayout2.horizontalSpacing = 0;
		top.setLayout(topLayout2);
		top.setLayoutData(new GridData(GridData.FILL_BOTH));
		top.setBackground(bg);
		top.setForeground(fg);

		Composite topComposite = new Composite(top, SWT.NONE);
		topComposite.setBackground(bg);
		topComposite.setForeground(fg);
		GridLayout layout = new GridLayout();
		// Two columns only when both the image and the text exist; otherwise the one part present
		// takes the single column.
		layout.numColumns = (image != null && item != null) ? 2 : 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		topComposite.setLayout(layout);
		
		GridData gdata = new GridData();
		gdata.horizontalAlignment = GridData.FILL;
		gdata.grabExcessHorizontalSpace = true;
		topComposite.setLayoutData(gdata);
		// image
		if (image != null) {
			Label imageLabel = new Label(topComposite, SWT.NONE);
			imageLabel.setBackground(bg);
			imageLabel.setForeground(fg);
			GridData gridData = new GridData();
			gridData.horizontalAlignment = GridData.FILL;
			gridData.verticalAlignment = GridData.BEGINNING;
			gridData.grabExcessHorizontalSpace = false;
			// On Windows 7 or Vista the image stretches vertically and is indented 8 px.
			if (GefResources.isWindows7OrVista) {
				gridData.verticalAlignment = GridData.FILL;
				gridData.horizontalIndent = 8;
			}
			imageLabel.setLayoutData(gridData);
			imageLabel.setImage(image);
		}
		// text
		if (item != null) {
			Composite left = new Composite(topComposite, SWT.NONE);
			left.setBackground(bg);
			left.setForeground(fg);
			GridLayout leftLayout = new GridLayout();
			leftLayout.numColumns = 1;
			left.setLayout(leftLayout);
			GridData leftData = new GridData();
			leftData.horizontalAlignment = GridData.FILL;
			leftData.verticalAlignment = GridData.BEGINNING;
			leftData.grabExcessHorizontalSpace = true;
			left.setLayoutData(leftData);
			StyledText styledText = new StyledText(left, SWT.MULTI
					| SWT.READ_ONLY);
            // With no caret and the default cursor, the read-only text does not look editable.
            styledText.setCaret(null);
			styledText.setFont(parent.getFont());
			GridData data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.verticalAlignment = GridData.BEGINNING;
			data.grabExcessHorizontalSpace = true;
			styledText.setLayoutData(data);
			styledText.setCursor(null);
			styledText.setBackground(bg);
			styledText.setForeground(fg);
            new AboutTextManager(styledText).setItem(item);
		}
		return top;
	}

	public boolean close() {
		// Disposes every image collected in createDialogArea before the dialog closes.
		for (int i = 0; i < images.size(); i++) {
			((Image) images.get(i)).dispose();
		}
		return super.close();
	}

    protected void buttonPressed(int buttonId) {
        Shell theShell;
        switch (buttonId) {
            case 1001:
                // Buttons 1001 and 1002 need an AWT window. A new shell copying the active shell's
                // style and title hosts an AWT Frame embedded through SWT_AWT, and the system
                // property stops AWT from erasing the embedded frame's background. The shell is
                // not opened here.
                System.setProperty("sun.awt.noerasebackground", "true");
                theShell = new Shell(Display.getDefault().getActiveShell(), Display.getDefault().getActiveShell().getStyle());
                theShell.setText(Display.getDefault().getActiveShell().getText());
                theShell.setLayout(new FillLayout(SWT.VERTICAL));
                Frame fr1 = SWT_AWT.new_Frame(new Composite(theShell,SWT.EMBEDDED));
                // asyncExec runs the launcher on the UI thread after this button event has
                // returned.
                Display.getDefault().asyncExec(new DialogLauncher(this,fr1));
                break;
            case 1000:
                // Opens the license agreement over this dialog's shell, not a new one.
                LicenseAgreementDialog license=new LicenseAgreementDialog(this.getShell());
                license.open();
                break;
            case 1002:
                System.setProperty("sun.awt.noerasebackground", "true");
                theShell = new Shell(Display.getDefault().getActiveShell(), Display.getDefault().getActiveShell().getStyle());
                theShell.setText(Display.getDefault().getActiveShell().getText());
                theShell.setLayout(new FillLayout(SWT.VERTICAL));
                Frame fr2 = SWT_AWT.new_Frame(new Composite(theShell,SWT.EMBEDDED));
                Display.getDefault().asyncExec(new RestartRunnable(this,fr2));
                break;
            default:
                super.buttonPressed(buttonId);
        }
    }

    @Override
    protected void setShellStyle(int newShellStyle) {
        // Ignores the style it is given and always uses plain dialog trim.
        super.setShellStyle(SWT.DIALOG_TRIM);
    }  

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(operationMessages.getString("about"));
    }

    /**
     * Package-level static accessors that let other classes in this package read and set the
     * dialog's pending pair and button state.
     */
    static void setPendingDialog(LicenseAboutDialog dialog, Pair pending) {
        dialog.pendingDialog = pending;
    }

    static Pair getPendingDialog(LicenseAboutDialog dialog) {
        return dialog.pendingDialog;
    }

    static void setButtonState(LicenseAboutDialog dialog, int state) {
        dialog.buttonState = state;
    }

    static int getButtonState(LicenseAboutDialog dialog) {
        return dialog.buttonState;
    }

}
