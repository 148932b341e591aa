/*
 * Static helpers that narrow a selection of GEF edit parts according to how their models are
 * grouped inside GroupContainer models. No method keeps state, and every method that returns a
 * list builds a new ArrayList rather than changing the caller's list. findSingleTarget is the core
 * test: isSingleTarget, resolveSelection and resolveNestedSelection all build on it, and
 * resolveNestedSelection falls back to isNestedChain when no single target exists. The exclude
 * methods share one pattern: they collect the parts to drop, copy the whole input and then remove
 * those parts from the copy.
 */
package com.synezo.util.datamanage;

import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.main.editor.outline.OutlineItemEditPart;
import com.synezo.evc.igu.main.editor.outline.TabOutlinePart;
import com.synezo.evc.igu.main.editor.outline.TabbedBoxOutlinePart;
import com.synezo.evc.igu.main.editor.outline.ItemContainerTreePart;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPart;

public class EditPartGroupUtils {
	
	/**
	 * True exactly when findSingleTarget finds a part, so every rule of that method applies here
	 * too.
	 */
	public static boolean isSingleTarget(List <EditPart> parts) {
		if (findSingleTarget(parts) == null)
			return false;
		else
			return true;
	}
	
	// Returns the only part that is not a group, provided every selected group contains its model.
	public static EditPart findSingleTarget(List <EditPart> parts) {
		EditPart parent = null, nextTarget = null;
		boolean hasRoot = false;
		
		// A one-part selection never has a single target, so callers such as
		// resolveNestedSelection handle that case themselves. An empty list also returns null,
		// because no candidate is ever set.
		if (parts.size() == 1)
			return null;
		
		for (Object part : parts) {
			if (!(part instanceof GroupContainerEditPart)) {
				// Parts implementing GroupContainerEditPart count as groups, so a second
				// non-group part means there is no single target.
				if (hasRoot)
					return null;
				else {
					hasRoot = true;
					parent = (EditPart) part;
				}
			}
		}
		
		// The candidate is checked only when it is an AbstractModelEditPart; any other lone
		// non-group part is returned without the group check.
		if (hasRoot || parent instanceof AbstractModelEditPart) {
			for (Object child : parts) {
				if (child instanceof GroupContainerEditPart && 
					parent instanceof AbstractModelEditPart &&
					!GefHelpers.hasAncestorModel(((AbstractModelEditPart)parent).getAbstractModel(), 
							((GroupContainerEditPart)child).getAbstractModel())) {
					parent = null;
					break;
				}
			}
		}
		if (parent != null)
			return parent;

		return null;
	}

	public static List<EditPart> resolveSelection(List <EditPart> parts) {
		// Gives one part when a single target exists; otherwise it gives every part whose model is
		// not a GroupContainer, so a selection of groups only comes back empty.
		EditPart first = findSingleTarget(parts);
		List <EditPart> result = new ArrayList<EditPart>();
		
		if (first == null) {
			for (EditPart part : parts) {
				if (!(part.getModel() instanceof GroupContainer)) {
					result.add(part);
				}
			}	
		} else {
			result.add(first);
		}
		
		return result;
	}
	
	public static List<EditPart> removeGroupContainers(List <EditPart> parts) {
		List<EditPart> selectedElements = new ArrayList<EditPart>();
		
		for (EditPart part : parts) {
			if (!(part.getModel() instanceof GroupContainer)) {
				selectedElements.add(part);
			}
		}
		
		return selectedElements;
	}
	
    public static List<EditPart> getItemsInSameGroup(
    		List<EditPart> parts, GroupContainerEditPart target) {
    	List<EditPart> items = new ArrayList<EditPart>();
    	AbstractModel abstractModel;
    	for (EditPart part : parts) {
    		if (!(part instanceof AbstractModelEditPart)) {
    			continue;
    		}
    		abstractModel = ((AbstractModelEditPart)part).getAbstractModel();
    		if ((abstractModel instanceof IItem) && (GefHelpers.hasAncestorModel(
    				abstractModel, (AbstractModel) target.getModel()))) {
    			items.add(part);
    		}
    	}

    	return items;
    }
    
