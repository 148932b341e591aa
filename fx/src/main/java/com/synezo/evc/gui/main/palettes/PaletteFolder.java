package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.psashform.DraggableItem;
import com.synezo.pcontrols.psashform.SashItem;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PXTabPaneSkin;
import com.synezo.pcontrols.ptabfolder.PTabFolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.TabPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

/**
 * PaletteFolder is a drag&drop folder panel holding a group of palette tabs.
 * The folder can be dragged into other palette panels.
 */
public class PaletteFolder extends SashItem implements DraggableItem, Attachable {

    /**
     * Serializable holder for the drag style key.
     */
    public static class DragKeyHolder implements Serializable {

        private static final long serialVersionUID = 73628730100347141L;

        public final String dragKey = PaletteFolder.DRAG_STYLE;

        public DragKeyHolder() {
        }
    }

    public static final String ID = "PaletteFolder";
    public static final String DRAG_STYLE = "palette_drag";

    protected AbstractPalettePanel panel;

    protected List<PalettePanelBase> items;
    protected PTabFolder tabPane;
    private DragPreviewStage ghost;
    private Point2D ghostOrigin;
    private SimpleBooleanProperty emptyProperty;
    private StackPane tabLayer;
    private StackPane overlay;
    private boolean collapsed = false;


    /**
     * tabPane is only created by buildLayout(), which must run before any tab is added or
     * selected.
     */
    public PaletteFolder() {
        super();
        getStyleClass().add("SashItem");

        initialize();

        items = new ArrayList<PalettePanelBase>();
        emptyProperty = new SimpleBooleanProperty(false);
        // Whenever removeTab() sets the flag to true, the folder removes itself from its panel.
        emptyProperty.addListener(createEmptyListener());
        ghostOrigin = new Point2D(0, 0);

        setRatio(1);
    }

    /**
     * @return the panel
     */
    public AbstractPalettePanel getPanel() {
        return panel;
    }

    /**
     * @param panel the panel to set
     */
    public void setPanel(AbstractPalettePanel panel) {
        this.panel = panel;
    }

    /**
     * Adds a new tab to this palette folder.
     * @param tab Component to add to this folder
     */
    public void addTab(PalettePanelBase tab) {
        items.add(tab);
        tab.setCurrentPanel(this);
        tabPane.getTabs().add(tab.getTab());
    }

    /**
     * Adds a new tab to this PaletteFolder, placing it in the desired index
     * within the taborder. Indexes outside the current tabs are ignored.
     *
     * @param tab component to add to this folder
     * @param orderIndex index where to place the given component
     */
    public void insertTab(PalettePanelBase tab, int orderIndex) {
        // An index equal to the tab count is ignored too, so insertTab() never appends; with 3
        // tabs only 0 to 2 are accepted. Use addTab() to append.
        if (orderIndex >= items.size() || orderIndex < 0) {
            return;
        }

        // items and the tab pane's tabs are kept in the same order; getSelectedTab() uses the tab
        // pane's selected index on items.
        items.add(orderIndex, tab);
        tab.setCurrentPanel(this);
        tabPane.getTabs().add(orderIndex, tab.getTab());

    }

    /**
     * Adds a new set of tabs to this folder.
     */
    public void addTabs(List<PalettePanelBase> newBranches) {
        for (PalettePanelBase t : newBranches) {
            addTab(t);
        }

    }

    public void removeTab(PalettePanelBase tab) {
        items.remove(tab);
        tabPane.getTabs().remove(tab.getTab());
        // Only removeTab() updates emptyProperty; adding tabs leaves it as it is.
        emptyProperty.set(items.isEmpty());
    }

    public SimpleBooleanProperty getEmptyProperty() {
        return emptyProperty;
    }

    /**
     * Returns the list of items in this PaletteFolder.
     *
     * @return a list with every tab attached to this folder
     */
    public List<PalettePanelBase> getTabs() {
        return items;
    }

