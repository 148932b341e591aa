package com.synezo.evc.gef.render;

/**
 * How a canvas or a panel is rendered into an image: the scale applied to it (null renders it at
 * its own size) and whether a scaled image that would reach the largest texture size (16384 px) is
 * rendered unscaled instead.
 */
public class RenderOptions {

    public Double scale;

    public boolean limitLargeSnapshots;
}
