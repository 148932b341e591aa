/*
 * Static helpers over the prototype model of canvases, item groups, containers and items, with no
 * fields and no shared state. The central routine is findParents, which climbs from an element
 * through type-specific parent links to the canvas. Ancestor queries, position conversion and
 * class lookups all filter that ancestor list. Other methods check whether a data attribute may be
 * mapped onto a form item, walk canvas components depth-first with include and exclude filters,
 * swap a CategoryItem for a SimpleCategoryItem and back while moving its events and comments, and
 * turn CssStyle objects into Style property sets of CSS values.
 */
package com.synezo.util.datamanage;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.PaginationItems;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Holder of static methods only; nothing is cached between calls, so they can be called in any
 * order.
 */
public class Utils {
	
	// Method to return a project -----------------------------------------------
	
	public static EVCProjectModel getProject(IItem item) {
		// An item not yet placed in an item group has no project and yields null. A group that is
		// not attached to a canvas also yields null.
		if (item.getParentItemGroup() == null) return null;
		AbstractCanvas canvas = item.getParentItemGroup().getCanvasObject();
		if (canvas != null) {
			return canvas.getProject();
		} else {
			return null;
		}
	}
	
	/**
	 * The type tests run in this order, so a model that is GraphAware answers through its own
	 * getProject even if it is also an IItem. Any type not listed gives null.
	 */
	public static EVCProjectModel getProjectFromAbstractModel(AbstractModel model) {
		if (model instanceof GraphAware) {
			return ((GraphAware) model).getProject();
		} else if (model instanceof IItem) {
			return getProject((IItem) model);
		} else if (model instanceof GraphicalLook) {
			return getProjectFromGraphicalLook((GraphicalLook) model);
		} else if (model instanceof AbstractFolder) {
			return ((AbstractFolder) model).getProjectModel();
		} else {
			return null;
		}
	}
	
	public static EVCProjectModel getProjectFromGraphicalLook(GraphicalLook model) {
		return model.getProject();
	}
	
	/**
     * Indicates if has any parent of the specified class.
     * 
     * @param itemContained The item to check
     * @param itemToBeContainedInClass The class to search
     * @return true if an item of that class was found
     */
	public static <T extends AbstractModel> boolean isContainedInClass(AbstractModel itemContained,
			Class<T> itemToBeContainedInClass) {
		// Matches subclasses too, because isAssignableFrom is used. The ancestor list runs nearest
		// first and ends at the canvas, so the loop stops at the closest match.
		List<AbstractModel> parentsArray = findParents(itemContained);
		for (AbstractModel parent: parentsArray) {
			if (itemToBeContainedInClass.isAssignableFrom(parent.getClass())) {
				return true;
			}
		}
		return false;
	}
	
