/*
 * Creates a new scenario node and connects the source to it in one operation. doExecute builds the
 * node in the source's canvas, which must be a Scenario, then lets NewConnectionOperation create
 * the connection. Because the parent's doExecute calls doRedo, the override here adds the node to
 * the scenario and the connection to the registry together, and doUndo removes both.
 */
package com.synezo.evc.operations.scenarios;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.scenarios.ScenarioActionNode;
import com.synezo.evc.model.scenarios.ConnectionRegistry;
import com.synezo.evc.model.scenarios.ScenarioDecisionNode;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class NewConnectedElementOperation extends NewConnectionOperation {

    protected String elementType;

    public NewConnectedElementOperation(ModelElement source, String elementType) {
        super(source, null);

        this.elementType = elementType;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // container must be set before createElement and getScenario run; unlike the parent, this
        // casts the canvas with no instanceof check, so it must be a Scenario.
        container = (ConnectionRegistry) ((CanvasComponentModel) source).getCanvas();
        target = createElement(elementType);
        ((ActionComponent) target).setParent(getScenario().getDelegate());
        ((ScenarioNode) target).setParent(getScenario().getDelegate());
        ((CanvasComponentModel) target).setPosition(settings.getParameter(Point.class, ParameterKeyType.POSITION.name()));

        // The parent builds the connection from source to the new node, sets container again to
        // the same canvas, and then calls the doRedo below.
        return super.doExecute();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        if (container != null) {
            getScenario().getDelegate().addChild((ActionComponent) target);
            ((ScenarioNode) target).setLocation(((CanvasComponentModel) target).getPosition());
            container.addConnection(connection);
            addUndoEntry(new Binding((ModelElement) container, "add child"));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // The parent removes the connection first, then the node leaves the scenario.
        super.doUndo();
        getScenario().getDelegate().removeChild((ActionComponent) target);

        return TaskStatus.OK;
    }

    protected ScenarioNode createElement(String elementType) {
        ScenarioNode newElement = null;

        // Page and Action both produce a ScenarioActionNode. Any other string returns null and
        // doExecute then dereferences it, and a null string fails in the switch itself, so
        // elementType must be one of the three.
        switch (elementType) {
            case "Page":
                newElement = new ScenarioActionNode(getScenario().getDelegate());
                break;
            case "Decision":
                newElement = new ScenarioDecisionNode(getScenario().getDelegate());
                break;
            case "Action":
                newElement = new ScenarioActionNode(getScenario().getDelegate());
                break;
        }

        return newElement;
    }

    private Scenario getScenario() {
        return (Scenario) container;
    }
}
