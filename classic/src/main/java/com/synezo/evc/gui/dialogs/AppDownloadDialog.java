/*
 * Builds a message dialog with no header, icon or controls area. Its body shows a single theme
 * image, and its bottom strip holds two clickable store badge images on the left and a Close
 * button on the right. The three static images are loaded once, when the class is first used, and
 * every instance shares them. Each badge label gets a mouse listener built with this dialog, and a
 * press on any dialog button closes it.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog showing the view on device image and the app store links
 */
public class AppDownloadDialog extends MessageDialog2 {

	/**
	 * Images
	 */
	final private static Image viewOnDeviceImage = ResourceManager.b_3(ThemeResources.imagesDir + File.separator + "viewondevice.png");
	final private static Image appStoreImage = ResourceManager.b_3(ThemeResources.imagesDir + File.separator + "appstore.png");
	final private static Image googlePlayImage = ResourceManager.b_3(ThemeResources.imagesDir + File.separator + "googleplay.png");
	
	/**
	 * Constructor for the dialog
	 * @param parentShell The parent shell
	 */
	public AppDownloadDialog(Shell parentShell) {
		super(parentShell, 0);

	}
		
	@Override
	public PComposite createDialogArea(PComposite parent) {
	    // The area uses the theme's variant and a zero-margin grid that fills both directions, so
	    // the image sits flush with the dialog edges.
	    PComposite dialogArea = new PComposite(parent, getTheme().getVariant());
        GridLayout l_layout = new GridLayout();
        l_layout.marginHeight = 0;
        l_layout.marginBottom = 0;
        l_layout.marginWidth = 0;
        dialogArea.setLayout(l_layout);
        dialogArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		dialogArea.setBackground(ThemeResources.backgroundColor);

		// Draw image
		new PLabel(dialogArea, SWT.NONE).setImage(viewOnDeviceImage);
		return dialogArea;
	}
	
	/*
	 * No header area
	 */
	@Override
	public void createHeaderArea(PComposite parent) {
	}
	
	/*
	 * No controls area
	 */
	@Override
	protected PComposite createControlsArea(PComposite parent) {
		// Returns null, so this dialog supplies no controls composite.
		return null;
	}
	
	/*
	 * No icon area
	 */
	@Override
	public void createIconArea(PComposite header) {
	}
	
	/**
	 * Creates the buttons area.
	 * @param p_parent The parent composite
	 * @return The buttons area
	 */
	@Override
	public PComposite createButtonsArea(PComposite p_parent) {
		// Stores the strip in the inherited buttonsArea field as well as returning it. Its two
		// columns hold the badges on the left and the close area on the right.
		buttonsArea = new PComposite(p_parent, SWT.NONE);
		GridLayout layout = new GridLayout(2,false);
		layout.marginHeight = 0;
		layout.marginWidth = 20;
		layout.marginTop = 26;
		layout.marginBottom = 15;
		layout.verticalSpacing = 0; 
		buttonsArea.setLayout(layout);
		buttonsArea.setBackground(ThemeResources.buttonsBackgroundColor);
		buttonsArea.setLayoutData(new GridData(SWT.FILL,SWT.BEGINNING,true,false));
		
		// Link area
		PComposite linkArea = new PComposite(buttonsArea, SWT.NONE);
		linkArea.setBackground(ThemeResources.buttonsBackgroundColor);
		linkArea.setLayoutData(new GridData(SWT.BEGINNING,SWT.BEGINNING,false,false));
        
        // Create Layout
		RowLayout linkAreaLayout = new RowLayout();
		linkAreaLayout.spacing = 8;
		linkArea.setLayout(linkAreaLayout);

		// Create images
		Label appStoreImageLabel = new Label(linkArea, SWT.NONE);
		appStoreImageLabel.setImage(appStoreImage);
		// The hand cursor marks the badge as clickable. The click itself is handled by the
		// listener added next, which is given this dialog.
		appStoreImageLabel.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
		appStoreImageLabel.addMouseListener(new AppStoreLinkListener(this));		

		// Create images
		Label playStoreImageLabel = new Label(linkArea, SWT.NONE);
		playStoreImageLabel.setImage(googlePlayImage);
		playStoreImageLabel.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
		playStoreImageLabel.addMouseListener(new PlayStoreMouseListener(this));	
		
		// Buttons
		PComposite closeArea = new PComposite(buttonsArea, SWT.NONE);
		closeArea.setBackground(ThemeResources.buttonsBackgroundColor);
        GridLayout l_layout = new GridLayout();
        l_layout.marginHeight = 0;
        l_layout.marginWidth = 0;
        l_layout.marginBottom = 1;
        l_layout.numColumns = 0;
        l_layout.makeColumnsEqualWidth = true;
        closeArea.setLayout(l_layout);        
		// END alignment plus grabbed horizontal space pushes the close button to the right edge,
		// away from the badges.
		closeArea.setLayoutData(new GridData(SWT.END,SWT.END,true,false));
		this.createButtonsForButtonArea(closeArea);
		return buttonsArea;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int p_buttonID) {		
		// Nothing to be done
		this.close();
	}

	/**
	 * Adds one button under CANCEL_ID, and because buttonPressed closes for any id, pressing it
	 * closes the dialog. LINK priority styles it as a link, and its background is set to match the
	 * strip behind it.
	 */
	@Override
	public void createButtonsForButtonArea(PComposite parent) {
		PButton closeButton = this.createButton(parent, IDialogConstants.CANCEL_ID,
												Messages2.getMessage("GenericButton.CLOSE"), false);
		closeButton.setPriority(PriorityLevel.LINK,false);
		closeButton.setBackground(ThemeResources.buttonsBackgroundColor);

	}


}
