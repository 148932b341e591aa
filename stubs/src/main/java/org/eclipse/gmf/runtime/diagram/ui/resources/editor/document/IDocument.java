/*
 * Stand-in for the GMF runtime's editor IDocument: the content an editor edits.
 */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

public interface IDocument {

	Object getContent();

	void setContent(Object content);
}
