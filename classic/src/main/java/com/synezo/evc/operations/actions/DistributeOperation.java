/*
 * Base for undoable operations that spread three or more sibling items across the space they
 * already occupy. doOperation records each GraphicalLook item twice: its absolute position in
 * positions and its relative position in originalPositions. It then calls redo, which runs the
 * subclass's distributeItems. Subclasses place items using getBoundingSize and getTopLeftPosition,
 * and undo writes each recorded relative position back through restorePositions. Neither
 * collection is cleared anywhere here, so every redo works from the same saved data.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.MultiItemOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Operation that allows to distribute selected items.
 */
public abstract class DistributeOperation extends MultiItemOperation {

    /**
     * Absolute positions of the items, filled by savePosition during doOperation;
     * getTopLeftPosition reads them and needs at least one entry.
     */
    protected List<EVCPoint> positions = new ArrayList<EVCPoint>();
    /**
     * Position of each item relative to its parent before distribution, keyed by the item; undo
     * writes these values back.
     */
    protected Hashtable<IItem, EVCPoint> originalPositions = new Hashtable();

    public DistributeOperation(AbstractModel interactiveElement) {
        super(interactiveElement);
    }

    @Override
    public List getParametersToShow() {
        return new Vector();
    }

    /**
     * Distribute should only be available for 3 or more items in the same condition/state/absoluteland.
     */
    @Override
    public boolean isAvailable() {
        // Two or fewer items give false, so a subclass can divide by the item count minus one
        // without hitting zero.
        List<IItem> items = getItems();

        if (items.size() <= 2) {
            return false;
        }

        AbstractItemGroup itemGroup = null;
        // Any non-item, Tab or NavigationItem makes the selection unavailable, and the rest must
        // all share the first item's parent group, compared with equals.
        for (Object item : getItems()) {
            if (!(item instanceof IItem) || (item instanceof Tab) || (item instanceof NavigationItem)) {
                return false;
            } else {
                IItem aux = (IItem) item;
                if (itemGroup == null) {
                    itemGroup = aux.getParentItemGroup();
                } else {
                    if (!(aux.getParentItemGroup()).equals(itemGroup)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        // Only GraphicalLook items are recorded, since only they have a position to save and
        // restore.
        for (IItem iItem : getItemsToDistribute()) {
            if (iItem instanceof GraphicalLook) {
                savePosition(iItem);
            }
        }
        // The first distribution is the same step as a redo, so both run distributeItems on the
        // data saved above.
        return redo();
    }

    @Override
    public int undo() {
        restorePositions();
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        distributeItems();
        return 0;
    }

    protected List<IItem> getItemsToDistribute() {
        return getItems();
    }

    protected void savePosition(IItem iItem) {
        // Store the original position
        EVCPoint position = new EVCPoint(((GraphicalLook) iItem).getPosition());
        // The absolute copy feeds the layout math, while the untouched relative copy stored next
        // is what undo writes back, so the item returns to where it was inside its parent.
        Utils.calculateAbsolutePosition(position, (AbstractModel) iItem);
        positions.add(position);
        originalPositions.put(iItem, new EVCPoint(((GraphicalLook) iItem).getPosition()));
    }

    /**
     * Unions the effective bounds of all items into one rectangle and returns only its size. For
     * boxes (10,10,20,20) and (50,40,30,10) the union spans x 10 to 80 and y 10 to 50, giving 70
     * by 40. An empty item list leaves tempRect null and fails at the return.
     */
    protected EVCDimension getBoundingSize() {
        Rectangle tempRect = null;

        for (IItem iItem : getItemsToDistribute()) {
            Bounds box = ((GraphicalLook) iItem).getEffectiveSize(false);
            // The bounds' coordinates are cast to int, dropping any fraction before the union.
            EVCBounds userSelectionBounds = new EVCBounds((int) box.x, (int) box.y, (int) box.width, (int) box.height);
            if (tempRect == null) {
                tempRect = new Rectangle(userSelectionBounds.x,
                            userSelectionBounds.y,
                            userSelectionBounds.width,
                            userSelectionBounds.height);
            } else {
                tempRect = tempRect.union(new Rectangle(userSelectionBounds.x,
                            userSelectionBounds.y,
                            userSelectionBounds.width,
                            userSelectionBounds.height));
            }
        }

        return new EVCDimension(tempRect.width, tempRect.height);
    }

    protected abstract void distributeItems();

    /**
     * Each GraphicalLook item gets its recorded relative position back, plus an undo record for
     * the positioning style property.
     */
    protected void restorePositions() {
        List<IItem> items = getItemsToDistribute();
        for (IItem iItem : items) {
            EVCPoint position = originalPositions.get(iItem);
            // Set the original position
            if (iItem instanceof GraphicalLook) {
                ((GraphicalLook) iItem).setPosition(position);
                addUndoProperty(new PropertyChangeRecord(iItem, CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            }
        }
    }

    /**
     * Returns the smallest x and y of the saved positions.
     */
    protected EVCPoint getTopLeftPosition() {
        // The minimum is seeded from the first entry, so an empty positions list throws here. x
        // and y are minimised independently, so the result may be no single item's corner: (10,40)
        // and (30,5) give (10,5).
        EVCPoint newPosition = new EVCPoint(positions.get(0).x, positions.get(0).y);

        for (EVCPoint position : positions) {
            if (position.x < newPosition.x) {
                newPosition.x = position.x;
            }
            if (position.y < newPosition.y) {
                newPosition.y = position.y;
            }
        }
        return newPosition;
    }

    /**
     * Selection is the same item list before and after undo, since distribution only moves the
     * items.
     */
    @Override
    public List<AbstractModel> getSelectionModels() {
        return getItems();
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return getItems();
    }
}
