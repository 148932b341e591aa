package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import static com.synezo.evc.gui.ComponentFactory.create;

import com.synezo.evc.gui.main.palettes.DropTarget;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.pcontrols.expandbar.ExpandBar;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

/**
 * Represent all the widgets grouped in one container related with the type.
 *
 */
public class WidgetLibraryPalette extends VBox implements Attachable, DropTarget {

	/** Style class for the component. */
	public static String DEFAULT_COMPO_ID = "WidgetsDefaultGroupCompo";

	/** Expand bar holding the group views. */
	private ExpandBar expandBar;

	/** Group views by their category. */
	private HashMap<WidgetCategory, WidgetGroupExpandItem> groupViews = new HashMap<>();

	/**
	 * Default constructor.
	 */
	public WidgetLibraryPalette() {
		/* library needs to avoid CSS */
		getProperties().put("DISABLE_CSS", true);
	}

	/**
	 * Creates the view for a category and registers it.
	 *
	 * @param group
	 *            category shown by the view
	 *
	 * @return the group view
	 */
	private WidgetGroupExpandItem createGroupView(final WidgetCategory group) {
		final WidgetGroupExpandItem groupView = create(WidgetGroupExpandItem.class);
		groupView.setWidgetGroup(group.getDefaultGroup());

		// Every library except the default type is marked custom. Its header is hidden when it has
		// a single category, so the widgets show without a group title.
		if (!group.getLibrary().getType().equals(WidgetLibrary.WidgetLibraryType.SYSTEM)) {
			groupView.setCustomLibrary(true);
			if (group.getLibrary().getEntries().size() == 1) {
				NodeThemes.setVisibleManaged(groupView.getHeader(), false);
			}
		}

		groupViews.put(group, groupView);
		return groupView;
	}

	/** Creates the expand bar holding the groups. */
	public void buildLayout() {
		expandBar = create(ExpandBar.class);
		getChildren().add(expandBar);
	}

	/**
	 * Creates a group view for each category of a library.
	 *
	 * @param library
	 *            from what contents has been got
	 */
	public void populate(final WidgetLibrary library) {

		// The array is sized to the category count and filled in category order.
		final WidgetGroupExpandItem[] groups = new WidgetGroupExpandItem[library.getEntries().size()];

		int index = 0;
		for (final WidgetCategory group : library.getEntries()) {
			final WidgetGroupExpandItem groupView = createGroupView(group);
			groups[index++] = groupView;
		}

		expandBar.addItems(groups);
	}

	/** Clears all the metadata from an already done group. */
	public void clearGroups() {
		groupViews.clear();
		// The children are expected to be WidgetGroupExpandItem instances only. Each is disposed
		// before the bar is emptied.
		for (final Node node : expandBar.getChildren()) {
			((WidgetGroupExpandItem) node).dispose();
		}
		expandBar.getChildren().clear();
	}

	/**
	 * Rebuilds the group views for a library.
	 *
	 * @param library
	 *            from what contents has been got
	 */
	public void reload(final WidgetLibrary library) {
		// Clearing first disposes the old views and empties the map, so populate does not leave
		// stale entries.
		clearGroups();
		populate(library);

	}

	/** @return true when any group contains a widget with the given name. */
	public boolean containsWidget(final String name) {
		boolean found = false;
		for (final WidgetGroupExpandItem view : groupViews.values()) {
			// The |= keeps any earlier match, so every group is scanned.
			found |= view.getContent().containsWidget(name);
		}
		return found;
	}

	/**
	 * Finds an already created widget.
	 *
	 * @param name
	 *            name code of the widget to search
	 *
	 * @return the palette widget element found.
	 */
	public PaletteWidget findWidget(final String name) {
		PaletteWidget result = null;
		for (final WidgetGroupExpandItem view : groupViews.values()) {
			// The first match wins. With the same name in several groups, which group answers
			// depends on HashMap order.
			result = view.getContent().findWidget(name);
			if (result != null) {
				break;
			}
		}
		return result;
	}

	@Override
	public void onMouse(final Point2D screenPosition) {
		// not required.
	}

	@Override
	public void onDeactivate() {
		// not required.
	}

	@Override
	public void onDrop(final List<ModelElement> elementList, final Point2D screenPosition) {
		// not required.
	}

	@Override
	public List<DropTarget> getSubTargets() {
		final List<DropTarget> children = new ArrayList<>();
		// Only expanded groups take part in drop handling.
		children.addAll(groupViews.values().stream().filter(WidgetGroupExpandItem::isExpanded)
				.map(WidgetGroupExpandItem::getContent).collect(Collectors.toList()));
		return children;
	}

	@Override
	public boolean isAccepting() {
		// The grandparent must be a WidgetLibraryExpandItem. Drops are accepted only while it is
		// expanded.
		final WidgetLibraryExpandItem libView = ((WidgetLibraryExpandItem) getParent().getParent());
		return libView.isExpanded();
	}
}
