/*
 * Base for column specs, holding only the public resizable flag.
 */
package com.synezo.pcontrols.ptable;

public abstract class ResizableSpec {
    public boolean resizable;
    protected ResizableSpec(boolean resizable){
        this.resizable = resizable;
    }
}
