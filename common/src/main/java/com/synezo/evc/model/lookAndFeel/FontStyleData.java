package com.synezo.evc.model.lookAndFeel;

/**
 * The face of a font family that a text style uses: the face's style name, its CSS weight and
 * whether it is italic.
 */
public class FontStyleData {

    /**
     * The CSS font weights, 100 to 900.
     */
    public enum FontStyleWeight {
        W_100(100), W_200(200), W_300(300), W_400(400), W_500(500), W_600(600), W_700(700), W_800(800), W_900(900);

        private final int weight;

        FontStyleWeight(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }

        /**
         * The CSS weight nearest to the given one; weights below 100 give W_100, above 900 W_900.
         */
        public static FontStyleWeight getFontStyleWeight(int weight) {
            FontStyleWeight nearest = W_100;
            for (FontStyleWeight candidate : values()) {
                if (Math.abs(candidate.weight - weight) < Math.abs(nearest.weight - weight)) {
                    nearest = candidate;
                }
            }
            return nearest;
        }
    }

    public enum FontStyleItalic {
        NORMAL, ITALIC
    }

    private final String styleName;
    private final FontStyleWeight weight;
    private final FontStyleItalic italic;

    public FontStyleData(String styleName, FontStyleWeight weight, FontStyleItalic italic) {
        this.styleName = styleName;
        this.weight = weight;
        this.italic = italic;
    }

    public String getStyleName() {
        return styleName;
    }

    public FontStyleWeight getWeight() {
        return weight;
    }

    public FontStyleItalic getItalic() {
        return italic;
    }
}
