package com.synezo.utils.fonts;

import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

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
