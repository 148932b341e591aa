/*
 * Contract for items that expose a display label and an integer code.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

public interface LabeledItem {

    public String getLabel();

    public int getCode();

}
