/*
 * Builds a panel for editing a navigation event. Three radio buttons choose the target: a screen
 * picked from an events palette, the previous screen, or a typed web address. A checkbox reveals
 * options for opening the target in a new popup window. The field actionType records the chosen
 * mode; the select...Mode methods rewrite layout data and visibility to match it, and setVisible,
 * getSummary, getValue2 and getParameters all branch on it. loadAction fills the controls from an
 * existing event, then calls setVisible(true) to reapply the mode, and static helpers at the end
 * expose private controls and mode switches to the rest of the package.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteContainer;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteEditor;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteEntryPart;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteViewer;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.LocationCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.StyleProvider;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.ScreenItemPart;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class LinkToComposite extends EventComposite implements PropertyChangeListener{
	
	/**
	 * Layout data of the palette area; the mode methods flip its exclude flag and size hints so
	 * the grid either gives the palette room or skips it entirely.
	 */
	private GridData screenLayoutData;
	
	/**
	 * Layout data of the URL row; its heightHint is 0 in screen and previous-screen modes and 20
	 * in URL mode, which collapses or opens the row.
	 */
	private GridData urlLayoutData;

	private Button screenButton;
	
	private Button previousScreenButton;
	
	private Button webAddressButton;
	
	private Button openNewWindowButton;
	
	private Text urlText;
	
	/**
	 * Current navigation mode: it starts as NAVIGATE_LINK, is reassigned by each select...Mode
	 * method and by loadAction, and decides what getValue2, getSummary and getParameters report.
	 */
	private EventActionType actionType = EventActionType.NAVIGATE_LINK;
	
	private Button resizableButton;
	
	private SizeComposite sizePanel;

	private LocationCompo locationPanel;
	
	private Group popupOptionsGroup;
	
	private Button scrollbarsButton;

	private Group toolbarsGroup;
	
	private Button toolbarsButton;
	
	private Button menubarButton;
	
	private Button locationBarButton;
	
	private Button statusBarButton;
	
	/**
	 * Parent of the palette; hidden and excluded from the layout whenever the mode is not screen
	 * mode.
	 */
	private Composite screenComposite;

	private static final String className = "com.synezo.evc.igu.dialogs.events.pc";

	/**
	 * Created in createTabFolder as an EventPaletteViewer and cast back to that type wherever
	 * initialize must be called.
	 */
	private PaletteViewer paletteViewer;
	
	private EventPaletteContainer palette;
	
	private CTabFolder tabFolder;
	
	/**
	 * Every control exists once buildControls returns, so the other methods can be called right
	 * after construction.
	 */
	public LinkToComposite(Composite parent, PageOutlineComposite composite){
		super(parent);
		buildControls();
	}
	
	/**
	 * Order matters here: the radio buttons, palette and URL row come first, then the popup
	 * options group, whose children must exist before resetDefaults writes values into them, and
	 * only then is the starting mode applied.
	 */
	protected void buildControls() {
		GridLayout shellGridLayout = new GridLayout(1, false);
		shellGridLayout.marginWidth = 0;
		shellGridLayout.marginHeight = 0;
		this.setLayout(shellGridLayout);
		this.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		this.setBackground(GefResources.GRAY_219);

		previousScreenButton = new Button(this, SWT.RADIO);
		previousScreenButton.setText(parameterBundle.getString("previousScreen"));
		previousScreenButton.setBackground(GefResources.GRAY_219);
		previousScreenButton.setSelection(false);
		GridData previousScreenGData = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
		previousScreenButton.setLayoutData(previousScreenGData);
		
		screenButton = new Button(this, SWT.RADIO);
		screenButton.setText(parameterBundle.getString("screen"));
		screenButton.setBackground(GefResources.GRAY_219);
		screenButton.setSelection(false);
		GridData screenGdata = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
		screenButton.setLayoutData(screenGdata);
		
		screenComposite = new Composite(this, SWT.NONE);
		screenComposite.setBackground(GefResources.GRAY_219);
		GridLayout screenLayout = new GridLayout();
		screenComposite.setLayout(screenLayout);
		
		screenLayoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
		screenLayoutData.horizontalIndent=15;
		screenComposite.setLayoutData(screenLayoutData);
		
		Composite paletteComposite = new Composite(screenComposite, SWT.NONE);
		paletteComposite.setBackground(GefResources.GRAY_219);
		StackLayout stackLayout = new StackLayout();
		paletteComposite.setLayout(stackLayout);
		paletteComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// createTabFolder relies on the StackLayout set just above, because it casts the parent's
		// layout to StackLayout to make the tab folder the top control.
		createTabFolder(paletteComposite);
		
		webAddressButton = new Button(this, SWT.RADIO);
		webAddressButton.setText(parameterBundle.getString("WebAddress"));
		webAddressButton.setBackground(GefResources.GRAY_219);
		webAddressButton.setSelection(false);
		GridData webAddressGData = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
		webAddressButton.setLayoutData(webAddressGData);
		
		Composite urlComposite = new Composite(this, SWT.NONE);
		urlComposite.setBackground(GefResources.GRAY_219);
		urlComposite.setLayout(new FillLayout());
		urlLayoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
		urlLayoutData.horizontalIndent=15;
		urlComposite.setLayoutData(urlLayoutData);
		urlText = new Text(urlComposite, SWT.BORDER);
		urlText.setData("name", "com.synezo.evc.igu.dialogs.events.LinkToComposite.urlText");
		// The URL field starts hidden; selectUrlMode and the URL branch of setVisible are what
		// show it.
		urlText.setVisible(false);
		GridData urlGData = new GridData(GridData.FILL, GridData.FILL, true, true);
		urlGData.minimumHeight=100;

		//do not grab
 
		openNewWindowButton = new Button(this, SWT.CHECK);
		openNewWindowButton.setText(parameterBundle.getString("openNewWindow"));
		openNewWindowButton.setBackground(GefResources.GRAY_219);
		GridData newWindowGData = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		openNewWindowButton.setLayoutData(newWindowGData);
	

		screenButton.setVisible(true);
		screenButton.setEnabled(true);
		previousScreenButton.setVisible(true);
		previousScreenButton.setEnabled(true);
		webAddressButton.setVisible(true);
		webAddressButton.setEnabled(true);
		
		addListeners();	
		
		// Build a group with options for new windows
		popupOptionsGroup = new HiddenWhenCollapsedGroup(this, this, SWT.NONE);
		popupOptionsGroup.setText(Messages2.getMessage("LinkToComposite.1")); //$NON-NLS-1$
		GridLayout popupOptionsLayout = new GridLayout(2, false);
		popupOptionsLayout.marginHeight = 0;
		popupOptionsLayout.marginWidth = 0;
		popupOptionsGroup.setLayout(popupOptionsLayout);
		GridData popupOptionsGData = new GridData(GridData.FILL, GridData.FILL, false, false);
		popupOptionsGroup.setLayoutData(popupOptionsGData);
		if(!GefResources.isMacPlatform)
			popupOptionsGroup.setBackground(GefResources.GRAY_219);
		
		// SizeComposite for width and height editing
		sizePanel = new SizeComposite(popupOptionsGroup, SWT.NONE);
		if(!GefResources.isMacPlatform)
			sizePanel.setBackground(GefResources.GRAY_219);
		GridData sWidthGData = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		sizePanel.setLayoutData(sWidthGData);
		// Starting popup size of 200 by 200; resetDefaults later writes the same values again
		// through setWidth and setHeight.
		sizePanel.setRawSizes(200.0, 200.0);
		// Changes in the size panel come back through propertyChange; dispose removes this
		// listener again.
		sizePanel.addPropertyChangeListener(this);
		
		// edit position x and y
		locationPanel =  new LocationCompo(popupOptionsGroup, SWT.NONE);
		if(!GefResources.isMacPlatform)
			locationPanel.setBackground(GefResources.GRAY_219);
		GridData locationLayoutData = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		locationPanel.setLayoutData(locationLayoutData);
		
		
		// The options stay hidden until the new-window checkbox is checked.
		popupOptionsGroup.setVisible(false);
		
		// when selecting open in new window, show popupOptions Group
		openNewWindowButton.addSelectionListener(new CheckboxSelectionListener(this));
		
		// whether the popup is resizable
		resizableButton = new Button(popupOptionsGroup, SWT.CHECK);
		if(!GefResources.isMacPlatform)
			resizableButton.setBackground(GefResources.GRAY_219);
		resizableButton.setText(Messages2.getMessage("LinkToComposite.2")); //$NON-NLS-1$
		GridData gData7 = new GridData();
		gData7.horizontalIndent = 26;
		resizableButton.setLayoutData(gData7);
		
		scrollbarsButton = new Button(popupOptionsGroup, SWT.CHECK);
		if(!GefResources.isMacPlatform)
			scrollbarsButton.setBackground(GefResources.GRAY_219);
		scrollbarsButton.setText(Messages2.getMessage("LinkToComposite.3")); //$NON-NLS-1$
		
		toolbarsGroup = new Group(popupOptionsGroup, SWT.NONE);
		toolbarsGroup.setLayout(new GridLayout(4, false));
		if(!GefResources.isMacPlatform)
			toolbarsGroup.setBackground(GefResources.GRAY_219);
		GridData toolbarsGData = new GridData(GridData.FILL, GridData.FILL, true, false);
		// Spanning both columns of the two-column options layout puts this group on its own row
		// below the size, location, resizable and scrollbar cells, and its four columns hold the
		// four bar checkboxes in one row.
		toolbarsGData.horizontalSpan = 2;
		toolbarsGroup.setLayoutData(toolbarsGData);
		toolbarsGroup.setText(Messages2.getMessage("LinkToComposite.4")); //$NON-NLS-1$
		
		toolbarsButton = new Button(toolbarsGroup, SWT.CHECK);
		if(!GefResources.isMacPlatform)
			toolbarsButton.setBackground(GefResources.GRAY_219);
		toolbarsButton.setText(Messages2.getMessage("LinkToComposite.5")); //$NON-NLS-1$
		
		locationBarButton = new Button(toolbarsGroup, SWT.CHECK);
		if(!GefResources.isMacPlatform)
			locationBarButton.setBackground(GefResources.GRAY_219);
		locationBarButton.setText(Messages2.getMessage("LinkToComposite.6")); //$NON-NLS-1$
		
		menubarButton = new Button(toolbarsGroup, SWT.CHECK);
		if(!GefResources.isMacPlatform)
			menubarButton.setBackground(GefResources.GRAY_219);
		menubarButton.setText(Messages2.getMessage("LinkToComposite.7")); //$NON-NLS-1$
		
		statusBarButton = new Button(toolbarsGroup, SWT.CHECK);
		if(!GefResources.isMacPlatform)
			statusBarButton.setBackground(GefResources.GRAY_219);
		statusBarButton.setText(Messages2.getMessage("LinkToComposite.8")); //$NON-NLS-1$
		
		//set default values and text boxes
		resetDefaults();
		
		// actionType still holds its initial NAVIGATE_LINK here, so construction takes the first
		// branch and opens in screen mode.
		if (actionType == EventActionType.NAVIGATE_LINK) {
			this.selectLinkMode();
			screenButton.setSelection(true);
		}else if (actionType == EventActionType.NAVIGATE_PREVIOUS_SCREEN) {
			this.selectPreviousScreenMode();
			previousScreenButton.setSelection(true);
		}else {
			this.selectUrlMode();
			webAddressButton.setSelection(true);
		}
		screenButton.setSelection(true);
	}


	/**
	 * Besides toggling visibility, this changes how the options group takes space: shown, it grabs
	 * spare width and fills its cell vertically; hidden, it grabs nothing and sits at the top, so
	 * the invisible group does not stretch the layout. layout(true, true) re-lays out all
	 * descendants, not only direct children.
	 */
	private void setOptionsVisible(boolean nv) {
		if(nv){
			// Add popup options group
			popupOptionsGroup.setVisible(true);
			((GridData)popupOptionsGroup.getLayoutData()).grabExcessHorizontalSpace = true;
			((GridData)popupOptionsGroup.getLayoutData()).grabExcessVerticalSpace = false;
			((GridData)popupOptionsGroup.getLayoutData()).verticalAlignment=GridData.FILL;
			layout(true, true);
		}else{
			// remove popup options group
			popupOptionsGroup.setVisible(false);
			((GridData)popupOptionsGroup.getLayoutData()).grabExcessHorizontalSpace = false;
			((GridData)popupOptionsGroup.getLayoutData()).grabExcessVerticalSpace = false;
			((GridData)popupOptionsGroup.getLayoutData()).verticalAlignment=GridData.BEGINNING;
			layout(true, true);
		}
	}
	
	/**
	 * Builds a single-tab folder whose only tab hosts the events palette for the project that is
	 * current at build time. The palette container must exist before the viewer because
	 * createViewer is given it; the viewer is then handed back to the container and initialized.
	 * The parent must use a StackLayout or the final cast throws.
	 */
	protected void createTabFolder(Composite parent){
		
		tabFolder = new CTabFolder(parent, SWT.NONE);
		tabFolder.setSelectionBackground(GefResources.GRAY_92);
		tabFolder.setSelectionForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		tabFolder.setSimple(true);
		tabFolder.setSingle(true);		
		tabFolder.setBorderVisible(false);
		GridLayout tabLayout = new GridLayout();
		tabLayout.marginHeight = 0;
		tabLayout.marginWidth = 0;
		tabFolder.setLayout(tabLayout);
		tabFolder.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		CTabItem tab1 = new CTabItem(tabFolder, SWT.NONE);
		tab1.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator
				+"EvcPalette icons"+File.separator+"action_none.gif")));
		tab1.setText(Messages2.getMessage("LinkToComposite.9"));
		tab1.setToolTipText(mainBundle.getString("screensTabTooltip"));
		
		// A fresh edit domain with a SelectionTool active, so clicks in the palette select
		// entries; getSelectedPageName reads that selection.
		EditDomain domain = new EditDomain();
		SelectionTool tool = new SelectionTool();
		domain.setActiveTool(tool);		

		palette = new EventPaletteContainer(tabFolder, tabFolder, SWT.BORDER, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
		palette.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
				
		EventPaletteEditor paletteEditor = new EventPaletteEditor(domain);
		paletteViewer = paletteEditor.createViewer(palette, domain, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
		// The viewer returned by createViewer is the events palette editor's EventPaletteViewer.
		palette.setPalette((EventPaletteViewer)paletteViewer);
		((EventPaletteViewer)paletteViewer).initialize();
		tab1.setControl(palette);
		
		
		tabFolder.setSelection(tab1);
		
		((StackLayout)parent.getLayout()).topControl = tabFolder;
	}
	
	/**
	 * Each radio button gets its own selection listener and the composite a control listener;
	 * every listener receives this composite as its owner.
	 */
	private void addListeners() {
		screenButton.addSelectionListener(new ToggleGroupListener(this));
		previousScreenButton.addSelectionListener(new CollapseGroupListener(this));
		webAddressButton.addSelectionListener(new CollapseGroupListener2(this));
		addControlListener(new PaletteResizeListener(this));
	}
	
	/**
	 * Screen mode: the palette viewer is re-initialized, the palette area is brought back into the
	 * grid with a 250 by 100 size hint, the URL row collapses to height 0, and the popup options
	 * reappear only if the new-window box is already checked.
	 */
	private void selectLinkMode() {
		((EventPaletteViewer)paletteViewer).initialize();
		screenButton.setVisible(true);
		screenButton.setEnabled(true);
		screenLayoutData.exclude = false;
		screenLayoutData.heightHint=100;
		screenLayoutData.widthHint=250;
		screenLayoutData.grabExcessVerticalSpace = true;
		screenComposite.setVisible(true);
		
		webAddressButton.setVisible(true);
		webAddressButton.setEnabled(true);
		urlText.setVisible(false);
		urlLayoutData.heightHint=0;
		
		openNewWindowButton.setEnabled(true);
		popupOptionsGroup.setEnabled(true);
		if(openNewWindowButton.getSelection()) popupOptionsGroup.setVisible(true);
		
		actionType = EventActionType.NAVIGATE_LINK;
		// layout(true) recomputes this composite's grid from the changed layout data; without it
		// the exclude and hint changes would not show until the next resize.
		this.layout(true);
	}
	
	/**
	 * Previous-screen mode needs no target, so the palette is hidden and excluded, the URL row
	 * collapsed, and the new-window box disabled with its options hidden. The box keeps its
	 * checked state, but getParameters returns an empty list for this mode in any case.
	 */
	private void selectPreviousScreenMode() {
		screenButton.setVisible(true);
		screenButton.setEnabled(true);
		
		screenComposite.setVisible(false);
		screenLayoutData.exclude = true;
		
		previousScreenButton.setVisible(true);
		previousScreenButton.setEnabled(true);
		webAddressButton.setVisible(true);
		webAddressButton.setEnabled(true);
		urlText.setVisible(false);
		urlLayoutData.heightHint=0;
		
		openNewWindowButton.setEnabled(false);
		popupOptionsGroup.setVisible(false);
		
		actionType = EventActionType.NAVIGATE_PREVIOUS_SCREEN;
		this.layout(true);
	}
	
	/**
	 * URL mode: hides and excludes the palette, opens the URL row with a 20-pixel height hint, and
	 * shows the popup options again when the new-window box is checked.
	 */
	private void selectUrlMode() {
		screenButton.setVisible(true);
		screenButton.setEnabled(true);
		
		screenComposite.setVisible(false);
		screenLayoutData.exclude = true;
		
		webAddressButton.setVisible(true);
		webAddressButton.setEnabled(true);
		urlText.setVisible(true);
		urlText.setEnabled(true);
		urlLayoutData.heightHint=20;
		
		
		openNewWindowButton.setEnabled(true);
		if(openNewWindowButton.getSelection()) popupOptionsGroup.setVisible(true);
		
		actionType = EventActionType.NAVIGATE_URL;
		this.layout(true);
	}
		
	/**
	 * Shows or hides the controls and, when shown, selects the radio
	 * button and mode that match the current action type.
	 */
	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		screenButton.setVisible(isVisible);
		previousScreenButton.setVisible(isVisible);
		webAddressButton.setVisible(isVisible);
		openNewWindowButton.setVisible(isVisible);
		
		// Setting an SWT radio button's selection from code does not clear its siblings, so each
		// branch sets all three buttons before applying the mode. Any action type other than
		// NAVIGATE_LINK and NAVIGATE_PREVIOUS_SCREEN falls into the URL branch.
		if (isVisible) {			
			if (actionType == EventActionType.NAVIGATE_LINK) {
				screenButton.setSelection(true);
				previousScreenButton.setSelection(false);
				webAddressButton.setSelection(false);
				selectLinkMode();
			} else if (actionType == EventActionType.NAVIGATE_PREVIOUS_SCREEN) {
				previousScreenButton.setSelection(true);
				screenButton.setSelection(false);
				webAddressButton.setSelection(false);
				selectPreviousScreenMode();
			} else {
				urlText.setVisible(isVisible);
				webAddressButton.setSelection(true);
				previousScreenButton.setSelection(false);
				screenButton.setSelection(false);
				selectUrlMode();
			}
			layout(true);
		} else
			urlText.setVisible(isVisible);
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		screenButton.setEnabled(isEnabled);
		previousScreenButton.setEnabled(isEnabled);
		webAddressButton.setEnabled(isEnabled);
		urlText.setEnabled(isEnabled);
	}
	
	public EventActionType getActionType() {
		return actionType;
	}
	
	/**
	 * Yields a name only when exactly one edit part is selected in the palette's active viewer and
	 * it is a palette entry or a screen item; with no selection, several selected parts or another
	 * part type it returns the empty string, which getSummary shows as (Undefined).
	 */
	public String getSelectedPageName() {
		String pageName = "";
		EditPartViewer viewer=this.palette.getActiveViewer();
		if(viewer.getSelectedEditParts().size()==1 && viewer.getSelectedEditParts().get(0) instanceof EventPaletteEntryPart ){
			pageName = ((EventPaletteEntryPart)viewer.getSelectedEditParts().get(0)).getModelCanvas().getName();
		}else if(viewer.getSelectedEditParts().size()==1 && viewer.getSelectedEditParts().get(0) instanceof ScreenItemPart ){
			pageName = ((ScreenItemPart)viewer.getSelectedEditParts().get(0)).getAbstractModel().getName();
		}
		return pageName;
	}
	
	public String getUrl() {
		return urlText.getText();
	}
	
	public boolean isPopupResizable() {
		return resizableButton.getSelection();
	}
	
	public int getPopupWidth() {
		return sizePanel.getWidth();
	}
	
	public int getPopupHeight() {
		return sizePanel.getHeight();
	}
	
	public boolean isPopupCentered() {
		return locationPanel.isCenterScreen();
	}
	
	public int getPopupLocationLeft() {
		return locationPanel.getLeft();
	}
	
	public int getPopupLocationTop() {
		return locationPanel.getTop();
	}
	
	public boolean isOpenNewWindow() {
		return openNewWindowButton.getSelection();
	}
	
	public void setUrl(String destination) {
		urlText.setText(destination);
	}
	
	public void notifyScreenSelected(Screen screen) {
		screen.firePropertyChange("selected", null, null);
	}

	/**
	 * Setting the checkbox from code does not fire its selection listener in SWT, so the options
	 * group's visibility and grab flags are synced here by hand; unlike setOptionsVisible, the
	 * shown group also grabs vertical space and its alignment is left unchanged.
	 */
	public void setOpenNewWindow(boolean isSelected) {
		openNewWindowButton.setSelection(isSelected);
		if(openNewWindowButton.getSelection()){
			popupOptionsGroup.setVisible(true);
			((GridData)popupOptionsGroup.getLayoutData()).grabExcessHorizontalSpace = true;
			((GridData)popupOptionsGroup.getLayoutData()).grabExcessVerticalSpace = true;
			layout(true);
		}else{
			popupOptionsGroup.setVisible(false);
			((GridData)popupOptionsGroup.getLayoutData()).grabExcessHorizontalSpace = false;
			((GridData)popupOptionsGroup.getLayoutData()).grabExcessVerticalSpace = false;
			layout(true);
		}
	}
	
	public void setPopupWidth(int width) {
		sizePanel.setWidth(width);
	}
	
	/**
	 * Takes a boxed Integer, so a null height throws when it is unboxed.
	 */
	public void setPopupHeight(Integer height) {
		sizePanel.setHeight(height.intValue());
	}
	
	public void setPopupResizable(boolean resizable) {
		resizableButton.setSelection(resizable);
	}
	
	public void setPopupCentered(boolean centered) {
		locationPanel.setCenterScreen(centered);
	}
	
	public void setPopupLocationLeft(int x) {
		locationPanel.setLeft(x);
	}
	
	public void setPopupLocationTop(int y) {
		locationPanel.setTop(y);
	}
	
	public boolean isPopupScrollbars() {
		return scrollbarsButton.getSelection();
	}
	
	public void setPopupScrollbars(boolean showScrollbars) {
		scrollbarsButton.setSelection(showScrollbars);
	}
	
	public boolean isPopupToolbars() {
		return toolbarsButton.getSelection();
	}
	
	public void setPopupToolbars(boolean showToolbars) {
		toolbarsButton.setSelection(showToolbars);
	}
	
	public boolean isPopupMenubar() {
		return menubarButton.getSelection();
	}
	
	public void setPopupMenubar(boolean showMenubar) {
		menubarButton.setSelection(showMenubar);
	}
	
	public boolean isPopupLocationBar() {
		return locationBarButton.getSelection();
	}
	
	public void setPopupLocationBar(boolean showLocationbar) {
		locationBarButton.setSelection(showLocationbar);
	}
	
	public boolean isPopupStatusBar() {
		return statusBarButton.getSelection();
	}
	
	public void setPopupStatusBar(boolean showStatusbar) {
		statusBarButton.setSelection(showStatusbar);
	}
	
	/**
	 * Defaults are a 200 by 200 popup at left 20 and top 20, not centered, resizable and with
	 * scrollbars; the four bar checkboxes keep their current state, which is unchecked right after
	 * building.
	 */
	public void resetDefaults() {
		setPopupWidth(200);
		setPopupHeight(Integer.valueOf(200));
		setPopupLocationTop(20);
		setPopupLocationLeft(20);
		setPopupCentered(false);
		setPopupResizable(true);
		setPopupScrollbars(true);
	}
	
	/**
	 * Loads all the properties of the given navigation event
	 * into this component's controls.
	 * 
	 * @param navigationEvent The event to load
	 */
	@Override
	public void loadAction(EventAction navigationEvent) {
		
		// Requires a NavigationEvent; any other EventAction throws ClassCastException here.
		NavigationEvent src = (NavigationEvent) navigationEvent;
		
		setPopupHeight(src.getPopupParameter().getHeight());
		setPopupWidth(src.getPopupParameter().getWidth());
		setPopupLocationLeft(src.getPopupParameter().getLeft());
		setPopupLocationTop(src.getPopupParameter().getTop());
		setPopupScrollbars(src.getPopupParameter().hasScrollbars());
		setPopupStatusBar(src.showStatusBar());
		setPopupLocationBar(src.showLocationBar());
		setPopupMenubar(src.showMenubar());
		setPopupToolbars(src.showToolbar());
		setPopupCentered(src.getPopupParameter().isCentered());
		setPopupResizable(src.getPopupParameter().isResizable());
		// The box ends up checked for every navigation type whose name is not "window"; a type
		// named "window" leaves it unchecked and hides the options group.
		setOpenNewWindow(!src.getNavigationType().getName().equals("window"));
		
		
		// Only the target that matches the event's class is loaded: a screen event fires a
		// "selected" change on its screen, a URL event fills the URL field.
		if (navigationEvent instanceof ScreenNavigationEvent) {
			notifyScreenSelected(((ScreenNavigationEvent) navigationEvent).getScreen());
		} else if ((Object) navigationEvent instanceof URLNavigationEvent) {
			setUrl(((URLNavigationEvent) (Object) navigationEvent).getUrl());
		}

		// actionType must be assigned before setVisible(true), which picks the radio button and
		// mode from it.
		actionType = navigationEvent.getType();

		setVisible(true);
	}
	
	/**
	 * Gets the summary of this component.
	 * 
	 * @return The computed summary text.
	 */
	@Override
	public String getSummary() {
		
		String msgToDisplay="";
		String baseMessage=mainBundle.getString("onEventGo"); //$NON-NLS-1$

		if (actionType == EventActionType.NAVIGATE_LINK) {
			msgToDisplay=this.getSelectedPageName();
		}else if (actionType == EventActionType.NAVIGATE_PREVIOUS_SCREEN) {
			msgToDisplay="Previous screen";
		}else if (actionType == EventActionType.NAVIGATE_URL) {
			msgToDisplay=this.getUrl();
		}
		// Any mode without a destination, such as screen mode with nothing selected, an empty URL
		// or an unlisted action type, is shown as (Undefined).
		if(msgToDisplay.equals("")) msgToDisplay="(Undefined)"; //$NON-NLS-1$
		// The destination fills argument {2} of the onEventGo pattern, while {0}, {1} and {3}
		// receive empty strings.
		String bothMessages = MessageFormat.format(baseMessage, new Object[] { "", "", msgToDisplay, "" });

		// One replace pass turns each non-overlapping pair of spaces into one, so gaps left by the
		// empty arguments shrink; a run of three spaces becomes two. trim then drops leading and
		// trailing spaces.
		bothMessages = bothMessages.replace("  ", " ").trim();
		return bothMessages;
	}


	@Override
	public boolean isModelBased() {
		return false;
	}


	@Override
	public void bindEditPart(EditPart p) {
					
	}


	@Override
	public void applyContext(PageOutlineComposite context) {

		
	}


	@Override
	public Object getValue2() {
		// Screen mode yields the selected page name, which may be empty; previous-screen mode
		// yields null; every other type yields the URL text.
		if (actionType == EventActionType.NAVIGATE_LINK) {
			return getSelectedPageName();
		}else if (actionType == EventActionType.NAVIGATE_PREVIOUS_SCREEN) {
			return null;
		}
		return this.getUrl();
	}


	/**
	 * @return the event's parameters
	 */
	public Object getParameters() {
		// Raw list so addParameter can fill it as a List of OperationParameter. It stays empty in
		// previous-screen mode and whenever the new-window box is unchecked; otherwise it holds
		// eleven popup parameters in the fixed order below.
		ArrayList parameters= new ArrayList();

		if(getActionType()==EventActionType.NAVIGATE_PREVIOUS_SCREEN) return parameters;
		
		if(isOpenNewWindow()){
			addParameter(parameters, "popupResizable", boolean.class, Boolean.valueOf(isPopupResizable()));
			addParameter(parameters, "popupWidth", int.class, Integer.valueOf(getPopupWidth()));
			addParameter(parameters, "popupHeight", int.class, Integer.valueOf(getPopupHeight()));
			addParameter(parameters, "popupCentered", boolean.class, Boolean.valueOf(isPopupCentered()));
			addParameter(parameters, "popupLocationLeft", int.class, Integer.valueOf(getPopupLocationLeft()));
			addParameter(parameters, "popupLocationTop", int.class, Integer.valueOf(getPopupLocationTop()));
			addParameter(parameters, "popupScrollbars", boolean.class, Boolean.valueOf(isPopupScrollbars()));
			addParameter(parameters, "popupToolbars", boolean.class, Boolean.valueOf(isPopupToolbars()));
			addParameter(parameters, "popupMenubar", boolean.class, Boolean.valueOf(isPopupMenubar()));
			addParameter(parameters, "popupLocationBar", boolean.class, Boolean.valueOf(isPopupLocationBar()));
			addParameter(parameters, "popupStatusBar", boolean.class, Boolean.valueOf(isPopupStatusBar()));
		}
		return parameters;
	}

	/**
	 * The type is a primitive class object such as int.class while the value is boxed, as the
	 * calls in getParameters show.
	 */
	private void addParameter(List<OperationParameter> parameters, String name, Class type, Object value){
		OperationParameter p=new OperationParameter();
		p.setName(name);
		p.setType(type);
		p.setValue(value);
		parameters.add(p);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Every source must be a StyleProvider or the cast throws; in the shown code only
		// sizePanel registers this listener. For a SizeComposite the first style is applied back
		// to it, so the style list must not be empty.
		List styles;
		styles = ((StyleProvider)evt.getSource()).getStyles2();
		if(evt.getSource() instanceof SizeComposite)
			((SizeComposite)evt.getSource()).applyStyle((CssStyle)styles.get(0));
	}
	
	@Override
	public void dispose(){
		// The listener is removed while sizePanel is still alive, before super.dispose takes down
		// this composite and its children.
		sizePanel.removePropertyChangeListener(this);
		super.dispose();
	}

	// Accessors for the listeners of this class

	static Button getOpenNewWindowButton(LinkToComposite owner) {
		return owner.openNewWindowButton;
	}

	static Button getPreviousScreenButton(LinkToComposite owner) {
		return owner.previousScreenButton;
	}

	/**
	 * These helpers run the private mode switches so a radio button change handled outside this
	 * class ends in the same layout and actionType update.
	 */
	static void callSelectPreviousScreenMode(LinkToComposite owner) {
		owner.selectPreviousScreenMode();
	}

	static Button getWebAddressButton(LinkToComposite owner) {
		return owner.webAddressButton;
	}

	static void callSelectUrlMode(LinkToComposite owner) {
		owner.selectUrlMode();
	}

	static Group getOptionsGroup(LinkToComposite owner) {
		return owner.popupOptionsGroup;
	}

	static PaletteViewer getPaletteViewer(LinkToComposite owner) {
		return owner.paletteViewer;
	}

	static Button getScreenButton(LinkToComposite owner) {
		return owner.screenButton;
	}

	static void callSelectLinkMode(LinkToComposite owner) {
		owner.selectLinkMode();
	}

	// Accessors for the listeners of this class

	static void setOptionsVisibleOf(LinkToComposite owner, boolean nv) {
		owner.setOptionsVisible(nv);
	}
}
