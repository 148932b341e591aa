/*
 * Stand-in for the GMF runtime's editor IDocumentProvider: connects editor inputs to documents and saves them.
 */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IDocumentProvider {

	void connect(Object element) throws CoreException;

	void disconnect(Object element);

	IDocument getDocument(Object element);

	void saveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException;

	long getModificationStamp(Object element);

	IStatus getStatus(Object element);

	boolean isReadOnly(Object element);

	boolean isModifiable(Object element);

	boolean isSynchronized(Object element);

	boolean canSaveDocument(Object element);

	void addElementStateListener(IElementStateListener listener);

	void removeElementStateListener(IElementStateListener listener);
}
