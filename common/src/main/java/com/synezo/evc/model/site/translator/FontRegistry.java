/*
 * Keeps two process-wide parallel lists, font styles and font faces, where add appends one of each
 * so the entries at a given index pair a style with a face.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;

import java.util.ArrayList;
import java.util.List;

public class FontRegistry {

    private static List<FontStyle> fontStyles = new ArrayList<>();
    private static List<FontFace> fontFaces = new ArrayList<>();

    public static List<FontStyle> getFontStyles() {
        // Both getters return copies, so callers cannot change the registry through them.
        return new ArrayList<>(fontStyles);
    }

    public static List<FontFace> getFontFaces() {
        return new ArrayList<>(fontFaces);
    }

    public static void add(FontStyle style, FontFace face) {
        fontStyles.add(style);
        fontFaces.add(face);
    }

    public static void setFontFaces(List<FontFace> faces) {
        // Replaces only the faces; the styles list is left as it is.
        fontFaces.clear();
        fontFaces.addAll(faces);
    }

    /** Pairs each registered style again with the face it holds now. */
    public static void refresh() {
        fontFaces.clear();
        for (FontStyle style : fontStyles) {
            fontFaces.add(style.getFontFace());
        }
    }

    public static void clear() {
        fontStyles.clear();
        fontFaces.clear();
    }

}
