/*
 * Action labelled "forward" from the Operations bundle. Its run navigates back through the
 * EditorManager history, and its initial enabled state comes from canGoBack.
 */
package com.synezo.evc.igu.actions;

import java.util.ResourceBundle;

import locale.SXDLocale;

import com.synezo.evc.runtimeinfo.EditorManager;

/**
 * <p> Next Page Action.</p>
 *
 * Sets next page
 *
 */
public class ForwardAction extends ListenerAwareAction {

    /** Action ID */
    public static final String ID = "com.synezo.evc.igu.actions.forwardAction";

    /** Constructor Action */
    public ForwardAction() {

        ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

        setText(operations.getString("forward"));
        setToolTipText(operations.getString("forward"));
        setEnabled(EditorManager.canGoBack());
        // The listener is stored in propertyListener so that detachListener can unregister it;
        // each new instance adds one listener to the EditorManager.
        EditorManager.getInstance().addPropertyChangeListener(propertyListener = new EnabledStateListener(this));
        setId(ID);
        setActionDefinitionId("com.synezo.evc.igu.actions.forwardAction.command");

    }

    /** Action run */
    @Override
    public void run() {
        EditorManager.navigateBack();
    }

    /**
     * Delegates unchanged to Action.setEnabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

}
