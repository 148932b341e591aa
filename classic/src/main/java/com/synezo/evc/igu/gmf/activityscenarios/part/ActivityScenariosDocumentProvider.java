/*
 * Loads a GMF diagram named by a URIEditorInput into a new transactional editing domain, keeps
 * per-input state, saves the resources and reloads them when asked to synchronize. Opening runs
 * createElementInfo, then createDocument, then createEmptyDocument, which creates the domain, and
 * then setDocumentContent, which loads the resource and picks the Diagram; the result is wrapped
 * in a ResourceSetInfo stamped with the files' last-modified times. doUpdateStateCache sets a
 * flag, and isReadOnly and isModifiable then recompute both flags from the files through
 * updateCache. Saving writes every loaded resource in place, or for an unconnected input copies
 * the diagram into a new resource at the input URI. disposeElementInfo unloads the resources and
 * disposes the domain.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.main.EVCPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.DiagramEditingDomainFactory;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.AbstractDocumentProvider;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.DiagramDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDiagramDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDiagramDocumentProvider;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocument;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.resources.GMFResourceFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;

public class ActivityScenariosDocumentProvider extends
		AbstractDocumentProvider implements IDiagramDocumentProvider {

	/**
	 * Rejects any input that is not a URIEditorInput, then builds the document. Building it
	 * already loads the diagram, so a load failure leaves createDocument as a CoreException and no
	 * info is created; that is why the status can be cleared here.
	 */
	protected ElementInfo createElementInfo(Object element)
			throws CoreException {
		if (!(element instanceof URIEditorInput)) {
			throw new CoreException(new Status(IStatus.ERROR, EVCPlugin.ID, 0,
					NLS
							.bind(
									Messages.ActivityScenariosDocumentProvider_IncorrectInputError,
									new Object[] { element,
											"org.eclipse.emf.common.ui.URIEditorInput" }), //$NON-NLS-1$
					null));
		}

		IEditorInput input = (IEditorInput) element;
		// The cast holds because createDocument always starts from createEmptyDocument, which
		// returns a DiagramDocument.
		IDiagramDocument document = (IDiagramDocument) createDocument(input);
		ResourceSetInfo info = new ResourceSetInfo(
				this, document, input);
		// The stamp is taken after loading, so the stamp and the stamped file list both include
		// every resource the load brought into the set.
		info.setModificationStamp(computeModificationStamp(info));
		info.fStatus = null;
		return info;
	}

	/**
	 * The order matters: setDocumentContent reads the editing domain from the document, so the
	 * empty document with its own domain must exist first; setupDocument runs last on the filled
	 * document.
	 */
	protected IDocument createDocument(Object element) throws CoreException {
		if (!(element instanceof URIEditorInput)) {
			throw new CoreException(new Status(IStatus.ERROR, EVCPlugin.ID, 0,
					NLS
							.bind(
									Messages.ActivityScenariosDocumentProvider_IncorrectInputError,
									new Object[] { element,
											"org.eclipse.emf.common.ui.URIEditorInput" }), //$NON-NLS-1$
					null));
		}
		IDocument document = createEmptyDocument();
		setDocumentContent(document, (IEditorInput) element);
		setupDocument(element, document);
		return document;
	}

	protected void setupDocument(Object element, IDocument document) {
	}

	/**
	 * Adds up lastModified of each resource that maps to a local file through getFile. Resources
	 * with other URI schemes, or URIs naming a directory, add nothing, and an empty set gives 0.
	 * Example: a set holding file:/tmp/a.scenario and a platform:/plugin resource stamps only a's
	 * time.
	 */
	private long computeModificationStamp(ResourceSetInfo info) {
		int result = 0;
		for (Iterator it = info.getResourceSet().getResources().iterator(); it
				.hasNext();) {
			Resource nextResource = (Resource) it.next();
			File file = getFile(nextResource);
			if (file != null) {
				result += file.lastModified();
			}
		}
		return result;
	}

	/**
	 * Every document gets its own new editing domain, so two open inputs never share a resource
	 * set; ResourceSetInfo.dispose releases it.
	 */
	protected IDocument createEmptyDocument() {
		DiagramDocument document = new DiagramDocument();
		document.setEditingDomain(createEditingDomain());
		return document;
	}

	private TransactionalEditingDomain createEditingDomain() {
		TransactionalEditingDomain domain = DiagramEditingDomainFactory
				.getInstance().createEditingDomain();
		domain.setID("ActivityScenarios.diagram.EditingDomain");//$NON-NLS-1$

		// Matches resources being added to the domain's resource set
		final NotificationFilter notChangingFilter = NotificationFilter
				.createNotifierFilter(domain.getResourceSet()).and(
						NotificationFilter
								.createEventTypeFilter(Notification.ADD))
				.and(
						NotificationFilter.createFeatureFilter(
								ResourceSet.class, ResourceSet.RESOURCE_SET__RESOURCES));

		// The adapter switches on modification tracking for each resource as it is added to the
		// set, including resources the set loads later, so their isModified reflects edits.
		domain.getResourceSet().eAdapters().add(new AdapterImpl() {

			public void notifyChanged(Notification notification) {
				if (notChangingFilter.matches(notification)) {
					// For an ADD on the resources feature, the new value is the added resource.
					Object value = notification.getNewValue();
					if (value instanceof Resource) {
						((Resource) value).setTrackingModification(true);
					}
				}
			}
		});
		return domain;
	}

	/**
	 * Resolves the input URI without its fragment to a resource in the document's set, creating
	 * the resource if it is absent and loading it if it is not loaded, then picks the Diagram. Any
	 * failure reaches the caller as a CoreException; a non-URIEditorInput input falls through to
	 * the final throw.
	 */
	protected void setDocumentContent(IDocument document, IEditorInput element)
			throws CoreException {
		TransactionalEditingDomain editingDomain = ((IDiagramDocument) document)
				.getEditingDomain();
		if (element instanceof URIEditorInput) {
			Exception problem = null;
			URI uri = ((URIEditorInput) element).getURI();
			try {
				// With loadOnDemand false, a resource that is not yet in the set gives null rather
				// than being loaded here, and it is then created just below.
				Resource resource = editingDomain.getResourceSet().getResource(
						uri.trimFragment(), false);
				if (resource == null) {
					resource = editingDomain.getResourceSet().createResource(
							uri.trimFragment());
				}
				if (!resource.isLoaded()) {
					try {
						// The default load options are copied into a new map, so the map passed to
						// load is not the shared default map.
						Map<?, ?> loadOptions = new HashMap(GMFResourceFactory.getDefaultLoadOptions());
						resource.load(loadOptions);
					} catch (IOException ex) {
						// Unloading after a failed load leaves the resource not loaded, so a later
						// call loads it again from scratch; the rethrown IOException is then
						// wrapped by the outer catch.
						resource.unload();
						throw ex;
					}
				}
				// Example: ".../a.scenario" takes the first Diagram among the top-level contents,
				// while ".../a.scenario#_x1" takes the object at fragment "_x1", but only if it is
				// a Diagram.
				if (uri.fragment() == null) {
					for (Iterator iterator = resource.getContents().iterator(); iterator
							.hasNext();) {
						EObject nextEObject = (EObject) iterator.next();
						if (nextEObject instanceof Diagram) {
							document.setContent((Diagram) nextEObject);
							return;
						}
					}
				} else {
					EObject element2 = resource.getEObject(uri.fragment());
					if (element2 instanceof Diagram) {
						document.setContent((Diagram) element2);
						return;
					}
				}
				// This is reached only when no Diagram was found. It is thrown inside the try, so
				// it gets wrapped below like every other failure.
				throw new RuntimeException(
						Messages.ActivityScenariosDocumentProvider_NoDiagramInResourceError);
			} catch (Exception e) {
				problem = e;
			}
			// A CoreException is rethrown as it is, so its own status is kept instead of being
			// nested.
			if (problem instanceof CoreException) {
				throw (CoreException) problem;
			}
			// Some exceptions carry no message, so the generic loading error text is used instead.
			String message = problem.getLocalizedMessage();
			if (message == null) {
				message = Messages.ActivityScenariosDocumentProvider_DiagramLoadingError;
			}
			throw new CoreException(new Status(IStatus.ERROR, EVCPlugin.ID, 0,
					message, problem));
		}
		
		// This is reached only when the input is not a URIEditorInput.
		throw new CoreException(new Status(IStatus.ERROR, EVCPlugin.ID, 0,
				NLS
						.bind(
								Messages.ActivityScenariosDocumentProvider_IncorrectInputError,
								new Object[] { element,
										"org.eclipse.emf.common.ui.URIEditorInput" }), //$NON-NLS-1$
				null));
	}

	/**
	 * For a connected input the stamp is recomputed from the files as they are now, not taken from
	 * the stored value.
	 */
	public long getModificationStamp(Object element) {
		ResourceSetInfo info = getResourceSetInfo(element);
		if (info != null) {
			return computeModificationStamp(info);
		}
		return super.getModificationStamp(element);
	}

	/**
	 * Every caller here falls back to the superclass when this gives null for an element that has
	 * no info.
	 */
	public ResourceSetInfo getResourceSetInfo(Object element) {
		return (ResourceSetInfo) super.getElementInfo(element);
	}

	/**
	 * The resources are unloaded and the domain disposed before the superclass handles the info.
	 */
	protected void disposeElementInfo(Object element, ElementInfo info) {
		if (info instanceof ResourceSetInfo) {
			((ResourceSetInfo) info).dispose();
		}
		super.disposeElementInfo(element, info);
	}

	/**
	 * While the info's update flag is set, the flags are recomputed from the files first. If that
	 * fails, the error is logged and the last cached value is returned.
	 */
	public boolean isReadOnly(Object element) {
		ResourceSetInfo info = getResourceSetInfo(element);
		if (info != null) {
			if (info.isUpdateCache()) {
				try {
					updateCache(element);
				} catch (CoreException e) {
					EVCPlugin.getInstance().logError(
							Messages.ActivityScenariosDocumentProvider_isModifiable,
							e);
				}
			}
			return info.isReadOnly();
		}
		return super.isReadOnly(element);
	}

	public boolean isModifiable(Object element) {
		// Until its state has been validated, a URIEditorInput is reported as modifiable without
		// checking any files.
		if (!isStateValidated(element) && element instanceof URIEditorInput) {
			return true;
		}
		ResourceSetInfo info = getResourceSetInfo(element);
		if (info != null) {
			if (info.isUpdateCache()) {
				try {
					updateCache(element);
				} catch (CoreException e) {
					EVCPlugin.getInstance().logError(
							Messages.ActivityScenariosDocumentProvider_isModifiable,
							e);
				}
			}
			return info.isModifiable();
		}
		return super.isModifiable(element);
	}

	/**
	 * Analyzes specified element state and sets an according flag for read only,
	 * modifiable states.
	 * The element becomes read only and not modifiable as soon as any existing file
	 * of its resource set cannot be written.
	 */
	protected void updateCache(Object element) throws CoreException {
		// Example: with resources a (writable) and b (exists, not writable), the loop stops at b
		// and leaves read-only true and modifiable false. If b does not exist yet, it counts as
		// writable, and non-file resources are skipped.
		ResourceSetInfo info = getResourceSetInfo(element);
		if (info != null) {
			for (Iterator iterator = info.getResourceSet().getResources()
					.iterator(); iterator.hasNext();) {
				Resource nextResource = (Resource) iterator.next();
				File file = getFile(nextResource);
				if (file == null) {
					continue;
				}
				if (file.exists() && !file.canWrite()) {
					info.setReadOnly(true);
					info.setModifiable(false);
					return;
				}
			}
			info.setReadOnly(false);
			info.setModifiable(true);
		}
	}

	/**
	 * Setting the flag makes the next isReadOnly or isModifiable call recompute from the files
	 * before answering.
	 */
	protected void doUpdateStateCache(Object element) throws CoreException {
		ResourceSetInfo info = getResourceSetInfo(element);
		if (info != null) {
			info.setUpdateCache(true);
		}
		super.doUpdateStateCache(element);
	}

	public boolean isSynchronized(Object element) {
		ResourceSetInfo info = getResourceSetInfo(element);
		if (info != null) {
			return info.isSynchronized();
		}
		return super.isSynchronized(element);
	}

	/**
	 * Each resource in the set goes through handleElementChanged, which unloads it and reloads the
	 * whole document content.
	 */
	protected void doSynchronize(Object element, IProgressMonitor monitor)
			throws CoreException {
		ResourceSetInfo info = getResourceSetInfo(element);
		if (info != null) {
			for (Iterator it = info.getResourceSet().getResources().iterator(); it
					.hasNext();) {
				final Resource nextResource = (Resource) it.next();
				handleElementChanged(info, nextResource, monitor);
			}
		} else {
			super.doSynchronize(element, monitor);
		}
	}

	/**
	 * There are two paths. A connected input saves every loaded resource in place and restamps. An
	 * unconnected input is saved as a copy into a new resource at its URI.
	 */
	protected void doSaveDocument(IProgressMonitor monitor, Object element,
			IDocument document, boolean overwrite) throws CoreException {
		ResourceSetInfo info = getResourceSetInfo(element);
		if (info != null) {
			// Unless overwrite is requested, saving is refused with status code 4 when stamped
			// files changed on disk since the last load or save.
			if (!overwrite && !info.isSynchronized()) {
				throw new CoreException(
						new Status(
								IStatus.ERROR,
								EVCPlugin.ID,
								4,
								Messages.ActivityScenariosDocumentProvider_UnsynchronizedFileSaveError,
								null));
			}
			// Every failure path below fires fireElementStateChangeFailed before throwing, so
			// listeners learn that the change announced here ended.
			fireElementStateChanging(element);
			final List resources = info.getResourceSet().getResources();
			try {
				for (Iterator it = resources.iterator(); it.hasNext();) {
					Resource resource = (Resource) it.next();
					// Resources that are not loaded are skipped, because their contents are empty
					// and would not be written.
					if (resource.isLoaded()) {
						try {
							resource.save(ActivityScenariosDiagramEditorUtil.getSaveOptions());
						} catch (IOException ex) {
							fireElementStateChangeFailed(element);
							throw new CoreException(new Status(
									IStatus.ERROR, EVCPlugin.ID,
									5, ex
											.getLocalizedMessage(), null));
						}
					}
				}
				// Restamping after all saves makes isSynchronized compare against the new file
				// times.
				info.setModificationStamp(computeModificationStamp(info));
			} catch (RuntimeException ex) {
				fireElementStateChangeFailed(element);
				throw ex;
			}
		} else {
			// This is the save-as path. The diagram is copied into a new resource created at the
			// input URI inside the document's domain, saved, and then unloaded.
			List affectedFiles = null;
			if (!(element instanceof URIEditorInput)) {
				fireElementStateChangeFailed(element);
				throw new CoreException(
						new Status(
								IStatus.ERROR,
								EVCPlugin.ID,
								0,
								NLS
										.bind(
												Messages.ActivityScenariosDocumentProvider_IncorrectInputError,
												new Object[] {
														element,
														"org.eclipse.emf.common.ui.URIEditorInput" }), //$NON-NLS-1$
								null));
			}
			URI uri = ((URIEditorInput) element).getURI();
			if (!(document instanceof IDiagramDocument)) {
				fireElementStateChangeFailed(element);
				throw new CoreException(new Status(IStatus.ERROR,
						EVCPlugin.ID, 0, "Incorrect document used: " //$NON-NLS-1$
								+ document
								+ " instead of " //$NON-NLS-1$
								+ "org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDiagramDocument", //$NON-NLS-1$
						null));
			}
			IDiagramDocument diagramDocument = (IDiagramDocument) document;
			final Resource resource = diagramDocument.getEditingDomain()
					.getResourceSet().createResource(uri);
			// A copy is used because adding the original Diagram to another resource's contents
			// would move it out of the resource it belongs to.
			final Diagram diagram = EcoreUtil.copy(diagramDocument
					.getDiagram());
			try {
				// The label shows the diagram name with "%20" turned back into spaces, for example
				// "My%20Flow" becomes "My Flow". The resource is changed inside a transactional
				// command because a TransactionalEditingDomain rejects changes to its resources
				// made outside a write transaction.
				AbstractTransactionalCommand operation = new AbstractTransactionalCommand(
						diagramDocument.getEditingDomain(),
						NLS
								.bind(
										Messages.ActivityScenariosDocumentProvider_SaveAsOperation,
										diagram.getName().replace("%20", " ")), affectedFiles) {//$NON-NLS-1$ //$NON-NLS-2$

					protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
							IAdaptable info) throws ExecutionException {
						resource.getContents().add(diagram);
						return CommandResult.newOKCommandResult();
					}
				};
				// The command adds the copy inside a transaction, and the resource is saved after
				// the command completes.
				operation.execute(monitor, null);
				resource.save(ActivityScenariosDiagramEditorUtil.getSaveOptions());
			} catch (ExecutionException e) {
				fireElementStateChangeFailed(element);
				throw new CoreException(new Status(IStatus.ERROR,
						EVCPlugin.ID, 0,
						e.getLocalizedMessage(), null));
			} catch (IOException e) {
				fireElementStateChangeFailed(element);
				throw new CoreException(new Status(IStatus.ERROR,
						EVCPlugin.ID, 0,
						e.getLocalizedMessage(), null));
			}
			// Unloading after the save frees the copied contents that were held in the domain's
			// set.
			resource.unload();
		}

	}

	/**
	 * Unloads the changed resource, then reloads the whole content through setDocumentContent,
	 * which loads that resource again because it is no longer loaded. A load failure is kept in
	 * fStatus instead of being thrown. Listeners are removed during the swap and added back
	 * afterwards, and the content events bracket it.
	 */
	protected void handleElementChanged(ResourceSetInfo info,
			Resource changedResource, IProgressMonitor progressMonitor) {
		changedResource.unload();
		fireElementContentAboutToBeReplaced(info.getEditorInput());
		removeUnchangedElementListeners(info.getEditorInput(), info);
		info.fStatus = null;
		try {
			setDocumentContent(info.fDocument, info.getEditorInput());
		} catch (CoreException x) {
			info.fStatus = x.getStatus();
		}
		// When fCanBeSaved is set, the old stamp is kept.
		if (!info.fCanBeSaved) {
			info.setModificationStamp(computeModificationStamp(info));
		}
		addUnchangedElementListeners(info.getEditorInput(), info);
		fireElementContentReplaced(info.getEditorInput());
	}

	/**
	 * Only file-scheme URIs map to a File. For example, file:/tmp/a.scenario gives a File, while
	 * platform:/resource/p/a.scenario and a path to a directory give null.
	 */
	private static File getFile(Resource resource) {
		URI uri = resource.getURI();
		if (uri != null && uri.isFile()) {
			File file = new File(uri.toFileString());
			if (!file.isDirectory()) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Announces the move with a new URIEditorInput built for the destination URI.
	 */
	protected void handleElementMoved(IEditorInput input, URI uri) {
		fireElementMoved(input, new URIEditorInput(uri));
	}

	/**
	 * The given domain is not used and the input comes back unchanged; each document gets its own
	 * domain from createEmptyDocument.
	 */
	@Override
	public IEditorInput createInputWithEditingDomain(
			IEditorInput editorInput,
			TransactionalEditingDomain domain) {
		return editorInput;
	}

	/**
	 * Gives null when there is no document for the element or the document is not an
	 * IDiagramDocument.
	 */
	public IDiagramDocument getDiagramDocument(Object element) {
		IDocument document = getDocument(element);
		if (document instanceof IDiagramDocument) {
			return (IDiagramDocument) document;
		}
		return null;
	}

	protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
		return null;
	}

	/**
	 * What the provider keeps for a connected editor input: its diagram
	 * document, the resource set it was loaded into, the modification stamp
	 * of the files at load and the cached read-only and modifiable states.
	 */
	protected static class ResourceSetInfo extends ElementInfo {

		/**
		 * Provider that computes the modification stamps
		 */
		private final ActivityScenariosDocumentProvider provider;

		/**
		 * Editor input of the document
		 */
		private final IEditorInput editorInput;

		/**
		 * Sum of the files' last-modified times when the content was loaded
		 */
		private long modificationStamp;

		/**
		 * The files of the set when the stamp was taken
		 */
		private final List<File> stampedFiles = new ArrayList<File>();

		/**
		 * Whether the read-only and modifiable states must be computed again
		 */
		private boolean updateCache = true;

		/**
		 * Both flags are changed only by updateCache. They start as writable (not read-only,
		 * modifiable) until the first recomputation.
		 */
		private boolean readOnly;

		private boolean modifiable = true;

		public ResourceSetInfo(final ActivityScenariosDocumentProvider provider,
				final IDiagramDocument document, final IEditorInput editorInput) {
			// ElementInfo is an inner class of AbstractDocumentProvider, so this static nested
			// class must supply the enclosing provider instance explicitly in its super call.
			provider.super(document);
			this.provider = provider;
			this.editorInput = editorInput;
		}

		public IEditorInput getEditorInput() {
			return editorInput;
		}

		/**
		 * The set is read through the document's domain on each call, so it is always the set
		 * created for this document.
		 */
		public ResourceSet getResourceSet() {
			return ((IDiagramDocument) fDocument).getEditingDomain().getResourceSet();
		}

		/**
		 * Besides storing the value, this rebuilds the list of file-backed resources at this
		 * moment, so isSynchronized later re-sums exactly these files.
		 */
		public void setModificationStamp(final long modificationStamp) {
			this.modificationStamp = modificationStamp;
			stampedFiles.clear();
			for (Object resource : getResourceSet().getResources()) {
				if (getFile((Resource) resource) != null) {
					stampedFiles.add(getFile((Resource) resource));
				}
			}
		}

		/**
		 * @return whether the files stamped are unchanged since the content was loaded or saved (a file the set has
		 *         loaded since, such as the model a diagram's nodes are elements of, is not among them); summed as
		 *         the provider sums them
		 */
		public boolean isSynchronized() {
			// Example: with a and b stamped, touching b after the load changes its lastModified,
			// the sums differ, and the result is false; a stamped file that was deleted
			// contributes 0.
			int stamp = 0;
			for (File file : stampedFiles) {
				stamp += file.lastModified();
			}
			return modificationStamp == stamp;
		}

		public boolean isUpdateCache() {
			return updateCache;
		}

		public void setUpdateCache(final boolean updateCache) {
			this.updateCache = updateCache;
		}

		public boolean isReadOnly() {
			return readOnly;
		}

		public void setReadOnly(final boolean readOnly) {
			this.readOnly = readOnly;
		}

		public boolean isModifiable() {
			return modifiable;
		}

		public void setModifiable(final boolean modifiable) {
			this.modifiable = modifiable;
		}

		/**
		 * Unloads the resources and disposes the editing domain of the
		 * document.
		 */
		public void dispose() {
			// Every resource is unloaded before the domain itself is disposed.
			TransactionalEditingDomain domain = ((IDiagramDocument) fDocument).getEditingDomain();
			for (Resource resource : domain.getResourceSet().getResources()) {
				resource.unload();
			}
			domain.dispose();
		}
	}
}
