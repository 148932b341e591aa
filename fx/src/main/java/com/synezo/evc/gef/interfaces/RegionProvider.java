package com.synezo.evc.gef.interfaces;

/**
 * Marks a part whose visual has background and margin regions of its own, which its look is
 * applied to.
 */
public interface RegionProvider {
}
