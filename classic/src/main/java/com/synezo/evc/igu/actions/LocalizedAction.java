package com.synezo.evc.igu.actions;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

/**
 * Base class for check box actions that use the localized operation messages.
 */
public class LocalizedAction extends Action {

    /**
     * The bundle of messages containing the language-dependent strings.
     */
    protected final ResourceBundle bundle = ResourceBundle
        .getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$;

    /**
     * Create the action as a check box with no text.
     */
    public LocalizedAction() {
        // Starts with empty text as a check box. The bundle is loaded once per instance, for the
        // locale current at construction.
        super("", AS_CHECK_BOX);
    }
}
