/*
 * Shows the current editor canvas as the root of a draw2d tree on a FigureCanvas, with the screens
 * its navigation links lead to as child nodes, and keeps a map from each node figure back to its
 * model object. The UI is built lazily by initializeIfNeeded and rebuilt by reset, and both go
 * through createRootFigure, which reads EditorManager's current canvas. Selection is a single
 * figure held in selectedFigure. select fires SELECTED_PROPERTY to registered listeners, and the
 * public tree commands act on the TreeNodeItem that wraps the selected figure and do nothing when
 * none is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The tree implementation
 * 
 */
public class TreeViewPanel extends AbstractTreeViewPanel implements IPropertyChangeFirer {
	/**
	 * Holds the listeners added through addPropertyChangeListener, which skips a listener already
	 * registered.
	 */
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	
	private Cursor crossCursor;
	private Cursor defaultCursor;

	private ContentsFigure contentsFigure;

	/**
	 * Fired by select with a null old value and the newly selected figure as the new value.
	 */
	public static final String SELECTED_PROPERTY = "_selected";

	/**
	 * Chooses how toggleExpanded opens and closes an item: collapse()/expand() when true,
	 * setExpanded otherwise.
	 */
	boolean toggleMode;

	boolean checkboxesVisible;

	/**
	 * Read by createNodeFigure for each new node, so it also applies to nodes added later.
	 */
	boolean tooltipsVisible = true;

	/**
	 * Created and owned by setNodeFontHeight, which disposes the previous one, and disposed with
	 * the panel.
	 */
	private Font nodeFont;

	/**
	 * Keys are node figures and values their models. createRootFigure adds the root, and
	 * addNavigationNodes adds each linked screen. Lookups by a null selection find nothing because
	 * only real figures are put.
	 */
	Map<TreeNodeFigure, AbstractCanvas> modelByFigure = new HashMap<TreeNodeFigure, AbstractCanvas>();
	RootNodeFigure rootNode;
	/**
	 * Null when nothing is selected; createRootFigure clears it again after using it to build the
	 * first level.
	 */
	TreeNodeFigure selectedFigure;
	EVCProjectModel projectModel;

