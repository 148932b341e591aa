/*
 * Declares an element with up to two pin images and a size; hasPins is true when either pin is
 * set.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Size;

public interface Pinnable {

    ImageFile getFirstPin();

    ImageFile getSecondPin();

    void setFirstPin(ImageFile pinFirst);

    void setSecondPin(ImageFile pinSecond);

    Size getSize2();

    void setSize(Size size);

    default public boolean hasPins() {
        return !(getFirstPin() == null && getSecondPin() == null);
    }
}
