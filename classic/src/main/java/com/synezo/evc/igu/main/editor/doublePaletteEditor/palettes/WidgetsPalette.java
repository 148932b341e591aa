/*
 * Palette tab that lists widget libraries as stacked LibraryPalettePane panels in a vertically
 * scrolling area under a SearchablePalette. The constructor subscribes to the current project and
 * to the application widgets manager. createPaletteControl builds the controls and loads the
 * panels; the event handlers need the fields it sets. propertyChange then adds, removes, re-keys,
 * updates or rebuilds panels in libraryPanels, keyed by library id, and calls refresh or relayout
 * to resize the scrolled content. dispose unsubscribes from both sources.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TypedPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.libraries.WidgetLibrariesManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.scroll.ScrollPolicy;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolItem;

public class WidgetsPalette extends BasePalette implements PropertyChangeListener, ViewModeHolder {

	ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	public static final String imagePrefix = ThemeResources.palettesDir;

	/**
	 * Refreshed by refresh and setViewMode and reported by getViewers; created empty in
	 * createPaletteControl.
	 */
	private List<WidgetPalette> subPalettes;
	private SearchablePalette searchPanel;
	private PComposite container2;
	private PText searchField;
	private TypedPaletteEditor viewer;
	private PComposite libraryContainer;
	/**
	 * Panels on screen, keyed by library id; getOrCreateLibraryPanel uses it to avoid duplicates,
	 * and the replace event moves an entry to a new key.
	 */
	private HashMap<String, LibraryPalettePane> libraryPanels;
	private ScrollableComposite2 scroller;
	/**
	 * The project this palette registered on, kept so that dispose removes the listener from that
	 * same project even if the current project changes later.
	 */
	private EVCProjectModel listenedProject;

	/**
	 * Fixed at class load from the theme current at that time. The white theme yields palettesDir
	 * + "arrow_grey_left.png" and "arrow_grey.png"; otherwise the lightgrey files are used.
	 */
	public static final boolean isWhiteTheme = ApplicationWorkbenchWindowAdvisor.currentTheme
			.equals(ContrastMode.WHITE);
	public static final Image leftArrowImage = ResourceManager.a(EVCPlugin.getImageDescriptor(imagePrefix
			+ "arrow" + (isWhiteTheme ? "_grey_" : "_lightgrey_") + "left.png"));
	public static final Image arrowImage = ResourceManager.a(EVCPlugin.getImageDescriptor(imagePrefix
			+ "arrow" + (isWhiteTheme ? "_grey" : "_lightgrey") + ".png"));

	public WidgetsPalette() {
		super();

		// listen for library removal
		EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().addPropertyChangeListener(this);
		listenedProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

		// listen for library changes
		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().addPropertyChangeListener(this);
	}

	public static final String ID = "WidgetsPalette";

	/**
	 * Creates the SWT controls for this palette.
	 */
	@Override
	protected Control createPaletteControl(final PComposite container) {

		// Created before loadLibraries so panels can be recorded; loadLibraries also needs
		// libraryContainer, so the order below matters.
		libraryPanels = new HashMap<String, LibraryPalettePane>();

		this.searchPanel = new SearchablePalette(container, getEditor().getEVCProjectModel());

		subPalettes = new ArrayList<WidgetPalette>();

		this.scroller = new ScrollableComposite2(searchPanel);

		// Only vertical scrolling: the horizontal bar is never shown and the content fills the
		// width.
		this.scroller.getHorizontalScrollBar().setPolicy(ScrollPolicy.NEVER);
		scroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.libraryContainer = new PComposite(scroller.getContents());

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		// 3 px between library panels; propertyChange adds the same 3 px per panel when computing
		// the scroll offset for a new library.
		gridLayout.verticalSpacing = 3;

		libraryContainer.setLayout(gridLayout);
		scroller.setContentWithLayout(libraryContainer, new GridData(SWT.FILL, SWT.FILL, true, true));
		scroller.addControlListener(new VerticalResizeListener(this));

		this.viewer = new TypedPaletteEditor(getEditor().getEditDomain(), getEditor(),
				PaletteSource.UI_WIDGETS);

		// load the user library.
		loadLibraries();

		// listen changes in the search box
		addSearchListener();

		addToolItemListeners();

		// The search panel, not the scroller, is the root control; the scroller and panels live
		// inside it.
		return searchPanel;
	}

	private void loadLibraries() {
		// With no current project nothing loads and the container stays empty.
		if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null) {
			WidgetLibrariesManager libraryManager = EVCProjectManagerModel.getEvcProjectManagerModel()
					.getCurrentProject().getWidgetLibrariesManager();
			List<WidgetLibrary> libraries = ApplicationWorkbenchWindowAdvisor
					.getApplicationWidgetsManager().resolveProjectWidgetLibraries(libraryManager.getLibraries());

			// if there is any valid library, show at least one
			if (libraries.size() <= 0) {
				// if there is any valid system library, we add it
				if (ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getWidgetLibraries().size() > 0) {
					// If the project resolves to no libraries, the first application library is
					// shown and also added to the project's library manager as a LibraryEntry. If
					// there are none, only a log line is written.
					WidgetLibrary systemLibrary = ApplicationWorkbenchWindowAdvisor
							.getApplicationWidgetsManager().getWidgetLibraries().get(0);
					libraries.add(systemLibrary);
					libraryManager.addLibrary(new LibraryEntry(systemLibrary.getId(), systemLibrary
							.getName()));
				} else {
					GefUtilities.prototyperLogger.info("SYSTEM LIBRARIES COULD NOT BE LOADED");
				}
			}

			for (WidgetLibrary library : libraries) {
				// Custom libraries get a panel only when their UserWidgetLibrary is dirty; every
				// other type always gets one.
				if (library.getType().equals(WidgetLibraryType.CUSTOM)) {
					UserWidgetLibrary userLibrary = (UserWidgetLibrary) library;
					if (userLibrary.isDirty() == true) {
						getOrCreateLibraryPanel(this.libraryContainer, library);
					}
				} else {
					getOrCreateLibraryPanel(this.libraryContainer, library);
				}
			}
		}
	}

	private void addSearchListener() {
		searchPanel.getSearchText().addModifyListener(new TextModifyListener(this));
	}

	private void addToolItemListeners() {
		ToolItem moveUpItem = searchPanel.getListToolItem();
		ToolItem moveDownItem = searchPanel.getGridToolItem();

		if (moveUpItem != null && moveDownItem != null) {
			ResetSelectionListener selectionListener = new ResetSelectionListener(this);

			moveUpItem.addSelectionListener(selectionListener);
			moveDownItem.addSelectionListener(selectionListener);
		}
	}

	/**
	 * Returns the panel already shown for this id. Otherwise it builds one under root with zero
	 * margins and spacing, full width and natural height, records it, and refreshes its drawer. A
	 * repeated id reuses the first panel, which keeps its earlier library object.
	 */
	private PComposite getOrCreateLibraryPanel(Composite root, WidgetLibrary library) {
		if (libraryPanels.get(library.getId()) != null) {
			return libraryPanels.get(library.getId());
		} else {
			LibraryPalettePane libraryPanel = new LibraryPalettePane(this, root, library);
			GridLayout gridLayout = new GridLayout();
			gridLayout.marginWidth = 0;
			gridLayout.marginHeight = 0;
			gridLayout.verticalSpacing = 0;
			gridLayout.horizontalSpacing = 0;
			libraryPanel.setLayout(gridLayout);
			libraryPanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
			libraryPanels.put(library.getId(), libraryPanel);

			WidgetPalette wPalette = LibraryPalettePane.getPaletteOf(libraryPanel);

			wPalette.refreshDrawer();

			return libraryPanel;
		}
	}

	/**
	 * Disposes the panel, lays out root so the remaining panels close the gap, then forgets the
	 * id; an id with no panel is ignored.
	 */
	private void removeLibraryPanel(Composite root, WidgetLibrary library) {
		LibraryPalettePane libraryPanel = libraryPanels.get(library.getId());

		if (libraryPanel != null) {
			libraryPanel.dispose();
			root.layout();
			libraryPanels.remove(library.getId());
		}
	}

	/**
	 * Rebinds an existing panel to the given library and refreshes its actions, name and palette.
	 * The empty hint passed to refresh leaves the scroller layout alone. Unknown ids do nothing.
	 */
	private void updateLibraryPanel(Composite root, WidgetLibrary library) {
		LibraryPalettePane libraryPanel = libraryPanels.get(library.getId());

		if (libraryPanel != null) {
			libraryPanel.setLibrary(library);
			libraryPanel.updateActionStates();
			libraryPanel.refreshName();
			libraryPanel.refreshPalette();
			refresh("");
		}
	}

	@Override
	public void dispose() {
		// Super is disposed first; nulling the field makes the project listener come off only
		// once.
		super.dispose();
		if (listenedProject != null) {
			listenedProject.removePropertyChangeListener(this);
			listenedProject = null;
		}

		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().removePropertyChangeListener(this);
	}

	@Override
	public void refresh(String prop) {

		// When GefUtilities.macPlatform is set, the full relayout runs before the drawers refresh.
		if (GefUtilities.macPlatform) {
			relayout();
		}

		for (WidgetPalette wPalette : subPalettes) {
			wPalette.refreshDrawer2();
		}

		searchPanel.getParent().layout(true, true);

		// Only the resize hint sent by ResizeRefreshListener also updates the scroller layout.
		if ("refreshPropertyPaletteResized".equals(prop)) {
			scroller.updateLayout();
		}
	}

	/**
	 * This method returns all the viewers that this page contains.
	 * 
	 * @return all viewers in a list
	 */
	@Override
	public List<EditPartViewer> getViewers() {
		// Each sub palette is added after the inherited viewers and is used directly as an
		// EditPartViewer.
		List<EditPartViewer> viewers = super.getViewers();
		for (WidgetPalette wPalette : subPalettes) {
			viewers.add(wPalette);
		}

		return viewers;
	}

	public SearchablePalette getSearchPanel() {
		return this.searchPanel;
	}

	public List<WidgetPalette> getSubPalettes() {
		return this.subPalettes;
	}

	/**
	 * @return the ID of this page
	 */
	@Override
	public String getID() {
		return ID;
	}

	/**
	 * Return the text to be shown in the palettes tabs
	 * 
	 * @return String the text to be shown in the palettes tabs
	 */
	@Override
	public String getTabText() {
		return Messages2.getMessage("MyNewFlyoutPaletteComposite.1");
	}

	@Override
	public String getTabTooltip() {
		return this.resourceBundle.getString("widgetsToolTip");
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		// Dispatches on the event's property name, and names not listed are ignored. The add,
		// remove and toggle names equal the constants declared below.
		if (event.getPropertyName().equals("p_widget_group_create")) {
			relayout();
		} else if (event.getPropertyName().equals("p_widget_group_delete")) {
			relayout();
		} else if (event.getPropertyName().equals("add_widget_library")) {
			// An already shown library reuses its panel. The offset is the summed height plus 3 px
			// spacing of the panels above it, so panels 120 and 80 high give 206. If the panel is
			// not among the children, every height is summed.
			WidgetLibrary library = ((WidgetLibrary) event.getNewValue());
			PComposite libraryComposite = getOrCreateLibraryPanel(libraryContainer, library);
			// this offset is used to determine if the library under edition
			// should be below the scroll limit
			int offset = 0;
			for (Control child : this.libraryContainer.getChildren()) {
				if (child != libraryComposite) {
					offset += child.getBounds().height + 3;
				} else {
					break;
				}
			}
			// With GefUtilities.windows this is a relayout, otherwise refresh(""); both paths then
			// scroll to the offset and relayout again.
			if (GefUtilities.windows) {
				relayout();
			} else {
				refresh("");
			}
			this.scroller.setScrollOffset(0, offset);
			relayout();
		} else if (event.getPropertyName().equals("remove_widget_library")
				|| event.getPropertyName().equals("p_widget_library_delete")) {

			// Both property names read the library from the old value and lead to the same
			// removal.
			WidgetLibrary library = ((WidgetLibrary) event.getOldValue());
			removeLibraryPanel(libraryContainer, library);
			relayout();
		} else if (event.getPropertyName().equals("p_widget_library_modify")) {
			// Updates the panel in place from the new value, with no extra relayout.
			WidgetLibrary library = (WidgetLibrary) event.getNewValue();
			updateLibraryPanel(libraryContainer, library);

		} else if (event.getPropertyName().equals("p_widget_library_replace")) {
			WidgetLibrary oldLibrary = (WidgetLibrary) event.getOldValue();
			UserWidgetLibrary newLibrary = (UserWidgetLibrary) event.getNewValue();

			// The panel moves from the old id to the new id before updating, so updateLibraryPanel
			// finds it under the new id; if the old library has no panel, the event is ignored.
			LibraryPalettePane libraryPanel = libraryPanels.get(oldLibrary.getId());
			if (libraryPanel != null) {
				libraryPanels.remove(oldLibrary.getId());
				libraryPanels.put(newLibrary.getId(), libraryPanel);
				updateLibraryPanel(libraryContainer, newLibrary);
				relayout();
			}
		} else if (event.getPropertyName().equals("p_connection_state_change")) {
			// Every panel is disposed and the map cleared, then all panels are rebuilt from the
			// current project.
			for (String libraryID : libraryPanels.keySet()) {
				libraryPanels.get(libraryID).dispose();
			}
			libraryPanels.clear();
			loadLibraries();
			refresh("");
			relayout();
		} else if (event.getPropertyName().equals(TOGGLE_EDITION_PROPERTY)) {

			// Flips the panel's edit mode; refresh and relayout run even when the library has no
			// panel.
			UserWidgetLibrary library = (UserWidgetLibrary) event.getNewValue();

			LibraryPalettePane libraryPanel = libraryPanels.get(library.getId());
			if (libraryPanel != null) {
				libraryPanel.applyEditMode(!libraryPanel.isPaletteEditing());
			}
			refresh("");
			relayout();
		}
	}

	public static final String ADD_LIBRARY_PROPERTY = "add_widget_library";

	public static final String REMOVE_LIBRARY_PROPERTY = "remove_widget_library";

	public static final String TOGGLE_EDITION_PROPERTY = "toggle_edition";

	/**
	 * Lays out the search panel deeply, then sets the scrolled content to the scroller's preferred
	 * size for its current width with free height, and lets the scroller update.
	 */
	public void relayout() {
		searchPanel.layout(true, true);

		Point size = scroller.computeSize(scroller.getSize().x, SWT.DEFAULT);
		scroller.getContent().setSize(size);
		scroller.updateLayout();
	}

	@Override
	public ViewMode getViewMode() {
		return searchPanel.getViewMode();
	}

	@Override
	public void setViewMode(ViewMode mode) {
		// Calls refreshDrawer on each sub palette, not the refreshDrawer2 that refresh uses, then
		// relayout.
		searchPanel.setViewMode(mode);
		for (WidgetPalette wPalette : subPalettes) {
			wPalette.refreshDrawer();
		}
		relayout();
	}

	/**
	 * These static accessors give other classes in this package access to private fields.
	 */
	static TypedPaletteEditor getViewerOf(WidgetsPalette palette) {
		return palette.viewer;
	}

	static List getSubPalettesOf(WidgetsPalette palette) {
		return palette.subPalettes;
	}

	static ScrollableComposite2 getScrollerOf(WidgetsPalette palette) {
		return palette.scroller;
	}

	static SearchablePalette getSearchPanelOf(WidgetsPalette palette) {
		return palette.searchPanel;
	}

}
