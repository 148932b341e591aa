/*
 * Builds a tree of lists holding values and child nodes one level deeper, then flattens it into
 * one list, reversing the element order of every odd-depth node. Callers descend with
 * getOrCreateChild, climb back with getParent and add values, then flatten from the root.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.textFlow;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes"})
class TextFlowNode extends ArrayList {

    int depth;
    final TextFlowNode parent;

    TextFlowNode() {
        this(null, 0);
    }

    TextFlowNode(final TextFlowNode parent, final int count) {
        this.parent = parent;
        depth = count;
    }

    @SuppressWarnings("unchecked")
	void flattenInto(final List v) {
        int i;
        Object value;
        TextFlowNode node;
        // Example: root [a, node1[b, c], d] at depth 0 flattens to a, c, b, d.
        if (depth % 2 == 1) {
            for (i = size() - 1; i >= 0; i--) {
                value = get(i);
                if (value instanceof TextFlowNode) {
                    node = (TextFlowNode) value;
                    node.flattenInto(v);
                } else {
                    v.add(value);
                }
            }
        } else {
            for (i = 0; i < size(); i++) {
                value = get(i);
                if (value instanceof TextFlowNode) {
                    node = (TextFlowNode) value;
                    node.flattenInto(v);
                } else {
                    v.add(value);
                }
            }
        }
    }

    TextFlowNode getParent() {
        return parent;
    }

    // Reuses the last element only when it is a node exactly one level deeper, so repeated calls
    // return the same child until something else is appended after it.
    TextFlowNode getOrCreateChild() {
        TextFlowNode node;
        if (!isEmpty()) {
            final Object last = get(size() - 1);
            if (last instanceof TextFlowNode) {
                node = (TextFlowNode) last;
                if (node.depth == depth + 1) {
                    return node;
                }
            }
        }
        node = new TextFlowNode(this, depth + 1);
        add(node);
        return node;
    }
}
