/*
 * Shows one widget library as a row in an owner dialog's scrolling list: a name, a wrapping
 * description, an 80x80 image canvas and a toggle button, plus, for CUSTOM libraries, a
 * shared-status icon, an options drop-down, an owner panel and a hidden load-failure panel. The
 * constructor builds the widgets once and then calls refresh, which re-syncs text, visibility, the
 * failure state and the menu from the current library; setLibrary swaps the library and refreshes
 * without rebuilding. Listener classes in the package get the panel and reach its private state
 * through the static accessors, using them to load or unload the library, start the loading
 * animation and switch the failure state.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.widgets.DeleteWidgetLibraryAction;
import com.synezo.evc.igu.actions.widgets.ExportWidgetsAction;
import com.synezo.evc.igu.actions.widgets.ShareWidgetLibraryAction;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.SharedLibraryInfo;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.persistence.widgets.WidgetLibraryLoader;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdropitem.ThemedDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.usernote.shared.CommitSharedLibraryAction;
import com.synezo.usernote.shared.ConnectToUsernoteAction;
import com.synezo.usernote.shared.EditSharedLibraryAction;
import com.synezo.usernote.shared.RemoveSharedLibraryAction;
import com.synezo.usernote.shared.RevertSharedLibraryAction;
import com.synezo.usernote.shared.UpdateSharedLibraryAction;
import com.synezo.usernote.UsernoteSession;

import java.util.HashMap;

import org.eclipse.gef.SharedCursors;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.osgi.framework.Version;

/**
 * Panel to display widget library information.
 * 
 */
public class WidgetLibraryPanel extends PComposite {

	/**
	 * Library currently shown; the painter and hover listener keep their own reference, which
	 * setLibrary updates alongside this one.
	 */
	private WidgetLibrary widgetLibrary;

	private PLabel libraryNameLabel;
	private PLabel descriptionLabel;
	private Canvas imageCanvas;

	
	/**
	 * Created only for CUSTOM libraries and null otherwise; refresh passes through the code that
	 * uses it only on the CUSTOM path.
	 */
	private Label statusIcon;

	/**
	 * Actions keyed by their id, rebuilt as a fresh map by createActions; updateMenuItems reads
	 * all nine back by id. Stays null for non-CUSTOM libraries.
	 */
	private HashMap<String, Action> actions;
	private ThemedDropButton optionsButton;

	/**
	 * Read only when the action button is styled in buildUi.
	 */
	private boolean actionState;
	
	private WidgetLibraryImagePainter imagePainter;
	private CanvasHoverListener hover_listener;

	private PComposite sharedPanel;
	private Label cloudImage;
	private PLabel ownerName;

	private PComposite buttonPanel;

	private PComposite loadFailPanel;

	private PLabel loadFailText;

	private PButton actionButton;

	private StyledText tryAgainLink;

	private LoadingAnimation loadingAnimation;

	private static final int MAX_ROWS = 2;

    /**
     * Supplies the shared icons and button styling, and its scroll container is relaid out after
     * the failure state changes.
     */
    final private ImageOwnerDialog owner;
	
	/**
	 * Panel that shows the widget library image and description.
	 * 
	 * @param parent
	 *            Parent composite.
	 */
	public WidgetLibraryPanel(ImageOwnerDialog owner, PComposite parent, WidgetLibrary library, boolean actionState) {
		super(parent);
		this.owner = owner;
		this.widgetLibrary = library;
		this.actionState = actionState;
		// buildUi must run first, because refresh dereferences the labels and canvas it creates.
		buildUi();
		refresh();
	}

	/**
	 * The widget tree is kept as built, so CUSTOM-only controls exist only if the panel was first
	 * built for a CUSTOM library.
	 */
	public void setLibrary(UserWidgetLibrary library) {
		this.widgetLibrary = library;
		if (imagePainter != null)
			imagePainter.setWidgetLibrary(library);
		if (hover_listener != null)
			hover_listener.setLibrary(library);
		// The actions are rebuilt for the new library only where the options button that shows
		// them was built.
		if (optionsButton != null)
			createActions(library);
		refresh();
	}

