/*
 * Provides the main graphical GEF viewer of an editor canvas. It builds edit parts through a model
 * factory, installs drop listeners and an operation context menu, and copies preference changes
 * such as ruler, grid and snap settings into viewer properties. The hit-testing methods turn a
 * point into a figure or an edit part, treat a rotation move handle as its owner, and remember the
 * last part they found. Reveal walks the parts that hold a look and scrolls each scrollable
 * container's inner ScrollPane toward it. It then smoothly scrolls the canvas so the look, plus a
 * 5-pixel margin, is in view. A TabbedBoxOverlay follows both selection and viewport layout, must
 * be moved whenever the root edit part changes, and is unhooked together with the preference
 * listener in handleDispose.
 */
package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.evc.igu.gef.EditPartSelectionManager;
import com.synezo.evc.igu.gef.clipboard.transfers.ItemClipboardTransfer;
import com.synezo.evc.igu.gef.editPartFactories.ModelEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationContextMenuProvider;
import com.synezo.evc.igu.main.editor.outline.ColumnOutlineViewer;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.FigureLocatingViewer;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.INavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotationMoveHandle;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.ZoomableRootEditPart;
import com.synezo.evc.igu.main.CommentDropTargetListener;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.RequirementDropTargetListener;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteDropListener;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.tools.MarqueeSelectionTool;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;

/**
 * Combines the look viewer base with figure lookup for the navigation tools and with preference
 * listening; each instance stays registered in the plugin preference store from construction until
 * handleDispose.
 */
