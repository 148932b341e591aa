package com.synezo.evc.runtimeinfo;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulateTool;
import com.synezo.evc.igu.gef.generalUtilities.viewer.TabbedBoxOverlay;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.CommentsEditor;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.RequirementsEditor;
import com.synezo.evc.igu.main.editor.outline.ColumnOutlineViewer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.events.MoveType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Tool;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

/**
 * Static registry of the open editors, the active editor and the user interface navigation model.
 * The singleton instance only serves as the source of events forwarded from that model.
 */
public class EditorManager extends AbstractModel implements IPartListener {

    /** The editor manager singleton instance. */
    private static EditorManager instance;

    /** Property name fired when a page action is performed. */
    public static final String PAGE_ACTION_PROPERTY = "_pageAction";

    /** Property name for changes to the modification stack. */
    public static final String modifyStackProperty = "_modifyStack";

    /** A list of known editor instances. */
    private static Hashtable<EditorType, IEVCEditor> editors = new Hashtable<EditorType, IEVCEditor>();

    /** The navigation model of the user interface editor. */
    private static ClonedComponentRegistry editorModel;

    /** The currently active editor. */
    private static IEVCEditor activeEditor;

    /** The Canvas viewer itself. */
    private static NavigationViewer canvasviewer;

    /** The graph viewer itself. */
    private static TabbedBoxOverlay graphViewer;

    /** A flag indicating if page load events are fired while navigating. */
    public static boolean firePageLoadEvents = false;

    /** A flag indicating if the editor is busy. */
    public static boolean busy = false;

    /** The canvas currently open. */
    private static AbstractCanvas currentCanvas;

    private EditorManager() {
    }

    /**
     * Retrieves the single instance of the manager.
     *
     * @return The instance of the manager.
     */
    public static EditorManager getInstance() {
        // Created lazily and without synchronization. reset() drops the instance, so listeners
        // added to the old instance stop getting forwarded events.
        if (instance == null) {
            instance = new EditorManager();
        }
        return instance;
    }

    /**
     * Obtains the editor of the requested type.
     *
     * @param type
     *            The type of editor requested.
     * @return The editor of the requested type.
     */
    public static IEVCEditor getEditor(EditorType type) {
        return editors.get(type);
    }

    /**
     * Obtains a value indicating if an editor of the requested type was opened and registered.
     *
     * @param type
     *            The type of editor requested.
     * @return A value indicating if an editor of the requested type is registered.
     */
    public static boolean isEditorTypeAvailable(EditorType type) {
        return getEditor(type) != null;
    }

    /**
     * Reloads the content shown by the editor of the requested type, if one is registered.
     *
     * @param type
     *            The type of editor to be refreshed.
     */
    public static void refresh(EditorType type) {
        IEVCEditor editor = getEditor(type);
        if (editor instanceof RequirementsEditor) {
            ((RequirementsEditor) editor).refresh();
        } else if (editor instanceof CommentsEditor) {
            ((CommentsEditor) editor).refresh();
        }
    }

    /**
     * Reloads the content shown by the editor of the requested type, if one is registered.
     *
     * @param type
     *            The type of editor to be refreshed.
     */
    public static void refreshEditor(EditorType type) {
        refresh(type);
    }

    /**
     * Obtains the main viewer of the user interface editor.
     *
     * @return The main viewer of the user interface editor, null if no such editor is registered.
     */
    public static ScrollingGraphicalViewer getMainViewer2() {
        if (mainViewer != null) {
            return mainViewer;
        }
        IEVCEditor uiEditor = getEditor(EditorType.USER_INTERFACE);
        if (uiEditor == null) {
            return null;
        }
        return (ScrollingGraphicalViewer) uiEditor.getMainViewer();
    }

    /**
     * Obtains the currently active editor.
     *
     * @return The currently active editor.
     */
    public static IEVCEditor getActiveEditor() {
        return activeEditor;
    }

    /**
     * A second editor of the same type replaces the first. Registering a user interface editor
     * also replaces the navigation model, and the new model's events are re-fired by the manager.
     */
    public static void registerEditor(EditorType type, IEVCEditor editor) {
        editors.put(type, editor);

        if (type == EditorType.USER_INTERFACE) {
            editorModel = new ClonedComponentRegistry((IEditorPart) editor);
            editorModel.addPropertyChangeListener(new EditorPropertyForwarder());
        }
    }

