/*
 * Builds a themed warning dialog from localized messages, with a prominent button in the message
 * area and a custom two-column footer. The constructor hands MessageDialog2 a single empty button
 * label. createButtonsForButtonArea is left empty, and createButtonsArea builds its own renew link
 * on the left and OK link on the right. The prominent button acts through
 * RenewLicenseMouseListener. The renew footer button sets the return code to RENEW_BUTTON_ID, so
 * the caller can tell it apart from OK.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class ExpiredLicenseDialog extends MessageDialog2 {

	/**
	 * Return code for the renew footer button; it has to differ from IDialogConstants.OK_ID, which
	 * the other footer button uses.
	 */
	private static final int RENEW_BUTTON_ID = 1025;
	/**
	 * Loaded once when the class initializes and shared by every instance.
	 */
	private static final Image WARNING_ICON = ResourceManager.b_3(ThemeResources.pcontrolsDir + "pdialog" + File.separator + "warning-icon.png"); //$NON-NLS-1$ //$NON-NLS-2$
	ResourceBundle messages;

	public ExpiredLicenseDialog(Shell parent) {
		super(parent, 
			Messages2.getMessage("InstalledAndMaintenanceExpiredDialog.4"), //$NON-NLS-1$
			WARNING_ICON,
			Messages2.getMessage("InstalledAndMaintenanceExpiredDialog.0"), //$NON-NLS-1$
			new String[] { "" }, 0, SWT.CLOSE);  //$NON-NLS-1$
		this.messages = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
	} 
	
	/**
	 * Create the icon area.
	 * @param footer The Footer.
	 */
	@Override
	public void createIconArea(PComposite footer)
	{
		super.createIconArea(footer);
		((GridLayout) iconLabel.getParent().getLayout()).marginTop = 10;
		((GridLayout) iconLabel.getParent().getLayout()).marginBottom = 21;
	}
	
	@Override 
	public void createHeaderArea(PComposite rootComposite)
	{
		super.createHeaderArea(rootComposite);
		
		// On Mac the theme title font is used; every other platform gets openSansRegular13.
		if (GefUtilities.macPlatform)
			titleLabel.setFont(ThemeResources.TITLE_FONT);
		else
			titleLabel.setFont(ThemeResources.openSansRegular13);
	}

	@Override
	public PComposite createDialogArea(PComposite content) 
	{
		PComposite composite = super.createDialogArea(content);
		((GridLayout)composite.getLayout()).verticalSpacing = 25;
		((GridLayout)composite.getLayout()).marginBottom = 25;
		messageLabel.setFont(ThemeResources.openSansLight10);
		
		PButton button = new PButton(composite, SWT.NONE);
		button.setText(Messages2.getMessage("InstalledAndMaintenanceExpiredDialog.1"));
		button.setPriority(PriorityLevel.HIGH);
		button.setFont(ThemeResources.openSansRegular11);
		button.setWidthMargin(10);
		// Centered horizontally and fixed at 40 pixels tall; it grabs extra horizontal space but
		// not vertical space.
		GridData gridData = new GridData(GridData.CENTER, SWT.FILL, true, false);
		gridData.heightHint = 40;
		button.setLayoutData(gridData);
		// This button acts on mouse down through the listener, not through buttonPressed, so it
		// never sets a return code.
		button.addMouseListener(new RenewLicenseMouseListener(this));
		
		return composite;
	}
	
	@Override
	public PComposite createButtonsArea(PComposite parent) 
	{
		// Replaces the base button area with a two-column grid. The left cell holds the renew link
		// aligned to the start, and the right cell holds the OK link aligned to the end.
		buttonsArea = new PComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 10;
		layout.marginTop = 13;
		layout.marginBottom = 14;
		layout.verticalSpacing = 0;
		buttonsArea.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, GridData.END, true, false);
		buttonsArea.setLayoutData(gridData);
		
		PComposite left = new PComposite(buttonsArea, SWT.NONE);
		GridLayout tmp0 = new GridLayout();
		tmp0.marginHeight = 0;
		tmp0.marginWidth = 5;
		left.setLayout(tmp0);
		GridData gridData1 = new GridData(SWT.BEGINNING, SWT.FILL, true, false);
		left.setLayoutData(gridData1);
		

		PButton buttonLeft = createButton(left, RENEW_BUTTON_ID, Messages2.getMessage("InstalledAndMaintenanceExpiredDialog.3"), false);
		buttonLeft.setPriority(PriorityLevel.LINK);
		buttonLeft.setBackground(ThemeResources.dialogBackground);
		
		PComposite right = new PComposite(buttonsArea, SWT.NONE);
		GridLayout tmp1 = new GridLayout();
		tmp1.marginHeight = 0;
		tmp1.marginWidth = 0;
		
		right.setLayout(tmp1);
		GridData gridData2 = new GridData(GridData.END, SWT.FILL, true, false);
		right.setLayoutData(gridData2);
		
		PButton buttonRight = createButton(right, IDialogConstants.OK_ID, Messages2.getMessage("InstalledAndMaintenanceExpiredDialog.2"), false);
		buttonRight.setPriority(PriorityLevel.LINK);
		buttonRight.setBackground(ThemeResources.dialogBackground);
		buttonRight.setForeground(ThemeResources.colorHex21C0C0);
		((GridData)buttonRight.getLayoutData()).widthHint = -1;
		buttonRight.layout(true);
		
		left.setBackground(ThemeResources.dialogBackground);
		left.getParent().setBackground(ThemeResources.dialogBackground);
		
		// Returns the left cell, not buttonsArea, so callers receive that inner composite.
		return left;
	}
	
	@Override
	public void createButtonsForButtonArea(PComposite composite) {
		
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// The base handling runs first; for the renew id the return code is then overwritten with
		// RENEW_BUTTON_ID.
		super.buttonPressed(buttonId);
		if (buttonId == RENEW_BUTTON_ID)
			setReturnCode(RENEW_BUTTON_ID);
	}
	

}
