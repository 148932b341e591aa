/*
 * Groups a selection of canvas items into a new element: the items leave their parents for the
 * container returned by getContainer, and the element from getEntries2 is inserted into the common
 * parent at the selection's top-left corner, sized to its bounding box. doExecute resolves that
 * parent, snapshots absolute and local positions, groups the items by parent, then calls doRedo;
 * subclasses supply the element, its container and the layout hooks. Each structural change is
 * paired with Binding undo or redo entries. doUndo puts every child back beside its recorded
 * previous sibling, restores positions and clipping, and detaches the element.
 */
package com.synezo.evc.operations.gui.general;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.items.abstracts.LayoutableItem;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionException;

public abstract class AbstractReparentOperation extends EvcBaseOperation implements Enableable {
	
	protected ActionComponent target4;
	protected ContainerComponent newParent;
	
	/**
	 * Holds one source parent with a raw list of Pair(child, previous sibling or null), built in
	 * reparentAll and replayed by reinsertChildren.
	 */
	protected class ParentChildrenEntry{
		ContainerComponent parent;
		List children;
		public ParentChildrenEntry(ContainerComponent parent,List children){
			this.parent=parent;
			this.children=children;
		}
		public ContainerComponent getParent(){
			return this.parent;
		}
		public List getChildren(){
			return this.children;
		}
	}

	protected List<ActionComponent> selectedItems;
	/**
	 * Absolute top-left per item, taken from settings or saveItemState; rotated items use their
	 * rotated bounds.
	 */
	protected Hashtable<ActionComponent,Point> absolutePositions = new Hashtable<ActionComponent, Point>();
	/**
	 * Absolute position ignoring rotation; adjustChildPositions turns these into positions inside
	 * the new element.
	 */
	protected Hashtable<ActionComponent,Point> absoluteNonRotatedPositions = new Hashtable<ActionComponent, Point>();
	protected List<ParentChildrenEntry> parentChildPairs = new ArrayList<ParentChildrenEntry>();

	/**
	 * Local positions at execute time, restored by doUndo.
	 */
	private Hashtable<ActionComponent,Point> savedPositions = new Hashtable<ActionComponent, Point>();
	/**
	 * Selected items grouped by their parent, built once in doExecute and reused by every redo.
	 */
	private Hashtable<ContainerComponent, List<ActionComponent>> childrenByParent = new Hashtable<ContainerComponent, List<ActionComponent>>();
	private List<EventAction> events = new ArrayList<EventAction>();
	
	public AbstractReparentOperation(ModelElement target) {
		super(target);
	}

	@Override
	public String getLabel() {
		return null;
	}

	/**
	 * Returns the parent shared by every selected item; as soon as two parents differ it falls
	 * back to target4's parent, so target4 must already be set. Example: items under A and A give
	 * A; items under A and B give target4's parent. An empty selection gives null.
	 */
	public ComponentContainer getTarget() {
		ComponentContainer parentCont = null;
		for(ActionComponent item : getSelectedItems()) {
			ComponentContainer itParent = item.getActionType();
			if (parentCont == null)
				parentCont = itParent;
			else if (itParent != parentCont)
				return target4.getActionType();	
		}
		return parentCont;
	}

	/**
	 * Items clipped at execute time; reparentAll unclips them and doUndo clips them again.
	 */
	private List<ClippableComponent> pendingItems = new ArrayList<ClippableComponent>();
	
	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// target must implement ActionComponent. newParent is resolved before initializeOperation
		// and doRedo use it.
		target4 = (ActionComponent) target;
		newParent = getTarget();

		initializeOperation();
		
		loadAbsolutePositions();
		
		for (ActionComponent item : getSelectedItems()) {
			ContainerComponent itParent = item.getActionType();
			
			if(item instanceof ModelElement)
				saveItemState(item);
			
			recordChildParent(item, itParent);

			if(item instanceof ClippableComponent && ((ClippableComponent)item).isClipped())
				pendingItems.add((ClippableComponent)item);
		}
				
