package com.synezo.utils.fonts;

import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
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
        if (family == null) {
            return null;
        }
        List<FontDescriptor> faces = new ArrayList<FontDescriptor>();
        for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            String fontFamily = font.getFamily(Locale.ROOT);
            if (exactName ? fontFamily.equals(family) : fontFamily.equalsIgnoreCase(family)) {
                String name = font.getFontName(Locale.ROOT);
                String style = name.regionMatches(true, 0, fontFamily, 0, fontFamily.length())
                        ? name.substring(fontFamily.length()).trim() : name;
                faces.add(new FontDescriptor(fontFamily, style.isEmpty() ? "Regular" : style, null, null, FontType.SYSTEM));
            }
        }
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
}
