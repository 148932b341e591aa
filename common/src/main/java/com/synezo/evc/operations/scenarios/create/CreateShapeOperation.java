/*
 * Creates a scenario shape chosen by the type string given at construction. The generic
 * widget-creation operation obtains it through createInstance.
 */
package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.scenarios.DecisionShape;
import com.synezo.evc.model.scenarios.ConnectorShape;
import com.synezo.evc.model.scenarios.ScenarioShape;
import com.synezo.evc.model.scenarios.ScenarioSquare;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Operation to create a shape in a scenario.
 */
public class CreateShapeOperation
    extends WidgetCreateOperation<ScenarioShape> {

    /**
     * Matched case-sensitively against "SQUARE", "ELLIPSE" and "DIAMOND".
     */
    private String shapeType;

    public CreateShapeOperation(ModelElement target,
        String shapeType) {
        super(target);
        this.shapeType = shapeType;
    }

    protected ScenarioShape createShape() {
        ScenarioShape shape = null;
        // Switching on a null String throws a NullPointerException.
        switch (shapeType) {
            case "SQUARE":
                shape = new ScenarioSquare(null);
                break;
            case "ELLIPSE":
                // "ELLIPSE" yields a ConnectorShape.
                shape = new ConnectorShape(null);
                break;
            case "DIAMOND":
                // "DIAMOND" yields a DecisionShape.
                shape = new DecisionShape(null);
                break;
            // Any other type string leaves shape null, so createInstance returns null.
            default:
                break;
        }

        return shape;
    }

    @Override protected ScenarioShape createInstance() {
        return createShape();
    }

}
