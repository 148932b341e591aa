package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.dragboard.DragDropHandler;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.controls.CanvasTab;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Composite of a {@link StackPane} (used as a holder of the currently open AbstractCanvas), and a {@link TabPane}, displaying
 * tabs with AbstractCanvas names.
 *
 *
 * @see StackPane
 * @see TabPane
 */
public class ViewerFolder extends PaletteFolder implements PropertyChangeListener {
    public static final String ID = "ViewerFolder";

    protected VBox container;

    protected IViewer viewer;

    protected StackPane canvasHolder;

    protected PTabFolder tabFolder;

    protected HashMap<AbstractCanvas, PTabItem> canvasTabs;

    protected ChangeListener<? super AbstractCanvas> selectionListener;

    protected DragDropHandler viewerSupport;


    private Function<AbstractCanvas, Boolean> canvasFilter;

    /**
     * Constructor
     */
    public ViewerFolder() {
        super();

        getStyleClass().add("SashItem");

        canvasTabs = new HashMap<>();

        // A null new canvas is ignored, so clearing the viewer's canvas leaves existing tabs in
        // place; any other canvas gets its tab added and selected.
        selectionListener = (observable, oldCanvas, newCanvas) -> {
            if (newCanvas != null) {
                addCanvas(newCanvas, true);
            }
        };
    }

    @Override
    public void buildLayout() {
        container = ComponentFactory.create(VBox.class);
        container.setSpacing(7.0);
        getChildren().add(container);

        // TabPane
        tabFolder = ComponentFactory.create(ViewerTabFolder.class);
        // Tabs are looked up by value, so the whole map is scanned. A null newTab (no tab left
        // selected) matches no entry and opens nothing.
        tabFolder.getSelectionModel().selectedItemProperty().addListener((observable, oldTab, newTab) -> {
            for (Map.Entry<AbstractCanvas, PTabItem> entry : canvasTabs.entrySet()) {
                if (entry.getValue().equals(newTab)) {
                    EditorContext.setViewerCanvas(this.viewer, entry.getKey());
                }
            }
        });
        // Set TabPane layout
        tabFolder.setSide(Side.TOP);
        // Equal min and max heights fix the tab strip at 30 px, so all extra vertical space goes
        // to the canvas pane.
        tabFolder.setMinHeight(30);
        tabFolder.setMaxHeight(30);
        tabFolder.applyStyle(PXTabFolderStyle.UNDERLINE);
        tabFolder.setTabClosingPolicy(TabPane.TabClosingPolicy.ALL_TABS);

        // Canvas view holder
        StackPane centerPane = new StackPane();
        canvasHolder = ComponentFactory.create(StackPane.class);
        // Set canvas view layout
        centerPane.setSnapToPixel(false);
        centerPane.getStylesheets().setAll(EditorContext.getCommonStylesheetUrl());
        centerPane.getChildren().add(canvasHolder);
        VBox.setVgrow(centerPane, Priority.ALWAYS);
        StackPane.setMargin(canvasHolder, new Insets(0, 5.0, 5.0, 5.0));

        // Lay out UI
        container.getChildren().addAll(tabFolder, centerPane);

        // Drag&Drop
        viewerSupport = new DragDropHandler(canvasHolder);

        // Property events
        EVCProjectManagerModel.getEvcProjectManagerModel().addListener(this);

    }

    /**
     * This folder holds canvas tabs only, so palette panel tab operations do nothing.
     */
    @Override
    public void addTab(PalettePanelBase tab) {}

    @Override
    public void insertTab(PalettePanelBase tab, int index) {}

    @Override
    public void addTabs(List<PalettePanelBase> tab) {}

    @Override
    public void removeTab(PalettePanelBase tab) {}

    @Override
    public List<PalettePanelBase> getTabs() {
        return Collections.emptyList();
    }

