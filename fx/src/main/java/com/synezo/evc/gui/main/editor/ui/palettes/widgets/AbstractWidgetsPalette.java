/*
 * Base for palettes that show widget libraries as collapsible sections in a scrolling ExpandBar.
 * Subclasses supply loadLibraries; refreshLibraries, run on every model change, drops sections
 * whose library id is gone and adds one section per new library, while itemsByLibraryId keeps each
 * id mapped to its section among expandBar's children. Each section added is also registered with
 * the application's library manager under its id, and removeLibrary and onActivate undo both the
 * map entry and the registration. populateContent must run before any of these, since it creates
 * the map and the bar.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.expandbar.ExpandBar;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public abstract class AbstractWidgetsPalette extends PalettePanelBase {

	/**
	 * String names for widget library and previewer events, public so other classes can use the
	 * same keys.
	 */
	public static final String ADD_WIDGET_LIBRARY = "add_widget_library";
	public static final String REMOVE_WIDGET_LIBRARY = "remove_widget_library";

	public static final String TOGGLE_EDITION = "toggle_edition";
	public static final String INPUT_LIBRARY_NAME_FOCUS = "input_library_name_focus";
	public static final String REVERT_WIDGET_LIBRARY = "revert_widget_library";
	public static final String REFRESH_WIDGET_LIBRARY = "refresh_widget_library";
	public static final String UPDATE_WIDGET_LIBRARY = "update_widget_library";
	public static final String REFRESH_PREVIEWER = "refresh_previewer";

	public enum WidgetsType {
		MY_UI_WIDGETS,
		UI_WIDGETS,
		SHARED_WIDGETS,
		SCENARIO_WIDGETS,
		EXPRESSIONS
	}

	public enum PaletteViewMode {
		GRID_MODE,
		LIST_MODE
	}

	/**
	 * Selected toggle of the view-mode group, exposed through getViewModeProperty; a toggle's user
	 * data carries its PaletteViewMode.
	 */
	protected ReadOnlyObjectProperty<Toggle> viewModeToggle;

	protected ExpandBar expandBar;
	protected ScrollPane scrollPane2;

	/**
	 * Maps each library id to its section and is kept in step with expandBar's children.
	 */
	protected HashMap<String, WidgetLibraryExpandItem> itemsByLibraryId;
	protected PaletteWidget selectedItem;


	protected abstract List<WidgetLibrary> loadLibraries();

	@Override
	public void populateHeader(HBox header) {

		ToggleGroup viewMode = new ToggleGroup();

		ToggleIconButton gridToggle = ComponentFactory.create(ToggleIconButton.class);
		gridToggle.setToggleGroup(viewMode);
		gridToggle.setUserData(PaletteViewMode.GRID_MODE);
		gridToggle.setSelected(true);

		// The grid toggle starts selected, so listeners see GRID_MODE as the user data until
		// another toggle in the group is chosen.
		viewModeToggle = viewMode.selectedToggleProperty();
	}

	@Override
	public void populateContent(StackPane content) {
		itemsByLibraryId = new HashMap<>();

		this.expandBar = ComponentFactory.create(ExpandBar.class);
		this.expandBar.setMultiExpand(true);

		this.scrollPane2 = ComponentFactory.create(ScrollPane.class);
		this.scrollPane2.setContent(this.expandBar);
		this.scrollPane2.setFitToWidth(true);
		// The scroll pane follows the content's height, and fitToWidth stretches the bar to the
		// pane's width.
		this.scrollPane2.prefHeightProperty().bind(content.heightProperty());

		content.getChildren().add(this.scrollPane2);
	}

	@Override
	public void onModelChanged(EVCProjectModel project) {
		super.onModelChanged(project);
		refreshLibraries();
	}

	/**
	 * Ids are gathered before removal so the map is not changed while its key set is iterated. For
	 * example, with sections {a, b} and libraries [b, c], a is removed here and c is left for
	 * refreshLibraries to add.
	 */
	protected void removeStaleLibraries(List<WidgetLibrary> libs) {
		Set<String> ids = new HashSet<>();
		for (WidgetLibrary lib: libs) {
			ids.add(lib.getId());
		}

		List<String> toRemove = new ArrayList<>();

		if (!itemsByLibraryId.isEmpty()) {
			for (String libId : itemsByLibraryId.keySet()) {
				if (!ids.contains(libId)) {
					toRemove.add(libId);
				}
			}
		}

		for (String id: toRemove) {
			removeLibrary(id);
		}
	}

	protected void refreshLibraries(){

		// Without an EditorContext nothing is loaded, removed or added.
		if (EditorContext.getInstance() != null) {
			List<WidgetLibrary> libraries = loadLibraries();
			removeStaleLibraries(libraries);
			for (WidgetLibrary l : libraries) {
				// A custom library is shown only once loaded; an unloaded one still counts as
				// present, so an existing section for it is not removed.
				if (l.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
					CustomWidgetLibrary ul = (CustomWidgetLibrary)l;
					if (ul.isLoaded()) {
						addLibrary(l, true);
					}
				} else {
					addLibrary(l, true);
				}
			}
		}
	}

	protected WidgetLibraryExpandItem addLibrary(WidgetLibrary library, boolean writeRows){

		WidgetLibraryExpandItem expandItem = null;
		// An id that already has a section returns it untouched, so repeated refreshes add no
		// duplicates.
		if ((expandItem = itemsByLibraryId.get(library.getId())) != null) {
			return expandItem;
		}

		WidgetLibraryExpandItem item = ComponentFactory.create(WidgetLibraryExpandItem.class);
		itemsByLibraryId.put(library.getId(), item);

		// true appends the section at the end, and false puts it at the top.
		if (writeRows) {
			expandBar.getChildren().add(item);
		} else {
			expandBar.getChildren().add(0, item);
		}

		Application.instance.getLibraryManager().registerPalette(library.getId(), this);
		item.setWidgetLibrary(library);
		return item;
	}

	protected void removeLibrary(String id) {
		WidgetLibraryExpandItem removeElement = itemsByLibraryId.get(id);
		// Unknown ids are ignored.
		if (removeElement != null){
			removeElement.dispose();
			expandBar.getChildren().remove(removeElement);
			itemsByLibraryId.remove(id);
			Application.instance.getLibraryManager().unregisterPalette(id, this);
		}
	}

	/**
	 * Replaces a section in place: its index and expanded state are read before disposal and
	 * applied to the new one, and the library-manager registration under the same id is left as
	 * is. Returns null and changes nothing when the id has no section.
	 */
	protected WidgetLibraryExpandItem recreateLibrary(WidgetLibrary library) {
		WidgetLibraryExpandItem removeElement = itemsByLibraryId.get(library.getId());
		WidgetLibraryExpandItem newElement = null;
		if (removeElement != null){

			int position =  expandBar.getChildren().indexOf(removeElement);
			boolean isExpanded = removeElement.isExpanded();
			removeElement.dispose();
			expandBar.getChildren().remove(removeElement);
			itemsByLibraryId.remove(library.getId());

			newElement = ComponentFactory.create(WidgetLibraryExpandItem.class);
			itemsByLibraryId.put(library.getId(), newElement);
			expandBar.getChildren().add(position, newElement);

			newElement.setWidgetLibrary(library);
			newElement.setExpanded(isExpanded);
		}

		return newElement;
	}

	@SuppressWarnings("unused")
	private static void scrollToNode(ScrollPane scrollPane, Node node) {
		double width = scrollPane.getContent().getBoundsInLocal().getWidth();
		double height = scrollPane.getContent().getBoundsInLocal().getHeight();

		double x = node.getBoundsInParent().getMaxX();
		double y = node.getBoundsInParent().getMaxY();

		// Scroll values are the node's far edge as a fraction of the content size; a node ending
		// at 300 in content 600 high gives a vertical value of 0.5.
		scrollPane.setVvalue(y / height);
		scrollPane.setHvalue(x / width);
		node.requestFocus();
	}

	public WidgetLibraryExpandItem getLibraryItem(String id) {
		return itemsByLibraryId.get(id);
	}

	public PaletteWidget findWidget(String fullyQualifiedName) {
		PaletteWidget w = null;
		// Sections are searched in HashMap order, so when two libraries hold the same name, which
		// match is returned is not fixed; null comes back when none matches.
		for (WidgetLibraryExpandItem item : itemsByLibraryId.values()) {
			w = item.libraryView.findWidget(fullyQualifiedName);
			if (w != null) {
				return w;
			}
		}

		return w;
	}

	public ReadOnlyObjectProperty<Toggle> getViewModeProperty() {
		return this.viewModeToggle;
	}

	public void setSelectedItem(PaletteWidget item) {
		// Selecting in a different section first clears the previous section's selection, so the
		// selection does not linger in the old section.
		if (selectedItem != null && !selectedItem.getOwner().equals(item.getOwner())) {
			selectedItem.getOwner().clearSelection(false);
		}

		selectedItem = item;
	}

	@Override
	public void onActivate() {
		super.onActivate();
		// Activation discards every section and registration and empties the bar; sections come
		// back only through a later refresh, such as the next onModelChanged.
		for (String id : this.itemsByLibraryId.keySet()) {
			WidgetLibraryExpandItem item = this.itemsByLibraryId.get(id);
			item.dispose();
		}
		Application.instance.getLibraryManager().unregisterPalette(this);
		this.itemsByLibraryId.clear();
		this.expandBar.getChildren().clear();
	}
}
