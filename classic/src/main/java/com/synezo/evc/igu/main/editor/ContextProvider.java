package com.synezo.evc.igu.main.editor;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Supplies the help context for a fixed id, wrapped with the selection when that selection is not
 * empty.
 */
public class ContextProvider implements IContextProvider {
private String contextId;
private IStructuredSelection selection;

    /**
	 * Constructs a provider that supplies a context based on the given context
	 * id and the additionally supplied selection.
	 * 
	 * @param contextId the provided context id
	 * @param selection the selection used to build the context of this provider.
	 */
	public ContextProvider(String contextId, IStructuredSelection selection) {
		this.contextId = contextId;
		this.selection = selection;
	}
    /**
     * @see org.eclipse.help.IContextProvider#getContext(java.lang.Object)
     *
     */
    public IContext getContext(Object target) {
        IContext myContext = HelpSystem.getContext(contextId);
        // The selection must not be null. An empty selection yields the plain context.
        if(!selection.isEmpty()) {
            myContext = new SelectionContext(myContext, selection);
        }
        
        return myContext;
    }

    /**
     * @see org.eclipse.help.IContextProvider#getContextChangeMask()
     *
     */
    public int getContextChangeMask() {
        
        // The SELECTION mask makes the help system ask for the context again whenever the
        // selection changes.
        return IContextProvider.SELECTION;
    }

    /**
     * @see org.eclipse.help.IContextProvider#getSearchExpression(java.lang.Object)
     *
     */
    public String getSearchExpression(Object target) {
        return null;
    }
}
