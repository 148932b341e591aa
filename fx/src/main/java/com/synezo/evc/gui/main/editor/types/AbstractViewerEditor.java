/*
 * Defines an abstract editor that splits its area into left, center and right palette panels
 * inside a collapsible sash pane, and drives one LayoutViewer shown in a ViewerFolder of the
 * center panel. init registers preference observables, and bindViewerProperties later ties the
 * viewer's ruler offset, grid, zoom and theme styling to them. Palettes that enter or leave hand
 * over their listeners, which are kept in per-model lists and hooked onto the viewer's model
 * adapters whenever a viewer exists. The order of calls matters: refresh must have found the
 * ViewerFolder before createViewer runs, init must have filled the observables before the viewer
 * binds to them, and endEdit undoes both the hooks and the bindings before the viewer is disposed.
 */
package com.synezo.evc.gui.main.editor.types;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.TextEditingModel;
import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.listeners.CanvasChangeListener;
import com.synezo.evc.gef.models.listeners.SelectionChangeListener;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.palettes.AbstractPalettePanel;
import com.synezo.evc.gui.main.palettes.PaletteFolder;
import com.synezo.evc.gui.main.palettes.ViewerFolder;
import com.synezo.evc.gui.main.palettes.DockablePalettePanel;
import com.synezo.evc.gui.main.palettes.ViewerPalette;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.psashform.collapsable.CollapsableSashPane;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.IndexRange;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public abstract class AbstractViewerEditor extends Editor {

    /**
     * Null until createViewer succeeds, and set back to null by endEdit, so every method that
     * reaches the adapters checks it first.
     */
    protected LayoutViewer viewer;
    /**
     * Assigned only by refresh, from the center panel's ViewerFolder; createViewer, showCanvases
     * and endEdit dereference it, so refresh has to run first.
     */
    protected ViewerFolder palette;
    protected AbstractPalettePanel leftPalette;
    protected AbstractPalettePanel centerPalette;
    protected AbstractPalettePanel rightPalette;
    /**
     * Listeners gathered from the palettes currently entered, one list per model type; they live
     * here so they can be attached again to each new viewer and removed as a group when editing
     * ends.
     */
    protected List<SelectionChangeListener> selectionListeners = new ArrayList<>();
    protected List<CanvasChangeListener> canvasListeners = new ArrayList<>();
    protected List<ChangeListener<IndexRange>> editingTextListeners = new ArrayList<>();
    protected List<PartSelectionModel.SelectionListener> pathHandleListeners = new ArrayList<>();
    protected List<ChangeListener<Gradient>> gradientListeners = new ArrayList<>();
    protected List<ChangeListener<Integer>> gradientIndexListeners = new ArrayList<>();
    /**
     * True only while a zoom change coming from the viewer is copied into zoom_property, so
     * zoomPropertyListener does not push that same value back to the viewer.
     */
    private boolean updatingZoom = false;
    /**
     * The three listener fields keep the exact instances added in bindViewerProperties, so
     * unbindViewerProperties can remove them again.
     */
    private ChangeListener<String> gridColorListener;
    private ChangeListener<Double> zoomPropertyListener;
    private ChangeListener<Object> themeListener;

    public AbstractViewerEditor() {
        splitPane = ControlFactory.createNode(CollapsableSashPane.class);

        // The left and right panels are dockable, while the center panel is the one meant to hold
        // the viewer folder that refresh looks for.
        leftPalette = new DockablePalettePanel(palettes);
        centerPalette = new ViewerPalette(palettes);
        rightPalette = new DockablePalettePanel(palettes);
        splitPane.setLeftContent(leftPalette.getSash());
        splitPane.setCenterContent(centerPalette.getSash());
        splitPane.setRightContent(rightPalette.getSash());

        // Tags each sash with the side it sits on, stored in the node's properties map where other
        // code can read it back.
        leftPalette.getSash().getProperties().put("editor_side", Editor.SIDE.LEFT);
        centerPalette.getSash().getProperties().put("editor_side", Editor.SIDE.CENTER);
        rightPalette.getSash().getProperties().put("editor_side", Editor.SIDE.RIGHT);

        GridPane.setHgrow(splitPane, Priority.ALWAYS);
        GridPane.setVgrow(splitPane, Priority.ALWAYS);
        centerPalette.getSash().getStyleClass().add("viewer-palette-sash");

        // Registered once here and never removed; from then on the side panels collapse and expand
        // by themselves as folders come and go.
        bindPaletteListeners();

    }

    public LayoutViewer getViewer() {
        return viewer;
    }

    public abstract String getViewerName();

    public void setViewer(LayoutViewer v) {
        viewer = v;
    }

    /**
     * Returns false without any effect when a viewer already exists or no canvas is active. On
     * success the viewer is built for the active canvas and added to the palette, then bound to
     * the preference observables, then given the collected listeners, and finally the panel
     * registers its mode, selection and canvas listeners. Binding and attaching need the new
     * viewer field, so they must follow the assignment.
     */
    public boolean createViewer(Class<? extends LayoutViewer> viewerClass) {
        if (viewer != null) {
            return false;
        }
        if (EditorContext.getActiveCanvas() == null) {
            return false;
        }
        // The callback passed in places the viewer's parent node into the ViewerFolder.
        viewer = (LayoutViewer) EditorContext.createViewer(viewerClass, getViewerName(), parent -> palette.addChild(parent),
                EditorContext.getActiveCanvas());
        palette.setViewer(viewer);
        bindViewerProperties();
        attachListeners();
        panel.registerModeListeners();
        panel.registerSelectionListener();
        panel.registerCanvasListener();
        return true;
    }

    public boolean createDefaultViewer() {

        return createViewer(LayoutViewer.class);
    }

    @Override
    public void beginEdit() {
        // The result of createDefaultViewer is ignored, so super.beginEdit still runs when no
        // canvas was active and no viewer could be made.
        if (viewer == null) {
            createDefaultViewer();
        }

        super.beginEdit();
    }

    @Override
    public void activate() {
        super.activate();
        // Pushes the current canvas and selection to the palette listeners so they show the
        // present state as soon as the editor becomes active.
        fireSelectionAndCanvasChanged();
    }

    @Override
    public void endEdit() {
        // Does nothing when there is no viewer. Listeners and bindings are removed first because
        // they are reached through the viewer's adapters and the observables; the viewer is then
        // disposed and the field cleared so the next beginEdit creates a fresh one.
        if (viewer != null) {
            detachAllListeners();
            unbindViewerProperties();
            super.endEdit();

            EditorContext.disposeViewer(viewer);

            viewer = null;
            palette.clearCanvases();
        }
    }

    /**
     * Returns null here; refresh passes the result to the ViewerFolder, and subclasses may
     * override it to return a canvas filter.
     */
    public Function<AbstractCanvas, Boolean> getCanvasFilter() {
        return null;
    }

    @Override
    public void init() {
        super.init();
        // Fills the shared observables map that bindViewerProperties reads by key. Most entries
        // are preferences keyed by this editor's type, the marker entries are read with a null
        // type, and zoom_property is a plain property starting at 1.0.
        HashMap<String, Observable> obs = getObservables();
        obs.put("show_devices", Preferences2.getProperty(getEditorType(), Boolean.class, PreferenceKeyType.SHOW_DEVICE));
        obs.put("show_rulers", Preferences2.getProperty(getEditorType(), Boolean.class, PreferenceKeyType.SHOW_RULERS));
        obs.put("show_canvas_grid", Preferences2.getProperty(getEditorType(), Boolean.class, PreferenceKeyType.SHOW_GRID));
        obs.put("grid_spacing", Preferences2.getProperty(getEditorType(), Double.class, PreferenceKeyType.GRID_SPACING));
        obs.put("grid_color", Preferences2.getProperty(getEditorType(), String.class, PreferenceKeyType.GRID_COLOR));
        obs.put("snap_to_grid", Preferences2.getProperty(getEditorType(), Boolean.class, PreferenceKeyType.SNAP_TO_GRID));
        obs.put("snap_to_geometry", Preferences2.getProperty(getEditorType(), Boolean.class, PreferenceKeyType.SNAP_TO_GEOMETRY));
        obs.put("zoom_property", new SimpleObjectProperty(1d));

        obs.put("requirement_marker", Preferences2.getProperty(null, Boolean.class, PreferenceKeyType.SHOW_REQUIREMENTS_MARKER));
        obs.put("lock_marker", Preferences2.getProperty(null, Boolean.class, PreferenceKeyType.SHOW_LOCK_MARKER));
        obs.put("comment_marker", Preferences2.getProperty(null, Boolean.class, PreferenceKeyType.SHOW_COMMENT_MARKER));
        obs.put("override_marker", Preferences2.getProperty(null, Boolean.class, PreferenceKeyType.SHOW_OVERRIDE_MARKER));
        obs.put("missing_fonts_marker", Preferences2.getProperty(null, Boolean.class, PreferenceKeyType.SHOW_MISSING_FONTS_MARKER));

        obs.put("selection_intersect_mode", Preferences2.getProperty(getEditorType(), Boolean.class, PreferenceKeyType.SELECTION_INTERSECT_MODE));
    }

    /**
     * Every binding here reads observables that init put into the map, so it must run after init
     * and only once a viewer exists, as createViewer ensures.
     */
    protected <T extends ModelElement> void bindViewerProperties() {
        /*
         * RULERS
         */
        SimpleObjectProperty showRulers = (SimpleObjectProperty) getObservables().get("show_rulers");

        // The preference is an object property, so it is bound into a boolean property to gain
        // and/not for the conditions below.
        SimpleBooleanProperty showRulersBi = new SimpleBooleanProperty();
        showRulersBi.bind(showRulers);

        SimpleBooleanProperty previewModeBip = new SimpleBooleanProperty();
        SimpleObjectProperty<Boolean> previewMode = (SimpleObjectProperty<Boolean>) getObservables().get("preview_mode");

        // preview_mode is not added by init; when it is absent previewModeBip stays false, which
        // makes the rulers and grid depend only on their own preferences.
        if (previewMode != null) {
            previewModeBip.bind(previewMode);
        }

        // Reserves room for the rulers: with show_rulers true and preview_mode false the offset is
        // 22, and if either changes, for example preview turns on, it drops to 0.
        getViewer().offsetProperty().bind(
                Bindings.when(
                        showRulersBi.and(previewModeBip.not())
                ).
                then(22).
                otherwise(0));

        getViewer().getOffsetNode().visibleProperty().bind(
                Bindings.when(
                        showRulersBi.and(previewModeBip.not())
                ).
                then(true).
                otherwise(false));

        // Binding managed as well as visible means the hidden ruler node also stops taking up
        // layout space.
        getViewer().getOffsetNode().managedProperty().bind(
                Bindings.when(
                        showRulersBi.and(previewModeBip.not())
                ).
                then(true).
                otherwise(false));

        /*
         * GRID
         */
        SimpleBooleanProperty showCanvasGridBi = new SimpleBooleanProperty();
        SimpleObjectProperty<Boolean> showCanvasGrid = (SimpleObjectProperty<Boolean>) getObservables().get("show_canvas_grid");

        if (showCanvasGrid != null) {
            showCanvasGridBi.bind(showCanvasGrid);
        }

        getViewer().getGrid().visibleProperty().bind(
                Bindings.when(
                        showCanvasGridBi.and(previewModeBip.not())
                ).
                then(true).
                otherwise(false));

        SimpleObjectProperty<Number> gridSizeProperty = (SimpleObjectProperty<Number>) getObservables().get("grid_spacing");

        SimpleObjectProperty<String> gridColorProperty = (SimpleObjectProperty<String>) getObservables().get("grid_color");

        // Grid spacing follows the preference directly, so a change in grid_spacing reaches the
        // viewer with no listener.
        getViewer().getGrid().getSpacing().bind(gridSizeProperty);

        // The color is kept as an RGBA string in preferences and converted to an EVCColor each
        // time it changes.
        gridColorListener = (b, o, n) -> {
            getViewer().getGrid().getColor().set(EVCColor.fromRgbaString(n));
        };
        gridColorProperty.addListener(gridColorListener);

        if (gridColorProperty != null) {
            // The listener reacts only to later changes, so the current color is copied once here.
            getViewer().getGrid().getColor().set(EVCColor.fromRgbaString(gridColorProperty.get()));
        }

        /*
         * ZOOM
         */
        // i en cas de canvias el zoom canviar el slider-bar
        getViewer().addZoomListener(z -> {
            // Set around the write so zoomPropertyListener sees the flag and skips setZoomLevel;
            // without it, a viewer zoom to 2.0 would be written to zoom_property and then sent
            // straight back to the viewer.
            updatingZoom = true;
            ((SimpleObjectProperty<Double>) getObservables().get("zoom_property")).set(z);
            updatingZoom = false;
        });

        // i en cas de canviar el slider-bar canviar el zoom
        zoomPropertyListener = (b, o, n) -> {
            if (!updatingZoom) {
                getViewer().setZoomLevel(n);
            }
        };
        ((SimpleObjectProperty<Double>) getObservables().get("zoom_property")).addListener(zoomPropertyListener);
        // El colos de fons del viewer depen del color de fons del editor
        themeListener = (b, o, n) -> {

            // Leaves early when there is no viewer or no canvas; only the second case, a viewer
            // without a canvas, is reported as an error.
            if (getViewer() == null || getViewer().getCanvas() == null) {

                if (getViewer() != null) {
                    EditorContext.getInstance().reportError(new NullPointerException(), "Viewer with null canvas: " + getViewer() + "\nStackTrace: \n");
                }

                return;
            }

            // Swaps the old theme's style class for the new one on both the canvas and its overlay
            // group, then refreshes the view so the new styling is drawn.
            if (o != null) {
                getViewer().getCanvas().getStyleClass().remove(o.toString());
                getViewer().getCanvas().getOverlayGroup().getStyleClass().remove(o.toString());
            }
            getViewer().getCanvas().getStyleClass().add(n.toString());
            getViewer().getCanvas().getOverlayGroup().getStyleClass().add(n.toString());
            getViewer().refreshView();
        };
        NodeThemes.getThemeProperty(splitPane).addListener(themeListener);

        // The theme listener fires only on change, so the current theme is read from the split
        // pane's theme property and applied once.
        getViewer().getCanvas().getStyleClass().add(((SimpleObjectProperty<ThemeType>) (splitPane.getProperties().get("theme"))).get().toString());
        getViewer().getCanvas().getOverlayGroup().getStyleClass().add(((SimpleObjectProperty<ThemeType>) (splitPane.getProperties().get("theme"))).get().toString());
        // Applies CSS as soon as the canvas gets a scene, so the theme style classes added above
        // take effect right away.
        getViewer().getCanvas().sceneProperty().addListener((b, o, n) -> {
            if (n != null) {
                getViewer().getCanvas().applyCss();
            }
        });

    }

    /**
     * Each removal is guarded because the listener fields stay null until bindViewerProperties has
     * run.
     */
    private void unbindViewerProperties() {
        if (gridColorListener != null) {
            ((SimpleObjectProperty<String>) getObservables().get("grid_color")).removeListener(gridColorListener);
        }
        if (zoomPropertyListener != null) {
            ((SimpleObjectProperty<Double>) getObservables().get("zoom_property")).removeListener(zoomPropertyListener);
        }
        if (themeListener != null) {
            NodeThemes.getThemeProperty(splitPane).removeListener(themeListener);
        }
    }

    private void bindPaletteListeners() {
        // When a side panel has no folders left, its part of the sash pane is collapsed; when a
        // folder arrives, it is expanded again.
        leftPalette.getEmptyProperty().addListener((b, o, n) -> {
            if (n) {
                splitPane.collapseLeft();
            } else {
                splitPane.expandLeft();
            }
        });
        rightPalette.getEmptyProperty().addListener((b, o, n) -> {
            if (n) {
                splitPane.collapseRight();
            } else {
                splitPane.expandRight();
            }
        });
    }

    @Override
    public boolean acceptsNode(CollapsableSashPane.EmptySideRegion side, Node node) {
        boolean accepted = false;
        if (node instanceof PaletteFolder) {
            if (side == splitPane.getLeftSpacer()) {
                palettes.insertFolder((PaletteFolder) node, leftPalette, 0);
                accepted = true;
            }

            if (side == splitPane.getRightSpacer()) {
                palettes.insertFolder((PaletteFolder) node, rightPalette, 0);
                accepted = true;
            }
        }

        return accepted;
    }

    @Override
    public List<Node> getExtraNodes() {
        List<Node> nodes = new ArrayList<>();
        if (splitPane.getLeftSpacer().isVisible()) {
            nodes.add(splitPane.getLeftSpacer());
        }
        if (splitPane.getRightSpacer().isVisible()) {
            nodes.add(splitPane.getRightSpacer());
        }
        return nodes;
    }

    @Override
    public void refresh(boolean update) {
        // Scans the center panel's folders and keeps each ViewerFolder found, so if there are
        // several the last one wins; that folder then receives the canvas filter.
        super.refresh(update);

        PaletteFolder fl;
        for (Iterator<PaletteFolder> iterator = centerPalette.getFolders().iterator(); iterator.hasNext();) {
            fl = iterator.next();
            if (fl instanceof ViewerFolder) {
                palette = (ViewerFolder) fl;
                palette.setCanvasFilter(getCanvasFilter());
            }

        }
    }

    @Override
    public void onPaletteEnter(PalettePanelBase palette) {
        // The lists change here; the listeners reach the viewer's adapters by attachListeners at
        // the end, or by createViewer's while no viewer exists. Missing entries are skipped.
        HashMap<ModelTypes, List<ChangeListener<?>>> listeners = palette.getListeners();
        // Each palette contributes lists keyed by model type, added to the matching field; a
        // palette that enters twice adds its listeners twice, and removeAll later drops every
        // copy.
        if (listeners.get(ModelTypes.SELECTION) != null) {
            selectionListeners.addAll((Collection) listeners.get(ModelTypes.SELECTION));
        }
        if (listeners.get(ModelTypes.CANVAS) != null) {
            canvasListeners.addAll((Collection) listeners.get(ModelTypes.CANVAS));
        }
        if (listeners.get(ModelTypes.EDITING_TEXT) != null) {
            editingTextListeners.addAll((Collection) listeners.get(ModelTypes.EDITING_TEXT));
        }
        if (listeners.get(ModelTypes.PATH_HANDLE) != null) {
            pathHandleListeners.addAll((Collection) listeners.get(ModelTypes.PATH_HANDLE));
        }
        if (listeners.get(ModelTypes.GRADIENT) != null) {
            gradientListeners.addAll((Collection) listeners.get(ModelTypes.GRADIENT));
        }
        if (listeners.get(ModelTypes.GRADIENT_INDEX) != null) {
            gradientIndexListeners.addAll((Collection) listeners.get(ModelTypes.GRADIENT_INDEX));
        }
        // attachListeners removes each listener before adding it, so calling it again for every
        // palette that enters does not register earlier listeners twice on the adapters.
        attachListeners();
    }

    @Override
    public void onPaletteExit(PalettePanelBase palette) {
        // The palette's own listeners are taken off the viewer's adapters before they are dropped
        // from the lists, since afterwards the lists no longer hold them for endEdit to remove.
        HashMap<ModelTypes, List<ChangeListener<?>>> listeners = palette.getListeners();
        detachListeners(listeners);
        if (listeners.get(ModelTypes.SELECTION) != null) {
            selectionListeners.removeAll((Collection) listeners.get(ModelTypes.SELECTION));
        }
        if (listeners.get(ModelTypes.CANVAS) != null) {
            canvasListeners.removeAll((Collection) listeners.get(ModelTypes.CANVAS));
        }
        if (listeners.get(ModelTypes.EDITING_TEXT) != null) {
            editingTextListeners.removeAll((Collection) listeners.get(ModelTypes.EDITING_TEXT));
        }
        if (listeners.get(ModelTypes.PATH_HANDLE) != null) {
            pathHandleListeners.removeAll((Collection) listeners.get(ModelTypes.PATH_HANDLE));
        }
        if (listeners.get(ModelTypes.GRADIENT) != null) {
            gradientListeners.removeAll((Collection) listeners.get(ModelTypes.GRADIENT));
        }
        if (listeners.get(ModelTypes.GRADIENT_INDEX) != null) {
            gradientIndexListeners.removeAll((Collection) listeners.get(ModelTypes.GRADIENT_INDEX));
        }
    }

    /**
     * With a palette's map, only that palette's listeners are removed; with null, every listener
     * in the fields is removed. Missing map entries and missing adapters are skipped, and nothing
     * happens when there is no viewer.
     */
    protected void detachListeners(HashMap<ModelTypes, List<ChangeListener<?>>> paletteListeners) {
        if (viewer != null) {
            Collection<SelectionChangeListener> selectionListeners;
            if (paletteListeners != null) {
                selectionListeners = (Collection) paletteListeners.get(ModelTypes.SELECTION);
            } else {
                selectionListeners = this.selectionListeners;
            }
            ElementSelectionModel selectionAdapter = viewer.getAdapter(ElementSelectionModel.class);
            if (selectionAdapter != null && selectionListeners != null) {
                for (SelectionChangeListener l : selectionListeners) {
                    selectionAdapter.removeSelectionListener((ChangeListener) l);
                }
            }

            Collection<CanvasChangeListener> canvasListeners;
            if (paletteListeners != null) {
                canvasListeners = (Collection) paletteListeners.get(ModelTypes.CANVAS);
            } else {
                canvasListeners = this.canvasListeners;
            }
            CanvasModel canvasAdapter = viewer.getAdapter(CanvasModel.class);
            if (canvasAdapter != null && canvasListeners != null) {
                for (CanvasChangeListener l : canvasListeners) {
                    canvasAdapter.removeCanvasListener((ChangeListener) l);
                }
            }

            Collection<ChangeListener<IndexRange>> editingTextListeners;
            if (paletteListeners != null) {
                editingTextListeners = (Collection) paletteListeners.get(ModelTypes.EDITING_TEXT);
            } else {
                editingTextListeners = this.editingTextListeners;
            }
            TextEditingModel interactiveTextAdapter = viewer.getAdapter(TextEditingModel.class);
            if (interactiveTextAdapter != null && editingTextListeners != null) {
                for (ChangeListener<IndexRange> l : editingTextListeners) {
                    interactiveTextAdapter.selectionRangeProperty().removeListener(l);
                }
            }

            Collection<PartSelectionModel.SelectionListener> pathHandleListeners;
            if (paletteListeners != null) {
                pathHandleListeners = (Collection) paletteListeners.get(ModelTypes.PATH_HANDLE);
            } else {
                pathHandleListeners = this.pathHandleListeners;
            }
            PartSelectionModel pathHandleAdapter = viewer.getAdapter(PartSelectionModel.class);
            if (pathHandleAdapter != null && pathHandleListeners != null) {
                for (PartSelectionModel.SelectionListener l : pathHandleListeners) {
                    pathHandleAdapter.removeListener(l);
                }
            }

            Collection<ChangeListener<Gradient>> gradientListeners;
            if (paletteListeners != null) {
                gradientListeners = (Collection) paletteListeners.get(ModelTypes.GRADIENT);
            } else {
                gradientListeners = this.gradientListeners;
            }
            GradientModel gradientAdapter = viewer.getAdapter(GradientModel.class);
            if (gradientAdapter != null && gradientListeners != null) {
                for (ChangeListener<Gradient> l : gradientListeners) {
                    gradientAdapter.gradientProperty().removeListener(l);
                }
            }

            Collection<ChangeListener<Integer>> gradientIndexListeners;
            if (paletteListeners != null) {
                gradientIndexListeners = (Collection) paletteListeners.get(ModelTypes.GRADIENT_INDEX);
            } else {
                gradientIndexListeners = this.gradientIndexListeners;
            }
            // Step-index listeners use the same GradientModel adapter looked up for the gradient
            // listeners.
            if (gradientAdapter != null && gradientIndexListeners != null) {
                for (ChangeListener<Integer> l : gradientIndexListeners) {
                    gradientAdapter.stepIndexProperty().removeListener(l);
                }
            }
        }
    }

    /**
     * Used by endEdit to take every collected listener off the viewer before it is disposed.
     */
    protected void detachAllListeners() {
        detachListeners(null);
    }

    /**
     * Attaches every collected listener to the matching adapter of the current viewer, skipping
     * any adapter the viewer lacks. Removing before adding keeps each listener registered once,
     * however often this is called.
     */
    protected void attachListeners() {
        if (viewer != null) {
            ElementSelectionModel selectionAdapter = viewer.getAdapter(ElementSelectionModel.class);
            if (selectionAdapter != null) {
                for (SelectionChangeListener l : selectionListeners) {
                    selectionAdapter.removeSelectionListener((ChangeListener) l);
                    selectionAdapter.addSelectionListener((ChangeListener) l);
                }
            }

            CanvasModel canvasAdapter = viewer.getAdapter(CanvasModel.class);
            if (canvasAdapter != null) {
                for (CanvasChangeListener l : canvasListeners) {
                    canvasAdapter.removeCanvasListener((ChangeListener) l);
                    canvasAdapter.addCanvasListener((ChangeListener) l);
                }
            }

            TextEditingModel interactiveTextAdapter = viewer.getAdapter(TextEditingModel.class);
            if (interactiveTextAdapter != null) {
                for (ChangeListener<IndexRange> l : editingTextListeners) {
                    interactiveTextAdapter.selectionRangeProperty().removeListener(l);
                    interactiveTextAdapter.selectionRangeProperty().addListener(l);
                }
            }

            PartSelectionModel pathHandleAdapter = viewer.getAdapter(PartSelectionModel.class);
            if (pathHandleAdapter != null) {
                for (PartSelectionModel.SelectionListener l : pathHandleListeners) {
                    pathHandleAdapter.removeListener(l);
                    pathHandleAdapter.addListener(l);
                }
            }

            GradientModel gradientAdapter = viewer.getAdapter(GradientModel.class);
            if (gradientAdapter != null) {
                for (ChangeListener<Gradient> l : gradientListeners) {
                    gradientAdapter.gradientProperty().removeListener(l);
                    gradientAdapter.gradientProperty().addListener(l);
                }
                for (ChangeListener<Integer> l : gradientIndexListeners) {
                    gradientAdapter.stepIndexProperty().removeListener(l);
                    gradientAdapter.stepIndexProperty().addListener(l);
                }
            }
        }

    }

    /**
     * Calls each canvas and selection listener directly, passing the current value as both the old
     * and the new value, so listeners rebuild from the present state even though nothing changed.
     */
    public void fireSelectionAndCanvasChanged() {
        if (viewer != null) {

            CanvasModel canvasAdapter = viewer.getAdapter(CanvasModel.class);
            if (canvasAdapter != null) {
                canvasListeners.forEach(l -> l.changed(canvasAdapter.canvasProperty(), canvasAdapter.getCanvas(), canvasAdapter.getCanvas()));
            }

            ElementSelectionModel selectionAdapter = viewer.getAdapter(ElementSelectionModel.class);
            if (selectionAdapter != null) {
                selectionListeners.forEach(l -> l.changed(selectionAdapter.selectedElementsProperty(), selectionAdapter.getSelectedElements(), selectionAdapter.getSelectedElements()));
            }
        }
    }

    @Override
    public void handleChange(PropertyChangeEvent obj) {
        PalettesEnum adapters = null;

        // Each known property name shows one palette; other names are ignored.
        if (obj.getPropertyName().equals("show_screens_property")) {
            adapters = PalettesEnum.SCREENS;
        } else if (obj.getPropertyName().equals("show_templates_property")) {
            adapters = PalettesEnum.TEMPLATES;
        } else if (obj.getPropertyName().equals("show_masters_property")) {
            adapters = PalettesEnum.MASTERS;
        } else if (obj.getPropertyName().equals("show_properties_property")) {
            adapters = PalettesEnum.PROPERTIES;
        } else if (obj.getPropertyName().equals("show_data_masters_property")) {
            adapters = PalettesEnum.DATA_MASTERS;
        } else if (obj.getPropertyName().equals("show_events_property")) {
            adapters = PalettesEnum.EVENTS;
        } else if (obj.getPropertyName().equals("show_comments_property")) {
            adapters = PalettesEnum.COMMENTS;
        } else if (obj.getPropertyName().equals("show_requirements_property")) {
            adapters = PalettesEnum.REQUIREMENTS;
        }

        // Property names that match none of the known ones leave adapters null, and the event is
        // ignored.
        if (adapters != null) {
            getPalettes().showPalette(adapters, this);
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the palette; the list is empty
     * while no ViewerFolder has been found.
     */
    public List<AbstractCanvas> getPaletteCanvases() {
        List<AbstractCanvas> canvases = new ArrayList<>();

        if (palette != null) {
            canvases.addAll(palette.getOpenCanvases());
        }
        return canvases;
    }

    /**
     * Needs palette to be set, which happens in refresh.
     */
    public void showCanvases(List<AbstractCanvas> canvases, String viewerName) {
        palette.restoreCanvases(canvases, viewerName);
    }

    @Override
    public void deactivate() {
        // Clears the viewer's part pool before the base class deactivates the editor; viewer may
        // be null here if no viewer was created.
        EditorContext.clearPartPool(viewer);
        super.deactivate();
    }

}
