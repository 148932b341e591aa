package com.synezo.evc.igu.gef.generalUtilities.graphics;

import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Pattern;

/**
 * A set of additional <code>GraphicsState</code> data for easier access.
 * 
 */
class ExtendedGraphicsState extends GraphicsState implements Cloneable {
    float[] dashPattern;
    int dashPhase;
    Pattern foregroundPattern;
    int alphaFill;
    int alphaLine;
    Pattern backgroundPattern;

    /**
     * 
     * Clones this <code>ExtendedGraphicsState</code> instance, but uses the
     * <code>clone</code> method on object <code>lineAttributes</code>.
     * 
     * @return copy of the instance.
     * @throws CloneNotSupportedException
     *             on failure.
     */
    @Override
	public Object clone() throws CloneNotSupportedException {
        ExtendedGraphicsState state;
        // super.clone is shallow; only lineAttributes is duplicated below.
        state = (ExtendedGraphicsState) super.clone();
        // Without this, changing line attributes on the clone would also change this state.
        state.lineAttributes = copyOf(state.lineAttributes);
        return state;
    }

    /**
     * 
     * Makes a clone copy of the instance provided and overwrites this instance.
     * 
     * @param _s
     *            the instance to copy.
     */
    public void copyFrom(ExtendedGraphicsState _s) {
        // Like clone, only lineAttributes is copied deeply; dashPattern, patterns and clip stay
        // shared with _s.
        foreground = _s.foreground;
        background = _s.background;
        lineAttributes = copyOf(_s.lineAttributes);
        alphaFill = _s.alphaFill;
        alphaLine = _s.alphaLine;
        foregroundPattern = _s.foregroundPattern;
        backgroundPattern = _s.backgroundPattern;
        font = _s.font;
        alpha = _s.alpha;
        dashPattern = _s.dashPattern;
        clip = _s.clip;
        dashPhase = _s.dashPhase;
    }

    /**
     * A separate copy of the given line attributes (null stays null), so that changing one state's
     * attributes leaves the other's alone.
     */
    private static LineAttributes copyOf(LineAttributes attributes) {
        if (attributes == null) {
            return null;
        }
        return new LineAttributes(attributes.width, attributes.cap, attributes.join, attributes.style,
                attributes.dash == null ? null : attributes.dash.clone(), attributes.dashOffset,
                attributes.miterLimit);
    }
}
