/*
 * Shows the widgets of one WidgetGroup as a vertical list of WidgetToolItem rows, and handles
 * selection and drag-and-drop for that list. setLibrary builds one item per model widget through
 * insertWidget. Each item is stored in widgetsById and added as a child node, so the map and the
 * child list must change together. Selection is shared state: PaletteWidget.setSelected(true)
 * calls back into setSelectedId, which deselects the previous item. During a drag, onMouse places
 * the drop indicator of the parent WidgetGroupPalette, and onDrop turns the drop point into a
 * child index for a MoveWidgetToGroupAction.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.MoveWidgetToGroupAction;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers.WidgetReorderHandler;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.ExpressionWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptree.InsertType;
import com.synezo.pcontrols.Styleable;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.css.PseudoClass;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

/**
 * Layer for creating new widgets in the Palette.
 */
public class WidgetToolList extends VBox implements WidgetList {

    /** Id of the component. */
    public static String ID = "WidgetToolList";

    /**
     * Maps each item's getUniqueId to the item. It is set to null by dispose, so the list must not
     * be used after that.
     */
    private HashMap<String, PaletteWidget> widgetsById;
    /**
     * Unique id of the selected item, or null when nothing is selected.
     */
    private String selectedId;

    private WidgetGroup library;

    /**
     * Constructor.
     */
    public WidgetToolList() {
        widgetsById = new HashMap<>();

        initLayout();
    }

    /**
     * Populates this row of widgets.
     * @param library The WidgetGroup.
     */
    @Override
    public void setLibrary(WidgetGroup library) {
        this.library = library;
        // Children are appended in the group's own order, so child index matches model order until
        // items are reordered.
        for (Widget widget : (List<Widget>) library.getWidgets()) {
            addWidget(widget);
        }
        // Registers the focus listener supplied by selectionListener(); a repeated setLibrary call
        // adds another one.
        focusedProperty().addListener(selectionListener());
    }

    /**
     * Initializes UI layout.
     */
    public void initLayout() {
        setSpacing(4);
        setPadding(new Insets(5, 5, 5, 9));
    }

    /**
     * Adds a widget to this category.
     * @param model model of the Widget.
     */
    private void addWidget(Widget model) {
        // Passing the current child count as the index appends the item at the end.
        insertWidget(model, getChildren().size());
    }

    @Override
    public void insertWidget(Widget widget, int index) {
        // A second insert of the same model first removes the existing item from the screen and
        // disposes it, so its model listener and edit binding are released before the new item
        // takes its map entry.
        if (getWidgets().containsKey(widget.getUuid())) {
            removeWidgetItem(getWidgets().get(widget.getUuid()));
            getWidgets().get(widget.getUuid()).dispose();
        }
        // Order matters: setModel reads the model to build the label, and setOwner binds the
        // width. Both run before the item is registered and shown.
        WidgetToolItem widgetItem = ComponentFactory.create(WidgetToolItem.class);
        widgetItem.setModel(widget);
        widgetItem.setOwner(this);
        widgetsById.put(widgetItem.getUniqueId(), widgetItem);
        // JavaFX list insertion throws if index is greater than the current child count.
        getChildren().add(index, widgetItem);
    }

    @Override
    public void removeWidget(Widget widget) {
        // The selection is dropped first, which deselects the previous item, so selectedId cannot
        // point at an item removed here.
        setSelectedId(null);
        if (widget != null) {
            WidgetToolItem widgetItem = (WidgetToolItem) widgetsById.get(widget.getUuid());
            getChildren().remove(widgetItem);
            widgetsById.remove(widget.getUuid());
            widgetItem.dispose();
        }
    }

    @Override
    public void removeWidgetItem(PaletteWidget widgetItem) {
        // Only the node is removed; the map entry, the model listener and the edit binding stay in
        // place, as the interface requires.
        getChildren().remove(widgetItem);
    }

    @Override
    public void dispose() {
        // Each item drops its model listener and edit binding; the nodes themselves stay in the
        // children list.
        for (PaletteWidget w : widgetsById.values()) {
            w.dispose();
        }
        selectedId = null;
        library = null;
        widgetsById = null;
    }

