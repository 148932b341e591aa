/*
 * Shows a scenario rich-text item in a bordered text container and keeps its connections in step.
 * The model is typed as RichTextModel but cast to ConnectionOwner wherever the outline or
 * connections are needed, so it must be both. The outline, moved to a position, is served to
 * connection code. Resizes re-anchor connections, and text-related style changes redraw them.
 */
package com.synezo.evc.gef.viewers.scenarios.parts;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.interfaces.ViewerBoundRegion;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.items.ResizableItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.TopBorderTextContainer;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.Arrays;
import java.util.List;

import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.Point;

public class ScenarioTextPart extends ResizableItemPart<TopBorderTextContainer> implements ViewerBoundRegion, ViewerAware, ConnectionRefreshable, ViewerBound {
    @Override
    public RichTextModel getModel() {
        // Narrows the model; a model that is not a RichTextModel makes this cast throw
        // ClassCastException.
        return (RichTextModel) super.getModel();
    }

    @Override
    protected TopBorderTextContainer newVisual() {
        return new TopBorderTextContainer();
    }

    @Override
    public List<JPPathElement> getPathElements(Size size, com.synezo.evc.model.Point pointInTransformedSpace) {
        // The size is forwarded as given, null included, and unlike in the shape and device parts
        // the outline is not normalized.
        List<JPPathElement> jpPathElements = ((ConnectionOwner) getModel()).getPathElements(size);

        Subpath pathAction = new Subpath();
        pathAction.setElements(jpPathElements);
        // A null point means the model position: position (40, 20) moves an outline point (5, 5)
        // to (45, 25).
        if (pointInTransformedSpace == null) {
            pointInTransformedSpace = getModel().getPosition();
        }
        List<Subpath> transformedList = PathUtils.transformPaths(Arrays.asList(pathAction), new Translate(pointInTransformedSpace.x, pointInTransformedSpace.y));
        return transformedList.get(0).getElements();
    }

    @Override
    public void clampSize(Point newLocationPoint, Size newSize) {
        // super.clampSize runs first, and the comparison below reads the model size only after it.
        super.clampSize(newLocationPoint, newSize);
        Size oldSize = getModel().getSize();
        if (oldSize.width != newSize.width || oldSize.height != newSize.height) {
            // newLocationPoint offsets the model position: (40, 20) with (-5, 10) anchors at (35,
            // 30).
            Point pointInTransformedSpace = GeometryUtils.toPoint(getModel().getPosition().copy().translate(newLocationPoint.x, newLocationPoint.y));
            ((ConnectionOwner) getModel()).getAllConnections().forEach(connection -> {
                ConnectionPart connectionPart = (ConnectionPart) getViewer().getContentPartMap().get(connection);
                if (connectionPart != null) {
                    // The flag is true, as in the other parts' clampSize.
                    connectionPart.updateAnchor(this, pointInTransformedSpace, newSize, true);
                }
            });
        }
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        super.onPropertyChange(event);
        // Text, font, padding and refresh_text changes redraw connections here as well as
        // dimension and positioning.
        if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_FONT_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_PADDING_STYLE.getName()) ||
                event.getPropertyName().equals("refresh_text")) {
            // A connection with no ConnectionPart in the viewer (its other end is not shown) is
            // skipped.
            ((ConnectionOwner) getModel()).getAllConnections().forEach(connection -> {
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
