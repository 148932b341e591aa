/*
 * Sorts JavaFX nodes into plain and prototype lists by whether they carry the TEAMWORK_PROTOTYPE
 * property key, then shows or hides both lists together. Managed is set along with visible, so
 * hidden nodes also give up their layout space. Prototype nodes are only revealed when the
 * teamwork manager has a prototype owned by the current user.
 */
package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.operations.ParameterKeyType;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

/**
 * Represents a group of nodes.
 */
public class NodeGroup {

    protected List<Node> nodes;
    protected List<Node> prototypeNodes;

    public NodeGroup() {
        this.nodes = new ArrayList<>();
        this.prototypeNodes = new ArrayList<>();
    }

    public void setNodesVisible(boolean visible) {
        for (int i=0; i<this.nodes.size(); i++) {
            Node node = this.nodes.get(i);
            node.setVisible(visible);
            node.setManaged(visible);
        }
        // prototype nodes are shown only for the owner, but always hidden
        if (Application.instance.getTeamworkManager().getPrototype() != null && UsernotePermissions.getInstance().isOwner(Application.instance.getTeamworkManager().getPrototype()) || !visible) {

            for (int i=0; i<this.prototypeNodes.size(); i++) {
                Node node = this.prototypeNodes.get(i);
                // When showing, a node with the BLOCK key is skipped while the prototype is
                // blocked, and it keeps whatever state it had.
                if (!visible || !node.getProperties().containsKey(ParameterKeyType.BLOCK) || !Application.instance.getTeamworkManager().getPrototype().isBlocked()) {
                    node.setVisible(visible);
                    node.setManaged(visible);
                }
            }
        }
    }

    public void addNode(Node node) {
        if (!this.nodes.contains(node) && !this.prototypeNodes.contains(node)) {
            if (node.getProperties().containsKey(ParameterKeyType.TEAMWORK_PROTOTYPE)) {
                this.prototypeNodes.add(node);
            } else {
                this.nodes.add(node);
            }
        }
    }

    public void removeNode(Node node) {
        // The list is chosen by the key the node carries now, so that key must be the same as when
        // addNode ran.
        if (this.nodes.contains(node) || this.prototypeNodes.contains(node)) {
            if (node.getProperties().containsKey(ParameterKeyType.TEAMWORK_PROTOTYPE)) {
                this.prototypeNodes.remove(node);
            } else {
                this.nodes.remove(node);
            }
        }
    }

}
