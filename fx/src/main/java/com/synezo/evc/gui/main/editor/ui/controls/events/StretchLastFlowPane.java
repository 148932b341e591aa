package com.synezo.evc.gui.main.editor.ui.controls.events;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.layout.FlowPane;

/**
 * Flow pane that stretches the last node of every run over the remaining width.
 */
public class StretchLastFlowPane extends FlowPane {

    /**
     * Keeps FlowPane's run computation and alignment offsets. Only the width given to the last
     * node of each horizontal run changes: the pane width less the widths of the nodes before it
     * in that run, within the node's own minimum and maximum. For example, a 300 wide pane with
     * earlier nodes of 80 and 60 gives the last node 160. Insets are not subtracted here.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (getOrientation() != Orientation.HORIZONTAL) {
            return;
        }
        List<Node> run = new ArrayList<>();
        for (Node child : getManagedChildren()) {
            // A node placed at or left of the node before it starts a new run.
            if (!run.isEmpty() && child.getLayoutX() <= run.get(run.size() - 1).getLayoutX()) {
                stretchLast(run);
                run.clear();
            }
            run.add(child);
        }
        stretchLast(run);
    }

    private void stretchLast(List<Node> run) {
        if (run.isEmpty()) {
            return;
        }
        double layoutSum = 0;
        for (int j = 0; j < run.size() - 1; j++) {
            layoutSum += run.get(j).getLayoutBounds().getWidth();
        }
        Node last = run.get(run.size() - 1);
        double width = Math.max(last.minWidth(-1), Math.min(getWidth() - layoutSum, last.maxWidth(-1)));
        last.resize(width, last.getLayoutBounds().getHeight());
    }

}