	@Override
	protected void createComposition() {
		GridLayout thisLayout = new GridLayout();
		thisLayout.marginTop = 0;
		thisLayout.marginBottom = 6;
		thisLayout.marginRight = 0;
		thisLayout.marginHeight = 0;
		setLayout(thisLayout);
		setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
	}

	/**
	 * Text and canvas are always updated; the shared and failure widgets only when the library is
	 * CUSTOM and its shared panel was built, which a failed build in buildUi prevents.
	 */
	private void refresh() {
		libraryNameLabel.setText(widgetLibrary.getName());
		descriptionLabel.setText(widgetLibrary.getDescription());
		imageCanvas.redraw();
		if (widgetLibrary.getType().equals(WidgetLibraryType.CUSTOM) && sharedPanel != null) {
			
			// exclude together with setVisible(false) removes a control from GridLayout so it
			// takes no space. A height of 110 matches the initial hint in buildUi; 150 adds 40
			// pixels for the owner panel.
			if(!((UserWidgetLibrary) widgetLibrary).isShared()) {
				((GridData)statusIcon.getLayoutData()).exclude = true;
				statusIcon.setVisible(false);
				((GridData)sharedPanel.getLayoutData()).exclude = true;
				sharedPanel.setVisible(false);
				((GridData) buttonPanel.getLayoutData()).heightHint = 110;
			} else {
				((GridData)statusIcon.getLayoutData()).exclude = false;
				statusIcon.setVisible(true);
				((GridData)sharedPanel.getLayoutData()).exclude = false;
				sharedPanel.setVisible(true);
				((GridData) buttonPanel.getLayoutData()).heightHint = 150;
			}
			// A CUSTOM library that is not dirty is shown in the failure state. loadLibrary clears
			// the dirty flag when loading throws, so a failed load lands here.
			setLoadingState(!(((UserWidgetLibrary) widgetLibrary).isDirty()));
		}
		updateOwnerInfo();
		// Changed exclude flags and height hints take effect only on relayout, and the parent is
		// relaid out too because this row's height may have changed.
		layout(true, true);
		getParent().layout();
		
		updateMenuItems();
	}

	/**
	 * true gives the failure look: a 2-pixel margin over the error background draws a coloured
	 * frame round the button panel, and the action button, options button and canvas are disabled.
	 * false restores margins, background and controls. It needs the CUSTOM-only controls, so it
	 * suits CUSTOM panels only.
	 */
	private void setLoadingState(boolean state) {
		// a true state shows the load failure panel and disables the controls
		if(state) {
			((GridLayout)buttonPanel.getLayout()).marginWidth = 2;
			((GridLayout)buttonPanel.getLayout()).marginHeight = 2;
			buttonPanel.setBackground(ThemeResources.errorColor);
			loadFailPanel.setVisible(true);
			((GridData) loadFailPanel.getLayoutData()).exclude = false;
			actionButton.setEnabled(false);
			statusIcon.setImage(ImageOwnerDialog.sharedLibraryDisabledIcon);
			optionsButton.setEnabled(false);
			imageCanvas.setEnabled(false);
			// The qualifier is dropped so only major, minor and micro are compared. With plugin
			// 3.2.1 and library version 3.3.0 the comparison is negative, which selects the
			// version message.
			Version v = EVCPlugin.getInstance().getBundle().getVersion();
			Version currentVersion = new Version(v.getMajor(), v.getMinor(), v.getMicro());
			try {
				if (currentVersion.compareTo(((UserWidgetLibrary) widgetLibrary).getSharedInfo().getVersion()) < 0) loadFailText.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.loadVersionError"));
				else loadFailText.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.loadError"));				
			} catch (Exception e) {
					// Any exception while reading the library's shared version falls back to the
					// generic load message.
					loadFailText.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.loadError"));
			}
			// The link, whose text is the "remove" message and which is handled by
			// LibraryOpenListener, is shown only for unshared libraries.
			if(!((UserWidgetLibrary) widgetLibrary).isShared()) tryAgainLink.setVisible(true); 
			else tryAgainLink.setVisible(false);
		} else {
			((GridLayout)buttonPanel.getLayout()).marginWidth = 0;
			((GridLayout)buttonPanel.getLayout()).marginHeight = 0;
			buttonPanel.setBackground(getTheme().getBackgroundColor());
			loadFailPanel.setVisible(false);
			((GridData) loadFailPanel.getLayoutData()).exclude = true;
			actionButton.setEnabled(true);
			statusIcon.setImage(ImageOwnerDialog.sharedLibraryIcon);
			optionsButton.setEnabled(true);
			imageCanvas.setEnabled(true);
		}
		// The owner's scroll container is relaid out because this row's height has changed.
		ImageOwnerDialog.getCustomScroll(owner).layout(true, true);
		ImageOwnerDialog.getCustomScroll(owner).updateLayout();
	}

