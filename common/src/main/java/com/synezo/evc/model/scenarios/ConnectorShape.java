/*
 * Ellipse-outlined scenario shape, built as two arcs between the left and right midpoints of the
 * requested size, or of the anchor size when none is given. It reports the CONNECTOR type, with
 * "Connector" as both default text and default name. Cloning creates a new instance under the
 * target container and copies this one's model state into it, and copyWithContext goes through
 * that same clone.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.ArcPathElement;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Arrays;
import java.util.List;

public class ConnectorShape extends ScenarioShape {

    public static final String SHAPE_TYPE = "ELLIPSE";

    public ConnectorShape(ComponentContainer parent) {
        super(parent);
    }

    @Override
    public ConnectorShape cloneForParent(ComponentContainer aContainer) {
        ConnectorShape clone = new ConnectorShape(aContainer);
        this.copyTo((ModelElement) clone);
        return clone;
    }

    @Override
    public List<JPPathElement> getPathElements(Size actualSize) {
        // A null size means the shape's own anchor size is used.
        if (actualSize == null) {
            actualSize = getAnchor();
        }
        double halfRadiusX = actualSize.width / 2.0;
        double halfRadiusY = actualSize.height / 2.0;
        Size radius = new Size(halfRadiusX, halfRadiusY);
        // halfRadiusX minus radius.width is always 0, so the outline starts at the left midpoint:
        // for 100×60 the arcs join (0,30) and (100,30) with radius 50×30.
        JPPathElement start = new MovePathElement(new Point(halfRadiusX - radius.width, halfRadiusY));
        // Both arcs use the same radius, rotation 0 and the same flags, so each traces one half
        // and the second ends back at the start before the close.
        JPPathElement topRight = new ArcPathElement(new Point(halfRadiusX + radius.width, halfRadiusY), radius, 0, false, true);
        JPPathElement bottomRight = new ArcPathElement(new Point(halfRadiusX - radius.width, halfRadiusY), radius, 0, false, true);
        JPPathElement close = new ClosePathElement();
        return Arrays.asList(start, topRight, bottomRight, close);
    }

    @Override
    public String getDefaultText() {
        return "Connector";
    }

    @Override
    public String getDefaultName() {
        return "Connector";
    }

    @Override
    public String getShapeType() {
        return SHAPE_TYPE;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.CONNECTOR;
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        return cloneForParent(parent);
    }

}
