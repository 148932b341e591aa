/*
 * Contract for an object that reports through isChecked whether it is checked.
 */
package com.synezo.pcontrols.ptable;

public interface Checkable {

    boolean isChecked();

}
