package com.synezo.util.siteorg.sitexmldef.commands;

import com.synezo.evc.igu.gef.editDomain.EditCommandType;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;
import com.synezo.evc.model.actions.AbstractCanvas;

import java.util.List;

/**
 * Action to update the thumbnail of a given canvas.
 */
public class ThumbnailUpdateAction implements EditAction {
    private AbstractCanvas canvas;

    /**
     * Initializes the thumbnail update action.
     * @param canvas The target canvas to update its thumbnail.
     */
    public ThumbnailUpdateAction(AbstractCanvas canvas)
    {
        this.canvas = canvas;
    }

    /** {@inheritDoc} */
    @Override
    public void apply(EditCommandType editType, List<BaseCommand> changes)
    {
        // Fired before the thumbnail request, so bounds listeners run first.
        canvas.firePropertyChange("refresh_bounds", null, null);
        ThumbnailManager.getInstance().requestThumbnail(canvas);
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        // Includes the canvas name, so different canvases give different action names. A null
        // canvas throws here.
        return "UPDATE_THUMBNAIL_"+canvas.getName();
    }
}
