/*
 * Toggles each item's lock between fully locked and unlocked, with a partial unlock for auto-fit
 * text boxes. doOperation records each item's lock in an identity map before toggling, and undo
 * restores from that map. redo applies the same toggle rules again to the restored state.
 * isAvailable allows the operation only when every item is a non-TextCell IItem and all items
 * agree on whether they are at ALL. getName labels the action from the constructor item's current
 * lock.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.MultiItemOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.List;
import java.util.Vector;

public class LockIItemOperation extends MultiItemOperation {

    private IItem item;
    private LockType originalLockType;
    /**
     * Keyed by reference identity; an item's entry is overwritten each time doOperation runs.
     */
    private Map<Object, LockType> originalLockTypes = new IdentityHashMap<>();

    public LockIItemOperation(AbstractModel item) {
        super(item);
        this.item = ((IItem)item);
        originalLockType = this.item.getLockType();
    }

    @Override
    public int doOperation(List<OperationParameter> params) {
        // With no items set, the constructor's item becomes the only target.
        if(getItems().isEmpty()) {
            List items = new ArrayList<>();
            items.add(item);
            setItems(items);
        }
        for (Object item : getItems()) {
            if (item instanceof IItem) {
                IItem aux = (IItem)item;
                LockType lockType = aux.getLockType();
                originalLockTypes.put(aux, lockType);

                // NONE always becomes ALL, for text boxes and other items alike.
                if(lockType == LockType.NONE){
                    aux.setLockType(LockType.ALL);
                } else {

                    // Unlocking an auto-fit TextBox from ALL keeps its size locks: BOTHSIZES when
                    // single-line, VERTICAL otherwise. Any other partial lock goes back to ALL, so
                    // two toggles of a single-line auto-fit box run ALL, BOTHSIZES, ALL.
                    if(aux instanceof TextBox && ((TextBox)aux).getLookNFeel().getDimensionStyle().isAutoFit()){
                        if(aux.getLockType() == LockType.ALL){
                            if(((TextBox)aux).isSingleLine()){
                                aux.setLockType(LockType.BOTHSIZES);
                            } else {
                                aux.setLockType(LockType.VERTICAL);
                            }
                        } else {
                            aux.setLockType(LockType.ALL);
                        }
                    } else {
                        // Everything else toggles between ALL and NONE; a partial lock such as
                        // POSITION becomes ALL, not NONE.
                        if (aux.getLockType() == LockType.ALL) {
                            aux.setLockType(LockType.NONE);
                        } else {
                            aux.setLockType(LockType.ALL);
                        }
                    }
                }

                addRedoProperty(new PropertyChangeRecord(aux, "lockedSelection", null, true));
            }
        }

        return 0;
    }

    @Override
    public String getName() {
        // Read from the constructor's item at call time, so the label flips once doOperation
        // changes that item's lock.
        if(item.getLockType()!=LockType.ALL){
            return "lock";
        } else {
            return "unlock";
        }
    }

    @Override
    public List getParametersToShow() {
        return new Vector();
    }

    @Override
    public int getType() {
        return 61;
    }

    @Override
    public int undo() {
        for (Object item : getItems()) {
            if (item instanceof IItem) {
                IItem aux = (IItem)item;
                // Each item gets back the lock it had before doOperation.
                LockType original = originalLockTypes.get(aux);
                aux.setLockType(original != null ? original : originalLockType);
                addUndoProperty(new PropertyChangeRecord(aux, "lockedSelection", null, true));
            }
        }
        return 0;
    }

    /**
     * Recomputes the toggle from each item's current lock instead of storing results; because undo
     * restored the recorded locks, the same rules yield the same locks doOperation set.
     */
    @Override
    public int redo() {
        for (Object item : getItems()) {
            if (item instanceof IItem) {
                IItem aux = (IItem)item;
                LockType lockType = aux.getLockType();

                if(lockType == LockType.NONE){
                    aux.setLockType(LockType.ALL);
                } else {

                    if(aux instanceof TextBox && ((TextBox)aux).getLookNFeel().getDimensionStyle().isAutoFit()){
                        if(aux.getLockType() == LockType.ALL){
                            if(((TextBox)aux).isSingleLine()){
                                aux.setLockType(LockType.BOTHSIZES);
                            } else {
                                aux.setLockType(LockType.VERTICAL);
                            }
                        } else {
                            aux.setLockType(LockType.ALL);
                        }
                    } else {
                        if (aux.getLockType() == LockType.ALL) {
                            aux.setLockType(LockType.NONE);
                        } else {
                            aux.setLockType(LockType.ALL);
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public boolean canRedo(){
        return true;
    }

    /**
     * Returns false as soon as an item is not an IItem or is a TextCell, and false when items
     * disagree about being at ALL; an empty item list gives true.
     */
    @Override
    public boolean isAvailable() {
        boolean result = true;
        boolean firstCall = true;
        boolean isLocked = false;

        for (Object p : getItems()) {
            if (p instanceof IItem && !(p instanceof TextCell)) {
                IItem item = ((IItem) p);
                if(firstCall){
                    isLocked = (item.getLockType() == LockType.ALL);
                    firstCall = false;
                } else {
                    // True when this item's ALL state differs from the first item's: with the
                    // first at ALL and this one at POSITION, false == false holds and the loop
                    // stops.
                    if((item.getLockType() == LockType.ALL) == !isLocked){
                        result = false;
                        break;
                    }
                }
            } else {
                return false;
            }
        }
        return result;
    }

    /**
     * True when at least one IItem is below ALL; entries that are not IItem are skipped, and an
     * empty list gives false.
     */
    public boolean hasUnlockedItem(boolean action) {
        boolean result = false;

        for (Object p : getItems()) {
            if (p instanceof IItem) {
                IItem auxItem = ((IItem)p);
                if(auxItem.getLockType() != LockType.ALL){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

}
