/*
 * Adds or removes one lock dimension on each item while keeping the other dimensions already
 * locked: position, horizontal size or vertical size. doOperation reads the direction and the
 * dimension from its two parameters and records every item's current lock in an identity map. It
 * then maps the old lock to a new one through addLockType or removeLockType, which combine the
 * dimensions into compound values such as POSITIONVERTICAL, BOTHSIZES and ALL. Two auto-fit text
 * checks passed into those tables keep certain size locks unchanged. undo puts back the recorded
 * locks and queues the matching property-change records.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.MultiItemOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LockCustomIItemOperation extends MultiItemOperation {

    /**
     * The model passed to the constructor, used as the only target when the operation's item list
     * is empty.
     */
    private IItem item;
    private LockType originalLockType;
    private LockType newLockType;
    /**
     * Lock each item had before the latest doOperation, keyed by reference identity so distinct
     * items that compare equal keep separate entries; a repeated doOperation overwrites an item's
     * entry.
     */
    private Map<IItem, LockType> previousLockTypes = new IdentityHashMap<>();

    public LockCustomIItemOperation(AbstractModel item) {
        super(item);
        this.item = ((IItem)item);
        // This value is captured once, from the item passed in. Undo uses it only for an item
        // whose own earlier lock was not recorded.
        originalLockType = this.item.getLockType();
    }

    @Override
    public int doOperation(List<OperationParameter> params) {
        // Falls back to the constructor's item so the loop below, and later undo, have exactly one
        // target.
        if(getItems().isEmpty()) {
            List items = new ArrayList<>();
            items.add(item);
            setItems(items);
        }

        // a true first parameter removes the lock, false adds it
        boolean addLock = !((Boolean)params.get(0).getValue()).booleanValue();
        // Only POSITION, HORIZONTAL and VERTICAL match a case in the two tables; any other value
        // leaves every item's lock as it was.
        newLockType = (LockType)params.get(1).getValue();

        for (Object item : getItems()) {
            if (item instanceof IItem ) {
                IItem aux = (IItem)item;
                LockType lockType = aux.getLockType();
                // Recorded before the lock changes so undo can restore this exact value for this
                // item.
                previousLockTypes.put(aux, lockType);

                LockType lock;
                // Auto-fit text keeps its vertical lock as it is, and single-line auto-fit text
                // also keeps its horizontal lock; these two flags tell the tables to skip those
                // dimensions.
                boolean singleLineText = isSingleLineAutoFitText(aux);
                boolean standardText = isAutoFitText3(aux);

                if(addLock){
                    lock = addLockType(lockType, newLockType, singleLineText, standardText);
                } else {

                    lock = removeLockType(lockType, newLockType, singleLineText, standardText);
                }

                aux.setLockType(lock);
                // Queues change records for _name and lockedSelection on each changed item; undo
                // queues the same two properties.
                addRedoProperty(new PropertyChangeRecord(aux, "_name"));
                addRedoProperty(new PropertyChangeRecord(aux, "lockedSelection", null, true));
            }
        }

        return 0;
    }

    /**
     * Adds newLock to actualLock: adding POSITION to VERTICAL gives POSITIONVERTICAL, and adding
     * HORIZONTAL to POSITIONVERTICAL gives ALL. When actualLock already holds that dimension, or a
     * text flag blocks it, the old lock comes back unchanged, so adding POSITION to ALL stays ALL.
     */
    private LockType addLockType(LockType actualLock, LockType newLock, boolean singleLineText, boolean standardText) {
        LockType result = actualLock;
        switch(newLock){
            case POSITION:
                if(actualLock.equals(LockType.NONE)){
                    result = LockType.POSITION;
                } else if (actualLock.equals(LockType.VERTICAL)){
                    result = LockType.POSITIONVERTICAL;
                } else if (actualLock.equals(LockType.HORIZONTAL)){
                    result = LockType.POSITIONHORIZONTAL;
                } else if (actualLock.equals(LockType.BOTHSIZES)){
                    result = LockType.ALL;
                }
                break;
            case HORIZONTAL:
                // Skipped for single-line auto-fit text, whatever lock it currently has.
                if(!singleLineText){
                    if (actualLock.equals(LockType.NONE)){
                        result = LockType.HORIZONTAL;
                    } else if (actualLock.equals(LockType.VERTICAL)){
                        result = LockType.BOTHSIZES;
                    } else if (actualLock.equals(LockType.POSITION)){
                        result = LockType.POSITIONHORIZONTAL;
                    } else if (actualLock.equals(LockType.POSITIONVERTICAL)){
                        result = LockType.ALL;
                    }
                }
                break;
            case VERTICAL:
                // Skipped for any auto-fit text box, single-line or not.
                if(!standardText){
                    if (actualLock.equals(LockType.NONE)){
                        result = LockType.VERTICAL;
                    } else if (actualLock.equals(LockType.HORIZONTAL)){
                        result = LockType.BOTHSIZES;
                    } else if (actualLock.equals(LockType.POSITION)){
                        result = LockType.POSITIONVERTICAL;
                    } else if (actualLock.equals(LockType.POSITIONHORIZONTAL)){
                        result = LockType.ALL;
                    }
                }
                break;
        }

        return result;
    }

    /**
     * Inverse of addLockType: removing POSITION from ALL gives BOTHSIZES, and removing VERTICAL
     * from BOTHSIZES gives HORIZONTAL. A lock that does not contain the dimension comes back
     * unchanged; removing HORIZONTAL from VERTICAL stays VERTICAL.
     */
    private LockType removeLockType(LockType actualLock, LockType newLock, boolean singleLineText, boolean standardText) {
        LockType result = actualLock;
        switch(newLock){
            case POSITION:
                if (actualLock.equals(LockType.POSITION)){
                    result = LockType.NONE;
                } else if (actualLock.equals(LockType.ALL)){
                    result = LockType.BOTHSIZES;
                } else if (actualLock.equals(LockType.POSITIONVERTICAL)){
                    result = LockType.VERTICAL;
                } else if (actualLock.equals(LockType.POSITIONHORIZONTAL)){
                    result = LockType.HORIZONTAL;
                }
                break;
            case HORIZONTAL:
                if(!singleLineText){
                    if (actualLock.equals(LockType.HORIZONTAL)){
                        result = LockType.NONE;
                    } else if (actualLock.equals(LockType.ALL)){
                        result = LockType.POSITIONVERTICAL;
                    } else if (actualLock.equals(LockType.POSITIONHORIZONTAL)){
                        result = LockType.POSITION;
                    } else if (actualLock.equals(LockType.BOTHSIZES)){
                        result = LockType.VERTICAL;
                    }
                }
                break;
            case VERTICAL:
                if(!standardText){
                    if (actualLock.equals(LockType.VERTICAL)){
                        result = LockType.NONE;
                    } else if (actualLock.equals(LockType.ALL)){
                        result = LockType.POSITIONHORIZONTAL;
                    } else if (actualLock.equals(LockType.POSITIONVERTICAL)){
                        result = LockType.POSITION;
                    } else if (actualLock.equals(LockType.BOTHSIZES)){
                        result = LockType.HORIZONTAL;
                    }
                }
                break;
        }

        return result;
    }

    /**
     * True only for a TextBox that is both single-line and auto-fit; any other IItem gives false.
     */
    private boolean isSingleLineAutoFitText(IItem item) {
        if(item instanceof TextBox){
            if(((TextBox)item).isSingleLine() && ((TextBox)item).getLookNFeel().getDimensionStyle().isAutoFit()){
                return true;
            }
        }
        return false;
    }

    /**
     * True for any auto-fit TextBox whatever its line setting, so it is also true whenever
     * isSingleLineAutoFitText is.
     */
    private boolean isAutoFitText3(IItem item) {
        if(item instanceof TextBox){
            if(((TextBox)item).getLookNFeel().getDimensionStyle().isAutoFit()){
                return true;
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return "lock";
    }

    @Override
    public List getParametersToShow() {
        return new Vector();
    }

    @Override
    public int undo() {
        // Every item gets back its own lock from before the operation.
        for (Object item : getItems()) {
            if (item instanceof IItem) {
                IItem aux = (IItem)item;
                LockType previous = previousLockTypes.get(aux);
                aux.setLockType(previous != null ? previous : originalLockType);
                // Queues the same two property records as doOperation, here for the undo step.
                addUndoProperty(new PropertyChangeRecord(aux, "_name"));
                addUndoProperty(new PropertyChangeRecord(aux, "lockedSelection", null, true));
            }
        }
        return 0;
    }

    /**
     * The same item list serves as the selection after both doing and undoing.
     */
    @Override
    public List<AbstractModel> getSelectionModels() {
        return getItems();
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return getItems();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

}
