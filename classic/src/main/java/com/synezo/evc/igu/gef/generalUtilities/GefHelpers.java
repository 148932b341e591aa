package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.CanvasEditPart;
import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.site.editParts.ContentEditPart;
import com.synezo.evc.igu.gef.site.editParts.ZoomableRootEditPart;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractCanvas.BackgroundGrowthType;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.Screen;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.file.FileUtils;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.swt.SWT;

/**
 * Utility class to help with GEF-specific operations.
 */
public class GefHelpers {
	
	/** Key codes for different keys */
	public static final int[] keyCodes = new int[] {
		SWT.ARROW_DOWN,
		SWT.ARROW_LEFT,
		SWT.ARROW_RIGHT,
		SWT.ARROW_UP,
		SWT.F1,
		SWT.F2,
		SWT.F3,
		SWT.F4,
		SWT.F5,
		SWT.F6,
		SWT.F7,
		SWT.F8,
		SWT.F9,
		SWT.F10,
		SWT.F11,
		SWT.F12,
		SWT.CR,
		SWT.DEL,
		SWT.BS,
		SWT.INSERT,
		SWT.HOME,
		SWT.END,
		SWT.PAGE_DOWN,
		SWT.PAGE_UP,
		SWT.TAB
	};
	
	/** Modifier and key pairs of the key combinations */
	public static final List<Pair<Integer, String>> modifierLabels = new ArrayList<Pair<Integer, String>>(
			createModifierLabels());
	
