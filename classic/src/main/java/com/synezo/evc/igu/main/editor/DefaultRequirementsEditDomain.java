package com.synezo.evc.igu.main.editor;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.ui.IEditorPart;

/**
 * Edit domain whose editor part can be replaced after construction through attachEditor.
 */
public class DefaultRequirementsEditDomain extends DefaultEditDomain {

    /**
	 * Constructor for DefaultRequirementsEditDomain.
	 * @param editorPart
	 */
	public DefaultRequirementsEditDomain(IEditorPart editorPart) {
		super(editorPart);
	}

	// Attaches the given requirements editor to this domain
    public void attachEditor(RequirementsEditor editor) {
        setEditorPart(editor);
    }
}
