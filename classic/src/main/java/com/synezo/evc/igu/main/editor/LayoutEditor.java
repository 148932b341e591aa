/*
 * Hosts the user-interface layout canvas: a GEF graphical viewer inside a ruler composite,
 * surrounded by a double-palette composite whose properties, comments and requirements palettes
 * follow the viewer's selection. Construction registers the editor and binds it to the
 * application's shared command stack. init takes the project model from the input,
 * createPartControl builds the palette composite, and initializeViewer creates the viewer,
 * configures it and loads the model. installContributor, which needs the key handler made during
 * viewer setup, then adds the menu contributor and key bindings. Dirty state is the command
 * stack's dirty state or a manual flag, and doSave clears both and disables the shared save
 * action. As a page part listener the editor shows or hides its palette containers and runtime
 * menu as it gains or loses activation, and dispose tears everything down in a fixed order.
 */
package com.synezo.evc.igu.main.editor;

import com.synezo.evc.igu.actions.DeleteAllAction;
import com.synezo.evc.igu.actions.DuplicateAction;
import com.synezo.evc.igu.actions.GroupAction;
import com.synezo.evc.igu.actions.LockAction;
import com.synezo.evc.igu.actions.LockItemAction;
import com.synezo.evc.igu.actions.LookSelectionAction;
import com.synezo.evc.igu.actions.ModifyEventAction;
import com.synezo.evc.igu.actions.NewCommentAction;
import com.synezo.evc.igu.actions.RequirementAction;
import com.synezo.evc.igu.actions.SetGraphicalLookAction;
import com.synezo.evc.igu.actions.UngroupAction;
import com.synezo.evc.igu.gef.editDomain.UndoCommandStack;
import com.synezo.evc.igu.gef.editPartFactories.ModelEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ActivePanelSynchronizer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.KeyMoveHandler;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractDoublePaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.LayoutDoublePaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.PaletteType;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.CommentsPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DndParticipant;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.OutlinePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PropertiesPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.RequirementsPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ScreensPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewModeHolder;
import com.synezo.evc.igu.main.editor.rulers.Ruler;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.igu.main.editor.rulers.RulerModel;
import com.synezo.evc.igu.main.editor.rulers.RulerProvider2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.usernote.ViewInDeviceAction;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.MouseWheelZoomHandler;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

/**
 * Besides editing, the class listens to part activation on the workbench page it was opened in;
 * init registers that listener and dispose removes it through the stored site.
 */
