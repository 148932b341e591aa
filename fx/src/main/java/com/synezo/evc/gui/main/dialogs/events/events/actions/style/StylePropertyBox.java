package com.synezo.evc.gui.main.dialogs.events.events.actions.style;

import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.pcontrols.style.PControlStyleFactory;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.LinkedList;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.VBox;

/**
 * StylePropertyBox.
 */
public class StylePropertyBox extends VBox {

    /** Style listener. */
    private StyleListener styleListener;
    /** Style property. */
    private StyleProperty styleProperty;
    /** Control style type. */
    private PControlStyleFactory.PControlStyleType controlStyleType;
    /**
     * GET styleProperty.
     *
     * @return StyleProperty style.
     */
    public StyleProperty getStyleProperty() {
        return styleProperty;
    }
    /**
     * SET styleProperty.
     *
     * @param styleProperty style
     */
    public void setStyleProperty(StyleProperty styleProperty) {
        this.styleProperty = styleProperty;
    }
    /**
     * GET styleListener.
     *
     * @return StyleListener style listener.
     */
    public StyleListener getStyleListener() {
        return styleListener;
    }
    /**
     * SET styleListener.
     *
     * @param styleListener style listener
     */
    public void setStyleListener(StyleListener styleListener) {
        this.styleListener = styleListener;
    }

    /**
     * GET controlStyleType.
     *
     * @return PControlStyleType style type.
     */
    public PControlStyleFactory.PControlStyleType getControlStyleType() {
        return controlStyleType;
    }

    /**
     * SET controlStyleType.
     *
     * @param controlStyleType style type.
     */
    public void setControlStyleType(PControlStyleFactory.PControlStyleType controlStyleType) {
        this.controlStyleType = controlStyleType;
    }

    /** Reset controls. */
    public void resetControls() {
        // This is a breadth-first walk: pop takes from the head while children are appended at the
        // tail. It works on a copy of the child lists, so the scene graph is not modified during
        // the walk.
        final LinkedList<Node> nodes = new LinkedList<>(getChildrenUnmodifiable());
        while (!nodes.isEmpty()) {
            final Node currentNode = nodes.pop();
            // A GradientColorCombo is cleared but not descended into. Nodes that are not Parents
            // are simply dropped from the queue.
            if (currentNode instanceof GradientColorCombo) {
                ((GradientColorCombo) currentNode).clearViewer();
            } else if (currentNode instanceof Parent) {
                nodes.addAll(((Parent) currentNode).getChildrenUnmodifiable());
            }
        }
    }


}