		// Execute and redo share the same move, which relies on the state captured above.
		return doRedo();
	}

	@SuppressWarnings("unchecked")
	protected void loadAbsolutePositions() {
		// Positions passed in settings are loaded first; saveItemState uses putIfAbsent, so these
		// take precedence over positions computed from the model.
		if(settings.get(ParameterKeyType.ABSOLUTE_POSITIONS.name()) instanceof HashMap)
			absolutePositions.putAll((Map<? extends ActionComponent, ? extends Point>) settings.get(ParameterKeyType.ABSOLUTE_POSITIONS.name()));
		
		if(settings.get(ParameterKeyType.ABSOLUTE_NONROTATED_POSITIONS.name()) instanceof HashMap)
			absoluteNonRotatedPositions.putAll((Map<? extends ActionComponent, ? extends Point>) settings.get(ParameterKeyType.ABSOLUTE_NONROTATED_POSITIONS.name()));
	}

	
	@Override
	public TaskStatus doUndo() throws ExecutionException {
		// Order matters: children go back to their parents before their saved local positions are
		// restored, and the new element is detached last.
		prepareUndo();
		
		reinsertChildren();
		
		restoreSavedPositions();

		for (ClippableComponent item : pendingItems)
			item.setClipped(true);
			
		newParent.removeChild((ActionComponent)getEntries2());
		((AbstractIdentifiedComponent)getEntries2()).unregisterIdentifier();

		// The redo binding mirrors the undo binding that doRedo chose for the same parent.
		if (newParent instanceof ClippingMask)
			addRedoEntry(new Binding(((ClippingMask) newParent), "remove child"));
		else if (newParent.getSiteComponent().getActionType() instanceof ClippingMask)
			addRedoEntry(new Binding(((ClippingMask)newParent.getSiteComponent().getActionType()), "remove child"));
		else addRedoEntry(new Binding(newParent.getSiteComponent().getActionType(), "remove child"));
		
		return TaskStatus.OK;
	}

	protected abstract void prepareUndo();

	protected abstract void finalizeLayout();

	protected abstract void initializeOperation();

	protected abstract ModelElement getEntries2();
	
	
	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// Example: items at absolute (10,40) and (30,20) give a source corner of (10,20); with
		// newParent at absolute (5,5), the element is placed at (5,15) inside it. A Slice parent
		// counts as origin (0,0) before conversion to absolute, and a canvas parent keeps absolute
		// coordinates.
		Point sourcePosition = computeMinPosition();
		Size sourceSize = computeBoundingBox();
		Point targetPosition = sourcePosition.copy();
		
		if (!(newParent instanceof AbstractCanvas)){
			Point targetPos = ((CanvasComponentModel) newParent).getPosition();
			if (newParent instanceof Slice)
				targetPos = new Point();
					
			ElementUtils.toAbsolute(targetPos,(ModelElement)newParent,false);
			targetPosition.x -= targetPos.x;
			targetPosition.y -= targetPos.y;
		}
		applyPosition(targetPosition);
		addUndoEntry(new Binding(getEntries2(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName(), null, targetPosition));
		
		// reparentAll moves the children and returns the index to insert at; -1 means they came
		// from several parents, and the element is appended instead.
		int childOrder = getInsertIndex();
		if (childOrder >= 0) newParent.insertChild((ActionComponent) getEntries2(), (childOrder >= 0 ? childOrder : 0));
		else newParent.insertChild((ActionComponent) getEntries2(), newParent.getChildren2().size());

		
		if (newParent instanceof ClippingMask)
			addUndoEntry(new Binding(((ClippingMask) newParent), "add child"));
		else if (newParent.getSiteComponent().getActionType() instanceof ClippingMask)
			addUndoEntry(new Binding(((ClippingMask)newParent.getSiteComponent().getActionType()), "add child"));
		else addUndoEntry(new Binding(newParent.getSiteComponent().getActionType(), "add child"));
		
		// Each LayoutableItem in the container is bound for undo before finalizeLayout may change
		// its layout.
		for (ActionComponent item : getContainer().getChildren2()) 
			if (item instanceof LayoutableItem)
				addUndoEntry(new Binding(item, "_layout"));
		
		finalizeLayout();
		
		((CanvasComponentModel) getEntries2()).setSize(sourceSize);		
		// The element takes the selection's bounding-box size, then each moved item is shifted to
		// be relative to the source corner.
		adjustChildPositions(sourcePosition, sourceSize);		
		addUndoEntry(new Binding(getEntries2(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, sourceSize));
		
		return TaskStatus.OK;
	}
	protected void applyPosition(Point point) {
		((CanvasComponentModel) getEntries2()).setPosition(point);
	}

	protected abstract ComponentContainer getContainer();

	/**
	 * The selection is read from settings once. Every call drops entries that are not
	 * ActionComponent.
	 */
	public List<ActionComponent> getSelectedItems() {
		if(selectedItems==null){
			selectedItems = new ArrayList<ActionComponent>();
			selectedItems.addAll(getSettings().getTyped(List.class, ParameterKeyType.SELECTED.name()));
		}
		selectedItems = selectedItems.stream().filter(x -> (x instanceof ActionComponent)).collect(Collectors.toList());
		return selectedItems;
	}
	
	/**
	 * Reads the selectedItems field directly, so getSelectedItems must have run first, as
	 * doExecute ensures. Items without an absolute position are skipped; if none has one, the
	 * corner stays at (Integer.MAX_VALUE, Integer.MAX_VALUE). Example: (10,40) and (30,20) give
	 * (10,20).
	 */
	protected Point computeMinPosition(){
		Point sourceCorner = new Point(Integer.MAX_VALUE,Integer.MAX_VALUE);
		for(ActionComponent item : selectedItems){
			Point pos = absolutePositions.get(item);
			
			// For a clipping mask with two children, the position is moved by the offset of its
			// clip bounds from its full bounds, so the clip bounds set the corner.
			if(item instanceof ClippingMask && ((ClippingMask)item).getChildren().size() == 2){
				Bounds startSize = ((ClippingMask)item).computeClipBounds();
				Bounds endSize = ((ClippingMask)item).getBounds();
				
				if(pos!=null){
					Point diff = new Point(startSize.x - endSize.x, startSize.y - endSize.y);
					pos = new Point(pos.x+diff.x,pos.y+diff.y);
				}
			}
			
			if(pos != null){
				if(pos.x<sourceCorner.x)
					sourceCorner.x = pos.x;
				if(pos.y<sourceCorner.y)
					sourceCorner.y = pos.y;
			}
		}
		return sourceCorner;
	}
	
	/**
	 * Unions each item's box at its absolute position and returns only the width and height. Items
	 * lacking a position or size are skipped, and an empty result gives 1x1. Example: 50x10 at
	 * (10,40) and 20x30 at (30,20) span x 10..60 and y 20..50, giving 50x30.
	 */
	protected Size computeBoundingBox(){
		Bounds minMax = null;
		for(ActionComponent item : selectedItems){
			Bounds size = null;
			Point pos = null;
			if(item instanceof ClippingMask){
				size = ((ClippingMask)item).computeClipBounds();
				Bounds realSize = ((ClippingMask)item).getBounds();
				pos = absolutePositions.get(item);
				
				if(pos!=null && size!=null){
					Point diff = new Point(size.x - realSize.x, size.y - realSize.y);
					pos = new Point(pos.x+diff.x,pos.y+diff.y);
				}
			}else if(item instanceof ModelElement){
				size = new Bounds(new Point(), ((CanvasComponentModel) item).getSize());
				pos = absolutePositions.get(item);
			}

			
			if(pos == null || size == null)
				continue;
			if(minMax == null){
				minMax = new Bounds(pos.x,pos.y,size.width,size.height);
				continue;
			}
			if(pos!=null && size!=null){
				minMax = minMax.union(new Bounds(pos.x,pos.y,size.width,size.height));
			}
		}
		if(minMax == null)
			return new Size(1,1);
		return new Size(minMax.width,minMax.height);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void adjustChildPositions(Point sourcePosition, Size sourceSize) {
		// Walks the selection and, breadth-first, the children of every container reached; only
		// items with a non-rotated absolute position entry are moved.
		LinkedList<ActionComponent> children = new LinkedList<ActionComponent>(getSelectedItems());
		while(!children.isEmpty()){
			ActionComponent item = children.pop();
			Point oldPos = absoluteNonRotatedPositions.get(item);
			if(oldPos==null || !(item instanceof ModelElement))
				continue;
			// Copied so the stored position stays unchanged for later redos.
			oldPos = oldPos.copy();
			ModelElement castedItem = (ModelElement)item;
			// An unpinned axis becomes the offset from the source corner, e.g. x 30 with corner x
			// 10 gives 10; a pinned axis keeps the item's current local coordinate.
			if(((CanvasComponentModel) castedItem).getStyle().getPositionStyle().getHorizontalPin() == PositioningStyle.PinType.NONE)
				oldPos.x -= sourcePosition.x;
			else
				oldPos.x = ((CanvasComponentModel) castedItem).getPosition().x;
			if(((CanvasComponentModel) castedItem).getStyle().getPositionStyle().getVerticalPin() == PositioningStyle.PinType.NONE)
				oldPos.y -= sourcePosition.y;
			else
				oldPos.y = ((CanvasComponentModel) castedItem).getPosition().y;
			((CanvasComponentModel) castedItem).setPosition(oldPos);
			if(castedItem instanceof ComponentContainer)
				children.addAll((List<ActionComponent>) ((ComponentContainer)castedItem).getChildren());
		}
	}

	/**
	 * Rotated items use the top-left of their rotated bounds, others their pinned position.
	 * putIfAbsent keeps positions already loaded from settings, while the local position is always
	 * recorded for undo.
	 */
	protected void saveItemState(ActionComponent item) throws ExecutionException {
		Point pos = ((CanvasComponentModel) item).getPinnedPosition();
		if(((CanvasComponentModel) item).getStyle().getRotationStyle() != null && ((CanvasComponentModel) item).getStyle().getRotationStyle().getAngle() != 0 )
			pos = ((CanvasComponentModel) item).getRotatedBounds().getTopLeft();
		ElementUtils.toAbsolute(pos, (ModelElement)item);
		absolutePositions.putIfAbsent(item, pos);
		savedPositions.put(item, ((CanvasComponentModel) item).getPosition().copy());
		
		//Save pos before rotation is applied
		Point nonRotatedPos = ((CanvasComponentModel) item).getPinnedPosition();
		ElementUtils.toAbsolute(nonRotatedPos, (ModelElement)item,false);
		absoluteNonRotatedPositions.putIfAbsent(item, nonRotatedPos);
	}

	protected void restoreSavedPositions() {
		for(Map.Entry<ActionComponent,Point> savedState : savedPositions.entrySet()){
			ActionComponent item = savedState.getKey();
			Point position = savedState.getValue();
			if(item instanceof ModelElement){
				((CanvasComponentModel) item).setPosition(position);
				addRedoEntry(new Binding(item, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			}
		}
	}

	/**
	 * Appends the item to its parent's list, creating the list on first use, so items keep
	 * selection order.
	 */
	protected void recordChildParent(ActionComponent item, ContainerComponent itParent) {
		List<ActionComponent> childSet;
		
		if(!childrenByParent.containsKey(itParent)){
			childSet = new ArrayList<ActionComponent>();
		}else{
			childSet = childrenByParent.get(itParent);
		}
		
		childSet.add(item);
		childrenByParent.put(itParent, childSet);
	}

	@SuppressWarnings("unchecked")
	protected void reinsertChildren() throws ExecutionException {
		// Parents are replayed in reverse of their order in reparentAll, and each parent's
		// children in recorded order, so a child's previous sibling, when it was also moved, is
		// already back when the child is inserted after it.
		for(int i=parentChildPairs.size()-1;i>=0;i--){
			ContainerComponent parent = parentChildPairs.get(i).getParent();
			for(Pair<ActionComponent,ActionComponent> entry : (List<Pair<ActionComponent,ActionComponent>>) parentChildPairs.get(i).getChildren()){
				ActionComponent child = entry.getFirst();
				ActionComponent nextChild = entry.getSecond();
				
				// Each child leaves the new container, with a redo binding, before it returns to
				// its old parent.
				getContainer().removeChild(child);
				addRedoEntry(new Binding(getContainer(), "remove child"));
				
				child.setParent(parent.getSiteComponent());
				insertChildAfter(parent,child, nextChild);
				
				if(parent instanceof ClippingMask)
					addRedoEntry(new Binding(((ClippingMask) parent), "add child"));
				addRedoEntry(new Binding(parent, "add child"));
			}
		}
		// Each redo's reparentAll records the pairs afresh: kept, they would put the children back twice.
		parentChildPairs.clear();
	}
	
	protected int getInsertIndex() {
		
		return reparentAll(childrenByParent);

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected int reparentAll(Hashtable<ContainerComponent, List<ActionComponent>> childrenByParent2) {
		int order = 0;
		Object[] sortedParents = sortByChildCount(childrenByParent2);
		ContainerComponent destParent = null;
		for(int i=0;i<sortedParents.length;i++){
			ContainerComponent parent = (ContainerComponent)((Map.Entry<?,?>)sortedParents[i]).getKey();
			if (!newParent.equals(parent.getSiteComponent())){
				if (parent instanceof ClippingMask) addUndoEntry(new Binding(((ClippingMask) parent), "remove child"));
				else addUndoEntry(new Binding(parent, "remove child"));
			}
			else destParent = parent;
		}
		if (destParent != null) addUndoEntry(new Binding(destParent, "remove child"));

		for(int i=0;i<sortedParents.length;i++){
			ContainerComponent parent = (ContainerComponent)((Map.Entry<?,?>)sortedParents[i]).getKey();
			List<ActionComponent> children = childrenByParent2.get(parent);

			List<ActionComponent> ordered = new ArrayList<ActionComponent>();
			for (ActionComponent it : (List<ActionComponent>) (List) parent.getChildren2())
				if (children.contains(it))
					ordered.add(it);
			List<Pair<ActionComponent,ActionComponent>> go = new ArrayList<Pair<ActionComponent,ActionComponent>>();
			for (ActionComponent c : ordered) {
				int pos = c.getActionType().indexOf(c);
				ActionComponent sibling = null;
				// The sibling is read before any child of this parent is removed, so it is the
				// original neighbour; null means the child was first.
				if (pos > 0) sibling = parent.getChildren2().get(pos-1);
				go.add(new Pair<ActionComponent, ActionComponent>(c, sibling));
			}

			ContainerComponent parentContainer = null;
			if (!ordered.isEmpty()) parentContainer = ordered.get(0).getActionType();

			for(ActionComponent child : ordered){
				getContainer().addChild(child);
				child.setParent(getContainer());
				
				// order keeps the highest index a moved child had just before its removal, and
				// earlier removals shift later children down. Example: selected children at
				// indices 2 and 5 give 2, then 4, so 4 is returned, the place the last child held
				// among the remaining ones.
				if(parent.getChildren2().indexOf(child)>order){
					order = parent.getChildren2().indexOf(child);
				}
				
				removeChildFromParent(parent, child);
				
				// Clipping stays off while the child sits in the new container; doUndo turns it
				// back on for the items in pendingItems.
				if(child instanceof ClippableComponent && ((ClippableComponent)child).isClipped())
					((ClippableComponent)child).setClipped(false);
				
				addUndoEntry(new Binding(getContainer(), "add child"));
			}
			if (parentContainer != null)
				addUndoEntry(new Binding(parentContainer, "children_order_change"));

			parentChildPairs.add(new ParentChildrenEntry(parent, go));
		}
		
		// Children taken from several parents: no single insertion index
		if(sortedParents.length>1)
			return -1;
		
		return order;
	}

	protected void insertChildAfter(ContainerComponent childContainer, ActionComponent child, ActionComponent nextChild) {
		// With no recorded sibling the child goes to index 0; otherwise it goes just after the
		// sibling's current index, e.g. a sibling at 3 puts the child at 4.
		childContainer.insertChild(child, nextChild == null ? 0 : childContainer.getChildren2().indexOf(nextChild) + 1);
	}

	protected void removeChildFromParent(ContainerComponent parent, ActionComponent child) {
		parent.removeChild(child);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object[] sortByChildCount(Hashtable<ContainerComponent, List<ActionComponent>> childrenByParent) {
		Map parentsByChildrenNumber = new HashMap<ContainerComponent,List<ActionComponent>>();
		Enumeration parentsIt = childrenByParent.keys();
		while(parentsIt.hasMoreElements()){
			ContainerComponent parent = (ContainerComponent) parentsIt.nextElement();
			parentsByChildrenNumber.put(parent, parent.getChildren2().size());
		}
		Object[] sortedParents = parentsByChildrenNumber.entrySet().toArray();
		Arrays.sort(sortedParents, new Comparator<Object>() {
		    @Override
			public int compare(Object o1, Object o2) {
		        return ((Comparable<Integer>) ((Map.Entry<ContainerComponent,Integer>) o1).getValue()).compareTo(
		        		((Map.Entry<ContainerComponent,Integer>) o2).getValue());
		    }
		});
		return sortedParents;
	}
	
	
	@Override
	public List<ModelElement> getSourceModels(){
		List<ModelElement> list = new ArrayList<ModelElement>();
		list.add(getEntries2());
		return list;
	}
	
	@Override
	public List<ModelElement> getTargetModels(){
		List<ModelElement> list = new ArrayList<ModelElement>();
		for(ActionComponent item : selectedItems){
			if (item instanceof ModelElement) list.add((ModelElement)item);
		}
		return list;
	}
}
