/*
 * Rectangular note in a scenario that can own connections. It starts with empty text and an empty
 * property list, and it turns content editing off whenever a style is applied. It reports fixed
 * identifiers: the scenarioNote message key, the SCENARIO_NOTE look-and-feel type, the
 * SCENARIOTEXT model type and the name "Text". Cloning and copyWithContext build a new note under
 * the target container and copy this one's model state into it.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.TextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.prototyper.api.scenario.IScenarioNote;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScenarioNote extends RectangleModel implements IScenarioNote, ConnectionOwner {

    /**
     * Both lists start empty and are handed out directly by the connection getters, so callers add
     * and remove connections on these very lists.
     */
    private List<Connection> connectionsIn = new ArrayList<Connection>();
    private List<Connection> connectionsOut = new ArrayList<Connection>();

    @Override
    public void setStyle(ElementLookAndFeel style) {
        // Editing is switched off after the parent applies the style, so it ends up off whatever
        // the style carries.
        super.setStyle(style);
        setContentEditable(false);
    }

    public ScenarioNote() {
        super();
        // Both constructors set the same empty text and empty property list, so notes from either
        // route start alike.
        setText("");
        setProperties(new ArrayList<>());
    }

    public ScenarioNote(ComponentContainer parent) {
        super(parent);
        setText("");
        setProperties(new ArrayList<>());
    }

    @Override
    public ScenarioNote cloneForParent(ComponentContainer aContainer) {
        ScenarioNote clone = new ScenarioNote(aContainer);
        this.copyTo((ModelElement) clone);
        return clone;
    }

    @Override
    public String getMessageKey() {
        return ("scenarioNote");
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.SCENARIO_NOTE;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.SCENARIOTEXT;
    }

    @Override
    public String getName() {
        // The name is a constant, not stored state, so every note reports "Text".
        return "Text";
    }

    @Override
    public List<Connection> getIncomingConnections() {
        return connectionsOut;
    }

    @Override
    public List<Connection> getOutgoingConnections() {
        return connectionsIn;
    }

    @Override
    public boolean getApiAutoFit() {
        // Auto-fit is read from the dimension style of the current look and feel each time, not
        // stored on the note.
        return getLookAndFeel().getDimensionStyle().isAutoFit();
    }

    @Override
    public List<JPPathElement> getPathElements(Size actualSize) {
        // If null use standard bounds
        if (actualSize == null) {
            actualSize = getAnchor();
        }
        // The outline is the full rectangle from the origin: for 120×40 the corners are (0,0),
        // (120,0), (120,40) and (0,40), and the close element adds the left edge.
        MovePathElement start = new MovePathElement(new Point(0, 0));
        LinePathElement topRight = new LinePathElement(new Point(actualSize.width, 0));
        LinePathElement bottomRight = new LinePathElement(new Point(actualSize.width, actualSize.height));
        LinePathElement bottomLeft = new LinePathElement(new Point(0, actualSize.height));
        ClosePathElement close = new ClosePathElement();
        return Arrays.asList(new JPPathElement[]{start, topRight, bottomRight, bottomLeft, close});
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        return cloneForParent(parent);
    }


    /*
     * Added for the operations (012): the note creators mark a new note as named in place of the
     * label a created widget takes from its name.
     */
    private boolean named;

    public void setNamed(boolean named) {
        this.named = named;
    }
}
