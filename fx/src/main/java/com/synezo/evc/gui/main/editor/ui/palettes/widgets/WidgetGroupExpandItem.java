/*
 * Presents one widget group of a library as a collapsible item: the header is a WidgetGroupTitle
 * with an editable name and add/delete buttons, and the body is a WidgetGroupPalette bound to the
 * group. The injected build() wires the title input, so Enter or focus loss commits a rename
 * through RenameWidgetsGroupAction and Escape restores the name. setWidgetGroup() then attaches
 * the group, palette, editing binding and view-mode listener, and dispose() detaches them again.
 * Group rename events refresh the title, and dragging a custom-library widget onto the title adds
 * it to the palette while the library is in editing mode.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.google.inject.Inject;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.MoveWidgetToGroupAction;
import com.synezo.evc.gui.main.actions.libraries.RemoveWidgetGroupAction;
import com.synezo.evc.gui.main.actions.libraries.RenameWidgetsGroupAction;
import com.synezo.evc.gui.main.actions.libraries.categories.AddAssetAction;
import com.synezo.evc.gui.main.actions.libraries.categories.AddColorAction;
import com.synezo.evc.gui.main.actions.libraries.categories.AddFontAction;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers.ReorderDragHandler;
import com.synezo.evc.gui.main.palettes.DropTarget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.Styleable;
import com.synezo.pcontrols.expandbar.ExpandItem;
import com.synezo.pcontrols.expandbar.ExpandItemHeader;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.utils.FocusChangeListener;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.control.Control;
import javafx.scene.control.Toggle;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.CubicCurveTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;

/**
 * Acts as a drop target whose sub-targets are the title and the palette, and as a listener on its
 * widget group's property changes.
 */
public class WidgetGroupExpandItem extends ExpandItem implements Attachable, PropertyChangeListener, DropTarget, Styleable {

	public static final String ID = "WidgetGroupExpandItem";
	public static final String TITLE_STYLE_CLASS = "WidgetGroupExpandItem_Title";
	public static final String TITLE_FEEDBACK_CLASS = "WidgetGroupExpandItem_TitleFeedback";

	public static final String GRID_CLASS = "grid";
	/**
	 * Both icons are loaded once per class from the context class loader and shared by every title
	 * instance.
	 */
	private static final Image deleteIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/dialogs/buttons/delete_icon@2x.png"));
	private static final Image addIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/dialogs/buttons/add_icon_grey@2x.png"));
	// Commits the rename when the title input loses focus
	private final FocusChangeListener focusListener = new FocusChangeListener() {
		public Control getControl() {
			return ((EditableTitleItem) getHeader()).getNameInput();
		}

		public void onFocusChanged(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
			commitRename();
		}
	};
	/**
	 * Set by setWidgetGroup and cleared by dispose; most handlers dereference it without a null
	 * check, so they only work between those two calls.
	 */
	private WidgetGroup widgetGroup;
	private WidgetGroupPalette content;
	/** Whether the group belongs to a library other than a system one. */
	private boolean customLibrary;
	/**
	 * Adds the grid style class for any view mode other than list mode; the contains check keeps
	 * it from being added twice. This same instance must be passed to removeListener in dispose.
	 */
	private ChangeListener<Toggle> viewModeListener = (prop, old, v) -> {
		if (v.getUserData().equals(AbstractWidgetsPalette.PaletteViewMode.LIST_MODE))
			getStyleClass().remove(GRID_CLASS);
		else {
			if (!getStyleClass().contains(GRID_CLASS))
				getStyleClass().add(GRID_CLASS);
		}
	};

	public WidgetGroupExpandItem() {
		super();
		getStyleClass().add("PXExpandItem");
	}

