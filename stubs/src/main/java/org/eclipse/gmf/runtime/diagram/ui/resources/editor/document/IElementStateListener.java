/*
 * Stand-in for the listener of the GMF runtime's document providers: told when an element's state or content
 * changes, or the element moves.
 */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

public interface IElementStateListener {

	void elementDirtyStateChanged(Object element, boolean isDirty);

	void elementContentAboutToBeReplaced(Object element);

	void elementContentReplaced(Object element);

	void elementDeleted(Object element);

	void elementMoved(Object originalElement, Object movedElement);

	void elementStateChanging(Object element);

	void elementStateChangeFailed(Object element);
}
