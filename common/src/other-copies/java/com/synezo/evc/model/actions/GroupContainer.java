package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.component.IGroupContainer;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A group of items placed freely inside a parent item group. It listens to its own children so
 * that a child's "sizeChanged" refits the group's position and size to them.
 */
public class GroupContainer extends AbstractItemGroup implements IItem, IGroupContainer {

	/** Used to register listeners of changes in children **/
	public static final String P_CHILD_RESIZE = "_child_resize_property";
	
	protected AbstractItemGroup parent;
	
	//Item that preceded this group in its container, used to restore the group
	//at the same place
	private IItem restorePreviousItem;
	
	/** Hide the group ? */
	private boolean hidden;
	
	
	/** Lock the group ? */
	private boolean locked;
	
	/** Text for user comments */
	private String info = "";

	public GroupContainer(AbstractItemGroup parent) {
		super("");
		this.parent=parent;
		createLookNFeel();
		setEventFirer(false);
		userId = createNewId();
	}
	
	@Override
	public void addIItem(IItem itemToAdd, IItem previousItem) {
		// Items whose canGroup() is false are ignored. They are neither added nor listened to. The
		// listener is what lets propertyChange react to the child resizing.
		if (itemToAdd.canGroup()) {
			super.addIItem(itemToAdd, previousItem);
			itemToAdd.addPropertyChangeListener(this);
		}
	}

	@Override
	public void addIItem(IItem item) {
		if (item.canGroup()) {
			super.addIItem(item);
			item.addPropertyChangeListener(this);
		}
	}
	
	@Override
	public boolean removeIItem(IItem item) {
		// The listener is detached before removal so a removed item no longer triggers
		// recalculateGroupBounds on this group.
		item.removePropertyChangeListener(this);
		return super.removeIItem(item);
	}
	
	@Override
	public boolean removeIItem(IItem item, boolean reselection) {
		item.removePropertyChangeListener(this);
		return super.removeIItem(item, reselection);		
	}
	
	@Override
	public LayoutStyle.LayoutType getLayoutType(){
		return LayoutStyle.LayoutType.FREE;
	}
	
	@Override
	public int getHorizontalAlignment() {
		// Alignment is taken from the parent, so a parent must be set before these are called.
		return getParentItemGroup().getHorizontalAlignment();
	}
	@Override
	public int getVerticalAlignment() {
		return getParentItemGroup().getVerticalAlignment();
	}
	@Override
	public Cell getCell() {
		return null;
	}
	
	@Override
	public void remove() {
		this.remove(true);
	}
	
	@Override
	public void remove(boolean fireEvent) {
		// Remember the preceding sibling so restore() puts the group back at the same place. At
		// index 0 there is no preceding sibling; if absent (-1), restorePreviousItem keeps its value.
		int position = getContainerParent().getIItems().indexOf(this);
		if (position > 0) {
			restorePreviousItem = (IItem) getContainerParent().getIItems().get(position -1);
		} else if (position == 0) {
			restorePreviousItem = null;
		}			
		getContainerParent().removeIItem(this, fireEvent);
	}
	
	@Override
	public void restore() {
		getContainerParent().addIItem(this, restorePreviousItem);
	}
	
	public LookNFeel applyLookNFeel(LnFTemplate template, HashMap<Object, LookNFeel> undo) {
		// Returns the previous look and feel. The new one is a clone of the template's cell, but
		// it keeps this group's own dimension and positioning styles.
		LookNFeel result = getLookNFeel();
		
		setLookNFeel(template.getCell().getClone());
		
		getLookNFeel().setDimensionStyle(result.getDimensionStyle().getClone());		
		getLookNFeel().setPositioningStyle(result.getPositioningStyle().getClone());
		
		return result;
	}
	
	@Override
	public boolean canGroup() {			
		return true;
	}
	
	@Override
	public GroupContainer getClone(AbstractItemGroup parent) {
		GroupContainer copy = new GroupContainer(parent);
		copy.setParentItemGroup(parent);
		// Children go through addIItem, so the canGroup filter applies and the copy listens to the
		// cloned children.
		for (IItem ii: getIItems())
			copy.addIItem(ii.getClone(copy));
		copy.setPosition(getPosition());
		copy.setSize(getSize());
		copy.setInfo(getInfo());
		copy.setHidden(isHidden());
		copy.setLocked(isLocked());
		return copy;
	}