    public static List<EditPart> getTopLevelItems(List<EditPart> parts) {
    	List <EditPart> partsInGroup = new ArrayList<EditPart>();
    	AbstractModel abstractModel;
    	for (EditPart part : parts) {
    		if (!(part instanceof AbstractModelEditPart)) {
    			continue;
    		}
    		abstractModel = ((AbstractModelEditPart)part).getAbstractModel();
    		// A part is kept when its model is not an IItem, or when its parent item group is not
    		// a GroupContainer (a null parent fails that instanceof test too). Parts that are not
    		// AbstractModelEditPart are dropped entirely.
    		if (!(abstractModel instanceof IItem)) {
    			partsInGroup.add(part);
    		} else if (!(((IItem)abstractModel).getParentItemGroup() instanceof GroupContainer)) {
    			partsInGroup.add(part);
    		}
    	}

    	return partsInGroup;
    }
    
    public static boolean hasAtMostOneRootGroup(List<EditPart> parts) {
    	List <EditPart> rootGroups = new ArrayList<EditPart>();
    	for (EditPart part: parts) {
    		// A group counts as a root when Utils.isContainedInClass finds no GroupContainer
    		// around its model. The result is true for zero or one root group.
    		if (part instanceof GroupContainerEditPart &&
    				!Utils.isContainedInClass(
    						(GroupContainer)part.getModel(), GroupContainer.class)) {
    			rootGroups.add(part);
    		}
    	}
    	
    	if (rootGroups.size() > 1) {
    		return false;
    	} else {
    		return true;
    	}
    }
    
    public static List<EditPart> excludeGroupedChildren(List<EditPart> parts) {
    	List <EditPart> partsInGroup = new ArrayList<EditPart>(),
    					partsToRemove = new ArrayList<EditPart>();
    	AbstractModel abstractModel;
    	
    	for (EditPart part : parts) {
    		if (!(part instanceof AbstractModelEditPart)) {
    			continue;
    		}
    		abstractModel = ((AbstractModelEditPart)part).getAbstractModel();
    		// The empty branches keep the part. A part is dropped only when its IItem model has a
    		// GroupContainer parent group and its edit-part parent is a selected
    		// GroupContainerEditPart. Unlike getTopLevelItems, parts that are not
    		// AbstractModelEditPart survive.
    		if (!(abstractModel instanceof IItem)) {

    		} else if (!(((IItem)abstractModel).getParentItemGroup() instanceof GroupContainer)) {

    		} else if (!(part.getParent() instanceof GroupContainerEditPart)) {

    		} else if (!parts.contains(part.getParent())) {

    		} else {
    			partsInGroup.add(part);
    		}
    	}
    	
    	partsToRemove.addAll(parts);
    	for (EditPart part : partsInGroup) {
    		// remove takes out one occurrence per call, so each match found in the loop above
    		// removes one entry from the copy.
    		partsToRemove.remove(part);
    	}

    	return partsToRemove;
    }
    
    public static List<EditPart> excludeGroupParents(List<EditPart> parts) {
    	List <EditPart> partsInGroup = new ArrayList<EditPart>(),
    					partsToRemove = new ArrayList<EditPart>();
    	AbstractModel abstractModel;

    	for (EditPart part : parts) {
    		if (!(part instanceof AbstractModelEditPart)) {
    			continue;
    		}
    		abstractModel = ((AbstractModelEditPart)part).getAbstractModel();
    		if (!(abstractModel instanceof IItem)) {

    		} else if (!(((IItem)abstractModel).getParentItemGroup() instanceof GroupContainer)) {

    		} else if (!(part.getParent() instanceof GroupContainerEditPart)) {

    		} else if (!parts.contains(part.getParent())) {

    		} else {
    			// Uses the same tests as excludeGroupedChildren, but drops the selected parent
    			// group instead of the child. A group with two selected children is listed twice
    			// here; a second remove call finds nothing once the group is gone.
    			partsInGroup.add(part.getParent());
    		}
    	}
    	
    	partsToRemove.addAll(parts);
    	for (EditPart part : partsInGroup) {
    		partsToRemove.remove(part);
    	}

    	return partsToRemove;
    }
    
