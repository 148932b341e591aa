/*
 * Missing-fonts variant of MissingResourcesPane over string items: it supplies the icon style
 * class "embed_fonts" and takes its title, description and missing-item line from the MissingFonts
 * message keys.
 */
package com.synezo.evc.gui.main.dialogs.missingResources;

import com.synezo.evc.gui.main.messages.Messages;

public class MissingFontsDialog extends MissingResourcesPane<String> {

    @Override
    protected String getIconStyleClass() {
        return "embed_fonts";
    }

    @Override
    protected String getTitle() {
        return Messages.getMessage("MissingFonts.title");
    }

    @Override
    protected String getDescription() {
        return Messages.getMessage("MissingFonts.description");
    }

    @Override
    protected String getMissingIndication() {
        return Messages.getMessage("MissingFonts.missingIndication");
    }

}
