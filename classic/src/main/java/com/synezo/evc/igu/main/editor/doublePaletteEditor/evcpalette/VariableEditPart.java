/*
 * Palette entry part for variables. Its behaviour depends on the global GefUtilities flags:
 * showHints adds a tooltip and picks the expression drag tracker, debugMode picks plain selection,
 * and compactMode changes the selected background. An open request edits the variable only when
 * neither hints nor debug mode is on. When there is no display or active shell, dragging falls
 * back to the navigation tool.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;
import com.synezo.evc.operations.variables.ModifyVariableOperation;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class VariableEditPart extends LockablePaletteEntry {
    public VariableEditPart(EditPart parent, PaletteEntry model) {
        super(parent, model);
    }

    @Override
    public IFigure createFigure() {
        IFigure figure = super.createFigure();

        if (GefUtilities.macPlatform) {
            label.setFont(ThemeResources.openSansRegular8);
        }

        return figure;
    }

    @Override
    public IFigure getFigure() {

        // The bundle is loaded on every getFigure call, so the tooltip follows the locale that is
        // current at that moment.
        ResourceBundle resources = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        IFigure figure = super.getFigure();

        // When hints are on, a new tooltip label replaces the previous one on each call; when
        // hints are off, a tooltip already set stays in place.
        if (GefUtilities.showHints) {
            Label tooltip = new Label(resources.getString("variablesToolTip"));
            tooltip.setBorder(new MarginBorder(1, 2, 1, 2));
            figure.setToolTip(tooltip);
        }

        return figure;
    }

    @Override
    public DragTracker getDragTracker(Request request) {
        // Without a display or an active shell, the hint and debug flags are ignored and the
        // navigation tool is used.
        if (Display.getDefault() == null || Display.getDefault().getActiveShell() == null) {
            return new NavigationStateTool(this);
        }

        // Hints are checked before debug mode, so when both flags are set the expression drag
        // tracker wins.
        if (GefUtilities.showHints) {
            return new ExpressionDragTracker(this);
        }
        if (GefUtilities.debugMode) {
            return new SelectEditPartTracker(this);
        }

        return new NavigationStateTool(this);
    }

    @Override
    public void performRequest(Request req) {
        // Request types other than REQ_OPEN are ignored here and are not passed to the superclass.
        if (req.getType() == RequestConstants.REQ_OPEN) {
            if (!GefUtilities.showHints && !GefUtilities.debugMode) {
                ModifyVariableOperation operation = new ModifyVariableOperation(((VariableEntry) getModel()).getModel());
                OperationAction action = new OperationAction(getViewer(), operation);
                action.run();
            }
        }
    }

    @Override
    protected Color getSelectedBackground() {

        // In compact mode the selection colour is fixed; otherwise the inherited colour is used.
        if (GefUtilities.compactMode) {
            return ThemeResources.colorHex21C0C0;
        } else {
            return super.getSelectedBackground();
        }

    }
}
