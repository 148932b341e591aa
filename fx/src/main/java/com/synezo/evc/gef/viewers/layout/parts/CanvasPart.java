/*
 * Hosts one AbstractCanvas as the only content child of a plain Pane, and swaps it when a
 * navigation property change arrives. onPropertyChange reacts to the two navigate events by
 * calling setCanvas. setCanvas stores the outgoing canvas's selection in it through detachCanvas,
 * resets the viewer selection and pauses the LayoutViewer. It then replaces the canvas field,
 * refreshes children, visual and markers, and resumes the viewer. Every event then goes to
 * handleContentAction, which makes the canvas and each descendant fire "_refreshMarker". The
 * canvas field is the shared state read by doGetContentChildren and by both marker methods.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.google.common.collect.Lists;
import com.synezo.evc.gef.AbstractVisualPart2;
import com.synezo.evc.gef.ContentPartCache;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ContentModelPart;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.Pane;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Base class for canvas parts
 */
public class CanvasPart extends AbstractVisualPart2<Pane> implements ViewerAdaptable, ContentModelPart {
    public static final String CANVAS_CHANGE = "_canvasChange";

    /**
     * Canvas currently shown; null means the part has no content children. It is replaced only
     * through setCanvas, which subclasses may override.
     */
    protected AbstractCanvas canvas;

    @Override
    protected List<? extends Object> doGetContentChildren() {
        // With no canvas the list is empty, so no child part is created for it.
        if (canvas == null)
            return Collections.emptyList();
        return Lists.newArrayList(canvas);
    }

    @Override
    protected Pane doCreateVisual() {
        return new Pane();
    }

    @Override
    protected void doRefreshVisual(Pane visual) {
        //do nothing
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> visualPart, int i) {
        // The index is ignored and the child visual is appended, so its stacking follows insertion
        // order rather than its position in the child list.
        getVisual().getChildren().add(visualPart.getVisual());
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> visualPart, int i) {
        getVisual().getChildren().remove(visualPart.getVisual());
    }

    @Override
    public Parent getPartParent(IVisualPart<? extends Node> visualPart) {
        // Every child visual is parented directly in this Pane.
        return getVisual();
    }

    public EVCProjectModel getProjectModel() {
        // The cast assumes the model node is an EVCProjectModel; any other type throws
        // ClassCastException.
        return (EVCProjectModel) getModelNode();
    }

    /**
     * True only when the model maps to an AbstractVisualPart2 that is displayed (active); a null
     * model, a null map or any other part type gives false.
     */
    private boolean isAnchoredIn(ModelElement contentModel, Map<Object, IContentPart<?>> partMap) {
        if (contentModel == null || partMap == null)
            return false;

        IContentPart<?> contentPart = partMap.get(contentModel);
        if (contentPart != null && partMap.get(contentModel) instanceof AbstractVisualPart2)
            return ((AbstractVisualPart2<?>) partMap.get(contentModel)).isActive();

        return false;
    }

    /*
     * Switches to the canvas carried by a navigation event, then handles content changes.
     */
    @Override
    public void onPropertyChange(PropertyChangeEvent evt) {
        // Only these two names switch canvases. A null new value clears the canvas; otherwise the
        // value must be an AbstractCanvas, or the cast below fails.
        boolean code = evt.getPropertyName().equals("refresh_canvas_navigate") || evt.getPropertyName().equals("refresh_snapshot_navigate");
        if (code) {
            boolean showGlobalTransitions = false;
            IViewer viewer = getViewer();
            if (evt.getNewValue() == null) {
                setCanvas(null);
            } else {
                AbstractCanvas canvasModel = ((AbstractCanvas) evt.getNewValue());
                if (viewer != null) {
                    ContentPartCache adapter = viewer.getAdapter(ContentPartCache.class);
                    if (adapter != null) {
                        Map<Object, IContentPart<?>> partMap = adapter.getPartsByContent();
                        if (partMap != null) {
                            if (!isAnchoredIn(canvasModel, partMap)) {
                                showGlobalTransitions = canvasModel.getComponents()
                                        .stream()
                                        .anyMatch(modelElement -> {
                                            if (modelElement instanceof ModelElement)
                                                return isAnchoredIn((ModelElement) modelElement, partMap);
                                            return false;
                                        });
                            }
                        }
                    }
                }
                setCanvas(canvasModel);
            }
            // The new canvas is told to refresh its navigation state and its snapshot. Both events
            // carry null old and new values, so listeners can only act on the name.
            if (canvas != null) {
                canvas.firePropertyChange("refresh_canvas_navigate", null, null);
                canvas.firePropertyChange("p_canvas_snapshot", null, null);
            }
        }
        // Runs for every event, navigate ones included, so marker refresh on comment or
        // requirement changes happens whichever branch ran above.
        handleContentAction(evt);
    }