public class LayoutEditor extends AbstractEVCGefEditor implements
		ISaveablePart, IPartListener {
	/**
	 * Rulers.
	 */
	private Ruler verticalRuler;
	/**
	 * Ruler widgets handed in from outside through the setters; this class only stores and returns
	 * them.
	 */
	private Ruler horizontalRuler;

	/**
	 * RulerModel of the rulers.
	 */
	protected RulerModel verticalRulerModel;
	/**
	 * The constructor makes the vertical model with false and the horizontal one with true, and
	 * setRulersUnit keeps their units equal.
	 */
	protected RulerModel horizontalRulerModel;
	
	/**
	 * Coordinates of the scroll origin.
	 */
	protected Point scrollOrigin = new Point(0, 0);
	
	
	public static String editorId = "com.synezo.evc.editor3";
	protected static PaletteRoot paletteRoot;
	public Action toolbarAction;
	/**
	 * Shared EditorManager instance captured at construction and returned by getRunTimeInfo;
	 * setFocus fires page-action changes through it.
	 */
	EditorManager runTimeInfo = EditorManager.getInstance();
	private EVCProjectModel projectModel;
	ResourceBundle mainWindowBundle;
	ResourceBundle operationsBundle;
	/**
	 * Manual dirty marker, set by setDirty and cleared by doSave; isDirty ORs it with the command
	 * stack's own dirty state.
	 */
	private boolean dirtyFlag = false;
	/**
	 * Ruler composite that wraps the viewer's canvas; getViewerControl returns it, so background
	 * and content placement apply to the composite rather than the bare canvas.
	 */
	private RulerComposite viewerComposite;
	/**
	 * Site given to init, kept so that dispose can remove the part listener from the same page.
	 */
	private IEditorSite editorSite;
	/**
	 * Created in createPartControl and needed by initializeViewer, setGraphicalViewer and most
	 * palette methods, so those must not run before it exists or after dispose nulls it.
	 */
	private LayoutDoublePaletteEditor doublePaletteComposite;

	/**
	 * Stays null until installContributor runs, which is why setGraphicalViewer checks it before
	 * adding it as a selection listener.
	 */
	private UserInterfaceContributor contributor;
	/**
	 * Units of the rulers.
	 */
	protected static final int UNIT_PIXELS = 0;
	/**
	 * Unit codes compared in configureViewerBackground; any other stored unit, including the
	 * preference default 2, leaves the grid spacing unscaled.
	 */
	protected static final int UNIT_CENTIMETERS = 1;

	/**
	 * Loaded once per class, with the locale current at class loading; supplies the save progress
	 * and save error texts.
	 */
	private static ResourceBundle MESSAGES = ResourceBundle.getBundle(
			"locale.GeneralMessages", SXDLocale.getCurrent());

	/**
	 * Preference key, under the plugin ID, that holds the rulers' unit code.
	 */
	public static final String RULERS_UNIT_KEY = "rulersUnitUserInterface";

	/**
	 * Registers itself in EditorManager first, so EditorManager.getEditor(USER_INTERFACE) finds
	 * this instance. The edit domain starts on the application-wide command stack, which
	 * replaceCommandStack can later swap.
	 */
	public LayoutEditor() {

		EditorManager.registerEditor(EditorType.USER_INTERFACE, this);

		verticalRulerModel = new RulerModel(false);
		horizontalRulerModel = new RulerModel(true);

		mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow",
				SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());

		DefaultEditDomain editDomain = new LayoutEditorEditDomain(this);

		editDomain.setCommandStack(Application.getCommandStack());
		setEditDomain(editDomain);
	}

	/**
	 * The listener is taken off the stack getCommandStack2 returns before the swap and put on the
	 * one it returns afterwards, so commandStackChanged follows only the current stack. The new
	 * stack keeps at most 100 undoable commands.
	 */
	public void replaceCommandStack(UndoCommandStack stack) {
		getCommandStack2().removeCommandStackListener(this);
		getEditDomain().setCommandStack(stack);
		getEditDomain().getCommandStack().setUndoLimit(100);
		getCommandStack2().addCommandStackListener(this);
	}

	/**
	 * Built in configureViewerBackground and filled by registerKeyBindings, so installContributor
	 * must run after the viewer has been configured.
	 */
	private KeyMoveHandler keyHandler;

	/**
	 * initializeViewer calls this after configureViewerBackground has set the edit part factory,
	 * which the viewer needs to turn model elements into edit parts when contents are set.
	 */
	@Override
	protected void afterViewerCreated() {
		getGraphicalViewer().setContents(projectModel);
	}

	/**
	 * Accepts only a LayoutEditorInput and fails with PartInitException otherwise. The model is
	 * taken before super.init, and the input's reference is cleared at the end, so the input no
	 * longer refers to the model once init returns.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		if (!(input instanceof LayoutEditorInput))
			throw new PartInitException(
					"LayoutEditor.init expects a LayoutEditorInput.  Actual input: "
							+ input);
		LayoutEditorInput myInput = (LayoutEditorInput) input;
		projectModel = myInput.getProjectModel();
		super.init(site, input);
		site.getPage().addPartListener(this);
		this.editorSite = site;
		setPartName(mainWindowBundle.getString("screens"));

		myInput.setProjectModel(null);
	}

	/**
	 * Records the command stack's save location and clears the manual flag. The save action is
	 * then disabled, and PROP_DIRTY is fired synchronously on the display, so the workbench
	 * re-reads isDirty. It now stays false until a new command runs or setDirty(true) is called.
	 */
	public void doSave(IProgressMonitor monitor) {
		try {
			// The monitor is optional; with null, no progress is reported.
			if (monitor != null)
				monitor.beginTask(MESSAGES.getString("msgSaving"), 9);

			getEditDomain().getCommandStack().markSaveLocation();
			dirtyFlag = false;

			// Disable the save button
			Application.actionContributionManager.getActionRegistry().getAction("savePrototypeAction").setEnabled(false);

			// Sync the save button
			Display.getDefault().syncExec(new LayoutEditor$1(this));

		} catch (Exception e) {
			// Any exception is logged and then shown in an error dialog whose text is the
			// localized prefix followed by the exception message.
			GefUtilities.prototyperLogger.error(this, e);

			final String message = MESSAGES.getString("msgSavingError")
					+ e.getMessage();
			Display.getDefault().syncExec(new LayoutEditor$2(this, message));
		}
	}

	public void doSaveAs() {}

	/**
	 * Dirty when the command stack has changes since its last save location, or when
	 * setDirty(true) marked it; undoing back to the save point still reports dirty while the flag
	 * is set.
	 */
	public boolean isDirty() {
		if (getEditDomain().getCommandStack().isDirty() || dirtyFlag)
			return true;
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Sets up the root edit part, zoom, input handlers, rulers, snapping properties and grid
	 * spacing from preferences. It must run before the viewer gets contents, and before
	 * registerKeyBindings, which uses the key handler made here.
	 */
	@Override
	protected void configureViewerBackground() {
		super.configureViewerBackground();

		// obtain ruler unit from preferences
		int rulersUnit = Platform.getPreferencesService().getInt(EVCPlugin.ID,
				RULERS_UNIT_KEY, 2, null);
		// The unit preference read above falls back to 2 when unset; it is applied to both ruler
		// models and decides the grid scaling below.
		MobileCanvasEditPart rootEditPart = new MobileCanvasEditPart();
		rootEditPart.setZoomAnimated(true);
		// The root part is installed before the zoom manager is taken from it further down.
		getGraphicalViewer().setRootEditPart(rootEditPart);
		getViewerControl().setBackground(ColorConstants.lightGray);
		((FigureCanvas) getGraphicalViewer().getControl())
				.setScrollBarVisibility(FigureCanvas.ALWAYS);

		// Configure the GraphicalViewer, edit parts will be created from model
		// elements here
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.setEditPartFactory(new ModelEditPartFactory());

		// Handle zoom levels, contribution is used for dynamic widget status
		// changes. For example, the zoom combo in the edit bar is enabled or
		// disabled.
		ZoomManager zoomManager = rootEditPart.getZoomManager();

		// Nine fixed zoom steps from 0.33 to 4.0, used by the zoom actions bound in
		// registerKeyBindings, with fit-all, fit-height and fit-width offered as extra
		// contributions.
		double[] preferedZoomLevels = new double[] { 0.33, 0.5, 0.8, 1.0,
				1.25, 1.5, 2.0, 3.0, 4.0 };
		zoomManager.setZoomLevels(preferedZoomLevels);
		ArrayList<String> zoomActions = new ArrayList<String>();
		zoomActions.add(ZoomManager.FIT_ALL);
		zoomActions.add(ZoomManager.FIT_HEIGHT);
		zoomActions.add(ZoomManager.FIT_WIDTH);
		zoomManager.setZoomLevelContributions(zoomActions);

		// Move the diagram around when using the keyboard
		keyHandler = new KeyMoveHandler(viewer, projectModel);

		// Zoom the diagram when using the mouse wheel
		viewer.setProperty(MouseWheelHandler.KeyGenerator
				.getKey(SWT.CTRL), MouseWheelZoomHandler.SINGLETON);
		// This handler instance is the one registerKeyBindings later fills.
		viewer.setKeyHandler(keyHandler);

		// Configure the vertical ruler.
		RulerProvider2 verticalRulerProvider = new RulerProvider2(
				verticalRulerModel);

		// Each ruler provider is published as a viewer property, the vertical one under this key
		// and the horizontal one further down.
		getGraphicalViewer().setProperty(
				"vertical ruler",
				verticalRulerProvider);

		// Configure the horizontal ruler.
		RulerProvider2 horizontalRulerProvider = new RulerProvider2(
				horizontalRulerModel);

		// Get visibility preferences.
		boolean isRulerVisible = EVCPlugin.getDefault().getPreferenceStore().getBoolean("ruler$visibility");
		boolean snapToGeometry = EVCPlugin.getDefault().getPreferenceStore().getBoolean("SnapToGeometry.isEnabled");
		boolean isGridVisible = EVCPlugin.getDefault().getPreferenceStore().getBoolean("SnapToGrid.isVisible");
		boolean isCanvasSizeVisible = EVCPlugin.getDefault().getPreferenceStore().getBoolean(
				"com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility");
		boolean snapToGrid = EVCPlugin.getDefault().getPreferenceStore().getBoolean("SnapToGrid.isEnabled");

		getGraphicalViewer().setProperty(
				"horizontal ruler",
				horizontalRulerProvider);
		// Both rulers get the same preferred unit, so getRulersUnit can read just the vertical
		// model.
		verticalRulerModel.setRulersUnit(rulersUnit);
		horizontalRulerModel.setRulersUnit(rulersUnit);
		// Preference values are copied into viewer properties once, when the viewer is configured.
		getGraphicalViewer().setProperty("ruler$visibility",
				Boolean.valueOf(isRulerVisible));
		getGraphicalViewer().setProperty("SnapToGeometry.isEnabled",
				Boolean.valueOf(snapToGeometry));
		getGraphicalViewer().setProperty("SnapToGrid.isVisible",
				Boolean.valueOf(isGridVisible));
		getGraphicalViewer().setProperty("SnapToGrid.isEnabled",
				Boolean.valueOf(snapToGrid));
		getGraphicalViewer().setProperty(
				"com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility",
				Boolean.valueOf(isCanvasSizeVisible));

		// The stored spacing is scaled by horizontal DPI. With spacing 0.25 at 96 DPI, pixel units
		// give round(24.0) = 24, and centimetre units give round(0.25 * 96 / 2.54) = round(9.45) =
		// 9. Any other unit code keeps the raw value, so 10.7 stays 10.7.
		double gridUnitSize = EVCPlugin.getDefault().getPreferenceStore().getDouble(
				"NavigationViewerGridSpacing");
		switch (rulersUnit) {
			case UNIT_PIXELS :
				gridUnitSize = Math.round(gridUnitSize * GefUtilities.dpi.x);
				break;

			case UNIT_CENTIMETERS :
				gridUnitSize = Math.round(gridUnitSize * GefUtilities.dpi.x
						/ 2.54);
				break;
		}

		// The cast truncates; after rounding it only drops a fraction in the unscaled case, e.g.
		// 10.7 becomes 10.
		int gridUnitSizeInt = (int) gridUnitSize;
		getGraphicalViewer().setProperty("SnapToGrid.GridSpacing",
				new Dimension(gridUnitSizeInt, gridUnitSizeInt));

		// The grid is anchored at the canvas origin.
		getGraphicalViewer().setProperty("SnapToGrid.GridOrigin",
				new Point(0, 0));
	}

	/**
	 * @return the default unit of the rulers
	 */
	protected int getDefaultRulersUnit() {
		return UNIT_CENTIMETERS;
	}
	/**
	 * Builds the viewer inside a new ruler composite. The outline palette is opened first so the
	 * navigation viewer can link to its viewer. setGraphicalViewer comes before
	 * configureViewerBackground, which works on getGraphicalViewer(). afterViewerCreated comes
	 * after it, so the edit part factory exists when contents are set. The composite receives the
	 * viewer last.
	 */
	@Override
	protected void initializeViewer(Composite composite) {
		viewerComposite = new RulerComposite(composite, SWT.NONE);
		NavigationViewer viewer = new NavigationViewer(getEditDomain(), this);
		OutlinePalette outlinePaletteComposite = (OutlinePalette) doublePaletteComposite.getPaletteManager().openPalette("OutlinePalette");
		viewer.setOutlineViewer(outlinePaletteComposite.getOutlinePage().getViewer());
		// The scroll control is built with the workbench window's theme variant.
		viewer.createScrollControl(viewerComposite, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		setGraphicalViewer(viewer);

		configureViewerBackground();
		registerSelectionSynchronizer();
		afterViewerCreated();
		viewerComposite
				.setViewer((ScrollingGraphicalViewer) getGraphicalViewer());
	}

	/**
	 * Returns the ruler composite rather than the canvas; null before initializeViewer and after
	 * dispose.
	 */
	public Control getViewerControl() {
		return viewerComposite;
	}

	/**
	 * Moves the selection listeners from any previous viewer to the new one before handing it to
	 * the superclass. The properties palette always listens. The comments palette listens only
	 * outside restricted editions, and the requirements palette only while requirements are
	 * enabled. Removal uses the same tests, so each add has a matching remove. The contributor is
	 * added only once installContributor has created it.
	 */
	@Override
	protected void setGraphicalViewer(final GraphicalViewer viewer) {
		if (getGraphicalViewer() != null) {
			getGraphicalViewer().removeSelectionChangedListener(
					(PropertiesPalette) getDoublePaletteComposite().getPaletteManager().openPalette("PropertiesPalette"));

			// Comments Gui stuff is not used in restricted mode
			if (!Application.edition.isRestricted())
				getGraphicalViewer().removeSelectionChangedListener(
						(CommentsPalette) getDoublePaletteComposite().getPaletteManager().openPalette("CommentsPalette"));

			// Requirements Gui stuff is not used when requirements are disabled
			if (!Application.edition.isRequirementsDisabled())
				getGraphicalViewer().removeSelectionChangedListener(
						(RequirementsPalette) getDoublePaletteComposite().getPaletteManager().openPalette("RequirementsPalette"));
			getGraphicalViewer().removeSelectionChangedListener(contributor);
		}

		viewer.addSelectionChangedListener((PropertiesPalette) getDoublePaletteComposite().getPaletteManager().openPalette("PropertiesPalette"));
		if (!Application.edition.isRestricted())
			viewer.addSelectionChangedListener((CommentsPalette) getDoublePaletteComposite().getPaletteManager().openPalette("CommentsPalette"));
		if (!Application.edition.isRequirementsDisabled())
			viewer.addSelectionChangedListener((RequirementsPalette) getDoublePaletteComposite().getPaletteManager().openPalette("RequirementsPalette"));
		if (contributor != null)
			viewer.addSelectionChangedListener(contributor);

		super.setGraphicalViewer(viewer);
	}

	/**
	 * Detaches the listeners setGraphicalViewer attached; dispose calls it while the palette
	 * composite still exists, since each palette is looked up again through its palette manager.
	 */
	private void removeSelectionListeners() {
		if (getGraphicalViewer()!=null) {
			getGraphicalViewer().removeSelectionChangedListener(
					(PropertiesPalette) getDoublePaletteComposite().getPaletteManager().openPalette("PropertiesPalette"));

			// Comments Gui stuff is not used in restricted mode
			if (!Application.edition.isRestricted())
				getGraphicalViewer().removeSelectionChangedListener(
						(CommentsPalette) getDoublePaletteComposite().getPaletteManager().openPalette("CommentsPalette"));

			// Requirements Gui stuff is not used when requirements are disabled
			if (!Application.edition.isRequirementsDisabled())
				getGraphicalViewer().removeSelectionChangedListener(
						(RequirementsPalette) getDoublePaletteComposite().getPaletteManager().openPalette("RequirementsPalette"));
			getGraphicalViewer().removeSelectionChangedListener(contributor);
		}
	}

	/**
	 * Enables the shared save action and fires PROP_DIRTY only when the stack is dirty; this
	 * method never disables the action, which is left to doSave.
	 */
	public void commandStackChanged(final EventObject event) {
		super.commandStackChanged(event);

		if (getCommandStack2().isDirty()) {
			Application.actionContributionManager.getActionRegistry().getAction("savePrototypeAction")
					.setEnabled(true);
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}

	public EditorManager getRunTimeInfo() {
		return runTimeInfo;
	}

	public EVCProjectModel getEVCProjectModel() {
		return projectModel;
	}

	public EditDomain getCurrentEditDomain() {
		return getEditDomain();
	}

	/**
	 * Lays out the palette composite to fill the parent, with no margins and 3 pixels between
	 * rows. The inherited setup then builds its controls in the composite's bottom area, and the
	 * viewer control is shown there. The palette composite must exist first, because
	 * initializeViewer opens palettes from it. Any exception is printed, logged and reported
	 * without rethrowing.
	 */
	public void createPartControl(Composite parent) {
		try {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.verticalSpacing = 3;
		parent.setLayout(layout);

		// Global defaults set before the palettes are built: rulers on unless requirements are
		// disabled, snapping on unless the edition is restricted; syncMarkerVisibility may later
		// switch them off.
		GefUtilities.showRulers = !Application.edition.isRequirementsDisabled();
		GefUtilities.snapToGrid = !Application.edition.isRestricted();

		doublePaletteComposite = new LayoutDoublePaletteEditor(parent, this);
		doublePaletteComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true));
		doublePaletteComposite.initPaletteManager();

		super.createPartControl(doublePaletteComposite.getViewer()
				.getBottomComposite());
		doublePaletteComposite.getViewer().setContentControl(getViewerControl());
		} catch (Exception e) {
			e.printStackTrace();
			GefUtilities.prototyperLogger.error("Error creating UI Editor control.");
			ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT );
		}
	}

	/**
	 * The contributor is added to the viewer directly here, because setGraphicalViewer ran while
	 * it was still null. Key bindings and marker state come last, since both read actions from the
	 * registry.
	 */
	public void installContributor() {
		contributor = new UserInterfaceContributor(this);

		Application.actionContributionManager.registerRuntimeMenu(getEditorType(), contributor);
		getGraphicalViewer().addSelectionChangedListener(contributor);
		
		registerKeyBindings();
		syncMarkerVisibility();
		
	}
		

	/**
	 * Maps key strokes to actions in the viewer's key handler. The modifier is Ctrl, or Command on
	 * Mac, and several bindings pass a different character argument on Mac than elsewhere. Actions
	 * come from this editor's registry or from the application's shared registry, or are created
	 * here for the current viewer.
	 */
	private void registerKeyBindings() {
		MobileCanvasEditPart rootEditPart = (MobileCanvasEditPart) getGraphicalViewer()
				.getRootEditPart();
		ZoomManager zoomManager = rootEditPart.getZoomManager();
		IAction action;
		// Page Up and Page Down run two navigation actions from the editor registry.
		keyHandler.put(KeyStroke.getPressed(SWT.PAGE_UP, 0), getActionRegistry().getAction("com.synezo.evc.igu.actions.navigation.b"));
		keyHandler.put(KeyStroke.getPressed(SWT.PAGE_DOWN, 0),
				getActionRegistry().getAction("com.synezo.evc.igu.actions.navigation.a"));
		// Delete and Backspace each get their own DeleteAllAction on the main viewer.
		keyHandler.put(KeyStroke.getPressed(SWT.DEL, 127, 0), new DeleteAllAction(getMainViewer()));
		keyHandler.put(KeyStroke.getPressed(SWT.BS, 8, 0), new DeleteAllAction(getMainViewer()));
		int mask = SWT.CTRL;
		if (GefUtilities.macPlatform) {
			mask = SWT.COMMAND;
		}
		// Zoom answers to keypad and main-keyboard plus, minus and equals with the modifier, and
		// to plain plus and minus without it. Every binding acts on the root part's zoom manager
		// and its nine levels.
		keyHandler.put(KeyStroke.getPressed('+', SWT.KEYPAD_ADD, mask), new ZoomInAction(zoomManager));
		keyHandler.put(KeyStroke.getPressed('-', SWT.KEYPAD_SUBTRACT, mask), new ZoomOutAction(zoomManager));
		keyHandler.put(KeyStroke.getPressed('\u001d', '+', mask), new ZoomInAction(zoomManager));
		keyHandler.put(KeyStroke.getPressed('=', '=', mask), new ZoomInAction(zoomManager));
		keyHandler.put(KeyStroke.getPressed('-', '-', mask), new ZoomOutAction(zoomManager));

		// ZoomIn/Out
		keyHandler.put(KeyStroke.getPressed('+', '+', 0), new ZoomInAction(zoomManager));
		keyHandler.put(KeyStroke.getPressed('-', '-', 0), new ZoomOutAction(zoomManager));

		// Bold
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.StyleBold");

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'b' : 2), 'b', mask), action);

		// Italic
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.StyleItalic");

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'i' : 9), 'i', mask), action);

		// Underline
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.StyleUnderline");

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'u' : 21), 'u', mask), action);

		// Text align left
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.qc");

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'l' : 12), 'l', mask), action);

		// Text align center
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.pc");

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'e' : 5), 'e', mask), action);

		// Text align right
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.rc");

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'r' : 18), 'r', mask), action);


		// Group.
		GroupAction groupAction = new GroupAction(getGraphicalViewer());
		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'g' : 7), 'g', mask), groupAction);

		// Ungroup.
		UngroupAction ungroupAction = new UngroupAction(getGraphicalViewer());
		// Group and ungroup share a key and are told apart by Shift.
		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'g' : 7), 'g', mask | SWT.SHIFT), ungroupAction);

		// Bring to front
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.BringToFrontAction");

		// Arrow keys change stacking order: with the modifier alone, up and down move one step,
		// and adding Shift moves to the front or back. With Alt instead of Shift, down and right
		// run the two distribute actions.
		keyHandler.put(KeyStroke.getPressed('\0', SWT.ARROW_UP, mask | SWT.SHIFT), action);

		// Send to back
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.SendToBackAction");

		keyHandler.put(KeyStroke.getPressed('\0', SWT.ARROW_DOWN, mask | SWT.SHIFT), action);

		// Bring forward
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.BringForwardAction");

		keyHandler.put(KeyStroke.getPressed('\0', SWT.ARROW_UP, mask), action);

		// Send backward
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.SendBackwardAction");

		keyHandler.put(KeyStroke.getPressed('\0', SWT.ARROW_DOWN, mask), action);

		// Lock.
		LockAction lockAction = new LockAction(this, true);

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'k' : 11), 'k', mask), lockAction);
		
		// Unlock.
		LockItemAction lockItemAction = new LockItemAction(getGraphicalViewer());

		// Lock and LockItemAction share a key and are told apart by Shift.
		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'k' : 11), 'k', mask | SWT.SHIFT), lockItemAction);
		
		// LookSelectionAction and SetGraphicalLookAction share one key stroke; Shift selects the
		// latter.
		LookSelectionAction lookSelectionAction = new LookSelectionAction(getGraphicalViewer());

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'j' : 8), 'h', mask), lookSelectionAction);

		SetGraphicalLookAction setLook = new SetGraphicalLookAction(getGraphicalViewer());
		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'j' : 8), 'h', mask | SWT.SHIFT), setLook);
		
		// Align left
		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_LEFT);

		// Alignment bindings use the modifier plus Alt, with platform-specific character
		// arguments.
		keyHandler.put(
				KeyStroke.getPressed(
						(GefUtilities.macPlatform ? '\u00ac' : 12),
						(GefUtilities.macPlatform ? 108 : 108),
						mask | SWT.ALT), action);

		// Align Center
		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_CENTER);

		keyHandler.put(
				KeyStroke.getPressed(
						(GefUtilities.macPlatform ? '\u00e7' : 3),
						(GefUtilities.macPlatform ? 99 : 99),
						mask | SWT.ALT), action);

		// Align right
		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_RIGHT);

		keyHandler.put(
				KeyStroke.getPressed(
						(GefUtilities.macPlatform ? '\u00ae' : 18),
						(GefUtilities.macPlatform ? 114 : 114),
						mask | SWT.ALT), action);

		// Align top
		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_TOP);

		keyHandler.put(
				KeyStroke.getPressed(
						(GefUtilities.macPlatform ? '\u2020' : 20),
						(GefUtilities.macPlatform ? 116 : 116),
						mask | SWT.ALT), action);

		// Align middle
		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_MIDDLE);

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? '\u00b5' : 13), GefUtilities.macPlatform ? 109 : 109, mask | SWT.ALT), action);

		// Align bottom
		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_BOTTOM);

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? '\u00a9' : 2), GefUtilities.macPlatform ? 'g' : 'b', mask | SWT.ALT), action);

		// Distribute vertical
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.kd");

		keyHandler.put(KeyStroke.getPressed('\0', SWT.ARROW_DOWN, mask | SWT.ALT), action);

		// Distribute horizontal
		action = getActionRegistry().getAction("com.synezo.evc.igu.actions.jd");

		keyHandler.put(KeyStroke.getPressed('\0', SWT.ARROW_RIGHT, mask | SWT.ALT), action);

		// Comment stuff
		if (!Application.edition.isRestricted()) {
			// CreateComment
			NewCommentAction newCommentAction = new NewCommentAction(getGraphicalViewer());
			// These three shortcuts exist only outside restricted editions, and the requirement
			// shortcut also needs requirements enabled. The same letters without Shift are bound
			// to copy, align right and align center.
			keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'c' : 3), 'c', mask | SWT.SHIFT), newCommentAction);
			if (!Application.edition.isRequirementsDisabled()) {
				RequirementAction requirementAction = new RequirementAction(getGraphicalViewer());
				keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'r' : 18), 'r', mask | SWT.SHIFT), requirementAction);
			}
			ModifyEventAction modifyEventAction = new ModifyEventAction(getGraphicalViewer());
			keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'e' : 5), 'e', mask | SWT.SHIFT), modifyEventAction);
		}
		// Duplicate
		DuplicateAction duplicateAction = new DuplicateAction(getGraphicalViewer());

		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'd' : 4), 'd', mask), duplicateAction);

		// Copy, cut, paste and undo stuff
		action = Application.actionContributionManager.getActionRegistry().getAction("copyAction");
		// Clipboard and undo actions come from the application-wide registry rather than this
		// editor's own.
		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'c' : 3), 'c', mask), action);
		action = Application.actionContributionManager.getActionRegistry().getAction("cutAction");
		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'x' : 24), 'x', mask), action);
		action = Application.actionContributionManager.getActionRegistry().getAction("pasteAction");
		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'v' : 22), 'v', mask), action);
		action = Application.actionContributionManager.getActionRegistry().getAction("undoAction");
		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'z' : 26), 'z', mask), action);
		// Redo is the modifier plus Y on other platforms.
		action = Application.actionContributionManager.getActionRegistry().getAction("redoAction");
		
		// On Mac, redo also needs SHIFT
		keyHandler.put(KeyStroke.getPressed((GefUtilities.macPlatform ? 'z' : 25), GefUtilities.macPlatform ? 'z' : 'y',
				GefUtilities.macPlatform ? mask | SWT.SHIFT : mask), action);

		// Global handlers tie workbench command IDs to this editor's actions; preview and
		// view-in-device are registered only outside restricted editions.
		if (!Application.edition.isRestricted()) {
			getEditorSite().getActionBars().setGlobalActionHandler(
					"com.synezo.evc.igu.actions.preview",
					getActionRegistry().getAction("com.synezo.evc.igu.actions.preview"));
			getEditorSite().getActionBars().setGlobalActionHandler(ViewInDeviceAction.VIEW_ACTION_ID,
					getActionRegistry().getAction(ViewInDeviceAction.VIEW_ACTION_ID));
		}
		getEditorSite().getActionBars().setGlobalActionHandler("com.synezo.evc.igu.actions.generator.h",
				getActionRegistry().getAction("com.synezo.evc.igu.actions.generator.h"));
		getEditorSite().getActionBars().setGlobalActionHandler(
				"com.synezo.evc.igu.actions.goHome",
				getActionRegistry().getAction("com.synezo.evc.igu.actions.goHome"));
		getEditorSite().getActionBars()
				.setGlobalActionHandler(
						"com.synezo.evc.igu.actions.backAction",
						getActionRegistry()
								.getAction("com.synezo.evc.igu.actions.backAction"));
		getEditorSite().getActionBars()
				.setGlobalActionHandler(
						"com.synezo.evc.igu.actions.forwardAction",
						getActionRegistry().getAction(
								"com.synezo.evc.igu.actions.forwardAction"));
		getEditorSite().getActionBars().setGlobalActionHandler(
				"com.synezo.evc.igu.main.editor.actions.h",
				getActionRegistry().getAction("com.synezo.evc.igu.main.editor.actions.h"));
	}

	/**
	 * Copies unchecked marker toggles into the global flags; it only ever clears flags and never
	 * sets them. Snap-to-grid is read only outside restricted editions, and rulers only when
	 * requirements are enabled as well.
	 */
	private void syncMarkerVisibility() {
		if (!getActionRegistry().getAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.e").isChecked())
			GefUtilities.animateEnabled = false;
		if (!getActionRegistry().getAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.b").isChecked())
			GefUtilities.showGuides = false;
		if (!getActionRegistry().getAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.c").isChecked())
			GefUtilities.autoSave = false;
		if (!Application.edition.isRestricted()) {
			if (!getActionRegistry().getAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.a").isChecked())
				GefUtilities.snapToGrid = false;
			if (!Application.edition.isRequirementsDisabled())
				if (!getActionRegistry().getAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.d").isChecked())
					GefUtilities.showRulers = false;
		}
	}

	public EVCProjectModel getProjectModel() {
		return projectModel;
	}

	/**
	 * When the main viewer is detached into its own shell, focus goes to the palettes instead.
	 */
	public void setFocus() {

		if (getDoublePaletteComposite().getViewer().isDetached()) {
			getDoublePaletteComposite().setFocus();
		}

		else {
			super.setFocus();
		}

		// Reopens the current canvas, if any, and fires change events with null values on the
		// run-time info and on the canvas. The selection of the registered UI editor's main viewer
		// is then cleared.
		if (EditorManager.getCurrentCanvas() != null) {
			EditorManager.openCanvas(EditorManager.getCurrentCanvas());
		}

		getRunTimeInfo().firePropertyChange("_pageAction", null, null);

		if (EditorManager.getCurrentCanvas() != null) {
			EditorManager.getCurrentCanvas().firePropertyChange("_property",
					null, null);
		}

		EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer()
				.deselectAll();
	}
	
	/**
	 * Builds a new raw list on each call: viewers of the left, right and bottom palettes, then the
	 * attached main viewer's viewers, then every palette-manager container, in that order.
	 */
	public List<EditPartViewer> getViewers(){		
		List result = new ArrayList();
		result.addAll(getDoublePaletteComposite().getLeftPalette().getViewers());
		result.addAll(getDoublePaletteComposite().getRightPalette().getViewers());
		result.addAll(getDoublePaletteComposite().getBottomPalette().getViewers());
		
		// The main viewer's viewers are included here only while it is attached; once detached it is one of the palette manager's containers.
		if(!getDoublePaletteComposite().getViewer().isDetached()){
			result.addAll(getDoublePaletteComposite().getViewer().getViewers());
		}
		
		List<DndParticipant> palettes = getDoublePaletteComposite().getPaletteManager().getContainers();
		for (DndParticipant palette : palettes)
			result.addAll(palette.getViewers());
		
		return result;
	}
	
	/**
	 * Builds a new list with the three fixed palettes' viewers plus every part viewer of the
	 * composite; unlike getViewers, the main viewer and the manager's containers are not added
	 * separately.
	 */
	public List<EditPartViewer> getPaletteViewers(){
		List result = new ArrayList();
		result.addAll(
				getDoublePaletteComposite().getLeftPalette().getViewers() );
		result.addAll(
				getDoublePaletteComposite().getRightPalette().getViewers());
		result.addAll(
				getDoublePaletteComposite().getBottomPalette().getViewers());
		result.addAll(getDoublePaletteComposite().getAllPartViewers());
		return result;
	}

	/**
	 * True sets the flag, enables save and fires PROP_DIRTY. False only clears the flag without
	 * firing, and isDirty still reports true while the command stack is dirty.
	 */
	public void setDirty(boolean dirty) {
		this.dirtyFlag = dirty;
		if (dirty) {
			Application.actionContributionManager.getActionRegistry()
					.getAction("savePrototypeAction").setEnabled(true);
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}

	public Ruler getVerticalRuler() {
		return verticalRuler;
	}

	public void setVerticalRuler(Ruler verticalRuler) {
		this.verticalRuler = verticalRuler;
	}

	public Point getScrollOrigin() {
		return scrollOrigin;
	}

	public void setScrollOrigin(Point scrollOrigin) {
		this.scrollOrigin = scrollOrigin;
	}

	public Ruler getHorizontalRuler() {
		return horizontalRuler;
	}

	public void setHorizontalRuler(Ruler horizontalRuler) {
		this.horizontalRuler = horizontalRuler;
	}

	public RulerModel getVerticalRulerModel() {
		return verticalRulerModel;
	}

	public RulerModel getHorizontalRulerModel() {
		return horizontalRulerModel;
	}

	/**
	 * Runs for every part activated on the page, not only this one, and outside Mac it clears the
	 * UI editor's main viewer selection each time. Only when this editor itself is activated are
	 * its runtime menu refreshed and its palette containers shown.
	 */
	public void partActivated(IWorkbenchPart part) {
			// Deselect all views, except on Mac
			if (!GefUtilities.macPlatform)
				EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer()
					.deselectAll();
			if (part.equals(this)) {
				Application.actionContributionManager.refreshRuntimeMenu(getEditorType());
				getDoublePaletteComposite().getPaletteManager().showContainers();
			}
	}

	public void partBroughtToTop(IWorkbenchPart part) {}

	public void partClosed(IWorkbenchPart part) {}

	/**
	 * Mirrors partActivated: when this editor is deactivated, its runtime menu is suspended and
	 * its palette containers hidden. A pending rich-text direct edit is committed when any
	 * LayoutEditor is deactivated, and the main viewer's selection is always cleared.
	 */
	public void partDeactivated(IWorkbenchPart part) {
		if (part.equals(this)) {
			Application.actionContributionManager.suspendRuntimeMenu(getEditorType());
			getDoublePaletteComposite().getPaletteManager().hideContainers();
		}
		//LAYOUT EDITOR
		if (part instanceof LayoutEditor) {
			DirectEditManagerBase directEdit = SelectionUtils.getMainTarget();
			if (directEdit != null && directEdit instanceof RichTextCellEditManager)
				((RichTextCellEditManager) directEdit).commit();
			
		}
		getMainViewer().deselectAll();
	}

	public void partOpened(IWorkbenchPart part) {}

	/**
	 * Palette state is saved and selection listeners removed while the composite and viewer still
	 * exist, before the composite is disposed. The part listener is removed through the site kept
	 * in init, and contents are cleared. Every action is removed before the registry is disposed.
	 * Fields are then nulled, so methods touching palettes, ruler models or the key handler fail
	 * once this has run.
	 */
	public void dispose() {
		getDoublePaletteComposite().getPaletteManager().savePalettes();
		removeSelectionListeners();
		Application.actionContributionManager.unregisterRuntimeMenu(getEditorType());
		doublePaletteComposite.dispose();
		editorSite.getPage().removePartListener(this);
		((NavigationViewer) getGraphicalViewer()).setContents(null);
		// After each removal the loop starts a fresh iterator, so no iterator is advanced after
		// the registry has changed; it ends when a pass reaches the end.
		Iterator i=  getActionRegistry().getActions();
		while (i.hasNext()) {
			Object o = i.next();
			if (o!=null && o instanceof IAction) {
				
				getActionRegistry().removeAction((IAction) o);
				i = getActionRegistry().getActions();
			}
		}
		getSelectionActionIds().clear();
		getActionRegistry().dispose();		
		
		projectModel = null;
		verticalRulerModel = null;
		horizontalRulerModel = null;
		viewerComposite.dispose();
		viewerComposite = null;		
		super.dispose();
		keyHandler.clearModel(null);		
		getEditDomain().setDefaultTool(null);
		getEditDomain().setActiveTool(null);
		setEditDomain((DefaultEditDomain) null);		
		contributor = null;		
		keyHandler = null;
		doublePaletteComposite = null;
		
		if (getGraphicalViewer()!=null)
			selectionSynchronizer.removeViewer(getGraphicalViewer());
		// getSelectionSynchronizer would create a new synchronizer if it were called after this
		// point.
		selectionSynchronizer = null;
	}

	/**
	 * Sets both models so they stay equal, since getRulersUnit reads only the vertical one. Grid
	 * spacing, which configureViewerBackground derived from the unit, is not recomputed.
	 */
	public void setRulersUnit(int unit) {
		verticalRulerModel.setRulersUnit(unit);
		horizontalRulerModel.setRulersUnit(unit);
	}

	public int getRulersUnit() {
		return verticalRulerModel.getRulersUnit();
	}

	@Override
	public EditorType getEditorType() {
		return EditorType.USER_INTERFACE;
	}

	public LayoutDoublePaletteEditor getDoublePaletteComposite() {
		return doublePaletteComposite;
	}

	/**
	 * @return The editor's composite: the viewer and the palettes around it
	 */
	public LayoutDoublePaletteEditor getMainComposite() {
		return getDoublePaletteComposite();
	}

	public void editorsLoaded() {
		getDoublePaletteComposite().refreshPalettes();
	}
	
	/**
	 * Created lazily as an ActivePanelSynchronizer on the first call.
	 */
	public SelectionSynchronizer getSelectionSynchronizer() {
		if (selectionSynchronizer==null)
			selectionSynchronizer = new ActivePanelSynchronizer();
		return selectionSynchronizer;
	}

	public UserInterfaceContributor getContributor() {
		return contributor;
	}

	@Override
	public AbstractDoublePaletteEditor getEditorComposite() {
		return getDoublePaletteComposite();
	}
	
	/**
	 * Static bridge for the Runnable in LayoutEditor$1: firePropertyChange is protected in the
	 * workbench part hierarchy, so that class calls it through here.
	 */
	static void firePropertyChangeOn(LayoutEditor e, int propertyId) {
		e.firePropertyChange(propertyId);
	}

	/**
	 * Mode of the palettes: design, or the navigation map that the mode combo chooses.
	 */
	private PaletteType paletteType = PaletteType.DESIGN;

	public PaletteType getPaletteType() {
		return paletteType;
	}

	public void setPaletteType(PaletteType paletteType) {
		this.paletteType = paletteType;
	}

	/**
	 * Kind of the palettes' screen views: CAPTURES while the screens palette shows its screens as
	 * images, else LIST.
	 */
	public PaletteKind getPaletteKind() {
		// LIST also covers a missing screens palette or one that holds no view mode, because
		// instanceof is false for both.
		BasePalette screens = getDoublePaletteComposite().getPaletteManager().getPalette(ScreensPalette.SCREENS_PALETTE_ID);
		return screens instanceof ViewModeHolder && ((ViewModeHolder) screens).getViewMode() == ViewMode.GRID_IMAGE
				? PaletteKind.CAPTURES : PaletteKind.LIST;
	}
}
