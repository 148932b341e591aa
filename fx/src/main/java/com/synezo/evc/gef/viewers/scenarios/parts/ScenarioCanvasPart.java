/*
 * Shows a scenario as a transparent canvas whose children are the scenario's items plus the
 * connections between them. The canvas visual is reduced to a bare pane that holds a dedicated
 * group for connection visuals. Adding or removing a child visual sends connection parts to that
 * group and all other parts to the superclass. The content children list the superclass's items
 * first, then only the connections whose two ends are among those items.
 */
package com.synezo.evc.gef.viewers.scenarios.parts;

import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.visuals.canvas.ResolutionCanvas;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ScenarioCanvasPart extends CanvasPart {
    private Group connectionLayer;

    @Override
    protected ResolutionCanvas createCanvasVisual() {
        // The resolution label and content region are hidden and unmanaged, so they are not drawn
        // and take no space in layout.
        ResolutionCanvas canvas = super.createCanvasVisual();
        canvas.applyBackground(Color.TRANSPARENT);
        canvas.getResolutionLabel().setVisible(false);
        canvas.getResolutionLabel().setManaged(false);
        canvas.getContentRegion().setStyle("");
        canvas.getContentRegion().setVisible(false);
        canvas.getContentRegion().setManaged(false);
        // connectionLayer stays null until this method runs, and doAddChildVisual depends on it.
        // The layer takes the first slot of the pane that holds the children's visuals, not the
        // hidden content region.
        connectionLayer = new Group();
        canvas.getContent()
                .getChildren().add(connectionLayer);
        return canvas;
    }


    /**
     * Assumes the canvas model is a Scenario; any other model makes this cast throw
     * ClassCastException.
     */
    public Scenario getScenarioModel() {
        return (Scenario) getCanvasModel();
    }

    protected void clearVisuals() {

    }

    @Override
    protected void doRefreshVisual(StackPane visual) {
        // On every refresh the position argument is null and the size comes from the canvas model.
        updateAt(null, getCanvasModel().getCanvasSize());
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        // Connections go to their own layer
        if (child instanceof ConnectionPart) {
            // The index is ignored, and connection visuals are appended to the layer in the order
            // they are added.
            connectionLayer.getChildren().add(child.getVisual());
        } else {
            // Other children are moved up one slot to step past the connection layer.
            super.doAddChildVisual(child, index + 1);
        }
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        if (child instanceof ConnectionPart) {
            // Connections are removed by node, so the index plays no part for them.
            connectionLayer.getChildren().remove(child.getVisual());
        } else {
            super.doRemoveChildVisual(child, index);
        }
    }

    @Override
    protected List<CanvasComponentModel> doGetContentChildren() {
        List<CanvasComponentModel> children = new ArrayList<>();
        // Connection ends are checked against this list. Items A and B with connections A to B and
        // A to C give [A, B, A-B]; the raw Collection cast lets connection models join a list
        // typed for canvas components.
        List<?> contentChildren = super.doGetContentChildren();
        // Every child from the superclass must be a CanvasComponentModel, or this cast throws.
        contentChildren.forEach(child -> children.add((CanvasComponentModel) child)
        );
        // Only connections whose both ends are shown are added
        children.addAll((Collection) getScenarioModel().getConnections().stream()
                .filter(c -> contentChildren.containsAll(Arrays.asList(c.getSource(), c.getTarget())))
                .collect(Collectors.toList()));
        return children;
    }

    @Override
    public Object getContent() {
        return getScenarioModel();
    }

    @Override
    public ModelElement getModelNode() {
        return getScenarioModel();
    }

    @Override
    public Scenario getModel() {
        // Narrows the model type to Scenario for callers.
        return getScenarioModel();
    }
}
