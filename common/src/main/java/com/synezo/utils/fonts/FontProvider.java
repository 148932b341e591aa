package com.synezo.utils.fonts;

/**
 * A source of fonts the program offers besides the installed ones (the Google fonts downloaded
 * before), registered with {@link JIMFontHelper}.
 */
public interface FontProvider {

    /**
     * Loads the provider's fonts again; the token is the account's fonts token, null when there is
     * none.
     */
    void refresh(String token);
}