	@Override
	public void applyLayout() {
		// Text and arrow colors come from the palette theme resolved for this node, so they follow
		// the theme of the item's position in the scene.
		header.getLabel().setTextFill(PaletteColors.LABEL_COLORS.getColor(NodeThemes.getTheme(this)));
		header.getLabel().setMinHeight(30);
		header.setPrefHeight(30);
		buildCollapseArrow(header.getImageRegion());
		((EditableTitleItem) header).getNameInput().setBackground(new Background(new BackgroundFill(PaletteColors.BASE_ALT_COLOR, null, null)));
		((EditableTitleItem) header).getNameInput().setBorder(new Border(new BorderStroke(PaletteColors.ACCENT_COLOR, BorderStrokeStyle.SOLID, null, BorderWidths.DEFAULT)));
		((EditableTitleItem) header).getNameInput().setPadding(new Insets(2));
		((EditableTitleItem) header).getNameInput().setPrefHeight(19);
		((EditableTitleItem) header).getNameInput().setTextFill2(PaletteColors.CODE_COLORS.getColor(NodeThemes.getTheme(this)));
		((EditableTitleItem) header).getNameInput().setHighlightFill2(PaletteColors.SELECTION_COLOR);
		((EditableTitleItem) header).getNameInput().setHighlightTextFill2(PaletteColors.PRIMARY_TEXT_COLOR);
		// Runs on every change to the style class list and recomputes the background from scratch,
		// so the soft highlight appears exactly while "reordering-feedback" is present.
		getStyleClass().addListener((ListChangeListener<String>) theChange -> {
			if (getStyleClass().contains("reordering-feedback"))
				setBackground(new Background(new BackgroundFill(PaletteColors.BASE_SOFT_COLOR, null, null)));
			else
				setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));
		});
	}

	/**
	 * Nothing is bound here; listeners are attached in build and setWidgetGroup.
	 */
	@Override
	public void bindListeners() {

	}

	// Draws the expand/collapse chevron; it is rotated while the item is collapsed
	private void buildCollapseArrow(Region arrow) {


		// Outlines a downward chevron about 14 by 9 units in size; the region scales the shape
		// into its fixed 8 by 5 size.
		List<PathElement> directions;
		Path path;
		directions = new ArrayList<>();
		directions.add(new MoveTo(7, 6.06867697));
		directions.add(new LineTo(1.63262, 0.300904764));
		directions.add(new CubicCurveTo(1.25224394, -0.106494725, 0.642110535, -0.099518706, 0.271945916, 0.317647208));
		directions.add(new CubicCurveTo(-0.0969422725, 0.732022715, -0.0892836942, 1.39334928, 0.287263073, 1.79656316));
		directions.add(new LineTo(7, 9));
		directions.add(new LineTo(13.7127509, 1.79795836));
		directions.add(new CubicCurveTo(14.0905741, 1.39334928, 14.0956798, 0.732022715, 13.728068, 0.317647208));
		directions.add(new CubicCurveTo(13.356627, -0.099518706, 12.74777, -0.106494725, 12.3673939, 0.300904764));
		directions.add(new LineTo(7, 6.06867697));
		directions.add(new ClosePath());

		path = new Path(directions);
		arrow.setMinSize(8, 5);
		arrow.setMaxSize(8, 5);
		arrow.setShape(path);
		// Sets the starting angle; 270 degrees turns the chevron to point sideways while the
		// "collapse" class is present.
		arrow.setRotate(arrow.getStyleClass().contains("collapse") ? 270 : 0);

		arrow.setBackground(new Background(new BackgroundFill(PaletteColors.LABEL_COLORS.getColor(NodeThemes.getTheme(this)), null, null)));
		// Re-evaluates the rotation on every style class change so the arrow follows the header
		// toggling "collapse".
		arrow.getStyleClass().addListener((ListChangeListener<String>) theChange -> arrow.setRotate(arrow.getStyleClass().contains("collapse") ? 270 : 0));


	}

	/**
	 * Drag feedback needs three things: the source is a PaletteWidget from a custom library, its
	 * canvas is not already in this group, and the library is in editing mode. The drop
	 * additionally requires the same category.
	 */
	public ExpandItemHeader createTitle() {
		WidgetGroupTitle titleItem = ComponentFactory.create(WidgetGroupTitle.class);
		titleItem.getStyleClass().add(TITLE_STYLE_CLASS);

		titleItem.setOnMouseDragOver(event -> {
			if (isCustomWidget(event.getGestureSource())) {
				PaletteWidget source = (PaletteWidget) event.getGestureSource();

				if (source != null && !widgetGroup.getWidgets().contains(source.getCanvas()) && titleItem.editing.get()) {
					if (!titleItem.getStyleClass().contains(TITLE_FEEDBACK_CLASS)) {
						titleItem.getStyleClass().add(TITLE_FEEDBACK_CLASS);
					}
				}
				// The event is consumed only for custom-library widgets; other drags propagate to
				// parents.
				event.consume();
			}
		});
		titleItem.setOnMouseDragExited(event -> {
			titleItem.getStyleClass().remove(TITLE_FEEDBACK_CLASS);
			event.consume();
		});
		titleItem.setOnMouseDragReleased(event -> {
			titleItem.getStyleClass().remove(TITLE_FEEDBACK_CLASS);
			if (isCustomWidget(event.getGestureSource())) {
				PaletteWidget source = (PaletteWidget) event.getGestureSource();

				// The first child of the content pane is the WidgetGroupPalette added by
				// setWidgetGroup, so the widget is handed to that palette.
				if (source != null && !widgetGroup.getWidgets().contains(source.getCanvas()) && titleItem.editing.get() && widgetGroup.getCategory().getCategory().equals(source.getCanvas().getGroup().getCategory().getCategory())) {
					((WidgetGroupPalette) super.getContent().getChildren().get(0)).addWidget(source);
				}
				event.consume();
			}
		});
		return titleItem;
	}


	public void setCustomLibrary(boolean customLibrary) {
		this.customLibrary = customLibrary;
	}

	private boolean isCustomWidget(Object source) {
		// The instanceof test already rejects null, and only widgets whose library type is CUSTOM
		// qualify.
		if (source != null && source instanceof PaletteWidget && ((PaletteWidget) source).getCanvas().getGroup().getCategory().getLibrary().getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM))
			return true;
		return false;

	}


	/**
	 * Runs through injection after construction; the header exists only after super.build, so the
	 * title input can be wired only afterwards.
	 */
	@Override
	@Inject
	public void build() {
		super.build();
		bindTitleInput(((EditableTitleItem) header).getNameInput());
	}

	/**
	 * Undoes setWidgetGroup and bindTitleInput: the group listener and view-mode listener are
	 * removed using the same library id lookup used to add them.
	 */
	public void dispose() {
		if (widgetGroup != null) {
			String libraryId = widgetGroup.getCategory().getLibrary().getId();
			widgetGroup.removeListener(this);
			Application.instance.getLibraryManager().getLibraryView(libraryId).getViewModeProperty().removeListener(viewModeListener);
		}

		EditableTitleItem titleItem = (EditableTitleItem) this.header;
		titleItem.setOnMouseDragReleased(null);
		titleItem.setOnMouseDragExited(null);
		titleItem.setOnMouseDragOver(null);
		titleItem.getNameInput().setOnKeyPressed(null);
		// Removal works because focusListener is the same instance registered in bindTitleInput.
		titleItem.getNameInput().focusedProperty().removeListener((ChangeListener) focusListener);

		if (content != null)
			content.unbindLibrary();

		// After this, content and widgetGroup are null, so getSubTargets and rename handling must
		// not be used until setWidgetGroup is called again.
		content = null;
		widgetGroup = null;


	}


	/**
	 * Both keys restore the title label; Enter keeps the typed text through a rename action,
	 * Escape discards it.
	 */
	private void bindTitleInput(final BaseTextField titleInput) {
		titleInput.setOnKeyPressed(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
				if (event.getCode().equals(KeyCode.ENTER))
					commitRename();
				if (event.getCode().equals(KeyCode.ESCAPE))
					cancelRename();
			}
		});
		// Losing focus also commits, so clicking away behaves like Enter.
		titleInput.focusedProperty().addListener((ChangeListener) focusListener);
	}

	private void cancelRename() {
		((EditableTitleItem) header).showTitleLabel();
		// setTitle resets both the label and the input to the group's stored name.
		setTitle(widgetGroup.getName());//back again to previous state
	}

	private void commitRename() {
		((EditableTitleItem) header).showTitleLabel();
		BaseTextField titleInput = ((EditableTitleItem) header).getNameInput();
		// The action runs only when the text differs from the group's current name, so an
		// unchanged name issues no rename.
		if (!widgetGroup.getName().equals(titleInput.getText())) {
			RenameWidgetsGroupAction action = new RenameWidgetsGroupAction(widgetGroup);
			action.getParams().put(ParameterKeyType.NAME.name(), titleInput.getText());
			action.executeNow();
		}
	}

	/**
	 * Requires a group with a category and library, since both are dereferenced below; the library
	 * view for that library id must already exist in the library manager.
	 */
	public void setWidgetGroup(final WidgetGroup g) {
		setTitle(g.getName());
		this.widgetGroup = g;
		g.addListener(this);

		content = ComponentFactory.create(WidgetGroupPalette.class);
		content.bindLibrary(g);
		super.getContent().getChildren().add(content);

		String libraryId = g.getCategory().getLibrary().getId();
		// The header's editing flag follows the library item's editing property, which drives
		// button visibility through the title's enabledListener.
		getHeader().editing.bind((ObservableValue) Application.instance.getLibraryManager().getLibraryView(libraryId).getLibraryItem(libraryId).editingProperty());

		// Initial button state, since the bound editing flag's listener fires only on later
		// changes: the add button shows only while editing and for categories other than
		// COMPONENTS.
		NodeThemes.setVisibleManaged(getHeader().addButton, getHeader().editing.get() && g.getCategory() != null && !g.getCategory().getCategory().equals(WidgetLibraryCategory.COMPONENTS));
		// Left padding is 4, plus 10 when the library has other than one entry; for example, 3
		// entries give 14 and 1 entry gives 4.
		header.setPadding(new Insets(0, 0, 0, 4 + (g.getCategory().getLibrary().getEntries().size() != 1 ? 10 : 0)));
		getHeader().setWidgetGroup(g);

		Application.instance.getLibraryManager().getLibraryView(libraryId).getViewModeProperty().addListener(viewModeListener);
		// Applies the grid class for the current mode at once, because viewModeListener only
		// reacts to later changes.
		if (Application.instance.getLibraryManager().getLibraryView(libraryId).getViewModeProperty().get().getUserData().equals(AbstractWidgetsPalette.PaletteViewMode.GRID_MODE)) {
			getStyleClass().add(GRID_CLASS);
		}


	}

	@Override
	public WidgetGroupTitle getHeader() {
		return (WidgetGroupTitle) header;
	}

	public WidgetGroup getWidgetGroup() {
		return widgetGroup;
	}

	/**
	 * Keeps the hidden name input in step with the label so the next edit starts from the shown
	 * name.
	 */
	@Override
	public void setTitle(String name) {
		super.setTitle(name);
		((EditableTitleItem) header).nameInput.setText(name);
	}

	public WidgetGroupPalette getContent() {
		return content;
	}

	@Override
	public void handleChange(PropertyChangeEvent event) {


		// Only the rename event is handled; the title is re-read from the group rather than taken
		// from the event.
		if (event.getPropertyName().equals("p_widget_group_rename")) {
			setTitle(widgetGroup.getName());

		}

	}

	@Override
	public void onDeactivate() {

	}

	@Override
	public void onDrop(List<ModelElement> source, Point2D drop) {

	}

	@Override
	public void onMouse(Point2D position) {
	}

	/**
	 * Title first, then palette; content is null before setWidgetGroup and after dispose, so the
	 * list then holds a null entry.
	 */
	@Override
	public List<DropTarget> getSubTargets() {
		List<DropTarget> list = new ArrayList<>();
		list.add(getHeader());
		list.add(content);
		return list;
	}


	public ExpandItemHeader getItemNode() {
		return getHeader();
	}


	/**
	 * Title header that also acts as a drop target; while a drag hovers it, onMouse adds the
	 * feedback class and onDeactivate removes it.
	 */
	public static class WidgetGroupTitle extends EditableTitleItem implements DropTarget {
		private IconButton addButton;
		private IconButton deleteButton;
		private WidgetLibraryCategory category;
		private WidgetGroup widgetGroup;
		private WidgetsContainer itemCallback;

		// The add button is only offered for categories other than components
		private final ChangeListener<? super Boolean> enabledListener = (value, oldV, enabled) -> {
			// When editing turns off, both buttons are hidden; when on, delete is shown and add is
			// shown only for a known category other than COMPONENTS.
			NodeThemes.setVisibleManaged(addButton, enabled ? (category != null && !category.equals(WidgetLibraryCategory.COMPONENTS)) : enabled);
			NodeThemes.setVisibleManaged(deleteButton, enabled);
		};

		@Override
		protected void onContentRefresh() {

		}

		@Override
		public void onMouse(Point2D position) {
			if (!getStyleClass().contains(TITLE_FEEDBACK_CLASS))
				getStyleClass().add(TITLE_FEEDBACK_CLASS);
		}

		@Override
		public void onDeactivate() {
			if (getStyleClass().contains(TITLE_FEEDBACK_CLASS))
				getStyleClass().remove(TITLE_FEEDBACK_CLASS);
		}

		@Override
		public void onDrop(List<ModelElement> source, Point2D drop) {
			// The parent is taken to be the owning WidgetGroupExpandItem.
			WidgetGroup group = ((WidgetGroupExpandItem) getParent()).getWidgetGroup();
			List<ModelElement> sources = new ArrayList<>();

			for (ModelElement widget : source) {
				// Each dropped element must be a CanvasComponentModel or the cast throws.
				sources.add((CanvasComponentModel) widget);
			}
			MoveWidgetToGroupAction action = new MoveWidgetToGroupAction(sources, group);
			OperationParameters params = action.getParams();
			params.put(ParameterKeyType.W_GROUP.name(), group);
			// Inserting at the current size appends; for a group holding 4 widgets the index is 4,
			// placing the moved widgets after them.
			params.put(ParameterKeyType.W_INDEX.name(), group.getWidgets().size());
			action.executeNow();
		}

		@Override
		protected void buildEditControls() {
			addButton = ComponentFactory.create(IconButton.class);
			addButton.setMinSize(16.0, 16.0);
			addButton.setPrefSize(16, 16);

			addButton.setImage(addIcon, 16, 16);
			addButton.setCursor(Cursor.HAND);
			NodeThemes.setVisibleManaged(addButton, false);

			addButton.setOnMouseClicked(event -> {
				WidgetCategory parent = ((WidgetGroupExpandItem) getParent()).getWidgetGroup().getCategory();
				// Only colors, fonts and assets have add actions; other categories do nothing on
				// click.
				switch (parent.getCategory()) {
					case COLORS:
						new AddColorAction(widgetGroup).executeNow();
						break;
					case FONTS:
						new AddFontAction(widgetGroup).executeNow();
						break;
					case ASSETS:
						new AddAssetAction(widgetGroup).executeNow();
						break;
				}
			});
			titleRow.getChildren().add(addButton);

			deleteButton = ComponentFactory.create(IconButton.class);
			deleteButton.setMinSize(16.0, 16.0);
			deleteButton.setPrefSize(16, 16);
			// The delete icon is drawn at 18 by 18 inside a 16 by 16 button.
			deleteButton.setImage(deleteIcon, 18, 18);
			deleteButton.setCursor(Cursor.HAND);
			NodeThemes.setVisibleManaged(deleteButton, false);
			deleteButton.setOnMouseClicked(event -> {
				RemoveWidgetGroupAction action = new RemoveWidgetGroupAction(((WidgetGroupExpandItem) getParent()).getWidgetGroup());
				action.executeNow();
			});
			titleRow.setPadding(new Insets(0, 5, 0, 0));
			titleRow.getChildren().add(deleteButton);
			// Registered once when the controls are built; onAttach removes it before adding so
			// re-attachment does not register it twice.
			editing.addListener(enabledListener);
		}

		@Override
		public void onAttach() {
			super.onAttach();
			editing.removeListener(enabledListener);
			editing.addListener(enabledListener);
		}

		public void setWidgetGroup(WidgetGroup g) {
			this.widgetGroup = g;
			this.category = g.getCategory().getCategory();
			// The handler is created with this title and no reference is kept here.
			new ReorderDragHandler(this);

		}

		public WidgetGroup getWidgetGroup() {
			return widgetGroup;
		}

		/**
		 * Reports the editing flag.
		 */
		public boolean isExpanded() {
			return this.editing.getValue();
		}

		public WidgetLibraryCategory getCategory() {
			return category;
		}

		public void setItemCallback(WidgetsContainer itemCallback) {
			this.itemCallback = itemCallback;
		}

		public WidgetsContainer getItemCallback() {
			return this.itemCallback;
		}


	}
}
