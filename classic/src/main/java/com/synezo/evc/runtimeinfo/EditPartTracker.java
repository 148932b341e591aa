/*
 * Keeps one shared record of edit parts and the commands tied to them, so that when a new edit
 * part is selected, work tied to unrelated parts can be undone, dropped or executed. Callers
 * register entries through the add methods, each of which skips duplicates found by equals and
 * does not store LookEditPart targets. undoUnrelated, removeUnrelatedParts and executeUnrelated
 * then walk their lists from newest to oldest against the selected part and stop at the first
 * entry for that part. clearAll empties the three lists and clears the active flag, while event
 * case blocks live in a separate map cleared only by clearCaseBlocks.
 */
package com.synezo.evc.runtimeinfo;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.LookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDropRequest;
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

/**
 * Tracks edit parts and their commands so they can be undone or executed again.
 */
public class EditPartTracker {

    /**
     * Lazily created by getInstance; with the private constructor, all callers share this one
     * tracker.
     */
    private static EditPartTracker instance;

    public static boolean enabled = false;

    /** Last clicked editPart */
    public EditPart lastEditPart;

    /** Contains the undoable commands **/
    private List<Pair<EditPart, Command>> pendingCommands;

    /** Contains the tracked edit parts **/
    private List<EditPart> trackedParts;

    /** Contains the executed commands **/
    private List<Pair<EditPart, Command>> executedCommands;

    /**
     * Flag only stored here: set through setActive, read through isActive, and reset to false by
     * clearAll.
     */
    private boolean active;

    /** Event case blocks by event case */
    private HashMap<EventCase,EventCaseBlock> caseBlocks;


    private EditPartTracker() {
        pendingCommands = new ArrayList<Pair<EditPart, Command>>();
        trackedParts = new ArrayList<EditPart>();
        executedCommands = new ArrayList<Pair<EditPart, Command>>();
        active = false;
        caseBlocks = new HashMap<EventCase, EventCaseBlock>();
    }

    public static EditPartTracker getInstance(){
        if (null == instance){
            instance = new EditPartTracker();
        }
        return instance;
    }

    /***
     * Undoes the newest pending command while its edit part is not contained in the selected
     * edit part, stopping when the selected edit part itself is reached.
     *
     * @param selectedEditPart
     */

    public void undoUnrelated(final EditPart selectedEditPart){

        // Nothing to do without a selection or when there are no pending commands.
        if(selectedEditPart == null || pendingCommands.isEmpty())
            return;

        // The counter only bounds the number of passes: each pass reads whatever is currently the
        // last pending entry, so once one is undone and removed, the next pass sees the one before
        // it.
        for(int i = pendingCommands.size()-1; i >= 0 ; i--) {
            Pair<EditPart, Command> executedCommandPair = pendingCommands.get(pendingCommands.size() - 1);

            EditPart commandEditPart = executedCommandPair.first;
            EditPart targetEditPart = selectedEditPart;

            // Reaching a command for the selected part itself ends the walk, leaving it and
            // everything older pending.
            if (commandEditPart.equals(selectedEditPart)) {
                break;
            }

            // When the selected part sits inside an AttributeForm, containment is checked against
            // the form's edit part instead of the field itself.
            if(selectedEditPart.getParent() != null && selectedEditPart.getParent().getModel() instanceof AttributeForm){
                targetEditPart = selectedEditPart.getParent();
            }

            if (!EditPartUtilities.containsPart(targetEditPart, commandEditPart)) {
                Command commandLastEditPart = executedCommandPair.second;
                commandLastEditPart.undo();
                // Undo runs before removal; clearing lastEditPart afterwards means the next
                // setLastEditPart call always takes its argument.
                pendingCommands.remove(executedCommandPair);
                 /* Reset the last editPart*/
                lastEditPart = null;
            }
        }
    }

    /***
     * This method removes from trackedParts the parts whose model is not an ancestor of the
     * selected model, stopping when the selected edit part itself is reached.
     *
     * @param selectedEditPart
     */
    public void removeUnrelatedParts(final EditPart selectedEditPart){
        if(selectedEditPart == null || trackedParts.isEmpty()){
            return;
        }
        // Walking backwards lets the entry at i be removed without shifting entries still to be
        // visited.
        for (int i = trackedParts.size()-1; i >= 0 ; i--) {

            EditPart pair = trackedParts.get(i);
            AbstractModel targetEditPart = (AbstractModel) selectedEditPart.getModel();

            if (pair.equals(selectedEditPart)){
                break;
            }

            // As in undoUnrelated, a part inside an AttributeForm is checked through the form's
            // model.
            if(selectedEditPart.getParent() != null && selectedEditPart.getParent().getModel() instanceof AttributeForm){
                targetEditPart = (AbstractModel) selectedEditPart.getParent().getModel();
            }

            AbstractModel trackedPart = (AbstractModel) pair.getModel();
            if(!EditPartUtilities.hasAncestor(targetEditPart, trackedPart)){
                // A tracked Tab is kept when its TabbedBox passes the ancestor check against the
                // target, even though the Tab itself does not.
                if(!(trackedPart instanceof Tab && EditPartUtilities.hasAncestor(targetEditPart, ((Tab)trackedPart).getTabbedBox()))) { //we have to check if it's a tab and it belongs to the selected tabbed box
                    trackedParts.remove(pair);
                }
            }
        }
    }