public class NavigationViewer
        extends LookViewer
        implements INavigationViewer, FigureLocatingViewer, IPropertyChangeListener {

    /////////////////
    /// CONSTANTS ///
    /////////////////

    public static final String GRID_SPACING_PROPERTY = "NavigationViewerGridSpacing";

    //////////////
    /// FIELDS ///
    //////////////

    protected EditPart lastFoundPart = null;
    /**
     * Editor that hosts this viewer; propertyChange and getSelectionBounds test its type before
     * using LayoutEditor or IEVCEditor features, and handleDispose sets it to null.
     */
    IEditorPart editor;
    /**
     * Data for the next creation step: first holds the operation parameters, second.first the
     * positions and second.second the sizes; addPendingPoint and addPendingDimension each keep
     * only the latest single entry in their list.
     */
    Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>> pendingData;
    /**
     * Kept so that handleDispose removes the listener from the same store it was added to; it is
     * null after disposal.
     */
    private IPreferenceStore preferenceStore;
    /**
     * Look state of the viewer; it is reset on dispose and can be replaced through setViewerState.
     */
    private GraphicalLookHandler viewerState;
    /**
     * Overlay that listens to selection changes and to layout of the zoom viewport; it is null
     * until installLayoutListener runs, which is why the root-change code checks it for null.
     */
    private TabbedBoxOverlay layoutListener;
    /**
     * MAIN for viewers built with an edit domain; otherwise the kind passed to the second
     * constructor.
     */
    private ViewerKind mode;
    /**
     * When false, reveal returns at once, so calls to it leave the view where it is.
     */
    private boolean revealEnabled = true;
    /**
     * When false, propertyChange ignores every event; changes that arrive in the meantime are not
     * applied later.
     */
    private boolean listenersEnabled = true;

    //////////////////////
    /// INITIALIZATION ///
    //////////////////////
    public NavigationViewer(EditDomain editDomain, IEditorPart editorPart) {
        super();

        setSelectionManager(new EditPartSelectionManager());
        setEditPartFactory(new ModelEditPartFactory());
        // Setting the edit domain also installs the operation context menu through the overridden
        // setEditDomain, so this viewer gets its menu here.
        setEditDomain(editDomain);

        ////////////////////////////////////////////////////////////////////////
        // add thisViewer as a listener of editor preferences
        preferenceStore = EVCPlugin.getInstance().getPreferenceStore();
        // Stays registered for the whole life of the viewer; handleDispose removes it.
        preferenceStore.addPropertyChangeListener(this);

        this.editor = editorPart;

        // Install the drop target listeners; on the mac platform the file drop listener goes last.
        if (!GefUtilities.macPlatform) {
            addDropTargetListener(ApplicationWorkbenchWindowAdvisor.getFileDropListener());
        }
        addDropTargetListener(new FolderPaletteDropListener(this));
        addDropTargetListener(new CommentDropTargetListener(this));
        addDropTargetListener(new RequirementDropTargetListener(this));
        // Adds the clipboard listeners after the folder, comment and requirement listeners, and
        // before the file listener on the mac platform.
        addTransferListeners();

        if (GefUtilities.macPlatform) {
            addDropTargetListener(ApplicationWorkbenchWindowAdvisor.getFileDropListener());
        }

        viewerState = new GraphicalLookHandler();
        // Runs after the base viewer exists. While the root is not a ZoomableRootEditPart, only
        // the selection hook takes effect, and setRootEditPart adds the viewport hook when such a
        // root is set.
        installLayoutListener();

        mode = ViewerKind.MAIN;
    }

    /**
     * Builds a viewer with its own new edit domain and no drop listeners, for the given kind
     * instead of the main canvas.
     */
    public NavigationViewer(IEditorPart editorPart, ViewerKind kind) {
        super();

        setSelectionManager(new EditPartSelectionManager());
        setEditPartFactory(new ModelEditPartFactory());
        // A private EditDomain keeps this viewer's tools and command stack apart from the main
        // editor's.
        setEditDomain(new EditDomain());

        ////////////////////////////////////////////////////////////////////////
        // add thisViewer as a listener of editor preferences
        preferenceStore = EVCPlugin.getDefault().getPreferenceStore();
        preferenceStore.addPropertyChangeListener(this);

        this.editor = editorPart;

        viewerState = new GraphicalLookHandler();
        installLayoutListener();

        mode = kind;
    }

    /**
     * Creates the overlay and registers it as a selection listener; it is registered as a viewport
     * layout listener only when the current root is zoomable.
     */
    private void installLayoutListener() {
        layoutListener = new TabbedBoxOverlay(this);

        addSelectionChangedListener(layoutListener);
        if (getRootEditPart() instanceof ZoomableRootEditPart &&
                layoutListener != null) {
            ZoomableRootEditPart rep = (ZoomableRootEditPart) getRootEditPart();
            rep.getZoomManager().getViewport()
                    .addLayoutListener(layoutListener);
        }
    }

    @Override
    protected void hookControl() {
        super.hookControl();
        // The overlay builds its own control inside the viewer's control, which must be a
        // Composite and already exist; super.hookControl runs first for that reason.
        layoutListener.createControl((Composite) getControl());
    }

    @Override
    public void setRootEditPart(RootEditPart rootEditPart) {
        // The overlay is detached from the outgoing root's viewport and attached to the incoming
        // one, so it only ever follows the current root's layout; the null checks cover roots set
        // before installLayoutListener has run.
        if (getRootEditPart() instanceof ZoomableRootEditPart &&
                layoutListener != null) {
            ZoomableRootEditPart rep = (ZoomableRootEditPart) getRootEditPart();
            rep.getZoomManager().getViewport()
                    .removeLayoutListener(layoutListener);
        }
        super.setRootEditPart(rootEditPart);
        if (getRootEditPart() instanceof ZoomableRootEditPart &&
                layoutListener != null) {
            ZoomableRootEditPart rep = (ZoomableRootEditPart) getRootEditPart();
            rep.getZoomManager().getViewport()
                    .addLayoutListener(layoutListener);
        }
    }

    @Override
    protected void createDefaultRoot() {
        // MobileCanvasEditPart is the root used when none is given; setRootEditPart then hooks the
        // overlay if that root is zoomable.
        setRootEditPart(new MobileCanvasEditPart());
    }

    //////////////////////
    /// DRAG AND DROP  ///
    //////////////////////
    private void addTransferListeners() {
        // One ClipboardDropListener is added per transfer type, in the order item, file, image,
        // RTF and text.
        for (Transfer type : new Transfer[]{
                ItemClipboardTransfer.getInstance(),
                FileTransfer.getInstance(),
                ImageTransfer.getInstance(),
                RTFTransfer.getInstance(),
                TextTransfer.getInstance()
        }) {
            addDropTargetListener(new ClipboardDropListener(this, type));
        }
    }

    @Override
    protected void handleDispose(DisposeEvent e) {
        // The overlay is disposed and unhooked from both the selection and the viewport before the
        // base viewer is torn down, so it gets no events from a dying viewer.
        layoutListener.dispose();
        removeSelectionChangedListener(layoutListener);
        if (getRootEditPart() instanceof ZoomableRootEditPart &&
                layoutListener != null) {
            ZoomableRootEditPart rep = (ZoomableRootEditPart) getRootEditPart();
            rep.getZoomManager().getViewport()
                    .removeLayoutListener(layoutListener);
        }

        // remove preference listener
        preferenceStore.removePropertyChangeListener(this);
        viewerState.reset();
        // References are cleared so the disposed viewer no longer holds the store, the editor or
        // the last part found.
        preferenceStore = null;
        editor = null;
        lastFoundPart = null;
        setKeyHandler(null);
        // The base dispose runs last, after this viewer's own listeners and state are gone.
        super.handleDispose(e);
    }

    ///////////////
    /// METHODS ///
    ///////////////

    /**
     * Returns the figure at the point. If a move handle is found there, the
     * figure of its owner just inside the point is returned instead.
     *
     * @param point the relative coordinates of the search
     * @return the figure at that location
     */
    @Override
    public IFigure findFigure(Point point) {
        IFigure target = getLightweightSystem().getRootFigure()
                .findFigureAt(point.x, point.y);

        // Look under the move handle, in its owner's figure
        if (target instanceof RotationMoveHandle) {
            // The owner's figure is searched one pixel up and to the left of the point, in the
            // same coordinates as the first search.
            target = ((RotationMoveHandle) target).getOwner().getFigure().findFigureAt(point.x - 1, point.y - 1);
        }
        return target;
    }

    /**
     * The figure at the point, as the selection tools ask a viewer for it: {@link #findFigure(Point)}
     */
    public IFigure getFigureAt(Point point) {
        return findFigure(point);
    }

    /**
     * Same lookup as findFigure, but the excluded figures only apply to the first search; the
     * search in the handle owner's figure at the shifted point does not use the exclusion list.
     */
    public IFigure findFigureExcluding(Point point, Collection exclude) {
        IFigure target = getLightweightSystem().getRootFigure()
                .findFigureAtExcluding(point.x, point.y, exclude);

        // Look under the move handle, in its owner's figure
        if (target instanceof RotationMoveHandle) {
            target = ((RotationMoveHandle) target).getOwner().getFigure().findFigureAt(point.x - 1, point.y - 1);
        }
        return target;
    }

    @Override
    public void setEditDomain(EditDomain editDomain) {
        super.setEditDomain(editDomain);

        // Each call replaces the context menu with one built only for this viewer, so
        // setOutlineViewer must be called after any setEditDomain for its menu to remain.
        installContextMenu(new OperationContextMenuProvider(this));
    }

    /**
     * Installs the context menu whose tab actions act on the selection of the given outline
     * viewer.
     */
    public void setOutlineViewer(EditPartViewer outlineViewer) {
        // The outline viewer must be a ColumnOutlineViewer; any other viewer makes the cast throw.
        installContextMenu(new OperationContextMenuProvider(this, (ColumnOutlineViewer) outlineViewer));
    }

    private void installContextMenu(OperationContextMenuProvider oMenu) {
        // The menu is only offered while one of these two selection tools is active.
        List allowedTools = new ArrayList();
        allowedTools.add(TableSelectionTool.class);
        allowedTools.add(MarqueeSelectionTool.class);
        oMenu.setAllowedToolClasses(allowedTools);

        setContextMenu(oMenu);
    }

    /**
     * The edit parts under the point, innermost first: the part whose figure is there and the
     * parts holding it.
     */
    public List<Object> getItemsAt(Point point) {
        List<Object> items = new ArrayList<Object>();
        IFigure figure = getLightweightSystem().getRootFigure().findFigureAt(point.x, point.y);
        // Climbs from the innermost figure to the root; figures with no edit part are skipped, so
        // the list is empty when no part's figure lies under the point.
        while (figure != null) {
            Object part = getVisualPartMap().get(figure);
            if (part != null) {
                items.add(part);
            }
            figure = figure.getParent();
        }
        return items;
    }

    /**
     * Works like findObjectAtExcluding, but the figure search is filtered by an EditablePartSearch
     * instead of a PartSearch.
     */
    public EditPart findEditPartAt(Point point,
                                   Collection exclude,
                                   EditPartViewer.Conditional conditional) {

        IFigure target = getLightweightSystem().getRootFigure()
                .findFigureAt(point.x, point.y,
                        new EditablePartSearch(this, exclude, conditional));

        if (target instanceof RotationMoveHandle) {
            // A handle whose owner models a GroupContainer is not returned; the search then climbs
            // from the handle figure itself.
            if (!(((RotationMoveHandle) target).getOwner().getModel() instanceof GroupContainer))
                return ((RotationMoveHandle) target).getOwner();
        }

        EditPart result = null;

        // Buscamos un figure con EP ascendente o que tenga un model que cumpla
        // con la condicion. (si se encuentra mas de uno, nos quedamos con el hijo)
        while (result == null && target != null) {
            result = (EditPart) getVisualPartMap().get(target);
            if (result == null) {
                target = target.getParent();
            }
        }

        // When no figure on the chain maps to a part, the contents part is returned, and
        // lastFoundPart keeps its previous value.
        if (result == null) {
            return getContents();
        }

        // Only a part actually found under the point is remembered for getLastFoundPart.
        lastFoundPart = result;
        return result;
    }

    @Override
    public EditPart findObjectAtExcluding(Point point,
                                          Collection exclude,
                                          EditPartViewer.Conditional conditional) {
        // The PartSearch filters out excluded figures and parts that fail the condition before the
        // climb to a mapped figure.
        IFigure target = getLightweightSystem().getRootFigure()
                .findFigureAt(point.x, point.y, new PartSearch(this, exclude,
                        conditional));

        // A move handle stands for its owner
        if (target instanceof RotationMoveHandle) {
            if (!(((RotationMoveHandle) target).getOwner().getModel() instanceof GroupContainer))
                return ((RotationMoveHandle) target).getOwner();
        }

        EditPart result = null;

        // Buscamos un figure con EP ascendente o que tenga un model que cumpla
        // con la condicion. (si se encuentra mas de uno, nos quedamos con el hijo)
        while (result == null && target != null) {
            result = (EditPart) getVisualPartMap().get(target);
            if (result == null) {
                target = target.getParent();
            }
        }

        if (result == null) {
            return getContents();
        }

        lastFoundPart = result;
        return result;
    }

    ///////////////////
    /// GETTERS AND ///
    ///    SETTERS   ///
    ///////////////////
    public EditPart getLastFoundPart() {
        return lastFoundPart;
    }

    public IEditorPart getEditor() {
        return editor;
    }

    public Pair<List<OperationParameter>,
            Pair<List<EVCPoint>, List<EVCDimension>>> getPendingData() {
        return pendingData;
    }

    public void setPendingData(Pair<List<OperationParameter>,
            Pair<List<EVCPoint>, List<EVCDimension>>> pendingData) {
        this.pendingData = pendingData;
    }

    /**
     * The editor type of this viewer with the positions and sizes of the selected looks as the
     * viewer shows them; null when no look is selected.
     */
    public Pair<EditorType, Pair<List<EVCPoint>, ArrayList<EVCDimension>>> getSelectionBounds() {
        // Points and sizes are added in pairs, so index i of both lists belongs to the same
        // selected look; parts whose model is not a GraphicalLook are skipped.
        List<EVCPoint> points = new ArrayList<>();
        ArrayList<EVCDimension> sizes = new ArrayList<>();
        for (Object part : getSelectedEditParts()) {
            Object model = ((EditPart) part).getModel();
            if (model instanceof GraphicalLook) {
                LookNFeel look = GefHelpers.resolveLookNFeelInViewer((GraphicalLook) model, this);
                points.add(look.getPosition());
                sizes.add(look.getSize());
            }
        }
        // Returns null when no look is selected or when the editor does not report an editor type.
        if (points.isEmpty() || !(editor instanceof IEVCEditor)) {
            return null;
        }
        return new Pair<>(((IEVCEditor) editor).getEditorType(), new Pair<>(points, sizes));
    }

    /**
     * Keeps the parameters and sizes of an operation whose dialog step comes next (an
     * OperationWithDialog that returned 5), as the pending data the creation reads back.
     */
    public void openDialog(Pair pair) {
        setPendingData(pair);
    }

    public void addPendingPoint(EVCPoint p) {
        // A missing pending structure is created with empty lists, so the point can be stored even
        // before any operation data exists.
        if (pendingData == null) {
            pendingData = new Pair<>(
                    new ArrayList<>(0),
                    new Pair<>(new ArrayList<>(), new ArrayList<>()));
        }
        // Replaces any earlier point, so exactly one pending point remains after the call.
        pendingData.second.first.clear();
        pendingData.second.first.add(p);
    }

    public void addPendingDimension(EVCDimension d) {
        // Creates the same empty structure as addPendingPoint when nothing is pending yet.
        if (pendingData == null) {
            pendingData = new Pair<>(
                    new ArrayList<>(0),
                    new Pair<>(new ArrayList<>(), new ArrayList<>()));
        }
        // Replaces any earlier size, so exactly one pending dimension remains after the call.
        pendingData.second.second.clear();
        pendingData.second.second.add(d);
    }

    ///////////////
    /// LISTENERS //
    ///////////////

    public void propertyChange(PropertyChangeEvent event) {
        // Skips every key while listeners are disabled, including the rulers unit and canvas-size
        // events.
        if (!listenersEnabled) {
            return;
        }
        if (event.getProperty().equals("ruler$visibility")) {
            boolean bIsVisible;
            // Boolean preferences may arrive as a String or as a Boolean; both are turned into a
            // boolean before being stored as a viewer property.
            if (event.getNewValue() instanceof String)
                bIsVisible = Boolean.parseBoolean((String) event.getNewValue());
            else
                bIsVisible = (Boolean) event.getNewValue();

            setProperty("ruler$visibility", bIsVisible);
        }

        if (event.getProperty().equals("SnapToGrid.isEnabled")) {
            boolean bIsEnabled;
            if (event.getNewValue() instanceof String)
                bIsEnabled = Boolean.parseBoolean((String) event.getNewValue());
            else
                bIsEnabled = (Boolean) event.getNewValue();

            setProperty("SnapToGrid.isEnabled", bIsEnabled);
        }

        if (event.getProperty().equals(GRID_SPACING_PROPERTY)) {
            setProperty(GRID_SPACING_PROPERTY, event.getNewValue());

            // The new spacing must be a Double; it is kept raw under GRID_SPACING_PROPERTY and
            // converted to pixels below.
            double spacing = (Double) event.getNewValue();
            int grillaValue;
            int rulersUnit = 0;

            // The unit defaults to 0 when the editor is not a LayoutEditor; otherwise the editor's
            // current rulers unit is used.
            if (getEditor() instanceof LayoutEditor) {
                if (((LayoutEditor) getEditor()).getRulersUnit() != rulersUnit)
                    rulersUnit = ((LayoutEditor) getEditor()).getRulersUnit();
            }

            // For example, with 96 dpi a spacing of 0.5 in unit 0 gives round(96 × 0.5) = 48
            // pixels; in unit 1 a spacing of 1.0 is divided by 2.54 as centimetres, giving
            // round(37.8) = 38; any other unit uses the spacing truncated to pixels.
            switch (rulersUnit) {
                case 0:
                    grillaValue = (int) Math.round((GefUtilities.dpi.x * spacing));
                    break;

                case 1:
                    grillaValue = (int) Math.round((GefUtilities.dpi.x * spacing / 2.54));
                    break;

                default:
                    grillaValue = (int) spacing;
                    break;
            }

            // The same pixel value is used for both grid directions.
            setProperty("SnapToGrid.GridSpacing", new Dimension(grillaValue, grillaValue));
        }

        if (event.getProperty().equals("SnapToGrid.isVisible")) {
            boolean bIsVisible;
            if (event.getNewValue() instanceof String)
                bIsVisible = Boolean.parseBoolean((String) event.getNewValue());
            else
                bIsVisible = (Boolean) event.getNewValue();

            setProperty("SnapToGrid.isVisible", bIsVisible);
        }

        if (event.getProperty().equals("SnapToGeometry.isEnabled")) {
            boolean bIsEnabled;
            if (event.getNewValue() instanceof String)
                bIsEnabled = Boolean.parseBoolean((String) event.getNewValue());
            else
                bIsEnabled = (Boolean) event.getNewValue();

            setProperty("SnapToGeometry.isEnabled", bIsEnabled);
        }

        // Only changes the editor's unit, from an Integer or a numeric String, and ignores other
        // value types; the grid pixel spacing is recomputed only at the next spacing change.
        if (event.getProperty().equals("rulersUnitUserInterface")
                && getEditor() instanceof LayoutEditor) {
            if (event.getNewValue() instanceof Integer)
                ((LayoutEditor) getEditor()).setRulersUnit((Integer) event.getNewValue());
            else if (event.getNewValue() instanceof String)
                ((LayoutEditor) getEditor()).setRulersUnit(Integer.parseInt((String) event.getNewValue()));
        }

        if (event.getProperty().equals(
                "com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility")) {
            boolean bIsEnabled;
            if (event.getNewValue() instanceof String)
                bIsEnabled = Boolean.parseBoolean((String) event.getNewValue());
            else
                bIsEnabled = (Boolean) event.getNewValue();

            setProperty(
                    "com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility",
                    bIsEnabled);

            // Besides the viewer property, the current canvas model is told of the change, with a
            // null old value.
            EditorManager.getCurrentCanvas().firePropertyChange(
                    "com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility",
                    null,
                    event.getNewValue());
        }
    }

    @Override
    public void reveal(EditPart ep) {
        // Reveal can be switched off with setRevealEnabled, for example while the content is
        // rebuilt.
        if (!revealEnabled) {
            return;
        }
        if (ep.getModel() instanceof TableLine) {
            return; // Esto si es un TableLine no hace Reveal a la Celda;
        }

        // Looks get a custom reveal unless the preview is active; any other part, or any look
        // during preview, uses the base reveal.
        if ((ep.getModel() instanceof GraphicalLook) &&
                !GefHelpers.isPreviewActive()) {
            List parts = GefHelpers.getPartChain(ep);

            GraphicalEditPart lastPart = (GraphicalEditPart) ep;
            EditPart firstRevealablePart = null;

            // Walks the chain of parts for ep. Canvas ItemGroups are skipped, and so are
            // ItemGroups with neither scrollbar visible. Each other scrollable container has its
            // inner pane scrolled toward lastPart, which then becomes that container unless it is
            // a Cell or a Tab.
            for (Iterator iter = parts.iterator(); iter.hasNext(); ) {
                EditPart auxEp = (EditPart) iter.next();
                if (auxEp.getModel() instanceof ItemGroup &&
                        ((ItemGroup) auxEp.getModel()).isCanvas()) {
                    continue;
                }
                if (auxEp.getModel() instanceof ItemGroup) {
                    ItemGroup auxContainer = (ItemGroup) auxEp.getModel();
                    if (auxContainer.getItem().getVerticalScrollbarVisible() == 0 &&
                            auxContainer.getItem().getHorizontalScrollbarVisible() == 0) {
                        continue;
                    }
                    // The first scrollable container met is remembered, because it becomes the
                    // part the canvas itself scrolls to.
                    if (firstRevealablePart == null) {
                        firstRevealablePart = (GraphicalEditPart) auxEp;
                    }

                    scrollPaneToPart((GraphicalEditPart) auxEp, lastPart);
                    if (isRevealTarget((AbstractModel) auxEp.getModel()))
                        lastPart = (GraphicalEditPart) auxEp;
                } else if (auxEp.getModel() instanceof ItemContainer &&
                        isRevealTarget((AbstractModel) auxEp.getModel()) &&
                        (((ItemContainer) auxEp.getModel()).getVerticalScrollbarVisible() != 0 ||
                                ((ItemContainer) auxEp.getModel()).getHorizontalScrollbarVisible() != 0)) {
                    // ItemContainers reach here only when they are not Cells or Tabs and show at
                    // least one scrollbar.
                    if (firstRevealablePart == null) {
                        firstRevealablePart = (GraphicalEditPart) auxEp;
                    }

                    scrollPaneToPart((GraphicalEditPart) auxEp, lastPart);
                    if (isRevealTarget((AbstractModel) auxEp.getModel()))
                        lastPart = (GraphicalEditPart) auxEp;
                }
            }

            if (firstRevealablePart != null) {
                // When a scrollable container was found, the canvas reveals that container instead
                // of the look, since its own pane already shows the look.
                ep = firstRevealablePart;
            }

            Viewport port = getFigureCanvas().getViewport();

            IFigure figure = ((GraphicalEditPart) ep).getFigure();
            Rectangle r = figure.getBounds().getCopy();
            // The rectangle takes its size from the model rather than from the figure, so it
            // follows the look's stored size.
            r.height = (int) ((GraphicalLook) ep.getModel()).getSize().height;
            r.width = (int) ((GraphicalLook) ep.getModel()).getSize().width;

            EVCPoint auxPoint = new EVCPoint(
                    (int) ((GraphicalLook) ep.getModel()).getPosition().x,
                    (int) ((GraphicalLook) ep.getModel()).getPosition().y);

            // A navigation item nested under another item is revealed through its whole enclosing
            // Menu or NavigationTree, using that component's absolute position and size.
            if (ep.getModel() instanceof NavigationItem &&
                    ((NavigationItem) ep.getModel()).getParentNavigationComponent() instanceof NavigationItem) {
                AbstractModel component = null;
                if (((NavigationItem) ep.getModel()).getNavigationComponent() instanceof Menu) {
                    component = Utils.returnItemByClass((AbstractModel) ep.getModel(), Menu.class);
                } else {
                    component = Utils.returnItemByClass((AbstractModel) ep.getModel(), NavigationTree.class);
                }

                auxPoint = new EVCPoint(((AbstractNavigationComponent) component).getPosition());
                Utils.calculateAbsolutePosition(auxPoint, component);
                r.height = (int) ((AbstractNavigationComponent) component).getSize().height;
                r.width = (int) ((AbstractNavigationComponent) component).getSize().width;
            } else {
                Utils.calculateAbsolutePosition(auxPoint, (AbstractModel) ep.getModel());
            }

            // The origin of the rectangle is the absolute model position computed above.
            r.x = auxPoint.x;
            r.y = auxPoint.y;

            IFigure fig = figure.getParent();

            // Translates the rectangle through each parent figure until the viewport, so it ends
            // in the viewport's coordinates.
            while (fig != null && fig != port) {
                fig.translateToParent(r);
                fig = fig.getParent();
            }

            // Grows the rectangle by 5 pixels on every side, so the revealed part keeps a small
            // margin from the viewport edge.
            r.expand(5, 5);

            Dimension p = port.getClientArea().getSize();
            Point topLeft = r.getTopLeft();
            Point bottomRight = r.getBottomRight().translate(p.getNegated());
            Point origin = new Point();

            // Clamps the view origin between aligning the rectangle's right edge and its left
            // edge. For example, with a client width of 300 and a rectangle from x 100 to 300, if
            // the view is at 150 the origin becomes min(100, max(0, 150)) = 100; if the view is at
            // 50, it stays at 50 because the rectangle is already visible.
            if (p.width < r.width) {
                origin.x = Math.min(
                        bottomRight.x,
                        Math.max(topLeft.x,
                                port.getViewLocation().x));
            } else {
                origin.x = Math.min(
                        topLeft.x,
                        Math.max(bottomRight.x,
                                port.getViewLocation().x));
            }

            // Applies the same clamp vertically; when the rectangle is taller than the view, its
            // top edge is preferred.
            if (p.height < r.height) {
                origin.y = Math.min(
                        bottomRight.y,
                        Math.max(topLeft.y,
                                port.getViewLocation().y));
            } else {
                origin.y = Math.min(
                        topLeft.y,
                        Math.max(bottomRight.y,
                                port.getViewLocation().y));
            }

            // Scrolls with animation to the clamped origin; when the origin equals the current
            // location, nothing moves.
            getFigureCanvas().scrollSmoothTo(origin.x, origin.y);
        } else {
            // Defers to the base reveal for this part.
            super.reveal(ep);
        }
    }

    /**
     * Same clamp as reveal, but on figure bounds only. The result is true whenever the target
     * origin differs from the current view location.
     */
    public boolean isScrollNeeded(EditPart ep) {
        // Applies the same translation, margin and clamp as reveal, but uses the figure's bounds
        // and ignores the container walk and navigation components.
        Viewport port = getFigureCanvas().getViewport();

        IFigure figure = ((GraphicalEditPart) ep).getFigure();
        Rectangle r = figure.getBounds().getCopy();
        IFigure fig = figure.getParent();

        while (fig != null && fig != port) {
            fig.translateToParent(r);
            fig = fig.getParent();
        }

        r.expand(5, 5);

        Dimension p = port.getClientArea().getSize();

        Point topLeft = r.getTopLeft();
        Point bottomRight = r.getBottomRight().translate(p.getNegated());
        Point origin = new Point();

        if (p.width < r.width) {
            origin.x = Math.min(
                    bottomRight.x,
                    Math.max(topLeft.x,
                            port.getViewLocation().x));
        } else {
            origin.x = Math.min(
                    topLeft.x,
                    Math.max(bottomRight.x,
                            port.getViewLocation().x));
        }

        if (p.height < r.height) {
            origin.y = Math.min(
                    bottomRight.y,
                    Math.max(topLeft.y,
                            port.getViewLocation().y));
        } else {
            origin.y = Math.min(
                    topLeft.y,
                    Math.max(bottomRight.y,
                            port.getViewLocation().y));
        }

        // Compares the clamped origin with the current view location on both axes.
        if (origin.x == port.getViewLocation().x && origin.y == port.getViewLocation().y) {
            return false;
        } else {
            return true;
        }
    }

    private void scrollPaneToPart(GraphicalEditPart container, GraphicalEditPart part) {
        ScrollPane scroll = null;
        // The ScrollPane is taken as the first child of the form's background figure, or of the
        // AttributeFormFigure for other containers; each container passed here must have that
        // structure.
        if (container instanceof FormEditPart) {
            scroll = (ScrollPane) ((FormEditPart) container).getBackgroundFigure().getChildren()
                    .get(0);
        } else {
            scroll = (ScrollPane) ((AttributeFormFigure) container.getFigure()).getChildren()
                    .get(0);
        }

        Rectangle copy = scroll.getClientArea().getCopy();

        // Returns early when the visible client area, placed at the current view location, already
        // contains the part's figure bounds.
        if (copy.setLocation(
                        scroll.getViewport().getViewLocation())
                .contains(part.getFigure().getBounds())) {
            return;
        }

        Point toScroll = new Point(0, 0);
        GraphicalEditPart auxPart = part;

        // Sums the look positions of the part and of each ancestor below the container, giving the
        // part's offset inside the container's scrolled content; the container must therefore be
        // an ancestor of part.
        while (container != auxPart) {
            EVCPoint point = GefHelpers.resolveLookNFeelInViewer(
                    (GraphicalLook) auxPart.getModel(), auxPart.getViewer())
                    .getPosition().getCopy();

            toScroll = toScroll.getTranslated(point.x, point.y);

            auxPart = (GraphicalEditPart) auxPart.getParent();
        }

        int containerItemWidth = GefHelpers.resolveLookNFeelInViewer(
                        (GraphicalLook) part.getModel(), part.getViewer()).
                getSize().width;
        // The visible width excludes the vertical scrollbar, and the visible height below excludes
        // the horizontal one.
        int containerHorizontalScrollerWidth = scroll.getSize().width - scroll
                .getVerticalScrollBar().getSize().width;

        // When scrolling forward, the target moves back by the spare room, so the part ends at the
        // far edge. For example, with the part at x 400, width 100 and a visible width of 250,
        // scrolling from 0 gives 400 − 150 = 250, showing 250–500.
        if (scroll.getViewport().getViewLocation().x < toScroll.x) {
            int toAdd = Math.max(0, containerHorizontalScrollerWidth - containerItemWidth);
            toScroll.x -= toAdd;
        } else if (scroll.getViewport().getViewLocation().x > toScroll.x) {
            int toAdd = Math.max(0, containerItemWidth - containerHorizontalScrollerWidth);
            toScroll.x += toAdd;
        }

        int containerItemHeight = GefHelpers.resolveLookNFeelInViewer(
                        (GraphicalLook) part.getModel(), part.getViewer()).
                getSize().height;
        int containerVerticalScrollerHeight = scroll.getSize().height - scroll
                .getHorizontalScrollBar().getSize().height;

        // Applies the same adjustment vertically, using the part's height and the visible height.
        if (scroll.getViewport().getViewLocation().y < toScroll.y) {
            int toAdd = Math.max(0, containerVerticalScrollerHeight - containerItemHeight);
            toScroll.y -= toAdd;
        } else if (scroll.getViewport().getViewLocation().y > toScroll.y) {
            int toAdd = Math.max(0, containerItemHeight - containerVerticalScrollerHeight);
            toScroll.y += toAdd;
        }

        // The pane scrolls directly, without animation, unlike the canvas scroll in reveal.
        scroll.scrollTo(new Point(toScroll.x, toScroll.y));
    }

    private boolean isRevealTarget(AbstractModel abstractModel) {
        // Cells and Tabs never become the part that outer containers scroll toward, and a Cell or
        // Tab ItemContainer is never scrolled.
        if (abstractModel instanceof Cell) return false;
        if (abstractModel instanceof Tab) return false;
        return true;
    }

    public void markPartInSelection(EditPart part) {
        // Does nothing with other selection managers, so the part is then not selected.
        if (getSelectionManager() instanceof EditPartSelectionManager) {
            ((EditPartSelectionManager) getSelectionManager()).makePrimarySelection(part);
        }
    }

    public void selectSinglePart(EditPart part) {
        // Returns early when the part is already the only selection, which avoids a deselect and
        // reselect cycle.
        if (getSelectedEditParts().size() == 1) {
            if (getSelectedEditParts().get(0) == part) {
                return;
            }
        }
        // Works on the backing list directly: each part is set to SELECTED_NONE, the list is
        // emptied, and then the part is made primary; with another selection manager, the
        // selection ends up empty.
        List selectedlist = primGetSelectedEditParts();

        for (int i = 0; i < selectedlist.size(); i++) {
            ((EditPart) selectedlist.get(i)).setSelected(EditPart.SELECTED_NONE);
        }

        selectedlist.clear();

        markPartInSelection(part);
    }

    @Override
    public KeyHandler getKeyHandler() {
        // Returns no key handler while the preview is active, so keys are not handled by the
        // viewer then.
        if (GefHelpers.isPreviewActive()) {
            return null;
        }

        return super.getKeyHandler();
    }

    public void setViewerState(GraphicalLookHandler viewerState) {
        this.viewerState = viewerState;
    }

    public GraphicalLookHandler getViewerState() {
        return viewerState;
    }

    public ViewerKind getMode() {
        return mode;
    }

    public TabbedBoxOverlay getLayoutListener() {
        return layoutListener;
    }

    public boolean isRevealEnabled() {
        return revealEnabled;
    }

    public void setRevealEnabled(boolean revealEnabled) {
        this.revealEnabled = revealEnabled;
    }

    /**
     * Turns the viewer's reaction to property changes on or off, e.g. while a teamwork revert
     * reloads the canvases.
     */
    public void setListenersEnabled(boolean listenersEnabled) {
        this.listenersEnabled = listenersEnabled;
    }

    /**
     * Turns the painting of the viewer's control on or off while its content is rebuilt.
     */
    public void setDrawingEnabled(boolean enabled) {
        // Does nothing before the control exists or after it is disposed; calls should come in
        // pairs, false then true, around a rebuild.
        if (getControl() != null && !getControl().isDisposed()) {
            getControl().setRedraw(enabled);
        }
    }

    public void setMarqueeEnabled(boolean enabled) {
        // Passes the flag to the selection manager's clearSelection; with other selection managers
        // it has no effect.
        if (getSelectionManager() instanceof EditPartSelectionManager) {
            ((EditPartSelectionManager) getSelectionManager()).clearSelection(enabled);
        }
    }

    public void setHandlesEnabled(boolean enabled) {
        // Passes the flag to the selection manager's notify switch; with other managers it has no
        // effect.
        if (getSelectionManager() instanceof EditPartSelectionManager) {
            ((EditPartSelectionManager) getSelectionManager()).setNotifyEnabled(enabled);
        }
    }

    public boolean isSelectionLocked() {
        // Reports the selection manager's notify flag, and true when the manager is not an
        // EditPartSelectionManager.
        if (getSelectionManager() instanceof EditPartSelectionManager) {
            return ((EditPartSelectionManager) getSelectionManager()).isNotifyEnabled();
        }
        return true;
    }
}
