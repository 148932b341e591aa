/*
 * A colour value made of three 0-255 channels plus a transparency percentage kept in the inherited
 * value, where 0 is fully opaque and 100 fully clear. It converts to and from a compact
 * "<r>r<g>g<b>b<a>a" text (toString and fromRgbaString), hex text with an optional alpha byte, and
 * CSS rgba() text. On the way it translates between the percentage and the 0-255 alpha byte. It
 * can also carry a gradient and a mixed flag, which the copy methods pass on but the comparisons
 * ignore.
 */
package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.lookAndFeel.gradient.Gradient;

public class EVCColor extends StyleValue {

    public static final String CUSTOM_COLOR_KEY = "EVCColor.customColor";
    public static final int CUSTOM_COLOR_COUNT = 10;
    
    public static final EVCColor WHITE = new EVCColor(255, 255, 255);
    public static final EVCColor BLACK = new EVCColor(0, 0, 0);
    public static final EVCColor DEFAULT_TEXT_COLOR = new EVCColor(0, 0, 0);
    public static final EVCColor DEFAULT_BORDER_COLOR = new EVCColor(0, 0, 0);

    private int red;
    private int green;
    private int blue;

    public EVCColor() {
        red = 0;
        green = 0;
        blue = 0;
    }

    public EVCColor(int r, int g, int b) {
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    public EVCColor(int r, int g, int b, int a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.value = a;
    }

    /**
     * The opacity is rounded to two decimals first, e.g. 0.25 gives a transparency of 100 - 25 =
     * 75.
     */
    public EVCColor(int r, int g, int b, float opacity) {
        this.red = r;
        this.green = g;
        this.blue = b;
        // value holds the transparency as a percentage (0 = fully opaque)
        this.value = (int) (100.0 - ((double) Math.round(opacity * 100.0) / 100.0) * 100.0);
    }
    
    /**
     * A null source leaves all three channels at 0.
     */
    public EVCColor(EVCColor color) {
        if(color == null) return;
        this.red = color.red;
        this.green = color.green;
        this.blue = color.blue;
        this.value = color.value;
    }

    public int getRed() {
        return this.red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return this.green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return this.blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    /**
     * Parses the toString form by slicing between the letter markers. "255r0g0b25a" gives (255, 0,
     * 0) with transparency 25, and without the a marker the transparency is 0. Text that fails to
     * parse gives opaque red; null gives the default black.
     */
    public static EVCColor fromRgbaString(String rgba) {
        EVCColor output = new EVCColor();
        if (rgba != null) {
            try {
                int r = rgba.indexOf("r");
                int g = rgba.indexOf("g");
                int b = rgba.indexOf("b");
                int a = rgba.indexOf("a");
                String red = rgba.substring(0, r);
                String green = rgba.substring(r + 1, g);
                String blue = rgba.substring(g + 1, b);
                String alpha = "0";
                if(a != -1) {
                    alpha = rgba.substring(b + 1, a);
                }
                output.setRed(Integer.valueOf(red));
                output.setGreen(Integer.valueOf(green));
                output.setBlue(Integer.valueOf(blue));
                output.setValue(Integer.valueOf(alpha));
            } catch (Exception e) {
                output.red = 255;
                output.green = 0;
                output.blue = 0;
                output.value = 0;
            }
        }

        return output;
    }

    /**
     * Reads "#RRGGBB" or "#RRGGBBAA", with the # optional. An alpha byte becomes a transparency by
     * (1 - a/255) * 100 truncated, e.g. hex 80 = 128 gives 49. Null, short or non-hex text gives
     * opaque red, and any length other than 8 ignores everything past the sixth digit.
     */
    public static EVCColor fromHexString(String hex) {
        EVCColor output = new EVCColor();

        try {
            String hexString = hex.replace("#", "");
            output.red = Integer.valueOf(hexString.substring(0, 2), 16);
            output.green = Integer.valueOf(hexString.substring(2, 4), 16);
            output.blue = Integer.valueOf(hexString.substring(4, 6), 16);

            if (hexString.length() == 8) {
                int a = Integer.valueOf(hexString.substring(6, 8), 16);
                output.value = (int) ((1 - (a / 255.0)) * 100.0);
            }

        } catch (Exception e) {
            output.red = 255;
            output.green = 0;
            output.blue = 0;
            output.value = 0;
        }
        return output;
    }

    @Override
    public String toString() {
        return Integer.toString(getRed()) + "r"
                + Integer.toString(getGreen()) + "g"
                + Integer.toString(getBlue()) + "b"
                + Integer.toString(getValue()) + "a";
    }

    /**
     * Also takes the gradient reference and the mixed flag; the source must not be null.
     */
    public void copyFrom(EVCColor color) {
        this.blue = color.blue;
        this.red = color.red;
        this.green = color.green;
        this.value = color.value;
        this.gradient = color.gradient;
        this.mixed = color.mixed;
    }

    /**
     * The copy shares the same Gradient object rather than a copy of it.
     */
    public EVCColor copy4() {
        EVCColor result = new EVCColor(red, green, blue, value);
        result.gradient = gradient;
        result.mixed = mixed;
        return result;
    }

    /**
     * Compares the channels and the transparency only; gradient and mixed are ignored.
     */
    @Override
    public boolean isSameValueAs(AbstractStyleValue reference) {
        if (reference instanceof EVCColor) {
            if (((EVCColor) reference).blue == blue && ((EVCColor) reference).red == red
                    && ((EVCColor) reference).green == green
                    && ((EVCColor) reference).value == value) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Like isSameValueAs but ignores the transparency as well, so (255, 0, 0) at 0 and at 50
     * match.
     */
    public boolean isSameRgbAs(AbstractStyleValue reference) {
        if (reference instanceof EVCColor) {
            if (((EVCColor) reference).blue == blue && ((EVCColor) reference).red == red
                    && ((EVCColor) reference).green == green) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Reverses fromHexString's alpha step. Transparency 50 gives (1 - 0.5) * 255 = 127.5,
     * truncated to 127, so red reads "#FF00007F"; transparency 0 leaves the alpha byte out.
     */
    @Override
    public String getText() {
        if(value == 0) {
            return String.format("#%02X%02X%02X", red, green, blue);
        }
        else {
            return String.format("#%02X%02X%02X%02X", red, green, blue, (int) ((1 - (value / 100.0)) * 255.0));
        }
    }

    /**
     * Each channel becomes 255 minus itself, e.g. (255, 200, 0) gives (0, 55, 255); the
     * transparency, gradient and mixed flag carry over unchanged.
     */
    public EVCColor getInverted() {
        EVCColor inverted = copy4();
        inverted.blue = 255 - inverted.blue;
        inverted.red = 255 - inverted.red;
        inverted.green = 255 - inverted.green;
        return inverted;
    }

    public String toRgbHexString() {
        return String.format("#%02X%02X%02X", red, green, blue);
    }

    /** The name the style writers use for toRgbHexString ("#RRGGBB"). */
    public String toHex() {
        return toRgbHexString();
    }

    public static final EVCColor attributeFormBorderColor = new EVCColor(200, 200, 200);

    /** The data list header row's background and border colours. */
    public static final EVCColor listHeaderBackgroundColor = new EVCColor(235, 234, 219);

    public static final EVCColor listHeaderBorderColor = new EVCColor(199, 197, 178);


    @Override
    public EVCColor copy() {
        return copy4();
    }


    /** The transparency percentage under the names the styles and exporters use. */
    public int getTransparency() {
        return getValue();
    }


    /**
     * Returns the transparency percentage, not a 0-255 alpha byte.
     */
    public int getAlpha() {
        return getValue();
    }


    public void setAlpha(int alpha) {
        setValue(alpha);
    }


    /** Example: (255, 0, 0) with transparency 25 gives "rgba(255,0,0,0.75)". */
    public String toRgbaString() {
        return "rgba(" + red + "," + green + "," + blue + "," + ((100 - getValue()) / 100.0) + ")";
    }


    public String toHexString() {
        return toRgbHexString();
    }


    public void copyValuesFrom(EVCColor source) {
        copyFrom(source);
    }


    public EVCColor getClone() {
        return copy4();
    }

    /** The CSS text of the color: hex when opaque, rgba() otherwise. */
    public String toCssString() {
        return getValue() == 0 ? toRgbHexString() : toRgbaString();
    }

    /** The older style copies' name of the fourth value (the transparency), as getAlpha. */
    public int getBrightness() {
        return getValue();
    }

    public void setBrightness(int brightness) {
        setValue(brightness);
    }

    /** The gradient the fill shows instead of the plain colour; null for none. */
    private Gradient gradient;

    /** Set on a colour that stands for several selected values that differ. */
    private boolean mixed;

    public Gradient getGradient() {
        return gradient;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
    }

    public boolean isMixed() {
        return mixed;
    }

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }
}
