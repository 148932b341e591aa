package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.activityscenarios.listeners.DiagramCommandStackListener;
import com.synezo.evc.igu.gmf.activityscenarios.actions.CreateTransitionAction;
import com.synezo.evc.igu.gmf.activityscenarios.part.coolbar.ActivityScenarioCoolBar;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.theme.ContrastBase;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDiagramDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocumentProvider;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.internal.WorkbenchPage;

/**
 * @generated
 */
public class ActivityScenariosDiagramEditor extends EVCDiagramDocumentEditor
implements IPartListener, IEVCEditor {

	/**
	 * Resource bundle with the localized names for the main window items
	 */
	ResourceBundle mainWindowNames = ResourceBundle.getBundle(
			"locale.MainWindow", SXDLocale.getCurrent());

	/**
	 * Composite with the coolbar and the viewers composite.
	 */
	ScenariosComposite scenariosCompo;

	/**
	 * Activity scenarios coolbar.
	 */
	ActivityScenarioCoolBar coolbar;

	/**
	 * Contributor of this editor
	 */
	private ActivityScenariosContributor contributor;

	/**
	 * Reference to the composite that contains the scenarios editor viewer with
	 * the rulers
	 */
	private RulerComposite rulerCompo;

	/**
	 * @generated
	 */
	public static final String ID = "com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorID";//$NON-NLS-1$

	/**
	 * @generated
	 */
	public static final String CONTEXT_ID = "com.synezo.evc.igu.gmf.activityscenarios.ui.diagramContext"; //$NON-NLS-1$

	/**
	 * Page where the part is loaded
	 */
	private IWorkbenchPage partPage;

	/**
	 * EVC Prj
	 */
	private EVCProjectModel project;

	/**
	 * @generated
	 */
	public ActivityScenariosDiagramEditor() {

		super(false);

		EditorManager.registerEditor(EditorType.SCENARIOS, this);
	}

	/**
	 * @generated
	 */
	@Override
	protected void sanityCheckState(final IEditorInput input) {
		// Do not check anything.
	}

	/**
	 * @generated NOT
	 */
	@Override
	protected void initializeGraphicalViewer() {
		initializeGraphicalViewerContents();
		// This must be set to the stack of this specific instance
		if (DiagramCommandStackListener.CURRENT == null) {
			DiagramCommandStackListener.CURRENT = new DiagramCommandStackListener();
		}
		DiagramCommandStackListener current =
			DiagramCommandStackListener.CURRENT;
		current.setStack((DiagramCommandStack) getCommandStack());
		OperationHistoryFactory.getOperationHistory()
		.addOperationHistoryListener(current);
	}

	@Override
	public CommandStack getCommandStack() {
		return super.getCommandStack();
	}

	/**
	 * @generated
	 */
	@Override
	protected String getContextID() {
		return CONTEXT_ID;
	}

	/**
	 * @generated
	 */
	@Override
	protected PaletteRoot createPaletteRoot(final PaletteRoot existingPaletteRoot) {
		final PaletteRoot paletteRoot =
			super.createPaletteRoot(existingPaletteRoot);
			paletteRoot.getParent();
			new ActivityScenariosPaletteFactory().fillPalette(paletteRoot);
			return paletteRoot;
	}

	/**
	 * @generated
	 */
	@Override
	protected PreferencesHint getPreferencesHint() {
		return EVCPlugin.DIAGRAM_PREFERENCES_HINT;
	}

	/**
	 * @generated
	 */
	@Override
	public String getContributorId() {
		return EVCPlugin.ID;
	}

	/**
	 * @generated
	 */
	@Override
	protected IDocumentProvider getDocumentProvider(final IEditorInput input) {
		if (input instanceof URIEditorInput) {
			return EVCPlugin.getInstance().getDocumentProvider();
		}
		return super.getDocumentProvider(input);
	}

	/**
	 * @generated NOT
	 */
	@Override
	public TransactionalEditingDomain getEditingDomain() {
		IDocument document =
			getEditorInput() != null
			? getDocumentProvider().getDocument(getEditorInput())
					: null;
			if (document instanceof IDiagramDocument) {
				return ((IDiagramDocument) document).getEditingDomain();
			}
			return super.getEditingDomain();
	}

	/**
	 * @generated
	 */
	@Override
	protected void setDocumentProvider(final IEditorInput input) {
		if (input instanceof URIEditorInput) {
			setDocumentProvider(EVCPlugin.getInstance().getDocumentProvider());
		} else {
			super.setDocumentProvider(input);
		}
	}

	/**
	 * @generated NOT
	 */
	@Override
	public IDocumentProvider getDocumentProvider() {
		if (super.getDocumentProvider() == null) {
			return new ActivityScenariosDocumentProvider();
		}
		return super.getDocumentProvider();
	}

	/**
	 * Creates the scenarios diagram viewer
	 */
	@Override
	protected ScenariosDiagramViewer createScrollingGraphicalViewer() {
		return new ScenariosDiagramViewer(this);
	}

	/**
	 * @generated NOT
	 */
	@Override
	protected Control getGraphicalControl() {
		return this.getPRulerComposite();
	}

	/**
	 * @generated NOT
	 */
	@Override
	protected void createGraphicalViewer(final Composite parent) {

		rulerCompo = new RulerComposite(parent, SWT.NONE);

		final ScenariosDiagramViewer viewer =
			this.createScrollingGraphicalViewer();

		viewer.createPControl(
				rulerCompo,
				Platform.getPreferencesService().getBoolean(
				EVCPlugin.ID, "GridRuler.showRulers", true, null));
		this.setGraphicalViewer(viewer);
		this.hookGraphicalViewer();
		this.configureGraphicalViewer();
		this.initializeGraphicalViewer();

		rulerCompo.setViewer(
				(ScrollingGraphicalViewer) this.getGraphicalViewer());
	}

	/**
	 * Returns the composite with the rulers
	 *
	 * @return the ruler composite
	 */
	protected RulerComposite getPRulerComposite() {
		return rulerCompo;
	}

	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		this.getGraphicalViewer().getControl().setBackground(
				ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
	}

	/**
	 * @generated NOT
	 */
	@Override
	public void createPartControl(final Composite parent) {

		final GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.verticalSpacing = 3;
		parent.setLayout(layout);

		final IDocumentProvider provider = this.getDocumentProvider();
		final IStatus status = provider.getStatus(this.getEditorInput());
		if (status != null && !status.isOK()) {
			throw new RuntimeException(new CoreException(status));
		}
		// Constructor of the EditorComposite
		scenariosCompo = new ScenariosComposite(parent, this);
		scenariosCompo.setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
		parent.getParent().setSize(parent.getParent().getParent().getSize().x,
				parent.getParent().getParent().getSize().y);
		scenariosCompo.initPaletteManager();
		// The viewer with the rulers is in the scenarios editor viewers
		// composite
		super.createPartControl(scenariosCompo.getEditorViewerComposite().getBottomComposite());
		scenariosCompo.getEditorViewerComposite().setMainViewerControl(
				getGraphicalControl());
		double[] zoomLevels;
		zoomLevels = new double[] {
				0.33,
				0.5,
				0.80,
				1,
				1.25,
				1.50,
				2,
				3,
				4 };
		this.getZoomManager().setZoomLevels(zoomLevels);

		final IContextService contextService =
			this.getSite().getService(IContextService.class);
		if (contextService != null) {
			contextService.activateContext(this.getContextID());
		}

	}

	/**
	 * Creation of the activity scenarios actions contributor
	 */
	public void initActions() {
		contributor = new ActivityScenariosContributor(this);
		Application.actionContributionManager.registerRuntimeMenu(getEditorType(), contributor);
		this.configureKeyHandler();
	}

	/**
	 * Configure the custom key handlers
	 */

	private void configureKeyHandler() {
		this.getKeyHandler().remove(KeyStroke.getPressed('\f', 0x40000));
		this.getKeyHandler().remove(KeyStroke.getPressed('-', 45, 0x40000));
		this.getKeyHandler().remove(KeyStroke.getPressed('=', 61, 0x40000));
		this.getKeyHandler().remove(KeyStroke.getPressed('\u0004', 100, 0x40000));
		// Here is where the shortcuts are added
		this.getKeyHandler().put(
				KeyStroke.getPressed('+',
						16777259,
						SWT.CTRL),
						getActionRegistry().getAction(GEFActionConstants.ZOOM_IN));
		this.getKeyHandler().put(
				KeyStroke.getPressed('-',
						16777261,
						SWT.CTRL),
						getActionRegistry().getAction(GEFActionConstants.ZOOM_OUT));

		// undo and redo
		IAction undo = Application.actionContributionManager.getActionRegistry().getAction("undoAction");
		IAction redo = Application.actionContributionManager.getActionRegistry().getAction("redoAction");
		if (!GefUtilities.macPlatform) {
			this.getKeyHandler().put(
					KeyStroke.getPressed((char) 26, 122, SWT.CTRL), undo);
			this.getKeyHandler().put(
					KeyStroke.getPressed((char) 25, 121, SWT.CTRL), redo);
		} else {
			this.getKeyHandler().put(KeyStroke.getPressed(
					'z', 122, SWT.COMMAND), undo);
			this.getKeyHandler().put(KeyStroke.getPressed(
					'y', 121, SWT.COMMAND), redo);
		}
	}

	/**
	 * @generated
	 */
	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		super.init(site, input);
		partPage = site.getPage();
		partPage.addPartListener(this);
		project = ((ScenariosEditorInput) input).getProject();
		((ScenariosEditorInput) input).setProject(null);
	}


	private EVCProjectModel getOpenedProject() {
		final EVCProjectManagerModel pManagerM =
			EVCProjectManagerModel.getEvcProjectManagerModel();

		final Enumeration<?> projects = pManagerM.getItemElements();

		while (projects.hasMoreElements()) {
			final EVCProjectModel pM =
				(EVCProjectModel) projects.nextElement();
			if (pM.isOpened()) {
				return pM;
			}
		}

		return null;
	}


	/**
	 * Returns the initial state of the palette (closed or opened).
	 */
	@Override
	protected int getInitialPaletteState() {
		return super.getInitialPaletteState();
	}

	/**
	 * @generated
	 */
	@Override
	protected PaletteViewerProvider createPaletteViewerProvider() {
		return new PaletteViewerProvider(this.getEditDomain());
	}

	/**
	 * @generated NOT
	 */
	@Override
	public Object getAdapter(final Class type) {
		if (type == PaletteViewer.class) {
			return this.getEditDomain().getPaletteViewer();
		}
		return super.getAdapter(type);
	}

	@Override
	public EditDomain getCurrentEditDomain() {
		return this.getEditDomain();
	}

	public EVCProjectModel getProject() {
		return getOpenedProject();
	}

	/**
	 * @generated
	 */
	@Override
	public void dispose() {
		// Close the ProjectTreePanel
		this.getEditorComposite().getProjectTreePanel().close();
		// Dispose of the Action Registry
		getActionRegistry().dispose();
		// Clear the selected editor
		Application.actionContributionManager.unregisterRuntimeMenu(this.getEditorType());
		scenariosCompo.dispose();

		super.dispose();
		partPage.removePartListener(this);
		project = null;
		if (DiagramCommandStackListener.CURRENT != null) {
			getOperationHistory().removeOperationHistoryListener(
					DiagramCommandStackListener.CURRENT);
		}
		DiagramCommandStackListener.CURRENT = null;
	}

	/**
	 * @generated NOT
	 */
	@Override
	protected void configureDiagramEditDomain() {
		DefaultEditDomain editDomain = this.getEditDomain();
		if (editDomain != null) {
			CommandStack oldStack = editDomain.getCommandStack();
			if (oldStack != null) {
				oldStack.dispose();
			}
			CommandStack commandStack = new EVCDiagramCommandStack(
					this.getDiagramEditDomain());
			((EVCDiagramCommandStack) commandStack)
			.setOperationHistory(getOperationHistory());
			((EVCDiagramCommandStack) commandStack)
			.setUndoContext(getUndoContext());
			editDomain.setCommandStack(commandStack);
		}
	}

	public String getTitleToolTip() {
		return mainWindowNames.getString("activityScenariosEditorTooltip");
	}

	/**
	 * @generated
	 */
	@Override
	protected void performSave(final boolean overwrite, final IProgressMonitor progressMonitor) {
		super.performSave(overwrite, progressMonitor);
	}

	/**
	 * @generated
	 */
	@Override
	protected void performSaveAs(final IProgressMonitor progressMonitor) {
		super.performSaveAs(progressMonitor);
	}

	/**
	 * @generated NOT
	 */
	@Override
	public void partActivated(final IWorkbenchPart part) {
		if (!GefUtilities.macPlatform && part instanceof IEditorPart) {
			this.getEVCProjectModel().getScenarioManager().notifyChange(
					"p_select_graph_aware", null, null);
		}

		scenariosCompo.getPaletteManager().getPalette("ScenarioScreensPalette")
		.refresh("");
		if (part.equals(this)) {
			Application.actionContributionManager.refreshRuntimeMenu(this.getEditorType());
			// Activate the ProjectTreePanel
			this.getEditorComposite().getProjectTreePanel().activate();
		}
	}

	/**
	 * @generated
	 */
	public void partBroughtToTop(final IWorkbenchPart part) {
		// Ignore
	}

	/**
	 * @generated
	 */
	public void partClosed(final IWorkbenchPart part) {
		// Ignore
	}

	/**
	 * @generated NOT
	 */
	public void partDeactivated(final IWorkbenchPart part) {
		if (part == this) {
			if(com.synezo.evc.runtimeinfo.EditorManager.getEditor
					(EditorType.SCENARIOS)!=null
					&&((ActivityScenariosDiagramEditor)com.synezo.evc.runtimeinfo.
							EditorManager.getEditor(EditorType.SCENARIOS)).isDirty()){
				if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null){
					if(((WorkbenchPage)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage())
							.getActivePart()!=null){
						ActivityScenariosDiagramEditor editor =
								((ActivityScenariosDiagramEditor)
										com.synezo.evc.runtimeinfo.EditorManager.
										getEditor(EditorType.SCENARIOS));
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(
								editor,
								false);
					}
				}
			}


			// Clear the selected editor
			Application.actionContributionManager.suspendRuntimeMenu(this.getEditorType());
			// Disable the ProjectTreePanel as an active panel
			this.getEditorComposite().getProjectTreePanel().deactivate();
		}
	}

	/**
	 * @generated
	 */
	public void partOpened(final IWorkbenchPart part) {
		// Ignore
	}

	/**
	 * @generated NOT
	 */
	@Override
	public void setFocus() {
		this.getEVCProjectModel().getActivityScenarios().selectScenario(
				this.getDiagram().getName()
				.replace(".activityscenarios_diagram",
						"")
						.replace("%20", " "));
		super.setFocus();
	}

	/**
	 * @return the project
	 * @see com.synezo.evc.model.projects.EVCProjectModel
	 */
	@Override
	public ScenarioProjectModel getEVCProjectModel() {
		return (ScenarioProjectModel) project;
	}

	/**
	 * @return the current graphical viewer, may return null if not initialized
	 */
	@Override
	public GraphicalViewer getMainViewer() {
		return getGraphicalViewer();
	}

	/**
	 * Returns the list of palette viewers. This editor has none.
	 *
	 * @return the viewers
	 */
	@Override
	public List<EditPartViewer> getPaletteViewers() {
		return new ArrayList<>();
	}

	/**
	 * Returns the viewers of this editor.
	 *
	 * @return the viewers
	 */
	@Override
	public List<EditPartViewer> getViewers() {
		return getPaletteViewers();
	}


	/**
	 * Function that returns the EditorManager object that has runtime
	 * information needed by the Model Manager.
	 *
	 * @return EditorManager object
	 * @see com.synezo.evc.runtimeinfo.EditorManager
	 */
	@Override
	public EditorManager getRunTimeInfo() {
		return EditorManager.getInstance();
	}


	@Override
	public DefaultEditDomain getEditDomain() {
		return super.getEditDomain();
	}

	@Override
	protected void createActions() {
		super.createActions();
		ActionRegistry registry = getActionRegistry();
		IAction action = new CreateTransitionAction(getCurrentEditDomain());
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
	}

	@Override
	protected void updateActions(final List actionIds) {
		super.updateActions(actionIds);
	}

	@Override
	protected void setActionRegistry(final ActionRegistry registry) {
		super.setActionRegistry(registry);
	}

	@Override
	public ActionRegistry getActionRegistry() {
		return super.getActionRegistry();
	}

	@Override
	public SelectionSynchronizer getSelectionSynchronizer() {
		return super.getSelectionSynchronizer();
	}

	/**
	 * Returns the editor type for this editor
	 *
	 * @return the editor type of this editor
	 */
	@Override
	public EditorType getEditorType() {
		return EditorType.SCENARIOS;
	}

	/**
	 * Returns the composite that contains the editors
	 *
	 * @return the composite that contains the editors
	 */
	@Override
	public ScenariosComposite getEditorComposite() {
		return scenariosCompo;
	}

	@Override
	public void editorsLoaded() {
		getEditorComposite().onEditorsLoaded();
	}
}
