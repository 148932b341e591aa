package com.synezo.evc.gef.viewers.layout.visuals.text;

import javafx.geometry.Bounds;
import javafx.geometry.Dimension2D;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

/**
 * Measures the size a text takes when laid out in a box, off screen, with a JavaFX Text node:
 * the text wraps at the box width (when one is given and wrapping is on), justified or left
 * aligned, with the given font and line spacing.
 */
public class TextMeasurer {

    private final boolean justify;
    private boolean forceSize;
    private boolean wrapText = true;
    private String text = "";
    private Font font = Font.getDefault();
    private double lineSpacing;

    /**
     * @param justify lines are justified (they fill the box width) instead of left aligned
     * @param forceSize the measured size is the text's own size; otherwise a larger box size given
     *            to measure is kept
     */
    public TextMeasurer(boolean justify, boolean forceSize) {
        this.justify = justify;
        this.forceSize = forceSize;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public void setForceSize(boolean forceSize) {
        this.forceSize = forceSize;
    }

    public void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * The size of the text laid out in a box of the given width and height; a width or height of
     * zero or less leaves that side free (no wrapping for the width). Without forceSize, a side of
     * the box larger than the text is the size of that side.
     */
    public Dimension2D measure(double width, double height) {
        Text node = new Text(text);
        node.setFont(font);
        node.setLineSpacing(lineSpacing);
        node.setTextAlignment(justify ? TextAlignment.JUSTIFY : TextAlignment.LEFT);
        if (wrapText && width > 0) {
            node.setWrappingWidth(width);
        }
        Bounds bounds = node.getLayoutBounds();
        double measuredWidth = bounds.getWidth();
        double measuredHeight = bounds.getHeight();
        if (!forceSize) {
            measuredWidth = Math.max(measuredWidth, width);
            measuredHeight = Math.max(measuredHeight, height);
        }
        return new Dimension2D(measuredWidth, measuredHeight);
    }
}