    protected void setCanvas(AbstractCanvas newVal) {
        // The outgoing canvas must copy the viewer selection before the reset below erases it.
        detachCanvas(canvas);
        ElementSelectionModel selectionModel = getViewer().getAdapter(ElementSelectionModel.class);
        selectionModel.reset();

        ((LayoutViewer) getViewer()).setPaused(true);
        canvas = newVal;
        refreshContentChildren();
        refreshVisual();
        refreshMarkers();
        // Focus returns to the viewer's canvas node so keyboard input reaches it after the switch.
        getViewer().getCanvas().requestFocus();
        GefContext.getToolState().refresh();
        ((LayoutViewer) getViewer()).setPaused(false);
    }

    protected void detachCanvas(AbstractCanvas oldVal) {
        if (oldVal == null) return;

        // Uses the globally current viewer rather than this part's viewer, so the selection copied
        // is whatever GefContext reports as current.
        IViewer viewer = GefContext.getInstance().getCurrentViewer();
        if (viewer == null) return;

        oldVal.getAllDescendants();

        ElementSelectionModel adapter = viewer.getAdapter(ElementSelectionModel.class);
        // The canvas keeps the elements selected in it, to select them again when it is shown.
        oldVal.clearSelection();
        for (ModelElement element : adapter.getSelectedElements()) {
            oldVal.setSelected(element, true);
        }
    }

    protected void refreshMarkers() {
        // Markers refresh on a switch only in the root viewer and only on the FX thread; off that
        // thread the call returns without doing anything.
        if (canvas != null && getViewer().equals(GefContext.getRootViewer())) {
            if (!Platform.isFxApplicationThread()) return;

            // The raw double cast treats every descendant as a ModelElement; a descendant of
            // another type fails in the loop.
            for (ModelElement element : (List<ModelElement>) (List) canvas.getAllDescendants()) {
                element.firePropertyChange("_refreshMarker", null, null);
            }
        }
    }

    /**
     * Recomputes the markers of the canvas and its elements when a comment or a requirement is created or deleted.
     */
    public void handleContentAction(PropertyChangeEvent evt) {
        // The four names fall through to one refresh; any other property name is ignored.
        switch (evt.getPropertyName()) {
            case ("createComment"):
            case ("deleteComment"):
            case ("delete_requirement"):
            case ("create_requirement"):
                refreshAllMarkers();
        }
    }

    private void refreshAllMarkers() {
        if (canvas != null) {
            // Unlike refreshMarkers, this also refreshes the canvas itself, and it runs on any
            // thread and in any viewer.
            canvas.firePropertyChange("_refreshMarker", null, null);
            for (ModelElement modelElement : (List<ModelElement>) (List) canvas.getAllDescendants()) {
                modelElement.firePropertyChange("_refreshMarker", null, null);
            }
        }
    }

    @Override
    public ModelElement getContentModel() {
        // Content and content model are the project model, not the canvas; the canvas appears only
        // as a content child.
        return getProjectModel();
    }

    @Override
    public Object getContent() {
        return getProjectModel();
    }
}