    @Override
    public boolean filterWidgets(String query) {
        boolean anyVisible = false;
        for (Node n : getChildren()) {
            if (n instanceof WidgetToolItem) {
                WidgetToolItem wt = (WidgetToolItem) n;
                // Matching ignores case and uses getLabel, which is the model name, not the
                // translated text shown for expression widgets. For example, query "pEn" matches a
                // model named "Pen Tool". An empty query shows every item.
                boolean filter = query.isEmpty() || wt.getLabel().toLowerCase().contains(query.toLowerCase());
                NodeThemes.setVisibleManaged(wt, filter);
                if (filter) {
                    anyVisible = true;
                }
            }
        }
        return anyVisible;
    }



    /**
     * Returns the item of the widget with the given id.
     * @param uuid The id of the widget.
     * @return the corresponding widget.
     */
    public WidgetToolItem findWidget2(String uuid) {
        // Returns null when the id has no entry.
        return (WidgetToolItem) widgetsById.get(uuid);
    }

    @Override
    public void setSelectedId(String uuid) {
        // Focus is taken only when selecting, so clearing with null leaves focus where it is.
        if (uuid != null) {
            requestFocus();
        }
        // Deselecting cannot recurse: setSelected(false) calls back into this list only when the
        // value is true. On reselecting the same id, setSelected(true) returns early and never
        // reaches here.
        if (selectedId != null) {
            // deselect previous
            widgetsById.get(selectedId).setSelected(false);
        }
        selectedId = uuid;
    }

    @Override
    public String getSelectedId() {
        return selectedId;
    }

    @Override
    public WidgetGroup getLibrary() {
        return library;
    }

    @Override
    public Map<String, PaletteWidget> getWidgets() {
        return widgetsById;
    }

    @Override
    public List<Node> getChildNodes() {
        return getChildren();
    }

    /**
     * Returns the drop indicator of the enclosing group palette.
     *
     * @return the drop indicator
     */
    @Override
    public DropIndicator getPalette() {
        // The parent must be a WidgetGroupPalette, or this cast throws.
        return ((WidgetGroupPalette) getParent()).getOverlay();
    }

    @Override
    public InsertType getInsertType(PaletteWidget w, Point2D point) {
        // Bounds are converted to screen coordinates, so point must also be in screen coordinates.
        Bounds bString = ((Node) w).localToScreen(((Node) w).getBoundsInLocal());

        double mY = point.getY();
        double above = bString.getMinY();
        // Example: minY 100 and height 26 give a center of 113. y = 105 returns INSERT_ABOVE, y =
        // 120 returns INSERT_BELOW, and y = 130 lies outside and returns null.
        double center = bString.getMinY() + bString.getHeight() / 2;
        double bellow = bString.getMaxY();

        InsertType type = null;
        if (mY >= above && mY < center) { // if is over the first half of the widgetItem
            type = InsertType.INSERT_ABOVE;
        } else if  (mY >= center && mY <= bellow) { // if is over the second half of the widgetItem
            type = InsertType.INSERT_BELOW;
        }

        return type;
    }

    @Override
    public void onMouse(Point2D point) {
        // Only the first item whose bounds contain the point moves the indicator. When no item
        // contains it, the indicator stays where it was.
        for (PaletteWidget bp : widgetsById.values()) {
            WidgetToolItem wt = (WidgetToolItem) bp;
            Bounds bounds = wt.localToScreen(wt.getBoundsInLocal());
            if (bounds.contains(point)) {
                InsertType type = getInsertType(wt, point);
                getPalette().attach(wt, type);
                break;
            }
        }
    }

    @Override
    public void onDeactivate() {
        if (isAccepting()) {
            // Attaching null hides the indicator; this only happens while the list accepts drops.
            getPalette().attach(null, InsertType.INSERT_ABOVE);
        }
    }

