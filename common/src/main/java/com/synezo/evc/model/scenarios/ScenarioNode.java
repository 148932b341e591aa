/*
 * The base for connectable scenario nodes drawn as rich text. It keeps its own connection lists, a
 * title and a second description, and copyTo carries those two strings to clones. Subclasses
 * supply the subtitle, which also serves as the default name. Label placement centres the default
 * size over the actual width.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.prototyper.api.scenario.IScenarioNode;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * SCENARIOS
 *
 * Base class that represents an element of a scenario that can be connected. It provides a default implementation
 * of the interface ConnectionOwner, so subclasses do not have to implement it.
 */
public class ScenarioNode extends RichTextModel implements IScenarioNode, ConnectionOwner {

    private List<Connection> outgoingConnections;
    private List<Connection> incomingConnections;
    private String title;
    private String description2;
    /**
     * Width and height of the default square size returned by getDefaultSize.
     */
    public final static double NODE_SIZE = 36;

    public ScenarioNode(ComponentContainer parent) {
        super(parent);
        description2 = new String();
        outgoingConnections = new ArrayList<>();
        incomingConnections = new ArrayList<>();
        // Unlocked at creation; isNodeLocked below returns false whatever this flag holds.
        this.setLocked(false);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void updateLayout() {

    }

    @Override
    public void copyTo(ModelElement element) {
        super.copyTo(element);
        ((ScenarioNode)element).description2 = description2;
        ((ScenarioNode)element).title = title;
    }

    /**
     * Empties only this node's lists; the connections stay in any registry and in the other ends'
     * lists.
     */
    public void clearConnections() {
        this.outgoingConnections.clear();
        this.incomingConnections.clear();
    }

    public boolean isNodeLocked() {
        return false;
    }

    @Override
    public List<Connection> getIncomingConnections() {
        return incomingConnections;
    }

    @Override
    public List<Connection> getOutgoingConnections() {
        return outgoingConnections;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.SCENARIO_ITEM;
    }

    @Override
    public String getApiId() {
        return this.getUuid();
    }

    public String getSubtitle() {
        return "";
    }

    @Override
    public String getDefaultName() {
        // Empty here; subclasses that override getSubtitle change the default name with it.
        return getSubtitle();
    }

    public Size getDefaultSize() {
        return new Size(NODE_SIZE, NODE_SIZE);
    }

    @Override
    public List<JPPathElement> getPathElements(Size size) {
        // No outline here, so getDefaultPathElements also returns null unless a subclass overrides
        // this.
        return null;
    }

    public Point getLabelPosition() {

        // Example: anchor width 100 with default width 36 moves the label 32 to the right; y is
        // unchanged. The position is copied first so the node's pinned position is not moved.
        Size actualSize = this.getAnchor();
        Size defaultSize = this.getDefaultSize();
        Point position = this.getPinnedPosition().copy();
        return position.translate((actualSize.width - defaultSize.width) / 2, 0);

    }

}
