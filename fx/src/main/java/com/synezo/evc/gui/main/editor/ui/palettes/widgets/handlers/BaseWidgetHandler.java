/*
 * Wires a palette widget's mouse handlers at construction: clicks run getPressHandler, presses run
 * getDragHandler and releases run getReleaseHandler. These overrides run before any subclass
 * constructor body.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers;

import com.synezo.evc.gui.main.editor.ui.palettes.widgets.PaletteWidget;

import javafx.scene.Node;

public abstract class BaseWidgetHandler implements MouseHandlerProvider {

    protected PaletteWidget widget;

    public BaseWidgetHandler(PaletteWidget widget) {
        this.widget = widget;

        ((Node) widget).setOnMouseClicked(getPressHandler());
        ((Node) widget).setOnMousePressed(getDragHandler());
        ((Node) widget).setOnMouseReleased(getReleaseHandler());
    }
}
