/*
 * Contract for a part's JavaFX view: it exposes the root node, adds child nodes with their
 * subpaths, attaches or detaches nodes and returns its ConnectionPart.
 */
package com.synezo.evc.gef.viewers.layout.parts.interfaces;

import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.model.actions.path.Subpath;

import java.util.List;

import javafx.scene.Node;

public interface PartView {
    Node getNode();
    void addChildren(Node node, List<Subpath> actions);
    ConnectionPart getLayout();
    void detachNode(Node node);
    void attachNode(Node node);
}
