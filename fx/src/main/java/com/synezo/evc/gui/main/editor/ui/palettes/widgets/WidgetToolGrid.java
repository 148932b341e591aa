/*
 * Shows the widgets of one WidgetGroup as fixed-size tiles in a FlowPane, and handles drag-over
 * and drop onto those tiles. The `items` map, keyed by tile unique id, is kept alongside the
 * pane's children, and `selectedUuid` names the one selected tile. `buildUi` must run before
 * `setLibrary`, because every insert and lookup goes through `flowPane`. `insertWidget` creates
 * each tile, and the tile binds its edit flag to its library's editing state, which `isAccepting`
 * reads. `onMouse` and `onDrop` turn a screen point into a tile and side; drops become a child
 * index for `MoveWidgetToGroupAction`.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.MoveWidgetToGroupAction;
import com.synezo.evc.gui.main.editor.ui.palettes.FlowPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.GridViewerItem;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers.WidgetReorderHandler;
import com.synezo.evc.model.libraries.EPanelWidgets;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.Styleable;
import com.synezo.pcontrols.ptree.InsertType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.css.PseudoClass;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.FlowPane;
import javafx.scene.paint.Color;
import javafx.util.Pair;

public class WidgetToolGrid extends FlowPalette implements WidgetList {

    /**
     * Identifier for widget grid
     */
    public static final String ID = "WidgetToolGrid";
    /**
     * Currently selected object
     */
    private String selectedUuid;
    /**
     * Current displayed category
     */
    private WidgetGroup library;

    /**
     * Displayed widget items by unique id
     */
    private HashMap<String, PaletteWidget> items = new HashMap<>();


    @Override
    public void buildUi() {
        // Creates the pane that holds every tile; all later child lookups, inserts and removals
        // use it.
        flowPane = ComponentFactory.create(FlowPane.class);

        flowPane.setPadding(new Insets(5, 5, 5, 10));

        flowPane.setAlignment(Pos.TOP_LEFT);

        getChildren().add(flowPane);

        flowPane.getChildren().addListener(new ListChangeListener<Node>() {
            @Override
            public void onChanged(Change<? extends Node> c) {
                c.next();

                int startItem = -1;
                // Find index of the first added element
                if (c.wasAdded()) {
                    Node addedNode = c.getAddedSubList().get(0);
                    startItem = c.getList().indexOf(addedNode);
                }

                double pw = flowPane.getPadding().getLeft() + flowPane.getPadding().getRight() - 1;
                double itemsPerRow = Math.min(flowPane.getChildren().size(), ((flowPane.getWidth() - pw) / WidgetToolGridItem.WIDTH));
                // Return if there are no children
                if ((int) itemsPerRow <= 0) {
                    return;
                }
                int pos = flowPane.getChildren().size() % ((int) itemsPerRow);
                if (pos == 0) {
                    pos = (int) itemsPerRow;
                } else if (pos == 1) {
                    pos += (int) itemsPerRow;
                }

                pos = flowPane.getChildren().size() - 1 - startItem > pos
                        ? flowPane.getChildren().size() - 1 - startItem : pos;
            }
        });


    }

    /**
     * Appends the group's widgets in the group's own order, so the first widget lands at child
     * index 0.
     */
    @Override
    public void setLibrary(WidgetGroup library) {
        this.library = library;

        // The double cast goes through a raw List; any element that is not a Widget fails at the
        // loop's implicit cast.
        for (Widget lib : (List<Widget>) library.getWidgets()) {
            addItemAtEnd(lib);
        }

        // Each call registers one more listener from `selectionListener()`, so calling this twice
        // leaves two listeners attached.
        focusedProperty().addListener(selectionListener());
    }

    /**
     * Passing the current child count as the index appends the tile after all existing children.
     */
    private void addItemAtEnd(Widget widget) {
        insertWidget(widget, flowPane.getChildren().size());
    }

    @Override
    public void insertWidget(Widget item, int location) {
        // Re-inserting a known uuid first detaches and disposes its old tile, so a widget never
        // shows twice. The location must be within 0..size after that removal.
        if (getWidgets().containsKey(item.getUuid())) {
            removeWidgetItem(getWidgets().get(item.getUuid()));
            getWidgets().get(item.getUuid()).dispose();
        }

        // `setModel` runs before `setOwner`, so the tile loads its image and binds its edit flag
        // before it knows its grid.
        WidgetToolGridItem widgetToolGridItem = ComponentFactory.create(WidgetToolGridItem.class);
        widgetToolGridItem.setModel(item);
        widgetToolGridItem.setOwner(this);
        // `removeWidget` and the duplicate check above look entries up by the widget uuid, so they
        // find this tile only when its unique id equals that uuid.
        items.put(widgetToolGridItem.getUniqueId(), widgetToolGridItem);

        // JavaFX list insertion throws IndexOutOfBoundsException when `location` is below 0 or
        // above the child count.
        flowPane.getChildren().add(location, widgetToolGridItem);
    }

    /**
     * Selection is cleared first, even for a null argument, which only clears it. A widget whose
     * uuid is not in the map gives a null tile, and the later `dispose` call then fails.
     */
    @Override
    public void removeWidget(Widget library) {
        setSelectedId(null);
        if (library != null) {
            WidgetToolGridItem toRemove = (WidgetToolGridItem) items.get(library.getUuid());
            flowPane.getChildren().remove(toRemove);
            items.remove(library.getUuid());
            toRemove.dispose();
        }
    }

    /**
     * Only detaches the tile from the pane; its map entry and listeners stay. `insertWidget`
     * follows this with `dispose` on the old tile.
     */
    @Override
    public void removeWidgetItem(PaletteWidget item) {
        flowPane.getChildren().remove(item);
    }

    /**
     * After this the map is null, so `getWidgets`, `findWidget` and any insert or drop would fail;
     * call it only when the grid is discarded.
     */
    @Override
    public void dispose() {
        for (PaletteWidget widget : items.values()) {
            widget.dispose();
        }

        selectedUuid = null;
        library = null;
        items = null;
    }

    /**
     * Case-insensitive substring match on the widget name, for example "bu" matches "Button". An
     * empty filter shows every tile. Returns true when at least one tile matches.
     */
    @Override
    public boolean filterWidgets(String name) {
        boolean found = false;

        for (Node node : flowPane.getChildren()) {
            if (!(node instanceof WidgetToolGridItem)) continue;

            WidgetToolGridItem item = (WidgetToolGridItem) node;

            boolean matches = name.isEmpty() ||
                    item.getCanvas().getName().toLowerCase().contains(name.toLowerCase());

            NodeThemes.setVisibleManaged(item, matches);

            if (matches) {
                found = true;
            }
        }

        return found;
    }

    @Override
    public PaletteWidget findWidget(String uniqueId) {
        return items.get(uniqueId);
    }

    /**
     * Splits the target at its horizontal midpoint in screen coordinates. For minX 100 and width
     * 67 the midpoint is 133.5: x 120 gives INSERT_ABOVE (before), x 140 gives INSERT_BELOW
     * (after), and x 90 gives null.
     */
    @Override
    public InsertType getInsertType(PaletteWidget target, Point2D position) {
        Bounds bounds = ((Node) target).localToScreen(((Node) target).getBoundsInLocal());
        double x = position.getX();
        double middleY = bounds.getMinX() + bounds.getWidth() / 2;

        if (x >= bounds.getMinX() && x < middleY) {
            return InsertType.INSERT_ABOVE;
        } else if (x >= middleY && x <= bounds.getMaxX()) {
            return InsertType.INSERT_BELOW;
        }

        return null;
    }

    @Override
    public WidgetGroup getLibrary() {
        return library;
    }

    /**
     * A non-null uuid takes focus and, when the group, category, library and library view all
     * exist, tells that view to select the matching tile. Only the previous tile is cleared here;
     * the new tile's flag is not set. For example, selecting "a" then "b" deselects tile "a" and
     * stores "b"; selecting "b" again leaves it selected.
     */
    @Override
    public void setSelectedId(String uuid) {

        if (uuid != null) {
            requestFocus();
        }

        // Tree root model
        if (uuid != null
                && getLibrary() != null
                && getLibrary().getCategory() != null
                && getLibrary().getCategory().getLibrary() != null
                && Application.instance.getLibraryManager().getLibraryView(getLibrary().getCategory().getLibrary().getId()) != null) {
            String selectedWidgetId = getLibrary().getCategory().getLibrary().getId();
            Application.instance.getLibraryManager().getLibraryView(selectedWidgetId).setSelectedItem(items.get(uuid));
        }

        // Remove visual selection from previously selected item
        if (selectedUuid != null && items.get(selectedUuid) != null && !selectedUuid.equals(uuid)) {
            items.get(selectedUuid).setSelected(false);
        }

        selectedUuid = uuid;
    }

    @Override
    public String getSelectedId() {
        return selectedUuid;
    }

    @Override
    public Map<String, PaletteWidget> getWidgets() {
        return items;
    }

    @Override
    public List<Node> getChildNodes() {
        return flowPane.getChildren();
    }

    @Override
    public void handleChange(PropertyChangeEvent propertyEvent) {

    }

    /**
     * The parent must be a WidgetGroupPalette, otherwise the cast throws; its overlay draws the
     * drop indicator.
     */
    @Override
    public DropIndicator getPalette() {
        return ((WidgetGroupPalette) getParent()).getOverlay();
    }

    /**
     * Attaches the indicator to the first tile whose screen bounds contain the pointer, on the
     * side `getInsertType` picks.
     */
    @Override
    public void onMouse(Point2D position) {
        for (PaletteWidget widget : items.values()) {
            WidgetToolGridItem node = (WidgetToolGridItem) widget;
            Bounds bounds = node.localToScreen(node.getBoundsInLocal());
            if (bounds.contains(position)) {
                InsertType insertType = getInsertType(node, position);
                getPalette().attach(node, insertType);
                return;
            }
        }
        // Fallback when no tile is hit: after the last child. An empty grid gets no indicator.
        if (!flowPane.getChildren().isEmpty()) {
            getPalette().attach((PaletteWidget) flowPane.getChildren().get(flowPane.getChildren().size() - 1),
                    InsertType.INSERT_BELOW);
        }
    }

    /**
     * A null target with INSERT_ABOVE detaches the indicator when the pointer leaves an accepting
     * grid.
     */
    @Override
    public void onDeactivate() {
        if (isAccepting()) {
            getPalette().attach(null, InsertType.INSERT_ABOVE);
        }
    }

    /**
     * Tiles do not overlap, so at most one tile normally contains the point. Dropping on the right
     * half of the tile at child index 2 gives location 3. A miss, or a point exactly on an edge
     * where `getInsertType` returns null, leaves -1, which means the end.
     */
    @Override
    public void onDrop(List<ModelElement> widgets, Point2D position) {
        int location = -1;

        // Search location where new widget should be attached
        for (PaletteWidget widget : items.values()) {
            WidgetToolGridItem node = (WidgetToolGridItem) widget;
            Bounds bounds = node.localToScreen(node.getBoundsInLocal());
            if (!bounds.contains(position)) {
                continue;
            }

            InsertType type = getInsertType(node, position);
            if (type == InsertType.INSERT_ABOVE) {
                location = flowPane.getChildren().indexOf(node);
            } else if (type == InsertType.INSERT_BELOW) {
                location = flowPane.getChildren().indexOf(node) + 1;
            }
        }

        if (location == -1) {
            // Insert in last position
            location = flowPane.getChildren().size();
        }

        // Copies the dropped elements into a raw list, which is what the action constructor is
        // given.
        List libs = new ArrayList<>();
        for (ModelElement widget : widgets) {
            libs.add(widget);
        }
        MoveWidgetToGroupAction action = new MoveWidgetToGroupAction(libs, library);
        action.getParams().setParameter(ParameterKeyType.W_INDEX.name(), location);

        // Runs the move immediately with the target group and the computed index passed as the
        // W_INDEX parameter.
        action.executeNow();
    }

    @Override
    public boolean isAccepting() {
        // The first tile stands for the whole grid because every tile binds its edit flag to the
        // editor of the same root. An empty grid does not accept.
        if (isVisible() && !flowPane.getChildren().isEmpty()
                && ((WidgetToolGridItem) flowPane.getChildren().get(0)).isEditing())
            return true;
        return false;
    }

    /**
     * Internal widget item class
     */
    public static class WidgetToolGridItem extends GridViewerItem implements PaletteWidget, Styleable {


        /**
         * CSS state "widget-edit", toggled by `editFlag` through `WidgetEditProperty.invalidated`.
         */
        protected static PseudoClass widgetEditPseudoClass = PseudoClass.getPseudoClass("widget-edit");
        /**
         * Bound in `setCanvas` to the library item's editing property and unbound in `dispose`;
         * `isAccepting` reads it through `isEditing`.
         */
        protected BooleanProperty editFlag = new WidgetEditProperty(this, false);

        protected static PseudoClass selectedPseudoClass = PseudoClass.getPseudoClass("selected");
        /**
         * Each change toggles the "selected" pseudo-class, and the listener from `bindListeners`
         * also swaps the background.
         */
        protected BooleanProperty selectedFlag = new SelectedProperty(this, false);

        /**
         * Widget listener
         */
        private final ChangeListener<? super String> textListener = (observable, oldValue, newValue) -> loadImage();

        /**
         * Item name
         */
        private StringProperty nameProperty = new SimpleStringProperty();
        /**
         * Width of flowtool view
         */
        public static final int WIDTH = 67;
        /**
         * Height of flowtool view
         */
        public static final int HEIGHT = 76;
        /**
         * Size of widget icon
         */
        public static final int SIZE = 38;
        /**
         * Identifier for widget item
         */
        public static final String ID = "WidgetToolGridItem";

        /**
         * Parent grid
         */
        private WidgetToolGrid parentGrid;
        /**
         * Size of image icon
         */
        private int size = SIZE;

        /**
         * Fixes the icon box at the default `SIZE` of 38 and the tile at 67 by 76. The reorder
         * handler is created with this tile and is not stored in a field.
         */
        public WidgetToolGridItem() {


            iconContainer.setPrefWidth(size);
            iconContainer.setMaxWidth(size);
            iconContainer.setMinWidth(size);
            iconContainer.setPrefHeight(size);
            iconContainer.setMinHeight(size);

            setPrefHeight(HEIGHT);
            setPrefWidth(WIDTH);

            setAlignment(Pos.TOP_CENTER);

            new WidgetReorderHandler(this);
        }

        /**
         * Lets the pseudo-class properties of this item update its CSS state.
         */
        void setPseudoClassState(PseudoClass pseudoClass, boolean active) {
            // `Node.pseudoClassStateChanged` is protected, so the property classes in this package
            // can only reach it through this method.
            pseudoClassStateChanged(pseudoClass, active);
        }

        /**
         * All border states use the same 2-pixel width, so switching to a visible border does not
         * change the tile's size.
         */
        @Override
        public void applyLayout() {
            nameLabel.setTextFill(PaletteColors.BORDER_COLORS.getColor(NodeThemes.getTheme(this)));

            setBorder(new Border(new BorderStroke[]{new BorderStroke(Color.TRANSPARENT, BorderStrokeStyle.DASHED, CornerRadii.EMPTY, new BorderWidths(2))}));
        }

        @Override
        public void bindListeners() {
            // Shows a dashed border in the base color while the "reordering-feedback" style class
            // is present, and a transparent one otherwise.
            getStyleClass().addListener((InvalidationListener) change -> {
                if (getStyleClass().contains("reordering-feedback")) {
                    setBorder(new Border(new BorderStroke[]{new BorderStroke(PaletteColors.BASE_COLOR, BorderStrokeStyle.DASHED, CornerRadii.EMPTY, new BorderWidths(2))}));
                } else {
                    setBorder(new Border(new BorderStroke[]{new BorderStroke(Color.TRANSPARENT, BorderStrokeStyle.DASHED, CornerRadii.EMPTY, new BorderWidths(2))}));
                }
            });

            // Deselecting clears the background and also resets the border, removing any leftover
            // reorder feedback.
            selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                if (newValue) {
                    setBackground(new Background(new BackgroundFill(PaletteColors.BASE_SOFT_COLOR, null, null)));
                } else {
                    setBackground(null);
                    setBorder(new Border(new BorderStroke[]{new BorderStroke(Color.TRANSPARENT, BorderStrokeStyle.DASHED, CornerRadii.EMPTY, new BorderWidths(2))}));
                }
            });
        }

        /**
         * Undoes what `setCanvas` and `setModel` registered: the name listener, this tile as a
         * model listener, and the edit binding.
         */
        @Override
        public void dispose() {
            if (canvas != null && canvas instanceof Widget) {
                nameProperty.removeListener(textListener);
            }

            getCanvas().removeListener(this);
            editFlag.unbind();
        }

        /**
         * Label sizes are set before `loadImage`, and the rounded clip is sized from `size`, so
         * `setSize` must run before this method.
         */
        @Override
        public void setCanvas(ModelElement canvas) {
            super.setCanvas(canvas);

            labelContainer.setMaxHeight(30);
            labelContainer.setPrefHeight(30);
            labelContainer.setMinHeight(30);
            labelContainer.setPadding(new Insets(3, 1, 0, 1));
            labelContainer.setAlignment(Pos.TOP_CENTER);

            nameLabel.setAlignment(Pos.TOP_CENTER);
            nameLabel.setMaxHeight(27);
            nameLabel.setPrefHeight(27);
            nameLabel.setMinHeight(27);
            nameLabel.setWrapText(true);
            nameLabel.setStyle("-fx-font-size: 7.5pt;");

            // ColorWidget and FontWidget icons get a rounded clip at the icon size.
            setRoundedClip(canvas instanceof ColorWidget || canvas instanceof FontWidget, size);

            loadImage();

            nameProperty.set(((Widget) canvas).getName());
            nameProperty.addListener(textListener);

            // Retrieve widget id

            String id = ((Widget) canvas).getGroup().getCategory().getLibrary().getId();
            // The edit flag follows the editing state of the library the widget belongs to, found
            // through its group and category. A null in that chain, or a missing library view,
            // throws here.
            editFlag.bind((ObservableValue) Application.instance.getLibraryManager().getLibraryView(id).getLibraryItem(id).editingProperty());
        }


        /**
         * Does nothing when the image file is missing. A retina icon is shown at half its pixel
         * size, and each side is capped at `size`. For example, a 64 by 64 retina icon shows at
         * 32, a 100-pixel plain icon at 38, and a zero size falls back to 38.
         */
        private void loadImage() {
            File icon = new File(getModel().getImagePath());
            if (icon.exists()) {
                Pair<String, Boolean> img = WidgetList.resolveRetinaIcon(getModel().getImagePath());
                Image image = ThreadUtils.loadImage(img.getKey());
                double width = img.getValue() ? image.getWidth() / 2 : image.getWidth();
                double height = img.getValue() ? image.getHeight() / 2 : image.getHeight();
                imageView.setFitHeight(0 < height && height < size ? height : size);
                imageView.setFitWidth(0 < width && width < size ? width : size);
                imageView.setImage(image);
            }
        }

        /**
         * Same object as `getCanvas`, typed as Widget.
         */
        public Widget getModel() {
            return getCanvas();
        }

        /**
         * FUNCTION and CONSTANT widgets use a 42-pixel icon. The size is set before `setCanvas`
         * because the clip and image fit read it there. The label, model listener and drag support
         * come after the canvas.
         */
        @Override
        public void setModel(Widget model) {
            if (model.getWidgetPanel() == EPanelWidgets.FUNCTION ||
                    model.getWidgetPanel() == EPanelWidgets.CONSTANT) {
                setSize(42);
            }
            setCanvas(model);
            refreshLabel();
            attach();
            initDrag();

        }

        @Override
        public Widget getCanvas() {
            return (Widget) canvas;
        }


        /**
         * Shows the name currently in the model; call it again after a rename.
         */
        @Override
        public void refreshLabel() {
            nameLabel.setText(canvas.getName());
        }

        @Override
        public BooleanProperty selectedProperty() {
            return selectedFlag;
        }

        @Override
        public boolean isEditing() {
            return editFlag.get();
        }

        /**
         * Only a WidgetToolGrid is accepted; any other WidgetList fails the cast.
         */
        @Override
        public void setOwner(WidgetList widgetList) {
            parentGrid = (WidgetToolGrid) widgetList;
        }

        @Override
        public WidgetList getOwner() {
            return parentGrid;
        }

        /**
         * Only an image change reloads the icon; other model events are ignored here.
         */
        @Override
        public void onWidgetEvent(PropertyChangeEvent widgetPropertyEvent) {
            if (widgetPropertyEvent.getPropertyName().equals("p_widget_edit_image")) {
                // Reload widget image
                loadImage();
            }
        }

        /**
         * Resizes the icon box only; an image or clip already applied keeps its old size until the
         * next `setCanvas` or `loadImage`.
         */
        public void setSize(int size) {
            this.size = size;
            iconContainer.setPrefWidth(this.size);
            iconContainer.setMaxWidth(this.size);
            iconContainer.setMinWidth(this.size);
            iconContainer.setPrefHeight(this.size);
            iconContainer.setMinHeight(this.size);
        }
    }


}