    @Override
    public void onDrop(List<ModelElement> elements, Point2D p) {
        // When the drop point lies over no item, the widgets go to index 0.
        int insertAt = 0;
        for (PaletteWidget bp : widgetsById.values()) {
            WidgetToolItem wt = (WidgetToolItem) bp;
            Bounds bounds = wt.localToScreen(wt.getBoundsInLocal());
            // No break here, so if more than one item contains the point, the last one visited in
            // map order sets the index.
            if (bounds.contains(p)) {
                InsertType type = getInsertType(wt, p);
                if (type == InsertType.INSERT_ABOVE) {
                    insertAt = getChildren().indexOf(wt);
                } else if (type == InsertType.INSERT_BELOW) {
                    // Example: a drop on the lower half of the child at index 2 gives insertAt 3,
                    // which places the widgets after it.
                    insertAt = getChildren().indexOf(wt) + 1;
                }
            }
        }

        // The dropped elements are copied into a new list that is handed to the action.
        List<ModelElement> widgets = new ArrayList<>();
        for (ModelElement element : elements) {
            widgets.add(element);
        }

        // The move is done by the action on the model. The list shows the result only when the
        // resulting model events reach it.
        MoveWidgetToGroupAction act = new MoveWidgetToGroupAction(widgets, library);
        act.getParams().put(ParameterKeyType.W_INDEX.name(), insertAt);
        act.executeNow();
    }

    @Override
    public boolean isAccepting() {
        // Edit mode comes from the first item alone, since every item binds its edit flag to the
        // editing property of its library. An empty or hidden list never accepts drops.
        return isVisible() && !getChildren().isEmpty() && ((WidgetToolItem) getChildren().get(0)).isEditing();
    }

    @Override
    public PaletteWidget findWidget(String uuid) {
        return findWidget2(uuid);
    }