    /**
     * Remove the AbstractCanvas and its tab.
     *
     * @param canvas   AbstractCanvas closed.
     * @param autivate Change the canvas if true.
     */
    public void removeCanvas(AbstractCanvas canvas, boolean autivate) {
        // If the canvas has no tab, get returns null and removing null from the tab list changes
        // nothing.
        canvas.removeListener(this);
        detachCanvasTab(canvas, canvasTabs.get(canvas));
        // Remove the tab of the canvas
        tabFolder.getTabs().remove(canvasTabs.get(canvas));
        // Manage mapping of canvases and tabs
        canvasTabs.remove(canvas);

        // Only when the last tab is gone does it fall back to the layout context's default canvas.
        // It skips this when the default is the canvas being removed.
        if (autivate && tabFolder.getTabs().isEmpty()) {
            if (Application.instance.getEditorManager().getCurrentEditor() != null && this.viewer instanceof LayoutViewer) {
                LayoutViewer context = (LayoutViewer) this.viewer;
                if (context.getDefaultCanvas() != null && !context.getDefaultCanvas().equals(canvas)) {
                    EditorContext.setViewerCanvas(viewer, context.getDefaultCanvas());
                }
            }

        }
    }

    /**
     * Add a new AbstractCanvas.
     *
     * @param canvas An AbstractCanvas created.
     * @param activate Active the canvas if true.
     */
    public void addCanvas(AbstractCanvas canvas, boolean activate) {
        // A rejected canvas is neither added nor selected, even when activate is true.
        if (canvasFilter != null && !canvasFilter.apply(canvas)) {
            return;
        }
        // Make sure we will only add to the tab folder editable canvases
        if (canvas instanceof ActionComponent || canvas.getProject().getScreens().contains(canvas)
                || canvas.getProject().getTemplates().contains(canvas) || canvas.getProject().getScenarios().contains(canvas)) {

            // Make sure we don't add twice a canvas
            if (!canvasTabs.containsKey(canvas)) {
                // Create tab for the canvas
                CanvasTab canvasTab = ComponentFactory.create(CanvasTab.class);
                canvasTab.setCanvas(canvas);

                // The tab listens to the project manager's change support. If the source is
                // already modified, an event is fired at once so the new tab shows that state.
                if (canvas instanceof ActionComponent && Application.instance.getEditorSources().isTracked((ActionComponent) canvas)) {
                    Application.instance.getEditorSources().getItem((ActionComponent) canvas).addListener(canvasTab);

                    if (Application.instance.getEditorSources().hasUnsavedChanges((ActionComponent) canvas)) {
                        Application.instance.getEditorSources().getItem((ActionComponent) canvas)
                                .firePropertyChange("_widget_modified_property", null, null);
                    }
                }
                canvas.addListener(canvasTab);
                canvas.addListener(this);

                // Forget the canvas when its tab is closed
                canvasTab.setOnClosed(event -> {
                    // The closed tab is matched by equality against every mapped tab. Its canvas
                    // is removed without the default-canvas fallback.
                    AbstractCanvas oldC = null;
                    for (AbstractCanvas c : canvasTabs.keySet()) {
                        if (canvasTabs.get(c).equals(event.getSource())) {
                            oldC = c;
                            break;
                        }
                    }
                    if (oldC != null) {
                        removeCanvas(oldC, false);
                    }
                });

                // Map canvas to tab (first: a first tab is selected as it is added, and its canvas is found by this map)
                canvasTabs.put(canvas, canvasTab);
                // Add AbstractCanvas tab to tab pane
                tabFolder.getTabs().add(canvasTab);
            }

            PTabItem tab = canvasTabs.get(canvas);

            // A mapped tab that is no longer in the folder is added back rather than duplicated.
            if (!tabFolder.getTabs().contains(tab)) {
                tabFolder.getTabs().add(tab);
            }

            // Select tab if desired
            if (activate && !tabFolder.getSelectionModel().getSelectedItem().equals(tab)) {
                // Selecting fires the tab selection listener, which opens the canvas in the
                // viewer.
                tabFolder.getSelectionModel().select(tab);
            }
        }
    }

    /**
     * Add a child element.
     *
     * @param parent Element added.
     */
    public void addChild(Parent parent) {
        canvasHolder.getChildren().add(parent);
    }

    /**
     * Returns the canvas holder.
     *
     * @return StackPane as a holder of canvas.
     */
    public StackPane getCanvasHolder() {
        return canvasHolder;
    }

