/*
 * Customises a GEF scrolling viewer for the project editors: the constructors install a
 * GefSelectionManager, a ProjectEditPartFactory and an edit domain, and the overridden
 * setEditDomain then builds the context menu. The full constructor also registers several drop
 * listeners, which share the last drop's parameters, points and dimensions through dropData. The
 * viewer listens to the plugin preference store and turns each relevant preference change into a
 * viewer property through setProperty, which writes the value back to the store. Hit testing
 * treats move handles specially and records the part found, and reveal scrolls to a part's model
 * position and size instead of its figure bounds.
 */
package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.EditPartContextMenuProvider;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.HighlightMoveHandle;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.FigureLocatingViewer;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool;
import com.synezo.evc.igu.gef.GefSelectionManager;
import com.synezo.evc.igu.gef.clipboard.transfers.PrototyperItemTransfer;
import com.synezo.evc.igu.gef.editPartFactories.ProjectEditPartFactory;
import com.synezo.evc.igu.gef.site.editParts.SiteRootEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.RequirementDropTargetListener;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderDropTargetListener;
import com.synezo.evc.igu.main.EVCWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.CommentDropTargetListener;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.GroupContainer;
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
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.rulers.RulerProvider;
import org.eclipse.gef.tools.MarqueeSelectionTool;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.ui.IEditorPart;

/**
 * {@link ScrollingGraphicalViewer} customized for the editors.
 *
 */