    /**
     * Selected tab within the context of an open PaletteFolder
     *
     * @return the selected tab, or null when the folder has no tabs
     */
    public PalettePanelBase getSelectedTab() {
        if (items.isEmpty()) {
            return null;
        }
        return items.get(tabPane.getSelectionModel().getSelectedIndex());

    }

    /**
     * Builds the tab pane and the overlay of this folder.
     */
    public void buildLayout() {

        tabLayer = ComponentFactory.create(StackPane.class);
        overlay = ComponentFactory.create(StackPane.class);
        overlay.getStyleClass().add("palette-folder-overlay");

        tabPane = ComponentFactory.create(PTabFolder.class);
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabPane.setSide(Side.TOP);

        tabPane.setMouseHandler(createDragHandler());
        tabPane.setOnDragStart(createTabEnterHandler());
        tabPane.setOnDrag(createTabDragHandler());
        tabPane.setOnClose(createTabRemovedHandler());
        tabPane.setOnDrop(createTabExitHandler());

        tabPane.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
        });

        this.getChildren().add(tabLayer);
        tabLayer.getChildren().addAll(tabPane, overlay);

        // The overlay starts hidden; createOverlayListener() shows it while the observed value is
        // true.
        NodeThemes.setVisibleManaged(overlay, false);
    }

    public ChangeListener<Boolean> createOverlayListener(){
        return (observable, oldValue, newValue) -> {
            NodeThemes.setVisibleManaged(overlay, newValue);
        };
    }

    private ChangeListener<Boolean> createEmptyListener() {
        return (observable, oldValue, newValue) -> {
            if (newValue && getPanel() != null) {
                getPanel().removeFolder(PaletteFolder.this);
            }
        };
    }

    /**
     * Mouse handler of the tab folder that drags the whole palette folder:
     * once the pointer moves past the threshold a ghost is shown, and on
     * release the drop is passed to the palette manager.
     *
     * @return the mouse handler
     */
    private EventHandler<MouseEvent> createDragHandler() {
        return new EventHandler<MouseEvent>() {

            /**
             * Set on press; the ghost is only created once the pointer has
             * moved beyond the threshold on X or Y.
             */
            private boolean dragging;
            private Point2D pressPoint;
            // The pointer must move more than 15 pixels on X or Y from the press point; a 15-pixel
            // move does not start a drag.
            private final int threshold = 15;//Minimum pixels dislocation able to fire drag sequence.

            @Override
            public void handle(MouseEvent t) {
                if (t.getEventType() == MouseEvent.MOUSE_PRESSED) {
                    dragging = true;
                    pressPoint = new Point2D(t.getScreenX(), t.getScreenY());
                    return;
                }
                if (t.getEventType() == MouseEvent.MOUSE_DRAGGED && dragging) {
                    if (Math.abs(pressPoint.getX() - t.getScreenX()) > threshold
                            || Math.abs(pressPoint.getY() - t.getScreenY()) > threshold) {

                        // The first move past the threshold publishes this folder as draggedFolder
                        // and shows the ghost; later moves only reposition it.
                        if (ghost == null) {
                            PaletteManager.draggedFolder = PaletteFolder.this;
                            try {
                                ghost = new DragPreviewStage(t, PaletteManager.draggedFolder);
                                ghost.startDrag();
                            } catch (NullPointerException ex) {
                                EditorContext.getInstance().reportError(ex, "Couldn't create GhostPalette Feeback: \nPaletteFolder: " + PaletteManager.draggedFolder + (PaletteManager.draggedFolder != null ? PaletteManager.draggedFolder.getPanel() : ""));
                                ghost = null;
                                dragging = false;
                            }
                            t.consume();
                        } else {
                            ghost.dropAt(new Point2D(t.getScreenX(), t.getScreenY()));
                        }
                    }
                    return;
                }
                if (t.getEventType() == MouseEvent.MOUSE_RELEASED && dragging) {
                    dragging = false;
                    // A release before the ghost appeared is a plain click: nothing is dropped.
                    if (ghost == null) {
                        return;
                    }
                    // Released while the ghost is shown: pass the drop to the palette manager.
                    double dragPaneX = ghost.getX();
                    double dragPaneY = ghost.getY();
                    Point2D d = new Point2D(t.getScreenX(), t.getScreenY());
                    // The drop is passed to the palette manager with the pointer point and the
                    // ghost's screen position; the ghost is closed afterwards.
                    getPanel().getDropTarget().dragOver(d, dragPaneX, dragPaneY);

                    ghost.close();
                    ghost = null;
                }
            }
        };
    }

    /**
     * Shows a ghost of the tab and remembers the dragged palette tab.
     */
    private BiConsumer<PTabItem, Point2D> createTabEnterHandler() {

        return (tab, p) ->{

            if (ghost == null) {

                // The tab headers are made transparent while the ghost is created and restored
                // right after.
                List<Node> children = ((PXTabPaneSkin) tabPane.getSkin()).getHeaderNodes();

                children.forEach( item2 -> {
                    item2.setOpacity(0.0);
                });

                ghost = new DragPreviewStage(p, new Point2D(0, 0), this);
                ghost.startDrag();

                children.forEach( item22 -> {
                    item22.setOpacity(1.0);
                });
                ghostOrigin = new Point2D(0, 0);

                // Remembers the palette tab owning the entered PTabItem as the dragged item for
                // the exit handler.
                for (PalettePanelBase tt : getTabs()) {
                    if (tab == tt.getTab()) {
                        PaletteManager.draggedItem = tt;
                    }
                }
            }
        };
    }

    /**
     * Drops the dragged palette tab through the palette manager and closes
     * the ghost.
     *
     * @return the handler
     */
    private BiConsumer<PTabItem, Point2D> createTabExitHandler() {

        return (tab, p) ->{

            if (PaletteManager.draggedItem != null) {
                // ghostOrigin is always reset to (0, 0), so these offsets equal the pointer
                // coordinates.
                double dragPaneX = p.getX() - ghostOrigin.getX();
                double dragPaneY = p.getY() - ghostOrigin.getY();
                getPanel().getDropTarget().dropAt(p, dragPaneX, dragPaneY);
            }

            if (ghost != null) {
                ghost.close();
                ghost = null;
                ghostOrigin = new Point2D(0, 0);
            }
            // draggedItem is cleared on every exit, whether or not a drop was made.
            PaletteManager.draggedItem = null;
        };

    }

    private Consumer<PTabItem> createTabRemovedHandler() {
        return (tab) -> {
           // Clears every highlight the palette manager shows and closes any ghost still open.
           PaletteManager manager = getPanel().getDropTarget();
            for (Node node : manager.getAllNodes()) {
                manager.unhighlightNode(node);
            }

            if (ghost != null) {
                ghost.close();
                ghost = null;
                ghostOrigin = new Point2D(0, 0);
            }
        };
    }

    /**
     * Moves the ghost while a tab of this folder is dragged.
     *
     * @return the handler
     */
    private BiConsumer<PTabItem, Point2D> createTabDragHandler() {
        return (tab, t) -> {
            if (ghost != null) {

                ghost.dropAt(t);
            }
        };
    }

    /**
     * @param collapsed the collapsed to set
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * @return the collapsed
     */
    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    /**
     * Selects the first tab whose id equals key; without a match the selection is unchanged.
     */
    public void selectTabByKey(String key){
        for(PalettePanelBase tab:this.getTabs()){
            if(tab.getId().equals(key)){
               this.tabPane.getSelectionModel().select(tab.getTab());
                break;
            }
        }
    }

    /**
     * Returns -1 when the tab has no Tab or is not in this folder.
     */
    public int indexOfTab(PalettePanelBase tab){
        if(tab.getTab()!= null && this.tabPane.getTabs().contains(tab.getTab())){
            return this.tabPane.getTabs().indexOf(tab.getTab());
        }

        return -1;
    }


}
