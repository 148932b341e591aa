/*
 * Keeps one shared record of the editor's navigation session. It holds undo commands, selected
 * parts and pending commands, each tied to the edit part that produced it, plus the current part,
 * a suspended flag and a cache of event case blocks. Callers register entries through the add
 * methods, which skip a part that already has an entry. When focus moves to a part, the three
 * Unrelated methods walk their lists newest first, stop at an entry for that same part, and undo,
 * drop or execute entries whose part is unrelated to it.
 */
package com.synezo.evc.runtimeinfo;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.StyledEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationChangeRequest;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

public class EditSessionState {

    public static boolean enabled = false;

    /**
     * Created lazily by getInstance; the private constructor makes that the only way to obtain
     * one.
     */
    private static EditSessionState instance;

    /**
     * Public and written directly as well as through setCurrentPart; undoUnrelatedCommands sets it
     * to null whenever it undoes a command.
     */
    public EditPart currentPart;
    /**
     * Undo commands paired with the part they belong to, newest last; addUndoCommand keeps one
     * entry per part.
     */
    private List<Pair<EditPart, Command>> undoStack = new ArrayList<Pair<EditPart, Command>>();
    private List<EditPart> selectedParts = new ArrayList<EditPart>();
    private List<Pair<EditPart, Command>> pendingCommands = new ArrayList<Pair<EditPart, Command>>();
    private boolean suspended = false;
    /**
     * Cache keyed by EventCase; reset leaves it intact, and only clearEventCaseBlocks empties it.
     */
    private HashMap<EventCase, EventCaseBlock> eventCaseBlocks = new HashMap<EventCase, EventCaseBlock>();

    private EditSessionState() {

    }

    public static EditSessionState getInstance() {
        if (instance == null) {
            instance = new EditSessionState();
        }
        return instance;
    }

    /**
     * Undoes and drops undo entries, newest first, whose part is unrelated to the given part, and
     * returns as soon as the newest entry belongs to that part. A part inside an AttributeForm is
     * judged by its parent, so fields of one form count as related. Does nothing for null or an
     * empty stack.
     */
    public void undoUnrelatedCommands(EditPart editPart) {
        if (editPart != null && !undoStack.isEmpty()) {
            Pair<EditPart, Command> pair;
            EditPart part;
            for (int i = (undoStack.size() - 1); i >= 0; i--) {
                // Each pass reads the current last entry, so after a removal the next newest entry
                // is the one examined.
                pair = undoStack.get(undoStack.size() - 1);
                part = editPart;

                if (pair.first.equals(editPart)) {
                    return;
                }
                if ((editPart.getParent() != null) && (editPart.getParent().getModel() instanceof AttributeForm)) {
                    part = editPart.getParent();
                }
                // Entries whose part GefHelpers.isAncestorPart relates to the new part are kept.
                // With a stack [panel, field] and focus moving to a button outside panel, field is
                // undone and removed first, then panel on the next pass.
                if (!GefHelpers.isAncestorPart(part,
                        pair.first)) {

                    pair.second.undo();
                    undoStack.remove(pair);
                    currentPart = null;
                }
            }
        }
    }

    /**
     * Drops selections, newest first, that are unrelated to the given part, and returns at once if
     * that part is already selected. Walking from the end means a removal never shifts an entry
     * still to be visited.
     */
    public void removeUnrelatedSelections(EditPart editPart) {

        if (editPart != null && !selectedParts.isEmpty()) {
            for (int i = (selectedParts.size() - 1); i >= 0; i--) {

                EditPart part = selectedParts.get(i);
                // Both this cast and the one on the selected part's model fail with
                // ClassCastException for a model that is not an AbstractModel.
                AbstractModel editPartModel = (AbstractModel) editPart.getModel();

                // Point 1. If the part has already been selected, we return
                // and do not check anything else
                if (part.equals(editPart)) {
                    return;
                }
                // Condition for attribute form
                if ((editPart.getParent() != null) && (editPart.getParent().getModel() instanceof AttributeForm)) {
                    editPartModel = (AbstractModel) editPart.getParent().getModel();
                }

                // CASE tabs
                AbstractModel partModel = (AbstractModel) part.getModel();
                // Point 2. if the current part is included inside the selected
                // part or its tab, we keep the selection

                if (!GefHelpers.hasAncestorModel(editPartModel, partModel)
                        && !(partModel instanceof Tab
                        && GefHelpers.hasAncestorModel(editPartModel, ((Tab) partModel).getTabbedBox()))) {

                    // Point 3. otherwise, drop it from the selected parts and
                    // check the following ones
                    selectedParts.remove(part);
                }
            }
        }
    }

