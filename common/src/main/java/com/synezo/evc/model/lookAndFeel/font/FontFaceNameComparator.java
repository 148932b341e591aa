/*
 * Orders bare style names by the weight guessed from them, then by FontStyle ordinal (normal,
 * italic, oblique), then by FontStretch ordinal from ultra-condensed to ultra-expanded, so an
 * ascending sort puts the lightest, upright, narrowest faces first; null sorts before any name.
 */
package com.synezo.evc.model.lookAndFeel.font;

import java.util.Comparator;

//Assumed that fonts with bigger weight > fonts with smaller weight
public class FontFaceNameComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        if (o1 == null && o2 == null) return 0;
        if (o1 == null) return -1;
        if (o2 == null) return 1;

        int o1Weight = FontFace.FontWeight.guessFontWeight(o1).getWeight();
        int o2Weight = FontFace.FontWeight.guessFontWeight(o2).getWeight();
        if (o1Weight == o2Weight) {
            FontFace.FontStyle o1Style = FontFace.FontStyle.guessFontStyle(o1);
            FontFace.FontStyle o2Style = FontFace.FontStyle.guessFontStyle(o2);
            if (o1Style == o2Style) {
                FontFace.FontStretch o1FontStretch = FontFace.FontStretch.guessFontStretch(o1);
                FontFace.FontStretch o2FontStretch = FontFace.FontStretch.guessFontStretch(o2);
                // Ordinals are small, so the subtraction cannot overflow; e.g. "Condensed" against
                // "Normal" gives 2 - 4 = -2.
                return o1FontStretch.ordinal() - o2FontStretch.ordinal();
            } else {
                return o1Style.ordinal() - o2Style.ordinal();
            }
        } else {
            return o1Weight - o2Weight;
        }
    }
}
