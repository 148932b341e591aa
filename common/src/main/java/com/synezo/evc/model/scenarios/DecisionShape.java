/*
 * Diamond-outlined scenario shape whose path joins the midpoints of the four sides of its size, or
 * of the anchor size when none is given. It reports the DECISION type, with "Decision" as both
 * default text and default name. Cloning and copyWithContext build a new instance under the target
 * container and copy this one's model state into it.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Arrays;
import java.util.List;

public class DecisionShape extends ScenarioShape {

    public static final String SHAPE_TYPE = "DIAMOND";

    public DecisionShape(ComponentContainer parent) {
        super(parent);
    }

    @Override
    public DecisionShape cloneForParent(ComponentContainer aContainer) {
        DecisionShape clone = new DecisionShape(aContainer);
        this.copyTo((ModelElement) clone);
        return clone;
    }

    @Override
    public List<JPPathElement> getPathElements(Size actualSize) {
        // A null size falls back to the shape's own anchor size.
        if (actualSize == null) {
            actualSize = getAnchor();
        }
        // Vertices run left, top, right, bottom: for 80×40 they are (0,20), (40,0), (80,20) and
        // (40,40), and the close element draws the last edge back to (0,20).
        JPPathElement start = new MovePathElement(new Point(0, actualSize.height / 2.0));
        JPPathElement topRight = new LinePathElement(new Point(actualSize.width / 2.0, 0));
        JPPathElement bottomRight = new LinePathElement(new Point(actualSize.width, actualSize.height / 2.0));
        JPPathElement bottomLeft = new LinePathElement(new Point(actualSize.width / 2.0, actualSize.height));
        JPPathElement close = new ClosePathElement();
        return Arrays.asList(start, topRight, bottomRight, bottomLeft, close);
    }

    @Override
    public String getDefaultText() {
        return "Decision";
    }

    @Override
    public String getDefaultName() {
        return "Decision";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.DECISION;
    }

    @Override
    public String getShapeType() {
        return SHAPE_TYPE;
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        return cloneForParent(parent);
    }

}
