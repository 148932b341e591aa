/*
 * Canvas host for the expressions dialog. createView builds a layout viewer for the expression
 * widget role through GefContext, attaches its root to the canvas pane and binds it to the project
 * model. Key events, after the parent's handling, are resolved through ActionFactory, so undo and
 * redo act on the application's shared command stack.
 */
package com.synezo.evc.gui.main.dialogs.expressions.palettes;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ViewerBindingModule;
import com.synezo.evc.gef.viewers.expression.subViewers.ExpressionViewerDefaults;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.controls.CanvasHostPane;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.RedoAction;
import com.synezo.evc.gui.main.actions.UndoAction;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.util.Pair;

import javafx.scene.input.KeyEvent;

public class ExpressionViewerPane extends CanvasHostPane {

    public static String ID = "expression-viewer-pane";

    @Override
    protected void createView() {
        // The callback is how the viewer's root node reaches canvasPane, and the result is cast to
        // LayoutViewer for the view field.
        view = (LayoutViewer) GefContext.createViewer(
                ExpressionViewerDefaults.class,
                ViewerBindingModule.getExpressionWidgetViewerRole(),
                parent -> canvasPane.getChildren().add(parent),
                GefContext.getProjectModel());
    }

    @Override
    protected void handleKeyEvent(Pair<KeyEvent, String> event) {
        super.handleKeyEvent(event);
        // The event's second element is the key passed to ActionFactory; only undo and redo are
        // acted on, each checked with canUndo or canRedo first, so an empty stack is left
        // untouched.
        Action action = ActionFactory.createAction(event.second);
        if (action instanceof UndoAction) {
            if (Application.instance.getCommandStack().canUndo()) {
                Application.instance.getCommandStack().undo();
            }
        } else if (action instanceof RedoAction) {
            if (Application.instance.getCommandStack().canRedo()) {
                Application.instance.getCommandStack().redo();
            }
        }
    }
}
