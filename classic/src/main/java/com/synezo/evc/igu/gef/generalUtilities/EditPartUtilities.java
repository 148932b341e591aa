/*
 * Static helpers for a GEF and draw2d editor that shows a model of screens, containers, tables,
 * tabs and items. There are four groups of helpers. Some filter and test selections of edit parts.
 * Some look up runtime state, preferring values stored by uuid in EditorManager's editor model and
 * falling back to the model's design values when none is stored. Some translate key codes between
 * SWT and AWT and match key-down or drag-end events. The rest turn item positions into absolute
 * coordinates and back by walking ancestor chains, adding container positions, borders and
 * padding, and removing scroll offsets. Most of these read looks through getEffectiveLookAndFeel,
 * so the EditorManager.firePageLoadEvents flag decides whether runtime or design looks are used.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.site.editParts.CanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.RuntimeRootEditPart;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractTable;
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
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.file.FileUtils;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.swt.SWT;

/**
 * Every member is static. Apart from the two key tables below, the state these helpers read or
 * change lives in objects reached through EditorManager and through the edit parts and figures
 * passed in.
 */
public class EditPartUtilities {

    /**
     * SWT codes of the navigation, function and editing keys: the four arrows, F1 to F12, CR, DEL,
     * BS, INSERT, HOME, END, PAGE_DOWN, PAGE_UP and TAB.
     */
    public static final int[] keyCodes = new int[]{SWT.ARROW_DOWN, SWT.ARROW_LEFT, SWT.ARROW_RIGHT, SWT.ARROW_UP, SWT.F1, SWT.F2, SWT.F3, SWT.F4, SWT.F5, SWT.F6, SWT.F7, SWT.F8, SWT.F9, SWT.F10, SWT.F11, SWT.F12, SWT.CR, SWT.DEL, SWT.BS, SWT.INSERT, SWT.HOME, SWT.END, SWT.PAGE_DOWN, SWT.PAGE_UP, SWT.TAB};
    /**
     * Built once, when the class initializes, from createShortcutLabels. Each pair holds a
     * modifier mask and a key label, and a mask of 0 means no modifier. The list is public and can
     * be changed in place.
     */
    public static final List<Pair<Integer, String>> shortcutLabels = new ArrayList<Pair<Integer, String>>(createShortcutLabels());

