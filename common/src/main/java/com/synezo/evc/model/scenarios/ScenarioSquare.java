/*
 * A rectangular scenario shape: its outline is a closed four-corner path of its size, defaulting
 * to its anchor. It uses "Action" as default text and name, reports shape type SQUARE and the
 * ACTION component type. Cloning builds a square for the new parent and copies state into it.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.prototyper.api.scenario.IScenarioSquare;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Arrays;
import java.util.List;

public class ScenarioSquare extends ScenarioShape implements IScenarioSquare {

    public static final String SQUARE_TYPE = "SQUARE";

    public ScenarioSquare(ComponentContainer parent) {
        super(parent);
    }

    @Override
    public List<JPPathElement> getPathElements(Size size) {

        // A null size falls back to the anchor. Example: 50 by 30 gives move to (0,0), lines to
        // (50,0), (50,30) and (0,30), then close.
        if (size == null) {
            size = this.getAnchor();
        }

        MovePathElement p1 = new MovePathElement(new Point(0,0));
        LinePathElement p2 = new LinePathElement(new Point(size.width, 0));
        LinePathElement p3 = new LinePathElement(new Point(size.width, size.height));
        LinePathElement p4 = new LinePathElement(new Point(0, size.height));
        ClosePathElement p5 = new ClosePathElement();

        // A fixed-size list: callers cannot add or remove elements.
        return Arrays.asList(p1, p2, p3, p4, p5);
    }

    @Override
    public ScenarioSquare cloneForParent(ComponentContainer parent) {
        ScenarioSquare instance = new ScenarioSquare(parent);
        copyTo((ModelElement) instance);
        return instance;
    }

    @Override
    public String getDefaultText() {
        return "Action";
    }

    @Override
    public String getDefaultName() {
        return "Action";
    }

    @Override
    public String getShapeType() {
        return SQUARE_TYPE;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.ACTION;
    }

}
