package com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers;

import com.synezo.evc.gui.main.dialogs.expressions.palettes.handlers.NodeMouseHandler;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.PaletteWidget;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.ExpressionWidget;

import javafx.scene.Node;

/**
 * Factory class in charge of creating and attach the default handlers for each
 * palette widget.
 */
public class WidgetHandlerFactory {

    /**
     * Checks canvas types in order and uses the first match; other canvases get no handler. The
     * created instance is not kept, so it must install itself.
     */
    public static void attach(PaletteWidget widget) {
        if (widget.getCanvas() instanceof ColorWidget) {
            new PaletteWidgetHandler(widget);

        } else if (widget.getCanvas() instanceof ActionWidget) {
            // a library widget carrying its component: the default handler places it (the user handler cancels it)
            new PaletteWidgetHandler(widget);

        } else if ((Object) widget.getCanvas() instanceof ExpressionWidget) {
            new NodeMouseHandler((Node) widget);
        }
    }
}
