/*
 * A fixed 450 by 330 pop-up centered on its monitor and built from stacked parts: a header with an
 * optional icon and a large title, a dialog area with wrapped text and one action button, and a
 * two-column row that subclasses fill through createLeftArea and createRightArea. Callers set the
 * texts, icon and button label before open, because open builds the whole content from those
 * fields in one pass and only then configures the shell and its bounds. setMessage feeds the large
 * title, and setTitle3 feeds the wrapped text.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.DialogFrame;
import com.synezo.pcontrols.pdialog.PDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public abstract class WalkthroughDialogBase extends PDialog {
	protected static final String walkthroughImageDir = ThemeResources.dialogsDir + "walkthrough" + File.separator;
	private String titleText;
	private String messageText;
	private String buttonText;
	private ImageDescriptor icon;
	/**
	 * Holds the header and body; configureShell wraps it in a DialogFrame, so it must exist before
	 * that call.
	 */
	protected PComposite contentComposite;
	private PButton actionButton;
	protected PLabel titleLabel2;

	public WalkthroughDialogBase(Shell parentShell, int style) {
		super(parentShell, SkinFactory.forSkin(ThemeVariant.LIGHT), style, false);
	}

	@Override
	public PComposite createContents() {
		PComposite parent = super.createContents();

		((GridLayout) getLayout()).marginWidth = 0;
		((GridLayout) getLayout()).marginHeight = 0;

		contentComposite = new PComposite(parent, getTheme().getVariant());
		GridLayout gridLayout13 = new GridLayout();
		gridLayout13.marginHeight = 0;
		gridLayout13.marginWidth = 0;
		gridLayout13.verticalSpacing = 0;
		contentComposite.setLayout(gridLayout13);
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		contentComposite.setBackground(ThemeResources.dialogBackground);
		// INHERIT_FORCE makes every child draw over the dialog background.
		contentComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		createControlsArea(contentComposite);
		// When a close button was made, it, its parent and its grandparent all get the dialog
		// background so no other shade shows around it.
		if (closeButton != null) {
			closeButton.setBackground(ThemeResources.dialogBackground);
			closeButton.getParent().setBackground(ThemeResources.dialogBackground);
			closeButton.getParent().getParent().setBackground(ThemeResources.dialogBackground);
		}
		// The creation order sets the vertical order: the header and body first, then the text
		// with the action button, then the link row.
		createBody(contentComposite);
		createDialogArea(parent);
		createButtonsArea(parent);
		return parent;
	}

	public void createBody(PComposite dialogArea) {

		PComposite dialogAreaComposite = new PComposite(dialogArea);
		dialogAreaComposite.setBackground(ThemeResources.dialogBackground);
		dialogAreaComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		GridLayout bodyLayout = new GridLayout();
		bodyLayout.marginWidth = 10;
		bodyLayout.marginHeight = 0;
		bodyLayout.marginTop = 5;
		bodyLayout.verticalSpacing = 15;
		dialogAreaComposite.setLayout(bodyLayout);

		// Without an icon, the title label becomes the first row of the body.
		if (icon != null) {
			PLabel labelImage2 = new PLabel(dialogAreaComposite);
			labelImage2.setBackground(ThemeResources.dialogBackground);
			labelImage2.setImage(ResourceManager.getImage(icon));
			GridData iconGridData = new GridData(GridData.CENTER, SWT.BEGINNING, false, false);
			iconGridData.heightHint = 70;
			labelImage2.setLayoutData(iconGridData);
		}

		titleLabel = new PLabel(dialogAreaComposite);
		if (GefUtilities.macPlatform) {
			titleLabel.setFont(ThemeResources.openSansRegular12Alt);
		} else {
			titleLabel.setFont(ThemeResources.openSansRegular13);
		}
		titleLabel.setBackground(ThemeResources.dialogBackground);
		titleLabel.setLayoutData(new GridData(GridData.CENTER, SWT.END, true, true));
		titleLabel.setText(messageText);
	}

	public void setIcon(ImageDescriptor iconDescriptor) {
		this.icon = iconDescriptor;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	@Override
	public void configureShell() {
		super.configureShell();
		// Reads contentComposite, so it works only after createContents, which open calls first.
		titleAreaState = new DialogFrame(contentComposite);
	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite dialogArea = super.createDialogArea(parent);
		((GridLayout) dialogArea.getLayout()).marginWidth = 35;
		((GridLayout) dialogArea.getLayout()).marginTop = 15;
		((GridLayout) dialogArea.getLayout()).marginBottom = 25;

		dialogArea.setBackground(ThemeResources.dialogBackground);

		titleLabel2 = new PLabel(dialogArea, SWT.WRAP);
		titleLabel2.setText(titleText);
		titleLabel2.setFont(ThemeResources.openSansLight10);
		titleLabel2.setBackground(ThemeResources.dialogBackground);
		titleLabel2.setForeground(ThemeResources.colorHex484D50);
		titleLabel2.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, true, false));
		((GridData) titleLabel2.getLayoutData()).heightHint = 65;
		titleLabel2.setAlignment(SWT.CENTER);

		PComposite alignButtonComposite = new PComposite(dialogArea);
		alignButtonComposite.setBackground(GefUtilities.accentColor);
		alignButtonComposite.setLayout(new GridLayout());
		alignButtonComposite.setLayoutData(new GridData(GridData.CENTER, SWT.FILL, true, false));

		// Created with id 0; WalkthroughManager reads a result of 0 as going ahead.
		actionButton = createButton(alignButtonComposite, 0, buttonText, true);
		((GridLayout) alignButtonComposite.getLayout()).numColumns--;
		((GridData) actionButton.getLayoutData()).horizontalAlignment = GridData.CENTER;
		actionButton.setFont(ThemeResources.openSansRegular11);
		actionButton.setForeground(GefUtilities.accentColor);

		// Lays the area out again now that the text and the button exist, including nested
		// children.
		dialogArea.layout(true, true);
		return dialogArea;
	}

	@Override
	protected void setButtonLayoutData(PButton button) {
		// Buttons are at least 160 by 42 and grow to their preferred size: a preferred 120 by 30
		// gives 160 by 42, and a preferred 200 by 30 gives 200 by 42.
		GridData buttonData = new GridData(GridData.CENTER, GridData.CENTER, false, true);

		int widthHint = 160;
		int heightHint = 42;
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		buttonData.widthHint = Math.max(widthHint, minSize.x);
		buttonData.heightHint = Math.max(heightHint, minSize.y);
		button.setLayoutData(buttonData);
	}

	protected StyledText createLinkText(PComposite parent, String text, Color color) {
		// A read-only StyledText shown as one underlined link; the style range spans the whole
		// text, so an empty string gets a zero-length range. The caret, editing and mouse capture
		// are turned off so it acts as a link rather than an input field.
		StyledText styledText = new StyledText(parent, SWT.NONE);
		styledText.setFont(ThemeResources.openSansRegular8Alt);
		styledText.setText(text);

		StyleRange style = new StyleRange();
		style.start = 0;
		style.foreground = color;
		style.length = styledText.getText().length();
		style.underline = true;
		style.underlineStyle = SWT.UNDERLINE_LINK;
		styledText.setStyleRange(style);
		styledText.setCaret(null);
		styledText.setEditable(false);
		styledText.setCapture(false);
		return styledText;
	}

	/**
	 * Called second by createButtonsArea, so its control occupies the end-aligned second column.
	 */
	protected abstract Composite createLeftArea(PComposite parent);

	/**
	 * Called first, so its control takes the first column, begin-aligned and grabbing spare width.
	 */
	protected abstract Composite createRightArea(PComposite parent);

	@Override
	public PComposite createButtonsArea(PComposite parent) {
		// Assigned before the hooks run so subclasses can build on buttonsArea, which is the same
		// composite they receive as parent.
		buttonsArea = new PComposite(parent, ThemeVariant.ULTRALIGHT);
		GridLayout gridLayout11 = new GridLayout(2, false);
		gridLayout11.marginHeight = 0;
		gridLayout11.marginWidth = 25;
		gridLayout11.marginTop = 13;
		gridLayout11.marginBottom = 20;
		gridLayout11.verticalSpacing = 0;
		buttonsArea.setLayout(gridLayout11);
		buttonsArea.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		buttonsArea.setBackground(ThemeResources.dialogBackground);

		Composite rightArea = createRightArea(buttonsArea);
		rightArea.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		Composite leftArea = createLeftArea(buttonsArea);
		leftArea.setLayoutData(new GridData(SWT.END, GridData.CENTER, false, false));
		return buttonsArea;
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		Point location;
		// Uses the monitor the shell is currently on; a dialog larger than that monitor gets a
		// negative offset.
		Monitor primaryMonitor = getShell().getMonitor();
		Rectangle centerRelativeMonitor = primaryMonitor.getBounds();

		// Half the leftover monitor width and height, measured from the monitor's corner. For
		// example, 1920x1080 with 450x330 gives (735, 375).
		int x = centerRelativeMonitor.x + ((centerRelativeMonitor.width - initialSize.x) >> 1);
		int y = centerRelativeMonitor.y + ((centerRelativeMonitor.height - initialSize.y) >> 1);
		location = new Point(x, y);

		return location;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 330);
	}

	public void setMessage(String messageText) {
		this.messageText = messageText;
	}

	public void setTitle3(String titleText) {
		this.titleText = titleText;
	}

	@Override
	public void open() {
		// Builds everything before configureShell, which needs contentComposite, and sets the
		// bounds before the inherited open runs.
		createContents();
		configureShell();
		initializeBounds();
		super.open();
	}

	@Override
	protected void backPressed() {
		super.backPressed();
		close();
	}
}