public class EditorViewer extends ScrollingGraphicalViewer implements
		FigureLocatingViewer, IPropertyChangeListener {

	/**
	 * Set only by findObjectAtExcluding when the figure walk finds a registered part; the handle
	 * shortcut and the fallback to contents leave it unchanged. handleDispose clears it.
	 */
	protected EditPart lastEditPart = null;

	/**
	 * Read by propertyChange to get or set the ruler unit when it is a LayoutEditor; handleDispose
	 * clears it.
	 */
	IEditorPart editor;

	/**
	 * This stores the contents of the last drop performed over this viewer.
	 */
	Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>> dropData;

    /** Property for grid spacing. */
    public static final String GRID_SPACING_PROPERTY = "NavigationViewerGridSpacing";

	/**
	 * Used to retrieve preferences.
	 */
	private IPreferenceStore preferenceStore;

	/**
	 * Constructor.
	 *
	 * @param editDomain
	 *            viewer's editdomain.
	 * @param editor
	 *            file viewer's editor.
	 */
	public EditorViewer(final EditDomain editDomain,
			final IEditorPart editor) {
		super();
		// The selection manager and factory are set before setEditDomain, because the overridden
		// setEditDomain builds a context menu around this viewer.
		setSelectionManager(new GefSelectionManager());
		setEditPartFactory(new ProjectEditPartFactory());
		setEditDomain(editDomain);
		// Get the plugin preference store in order to initialize this
		// viewer's preferences and define itself as listener to those
		// changes.
		preferenceStore = EVCPlugin.getDefault().getPreferenceStore();
		// From here on, every change in the plugin store reaches propertyChange; handleDispose
		// removes the listener again so the store stops calling a disposed viewer.
		preferenceStore.addPropertyChangeListener(this);
		this.editor = editor;
		// Paste image from clipboard.
		this.addDropTargetListener(EVCWorkbenchWindowAdvisor.getDropListener());
		// Drag and drop support
        this.addDropTargetListener(new FolderDropTargetListener(this));
        // Drop clipboard items
        this.addDropTargetListener(new CommentDropTargetListener(this));

        //Drop selected requirements
        this.addDropTargetListener(new RequirementDropTargetListener(this));

        // Drop external files/images/text
		addTransferDropTargets();
	}

	/**
	 * Constructor without drop target listeners.
	 *
	 * @param editor
	 *            file viewer's editor.
	 */
	public EditorViewer(final IEditorPart editor) {
		// Same setup as the other constructor but with a fresh EditDomain and no drop target
		// listeners, so nothing can be dropped onto this viewer.
		super();
		setSelectionManager(new GefSelectionManager());
		setEditPartFactory(new ProjectEditPartFactory());
		setEditDomain(new EditDomain());
		this.preferenceStore = EVCPlugin.getDefault().getPreferenceStore();
		preferenceStore.addPropertyChangeListener(this);
		this.editor = editor;
	}

	/**
	 * Sets a SiteRootEditPart as the RootEditPart.
	 *
	 */
	@Override
	protected void createDefaultRoot() {
		// Called during GEF viewer construction, so the viewer's root is a SiteRootEditPart
		// instead of the default root.
		setRootEditPart(new SiteRootEditPart());
	}

	/**
	 * Adds the associated drop target listener to this viewer.
	 */
	private void addTransferDropTargets() {
		// Add support for drag and drop of externals objects (Strings, files)
		final Transfer[] transferTypes = { PrototyperItemTransfer.getInstance(),
				FileTransfer.getInstance(), ImageTransfer.getInstance(),
				RTFTransfer.getInstance(), TextTransfer.getInstance() };

		// Adds one ClipboardDropListener per transfer type, five in all and in the order listed.
		for (final Transfer transferType : transferTypes) {
			addDropTargetListener(new ClipboardDropListener(this,
					transferType));
		}
	}

	/**
	 * Dispose this viewer removing listeners.
	 *
	 * @param dispose
	 *            dispose event.
	 */
	@Override
	protected void handleDispose(final DisposeEvent dispose) {
		// The superclass dispose runs first; then the preference listener is removed and the
		// references are cleared so the disposed viewer holds no editor or part.
		super.handleDispose(dispose);
		preferenceStore.removePropertyChangeListener(this);
		preferenceStore = null;
		editor = null;
		lastEditPart = null;
	}

	/**
	 * Gets figure at Point p.
	 *
	 * @param p
	 * @return Figure.
	 */
	public IFigure getFigureAt(final Point p) {
		// Hit test on the root figure in viewer coordinates, with no exclusions.
		IFigure retFigure = getLightweightSystem().getRootFigure().findFigureAt(
				p.x, p.y);
		// When the hit is a move handle, the search is repeated inside the handle owner's figure
		// at a point one pixel up and to the left, so the result comes from the owner's figure
		// rather than the handle.
		if (retFigure instanceof HighlightMoveHandle) {
			retFigure = ((HighlightMoveHandle) retFigure).getOwner().getFigure()
					.findFigureAt(p.x - 1, p.y - 1);
		}
		return retFigure;
	}

	@Override
	public void setEditDomain(final EditDomain domain) {
		// Each call builds a new context menu provider, whose tool filter holds TableSelectionTool
		// and MarqueeSelectionTool, and replaces any previous menu.
		super.setEditDomain(domain);
		final EditPartContextMenuProvider contextMenu = new EditPartContextMenuProvider(
				this);
		final List list = new ArrayList();
		list.add(TableSelectionTool.class);
		list.add(MarqueeSelectionTool.class);
		contextMenu.setToolFilter(list);
		setContextMenu(contextMenu);
	}

	@Override
	public EditPart findObjectAtExcluding(final Point pt, final Collection exclude,
			final Conditional condition) {
		EditPart ep = null;
		// PartSearch applies the caller's exclusions and condition while the figure tree is
		// searched.
		IFigure figure = getLightweightSystem().getRootFigure()
				.findFigureAt(pt.x, pt.y,
						new PartSearch(this, exclude, condition));

		// A hit on a move handle returns the handle's owner at once, unless the owner's model is a
		// GroupContainer; that case goes on to the normal figure walk.
		if (figure instanceof HighlightMoveHandle
				&& !(((HighlightMoveHandle) figure).getOwner().getModel() instanceof GroupContainer)) {
			return (((HighlightMoveHandle) figure).getOwner());
		}

		// Walks up from the hit figure until a figure registered in the visual part map is found,
		// so a click on a child figure resolves to the nearest ancestor that has a part.
		while ((ep == null) && (figure != null)) {
			ep = (EditPart) getVisualPartMap().get(figure);
			figure = figure.getParent();
		}
		if (ep == null) {
			// If no part is found, the contents part is returned and lastEditPart keeps its
			// previous value.
			return getContents();
		}

		lastEditPart = ep;
		return ep;
	}

	public String getEditPartKey() {
		return "_editPart";
	}

	/**
	 * Get the last edit part visited by cursor.
	 *
	 * @return EditPart.
	 */
	public EditPart getLastEditPart() {
		return lastEditPart;
	}

	/**
	 * Returns the editor associated to this viewer.
	 *
	 * @return IEditorPart.
	 */
	public IEditorPart getEditor() {
		return editor;
	}

	/**
	 * Returns the stored object itself, so drop listeners that change it change the viewer's drop
	 * data.
	 */
	public Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>> getDropData() {
		return dropData;
	}

	public void setDropData(
			final Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>> dropData) {
		this.dropData = dropData;
	}

	/** Sets the position of the drop/paste action. */
	public void setDropPoint(final EVCPoint point) {
		// Lazily creates empty parameter, point and dimension lists; setDropDimension does the
		// same, so either method can be called first.
		if (dropData == null) {
			dropData = new Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>>(
					new ArrayList<OperationParameter>(0),
					new Pair<List<EVCPoint>, List<EVCDimension>>(
							new ArrayList<EVCPoint>(), new ArrayList<EVCDimension>()));
		}
		// Keeps at most one point: the list is cleared before the new point is added. The
		// dimension list is not touched.
		dropData.second.first.clear();
		dropData.second.first.add(point);
	}

	/** Sets the dimension of the drop action. */
	public void setDropDimension(final EVCDimension dimension) {
		if (dropData == null) {
			dropData = new Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>>(
					new ArrayList<OperationParameter>(0),
					new Pair<List<EVCPoint>, List<EVCDimension>>(
							new ArrayList<EVCPoint>(), new ArrayList<EVCDimension>()));
		}
		// Same rule as setDropPoint, applied to the dimension list only; it keeps at most one
		// dimension.
		dropData.second.second.clear();
		dropData.second.second.add(dimension);
	}

	/**
	 * Overrides the super method to update the preference store when a property
	 * value changes.
	 *
	 * @param key
	 *            property key.
	 * @param newValue
	 *            property value.
	 */
	@Override
	public void setProperty(final String key, final Object newValue) {
		// After the superclass stores the property, the value is written to the preference store
		// as its toString form. Null values are not written, and nothing is written once dispose
		// has cleared the store.
		super.setProperty(key, newValue);
		if ((preferenceStore != null) && (newValue != null)) {
			preferenceStore.setValue(key, newValue.toString());
		}
	}

	/**
	 * Handles any change to the viewer preferences.
	 *
	 * @param event
	 *            the property change event
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		// Boolean preferences may arrive as a String, the stored form, or as a Boolean, so both
		// are accepted. parseBoolean gives true only for "true" in any letter case; any other
		// string gives false.
		if (event.getProperty().equals(RulerProvider.PROPERTY_RULER_VISIBILITY)) {
			boolean visible;
			if (event.getNewValue() instanceof String) {
				visible = Boolean.parseBoolean((String) event.getNewValue());
			} else {
				visible = (Boolean) event.getNewValue();
			}
			setProperty(RulerProvider.PROPERTY_RULER_VISIBILITY, visible);
		}
		if (event.getProperty().equals(SnapToGrid.PROPERTY_GRID_ENABLED)) {
			boolean enabled;
			if (event.getNewValue() instanceof String) {
				enabled = Boolean.parseBoolean((String) event.getNewValue());
			} else {
				enabled = (Boolean) event.getNewValue();
			}
			setProperty(SnapToGrid.PROPERTY_GRID_ENABLED, enabled);
		}
		// The raw spacing is stored first, then converted to a square pixel grid; the cast needs a
		// Double value.
		if (event.getProperty().equals(GRID_SPACING_PROPERTY)) {
			setProperty(GRID_SPACING_PROPERTY, event.getNewValue());
			double spacing = (Double) event.getNewValue();
			// The unit defaults to 0 (inches) and is replaced by the editor's ruler unit only for
			// a LayoutEditor.
			int unitType = 0;
			if (getEditor() instanceof LayoutEditor
					&& ((LayoutEditor) getEditor()).getRulersUnit() != unitType) {
				unitType = ((LayoutEditor) getEditor()).getRulersUnit();
			}
			// The horizontal screen DPI is used for both grid directions.
			double unitFactor = GefUtilities.dpi.x;
			int resultSpacing = 0;
			switch (unitType) {
			case 0: // inches
				// Example with a DPI of 96: a spacing of 0.5 inches gives round(48.0) = 48 pixels.
				resultSpacing = (int) Math.round(unitFactor * spacing);
				break;
			case 1: // centimetres
				// Example with a DPI of 96: a spacing of 1.0 centimetre gives 96 / 2.54 = 37.8,
				// which rounds to 38 pixels.
				resultSpacing = (int) Math.round(unitFactor * spacing / 2.54);
				break;
			default: // pixels
				// Any other unit treats the value as pixels and drops the fraction, so 12.9 gives
				// 12.
				resultSpacing = (int) spacing;
				break;
			}
			setProperty(SnapToGrid.PROPERTY_GRID_SPACING,
					new Dimension(resultSpacing, resultSpacing));
		}
		if (event.getProperty().equals(SnapToGrid.PROPERTY_GRID_VISIBLE)) {
			boolean visible;
			if (event.getNewValue() instanceof String) {
				visible = Boolean.parseBoolean((String) event.getNewValue());
			} else {
				visible = (Boolean) event.getNewValue();
			}
			setProperty(SnapToGrid.PROPERTY_GRID_VISIBLE, visible);
		}
		if (event.getProperty().equals(SnapToGeometry.PROPERTY_SNAP_ENABLED)) {
			boolean enabled;
			if (event.getNewValue() instanceof String) {
				enabled = Boolean.parseBoolean((String) event.getNewValue());
			} else {
				enabled = (Boolean) event.getNewValue();
			}
			setProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED, enabled);
		}
		// Ruler unit changes reach only a LayoutEditor. The value is taken from an Integer or
		// parsed from a String; other types are ignored.
		if (event.getProperty().equals("rulersUnitUserInterface")
				&& (getEditor() instanceof LayoutEditor)) {
			if (event.getNewValue() instanceof Integer) {
				((LayoutEditor) getEditor()).setRulersUnit(((Integer) event
						.getNewValue()).intValue());
			} else if (event.getNewValue() instanceof String) {
				((LayoutEditor) getEditor()).setRulersUnit(Integer
						.parseInt((String) event.getNewValue()));
			}
		}
		// Besides setting the viewer property, the change is fired on the current canvas with a
		// null old value and the event's raw new value.
		if (event.getProperty().equals("toggleCanvasSizeVisibility")) {
			boolean enabled;
			if (event.getNewValue() instanceof String) {
				enabled = Boolean.parseBoolean((String) event.getNewValue());
			} else {
				enabled = (Boolean) event.getNewValue();
			}
			setProperty("toggleCanvasSizeVisibility", enabled);
			EditorManager
					.getCurrentCanvas()
					.firePropertyChange("toggleCanvasSizeVisibility",
							null, event.getNewValue());
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.ui.parts.AbstractEditPartViewer#reveal(org.eclipse.gef.EditPart)
	 */
	@Override
	public void reveal(final EditPart reveal) {

		// Revealing a table line does nothing and does not scroll.
		if (reveal.getModel() instanceof TableLine) {
			// Table lines are never revealed.
			return;
		}

		// In this branch the target area comes from the model's position and size, not the
		// figure's bounds. Runtime mode and other models use the GEF default.
		if ((reveal.getModel() instanceof GraphicalLook)
				&& (!EditPartUtilities.isRuntimeActive())) {
			final Viewport viewport = getFigureCanvas().getViewport();
			final IFigure reveal_figure = ((GraphicalEditPart) reveal).getFigure();
			final Rectangle bounds = reveal_figure.getBounds().getCopy();

			// The model size is truncated to int for the width and height.
			bounds.height = (int) ((GraphicalLook) reveal.getModel()).getSize().height;
			bounds.width = (int) ((GraphicalLook) reveal.getModel()).getSize().width;

			EVCPoint absPosition = new EVCPoint((int) ((GraphicalLook) reveal
					.getModel()).getPosition().x, (int) ((GraphicalLook) reveal
					.getModel()).getPosition().y);

			// For an item nested in another item, the whole enclosing Menu, or NavigationTree if
			// the item's component is not a Menu, is revealed using that component's position and
			// size.
			if ((reveal.getModel() instanceof NavigationItem)
					&& (((NavigationItem) reveal.getModel())
							.getParentNavigationComponent() instanceof NavigationItem)) {
				AbstractModel component = null;

				if (((NavigationItem) reveal.getModel())
						.getNavigationComponent() instanceof Menu) {
					component = Utils.returnItemByClass((AbstractModel) reveal
							.getModel(), Menu.class);
				}else{
					component = Utils.returnItemByClass((AbstractModel) reveal
							.getModel(), NavigationTree.class);
				}


        		absPosition = new EVCPoint(((AbstractNavigationComponent)component).getPosition());

        		// absPosition is read afterwards for bounds.x and bounds.y.
        		Utils.calculateAbsolutePosition(absPosition, component);

        		bounds.height = (int) ((AbstractNavigationComponent)component).getSize().height;
    			bounds.width = (int) ((AbstractNavigationComponent)component).getSize().width;
			}else{

				   Utils.calculateAbsolutePosition(absPosition, (AbstractModel) reveal
				              .getModel());

			}

			bounds.x = absPosition.x;
			bounds.y = absPosition.y;

			final IFigure parent = reveal_figure.getParent();
			// Translates the bounds through each ancestor of the figure up to the viewport, giving
			// coordinates the viewport's scroll position can be compared with.
			for (IFigure figure = parent; (figure != null)
					&& (figure != viewport); figure = figure.getParent()) {
				figure.translateToParent(bounds);
			}

			// Adds a 5 pixel margin on each side, so the width and height each grow by 10.
			bounds.expand(5, 5); // 5 to expand the bounds area.

			// Scroll the view checking for control boundaries (moving view's
			// left_top vertex).
			final Dimension clientAreaDimension = viewport.getClientArea()
					.getSize();
			// start is the view origin that shows the top-left corner of the bounds at the
			// top-left of the client area. end is the lowest origin that still shows the
			// bottom-right corner.
			final Point start = bounds.getTopLeft();
			final Point end =
			bounds.getBottomRight().translate(clientAreaDimension.getNegated());
			final Point loc_top_left = new Point();
			// The current view location is clamped into the range from start to end. Example:
			// client width 400, bounds x 100, width 200, so start.x 100 and end.x -100; a view at
			// 0 stays at 0, and a view at 250 moves to 100. When the bounds are wider than the
			// client area, the view is kept between start and end instead.
			if (clientAreaDimension.width < bounds.width) {
				loc_top_left.x = Math.min(end.x, Math.max(start.x, viewport
						.getViewLocation().x));
			} else {
				loc_top_left.x = Math.min(start.x, Math.max(end.x, viewport
						.getViewLocation().x));
			}
			if (clientAreaDimension.height < bounds.height) {
				loc_top_left.y = Math.min(end.y, Math.max(start.y, viewport
						.getViewLocation().y));
			} else {
				loc_top_left.y = Math.min(start.y, Math.max(end.y, viewport
						.getViewLocation().y));
			}

			// Scrolls to the computed origin, which equals the current location when the area is
			// already visible.
			getFigureCanvas().scrollSmoothTo(loc_top_left.x,
					loc_top_left.y);

		} else {
			super.reveal(reveal);
		}

	}

	/**
	 * Check if the specified part can be revealed (is not visible and can be
	 * reached by scrolling).
	 *
	 * @param reveal
	 *            EditPart to reveal.
	 *
	 * @return false if the part is visible, true otherwise.
	 */
	public boolean canRevealPart(final EditPart reveal) {
		// Repeats reveal's scroll computation using the figure's own bounds only; there is no
		// special handling of table lines, model positions or navigation components.
		final Viewport viewport = getFigureCanvas().getViewport();
		final IFigure reveal_figure = ((GraphicalEditPart) reveal).getFigure();
		final Rectangle bounds = reveal_figure.getBounds().getCopy();

		final IFigure parent = reveal_figure.getParent();
		for (IFigure figure = parent; (figure != null)
				&& (figure != viewport); figure = figure.getParent()) {
			figure.translateToParent(bounds);
		}

		bounds.expand(5, 5); // 5 to expand the bounds area.

		// Scroll the view checking for control boundaries (moving view's
		// left_top vertex).
		final Dimension clientAreaDimension = viewport.getClientArea().getSize();
		final Point start = bounds.getTopLeft();
		final Point end =
		bounds.getBottomRight().translate(clientAreaDimension.getNegated());
		final Point loc_top_left = new Point();
		if (clientAreaDimension.width < bounds.width) {
			loc_top_left.x = Math.min(end.x, Math.max(start.x, viewport
					.getViewLocation().x));
		} else {
			loc_top_left.x = Math.min(start.x, Math.max(end.x, viewport
					.getViewLocation().x));
		}
		if (clientAreaDimension.height < bounds.height) {
			loc_top_left.y = Math.min(end.y, Math.max(start.y, viewport
					.getViewLocation().y));
		} else {
			loc_top_left.y = Math.min(start.y, Math.max(end.y, viewport
					.getViewLocation().y));
		}

		// Returns true whenever the origin that reveal would scroll to differs from the
		// current view location.
		if ((loc_top_left.x != viewport.getViewLocation().x)
				|| (loc_top_left.y != viewport.getViewLocation().y)) {
			return true;
		}

		return false;

	}

	/**
	 * Selects the given EditPart.
	 *
	 * @param ep
	 *            EditPart to select.
	 */
	public void selectPart(final EditPart ep) {
		// Selects ep alone; with any other selection manager nothing happens.
		if (getSelectionManager() instanceof GefSelectionManager) {
			((GefSelectionManager) getSelectionManager()).selectSingle(ep);
		}
	}

	/**
	 * Overriden to return null in runtime active mode.
	 */
	@Override
	public KeyHandler getKeyHandler() {
		// While runtime mode is active no key handler is returned.
		if (EditPartUtilities.isRuntimeActive()) {
			return null;
		}

		return super.getKeyHandler();
	}
}
