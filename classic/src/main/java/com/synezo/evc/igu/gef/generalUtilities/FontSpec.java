package com.synezo.evc.igu.gef.generalUtilities;

import org.eclipse.swt.graphics.Font;

/**
 *  internal class to maintain font and size
 *  
 *
 */
class FontSpec {
    Font font;
    int size;

    /**
     * Private, so instances come only through the package-private copy constructor.
     */
    private FontSpec() {
    }
    
    FontSpec(FontSpec spec) {
        this();
    }
}
