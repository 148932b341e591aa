/*
 * Editor action that makes the current canvas the only selection in the current layout viewer and
 * describes that canvas for menus and palettes. run records the canvas it selected, and getPalette
 * answers from that record, so the palette reflects the last run rather than the editor's present
 * canvas.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class SelectCanvasAction extends Action implements PaletteSource {

    /**
     * When false, run changes the selection without asking the viewer to refresh its view.
     */
    boolean refreshAfter = true;
    private AbstractCanvas canvas;

    public SelectCanvasAction() {
    }

    public SelectCanvasAction(boolean refreshAfter) {
        this.refreshAfter = refreshAfter;
    }

    @Override
    public ActionStatus run() {
        // The field is written before the viewer check, so even a failed run changes what
        // getPalette reports.
        canvas = EditorContext.getInstance().getCurrentCanvas();
        LayoutViewer viewer = (LayoutViewer) EditorContext.getInstance().getCurrentViewer();
        if (viewer != null) {
            ElementSelectionModel selection = viewer.getAdapter(ElementSelectionModel.class);
            // Resetting first leaves the canvas as the sole selected element.
            selection.reset();
            selection.setSelected(canvas);
            if (refreshAfter)
                viewer.refreshView();
        } else
            return ActionStatus.FAILURE;

        return ActionStatus.SUCCESS;
    }

    @Override
    public String getMenuLabel() {
        // The checks run in order, so a canvas matching several types gets the first label; a
        // canvas matching none ends the label in "screen".
        String item = "Screen";
        AbstractCanvas canvas = EditorContext.getInstance().getCurrentCanvas();
        if (canvas instanceof TemplateAction)
            item = "Template";
        else if (canvas instanceof CustomComponent)
            item = "Master";
        else if (canvas instanceof ActionComponent)
            item = "Widget";
        return Messages.getMessage("ContextMenu.selectCanvas") + " " + item.toLowerCase();
    }

    @Override
    public PalettesEnum getPalette() {
        if (canvas instanceof TemplateAction)
            return PalettesEnum.TEMPLATES;
        if (canvas instanceof CustomComponent)
            return PalettesEnum.MASTERS;
        if (canvas instanceof ScreenAction)
            return PalettesEnum.SCREENS;
        // Null before any run, or for a canvas of another kind.
        return null;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
