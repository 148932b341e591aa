/*
 * Builds the non-blocking popup for one walkthrough step: a header with a badge canvas and the
 * title, a divider line, the wrapped message, and a hidden skip button. The badge is either the
 * given icon, painted by ImagePainter, or the ball image, painted by ImageTextPainter, which
 * reaches the dialog through the static getters at the end. createContents sets a margin of 2
 * before delegating, and buildLayout puts the whole widget tree in place through createDialogArea.
 * The getDirectionMap hook runs once every widget exists, so subclasses can rely on them.
 */
package com.synezo.evc.igu.dialogs.steps;

import com.synezo.evc.igu.dialogs.walkthrough.ArrowPosition;
import com.synezo.evc.igu.dialogs.walkthrough.Direction;
import com.synezo.evc.igu.dialogs.walkthrough.DirectionalDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;

public class WalkthroughStepDialog extends DirectionalDialog {

	/**
	 * Loaded for each dialog instance from steps/ball.png under the theme's dialogs directory. It
	 * sets the badge canvas size when no icon is given.
	 */
	private final Image ballImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "steps" + File.separator + "ball.png"));
	
	/**
	 * Created hidden and excluded from layout. A subclass has to make it visible and clear its
	 * exclude flag before it takes up any space.
	 */
	protected PButton skipButton;
	protected Canvas ballCanvas;
	
	/**
	 * Set only by the seven-argument constructor; the six-argument one always passes false.
	 */
	protected boolean compact = false;
	
	public WalkthroughStepDialog(Shell parentShell, String title,
			String description, ImageDescriptor icon, 
			ArrowPosition arrowPosition, Direction direction) {
		
		this(parentShell, title, description, icon, arrowPosition, direction, false);
	}
	
	public WalkthroughStepDialog(Shell parentShell, String title,
			String description, ImageDescriptor icon, 
			ArrowPosition arrowPosition, Direction direction, boolean compact) {
		super(parentShell, title, description, icon, arrowPosition, direction);
		
		this.compact = compact;
		// With blocking off, opening the dialog does not wait for it to close.
		setBlockOnOpen(false);
		
		// A null arrow position leaves stepText as the parent set it. Otherwise the arrow's
		// position number becomes the text, so position 3 gives "3".
		if (arrowPosition != null)
			this.stepText = String.valueOf(arrowPosition.position);
	}

	@Override
	public PComposite createDialogArea(PComposite parentComposite){
		// The controls area sits above the content, with top and right margins of 5 and a height
		// hint of 15 pixels.
		PComposite holder = createControlsArea(parentComposite);
		((GridLayout)holder.getLayout()).marginTop = 5;
		((GridLayout)holder.getLayout()).marginRight = 5;
		((GridData)holder.getLayoutData()).heightHint = 15;
		
		// Main content column, inset 15 pixels left and right, with 6 pixels between the header
		// and the message block.
		PComposite container = new PComposite(parentComposite);
		GridLayout containerLayout = new GridLayout();
		containerLayout.marginWidth = 15;
		containerLayout.marginHeight = 0;
		containerLayout.horizontalSpacing = 0;
		containerLayout.verticalSpacing = 6;
		
		container.setLayout(containerLayout);
		container.setLayoutData( new GridData(GridData.FILL_BOTH) );
		container.setBackground(ThemeResources.dialogBackground);
		
		// Two columns, 9 pixels apart: the badge canvas first, then the title label.
		PComposite headerComposite = new PComposite(container);
		GridLayout headerLayout = new GridLayout(2, false);
		headerLayout.horizontalSpacing = 9;
		headerLayout.marginWidth = 0;
		headerLayout.marginHeight = 0;
		headerLayout.verticalSpacing = 0;
		headerComposite.setLayout(headerLayout);
		headerComposite.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		headerComposite.setBackground(ThemeResources.dialogBackground);
		
        ballCanvas = new Canvas(headerComposite, SWT.NONE);
        ballCanvas.setBackground(ThemeResources.dialogBackground);
        ballCanvas.setLayoutData(
        		new GridData(GridData.FILL, GridData.CENTER, false, false));
        
        // With an icon, the canvas takes the icon's size. headerComposite.getParent() is
        // container, so these lines override containerLayout: the column moves up 3 pixels with
        // 2-pixel spacing, and a 2-pixel indent on the canvas offsets that shift.
        if (icon != null) {
        	Image iconImage = ResourceManager.getImage(icon);
        	((GridData)ballCanvas.getLayoutData()).widthHint = iconImage.getBounds().width;
            ((GridData)ballCanvas.getLayoutData()).heightHint = iconImage.getBounds().height;
            
            ((GridLayout)((PComposite)headerComposite.getParent()).getLayout()).marginTop = -3;
            ((GridLayout)((PComposite)headerComposite.getParent()).getLayout()).verticalSpacing = 2;
            ((GridData)ballCanvas.getLayoutData()).verticalIndent = 2;
            ballCanvas.addPaintListener(new ImagePainter(this, iconImage));
        } else {
        	// Without an icon, the canvas takes ballImage's size and the bold font, and
        	// ImageTextPainter paints it.
        	ballCanvas.setFont(ThemeResources.openSansSemiboldBold10);
        	((GridData)ballCanvas.getLayoutData()).widthHint = ballImage.getBounds().width;
            ((GridData)ballCanvas.getLayoutData()).heightHint = ballImage.getBounds().height;
            ballCanvas.addPaintListener(new ImageTextPainter(this));
            
        }
        
        titleLabel = new PLabel(headerComposite);
        titleLabel.setBackground(ThemeResources.dialogBackground);
        titleLabel.setFont(ThemeResources.openSansSemibold11);
        titleLabel.setLayoutData(
        		new GridData(GridData.FILL, GridData.CENTER, true, false));
        titleLabel.setText(title);
        
        PComposite messageComposite = new PComposite(container, SWT.NONE);
    	messageComposite.setBackground(ThemeResources.dialogBackground);
    	
        messageComposite.setLayout(new GridLayout());
        messageComposite.setLayoutData( new GridData(GridData.FILL_BOTH) );
        ((GridLayout)messageComposite.getLayout()).marginHeight = 0;
        ((GridLayout)messageComposite.getLayout()).marginWidth = 0;
        ((GridLayout)messageComposite.getLayout()).marginBottom = 7;
        
        // A label one pixel high, filled with the separator colour, serves as the divider line.
        PLabel separator = new PLabel(messageComposite);
        separator.setBackground(ThemeResources.colorHexCBD3D3);
        separator.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
        ((GridData)separator.getLayoutData()).heightHint = 1;
        
        // SWT.WRAP together with horizontal grab lets a long message wrap at the column width
        // instead of widening the dialog.
        messageLabel = new PLabel(messageComposite, SWT.WRAP);
        messageLabel.setText(message);
        messageLabel.setBackground(ThemeResources.dialogBackground);
        messageLabel.setForeground(ThemeResources.colorHex484D50);
        // On the mac platform the label gets openSansLight9_5; every other platform gets
        // openSansLight9.
        if(GefUtilities.macPlatform) messageLabel.setFont(ThemeResources.openSansLight9_5);
        else messageLabel.setFont(ThemeResources.openSansLight9);
        messageLabel.setLayoutData(
        		new GridData(GridData.FILL, GridData.BEGINNING, true, true));
        ((GridData)messageLabel.getLayoutData()).verticalIndent = 2;
        
        // Because exclude is true, the hidden button reserves no space. Its 65-pixel width hint
        // and -2 indent only matter once a subclass brings it into the layout.
        skipButton = new PButton(messageComposite, SWT.NONE);
        skipButton.setPriority(PriorityLevel.HIGH);
        skipButton.setText("Skip"); //$NON-NLS-1$
        skipButton.setVisible(false);
        skipButton.setFont(ThemeResources.openSansSemiboldBold9);
        skipButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.END, false, false));
        ((GridData)skipButton.getLayoutData()).horizontalIndent = -2;
        ((GridData)skipButton.getLayoutData()).exclude = true;
        ((GridData)skipButton.getLayoutData()).widthHint = 65;
        
		// Subclass hook that runs after all widgets exist; it does nothing here.
		getDirectionMap();
		
		// Returns the message block rather than the outer container, so callers get the composite
		// that holds the divider, the message and the skip button.
		return messageComposite;
	}
	
	protected void getDirectionMap () { }
	
	@Override
	public PComposite createContents() {
		// Set before delegating, so the margin of 2 is already in place when the parent builds the
		// contents.
		margin = 2;
		return super.createContents();
	}
	
	@Override
	protected void buildLayout(PComposite contents){
		// The dialog area is the whole layout; its returned composite is not needed here.
		createDialogArea(contents);
	}
	
	@Override
	public PComposite createButtonsArea(PComposite parent) {
		// No button row is built; the only button is the skip button inside the message block.
		return null;
	}


	@Override
	protected void addTraverseListener() {
		// Registers a TraverseForwarder bound to this dialog instead of calling the parent's
		// version.
		addTraverseListener(new TraverseForwarder(this));
	}
	
	// Lets the paint listeners reach the ball image and the step text.
	static Image getBallImage(WalkthroughStepDialog dialog) {
		return dialog.ballImage;
	}
	
	static String getStepText(WalkthroughStepDialog dialog) {
		return dialog.stepText;
	}
	
}
