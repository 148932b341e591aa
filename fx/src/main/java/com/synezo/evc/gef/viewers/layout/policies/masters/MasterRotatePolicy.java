package com.synezo.evc.gef.viewers.layout.policies.masters;

/**
 * Rotates a master's instance on the canvas.
 */
public class MasterRotatePolicy extends ItemRotatePolicy {
}
