/*
 * Stand-in for the GMF runtime's IDiagramDocumentProvider: a document provider of diagram documents.
 */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.ui.IEditorInput;

public interface IDiagramDocumentProvider extends IDocumentProvider {

	IDiagramDocument getDiagramDocument(Object element);

	IEditorInput createInputWithEditingDomain(IEditorInput editorInput, TransactionalEditingDomain domain);
}
