/*
 * Stand-in for the GMF runtime's AbstractDocumentProvider: keeps one element info (document, state, count of
 * connections) per connected editor input, saves through doSaveDocument and tells its listeners of state changes.
 */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableContext;

/**
 * Nothing here ever sets fCanBeSaved to true, so canSaveDocument stays false unless a subclass
 * sets it; the GMF provider listens to each document and marks it dirty on change.
 */
public abstract class AbstractDocumentProvider implements IDocumentProvider {

	/** What the provider keeps for a connected element. */
	protected class ElementInfo {

		public IDocument fDocument;

		public int fCount;

		public boolean fCanBeSaved;

		public IStatus fStatus;

		public ElementInfo(IDocument document) {
			this.fDocument = document;
			this.fCount = 0;
			this.fCanBeSaved = false;
		}
	}

	private final Map<Object, ElementInfo> elementInfos = new HashMap<Object, ElementInfo>();

	private final List<IElementStateListener> listeners = new ArrayList<IElementStateListener>();

	protected abstract IDocument createDocument(Object element) throws CoreException;

	protected abstract void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document,
			boolean overwrite) throws CoreException;

	protected abstract IRunnableContext getOperationRunner(IProgressMonitor monitor);

	protected ElementInfo createElementInfo(Object element) throws CoreException {
		return new ElementInfo(createDocument(element));
	}

	protected void disposeElementInfo(Object element, ElementInfo info) {
	}

	/** Detaches the listeners of an element's document while its content is replaced; its documents have none. */
	protected void removeUnchangedElementListeners(Object element, ElementInfo info) {
	}

	/** Attaches the listeners of an element's document again after its content was replaced; its documents have none. */
	protected void addUnchangedElementListeners(Object element, ElementInfo info) {
	}

	protected ElementInfo getElementInfo(Object element) {
		return elementInfos.get(element);
	}

	/**
	 * The GMF provider also attaches its document listeners when it creates the element info here;
	 * this stub attaches none.
	 */
	public void connect(Object element) throws CoreException {
		ElementInfo info = elementInfos.get(element);
		if (info == null) {
			info = createElementInfo(element);
			elementInfos.put(element, info);
		}
		info.fCount++;
	}

	public void disconnect(Object element) {
		ElementInfo info = elementInfos.get(element);
		if (info != null && --info.fCount <= 0) {
			disposeElementInfo(element, info);
			elementInfos.remove(element);
		}
	}

	public IDocument getDocument(Object element) {
		ElementInfo info = elementInfos.get(element);
		return info == null ? null : info.fDocument;
	}

	public void saveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
			throws CoreException {
		if (element == null) {
			return;
		}
		// doSaveDocument runs directly on the calling thread, while the GMF provider wraps the
		// save in an operation run through getOperationRunner.
		doSaveDocument(monitor != null ? monitor : new NullProgressMonitor(), element, document, overwrite);
		ElementInfo info = elementInfos.get(element);
		if (info != null) {
			info.fCanBeSaved = false;
			fireElementDirtyStateChanged(element, false);
		}
	}

	public long getModificationStamp(Object element) {
		return 0;
	}

	public IStatus getStatus(Object element) {
		ElementInfo info = getElementInfo(element);
		return info != null && info.fStatus != null ? info.fStatus : Status.OK_STATUS;
	}

	public boolean isReadOnly(Object element) {
		return false;
	}

	public boolean isModifiable(Object element) {
		return !isReadOnly(element);
	}

	public boolean isSynchronized(Object element) {
		return true;
	}

	public boolean isStateValidated(Object element) {
		return true;
	}

	public boolean canSaveDocument(Object element) {
		ElementInfo info = elementInfos.get(element);
		return info != null && info.fCanBeSaved;
	}

	public void synchronize(Object element) throws CoreException {
		doSynchronize(element, new NullProgressMonitor());
	}

	protected void doSynchronize(Object element, IProgressMonitor monitor) throws CoreException {
	}

	public void updateStateCache(Object element) throws CoreException {
		doUpdateStateCache(element);
	}

	protected void doUpdateStateCache(Object element) throws CoreException {
	}

	public void addElementStateListener(IElementStateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeElementStateListener(IElementStateListener listener) {
		listeners.remove(listener);
	}

	protected void fireElementDirtyStateChanged(Object element, boolean isDirty) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners)) {
			listener.elementDirtyStateChanged(element, isDirty);
		}
	}

	protected void fireElementContentAboutToBeReplaced(Object element) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners)) {
			listener.elementContentAboutToBeReplaced(element);
		}
	}

	protected void fireElementContentReplaced(Object element) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners)) {
			listener.elementContentReplaced(element);
		}
	}

	protected void fireElementMoved(Object originalElement, Object movedElement) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners)) {
			listener.elementMoved(originalElement, movedElement);
		}
	}

	protected void fireElementStateChanging(Object element) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners)) {
			listener.elementStateChanging(element);
		}
	}

	protected void fireElementStateChangeFailed(Object element) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners)) {
			listener.elementStateChangeFailed(element);
		}
	}
}
