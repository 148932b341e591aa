/*
 * Builds and keeps the editor's top strip current. createTopCompositeContents turns the given
 * composite into a two-column grid: the tab bar spans two rows on the left, the button row fills
 * the top right cell, and the separator, created last, drops into the bottom right cell under the
 * buttons. Buttons join the row in creation order: home, previous, next, detach, share when
 * sharing is enabled, then simulate. The bar listens to the project model for prototypeShared and
 * registers runtimeInfoListener with EditorManager; dispose removes both before the widgets go.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.EditorViewerComposite;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropItem;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.pdropitem.DropItemWithMenu;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Top bar of the layout editor. It holds the page tab bar and the
 * navigation, detach, share and simulate buttons.
 */
public class TopUiComposite extends EditorViewerComposite implements
        PropertyChangeListener {

    // Variables and constants.
    public static final String CLASS_NAME =
            "com.synezo.evc.igu.main.editor.doublePaletteEditor.TopUiComposite";

    /**
     * The bundle is resolved once, for the locale current at construction. createShareButton and
     * propertyChange read their labels from it, while the other button factories load their own
     * bundle.
     */
    private ResourceBundle messages = ResourceBundle.getBundle(
            "locale.MainWindow",
            SXDLocale.getCurrent());
    /**
     * The tab bar.
     */
    private TabFolderComposite tabBar;
    /**
     * Parent of every button, so activate and deactivate can switch them as a whole.
     */
    private PComposite buttonContainer;
    private DropItem2 previousPageButton;
    private DropItem2 nextPageButton;
    /**
     * Listener registered on the editor manager.
     */
    PropertyChangeListener runtimeInfoListener = new PropertyRefreshListener(this);
    /**
     * Stays null when Application.settings reports sharing disabled, because createShareButton is
     * then never called.
     */
    private DropItem shareButton;
	/**
	 * Assigned by createSimulateButton and null until the button row is built.
	 */
	private DropItemWithMenu simulateButton;

	/**
	 * Holds whatever control was last passed to setContentControl; it is null before the first
	 * call.
	 */
	private Control contentControl;
    /**
     * Constructor. Basically it calls the superclass constructor.
     *
     * @param parent the parent composite.
     */
    public TopUiComposite(final PComposite parent,
                          final IEVCEditor editorViewer) {
        super(parent, editorViewer);
        createContents();
        // Registers this bar for the project model events handled in propertyChange; dispose
        // removes it again.
        this.getLayoutEditor().getEVCProjectModel().addPropertyChangeListener(this);
        this.addDisposeListener(new ViewerDisposeListener(this));
    }

    /**
     * The cast requires the superclass's editor to be a LayoutEditor. getEditor below also goes
     * through here.
     */
    protected LayoutEditor getLayoutEditor() {
        return (LayoutEditor) super.getEditor();
    }

    @Override
    public void showDetached() {
        super.showDetached();
        // super.showDetached runs first. Only when isDetached then reports true is the inherited
        // detachedShell made visible.
        if (isDetached()) {
            detachedShell.setVisible(true);
        }
    }

    /**
     * Enables the buttons of the viewer's bar again
     */
    public void activate() {
        // Enabling the container restores input to the buttons inside it. The tab bar is a sibling
        // of the container, not a child, so it is not affected.
        buttonContainer.setEnabled(true);
    }

    /**
     * Disables the buttons of the viewer's bar, while the viewer is shown elsewhere
     */
    public void deactivate() {
        buttonContainer.setEnabled(false);
    }

    public void setContentControl(final Control newContentControl) {
        this.contentControl = newContentControl;
        // The control gets fill-and-grab grid data, so it must be non-null, and its parent must
        // use a GridLayout for that data to take effect.
        this.contentControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
                true));
    }


    public Control getContentControl() {
        return this.contentControl;
    }


    /**
     * The casts assume the top composite already carries a GridLayout and GridData. Two columns
     * with no spacing and no side margin keep the tab bar and the button row flush, and the height
     * hint fixes the strip at 34 px.
     */
    @Override
    protected void createTopCompositeContents(final PComposite topUIComposite) {
        ((GridLayout) topUIComposite
                .getLayout()).numColumns = 2;
        ((GridLayout) topUIComposite
                .getLayout()).horizontalSpacing = 0;
        ((GridLayout) topUIComposite
                .getLayout()).verticalSpacing = 0;
        ((GridLayout) topUIComposite
                .getLayout()).marginWidth = 0;
        ((GridData) topUIComposite
                .getLayoutData()).heightHint = 34;
        // The tab bar must be created before the button container: grid cells fill in child
        // creation order, so this order puts the tab bar in the left column.
        this.createTabBar(topUIComposite);
        this.createButtonContainer(topUIComposite);
    }

    /**
     * Creates the tab bar.
     */
    private void createTabBar(final PComposite topUIComposite) {
        this.tabBar = new TabFolderComposite(topUIComposite,
                SWT.NONE);
        // The tab bar takes all spare width and sits at the bottom of its cell. Its vertical span
        // of 2 covers both rows, which pushes the later separator into the right column of the
        // second row.
        GridData tabBarGD = new GridData(SWT.FILL, GridData.END, true, false);
        tabBarGD.heightHint = 25;
        tabBarGD.verticalSpan = 2;
        this.tabBar.setLayoutData(tabBarGD);
    }


    /**
     * Creates the buttons composite and fills it
     */
    private void createButtonContainer(final PComposite topUIComposite) {

        this.buttonContainer = new PComposite(topUIComposite, SWT.NONE);
        // The background comes from the ContrastBase palette for the active theme, the same call
        // each DropItem2 button uses, so the row matches its buttons.
        buttonContainer.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        //Layout
        RowLayout rowLayout = new RowLayout();
        // Buttons are vertically centred and packed with no margins, leaving 2 px between
        // neighbours.
        rowLayout.center = true;
        rowLayout.marginWidth = 0;
        rowLayout.marginHeight = 0;
        rowLayout.marginTop = 0;
        rowLayout.marginBottom = 0;
        rowLayout.marginLeft = 0;
        rowLayout.marginRight = 0;
        rowLayout.spacing = 2;
        buttonContainer.setLayout(rowLayout);

        // The container is right-aligned and stretched to the full height of the first row, and it
        // takes no spare width from the tab bar.
        GridData buttonsGD = new GridData(GridData.END, SWT.FILL, false, true);
        this.buttonContainer.setLayoutData(buttonsGD);

        initializeButtons();

        // Create the separator composite.
        Composite separator = new Composite(topUIComposite, SWT.NONE);
        // Separator colour by theme: the system shadow colour in high contrast, the theme's
        // separator colour in the white theme, and a fixed ThemeResources colour otherwise.
        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST){
        	separator.setBackground(buttonContainer.getDisplay().getSystemColor(
                    SWT.COLOR_WIDGET_NORMAL_SHADOW));
        } else if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) {
        	
        	separator.setBackground(super.getTheme().getSeparatorColor());
        } else {
        	separator.setBackground(ThemeResources.colorHex535358);
		}
        // The separator spans the full width, is bottom-aligned and grabs no space. It is 2 px
        // tall by default and 1 px in high contrast or the white theme.
        GridData separatorGD = new GridData(SWT.FILL, GridData.END, false, false);
        separatorGD.heightHint = 2;
        //if the theme is high contrast or white
        //then put a thin separation line (1px)
        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST || ApplicationWorkbenchWindowAdvisor.isWhiteTheme()){
        	separatorGD.heightHint = 1;
        }
        separator.setLayoutData(separatorGD);
    }

    private void initializeButtons() {
        // Creation order sets the left-to-right order in the RowLayout: home (built by
        // applyBounds), previous, next, detach, the optional share button, then simulate.
        applyBounds(); 
        previousPageButton = createPreviousPageButton();
        nextPageButton = createNextPageButton();

        // The listener is registered only after both navigation buttons are assigned; dispose
        // removes it.
        registerRuntimeListener();

        createDetachButton();
 		
 		// The share button is optional. With sharing disabled, shareButton stays null and the row
 		// goes straight from detach to simulate.
 		if (!Application.settings.isShareDisabled()){
 			createShareButton();
 		}
 		createSimulateButton();
    }

    private DropItem2 createDetachButton() {
        final DropItem2 detachButton =
                new DropItem2(buttonContainer,
                        SWT.NONE);
        detachButton.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        detachButton
                .setMarginWidth(0);
        detachButton
                .setMarginHeight(0);
        // The name key gives each button a fixed identifier that can be read back through
        // getData("name").
        detachButton.setData("name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.TopUiComposite.detachCanvasButton");

        detachButton
                .addSelectionListener(new AttachDetachSelectionListener(this));

        // The detach icon is loaded from the palettes directory, while the home and navigation
        // icons come from commonsDir.
        detachButton.setImage(FigureStyleUtil.loadButtonImages(ThemeResources.palettesDir + "collapseui_icon"));
        return detachButton;
    }

    /**
     * Registers the runtime property listener in order to react to other changes
     */
    private void registerRuntimeListener() {
        EditorManager.getInstance().addPropertyChangeListener(this.runtimeInfoListener);
    }

    /**
     * Create the button that redirects to the home page
     *
     * @return The button to redirect home
     */
    private DropItem2 applyBounds() {
        final ResourceBundle messages =
                ResourceBundle.getBundle("locale.MainWindow",
                        SXDLocale.getCurrent());
        final DropItem2 homeButton =
                new DropItem2(buttonContainer,
                        SWT.NONE);
        homeButton.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        homeButton.
                setMarginWidth(0);
        homeButton.
                setMarginHeight(0);
        // Set the name of the button.
        homeButton.setData("name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.TopUiComposite.homePageButton");

        // Add the selection listener.
        homeButton.addSelectionListener(new GoHomeSelectionListener(this));

        homeButton.setImage(FigureStyleUtil.loadButtonImages(ThemeResources.commonsDir + "home_icon"));

        // The shortcut hint is appended to the tooltip. On macOS it is the fixed text Cmd+Shift+H;
        // elsewhere it is Alt plus a key read from Messages2. For a tooltip text T on macOS, the
        // result is "T (Cmd+Shift+H)".
        String homeToolTip = messages.getString("homeToolTip");
        String modifierKey = "Alt";
        if (GefUtilities.macPlatform) {
            modifierKey = "Cmd+Shift";
            homeToolTip += " (" + modifierKey + "+H)";
        } else {
            homeToolTip += " (" + modifierKey + "+"
                    + Messages2.getMessage("TreeFlyoutPaletteComposite.3") + ")";
        }
        homeButton.setToolTipText(homeToolTip);

        return homeButton;
    }

    /**
     * Creates and returns the "previous page" button.
     *
     * @return The previous page button
     */
    private DropItem2 createPreviousPageButton() {
        final ResourceBundle messages =
                ResourceBundle.getBundle("locale.MainWindow",
                        SXDLocale.getCurrent());

        final DropItem2 previousPageItem =
                new DropItem2(buttonContainer,
                        SWT.NONE);
        previousPageItem.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        previousPageItem
                .setMarginWidth(0);
        previousPageItem
                .setMarginHeight(0);
        previousPageItem
                .setData("name",
                        "com.synezo.evc.igu.main.editor."
                                + "doublePaletteEditor.TopUiComposite."
                                + "previousPageButton");
        previousPageItem
                .addSelectionListener(new BackSelectionListener(this));

        previousPageItem.setImage(FigureStyleUtil.loadButtonImages(ThemeResources.commonsDir + "back_icon"));

        // Same scheme as the home tooltip, with Cmd+[ on macOS and Alt plus a Messages2 key
        // elsewhere.
        String backToolTip = messages.getString("backToolTip");
        String modifierKey = "Alt";
        if (GefUtilities.macPlatform) {
            modifierKey = "Cmd";
            backToolTip += " (" + modifierKey + "+[)";
        } else {
            backToolTip += " (" + modifierKey + "+"
                    + Messages2.getMessage("TreeFlyoutPaletteComposite.1")
                    + ")";
        }

        previousPageItem.setToolTipText(backToolTip);

        return previousPageItem;
    }

    /**
     * Creates and returns the "next page" button.
     *
     * @return The next page button
     */
    private DropItem2 createNextPageButton() {
        final ResourceBundle messages =
                ResourceBundle.getBundle("locale.MainWindow",
                        SXDLocale.getCurrent());

        final DropItem2 nextPageItem =
                new DropItem2(buttonContainer,
                        SWT.NONE);
        nextPageItem.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        nextPageItem.setMarginWidth(0);
        nextPageItem.
                setMarginHeight(0);
        nextPageItem
                .setData("name",
                        "com.synezo.evc.igu.main.editor."
                                + "doublePaletteEditor.TopUiComposite.nextPageButton");

        nextPageItem
                .addSelectionListener(new ForwardSelectionListener(this));

        nextPageItem.setImage(FigureStyleUtil.loadButtonImages(ThemeResources.commonsDir + "forward_icon"));

        // Mirrors the back tooltip, using Cmd+] on macOS.
        String forwardToolTip = messages.getString("forwardToolTip");
        String modifierKey = "Alt";
        if (GefUtilities.macPlatform) {
            modifierKey = "Cmd";
            forwardToolTip += " (" + modifierKey + "+])";
        } else {
            forwardToolTip += " ("
                    + modifierKey
                    + "+"
                    + Messages2.getMessage("TreeFlyoutPaletteComposite.2")
                    + ")";
        }

        nextPageItem.setToolTipText(forwardToolTip);

        return nextPageItem;
    }

    /**
     * Returns the simulate button.
     *
     * @return The simulate button
     */
    public DropItemWithMenu getSimulateButton() {

        // Returns null until createSimulateButton has run.
        return simulateButton;
    }

    /**
     * The composite a walkthrough points at in this bar: the simulate button.
     */
    public PComposite getComposite() {
        return getSimulateButton();
    }

    private DropItemWithMenu createSimulateButton() {
        final ResourceBundle messages =
                ResourceBundle.getBundle("locale.MainWindow",
                        SXDLocale.getCurrent());
        simulateButton = new DropItemWithMenu(buttonContainer, 65536);
        simulateButton.setContentMarginWidth(20);
        simulateButton.setCursor(SharedCursors.HAND);
        simulateButton.setText(messages.getString("simulate"));
        simulateButton
                .setData("name",
                        "com.synezo.evc.igu.main.editor."
                                + "doublePaletteEditor.TopUiComposite.simulateButton");
        // The shortcut text is Cmd+Shift+P on macOS and F5 elsewhere.
        String simulateToolTip = messages.getString("simulateToolTip");
        if (GefUtilities.macPlatform) {
            simulateToolTip += " (Cmd+Shift+P)";
        } else {
            simulateToolTip += " (F5)";
        }
        simulateButton.setToolTipText(simulateToolTip);


        // Clicks go to GeneratorSelectionListener, which receives this bar.
        simulateButton.addSelectionListener(new GeneratorSelectionListener(
                this));

        return simulateButton;
    }

    /**
     * Creates the share button
     */
    private void createShareButton() {

        shareButton =
                new DropItem(buttonContainer, 65536);
        // These colours are fixed ThemeResources values that do not follow the current theme,
        // unlike the ContrastBase backgrounds of the other buttons.
        shareButton.setCursor(SharedCursors.HAND);
        shareButton.setBackground(ThemeResources.colorHex068EB0);
        shareButton.setHoverColor(ThemeResources.colorHex057996);
        shareButton.setDefaultColor(ThemeResources.colorHex099BBF);
        shareButton.setForeground(ThemeResources.colorHexE5E5E5);


        // Label and margin depend on the simulation device and the cloud ID. WEB with cloud ID 7
        // gives republishOnDemand and margin 32, and WEB with cloud ID 0 gives publishOnDemand and
        // margin 40. Any other device gives viewindevicebutton, a tooltip and margin 15.
        if (getLayoutEditor().getEVCProjectModel().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)) {
            // Has it been published by the user before?
            if (this.getLayoutEditor().getEVCProjectModel()
                    .getCloudID() > 0) {
            	shareButton.setContentMarginWidth(32);
                shareButton.setText(messages
                        .getString("republishOnDemand"));
            } else {
            	shareButton.setContentMarginWidth(40);
            	shareButton.setText(messages.getString("publishOnDemand"));
            }
        } else {
        	shareButton.setText(messages.getString("viewindevicebutton"));
        	shareButton.setToolTipText(messages.getString("viewindevice"));
        	shareButton.setContentMarginWidth(15);
        }

        shareButton.setData("name",
                "com.synezo.evc.igu.main.editor."
                        + "doublePaletteEditor.TopUiComposite."
                        + "shareUsernoteButton");
        this.getLayoutEditor().getEditorSite().getActionBars().getGlobalActionHandler(
                "com.synezo.evc.igu.actions.simulation");

        shareButton.addSelectionListener(new WebSimulationSelectionListener(this));
    }

    /**
     * Handles a click on the share button.
     */
    protected void publishUsernote() {
        // Uses the same cloud ID test as createShareButton, so a positive ID runs the republish
        // action and zero or below runs the publish action, matching the label shown.
        if ((this.getLayoutEditor().getEVCProjectModel()
                .getCloudID() > 0)) {
            Application.actionContributionManager.getActionRegistry().getAction("usernoteRepublishAction").run();
        } else {
            Application.actionContributionManager.getActionRegistry().getAction("usernotePublishAction").run();
        }
    }
    
    /**
     * Updates the navigation buttons depending on the history of navigation
     */
    protected void updateNavigationButtons() {
        // Each button follows one EditorManager query: previousPageButton follows canGoForward and
        // nextPageButton follows canGoBack.
        if (EditorManager.canGoForward()) {
            previousPageButton.setEnabled(true);
        } else {
            previousPageButton.setEnabled(false);
        }

        if (EditorManager.canGoBack()) {
            nextPageButton.setEnabled(true);
        } else {
            nextPageButton.setEnabled(false);
        }
    }

    /**
     * @return Returns the tabBar.
     */
    public TabFolderComposite getTabBar() {
        return tabBar;
    }

    @Override
    public void dispose() {
        // The project model listener is removed only when the editor still has a model.
        if (this.getLayoutEditor().getEVCProjectModel() != null) {
            this.getLayoutEditor().getEVCProjectModel().removePropertyChangeListener(this);
        }

        // Removes the listener added in registerRuntimeListener, so EditorManager stops calling
        // into this bar.
        EditorManager.getInstance().removePropertyChangeListener(runtimeInfoListener);

        // The widgets are disposed last, after both listeners are removed, so no event arrives
        // while they are being torn down.
        super.dispose();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only a prototypeShared event on a WEB project changes anything. The share button then
        // switches to the republish label with margin 32, the same state createShareButton gives a
        // project with a positive cloud ID.
        if (evt.getPropertyName().equals("prototypeShared") &&
                this.getLayoutEditor().getEVCProjectModel().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)) {
        	shareButton.setContentMarginWidth(32);
            shareButton.setText(messages.getString("republishOnDemand"));
        	// Flushes cached sizes and relays the button's contents so the new text is laid out.
        	shareButton.layout(true, true);
        }
    }

    /**
     * Routes through getLayoutEditor, so callers get the editor already cast to LayoutEditor.
     */
    @Override
    protected IEVCEditor getEditor() {
        return this.getLayoutEditor();
    }

    // Accessors used by the listener classes of this package.
    static DropItem2 previousPageButtonOf(TopUiComposite composite) {
        return composite.previousPageButton;
    }

    static DropItem2 nextPageButtonOf(TopUiComposite composite) {
        return composite.nextPageButton;
    }

    static TabFolderComposite tabBarOf(TopUiComposite composite) {
        return composite.tabBar;
    }

}