	/**
	 * Check if any of the given parts is an ancestor of the part, with its absolute bounds inside the given rectangle
	 * @param container The part whose ancestors are checked
	 * @param parts The candidate ancestors
	 * @param boundStart The rectangle that must contain the ancestor's bounds
	 * @return True at the first candidate that satisfies the conditions, false otherwise
	 */
	public static boolean allContainedIn (GraphicalEditPart container, Collection<GraphicalEditPart> parts, Rectangle boundStart) {
		for (GraphicalEditPart part : parts) {
			// Each candidate is passed as the ancestor and container as the descendant. The test
			// is whether container lies under some candidate whose absolute bounds fit in
			// boundStart. An empty collection gives false.
			if (isChildWithin (part, container, boundStart)) {
				// Stop at first match
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Check if a part is a descendant of the given parent and the absolute bounds of the parent lie within the rectangle.
	 * @param parent
	 * @param child
	 * @param boundsStart
	 * @return True if both conditions hold
	 */
	public static boolean isChildWithin (GraphicalEditPart parent, GraphicalEditPart child, Rectangle boundsStart) {
		// The walk starts at the child's parent, so a part never counts as within itself.
		EditPart ancestor = (GraphicalEditPart)child.getParent ();
        Rectangle ancestorBounds = null;
        while (ancestor != null && ancestor != parent) {
        	ancestor = (GraphicalEditPart)ancestor.getParent ();
        }
        if (ancestor != null) {
        	IFigure f = ((GraphicalEditPart)ancestor).getFigure ();
            // The bounds are copied because translateToAbsolute rewrites the rectangle it
            // receives. Translating the figure's own bounds would move the figure.
            ancestorBounds = f.getBounds ().getCopy ();
			f.translateToAbsolute (ancestorBounds);
        }
        // A null rectangle always gives false.
        if (ancestor == parent && boundsStart != null && 
        	ancestorBounds != null && boundsStart.contains (ancestorBounds)) {
        	return true;
        }
        return false;
	}
	
	/**
	 * Finds a single edit part target within a list. Group container parts do not count as targets, but each of
	 * them must be an ancestor of the target's model.
	 * @param editParts
	 * @return The single target, or null if there is none
	 */
	public static EditPart findSingleTarget (List<EditPart> editParts) {
		EditPart singleTarget = null;
		if (editParts.size () == 1) {
			return null;
		}
        boolean singleTargetFound = false;
		// Group container parts are skipped. A second non-group part makes the selection ambiguous
		// and gives null, and an empty list also gives null.
		for (EditPart ep : editParts) {
            if (!(ep instanceof GroupContainerEditPart)) {
    			if (singleTargetFound) {
                    return null;
                } else {
                    singleTargetFound = true;
                    singleTarget = ep;
    			}
            }
		}
        if (singleTargetFound && (singleTarget instanceof AbstractModelEditPart)) {
            // Every group container in the selection must enclose the target's model. A single one
            // that does not cancels the target. The target is cast to AbstractModelEditPart here.
            for (EditPart ep : editParts) {
                if ((ep instanceof GroupContainerEditPart)) {
                    if (hasAncestorModel (((AbstractModelEditPart)singleTarget).getAbstractModel 
                                (), ((GroupContainerEditPart)ep).getAbstractModel ())) {
                        singleTargetFound = false;
                    } else {
                        singleTargetFound = false;
                        singleTarget = null;
                        break;
                    }
                }
            }
            return singleTarget;
        } else {
            return null;
        }
	}
	
	/**
	 * Reduce the list of selected objects to the single real target, if there is one.
	 * @param editParts The list of edit parts
	 * @return A single-element list with the single target, or the original list if no single target was found
	 */
	public static List<EditPart> reduceToSingleTarget (List<EditPart> editParts) {
		List<EditPart> result = new ArrayList<EditPart> ();
		EditPart singleTarget = findSingleTarget (editParts);
		if (singleTarget == null) {
			// Without a target the argument itself is returned, not a copy, so changes to the
			// result also change the argument.
			return editParts;
		} else {
			result.add (singleTarget);
		}
		return result;
	}
	
	/**
	 * Remove duplicated groups (compared by identity).
	 * @param list The list of groups that may contain duplicates
	 * @return A new list without duplicates
	 */
	public static List<AbstractItemGroup> removeDuplicateGroups (List<AbstractItemGroup> list) {
		List<AbstractItemGroup> duplicates = new ArrayList<AbstractItemGroup> ();
		for (AbstractItemGroup itemGroup : list) {
			boolean found = false;
			for (AbstractItemGroup itemGroupForComparison : duplicates) {
				// Duplicates are found by identity, not equals. The first occurrence is kept and
				// order is preserved.
				if (itemGroupForComparison == itemGroup) {
					found = true;
				}
			}
			if (!found) {
				duplicates.add (itemGroup);
			}
		}
		return duplicates;
	}
	
    /**
     * Keep only the abstract model parts whose model is not an item inside a group container.
     * @param list
     * @return The filtered list of targets
     */
    public static List<EditPart> filterOutGroupedItems (List<EditPart> list) {
        List<EditPart> results = new ArrayList<EditPart> ();
        for (EditPart ep : list) {
            // Parts that are not model parts are dropped as well.
            if (ep instanceof AbstractModelEditPart) {
                AbstractModel model = ((AbstractModelEditPart)ep).getAbstractModel();
                if (model instanceof IItem && ((IItem)model).getParentItemGroup () instanceof GroupContainer) {
                    continue;
                }
                results.add (ep);
            }
        }
        return results;
    }
	
    /**
     * Check if a preview of the project is currently running.
     * @return True if a preview if the project is currently active.
     */
    public static boolean isPreviewActive () {
		// Either flag alone counts as preview.
		return EditorManager.firePageLoadEvents || EditorManager.busy;
    }
	
	/**
	 * Check if a certain edit part has an ancestor edit part of the given class, up to the content or canvas root part
	 * @param editPart The editpart of which the ancestors are checked
	 * @param modelClass class of the part to check as parent
	 * @return True if the target part has a parent somewhere with the passed class, false otherwise
	 */
	public static boolean hasAncestorOfClass (EditPart editPart, Class modelClass) {
		List<EditPart> foundClasses = new ArrayList<EditPart> ();
		EditPart ancestor = editPart;
		boolean over = false;
		while (!over) {
			EditPart parent = ancestor.getParent ();
			if (parent == null) {
				over = true;
			} else {
				foundClasses.add (parent);
				ancestor = parent;
				// The walk stops at the first content or canvas root part, and that part is still
				// tested. The starting part never is.
				if (ancestor.getClass ().equals(ContentEditPart.class) ||
					ancestor.getClass ().equals(com.synezo.evc.igu.gef.editPartFactories.CanvasEditPart.class)) {
					over = true;
				}
			}
		}
		
		for (int i = 0; i < foundClasses.size (); i++) {
			// Classes must match exactly; subclasses do not count.
			if (foundClasses.get (i).getClass ().equals(modelClass)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Given a list of selected edit parts, it determines if the list represents a single target.
	 * @param editParts Edit part list
	 * @return True if a single target was found
	 */
	public static boolean hasSingleTarget (List<EditPart> editParts) {
		EditPart singleTarget = GefHelpers.findSingleTarget (editParts);
		if (singleTarget == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Get the list of events associated to a single editpart
	 * @param editPart
	 * @return The list of events associated to the part
	 */
	public static List<Event> getEventsOf (EditPart editPart) {
		List<Event> events = new ArrayList<Event> ();
		// A null part gives an empty list. The model must be an AbstractModel, and a GraphicalLook
		// when it fires events.
		if (editPart != null) {
			AbstractModel gL = (AbstractModel) editPart.getModel ();
			if (gL.isEventFirer ()) {
				events = ((GraphicalLook)editPart.getModel ()).getEventFirer ().getEvents ();
			}
		}
		return events;
	}
	
	/**
	 * Get the events of all the looks in the canvas of the editpart's model
	 * @param editPart
	 * @return The list of events of the canvas looks
	 */
	public static List<Event> getGroupEvents (EditPart editPart) {
		List<GraphicalLook> looks = new ArrayList<GraphicalLook> ();
		List<Event> groupEvents = new ArrayList<Event> ();
		// For an item, events come from every look on its parent group's canvas, not from the item
		// alone. Other model types give an empty list.
		if (editPart.getModel () instanceof IItem) {
			looks = ((IItem)editPart.getModel ())
				.getParentItemGroup ().getCanvasObject ().getGraphicalLookList (); 
		} else if (editPart.getModel () instanceof ItemGroup) {
			looks = ((ItemGroup)editPart.getModel ()).getCanvasObject ().getGraphicalLookList ();
		} else if (editPart.getModel () instanceof AbstractCanvas) {
			looks = ((AbstractCanvas)editPart.getModel ()).getGraphicalLookList (); 
		}
		for (GraphicalLook gL : looks) {
			if (gL.isEventFirer ()) {
				groupEvents.addAll (gL.getEventFirer ().getEvents ());
			}
		}
		return groupEvents;
	}

	/**
	 * @param instance Retrieve the BO instance associated to the given row instance
	 * @return The business object instance
	 */
	public static BusinessObjectInstance getBusinessObjectOf (RowInstance instance) {
		BusinessObjectInstance boInstance = null;
		List<BusinessObjectInstance> list = (List<BusinessObjectInstance>)
			instance.getTable().getProperty (MutablePropertyType.VALUE).getValue ();
		// A negative or too large position gives null instead of an exception.
		if (instance.getIndexInTable () >= 0 && list.size () > instance.getIndexInTable ()) {
			boInstance = list.get (instance.getIndexInTable ());
		}
		return boInstance;
	}
	
	/**
	 * Resolve the look and feel of a look. Tabbed boxes are first resolved to their shown look.
	 * @param gL A graphical look in the viewer, model representation
	 * @return The look and feel of the look
	 */
	public static LookNFeel resolveLookNFeel (GraphicalLook gL) {
		// The selected tab is resolved here, so the viewer passed below can be null.
		if(gL instanceof TabbedBox && EditorManager.getGraphViewer() != null){
			gL = EditorManager.getGraphViewer().resolveTab((TabbedBox)gL);
		}
		return resolveLookNFeelInViewer(gL, null);
	}

	/**
	 * Retrieve the look and feel of a look object given the viewer. This is necessary to be able to resolve tabs
	 * correctly by testing in the viewer which tab is shown.
	 * @param gL
	 * @param viewer
	 * @return The look and feel, from the preview state when a preview is active
	 */
	public static LookNFeel resolveLookNFeelInViewer (GraphicalLook gL, EditPartViewer viewer) {
		GraphicalLook l = gL;
		// Without a viewer, a tabbed box is used as it is.
		if(gL instanceof TabbedBox && viewer != null){
			Object tabbedPart = viewer.getEditPartRegistry().get(gL);
			if(tabbedPart instanceof TabbedBoxEditPart){
				TabbedBoxEditPart part = (TabbedBoxEditPart) tabbedPart;
				l = part.getSelectedTab();
			}
		}
		LookNFeel effective = null;
		if (isPreviewActive ()) {
			effective = EditorManager.getEditorModel ().getLookNFeel (l.getUuid ());
			// When nothing is stored for the resolved look's uuid, the argument's own look and
			// feel is used.
			if (effective == null) {
				effective = gL.getLookNFeel ();
			}
		} else {
			effective = l.getLookNFeel ();
		}
		return effective;
	}
	
	/** Get the item name of a given item as it is stored in the editor model */
	public static String getStoredName (AbstractItem ab) {
		return EditorManager.getEditorModel ().getItemName (ab.getUuid ());
	}
	
	/** @return Effective visibility for an item, according to preview state; true if none is stored */
	public static Boolean isItemVisible (AbstractItem ab) {
		Boolean v = EditorManager.getEditorModel ().isVisible (ab.getUuid ());
		// With no stored state, an item counts as visible.
		if (v == null) {
			v = true;
		}
		return v;
	}

	/** @return Effective children of a container, according to preview state */
	public static List<IItem> getItemsOf (AbstractModel adapter) {
		List<IItem> items = EditorManager.getEditorModel ().getItems (adapter);
		// With no stored list, the container's own items are used, so the adapter must implement
		// IItemContainer.
		if (items == null) {
			items = ((IItemContainer)adapter).getIItems ();
		}
		return items;
	}
	
	/** @return The item group that has an item as child, according to preview state */
	public static AbstractModel getEffectiveGroup (IItem item) {
		AbstractItemGroup group = EditorManager.getEditorModel ().getParentGroup (item.getUuid ());
		if (group == null) {
			group = item.getParentItemGroup ();
		}
		return group;
	}
	
	/** @return Effective enabled or disabled state for an item, according to preview state; true if none is stored */
	public static Boolean isItemEnabled (IItem item) {
		Boolean v = EditorManager.getEditorModel ().isEnabled (item.getUuid ());
		// With no stored state, an item counts as enabled.
		if (v == null) {
			v = true;
		}
		return v;
	}
	
	/**
	 * @param items aggregated list of items
	 * @return Only the items that are enabled or flagged, according to preview state
	 */
	public static List<IItem> filterVisibleItems (List<IItem> items) {
		List<IItem> filteredList = new ArrayList<IItem> ();
		for (IItem item : items) {
			// Items are kept when enabled or flagged, not by visibility. Every item is cast to
			// GraphicalLook.
			if (isItemEnabled (item) || isLookFlagged ((GraphicalLook)item)) {
				filteredList.add (item);
			}
		}
		return filteredList;
	}
	
	/**
	 * Save the look and feel of a model
	 * @param model Model to which the looknfeel should be stored in a temporary space
	 * @param looknfeel Look and feel to store
	 */
	public static void saveLookNFeel (AbstractModel model, LookNFeel looknfeel) {
		EditorManager.getEditorModel ().setLookNFeel (model.getUuid (), looknfeel);
		
		if (model instanceof TabbedBox) {
			// Move tabs with tabbedbox
			EVCPoint p = looknfeel.getPosition ();
			// Each tab is stored with its top-left at the tabbed box position, so tabs follow the
			// box in preview state. The rest of each tab's resolved look and feel is kept.
			for (TabPanel tab : ((TabbedBox)model).getTabs ()) {
				LookNFeel tabLnF = resolveLookNFeel ((GraphicalLook)tab);
				tabLnF.getPositioningStyle ().setTop (p.y);
				tabLnF.getPositioningStyle ().setLeft (p.x);
				EditorManager.getEditorModel ().setLookNFeel (tab.getUuid (), tabLnF);
			}
		}
	}
	
	/** 
	 * Check if a flag exists (looknfeel modification) for the look in the preview state
	 * @return The stored flag of the look
	 */
	public static Boolean isLookFlagged (GraphicalLook gL) {
		return EditorManager.getEditorModel ().isFlagged (gL.getUuid ());
	}
	
	/** Reset the flag condition of a look */
	public static void resetLookFlag (GraphicalLook gL) {
		EditorManager.getEditorModel ().resetFlag (gL.getUuid ());
	}
	
	/** Remove the stored state of a look */
	public static void removeLookState (GraphicalLook gL) {
		EditorManager.getEditorModel ().removeLookState (gL.getUuid ());
	}
	
	/**
	 * @return A readable description of the states of the modifiers in the given key code bits
	 */
	public static String describeModifiers (int keyCode) {
		String desc = "";
		// Order is CTRL, ALT, SHIFT, each with a trailing space: CONTROL | SHIFT gives "CTRL SHIFT
		// ". No modifier gives an empty string.
		if ((keyCode & SWT.CONTROL) != 0) {
			desc += "CTRL ";
		}
		if ((keyCode & SWT.ALT) != 0) {
			desc += "ALT ";
		}
		if ((keyCode & SWT.SHIFT) != 0) {
			desc += "SHIFT ";
		}
		return desc;
	}
	
	/**
	 * @return Description of a key, for both SWT and legacy key codes
	 */
	public static String keyName (int keyCode) {
		// SWT and AWT constants share one switch, which compiles only while no two case values are
		// equal.
		switch (keyCode) {
			case SWT.F1:
				return "F1";
			case SWT.F2:
				return "F2";
			case SWT.F3:
				return "F3";
			case SWT.F4:
				return "F4";
			case SWT.F5:
				return "F5";
			case SWT.F6:
				return "F6";
			case SWT.F7:
				return "F7";
			case SWT.F8:
				return "F8";
			case SWT.F9:
				return "F9";
			case SWT.F10:
				return "F10";
			case SWT.F11:
				return "F11";
			case SWT.F12:
				return "F12";
			case KeyEvent.VK_F1:
				return "F1";
			case KeyEvent.VK_F2:
				return "F2";
			case KeyEvent.VK_F3:
				return "F3";
			case KeyEvent.VK_F4:
				return "F4";
			case KeyEvent.VK_F5:
				return "F5";
			case KeyEvent.VK_F6:
				return "F6";
			case KeyEvent.VK_F7:
				return "F7";
			case KeyEvent.VK_F8:
				return "F8";
			case KeyEvent.VK_F9:
				return "F9";
			case KeyEvent.VK_F10:
				return "F10";
			case KeyEvent.VK_F11:
				return "F11";
			case KeyEvent.VK_F12:
				return "F12";
			case SWT.ARROW_DOWN:
				return "ARROW_DOWN";
			case SWT.ARROW_UP:
				return "ARROW_UP";
			case SWT.ARROW_LEFT:
				return "ARROW_LEFT";
			case SWT.ARROW_RIGHT:
				return "ARROW_RIGHT";
			case KeyEvent.VK_DOWN:
				return "ARROW_DOWN";
			case KeyEvent.VK_UP:
				return "ARROW_UP";
			case KeyEvent.VK_LEFT:
				return "ARROW_LEFT";
			case KeyEvent.VK_RIGHT:
				return "ARROW_RIGHT";
			case SWT.BS:
				return "BS";
			case SWT.CR:
				return "CR";
			case SWT.DEL:
				return "DEL";
			case SWT.ESC:
				return "ESC";
			case SWT.INSERT:
				return "INSERT";
			case SWT.HOME:
				return "HOME";
			case SWT.TAB:
				return "TAB";
			case SWT.F13:
				return "F13";
			case SWT.F14:
				return "F14";
			case SWT.F15:
				return "F15";
			case ' ':
				return "SPACE";
			case SWT.LF:
				return "LF";
			case SWT.CONTROL:
				return "CONTROL";
			case SWT.SHIFT:
				return "SHIFT";
			case SWT.COMMAND:
				return "COMMAND";
			case SWT.PAGE_UP:
				return "PAGE_UP";
			case SWT.PAGE_DOWN:
				return "PAGE_DOWN";
			case SWT.END:
				return "END";
			case SWT.ALT:
				return "ALT";
			case SWT.CAPS_LOCK:
				return "CAPS_LOCK";
			case SWT.NUM_LOCK:
				return "NUM_LOCK";
			case SWT.SCROLL_LOCK:
				return "SCROLL_LOCK";
			case SWT.PAUSE:
				return "PAUSE";
			case SWT.BREAK:
				return "BREAK";
			case SWT.PRINT_SCREEN:
				return "PRINT_SCREEN";
			case SWT.HELP:
				return "HELP";
			case SWT.KEYPAD_0:
				return "KEYPAD_0";
			case SWT.KEYPAD_1:
				return "KEYPAD_1";
			case SWT.KEYPAD_2:
				return "KEYPAD_2";
			case SWT.KEYPAD_3:
				return "KEYPAD_3";
			case SWT.KEYPAD_4:
				return "KEYPAD_4";
			case SWT.KEYPAD_5:
				return "KEYPAD_5";
			case SWT.KEYPAD_6:
				return "KEYPAD_6";
			case SWT.KEYPAD_7:
				return "KEYPAD_7";
			case SWT.KEYPAD_8:
				return "KEYPAD_8";
			case SWT.KEYPAD_9:
				return "KEYPAD_9";
			case SWT.KEYPAD_EQUAL:
				return "KEYPAD_EQUAL";
			case SWT.KEYPAD_DECIMAL:
				return "KEYPAD_DECIMAL";
			case SWT.KEYPAD_MULTIPLY:
				return "*";
			case SWT.KEYPAD_ADD:
				return "+";
			case SWT.KEYPAD_SUBTRACT:
				return "-";
			case SWT.KEYPAD_DIVIDE:
				return "/";
			case SWT.KEYPAD_CR:
				return "KEYPAD_CR";
			default:
				break;
		}
		// Unlisted codes become a single character; 65 gives "A".
		return "" + (char)keyCode;
	}
	
	/**
	 * Extract the control modifier state from a bit field containing key modifier flags
	 * @param keyCode
	 * @return True if the control flag is active
	 */
	public static boolean hasCtrlModifier (int keyCode) {
		if ((keyCode & SWT.CONTROL) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Extract the shift modifier state from a bit field containing key modifier flags
	 * @param keyCode
	 * @return True if the shift flag is active
	 */
	public static boolean hasShiftModifier (int keyCode) {
		if ((keyCode & SWT.SHIFT) != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Extract the alt modifier state from a bit field containing key modifier flags
	 * @param keyCode
	 * @return True if the alt flag is active
	 */
	public static Boolean hasAltModifier (int keyCode) {
		if ((keyCode & SWT.ALT) != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Build a modifier mask from a set of booleans representing the modifier in order:
	 * {Control, Shift, Alt}
	 * @param keyModifiers
	 * @return A bit mask with the modifiers with the SWT bits
	 */
	public static int buildModifierMask (List<Boolean> keyModifiers) {
		int mask = 0;
		// The list needs at least three entries. A null entry throws when unboxed. Adding acts as
		// OR because each flag is a distinct bit added at most once, so {true, false, true} gives
		// SWT.CONTROL + SWT.ALT.
		if (keyModifiers.get (0)) {
			mask += SWT.CONTROL;
		}
		if (keyModifiers.get (1)) {
			mask += SWT.SHIFT;
		}
		if (keyModifiers.get (2)) {
			mask += SWT.ALT;
		}
		return mask;
	}
	
	/**
	 * Create the list of modifier and key pairs
	 * @return The key combinations
	 */
	public static Collection<? extends Pair<Integer, String>> createModifierLabels () {
		List<Pair<Integer, String>> labels = new ArrayList<Pair<Integer, String>> ();
		labels.add (new Pair<Integer, String> (SWT.CONTROL, "A"));
		labels.add (new Pair<Integer, String> (SWT.CONTROL, "N"));
		labels.add (new Pair<Integer, String> (SWT.CONTROL, "O"));
		labels.add (new Pair<Integer, String> (SWT.CONTROL, "W"));
		labels.add (new Pair<Integer, String> (SWT.CONTROL, "S"));
		labels.add (new Pair<Integer, String> (SWT.CONTROL, "Z"));
		labels.add (new Pair<Integer, String> (SWT.CONTROL, "Y"));
		labels.add (new Pair<Integer, String> (SWT.CONTROL, "C"));
		labels.add (new Pair<Integer, String> (SWT.CONTROL, "X"));
		labels.add (new Pair<Integer, String> (SWT.CONTROL, "V"));
		labels.add (new Pair<Integer, String> (SWT.ALT, "F4"));
		// A modifier of 0 means the key alone.
		labels.add (new Pair<Integer, String> (0, "F1"));
		return labels;
	}
	
	/**
	 * Convert an SWT key code to the legacy key code
	 * @param keyCode The SWT key code
	 * @return Legacy key code; other codes are returned unchanged
	 */
	public static int toLegacyKeyCode (int keyCode) {
		int knownKeyCode = -1;
		// Letters, digits, space and every unlisted code pass through unchanged, so -1 is never
		// returned.
		if (keyCode == SWT.ARROW_LEFT) {
			knownKeyCode = KeyEvent.VK_LEFT;
		} else if (keyCode == SWT.ARROW_UP) {
			knownKeyCode = KeyEvent.VK_UP;
		} else if (keyCode == SWT.ARROW_RIGHT) {
			knownKeyCode = KeyEvent.VK_RIGHT;
		} else if (keyCode == SWT.ARROW_DOWN) {
			knownKeyCode = KeyEvent.VK_DOWN;
		} else if (keyCode == SWT.KEYPAD_MULTIPLY) {
			knownKeyCode = (int)'*';
		} else if (keyCode == SWT.F1) {
			knownKeyCode = KeyEvent.VK_F1;
		} else if (keyCode == SWT.F2) {
			knownKeyCode = KeyEvent.VK_F2;
		} else if (keyCode == SWT.F3) {
			knownKeyCode = KeyEvent.VK_F3;
		} else if (keyCode == SWT.F4) {
			knownKeyCode = KeyEvent.VK_F4;
		} else if (keyCode == SWT.F5) {
			knownKeyCode = KeyEvent.VK_F5;
		} else if (keyCode == SWT.F6) {
			knownKeyCode = KeyEvent.VK_F6;
		} else if (keyCode == SWT.F7) {
			knownKeyCode = KeyEvent.VK_F7;
		} else if (keyCode == SWT.F8) {
			knownKeyCode = KeyEvent.VK_F8;
		} else if (keyCode == SWT.F9) {
			knownKeyCode = KeyEvent.VK_F9;
		} else if (keyCode == SWT.F10) {
			knownKeyCode = KeyEvent.VK_F10;
		} else if (keyCode == SWT.F11) {
			knownKeyCode = KeyEvent.VK_F11;
		} else if (keyCode == SWT.F12) {
			knownKeyCode = KeyEvent.VK_F12;
		} else if (	keyCode >= (int)'A' && keyCode <= (int)'Z') {
			knownKeyCode = keyCode;
		} else if (	keyCode >= (int)'0' && keyCode <= (int)'9') {
			knownKeyCode = keyCode;
		} else if (keyCode == (int)' ') {
			knownKeyCode = (int)' ';
		} else {
			knownKeyCode = keyCode;
		}
		
		return knownKeyCode;
	}
	
	/**
	 * @param keyCode Legacy keycode to convert
	 * @return The SWT key code equivalent
	 */
	public static int toNativeKeyCode (int keyCode) {
		int knownKeyCode = -1;
		if (keyCode == KeyEvent.VK_LEFT) {
			knownKeyCode = SWT.ARROW_LEFT;
		} else if (keyCode == KeyEvent.VK_UP) {
			knownKeyCode = SWT.ARROW_UP;
		} else if (keyCode == KeyEvent.VK_RIGHT) {
			knownKeyCode = SWT.ARROW_RIGHT;
		} else if (keyCode == KeyEvent.VK_DOWN) {
			knownKeyCode = SWT.ARROW_DOWN;
		} else if (keyCode == (int)'*') {
			knownKeyCode = SWT.KEYPAD_MULTIPLY;
		} else if (keyCode == KeyEvent.VK_F1) {
			knownKeyCode = SWT.F1;
		} else if (keyCode == KeyEvent.VK_F2) {
			knownKeyCode = SWT.F2;
		} else if (keyCode == KeyEvent.VK_F3) {
			knownKeyCode = SWT.F3;
		} else if (keyCode == KeyEvent.VK_F4) {
			knownKeyCode = SWT.F4;
		} else if (keyCode == KeyEvent.VK_F5) {
			knownKeyCode = SWT.F5;
		} else if (keyCode == KeyEvent.VK_F6) {
			knownKeyCode = SWT.F6;
		} else if (keyCode == KeyEvent.VK_F7) {
			knownKeyCode = SWT.F7;
		} else if (keyCode == KeyEvent.VK_F8) {
			knownKeyCode = SWT.F8;
		} else if (keyCode == KeyEvent.VK_F9) {
			knownKeyCode = SWT.F9;
		} else if (keyCode == KeyEvent.VK_F10) {
			knownKeyCode = SWT.F10;
		} else if (keyCode == KeyEvent.VK_F11) {
			knownKeyCode = SWT.F11;
		} else if (keyCode == KeyEvent.VK_F12) {
			knownKeyCode = SWT.F12;
		} else if (	keyCode >= (int)'A' && keyCode <= (int)'Z') {
			knownKeyCode = keyCode;
		} else if (	keyCode >= (int)'0' && keyCode <= (int)'9') {
			knownKeyCode = keyCode;
		} else if (keyCode == (int)' ') {
			knownKeyCode = (int)' ';
		} else {
			knownKeyCode = keyCode;
		}
		return knownKeyCode;
	}

	/**
	 * Find keyboard events that are triggered when a specific combination of keys is pressed
	 * @param states The events to search in
	 * @param currentKeyCode key code that was currently pressed
	 * @param currentModifiers modifiers that was currently pressed
	 * @return The list of keyboard events that match the triggered parameters for the keys.
	 */
	public static List<Event> findKeyboardEvents (List<Event> states, int currentKeyCode, int currentModifiers) {
		/* Find the events that are keyboard events of any kind and match the key pressed */
		List<Event> events = new ArrayList<Event>();
		// Key cases are compared in legacy key codes, so the SWT code is converted once before the
		// loop.
		currentKeyCode = toLegacyKeyCode (currentKeyCode);
		for (Event event : states) {
			if (EventTypeCategory.getEventTypeCategory (event.getType (), false) == EventTypeCategory.KEYBOARD) {
				for (EventCase eC : event.getCases ()) {
					// && binds tighter than ||. A case with character code 10101010 therefore
					// matches any key and any modifiers. Other cases need both the code and an
					// exactly equal modifier mask, so an extra held modifier prevents a match.
					if (eC instanceof KeyPressedEventCase && (
							((KeyPressedEventCase)eC).getCharacterCode () == currentKeyCode &&
							buildModifierMask (((KeyPressedEventCase)eC).getModifiers ()) == currentModifiers
							|| ((KeyPressedEventCase)eC).getCharacterCode () == 10101010)) {
						// An event with several matching cases is added only once.
						if (!events.contains (event)) {
							events.add (event);
						}
					}
				}				
			}
		}
		return events;
	}

	/**
	 * Copy all the content of one directory to another and the folders, including the files with their content
	 * @param copyRootPath The directory to copy
	 * @param pasteRootPath The target location where the contents should be copied.
	 */
	public static void copyDirectory (String copyRootPath, String pasteRootPath) {
		try {
			FileUtils.copyDirectoryTo (copyRootPath, pasteRootPath);
		} catch (IOException e) {
			// An I/O failure is only printed; the caller is not told.
			e.printStackTrace ();
		}
	}

	/**
	 * Check if a model is a widget or a group adapter with a widget among its items
	 * @param ancestor
	 * @param root Not used
	 * @return True if a widget was found
	 */
	public static boolean containsWidget (AbstractModel ancestor, AbstractModel root) {
		if (ancestor instanceof BoundedItem) {
			return true;
		} else if (ancestor instanceof IItemGroupAdapter) {
			// Only direct items are checked, not nested ones.
			for (IItem item : ((IItemGroupAdapter)ancestor).getIItemList ()) {
				if (item instanceof BoundedItem) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Find the first part in the part chain whose model has exactly the given class
	 * @param root
	 * @param clazz
	 * @return The part found, or null
	 */
	public static EditPart findAncestorByModelClass (EditPart root, Class clazz) {
		List<EditPart> list = new ArrayList<EditPart> ();
		list = getPartChain (root);
		for (int i = 0; i < list.size (); i++) {
			// The starting part is checked first, and the model's class must match exactly.
			if (list.get (i).getModel ().getClass ().equals (clazz)) {
				return list.get (i);
			}
		}
		return null;
    }
	
	/**
	 * Check if given a part and another part, is the first an ancestor of the second one
	 * @param man
	 * @param ancestor
	 * @return True if the first model is among the parents of the second one
	 */
	public static boolean isAncestorModel (AbstractModel man, AbstractModel ancestor) {
		List<AbstractModel> list = new ArrayList<AbstractModel> ();
		// Here man is searched for among the parents of ancestor, by identity.
		list = Utils.findParents (ancestor);
		for (int i = 0; i < list.size (); i++) {
			if (list.get (i) == man) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Check if given a model and a ancestor of it, test if the ancestor given is an ancestor indeed.
	 * @param man
	 * @param ancestor
	 * @return True or False, depending on whether the ancestor given is an ancestor of the model or not.
	 */
	public static boolean hasAncestorModel (AbstractModel man, AbstractModel ancestor) {
		List<AbstractModel> list = new ArrayList<AbstractModel> ();
		// Here ancestor is searched for among the parents of man, by equals.
		list = Utils.findParents (man);
		for (int i = 0; i < list.size (); i++) {
			if (list.get (i).equals (ancestor)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Check if an ancestor part belongs to the part chain of the passed part.
	 * @param man Part of which the ancestor will be searched.
	 * @param ancestor
	 * @return True if one part is contained in another part
	 */
	public static boolean isAncestorPart (EditPart man, EditPart ancestor) {
		List<EditPart> list = new ArrayList<EditPart> ();
		list = getPartChain (man);
		for (int i = 0; i < list.size (); i++) {
			if (list.get (i).equals (ancestor)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Find the first part in the part chain that has exactly the given class
	 * @param part The edit part to start from
	 * @param clazz The part class to look for
	 * @return The part found, or null
	 */
	public static Object findAncestorByPartClass (EditPart part, Class clazz) {
		List<EditPart> list = new ArrayList<EditPart> ();
		list = getPartChain (part);
		for (int i = 0; i < list.size (); i++) {
			if (list.get (i).getClass ().equals (clazz)) {
				return list.get (i);
			}
		}
		return null;
	}

	/**
	 * Convert a EVCPoint to Point
	 * @param position A EVCPoint with the coordinates
	 * @return Point
	 */
	public static Point toDrawPoint (EVCPoint position) {
		return new Point (position.x, position.y);
	}
	
	/**
	 * Convert a size to a position
	 * @param size
	 * @return The conversion to coordinate from size
	 */
	public static Point dimensionToPoint (EVCDimension size) {
		return new Point (size.width, size.height);
	}
	
	/** @return The manager name of a canvas (e.g.: pages, templates and custom components) */
	public static String getModelTypeName (AbstractModel canvas) {
		String managerName = "";
		if (canvas instanceof IScreen) {
			managerName = "PageAction";
		} else if (canvas instanceof ActivityScenarioModel) {
			managerName = "ActivityScenario";
		} else if (canvas instanceof BusinessObject) {
			managerName = "BusinessObject";
		} else if (canvas instanceof Template) {
			managerName = "Template";
		} else if (canvas instanceof CustomComponent) {
			managerName = "CustomComponent";
		}
		return managerName;
	}
	
	/**
	 * Calculate effective opacity after factoring in all the transparencies of all the ancestors
	 * of a look
	 * @param look Look which transparency value is being calculating
	 * @return The calculated effective opacity between 0-255
	 */
	public static int getEffectiveOpacity (GraphicalLook look) {
		List<AbstractModel> ancestors = Utils.findParents (look);
		// Opacity starts at 255. Each ancestor with a transparency style scales it by (100 -
		// transparency) / 100, truncating at every step. For example, 255 with an ancestor at 50
		// gives 127, then the look's own 20 gives 101.
		int opacity = 255;
		for (AbstractModel ancestor : ancestors) {
			// Exact MenuItem ancestors inside a Menu are skipped; subclasses are not.
			if (ancestor instanceof GraphicalLook && !(ancestor.getClass ().equals(MenuItem.class)
					 && ((NavigationItem)ancestor).getParentNavigationComponent () instanceof Menu)) {
				TransparencyStyle tS = resolveLookNFeel((GraphicalLook) ancestor).getTransparencyStyle();
				if (tS != null) {
					opacity = (int)(opacity / 100.0 * (100 - tS.getTransparency ()));
				}
			} 
		}
		// Combine the look's own transparency with the ancestors'
		TransparencyStyle tS = resolveLookNFeel (look).getTransparencyStyle ();
		if (tS != null) {
			opacity = (int)((float)(opacity / 100.0) * (100 - tS.getTransparency ()));
		}
		return opacity;
	}
	
	/**
	 * Calculate the content size (per all looks) of an item group
	 * @param iGroup
	 * @return The furthest right and bottom edges of the items
	 */
	public static EVCDimension computeContentSize (ItemGroup iGroup) {
		// Only graphical looks contribute; other items count as 0 x 0 at the origin. Extents never
		// go below zero, and an empty group gives 0 x 0. An item at (10, 20) of size 100 x 50
		// gives 110 x 70.
		EVCDimension contentSize = new EVCDimension ();
		int maxH = 0, maxV = 0;
		List<IItem> items = iGroup.getIItems ();
		for (int i = 0; i < items.size (); i++) {
			IItem dItem = items.get (i);
			EVCPoint position = new EVCPoint (0, 0);
			EVCDimension size = new EVCDimension (0, 0);
			if (dItem instanceof GraphicalLook) {
				size = resolveLookNFeel ((GraphicalLook)dItem).getSize ();
				position = new EVCPoint(((GraphicalLook)dItem).getPosition ());
			}
			if (position.x + size.width > maxH) {
				maxH = position.x + size.width;
			}
			if (position.y + size.height > maxV) {
				maxV = position.y + size.height;
			}
		}
		contentSize.width = maxH;
		contentSize.height = maxV;
		return contentSize;
	}
	
	/**
	 * Compute the extent of the figures shown in the viewer for a canvas, falling back to the model content size.
	 * @param canvas
	 * @param viewer
	 * @return The extent
	 */
	public static Dimension computeCanvasExtent (AbstractModel canvas, EditPartViewer viewer) {
		Dimension d = new Dimension ();
		int maxH = 0, maxV = 0;
		List<IFigure> containerList = new ArrayList<IFigure> ();
		try {
			// The viewer root must hold three nested levels of first children. A missing child or
			// a different part type throws, and the catch below takes over.
			ZoomableRootEditPart rootEP = (ZoomableRootEditPart)viewer.getEditPartRegistry ().get (LayerManager.ID);
			GraphicalEditPart ep = (GraphicalEditPart)rootEP.getChildren ().get (0);
			ep = (GraphicalEditPart)ep.getChildren ().get (0);
			ep = (GraphicalEditPart)ep.getChildren ().get (0);
			// A plain canvas part is measured from the model, not from figures.
			if (ep instanceof CanvasEditPart) {
				EVCDimension dimension = computeContentSize (((AbstractCanvas)canvas).getItemGroup ());
				d.width = dimension.width;
				d.height = dimension.height;
				return d;
			}
			
			IFigure figure = ep.getFigure ();
			// Other figures keep their content at child index 1. Screens then read the layers at 1
			// and 0, templates and custom components only layer 0, and other canvas types give 0 x
			// 0.
			if (!(figure instanceof AttributeFormFigure)) {
				figure = (IFigure)figure.getChildren ().get (1);
			}
			if (canvas instanceof Screen) {
				containerList.add ((IFigure)figure.getChildren ().get (1));
				containerList.add ((IFigure)figure.getChildren ().get (0));
			} else if (canvas instanceof Template || canvas instanceof CustomComponent) {
				containerList.add ((IFigure)figure.getChildren ().get (0));
			}
			for (IFigure selectedContainer : containerList) {
				for (Object fObj : selectedContainer.getChildren ()) {
					if (fObj instanceof IFigure) {
						IFigure f = (IFigure)fObj;
						Rectangle bounds = new Rectangle (0, 0, 0, 0);
						bounds = f.getBounds ().getCopy ();
						// Bounds are used as stored in each figure, not translated to absolute
						// coordinates.
						if (bounds.x + bounds.width > maxH) {
							maxH = bounds.x + bounds.width;
						}
						if (bounds.y + bounds.height > maxV) {
							maxV = bounds.y + bounds.height;
						}
					}
				}				
			}
			d.width = maxH;
			d.height = maxV;
		} catch (Exception e) {
			// Any exception falls back to the model size, which needs the canvas to be an
			// AbstractCanvas.
			EVCDimension dimension = computeContentSize (((AbstractCanvas)canvas).getItemGroup ());
			d.width = dimension.width;
			d.height = dimension.height;
		}
		return d;
	}
	
	/**
	 * Compute the extent of a canvas when there is a background growth type
	 * @param canvas
	 * @param viewer
	 * @param bgType
	 * @return The extent
	 */
	public static Dimension computeGrowthExtent(AbstractModel canvas, EditPartViewer viewer, BackgroundGrowthType bgType){
		EVCDimension dimension = new EVCDimension(((AbstractCanvas) canvas).getCanvasSize());
		//If the orientation is landscape, swap the width and height.
		if(((AbstractCanvas)canvas).getOrientation2().equals(Orientation.LANDSCAPE)){
			int w = dimension.width;
			dimension.width = dimension.height;
			dimension.height = w;
		}
		Dimension d = new Dimension();
		int maxH=0, maxV=0;
		List<IFigure> containerList = new ArrayList<IFigure> ();
		try {
			// The figure walk matches computeCanvasExtent, including the model fallback for canvas
			// parts and exceptions.
			ZoomableRootEditPart rootEP = (ZoomableRootEditPart)viewer.getEditPartRegistry ().get (LayerManager.ID);
			GraphicalEditPart ep = (GraphicalEditPart)rootEP.getChildren ().get (0);
			ep = (GraphicalEditPart)ep.getChildren ().get (0);
			ep = (GraphicalEditPart)ep.getChildren ().get (0);
			if (ep instanceof CanvasEditPart) {
				EVCDimension dimensionContent = computeContentSize (((AbstractCanvas)canvas).getItemGroup ());
				d.width = dimensionContent.width;
				d.height = dimensionContent.height;
				return d;
			}
			
			IFigure figure = ep.getFigure ();
			if (!(figure instanceof AttributeFormFigure)) {
				figure = (IFigure)figure.getChildren ().get (1);
			}
			if (canvas instanceof Screen) {
				containerList.add ((IFigure)figure.getChildren ().get (1));
				containerList.add ((IFigure)figure.getChildren ().get (0));
			} else if (canvas instanceof Template || canvas instanceof CustomComponent) {
				containerList.add ((IFigure)figure.getChildren ().get (0));
			}
			for (IFigure selectedContainer : containerList) {
				for (Object fObj : selectedContainer.getChildren ()) {
					if (fObj instanceof IFigure) {
						IFigure f = (IFigure)fObj;
						Rectangle bounds = new Rectangle (0, 0, 0, 0);
						bounds = f.getBounds ().getCopy ();
						
						// Unless growth is BOTH, a figure widens the extent only if its vertical
						// span touches the band from 0 to the canvas height. On a 320 x 480
						// canvas, a figure at y = 600 does not widen it, but one at y = -10 with
						// height 20 does.
						if (bounds.x + bounds.width > maxH && (bgType.equals(BackgroundGrowthType.BOTH) 
								|| ((bounds.y>=0 && bounds.y <= dimension.height) || (bounds.y<0 && bounds.y+bounds.height>=0))
								)){
							maxH = bounds.x+bounds.width;
						}
						// Likewise, a figure raises the height only if its horizontal span touches
						// the band from 0 to the canvas width.
						if (bounds.y + bounds.height > maxV && (bgType.equals(BackgroundGrowthType.BOTH) 
								|| ((bounds.x>=0 && bounds.x <= dimension.width) || (bounds.x<0 && bounds.x+bounds.width>=0))
								)){
							maxV = bounds.y+bounds.height;
						}
					}
				}				
			}
			d.width = maxH;
			d.height = maxV;
		} catch (Exception e) {
			EVCDimension dimensionContent = computeContentSize (((AbstractCanvas)canvas).getItemGroup ());
			d.width = dimensionContent.width;
			d.height = dimensionContent.height;
		}
		return d;
		
	}
	
	/**
	 * Find looks with exactly the given class: the direct children of a group adapter, or else the look itself
	 * @param gLook Look to start searching from
	 * @param clazz Class to look for
	 * @return List of looks with the same class
	 */
	public static List<GraphicalLook> findLooksOfClass (GraphicalLook gLook, Class<? extends GraphicalLook> clazz) {
		List<GraphicalLook> gLooks = new ArrayList<GraphicalLook> ();
		// For a group adapter only its direct children are tested, not the adapter itself.
		if (gLook instanceof IItemGroupAdapter) {
			List<GraphicalLook> children = ((IItemGroupAdapter)gLook).getGraphicalLookList ();
			for (GraphicalLook child : children) {
				if (child.getClass().equals(clazz)) {
					gLooks.add (child);
				}
			}
		} else if (gLook.getClass().equals(clazz)) {
			gLooks.add (gLook);
		}
		
		return gLooks;
	}
	
	/**
	 * Moving up the chain, find the list of the part and its parents until a part has no parent or
	 * a diagram part is reached
	 * @param model The edit part belonging to a specific item in a specific view
	 * @return The chain of edit parts, starting with the given one
	 */
	public static List<EditPart> getPartChain (EditPart model) {
		List<EditPart> list = new ArrayList<EditPart> ();
		// The chain includes the starting part. It leaves out a diagram part, everything above
		// one, and the topmost part with no parent.
		if (model != null && model.getParent () != null && 
			!(model instanceof DiagramEditPart)) {
			list.add (model);
			list.addAll (getPartChain (model.getParent ()));
			return list;
		}
		return list;
	}
	
	/**
	 * Check if walking up the parents of the given edit part reaches the top without passing a diagram part.
	 * @param part
	 * @return False if a diagram part is on the way, true otherwise
	 */
	public static boolean reachesRootPart (EditPart part) {
		List<EditPart> list = new ArrayList<EditPart> ();
		// A null part counts as reaching the root.
		if (part == null || part.getParent () == null) {
			return true;
		} else if (part != null && part instanceof DiagramEditPart) {
			return false;
		}
		
		list.add (part);
		return reachesRootPart (part.getParent ());
	}
	
	/**
	 * Find all the looks of the current canvas that have one of the classes specified
	 * in the list of classes passed as parameter. Only canvases are searched.
	 * @param ancestor Element to look in for the target looks
	 * @param classes List of class
	 * @return The list of looks that have one of the classes listed in the input parameter
	 */
	public static List<GraphicalLook> findLooksByClasses (GraphAware ancestor, List<Class> classes) {
		List<GraphicalLook> lookList = new ArrayList<GraphicalLook> ();
		List<GraphicalLook> filteredList = new ArrayList<GraphicalLook> ();
		// The argument is only a type check. Looks always come from the editor's current canvas,
		// and a class listed twice adds its matches twice.
		if (ancestor instanceof AbstractCanvas) {
			lookList = EditorManager.getCurrentCanvas ().getGraphicalLookList (false);
		}
		for (GraphicalLook gL : lookList) {
			for (Class clazz : classes) {
				if (gL.getClass ().equals (clazz)) {
					filteredList.add (gL);
				}
			}
		}
		return filteredList;
	}
	
	/**
	 * Find the column and row lines of all the tables of the current canvas. Only canvases are searched.
	 * @param ancestor Element to look in for the tables
	 * @return The list of table lines
	 */
	public static List<GraphicalLook> findTableCells (GraphAware ancestor) {
		List<GraphicalLook> lookList = new ArrayList<GraphicalLook> ();
		List<GraphicalLook> filteredList = new ArrayList<GraphicalLook> ();
		if (ancestor instanceof AbstractCanvas) {
			lookList = EditorManager.getCurrentCanvas ().getGraphicalLookList (false);
		}
		
		for (GraphicalLook gL : lookList) {
			// Classes must match exactly. Column lines are added before row lines.
			if (gL.getClass ().equals (Table.class)) {
				for (GraphicalLook cell : ((Table)gL).getTableLineCols ()) {
					filteredList.add (cell);
				}				
				for (GraphicalLook cell : ((Table)gL).getTableLineRows ()) {
					filteredList.add (cell);
				}
			} else if (gL.getClass ().equals (TextTable.class)) {
				for (Object cell : ((TextTable)gL).getTableLineCols ()) {
					filteredList.add ((GraphicalLook) cell);
				}
				for (Object cell : ((TextTable)gL).getTableLineRows ()) {
					filteredList.add ((GraphicalLook) cell);
				}
			}
		}
		return filteredList;
	}
	
	/**
	 * Set the color to black when the reference color is white.
	 * @param c The color to adjust
	 * @param nUc The reference color
	 * @return The given color
	 */
	public static EVCColor normalizeWhite (EVCColor c, EVCColor nUc) {
		// Only a pure white reference (255, 255, 255) triggers the change. c is changed in place
		// and returned.
		if (nUc.getRed () == nUc.getGreen ()
				&& nUc.getGreen () == nUc.getBlue ()
				&& nUc.getRed () == 255) {
			c.setRed (0);
			c.setGreen (0);
			c.setBlue (0);
		}
		return c;
	}
	
	/**
	 * Compute the scale of a screen given the size of the surrounding viewer
	 * @param screen The screen to display
	 * @param viewerSize The size of the viewer, to take into account in the calculation
	 * @return The scale value as a proportion of 1
	 */
	public static double computeScreenScale (Screen screen, EVCDimension viewerSize) {
		double scale = 1f;
		
		EVCDimension screenSize = new EVCDimension(screen.getSize ());
		EVCDimension templateSize = screen.getTemplate ().getSize ();
		// The screen is measured as at least as large as its template in each direction.
		if (templateSize.width > screenSize.width) {
			screenSize.width = templateSize.width;
		}
		if (templateSize.height > screenSize.height) {
			screenSize.height = templateSize.height;
		}
		// The scale compares the larger side of each. An 800 x 600 screen in a 400 x 300 viewer
		// gives 0.5, and a larger viewer gives more than 1. A non-positive side keeps 1.
		int maxValue = Math.max (screenSize.width, screenSize.height);
		int maxViewer = Math.max (viewerSize.width, viewerSize.height);
		if (maxValue > 0 && maxViewer > 0) {
			scale = (double)maxViewer / maxValue;
		}
		return scale;
	}
	
	/**
	 * Find all the drag end events whose drop target is in the part chain or not set
	 * @param events
	 * @param targetPart
	 * @return The matching events, once per matching case
	 */
	public static List<Event> findDragEndEvents (List<Event> events, EditPart targetPart) {
		List<Event> filteredEvents = new ArrayList<Event> ();
		// Fetch all the models of the parts within the chain
		List<EditPart> chainParts = GefHelpers.getPartChain (targetPart);
		List<GraphicalLook> looks = new ArrayList<GraphicalLook> ();
		for (EditPart e : chainParts) {
			if (e.getModel () instanceof GraphicalLook) {
				looks.add ((GraphicalLook)e.getModel ());
			}
		}
		for (Event event : events) {
			// Looks come from the whole part chain, so a drop on a child also matches cases
			// targeting its ancestors. A case without a drop target matches any part.
			if (event.getType ().equals (EventType.ON_DRAG_END)) {
				for (EventCase eCase : event.getCases ()) {
					if (eCase instanceof DropEventCase) {
						if (looks.contains (((DropEventCase)eCase).getDropTarget ()) ||
								((DropEventCase)eCase).getDropTarget () == null) {
							// The event is added once per matching case, so it can appear more
							// than once.
							filteredEvents.add (event);
						}
					}
				}
			}
		}
		return filteredEvents;
	}
	
	/**
	 * Find all the variable change events whose variable target is in the part chain or not set
	 * @param events
	 * @param targetPart
	 * @return The matching events, once per matching case
	 */
	public static List<Event> findVariableChangeEvents (List<Event> events, EditPart targetPart) {
		List<Event> filteredEvents = new ArrayList<Event> ();
		// Fetch all the models of the parts within the chain
		List<EditPart> chainParts = GefHelpers.getPartChain (targetPart);
		List<GraphicalLook> looks = new ArrayList<GraphicalLook> ();
		for (EditPart e : chainParts) {
			if (e.getModel () instanceof GraphicalLook) {
				looks.add ((GraphicalLook)e.getModel ());
			}
		}
		for (Event event : events) {
			if (event.getType ().equals (EventType.ON_VARIABLE_CHANGE)) {
				for (EventCase eCase : event.getCases ()) {
					if (eCase instanceof VariableCase) {
						if (looks.contains (((VariableCase)eCase).getVariable ()) ||
								((VariableCase)eCase).getVariable () == null) {
							// As with drag end events, a case without a variable target matches
							// any part, and an event repeats once per matching case.
							filteredEvents.add (event);
						}
					}
				}
			}
		}
		return filteredEvents;
	}

	/**
	 * Check if an absolute position is contained within the position and size of the given item
	 * @param look Model item for which the look and feel will be returned. The look must belong to the current model (does not work with duplicates)
	 * @param pointer Pointer in the absolute positioning of the panel
	 * @return True if the point is within the contents of the look provided as a parameter, false otherwise.
	 */
	public static boolean containsPoint (GraphicalLook look, Point pointer) {
		// A null look counts as containing every point.
		if (look == null) {
			return true;
		}
		if (look instanceof IItem) {
			// Disabled items never contain a point.
			if (!GefHelpers.isItemEnabled ((IItem)look)) {
				return false;
			}
			getModelChain ((AbstractModel)look);
		}
		LookNFeel objectLnF = GefHelpers.resolveLookNFeel (look);
		// The position is copied so the accumulated offset is not written into the object the look
		// and feel returned.
		EVCPoint position = objectLnF.getPosition ().getCopy ();
		accumulateOffset (position, look);
		EVCDimension size = objectLnF.getSize ();
		
		Rectangle bounds = new Rectangle (position.x, position.y, size.width, size.height);
		return bounds.contains (pointer);
	}
	
	/**
	 * Update a position according to the given model (look) and it's ancestors. Each type of parent contributes
	 * its own offset, borders and scroll offset. This gives the absolute position of the item.
	 * @param position A position instance. It will be updated with the position according to it's parents
	 * @param model The model whose ancestors are accumulated
	 */
	public static void accumulateOffset (EVCPoint position, AbstractModel model) {
		// The chain starts at the direct parent and never holds the model itself, so each entry
		// adds the offset of one ancestor. The position is changed in place and ends up absolute.
		List<AbstractModel> parentItemList = getModelChain (model);
		for (int i = 0; i < parentItemList.size (); i++) {
			// Absolute positioning according to the parent declaration, when this is a look
			if (parentItemList.get (i) instanceof ItemContainer && !(parentItemList.get (i) instanceof AbstractCanvas)) {
				if (parentItemList.get (i) instanceof Cell) {
					// A cell that is the direct parent adds only its item group's border. Its own
					// position is added only when the cell sits further up the chain.
					if (i > 0) {
						LookNFeel lookNFeel = GefHelpers.resolveLookNFeel ((GraphicalLook)(Cell)parentItemList.get (i));
						EVCPoint relativeOffset = lookNFeel.getPosition ();
						position.x += relativeOffset.x;
						position.y += relativeOffset.y;
					}
					
					// The border is read from the cell's item group, not from the cell.
					BorderStyle border = GefHelpers.resolveLookNFeel ((GraphicalLook)((Cell)parentItemList.get (i)).getItemGroup()).getBorderStyle ();
					position.x += border.getSeenLeftWidth ();
					position.y += border.getSeenTopWidth ();
				} else {
					ItemContainer container = ((ItemContainer)parentItemList.get (i));
					// Tab groups add nothing, and neither does a tabbed box for one of its own
					// tabs. saveLookNFeel keeps every tab at its box's position.
					if (!(container instanceof ItemTabGroup ||
							(Object)container instanceof TabbedBox && model instanceof Tab && ((TabbedBox)(Object)container).getTabs ().contains ((Tab)model))) {
						// Row cells are not placed by their own look and feel. Their offset comes
						// from the sizes of the cells and rows before them.
						if ((Object)container instanceof RowCellInstance) {
							EVCPoint offset = GefHelpers.getCellInstanceOffset ((RowCellInstance)(Object)container);
							position.x += offset.x;
							position.y += offset.y;
						} else if ((Object)container instanceof RowCell) {
							EVCPoint offset = GefHelpers.getCellOffset ((RowCell)(Object)container);
							position.x += offset.x;
							position.y += offset.y;
						} else {
							LookNFeel lookNFeel = GefHelpers.resolveLookNFeel ((GraphicalLook)container);
							EVCPoint relativeOffset = lookNFeel.getPosition ();
							position.x += relativeOffset.x;
							position.y += relativeOffset.y;
						}
						
						// Accumulate the border positions
						LnFCell cellLnF = (LnFCell)GefHelpers.resolveLookNFeel ((GraphicalLook)container);
						BorderStyle borderStyle = cellLnF.getBorderStyle();
						DimensionStyle dimStyle = cellLnF.getDimensionStyle();
						position.x += borderStyle.getSeenLeftWidth();
						position.y += borderStyle.getSeenTopWidth();
						// The radius comes from the container's dimension style. With rounded
						// corners, content moves in by the border segment padding as well as by
						// the border width.
						float radius = BorderStyle.calculateRadius(dimStyle
								.getWidth(), dimStyle.getHeight(), borderStyle
								.getRadius());
						position.x += borderStyle.calculateLeftBorderSegmentPadding(radius);
						position.y += borderStyle.calculateTopBorderSegmentPadding(radius);
					}
				}

                ItemContainer container = (ItemContainer)parentItemList.get (i);
                // Scroll is subtracted for each free-layout container in the chain, with two
                // exceptions: the cell that directly holds the model as its item group, and the
                // tabbed box that holds the model as a tab. Other layout types are never shifted.
                if (!(model instanceof ItemGroup && container instanceof Cell && ((ItemGroup)model).getItem().equals (container))
                        && !((Object)container instanceof TabbedBox && model instanceof Tab
                                && ((TabbedBox)(Object)container).getTabs ().contains ((Tab)model))
                        && container.getLookNFeel ().getLayoutStyle ().getLayoutType ().equals (LayoutType.FREE)) {
					Pair<Integer, Integer> offset = getScrollOffset (container);
					// Free layout containers are shifted by their scroll position
					position.x -= offset.getFirst ();
					position.y -= offset.getSecond ();
				}
			} else if (parentItemList.get (i) instanceof AbstractNavigationComponent && !(parentItemList.get (i) instanceof NavigationItem) && 
					model.getClass().equals (NavigationItem.class) &&
					!((NavigationItem)model).getParentNavigationComponent ().getClass ().equals (NavigationItem.class)) {
				// Only an exact NavigationItem whose parent component is not itself a
				// NavigationItem gets the component's position. Nested items and subclasses get
				// nothing here.
				LookNFeel lookNFeel = GefHelpers.resolveLookNFeel ((AbstractNavigationComponent)parentItemList.get (i));
				EVCPoint relativeOffset = lookNFeel.getPosition ();
				position.x += relativeOffset.x;
				position.y += relativeOffset.y;
			} else if (parentItemList.get (i) instanceof ItemGroup && ((ItemGroup)parentItemList.get (i)).getItem () instanceof AbstractCanvas) {
				// Item groups placed directly in a canvas add no offset
			} else if (parentItemList.get (i) instanceof CustomComponentItem) {
				CustomComponentItem cCI = ((CustomComponentItem)parentItemList.get (i));
				if(cCI!=null){
					LookNFeel lookNFeel = GefHelpers.resolveLookNFeel ((GraphicalLook)cCI);
					EVCPoint relativeOffset = lookNFeel.getPosition ();
					position.x += relativeOffset.x;
					position.y += relativeOffset.y;
					// Only free-layout custom components subtract the component offset. Other
					// layouts use the item's position alone.
					if (((CustomComponentItem)parentItemList.get (i)).getMaster ().getItemGroup ().getLayoutType ().equals (LayoutType.FREE)) {
						EVCPoint offset = Utils.calculateCCOffset (((CustomComponentItem)parentItemList.get (i)).getMaster ());
						position.x -= offset.x;
						position.y -= offset.y;
					}
				}

			} else if (parentItemList.get (i) instanceof GraphicalLook && !(parentItemList.get (i) instanceof ItemGroup) &&
					!(parentItemList.get (i) instanceof Tab)) {
				// Item groups and tabs are excluded here, so unless an earlier branch handled them
				// they add nothing.
				LookNFeel lookNFeel = GefHelpers.resolveLookNFeel ((GraphicalLook)parentItemList.get (i));
				EVCPoint relativeOffset = lookNFeel.getPosition ();
				position.x += relativeOffset.x;
				position.y += relativeOffset.y;
			}
		}
		
		return;
	}
	
	/**
	 * Find the custom component item that shows the given custom component
	 * @param component The custom component
	 * @return The first matching item, or null
	 */
	public static CustomComponentItem findItemForComponent (CustomComponent component) {
		CustomComponentItem rComponentItem = null;
		HashMap<AbstractModel, AbstractModel> cCSearchMap = EditorManager.getEditorModel ().getCustomComponentMap ();
		// HashMap order is unspecified, so with several items showing one component, the item
		// returned is not fixed.
		for (Object model : cCSearchMap.keySet ()) {
			if (cCSearchMap.get (model).equals (component) && model instanceof CustomComponentItem) {
				rComponentItem = (CustomComponentItem)model;
				break;
			}
		}
		return rComponentItem;
	}
	
	/**
	 * Calculate the position of an absolute position relative to a parent.
	 * @param absolutePosition Absolute position of the item
	 * @param newEVCPoint Receives the relative calculated position
	 * @param model The model being positioned
	 * @param parent View model of the parent
	 */
	public static void computeRelativePosition (EVCPoint absolutePosition, EVCPoint newEVCPoint, AbstractModel model, AbstractModel parent) {
		// An item group inside a tab group is measured from its tab. getModelChain also steps from
		// a tab group to its tab.
		if (parent instanceof ItemGroup && ((ItemGroup)parent).getItem() instanceof ItemTabGroup) {
			parent = ((ItemTabGroup)((ItemGroup)parent).getItem()).getTab();
		}
		EVCPoint relativeOffset = GefHelpers.resolveLookNFeel ((GraphicalLook)parent).getClone ().getPosition ();
		// These cases mirror accumulateOffset. Cells and ordinary containers use their position,
		// and row cells use their derived offset. Tab groups, or a tabbed box holding the model as
		// a tab, keep the parent's own position taken above.
		if (parent instanceof ItemContainer && !(parent instanceof AbstractCanvas)) {
			if (parent instanceof Cell) {
				LookNFeel lookNFeel = GefHelpers.resolveLookNFeel ((GraphicalLook)(Cell)parent);
				relativeOffset = lookNFeel.getPosition ();
			} else {
				ItemContainer container = ((ItemContainer)parent);
				if (!(container instanceof ItemTabGroup ||
						(Object)container instanceof TabbedBox && model instanceof Tab && ((TabbedBox)(Object)container).getTabs ().contains ((Tab)model))) {
					if ((Object)container instanceof RowCellInstance) {
						EVCPoint offset = GefHelpers.getCellInstanceOffset ((RowCellInstance)(Object)container);
						relativeOffset = offset;
					} else if ((Object)container instanceof RowCell) {
						EVCPoint offset = GefHelpers.getCellOffset ((RowCell)(Object)container);
						relativeOffset = offset;
					} else {
						LookNFeel lookNFeel = GefHelpers.resolveLookNFeel ((GraphicalLook)container);
						relativeOffset = lookNFeel.getPosition ();
					}
				}
			}
		} else if (parent instanceof CustomComponent) {
			// A custom component is located through the item that shows it, taken from the editor
			// model's map. If no such item exists, only the component's own position is used.
			CustomComponentItem cCI = findItemForComponent ((CustomComponent)parent);
			if(cCI != null){
				LookNFeel lookNFeel = GefHelpers.resolveLookNFeel ((GraphicalLook)cCI);
				EVCPoint rOffset = lookNFeel.getPosition ();
				relativeOffset.x += rOffset.x;
				relativeOffset.y += rOffset.y;
				if (((CustomComponent)parent).getItemGroup ().getLayoutType ().equals (LayoutType.FREE)) {
					EVCPoint offset = Utils.calculateCCOffset (((CustomComponent)parent));
					relativeOffset.x -= offset.x;
					relativeOffset.y -= offset.y;
				}
			}
		}
		
		// Accumulation runs on a copy because relativeOffset may be the position object returned
		// by the parent's look and feel.
		EVCPoint copyOffset = relativeOffset.getCopy ();
		accumulateOffset (copyOffset, (GraphicalLook)parent);
		// Example: an absolute (150, 120) with the parent's accumulated origin at (100, 100) gives
		// (50, 20) before the border and scroll corrections.
		newEVCPoint.x = absolutePosition.x - copyOffset.x;
		newEVCPoint.y = absolutePosition.y - copyOffset.y;
		// The parent's own border and segment padding push its content inward, so they are
		// subtracted. Its scroll offset is added back, the reverse of what accumulateOffset does
		// for free-layout containers.
		if (!(parent instanceof AbstractCanvas) && parent instanceof ItemContainer) {
			// Consider the border widths of the parent, for displacement in calculation of the relative position
			ItemGroup iGroup = ((ItemContainer)parent).getItemGroup ();
			BorderStyle border = ((LnFCell)GefHelpers.resolveLookNFeel ((GraphicalLook)iGroup)).getBorderStyle ();
			DimensionStyle dimension = ((LnFCell)GefHelpers.resolveLookNFeel ((GraphicalLook)iGroup)).getDimensionStyle ();
			newEVCPoint.x -= border.getSeenLeftWidth ();
			newEVCPoint.y -= border.getSeenTopWidth ();
			float radius = BorderStyle.calculateRadius(dimension.getWidth (), dimension.getHeight (), border.getRadius ());
			newEVCPoint.x -= border.calculateLeftBorderSegmentPadding (radius);
			newEVCPoint.y -= border.calculateTopBorderSegmentPadding (radius);
			Pair<Integer, Integer> offset = getScrollOffset ((ItemContainer)parent);
			newEVCPoint.x += offset.getFirst ();
			newEVCPoint.y += offset.getSecond ();
		}
	}

	/**
	 * Find the scroll offset of a container by retrieving its graphical edit part in the canvas viewer and
	 * the values of the scroll bars within the figure
	 * @param container model item of which the scroll offset will be calculated
	 * @return A pair storing the horizontal and vertical scroll values
	 */
	private static Pair<Integer, Integer> getScrollOffset (ItemContainer container) {
		Pair<Integer, Integer> offset = new Pair<Integer, Integer> (0, 0);
		
		// Only consider the offset if a scrollbar is visible
		if (container.getVerticalScrollbarVisible () != 0 || container.getHorizontalScrollbarVisible () != 0) {
			if (EditorManager.getCanvasViewer () != null) {
				Object part = EditorManager.getCanvasViewer ().getEditPartRegistry ().get (container);
				if (part != null && part instanceof GraphicalEditPart) {
					offset = getScrollOffsetOfPart ((GraphicalEditPart)part);
				}
			}
		}
		
		return offset;
	}
	
	/**
	 * Get the scroll offset of the scroll pane inside the part's figure
	 * @param ep
	 * @return A pair storing the horizontal and vertical scroll values
	 */
	private static Pair<Integer, Integer> getScrollOffsetOfPart (GraphicalEditPart ep) {
		Pair<Integer, Integer> offset = new Pair<Integer, Integer> (0, 0);
		AttributeFormFigure figure = null;
		// The scroll pane is the first child of the form figure. For a cell, that figure is the
		// first child of the part's figure; for a form part, it is its background figure.
		if (ep instanceof CellEditPart) {
			figure = (AttributeFormFigure)ep.getFigure ().getChildren ().get (0);
		} else if (ep instanceof FormEditPart) {
			figure = ((FormEditPart)ep).getBackgroundFigure ();
		} else {
			figure = (AttributeFormFigure)ep.getFigure ();
		}
		ScrollPane scrollPane = (ScrollPane)figure.getChildren ().get (0);
		offset.first = scrollPane.getHorizontalScrollBar ().getValue ();
		offset.second = scrollPane.getVerticalScrollBar ().getValue ();
		return offset;
	}

	/**
	 * Build a chain of tree-like relative parents of an item (i.e.: container, item group, item,
	 * cell -> item, row instance, cell instance -> item )
	 * @param model Model item for which the full parent hierarchy will be built
	 * @return A list of parent items where the first item is the direct parent
	 */
	public static List<AbstractModel> getModelChain (AbstractModel model) {
		List<AbstractModel> list = new ArrayList<AbstractModel> ();
		boolean over = false;
		AbstractModel man = model;
		// The parent-child map holds the preview-state hierarchy, so it is searched first. Model
		// links are used only when the map does not list the current model.
		HashMap<AbstractModel, List<IItem>> parentChildMap = EditorManager.getEditorModel ()
			.getParentChildMap ();
		while (!over) {
			// The walk stops at a canvas, except a custom component. A custom component continues
			// to the item that shows it, so its contents get that item's ancestors too.
			if (!(man instanceof AbstractCanvas)) {
				boolean found = false;
				for (AbstractModel parent : parentChildMap.keySet ()) {
					if (found) {
						break;
					} else {
						for (IItem iIt : parentChildMap.get (parent)) {
							if (man == null) {
								over = true;
							} else if (iIt.getUuid ().equals (man.getUuid ())) {
								found = true;
								man = parent;
								break;
							}
						}
					}
				}
				// The order of these tests matters. Tabbed boxes are also items, and the IItem
				// case at the end only catches what the specific cases miss.
				if (!found) {
					if (man instanceof ItemContainer) {
						if (man instanceof Cell) {
							man = ((Cell)man).getParent ();
						} else if (man instanceof RowCell) {
							man = ((RowCell)man).getRow ();
						} else if (man instanceof RowCellInstance) {
							man = ((RowCellInstance)man).getRowContainer ();
						} else if (man instanceof TabbedBox) {
							man = findOwningGroup ((IItem)(TabbedBox) man);						
						} else if (man instanceof ItemTabGroup)  {
							man = ((ItemTabGroup)man).getTab ();
						} else {
							over = true;
						}			
					} else if (man instanceof ItemGroup) {
						man = ((ItemGroup)man).getItem ();
					} else if (man instanceof NavigationItem) {
						man = ((NavigationItem)man).getParentNavigationComponent ();
					} else if (man instanceof Tab) {
						man = ((Tab)man).getTabbedBox ();
					} else if (man instanceof Row) {
						man = ((Row)man).getTable ();
					} else if (man instanceof RowInstance) {
						man = ((RowInstance)man).getTable ();
					} else if (man instanceof TextCell) {
						man = ((TextCell)man).getParent ();
					} else if (man instanceof IItem) {
						man = findOwningGroup ((IItem)man);						
					} else {
						over = true;
					}
				}
			} else if (man instanceof CustomComponent) {
				CustomComponentItem ccIt = findItemForComponent ((CustomComponent)man);
				if(ccIt != null){
					man = ccIt;
				} else {
					over = true;
				}
			} else {
				over = true;
			}
			// If a parent link yields null, that null is still added once before the next pass
			// ends the walk. findAncestorByClass skips such entries.
			if (!over) {
				list.add (man);
			}
		}
		return list;
	}
	
	/**
	 * Find the offset of a cell instance inside its data list: the widths of the preceding cells of its row,
	 * plus the height of the header row and the heights of the preceding row instances.
	 * @param rowCellInstance Instance for which the offset will be calculated
	 * @return The point offset
	 */
	public static EVCPoint getCellInstanceOffset (RowCellInstance rowCellInstance) {
		EVCPoint offset = new EVCPoint (0, 0);

		// x sums the widths of the cells before this one in its row instance. Widths 80 and 60
		// before it give 140. If the instance is not in the list, all widths are summed.
		for (RowCellInstance parentInstance : rowCellInstance.getRowContainer ().getCellInstances ()) {
			if (parentInstance.equals (rowCellInstance)) {
				break;
			}
			offset.x += resolveLookNFeel ((GraphicalLook)parentInstance).getSize ().width;
		}
		// The header height is read from the header row's first cell, and each earlier row
		// instance by its first cell. A header of 30 and two rows of 25 give y = 80. An empty cell
		// list makes get(0) throw.
		offset.y += resolveLookNFeel ((GraphicalLook)
				rowCellInstance.getRowContainer ().getTable ().getHeaderRow ().getCellList ().get (0)).getSize ().height;

		for (RowInstance parentRows : rowCellInstance.getRowContainer ().getTable ().getDataRow ().getRowInstances ()) {
			if (parentRows.equals (rowCellInstance.getRowContainer ())) {
				break;
			}
			offset.y += resolveLookNFeel ((GraphicalLook)parentRows.getCellInstances ().get (0)).getSize ().height;
		}
		return offset;
	}

	/**
	 * Find the offset of a cell by adding the widths of the cells located on its left side in the row
	 * @param rowCell Cell for which the position will be calculated
	 * @return The offset according to the cells in the (horizontal) row to which this cell belongs
	 */
	public static EVCPoint getCellOffset (RowCell rowCell) {
		EVCPoint offset = new EVCPoint (0, 0);

		// Only the horizontal offset is computed; y stays 0.
		for (RowCell parentCell : rowCell.getRow ().getCells ()) {
			if (parentCell.equals (rowCell)) {
				break;
			}
			offset.x += resolveLookNFeel ((GraphicalLook)parentCell).getSize ().width;
		}
		
		return offset;
	}

	/**
	 * Find the first ancestor model in the model chain that has exactly the target class.
	 * @param model
	 * @param clazz
	 * @return The ancestor found, or null
	 */
	public static AbstractModel findAncestorByClass (AbstractModel model, Class clazz) {
		List<AbstractModel> list = new ArrayList<AbstractModel> ();
		list = getModelChain (model);
		for (int i = 0; i < list.size (); i++) {
			if (list.get (i) != null && list.get (i).getClass ().equals (clazz)) {
				return list.get (i);
			}
		}
		return null;
	}
	
	/**
	 * Find the owning group for an item
	 * @param item Query Item
	 * @return The group that has the item as direct children
	 */
	public static AbstractItemGroup findOwningGroup (IItem item) {
		HashMap<AbstractModel, List<IItem>> parentChildMap = EditorManager.getEditorModel ()
			.getParentChildMap ();
		AbstractModel man = (AbstractModel)item;
		boolean found = false;
		if (!(man instanceof AbstractCanvas)) {
			// HashMap iteration order is unspecified. If an item were listed under two parents,
			// either one could be returned.
			for (AbstractModel parent : parentChildMap.keySet ()) {
				if (found) {
					break;
				} else {
					for (IItem iIt : parentChildMap.get (parent)) {
						if (found) {
							break;
						} else if (man != null) {
							// A tab is found through the tabbed box that lists it, and that box's
							// parent is returned as the tab's group.
							if (iIt instanceof TabbedBox && man instanceof Tab) {
								for (TabPanel tab : ((TabbedBox)iIt).getTabs ()) {
									if (tab.getUuid ().equals (man.getUuid ())) {
										found = true;
										man = parent;
										break;
									}
								}
							} else {
								if (iIt.getUuid ().equals (man.getUuid ())) {
									found = true;
									man = parent;
									break;
								}
							}
							
						}
					}
				}
			}
		}		
		// When the map has no entry for the item, or its map parent is not a group, the item's own
		// parent group is used.
		if (!found || !(man instanceof AbstractItemGroup)) {
			// In the case that the Group is not within the hierarchy, then take it to be the direct parent
			man = item.getParentItemGroup ();
		}
		return (AbstractItemGroup)man;
	}

	/**
	 * Select in the viewer the tabs that contain the given model, from the outermost tabbed box inwards.
	 * @param look Model whose containing tabs are shown
	 * @param viewer Viewer where the tabs are selected
	 */
	public static void revealTabOf (AbstractModel look, EditPartViewer viewer) {
		if (Utils.isContainedInClass (look, TabbedBox.class)) {
			AbstractModel model = look;
			if (!(look instanceof Tab)) {
				model = Utils.returnItemByClass (look, Tab.class);
			}
			if (model != null) {
				Tab parentTab = (Tab)model;
				// Recursing on the tabbed box first selects enclosing tabs before this one. A
				// model with no Tab found changes nothing.
				revealTabOf (parentTab.getTabbedBox (), viewer);
				GraphicalEditPart part = null;
				Object object = viewer.getEditPartRegistry ().get (parentTab.getTabbedBox ());
				if (object instanceof TabbedBoxEditPart) {
					part = (GraphicalEditPart)object;
					TabbedBoxEditPart tabbedEditPart = (TabbedBoxEditPart)part;
					tabbedEditPart.setSelectedTab (parentTab);
				}
			}
		}
	}

	/**
	 * Get the location of the figure of a look in the viewer. Tabs use the figure of their tabbed box.
	 * @param look Target look
	 * @param editPartViewer Edit part viewer where the figure is looked up
	 */
	public static EVCPoint getViewerOffset (GraphicalLook look, EditPartViewer editPartViewer) {
		EVCPoint eVCPoint = new EVCPoint ();
		GraphicalLook cLook = look;
		if (look instanceof Tab) {
			cLook = (GraphicalLook)((Tab)look).getTabbedBox ();
		}
		EditPart tabbedPart = (EditPart)editPartViewer.getEditPartRegistry().get (cLook);
		if (tabbedPart instanceof GraphicalEditPart) {
			// The location is the figure's bounds as stored, not translated to absolute. Without a
			// graphical part the result stays (0, 0).
			Point tabBoxPoint = ((GraphicalEditPart)tabbedPart).getFigure ().getBounds ().getLocation ();
			eVCPoint.x += tabBoxPoint.x;
			eVCPoint.y += tabBoxPoint.y;
		}
		return eVCPoint;
	}
	
	public static EVCPoint toEVCPoint(Point point){
		return new EVCPoint(point.x,point.y);
	}
	
	public static EVCBounds toEVCBounds(Rectangle rectangle){
		return new EVCBounds(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
	}
	
	public static PrecisionRectangle toPrecisionRectangle(EVCBounds bounds){
		return new PrecisionRectangle(new Rectangle(bounds.x,bounds.y,bounds.width,bounds.height));
	}
}