	/**
     * Allows know if an item is contained into another item.
     * 
     * @param itemContained The item to check
     * @param itemContainer The item
     * @return true if the item is contained into the item
     */
	public static <T extends AbstractModel> boolean isContainedInItem(AbstractModel itemContained,
			AbstractModel itemContainer) {
		// Parents are compared with equals, not by class. The item itself is never in the list, so
		// an item is not reported as contained in itself.
		List<AbstractModel> parentsArray = Utils.findParents(itemContained);
		for (AbstractModel parent: parentsArray) {
			if (parent.equals(itemContainer)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * returnItem compares exact classes, so only the element itself or an ancestor whose class is
	 * exactly Row is found. The result is true only when that row is the data row of its own
	 * table.
	 */
	public static boolean isContainedInDataRow(AbstractModel item) {
		Row row = (Row) returnItem(item, Row.class);
		if (row != null && row.getTable().getDataRow().equals(row)) {
			return true;
		}
		return false;
	}
	/**
	 * Return all parents of a element with the selected class
	 * @param item AbstractModel who is the element
	 * @param clazz Class match selected
	 * @return All parents and references
	 */
	public static <T extends AbstractModel> List<T> getParentsByClass(AbstractModel item,
			Class<T> clazz) {
		// A null class returns an empty list instead of failing. Null entries, which findParents
		// can leave at the end of the list when a parent link returns null, are skipped. The order
		// stays nearest ancestor first.
		List<T> selectedParents = new ArrayList<T>();
		
		if (clazz != null) {
			List<AbstractModel> parents = findParents(item);
			for (AbstractModel parent : parents) {
				if (parent != null && clazz.isAssignableFrom(parent.getClass())) {
					selectedParents.add((T) parent);
				}
			}
		}
		
		return selectedParents;
	}
	/**
     * Returns a AbstractModel array of all the parent objects of an GraphicalLook element. if it has them
     * 
     * @param itemContained the AbstractModel that we want to search
     * @return the AbstractModel aray
     */
    public static List<AbstractModel> findParents(AbstractModel itemContained) {
    	
    	// The starting element is never added. Each step moves to the parent given by the
    	// element's type and records it. Example: an item X whose group G belongs to canvas K goes
    	// X to G (added), G is an ItemGroup so it goes to G.getItem() = K (added), and K is a
    	// canvas, so the walk stops with [G, K].
    	List<AbstractModel> parentsArray = new ArrayList<AbstractModel>();
    	AbstractModel itemAux = itemContained;
    	// True while the walk can still climb; any branch that cannot climb sets it to false.
    	boolean lost = true;
    	while (lost) {
    		// The canvas ends the walk, but it was already added when it was reached as a parent,
    		// so it is the last entry.
    		if (itemAux instanceof AbstractCanvas) lost = false;
    		else if (itemAux instanceof ItemContainer) {
    			// Only these container kinds have a known way up. Any other ItemContainer ends the
    			// walk without adding anything more.
    			if (itemAux instanceof Cell) itemAux = ((Cell)itemAux).getParent();
    			else if (itemAux instanceof RowCell) itemAux = ((RowCell)itemAux).getRow();
    			else if (itemAux instanceof RowCellInstance) itemAux = ((RowCellInstance)itemAux).getRowContainer();
    			else if (itemAux instanceof TabbedBox) itemAux = ((TabbedBox)itemAux).getActionType();
    			else if (itemAux instanceof ItemTabGroup) itemAux = ((ItemTabGroup)itemAux).getTab();
    			else lost = false;
    		} else if (itemAux instanceof ItemGroup) itemAux = ((ItemGroup)itemAux).getItem();
    		else if (itemAux instanceof NavigationItem) itemAux = ((NavigationItem)itemAux).getParentNavigationComponent();
    		else if (itemAux instanceof Tab) itemAux = ((Tab)itemAux).getTabbedBox();
    		else if (itemAux instanceof Row) itemAux = ((Row)itemAux).getTable();
    		else if (itemAux instanceof RowInstance) itemAux = ((RowInstance)itemAux).getTable();
    		else if (itemAux instanceof TextCell) itemAux = ((TextCell)itemAux).getParent();
    		else if (itemAux instanceof IItem) {
    			// General case for any other item: climb to the group that holds it. If this is
    			// null, null is added and the next pass stops, because null matches no instanceof
    			// test.
    			itemAux = ((IItem)itemAux).getParentItemGroup();
    		} else lost = false;
    		// Adds only while still climbing, so a branch that stopped the walk adds nothing for
    		// that pass.
    		if(lost) parentsArray.add(itemAux);
    	}
    	return parentsArray;  	
    }
    
    /**
     * Checks whether the target item can be mapped with the parametized one
     * 
     * @param item
     *            AbstractModel to map with the second
     * @param target
     *            AbstractModel to map with the first one
     * @return true: if it's ok<br>
     *         false: otherwise
     */
    public static boolean isMatchingPossible(AbstractModel item, AbstractModel target) {
    	
    	// Rules for mapping a data element (item) onto a form element (target). A Category or
    	// MultiCategory attribute may only go to a CategoryItem of the same kind. Other attributes
    	// may not go to a CategoryItem. Boolean, FileAttributeType and Date attributes must match
    	// the type of an AttributeForm target. Only file attributes may go to ImageContent. A
    	// BusinessObject may only go to a CategoryItem, and any other pair is allowed.
    	if (item instanceof ObjectAttribute) {
    		if (((ObjectAttribute) item).getAttType() instanceof Category &&
    				!(target instanceof CategoryItem)) {
    			return false;
    		} else if (((ObjectAttribute) item).getAttType() instanceof MultiCategory &&
    				!(target instanceof CategoryItem)) {
    			return false;
    		} else if (!(((ObjectAttribute) item).getAttType() instanceof Category) &&
    				!(((ObjectAttribute) item).getAttType() instanceof MultiCategory) &&
    				(target instanceof CategoryItem)) {
    			return false;
    		} else if (((ObjectAttribute) item).getAttType() instanceof Category &&
    				(target instanceof CategoryItem) &&
    				!(((CategoryItem) target).getAttType() instanceof Category)) {
    			return false;
    		} else if (((ObjectAttribute) item).getAttType() instanceof MultiCategory &&
    				(target instanceof CategoryItem) &&
    				!(((CategoryItem) target).getAttType() instanceof MultiCategory)) {
    			return false;
    		} else if (!(((ObjectAttribute) item).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) &&
    				target instanceof AttributeForm &&
    				((AttributeForm) target).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
    			return false;
    		} else if (((ObjectAttribute) item).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean &&
    				!(target instanceof CategoryItem) &&
    				target instanceof AttributeForm &&
    				!(((AttributeForm) target).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)) {
    			return false;
    		} else if (((ObjectAttribute) item).getAttType() instanceof FileAttributeType &&
    				!(target instanceof CategoryItem) &&
    				target instanceof AttributeForm &&
    				!(((AttributeForm) target).getAttType() instanceof FileAttributeType)) {
    			return false;
    		} else if (!(((ObjectAttribute) item).getAttType() instanceof FileAttributeType) &&
    				target instanceof ImageContent) {
    			return false;
    		} else if (((ObjectAttribute) item).getAttType() instanceof Date &&
    				!(target instanceof CategoryItem) &&
    				target instanceof AttributeForm &&
    				!(((AttributeForm) target).getAttType() instanceof Date)) {
    			return false;
    		} else if (!(((ObjectAttribute) item).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) &&
    				!(((ObjectAttribute) item).getAttType() instanceof FileAttributeType) &&
    				!(((ObjectAttribute) item).getAttType() instanceof Date) &&
    				!(target instanceof CategoryItem) &&
    				target instanceof AttributeForm &&
    				(((AttributeForm) target).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean ||
    				((AttributeForm) target).getAttType() instanceof FileAttributeType ||
    				((AttributeForm) target).getAttType() instanceof Date)) {
    			return false;
    		}
    	} else if (item instanceof BusinessObject && !(target instanceof CategoryItem)) {
    		return false;
    	}
    	return true;
    	
    }
    /**
     * Checks whether the target item can be mapped with the parametized one
     * 
     * @param item
     *            AbstractModel to map with the second
     * @param target
     *            AbstractModel to map with the first one
     * @return true: if it's ok<br>
     *         false: otherwise
     */
    public static boolean isMatchingInversePossible(AbstractModel item, AbstractModel target) {
    	
		// Reverse direction of isMatchingPossible: item is the form element and target is the data
		// element. Whenever item is a CategoryItem, AttributeForm or ImageContent, target is cast
		// to ObjectAttribute without a check, so callers must pass an ObjectAttribute there. Any
		// other item is always accepted.
		if (item instanceof CategoryItem) {
			
			// CategoryItem is tested before AttributeForm, so a CategoryItem is judged only by
			// these two category rules.
			if (((CategoryItem) item).getAttType() instanceof Category &&
					!(((ObjectAttribute) target).getAttType() instanceof Category)) {
				return false;
			} else if (((CategoryItem) item).getAttType() instanceof MultiCategory &&
					!(((ObjectAttribute) target).getAttType() instanceof MultiCategory)) {
				return false;
			}
		} else if (item instanceof AttributeForm) {
			if (!(((AttributeForm) item).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) &&
					(((ObjectAttribute) target).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)) {
				return false;
			} else if ((((AttributeForm) item).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) &&
					!(((ObjectAttribute) target).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)) {
				return false;
			} else if (!(((AttributeForm) item).getAttType() instanceof FileAttributeType) &&
					(((ObjectAttribute) target).getAttType() instanceof FileAttributeType)) {
				return false;
			} else if (((AttributeForm) item).getAttType() instanceof FileAttributeType &&
					!(((ObjectAttribute) target).getAttType() instanceof FileAttributeType)) {
				return false;
			} else if (!(((AttributeForm) item).getAttType() instanceof Date) &&
					(((ObjectAttribute) target).getAttType() instanceof Date)) {
				return false;
			} else if (((AttributeForm) item).getAttType() instanceof Date &&
					!(((ObjectAttribute) target).getAttType() instanceof Date)) {
				return false;
			} else if (((ObjectAttribute) target).getAttType() instanceof Category) {
				return false;
			} else if (((ObjectAttribute) target).getAttType() instanceof MultiCategory) {
				return false;
			}
		} else if (item instanceof ImageContent &&
				!(((ObjectAttribute) target).getAttType() instanceof FileAttributeType)) {
			return false;
		}
		return true;
    	
    }
    /**
     * Returns GraphicalLook element first parent object of a same class
     * 
     * @param item the Element that we want to search
     * @param clazz Class of the GraphicalLook
     * @return the IItem parent
     */
    public static AbstractModel returnItemByClass(AbstractModel item, Class clazz) {
    	
    	// Unlike getParentsByClass, this needs an exact class match through getClass().equals, so
    	// subclasses of clazz are not found. The nearest such ancestor wins, and null means none
    	// was found.
    	List<AbstractModel> parentsArray = new ArrayList<AbstractModel>();
		parentsArray = findParents(item);
		
		for (int i=0; i< parentsArray.size(); i++) {
			if (parentsArray.get(i) != null && parentsArray.get(i).getClass().equals(clazz)) {
				return parentsArray.get(i);
			}
		}
		return null;
		
	}
    /**
     * Returns an GraphicalLook parent of a AbstractModel if it pointed item has parent of that type
     * 
     * @param item the Element that we want to search
     * @param clazz ParentClass who is the searched class for its parent
     * @return the parent with a parent class
     */
    public static AbstractModel returnItem(AbstractModel item, Class clazz) {
    	// Tries the element itself first, also by exact class, and only then its ancestors.
    	if (item.getClass().equals(clazz)) return item;
		else return returnItemByClass(item, clazz);
    }
    
    /**
     * Indicates if the image can be used as background: an image repeated on both axes
     * that would be tiled more than 90000 times over the canvas is rejected
     * @param height
     * @param width
     * @param repeatX
     * @param repeatY
     * @param canvasHeight
     * @param canvasWidth
     * @return
     */
    public static boolean canImageBackground(int height, int width, 
    		boolean repeatX, boolean repeatY, int canvasHeight, int canvasWidth) {
    	// Integer division gives how many tiles cover the canvas. Example: a 2x2 image repeated
    	// both ways on a 1000x1000 canvas gives 1000000/4 = 250000, which is above 90000, so it is
    	// refused. A 10x10 image gives 10000 and is allowed. A zero-area image, or repetition on
    	// one axis only, is always allowed.
    	if (height*width > 0 && (repeatX && repeatY) &&
    			(canvasHeight*canvasWidth / (height*width)) > 90000) {
			return false;
		}
		return true;
    }
    
    /**
     * Relative to absolute positioning for html (context:points)
     *  - Considers borders and rounded borders
     */
    public static void calculateAbsolutePosition(EVCPoint point, AbstractModel model) {
		
    	// model must be a GraphicalLook because of the cast. The point is changed in place, and
    	// only while it still equals the model's own relative position. Once offsets have been
    	// added it no longer matches, so a second call leaves it unchanged.
    	com.synezo.evc.model.Point modelPosition = ((GraphicalLook)model).getPosition();
		if (modelPosition.x != point.x || modelPosition.y != point.y) {
			// Only a point still holding the model's relative position is converted
		} else {
			// Ancestors are visited nearest first and each type contributes its own offset. The
			// canvas itself is never offset here.
			List<AbstractModel> list = findParents(model);
			for (int i=0; i< list.size(); i++) {
				if(list.get(i) instanceof ItemContainer && !(list.get(i) instanceof AbstractCanvas)) {
					if(list.get(i) instanceof Cell) {
						// A cell adds its position only when it is not the immediate parent (index
						// 0).
						if (i > 0) {
							Cell item = (Cell)list.get(i);
							point.x += item.getPosition().x;
							point.y += item.getPosition().y;
						}
					} else {
						ItemContainer item = (ItemContainer) list.get(i);
						// Tab groups add nothing, and neither does a tabbed box when the model is
						// one of its own tabs.
						if (item instanceof ItemTabGroup ||
								(item instanceof TabbedBox && model instanceof Tab &&
								((TabbedBox)item).getTabs().contains(model))) {
							continue;
						}
						// Offset is the container's position plus its visible left and top border
						// widths plus the extra padding its rounded corners need. Example: a
						// container at (20,30) with a left border of 2, a top border of 1 and no
						// radius padding moves the point by (22,31).
						point.x += item.getPosition().x;
						point.y += item.getPosition().y;
						
						BorderStyle boStyle = ((LnFCell)item.getLookNFeel()).getBorderStyle();
						DimensionStyle dimStyle = ((LnFCell)item.getLookNFeel()).getDimensionStyle();

						point.x += boStyle.getSeenLeftWidth();
						point.y += boStyle.getSeenTopWidth();
						
						// The radius is worked out from the container's width, height and border
						// radius, and the corner padding is then derived from it.
						float radiusBorder = BorderStyle.calculateRadius(dimStyle.getWidth(), dimStyle.getHeight(), boStyle.getRadius());
						
						point.x += boStyle.calculateLeftBorderSegmentPadding(radiusBorder);
						point.y += boStyle.calculateTopBorderSegmentPadding(radiusBorder);
						
						// A container with no visible border on any side still shifts its contents
						// by one pixel on each axis.
						if(((LnFCell)item.getLookNFeel()).getBorderStyle().getSeenLeftWidth() == 0 &&
								((LnFCell)item.getLookNFeel()).getBorderStyle().getSeenRightWidth() == 0 &&
								((LnFCell)item.getLookNFeel()).getBorderStyle().getSeenTopWidth() == 0 &&
								((LnFCell)item.getLookNFeel()).getBorderStyle().getSeenBottomWidth() == 0) {
							point.x++;
							point.y++;
						}
					}
				} else if (list.get(i) instanceof AbstractNavigationComponent &&
						!(list.get(i) instanceof NavigationItem) &&
						model.getClass().equals(NavigationItem.class) && !((NavigationItem)
								model).getParentNavigationComponent().getClass().equals(NavigationItem.class)) {
					AbstractNavigationComponent navigationParent = (AbstractNavigationComponent)list.get(i);
					point.x += navigationParent.getPosition().x;
					point.y += navigationParent.getPosition().y;
				} else if ((list.get(i) instanceof ItemGroup) &&
						((ItemGroup)list.get(i)).getItem() instanceof AbstractCanvas) {
					// Item groups placed directly on the canvas add no offset
				} else if (list.get(i) instanceof GraphicalLook &&
						!(list.get(i) instanceof ItemGroup) && !(list.get(i) instanceof Tab)) {
					GraphicalLook gLook = (GraphicalLook)list.get(i);
					point.x += gLook.getPosition().x;
					point.y += gLook.getPosition().y;
				}
			}
		}
	}
    
    /**
     * Gets the enum value for a string constant name
     * @param <E>
     * @param c
     * @param s
     * @return
     */
    public static <E extends Enum<E>> E stringToEnum(Class<E> c, String s) {
        // Compares against toString() rather than name(), so enums that override toString are
        // matched by that text. An unknown or null string matches nothing and ends in
        // IllegalArgumentException.
        for (E e: EnumSet.allOf(c)) {
                if (e.toString().equals(s)) {
                    return e;
                }
        }
        throw new IllegalArgumentException("Unknown enum string for " + c.getName() +
                    ": " + s);
    }
    
    /**
     * Gets all requirement versions of the items of the given item group,
     * grouped by requirement code
     * @param itemGroup
     * @return
     */
    public static Hashtable<String,List<RequirementVersionModel>> getAllRequirementVersions(AbstractItemGroup itemGroup) {
        // Merges each commentable item's per-requirement version lists into one table keyed by
        // requirement code. Versions of the same code from several items are appended in item
        // order. Hashtable rejects null keys, so every requirement must have a non-null code.
        Hashtable<String,List<RequirementVersionModel>> allVersions = new Hashtable<String,List<RequirementVersionModel>>();
        
        for (GraphicalLook currentItem : itemGroup.getGraphicalLookList()) {
                if (currentItem.isCommentable()) {
                        Enumeration<List<RequirementVersionModel>> versions = currentItem.getCommentable().getRequirementVersions().elements();
                        while(versions.hasMoreElements()){
                                List<RequirementVersionModel> tempVersions= versions.nextElement();
                                for (RequirementVersionModel ver : tempVersions){
                                        if(allVersions.containsKey(ver.getRequirement().getCode())){
                                                allVersions.get(ver.getRequirement().getCode()).add(ver);
                                        }else{
                                                List<RequirementVersionModel> list = new ArrayList<RequirementVersionModel>();
                                                list.add(ver);
                                                allVersions.put(ver.getRequirement().getCode(), list);
                                        }
                                }
                        }
                }
        }
        return allVersions;
    }
    
    /**
     * Comments are keyed by their Long id. putAll means an id seen again in a later item replaces
     * the earlier entry.
     */
    public static Hashtable<Long,Comment> getAllComments(AbstractItemGroup itemGroup) {
    	Hashtable<Long,Comment> comments = new Hashtable<Long,Comment>();
    	for (GraphicalLook currentItem : itemGroup.getGraphicalLookList()) {
    		if (currentItem.isCommentable()) {
    			comments.putAll(currentItem.getCommentable().getComments());
    		}
    	}
    	return comments;
    }
    
    /**
     * Returns the same object as getParentItemGroup, seen through the IItemContainer interface.
     */
    public static IItemContainer getContainerParent(IItem item) {
        return item.getParentItemGroup();
    }
    
    
    /**
     * Tries to find the visible ItemGroup for the given item group
     * @param itemGroup
     * @return
     */
    public static AbstractItemGroup findItemGroup(AbstractItemGroup itemGroup) {
		// Builds the chain of item groups from itemGroup up to the canvas and then walks it back
		// down. It returns itemGroup when every link is found among the current items. Otherwise
		// it returns the deepest group where the next link is missing. itemGroup must be an
		// ItemGroup or a GroupContainer to give the climb a start.
		List<AbstractItemGroup> iGroups = new ArrayList<AbstractItemGroup>();
		iGroups.add(itemGroup);
		ItemContainer parentCont = null;
		AbstractItemGroup parent = null;
		if (itemGroup instanceof ItemGroup) {
			parentCont = ((ItemGroup)itemGroup).getItem();
			parent = parentCont.getParentItemGroup();
		} else if (itemGroup instanceof GroupContainer){
			parent = (GroupContainer)itemGroup;
		}
		// An ItemGroup climbs through its owning container, which also updates parentCont. A
		// GroupContainer climbs through getParentItemGroup directly, so only ItemGroup steps can
		// end the loop by reaching a canvas.
		while (!(parentCont instanceof AbstractCanvas)) {
			iGroups.add(parent);
			if (parent instanceof GroupContainer) {
				parent = ((GroupContainer)parent).getParentItemGroup();
			} else {
				parentCont = ((ItemGroup)parent).getItem();
				parent = parentCont.getParentItemGroup();
			}
		}
		// After reversing, the outermost group comes first and itemGroup is last. The equality
		// check below therefore returns before iGroups.get(i+1) could run past the end.
		Collections.reverse(iGroups);
		int i = 0;
		while (i < iGroups.size()) {
			AbstractItemGroup ig = iGroups.get(i);
			if (ig.equals(itemGroup)) {
				return itemGroup;
			}
			boolean find = false;
			// The link to the next group can be a container whose item group it is, one of a
			// Table's item groups, or the GroupContainer itself.
			for (IItem item : ig.getIItems()) {
				if (item instanceof ItemContainer &&
						((ItemContainer)item).getItemGroup().equals(iGroups.get(i+1))) {
					i++;
					find = true;
					break;
				} else if (item instanceof Table) {
					boolean finding = false;
					for (ItemGroup iig : ((Table)item).getItemGroups()) {
						if (iig.equals(iGroups.get(i+1))) {
							i++;
							finding = true;
							find = true;
							break;
						}
					}
					if (finding) {
						break;
					}
				} else if (item instanceof GroupContainer &&
						item.equals(iGroups.get(i+1))) {
					i++;
					find = true;
					break;
				}
			}
			// No item here leads on to the next group, so this group is the deepest one reachable.
			// Example: for [top, middle, itemGroup], if top links to middle but middle holds
			// nothing leading to itemGroup, middle is returned.
			if (!find) {
				return ig;
			}
		}
		return null;
	}
    
    /**
     * Links the pagination items of a cloned GraphicalLook to the cloned grid views
     * matching the grid views of the original pagination items
     * @param original
     * @param clone
     */
    public static void reassociatePaginationItems(GraphicalLook original, GraphicalLook clone) {
    	
    	// Relies on the clone's flattened list having the same order and length as the original's,
    	// so that equal indexes are the same element. A pagination item whose grid view lies
    	// outside the original subtree keeps its current grid view.
    	List<GraphicalLook> listModel = getGraphicalLookList(original, false);
    	List<GraphicalLook> listCopiedModel = getGraphicalLookList(clone, false);
    	
    	for (GraphicalLook item : listModel) {
    		if (item instanceof PaginationItems) {
    			PaginationItems items = (PaginationItems)item;
    			if (items.getGridView() != null && listModel.contains(items.getGridView())) {
    				// Example: original [root, grid, pager] with pager pointing at grid (index 1)
    				// makes the copy at index 2 point at the copy at index 1.
    				int index = listModel.indexOf(items.getGridView());
    				PaginationItems copiedPhil = (PaginationItems)listCopiedModel.get(listModel.indexOf(items));
    				copiedPhil.setGridView((GridView) listCopiedModel.get(index));
    			}
    		}
    	}
    }
    
    /**
     * Indicates if a variable can be moved into the target (mutable value items except pagination summaries)
     */
    public static boolean allowMoveVariableIntoTarget(AbstractModel target) {
    	// True only for IMutableValueItem targets, with PaginationSummary refused even though it
    	// passes that test.
    	if (target instanceof IMutableValueItem &&
    			!(target instanceof PaginationSummary)) return true;
    	return false;
    }
    
    /**
     * Creates a List with all graphical look items of the canvases of a project
     * @param project
     * @return
     */
    public static List<GraphicalLook> getProjectIItems (
    		EVCProjectModel project) {
        
        // Items are gathered canvas by canvas, in the project's canvas order, with false passed as
        // the flag to each canvas's getGraphicalLookList.
        List<GraphicalLook> iitemsList = new ArrayList<GraphicalLook>();
        
        for (AbstractCanvas canvas: project.getCanvasObjects()){
                for (GraphicalLook currentItem : canvas.getGraphicalLookList(false)) {
                        iitemsList.add(currentItem);
                }
        }
        return iitemsList;
    }
    
    /**
    * Creates a List with all graphical look items
    * @param graphicalLook
    * @param getCCIItems
    * @return
    */
   public static List<GraphicalLook> getGraphicalLookList(GraphicalLook graphicalLook, boolean getCCIItems) {
       
       // The element itself always comes first. Adapters append their own flattened list, passing
       // getCCIItems through, and any other element gives a one-entry list.
       List<GraphicalLook> gLList = new ArrayList<GraphicalLook>();
       
       if (graphicalLook instanceof IItemGroupAdapter) {
    	   gLList.add(graphicalLook);
    	   gLList.addAll(((IItemGroupAdapter)graphicalLook).getGraphicalLookList(getCCIItems));
       } else {
    	   gLList.add(graphicalLook);
       }
       
       return gLList;
   }
   
   /**
    * Same shape as getGraphicalLookList, but the adapter's simulation list is appended instead.
    */
   public static List<GraphicalLook> getSimulationGraphicalLookList(GraphicalLook graphicalLook, boolean getCCIItems) {
       
       List<GraphicalLook> gLList = new ArrayList<GraphicalLook>();
       
       if (graphicalLook instanceof IItemGroupAdapter) {
    	   gLList.add(graphicalLook);
    	   gLList.addAll(((IItemGroupAdapter)graphicalLook).getSimulationGraphicalLookList(getCCIItems));
       } else {
    	   gLList.add(graphicalLook);
       }
       
       return gLList;
   }
    
	/**
     * Creates a new SimpleCategoryItem object from the information in the category item object
     */
    public static SimpleCategoryItem transformIntoSimpleCategory(CategoryItem item) {
    	
    	// Copies the visible state and the uuid, so the replacement keeps the old item's identity.
    	// It then takes the old item's place in its container, drops the old item's references,
    	// and moves its events, comments and requirements across. Each step after the copy changes
    	// the old item.
    	SimpleCategoryItem simple = new SimpleCategoryItem(item.isEditable(), item.getParentItemGroup());
    	// Save info from old CategoryItem
        simple.setPosition(item.getPosition());
        simple.setSize(item.getSize());
        simple.setUuid(item.getUuid());
        simple.setDefaultValue(item.getDefaultValue());
        simple.setDefaultSelectedValue(item.getDefaultSelectedValue());
        simple.setAttType(item.getAttType());
        simple.setStyle(item.getStyle());
        simple.setLookNFeel(item.getLookNFeel());
        simple.setHidden(item.isHidden());
        simple.setVisible(item.isVisible());
        simple.setToolTip(item.getToolTip());
        IItemContainer itemgroup = item.getContainerParent();
        if (itemgroup != null) {
        	// Replacement in parent object
            if (itemgroup.getIItems().contains(item)) {
            	// The new item is added while the old one is still in the list, since addIItem is
            	// given the old item as its second argument; only then is the old item removed.
            	itemgroup.addIItem(simple, item);
            	itemgroup.removeIItem(item);
            }
        }
        item.removeReferences();
        // Events are cloned onto the new item first, then anything targeting the old item is
        // redirected, and only then are the old item's event references removed.
        EventsUtils.cloneEvents(item, simple);
        EventsUtils.reTargetEvents(item, simple);
        EventsUtils.removeEventsReferences(item);
        if (item.isCommentable()) {
            transferCommentables(item.getCommentable(), simple.getCommentable());
        }
        
        return simple;
    }
    
    
    /**
     * Fills a SimpleCategoryItem supplied by the caller and otherwise follows the same sequence as
     * the one-argument form. This form does not set the default selected value.
     */
    public static void transformIntoSimpleCategory(CategoryItem item, SimpleCategoryItem simple) {
        
        simple.setPosition(item.getPosition());
        simple.setSize(item.getSize());
        simple.setUuid(item.getUuid());
        simple.setDefaultValue(item.getDefaultValue());
        simple.setAttType(item.getAttType());
        simple.setStyle(item.getStyle());
        simple.setLookNFeel(item.getLookNFeel());
        simple.setHidden(item.isHidden());
        simple.setVisible(item.isVisible());
        simple.setToolTip(item.getToolTip());
        IItemContainer itemgroup = item.getContainerParent();
        if(itemgroup!=null){
        	// Replacement in parent object
            if (itemgroup.getIItems().contains(item)) {
            	itemgroup.addIItem(simple, item);
            	itemgroup.removeIItem(item);
            }
        }
        item.removeReferences();
        EventsUtils.cloneEvents(item, simple);
        EventsUtils.reTargetEvents(item, simple);
        EventsUtils.removeEventsReferences(item);
        if (item.isCommentable()) {
            transferCommentables(item.getCommentable(), simple.getCommentable());
        }
    }
    
    /**
     * Puts oldItem back in place of simple, restores oldItem's references, and moves events,
     * comments and requirements back from simple. oldItem should be the item that simple earlier
     * replaced.
     */
    public static CategoryItem restoreTransformIntoSimpleCategory(SimpleCategoryItem simple, CategoryItem oldItem) {
    	IItemContainer itemgroup = simple.getContainerParent();
        if (itemgroup != null) {
        	// Replacement in parent object
            if (itemgroup.getIItems().contains(simple)) {
            	itemgroup.addIItem(oldItem, simple);
            	itemgroup.removeIItem(simple);
            }
        }
    	oldItem.restoreReferences();
        
        EventsUtils.cloneEvents(simple, oldItem);
        EventsUtils.reTargetEvents(simple, oldItem);
        EventsUtils.removeEventsReferences(simple);
        if (simple.isCommentable()) {
        	transferCommentables(simple.getCommentable(), oldItem.getCommentable());
        }
    	
    	return oldItem;
    }
    
    /**
     * Copies every requirement and comment from source into target and then clears source. The
     * target keeps whatever it already had.
     */
    public static void transferCommentables(ICommentable source, ICommentable target) {
        for (String pos: source.getRequirements().keySet()) {
            target.addRequirement(source.getRequirements().get(pos));
        }
        for (Long pos: source.getComments().keySet()) {
            target.addComment(source.getComments().get(pos));
        }
        source.clear();
    }
    
    /**
     * Calculates the offset for the custom component
     * @param cc the custom component
     * @return the offset coordinates
     */
	public static EVCPoint calculateCCOffset(CustomComponent cc) {
		// Takes the smallest x and the smallest y separately, so the two may come from different
		// items. Example: items at (40,10) and (15,30) give (15,10). Non-graphical items count as
		// (0,0). An empty group leaves both at Integer.MAX_VALUE.
		EVCPoint offset = new EVCPoint();
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		List<IItem> elems = cc.getItemGroup().getIItems();
		for(int i = 0; i < elems.size(); i++){
			IItem item = elems.get(i);
			EVCPoint pointAux = new EVCPoint(0,0);
			if(item instanceof GraphicalLook)
				pointAux = new EVCPoint((int) ((GraphicalLook)item).getPosition().x, (int) ((GraphicalLook)item).getPosition().y);
			if(pointAux.x < minX){
				minX =pointAux.x;
			}
			if(pointAux.y < minY){
				minY =pointAux.y;
			}
		}
		offset.x = minX;
		offset.y = minY;
		
		return offset;
	}
	
	/**
	 * Gets a flat list of all the children of the screens and templates of a prototype
	 * @param prototype the prototype
	 * @return the children
	 */
	public static <T extends ICanvasComponent> List<ICanvasComponent> getDescendants(IPrototype prototype) {
		// Screens come before templates. Each root's descendants are added but not the root
		// itself, because the traversal starts from a component's children.
		List<ICanvasComponent> descendants = new ArrayList<ICanvasComponent>();
		for (IScreen screen : prototype.getApiScreens()) {
			descendants.addAll(getDescendants(screen.getApiRoot(), null, null, false));
		}
		for (ITemplate template : prototype.getApiTemplates()) {
			descendants.addAll(getDescendants(template.getApiRoot(), null, null, false));
		}
		return descendants;
	}
	
	/**
	 * Gets a flat list of all the children
	 * @param component the parent component
	 * @return the children
	 */
	public static <T extends ICanvasComponent> List<ICanvasComponent> getDescendants(ICanvasComponent component) {
		// No filters and no deep search, so every descendant is returned in depth-first pre-order.
		return getDescendants(component, null, null, false);
	}
	
	/**
	 * Gets a flat list of all the children which are instances of the specified classes
	 * @param component the parent component
	 * @return the children
	 */
	public static <T extends ICanvasComponent> List<T> getDescendantsByClass(ICanvasComponent component,
			List<Class<T>> includeClassFilter) {
		// Matching the first class is enough; continue childLoop keeps a child that matches
		// several classes from being added more than once.
		List<T> result = new ArrayList<T>();
		childLoop:
		for (ICanvasComponent child : getDescendants(component)) {
			for (Class<T> cl : includeClassFilter) {
				if (cl.isAssignableFrom(child.getClass())) {
					result.add((T) child);
					continue childLoop;
				}
			}
		}		
		return result;
	}
	
	/**
	 * Gets a flat list of all the children will exclude all the children which are instances of the excluded class
	 * @param component the parent component
	 * @return the children
	 */
	public static <T extends ICanvasComponent> List<ICanvasComponent> getDescendantsNotExcludedByClass(ICanvasComponent component,
			List<Class<T>> excludeClassFilter) {
		// Without deep search, nothing below an excluded component is visited.
		return getDescendantsNotExcludedByClass(component, excludeClassFilter, false);
	}
	
	/**
	 * Gets a flat list of all the children will exclude all the children which are instances of the excluded class
	 * @param gl the parent component
	 * @param deepSearch if true, it will search for children of excluded components
	 * @return the children
	 */
	public static <T extends ICanvasComponent> List<ICanvasComponent> getDescendantsNotExcludedByClass(ICanvasComponent gl,
			List<Class<T>> excludeClassFilter, boolean deepSearch) {
		// With deepSearch, an excluded component is left out of the result but its children are
		// still visited.
		return getDescendants(gl, null, excludeClassFilter, deepSearch);
	}
	
	/**
	 * Gets a flat list of all the children which are instances of the does classes
	 * @param component the parent component
	 * @return the children
	 */
	public static <I extends ICanvasComponent, E extends ICanvasComponent> List<ICanvasComponent> getDescendants(ICanvasComponent component,
			List<Class<I>> includeFilter, List<Class<E>> excludeFilter, boolean deepSearch) {
		// Starts a fresh accumulator that the private overload fills and returns.
		return getDescendants(component, includeFilter, excludeFilter, deepSearch, new ArrayList<ICanvasComponent>());
	}
	
	/**
	 * Depth-first pre-order: each child is decided before its own children are visited. Example:
	 * excluding data grids without deep search drops a grid and skips its children. With deep
	 * search the grid is still dropped but its children are listed.
	 */
	private static <I extends ICanvasComponent, E extends ICanvasComponent> List<ICanvasComponent> getDescendants(ICanvasComponent component,
			List<Class<I>> includeFilter, List<Class<E>> excludeFilter, boolean deepSearch, List<ICanvasComponent> elements) {
		for (ICanvasComponent child : component.getApiChildren()) {
			boolean exclude = false;
			if (excludeFilter != null) {
				for (Class<E> cl : excludeFilter) {
					if (cl.isAssignableFrom(child.getClass())) {
						exclude = true;
						break;
					}
				}
			}
			// With no include filter, a child is kept unless excluded. With an include filter,
			// only a match keeps it, and the exclude filter no longer affects inclusion.
			boolean include = includeFilter == null ? !exclude : false;
			if (includeFilter != null) {
				for (Class<I> cl : includeFilter) {
					if (cl.isAssignableFrom(child.getClass())) {
						include = true;
						break;
					}
				}
			}
			if (include) {
				elements.add(child);
			}
			// Recursion is skipped only for an excluded child when deepSearch is false.
			if (!exclude || deepSearch) {
				getDescendants(child, includeFilter, excludeFilter, deepSearch, elements);
			}
		}
		return elements;
	}
	
    /**
     * Returns a list of all the GraphicalLooks which are direct children of this gl.
     * 
     * @param gl the gl to descend
     * @return list of children glls
     */
    public static List<GraphicalLook> getChildren(GraphicalLook gl) {
    	// Direct children depend on the element's kind. A DataList gives its header row, that
    	// row's cells, its data row and that row's cells, in that order. A TabbedBox gives only
    	// tabs that are Tab instances. Screens and Templates give their item group's children. A
    	// Tab gives its tab group's items. Any other kind gives an empty list.
    	List<GraphicalLook> glList = new ArrayList<GraphicalLook>();
    	List<IItem> iiList = new ArrayList<IItem>();
        
        if (gl instanceof IItemGroupAdapter) {
        	// An AbstractItem adapter that is none of the listed kinds adds nothing, since the
        	// item-group branches below are not reached for it.
        	if (gl instanceof AbstractItem) {
        		if (gl instanceof AbstractNavigationComponent) {
                	iiList = ((AbstractNavigationComponent)gl).getNavigationItems();
                } else if (gl instanceof CustomComponentItem) {
                	iiList = ((CustomComponentItem)gl).getMaster().getDelegate().getIItems();
                } else if (gl instanceof GridView) {
                	if (gl instanceof DataList) {
                		DataList dl = (DataList)gl;
                		Row header = dl.getHeaderRow();
                		Row data = dl.getDataRow();
                		glList.add(header);
                		glList.addAll(header.getCellList());
                		glList.add(data);
                		glList.addAll(data.getCellList());
                	} else {
                		iiList = ((GridView)gl).getIItemList();
                	}
                } else if (gl instanceof Table) {
        			//get children cells
    				glList.addAll(((Table)gl).getCellList());
        		} else if (gl instanceof TextTable) {
        			//get children cells
    				glList.addAll((List<GraphicalLook>) (List) ((TextTable)gl).getCellList());
        		}
        	} else if (gl instanceof AbstractItemGroup) {
        		iiList = ((AbstractItemGroup)gl).getIItems();
        	} else if (gl instanceof ItemContainer) {
        		if (gl instanceof TabbedBox) {
        			for (TabPanel tab : ((TabbedBox)gl).getTabs()) {
        				if (tab instanceof Tab) {
        					iiList.add((Tab) tab);
        				}
        			}
        		} else { // Container
        			iiList = ((ItemContainer)gl).getItemGroup().getIItems();
        		}
        	} else if (gl instanceof Screen) {
        		glList.addAll(getChildren(((Screen)gl).getItemGroup()));
        	} else if (gl instanceof Template) {
        		glList.addAll(getChildren(((Template)gl).getItemGroup()));
        	}
		} else if (gl instanceof Tab) {
			iiList.addAll(((Tab)gl).getItemTabGroup().getIItems());
		}
        
        // convert IItems to GL
        for (IItem ii : iiList) {
        	// Every collected IItem is cast to GraphicalLook, so each one must be a GraphicalLook.
        	glList.add((GraphicalLook)ii);
        }
        
        return glList;
    }
	
    /**
     * Returns the valid item for targetting by the given component
     * Sometimes you need to get a parent object of the item as the real target of a target
     * @param component the component to resolve as a target
     * @return the valid target
     */
    public static ITarget getApiEnsureValidTarget(ITarget component) {
    	// An ItemGroup is replaced by the item that owns it, resolved again by recursion, and a
    	// canvas by its API root. An ItemTabGroup becomes its tab. Every other type, including the
    	// cast branches, returns the same object it was given.
    	if (component instanceof IItemContainer) {
    		if (component instanceof GroupContainer) {
    			component = (GroupContainer)component;
    		} else if (component instanceof ItemGroup) {
    			component = getApiEnsureValidTarget(((ItemGroup)component).getItem());
    		} else if (component instanceof AbstractCanvas) {
    			component = ((ICanvas)component).getApiRoot();
    		} else {
                if (component instanceof Cell) {
                	component = (Cell)component;
                } else if (component instanceof ItemTabGroup) {
                	component = ((ItemTabGroup)component).getTab();
                } else if (component instanceof RowCell) {
                	component = (RowCell)component;
                } else if (component instanceof RowCellInstance) {
                	component = (RowCellInstance)component;
                } else if (component instanceof TabbedBox) {
                	component = (TabbedBox)component;
                }
            }
    	}
    	return component;
    }
	
	/**
	 * Returns true if this component has a parent of the passed class
	 * @param parentClass the parent class
	 * @return true if this component has a parent of the passed class
	 */
	public static <T extends ICanvasComponent> Boolean hasParent(ICanvasComponent component, Class<T> parentClass) {
        // component must also be an AbstractModel, because of the cast. Subclasses of parentClass
        // count, and the result is never null.
        List<AbstractModel> parentsArray = findParents((AbstractModel) component);
        for (AbstractModel parent: parentsArray) {
                if (parentClass.isAssignableFrom(parent.getClass())) {
                        return true;
                }
        }
        return false;
	}
	
    /**
     * Returns the first parent of the component which is an instance of the given class
     * 
     * @param component the Element that we want to search
     * @param parentClass Class of the parent
     * @return the parent
     */
	public static <T extends ICanvasComponent> T getParent(ICanvasComponent component, Class<T> parentClass) {
		// Returns the nearest matching ancestor, subclasses included, or null when none matches.
		List<AbstractModel> parentsArray = findParents((AbstractModel)component);
		for (AbstractModel parent: parentsArray) {
			if (parentClass.isAssignableFrom(parent.getClass())) {
				return (T)parent;
			}
		}
		return null;
    }
	
	/**
	 * Returns a list of the parents of this component matching the specified class/es
	 * @return a list of the parents matching the specified class/es
	 */
	public static <T extends ICanvasComponent> List<T> getParents(ICanvasComponent component, List<Class<? extends T>> parentClasses) {
		// Each ancestor is added at most once, even if it matches several classes, and the list
		// stays nearest first.
		List<T> parents = new ArrayList<T>();
		List<AbstractModel> parentsArray = findParents((AbstractModel)component);
		parentLoop:
		for (AbstractModel parent: parentsArray) {
			for (Class<?> parentClass : parentClasses) {
				if (parentClass.isAssignableFrom(parent.getClass())) {
           			parents.add((T)parent);
           			continue parentLoop;
           	    }
			}			
		}
       	return parents;
	}
	
	
	/**
	 * Gets master instances of a screen and its template
	 * @param screen the screen
	 * @return the master instances
	 */
	public static List<IMasterInstance> getMasterInstancesForScreenAndTemplate(IScreen screen) {
		// A raw Class array is used so the list fits the List<Class<IMasterInstance>> parameter.
		List<Class<IMasterInstance>> filterCCI =
				Arrays.asList(new Class[] {IMasterInstance.class});
		List<IMasterInstance> masterInstances =
				getDescendantsByClass(screen.getApiRoot(), filterCCI);
		// template
		masterInstances.addAll(getDescendantsByClass(screen.getApiTemplate().getApiRoot(), filterCCI));
		return masterInstances;
	}
	
	/**
	 * Gets the masters of the master instances of a screen and its template
	 * @param screen the screen
	 * @return the masters
	 */
	public static Set<IMaster> getMastersForScreenAndTemplate(IScreen screen) {
		// The set keeps each master once, even when several instances share the same source.
		Set<IMaster> masters = new HashSet<IMaster>();
		for (IMasterInstance masterInstance : Utils.getMasterInstancesForScreenAndTemplate(screen)) {
			masters.add(masterInstance.getApiSource());
		}
		return masters;
	}
	
	/**
	 * Gets data grids from a prototype
	 * @param prototype the prototype
	 * @return the set of data grids
	 */
	public static Set<IDataGrid> getDataGrids(IPrototype prototype) {
		// Each canvas is cast to AbstractCanvas to reach getChildrenOfType. The set holds each
		// grid once.
		Set<IDataGrid> datagrids = new HashSet<IDataGrid>();
		for (ICanvas canvas : prototype.getApiCanvases()) {
			datagrids.addAll(((AbstractCanvas)canvas).getChildrenOfType(DataGridComponent.class));
		}
		return datagrids;
	}
	
	/**
	 * Creates a Style from a set of CssStyles
	 */
	public static Style createStyle(List<CssStyle> styles, EVCImage generatedImage) {
		// Each CssStyle is converted on its own and merged into one Style in list order; every
		// conversion receives the same generated image.
		Style style = new Style();
		
		for (CssStyle lnf : styles) {
			Style newStyle = convertToStyle(lnf, generatedImage);
			style.addAll(newStyle);
		}
		return style;
	}
	
	/**
	 * Creates a Style from a CssStyle
	 */
	public static Style convertToStyle(CssStyle lnf, EVCImage generatedImage) {
		// Each case casts lnf to the subtype matching its style type. A type with no case here
		// returns an empty Style.
		Style style = new Style();
		switch (lnf.getStyleType()) {
			case POSITION:
				// Left and top are cast to int, so fractional offsets are truncated, and they are
				// emitted as a relative position.
				EVCPoint position = new EVCPoint((int) ((PositioningStyle)lnf).getLeft(), (int) ((PositioningStyle)lnf).getTop());
				style.add(StyleProperty.POSITION, "relative");
				style.add(StyleProperty.TOP, position.y + "px");
				style.add(StyleProperty.LEFT, position.x + "px");
				break;
			case DIMENSION:
				DimensionStyle dimStyle = (DimensionStyle)lnf;
				// Negative sizes are clamped, so a width of -5 becomes "0px".
				style.add(StyleProperty.WIDTH, Math.max(dimStyle.getWidth(), 0) + "px");
				style.add(StyleProperty.HEIGHT, Math.max(dimStyle.getHeight(), 0) + "px");
				break;
			case BACKGROUND:
				// Attributes needed
				BackgroundStyle bgStyle = (BackgroundStyle)lnf;
				// Background image if exists
				BackgroundImage bgImage = bgStyle.getBackgroundImage();
				if (bgImage != null) {
					// A background image is always anchored top left and scrolls with its content.
					style.add(StyleProperty.BACKGROUND_IMAGE, bgImage.getImage().getFileName());
					style.add(StyleProperty.BACKGROUND_REPEAT, Style.getBackgroundRepeatRule(bgImage));
					// Force top left
					style.add(StyleProperty.BACKGROUND_POSITION, "top left");
					style.add(StyleProperty.BACKGROUND_ATTACHMENT, "scroll");
				}
				// Background color
				switch (bgStyle.getBackgroundType()) {
					case 0: // none
						style.add(StyleProperty.BACKGROUND_COLOR, "transparent");
						break;
					case 1: // color
						style.add(StyleProperty.BACKGROUND_COLOR, bgStyle.getBackgroundColor().toHex());
						break;
					case 2: // gradient
						Gradient gradient = bgStyle.getBackgroundGradient();
						String startColor = gradient.getFirstColor().toHex();
						String endColor = gradient.getSecondColor().toHex();
						
						StringBuilder modernGradient = new StringBuilder();
						StringBuilder oldWebKitGradient = new StringBuilder();
						StringBuilder ieGradient = new StringBuilder();
						
						// Color that works by default (non-supported browsers)
						style.add(StyleProperty.BACKGROUND_COLOR, startColor);
						
						// Generated image from canvas
						style.add(StyleProperty.GENERATED_IMAGE,
								generatedImage != null ? generatedImage.getSystemFileName() : null);

						// Building the gradient (direction 0: top to bottom, otherwise left to right)
						if (gradient.getDirection() == 0) {
							modernGradient.append("top,");
							oldWebKitGradient.append("left top,left bottom,");
							// Microsoft
							ieGradient.append("GradientType=0,");
						} else {
							modernGradient.append("left,");
							oldWebKitGradient.append("left top,right top,");
							// Microsoft
							ieGradient.append("GradientType=1,");
						}
						
						// A double gradient runs start, end at 50%, then start again.
						if (gradient.isDoubleGradient()) {
							// Modern browsers
							modernGradient.append(startColor);
		                	modernGradient.append(",");
		                	modernGradient.append(endColor);
		                	modernGradient.append(" 50%,");
		                	modernGradient.append(startColor);
		                	// Old webkit browsers
		                	oldWebKitGradient.append("color-stop(0%,");
		                	oldWebKitGradient.append(startColor);
		                	oldWebKitGradient.append("), color-stop(50%,");
		                	oldWebKitGradient.append(endColor);
		                	oldWebKitGradient.append("), color-stop(100%,");
		                	oldWebKitGradient.append(startColor);
		                	oldWebKitGradient.append(")");
						} else {
		                	// Modern browsers
		                	modernGradient.append(startColor);
		                	modernGradient.append(",");
		                	modernGradient.append(endColor);
		                	// Old webkit browsers
		                	oldWebKitGradient.append("color-stop(0%,");
		                	oldWebKitGradient.append(startColor);
		                	oldWebKitGradient.append("), color-stop(100%,");
		                	oldWebKitGradient.append(endColor);
		                	oldWebKitGradient.append(")");
		                	// Microsoft
		                	ieGradient.append("startColorstr=");
		                	ieGradient.append(startColor);
		                	ieGradient.append(", endColorstr=");
		                	ieGradient.append(endColor);
		                }
						
						//Set the corresponding gradient
						style.add(StyleProperty.MOZILLA_BACKGROUND_GRADIENT, "-moz-linear-gradient(" + modernGradient + ")");
						style.add(StyleProperty.WEBKIT_BACKGROUND_GRADIENT, "-webkit-linear-gradient(" + modernGradient + ")");
						style.add(StyleProperty.OPERA_BACKGROUND_GRADIENT, "-o-linear-gradient(" + modernGradient + ")");
						style.add(StyleProperty.WEBKIT_OLD_BACKGROUND_GRADIENT, "-webkit-gradient(linear," + oldWebKitGradient + ")");
						// The filter is only built for single gradients. For double ones the IE
						// builder holds nothing but its GradientType prefix.
						if (!gradient.isDoubleGradient()) {
						style.add(StyleProperty.IE7_FILTER, "progid:DXImageTransform.Microsoft.gradient(" + ieGradient + ")");
						}
						
						break;
					default:
						break;
				}
				
				if (generatedImage != null) {
					style.add(StyleProperty.GENERATED_IMAGE, generatedImage.getSystemFileName());
				}
				
				break;
			case BORDER:
				// Attributes needed
				BorderStyle boStyle = (BorderStyle)lnf;
				boolean hasTop = boStyle.hasTop();
				boolean hasRight = boStyle.hasRight();
				boolean hasBottom = boStyle.hasBottom();
				boolean hasLeft = boStyle.hasLeft();
				
				// Each side gets width, style and color when present. A missing side is written as
				// 0px, none and #000000.
				if (hasTop) {
					style.add(StyleProperty.BORDER_TOP_WIDTH, boStyle.getTopWidth() + "px");
					style.add(StyleProperty.BORDER_TOP_STYLE, Style.getBorderStyleAttribute(boStyle.getTopType()));
					style.add(StyleProperty.BORDER_TOP_COLOR, boStyle.getTopColorValue().toHex());
				} else {
					style.add(StyleProperty.BORDER_TOP_WIDTH, "0px");
					style.add(StyleProperty.BORDER_TOP_STYLE, "none");
					style.add(StyleProperty.BORDER_TOP_COLOR, "#000000");
				}
				
				if (hasRight) {
					style.add(StyleProperty.BORDER_RIGHT_WIDTH, boStyle.getRightWidth() + "px");
					style.add(StyleProperty.BORDER_RIGHT_STYLE, Style.getBorderStyleAttribute(boStyle.getRightType()));
					style.add(StyleProperty.BORDER_RIGHT_COLOR, boStyle.getRightColor().toHex());
				} else {
					style.add(StyleProperty.BORDER_RIGHT_WIDTH, "0px");
					style.add(StyleProperty.BORDER_RIGHT_STYLE, "none");
					style.add(StyleProperty.BORDER_RIGHT_COLOR, "#000000");
				}

				if (hasBottom) {
					style.add(StyleProperty.BORDER_BOTTOM_WIDTH, boStyle.getBottomWidth() + "px");
					style.add(StyleProperty.BORDER_BOTTOM_STYLE, Style.getBorderStyleAttribute(boStyle.getBottomType()));
					style.add(StyleProperty.BORDER_BOTTOM_COLOR, boStyle.getBottomColorValue().toHex());
				} else {
					style.add(StyleProperty.BORDER_BOTTOM_WIDTH, "0px");
					style.add(StyleProperty.BORDER_BOTTOM_STYLE, "none");
					style.add(StyleProperty.BORDER_BOTTOM_COLOR, "#000000");
				}

				if (hasLeft) {
					style.add(StyleProperty.BORDER_LEFT_WIDTH, boStyle.getLeftWidth() + "px");
					style.add(StyleProperty.BORDER_LEFT_STYLE, Style.getBorderStyleAttribute(boStyle.getLeftType()));
					style.add(StyleProperty.BORDER_LEFT_COLOR, boStyle.getLeftColor().toHex());
				} else {
					style.add(StyleProperty.BORDER_LEFT_WIDTH, "0px");
					style.add(StyleProperty.BORDER_LEFT_STYLE, "none");
					style.add(StyleProperty.BORDER_LEFT_COLOR, "#000000");
				}

				if (boStyle.hasRadius()) {
					if (generatedImage != null) {
						style.add(StyleProperty.GENERATED_IMAGE, generatedImage.getSystemFileName());
					}
					String borderRadius = String.valueOf(boStyle.getRadius());
					// A corner radius is written only when both sides meeting at that corner are
					// present. With only top and left borders, just the top-left corner is
					// rounded.
					if (hasTop && hasLeft) {
						style.add(StyleProperty.BORDER_TOP_LEFT_RADIUS, borderRadius);
						style.add(StyleProperty.MOZ_BORDER_RADIUS_TOPLEFT, borderRadius);
						style.add(StyleProperty.WEBKIT_BORDER_TOP_LEFT_RADIUS, borderRadius);
					}
					if (hasTop && hasRight) {
						style.add(StyleProperty.BORDER_TOP_RIGHT_RADIUS, borderRadius);
						style.add(StyleProperty.MOZ_BORDER_RADIUS_TOPRIGHT, borderRadius);
						style.add(StyleProperty.WEBKIT_BORDER_TOP_RIGHT_RADIUS, borderRadius);
					}
					if (hasBottom && hasLeft) {
						style.add(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS, borderRadius);
						style.add(StyleProperty.MOZ_BORDER_RADIUS_BOTTOMLEFT, borderRadius);
						style.add(StyleProperty.WEBKIT_BORDER_BOTTOM_LEFT_RADIUS, borderRadius);
					}
					if (hasBottom && hasRight) {
						style.add(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS, borderRadius);
						style.add(StyleProperty.MOZ_BORDER_RADIUS_BOTTOMRIGHT, borderRadius);
						style.add(StyleProperty.WEBKIT_BORDER_BOTTOM_RIGHT_RADIUS, borderRadius);
					}
				}
				break;
			case TRANSPARENCY:
				// The integer transparency value is written as the opacity text as it is.
				style.add(StyleProperty.OPACITY, Integer.toString(((TransparencyStyle)lnf).getTransparency()));
				break;
			case TEXT:
				TextStyle textStyle = (TextStyle)lnf;
				style.add(StyleProperty.COLOR, textStyle.getColor().get().toHex());
				style.add(StyleProperty.TEXT_ALIGN, Style.getHorizontalAlignmentAttribute(textStyle.getHorizontalAlignment()).toString());
				style.add(StyleProperty.TEXT_DECORATION, Style.getTextDecorationAttribute(textStyle.getTextDecoration()));
				int lineHeight = textStyle.getLineHeight();
				// A line height of 0 or less is left out.
				if (lineHeight > 0) {
					style.add(StyleProperty.LINE_HEIGHT, lineHeight + "px");
				}
				style.add(StyleProperty.VERTICAL_ALIGN, Style.getVerticalAlignmentAttribute(textStyle.getVerticalAlignment()).toString());
				break;
			case FONT:
				FontStyle fontStyle = (FontStyle)lnf;
				style.add(StyleProperty.FONT_FAMILY, fontStyle.getFontFace().getFamily());
				// Font size is emitted in points, not pixels.
				style.add(StyleProperty.FONT_SIZE, fontStyle.getFontSize() + "pt");
				style.add(StyleProperty.FONT_STYLE, fontStyle.getFontFace().getStyleValue());
				style.add(StyleProperty.FONT_WEIGHT, fontStyle.getFontFace().getWeightValue());
				break;
			case PIJAMA:
				PijamaStyle pijamaStyle = (PijamaStyle)lnf;
				//Get background styles of the pijamaStyle
				BackgroundStyle oddBackground = pijamaStyle.getOddBackground();
				BackgroundStyle evenBackground = pijamaStyle.getEvenBackground();
				//Add the CSS classes to ONLY odd and even rows
				style.setOddPijama(convertToStyle(oddBackground, oddBackground.getGenerateImage()));
				style.setEvenPijama(convertToStyle(evenBackground, evenBackground.getGenerateImage()));
				break;
			case TABLE:
				TableStyle tableStyle = (TableStyle)lnf;
				//Get border and space styles of the tableStyle
				style.add(StyleProperty.BORDER_SPACING, tableStyle.getHSpacing() + "px"
						+ " " + tableStyle.getVSpacing() + "px");
				break;
			case PADDING:
				PaddingStyle padStyle = (PaddingStyle)lnf;
				style.add(StyleProperty.PADDING_TOP, padStyle.getTopPadding() + "px");
				style.add(StyleProperty.PADDING_RIGHT, padStyle.getRightPadding() + "px");
				style.add(StyleProperty.PADDING_BOTTOM, padStyle.getBottomPadding() + "px");
				style.add(StyleProperty.PADDING_LEFT, padStyle.getLeftPadding() + "px");
				break;
			default:
				break;
		}
		
		return style;
	}

    /** The item's container parent (its item group), which fires the children-order changes. */
    public static com.synezo.evc.model.actions.AbstractItemGroup getFirerContainerParent(IItem item) {
        // Same call as getContainerParent, but declared as an AbstractItemGroup.
        return item.getParentItemGroup();
    }
}