    public static void activateEditor(EditorType type) {
        // Nothing happens if the editor is already active or if no editor of this type is
        // registered.
        if (!isEditorActive(type)) {
            EditorPart editor = (EditorPart) getEditor(type);
            if (editor != null) {
                // Menu bar and status bar redraw is turned off while the workbench page switches
                // editors, and turned back on afterwards.
                setWindowRedraw(false);

                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editor);

                setWindowRedraw(true);
            }
        }
    }

    public static void setWindowRedraw(boolean redraw) {
        Control menuBar = null;
        Control statusBar = null;

        try {
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            // Menu bar and status bar are taken as shell children 0 and 3. If there is no active
            // window or too few children, the exception is swallowed and the missing controls are
            // skipped.
            menuBar = shell.getChildren()[0];
            statusBar = shell.getChildren()[3];
        } catch (Exception ex) {
            // ignore
        }

        if (menuBar != null) {
            menuBar.setRedraw(redraw);
        }

        if (statusBar != null) {
            statusBar.setRedraw(redraw);
        }

        try {
            if (redraw) {
                // The shell is repainted right away, but only when redraw is turned back on.
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().update();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Parts that are not IEVCEditor leave the active editor unchanged.
     */
    public static void setActiveEditor(IWorkbenchPart part) {
        if (part instanceof IEVCEditor) {
            activeEditor = (IEVCEditor) part;
            GefUtilities.EditorLogger.info("Activate Tab: " + activeEditor.getEditorType().name());
        }
    }

    public static boolean isEditorActive(EditorType editorType) {
        if (getActiveEditor() == null) {
            return false;
        }
        // An unregistered type is never reported as active, even when an active editor is set.
        if (editors.get(editorType) == null) {
            return false;
        }
        return editors.get(editorType).equals(getActiveEditor());
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
     */
    public void partActivated(IWorkbenchPart part) {
        // Same rule as setActiveEditor: parts that are not IEVCEditor are ignored.
        if (part instanceof IEVCEditor) {
            activeEditor = (IEVCEditor) part;
            GefUtilities.EditorLogger.info("Activate Tab: " + activeEditor.getEditorType().name());
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
     */
    public void partBroughtToTop(IWorkbenchPart part) { // Nothing to do
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
     */
    public void partClosed(IWorkbenchPart part) { // Nothing to do
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
     */
    public void partDeactivated(IWorkbenchPart part) { // Nothing to do
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
     */
    public void partOpened(IWorkbenchPart part) { // Nothing to do
    }

    /**
     * Obtains the navigation model of the user interface editor.
     *
     * @return The navigation model of the user interface editor.
     */
    public static ClonedComponentRegistry getEditorModel() {
        return editorModel;
    }

    /**
     * Clears the instance of the manager.
     */
    public static void reset() {
        // Clears the registered editors and the navigation model. Until a user interface editor is
        // registered again, the helpers that use getEditorModel() fail.
        editorModel = null;
        canvasviewer = null;
        graphViewer = null;
        firePageLoadEvents = false;
        busy = false;

        editors.clear();
        instance = null;
        currentCanvas = null;
        activeEditor = null;

    }

    /**
     * Obtains the stage itself.
     *
     * @return The stage itself.
     */
    public static NavigationViewer getCanvasViewer() {
        // A viewer set explicitly takes precedence. Otherwise the user interface editor's main
        // viewer is used if it is a NavigationViewer. In all other cases the result is null.
        if (canvasviewer != null) {
            return canvasviewer;
        }

        LayoutEditor uiEditor = (LayoutEditor) getEditor(EditorType.USER_INTERFACE);
        if (uiEditor != null) {
            if (uiEditor.getMainViewer() instanceof NavigationViewer) {
                return (NavigationViewer) uiEditor.getMainViewer();
            }
        }

        return null;
    }

    /**
     * Obtains the palette viewer.
     *
     * @return The palette viewer.
     */
    public static ColumnOutlineViewer getPaletteViewer() {
        // Requires a registered user interface editor. Returns the first ColumnOutlineViewer among
        // its palette viewers, or null if there is none.
        for (Object element : ((LayoutEditor) getEditor(EditorType.USER_INTERFACE)).getPaletteViewers()) {
            EditPartViewer viewer = (EditPartViewer) element;
            if (viewer instanceof ColumnOutlineViewer) {
                return (ColumnOutlineViewer) viewer;
            }
        }

        return null;
    }

    /**
     * Sets the viewer for the stage editing component.
     *
     * @param viewer
     *            The viewer for the stage editing component.
     */
    public static void setCanvasViewer(NavigationViewer viewer) {
        canvasviewer = viewer;
    }

    /**
     * Obtains the graph viewer.
     *
     * @return The graph viewer.
     */
    public static TabbedBoxOverlay getGraphViewer() {
        // Same lookup order as getCanvasViewer: an explicitly set viewer first, then the graph
        // viewer of the navigation viewer.
        if (graphViewer != null) {
            return graphViewer;
        }

        LayoutEditor uiEditor = (LayoutEditor) getEditor(EditorType.USER_INTERFACE);
        if (uiEditor != null) {
            if (uiEditor.getMainViewer() instanceof NavigationViewer) {
                return ((NavigationViewer) uiEditor.getMainViewer()).getLayoutListener();
            }
        }

        return null;
    }

    /**
     * Sets the graph viewer.
     *
     * @param viewer
     *            The graph viewer.
     */
    public static void setGraphViewer(TabbedBoxOverlay viewer) {
        graphViewer = viewer;
    }

    /**
     * Retrieves the current page in the navigation.
     *
     * @return The current page in the navigation.
     */
    public static AbstractCanvas getCurrentCanvas() {
        // Asks the navigation model, not the currentCanvas field, which only records the last
        // canvas opened through openCanvasOption.
        return getEditorModel().getCurrentCanvas();
    }

    /**
     * Obtains a value indicating if we can navigate backwards in history.
     *
     * @return A value indicating if we can navigate backwards in history.
     */
    public static boolean canGoBack() {
        return getEditorModel().canGoBack();
    }

    /**
     * Obtains a value indicating if we can navigate forwards in history.
     *
     * @return A value indicating if we can navigate forwards in history.
     */
    public static boolean canGoForward() {
        return getEditorModel().canGoForward();
    }

    /**
     * Retrieves a list of back pages in history.
     *
     * @return A list of back pages in history.
     */
    public static List<AbstractCanvas> getBackCanvases() {
        return getEditorModel().getBackCanvases();
    }

    /**
     * Retrieves the next page in history.
     *
     * @return The next page in history.
     */
    public static AbstractCanvas getNextCanvas() {
        return getEditorModel().getNextCanvas();
    }

    /**
     * Retrieves a list of forwards pages in history.
     *
     * @return A list of forwards pages in history.
     */
    public static List<AbstractCanvas> getForwardCanvases() {
        return getEditorModel().getForwardCanvases();
    }

    public static void openCanvas(AbstractCanvas canvas) {
        openCanvasOption(canvas, true);
    }

    /**
     * Opens the indicated screen in the UI
     *
     * @param nCanvas
     *            The screen to be opened.
     * @param resetSelection
     *            indicates the selection must be reset when canvas changes
     */
    public static void openCanvasOption(final AbstractCanvas nCanvas, boolean resetSelection) {
        // Reopening the canvas already shown does not navigate. In preview the selection is
        // cleared; then the canvas is refreshed if requested, and a page action event is fired.
        if (getCurrentCanvas() != null && getCurrentCanvas() == nCanvas) {
            if (GefHelpers.isPreviewActive()) {
                getEditorModel().deselectCanvas(nCanvas);

                getEditor(EditorType.USER_INTERFACE).getMainViewer().deselectAll();
            }
            if (getCurrentCanvas() != null && resetSelection) {
                getCurrentCanvas().firePropertyChange("_property", null, null);
            }
            getEditorModel().firePropertyChange(PAGE_ACTION_PROPERTY, null, null);
        } else {
            // A different canvas must still exist in its project under its name, as a screen,
            // template or custom component. A canvas without a project is ignored and nothing
            // below runs. Other canvas types with a project count as existing.
            EVCProjectModel projectModel = nCanvas.getProject();

            boolean existingCanvas = true;
            if (projectModel != null) {
                if (nCanvas instanceof Screen) {
                    existingCanvas = projectModel.existsScreen(((Screen) nCanvas).getName());
                } else if (nCanvas instanceof Template) {
                    existingCanvas = projectModel.existsTemplate(((Template) nCanvas).getName());
                } else if (nCanvas instanceof CustomComponent) {
                    existingCanvas = projectModel.existsCustomComponent(((CustomComponent) nCanvas).getName());
                }
            } else {
                existingCanvas = false;
            }
            if (!existingCanvas) {
                return;
            }

            // Navigation comes first, so that getCurrentCanvas() already returns the new canvas
            // for the refresh events that follow.
            getEditorModel().navigateTo(nCanvas);

            currentCanvas = nCanvas;

            if (getCurrentCanvas() != null) {
                getCurrentCanvas().firePropertyChange("_property", null, null);
                getCurrentCanvas().firePropertyChange("p_canvas_center", null, null);
            }

            // update model with new stage and fire update to all properties views.
            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
                    .firePropertyChange("refresh_canvas_navigate", null, nCanvas);

            nCanvas.firePropertyChange("p_select_graph_aware", null, null);
        }

        // Runs on both paths and expects the navigation model to have a current canvas.
        getCurrentCanvas().firePropertyChange("eraseFeedback", null, null);

        // After opening a Canvas it gets activated if necessary
        if (GefHelpers.isPreviewActive()) {
            // In preview, any drag left over from the simulate tool is stopped before ON_PAGE_LOAD
            // fires. Outside preview, the default tool is restored instead.
            Tool tool = getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool();
            if (tool instanceof SimulateTool && ((SimulateTool) tool).getDragTracker() != null) {
                ((SimulateTool) tool).getDragTracker().deactivate();
            }

            activateCanvas(getCurrentCanvas());
        } else {
            getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool();
        }
    }

    /**
     * Navigates forward a page and returns the page reached. Null while navigating.
     *
     * @return The page reached. Null while navigating.
     */
    public static AbstractCanvas navigateForward() {
        // Returns null, without moving, while a navigation is still in progress.
        if (isNavigating()) {
            return null;
        }

        // The result may be null. The page-load event is still fired in that case; only the
        // refresh events below check for null.
        AbstractCanvas canvas = getEditorModel().navigateForward();

        getCurrentCanvas().firePropertyChange("_property", null, null);

        if (firePageLoadEvents) {
            getEditorModel().fireCanvasEvent(canvas, EventType.ON_PAGE_LOAD);
        }

        if (canvas != null) {
            canvas.firePropertyChange("p_canvas_center", null, null);

            // update model with new stage and fire update to all properties views.
            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
                    .firePropertyChange("refresh_canvas_navigate", null, canvas);

            canvas.firePropertyChange("p_select_graph_aware", null, null);
        }

        return canvas;
    }

    /**
     * Navigates back a page and returns the page reached. Null while navigating.
     *
     * @return The page reached. Null while navigating.
     */
    public static AbstractCanvas navigateBack() {
        // Same rules as navigateForward, but moving backwards in history.
        if (isNavigating()) {
            return null;
        }

        AbstractCanvas canvas = getEditorModel().navigateBack();

        getCurrentCanvas().firePropertyChange("_property", null, null);

        if (firePageLoadEvents) {
            getEditorModel().fireCanvasEvent(canvas, EventType.ON_PAGE_LOAD);
        }

        if (canvas != null) {
            canvas.firePropertyChange("p_canvas_center", null, null);

            // update model with new stage and fire update to all properties views.
            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
                    .firePropertyChange("refresh_canvas_navigate", null, canvas);

            canvas.firePropertyChange("p_select_graph_aware", null, null);
        }

        return canvas;
    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * Obtains the currently active shell.
     *
     * @return The currently active shell.
     */
    public static Shell getActiveShell() {
        // Falls back to the application shell when the workbench call fails, for example when
        // there is no active workbench window.
        try {
            return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        } catch (Exception e) {
            return Application.getShell();
        }
    }

    /**
     * Adds a canvas to the navigation history.
     *
     * @param canvas
     *            The canvas to be added.
     */
    public static void recordCanvas(AbstractCanvas canvas) {
        getEditorModel().recordCanvas(canvas);
    }

    /**
     * Clears the navigation history.
     */
    public static void clearHistory() {
        getEditorModel().clearHistory();
    }

    /**
     * Obtains a value indicating if we're navigating across history.
     *
     * @return A value indicating if we're navigating across history.
     */
    public static boolean isNavigating() {
        return getEditorModel().isNavigating();
    }

    /**
     * Activates the canvas.
     *
     * @param canvas
     *            The canvas to be activated.
     */
    private static void activateCanvas(AbstractCanvas canvas) {
        getEditorModel().fireCanvasEvent(canvas, EventType.ON_PAGE_LOAD);
    }

    /**
     * Notifies a change in the model to all listeners.
     *
     * @param element
     *            The element that generated the change event.
     */
    public static void notifyModel(AbstractModel element) {
        getEditorModel().notifyModel(element);
    }

    /**
     * Stores the look and feel that an element shows while the preview runs.
     *
     * @param uuid
     *            The identifier of the element.
     * @param lookNFeel
     *            The look and feel shown for the element.
     */
    public void putLookNFeel(String uuid, LookNFeel lookNFeel) {
        getEditorModel().setLookNFeel(uuid, lookNFeel);
    }

    /**
     * Updates the content of the canvas.
     *
     * @param canvas
     *            The canvas to be refreshed.
     */
    public static void refreshCanvas(AbstractCanvas canvas) {
        getEditorModel().refreshCanvas(canvas);
    }

    /**
     * Retrieves the thread group of the navigation model.
     *
     * @return The thread group of the navigation model.
     */
    public static ThreadGroup getThreadGroup() {
        return getEditorModel().getThreadGroup();
    }

    /**
     * Updates the content of the canvas.
     *
     * @param canvas
     *            The canvas to be refreshed.
     */
    public static void updateCanvas(AbstractCanvas canvas) {
        getEditorModel().updateCanvas(canvas);
    }

    /**
     * Refreshes the navigation information.
     */
    public static void refreshNavigation() {
        getEditorModel().refreshNavigation();
    }

    /**
     * Shows the indicated model in the appropiate view(s).
     *
     * @param model
     *            The model to be shown.
     */
    public static void revealModel(AbstractModel model) {
        // Brings up the editor and palette that match the model's type. Any exception is printed
        // and swallowed, so a failed reveal never reaches the caller.
        try {
            if (model instanceof AbstractCanvas) {
                if (!isEditorActive(EditorType.USER_INTERFACE)) {
                    activateEditor(EditorType.USER_INTERFACE);
                }

                // Passes false, so the current selection is kept if the canvas is already open.
                openCanvasOption((AbstractCanvas) model, false);

                if (model instanceof CustomComponent) {
                    getEditor(EditorType.USER_INTERFACE).getEditorComposite().getPaletteManager()
                            .getPalette("CustomComponentsPalette").show();
                } else if (model instanceof Template) {
                    getEditor(EditorType.USER_INTERFACE).getEditorComposite().getPaletteManager()
                            .getPalette("TemplatesPalette").show();
                } else if (model instanceof Screen) {
                    getEditor(EditorType.USER_INTERFACE).getEditorComposite().getPaletteManager()
                            .getPalette("ScreensPalette").show();
                }
            } else if (model instanceof Folder) {
                if (!isEditorActive(EditorType.USER_INTERFACE)) {
                    activateEditor(EditorType.USER_INTERFACE);
                }
                getEditor(EditorType.USER_INTERFACE).getEditorComposite().getPaletteManager()
                        .getPalette("ScreensPalette").show();
            } else if (model instanceof GraphicalLook) {
                if (!isEditorActive(EditorType.USER_INTERFACE)) {
                    activateEditor(EditorType.USER_INTERFACE);
                }
                // A graphical element opens its own canvas first, so that its tab can be revealed
                // in the canvas viewer.
                openCanvasOption(((GraphicalLook) model).getCanvasObject(), false);
                GefHelpers.revealTabOf(model, (EditPartViewer) getCanvasViewer());

                model.firePropertyChange("p_reveal_item", null, null);
            } else if (model instanceof ActivityScenarioModel) {
                if (!isEditorActive(EditorType.SCENARIOS)) {
                    activateEditor(EditorType.SCENARIOS);
                }

                if (model instanceof ActivityScenariosManager) {
                    // A scenarios manager is replaced by its current scenario, whose diagram is
                    // then loaded.
                    model = ((ActivityScenariosManager) model).getCurrentScenario();
                }

                ActivityScenariosDiagramEditorUtil.changeDiagram(((ActivityScenarioModel) model).loadDiagram(), false);
                getEditor(EditorType.SCENARIOS).getEditorComposite().getPaletteManager()
                        .getPalette("ScenariosPalette").show();
            } else if (model instanceof BusinessObject || model instanceof Variable || model instanceof ObjectAttribute) {
                if (!isEditorActive(EditorType.USER_INTERFACE)) {
                    activateEditor(EditorType.USER_INTERFACE);
                }

                if (model instanceof Variable) {
                    getEditor(EditorType.USER_INTERFACE).getEditorComposite().getPaletteManager()
                            .getPalette("VariablesPalette").show();
                } else if (model instanceof BusinessObject || model instanceof ObjectAttribute) {
                    getEditor(EditorType.USER_INTERFACE).getEditorComposite().getPaletteManager()
                            .getPalette("BusinessObjectsPalette").show();
                }
            } else if (model instanceof CommentsManagerModel || model instanceof Comment) {
                if (!isEditorActive(EditorType.COMMENTS)) {
                    activateEditor(EditorType.COMMENTS);
                }
            } else if (model instanceof RequirementsManagerModel || model instanceof RequirementModel) {
                if (!isEditorActive(EditorType.REQUIREMENTS)) {
                    activateEditor(EditorType.REQUIREMENTS);
                }
            } else if (model instanceof ActivityScenariosManager) {
                if (!isEditorActive(EditorType.SCENARIOS)) {
                    activateEditor(EditorType.SCENARIOS);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes duplicates in place, keeping first-seen order, so the caller's list is changed. For
     * example, [a, b, a] becomes [a, b].
     */
    public static void selectModels(List<AbstractModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }

        // Clean all repeated models
        LinkedHashSet<AbstractModel> auxSet = new LinkedHashSet<AbstractModel>(models);
        models.clear();
        models.addAll(auxSet);

        boolean isLast;
        AbstractModel model;
        for (int i = 0; i < models.size(); i++) {
            model = models.get(i);

            // A null entry stops processing, and the models after it are not selected.
            if (model == null) {
                return;
            }

            isLast = (i == models.size() - 1);

            // The first model is revealed and replaces the selection; later ones are appended. The
            // flag marks the last one, so for three models the events are select(false),
            // append(false), append(true).
            if (i == 0) {
                model.firePropertyChange("p_reveal_item", null, null);
                model.firePropertyChange("p_select_item", null, isLast);
            } else {
                model.firePropertyChange("p_append_item", null, isLast);
            }

            // Skipped in debug mode. Each screen, template or custom component is opened, so when
            // several are selected the last one stays on screen.
            if (model instanceof GraphAware && !GefUtilities.debugMode) {
                model.firePropertyChange("p_select_graph_aware", null, null);

                if (model instanceof Screen || model instanceof Template || model instanceof CustomComponent) {
                    openCanvasOption((AbstractCanvas) model, false);
                    getCurrentCanvas().firePropertyChange("p_select_item", null,
                            null);
                }
            }
        }
    }

    /** Viewer that stands in for the user interface editor's main viewer while set. */
    private static ScrollingGraphicalViewer mainViewer;

    /** Editor types used to change the open project. */
    private static Set<EditorType> usedEditors = new HashSet<EditorType>();

    /** Runtime move state of the items being dragged in a simulation, by uuid. */
    private Map<String, Pair<MoveType, Boolean>> moveStates = new HashMap<String, Pair<MoveType, Boolean>>();

    /**
     * Sets the viewer that getMainViewer2 answers instead of the user interface editor's, such as
     * a hidden viewer rendering an expression; null returns to the editor's viewer.
     */
    public static void setMainViewer(ScrollingGraphicalViewer viewer) {
        mainViewer = viewer;
    }

    /**
     * Records that the editor of the given type was used to change the open project.
     */
    public static void markUsed(EditorType type) {
        usedEditors.add(type);
    }

    /**
     * Starts a drag in a simulation: the move states of an earlier drag are forgotten.
     */
    public void prepareDrag() {
        moveStates.clear();
    }

    /**
     * @return The move type and the keep-position flag of the dragged item, null when it does not move
     */
    public Pair<MoveType, Boolean> getMoveState(String uuid) {
        return moveStates.get(uuid);
    }

    /**
     * Forgets the move state of the item once its drag has ended.
     */
    public void releaseMoveState(String uuid) {
        moveStates.remove(uuid);
    }

    /**
     * Opens the canvas of the given custom component in the user interface editor.
     */
    public static void openCustomComponent(CustomComponent component) {
        openCanvas(component);
    }
}