    /**
     * Note the argument order: each child is passed as the ancestor to look for, and `another` is
     * the part whose parents are walked. The method returns true as soon as one child is a proper
     * ancestor of `another` and lies inside bounds. An empty collection gives false.
     */
    public static boolean isAnyWithinBounds(GraphicalEditPart another , Collection<GraphicalEditPart> children, Rectangle bounds) {
        for (GraphicalEditPart child : children) {
            if (isWithinBounds(child, another, bounds)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only gep's ancestors are visited, starting at its parent, so gep never matches itself. Every
     * parent in the chain is cast to GraphicalEditPart.
     */
    public static boolean isWithinBounds(final GraphicalEditPart another, final GraphicalEditPart gep, final Rectangle bounds) {
        GraphicalEditPart ancestor = (GraphicalEditPart) gep.getParent();
        Rectangle ancestorBounds = null;

        // Stops either at `another` or past the root. A non-null ancestor after the loop therefore
        // always means `another` was found.
        while (ancestor != null && ancestor != another) {
            ancestor = (GraphicalEditPart) ancestor.getParent();
        }

        if (ancestor != null) {
            final IFigure figure = ancestor.getFigure();
            // The figure bounds are copied before translateToAbsolute, which rewrites its argument
            // in place, so the figure's own bounds stay untouched.
            ancestorBounds = figure.getBounds().getCopy();
            figure.translateToAbsolute(ancestorBounds);
        }
        // Example: bounds (0,0,200,200) and ancestor absolute bounds (10,10,50,50) give true. A
        // null bounds, or an ancestor that was not found, always gives false.
        if (ancestor == another && bounds != null && ancestorBounds != null && bounds.contains(ancestorBounds)) {
            return true;
        }

        return false;
    }

    /**
     * A list with exactly one part returns null, so filterSoleEditPart leaves such a list as it
     * is.
     */
    public static EditPart getSoleEditablePart(final List<EditPart> parts) {
        if (parts.size() == 1) {
            return null;
        }

        EditPart result = null;
        boolean good = false;
        // At most one part may be something other than a GroupContainerEditPart. A second such
        // part ends the search with null.
        for (final EditPart part : parts) {
            if (!(part instanceof GroupContainerEditPart)) {
                if (good) {
                    return null;
                } else {
                    good = true;
                    result = part;
                }
            }
        }
        // When no non-group part was found, result is still null, and null fails instanceof, so
        // the method returns null. An empty list ends here as well.
        if (!good && !(result instanceof AbstractModelEditPart)) {
            return null;
        }
        // A list of two or more parts with exactly one non-group part always holds at least one
        // group container, so the sole part must be an AbstractModelEditPart. Each group
        // container's model must also be among the parents of that part's model. Example: [G, X]
        // where G's model is a parent of X's model returns X.
        for (EditPart part : parts) {
            if (part instanceof GroupContainerEditPart && (!(result instanceof AbstractModelEditPart) || !EditPartUtilities.hasAncestor(((AbstractModelEditPart) result).getAbstractModel(), ((GroupContainerEditPart) part).getAbstractModel()))) {
                return null;
            }
        }
        return result;
    }

    /**
     * When there is no sole part, the same list instance is returned, not a copy. Callers that
     * change the result therefore change their input.
     */
    public static List<EditPart> filterSoleEditPart(final List<EditPart> parts) {
        final List<EditPart> result = new ArrayList<EditPart>();
        final EditPart ep = EditPartUtilities.getSoleEditablePart(parts);
        if (ep == null) {
            return parts;
        } else {
            result.add(ep);
            return result;
        }
    }

    /**
     * Removes repeats by identity (==), not equals, and keeps each group at its first position.
     * The check is a nested scan, so the cost grows with the square of the list size.
     */
    public static List<AbstractItemGroup> distinctItemGroups(final List<AbstractItemGroup> groupIds) {
        final List<AbstractItemGroup> results = new ArrayList<AbstractItemGroup>();

        for (final AbstractItemGroup group : groupIds) {
            boolean add = true;
            for(final AbstractItemGroup res:results){
                if(res == group){
                    add = false;
                }
            }
            if(add){
                results.add(group);
            }
        }


        return results;
    }

    /**
     * Parts that are not AbstractModelEditParts are dropped along with items whose parent group is
     * a GroupContainer. Every other AbstractModelEditPart is kept in input order.
     */
    public static List<EditPart> filterUngroupedParts(final List<EditPart> parts) {
        final List<EditPart> result = new ArrayList<EditPart>();
        for (final EditPart ep : parts) {
            if (ep instanceof AbstractModelEditPart) {
                final AbstractModel am = ((AbstractModelEditPart) ep).getAbstractModel();
                if (!(am instanceof IItem && ((IItem) am).getParentItemGroup() instanceof GroupContainer)) {
                    result.add(ep);
                }
            }
        }
        return result;
    }

    /**
     * This flag decides whether getEffectiveLookAndFeel, and so every position, size and opacity
     * helper built on it, reads runtime looks or design looks.
     */
    public static boolean isRuntimeActive() {
        return EditorManager.firePageLoadEvents;
    }

    /**
     * Whether the part's parent part shows an ItemContainer, so the part moves inside it.
     */
    public static boolean isInsideContainer(EditPart part) {
        return part.getParent() != null && part.getParent().getModel() instanceof ItemContainer;
    }

    /**
     * Collects the parents of ep, not ep itself, up to and including the first one whose class is
     * exactly RuntimeRootEditPart, or up to the top of the tree. It then tests for an exact class
     * match, so subclasses of cls do not count.
     */
    public static boolean hasAncestorOfClass(EditPart ep, Class cls){
        List<EditPart> result = new ArrayList<EditPart>();
        boolean hasParent = true;
        EditPart tmp = ep;
        EditPart parent;
        while(hasParent){
            parent = tmp.getParent();
            if(parent == null){
                hasParent = false;
                continue;
            }
            result.add(parent);
            tmp = parent;
            if(parent.getClass().equals(RuntimeRootEditPart.class)){
                hasParent = false;
            }
         }
        for(int j = 0; j < result.size(); j++){
         if(result.get(j).getClass().equals(cls)){
           return true;
         }
       }
        return false;
    }


    public static boolean hasSoleEditPart(List<EditPart> parts) {
        return EditPartUtilities.getSoleEditablePart(parts) != null;
    }

    /**
     * A null part gives a new empty list. Otherwise the model is cast to AbstractModel and then to
     * GraphicalLook. Only the part's own event firer is read, not those of its children.
     */
    public static List<Event> getEventsOf(final EditPart ep) {
        if (ep != null && ((AbstractModel) ep.getModel()).isEventFirer()) {
            return ((GraphicalLook) ep.getModel()).getEventFirer().getEvents();
        } else {
            return new ArrayList<Event>();
        }
    }

    /**
     * Gathers events from every graphical look of the canvas that holds the part's model. It
     * reaches that canvas through the item's parent group, through the group itself, or directly.
     * Any other model type gives an empty list.
     */
    public static List<Event> getAllEventsOf(final EditPart ep) {
        List<GraphicalLook> gls = new ArrayList<GraphicalLook>();
        // The checks run in this order, so a model that is an IItem always takes the parent-group
        // path.
        if(ep.getModel() instanceof IItem) {
            gls = ((IItem) ep.getModel()).getParentItemGroup().getCanvasObject().getGraphicalLookList();
        } else if(ep.getModel() instanceof ItemGroup) {
            gls = ((ItemGroup) ep.getModel()).getCanvasObject().getGraphicalLookList();
        } else if(ep.getModel() instanceof AbstractCanvas) {
            gls = ((AbstractCanvas) ep.getModel()).getGraphicalLookList();
        }
        List<Event> result = new ArrayList<Event>();
        for (GraphicalLook s : gls) {
            if (s.isEventFirer()) {
                result.addAll(s.getEventFirer().getEvents());
            }
        }
        return result;
    }

    /**
     * The table's VALUE property is taken to be the list of business objects, one per row
     * instance, at the row's table index. A negative index gives null. An index at or past the
     * list size throws IndexOutOfBoundsException from List.get.
     */
    public static BusinessObjectInstance getRowBusinessObject(final RowInstance sgi) {
        final List<BusinessObjectInstance> r = (List<BusinessObjectInstance>) sgi.getTable().getProperty(MutablePropertyType.VALUE).getValue();
        if (sgi.getIndexInTable() < 0) {
            return null;
        }
        return r.get(sgi.getIndexInTable());
    }

    /**
     * In runtime mode an override stored under the uuid is preferred. For a TabbedBox with an
     * active tab, the lookup uses the active tab's uuid. If nothing is stored, the fallback is the
     * look of the object passed in, so for a TabbedBox it is the box's own design look, not the
     * tab's.
     */
    public static LookNFeel getEffectiveLookAndFeel(final GraphicalLook graphicalLook) {
        GraphicalLook gl = graphicalLook;
        LookNFeel result = null;
        if (isRuntimeActive()) {
            if (graphicalLook instanceof TabbedBox && ((TabbedBox) graphicalLook).getActiveTab() != null) {
                gl = ((TabbedBox) graphicalLook).getActiveTab();
            }
            if ((result = EditorManager.getEditorModel().getLookNFeel(gl.getUuid())) == null) {
                result = graphicalLook.getLookNFeel();
            }
        } else {
            result = graphicalLook.getLookNFeel();
        }
        return result;
    }

    /**
     * The name comes only from the editor model's runtime data, keyed by the item's uuid. There is
     * no fallback to a design value here.
     */
    public static String getItemRuntimeName(final AbstractItem absi) {
        return EditorManager.getEditorModel().getItemName(absi.getUuid());
    }

    /**
     * No stored runtime value counts as enabled.
     */
    public static Boolean isItemRuntimeEnabled(final AbstractItem absi) {
        Boolean enabled = EditorManager.getEditorModel().isItemEnabled(absi.getUuid());
        if (enabled == null) {
            enabled = true;
        }
        return enabled;
    }

    /**
     * Without a runtime item list, absm is cast to IItemContainer and its design items are
     * returned. Any other model type then fails the cast.
     */
    public static List<IItem> getRuntimeItems(final AbstractModel absm) {
        final List<IItem> runtimeList = EditorManager.getEditorModel().getItems(absm);
        if (runtimeList == null) {
            return ((IItemContainer) absm).getIItems();
        } else {
            return runtimeList;
        }
    }

    /**
     * Without a stored runtime position, absm must be a GraphicalLook. Its effective look supplies
     * the position, which in runtime mode may itself be a stored override.
     */
    public static EVCPoint getRuntimePosition(final AbstractModel absm) {
        EVCPoint position = EditorManager.getEditorModel().getPosition(absm.getUuid());
        if (position == null) {
            final LookNFeel lookNFeel = getEffectiveLookAndFeel((GraphicalLook) absm);
            position = lookNFeel.getPosition();
        }
        return position;
    }

    /**
     * There are three levels of fallback: a stored runtime location, then a stored runtime
     * position, then the effective look's position.
     */
    public static EVCPoint getRuntimeLocation(final AbstractModel absm) {
        EVCPoint position = EditorManager.getEditorModel().getLocation(absm.getUuid());
        if (position == null) {
            position = EditPartUtilities.getRuntimePosition(absm);
        }
        return position;
    }

    /**
     * A runtime regrouping, when one is stored, wins over the item's design parent group.
     */
    public static AbstractModel getRuntimeParent(final IItem absm) {
        AbstractItemGroup parent = EditorManager.getEditorModel().getParentGroup(absm.getUuid());
        if (parent == null) {
            parent = absm.getParentItemGroup();
        }
        return parent;
    }

    /**
     * With no stored index, the default is index 0 in the group that getOwningItemGroup finds in
     * the site structure. absm must then be an IItem.
     */
    public static Pair<Integer, AbstractItemGroup> getRuntimeGroupIndex(final AbstractModel absm) {
        Pair<Integer, AbstractItemGroup> result = EditorManager.getEditorModel().getGroupIndex(absm.getUuid());
        if (result == null) {
            result = new Pair<Integer, AbstractItemGroup>(0, getOwningItemGroup((IItem) absm));
        }
        return result;
    }

    /**
     * No stored runtime value counts as visible, matching isItemRuntimeEnabled.
     */
    public static Boolean isItemRuntimeVisible(final IItem absm) {
        Boolean visible = EditorManager.getEditorModel().isItemVisible(absm.getUuid());
        if (visible == null) {
            visible = true;
        }
        return visible;
    }


    /**
     * An item is kept if it is visible or its look is marked as shown, so a hidden item can still
     * be listed. Each item is cast to GraphicalLook for the second test, which only runs when the
     * item is not visible.
     */
    public static List<IItem> filterRuntimeItems(final List<IItem> children) {
        final List<IItem> result = new ArrayList<IItem>();
        for (final IItem item : children) {
            if (EditPartUtilities.isItemRuntimeVisible(item) || EditPartUtilities.isRuntimeLookShown((GraphicalLook) item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The override is stored under absm's uuid first. For a TabbedBox, each tab panel's effective
     * look then has its top set to the box's y and its left set to the box's x, and is stored
     * under the tab's uuid, so tabs follow the box. Example: box position (40,15) gives each tab
     * left 40 and top 15.
     */
    public static void setRuntimeLookAndFeel(AbstractModel absm, LookNFeel lookn) {
        EditorManager.getEditorModel().setLookNFeel(absm.getUuid(), lookn);
        if (absm instanceof TabbedBox) {
            final EVCPoint pt = lookn.getPosition();
            final List<TabPanel> tabList = ((TabbedBox) absm).getTabs();
            for (TabPanel tabI : tabList) {
                final LookNFeel tabN = EditPartUtilities.getEffectiveLookAndFeel(tabI);
                tabN.getPositioningStyle().setTop(pt.y);
                tabN.getPositioningStyle().setLeft(pt.x);
                EditorManager.getEditorModel().setLookNFeel(tabI.getUuid(), tabN);
            }
        }
    }


    public static Boolean isRuntimeLookShown(final GraphicalLook gl) {
        return EditorManager.getEditorModel().isLookShown(gl.getUuid());
    }

    public static void clearRuntimeLook(final GraphicalLook gl) {
        EditorManager.getEditorModel().clearLook(gl.getUuid());
    }

    public static void resetRuntimeLook(final GraphicalLook gl) {
        EditorManager.getEditorModel().resetLook(gl.getUuid());
    }

    /**
     * The order is fixed as CTRL, ALT, SHIFT, and each name is followed by a space. Example:
     * SWT.CTRL | SWT.SHIFT gives "CTRL SHIFT ". A mask of 0 gives an empty string.
     */
    public static String getModifierPrefix(final int m) {
        String prefix = "";
        if ((m & SWT.CTRL) != 0) {
            prefix += "CTRL ";
        }
        if ((m & SWT.ALT) != 0) {
            prefix += "ALT ";
        }
        if ((m & SWT.SHIFT) != 0) {
            prefix += "SHIFT ";
        }
        return prefix;
    }

    /**
     * Both SWT codes and AWT VK codes for the arrows and F1 to F12 map to the same names, so a
     * code converted by toAwtKeyCode still prints alike. Any code with no case is cast to a char.
     * Example: 65 gives "A".
     */
    public static String getKeyName(final int k) {
        switch (k) {
            case SWT.DEL:
                return "DEL";
            case SWT.ALT:
                return "ALT";
            case SWT.SHIFT:
                return "SHIFT";
            case SWT.CONTROL:
                return "CONTROL";
            case SWT.COMMAND:
                return "COMMAND";
            case SWT.ARROW_LEFT:
                return "ARROW_LEFT";
            case SWT.ARROW_RIGHT:
                return "ARROW_RIGHT";
            case SWT.ARROW_UP:
                return "ARROW_UP";
            case SWT.ARROW_DOWN:
                return "ARROW_DOWN";
            case KeyEvent.VK_LEFT:
                return "ARROW_LEFT";
            case KeyEvent.VK_RIGHT:
                return "ARROW_RIGHT";
            case KeyEvent.VK_UP:
                return "ARROW_UP";
            case KeyEvent.VK_DOWN:
                return "ARROW_DOWN";
            case SWT.HOME:
                return "HOME";
            case SWT.END:
                return "END";
            case SWT.PAGE_UP:
                return "PAGE_UP";
            case SWT.PAGE_DOWN:
                return "PAGE_DOWN";
            case SWT.BS:
                return "BS";
            case SWT.LF:
                return "LF";
            case SWT.CR:
                return "CR";
            case SWT.ESC:
                return "ESC";
            case SWT.TAB:
                return "TAB";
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
            case SWT.F13:
                return "F13";
            case SWT.F14:
                return "F14";
            case SWT.F15:
                return "F15";
            case SWT.KEYPAD_CR:
                return "KEYPAD_CR";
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
            case SWT.KEYPAD_DECIMAL:
                return "KEYPAD_DECIMAL";
            // The four keypad operators return their symbol rather than a KEYPAD_ name.
            case SWT.KEYPAD_DIVIDE:
                return "/";
            case SWT.KEYPAD_MULTIPLY:
                return "*";
            case SWT.KEYPAD_SUBTRACT:
                return "-";
            case SWT.KEYPAD_ADD:
                return "+";
            case SWT.KEYPAD_EQUAL:
                return "KEYPAD_EQUAL";
            case SWT.HELP:
                return "HELP";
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
            case SWT.INSERT:
                return "INSERT";
            case SWT.PRINT_SCREEN:
                return "PRINT_SCREEN";
            case SWT.SPACE:
                return "SPACE";
            default:
                return String.valueOf((char) k);
        }
    }

    /**
     * Tests the SWT.CTRL bit. SWT defines CTRL as the same value as CONTROL, which
     * buildModifierMask adds.
     */
    public static boolean hasCtrlModifier(final int m) {
        if ((m & SWT.CTRL) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasShiftModifier(final int m) {
        if ((m & SWT.SHIFT) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the two checks above, the result is a boxed Boolean.
     */
    public static Boolean hasAltModifier(final int m) {
        if ((m & SWT.ALT) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The list must hold at least three non-null entries in the order control, shift, alt. The
     * bits are distinct, so adding them equals OR-ing them. Example: [true, false, true] gives
     * SWT.CONTROL + SWT.ALT, which matches a key pressed with those two modifiers in
     * findEventsForKey.
     */
    public static int buildModifierMask(final List<Boolean> modifierlist) {
        int mask = 0;
        if (modifierlist.get(0)) {
            mask += SWT.CONTROL;
        }
        if (modifierlist.get(1)) {
            mask += SWT.SHIFT;
        }
        if (modifierlist.get(2)) {
            mask += SWT.ALT;
        }
        return mask;
    }

    /**
     * Each pair holds a modifier mask and the label of the key used with it. These are the entries
     * that fill shortcutLabels at class load.
     */
    public static Collection<? extends Pair<Integer, String>> createShortcutLabels() {
        final List<Pair<Integer, String>> result = new ArrayList<Pair<Integer, String>>();
        //alphabetical shortcuts
        result.add(new Pair<Integer, String>(SWT.CONTROL, "A"));
        result.add(new Pair<Integer, String>(SWT.CONTROL, "N"));
        result.add(new Pair<Integer, String>(SWT.CONTROL, "O"));
        result.add(new Pair<Integer, String>(SWT.CONTROL, "W"));
        result.add(new Pair<Integer, String>(SWT.CONTROL, "S"));
        result.add(new Pair<Integer, String>(SWT.CONTROL, "Z"));
        result.add(new Pair<Integer, String>(SWT.CONTROL, "Y"));
        result.add(new Pair<Integer, String>(SWT.CONTROL, "C"));
        result.add(new Pair<Integer, String>(SWT.CONTROL, "X"));
        result.add(new Pair<Integer, String>(SWT.CONTROL, "V"));
        //function shortcuts
        result.add(new Pair<Integer, String>(SWT.ALT, "F4"));
        result.add(new Pair<Integer, String>(0, "F1"));

        return result;
    }

    /**
     * Maps SWT arrows and F1 to F12 to their AWT VK codes, and SWT.KEYPAD_MULTIPLY to 42. Every
     * other code, including the letter, digit and space ranges tested below, comes back unchanged.
     * Example: SWT.F5 gives KeyEvent.VK_F5.
     */
    public static int toAwtKeyCode(final int k) {
        if (k == SWT.ARROW_LEFT) {
            return KeyEvent.VK_LEFT;
        }
        if (k == SWT.ARROW_UP) {
            return KeyEvent.VK_UP;
        }
        if (k == SWT.ARROW_RIGHT) {
            return KeyEvent.VK_RIGHT;
        }
        if (k == SWT.ARROW_DOWN) {
            return KeyEvent.VK_DOWN;
        }
        if (k == SWT.KEYPAD_MULTIPLY) {
            return 42;
        }
        //FUNCTION KEYS
        if (k == SWT.F1) {
            return KeyEvent.VK_F1;
        }
        if (k == SWT.F2) {
            return KeyEvent.VK_F2;
        }
        if (k == SWT.F3) {
            return KeyEvent.VK_F3;
        }
        if (k == SWT.F4) {
            return KeyEvent.VK_F4;
        }
        if (k == SWT.F5) {
            return KeyEvent.VK_F5;
        }
        if (k == SWT.F6) {
            return KeyEvent.VK_F6;
        }
        if (k == SWT.F7) {
            return KeyEvent.VK_F7;
        }
        if (k == SWT.F8) {
            return KeyEvent.VK_F8;
        }
        if (k == SWT.F9) {
            return KeyEvent.VK_F9;
        }
        if (k == SWT.F10) {
            return KeyEvent.VK_F10;
        }
        if (k == SWT.F11) {
            return KeyEvent.VK_F11;
        }
        if (k == SWT.F12) {
            return KeyEvent.VK_F12;
        }
        if (k >= KeyEvent.VK_A && k <= KeyEvent.VK_Z) {
            return k;
        }
        if (k >= KeyEvent.VK_0 && k <= KeyEvent.VK_9) {
            return k;
        }
        if (k == KeyEvent.VK_SPACE) {
            return KeyEvent.VK_SPACE;
        }
        return k;
    }


    /**
     * The inverse of toAwtKeyCode for the codes it changes, so SWT.ARROW_UP goes to VK_UP and back
     * to SWT.ARROW_UP. Any input of 42 becomes SWT.KEYPAD_MULTIPLY whatever its source. Unlisted
     * codes pass through.
     */
    public static int toPlatformKeyCode(final int k) {
        int result = k;
        if (k == KeyEvent.VK_LEFT) {
            result = SWT.ARROW_LEFT;
        } else if (k == KeyEvent.VK_UP) {
            result = SWT.ARROW_UP;
        } else if (k == KeyEvent.VK_RIGHT) {
            result = SWT.ARROW_RIGHT;
        } else if (k == KeyEvent.VK_DOWN) {
            result = SWT.ARROW_DOWN;
        }  else if (k == 42) {
            result = SWT.KEYPAD_MULTIPLY;
        }        //FUNCTION KEYS
        else if (k == KeyEvent.VK_F1) {
            result = SWT.F1;
        } else if (k == KeyEvent.VK_F2) {
            result = SWT.F2;
        } else if (k == KeyEvent.VK_F3) {
            result = SWT.F3;
        } else if (k == KeyEvent.VK_F4) {
            result = SWT.F4;
        } else if (k == KeyEvent.VK_F5) {
            result = SWT.F5;
        } else if (k == KeyEvent.VK_F6) {
            result = SWT.F6;
        } else if (k == KeyEvent.VK_F7) {
            result = SWT.F7;
        } else if (k == KeyEvent.VK_F8) {
            result = SWT.F8;
        } else if (k == KeyEvent.VK_F9) {
            result = SWT.F9;
        } else if (k == KeyEvent.VK_F10) {
            result = SWT.F10;
        } else if (k == KeyEvent.VK_F11) {
            result = SWT.F11;
        } else if (k == KeyEvent.VK_F12) {
            result = SWT.F12;
        } else if (k >= KeyEvent.VK_A && k <= KeyEvent.VK_Z) {
            result = k;
        } else if (k >= KeyEvent.VK_0 && k <= KeyEvent.VK_9) {
            result = k;
        } else if (k == KeyEvent.VK_SPACE) {
            result = KeyEvent.VK_SPACE;
        }
        return result;
    }

    /**
     * Returns each ON_KEY_DOWN event once, even when several of its cases match. key arrives as
     * a platform code and is converted because the case's character code is compared in AWT form.
     * The modifier mask must match exactly, so CTRL+A does not match a case for A alone.
     */
    public static List<Event> findEventsForKey(final List<Event> source, final int key, final int mod) {
        final List<Event> results = new ArrayList<Event>();
        // Example: key SWT.F2 with mod SWT.CONTROL becomes VK_F2. A case with code VK_F2 and
        // modifiers [true, false, false] builds the mask SWT.CONTROL, which equals mod, so its
        // event is added.
        final int akey = toAwtKeyCode(key);
        for (Event event : source) {
            if (event.getType().equals(EventType.ON_KEY_DOWN)) {
                for (EventCase ec : event.getCases()) {
                    if (ec instanceof KeyPressedEventCase) {
                        // A case whose character code is 10101010 matches any key with any
                        // modifiers.
                        if ((((KeyPressedEventCase) ec).getCharacterCode() == akey && buildModifierMask(((KeyPressedEventCase) ec).getModifiers()) == mod)
                                || ((KeyPressedEventCase) ec).getCharacterCode() == 10101010) {
                            if (!results.contains(event)) {
                                results.add(event);
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * An IOException is printed and swallowed, so callers cannot tell whether the copy succeeded.
     */
    public static void copyDirectory(final String sourcePath, final String destPath) {

        try {
            FileUtils.copyDirectoryTo(sourcePath, destPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the target is a BoundedItem itself or has one among the direct entries of its item
     * list. Nested groups are not searched, and the dragged model takes no part in the result.
     */
    public static boolean containsWidgetItem(final AbstractModel target, final AbstractModel dragged) {
        if (target instanceof BoundedItem) {
            return true;
        }
        if (target instanceof IItemGroupAdapter) {
            for (final IItem i : ((IItemGroupAdapter) target).getIItemList()) {
                if (i instanceof BoundedItem) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The search covers the part itself and then its ancestors along the active-tab chain, nearest
     * first, with an exact model class match. The CanvasEditPart is never in that chain, so it is
     * never returned.
     */
    public static EditPart findPartByModelClass(EditPart epp, Class cls){
        List<EditPart> result = new ArrayList<EditPart>();
        result = EditPartUtilities.getActiveAncestorParts(epp);
        for(int j = 0; j < result.size(); j++){
            if(result.get(j).getModel().getClass().equals(cls)){
                return result.get(j);
            }
        }
        return null;
    }

    /**
     * Asks whether target is among reference's parents, compared by identity. hasAncestor below
     * takes its arguments the other way round and uses equals.
     */
    public static boolean isAncestorOf(AbstractModel target, AbstractModel reference){
        List<AbstractModel> result = new ArrayList<AbstractModel>();
        result = Utils.findParents(reference);
        for(int j = 0; j < result.size(); j++){
            if(result.get(j) == target){
                return true;
            }
        }
        return false;
    }

    /**
     * Asks whether reference is among target's parents, compared with equals. getSoleEditablePart
     * relies on this to accept a part selected together with its group container.
     */
    public static boolean hasAncestor(AbstractModel target, AbstractModel reference){
        List<AbstractModel> result = new ArrayList<AbstractModel>();
        result = Utils.findParents(target);
        for(int j = 0; j < result.size(); j++){
            if(result.get(j).equals(reference)){
                return true;
            }
        }
        return false;
    }

    /**
     * True when part is target itself or one of target's active ancestors below the canvas,
     * compared with equals.
     */
    public static boolean containsPart(EditPart target, EditPart part){
        List<EditPart> result = new ArrayList<EditPart>();
        result = EditPartUtilities.getActiveAncestorParts(target);
        for(int j = 0; j < result.size(); j++){
            if(result.get(j).equals(part)){
                return true;
            }
        }
        return false;
    }



    public static Point toDrawPoint(EVCPoint pt){
        return new Point(pt.x, pt.y);
    }

    /**
     * The width and height are carried in the Point's x and y.
     */
    public static Point toDrawSize(EVCDimension dim){
        return new Point(dim.width, dim.height);
    }

    /**
     * The first matching type wins. Any other model gives an empty string.
     */
    public static String getModelTypeName(AbstractModel am){
        String result = "";
        if(am instanceof Screen){
           result = "PageAction";
        }else if(am instanceof ActivityScenarioModel){
            result = "ActivityScenario";
        }else if(am instanceof BusinessObject){
          result = "BusinessObject";
        }else if(am instanceof Template){
           result = "Template";
        }else if(am instanceof CustomComponent){
          result = "CustomComponent";
        }
    return result;
    }

    /**
     * Starts from 255 and scales by (100 - transparency) / 100 for each GraphicalLook parent and
     * then for the look itself, truncating at each step. Example: one parent with transparency 50
     * gives 255 / 100.0 * 50 = 127.5, truncated to 127. A missing TransparencyStyle leaves the
     * value unchanged.
     */
    public static int getEffectiveOpacity(GraphicalLook gl){
        int finalOp = 255;
        List<AbstractModel> parentList = Utils.findParents(gl);
        for(AbstractModel parent:parentList){
            if(parent instanceof GraphicalLook) {
                // A MenuItem whose parent navigation component is a Menu is skipped. The cast to
                // NavigationItem is only reached when the class is exactly MenuItem.
                if ((!parent.getClass().equals(MenuItem.class)) || (!(((NavigationItem) parent).getParentNavigationComponent() instanceof Menu))) {
                    LookNFeel ln = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) parent);
                    TransparencyStyle tp = ln.getTransparencyStyle();
                    if (tp != null) {
                        finalOp = (int) ((finalOp / 100.0) * (100 - tp.getTransparency()));
                    }
                }
            }
        }
        LookNFeel ln = EditPartUtilities.getEffectiveLookAndFeel(gl);
        TransparencyStyle tp = ln.getTransparencyStyle();
        if (tp != null) {
            finalOp = (int)(((float) (finalOp/100.0)) * (100-tp.getTransparency()));
        }
        return finalOp;
    }



    /**
     * The content size is the largest right and bottom edge over the direct items. Example: an
     * item at (10,20) of size 30x40 extends the size to at least 40x60. Items that are not
     * GraphicalLooks count as empty at the origin, and an empty group gives 0x0. Sizes come from
     * the effective look, positions from getPosition.
     */
    public static EVCDimension getContentSize(ItemGroup ig){
        EVCDimension containerSize = new EVCDimension();
        int containerWidth = 0;
        int containerHeight = 0;
        List<IItem> items = ig.getIItems();
        for(int j = 0; j < items.size(); j++){
           IItem child = items.get(j);
            EVCPoint childOrigin = new EVCPoint(0,0);
            EVCDimension childSize = new EVCDimension(0,0);
            if(child instanceof GraphicalLook) {
                childSize = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)child).getSize();
                childOrigin = new EVCPoint(((GraphicalLook)child).getPosition());
            }

            if(childOrigin.x + childSize.width > containerWidth){
               containerWidth = childOrigin.x + childSize.width;
            }
           if(childOrigin.y + childSize.height > containerHeight){
             containerHeight = childOrigin.y + childSize.height;
            }
        }
        containerSize.width = containerWidth;
        containerSize.height = containerHeight;
        return containerSize;
    }


    /**
     * Measures the drawn figures rather than the model. The path down the edit-part tree and the
     * figure children is fixed by index, as the inline labels show. A Screen measures two figures
     * and a Template or CustomComponent one. Other types measure none and give 0x0.
     */
    public static org.eclipse.draw2d.geometry.Dimension getScreenContentDimension(AbstractModel absm, EditPartViewer partViewer, IFigure figure){
        org.eclipse.draw2d.geometry.Dimension containerSize = new org.eclipse.draw2d.geometry.Dimension();
        int containerWidth = 0;
        int containerHeight = 0;
        List<IFigure> children = new ArrayList<IFigure>();
        Rectangle childOrigin;
        try {
            ScalableRootEditPart contRoot = (ScalableRootEditPart) partViewer.getEditPartRegistry().get(LayerManager.ID);
            GraphicalEditPart contC = (GraphicalEditPart) contRoot.getChildren().get(0);//SITE EP
            contC = (GraphicalEditPart) contC.getChildren().get(0); //CANVAS EP
            contC = (GraphicalEditPart) contC.getChildren().get(0); //MASTERSCREEN EP
            IFigure parentFigure = contC.getFigure();
            IFigure masterFigure = (IFigure) parentFigure.getChildren().get(0);  //SITECONTAINERFIGURE
            if(absm instanceof Screen) {
               children.add((IFigure) ((IFigure)masterFigure.getChildren().get(1)).getChildren().get(1)); //CCFIGURE
               children.add((IFigure) ((IFigure)masterFigure.getChildren().get(1)).getChildren().get(0)); //CONTENTFIGURE
            }else if(absm instanceof Template || absm instanceof CustomComponent){
               children.add((IFigure) ((IFigure)masterFigure.getChildren().get(1)).getChildren().get(0));
            }
           for(IFigure ccf:children) {
                // Only the direct children of each content figure count, and their bounds are
                // taken as the figure reports them, with no translation.
                for (int i = 0; i < ccf.getChildren().size(); i++) {
                    IFigure child = (IFigure) ccf.getChildren().get(i);
                    childOrigin = new Rectangle(0, 0, 0, 0);
                    childOrigin = child.getBounds();
                    if (childOrigin.x + childOrigin.width > containerWidth) {
                        containerWidth = childOrigin.x + childOrigin.width;
                    }
                    if (childOrigin.y + childOrigin.height > containerHeight) {
                        containerHeight = childOrigin.y + childOrigin.height;
                    }
                }
           }
            containerSize.width = containerWidth;
            containerSize.height = containerHeight;
        }catch(Exception exc){
            EVCDimension cDimme = getContentSize(((AbstractCanvas) absm).getItemGroup());
            containerSize.width = cDimme.width;
            containerSize.height = cDimme.height;
        }
        return containerSize;
    }

    /**
     * For a group adapter, only its graphical look children are tested and the adapter itself is
     * not. Any other look is tested alone. Matching uses exact class equality, so subclasses are
     * left out.
     */
    public  static List<GraphicalLook> filterLooksByClass(GraphicalLook gl, Class<? extends GraphicalLook> cls){
        List<GraphicalLook> result = new ArrayList<GraphicalLook>();
        if(gl instanceof IItemGroupAdapter){
           List<GraphicalLook> children = ((IItemGroupAdapter)gl).getGraphicalLookList();
           for(GraphicalLook g:children){
              if(g.getClass().equals(cls)){
                  result.add(g);
              }
           }
        }else{
            if(gl.getClass().equals(cls)){
               result.add(gl);
            }
        }
        return result;
    }

    /**
     * Returns ep followed by its ancestors, nearest first, stopping before the CanvasEditPart. A
     * null part, a part with no parent or the canvas part itself gives an empty list.
     */
    public  static List<EditPart> getActiveAncestorParts(EditPart ep){
        List<EditPart> result = new ArrayList<EditPart>();
        if(ep == null || ep.getParent()==null || ep instanceof CanvasEditPart ){
          return result;
        }
        result.add(ep);
        EditPart parent = ep.getParent();
        // When the parent is a tabbed box, the walk detours through the child part that shows the
        // active tab, or the default tab when none is active. The containsTabOf check only sees
        // ep, so a tab part itself goes straight to its box, which keeps the chain item, tab, box
        // rather than looping. If no child matches, the box part is used as is.
        if(parent instanceof TabbedBoxEditPart && !containsTabOf(result, parent)){
            for(Object temp: parent.getChildren()){
                if(((TabbedBox)((GraphicalEditPart)parent).getModel()).getActiveTab()!=null && ((EditPart)temp).getModel().equals(((TabbedBox)((GraphicalEditPart)parent).getModel()).getActiveTab())){
                    parent = (EditPart)temp;
                    break;
                }else if(((TabbedBox)((GraphicalEditPart)parent).getModel()).getActiveTab()==null && ((EditPart)temp).getModel().equals(((TabbedBox)((GraphicalEditPart)parent).getModel()).getDefaultTab())){
                    parent = (EditPart)temp;
                    break;
                }
            }
        }
        result.addAll(getActiveAncestorParts(parent));

        return result;
    }

    /**
     * A part counts as hidden when walking up, with the same tab detour as getActiveAncestorParts,
     * reaches a null or parentless part before any CanvasEditPart. Reaching a CanvasEditPart gives
     * false. A null part gives true.
     */
    public  static boolean isPartHidden(EditPart ep){
       boolean result = false;
       List<EditPart> result2 = new ArrayList<EditPart>();
      if(ep == null || ep.getParent()==null){
           return true;
      }
      if(ep instanceof CanvasEditPart){
	      return false;
      }
      result2.add(ep);
       EditPart parent = ep.getParent();
       if(parent instanceof TabbedBoxEditPart && !containsTabOf(result2, parent)){
            for(Object temp: parent.getChildren()){
                if(((TabbedBox)((GraphicalEditPart)parent).getModel()).getActiveTab()!=null && ((EditPart)temp).getModel().equals(((TabbedBox)((GraphicalEditPart)parent).getModel()).getActiveTab())){
                    parent = (EditPart)temp;
                    break;
                }else if(((TabbedBox)((GraphicalEditPart)parent).getModel()).getActiveTab()==null && ((EditPart)temp).getModel().equals(((TabbedBox)((GraphicalEditPart)parent).getModel()).getDefaultTab())){
                    parent = (EditPart)temp;
                    break;
                }
            }
        }
         result = isPartHidden(parent);

        return result;
    }


    /**
     * True when some part's model is a Tab belonging to the tabbed box that the given
     * TabbedBoxEditPart shows.
     */
    private static boolean containsTabOf(List<EditPart> result, EditPart parent) {
        for(EditPart ep:result){
            if(ep.getModel() instanceof Tab && ((Tab)ep.getModel()).getTabbedBox().equals(((TabbedBoxEditPart)parent).getModel())){
              return true;
            }
        }
        return false;
    }


    /**
     * glaware only gates the call: when it is an AbstractCanvas, looks come from EditorManager's
     * current canvas, not from glaware. Otherwise the result is empty. Matching uses exact class,
     * and a look is added once for each listed class that equals its class.
     */
    public static List<GraphicalLook> filterCanvasLooksByClasses(GraphAware glaware, List<Class> classes){
        List<GraphicalLook> looks = new ArrayList<GraphicalLook>();
        List<GraphicalLook> result = new ArrayList<GraphicalLook>();
        if(glaware instanceof AbstractCanvas){
            looks = EditorManager.getCurrentCanvas().getGraphicalLookList(false);
        }
        for(GraphicalLook look:looks){
            for(Class cls:classes){
                if(look.getClass().equals(cls)){
                    result.add(look);
                }
            }
        }
        return result;
    }

     /**
      * Uses the same gate as filterCanvasLooksByClasses. From each look whose class is exactly
      * Table or TextTable, it collects the column lines first and then the row lines.
      */
     public static List<GraphicalLook> getTableCellLooks(GraphAware glaware){
         List<GraphicalLook> tables = new ArrayList<GraphicalLook>();
         List<GraphicalLook> tableCells = new ArrayList<GraphicalLook>();
         if(glaware instanceof AbstractCanvas){
          tables = EditorManager.getCurrentCanvas().getGraphicalLookList(false);
         }
         for(GraphicalLook object:tables){
             if(object.getClass().equals(Table.class) || object.getClass().equals(TextTable.class)) {
               for (GraphicalLook look : ((AbstractTable<?>) object).getTableLineCols()) {
                  tableCells.add(look);
               }
                for (GraphicalLook look2 : ((AbstractTable<?>) object).getTableLineRows()) {
                    tableCells.add(look2);
                }
             }
         }


        return tableCells;
    }

    /**
     * Only pure white, meaning all three channels at 255, turns result black. Otherwise result is
     * returned unchanged. result is changed in place and returned, and source is only read.
     */
    public static EVCColor resetWhiteColor(EVCColor result, EVCColor source){

        if ((source.getRed() == source.getGreen()) && (source.getGreen() == source.getBlue()) && (source.getRed() == 255)) {
            result.setRed(0);
            result.setGreen(0);
            result.setBlue(0);
        }

        return result;
    }

    /**
     * Each axis of the screen size is widened to the template's when the template is larger. Scale
     * is the model's longest side over the screen's longest side. Example: screen 800x600 with
     * template 1024x500 gives 1024x600, and a model of 512x300 gives 512 / 1024 = 0.5. A zero
     * length on either side keeps 1.0.
     */
    public static double getScreenScale(Screen screen, EVCDimension modelDim) {
        EVCDimension screenDim = new EVCDimension(screen.getSize());
        EVCDimension templateDim = screen.getTemplate().getSize();
        if (templateDim.width > screenDim.width) {
            screenDim.width = templateDim.width;
        }
        if (templateDim.height > screenDim.height) {
            screenDim.height = templateDim.height;
        }

        double scale = 1.0;
        int length = Math.max(screenDim.width, screenDim.height);
        int modelLength = Math.max(modelDim.width, modelDim.height);

        if (length > 0 && modelLength > 0) {
            scale =  (double) modelLength / (double) length;
        }
        return scale;
    }

    /**
     * Keeps ON_DRAG_END events whose drop case targets the source's look or one of its active
     * ancestors, or targets nothing. An event is added once for each matching case.
     */
    public static List<Event> filterDragEndEvents(List<Event> result, EditPart source){
        List<Event> eventsToRet = new ArrayList<Event>();
        List<EditPart> parents = getActiveAncestorParts(source);
        List<GraphicalLook> parentsgl = new ArrayList<GraphicalLook>();
        for(EditPart parent: parents){
            if(parent.getModel() instanceof GraphicalLook){
             parentsgl.add((GraphicalLook)parent.getModel());
            }
        }
        for(Event event: result){
            if(event.getType().equals(EventType.ON_DRAG_END)){
               for(EventCase ec: event.getCases()){
                   if(ec instanceof DropEventCase && (parentsgl.contains(((DropEventCase) ec).getDropTarget()) || ((DropEventCase) ec).getDropTarget()==null)){
                       eventsToRet.add(event);
                   }
               }
            }
        }
        return eventsToRet;
    }


    /**
     * A null look stands for the whole screen and always contains the point. A runtime-hidden item
     * never does. Otherwise the look's rectangle is placed in absolute coordinates. Example: a
     * look at (10,10) inside a container at (100,50) with no borders or scroll starts at (110,60).
     * draw2d's contains includes the left and top edges but not the right and bottom ones.
     */
    public static boolean containsPoint(GraphicalLook gl, Point pt) {
        if (gl == null) {
            return true;//screen
        }
        if (gl instanceof IItem) {
            if (!EditPartUtilities.isItemRuntimeVisible((IItem) gl)) {
                return false;
            }
        }
        final LookNFeel ln = EditPartUtilities.getEffectiveLookAndFeel(gl);
        // The position is copied because offsetByContainers changes its point in place.
        final EVCPoint epp = ln.getPosition().getCopy();
        EditPartUtilities.offsetByContainers(epp, gl);
        final Rectangle b = new Rectangle(epp.x, epp.y, ln.getSize().width, ln.getSize().height);
        if (b.contains(pt)) {
            return true;
        }
        return false;
    }

    /**
     * Adds, in place, the offsets of each ancestor from getAncestorChain, nearest first, to a
     * point given in am's own coordinates. Each kind of ancestor has its own rule, below. Example:
     * an item at (5,5) in a plain container at (100,40) with 2-pixel left and top borders, no
     * corner padding and no scroll becomes (107,47).
     */
    public static void offsetByContainers(EVCPoint epp, AbstractModel am) {
        List<AbstractModel> beautifulCat = EditPartUtilities.getAncestorChain(am);
        for (int i = 0; i < beautifulCat.size(); i++) {
            // Canvases add nothing, so the result is relative to the canvas.
            if ((beautifulCat.get(i) instanceof ItemContainer) && !(beautifulCat.get(i) instanceof AbstractCanvas)) {
                if (beautifulCat.get(i) instanceof Cell) {
                    // A cell's position is added only when it is not the nearest ancestor. Its
                    // item group's visible left and top border widths are always added.
                    if (i > 0) {
                        final LookNFeel ln = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) (Cell) beautifulCat.get(i));
                        final EVCPoint ep = ln.getPosition();
                        epp.x = epp.x + ep.x;
                        epp.y = epp.y + ep.y;
                    }
                    final BorderStyle bs = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) ((Cell) beautifulCat.get(i)).getItemGroup()).getBorderStyle();
                    epp.x = (int) (epp.x + bs.getSeenLeftWidth());
                    epp.y = epp.y + (int) bs.getSeenTopWidth();
                } else {
                    final ItemContainer vc = (ItemContainer) beautifulCat.get(i);
                    // Item tab groups, and a tabbed box seen from one of its own tabs, add no
                    // position, border or padding.
                    if (!((vc instanceof ItemTabGroup) || (vc instanceof TabbedBox && (am instanceof Tab) && ((TabbedBox) vc).getTabs().contains((GraphicalLook) am)))) { //there's an offset if it's not an itemtabgroup and it's not a tab itself
                        // Table cells take their offset from the widths and heights of the cells
                        // before them, not from their look's position.
                        if (vc instanceof RowCellInstance) {
                            EVCPoint tempEvcPoint = EditPartUtilities.getRowCellInstanceOffset((RowCellInstance) vc);
                            epp.x += tempEvcPoint.x;
                            epp.y += tempEvcPoint.y;
                        } else if (vc instanceof RowCell) {
                            EVCPoint tempEvcPoint = EditPartUtilities.getRowCellOffset((RowCell) vc);
                            epp.x += tempEvcPoint.x;
                            epp.y += tempEvcPoint.y;
                        } else {
                            final LookNFeel ln = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) vc);
                            final EVCPoint ep = ln.getPosition();
                            epp.x = epp.x + ep.x;
                            epp.y = epp.y + ep.y;
                        }
                        final BorderStyle bs = ((LnFCell) EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) vc)).getBorderStyle();
                        final DimensionStyle ds = ((LnFCell) EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) vc)).getDimensionStyle();
                        epp.x = (int) (epp.x + bs.getSeenLeftWidth());
                        epp.y = (int) (epp.y + bs.getSeenTopWidth());
                        // Rounded corners push content in further. The padding comes from the
                        // radius that fits the container's width and height.
                        float radius = BorderStyle.calculateRadius(ds.getWidth(), ds.getHeight(), bs.getRadius());
                        epp.x = (int) (epp.x + bs.calculateLeftBorderSegmentPadding(radius));
                        epp.y = (int) (epp.y + bs.calculateTopBorderSegmentPadding(radius));
                    }
                }

                ItemContainer vc = (ItemContainer) beautifulCat.get(i);
                // The scroll offset is removed for each container, except a cell when am is that
                // cell's own item group, and a tabbed box when am is one of its tabs.
                if (!(am instanceof ItemGroup && (vc instanceof Cell) && ((ItemGroup) am).getItem().equals(vc))) {
                if(!(vc instanceof TabbedBox && am instanceof Tab && ((TabbedBox) vc).getTabs().contains((GraphicalLook) am))) {
                    Pair<Integer, Integer> offset = EditPartUtilities.getScrollOffset((ItemContainer) beautifulCat.get(i));
                    epp.x -= offset.getFirst();
                    epp.y -= offset.getSecond();
                }
                }
            } else if ((beautifulCat.get(i) instanceof AbstractNavigationComponent && !(beautifulCat.get(i) instanceof NavigationItem)) && (am.getClass().equals(NavigationItem.class) && !(((NavigationItem)am).getParentNavigationComponent().getClass().equals(NavigationItem.class)))) {
                final LookNFeel ln = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) (AbstractNavigationComponent) beautifulCat.get(i));
                final EVCPoint ep = ln.getPosition();
                epp.x = epp.x + ep.x;
                epp.y = epp.y + ep.y;
            }  else if (beautifulCat.get(i) instanceof ItemGroup && ((ItemGroup)beautifulCat.get(i)).getItem() instanceof AbstractCanvas) {
              //do nothing
            } else if (beautifulCat.get(i) instanceof CustomComponentItem){
              CustomComponentItem cci = (CustomComponentItem)beautifulCat.get(i);
                if(cci != null) {
                    final LookNFeel ln2 = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) cci);
                    final EVCPoint pp = ln2.getPosition();
                    epp.x = epp.x + pp.x;
                    epp.y = epp.y + pp.y;
                    if(((CustomComponentItem) beautifulCat.get(i)).getMaster().getItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)){
                        final EVCPoint cipp = Utils.calculateCCOffset(((CustomComponentItem) beautifulCat.get(i)).getMaster());
                        epp.x = epp.x - cipp.x;
                        epp.y = epp.y - cipp.y;
                    }
                }
            } else if (beautifulCat.get(i) instanceof GraphicalLook && !(beautifulCat.get(i) instanceof ItemGroup) && !(beautifulCat.get(i) instanceof Tab)){
                final GraphicalLook gl = (GraphicalLook) beautifulCat.get(i);
                final LookNFeel ln = EditPartUtilities.getEffectiveLookAndFeel(gl);
                final EVCPoint ep = ln.getPosition();
                epp.x = epp.x + ep.x;
                epp.y = epp.y + ep.y;
            }
        }

    }

    /**
     * Searches the component-item map for a key that is a CustomComponentItem mapped to cc.
     * HashMap order is unspecified, so when several keys map to the same component, which one is
     * returned is not defined. It returns null when none is found.
     */
    public static CustomComponentItem findComponentItem(CustomComponent cc){
        CustomComponentItem cci = null;
        HashMap siteStruct = EditorManager.getEditorModel().getComponentItemMap();
        for(Object key:siteStruct.keySet()){
            if(siteStruct.get(key).equals(cc) && key instanceof CustomComponentItem){
                cci = (CustomComponentItem)key;
                break;
            }
        }
       return cci;
    }

    /**
     * Converts gp, an absolute point, into rp, the same point relative to parent's content area.
     * rp is written in place and gp is only read. Example: a plain container at (100,40) on the
     * canvas with a 2-pixel border and no scroll, and gp (150,90), gives (50,50) before the border
     * and (48,48) after it.
     */
    public static void computeRelativePoint(EVCPoint gp, EVCPoint rp, AbstractModel child, AbstractModel parent) {

        // A point over an item tab group is measured against the tab that owns it.
        if (parent instanceof ItemGroup && ((ItemGroup) parent).getItem() instanceof ItemTabGroup) {
            parent = ((ItemTabGroup) ((ItemGroup) parent).getItem()).getTab();
        }
        final LookNFeel ln = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) parent);
        // Starts from a clone's position so the edits below never touch the parent's look.
        final LookNFeel lnClone = ln.getClone();
        final EVCPoint epp = lnClone.getPosition();
        if ((parent instanceof ItemContainer) && !(parent instanceof AbstractCanvas)) {
            if (parent instanceof Cell) {
                final LookNFeel lnR = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) (Cell) parent);
                final EVCPoint ep = lnR.getPosition();
                epp.x = ep.x;
                epp.y = ep.y;
            } else {
                final ItemContainer vc = (ItemContainer) parent;
                if (!((vc instanceof ItemTabGroup) || (vc instanceof TabbedBox && (child instanceof Tab) && ((TabbedBox) vc).getTabs().contains((GraphicalLook) child)))) { //there's an offset if it's not an itemtabgroup and it's not a tab itself
                    // Table cells use their computed offset in place of a look position, as
                    // offsetByContainers does.
                    if (vc instanceof RowCellInstance) {
                        EVCPoint tempEvcPoint = EditPartUtilities.getRowCellInstanceOffset((RowCellInstance) vc);
                        epp.x = tempEvcPoint.x;
                        epp.y = tempEvcPoint.y;
                    } else if (vc instanceof RowCell) {
                        EVCPoint tempEvcPoint = EditPartUtilities.getRowCellOffset((RowCell) vc);
                        epp.x = tempEvcPoint.x;
                        epp.y = tempEvcPoint.y;
                    } else {
                        final LookNFeel lnR = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) vc);
                        final EVCPoint ep = lnR.getPosition();
                        epp.x = ep.x;
                        epp.y = ep.y;
                    }

                }
            }
        } else if ((parent instanceof CustomComponent)) {
          // A custom component is placed where its component item sits, minus the FREE layout
          // offset, the same as in offsetByContainers.
          CustomComponentItem cci = findComponentItem((CustomComponent)parent);
          if(cci != null) {
              //find the position of the custom component item
              final LookNFeel ln2 = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) cci);
              final EVCPoint pp = ln2.getPosition();
              epp.x = epp.x + pp.x;
              epp.y = epp.y + pp.y;
              if (((CustomComponent) parent).getItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)){
                  final EVCPoint cipp = Utils.calculateCCOffset((CustomComponent) parent);
                  epp.x = epp.x - cipp.x;
                  epp.y = epp.y - cipp.y;
              }

          }
        }
        EVCPoint x3 = epp.getCopy();
        // Adds the parent's own ancestors on top of its position. Subtracting the result from gp
        // gives the point relative to the parent's outer corner.
        EditPartUtilities.offsetByContainers(x3, (GraphicalLook) parent);
        rp.x = gp.x - x3.x;
        rp.y = gp.y - x3.y;
        //now if we're in a container, we have to deduct the border of the container from rp
        //and add its scroll offset
        if ((parent instanceof ItemContainer) && !(parent instanceof AbstractCanvas)) {
            ItemGroup ig = ((ItemContainer) parent).getItemGroup();
            // For a tabbed box, the border that counts is that of the active tab's panel content,
            // when a tab is active.
            if (parent instanceof TabbedBox) {
                if (((TabbedBox) parent).getActiveTab() != null) {
                    ig = ((TabbedBox) parent).getActiveTab().getPanelContent().getDelegate();
                }
            }
            final BorderStyle bs = ((LnFCell) EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) ig)).getBorderStyle();
            final DimensionStyle ds = ((LnFCell) EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) ig)).getDimensionStyle();
            rp.x = (int) (rp.x - bs.getSeenLeftWidth());
            rp.y = (int) (rp.y - bs.getSeenTopWidth());
            float radius = BorderStyle.calculateRadius(ds.getWidth(), ds.getHeight(), bs.getRadius());
            rp.x = (int) (rp.x - bs.calculateLeftBorderSegmentPadding(radius));
            rp.y = (int) (rp.y - bs.calculateTopBorderSegmentPadding(radius));

            // The scroll offset is added back, undoing the subtraction that offsetByContainers
            // makes when it goes the other way.
            Pair<Integer, Integer> offset = EditPartUtilities.getScrollOffset((ItemContainer) parent);

            rp.x += offset.getFirst();
            rp.y += offset.getSecond();
        }
    }

    /**
     * Returns (horizontal, vertical) scroll values. It gives (0,0) unless the container shows a
     * scrollbar, a main viewer exists and its registry maps this model to a graphical edit part.
     */
    private static Pair<Integer, Integer> getScrollOffset(ItemContainer itemcontainer) {
        Pair<Integer, Integer> result = new Pair<Integer, Integer>(0, 0);
        ItemContainer ic = itemcontainer;
        if (ic.getVerticalScrollbarVisible() != 0 || ic.getHorizontalScrollbarVisible() != 0) {
            if (EditorManager.getMainViewer2() != null) {
                EditPart ep = (EditPart) EditorManager.getMainViewer2().getEditPartRegistry().get(ic);
                if (ep != null && ep instanceof GraphicalEditPart) {
                    result = EditPartUtilities.getScrollPaneOffset((GraphicalEditPart) ep);
                }
            }
        }
        return result;
    }

    /**
     * Relies on a fixed figure layout. For a CellEditPart, the decorated figure is the first child
     * of the part's figure, and for other parts it is the part's figure. The ScrollPane is the
     * decorated figure's second child.
     */
    private static Pair<Integer, Integer> getScrollPaneOffset(GraphicalEditPart gep) {
        Pair<Integer, Integer> result = new Pair<Integer, Integer>(0, 0);
        DecoratedFigure scrollPane;

        if (gep instanceof CellEditPart) {
            scrollPane = (DecoratedFigure) gep.getFigure().getChildren().get(0);
        } else {
            scrollPane = (DecoratedFigure) gep.getFigure();
        }

        ScrollPane sourceScrollPane = (ScrollPane) scrollPane.getChildren().get(1);

        result.first = sourceScrollPane.getHorizontalScrollBar().getValue();
        result.second = sourceScrollPane.getVerticalScrollBar().getValue();
        return result;
    }

    /**
     * Returns the ancestors of gla, nearest first, without gla itself. The canvas is the last
     * entry, and a custom component's canvas is followed by the component item that places it, so
     * nested components chain on. A canvas passed in gives an empty list.
     */
    public static List<AbstractModel> getAncestorChain(AbstractModel gla) {
        List<AbstractModel> result = new ArrayList<AbstractModel>();
        boolean checkNext = true;
        AbstractModel gleaux = gla;
        HashMap<AbstractModel, List<IItem>> siteStruct = EditorManager.getEditorModel().getSiteStructure();
        while (checkNext) {
            if ((gleaux instanceof AbstractCanvas)) {
                if (gleaux instanceof CustomComponent) {
                    CustomComponentItem cci = EditPartUtilities.findComponentItem((CustomComponent) gleaux);
                    if(cci != null){
                      gleaux =  cci;
                    }else{
                      checkNext = false;
                    }
                } else {
                    checkNext = false;
                }
            } else {
                boolean changed = false;
                // The site structure maps each container to its items, matched by uuid. A match
                // replaces gleaux with its container, and the scan continues with the new value.
                for (AbstractModel gl : siteStruct.keySet()) {
                    for (IItem absi : siteStruct.get(gl)) {
                        if (gleaux == null) {
                            checkNext = false;
                        } else if (absi.getUuid().equals(gleaux.getUuid())) {
                            gleaux = gl;
                            changed = true;
                        }
                    }
                }
                // When the site structure has no entry, each model type climbs through its own
                // parent link. A type with no rule ends the chain.
                if (!changed) {
                    if (gleaux instanceof ItemContainer) {
                        if (gleaux instanceof Cell) {
                            gleaux = (AbstractModel) ((Cell) gleaux).getParent();
                        } else if (gleaux instanceof RowCell) {
                            gleaux = (AbstractModel) ((RowCell) gleaux).getRow();
                        } else if (gleaux instanceof RowCellInstance) {
                            gleaux = (AbstractModel) ((RowCellInstance) gleaux).getRowContainer();
                        } else if (gleaux instanceof TabbedBox) {
                            gleaux = EditPartUtilities.getOwningItemGroup((IItem) (TabbedBox) gleaux);
                        } else if (gleaux instanceof ItemTabGroup) {
                            gleaux = (AbstractModel) ((ItemTabGroup) gleaux).getTab();
                        } else {
                            checkNext = false;
                        }
                    } else if (gleaux instanceof ItemGroup) {
                        gleaux = (AbstractModel) ((ItemGroup) gleaux).getItem();
                    } else if (gleaux instanceof NavigationItem) {
                        gleaux = (AbstractModel) ((NavigationItem) gleaux).getParentNavigationComponent();
                    } else if (gleaux instanceof Tab) {
                        gleaux = (AbstractModel) ((Tab) gleaux).getTabbedBox();
                    } else if (gleaux instanceof Row) {
                        gleaux = ((Row) gleaux).getTable();
                    } else if (gleaux instanceof RowInstance) {
                        gleaux = ((RowInstance) gleaux).getTable();
                    } else if (gleaux instanceof TextCell) {
                        gleaux = (AbstractModel) ((TextCell) gleaux).getParent();
                    } else if (gleaux instanceof IItem) {
                        gleaux = EditPartUtilities.getOwningItemGroup((IItem) gleaux);
                    } else {
                        checkNext = false;
                    }
                }
            }
            // A step that yields null is still added. The next pass then stops, which is why
            // findAncestorOfClass skips null entries.
            if (checkNext) {
                result.add(gleaux);
            }
        }
        return result;
    }

    /**
     * x is the sum of the widths of the cell instances before this one in its row. y is the header
     * row's first cell height plus the first-cell heights of the earlier row instances. Example:
     * widths 50 and 70 before it, a header 20 high and two earlier rows 25 high give (120,70). The
     * header row needs at least one cell.
     */
    public static EVCPoint getRowCellInstanceOffset(RowCellInstance rowCellInstance) {
        EVCPoint result = new EVCPoint(0, 0);
        for (RowCellInstance cellInst : rowCellInstance.getRowContainer().getCellInstances()) {
            if (cellInst.equals(rowCellInstance)) {
                break;
            } else {
                result.x = result.x + EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) cellInst).getSize().width;
            }
        }
        //we have to add the height of the header row

        result.y = result.y + EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) rowCellInstance.getRowContainer().getTable().getHeaderRow().getCellList().get(0)).getSize().height;

        for (RowInstance rowInst : rowCellInstance.getRowContainer().getTable().getDataRow().getRowInstances()) {
            if (rowInst.equals(rowCellInstance.getRowContainer())) {
                break;
            } else {
                result.y = result.y + EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) rowInst.getCellInstances().get(0)).getSize().height;
            }
        }

        return result;
    }

    /**
     * Only x is summed, from the widths of the earlier cells in the row, and y stays 0.
     */
    public static EVCPoint getRowCellOffset(RowCell rowCell) {
        EVCPoint result = new EVCPoint(0, 0);
        for (RowCell cell : rowCell.getRow().getCells()) {
            if (cell.equals(rowCell)) {
                break;
            } else {
                result.x = result.x + EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) cell).getSize().width;
            }
        }
        return result;
    }

    /**
     * Returns the nearest ancestor whose class is exactly cls, or null. Subclasses do not match.
     */
    public static AbstractModel findAncestorOfClass(AbstractModel abst, Class cls) {
        List<AbstractModel> result = new ArrayList<AbstractModel>();
        result = EditPartUtilities.getAncestorChain(abst);
        for (int j = 0; j < result.size(); j++) {
            if (result.get(j)!=null && result.get(j).getClass().equals(cls)) {
                return result.get(j);
            }
        }
        return null;
    }

    /**
     * Finds the container that lists the item in the site structure. A Tab matches through a
     * TabbedBox listed there whose tabs include it. The found container is returned only if it is
     * an ItemGroup. Otherwise, and for canvases, which skip the search, the item's declared parent
     * item group is used.
     */
    public static AbstractItemGroup getOwningItemGroup(final IItem absi) {
        final HashMap<AbstractModel, List<IItem>> siteStruct = EditorManager.getEditorModel().getSiteStructure();
        AbstractModel gleaux = (AbstractModel) absi;
        boolean changed = false;
         if(!(gleaux instanceof AbstractCanvas)) {
        for (final AbstractModel gl : siteStruct.keySet()) {
            for (final IItem absi1 : siteStruct.get(gl)) {
                if (gleaux == null) {

                } else if (absi1 instanceof TabbedBox && gleaux instanceof Tab){
                  final List<TabPanel> tabs = ((TabbedBox)absi1).getTabs();
                   for(TabPanel tab:tabs){
                        if(tab.getUuid().equals(gleaux.getUuid())){
                          gleaux = gl;
                          changed = true;
                        }
                      }
                }else if (absi1.getUuid().equals(gleaux.getUuid())) {
                    gleaux = gl;
                    changed = true;
                }
            }
        }
        }
        if (!changed || !(gleaux instanceof ItemGroup)) {
            return absi.getParentItemGroup();
        } else {
            return (ItemGroup)gleaux;
        }
    }
}
