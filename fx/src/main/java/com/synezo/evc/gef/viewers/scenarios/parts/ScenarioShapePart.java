/*
 * Draws a scenario shape as a path built from its model and keeps the shape's connections in step.
 * The same model outline feeds both the visual, through refreshPath, and connection code, through
 * getPathElements after normalization and translation to a position. A resize redraws the path at
 * the new size and re-anchors connections. A set of style changes and the refresh_text event
 * redraw each connection the viewer shows.
 */
package com.synezo.evc.gef.viewers.scenarios.parts;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.interfaces.ViewerBoundRegion;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.items.AbstractShapeItemPart;
import com.synezo.evc.gef.viewers.scenarios.visuals.ScenarioPathVisual;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathElementUtils;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.scenarios.ScenarioShape;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.Arrays;
import java.util.List;

import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.Point;

public class ScenarioShapePart extends AbstractShapeItemPart<ScenarioPathVisual> implements ViewerAware, ViewerBound, ViewerBoundRegion, ConnectionRefreshable {

    @Override
    protected ScenarioPathVisual newVisual() {
        return new ScenarioPathVisual();
    }

    @Override
    protected void doRefreshVisual(ScenarioPathVisual visual) {
        super.doRefreshVisual(visual);
        // null is passed straight to the model's getPathElements.
        refreshPath(null);
    }

    private void refreshPath(Size outerSize) {
        // outerSize is forwarded unchanged, null included.
        List<JPPathElement> jpPathElements = getModel().getPathElements(outerSize);
        getVisual().setShapeElements(PathUtils.toFxElements(jpPathElements));
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        refreshPath(null);
    }

    @Override
    public ScenarioShape getModel() {
        // Narrows the model; a model that is not a ScenarioShape makes this cast throw
        // ClassCastException.
        return (ScenarioShape) super.getModel();
    }

    @Override
    public void clampSize(Point newLocationPoint, Size newSize) {
        // The path is drawn at newSize before super.clampSize and before the size check below, so
        // it is redrawn even when the size is unchanged.
        refreshPath(newSize);
        super.clampSize(newLocationPoint, newSize);
        // The model size is read after super.clampSize, and only a real size change re-anchors
        // connections.
        Size oldSize = getModel().getSize();
        if (oldSize.width != newSize.width || oldSize.height != newSize.height) {
            // newLocationPoint offsets the model position: (0, 0) with offset (30, 40) anchors at
            // (30, 40).
            Point pointInTransformedSpace = GeometryUtils.toPoint(getModel().getPosition().copy().translate(newLocationPoint.x, newLocationPoint.y));

            getModel().getAllConnections().forEach(connection -> {
                ConnectionPart connectionPart = (ConnectionPart) getViewer().getContentPartMap().get(connection);
                if (connectionPart != null) {
                    // The flag is true, matching the resize path of the other parts.
                    connectionPart.updateAnchor(this, pointInTransformedSpace, newSize, true);
                }
            });
        }
    }

    @Override
    public List<JPPathElement> getPathElements(Size size, com.synezo.evc.model.Point pointInTransformedSpace) {
        // The size is forwarded as given, and the outline is normalized before translation, as in
        // the device part.
        List<JPPathElement> jpPathElements = PathElementUtils.normalize(getModel().getPathElements(size));

        Subpath pathAction = new Subpath();
        pathAction.setElements(jpPathElements);
        if (pointInTransformedSpace == null) {
            pointInTransformedSpace = getModel().getPosition();
        }
        // The result holds one subpath, whose elements are the outline moved by the position.
        List<Subpath> transformedList = PathUtils.transformPaths(Arrays.asList(pathAction), new Translate(pointInTransformedSpace.x, pointInTransformedSpace.y));
        return transformedList.get(0).getElements();
    }
    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        super.onPropertyChange(event);
        // Besides dimension and positioning, changes to text, font or padding and the refresh_text
        // event also redraw every shown connection.
        if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_FONT_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_PADDING_STYLE.getName()) ||
                event.getPropertyName().equals("refresh_text")) {
            // A connection with no ConnectionPart in the content part map (its other end is not
            // shown) is skipped.
            getModel().getAllConnections().forEach(connection -> {
                ConnectionPart connectionPart = (ConnectionPart) getViewer().getContentPartMap().get(connection);
                if (connectionPart != null) {
                    connectionPart.refreshVisual();
                }
            });
        }
    }

    @Override
    public Object getContent() {
        return getModel();
    }

    @Override
    public ModelElement getModelNode() {
        return getModel();
    }

}
