/*
 * Displays, as a draw2d tree, the screens reachable from a starting canvas through navigation-link
 * event actions, inside a ScaledFigure on a smooth-scrolling canvas. showCanvas stores the canvas
 * as pending and calls createContents once, which builds the canvas and scaled figure and then
 * calls createContentFigure; that creates the root item, selects it and runs buildTree, a
 * breadth-first walk that adds one TreeNode per newly reached screen. modelByNode links every tree
 * item to its canvas and backs selection, lookup and removal. Selection changes are broadcast as
 * SELECTED_PROPERTY events, and rebuild replaces the whole tree for a new canvas while keeping the
 * root's scale, spacing, expansion and collapsible settings.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.scroll.SmoothScrollCanvas;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;
import com.synezo.util.Pair;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class PaletteTreeView extends AbstractPaletteView implements
		IPropertyChangeFirer {

	public static final boolean SHOW_EMPTY = false;
	public static final boolean ENABLE_DRAG = true;
	public static final boolean ENABLE_SELECTION = true;

	/**
	 * createContents passes INITIAL_WIDTH to the root's setScale and INITIAL_HEIGHT to its
	 * setSpacing.
	 */
	public static final int INITIAL_WIDTH = 50;
	public static final int INITIAL_HEIGHT = 50;

	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(
			this);

	private Cursor arrowCursor;
	protected ScaledFigure contentFigure;
	public static final String SELECTED_PROPERTY = "_selected";
	/**
	 * Items enter this map in createContentFigure and addChildNode. rebuild clears it, and
	 * removeModel drops single entries.
	 */
	Map<TreeItem2, AbstractCanvas> modelByNode = new HashMap<TreeItem2, AbstractCanvas>();
	/**
	 * Null until the first createContentFigure and between the reset and rebuild in rebuild; while
	 * it is set, createContentFigure returns it instead of building a new tree.
	 */
	RootTreeItem rootNode;
	protected TreeItem2 selectedNode;
	/**
	 * The canvas that the next createContentFigure builds from; it is set by showCanvas and
	 * rebuild.
	 */
	private AbstractCanvas pendingCanvas;
	/**
	 * True only while buildTree runs, so that toggleNode expands nodes instead of flipping them.
	 */
	private boolean rebuilding;
	EVCProjectModel project;
	private TreeTooltip popup;
	private boolean autoExpand;

	public PaletteTreeView(Composite parent, int flags, EVCProjectModel project) {
		super(parent, flags);
		this.project = project;
		this.arrowCursor = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);
	}

	public void createContents() {
		setLayout(new FillLayout());

		SmoothScrollCanvas scroller = new SmoothScrollCanvas(this,
				new LightweightSystem(),
				ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		scroller.setCursor(arrowCursor);
		scroller.setBackground(ContrastBase.forContrast(
				ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());

		setCanvas(scroller);
		attachTooltip(scroller);

		// The scaled figure must exist before createContentFigure, which makes it the root's
		// parent, and the root must exist before the getRootNode calls below.
		contentFigure = new ScaledFigure();
		contentFigure.add(this.contents = createContentFigure());
		// The scale field of ScaledFigure starts at 0, so a factor has to be applied before layout
		// or painting.
		contentFigure.applyScale(1f);
		this.getCanvas().setContents(contentFigure);
		// Tracking both dimensions stretches the contents to the viewport's size.
		this.getCanvas().getViewport().setContentsTracksHeight(true);
		this.getCanvas().getViewport().setContentsTracksWidth(true);
		this.setBackground(GefUtilities.charcoal);
		
		this.getRootNode().setScale(INITIAL_WIDTH);
		this.getRootNode().setSpacing(INITIAL_HEIGHT);
		this.getRootNode().setRootExpanded(true);
		this.getRootNode().setCollapsible(false);
		
		// Lays out the parent and all of its descendants, then redraws and updates so the new tree
		// paints at once.
		this.getParent().layout(true,true);
		this.getParent().redraw();
		this.getParent().update();
	}

	private void attachTooltip(Control control) {
		this.popup = new TreeTooltip(control.getShell());
		popup.attach(control);
	}

	public IFigure createContentFigure() {
		// A tree that is already built is returned as it is; building from the pending canvas
		// happens only when rootNode is null.
		if (this.rootNode != null) {
			return this.rootNode;
		}

		TreeItem2 rootnode = createNode(this.pendingCanvas);
		this.rootNode = new RootTreeItem(rootnode);
		this.rootNode.setRootExpanded(true);
		this.rootNode.setParent(contentFigure);
		this.modelByNode.put(rootnode, this.pendingCanvas);
		// Selecting the root fires SELECTED_PROPERTY before any children exist.
		selectNode(rootnode);
		buildTree(this.rootNode);
		return this.rootNode;
	}

	// Breadth-first walk over the screens reachable through navigation links.
	public void buildTree(RootTreeItem rootNode) {
		this.rebuilding = true;

		Queue<Pair> queue = new LinkedList<Pair>();
		// depth grows once per dequeued pair, not once per level. With a root and two children,
		// the root is handled at 0 and the first child at 1, and new nodes get depth 1; from the
		// third dequeued pair on, new nodes take their parent TreeNode's depth.
		int depth = 0;
		TreeItem2 rootnode = (TreeItem2) rootNode.getItem();
		queue.add(new Pair(getRootModel(), rootnode));
		List<AbstractCanvas> visited = new ArrayList<AbstractCanvas>();
		// The root is a screen, in either form. Because the walk is breadth-first, each screen appears once,
		// under the parent closest to the root.
		visited.add((AbstractCanvas) getRootModel());
		while (!queue.isEmpty()) {
			Pair current = queue.remove();
			List<AbstractCanvas> children = getChildCanvases((AbstractCanvas) current.first);
			TreeItem2 node = (TreeItem2) current.second;
			for (AbstractCanvas c : children) {
				// The visited list stops screens that link back to each other from being walked
				// again.
				if (!visited.contains(c)) {
					TreeItem2 contentNode = this
							.addChildNode(c, depth >= 2, node);
					// Because rebuilding is true, this only sets the parent expanded, and it does
					// nothing while the parent has no children.
					toggleNode(node);
					// A null result means a sibling with the same toString already exists; the
					// screen is then neither queued nor marked visited, so another parent can
					// still add it.
					if (contentNode == null)
						continue;
					queue.add(new Pair(c, contentNode));
					visited.add(c);
				}
			}
			depth++;
		}
		this.rebuilding = false;
	}

	public TreeTooltip getPopup() {
		return popup;
	}

	public void showCanvas(AbstractCanvas canvas) {
		// Only the first call has an effect; once a canvas or root exists, later calls are ignored
		// and rebuild has to be used instead.
		if (getCanvas() == null && rootNode == null) {
			this.pendingCanvas = canvas;
			createContents();
		}
	}

	public void rebuild(AbstractCanvas canvas) {
		if (getCanvas() == null || getCanvas().isDisposed()) {
			return;
		}
		// These settings belong to the RootTreeItem that is about to be discarded, so they are
		// read now and applied to its replacement at the end.
		int scale = this.getRootNode().getScale();
		int spacing = this.getRootNode().getSpacing();
		boolean expanded = this.getRootNode().isRootExpanded();
		boolean collapsible = this.getRootNode().isCollapsible();
		contentFigure.remove(this.contents);
		this.rootNode = null;
		// Every item may have been registered with the ThumbnailManager by NodeHoverListener, so
		// all of them are unregistered before the map is cleared.
		Iterator<TreeItem2> it = this.modelByNode.keySet().iterator();
		while(it.hasNext())
			ThumbnailManager.getInstance().removeListener(it.next());
		this.modelByNode.clear();
		// Clearing the selection keeps selectNode from deselecting an item of the discarded tree.
		this.selectedNode = null;
		this.pendingCanvas = canvas;
		this.contentFigure.add(this.contents = createContentFigure());
		selectNode((TreeItem2) rootNode.getItem());
		this.getRootNode().setScale(scale);
		this.getRootNode().setSpacing(spacing);
		this.getRootNode().setRootExpanded(expanded);
		this.getRootNode().setCollapsible(collapsible);
	}

	protected TreeItem2 createNode(AbstractCanvas canvas) {
		// Each item gets its own NodeMouseListener, which calls back into this view;
		// ScreenTreeView overrides this method without a listener.
		TreeItem2 node = new TreeItem2(canvas, this.getPopup());
		node.addMouseListener(new NodeMouseListener(this, node));
		return node;
	}

	protected TreeItem2 addChildNode(AbstractCanvas canvas, boolean recursive,
			TreeItem2 parent) {
		if (parent == null)
			return null;
		// The figure parent of an item is its TreeNode, and new children go into that node's child
		// container.
		TreeNode parentNode = (TreeNode) parent.getParent();
		TreeItem2 item = createNode(canvas);
		if (containsNode(item, parentNode))
			return null;
		TreeNode contentNode = new TreeNode(item,
				recursive ? parentNode.getDepth() : 1);
		parentNode.getChildContainer().add(contentNode);
		this.modelByNode.put(item, canvas);
		return item;
	}

	/**
	 * Collects the distinct target screens of NAVIGATE_LINK actions on event-firing graphical
	 * looks, in the order first seen. A Screen's looks include those of its template, Templates
	 * and CustomComponents use their own, and any other canvas yields an empty list.
	 */
	protected List<AbstractCanvas> getChildCanvases(AbstractCanvas canvas) {
		List<AbstractCanvas> canvases = new ArrayList<AbstractCanvas>();
		List<GraphicalLook> graphicalLook = Collections.EMPTY_LIST;
		if (canvas instanceof Screen) {
			Screen s = (Screen) canvas;
			graphicalLook = s.getGraphicalLookList();
			graphicalLook.addAll(s.getTemplate2().getGraphicalLookList());
		} else if (canvas instanceof Template) {
			graphicalLook = ((Template) canvas).getGraphicalLookList();
		} else if (canvas instanceof CustomComponent) {
			graphicalLook = ((CustomComponent) canvas).getGraphicalLookList();
		}
		Iterator<GraphicalLook> it = graphicalLook.iterator();
		while (it.hasNext()) {
			GraphicalLook gl = it.next();
			if (gl.isEventFirer()) {
				Iterator<EventAction> iterator2 = ((Vector<EventAction>) (Vector) gl
						.getEventFirer().getEventActions()).iterator();
				while (iterator2.hasNext()) {
					EventAction eventAction = iterator2.next();
					List<Screen> links = new ArrayList<Screen>();
					if (eventAction.getType() == EventActionType.NAVIGATE_LINK) {
						links.add(((ScreenNavigationEvent) eventAction)
								.getScreen());
					}
					if (links != null) {
						Iterator<Screen> itaux = links.iterator();
						while (itaux.hasNext()) {
							Screen s = itaux.next();
							// Duplicates are dropped by contains, so a screen linked from several
							// looks appears once.
							if (!canvases.contains(s))
								canvases.add(s);
						}
					}
				}
			}
		}
		return canvases;
	}

	/**
	 * Items count as equal when their toString values match, so two distinct canvases with the
	 * same text are treated as one child.
	 */
	protected boolean containsNode(TreeItem2 item, TreeNode parentNode) {
		Iterator<?> iterator = parentNode.getChildContainer()
				.getChildren().iterator();
		boolean found = false;
		while (iterator.hasNext()) {
			TreeNode actualNode = (TreeNode) iterator.next();
			TreeItem2 actualItem = (TreeItem2) (actualNode.getItem());
			if (actualItem.toString().equals(item.toString()))
				return true;
		}
		return found;
	}

	/**
	 * Nothing happens for a null item or one with no children. During buildTree the node is always
	 * expanded; otherwise autoExpand decides whether the node's collapse and expand methods are
	 * used or its expanded flag is simply inverted.
	 */
	public void toggleNode(TreeItem2 topNode) {
		if (topNode == null)
			return;
		TreeNode parent2 = (TreeNode) topNode.getParent();
		if (parent2.getChildContainer().getChildren().isEmpty())
			return;
		if (this.rebuilding) {
			parent2.setExpanded(true);
			return;
		}
		if (autoExpand) {
			if (parent2.isExpanded()) {
				parent2.collapse();
			} else {
				parent2.expand();
			}
		} else {
			parent2.setExpanded(!parent2.isExpanded());
		}
	}

	/**
	 * The node must not be null. Because the old value passed is null, PropertyChangeSupport fires
	 * the event on every call, even when the same node is selected again.
	 */
	void selectNode(TreeItem2 node) {
		if (this.selectedNode != null)
			this.selectedNode.setSelected(false);
		this.selectedNode = node;
		this.selectedNode.setSelected(true);
		firePropertyChange(SELECTED_PROPERTY, null, this.selectedNode);
	}

	public EVCProjectModel getProject() {
		return project;
	}

	public void setProject(EVCProjectModel project) {
		this.project = project;
	}

	public TreeItem2 getSelectedNode() {
		return selectedNode;
	}

	public AbstractModel getRootModel() {
		// Requires a built root, since it dereferences rootNode.
		return this.modelByNode.get(this.rootNode.getItem());
	}

	public void removeModel(AbstractModel model) {
		// Matches by identity, so every item showing this exact model is visited.
		List<TreeItem2> nodes = findNodes(model);
		Iterator<TreeItem2> it = nodes.iterator();
		while (it.hasNext()) {
			final TreeItem2 node = it.next();
			if (node == null)
				return;
			// The path runs from the item through its TreeNode and the container holding that node
			// to the parent TreeNode, whose child container lists the item's node.
			IFigure container = ((TreeNode) node.getParent().getParent()
					.getParent()).getChildContainer();
			IFigure contentFigure = (IFigure) container.getChildren().get(0);
			if (contentFigure.getChildren().isEmpty())
				return;

			container.getChildren().remove(node.getParent());
			this.modelByNode.remove(node);
			node.setCanvas((AbstractCanvas) null);
		}
		this.rootNode.revalidate();
	}

	private List<TreeItem2> findNodes(AbstractModel model) {
		// Compares canvases with ==, not equals.
		Set<Map.Entry<TreeItem2, AbstractCanvas>> entries = this.modelByNode
				.entrySet();
		List<TreeItem2> nodes = new ArrayList<TreeItem2>();
		Iterator<Map.Entry<TreeItem2, AbstractCanvas>> it = entries.iterator();
		while (it.hasNext()) {
			Map.Entry<TreeItem2, AbstractCanvas> entry = it.next();
			if (entry.getValue() == model) {
				nodes.add(entry.getKey());
			}
		}
		return nodes;
	}

	/* ************************** Cleanup **************************** */

	public void dispose() {
		// The cursor was created in the constructor and is disposed here; the popup exists only
		// once createContents has run.
		super.dispose();
		if (popup != null)
			popup.dispose3();
		this.arrowCursor.dispose();
		this.project=null;
	}

	public ScaledFigure getContentFigure() {
		return contentFigure;
	}

	/**
	 * The tree's figure, as built for the shown canvas.
	 */
	public IFigure getFigure() {
		return contents;
	}

	public RootTreeItem getRootNode() {
		return rootNode;
	}

	public void setAutoExpand(boolean autoExpand) {
		this.autoExpand = autoExpand;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Listeners are compared by identity, so adding one twice does not make it receive every
		// event twice.
		boolean isRegistered = false;
		for (int i = 0; i < changeSupport.getPropertyChangeListeners().length
				&& !isRegistered; i++) {
			if (changeSupport.getPropertyChangeListeners()[i] == listener)
				isRegistered = true;
		}
		if (!isRegistered)
			changeSupport.addPropertyChangeListener(listener);
	}

	public void firePropertyChange(String prop, Object old, Object newValue) {
		this.changeSupport.firePropertyChange(prop, old, newValue);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(listener);
	}

	public AbstractModel getSelectedModel() {
		return modelByNode.get(selectedNode);
	}

	public void expandAll() {
		if (this.selectedNode == null)
			return;
		TreeNode parent = (TreeNode) this.selectedNode.getParent();
		// expandAll and collapseAll pass a depth of 2, and expandOne and collapseOne pass 1,
		// always to the selected item's TreeNode, and they do nothing without a selection.
		parent.expandDepth(2);
	}

	public void expandOne() {
		if (this.selectedNode == null)
			return;
		TreeNode parent = (TreeNode) this.selectedNode.getParent();
		parent.expandDepth(1);
	}

	public void removeLastChild() {
		if (this.selectedNode == null)
			return;
		TreeNode contentNode = (TreeNode) this.selectedNode.getParent();
		IFigure container = contentNode.getChildContainer();
		if (container.getChildren().isEmpty())
			return;

		// Removes the last child TreeNode figure of the selected item, if it has any.
		container.remove((IFigure) container.getChildren().get(
				container.getChildren().size() - 1));
	}

	public void collapseOne() {
		if (this.selectedNode == null)
			return;
		TreeNode parent = (TreeNode) this.selectedNode.getParent();
		parent.collapseDepth(1);
	}

	public void collapseAll() {
		if (this.selectedNode == null)
			return;
		TreeNode parent = (TreeNode) this.selectedNode.getParent();
		parent.collapseDepth(2);
	}
}
