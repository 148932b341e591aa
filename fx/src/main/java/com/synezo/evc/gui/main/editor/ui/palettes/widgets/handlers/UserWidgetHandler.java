/*
 * Palette handler for resource widgets that keeps the base press flow but swaps three steps. A
 * double click while editing opens EditWidgetContentAction2. Creation runs a ResourceCreationTool
 * only for CssStyleWidget or FontWidget canvases. The preview shows the canvas itself.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gui.main.actions.libraries.EditWidgetContentAction2;
import com.synezo.evc.gui.main.actions.tools.ResourceCreationTool;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.PaletteWidget;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetsPalette;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.utils.status.ActionStatus;

import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public class UserWidgetHandler extends PaletteWidgetHandler {

    /**
     * Creates a new {@link UserWidgetHandler}
     *
     * @param widget The {@link PaletteWidget}.
     */
    public UserWidgetHandler(PaletteWidget widget) {
        // The base constructor installs these overridden handlers, since its calls dispatch to
        // this class.
        super(widget);
    }

    @Override
    public EventHandler<? super MouseEvent> getPressHandler() {
        return (event) -> {
            // A primary double click while editing opens the content editor. The canvas must be a
            // ActionWidget.
            if (event.getClickCount() >= 2 && event.getButton().equals(MouseButton.PRIMARY)) {
                if (widget.isEditing()) {
                    new EditWidgetContentAction2((ActionWidget) widget.getCanvas()).executeNow();
                }
            }
        };
    }

    @Override
    protected ActionStatus executeCreation(PaletteWidget widget) {
        ResourceCreationTool actionCreation = null;
        // Any other canvas returns CANCEL without touching the CreationModel, so the base press
        // handler deselects the widget and shows no preview.
        if (widget.getCanvas() instanceof CssStyleWidget || widget.getCanvas() instanceof FontWidget) {
            actionCreation = new ResourceCreationTool(CreationModel.CreationModelType.USER_WIDGET, (BaseWidget) widget.getCanvas());
            // The tool gets the canvas, its action context and its group.
            actionCreation.setResource((BaseWidget) widget.getCanvas(), ((BaseWidget) widget.getCanvas()).getActionContext(), ((BaseWidget) widget.getCanvas()).getGroup());
            final CreationModel model = EditorContext.getInstance().getCurrentViewer().getAdapter(CreationModel.class);
            // Reset before the tool runs, as in the base class.
            model.reset();
            return actionCreation.executeNow();
        }
        return ActionStatus.CANCEL;
    }

    @Override
    protected void fillPreview(WidgetsPalette palette, PaletteWidget widget) {
        if (palette.getPreviewer() != null) {
            // Ignores the CreationModel and shows only this canvas in the previewer.
            palette.getPreviewer().getContents().setAll(widget.getCanvas());
        }
    }

}
