/*
 * Missing-libraries variant of MissingResourcesPane over string items: it supplies the icon style
 * class "libraries" and takes its title, description and missing-item line from the
 * MissingLibraries message keys.
 */
package com.synezo.evc.gui.main.dialogs.missingResources;

import com.synezo.evc.gui.main.messages.Messages;

public class MissingLibrariesDialog extends MissingResourcesPane<String> {

    @Override
    protected String getIconStyleClass() {
        return "libraries";
    }

    @Override
    protected String getTitle() {
        return Messages.getMessage("MissingLibraries.title");
    }

    @Override
    protected String getDescription() {
        return Messages.getMessage("MissingLibraries.description");
    }

    @Override
    protected String getMissingIndication() {
        return Messages.getMessage("MissingLibraries.missingIndication");
    }

}
