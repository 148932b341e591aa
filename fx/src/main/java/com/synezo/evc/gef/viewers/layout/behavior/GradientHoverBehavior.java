package com.synezo.evc.gef.viewers.layout.behavior;

/**
 * Shows the stop under the pointer on the part whose gradient is edited.
 */
public class GradientHoverBehavior extends GradientPointerBehavior {
}
