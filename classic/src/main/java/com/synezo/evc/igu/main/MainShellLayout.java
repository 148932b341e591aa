/*
 * Builds and manages the header row of the main window, held as a singleton that getInstance
 * creates on first use. buildLayout must run first: it inserts a two-column panel at the top of
 * the shell's client area, with a header cell on the left and bannerContainer on the right.
 * bannerContainer gets a badge view or, in the free edition, a label and an upgrade link. show
 * then fills the banner with the zoom and editor-switcher panels, or in the free edition hooks a
 * listener on the main shell's size. hide disposes those panels or unhooks that listener, and
 * setLabelVisibleOf lets the listener toggle the free-edition label.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.main.presentation.BadgedIconView;
import com.synezo.evc.igu.main.presentation.EditorSwitcherPanel;
import com.synezo.evc.igu.main.presentation.ZoomComposite;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MainShellLayout {
	/**
	 * Badge view, created in buildLayout only outside the free edition and moved to the last grid
	 * cell by show.
	 */
	BadgedIconView mainPanel;
	/**
	 * Created in show outside the free edition and disposed in hide.
	 */
	EditorSwitcherPanel statusPanel;
	/**
	 * Created and disposed together with statusPanel; hide checks only statusPanel before
	 * disposing both.
	 */
	ZoomComposite toolbarPanel;
	//The composite containing the banner, the badge or the free-edition controls
	PComposite bannerContainer;
	/**
	 * Set only while a free-edition layout is shown, so removeResizeListener can skip when nothing
	 * is registered.
	 */
	private ControlListener resizeListener;
	protected static MainShellLayout instance=null;

	/**
	 * Creates the layout on the first call and returns the stored instance on later calls.
	 */
	public static MainShellLayout getInstance(){
		if (instance==null){
			instance=new MainShellLayout();
		}

		return instance;
	}

	/**
	 * This method creates the composite that will contain all of the main elements. This being the menu-bar
	 * main panel-where the different areas of edition are-and the status designer panel.
	 * 
	 */
	public void buildLayout(Shell shell){
		// Chooses the spacing and colors of the free-edition controls further down.
		boolean whiteTheme = ApplicationWorkbenchWindowAdvisor.isWhiteTheme();

		// The 4.x workbench window keeps its trim bars (the tool bar) in its own layout and holds the page in its
		// client area, its first child: the header is laid out there, above the page, which fills the rest
		Composite clientArea = (Composite) shell.getChildren()[0];
		// One column with no margins or spacing stacks the header row directly above the page.
		clientArea.setLayout(new GridLayout());
		((GridLayout)clientArea.getLayout()).marginHeight=0;
		((GridLayout)clientArea.getLayout()).marginWidth=0;
		((GridLayout)clientArea.getLayout()).verticalSpacing=0;
		// Only the children present before the header exists get this fill data, so the page takes
		// all leftover height while the header keeps its own height.
		for (Control page : clientArea.getChildren()) {
			page.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}

		// Application panel
		ThemeVariant variant = ThemeVariant.DARK;
		// High contrast takes precedence over the white theme; any other case keeps the dark
		// variant.
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST) {
			variant = ThemeVariant.HC_DARK;
		} else if (whiteTheme) {
			variant = ThemeVariant.WHITE;
		}
		final PComposite applicationPanel = new PComposite(clientArea, variant);

		// Two columns: the header cell on the left and bannerContainer on the right; the
		// high-contrast separator spans both.
		applicationPanel.setLayout(new GridLayout(2, false));
		((GridLayout)applicationPanel.getLayout()).marginHeight=0;
		((GridLayout)applicationPanel.getLayout()).marginWidth=0;
		((GridLayout)applicationPanel.getLayout()).verticalSpacing=0;
		((GridLayout)applicationPanel.getLayout()).horizontalSpacing=0;

		applicationPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Windows gets a 55-pixel row; other platforms get 43 pixels, with a top margin of -12
		// pulling the contents up.
		if (com.synezo.evc.igu.gef.generalUtilities.GefUtilities.windows){

			((GridData)applicationPanel.getLayoutData()).heightHint = 55;

		}
		else{
			((GridLayout)applicationPanel.getLayout()).marginTop=-12;
			((GridData)applicationPanel.getLayoutData()).heightHint = 43;

		}

		applicationPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

		// Only the white theme gets the bottom separator line.
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) {
			applicationPanel.addPaintListener(new SeparatorPaintListener(this, applicationPanel));
		}

		// Puts applicationPanel first among the client area's children, so it is the top row of its grid.
		applicationPanel.moveAbove(null);

		PComposite omniChatElementPanel =new PComposite(applicationPanel);
		omniChatElementPanel.setLayout(new GridLayout());
		((GridLayout)omniChatElementPanel.getLayout()).marginHeight=0;
		((GridLayout)omniChatElementPanel.getLayout()).marginWidth=0;
		((GridLayout)omniChatElementPanel.getLayout()).verticalSpacing=0;
		((GridLayout)omniChatElementPanel.getLayout()).horizontalSpacing=0;
		// Grabs the row's spare width, so the banner on its right keeps its preferred width; the
		// -9 indent shifts the cell left.
		omniChatElementPanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		((GridData)omniChatElementPanel.getLayoutData()).horizontalIndent=-9;
		omniChatElementPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

		omniChatElementPanel.moveAbove(null);

		PComposite headerPanel = new PComposite(omniChatElementPanel,SWT.NONE);
		headerPanel.moveAbove(null);
		headerPanel.setLayout(new GridLayout());
		((GridLayout)headerPanel.getLayout()).marginHeight=0;
		((GridLayout)headerPanel.getLayout()).marginLeft=2;
		headerPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		headerPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// On Windows the application's own title bar is built into the header; elsewhere the
		// header only reserves 24 pixels.
		if (com.synezo.evc.igu.gef.generalUtilities.GefUtilities.windows){
			Application.windowTitleBar.createContents(headerPanel);
		}
		else{
			((GridData)headerPanel.getLayoutData()).heightHint = 24;

		}

		//Banner surrounding premium
		bannerContainer=new PComposite(applicationPanel,SWT.DOUBLE_BUFFERED);
		bannerContainer.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		// No horizontal grab: the banner stays at its preferred width and fills the row's height.
		bannerContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

		// Three columns fit the badge view plus the two panels that show adds; in the free edition
		// only the button panel occupies them.
		GridLayout layout3=new GridLayout(3,false);
		bannerContainer.setLayout(layout3);
		((GridLayout)bannerContainer.getLayout()).marginHeight=0;

		((GridLayout)bannerContainer.getLayout()).marginWidth=0;
		((GridLayout)bannerContainer.getLayout()).verticalSpacing=0;
		((GridLayout)bannerContainer.getLayout()).horizontalSpacing = 0;

		if (!Application.edition.isFreeEdition()){
			//not the free edition -> place badge 
			mainPanel = new BadgedIconView(bannerContainer);
		}else {
			// Must stay the first child of bannerContainer, with the label as its first child,
			// because setLabelVisible finds the label by that position.
			final PComposite buttonPanel=new PComposite(bannerContainer);
			buttonPanel.setLayout(new GridLayout(2,false));
			buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
			buttonPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

			((GridLayout)buttonPanel.getLayout()).marginRight=10;

			((GridLayout)buttonPanel.getLayout()).horizontalSpacing=whiteTheme ? 10 : 7;
			((GridLayout)buttonPanel.getLayout()).verticalSpacing=0;
			((GridLayout)buttonPanel.getLayout()).marginHeight=5;

			((GridData)buttonPanel.getLayoutData()).verticalIndent=15;

			if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) {
				bannerContainer.addPaintListener(new BottomBorderPainter(this));
			}

			PLabel freeEditionLabel=new PLabel(buttonPanel);
			freeEditionLabel.setText("You're using the FREE edition");
			freeEditionLabel.setLayoutData(new GridData());
			freeEditionLabel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

			// The one-pixel margin lets this container's background show around innerContainer as
			// a border.
			PComposite borderedContainer =  new PComposite(buttonPanel, SWT.NONE);
			borderedContainer.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
			borderedContainer.setBackground(whiteTheme ? ThemeResources.colorHex21C0C0 : ThemeResources.colorHex000000);

			GridLayout bCLayout = new GridLayout(1,false);
			bCLayout.marginWidth =1;
			bCLayout.marginHeight = 1;
			borderedContainer.setLayout(bCLayout);

			PComposite innerContainer = new PComposite(borderedContainer, SWT.NONE);
			innerContainer.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
			innerContainer.setBackground(whiteTheme ? ThemeResources.colorHexFFFFFF : ThemeResources.colorHex000000);

			GridLayout ICLayout = new GridLayout(1, false);
			ICLayout.marginHeight = 3;
			ICLayout.marginWidth = 6;
			innerContainer.setLayout(ICLayout);

			// The label's parent is the first child of borderedContainer, which is innerContainer.
			PLabel upgradeButton=new PLabel((PComposite)borderedContainer.getChildren()[0],SWT.NONE);

			if (!ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) {
				upgradeButton.setForeground(ThemeResources.colorHex21C0C0);
				upgradeButton.setBackground(ThemeResources.colorHex000000);
			} else {
				upgradeButton.setForeground(ThemeResources.colorHex313334);
				upgradeButton.setBackground(ThemeResources.colorHexFFFFFF);
			}

			upgradeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
			upgradeButton.setText("Upgrade to Pro now");
			upgradeButton.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));

			upgradeButton.addMouseTrackListener(new LabelHoverColorListener(this, upgradeButton, whiteTheme));
			upgradeButton.addMouseListener(new UpgradeProMouseListener(this));
		}

		// In high contrast, a one-pixel separator row spans both columns under the header.
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST) {
			Label separator = new Label(applicationPanel, SWT.NONE);
			separator.setBackground(ThemeResources.colorHex5E6061);
			separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			((GridData)separator.getLayoutData()).heightHint=1;
			((GridData)separator.getLayoutData()).horizontalSpan=2;
		}
	}

	/**
	 * This method shows the panels.Should be called when the panels will be created or should be visible again.
	 * 
	 */
	public void show(){
		// Kept hidden while children are added and laid out, then shown once the layout is final.
		bannerContainer.setVisible(false);
		if (!Application.edition.isFreeEdition()){
			// Both panels are built anew on each show, after hide has disposed the previous ones.
			toolbarPanel = new ZoomComposite(bannerContainer);
			statusPanel = new EditorSwitcherPanel(bannerContainer);
			statusPanel.initEditors();
			// The new panels were appended after the badge view, giving badge, zoom, switcher;
			// this reorders them to zoom, switcher, badge.
			mainPanel.moveBelow(null);
		} else {
			// The free edition adds no panels; it registers a listener on the main shell's size
			// instead.
			addResizeListener();
		}
		Application.getMainShell().notifyListeners(11, null);
		// Lays out the header row and all its descendants so the new children get their sizes.
		bannerContainer.getParent().layout(true,true);
		bannerContainer.setVisible(true);
	}

	/**
	 * Disposes the status and toolbar panels, if present, and lays the banner container out again.
	 * 
	 */
	public void hide(){
		// The isDisposed check makes a second hide in a row skip the disposal.
		if (statusPanel!=null && !statusPanel.isDisposed()){
			statusPanel.reset();
			statusPanel.dispose();
			toolbarPanel.dispose();
		}
		// Unregisters the listener that show added in the free edition.
		if (Application.edition.isFreeEdition())
			removeResizeListener();
		bannerContainer.getParent().layout(true,true);
	}

	private void addResizeListener() {
		//listens to size changes of the main shell
		resizeListener = new WidthResizeListener(this);
		Application.getMainShell().addControlListener(resizeListener);
	}

	private void removeResizeListener() {
		// The null check lets removal run when show never registered a listener, for example hide
		// without a prior show.
		if (resizeListener != null) {
			Application.getMainShell().removeControlListener(resizeListener);
			resizeListener = null;
		}
	}

	private void setLabelVisible(final boolean b){
		// Painting is suspended so the visibility change and relayout appear as one update.
		bannerContainer.setRedraw(false);
		// Valid only in the free edition, where the first child of the first child is the
		// free-edition label.
		PLabel freeLabel=(PLabel) ((PComposite)bannerContainer.getChildren()[0]).getChildren()[0];
		if (b){
			// exclude follows visibility, so a hidden label also gives up its grid space to the
			// upgrade link.
			freeLabel.setVisible(true);
			((GridData)freeLabel.getLayoutData()).exclude=false;
			bannerContainer.getParent().layout(true,true);
		}else{
			freeLabel.setVisible(false);
			((GridData)freeLabel.getLayoutData()).exclude=true;
			bannerContainer.getParent().layout(true,true);
		}

		bannerContainer.setRedraw(true);
	}

	/**
	 * Shows or hides the free-edition label; the shell's resize listener calls it
	 * @param layout Layout of the main shell
	 * @param visible Whether the label is shown
	 */
	static void setLabelVisibleOf(MainShellLayout layout, boolean visible) {
		layout.setLabelVisible(visible);
	}
}
