/*
 * Builds a library entry from the widget's image settings: it sets the icon, or no image when the
 * settings are null, then sizes the entry to its frame pane and keeps the image's aspect ratio.
 */
package com.synezo.evc.gef.viewers.layout.parts.libraries;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.AbstractVisualPart2;
import com.synezo.evc.gef.viewers.layout.visuals.libraries.LibraryEntry;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.libraries.CssStyleWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Library entry that shows the icon of its CssStyleWidget's image. It has no child parts.
 */
public class LibraryImagePart extends AbstractVisualPart2<LibraryEntry>
{
    @Override
    protected LibraryEntry doCreateVisual()
    {
        return new LibraryEntry();
    }

    @Override
    public CssStyleWidget getModelNode()
    {
        return (CssStyleWidget) super.getModelNode();
    }

    @Override
    protected void doRefreshVisual(LibraryEntry visual)
    {
        ImageFile asset = getAsset();

        // The second argument tells the entry whether an image is present, so a null asset shows
        // an empty entry.
        visual.setImage2((asset != null) ? GefContext.getInstance().getModelIcon(asset) : null, asset != null);
        // Uses the frame pane's current laid-out width and height, so the entry follows whatever
        // size the frame last had.
        visual.setPrefSize(visual.getFramePane().getWidth(), visual.getFramePane().getHeight());
        visual.getImageView().setPreserveRatio(true);
    }


    private ImageFile getAsset()
    {
        ImageFile asset = null;

        // The asset is the widget's settings object and may be null.
        asset = getModelNode().getSettings();

        return asset;
    }

    @SuppressWarnings("unchecked")
    protected List doGetContentChildren()
    {
        return new ArrayList();
    }

    @Override
    public Object getContent()
    {
        return getModelNode();
    }
}
