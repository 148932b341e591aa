/*
 * Plain holder for drawing settings (colours, font, alpha, line attributes and clip) that
 * ExtendedGraphicsState extends and copies.
 */
package com.synezo.evc.igu.gef.generalUtilities.graphics;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.LineAttributes;

/**
 * A partial set of the <code>GraphicsState</code> data.
 *
 */
class GraphicsState {
    Color foreground;
    Color background;
    Font font;
    int alpha;
    LineAttributes lineAttributes;
    ClipShape clip;
}
