package com.synezo.utils.fonts;

import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.sun.javafx.font.PGFont;
import com.sun.javafx.font.PrismFontFactory;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Tells the style operations whether a font family is installed on this machine. A font the
 * project carries itself (a {@link ProjectFontFace}) is never unavailable.
 */
public class JIMFontHelper {

    private static final JIMFontHelper INSTANCE = new JIMFontHelper();

    private Set<String> families;

    private final List<FontProvider> providers = new CopyOnWriteArrayList<FontProvider>();

    /** How closely a found face must match the asked style: exactly, or the closest one. */
    public enum SearchPreciseType {
        EXACT, PRIORITIZED
    }

    /** Which faces a search gathers: MIXED_UNIQUES gives each style of the family once. */
    public enum SearchSetType {
        MIXED_UNIQUES
    }

    public static JIMFontHelper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInstalled(String family) {
        if (families == null) {
            families = new HashSet<String>(Arrays.asList(
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        }
        return family != null && families.contains(family);
    }

    /**
     * The faces installed on this machine of the family (the same name, any case unless exact),
     * each with its style ("Regular" for the plain face), as system fonts.
     */
    public List<FontDescriptor> getInstalledFaces(String family, boolean exact) {
        List<FontDescriptor> faces = new ArrayList<FontDescriptor>();
        if (family == null) {
            return faces;
        }
        for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            String fontFamily = font.getFamily(Locale.ROOT);
            if (exact ? fontFamily.equals(family) : fontFamily.equalsIgnoreCase(family)) {
                String name = font.getFontName(Locale.ROOT);
                String style = name.regionMatches(true, 0, fontFamily, 0, fontFamily.length())
                        ? name.substring(fontFamily.length()).trim() : name;
                faces.add(new FontDescriptor(fontFamily, style.isEmpty() ? "Regular" : style, null, null, FontType.SYSTEM));
            }
        }
        return faces;
    }

    /**
     * The installed face of the family and style, of the font type: with EXACT only the same
     * style; with PRIORITIZED the same style, else one of the same weight and slant, else the
     * plain face, else the first. Only system fonts are installed here: null for other types or an
     * unknown family.
     */
    public FontDescriptor findFont(String family, String style, SearchPreciseType precision, FontType fontType) {
        if (fontType != null && fontType != FontType.SYSTEM) {
            return null;
        }
        String askedStyle = style == null || style.isEmpty() ? "Regular" : style;
        List<FontDescriptor> faces = getInstalledFaces(family, false);
        for (FontDescriptor face : faces) {
            if (face.getStyle().equalsIgnoreCase(askedStyle)) {
                return face;
            }
        }
        if (precision == SearchPreciseType.EXACT || faces.isEmpty()) {
            return null;
        }
        FontFace asked = new FontFace(family, askedStyle);
        for (FontDescriptor face : faces) {
            FontFace candidate = new FontFace(face.getFamily(), face.getStyle());
            if (candidate.getWeightValue().equals(asked.getWeightValue()) && candidate.getStyleValue().equals(asked.getStyleValue())) {
                return face;
            }
        }
        for (FontDescriptor face : faces) {
            if ("Regular".equalsIgnoreCase(face.getStyle())) {
                return face;
            }
        }
        return faces.get(0);
    }

    /**
     * The face to set on a style for the found font: the project's own copy of it when the storage
     * holds one, else the installed face; null for no font.
     */
    public FontFace resolveFace(FontDescriptor font, FontStorage storage) {
        if (font == null) {
            return null;
        }
        if (storage != null) {
            for (ProjectFontFace face : storage.getFontFiles().keySet()) {
                if (face.getFamily().equals(font.getFamily()) && face.getStyle4().equalsIgnoreCase(font.getStyle())) {
                    return face;
                }
            }
        }
        return new FontFace(font.getFamily(), font.getStyle());
    }

    /** The font of that name (a face's full name) at the size in pixels, for glyph outlines. */
    public PGFont createNativeFont(String name, float size) {
        return PrismFontFactory.getFontFactory().createFont(name, size);
    }

    /** The plain font of the family at the size in pixels, for its metrics. */
    public PGFont getFont(String family, float size) {
        return PrismFontFactory.getFontFactory().createFont(family, false, false, size);
    }

    public boolean isUnavailable(FontFace font) {
        return font != null && !(font instanceof ProjectFontFace) && !isInstalled(font.getFamily());
    }

    /**
     * The installed face of the family that the chooser picks among the family's faces, each a
     * system font descriptor whose style is the face name less the family ("Bold Italic",
     * "Regular" for the plain face); null when the family is not installed or the chooser picks
     * none. The family name is compared ignoring case unless exactName is set.
     */
    public FontDescriptor findFont(String family, boolean exactName, Function<List<FontDescriptor>, FontDescriptor> chooser) {
        List<FontDescriptor> faces = getInstalledFaces(family, exactName);
        return faces.isEmpty() ? null : chooser.apply(faces);
    }

    /** Adds a source of fonts besides the installed ones; a provider is registered once. */
    public void registerProvider(FontProvider provider) {
        if (!providers.contains(provider)) {
            providers.add(provider);
        }
    }

    /** Has every registered provider load its fonts again with the account's fonts token. */
    public void refreshGoogleFonts(String token) {
        for (FontProvider provider : providers) {
            provider.refresh(token);
        }
    }

    public boolean isAvailable(FontFace font) {
        return !isUnavailable(font);
    }

    /** The installed faces of this machine by family, the families in alphabetical order. */
    public Map<String, List<FontDescriptor>> getFontsByFamily() {
        Map<String, List<FontDescriptor>> result = new TreeMap<String, List<FontDescriptor>>();
        for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            String family = font.getFamily(Locale.ROOT);
            if (!result.containsKey(family)) {
                result.put(family, getInstalledFaces(family, true));
            }
        }
        return result;
    }

    /** The faces of the family of the font type (any type when null); only system fonts are installed here. */
    public List<FontDescriptor> getFonts(String family, FontType fontType) {
        if (fontType != null && fontType != FontType.SYSTEM) {
            return new ArrayList<FontDescriptor>();
        }
        return getInstalledFaces(family, true);
    }

    /** The faces of the family of the font type, each style once. */
    public List<FontDescriptor> searchFonts(String family, SearchSetType set, FontType fontType) {
        List<FontDescriptor> result = new ArrayList<FontDescriptor>();
        Set<String> styles = new HashSet<String>();
        for (FontDescriptor face : getFonts(family, fontType)) {
            if (styles.add(face.getStyle().toLowerCase(Locale.ROOT))) {
                result.add(face);
            }
        }
        return result;
    }

    /** A descriptor of a face the document uses that this machine does not have (no file). */
    public FontDescriptor createMissingFont(String family, String style) {
        return new FontDescriptor(family, style, null, null, FontType.SYSTEM);
    }

    // Members used by the font resolution task.

    /**
     * The font JavaFX draws a family and style with: the installed face when there is one, else
     * the face of the font it falls back to, bold and italic as the style names them.
     */
    public javafx.scene.text.Font findFallbackFont(String family, String style) {
        String lower = style == null ? "" : style.toLowerCase();
        return javafx.scene.text.Font.font(family,
                lower.contains("bold") ? javafx.scene.text.FontWeight.BOLD : javafx.scene.text.FontWeight.NORMAL,
                lower.contains("italic") || lower.contains("oblique")
                        ? javafx.scene.text.FontPosture.ITALIC : javafx.scene.text.FontPosture.REGULAR,
                javafx.scene.text.Font.getDefault().getSize());
    }
}
