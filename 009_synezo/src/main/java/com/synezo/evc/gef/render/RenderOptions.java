package com.synezo.evc.gef.render;

/**
 * Options of a canvas snapshot: the scale it is drawn at (null draws at the canvas's own size)
 * and whether a scaled snapshot that would grow too large is drawn unscaled instead.
 */
public class RenderOptions {

    public Double scale;

    public boolean limitLargeSnapshots;
}