    /**
     * Set viewer and selection listener.
     *
     * @param viewer A viewer to set.
     */
    public void setViewer(IViewer viewer) {
        // The selection listener is detached from the previous viewer so that viewer no longer
        // adds tabs here. Each viewer must provide a CanvasModel.
        if (this.viewer != null) {
            CanvasModel prevCanvasAdapter = this.viewer.getAdapter(CanvasModel.class);
            prevCanvasAdapter.removeCanvasListener(this.selectionListener);
        }

        CanvasModel canvasAdapter = viewer.getAdapter(CanvasModel.class);
        canvasAdapter.addCanvasListener(this.selectionListener);
        // create_element is fired on the project, not on the project manager
        EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().addListener(this);
        this.viewer = viewer;
        this.viewerSupport.setViewer(this.viewer);
        // The canvas the viewer was created on gets its tab too
        this.selectionListener.changed(canvasAdapter.canvasProperty(), null, canvasAdapter.getCanvas());
    }

    /**
     * Clear the folder.
     */
    public void clearCanvases() {
        this.viewer = null;
        // The map is cleared before the tabs, so selection changes caused by clearing match no
        // entry and open no canvas.
        canvasTabs.clear();
        tabFolder.getTabs().clear();
    }

    @Override
    public void handleChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("delete_element")
                || event.getPropertyName().equals("p_widget_delete")
                || event.getPropertyName().equals("p_delete_graph_aware")) {
            // Delete events carry the removed element as the old value. Deleted elements that are
            // not canvases are ignored.
            if (!(event.getOldValue() instanceof AbstractCanvas)) {
                return;
            }
            AbstractCanvas canvas = (AbstractCanvas) event.getOldValue();
            removeCanvas(canvas, true);
        } else if (event.getPropertyName().equals("create_element") && event.getNewValue() instanceof AbstractCanvas) {
            addCanvas((AbstractCanvas) event.getNewValue(), true);
        }
    }

    private void detachCanvasTab(AbstractCanvas canvas, PTabItem tab) {
        if (!(tab instanceof CanvasTab)) {
            return;
        }
        canvas.removeListener((CanvasTab) tab);
        if (canvas instanceof ActionComponent && Application.instance.getEditorSources().isTracked((ActionComponent) canvas)) {
            Application.instance.getEditorSources().getItem((ActionComponent) canvas).removeListener((CanvasTab) tab);
        }
    }

    public void setCanvasFilter(Function<AbstractCanvas, Boolean> canvasFilter) {
        this.canvasFilter = canvasFilter;
    }

    @Override
    public boolean isDraggable() {
        return false;
    }
    
    public List<AbstractCanvas> getOpenCanvases() {
        List<AbstractCanvas> canvases = new ArrayList<>();
        // The order is the one the tabs are shown in.
        List<Tab> selectedTabs = new ArrayList<>(this.tabFolder.getTabs());
        for (Tab t : selectedTabs) {
            for (AbstractCanvas c : this.canvasTabs.keySet()) {
                if (canvasTabs.get(c).equals(t)) {
                    canvases.add(c);
                }
            }
        }
        return canvases;
    }
    
    public void restoreCanvases(List<AbstractCanvas> canvases, String selectedId) {
        // Remove every previous canvas tab
        List<AbstractCanvas> previousCanvases = new ArrayList<>();
        // Keys are copied first because removeCanvas modifies canvasTabs, which would break
        // iteration over its key set.
        for (AbstractCanvas c : this.canvasTabs.keySet()) {
            previousCanvases.add(c);
        }
        for (AbstractCanvas c : previousCanvases) {
            // false: no default-canvas fallback while the folder is being emptied.
            this.removeCanvas(c, false);
        }
        
        // Restore all the saved canvases, and make the one with the selected UUID the selected one.
        for (AbstractCanvas c : canvases) {
            // Only the canvas whose UUID equals selectedId is activated; a null selectedId
            // activates none. Canvases rejected by addCanvas stay out.
            this.addCanvas(c, c.getUuid().equals(selectedId));
        }
    }

    public static class ViewerTabFolder extends PTabFolder {

        public static final String ID = "ViewerTabFolder";

        /**
         * Constructor.
         */
        public ViewerTabFolder() {
            super();
            getStyleClass().addAll("PTabFolder");
        }

    }

}
