package com.synezo.pcontrols;

/**
 * Marks a control that is built once it is attached to its container, such as a palette or a
 * dialog pane.
 */
public interface Attachable {
}
