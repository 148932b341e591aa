package com.synezo.evc.gef.viewers.layout.visuals;

/**
 * Image category group whose items are check boxes.
 */
public class ImageCategoryDefaultItemsVisual extends ImageCategoryGroupVisual {

    @Override
    protected StatefulImageVisual createControl() {
        return new CheckBoxVisual();
    }
}
