package com.synezo.pcontrols;

import javafx.scene.Node;

/**
 * A control whose title row takes extra nodes (an options button beside an expand item's title).
 */
public interface NodeContainer {

	public void addTitleNode(Node titleNode);
}