	@Override
	public void setParentItemGroup(AbstractItemGroup parent) {
		this.parent=parent;		
	}

	@Override
	public AbstractItemGroup getParentItemGroup() {
		return parent;
	}
	
	public boolean canEditText() {
		return false;
	}
	public boolean canEditAlignment(){
		return false;
	}
	public boolean canEditBorder() {
		return false;
	}
	public boolean canEditBackground() {		
		return false;
	}
	@Override
	public String getId() {
		return getTitle();
	}
	@Override
	public boolean checkCondition(String condition){
		// Ordering and distributing are only allowed when the parent uses the FREE layout.
		// ISINGROUP is true only when nested in another group.
		if (condition.equals("ORDER") || condition.equals("DISTRIBUTE")){
			if(getParentItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)){
				return true;
			}
			else
				return false;
		}
		else if(condition.equals("ISINGROUP")){
			if (getParentItemGroup() instanceof GroupContainer)
				return true;
			else
				return false;
		}
		else return super.checkCondition(condition);
	}
	
	@Override 
	public String getName() {
		return "Group";
	}
	
	@Override
	public String getLocaleKey(){
		return "groupContainer";
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	@Override
	public boolean isLocked() {
		return locked;
	}
	
	@Override 
	public void setLocked(boolean locked) {
		this.locked = locked;
	}	
	
	@Override
	public String getInfo() {
		return info;
	}

	@Override
	public void setInfo(String info) {
		this.info = info;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only "sizeChanged" from a direct child refits the group. Every other event goes to the
		// superclass.
		if (getIItems().contains(evt.getSource()) && evt.getPropertyName().equals("sizeChanged")){
			this.recalculateGroupBounds();
		} else {
			super.propertyChange(evt);
		}		
	}
	
	/**
	 * Adjusts the container and component positions through recalculatePosition, then
	 * recalculates the size of the container from its children and fires the
	 * sizeChanged event.
	 */
	public void recalculateGroupBounds(){	


		// Position must come first: it rebases the children so the nearest one sits at (0,0).
		// calculateGroupSize measures from that origin.
		recalculatePosition();

		setSize(calculateGroupSize(getIItems()));

		firePropertyChange("sizeChanged", null, getSize());
	}
	
	/**
	 * Returns the extent from (0,0) to the farthest child edge, assuming child positions are
	 * relative to the group. Children at (10,5) 20x10 and (0,30) 5x5 give 30x35. An empty list
	 * gives 0x0. Every item must be a GraphicalLook or the cast fails.
	 */
	public static EVCDimension calculateGroupSize(List<IItem> groupItems){
		int maxWidth = 0; 
		int maxHeight = 0;
		for (IItem currentItem : groupItems){
			EVCPoint position = ((GraphicalLook) currentItem).getPosition();
			EVCDimension size = ((GraphicalLook) currentItem).getSize(); 
			if (maxWidth < position.x + size.width){
				maxWidth =  position.x + size.width;
			}				
			if (maxHeight < position.y + size.height){
				maxHeight =  position.y + size.height;
			}
		}	
		return new EVCDimension(maxWidth, maxHeight);
	}
	
	/**
	 * Discover the child component that is nearest to the border of the container and then
	 * recalculate the position of the container.
	 */
	public void recalculatePosition(){	
		// Positions are gathered as absolute coordinates so children at different nesting depths
		// compare on one scale.
		List<EVCPoint> itemsAbsolutePositions = new ArrayList<EVCPoint>(); 

		for (Object o : getIItems()){
			IItem currentItem = (IItem) o;
			if (currentItem instanceof GraphicalLook){ 
				EVCPoint position = ((GraphicalLook) currentItem).getPosition();
				Utils.calculateAbsolutePosition(position, (AbstractModel) currentItem);
				itemsAbsolutePositions.add(position);
			}
		}	

		if (itemsAbsolutePositions.isEmpty())
			return;

		// Start from the first child and shrink to the top-left corner over all children.
		EVCPoint position = new EVCPoint(itemsAbsolutePositions.get(0).x, itemsAbsolutePositions.get(0).y);		
		for (EVCPoint currentPosition: itemsAbsolutePositions){				
			if (currentPosition.x < position.x)
				position.x = currentPosition.x;
			if (currentPosition.y < position.y)
				position.y = currentPosition.y;
		}			
		
		// itemsAbsolutePositions is indexed by child index. This lines up only when every child is
		// a GraphicalLook, since other children were skipped when the list was filled.
		for (int i = 0; i < getIItems().size(); i++){
			IItem currentItem = (IItem) getIItems().get(i);
			EVCPoint currentAbsolutePosition = itemsAbsolutePositions.get(i);
			if (currentItem instanceof GraphicalLook){ 
				// Children are rebased on the group's corner. Children at absolute (110,60) and
				// (140,90) become (0,0) and (30,30).
				currentAbsolutePosition.x = currentAbsolutePosition.x - position.x;
				currentAbsolutePosition.y = currentAbsolutePosition.y - position.y;
				((GraphicalLook) currentItem).setPosition(currentAbsolutePosition);
				((AbstractModel) currentItem).firePropertyChange("locationChanged",null, null);
			}
		}		

		EVCPoint parentPosition;		
		// The group's position is stored relative to its parent. For an ItemGroup, the reference
		// is that group's own parent. Otherwise the parent is treated as a GroupContainer. With
		// the parent at absolute (100,50) and corner (110,60), the group is set to (10,10).
		if (getParentItemGroup() instanceof ItemGroup){
			parentPosition = new EVCPoint(((ItemGroup)getParentItemGroup()).getParent().getPosition());			
			Utils.calculateAbsolutePosition(parentPosition, ((ItemGroup)getParentItemGroup()).getParent());
		} else {
			parentPosition = new EVCPoint(((GroupContainer)getParentItemGroup()).getPosition());
			Utils.calculateAbsolutePosition(parentPosition, getParentItemGroup());
		}
		
		position.x = position.x - parentPosition.x;
		position.y = position.y - parentPosition.y;
		setPosition(position);
		firePropertyChange("locationChanged",null, null);	

		// Moving this group may change the enclosing group's nearest child, so refitting walks
		// upward.
		if (getParentItemGroup() instanceof GroupContainer)
			((GroupContainer)getParentItemGroup()).recalculatePosition();
	}
	
	/**
	 * This method will check the new group size and the old group size, then it will resize the children depending. If the new
	 * groupSize is bigger or smaller, it will try to maintain the same proportionality.
	 * 
	 * @param group
	 * @param newSize
	 * @param oldSize
	 */
	public static void setGroupContainerConstraint(GroupContainer group, EVCDimension newSize, EVCDimension oldSize){
		// Children are scaled by the change in size, in proportion to their share of the old size.
		// Old width 200, new 300: a child at x=50, 100 wide becomes x=75, 150 wide. oldSize is the
		// divisor of every ratio, so its width and height are expected to be non-zero. newSize is
		// modified in place when a dimension is 0.
		if (newSize.width != oldSize.width || newSize.height != oldSize.height){
			
			//some components have a different size (one of them 0) and if during resize this is the current size 0 is returned. We have to keep the last size
    		if (newSize.width == 0){
    			newSize.width = oldSize.width;
    		}
    		if (newSize.height == 0){
    			newSize.height = oldSize.height;
    		}
			
			// This holds a difference in pixels, not a scale ratio.
			EVCDimension resizeFactor = new EVCDimension(newSize.width - oldSize.width, newSize.height - oldSize.height);
			for (IItem currentItem: group.getIItems()){
				if (currentItem instanceof AbstractTable){	
					List<List<ITableCell>> columns = ((AbstractTable)currentItem).getCells().getColumnList();
					List<List<ITableCell>> rows = ((AbstractTable)currentItem).getCells().getRowList();
					AbstractTable t = (AbstractTable)currentItem;
					int col = columns.size();
					int row = rows.size();
					EVCDimension completePrevious =  t.getSize();
					EVCDimension currentOldDimension = ((GraphicalLook)currentItem).getSize();
					EVCPoint currentOldPosition = ((GraphicalLook)currentItem).getPosition();	
					
					/* first change the complete table */
					float widthRatio = (float)currentOldDimension.width / oldSize.width;
					int itemNewWidth = currentOldDimension.width + (int) (resizeFactor.width * widthRatio);
					float heightRatio = (float)currentOldDimension.height / oldSize.height;
					int itemNewHeight = currentOldDimension.height + (int) (resizeFactor.height * heightRatio);
					/* then the amount that will be added to each cell is calculated and then the cells are modified */
					int incrX = itemNewWidth - completePrevious.width-0;/* espaiado final = 0 */
					int incrY = itemNewHeight - completePrevious.height-0;
					// The increment is split evenly over columns and rows. The integer remainder
					// goes to cells touching the last column or row: incrX=10 over 3 columns gives
					// 3 each and 1 extra. A table with no columns or rows would divide by zero.
					int colIncrX = incrX/col;
					int rowIncrY = incrY/row;
					int residuoX = incrX - colIncrX * col;
					int residuoY = incrY - rowIncrY * row;
					for(int k = 0; k<col; ++k){
						for(int z=0; z<row;++z){
							ITableCell c = t.getCellAtPosition(k, z);
							EVCDimension size = c.getSize();
							// A cell returned for several grid positions grows only from its own
							// top row (for width) and its own left column (for height). A cell
							// spanning two columns thus gains two column increments.
							if ( c.getRow() == z ){
								size.width += colIncrX;
								if (c.getColumn() == k && (c.getRow()+c.getRowSpan())== row && residuoY != 0){
									/* les cel.les alineades per baix han de tenir un creximent que considera la part fraccionaria
									 * degut a la correcció de divisió */
									size.height += residuoY;
								}
							}
							if ( c.getColumn() == k ){
								size.height += rowIncrY;
								if (c.getRow() == z && (c.getColumn()+c.getColSpan()) == col && residuoX != 0){
									size.width += residuoX;
								}
							}
							c.setSize(size);
						}
					}					
					/* Any change on a table children list must trigger an AbstractTable change event,
					 * so the table can be updated (visually) */
					((GraphicalLook)currentItem).firePropertyChange("_children", null, null);
					((GraphicalLook)currentItem).setSize(itemNewWidth, itemNewHeight);
					((GraphicalLook)currentItem).firePropertyChange("sizeChanged", oldSize, newSize);			
					EVCPoint newPosition = new EVCPoint();				
					float xRatio = (float)currentOldPosition.x / oldSize.width;
					newPosition.x = currentOldPosition.x + (int)(resizeFactor.width * xRatio);
					float yRatio = (float)currentOldPosition.y / oldSize.height;
					newPosition.y = currentOldPosition.y + (int)(resizeFactor.height * yRatio);
					((GraphicalLook)currentItem).setPosition(newPosition);
					((GraphicalLook)currentItem).firePropertyChange("locationChanged", currentOldPosition, newPosition);					
				} else if (currentItem instanceof GroupContainer){
					// A nested group is scaled with this group's sizes and difference. Only its
					// position is set in this branch.
					setGroupContainerConstraint((GroupContainer)currentItem, newSize, oldSize);
					EVCPoint currentOldPosition = ((GraphicalLook)currentItem).getPosition();
					EVCPoint newPosition = new EVCPoint();				
					float xRatio = (float)currentOldPosition.x / oldSize.width;
					newPosition.x = currentOldPosition.x + (int)(resizeFactor.width * xRatio);
					float yRatio = (float)currentOldPosition.y / oldSize.height;
					newPosition.y = currentOldPosition.y + (int)(resizeFactor.height * yRatio);
					((GraphicalLook)currentItem).setPosition(newPosition);
					((AbstractModel)currentItem).firePropertyChange("locationChanged", currentOldPosition, newPosition);	
				} else if (currentItem instanceof GraphicalLook){
					EVCDimension currentOldDimension = ((GraphicalLook)currentItem).getSize();	
					EVCPoint currentOldPosition = ((GraphicalLook)currentItem).getPosition();	
					float widthRatio = (float)currentOldDimension.width / oldSize.width;
					// Separation lines, radio button data views and checkbox attribute forms
					// without a MultiCategory type keep their width unchanged. The height branch
					// below keeps the same exceptions.
					int itemNewWidth = currentOldDimension.width;

					//if the item is a separation vertical line doesn't check if the height has changes, the height always is 0
					//and to change it is necessary a vertical separation line with the real lenght
					if (!(currentItem instanceof SeparationVerticalLine) && !(currentItem instanceof RadioButtonDataView)
						&& !(currentItem instanceof AttributeForm && ((AttributeForm)currentItem).getStyle() instanceof CheckBox 
						&& !(((AttributeForm)currentItem).getAttType() instanceof MultiCategory))) {
						itemNewWidth += (int)(resizeFactor.width * widthRatio);
					}
					//some components have a different size (one of them 0) and if during resize this is the current size 0 is returned. We have to keep the last size
		    		if (itemNewWidth == 0){
		    			itemNewWidth = currentOldDimension.width;
		    		}

					float heightRatio = (float)currentOldDimension.height / oldSize.height;
					int itemNewHeight = currentOldDimension.height;
					//if it is a separation horizontal line or icon doesn't check if the width has changes, 
					//with the same reason that the seaparationVertical line				
					if (!(currentItem instanceof SeparationHorizontalLine) && !(currentItem instanceof RadioButtonDataView)
							&& !(currentItem instanceof AttributeForm && ((AttributeForm)currentItem).getStyle() instanceof CheckBox 
							&& !(((AttributeForm)currentItem).getAttType() instanceof MultiCategory))){
						itemNewHeight += (int)(resizeFactor.height * heightRatio);
					}
					//some components have a different size (one of them 0) and if during resize this is the current size 0 is returned. We have to keep the last size
					if (itemNewHeight == 0){
						itemNewHeight = currentOldDimension.height;
					}
					((GraphicalLook)currentItem).setSize(itemNewWidth, itemNewHeight);
					((AbstractModel)currentItem).firePropertyChange("sizeChanged", oldSize, newSize);					
					EVCPoint newPosition = new EVCPoint();					
					float xRatio = (float)currentOldPosition.x / oldSize.width;
					newPosition.x = currentOldPosition.x + (int)(resizeFactor.width * xRatio);
					float yRatio = (float)currentOldPosition.y / oldSize.height;
					newPosition.y = currentOldPosition.y + (int)(resizeFactor.height * yRatio);
					((GraphicalLook)currentItem).setPosition(newPosition);
					((AbstractModel)currentItem).firePropertyChange("locationChanged", currentOldPosition, newPosition);
				}	
			}
			((GraphicalLook)group).firePropertyChange("sizeChanged", oldSize, newSize);	
		}
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.GROUPCONTAINER;
	}

	@Override
	public String getBaseId(){
		return "Group";
	}
	
	@Override
	public void setCssStyle(CssStyle newStyle, List<String> propertiesToCopy){
		// A copy is taken before the superclass applies the style, so the old size is still
		// available to compare against afterwards.
		EVCDimension oldDim = getSize().getCopy();
		super.setCssStyle(newStyle, propertiesToCopy);
		
		// Only a dimension style resizes the children.
		if (newStyle instanceof DimensionStyle){
			EVCDimension newDim = ((DimensionStyle)newStyle).getSize();

			setGroupContainerConstraint(this, newDim, oldDim);
		}
	}

	//THE FOLLOWING IS NEEDED FOR THE API 
	@Override
	public Boolean isApiHidden() {
		// Same flag as isHidden, boxed for the API.
		return hidden;
	}

	public ILayout.ApiLayoutType getApiLayoutType() {
		return ILayout.ApiLayoutType.FREE;
	}

	public ILayout.ApiAlignmentType getApiVerticalAlignment() {
		return ILayout.ApiAlignmentType.TOP;
	}

	public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
		return ILayout.ApiAlignmentType.LEFT;
	}
}
