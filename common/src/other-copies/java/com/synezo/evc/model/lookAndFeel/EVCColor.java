package com.synezo.evc.model.lookAndFeel;

/**
 * Mutable RGB colour. Channel values are stored exactly as passed in, with no clamping to 0..255.
 */
public class EVCColor
{

    public static final String PROPERTY_CUSTOM_COLOR = "EVCColor.customColor";
    public static final int CUSTOM_COLORS_SIZE = 10;
    /**
     * These shared instances have public setters, so a caller that wants to alter one should work
     * on a copy made with getClone or the copy constructor.
     */
    public static final EVCColor listHeaderBackgroundColor = new EVCColor(235,
            234, 219);

    public static final EVCColor listHeaderBorderColor = new EVCColor(199, 197,
            178);

    public static final EVCColor listColumnBorderColor = new EVCColor(236, 233,
            216);

    public static final EVCColor attributeFormBorderColor = new EVCColor(200,
            200, 200);

    private int red;
    private int green;
    private int blue;

    /**
     * Default constructor. Creates an empty color (a black one by default).
     *
     */
    public EVCColor()
    {
        red = 0;
        green = 0;
        blue = 0;
    }

    /**
     * Constructor from respecting r-g-b values.
     *
     * @param r Red value of the RGB constituent.
     * @param g Green value of the RGB constituent.
     * @param b Blue value of the RGB constituent.
     */
    public EVCColor(int r, int g, int b)
    {
        red = r;
        green = g;
        blue = b;
    }

    /**
     * Constructor that copies values from another instance of the same class.
     *
     * @param copy The color instance we want to copy from.
     */
    public EVCColor(EVCColor copy)
    {
        // A null source leaves all three channels at 0, which is black, the same as the
        // no-argument constructor.
        if (copy == null)
        {
            return;
        }

        red = copy.red;
        green = copy.green;
        blue = copy.blue;
    }

    /**
     * Red getter.
     *
     * @return Red value of the RGB constituent.
     */
    public int getRed()
    {
        return red;
    }

    /**
     * Red setter.
     *
     * @param red
     *            The red value we want to set the color to.
     */
    public void setRed(int red)
    {
        this.red = red;
    }

    /**
     * Green getter.
     *
     * @return Green value of the RGB constituent.
     */
    public int getGreen()
    {
        return green;
    }

    /**
     * Green setter.
     *
     * @param green
     *            The green value we want to set the color to.
     */
    public void setGreen(int green)
    {
        this.green = green;
    }

    /**
     * Blue getter.
     *
     * @return Blue value of the RGB constituent.
     */
    public int getBlue()
    {
        return blue;
    }

    /**
     * Blue setter.
     *
     * @param blue
     *            The blue value we want to set the color to.
     */
    public void setBlue(int blue)
    {
        this.blue = blue;
    }

    /**
     * It parses a string and obtains the RGB values. If a number can't be
     * parsed, red is set up.
     *
     * @param color The string we wish to parse in order to get the RGB values.
     */
    public void fromString(String color)
    {
        // Reads the format written by toString, for example "235r234g219b". Red is the text before
        // 'r', green is between 'r' and 'g', and blue is between 'g' and 'b'. Anything after 'b'
        // is ignored.
        try
        {
            int rIndex = color.indexOf("r");
            int gIndex = color.indexOf("g");
            int bIndex = color.indexOf("b");

            String red = color.substring(0, rIndex);
            String green = color.substring(rIndex + 1, gIndex);
            String blue = color.substring(gIndex + 1, bIndex);

            this.setRed(Integer.valueOf(red));
            this.setGreen(Integer.valueOf(green));
            this.setBlue(Integer.valueOf(blue));
        } catch (NumberFormatException | IndexOutOfBoundsException e)
        {
            this.red = 255;
            this.blue = 0;
            this.green = 0;
        }
    }

    /**
     * Parses the EVCColor class into a string representation of it.
     *
     * @return A string representation of the EVCColor class.
     */
    @Override
    public String toString()
    {
        String red = Integer.toString(getRed());
        String green = Integer.toString(getGreen());
        String blue = Integer.toString(getBlue());
        // This form round-trips through fromString: (235, 234, 219) gives "235r234g219b".
        return red + "r" + green + "g" + blue + "b";
    }

    /**
     * Copies the RGB values from another EVCColor.
     * @param source The EVCColor we want to copy from.
     */
    public void copyValuesFrom(EVCColor source)
    {
        this.blue = source.blue;
        this.red = source.red;
        this.green = source.green;
    }

    /**
     * It builds and returns a clone of the current object. (deep copy)
     * @return A new EVCColor.
     */
    public EVCColor getClone()
    {
        return new EVCColor(red, green, blue);
    }

    /**
     * Compares to EVCColor instances in order to find if they are the same.
     * @param colorToComp The color we want to compare the current one with.
     * @return True if they are the same or false otherwise.
     */
    public boolean equals(EVCColor colorToComp)
    {
        boolean equals = false;

        // Equal only when all three channels match.
        if (colorToComp.blue == this.blue && colorToComp.red == this.red
                && colorToComp.green == this.green)
        {
            equals = true;
        }
        return equals;
    }

    /**
     * Parses into a string the contained value of the EVCColor object. The
     * String will be displayed in HEX in a color format.
     *
     * @return The color expressed as a hex string value
     */
    public String getColorHex()
    {
        // %02X pads each channel to two uppercase hex digits: (235, 234, 219) gives "#EBEADB".
        return String.format("#%02X%02X%02X", red, green, blue);
    }

    /**
     * Gets the inverse EVCColor of the current one and returns it.
     * @return A clone of the current colour in inverted version.
     */
    public EVCColor invert()
    {
        EVCColor invColor = this.getClone();

        // Each channel is mirrored within 0..255, so (235, 234, 219) becomes (20, 21, 36). The
        // receiver itself is unchanged.
        invColor.blue = 255 - invColor.blue;
        invColor.red = 255 - invColor.red;
        invColor.green = 255 - invColor.green;

        return invColor;
    }

    /**
     * Transforms the color from rgb to hex.
     *
     * @return The color expressed as a hex string value
     */
    public String toHex()
    {
        // Produces exactly the same text as getColorHex.
        return String.format("#%02X%02X%02X", red, green, blue);
    }
}
