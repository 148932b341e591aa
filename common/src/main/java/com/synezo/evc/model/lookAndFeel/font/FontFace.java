/*
 * Describes a font face as a family plus a free-form style name such as "Bold Italic", and derives
 * the CSS weight, style and stretch from that name through three nested enums. Each guess method
 * strips spaces and hyphens, lowercases the text, returns the first constant with an alias
 * contained in it, and falls back to NORMAL. The derived values are recomputed from the stored
 * style on every call; nothing is cached. findClosest applies the same guessers to bare style
 * names to pick one face from a list.
 */
package com.synezo.evc.model.lookAndFeel.font;

import com.synezo.util.Pair;

import java.util.List;
import java.util.Objects;

public class FontFace {
    /**
     * Declaration order is the order guessFontWeight tries, and the first hit wins. EXTRA_BOLD
     * (800) sits before BOLD (700) because "Extra Bold" normalizes to "extrabold", which also
     * contains "bold"; EXTRA_LIGHT precedes LIGHT for the same reason.
     */
    public enum FontWeight {
        THIN(100, "Thin", "Hairline"),
        EXTRA_LIGHT(200, "Extra Light", "Ultra Light"),
        LIGHT(300, "Light"),
        NORMAL(400, "Normal", "Regular", "Book", "Text"),
        MEDIUM(500, "Medium"),
        SEMI_BOLD(600, "Semi Bold", "Demi Bold"),
        EXTRA_BOLD(800, "Extra Bold", "Ultra Bold"),
        BOLD(700, "Bold"),
        BLACK(900, "Black", "Heavy");

        private final int weight;
        private final String[] aliases;

        FontWeight(int w, String... aliases) {
            weight = w;
            this.aliases = aliases;
        }

        public int getWeight() {
            return weight;
        }

        public static FontWeight guessFontWeight(String arg) {

            // arg must not be null. After normalizing, "Semi-Bold", "Semi Bold" and "semibold" all
            // read "semibold"; since norm holds no spaces, only the space-free form of each alias
            // can match.
            String norm = arg.replaceAll(" ", "").replaceAll("-", "").toLowerCase();
            for (FontWeight w : values()) {
                for (String alias : w.aliases) {
                    if (norm.contains(alias.toLowerCase()) || norm.contains(alias.replaceAll(" ", "").toLowerCase())) {
                        return w;
                    }
                }
            }
            // Nothing matched, e.g. plain "Italic", so the weight is 400.
            return NORMAL;
        }
    }

    public enum FontStyle {
        NORMAL("normal", "Normal", "Regular"),
        ITALIC("italic", "Italic"),
        OBLIQUE("oblique", "Oblique");

        private final String value;
        private final String[] aliases;

        FontStyle(String value, String... aliases) {
            this.value = value;
            this.aliases = aliases;
        }

        public String getStyle() {
            return value;
        }

        public static FontStyle guessFontStyle(String arg) {
            String norm = arg.replaceAll(" ", "").replaceAll("-", "").toLowerCase();
            // NORMAL is tried first, so a name holding both "Regular" and "Italic" resolves to
            // NORMAL, while "Bold Italic" gives ITALIC.
            for (FontStyle s : values()) {
                for (String a : s.aliases) {
                    if (norm.contains(a.toLowerCase())) {
                        return s;
                    }
                }
            }
            return NORMAL;
        }
    }

    public enum FontStretch {
        ULTRA_CONDENSED("ultra-condensed", "Ultra Condensed"),
        EXTRA_CONDENSED("extra-condensed", "Extra Condensed"),
        CONDENSED("condensed","Condensed"),
        SEMI_CONDENSED("semi-condensed","Semi Condensed"),
        NORMAL("normal","Normal"),
        SEMI_EXPANDED("semi-expanded","Semi Expanded"),
        EXPANDED("expanded","Expanded"),
        EXTRA_EXPANDED("extra-expanded","Extra Expanded"),
        ULTRA_EXPANDED("ultra-expanded","Ultra Expanded");

        private final String value;
        private final String[] aliases;

        FontStretch(String value, String... aliases) {
            this.value = value;
            this.aliases = aliases;
        }

        public String getStretch() {
            return value;
        }