	/**
	 * Only the cursors are made here; the canvas and tree wait for initializeIfNeeded, and the
	 * cursors are released in dispose.
	 */
	public TreeViewPanel(Composite parent, int style, EVCProjectModel projectModel) {
		super(parent, style);
		this.projectModel = projectModel;
		crossCursor = new Cursor(Display.getDefault(), SWT.CURSOR_SIZEE);
		defaultCursor = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);
	}

	public void initializeIfNeeded() {
		// Both conditions guard against building a second canvas inside this composite.
		if (getCanvas() == null && rootNode == null) {
			buildUi();
		}
	}
	
	/**
	 * Does nothing before the UI exists or after the canvas is disposed.
	 */
	public void reset() {
		if (getCanvas() != null && !getCanvas().isDisposed()) {
			contentsFigure.remove(rootFigure);
			// Clearing rootNode is what makes createRootFigure build a new tree instead of
			// returning the cached one.
			rootNode = null;
			modelByFigure.clear();
			selectedFigure = null;
			contentsFigure.add(rootFigure = createRootFigure());
		}
	}

	/**
	 * Builds the entire user interface
	 */
	private void buildUi() {
		// Order matters here: createRootFigure needs the canvas already set, because it changes
		// its background. It also needs contentsFigure assigned, because the root node is parented
		// to it.
		setLayout(new FillLayout());
		FigureCanvas canvas = new FigureCanvas(this);
		canvas.setCursor(defaultCursor);
		setCanvas(canvas);
		contentsFigure = new ContentsFigure();
		contentsFigure.add(rootFigure = createRootFigure());
		contentsFigure.setScale(1f);

		getCanvas().setContents(contentsFigure);
		// Making the contents track the viewport size keeps the tree laid out to the canvas width
		// and height instead of scrolling.
		getCanvas().getViewport().setContentsTracksHeight(true);
		getCanvas().getViewport().setContentsTracksWidth(true);

		setBackground(GefResources.GRAY_92);
	}

	/** 
	 * Creates a <code>TreeNodeFigure</code> without adding it to the tree
	 * @param text The node text
	 * @return a new TreeNodeFigure with the text <code>text</code>
	 */
	IFigure createNodeFigure(String text) {
		// Each node gets its own click listener, which is how user clicks reach select.
		TreeNodeFigure tnf = new TreeNodeFigure(text);
		if (tooltipsVisible)
			tnf.setToolTip(new Label(text));
		tnf.addMouseListener(new NodeClickListener(this, tnf));
		return tnf;
	}

	/**
	 * Adds the navigation events of the selected TreeNodeFigure
	 */
	void addNavigationNodes() {
		if (selectedFigure == null)
			return;

		// The selected figure's parent is the TreeNodeItem that wraps it, and new children go into
		// that item's contents pane.
		TreeNodeItem container = (TreeNodeItem) selectedFigure.getParent();
		AbstractModel model = modelByFigure.get(selectedFigure);
		// Any other model type leaves this empty list, so no children are added.
		List graphicalLookList = Collections.EMPTY_LIST;
		if (model instanceof Screen) {
			Screen s = (Screen) model;
			graphicalLookList = s.getGraphicalLookList();
			// For a screen, the looks of its template are taken as well, so links placed on the
			// template also produce child nodes.
			graphicalLookList.addAll(s.getTemplate2().getGraphicalLookList());
		} else if (model instanceof Template) {
			graphicalLookList = ((Template) model).getGraphicalLookList();
		} else if (model instanceof CustomComponent) {
			graphicalLookList = ((CustomComponent) model).getGraphicalLookList();
		}

		for (Iterator iter = graphicalLookList.iterator(); iter.hasNext();) {
			GraphicalLook gl = (GraphicalLook) iter.next();
			if (gl.isEventFirer()) {
				for (Iterator j = gl.getEventFirer().getEventActions().iterator(); j.hasNext();) {
					EventAction ea = (EventAction) j.next();
					List states = new ArrayList();
					// Only NAVIGATE_LINK actions contribute a target screen; other action types
					// leave states empty.
					if (ea.getType() == EventActionType.NAVIGATE_LINK) {
						states.add(((ScreenNavigationEvent) ea).getScreen());
					}
					for (Iterator k = states.iterator(); k.hasNext();) {
						Screen s = (Screen) k.next();
						TreeNodeFigure tnf;
						tnf = (TreeNodeFigure) createNodeFigure(s.getName());
						// A screen reached by several links appears once: for example, two buttons
						// both linking to the same screen give one child, because the second
						// candidate matches the first by toString.
						if (!containsNode(tnf, container)) {
							TreeNodeItem tni;
							container.getContentsPane().add(tni = new TreeNodeItem(tnf, container.getStyle()));
							modelByFigure.put(tnf, s);
						}
					}
				}
			}
		}
	}

	/** 
	 * Checks if an item contains a node <code>tnf</code> in its children
	 * @param tnf The node to look for
	 * @param container The container potentially containing the node
	 * @return <code>true</code> if the node is in the container, <code>false</code> otherwise
	 */
	private boolean containsNode(TreeNodeFigure tnf, TreeNodeItem container) {
		boolean found = false;
		// Stops at the first match and compares only the direct children of the container, not
		// deeper levels.
		for (Iterator iter = container.getContentsPane().getChildren().iterator(); iter.hasNext() && !found;) {
			TreeNodeItem t = (TreeNodeItem) iter.next();
			if (((TreeNodeFigure) t.getNode()).toString().equals(tnf.toString()))
				found = true;
		}
		return found;
	}

	public void indentSelected() {
		if (selectedFigure == null)
			return;
		((TreeNodeItem) selectedFigure.getParent()).indent(2);
	}

	public void outdentSelected() {
		if (selectedFigure == null)
			return;
		((TreeNodeItem) selectedFigure.getParent()).indent(1);
	}

	public void removeLastChild() {
		if (selectedFigure == null)
			return;
		IFigure container = ((TreeNodeItem) selectedFigure.getParent()).getContentsPane();
		// An item with no children is left untouched.
		if (container.getChildren().isEmpty())
			return;
		IFigure last = (IFigure) container.getChildren().get(container.getChildren().size() - 1);
		container.remove(last);
	}

	public void toggleExpanded() {
		if (selectedFigure == null)
			return;
		TreeNodeItem tni = (TreeNodeItem) selectedFigure.getParent();
		// Leaf items are never toggled.
		if (tni.getContentsPane().getChildren().isEmpty())
			return;

		if (toggleMode) {
			if (tni.isExpanded())
				tni.collapse();
			else
				tni.expand();
		} else {
			tni.setExpanded(!tni.isExpanded());
		}
	}

	public void moveSelectedUp() {
		if (selectedFigure == null)
			return;
		((TreeNodeItem) selectedFigure.getParent()).move(1);
	}

	public void moveSelectedDown() {
		if (selectedFigure == null)
			return;
		((TreeNodeItem) selectedFigure.getParent()).move(2);
	}

	@Override
	protected IFigure createRootFigure() {
		// Returns the cached tree so that only reset, which clears rootNode, causes a rebuild.
		if (rootNode != null)
			return rootNode;
		getCanvas().setBackground(ColorConstants.white);
		// The root node is labelled with the name of the canvas open in the editor, and that
		// canvas becomes its model.
		TreeNodeFigure tnf = (TreeNodeFigure) createNodeFigure(EditorManager.getCurrentCanvas().getName());
		rootNode = new RootNodeFigure(tnf);
		rootNode.setParent(contentsFigure);
		modelByFigure.put(tnf, EditorManager.getCurrentCanvas());
		// The root is selected only so that addNavigationNodes and toggleExpanded act on it. The
		// selection is then cleared without firing a second event, so listeners see the root as
		// the last selection.
		select(tnf);
		addNavigationNodes();
		toggleExpanded();
		selectedFigure.setSelected(false);
		selectedFigure = null;
		return rootNode;
	}

	/**
	 * Sets the current selected state to its parameter
	 * @param tnf The node to select
	 */
	void select(TreeNodeFigure tnf) {
		// Deselects the previous figure first, so at most one node shows as selected.
		if (selectedFigure != null)
			selectedFigure.setSelected(false);
		selectedFigure = tnf;
		selectedFigure.setSelected(true);
		firePropertyChange(SELECTED_PROPERTY, null, selectedFigure);
	}

	public EVCProjectModel getProjectModel() {
		return projectModel;
	}

	public void setProjectModel(EVCProjectModel projectModel) {
		this.projectModel = projectModel;
	}

	public AbstractModel getSelectedModel() {
		// Returns null when nothing is selected.
		return (AbstractModel) modelByFigure.get(selectedFigure);
	}

	public AbstractModel getRootModel() {
		// Requires the tree to be built; rootNode is null before initializeIfNeeded or
		// createRootFigure has run.
		return (AbstractModel) modelByFigure.get(rootNode.getNode());
	}

	public void removeNodesFor(AbstractModel model) {
		// Removes every node bound to this exact model object, since findNodesFor compares by
		// identity.
		for (TreeNodeFigure tfn : findNodesFor(model)) {
			if (tfn == null)
				return;
			// Climbs from the node figure to its item, then to the pane that holds the item, then
			// to the parent item whose contents pane holds it.
			IFigure container = ((TreeNodeItem) tfn.getParent().getParent().getParent()).getContentsPane();
			// When this check or the null check hits, the method returns at once and the final
			// revalidate is skipped.
			if (((IFigure) container.getChildren().get(0)).getChildren().isEmpty())
				return;
			container.remove(tfn.getParent());
			modelByFigure.remove(tfn);
		}
		rootNode.revalidate();
	}

	private List<TreeNodeFigure> findNodesFor(AbstractModel model) {
		// Matching uses ==, so an equal but distinct model object finds no nodes.
		Set s = modelByFigure.entrySet();
		List<TreeNodeFigure> nodes = new ArrayList<TreeNodeFigure>();
		for (Iterator iter = s.iterator(); iter.hasNext();) {
			Map.Entry e = (Map.Entry) iter.next();
			if (e.getValue() == model)
				nodes.add((TreeNodeFigure) e.getKey());
		}
		return nodes;
	}

	@Override
	public void dispose() {
		// The composite is disposed first, and then the cursors and the node font it no longer
		// uses are released.
		super.dispose();
		crossCursor.dispose();
		defaultCursor.dispose();
		if (nodeFont != null)
			nodeFont.dispose();
		projectModel = null;
	}

	public ContentsFigure getContentsFigure() {
		return contentsFigure;
	}

	public RootNodeFigure getRootNode() {
		return rootNode;
	}

	public void setToggleMode(boolean toggle) {
		toggleMode = toggle;
	}

	public boolean isCheckboxesVisible() {
		return checkboxesVisible;
	}

	public void setCheckboxesVisible(boolean visible) {
		checkboxesVisible = visible;
	}

	/**
	 * Shows or hides the tooltips of the nodes: each node's tooltip is its text.
	 */
	public void setTooltipsVisible(boolean visible) {
		tooltipsVisible = visible;
		// Only figures in modelByFigure are updated, and each gets a fresh label from its current
		// text.
		for (TreeNodeFigure tnf : modelByFigure.keySet())
			tnf.setToolTip(visible ? new Label(tnf.getText()) : null);
	}

	/**
	 * Draws the nodes' text in the given font height.
	 */
	public void setNodeFontHeight(int height) {
		// Does nothing before the UI is built, since there is no contents figure to apply the font
		// to.
		if (contentsFigure == null)
			return;
		Font old = nodeFont;
		// The new font keeps the name and style of the panel's font and changes only the height.
		FontData data = getFont().getFontData()[0];
		nodeFont = new Font(Display.getDefault(), data.getName(), height, data.getStyle());
		contentsFigure.setFont(nodeFont);
		contentsFigure.revalidate();
		// The old font is released only after the contents figure has switched to the new one.
		if (old != null)
			old.dispose();
	}

	/**
	 * Sets the space between the rows of every node's children.
	 */
	public void setSpacing(int spacing) {
		if (rootNode != null)
			setSpacing(rootNode, spacing);
	}

	/**
	 * Walks the whole subtree. It assumes every child of a contents pane is a TreeNodeItem and
	 * that each pane uses a ToolbarLayout.
	 */
	private void setSpacing(TreeNodeItem item, int spacing) {
		((ToolbarLayout) item.getContentsPane().getLayoutManager()).setSpacing(spacing);
		for (Object child : item.getContentsPane().getChildren())
			setSpacing((TreeNodeItem) child, spacing);
		item.revalidate();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		boolean exists = false;
		// The identity check makes repeated registration of the same listener a no-op;
		// PropertyChangeSupport alone would store it twice and notify it twice.
		for (int i = 0; i < changeSupport.getPropertyChangeListeners().length && !exists; i++) {
			if (changeSupport.getPropertyChangeListeners()[i] == listener)
				exists = true;
		}
		if (!exists)
			changeSupport.addPropertyChangeListener(listener);
	}

	public void firePropertyChange(String prop, Object old, Object newValue) {
		changeSupport.firePropertyChange(prop, old, newValue);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public AbstractModel getCurrentModel() {
		return modelByFigure.get(selectedFigure);
	}

	/**
	 * Options of the view (node font size, spacing, checkboxes) that the properties controls set.
	 */
	private final TreeViewOptions viewOptions = new TreeViewOptions(this);

	public TreeViewOptions getViewOptions() {
		return viewOptions;
	}

	/**
	 * Tree mode expands and collapses the nodes; the linear mode shows or hides their contents.
	 */
	public void setTreeMode(boolean treeMode) {
		// Tree mode maps directly onto toggleMode, which toggleExpanded reads.
		setToggleMode(treeMode);
	}

	public void refresh() {
		// Rebuilds the tree from the editor's current canvas through reset.
		reset();
	}

	/**
	 * Expands the selected node.
	 */
	public void expand() {
		if (selectedFigure == null)
			return;
		((TreeNodeItem) selectedFigure.getParent()).expand();
	}

	/**
	 * Enter opens or closes the selected node.
	 */
	public void onEnterKey() {
		toggleExpanded();
	}

	/**
	 * The view is built the first time its control is selected.
	 */
	public void onControlSelected() {
		// The first call builds the UI, and later calls find the canvas present and do nothing.
		initializeIfNeeded();
	}

	/**
	 * Gives the view the keyboard focus.
	 */
	public void selectTab() {
		setFocus();
	}

	public RootNodeFigure getTree() {
		return getRootNode();
	}
}
