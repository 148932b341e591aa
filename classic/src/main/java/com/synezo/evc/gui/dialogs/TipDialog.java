/*
 * A light-themed, borderless dialog that shows a title, a wrapping message, an icon and a Close
 * button. For drag-and-drop and hotspot tips it also shows a "do not show again" checkbox tied to
 * the displayTips preference. Its text and icon come either from constructor arguments or from a
 * TipType. open builds the contents, configures the shell with a fixed 329x310 size, initialises
 * the bounds, and only then opens. Closing an overview tip turns off the displayTipOverview
 * preference.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pdialog.DialogFrame;
import com.synezo.pcontrols.pdialog.PDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class TipDialog extends PDialog {
	protected PComposite bodyComposite;
	protected PButton actionButton;
	protected PLabel messageLabel;
	protected String message;
	protected String title;
	protected ImageDescriptor icon;
	/**
	 * Null when the dialog is built from explicit text; then no checkbox is added and close leaves
	 * the preferences untouched.
	 */
	private TipType tip;
	/**
	 * Horizontal padding in pixels shared by the title, message and button rows.
	 */
	protected static final int MARGIN = 16;

	/**
	 * Uses DOUBLE_BUFFERED and the other PDialog constructor, and leaves tip null.
	 */
	public TipDialog(Shell parentShell, String title, String message,
			ImageDescriptor icon) {
		super(parentShell, SWT.NO_TRIM | SWT.CLOSE | SWT.DOUBLE_BUFFERED,
				SkinFactory.forSkin(ThemeVariant.LIGHT));

		this.title = title;
		this.message = message;
		this.icon = icon;
	}

	public TipDialog(Shell parentShell, TipType tip) {
		this(parentShell, tip, true);
	}
	
	/**
	 * The title, message and icon are copied from the tip once, here. blockOnOpen is passed to
	 * PDialog.
	 */
	public TipDialog(Shell parentShell, TipType tip, boolean blockOnOpen) {
		super(parentShell, SkinFactory.forSkin(ThemeVariant.LIGHT), SWT.NO_TRIM | SWT.CLOSE, blockOnOpen);

		this.tip = tip;
		this.title = tip.getTitle();
		this.message = tip.getMessage();
		this.icon = tip.getImageDescriptor();
	}

	@Override
	public PComposite createContents() {
		PComposite pcompositeToBeSkinned = super.createContents();
		buildLayout(pcompositeToBeSkinned);

		return pcompositeToBeSkinned;
	}

	protected void buildLayout(PComposite pcompositeToBeSkinned) {
		// Zero margins and spacing on the dialog's own grid make the stacked areas sit flush
		// against each other.
		setBackground(ThemeResources.BACKGROUND_COLOR);
		((GridLayout) this.getLayout()).marginWidth = 0;
		((GridLayout) this.getLayout()).marginHeight = 0;
		((GridLayout) this.getLayout()).horizontalSpacing = 0;
		((GridLayout) this.getLayout()).verticalSpacing = 0;

		bodyComposite = new PComposite(pcompositeToBeSkinned, getTheme().getVariant());
		GridLayout layoutBodyComposite = new GridLayout();
		layoutBodyComposite.marginHeight = 0;
		layoutBodyComposite.marginWidth = 0;
		layoutBodyComposite.verticalSpacing = 0;

		// Only the bottom margin is non-zero, which leaves 5 px between the header and what
		// follows it.
		layoutBodyComposite.marginBottom = 5;
		bodyComposite.setLayout(layoutBodyComposite);

		bodyComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		bodyComposite.setBackground(ThemeResources.BACKGROUND_COLOR);
		bodyComposite.setBackgroundMode(SWT.INHERIT_FORCE);

		createControlsArea(bodyComposite);
		// Colours the inherited closeButton and its parent and grandparent with the dialog
		// background; closeButton must be non-null by this point.
		this.closeButton.setBackground(ThemeResources.BACKGROUND_COLOR);
		this.closeButton.getParent().setBackground(ThemeResources.BACKGROUND_COLOR);
		this.closeButton.getParent().getParent().setBackground(ThemeResources.BACKGROUND_COLOR);

		// The grid stacks children in creation order, so the title goes below the controls area,
		// followed by the message area and then the buttons.
		addTitleLabel(bodyComposite);

		createDialogArea(pcompositeToBeSkinned);
		createButtonsArea(pcompositeToBeSkinned);
	}

	/*
	 * Add title label
	 */
	public void addTitleLabel(PComposite pcompositeToBeSkinned) {
		// The title row uses the same MARGIN padding as the message text so that their left edges
		// line up.
		PComposite pcompositeTitle = new PComposite(pcompositeToBeSkinned);
		pcompositeTitle.setBackground(ThemeResources.BACKGROUND_COLOR);
		pcompositeTitle.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		GridLayout layoutTitle = new GridLayout();
		layoutTitle.marginWidth = MARGIN;

		layoutTitle.marginHeight = 0;
		layoutTitle.marginTop = 0;
		pcompositeTitle.setLayout(layoutTitle);

		// Assigns the inherited titleLabel field; its text comes from the title stored at
		// construction or through setTitle2.
		titleLabel = new PLabel(pcompositeTitle);
		titleLabel.setFont(ThemeResources.TITLE_FONT);
		titleLabel.setBackground(ThemeResources.BACKGROUND_COLOR);
		titleLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true));
		titleLabel.setText(this.title);

		((GridData) titleLabel.getLayoutData()).verticalIndent = -4;
		((GridData) titleLabel.getLayoutData()).heightHint = 26;
	}

	@Override
	public void configureShell() {
		super.configureShell();
		// Fixes the size at 329x310; getInitialSize and getInitialLocation later return the
		// shell's current size and location.
		titleAreaState = new DialogFrame(this);

		setSize(329, 310);
	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		// The base dialog area receives the message area followed by the icon label.
		PComposite content = super.createDialogArea(parent);

		((GridLayout) content.getLayout()).marginWidth = 0;
		((GridLayout) content.getLayout()).marginTop = 0;
		((GridLayout) content.getLayout()).marginBottom = 5;
		content.setBackground(ThemeResources.BACKGROUND_COLOR);

		PComposite messageArea = new PComposite(content);
		GridLayout layoutMessageArea = new GridLayout();
		layoutMessageArea.marginWidth = MARGIN;

		// Sets the right margin to MARGIN as well, so the wrapping text keeps clear of the icon
		// column.
		layoutMessageArea.marginRight = MARGIN;
		layoutMessageArea.marginHeight = 0;
		messageArea.setLayout(layoutMessageArea);
		messageArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		messageArea.setBackground(ThemeResources.BACKGROUND_COLOR);

		messageLabel = new PLabel(messageArea, SWT.WRAP);
		messageLabel.setText(message);
		messageLabel.setBackground(ThemeResources.BACKGROUND_COLOR);
		messageLabel.setForeground(ThemeResources.TEXT_COLOR);

		if (GefUtilities.macPlatform) {
			messageLabel.setFont(ThemeResources.TEXT_FONT);
		} else {
			messageLabel.setFont(ThemeResources.TEXT_FONT);
		}

		// The height hint asks for a 75 px message area, and the negative indent pulls it 4 px up
		// toward the title.
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
		((GridData) messageLabel.getLayoutData()).heightHint = 75;

		((GridData) messageLabel.getLayoutData()).verticalIndent = -4;

		PLabel iconLabel = new PLabel(content);
		iconLabel.setBackground(ThemeResources.BACKGROUND_COLOR);
		iconLabel.setImage(ResourceManager.a(icon));
		iconLabel.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING,
				false, false));
		// Relays out all descendants so that the wrap and the hints take effect at once.
		content.layout(true, true);

		return content;
	}

	public PComposite createButtonsArea(PComposite parent) {
		// Two columns: the checkbox, when there is one, then the inner composite with the Close
		// button. Without a checkbox, the Close composite takes the first cell.
		buttonsArea = new PComposite(parent, ThemeVariant.ULTRALIGHT);
		GridLayout layoutButtonsArea = new GridLayout(2, false);
		layoutButtonsArea.marginHeight = 0;
		layoutButtonsArea.marginRight = MARGIN;
		layoutButtonsArea.marginLeft = MARGIN;
		layoutButtonsArea.marginTop = 5;
		layoutButtonsArea.marginBottom = 8;
		layoutButtonsArea.verticalSpacing = 0;
		layoutButtonsArea.horizontalSpacing = 0;
		layoutButtonsArea.marginWidth = 0;
		buttonsArea.setLayout(layoutButtonsArea);
		buttonsArea
				.setLayoutData(new GridData(SWT.FILL, GridData.END, false, false));

		addTipCheckbox(buttonsArea);

		// Button area
		PComposite buttonsArea2 = new PComposite(buttonsArea);
		GridLayout layoutButtonsArea2 = new GridLayout();
		layoutButtonsArea2.marginWidth = 0;
		layoutButtonsArea2.marginHeight = 0;
		layoutButtonsArea2.horizontalSpacing = 0;
		buttonsArea2.setLayout(layoutButtonsArea2);
		buttonsArea2.setLayoutData(new GridData(GridData.END,
				GridData.CENTER, true, false));

		addCloseButton(buttonsArea2);

		return buttonsArea;
	}

	protected void addCloseButton(PComposite pcompositeButtonsArea2) {
		// Close button
		PButton closeButton = new PButton(pcompositeButtonsArea2, SWT.NONE);
		GridData dataCancelButton = new GridData(GridData.END, GridData.CENTER, true, false);
		dataCancelButton.widthHint = 90;
		dataCancelButton.heightHint = 30;
		closeButton.setLayoutData(dataCancelButton);
		closeButton.setPriority(PriorityLevel.HIGH);
		closeButton.setText("Close");
		closeButton.setFont(ThemeResources.BUTTON_FONT);
		// The listener is given the dialog; pressCancel is the static route to cancelPressed.
		closeButton.addSelectionListener(new SelectionDelegate(this));
	}

	protected void addTipCheckbox(PComposite pcompositeButtonsArea) {

		// Only these two tip types get a checkbox; a null tip or any other type adds nothing,
		// which leaves the left column empty.
		if (tip != null && (tip.equals(TipType.TIP_DRAGNDROP) || tip.equals(TipType.TIP_HOTSPOTS))) {
			PButton btnDontDisplayAgain = new PButton(
					pcompositeButtonsArea,
					SWT.CHECK);
			btnDontDisplayAgain.setText(ResourceBundle.getBundle(
					"locale.MainWindow", SXDLocale.getCurrent()).getString(
					"wwDoNotShowAgain"));
			// The check state is the inverse of the stored preference: the box is checked when
			// displayTips is false.
			btnDontDisplayAgain
					.setSelection(!(EVCPlugin.getDefault()
							.getPreferenceStore()).getBoolean("displayTips"));
			btnDontDisplayAgain.setLayoutData(new GridData(SWT.BEGINNING,
					GridData.CENTER, true, false));
			btnDontDisplayAgain
				.addSelectionListener(new DisplayTipsSelectionListener(this, btnDontDisplayAgain));
		}


	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// Uses the position the shell already has instead of computing one.
		return this.getLocation();
	}

	@Override
	protected Point getInitialSize() {
		// Returns the 329x310 size set in configureShell.
		return this.getSize();
	}

	public void setTitle2(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void open() {
		// Contents are built before configureShell because configureShell sets the final size.
		// initializeBounds then applies the initial size and location before the base open.
		createContents();
		configureShell();
		initializeBounds();

		super.open();
	}
	
	@Override
	public void close() {
		// Only TIP_SHOW_OVERVIEW changes a preference. It is written before the base close runs.
		if (tip != null && tip.equals(TipType.TIP_SHOW_OVERVIEW))
			EVCPlugin.getDefault().getPreferenceStore().setValue("displayTipOverview", false);
		super.close();
	}

	// Accessor used by the close button listener
	static void pressCancel(TipDialog dialog) {
		dialog.cancelPressed();
	}
}
