package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.Size;

/**
 * SCENARIOS
 *
 * interface implemented by an entity that can be resized. A sizeable object must have a setter and a getter for their size
 */
public interface Sizeable {

    void setSize(Size size);
    Size getSize();

}
