/*
 * Callback interface with one method that receives the checked state.
 */
package com.synezo.pcontrols.ptable;

public interface FlagListener {

    public void onStateChanged(boolean checked);
    
}
