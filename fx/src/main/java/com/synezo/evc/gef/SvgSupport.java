package com.synezo.evc.gef;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * The host program's SVG support for the viewers: SVG backgrounds of a size and SVG content put
 * on an element. It is set through EditorContext.initialize.
 */
public abstract class SvgSupport {

    public abstract String createSvgBackground(String prefix, double width, double height, SVGBackgroundStyle svgStyle, boolean keep);

    public abstract void applySvgContent(ModelElement element, String svgContent);

    /** The image file of an image loaded from the given original address. */
    public abstract ImageFile withImageUrl(ImageFile model, String originalUrl);
}
