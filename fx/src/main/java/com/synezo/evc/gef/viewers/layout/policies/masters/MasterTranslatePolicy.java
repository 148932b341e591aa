package com.synezo.evc.gef.viewers.layout.policies.masters;

/**
 * Moves a master's instance on the canvas, resizing it when it is dragged into a container.
 */
public class MasterTranslatePolicy extends ItemResizePolicy {
}
