package com.synezo.evc.gef.viewers.layout.behavior;

/**
 * Shows the gradient line and the handles of its stops on the part whose gradient is edited.
 */
public class GradientHandlesBehavior extends GradientHandleBehavior {
}
