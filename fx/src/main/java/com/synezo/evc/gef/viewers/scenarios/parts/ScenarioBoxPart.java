/*
 * Draws a scenario box item and keeps its connections following it. The model is cast to
 * ConnectionOwner for its outline and connection list. getPathElements hands that outline, moved
 * to a position, to connection code. clampSize and style property changes push new anchors or
 * redraws to each ConnectionPart the viewer holds for the box's connections.
 */
package com.synezo.evc.gef.viewers.scenarios.parts;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.interfaces.ViewerBoundRegion;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.items.BaseItemPart2;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.Arrays;
import java.util.List;

import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.Point;

public class ScenarioBoxPart extends BaseItemPart2 implements ViewerAware, ViewerBound, ViewerBoundRegion, ConnectionRefreshable {

    /** The square or the image node: each draws its own outline and holds its connections. */
    private ConnectionOwner getOwner() {
        return (ConnectionOwner) getModel();
    }

    @Override
    public List<JPPathElement> getPathElements(Size size, com.synezo.evc.model.Point pointInTransformedSpace) {
        // The size is passed on as given, null included, and unlike in the shape and device parts
        // the outline is not normalized.
        List<JPPathElement> jpPathElements = getOwner().getPathElements(size);

        Subpath pathAction = new Subpath();
        pathAction.setElements(jpPathElements);
        if (pointInTransformedSpace == null) {
            pointInTransformedSpace = getModel().getPosition();
        }
        // Only one subpath is translated, so the result holds exactly one entry. Example: position
        // (100, 50) moves an outline point (0, 0) to (100, 50).
        List<Subpath> transformedList = PathUtils.transformPaths(Arrays.asList(pathAction), new Translate(pointInTransformedSpace.x, pointInTransformedSpace.y));
        return transformedList.get(0).getElements();
    }

    @Override
    public void clampSize(Point newLocationPoint, Size newSize) {
        super.clampSize(newLocationPoint, newSize);
        Size oldSize = getModel().getSize();
        // The comparison reads the model size after super.clampSize has run, and equal sizes leave
        // connections untouched.
        if (oldSize.width != newSize.width || oldSize.height != newSize.height) {
            // newLocationPoint is an offset from the model position: position (100, 50) with
            // offset (-10, 5) anchors at (90, 55).
            Point pointInTransformedSpace = GeometryUtils.toPoint(getModel().getPosition().copy().translate(newLocationPoint.x, newLocationPoint.y));
            getOwner().getAllConnections().forEach(connection -> {
                ConnectionPart connectionPart = (ConnectionPart) getViewer().getContentPartMap().get(connection);
                if (connectionPart != null) {
                    // The flag is true here, as in the other parts' clampSize; only the device
                    // change event passes false.
                    connectionPart.updateAnchor(this, pointInTransformedSpace, newSize, true);
                }
            });
        }
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        super.onPropertyChange(event);
        // A connection with no ConnectionPart in the content part map (its other end is not
        // shown) is skipped.
        if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName())) {
            getOwner().getAllConnections().forEach(connection -> {
                ConnectionPart connectionPart = (ConnectionPart) getViewer().getContentPartMap().get(connection);
                if (connectionPart != null) {
                    connectionPart.refreshVisual();
                }
            });
        }
    }

    @Override
    public Object getContent() {
        // Content and model node are both the model itself.
        return getModel();
    }

    @Override
    public ModelElement getModelNode() {
        return getModel();
    }
}
