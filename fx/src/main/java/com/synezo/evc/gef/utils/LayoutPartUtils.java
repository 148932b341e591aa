/*
 * Static helpers for GEF layout parts. Most of them walk up the part tree to find the nearest
 * item, group, container, nested table, drop target or locked ancestor, and handle parts redirect
 * to their first anchorage. getInsertIndex reads a container's layout model and computes where a
 * drop point falls among its children, either by child centres or by a wrap-aware scan that tracks
 * row breaks. getPair keeps a static two-level map so that the same key pair always yields the
 * same Pair instance. Other helpers pick the layout part under a mouse event, subtract pane insets
 * from a size and test deep containment.
 */
package com.synezo.evc.gef.utils;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.interfaces.VisualPartsProvider;
import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupLabelPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.NestedTablePart;
import com.synezo.evc.gef.viewers.layout.visuals.PeerStackPane;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.MasterItemHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.TableLineHandlePart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.AbstractContentPart;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class LayoutPartUtils extends PartUtils{

    /**
     * This maps the first key to an inner map, which maps the second key to the shared Pair. It is
     * created lazily by getPair and only ever grows, since nothing in this class removes entries.
     */
    private static HashMap<Object, HashMap<Object, Pair<Object, Object>>> pairCache;

    /**
     * Returns the cached Pair for (key1, key2), creating and storing it on the first request.
     * Later calls with equal keys, by HashMap equality, get the same instance back.
     */
    public static Pair<Object, Object> getPair(Object key1, Object key2) {
        if (pairCache == null) {
            pairCache = new HashMap<>();
        }
        Pair<Object, Object> pair = null;
        if (pairCache.get(key1) == null) {
            HashMap map = new HashMap();
            pair = new Pair<Object, Object>(key1, key2);
            map.put(key2, pair);
            pairCache.put(key1, map);
        } else {
            HashMap map = pairCache.get(key1);
            // A stored pair is reused; otherwise a new pair joins the existing inner map for key1.
            if (map.get(key2) != null) {
                pair = (Pair<Object, Object>) map.get(key2);
            } else {
                pair = new Pair<Object, Object>(key1, key2);
                map.put(key2, pair);
            }
        }
        return pair;
    }

    /**
     * Returns -1 when the container has no layout style or a FREE layout, where no ordered slot
     * applies. Otherwise the result is a child index from 0 up to the number of children, where 0
     * means before the first child.
     */
    public static int getInsertIndex(Point dropPoint, ContainerPart<?> container){
        int insertIndex = -1; //Not an uniform type layout
    	ComponentContainer al = getLayoutModel(container);
        if(al.getStyle().getLayoutStyle() == null || al.getStyle().getLayoutStyle().getLayoutType().equals(LayoutType.FREE)){
            return insertIndex;
        }

        LayoutType layoutType = al.getStyle().getLayoutStyle().getLayoutType();
        // Only an ActionWrapper parent with spacing mode 3 on the layout axis takes the wrap-aware
        // path. Every other case inserts by child centres.
        if (isFixedSpacing(al, layoutType)) {
        	insertIndex = indexByWrap(dropPoint, container, layoutType);
        }else{
        	insertIndex = indexByCenter(dropPoint, container, layoutType);
        }

        return insertIndex;

    }


    /**
     * The container's target is either an ActionWrapper, which is unwrapped to its delegate, or is
     * itself cast to ComponentContainer; any other target type fails that cast.
     */
    public static ComponentContainer getLayoutModel(ContainerPart<?> container){
        ComponentContainer actionContext = null;
    	ModelElement widget = ((LayoutPart<?>)container).getTargetTransform();
        if((Object) widget instanceof ActionWrapper){
            actionContext = ((ActionWrapper) (Object) widget).getDelegate();
        }else{
            actionContext = (ComponentContainer) widget;
        }
        return actionContext;
    }

    private static boolean isFixedSpacing(ComponentContainer actionLayout, LayoutType layoutType) {
    	boolean fixedSpacing = false;

    	// Only a parent that is an ActionWrapper carries the overflow settings, so any other
    	// parent leaves fixed spacing false.
    	if ((Object) actionLayout.getParentContainer() instanceof ActionWrapper) {
            if (layoutType.equals(LayoutType.VERTICAL)) {
                // Only the overflow value 3 counts as fixed spacing. A layout type other than VERTICAL or
                // HORIZONTAL leaves this false.
                fixedSpacing = (((ActionWrapper) (Object) actionLayout.getParentContainer()).getVerticalOverflow() == 3 ? true : false);
            } else if(layoutType.equals(LayoutType.HORIZONTAL)) {
                fixedSpacing = (((ActionWrapper) (Object) actionLayout.getParentContainer()).getHorizontalOverflow() == 3 ? true : false);
            }
        }

    	return fixedSpacing;
    }

    /**
     * Centre rule: for each LayoutPart child, a drop point past the child's midpoint on the layout
     * axis moves the index to just after that child. For example, with stacked children at local y
     * 0–40 and 40–80, a drop at y 50 passes the first midpoint (20) but not the second (60),
     * giving 1. Other children still count toward i but never move the result.
     */
    private static int indexByCenter(Point dropPoint, ContainerPart<?> container, LayoutType type){
        int insertIndex = 0;

        IVisualPart<? extends Node> childPart;
        for (int i = 0; i < container.getChildrenUnmodifiable().size(); i++) {
            childPart = container.getChildrenUnmodifiable().get(i);
            if(childPart instanceof LayoutPart){
            	// The child's geometry comes from its GRAPHICAL_ITEM_GEOMETRY_PROVIDER adapter. It
            	// is mapped through the scene into the container's local coordinates, where it is
            	// compared with dropPoint.
            	Provider<? extends IGeometry> visualProvider = (Provider<? extends IGeometry>) childPart.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>(){}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
                IGeometry childGeometry = visualProvider.get();
                IGeometry geoLocal = NodeUtils.sceneToLocal(container.getVisual(), NodeUtils.localToScene(childPart.getVisual(), childGeometry));

                if(type.equals(LayoutType.VERTICAL)) {
                    if (dropPoint.y > geoLocal.getBounds().getY() + geoLocal.getBounds().getHeight()/2) {
                        insertIndex = i + 1;
                    }
                } else if(type.equals(LayoutType.HORIZONTAL)){
                    if (dropPoint.x > geoLocal.getBounds().getX() + geoLocal.getBounds().getWidth()/2 ) {
                        insertIndex = i + 1;
                    }
                }
            }
        }

        return insertIndex;
    }

    /**
     * Wrap-aware rule for flowing layouts: a row break is a child whose position on the layout
     * axis does not advance past the previous child's. controlIndex counts the breaks seen so far,
     * and checkedIndex holds the last row the drop point lies beyond on the cross axis. Only
     * children in that row take the centre test.
     */
    private static int indexByWrap(Point dropPoint, ContainerPart<?> container, LayoutType type) {
    	int insertIndex = 0;
        double refPosition = -1;
        int checkedIndex = 0;
        int controlIndex = 0;

        IVisualPart<? extends Node> childPart;
        for (int i = 0; i < container.getChildrenUnmodifiable().size(); i++) {
            childPart = container.getChildrenUnmodifiable().get(i);
            if(childPart instanceof LayoutPart){
                Provider<? extends IGeometry> visualProvider = (Provider<? extends IGeometry>) childPart.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>(){}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
                IGeometry childGeometry = visualProvider.get();
                IGeometry geoLocal = NodeUtils.sceneToLocal(container.getVisual(), NodeUtils.localToScene(childPart.getVisual(), childGeometry));

                if(type.equals(LayoutType.HORIZONTAL)) {
                    // For HORIZONTAL, an x at or before the previous child's x starts a new row;
                    // refPosition starts at -1, so a first child at x 0 or more is not a break.
                    // Example with children 80 wide: row one at x 0 and 100, row two at x 0, y 50.
                    // A drop at (30, 60) passes neither first-row centre (40, 140). At the third
                    // child it detects the break, sets the index to 2, and stays 2 because 30 is
                    // left of centre 40.
                    if(refPosition >= geoLocal.getBounds().getX()) { // ha habido un wrap
                        controlIndex++;
                        if(dropPoint.y > geoLocal.getBounds().getY()){ // nos quedamos en esta fila
                            checkedIndex = controlIndex;
                            insertIndex = i;
                        }
                    }
                    refPosition = geoLocal.getBounds().getX();

                    // Before any break both counters are 0, so the first row always takes the
                    // centre test. A later row takes it only if the drop was assigned to that row.
                    if(checkedIndex == controlIndex){
                        if (dropPoint.x > geoLocal.getBounds().getX() + geoLocal.getBounds().getWidth()/2) {
                            insertIndex = i + 1;
                        }
                    }
                } else if(type.equals(LayoutType.VERTICAL)){
                    // Vertical mode records the last y, as horizontal mode records the last x.
                    if(geoLocal.getBounds().getY() > refPosition){
                        refPosition = geoLocal.getBounds().getY();
                    }else{ // ha habido un wrap
                        refPosition = geoLocal.getBounds().getY();
                        // For VERTICAL, a y that does not increase starts a new column. The drop
                        // joins that column when it lies right of the column's left edge, and the
                        // index resets to the column's first child.
                        controlIndex++;
                        if(dropPoint.x > geoLocal.getBounds().getX()){ // nos quedamos en esta fila
                            checkedIndex = controlIndex;
                            insertIndex = i;
                        }
                    }

                    if(checkedIndex == controlIndex){
                        if (dropPoint.y > geoLocal.getBounds().getY() + geoLocal.getBounds().getHeight()/2) {
                            insertIndex = i + 1;
                        }
                    }
                }
            }
        }

        return insertIndex;
    }

    /**
     * Search for the first container part, the item itself or one of its descendants
     */
    public static ContainerPart<?> findNestedContainer(IVisualPart<? extends Node> currentItem) {
    	ContainerPart<?> container = null;
        if (currentItem instanceof ContainerPart){
            return (ContainerPart<?>) currentItem;
        }

        ContainerPart<?> nestedContainer = null;

        List<IVisualPart<? extends Node>> children = currentItem.getChildrenUnmodifiable();
        // The search is depth-first in child order: the first subtree holding a ContainerPart
        // wins, and the result is null when none does.
        for (IVisualPart<? extends Node> child : children) {
            nestedContainer = findNestedContainer(child);
            if(nestedContainer!=null){
                container = nestedContainer;
                return container;
            }
        }

        return container;
    }

    /**
     * Resolves a part to the nearest GroupPart, ItemPart or VisualPartsProvider by climbing
     * parents, and handle parts redirect to their first anchorage. The climb stops with null at a
     * part whose parent is the root part or missing, so such a part is returned only when it
     * matches itself.
     */
    public static LayoutPart findLayoutItem(IVisualPart<? extends Node> currentItem) {
        if (currentItem instanceof GroupPart || currentItem instanceof ItemPart || currentItem instanceof VisualPartsProvider){
            return (LayoutPart) currentItem;
        } else if(currentItem instanceof IHandlePart){
            Set<IVisualPart<? extends Node>> anchoratePartSet = ((IHandlePart) currentItem).getAnchoragesUnmodifiable().keySet();
            if(anchoratePartSet.isEmpty()){
                return null;
            }else{
                // Anchorages come from a set, so the first one is whichever that set's iterator
                // yields.
                IVisualPart<? extends Node> anchoratePart = anchoratePartSet.iterator().next();
                return findLayoutItem(anchoratePart);
            }
        } else if(currentItem == null || currentItem.getParent() == null || currentItem.getParent() instanceof IRootPart){
            return null;
        } else {
            LayoutPart parentPart = findLayoutItem(currentItem.getParent());
            return parentPart != null ? parentPart : null;
        }
    }

    /**
     * The part of the canvas that the viewer of the given part shows; null while it shows none.
     */
    public static LayoutPart<? extends Node> getScreenPart(IVisualPart<? extends Node> part) {
        IViewer viewer = part.getViewer();
        CanvasModel canvasModel = viewer.getAdapter(CanvasModel.class);
        if (canvasModel == null || canvasModel.getCanvas() == null) {
            return null;
        }
        // The canvas object is the key into the viewer's content-part map, and the part stored
        // under it is cast to LayoutPart.
        return (LayoutPart<? extends Node>) viewer.getContentPartMap().get(canvasModel.getCanvas());
    }

    /**
     * The part itself when it is a LayoutPart, else the nearest LayoutPart above it; null at the
     * root. With resolveHandles, a handle part resolves through its first anchorage.
     */
    public static LayoutPart<? extends Node> findLayoutPart(IVisualPart<? extends Node> current, boolean resolveHandles) {
        if (current == null || current instanceof IRootPart) {
            return null;
        } else if (current instanceof LayoutPart) {
            return (LayoutPart<? extends Node>) current;
        } else if (resolveHandles && current instanceof IHandlePart) {
            Set<IVisualPart<? extends Node>> anchoratePartSet = ((IHandlePart) current).getAnchoragesUnmodifiable().keySet();
            return anchoratePartSet.isEmpty() ? null : findLayoutPart(anchoratePartSet.iterator().next(), true);
        }
        // A part that is neither root nor LayoutPart, or a handle while resolveHandles is false,
        // sends the search on to its parent.
        return findLayoutPart(current.getParent(), resolveHandles);
    }

    /**
     * Same walk as findLayoutItem, but only a GroupPart matches.
     */
    public static GroupPart findGroupPart(IVisualPart<? extends Node> currentItem) {
        if (currentItem instanceof GroupPart){
            return (GroupPart) currentItem;
        } else if(currentItem instanceof IHandlePart){
            Set<IVisualPart<? extends Node>> anchoratePartSet = ((IHandlePart) currentItem).getAnchoragesUnmodifiable().keySet();
            if(anchoratePartSet.isEmpty()){
                return null;
            }else{
                IVisualPart<? extends Node> anchoratePart = anchoratePartSet.iterator().next();
                return findGroupPart(anchoratePart);
            }
        } else if(currentItem == null || currentItem.getParent() == null || currentItem.getParent() instanceof IRootPart){
            return null;
        } else {
            GroupPart groupPart = findGroupPart(currentItem.getParent());
            return groupPart != null ? groupPart : null;
        }
    }

    /**
     * Same walk as findLayoutItem, but only an ItemPart matches.
     */
    public static ItemPart findItemPart(IVisualPart<? extends Node> currentItem) {
        if (currentItem instanceof ItemPart){
            return (ItemPart) currentItem;
        } else if(currentItem instanceof IHandlePart){
            Set<IVisualPart<? extends Node>> anchoratePartSet = ((IHandlePart) currentItem).getAnchoragesUnmodifiable().keySet();
            if(anchoratePartSet.isEmpty()){
                return null;
            }else{
                IVisualPart<? extends Node> anchoratePart = anchoratePartSet.iterator().next();
                return findItemPart(anchoratePart);
            }
        } else if(currentItem == null || currentItem.getParent() == null || currentItem.getParent() instanceof IRootPart){
            return null;
        } else {
            ItemPart itemPart = findItemPart(currentItem.getParent());
            return itemPart != null ? itemPart : null;
        }
    }

    /**
     * Locked means a LockType of POSITION or ALL. Parts that are not LayoutParts, or that have no
     * ActionComponent target, are never locked.
     */
    private static boolean isPositionLocked(IVisualPart<? extends Node> current) {
    	ModelElement widget = current instanceof LayoutPart ? ((LayoutPart<? extends Parent>)current).getTargetTransform() : null;
        if (widget == null || !(widget instanceof ActionComponent)) {
            return false;
        }
        ActionComponent aSource = (ActionComponent)widget;
        if ((aSource.getLockType() == LockType.POSITION) || (aSource.getLockType() == LockType.ALL)) {
            return true;
        }
        return false;
    }

    /**
     * With dontLockElements set, a ContainerPart that is not position-locked is its own container.
     * Otherwise the nearest ContainerPart ancestor is returned, whether locked or not.
     */
    public static ContainerPart<?> findContainer(IVisualPart<? extends Node> current, boolean dontLockElements) {
    	ContainerPart<?> container = null;
        if (dontLockElements && current instanceof ContainerPart && !isPositionLocked(current)) {
            return (ContainerPart<?>)current;
        }
        container = findParentContainer(current);
        return container;
    }

    /**
     * Like findContainer without the lock check: with dontLockElements set, any ContainerPart is
     * returned as it is.
     */
    public static ContainerPart<?> findContainerOrSelf(IVisualPart<? extends Node> current, boolean dontLockElements) {
        ContainerPart<?> container = null;
        if (dontLockElements && current instanceof ContainerPart) {
            return (ContainerPart<?>)current;
        }
        container = findParentContainer(current);
        return container;
    }

    /**
     * Climbs ancestors, skips any ContainerPart whose target is position-locked, and stops with
     * null below the root part. Unlike findContainer, the starting part itself is never returned.
     */
    public static ContainerPart<?> findAncestorContainer(IVisualPart<? extends Node> current) {
    	ContainerPart<?> container = null;
        if(current!=null && current.getParent()!=null && !(current.getParent() instanceof IRootPart)){
            IVisualPart<?> parentWidget = current.getParent();
            if (parentWidget instanceof ContainerPart && !isPositionLocked(parentWidget)) {
                return (ContainerPart<?>)parentWidget;
            }
            container = findAncestorContainer(parentWidget);
            if(container!=null){
                return container;
            }
        }
        return null;
    }

    /**
     * Returns the nearest ContainerPart strictly above current, ignoring locks. The result is null
     * once a part sits directly under the root part or has no parent.
     */
    public static ContainerPart<?> findParentContainer(IVisualPart<? extends Node> current) {
    	ContainerPart<?> container = null;
    	if(current!=null && current.getParent()!=null && !(current.getParent() instanceof IRootPart)){
            IVisualPart<?> parentWidget = current.getParent();
            if (parentWidget instanceof ContainerPart) {
                return (ContainerPart<?>)parentWidget;
            }
            container = findParentContainer(parentWidget);
            if(container!=null){
                return container;
            }
        }
        return null;
    }

    /**
     * Tests the part itself first, then its ancestors, and stops below the root part.
     */
    public static NestedTablePart findNestedTablePart(IVisualPart<? extends Node> container) {
        if (container instanceof NestedTablePart){
            return (NestedTablePart) container;
        }
        if(container!=null && container.getParent()!=null && !(container.getParent() instanceof IRootPart)){
            NestedTablePart tablePart = findNestedTablePart(container.getParent());
            if(tablePart!=null){
                return tablePart;
            }
        }
        return null;
    }

    /**
     * Climbs content parts until one's content is a CustomComponent. Each parent is cast to
     * AbstractContentPart, so every part on the way up must be one.
     */
    public static CustomComponent findContent(AbstractContentPart<? extends Node> part){
        if(part.getContent() instanceof CustomComponent){
            return (CustomComponent) part.getContent();
        }

        if(part!=null && part.getParent()!=null && !(part.getParent() instanceof IRootPart)){
        	CustomComponent component = findContent((AbstractContentPart) part.getParent());
            if(component!=null){
                return component;
            }
        }

        return null;
    }

    /**
     * Returns the nearest StyledVisualPart whose target is an ActionComponent, whatever its lock
     * type. Handle parts redirect to their first anchorage.
     */
    public static IVisualPart<?> findLockedAncestor(IVisualPart<?> part) {
        if(part == null || part instanceof IRootPart){
            return null;
        } else if(part instanceof IHandlePart){
            Set<?> anchoratePartSet = ((IHandlePart<?>) part).getAnchoragesUnmodifiable().keySet();
            if (anchoratePartSet.isEmpty()) {
                return null;
            }
            IVisualPart<?> anchoratePart = (IVisualPart<? extends Node>) anchoratePartSet.iterator().next();
            return findLockedAncestor(anchoratePart);
        } else {
            // Among non-handle parts, only a StyledVisualPart can match, and its lock type is not
            // checked.
            if(part instanceof StyledVisualPart){
            	ModelElement parentItem = ((LayoutPart<? extends Node>)part).getTargetTransform();
                if (parentItem instanceof ActionComponent) {
                    return part;
                }
            }
            return findLockedAncestor(part.getParent());
        }
    }
    
    /**
     * El failsafe indica si se tendría que encontrar el primer padre que sea insertable o no
     */
    public static IVisualPart<?> findDropTarget(IVisualPart<?> part, boolean failSafe) {
    	// Root parts, scenario connection parts and table line handles are never drop targets.
    	if (part instanceof IRootPart || part instanceof ConnectionPart
    			|| part instanceof TableLineHandlePart) {
            return null;
        } else 
        if (part instanceof MasterItemHandlePart) {
        	// A master item handle forwards to its first anchorage, but only while that part is
        	// active; otherwise there is no target.
        	IVisualPart<?> oPart = ((IHandlePart<?>)part).getAnchoragesUnmodifiable().keySet().iterator().next();
            return (oPart.isActive() ? findDropTarget(oPart, failSafe) : null);
        } else if (part instanceof CanvasPart || part instanceof com.synezo.evc.gef.viewers.layout.parts.CanvasPart) {
        	// a canvas, or the part that shows one (a project's navigation part, a scenario)
        	return part;
        } else if (part instanceof ViewerAware) {
        	if (failSafe) {
	        	LayoutPart<? extends Parent> mPart = (LayoutPart<? extends Parent>) part;
	        	// With failSafe set, the search climbs from a ViewerAware part to the nearest
	        	// layout item that isInsertable accepts. Each next candidate comes from
	        	// findLayoutItem on the current part's parent.
	        	while (!isInsertable(mPart)) {
	        		mPart = (LayoutPart<? extends Parent>) findLayoutItem(mPart.getParent());
	        	}
	            return (mPart != null ? mPart : part);
        	}
            return part;
        } else if (part instanceof ExpressionContentPart) {
            return part;
        } else if(part instanceof IHandlePart) {
            // Other handle parts resolve through their first anchorage, again only while that part
            // is active.
            Set<?> anchoratePartSet = ((IHandlePart<?>) part).getAnchoragesUnmodifiable().keySet();
            if(anchoratePartSet.isEmpty()){
                return null;
            } else {
            	IVisualPart<?> oPart = (IVisualPart<? extends Node>) anchoratePartSet.iterator().next();
                return (oPart.isActive() ? findDropTarget(oPart, failSafe) : null);
            }
        }else if (part instanceof GroupLabelPart && !failSafe){
        	return part;
            
        }else {
            return (part!=null) ? findDropTarget(part.getParent(), failSafe) : null;
        }
    }
    
    /**
     * A part is insertable unless its nearest layout item above has a target missing from the
     * selection model's ancestors. A part with no layout item above it is insertable.
     */
    private static boolean isInsertable(IVisualPart<?> part) {
		ElementSelectionModel selModel = part.getViewer().getAdapter(ElementSelectionModel.class);
		LayoutPart<? extends Parent> modelPart = (LayoutPart<? extends Parent>) findLayoutItem(part.getParent());
		if (modelPart != null && !selModel.getAncestors().contains(modelPart.getTargetTransform())) {
			return false;
		}
		return true;
    }

    /**
     * Only the part itself is tested for an event source (an element with events). Above it, the
     * search switches to findLockedAncestor, which tests for ActionComponent instead.
     */
    public static IVisualPart<?> findRootItem(IVisualPart<?> currentItem) {
        if(currentItem instanceof IRootPart){
            return null;
        } else if(currentItem instanceof IHandlePart){
            Set<?> anchoratePartSet = ((IHandlePart<?>) currentItem).getAnchoragesUnmodifiable().keySet();
            if(anchoratePartSet.isEmpty()){
                return null;
            }else{
                IVisualPart<?> anchoratePart = (IVisualPart<? extends Node>) anchoratePartSet.iterator().next();
                return findRootItem(anchoratePart);
            }
        } else if(currentItem instanceof StyledVisualPart && ((LayoutPart<? extends Node>) currentItem).getTargetTransform().getEvents() != null){
            return currentItem;
        } else {
            return findLockedAncestor(currentItem.getParent());
        }
    }


    /**
     * Subtracts the outer pane's left plus right insets from x, and its top plus bottom insets
     * from y. For example, 200×100 with insets of 10 on every side gives 180×80. Without an outer
     * pane the size is returned unchanged, and the result is not clamped at zero.
     */
    public static Dimension insetSize(double x, double y, PeerStackPane peer){

        double calculateX = x;
        double calculateY = y;
        //Mirar el padding
        if(peer.getOuterPane() !=null){

            calculateX = calculateX - (peer.getOuterPane().getInsets().getLeft() + peer.getOuterPane().getInsets().getRight());
            calculateY = calculateY - (peer.getOuterPane().getInsets().getTop() + peer.getOuterPane().getInsets().getBottom());

        }

        return new Dimension(calculateX,calculateY);
    }

    /**
     * Searches container's descendants, not container itself, depth-first for a part equal to
     * target.
     */
    public static boolean containsPart(IVisualPart<?> target, IVisualPart<?> container) {
        List<IVisualPart<? extends Node>> children = container.getChildrenUnmodifiable();
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            IVisualPart<?> child = (IVisualPart<?>) iterator.next();
            if (target.equals(child) || containsPart(target, child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the node at the event's scene point through GeometryUtils.pickNodeAt, passing the
     * scene root and the viewer's handle layer. It then maps that node back to its visual part
     * through the viewer and returns the part only when it is a LayoutPart. The viewer's root part
     * is cast to LayoutRoot.
     */
    public static LayoutPart<? extends Node> findPartAt(MouseEvent event, IVisualPart<? extends Node> pSourceRoot) {
    	if (pSourceRoot == null) {
    		return null;
    	}
        IViewer viewer = pSourceRoot.getViewer();
        Group handleLayer = ((LayoutRoot) viewer.getRootPart()).getHandleLayer();
        Point scenePoint = new Point(event.getSceneX(), event.getSceneY());
        Node pickedNode = GeometryUtils.pickNodeAt(scenePoint.x, scenePoint.y, pSourceRoot.getVisual().getScene(), 
        		pSourceRoot.getVisual().getScene().getRoot(), handleLayer);
        IVisualPart<? extends Node> layoutPart = retrieveVisualPart(viewer, pickedNode);
        return layoutPart instanceof LayoutPart ? (LayoutPart<? extends Node>) layoutPart : null;
    }
    
    /**
     * Returns the part itself or its nearest ancestor that is a CanvasPart. The recursion has no
     * other stop, so the part is expected to lie under a CanvasPart.
     */
    public static ContainerPart<?> findOuterContainer(IVisualPart<?> part) {
    	if (part instanceof CanvasPart) {
    		return (ContainerPart<?>) part;
    	}
    	return findOuterContainer(part.getParent());
    }

}
