/*
 * Action labelled "back" from the Operations bundle. Its run navigates forward through the
 * EditorManager history, and its initial enabled state comes from canGoForward.
 */
package com.synezo.evc.igu.actions;

import java.util.ResourceBundle;

import locale.SXDLocale;

import com.synezo.evc.runtimeinfo.EditorManager;

/** <p> Prev Page Action.</p> */
public class BackAction extends ListenerAwareAction {

    /** ID */
    public static final String ID = "com.synezo.evc.igu.actions.backAction";

    /** Constructor Action */
    public BackAction() {
        ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        setText(operations.getString("back"));
        setToolTipText(operations.getString("back"));
        setEnabled(EditorManager.canGoForward());
        // The listener is kept in the inherited propertyListener field so that detachListener can
        // later remove it from the EditorManager; each new instance adds one listener.
        EditorManager.getInstance().addPropertyChangeListener(propertyListener = new PageActionListener(this));
        setId(ID);
        setActionDefinitionId("com.synezo.evc.igu.actions.backAction.command");

    }

    /** Action run */
    @Override
    public void run() {
        EditorManager.navigateForward();
    }

    /**
     * Overrides only to delegate to Action.setEnabled, so behaviour is the same as the inherited
     * method.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

}
