package com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers;

import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetsPalette;
import com.synezo.pcontrols.psashform.SashItem;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.Parent;

/**
 * Background task whose only work is to post the preview update to the FX thread. That update puts
 * the previewer root back into its original container.
 */
class PreviewLoadTask extends Task<Void> {

    private final WidgetsPalette palette;
    private final Parent oldParent;
    final PaletteWidgetHandler owner;


    PreviewLoadTask(PaletteWidgetHandler owner, Parent oldParent, WidgetsPalette palette) {
        this.owner = owner;
        this.oldParent = oldParent;
        this.palette = palette;
    }


    @Override
    protected Void call() throws Exception {
        Platform.runLater(() -> {
            // Only a SashItem parent gets the root back and its loading flag cleared. For
            // any other parent, the root stays in the loading pane.
            if (oldParent instanceof SashItem) {
                // Set the PreviewPane Items when necessary
                owner.fillPreview(palette, owner.widget);

                palette.getPreviewer().setWidgetId(owner.widget.getUniqueId());
                ((SashItem) oldParent).getChildren().add(palette.getPreviewer().getViewerControl());
                ((SashItem) oldParent).getProperties().put("loading-property", false);
            }
        });

        // Returns at once, before the posted update has run.
        return null;
    }
}