        public static FontStretch guessFontStretch(String arg) {
            // Tries the prefixed variants before the bare CONDENSED and EXPANDED they contain, and
            // NORMAL last. For example, "Semi Condensed" becomes "semicondensed", which
            // SEMI_CONDENSED claims before CONDENSED is reached. All nine constants are placed, so
            // no slot is left null.
            FontStretch[] prio = new FontStretch[values().length];
            {
                prio[0] = ULTRA_CONDENSED;
                prio[1] = EXTRA_CONDENSED;
                prio[2] = SEMI_CONDENSED;
                prio[3] = CONDENSED;
                prio[4] = SEMI_EXPANDED;
                prio[5] = EXTRA_EXPANDED;
                prio[6] = ULTRA_EXPANDED;
                prio[7] = EXPANDED;
                prio[8] = NORMAL;
            }
            String norm = arg.replaceAll(" ", "").replaceAll("-", "").toLowerCase();
            for (FontStretch s : prio) {
                for (String a : s.aliases) {
                    if (norm.contains(a.toLowerCase()) || norm.contains(a.replaceAll(" ", "").toLowerCase())) {
                        return s;
                    }
                }
            }
            return NORMAL;
        }
    }

    public static FontFace createDefault() {
        return new FontFace("Arial", "Regular");
    }

    private String family;
    private String style;

    public FontFace(String family, String style) {
        this.family = family;
        this.style = style;
    }

    public FontFace() {
        this.family = "Arial";
        this.style = "Regular";
    }

    public String getFamily() {
        return family;
    }

    /**
     * The style name exactly as stored, unlike getStyle, which returns the CSS keyword guessed
     * from it.
     */
    public String getStyle4() {
        return style;
    }

    public FontFace copy() {
        return new FontFace(family, style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.family, this.style);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a ProjectFontFace never equals a plain FontFace with
        // the same family and style; compares the two fields hashCode uses.
        if (getClass() != obj.getClass())
            return false;
        FontFace other = (FontFace) obj;
        if (Objects.equals(this.family, other.family) && Objects.equals(this.style, other.style)) {
            return true;
        }
        return false;
    }

    public String getFontName() {
        return getFamily();
    }

    public String getWeightValue() {
        // E.g. style "Bold Italic" gives "700" and "Italic" gives "400".
        return Integer.toString(FontWeight.guessFontWeight(this.style).weight);
    }

    public String getStyleValue() {
        return FontStyle.guessFontStyle(this.style).value;
    }

    public boolean isNormalStyle() {
        return getStyleValue().equals("normal");
    }

    public String getStretchValue() {
        return FontStretch.guessFontStretch(this.style).value;
    }

    public boolean isNormalStretch() {
        return getStretchValue().equals("normal");
    }

    // Picks the face whose weight is closest to target, preferring normal style and stretch
    public static String findClosest(List<String> a, int target) {
        // result keeps the best face with normal style and stretch, and tentative keeps the best
        // of the rest. A weight of -1 means nothing has been chosen yet, as every FontWeight is at
        // least 100.
        Pair<Integer, String> result = new Pair<>(-1, "");
        Pair<Integer, String> tentative = new Pair<>(-1, "");

        for (String s : a) {
            int val = FontWeight.guessFontWeight(s).getWeight();
            boolean standard = (FontFace.FontStyle.guessFontStyle(s) == FontFace.FontStyle.NORMAL && FontFace.FontStretch.guessFontStretch(s) == FontFace.FontStretch.NORMAL);
            Pair<Integer, String> bestGuess = standard ? result : tentative;
            // Only a strictly smaller distance replaces a candidate, so ties keep the earlier
            // entry. E.g. target 700 over ["Regular", "Bold", "Bold Italic"]: Regular (400) and
            // then Bold (700) become result, Bold Italic only becomes tentative, and "Bold" is
            // returned.
            if (bestGuess.first == -1 || Math.abs(target - val) < Math.abs(target - bestGuess.first)) {
                if (standard)
                    result = new Pair<>(val, s);
                else
                    tentative = new Pair<>(val, s);
            }
        }
        // A normal face wins over any closer styled one; with an empty list both are unset and ""
        // is returned.
        return (result.first == -1) ? tentative.second : result.second;
    }
    /** The name the font settings and exporters use for getStyle4. */
    public String getStyleName() {
        return getStyle4();
    }
    /** The CSS values under the names the SVG writer uses. */
    public String getWeight() {
        return getWeightValue();
    }

    public String getStyle() {
        return getStyleValue();
    }

    public String getStretch() {
        return getStretchValue();
    }


    /** The name the font widgets and font files use for getFamily. */
    public String getFamilyName() {
        return getFamily();
    }
}
