package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import static com.synezo.evc.gui.ComponentFactory.create;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.CreationModel.CreationModelType;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.MoveWidgetToGroupAction;
import com.synezo.evc.gui.main.actions.libraries.ReorderWidgetAction;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.AbstractWidgetsPalette.PaletteViewMode;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.palettes.DropTarget;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.Styleable;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Toggle;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.VBox;
import javafx.scene.shape.StrokeType;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Element needed to perform features of a (custom) widget group: drag and drop
 * indicator showing, add widgets, remove widgets, etc.
 */
public class WidgetGroupPalette extends VBox
		implements Attachable, PropertyChangeListener, DropTarget {

	/** Component id. */
	public static final String ID = "WidgetGroupCompo";

	/** Empty group style class. */
	public static final String EMPTY_COMPO_STYLE = "WidgetGroup_EmptyCompo";
	/** Drop feedback style class. */
	public static final String EMPTY_FEEDBACK_STYLE = "EmptyCompo_Feedback";

	/** Placeholder shown when the group is empty. */
	private EmptyGroupCompo emptyCompo;

	/** List of both views for a widget. */
	private Map<PaletteViewMode, WidgetList> widgetsByMode = new HashMap<>();

	/**
	 * Element to show the drag or add feedback.
	 */
	private DropIndicator overlay;

	/** Group bound to this component. */
	private WidgetGroup library;

	boolean pending = false;

	/** Disables drag when the tool mode is not the default one. */
	private ChangeListener<ToolType> baseModelListener = (observable, oldValue, newValue) -> {
		if (newValue == null || (newValue != null && !newValue.equals(ToolType.SELECTION_TOOL))) {
			setDragEnabled(false);
		}
	};

	/** Disable drag when creation tool is different from widget one. */
	private ChangeListener<CreationModelType> creationTypeListener = (observable, oldValue, newValue) -> {
		if (newValue != null && !(newValue.equals(CreationModelType.USER_WIDGET)
				|| newValue.equals(CreationModelType.DATA_GRID) || newValue.equals(CreationModelType.DATA_LIST))) {
			setDragEnabled(false);
		}
	};

	/** Gets the actual view mode for the library list. */
	private PaletteViewMode getViewMode() {
		return (PaletteViewMode) Application.instance.getLibraryManager()
				.getLibraryView(library.getCategory().getLibrary().getId())
						.getViewModeProperty().get().getUserData();
	}

	/**
	 * Propagates the drag state to both views.
	 *
	 * @param enabled
	 *            if enables drag and drop
	 */
	public void setDragEnabled(final boolean enabled) {
		// Both views receive the flag, so the hidden view agrees when the mode switches.
		widgetsByMode.values().forEach(w -> w.clearSelection(enabled));
	}

	/**
	 * Init empty compo to the group.
	 */
	private void initEmptyCompo() {
		emptyCompo = create(EmptyGroupCompo.class);
		emptyCompo.getStyleClass().add(EMPTY_COMPO_STYLE);
		emptyCompo.setOnMouseDragOver(event -> {
			if (event.getGestureSource() != null && event.getGestureSource() instanceof PaletteWidget) {
				final Widget it = ((PaletteWidget) event.getGestureSource()).getCanvas();
				final String pageId = it.getGroup().getCategory().getLibrary().getId();
				// A drag is accepted only when the panel of the dragged widget's library is
				// editable and that library has the same name as this group's library. Otherwise
				// the event is left unconsumed.
				if (!Application.instance.getLibraryManager().getLibraryView(pageId).getLibraryItem(pageId).isEditing()) {
					return;
				}
				if (!library.getCategory().getLibrary().getName().equals(it.getGroup().getCategory().getLibrary()
						.getName())) {
					return;
				}
				if (!emptyCompo.getStyleClass().contains(EMPTY_FEEDBACK_STYLE)) {
					emptyCompo.getStyleClass().add(EMPTY_FEEDBACK_STYLE);
				}
				// Consuming only after both checks lets a rejected drag reach other handlers.
				event.consume();
			}
		});
		emptyCompo.setOnMouseEntered(event -> {
			emptyCompo.getStyleClass().remove(EMPTY_FEEDBACK_STYLE);
			// Removing before adding keeps a single copy of the class when the mouse enters
			// repeatedly.
			emptyCompo.getStyleClass().add(EMPTY_FEEDBACK_STYLE);
		});
		emptyCompo.setOnMouseExited(event -> {
			((EmptyGroupCompo) event.getSource()).getStyleClass()
					.remove(EMPTY_FEEDBACK_STYLE);
			event.consume();
		});
		emptyCompo.setOnMouseDragReleased(event -> {
			((EmptyGroupCompo) event.getSource()).getStyleClass()
					.remove(EMPTY_FEEDBACK_STYLE);
			if (event.getGestureSource() != null && event.getGestureSource() instanceof PaletteWidget) {
				final Widget it = ((PaletteWidget) event.getGestureSource()).getCanvas();
				final String pageId = it.getGroup().getCategory().getLibrary().getId();
				if (!Application.instance.getLibraryManager().getLibraryView(pageId).getLibraryItem(pageId).isEditing()) {
					return;
				}
				if (!library.getCategory().getLibrary().getName().equals(it.getGroup().getCategory().getLibrary()
						.getName())) {
					return;
				}

				final PaletteWidget pw = (PaletteWidget) event.getGestureSource();
				// Dropping on the placeholder puts the widget at index 0 of the view for the
				// current mode.
				pw.insertInto(widgetsByMode.get(getViewMode()), 0);
				event.consume();
			}
		});
	}

	/**
	 * Updates the empty compo visibility, conditioned by the library emptiness.
	 *
	 * @param emptyFlag
	 *            true if should be visible while library is empty
	 */
	private void updateVisibility(final boolean emptyFlag) {
		NodeThemes.setVisibleManaged((Node) widgetsByMode.get(getViewMode()),
				!emptyFlag);
		NodeThemes.setVisibleManaged(emptyCompo, emptyFlag);
	}

	/** Defines the layout for the group. */
	public void buildLayout() {
		// Must run before the children are added below, which include emptyCompo.
		initEmptyCompo();
		final WidgetToolList listView = create(WidgetToolList.class);
		final WidgetToolGrid gridView = create(WidgetToolGrid.class);

		listView.visibleProperty().addListener((observable, oldValue, newValue) -> {
			// Keeps the grid shown exactly when the list is hidden and the group has widgets.
			NodeThemes.setVisibleManaged(gridView, !newValue && !library.getWidgets().isEmpty());
		});
		widgetsByMode.put(PaletteViewMode.LIST_MODE, listView);
		widgetsByMode.put(PaletteViewMode.GRID_MODE, gridView);

		overlay = create(DropIndicator.class);
		// The indicator sits last in the children, drawn over the views, and must not take the
		// mouse events meant for them.
		overlay.setMouseTransparent(true);
		getChildren().addAll(emptyCompo, listView, gridView, overlay);
	}

	/**
	 * Binds a widget group to both views and registers the listeners that keep them up to date.
	 *
	 * @param library
	 *            group from what contents are created
	 */
	public void bindLibrary(final WidgetGroup library) {
		this.library = library;
		widgetsByMode.values().forEach(w -> w.setLibrary(library));

		// Requires buildLayout to have run first, because the overlay is created there.
		overlay.bindWidth();

		library.addListener(this);

		final String pageId = library.getCategory().getLibrary().getId();
		Application.instance.getLibraryManager().getLibraryView(pageId).getViewModeProperty().addListener(toggleListener);

		// Sets initial visibility
		final boolean listFlag = !library.getWidgets().isEmpty()
				&& getViewMode().equals(PaletteViewMode.LIST_MODE);
		NodeThemes.setVisibleManaged((Node) widgetsByMode.get(PaletteViewMode.LIST_MODE), listFlag);
		NodeThemes.setVisibleManaged((Node) widgetsByMode.get(PaletteViewMode.GRID_MODE), !listFlag && !library.getWidgets().isEmpty());
		// The placeholder is shown only when the group is empty and its library panel is editable.
		// The listener added below keeps this in step with the editable flag.
		NodeThemes.setVisibleManaged(emptyCompo, library.getWidgets().isEmpty()
				&& Application.instance.getLibraryManager().getLibraryView(pageId).getLibraryItem(pageId).isEditing());
		Application.instance.getLibraryManager().getLibraryView(pageId).getLibraryItem(pageId).editingProperty().addListener(emptyVisibleListener);

		// Disables drag on tool changes.
		final ToolStateModel adapter = Application.instance.getEditorManager().getViewer().getAdapter(ToolStateModel.class);
		final CreationModel creationModel = Application.instance.getEditorManager().getViewer().getAdapter(CreationModel.class);
		adapter.requestedToolProperty().addListener(baseModelListener);
		creationModel.typeProperty().addListener(creationTypeListener);
	}

	/**
	 * Adds a widget item to the bottom of the group or the library.
	 *
	 * @param widget
	 *            The widget to add
	 */
	public void addWidget(final PaletteWidget widget) {

		addWidgetAt(widget, false);
	}

	/**
	 * Moves a widget item to the end of the group.
	 *
	 * @param widget
	 *            The widget to add
	 * @param first
	 *            if true, the target index is one less than the group size
	 */
	public void addWidgetAt(final PaletteWidget widget, final boolean first) {

		final ReorderWidgetAction act = new ReorderWidgetAction(widget.getCanvas());
		final OperationParameters p = act.getParams();
		p.put(ParameterKeyType.W_GROUP.name(), library);
		// The index is the group size, or one less when first is true. With 5 widgets that gives
		// index 5, or 4 when first is true.
		p.put(ParameterKeyType.W_INDEX.name(), library.getWidgets().size() - (first ? 1 : 0));

		act.executeNow();
	}

	/**
	 * Every field is nulled at the end, so buildLayout and bindLibrary fail afterwards and this
	 * component cannot be reused. A second call only clears the fields again, because both blocks
	 * check for null.
	 */
	public void unbindLibrary() {
		// Discard listeners for the current library.
		if (widgetsByMode != null) {
			widgetsByMode.values().forEach(WidgetList::dispose);
		}

		if (library != null) {
			library.removeListener(this);
			final String pageId = library.getCategory().getLibrary().getId();
			// These removals must match the listeners added in bindLibrary, or the library view
			// keeps this component reachable.
			Application.instance.getLibraryManager().getLibraryView(pageId).getLibraryItem(pageId).editingProperty()
					.removeListener(emptyVisibleListener);
			// removes the visibility listener (list, grid, empty) on
			// view mode toggle selection
			Application.instance.getLibraryManager().getLibraryView(pageId).getViewModeProperty()
					.removeListener(toggleListener);

			// The editor context may already be gone.
			if (Application.instance.getEditorManager().getViewer() != null) {
				// Removes base tools drag disablers.
				final ToolStateModel adapter = Application.instance.getEditorManager().getViewer().getAdapter(ToolStateModel.class);
				final CreationModel creationModel = Application.instance.getEditorManager().getViewer().getAdapter(CreationModel.class);
				adapter.requestedToolProperty().removeListener(baseModelListener);
				creationModel.typeProperty().removeListener(creationTypeListener);
			}
		}
		library = null;
		emptyCompo = null;
		overlay = null;
		widgetsByMode = null;
	}

	/**
	 * Finds a the palette widget by it's library name.
	 *
	 * @param name
	 *            name of the widget
	 * @return the palette widget found or null if nothing with that name was found.
	 */
	public PaletteWidget findWidget(final String name) {
		// Only the view for the current mode is searched.
		final WidgetList list = widgetsByMode.get(getViewMode());
		return list.findWidget(name);
	}

	/**
	 * Provides the method to find a palette widget in a group.
	 *
	 * @param name
	 *            name code of the widget
	 * @return true if the widget is already in the library or the name is empty, otherwise false.
	 */
	public boolean containsWidget(final String name) {
		boolean found = false;
		for (final WidgetList wl : widgetsByMode.values()) {
			found = wl.filterWidgets(name);
		}
		if (!name.isEmpty()) {
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gets the overlay group element inside the group.
	 *
	 * @return the drop indicator element.
	 */
	public DropIndicator getOverlay() {
		return overlay;
	}

	/**
	 * Provides the methods to return current bind group.
	 *
	 * @return the library.
	 */
	public WidgetGroup getLibrary() {
		return library;
	}

	/**
	 *
	 * @return true if the empty compo is shown and the group is empty, false otherwise.
	 */
	public boolean isEmptyShown() {
		if (emptyCompo.isVisible() && library.getWidgets().isEmpty()) {
			return true;
		}
		return false;
	}

	/** Listens to widget creation and deletion. */
	@Override
	public void handleChange(final PropertyChangeEvent evt) {
		// The deletion is applied to both views, not only the visible one, so switching modes
		// never shows a removed widget.
		if (evt.getPropertyName().equals("p_widget_delete")) {
			widgetsByMode.values().forEach(w -> w.removeWidget((Widget) evt.getOldValue()));

			final ToolStateModel adapter = Application.instance.getEditorManager().getViewer().getAdapter(ToolStateModel.class);
			adapter.reset();
			// The placeholder comes back only once the last widget is gone.
			if (library.getWidgets().isEmpty()) {
				updateVisibility(true);
			}

			final String pid = library.getCategory().getLibrary().getId();
			// Propagates event
			Application.instance.getLibraryManager().getLibraryView(pid).getLibraryItem(pid)
					.handleChange(evt);
		} else if (evt.getPropertyName().equals("p_widget_create")) {
			// The position comes from the model list, so both views insert the widget at the same
			// index the model holds it.
			final int index = library.getWidgets().indexOf(evt.getNewValue());

			widgetsByMode.values().forEach(w -> w.insertWidget((Widget) evt.getNewValue(), index));

			final ToolStateModel adapter = Application.instance.getEditorManager().getViewer().getAdapter(ToolStateModel.class);
			adapter.reset();

			// The placeholder is hidden only when the group has at least one widget after the
			// insertion.
			if (library.getWidgets().isEmpty() || library.getWidgets().size() < 1) {

			} else {
				updateVisibility(false);
			}

			final String pid = library.getCategory().getLibrary().getId();
			Application.instance.getLibraryManager().getLibraryView(pid).getLibraryItem(pid)
					.handleChange(evt);
		} else if (evt.getPropertyName().equals("p_canvas_snapshot")) {
			// Only snapshots of widgets in this group are handled. The widget is added through the
			// create branch after its thumbnail is exported, so it appears in the views with its
			// image.
			if (getLibrary().getWidgets().contains(evt.getNewValue())) {
				if (evt.getNewValue() instanceof BaseWidget) {
					ThumbnailRenderer.exportThumbnail((BaseWidget) evt.getNewValue());
				}

				// Adds the widget once its snapshot is available
				this.handleChange(new PropertyChangeEvent(evt.getSource(), "p_widget_create", null, evt.getNewValue()));

				Application.instance.getLibraryManager().firePropertyChange("refresh_previewer", null, evt.getNewValue());
			} else {
				// For widgets outside this group the previewer is still refreshed, with a null
				// value.
				Application.instance.getLibraryManager().firePropertyChange("refresh_previewer", null, null);
			}
		} else if (evt.getPropertyName().equals("_refresh_properties_palette")) {
			/* Refresh properties adapter binding */
			final IViewer view = Application.instance.getEditorManager()
					.getViewer();
			if (view != null && view.getAdapter(ElementSelectionModel.class) != null) {
				final List<ModelElement> selection = view.getAdapter(ElementSelectionModel.class)
						.getSelectedElements();
				if (!selection.isEmpty()) {
					selection.get(0).firePropertyChange("_refresh_properties_palette", null,
							null);
				}
			}
		} else if (evt.getPropertyName().equals("p_widget_clear_selected")) {
			setDragEnabled(true);
		}
	}

	/**
	 * Listens when the toggle button for switch the view mode is changed in order to unbind the tools and change the
	 * visibility between elements.
	 */
	private ChangeListener<Toggle> toggleListener = (observable, oldValue, newValue) -> {
		// Only the list view's visibility is set here; the grid view follows through the listener
		// registered in buildLayout, which shows it whenever the list is hidden and the group has
		// widgets. Both views stay bound to the library, as handleChange keeps both up to date.
		NodeThemes.setVisibleManaged((Node) widgetsByMode
				.get(PaletteViewMode.LIST_MODE),
				newValue.getUserData().equals(PaletteViewMode.LIST_MODE) && !library.getWidgets().isEmpty());
	};

	/**
	 * Listener to change the visibility of the compo, shown only when the group is empty and the flag is set.
	 */
	private ChangeListener<Boolean> emptyVisibleListener = (observable, oldValue, newValue) -> {
		NodeThemes.setVisibleManaged(emptyCompo,
				this.library.getWidgets().isEmpty() && newValue);
	};

	/**
	 * Applies the default group style class.
	 *
	 * @param disableBg
	 *            unused
	 */
	public void applyDefaultStyle(final boolean disableBg) {
		final String idFromParent = WidgetLibraryPalette.DEFAULT_COMPO_ID;
		getStyleClass().add(idFromParent);
		final WidgetList listView = widgetsByMode.get(PaletteViewMode.LIST_MODE);
	}

	@Override
	public boolean isAccepting() {
		return DropTarget.super.isAccepting();
	}

	@Override
	public void onMouse(final Point2D screenPosition) {
		// The addFeedback property marks that the closed-hand cursor is already set, so it is set
		// once per hover. onDeactivate resets the cursor only when the mark is present.
		if (getProperties().get("addFeedback") == null) {
			getProperties().put("addFeedback", true);
			EditorContext.getInstance().getCurrentViewer().getCanvas().setCursor(Cursor.CLOSED_HAND);
		}
	}

	@Override
	public void onDeactivate() {
		if (getProperties().get("addFeedback") != null) {
			getProperties().remove("addFeedback");
			EditorContext.getInstance().getCurrentViewer().getCanvas().setCursor(Cursor.DEFAULT);
		}
	}

	@Override
	public void onDrop(final List<ModelElement> elementList, final Point2D screenPosition) {
		// unused
	}

	@Override
	public List<DropTarget> getSubTargets() {
		// The placeholder is always listed. It filters itself out through isAccepting, which
		// follows its visibility.
		final List<DropTarget> children = new ArrayList<>();
		children.addAll(widgetsByMode.values());
		children.add(emptyCompo);
		return children;
	}

	/**
	 * Special palette element that provides the visible feedback when drag is required and a placeholder for displays
	 * when the group is empty.
	 */
	public static class EmptyGroupCompo extends VBox implements DropTarget, Styleable {

		/** Text to help the user with the first widget. */
		protected PLabel label;

		/**
		 * Creates the basic label for this placeholder.
		 */
		public EmptyGroupCompo() {
			final VBox label_wrapper = create(VBox.class);
			label_wrapper.setFillWidth(false);

			label = create(PLabel.class);
			label.setText(Messages.getMessage("WidgetsLibraryCompo.drag"));
			label_wrapper.setAlignment(Pos.CENTER);
			label_wrapper.getChildren().add(label);
			getChildren().add(label_wrapper);
		}

		@Override
		public void onMouse(final Point2D screenPosition) {
			// The feedback style class doubles as the hover flag, so the cursor changes only on
			// the first call.
			if (!getStyleClass().contains(EMPTY_FEEDBACK_STYLE)) {
				EditorContext.getInstance().getCurrentViewer().getCanvas().setCursor(Cursor.CLOSED_HAND);
				getStyleClass().add(EMPTY_FEEDBACK_STYLE);
			}
		}

		@Override
		public void onDeactivate() {
			if (getStyleClass().contains(EMPTY_FEEDBACK_STYLE)) {
				EditorContext.getInstance().getCurrentViewer().getCanvas().setCursor(Cursor.DEFAULT);
				getStyleClass().remove(EMPTY_FEEDBACK_STYLE);
			}
		}

		@Override
		public void onDrop(final List<ModelElement> elementList, final Point2D screenPosition) {
			final List elements = new ArrayList<>();
			elementList.forEach(elements::add);

			final MoveWidgetToGroupAction action = new MoveWidgetToGroupAction(
					elements, ((WidgetGroupPalette) getParent()).getLibrary());
			final OperationParameters params = action.getParams();
			params.put(ParameterKeyType.W_GROUP.name(),
					((WidgetGroupPalette) getParent()).getLibrary());
			// A drop on the placeholder always lands at the top of the group.
			params.put(ParameterKeyType.W_INDEX.name(), 0);

			action.executeNow();
		}

		@Override
		public boolean isAccepting() {
			return isVisible();
		}

		public void applyLayout() {
			setPadding(new Insets(18, 0, 18, 0));
			setMinSize(115, 115);
			setPrefHeight(115);
			setAlignment(Pos.CENTER);

			setBorder(new Border(
					new BorderStroke(PaletteColors.DISABLED_COLOR,
							new BorderStrokeStyle(StrokeType.INSIDE, null, null, 10, 0,
									Arrays.asList(5d, 2d)),
							new CornerRadii(4d), new BorderWidths(1d), new Insets(5.0, 7.0, 7.0, 7.0))));

			this.label.setTextFill(PaletteColors.HOVER_COLORS.getColor(NodeThemes.getTheme(this)));
		}

		/** Customize border color to feedback on drop target. */
		public void bindListeners() {
			// The border follows the feedback style class, so every handler that adds or removes
			// it also updates the border. The dash pattern is 5 on and 2 off.
			getStyleClass().addListener((javafx.collections.ListChangeListener<String>) (c) -> {
				if (getStyleClass().contains(EMPTY_FEEDBACK_STYLE)) {
					setBorder(new Border(new BorderStroke(PaletteColors.PANEL_COLORS.getColor(NodeThemes.getTheme(this)),
							new BorderStrokeStyle(StrokeType.INSIDE, null, null, 10, 0,
									Arrays.asList(5d, 2d)),
							new CornerRadii(4d), new BorderWidths(1d), new Insets(5.0, 7.0, 7.0, 7.0))));
				} else {
					setBorder(new Border(new BorderStroke(PaletteColors.DISABLED_COLOR,
							new BorderStrokeStyle(StrokeType.INSIDE, null, null, 10, 0,
									Arrays.asList(5d, 2d)),
							new CornerRadii(4d), new BorderWidths(1d), new Insets(5.0, 7.0, 7.0, 7.0))));
				}
			});
		}
	}

}
