/*
 * Asks whether a new image should be created locally or remotely, and whether to show this
 * question again. The two radio buttons start from the "createLocalImage" preference. Pressing OK
 * writes the radio choice and the inverted check box state to the plugin preference store, as both
 * current values and defaults, before the dialog closes. The dialog opens at a fixed size, centred
 * on its monitor.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class CreateImageOptionsDialog extends PTitleAreaDialog {

	private PButton localImageButton;
	private PButton remoteImageButton;
	private PButton dontShowAgainButton;
	
	public CreateImageOptionsDialog(Shell parentShell) {
		super(parentShell, 64);
	}
	
	public PComposite createDialogArea(PComposite parent) {
		PComposite comp = super.createDialogArea(parent);
		
		//Set layout
		GridLayout layout = (GridLayout) comp.getLayout();
		layout.marginLeft = 15;
		layout.marginRight = 15;
		layout.marginTop = 20;
		
		localImageButton = new PButton(comp, SWT.RADIO);
		localImageButton.setText(Messages2.getMessage("CreateImageOptionsDialog.0"));//$NON-NLS-1$
		remoteImageButton = new PButton(comp, SWT.RADIO);
		remoteImageButton.setText(Messages2.getMessage("CreateImageOptionsDialog.1"));//$NON-NLS-1$
		
		// This must run after both radio buttons exist, because it selects one of them; one of the
		// two radios therefore starts selected.
		restoreSelection();
		
		return comp;
	}
	
	private void restoreSelection(){
		// The store returns a primitive boolean, which is boxed here. An unset key reads as false,
		// so the remote option is preselected in that case.
		Boolean createLocalImage = EVCPlugin.getDefault().getPreferenceStore().getBoolean("createLocalImage");
		if(createLocalImage == true)
			localImageButton.setSelection(true);
		else remoteImageButton.setSelection(true);
	}
	
	/**
	 * Builds a full-width strip at the bottom of the dialog with a two-column inner area: the
	 * check box goes in the first column and the OK and Cancel buttons in the second. It returns
	 * the inner area, while the outer strip is kept in buttonsArea.
	 */
	public PComposite createButtonsArea(PComposite parent){
		//Set layout
		buttonsArea = new PComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 13;
		layout.marginBottom = 14;
		layout.verticalSpacing = 0;
		buttonsArea.setLayout(layout);
		
		GridData layoutData = new GridData(SWT.FILL,GridData.END,true,false);
		buttonsArea.setLayoutData(layoutData);
		
		//Create button area
		PComposite buttonArea = new PComposite(buttonsArea, SWT.NONE, ThemeVariant.LIGHT);
		GridLayout buttonAreaLayout = new GridLayout(2, false);
		buttonAreaLayout.marginHeight = 0;
		buttonAreaLayout.marginWidth = 0;
		buttonAreaLayout.marginLeft = 17;
		buttonArea.setLayout(buttonAreaLayout);
		buttonArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		createButtonsForButtonArea(buttonArea);
		
		return buttonArea;
		
	}
	
	public void createButtonsForButtonArea(PComposite parent){
		//Don't show again check
		dontShowAgainButton = new PButton(parent, SWT.CHECK);
		dontShowAgainButton.setText("Don't show again");
		
		//Composite for the other buttons
		PComposite additionalButtons = new PComposite(parent, SWT.NONE);
		GridLayout additionalButtonsLayout = new GridLayout();
		additionalButtonsLayout.marginHeight = 0;
		additionalButtonsLayout.marginWidth = 0;
		additionalButtonsLayout.numColumns = 0;
		additionalButtonsLayout.marginRight = 13;
		additionalButtonsLayout.makeColumnsEqualWidth = false;
		additionalButtons.setLayout(additionalButtonsLayout);
		
		GridData gridData = new GridData(GridData.END, SWT.FILL, true, false);
		additionalButtons.setLayoutData(gridData);
		
		createButton(additionalButtons, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(additionalButtons, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		
	}

	protected org.eclipse.swt.graphics.Point getInitialLocation(org.eclipse.swt.graphics.Point initialSize) {
		Rectangle screen = this.getShell().getMonitor().getBounds();
		// Each axis gets half the free space through the right shift. For example, a monitor at x
		// 0 that is 1920 wide, with a 320-wide dialog, gives x = 0 + (1600 >> 1) = 800.
		int x = screen.x + ((screen.width - initialSize.x) >> 1);
		int y = screen.y + ((screen.height - initialSize.y) >> 1);
		return new org.eclipse.swt.graphics.Point(x, y);
	}
	
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);

		setTitle(Messages2.getMessage("CreateImageOptionsDialog.title"));		
	}
	
	@Override
	protected Point getInitialSize(){
		// The result is 320 by 180, because 50 is added to the 270 width.
		Point point = new Point(270,180);
		point.x+=50;
		return point;
	}
	
	protected void okPressed() {
		// The widgets are still alive at this point, so they must be read before super.okPressed()
		// closes the dialog.
		EVCPlugin.getDefault().getPreferenceStore().setValue("createLocalImage", localImageButton.getSelection());
		// The stored value is the opposite of the check box, so ticking "Don't show again" saves
		// false for "showCreateImageOptions".
		EVCPlugin.getDefault().getPreferenceStore().setValue("showCreateImageOptions", !dontShowAgainButton.getSelection());
		// Writing the same values as defaults means that resetting these keys to their defaults
		// restores this choice, not an earlier default.
		EVCPlugin.getDefault().getPreferenceStore().setDefault("createLocalImage", localImageButton.getSelection());
		EVCPlugin.getDefault().getPreferenceStore().setDefault("showCreateImageOptions", !dontShowAgainButton.getSelection());
		super.okPressed();
	}
	
}
