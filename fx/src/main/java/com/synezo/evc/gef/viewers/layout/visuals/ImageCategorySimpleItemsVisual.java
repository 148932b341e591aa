package com.synezo.evc.gef.viewers.layout.visuals;

/**
 * Image category group whose items are radio buttons.
 */
public class ImageCategorySimpleItemsVisual extends ImageCategoryGroupVisual {

    @Override
    protected StatefulImageVisual createControl() {
        return new RadioButtonVisual();
    }
}
