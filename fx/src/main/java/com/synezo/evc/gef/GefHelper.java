package com.synezo.evc.gef;

import com.synezo.evc.gef.documentation.CanvasAction;
import com.synezo.evc.model.actions.CustomComponentInstance;
import com.synezo.evc.model.actions.ImageSelectInput;
import com.synezo.evc.model.actions.TextBoxBase;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;

/**
 * Host-side helper for rendering and actions. It is set through GefContext.initialize or
 * setHelper.
 */
public abstract class GefHelper {
    public abstract String buildSvgBackground(String svgContent, double x, double y, SVGBackgroundStyle style, boolean fitToElement);

    public abstract void applyText(TextBoxBase container, String rtfContent);

    public abstract CustomComponentInstance resolveReference(CustomComponentInstance reference, String modelId);

    public abstract void applyAction(CanvasAction action, String screenId, boolean isInGroup);

    public abstract String formatLabel(String prefix, String name, double zoom, double dpi);

    /**
     * The image at the path scaled to the size, given back as an image source.
     */
    public abstract String createResizedImage(String imagePath, double width, double height, SVGBackgroundStyle style, boolean fitToElement);

    /**
     * Sets the input's selected image source (selected true) or its unselected one.
     */
    public abstract void setImageSource(ImageSelectInput input, String imageSource, boolean selected);

}
