/*
 * Shows a title-area dialog with a prompt label above an embedded browser and a single default
 * button. The browser displays an HTML file located through EVCPlugin.getFile. Title and texts
 * come from the Operations bundle for the current locale, and the initial size is fixed at 500 by
 * 375.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class LicenseAgreementDialog extends PTitleAreaDialog {

	/**
	 * Loaded per instance, for the locale that is current when the dialog object is created.
	 */
	private final ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
	
	/**
	 * The constructor of the dialog.
	 * 
	 * @param shell The parent shell of the dialog.
	 */
	public LicenseAgreementDialog(Shell shell) {
		super(shell, SWT.CLOSE);
	}
	
	/**
	 * Creates the dialog content.
	 * 
	 * @param c The dialog area.
	 * 
	 * @return The dialog area composite
	 */
	@Override
	public PComposite createDialogArea(PComposite c)
	{
		PComposite composite = (PComposite) super.createDialogArea(c);
		
		// Replaces the layout set by the base class with a default single-column grid.
		composite.setLayout(new GridLayout());
		
		PComposite label = new PComposite(composite, SWT.NONE);
		
		GridData ld = new GridData();
		ld.horizontalAlignment = GridData.FILL;
		ld.grabExcessHorizontalSpace = true;
		label.setLayoutData(ld);

		label.setLayout(new GridLayout());
		
		PLabel info = new PLabel(label, SWT.WRAP);
		
		info.setText(operations.getString("licenseReadCarefully") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		
		PComposite browserComposite = new PComposite(composite, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		// Only vertical excess is grabbed, so the browser takes the height left below the label.
		gd.grabExcessHorizontalSpace = false;
		gd.grabExcessVerticalSpace = true;
		browserComposite.setLayoutData(gd);
		
		browserComposite.setLayout(new FillLayout());
		Browser browser = new Browser(browserComposite, SWT.NONE);
		// JavaScript is turned off before any page is loaded.
		browser.setJavascriptEnabled(false);
 		
		// If the file cannot be resolved, both exceptions are swallowed, the browser stays empty
		// and the dialog still opens.
		try {
			browser.setUrl(EVCPlugin.getFile("com/synezo/evc/commercialLicense.html").getPath()); //$NON-NLS-1$
		} catch (URISyntaxException e) {
		} catch (IOException e) {
		}
 		
		 
		
		return composite;
	}
	
	@Override
	public void createButtonsForButtonArea(PComposite c)
	{
	    // SWT.NONE is 0, the same value as IDialogConstants.OK_ID, so this default button reports
	    // the OK id when pressed.
	    createButton(c, SWT.NONE, operations.getString("dialogOk"), true); //$NON-NLS-1$
	}
	
	/**
	 * Returns the initial size of the dialog.
	 * 
	 * @return The initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(500, 375);
	}
	
	@Override
	public void createTitleArea (PComposite parent) {
		super.createTitleArea(parent);
		setTitle(operations.getString("license")); //$NON-NLS-1$
	}

}