	/**
	 * Sets the owner name only when shared info and a name exist; otherwise the label keeps its
	 * current text, "..." at first.
	 */
	private void updateOwnerInfo() {
		if (ownerName!=null && widgetLibrary instanceof UserWidgetLibrary) {
			SharedLibraryInfo info = ((UserWidgetLibrary) widgetLibrary).getSharedInfo();
			if (info!=null && info.getName() != null)
				ownerName.setText(info.getName());
		}

		if (cloudImage!=null) {
			cloudImage.setImage(ImageOwnerDialog.userIcon);
		}
	}

	/**
	 * Clears the options drop-down and refills it from the actions map, so it needs createActions
	 * to have run for the current library. An unshared library gets a flat menu of edit, export,
	 * share (left out in restricted editions) and delete. A shared library gets a "share options"
	 * submenu, plus export at the top level.
	 */
	public void updateMenuItems () {
		if(widgetLibrary.getType().equals(WidgetLibraryType.CUSTOM) && optionsButton != null) {
			optionsButton.clearItems();
			ShareWidgetLibraryAction shareAction =  (ShareWidgetLibraryAction) actions.get(ShareWidgetLibraryAction.actionId);
			EditSharedLibraryAction editSharedAction = (EditSharedLibraryAction) actions.get(EditSharedLibraryAction.ACTION_ID);
			// This literal must equal the id ExportWidgetsAction reports through getId, since
			// createActions stores the action under that id.
			ExportWidgetsAction exportAction = (ExportWidgetsAction) actions.get("com.synezo.evc.igu.actions.exportWidgets");
			DeleteWidgetLibraryAction deleteWidgetAction = (DeleteWidgetLibraryAction) actions.get(DeleteWidgetLibraryAction.DELETE_WIDGET_LIBRARY_ACTION_ID);

			ConnectToUsernoteAction connectAction = (ConnectToUsernoteAction) actions.get(ConnectToUsernoteAction.ACTION_ID);
			CommitSharedLibraryAction commitAction = (CommitSharedLibraryAction)actions.get(CommitSharedLibraryAction.ACTION_ID);
			UpdateSharedLibraryAction updateAction = (UpdateSharedLibraryAction)actions.get(UpdateSharedLibraryAction.ACTION_ID);
			RevertSharedLibraryAction revertAction = (RevertSharedLibraryAction) actions.get(RevertSharedLibraryAction.ACTION_ID2);
			RemoveSharedLibraryAction removeAction = (RemoveSharedLibraryAction) actions.get(RemoveSharedLibraryAction.ACTION_ID);

			if(!((UserWidgetLibrary) widgetLibrary).isShared()) {
				shareAction.setText(Messages2.getMessage("ShareWidgetLibraryAction.0"));
				optionsButton.addAction(editSharedAction);
				optionsButton.addAction(exportAction);
				if (!Application.edition.isRestricted())
					optionsButton.addAction(shareAction);
				optionsButton.addAction(deleteWidgetAction);
			} else {
				shareAction.setText(Messages2.getMessage("ShareWidgetLibraryAction.1"));
				optionsButton.addSubmenu(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"));
				// A session that is not remembered counts as disconnected, and the connect action
				// is then put first in the submenu, followed by a separator.
				boolean connected = UsernoteSession.getInstance().isRemembered();
				// True when this exact library object is among the application's user widget
				// libraries.
				boolean contained = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getUserWidgetLibraries().contains(widgetLibrary);
				if (!connected) {
					optionsButton.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), connectAction);
					optionsButton.addSeparatorTo(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"));
				}
				// Update is the only action needing the library to be absent. With a connected
				// session and a library missing from that list, update is enabled and edit,
				// commit, revert, share and remove are disabled.
				shareAction.setEnabled(connected && contained);
				editSharedAction.setEnabled(connected && contained);
				commitAction.setEnabled(connected && contained);
				updateAction.setEnabled(connected && !contained);
				revertAction.setEnabled(connected && contained);
				removeAction.setEnabled(connected && contained);
				optionsButton.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), editSharedAction);
				optionsButton.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), commitAction);
				optionsButton.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), updateAction);
				optionsButton.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), revertAction);
				optionsButton.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), shareAction);
				optionsButton.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), removeAction);
				optionsButton.addAction(exportAction);
			}
		}
	}

	/**
	 * Draws a horizontal line as a composite one pixel high filled with the separator colour.
	 */
	private void createSeparator(PComposite parent) {
		PComposite separatorComp = new PComposite(parent);
		GridLayout separatorLayout = new GridLayout();
		separatorLayout.marginWidth = 5;
		separatorLayout.marginHeight = 0;
		separatorLayout.marginBottom = 5;
		separatorLayout.verticalSpacing = 0;
		separatorComp.setLayout(separatorLayout);
		GridData separatorData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		separatorData.heightHint = 1;
		separatorComp.setLayoutData(separatorData);
		separatorComp.setBackground(ThemeResources.separatorColor);
	}

	/**
	 * Build the UI of the composite
	 */
	protected void buildUi() {
		//Draw top separation line
		if (getParent().getChildren().length>1) createSeparator(this);
		// Children are laid out in creation order: the separator, added only when the parent holds
		// another child besides this panel, then the hidden status panel, then the button panel.
		createStatusPanel(this);

		// Two columns: the text and buttons column on the left, the image panel on the right.
		buttonPanel = new PComposite(this);
		GridLayout buttonPaneLayout = new GridLayout(2, false);
		buttonPaneLayout.marginHeight = 0;        
		buttonPaneLayout.marginWidth = 0;        
		buttonPaneLayout.horizontalSpacing = 0;        
		buttonPanel.setLayout(buttonPaneLayout);
		GridData buttonPaneData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);

		// This height is the unshared value that refresh also uses.
		buttonPaneData.heightHint = 110;
		buttonPaneData.widthHint = 300;
		buttonPanel.setLayoutData(buttonPaneData);

		PComposite textButtonsPanel = new PComposite(buttonPanel);
		GridLayout perspectivesPanelLayout1 = new GridLayout();
		perspectivesPanelLayout1.marginRight = 0;
		perspectivesPanelLayout1.verticalSpacing = 0;
		textButtonsPanel.setLayout(perspectivesPanelLayout1);
		textButtonsPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		PComposite textPanel = new PComposite(textButtonsPanel);
		GridLayout layout1 = new GridLayout();
		layout1.marginWidth = 0;
		layout1.marginHeight = 0;
		layout1.marginRight = 25;
		layout1.verticalSpacing = 2;
		textPanel.setLayout(layout1);
		textPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		libraryNameLabel = new PLabel(textPanel);
		libraryNameLabel.setText(widgetLibrary.getName());
		GridData libraryNameLabelData = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		libraryNameLabelData.horizontalIndent = 3;
		libraryNameLabel.setLayoutData(libraryNameLabelData);
		libraryNameLabel.setFont(ThemeResources.titleFont);

		descriptionLabel = new PLabel(textPanel, SWT.WRAP);
		descriptionLabel.setText(widgetLibrary.getDescription());
		GridData descriptionLabelData = new GridData(GridData.FILL, GridData.BEGINNING, true, true);
		descriptionLabelData.horizontalIndent = 3;
		descriptionLabel.setLayoutData(descriptionLabelData);

		PComposite buttonsPanel = new PComposite(textButtonsPanel);
		GridLayout perspectivesPanelLayout = new GridLayout(2, false);
		perspectivesPanelLayout.marginWidth = 0;
		perspectivesPanelLayout.marginHeight = 0;
		perspectivesPanelLayout.horizontalSpacing = 0;
		buttonsPanel.setLayout(perspectivesPanelLayout);
		buttonsPanel.setLayoutData(new GridData(GridData.FILL, GridData.END, true, false));

		// Non-CUSTOM libraries get no options button in this panel's second column, and the panel
		// takes a 100-pixel right margin.
		if (!widgetLibrary.getType().equals(WidgetLibraryType.CUSTOM)) {
	        perspectivesPanelLayout.marginRight = 100;
			
		}

		PComposite buttonsPanel2 = new PComposite(buttonsPanel);
		GridLayout perspectivesPanelLayout2 = new GridLayout(2, false);
		perspectivesPanelLayout2.marginWidth = 0;
		perspectivesPanelLayout2.marginHeight = 0;
		perspectivesPanelLayout2.horizontalSpacing = 0;
		// The second column holds the shared-status icon, which only CUSTOM libraries get.
		if (widgetLibrary.getType().equals(WidgetLibraryType.CUSTOM)) {
			perspectivesPanelLayout2.numColumns = 2;
		} else {
			perspectivesPanelLayout2.numColumns = 1;
		}
		buttonsPanel2.setLayout(perspectivesPanelLayout2);
		buttonsPanel2.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));

		actionButton = new PButton(buttonsPanel2, SWT.PUSH | SWT.LEFT | SWT.SMOOTH);
		GridData actionButtonData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		actionButton.setLayoutData(actionButtonData);

		ImageOwnerDialog.styleButtonOf(owner, actionButton, actionState);
		// The toggle listener gets this panel and works on it through the static accessors below.
		actionButton.addSelectionListener(new WidgetToggleListener(this));

		if(widgetLibrary.getType().equals(WidgetLibraryType.CUSTOM)) {
			statusIcon = new Label(buttonsPanel2, SWT.NONE);
			GridData statusIconData = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
			// The casts and library reads here may throw. The library is then reported as corrupt
			// with its name, type and resource path, and the panel carries on without the options
			// button or shared panel, which refresh and updateMenuItems detect through their null
			// checks.
			try {
				if (!((UserWidgetLibrary) widgetLibrary).isShared()) {
					statusIconData.exclude = true;
					statusIcon.setVisible(false);
				}
				statusIcon.setLayoutData(statusIconData);
				statusIcon.setImage(ImageOwnerDialog.sharedLibraryIcon);
				// The options button is built before the shared panel; it creates the actions and
				// fills the menu, so actions exists from then on.
				createOptionsButton(buttonsPanel, (UserWidgetLibrary) widgetLibrary);
				createSharedPanel(textButtonsPanel, (UserWidgetLibrary) widgetLibrary);

			} catch (Exception e) {
				ErrorReporter.reportError(
						new RuntimeException("Corrupt library: name=" + widgetLibrary.getName() + " type="	+ widgetLibrary.getType() + " path= " + widgetLibrary.getFileManager().getResourcesRootPath() + "\n" + e),
						ErrorReportMode.ONLY_SEND_REPORT);
			}

		}

		// Second column of the button panel, 95 pixels wide, holding the 80x80 canvas centred.
		PComposite imagePanel = new PComposite(buttonPanel);
		GridLayout layout2 = new GridLayout();
		layout2.marginWidth = 0;
		layout2.marginHeight = 0;
		imagePanel.setLayout(layout2);
		GridData imagePanelData = new GridData(GridData.END, GridData.FILL, false, true);
		imagePanelData.widthHint = 95;
		imagePanel.setLayoutData(imagePanelData);
		
		imageCanvas = new Canvas(imagePanel, SWT.DOUBLE_BUFFERED | SWT.NO_REDRAW_RESIZE);
		GridData canvasData = new GridData(GridData.CENTER, GridData.CENTER, true, true);
		canvasData.widthHint = 80;
		canvasData.heightHint = 80;
		imageCanvas.setLayoutData(canvasData);
		imageCanvas.setBackground(imagePanel.getBackground());
		imageCanvas.setData("mOver", false); //$NON-NLS-1$
		// The hand cursor is set only for CUSTOM libraries, although the image click listener is
		// added for every library.
		if(widgetLibrary.getType().equals(WidgetLibraryType.CUSTOM))
			imageCanvas.setCursor(SharedCursors.HAND);

		imagePainter = new WidgetLibraryImagePainter(owner, imageCanvas,
				widgetLibrary);
		hover_listener = new CanvasHoverListener(owner, imageCanvas, widgetLibrary);
		imageCanvas.addPaintListener(imagePainter);
		imageCanvas.addMouseTrackListener(hover_listener);
		imageCanvas.addMouseListener(new ImageFileChooserListener(this));

	}

	/**
	 * Delegates to the library's own unload.
	 */
	private void unloadLibrary(WidgetLibrary widgetLibrary2) {
		widgetLibrary2.unload();
	}

	/**
	 * Loads only a library not yet loaded, choosing the loader by type; libraries that are neither
	 * SYSTEM nor CUSTOM are left untouched. On any exception the library is marked unloaded and a
	 * user library's dirty flag is cleared, which refresh shows as the failure state.
	 */
	private void loadLibrary(WidgetLibrary widgetLibrary2) {

		try {
			if(!widgetLibrary2.isLoaded()) {
				if(widgetLibrary2.getType().equals(WidgetLibraryType.SYSTEM)) {
					WidgetLibraryLoader.loadSystemLibraryWidgets(widgetLibrary2);
				} else if(widgetLibrary2.getType().equals(WidgetLibraryType.CUSTOM)) {
					WidgetLibraryLoader.loadUserLibraryById((UserWidgetLibrary) widgetLibrary2);
				}
			}
		} catch (Exception e) {
			widgetLibrary2.setLoaded(false);
			if (widgetLibrary2 instanceof UserWidgetLibrary) {
				((UserWidgetLibrary)widgetLibrary2).setDirty(false);
			}
		}
	}

	/**
	 * Loads every frame of the loading GIF, creates the first-frame image and starts a
	 * LoadingAnimation on this panel. Any failure is swallowed, so loadingAnimation keeps its
	 * earlier value, possibly null.
	 */
	private void showLoadingAnimation() {
		try {
			ImageLoader loader = new ImageLoader();			
			ImageData[] imagesDataArray = loader.load(EVCPlugin.getFile(ThemeResources.dialogsDir+"loadingBig.gif").getPath());
			Image image = new Image(Display.getDefault(), loader.data[0]);
			loadingAnimation = new LoadingAnimation (this, loader, image, imagesDataArray);
			loadingAnimation.run();
		} catch (Exception e) {
			//we couldn't load the loading animation. Nothing we can do, so do nothing
		}
	}
	
	@Override
	public void dispose () {
		if (loadingAnimation!=null) {
			loadingAnimation.running = false;
			loadingAnimation.stop();
		}
		super.dispose();
	}

	/**
	 * Three columns: a 20x20 warning icon, error-coloured text that fills the row, and an
	 * underlined link at the end. It starts hidden and excluded until setLoadingState(true) shows
	 * it.
	 */
	private void createStatusPanel(PComposite parent) {
		loadFailPanel = new PComposite(parent);
		GridLayout loadFailPanelLayout = new GridLayout(3, false);
		loadFailPanelLayout.marginHeight = 0;
		loadFailPanelLayout.marginWidth = 0;
		loadFailPanelLayout.horizontalSpacing = 5;
		loadFailPanel.setLayout(loadFailPanelLayout);
		GridData loadPanelData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		loadFailPanel.setLayoutData(loadPanelData);

		Label loadFailIcon = new Label(loadFailPanel, SWT.NONE);
		GridData loadFailIconLayout = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		loadFailIconLayout.widthHint = 20;
		loadFailIconLayout.heightHint = 20;
		loadFailIcon.setLayoutData(loadFailIconLayout);
		loadFailIcon.setImage(ImageOwnerDialog.warningIcon);

		loadFailText = new PLabel(loadFailPanel);
		GridData loadFailTextData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		loadFailText.setLayoutData(loadFailTextData);
		loadFailText.setForeground(ThemeResources.errorColor);
		loadFailText.setFont(ThemeResources.TEXT_FONT);

		tryAgainLink = new StyledText(loadFailPanel, SWT.NONE);
		tryAgainLink.setBackground(loadFailPanel.getBackground());
		tryAgainLink.setFont(ThemeResources.linkFont);
		tryAgainLink.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.remove"));
		StyleRange style = new StyleRange();
		style.start = 0;
		// The range covers the whole text as set just before, so a 6-character text is underlined
		// from 0 for 6 characters.
		style.length = tryAgainLink.getText().length();
		style.underline = true;
		tryAgainLink.setStyleRange(style);
		tryAgainLink.setForeground(ThemeResources.errorColor);
		GridData tryAgainLinkData = new GridData(GridData.END, GridData.CENTER, true, false);
		tryAgainLink.setLayoutData(tryAgainLinkData);
		tryAgainLink.setCursor(SharedCursors.HAND);
		// Read-only and caretless, so the styled text acts as a clickable link rather than an
		// input field.
		tryAgainLink.setEditable(false);
		tryAgainLink.setCaret(null);
		tryAgainLink.addMouseListener(new LibraryOpenListener(this));

		loadFailPanel.setVisible(false);
		loadPanelData.exclude = true;
	}

	/**
	 * Two columns: a 30x30 icon spanning two rows, then an owner panel with an "Owner" caption
	 * above the name, which shows "..." until updateOwnerInfo sets it.
	 */
	private void createSharedPanel(PComposite parent, UserWidgetLibrary widgetLibrary) {

		sharedPanel = new PComposite(parent);
		GridLayout sharedLayout = new GridLayout(2, false);
		sharedLayout.marginWidth = 3;
		sharedLayout.marginHeight = 0;
		sharedLayout.marginTop = 5;
		sharedLayout.horizontalSpacing = 0;
		sharedLayout.verticalSpacing = 0;
		sharedPanel.setLayout(sharedLayout);
		GridData sharedPanelData = new GridData(GridData.FILL, GridData.END, true, false);
		sharedPanel.setLayoutData(sharedPanelData);
		cloudImage = new Label(sharedPanel, SWT.NONE);
		GridData cloudImageLayout = new GridData(GridData.CENTER, GridData.BEGINNING, false, false);
		cloudImageLayout.verticalIndent = 1;
		cloudImageLayout.widthHint = 30;
		cloudImageLayout.heightHint = 30;
		cloudImageLayout.verticalSpan = 2;
		cloudImage.setLayoutData(cloudImageLayout);

		PComposite ownerPanel = new PComposite(sharedPanel);
		GridLayout ownerLayout = new GridLayout();
		ownerLayout.verticalSpacing = 0;
		ownerLayout.marginHeight = 0;
		ownerPanel.setLayout(ownerLayout);
		ownerPanel.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		// This local label shadows the owner dialog field inside this method.
		PLabel owner = new PLabel(ownerPanel);
		owner.setForeground(ThemeResources.captionColor);
		owner.setFont(ThemeResources.openSansRegular8);
		owner.setText("Owner");
		ownerName = new PLabel(ownerPanel);

		ownerName.setText("...");

	}

	/**
	 * Actions are created before the button, and updateMenuItems runs last because it reads both
	 * the map and the button.
	 */
	private void createOptionsButton(PComposite parent, UserWidgetLibrary widgetLibrary) {
		createActions(widgetLibrary);
		optionsButton = new ThemedDropButton(parent, 16393);
		optionsButton.setMarginWidth(2);
		GridData optionsButtonLayout = new GridData(GridData.END, GridData.BEGINNING, false, false);
		optionsButtonLayout.widthHint = 80;
		optionsButton.setLayoutData(optionsButtonLayout);
		optionsButton.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.optionsButton"));
		optionsButton.setForeground(ThemeResources.foregroundColor);
		optionsButton.setBackground(parent.getBackground());
		
		updateMenuItems();
	}

	/**
	 * Builds a fresh map on each call, so setLibrary replaces every action with one bound to the
	 * new library. Each action is stored under its own getId value, and the connect action is tied
	 * to the current project rather than to the library.
	 */
	private void createActions(UserWidgetLibrary widgetLibrary) {
		actions = new HashMap<String, Action>();
		ShareWidgetLibraryAction shareAction =  new ShareWidgetLibraryAction(widgetLibrary);
		EditSharedLibraryAction editShareAction = new EditSharedLibraryAction(widgetLibrary);
		ExportWidgetsAction exportAction = new ExportWidgetsAction(widgetLibrary);
		DeleteWidgetLibraryAction deleteWidgetAction = new DeleteWidgetLibraryAction(widgetLibrary);
		
		// The current project must be a ScenarioProjectModel, or this cast throws.
		ConnectToUsernoteAction connectAction = new ConnectToUsernoteAction((ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
		connectAction.setBusy(true);
		connectAction.setSkipConfirm(true);
		CommitSharedLibraryAction commitAction = new CommitSharedLibraryAction(widgetLibrary);
		UpdateSharedLibraryAction updateAction = new UpdateSharedLibraryAction(widgetLibrary);
		RevertSharedLibraryAction revertAction = new RevertSharedLibraryAction(widgetLibrary);
		RemoveSharedLibraryAction removeAction = new RemoveSharedLibraryAction(widgetLibrary, true);

		actions.put(shareAction.getId(), shareAction);
		actions.put(editShareAction.getId(), editShareAction);
		actions.put(exportAction.getId(), exportAction);
		actions.put(deleteWidgetAction.getId(), deleteWidgetAction);
		actions.put(connectAction.getId(), connectAction);
		actions.put(commitAction.getId(), commitAction);
		actions.put(updateAction.getId(), updateAction);
		actions.put(revertAction.getId(), revertAction);
		actions.put(removeAction.getId(), removeAction);
	}

	/**
	 * These static accessors let the package's listener classes reach the panel's private fields
	 * and methods.
	 */
	static PButton getActionButton(WidgetLibraryPanel panel) {
    	return panel.actionButton;
    }
	
	static WidgetLibrary getLibrary(WidgetLibraryPanel panel) {
    	return panel.widgetLibrary;
    }
	
	static void startLoadingAnimation(WidgetLibraryPanel panel) {
    	 panel.showLoadingAnimation();
    }
	
	static void loadLibrary(WidgetLibraryPanel panel, WidgetLibrary library) {
    	panel.loadLibrary(library);
    }
	
	static void setLoadingState(WidgetLibraryPanel panel, boolean state) {
    	panel.setLoadingState(state);
    }
	
	static LoadingAnimation getLoadingAnimation(WidgetLibraryPanel panel) {
    	return panel.loadingAnimation;
    }
	
	static PComposite getStatusPanel(WidgetLibraryPanel panel) {
    	return panel.loadFailPanel;
    }
	
	static void unloadLibrary(WidgetLibraryPanel panel, WidgetLibrary library) {
    	panel.unloadLibrary(library);
    }
	
	static ImageOwnerDialog getOwner(WidgetLibraryPanel panel) {
    	return panel.owner;
    }

	/**
	 * Returns the library currently shown, the one setLibrary last set.
	 */
	public WidgetLibrary getLibrary() {
		return widgetLibrary;
	}
}
