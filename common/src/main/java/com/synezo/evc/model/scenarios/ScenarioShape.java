/*
 * Abstract base for scenario shapes that own incoming and outgoing connection lists. The
 * constructor sets the text from getDefaultText, which Java dispatches to the subclass before the
 * subclass constructor body runs, so an override must not rely on its own fields. Applying a style
 * always switches content editing off afterwards, and getApiShape renders the default path as
 * text.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.svg.PathSvgWriter;
import com.synezo.evc.model.lookAndFeel.TextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.prototyper.api.scenario.IScenarioShape;

import java.util.ArrayList;
import java.util.List;

public abstract class ScenarioShape extends RichTextModel implements ConnectionOwner, IScenarioShape  {

    /**
     * Both lists are handed out directly by the getters and emptied only by clearConnections.
     */
    private List<Connection> connectionsIn = new ArrayList<Connection>();
    private List<Connection> connectionsOut = new ArrayList<Connection>();

    @Override
    public void setStyle(ElementLookAndFeel style) {
        super.setStyle(style);
        setContentEditable(false);
    }

    public void clearConnections() {
        connectionsIn.clear();
        connectionsOut.clear();
    }

    public ScenarioShape(ComponentContainer parent) {
        super(parent);
        setText(getDefaultText());
    }

    @Override
    public List<Connection> getIncomingConnections() {
        return connectionsOut;
    }

    @Override
    public List<Connection> getOutgoingConnections() {
        return connectionsIn;
    }

    public abstract String getShapeType();

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.SCENARIO_SHAPE;
    }

    public String getDefaultText() {
        return "";
    }

    public String getApiShape() {
        // Each segment's text is followed by one space, so a non-empty result ends with a space
        // and an empty path gives "".
        List<JPPathElement> path = getDefaultPathElements();
        String shape = "";
        for (int i=0; i < path.size(); i++) {
            shape = shape.concat(PathSvgWriter.segmentToString(path.get(i))) + ' ';
        }
        return shape;
    }
}
