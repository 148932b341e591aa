package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramEditDomain;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.gmf.runtime.diagram.ui.providers.DiagramContextMenuProvider;
import org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDiagramDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocumentProvider;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.EditPartService;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.PartInitException;

/**
 * Editor of a diagram document: the editor input is connected to a document
 * provider whose document holds the diagram, the diagram is shown in a
 * scrolling graphical viewer through the edit parts of the EditPartService,
 * and the commands run on a diagram command stack over the workbench
 * operation history.
 */
public abstract class EVCDiagramDocumentEditor extends GraphicalEditor
implements IDiagramWorkbenchPart, IReusableEditor {

	/**
	 * Edit domain of a diagram editor.
	 */
	private static class DiagramEditDomain extends DefaultEditDomain
	implements IDiagramEditDomain {

		DiagramEditDomain(final IEditorPart editorPart) {
			super(editorPart);
		}
	}

	/**
	 * Whether the palette is shown in a flyout beside the viewer
	 */
	private final boolean hasFlyoutPalette;

	/**
	 * Provider of the document of the editor input
	 */
	private IDocumentProvider documentProvider;

	/**
	 * Undo context of the commands run in this editor
	 */
	private final IUndoContext undoContext = new ObjectUndoContext(this);

	/**
	 * Shared key handler of the graphical viewer
	 */
	private KeyHandler keyHandler;

	/**
	 * Creates the editor.
	 *
	 * @param hasFlyoutPalette
	 *            whether the palette is shown in a flyout beside the viewer
	 */
	public EVCDiagramDocumentEditor(final boolean hasFlyoutPalette) {
		this.hasFlyoutPalette = hasFlyoutPalette;
	}

	/**
	 * Creates the edit domain with its command stack and, for a flyout palette, its palette (a palette root with no
	 * palette viewer to show it leaves a finished tool nothing to return to), then initializes the editor with its input.
	 */
	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		setEditDomain(new DiagramEditDomain(this));
		configureDiagramEditDomain();
		if (hasFlyoutPalette) {
			getEditDomain().setPaletteRoot(createPaletteRoot(null));
		}
		super.init(site, input);
	}

	/**
	 * Connects a new input to its document provider, in place of the former
	 * input, and shows its diagram in the viewer.
	 */
	@Override
	public void setInput(final IEditorInput input) {
		if (getEditorInput() != null && getDocumentProvider() != null) {
			getDocumentProvider().disconnect(getEditorInput());
		}
		setDocumentProvider(input);
		try {
			getDocumentProvider().connect(input);
		} catch (CoreException e) {
			EVCPlugin.getDefault().getLog().log(e.getStatus());
		}
		sanityCheckState(input);
		super.setInput(input);
		if (getGraphicalViewer() != null) {
			getCommandStack().flush();
			initializeGraphicalViewerContents();
		}
	}

	/**
	 * Checks the state of the input before it is edited.
	 *
	 * @param input
	 *            the editor input
	 */
	protected void sanityCheckState(final IEditorInput input) {
		// Nothing is checked by default
	}

	/**
	 * Sets a diagram command stack, over this editor's operation history and
	 * undo context, on the edit domain.
	 */
	protected void configureDiagramEditDomain() {
		DefaultEditDomain editDomain = getEditDomain();
		if (editDomain != null) {
			DiagramCommandStack commandStack =
				new DiagramCommandStack(getDiagramEditDomain());
			commandStack.setOperationHistory(getOperationHistory());
			commandStack.setUndoContext(getUndoContext());
			editDomain.setCommandStack(commandStack);
		}
	}

	/**
	 * @return the edit domain as a diagram edit domain
	 */
	public IDiagramEditDomain getDiagramEditDomain() {
		return (IDiagramEditDomain) getEditDomain();
	}

	/**
	 * @return the operation history the commands of this editor run on
	 */
	protected IOperationHistory getOperationHistory() {
		return OperationHistoryFactory.getOperationHistory();
	}

	/**
	 * @return the undo context of the commands of this editor
	 */
	protected IUndoContext getUndoContext() {
		return undoContext;
	}

	/**
	 * @return the id of the context activated while this editor shows
	 */
	protected String getContextID() {
		return null;
	}

	/**
	 * Creates the palette root of the edit domain.
	 *
	 * @param existingPaletteRoot
	 *            a palette root to fill, or null for a new one
	 * @return the palette root
	 */
	protected PaletteRoot createPaletteRoot(final PaletteRoot existingPaletteRoot) {
		return existingPaletteRoot != null ? existingPaletteRoot : new PaletteRoot();
	}

	/**
	 * @return the initial state of the palette
	 */
	protected int getInitialPaletteState() {
		return hasFlyoutPalette ? FlyoutPaletteComposite.STATE_PINNED_OPEN
				: FlyoutPaletteComposite.STATE_COLLAPSED;
	}

	/**
	 * @return the provider of the palette viewer of the edit domain
	 */
	protected PaletteViewerProvider createPaletteViewerProvider() {
		return new PaletteViewerProvider(getEditDomain());
	}

	/**
	 * @return the hint of the preference store the diagram's views read
	 */
	protected PreferencesHint getPreferencesHint() {
		return PreferencesHint.USE_DEFAULTS;
	}

	/**
	 * @return the id of the contributor of the property sheet
	 */
	public String getContributorId() {
		return getSite().getId();
	}

	/**
	 * Returns the document provider for an editor input.
	 *
	 * @param input
	 *            the editor input
	 * @return the document provider, or null when there is none for it
	 */
	protected IDocumentProvider getDocumentProvider(final IEditorInput input) {
		return documentProvider;
	}

	/**
	 * Sets the document provider for an editor input.
	 *
	 * @param input
	 *            the editor input
	 */
	protected void setDocumentProvider(final IEditorInput input) {
		setDocumentProvider(getDocumentProvider(input));
	}

	/**
	 * @param provider
	 *            the document provider of this editor
	 */
	protected void setDocumentProvider(final IDocumentProvider provider) {
		documentProvider = provider;
	}

	/**
	 * @return the document provider of this editor
	 */
	public IDocumentProvider getDocumentProvider() {
		return documentProvider;
	}

	/**
	 * @return the editing domain of the diagram
	 */
	public TransactionalEditingDomain getEditingDomain() {
		return getDiagram() != null ? TransactionUtil.getEditingDomain(getDiagram()) : null;
	}

	/**
	 * @return the diagram of the document of the editor input
	 */
	public Diagram getDiagram() {
		IDocument document = getEditorInput() != null && getDocumentProvider() != null
			? getDocumentProvider().getDocument(getEditorInput())
			: null;
		if (document instanceof IDiagramDocument) {
			return ((IDiagramDocument) document).getDiagram();
		}
		return null;
	}

	/**
	 * @return the edit part of the diagram, the contents of the viewer
	 */
	public DiagramEditPart getDiagramEditPart() {
		return getDiagramGraphicalViewer() != null
			? (DiagramEditPart) getDiagramGraphicalViewer().getContents()
			: null;
	}

	public IDiagramGraphicalViewer getDiagramGraphicalViewer() {
		return (IDiagramGraphicalViewer) getGraphicalViewer();
	}

	/**
	 * @return the zoom manager of the viewer's root edit part
	 */
	protected ZoomManager getZoomManager() {
		return ((DiagramRootEditPart) getGraphicalViewer().getRootEditPart()).getZoomManager();
	}

	/**
	 * @return the key handler the viewer's key handler hands unhandled keys to
	 */
	protected KeyHandler getKeyHandler() {
		if (keyHandler == null) {
			keyHandler = new KeyHandler();
		}
		return keyHandler;
	}

	/**
	 * @return a new viewer for the diagram
	 */
	protected ScrollingGraphicalViewer createScrollingGraphicalViewer() {
		return new DiagramGraphicalViewer();
	}

	/**
	 * @return the control of the graphical viewer
	 */
	protected Control getGraphicalControl() {
		return getGraphicalViewer().getControl();
	}

	@Override
	protected void createGraphicalViewer(final Composite parent) {
		GraphicalViewer viewer = createScrollingGraphicalViewer();
		viewer.createControl(parent);
		setGraphicalViewer(viewer);
		configureGraphicalViewer();
		hookGraphicalViewer();
		initializeGraphicalViewer();
	}

	/**
	 * Sets the root edit part (a rendered diagram's, whose zoom the scenario
	 * tools read), the edit part factory, the key handler and the context menu
	 * of the viewer (registered with the site, so the popup menu contributions
	 * of its selected parts show in it), and registers the zoom actions.
	 */
	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		DiagramRootEditPart root = new RenderedDiagramRootEditPart();
		root.setPreferencesHint(getPreferencesHint());
		viewer.setRootEditPart(root);
		viewer.setEditPartFactory(EditPartService.getInstance());
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer).setParent(getKeyHandler()));
		DiagramContextMenuProvider provider = new DiagramContextMenuProvider(this, viewer);
		viewer.setContextMenu(provider);
		getSite().registerContextMenu("org.eclipse.gmf.runtime.diagram.ui.DiagramEditorContextMenu", provider, viewer);
		ActionRegistry registry = getActionRegistry();
		registry.registerAction(new ZoomInAction(root.getZoomManager()));
		registry.registerAction(new ZoomOutAction(root.getZoomManager()));
	}

	@Override
	protected void initializeGraphicalViewer() {
		initializeGraphicalViewerContents();
	}

	/**
	 * Shows the diagram in the viewer.
	 */
	protected void initializeGraphicalViewerContents() {
		getDiagramGraphicalViewer().setContents(getDiagram());
	}

	@Override
	public void doSave(final IProgressMonitor progressMonitor) {
		performSave(false, progressMonitor);
	}

	/**
	 * Saves the document of the editor input and marks the command stack
	 * saved.
	 *
	 * @param overwrite
	 *            whether a changed file is overwritten
	 * @param progressMonitor
	 *            the progress monitor
	 */
	protected void performSave(final boolean overwrite, final IProgressMonitor progressMonitor) {
		IDocumentProvider provider = getDocumentProvider();
		if (provider == null) {
			return;
		}
		try {
			provider.saveDocument(progressMonitor, getEditorInput(),
					provider.getDocument(getEditorInput()), overwrite);
			getCommandStack().markSaveLocation();
		} catch (CoreException e) {
			EVCPlugin.getDefault().getLog().log(e.getStatus());
			if (progressMonitor != null) {
				progressMonitor.setCanceled(true);
			}
		}
	}

	/**
	 * Saves the document under another name. This editor has none.
	 *
	 * @param progressMonitor
	 *            the progress monitor
	 */
	protected void performSaveAs(final IProgressMonitor progressMonitor) {
		// Save as is not allowed
	}

	@Override
	public void dispose() {
		if (getDocumentProvider() != null && getEditorInput() != null) {
			getDocumentProvider().disconnect(getEditorInput());
		}
		super.dispose();
	}
}
