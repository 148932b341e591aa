/*
 * Stand-in for the GMF runtime's DiagramDocument: holds a diagram and its editing domain.
 */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

import org.eclipse.gmf.runtime.notation.Diagram;

public class DiagramDocument implements IDiagramDocument {

	private Object content;

	private TransactionalEditingDomain editingDomain;

	public Object getContent() {
		return content;
	}

	/**
	 * The content is replaced without telling any document listeners, which the GMF document does
	 * on each content change.
	 */
	public void setContent(Object content) {
		this.content = content;
	}

	public Diagram getDiagram() {
		return content instanceof Diagram ? (Diagram) content : null;
	}

	public TransactionalEditingDomain getEditingDomain() {
		return editingDomain;
	}

	public void setEditingDomain(TransactionalEditingDomain editingDomain) {
		this.editingDomain = editingDomain;
	}
}
