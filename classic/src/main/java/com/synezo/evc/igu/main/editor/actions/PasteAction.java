/*
 * Toolbar action that puts a CheckedPasteTool, built with this action, into the edit domain. Its
 * label comes from the paste entry of the localized Operations bundle.
 */
package com.synezo.evc.igu.main.editor.actions;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Tool;

/**
 * Paste.<br>
 * 
 */
public class PasteAction extends ToolAction {
    private ResourceBundle exceptionBundle =
        ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
    
    ResourceBundle operationBundle =
        ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    protected EditPartViewer viewer;

    public PasteAction(EditDomain editDomain) {
        super(editDomain);
        setText(operationBundle.getString("paste"));
    }
    
    @Override
	protected Tool createTool() {
        return new CheckedPasteTool(this);
    }
    
	@Override
	public String getId() {
		// The id is this instance's hash code rather than a fixed constant.
		return String.valueOf(this.hashCode());
	}
}