    public static List<EditPart> excludeNestedGroupParents(List<EditPart> parts) {
    	List <EditPart> partsInGroup = new ArrayList<EditPart>(),
    					partsToRemove = new ArrayList<EditPart>();
    	AbstractModel abstractModel;

    	for (EditPart part : parts) {
    		// Works on outline tree parts only: non-outline parts stay in the result untouched,
    		// and the parent that is dropped must be an ItemContainerTreePart.
    		if (!(part instanceof OutlineItemEditPart)) {
    			continue;
    		}
    		abstractModel = ((OutlineItemEditPart)part).getAbstractModel();
    		if (!(abstractModel instanceof IItem)) {

    		} else if (!(((IItem)abstractModel).getParentItemGroup() instanceof GroupContainer)) {

    		} else if ((part.getParent() instanceof ItemContainerTreePart) &&
    				parts.contains(part.getParent())) {
    			partsInGroup.add(part.getParent());
    		} else if (part instanceof TabOutlinePart) {
    			// A tab sits inside a tabbed box; the box's own parent is the group to drop
    			OutlineItemEditPart tabParent = (OutlineItemEditPart) ((TabOutlinePart)part).getParent();
    			if (tabParent instanceof TabbedBoxOutlinePart &&
    					parts.contains(tabParent.getParent())) {
    				partsInGroup.add(tabParent.getParent());
    			}
    		}
    	}
    	
    	partsToRemove.addAll(parts);
    	for (EditPart part : partsInGroup) {
    		partsToRemove.remove(part);
    	}

    	return partsToRemove;
    }
    
	public static GroupContainer getOutermostGroup(AbstractModel model) {
		// Climbs group by group: each pass asks Utils.returnItemByClass for the GroupContainer
		// around the current group and stops when it returns null. A model with no group yields
		// null.
		GroupContainer group = (GroupContainer) Utils.returnItemByClass(model, GroupContainer.class);
		GroupContainer subGroup =group;
		while (subGroup != null) {
			subGroup = (GroupContainer) Utils.returnItemByClass(group, GroupContainer.class);
			if (subGroup != null)
				group = subGroup;
		}
		return group;
	}
	
	public static List <EditPart> resolveNestedSelection(List <EditPart> parts) {
		EditPart first = findSingleTarget(parts);
		List <EditPart> result = new ArrayList<EditPart>();
		
		if (first == null) {
			// With no single target, a selection such as [A, B, C], where B's parent group is A
			// and C's is B, returns only C, the last and innermost group. A lone group is returned
			// as it is.
			if (isNestedChain(parts) && parts.size() > 1) {
				result.add(parts.get(parts.size() - 1));
				return result;
			} else if (isNestedChain(parts) && parts.size() == 1) {
				result.add(parts.get(0));
				return result;
			}
			// This is reached for mixed selections and for a lone non-group part, which is kept
			// unless its model is a GroupContainer. An empty list comes back empty.
			for (EditPart part : parts) {
				if (!(part.getModel() instanceof GroupContainer)) {
					result.add(part);
				}
			}	
		} else {
			result.add(first);
		}
		return result;
	}
	
	
	// True when every part is a group and, read backwards, each group's parent is the next one.
	public static boolean isNestedChain(List <EditPart> parts) {
		List <EditPart> partsCopy = new ArrayList<EditPart>(parts); 
		// Reversing makes each element's parent the next element, so in the caller's order the
		// list must run from outer to inner. An empty list passes.
		Collections.reverse(partsCopy);
		
		for (int i=0; i < partsCopy.size(); i++) {
			if (!(partsCopy.get(i) instanceof GroupContainerEditPart))
				return false;
			else if (i < partsCopy.size() - 1) {
				if (!(partsCopy.get(i+1) instanceof GroupContainerEditPart))
					return false;
				else if (!((GroupContainer)partsCopy.get(i).getModel()).getParentItemGroup().equals(partsCopy.get(i + 1).getModel()))
					return false;
			}
		}
		return true;
	}

	public static boolean haveSameOutermostGroup(EditPart editPart1, EditPart editPart2) {
		GroupContainer firstParentGroup = null, secondParentGroup = null;
		List <GroupContainer> parentGroups;
		boolean haveSameOutermostGroup = false;

		// Both parts are walked the same way, and the last GroupContainer each
		// Utils.getParentsByClass list returns is compared. The result is false if either part has
		// no enclosing group.
		parentGroups = Utils.getParentsByClass((AbstractModel) editPart2.getModel(), GroupContainer.class);
		if (parentGroups.size() > 0) {
			firstParentGroup = parentGroups.get(parentGroups.size() - 1);
		}
		
		parentGroups = Utils.getParentsByClass((AbstractModel) editPart1.getModel(), GroupContainer.class);
		if (parentGroups.size() > 0) {
			secondParentGroup = parentGroups.get(parentGroups.size() - 1);
		}

		if (firstParentGroup != null && firstParentGroup.equals(secondParentGroup)) {
			haveSameOutermostGroup = true;
		}

		return haveSameOutermostGroup;
	}
}