    /***
     * This method executes and removes the stored commands whose edit part model is not an ancestor
     * of the selected model, stopping when the selected edit part itself is reached.
     *
     * @param selectedEditPart
     */
    public void executeUnrelated(EditPart selectedEditPart){
        if(selectedEditPart == null || executedCommands.isEmpty()){
            return;
        }
        // Backward walk for the same reason as in removeUnrelatedParts, since entries are removed
        // while iterating.
        for (int i = executedCommands.size()-1; i >= 0 ; i--) {
            EditPart pair = executedCommands.get(i).first;
            AbstractModel targetEditPart = (AbstractModel) selectedEditPart.getModel();
            if (pair.equals(selectedEditPart)){
                break;
            }
            if(selectedEditPart.getParent() != null && selectedEditPart.getParent().getModel() instanceof AttributeForm){
                targetEditPart = (AbstractModel) selectedEditPart.getParent().getModel();
            }else if(selectedEditPart.getModel() instanceof TabbedBox){
                targetEditPart = ((TabbedBox)selectedEditPart.getModel()).getActiveTab();
            }
            AbstractModel trackedPart = (AbstractModel) pair.getModel();
            if(!EditPartUtilities.hasAncestor(targetEditPart, trackedPart)){
                if(!(trackedPart instanceof Tab && EditPartUtilities.hasAncestor(targetEditPart, ((Tab)trackedPart).getTabbedBox()))) { //we have to check if it's a tab and it belongs to the selected tabbed box
                    Command c = executedCommands.get(i).second;
                    // A null command, or one that cannot execute, is still removed below, just
                    // without running.
                    if(c != null && c.canExecute()){
                        c.execute();
                    }
                    executedCommands.remove(executedCommands.get(i));
                }
            }
        }
    }

    /**
     * Keeps the current last part only when the new part's parent equals it; for example, with a
     * container as last part and one of its direct children passed in, the container stays, while
     * a null part, a parentless part or any other part replaces it.
     */
    public void setLastEditPart(EditPart editPart){
        if(lastEditPart == null){
            lastEditPart = editPart;
        }else if(editPart == null || editPart.getParent() == null || !editPart.getParent().equals(lastEditPart)){
            lastEditPart = editPart;
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns true only when a command was stored; a target already present, compared by equals,
     * or a LookEditPart target gives false. The request's target edit part is the key later
     * compared in undoUnrelated.
     */
    public boolean addUndoableCommand(NavigationDropRequest request, Command command) {

        boolean exists = false;
        for (Pair<EditPart, Command> pair : pendingCommands) {
            if (pair.first.equals(request.getTargetEditPart())) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            if(!(request.getTargetEditPart() instanceof LookEditPart)){
                pendingCommands.add(new Pair<EditPart,Command>(request.getTargetEditPart(), command));
                return true;
            }
        }

        return false;
    }

    /**
     * Null and duplicates give false; any other part gives true, including a LookEditPart, which
     * is not stored.
     */
    public boolean addTrackedPart(EditPart part){

        boolean exists = false;
        for (EditPart pair : trackedParts) {
            if (pair.equals(part)) {
                exists = true;
                break;
            }
        }

        if (!exists && part != null) {
            if(!(part instanceof LookEditPart)){
                trackedParts.add(part);
            }
            return true;
        }

        return false;
    }

    /**
     * Same rule as addTrackedPart but without the null check: true for a new part even when it is
     * a LookEditPart that is not stored, false for a part already present.
     */
    public boolean addExecutedCommand(EditPart part, Command command) {

        boolean exists = false;
        for (Pair<EditPart, Command> pair : executedCommands) {
            if (pair.first.equals(part)) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            if(!(part instanceof LookEditPart)){
                executedCommands.add(new Pair<EditPart, Command>(part, command));
            }
            return true;
        }

        return false;
    }

    /**
     * Builds a new list in reverse order; the argument list is left unchanged.
     */
    public List<EditPart> reverseList(List<EditPart> list) {
        List<EditPart> reversedList = new ArrayList<EditPart>();

        for (int i = list.size() - 1; i >= 0; i--) {
            reversedList.add(list.get(i));
        }

        return reversedList;
    }

    /**
     * Event case blocks are not touched here; only clearCaseBlocks empties them.
     */
    public void clearAll() {
        pendingCommands.clear();
        trackedParts.clear();
        executedCommands.clear();
        active = false;
    }

    public void clearCaseBlocks(){
        caseBlocks.clear();
    }

    /**
     * Returns null for an event case with no stored block; putCaseBlock replaces any earlier block
     * for the same case.
     */
    public EventCaseBlock getCaseBlock(EventCase eventCase){
        return caseBlocks.get(eventCase);
    }

    public void putCaseBlock(EventCase eventCase,EventCaseBlock block){
        caseBlocks.put(eventCase, block);
    }

}
