package com.synezo.evc.gef.documentation;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TabbedBox;

import javafx.collections.ObservableList;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;

/**
 * Takes the images of a screen with one of its dynamic panels shown in front of the other
 * elements; the panel's visibility and place among its siblings are restored after each image.
 */
public class PanelSnapshotSource extends CanvasSnapshotSource {

    private final TabbedBox panel;

    public PanelSnapshotSource(AbstractCanvas screen, TabbedBox panel) {
        super(screen);
        this.panel = panel;
    }

    @Override
    public Image snapshot(Node visual, SnapshotParameters parameters) {
        Node panelVisual = getVisual(panel);
        Parent parent = panelVisual == null ? null : panelVisual.getParent();
        ObservableList<Node> siblings = parent instanceof Pane ? ((Pane) parent).getChildren()
                : parent instanceof Group ? ((Group) parent).getChildren() : null;
        if (siblings == null) {
            return super.snapshot(visual, parameters);
        }
        boolean visible = panelVisual.isVisible();
        int index = siblings.indexOf(panelVisual);
        panelVisual.setVisible(true);
        panelVisual.toFront();
        try {
            return super.snapshot(visual, parameters);
        } finally {
            panelVisual.setVisible(visible);
            siblings.remove(panelVisual);
            siblings.add(index, panelVisual);
        }
    }
}