    /**
     * Works like removeUnrelatedSelections, but the command of each unrelated entry is executed
     * when it is non-null and executable, and then the entry is dropped. A TabbedBox part is
     * judged by its active tab, so commands under the tab now showing stay pending.
     */
    public void executeUnrelatedCommands(EditPart editPart) {

        if (editPart != null && !pendingCommands.isEmpty()) {
            for (int i = (pendingCommands.size() - 1); i >= 0; i--) {

                EditPart part = pendingCommands.get(i).first;
                AbstractModel editPartModel = (AbstractModel) editPart.getModel();

                // Point 1. If the part already has a pending command, we
                // return and do not check anything else
                if (part.equals(editPart)) {
                    return;
                }
                // Condition for attribute form
                if ((editPart.getParent() != null) && (editPart.getParent().getModel() instanceof AttributeForm)) {
                    editPartModel = (AbstractModel) editPart.getParent().getModel();

                    // CASE tabs
                } else if (editPart.getModel() instanceof TabbedBox) {
                    TabbedBox tb = (TabbedBox) editPart.getModel();
                    editPartModel = tb.getActiveTab();
                }
                AbstractModel partModel = (AbstractModel) part.getModel();

                // Point 2. if the current part is included inside the pending
                // part or its tab, we won't execute

                if (!GefHelpers.hasAncestorModel(editPartModel, partModel)
                        && !(partModel instanceof Tab
                        && GefHelpers.hasAncestorModel(editPartModel, ((Tab) partModel).getTabbedBox()))) {

                    // Point 3. otherwise, execute the pending command, drop it
                    // and check the following ones
                    Command command = pendingCommands.get(i).second;
                    if (command != null && command.canExecute()) {
                        command.execute();
                    }
                    // Removes by the pair itself, so the entry is dropped even when its command
                    // was null or could not execute, and it is never retried.
                    pendingCommands.remove(pendingCommands.get(i));
                }
            }
        }
    }

    /**
     * Only a direct child of the current part leaves it unchanged. A grandchild, an unrelated part
     * or null replaces it, and when nothing is current the given part is taken, even null.
     */
    public void setCurrentPart(EditPart editPart) {
        if (currentPart == null) {
            currentPart = editPart;
        } else {
            if (editPart != null && editPart.getParent() != null && editPart.getParent().equals(currentPart)) {
                // a child of the current part keeps the current part
            } else {
                currentPart = editPart;
            }
        }
    }

    /**
     * The flag is only stored here; reset sets it back to false.
     */
    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Returns true only when a new entry is added. It returns false when the request's part
     * already has an entry, and for a StyledEditPart, which is never recorded.
     */
    public boolean addUndoCommand(NavigationChangeRequest request, Command unDoCommand) {
        boolean isStored = false;
        for (Pair<EditPart, Command> pair : undoStack) {
            if (pair.first.equals(request.getEditPart())) {
                isStored = true;
                break;
            }
        }
        if (!isStored) {
            // Styled edit parts are not tracked
            if (!(request.getEditPart() instanceof StyledEditPart)) {
                undoStack.add(new Pair<EditPart, Command>(request.getEditPart(), unDoCommand));
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true for any non-null part not yet in the list, including a StyledEditPart that is
     * not actually added. Returns false for null or a part already selected.
     */
    public boolean addSelectedPart(EditPart editPart) {
        boolean isStored = false;
        for (EditPart part : selectedParts) {
            if (part.equals(editPart)) {
                isStored = true;
                break;
            }
        }
        if (!isStored && editPart != null) {
            // Styled edit parts are not tracked
            if (!(editPart instanceof StyledEditPart)) {
                selectedParts.add(editPart);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null part is not rejected here. A StyledEditPart returns true without being queued, and a
     * part already queued returns false and keeps its first command.
     */
    public boolean addPendingCommand(EditPart editPart, Command runCommand) {
        boolean isStored = false;
        for (Pair<EditPart, Command> pair : pendingCommands) {
            if (pair.first.equals(editPart)) {
                isStored = true;
                break;
            }
        }
        if (!isStored) {
            // Styled edit parts are not tracked
            if (!(editPart instanceof StyledEditPart)) {
                pendingCommands.add(new Pair<EditPart, Command>(editPart, runCommand));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new list in reverse order and leaves the argument unchanged; for example [a, b, c]
     * gives [c, b, a], and an empty list gives an empty one.
     */
    public List<EditPart> reversePartList(List<EditPart> map) {
        List<EditPart> reverseList = new ArrayList<EditPart>();

        for (int i = (map.size() - 1); i >= 0; i--) {
            reverseList.add(map.get(i));
        }
        return reverseList;
    }

    /**
     * Clears the three lists and the suspended flag; currentPart and the event case block cache
     * keep their values.
     */
    public void reset() {
        undoStack.clear();
        selectedParts.clear();
        pendingCommands.clear();
        suspended = false;
    }

    public void clearEventCaseBlocks() {
        this.eventCaseBlocks.clear();
    }


    public EventCaseBlock getEventCaseBlock(EventCase eventCase) {
        return this.eventCaseBlocks.get(eventCase);
    }


    /**
     * Overwrites any block already stored for the same event case.
     */
    public void putEventCaseBlock(EventCase eventCase, EventCaseBlock eventCaseBlock) {
        this.eventCaseBlocks.put(eventCase, eventCaseBlock);
    }
}
