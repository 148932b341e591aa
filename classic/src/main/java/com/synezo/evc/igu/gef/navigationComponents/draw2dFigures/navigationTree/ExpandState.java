package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

/**
 * The state icon a tree node shows: none for a leaf or a node without its own icon, the expand
 * icon for a collapsed node, the collapse icon for an expanded one.
 */
public enum ExpandState {
    NONE, EXPANDABLE, COLLAPSABLE
}
