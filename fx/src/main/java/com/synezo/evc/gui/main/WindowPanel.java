package com.synezo.evc.gui.main;

import com.synezo.pcontrols.NodeThemes;

import javafx.scene.Node;
import javafx.scene.Parent;

/**
 * One area of the main window around the node that shows it (the editors' pane, a side area, the
 * global palette). The node is set where the window creates it; while none is set, showing,
 * hiding and refreshing do nothing.
 */
public class WindowPanel {

    private Node content;

    public Node getContent() {
        return content;
    }

    /** The node of the area: the same as {@link #getContent()}. */
    public Node getNode() {
        return content;
    }

    public void setContent(Node content) {
        this.content = content;
    }

    public void show() {
        if (content != null) {
            NodeThemes.setVisibleManaged(content, true);
        }
    }

    public void hide() {
        if (content != null) {
            NodeThemes.setVisibleManaged(content, false);
        }
    }

    /** Lays the area out again, after the editor or palettes it holds changed. */
    public void refresh() {
        if (content instanceof Parent) {
            ((Parent) content).requestLayout();
        }
    }
}