    /**
     * Widget item that belongs to this list.
     */
    public static class WidgetToolItem extends HBox
            implements Attachable, PaletteWidget, Styleable {

        /**
         * Id of this class.
         */
        public static final String ID = "WidgetToolListCompo";

        /**
         * Created in initialize, so setModel and setOwner must run after initialize.
         */
        private PLabel labelNode;
        private ImageView iconView;
        private Widget model;
        private WidgetToolList owner;

        /**
         * Edit pseudo-class.
         */
        protected static PseudoClass EDIT_PSEUDO_CLASS = PseudoClass.getPseudoClass("widget-edit");

        /**
         * Pseudo-class edit property.
         */
        protected BooleanProperty editProperty = new WidgetEditProperty(this, false);

        /**
         * Class name for pseudo-state .selected.
         */
        protected static PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("selected");
        /**
         * Pseudo-class selected property.
         */
        protected BooleanProperty selectedProperty = new SelectedProperty(this, false);

        /**
         * The reorder handler is created with this item and no reference is kept here.
         */
        public void initialize() {
            setSpacing(10);
            new WidgetReorderHandler(this);
            iconView = ComponentFactory.create(ImageView.class);
            iconView.setFitHeight(15.0);
            iconView.setFitWidth(15.0);
            iconView.setPreserveRatio(true);
            iconView.setSmooth(true);
            iconView.setCache(true);
            iconView.setCacheHint(CacheHint.SPEED);
            labelNode = ComponentFactory.create(PLabel.class);
            getChildren().addAll(iconView, labelNode);
        }

        /**
         * The border is a transparent 2-pixel dashed stroke, the same width as the reordering
         * feedback border, so swapping only its color does not change the row's insets.
         */
        public void applyLayout() {
            setAlignment(Pos.CENTER_LEFT);
            setMinHeight(26);
            setPadding(new Insets(0, 0, 0, 4));
            setBorder(new Border(new BorderStroke(
                    Color.TRANSPARENT, BorderStrokeStyle.DASHED,
                    new CornerRadii(3),
                    new BorderWidths(2))));
            // A 15 by 15 clip with 15-pixel arcs is a circle, so color swatches show as round
            // dots.
            if (getCanvas() instanceof ColorWidget) {
                Rectangle rr = new Rectangle(15, 15);
                rr.setArcWidth(15);
                rr.setArcHeight(15);
                iconView.setClip(rr);
            }
            // Label and background colors are chosen from the theme found for this node.
            labelNode.setTextFill(PaletteColors.BORDER_COLORS.getColor(NodeThemes.getTheme(this)));
            setBackground(new Background(new BackgroundFill(
                    PaletteColors.SHADOW_COLORS.getColor(NodeThemes.getTheme(this)),
                    new CornerRadii(3), null)));
        }

        private void loadIcon() {
            if (getCanvas() != null && new File(getCanvas().getImagePath()).exists()) {
                Image img = ThreadUtils.loadImage(WidgetList.resolveRetinaIcon(getCanvas().getImagePath()).getKey());
                iconView.setImage(img);
            }
        }

        public void bindListeners() {
            getStyleClass().addListener(new ListChangeListener<String>() {
                @Override
                public void onChanged(Change<? extends String> c) {
                    // The border is tied to the "reordering-feedback" style class: base color
                    // while the class is present, transparent otherwise.
                    if (getStyleClass().contains("reordering-feedback")) {
                        setBorder(new Border(new BorderStroke(
                                PaletteColors.BASE_COLOR, BorderStrokeStyle.DASHED,
                                new CornerRadii(3),
                                new BorderWidths(2))));
                    } else {
                        setBorder(new Border(new BorderStroke(
                                Color.TRANSPARENT, BorderStrokeStyle.DASHED,
                                new CornerRadii(3),
                                new BorderWidths(2))));
                    }
                }
            });
            selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    // The selected background has no corner radii. Deselecting restores the
                    // rounded theme background and also clears any feedback border.
                    if (newValue) {
                        setBackground(new Background(new BackgroundFill(
                                PaletteColors.BASE_SOFT_COLOR,
                                null, null)));
                    } else {
                        setBackground(new Background(new BackgroundFill(
                                PaletteColors.SHADOW_COLORS.getColor(NodeThemes.getTheme(WidgetToolItem.this)),
                                new CornerRadii(3), null)));
                        setBorder(new Border(new BorderStroke(
                                Color.TRANSPARENT, BorderStrokeStyle.DASHED,
                                new CornerRadii(3),
                                new BorderWidths(2))));
                    }
                }
            });
        }

        @Override
        public void setModel(Widget model) {
            this.model = model;
            if (model instanceof ExpressionWidget) {
                // Expression widgets get their text from the message bundle under
                // "ExpressionWidgets." plus the model name; others show the name itself.
                labelNode.setText(Messages.getMessage("ExpressionWidgets." + model.getName()));
            } else {
                labelNode.setText(model.getName());
            }
            loadIcon();
            // attach subscribes this item to model events, which PaletteWidget.handleChange routes
            // to refreshLabel or onWidgetEvent.
            attach();
            initDrag();
            // The library manager is looked up by the library id of the model's group, and its
            // editing property drives isEditing. A library with no view there fails here.
            String siteUuid = model.getGroup().getCategory().getLibrary().getId();
            editProperty.bind(Application.instance.getLibraryManager().getLibraryView(siteUuid)
                    .getLibraryItem(siteUuid).editingProperty());
        }

        @Override
        public void dispose() {
            // The node is not removed from its owner; removeWidget and insertWidget do that before
            // or after calling this.
            getCanvas().removeListener(this);
            editProperty.unbind();
        }

        @Override
        public boolean isEditing() {
            return editProperty.get();
        }

        @Override
        public Widget getCanvas() {
            return model;
        }

        @Override
        public BooleanProperty selectedProperty() {
            return selectedProperty;
        }

        @Override
        public WidgetList getOwner() {
            return owner;
        }

        @Override
        public void setOwner(WidgetList owner) {
            // Only a WidgetToolList can own this item; other WidgetList types fail this cast. The
            // item's width then follows the list's preferred width.
            this.owner = (WidgetToolList) owner;
            prefWidthProperty().bind(this.owner.prefWidthProperty());
        }

        @Override
        public void refreshLabel() {
            if (model instanceof ExpressionWidget) {
                labelNode.setText(Messages.getMessage("ExpressionWidgets." + model.getName()));
            } else {
                labelNode.setText(model.getName());
            }
        }

        @Override
        public void onWidgetEvent(PropertyChangeEvent event) {
            // Only image edits are handled here; rename and description events are handled in
            // handleChange.
            if (event.getPropertyName().equals("p_widget_edit_image")) {
                loadIcon();
            }
        }
    }
}
