/*
 * Copies text cells as an undoable edit, in one of two modes chosen by whether the fourth
 * parameter holds a TextCell. In cell mode, doOperation walks the source group's occupied mask and
 * overwrites the text and ranges of each fitting cell offset from that TextCell. It runs a
 * CopyEventsCommand per cell and stores the old text and ranges plus a clone holding the copied
 * text, so undo and redo can write either back. Otherwise it copies the whole group into a new
 * TextTable added to the item group, and undo and redo go through a RemoveAbstractItemOperation.
 * Selection depends on which mode ran.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.igu.Commands.CopyEventsCommand;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Copies the active text cells of a text cells group into the cells of a destination
 * table, starting at the text cell of the fourth parameter, or into a new text table
 * placed at the point of the second parameter when no such cell is given.
 */
public class CopyTextCellsOperation extends AbstractCopyCellsOperation {

    /**
     * Keyed by destination cell, holding its text and ranges before the copy; the keys also mark
     * cells already written. Null until cell mode runs, hence the null checks in undo and redo.
     */
    private HashMap<TextCell, Pair<String, List<TextRange>>> originalTexts;
    /**
     * Each value is a clone of the source cell, used by redo only for its text and ranges.
     */
    private HashMap<TextCell, TextCell> copiedTextCells;

    private List<GraphicalLook> sourceLooks = new ArrayList<>();
    private List<GraphicalLook> copiedLooks = new ArrayList<>();

    private TextCell sourceCell;
    /**
     * One command per copied cell, in copy order; undo and redo replay all of them.
     */
    private List<CopyEventsCommand> textCommands = new ArrayList<>();

    public CopyTextCellsOperation(AbstractModel source) {
        super(source);
        if (source instanceof CellGroup) {
            this.table = (CellGroup) source;
        }
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        if (table == null) {
            return 2;
        }

        this.itemGroup = (AbstractItemGroup) parameters.get(0).getValue();
        // The list needs at least four entries in both modes, since index 3 is read before the
        // mode is chosen.
        OperationParameter parameter = parameters.get(3);

        if (parameter.getValue() instanceof TextCell) { //From CellGroup

            this.sourceCell = (TextCell) parameter.getValue();

            originalTexts = new HashMap<>();
            copiedTextCells = new HashMap<>();

            CellGroup origen = (CellGroup) table;
            TextCell destino = sourceCell;

            // Offset for the paste: with this cell at column 1, row 2, source (0,0) goes to (1,2)
            // and (2,1) to (3,3).
            int col = destino.getColumn();
            int row = destino.getRow();

            for (int c = 0; c < origen.getCells().columns; c++) {
                for (int r = 0; r < origen.getCells().rows; r++) {
                    // Same filter as above: mask entry true and the shifted position inside the
                    // destination grid.
                    if (origen.getOccupiedMask().get(c, r) != null && origen.getOccupiedMask().get(c, r) && destino.getParent().getCells().columns > c + col && destino.getParent().getCells().rows > r + row) {
                        TextCell copyDestination = destino.getParent().getCells().get(c + col, r + row);

                        if (originalTexts.containsKey(copyDestination)) {
                            continue;
                        }

                        // Saved before cloneTextInto overwrites the destination.
                        originalTexts.put(copyDestination, new Pair(copyDestination.getText(), copyDestination.getRanges()));

                        TextCell copy = cloneTextInto(origen.getCells().get(c, r), copyDestination);

                        // Events are copied after the text, and a refresh record is queued so the
                        // cell is redrawn.
                        this.executeTextCommand(origen.getCells().get(c, r), copyDestination);
                        this.addRedoProperty(new PropertyChangeRecord(copyDestination, "refresh_text"));

                        copiedTextCells.put(copyDestination, copy);

                        sourceLooks.add(copyDestination);
                        copiedLooks.add(copy);
                    }
                }
            }
        } else { //From previous copy - evcpoint is a new origin
            // A missing point places the new table at (0,0).
            EVCPoint newOrigin = (EVCPoint) parameters.get(1).getValue();
            if (newOrigin == null) {
                newOrigin = new EVCPoint(0, 0);
            }
            // itemGroup must also be a ComponentContainer, or the cast throws.
            CellGroup clon = ((CellGroup) table).copy((ComponentContainer) itemGroup);
            // Pairs cells by index, so the clone's cell list must be at least as long as the
            // source's.
            for (int i = 0; i < ((CellGroup) table).getCellList().size(); i++) {
                sourceLooks.add((GraphicalLook) ((CellGroup) table).getCellList().get(i));
                copiedLooks.add((GraphicalLook) clon.getCellList().get(i));
            }
            IDUtils.getUserIdManager(clon).freeId(clon);
            copyTable = new TextTable((ComponentContainer) this.itemGroup, clon);
            copyTable.setPosition(newOrigin);
            this.itemGroup.addIItem(copyTable);
            this.addRedoProperty(new PropertyChangeRecord(this.itemGroup, "add child"));
        }
        return 0;
    }

    @Override
    public int undo() {
        // Kept in removeOperation so that redo can reverse the removal.
        if (copyTable != null) {
            this.removeOperation = new RemoveAbstractItemOperation(copyTable);
            this.removeOperation.execute2(new ArrayList<>(), false);
        }

        // Events are undone before the saved text is written back.
        for (CopyEventsCommand c : textCommands) {
            c.undo();
        }

        if (originalTexts != null && !originalTexts.isEmpty()) {
            for (TextCell c : originalTexts.keySet()) {
                c.getParent();
                // Each restored cell also queues a refresh record for undo listeners.
                c.setText(originalTexts.get(c).first);
                c.setRanges(originalTexts.get(c).second);
                this.addUndoProperty(new PropertyChangeRecord(c, "refresh_text"));
            }
        }
        return 0;
    }

    @Override
    public int redo() {
        if (removeOperation != null) {
            this.removeOperation.undo();
        }

        for (CopyEventsCommand c : textCommands) {
            c.redo();
        }

        // Writes back the text and ranges held by each stored clone.
        if (copiedTextCells != null && !copiedTextCells.isEmpty()) {
            for (TextCell c : copiedTextCells.keySet()) {
                c.getParent();
                c.setText(copiedTextCells.get(c).getText());
                c.setRanges(copiedTextCells.get(c).getRanges());
            }
        }
        return 0;
    }

    private TextCell cloneTextInto(TextCell source, TextCell destination) {
        // The clone is made under the source's parent and its ID is freed; only its text and
        // ranges are copied into the destination.
        TextCell ret = source.getClone(source.getParent());
        ret.freeId();
        destination.setText(ret.getText());
        destination.setRanges(ret.getRanges());
        return ret;
    }

    private void executeTextCommand(TextCell source, TextCell destination) {
        CopyEventsCommand ce = new CopyEventsCommand(source, destination);
        // Recorded before it runs, so undo and redo can replay it.
        textCommands.add(ce);
        ce.execute();
    }

    @Override
    public List<GraphicalLook> getSourceLooks() {
        return sourceLooks;
    }

    @Override
    public List<GraphicalLook> getTargetLooks() {
        return copiedLooks;
    }

    /**
     * Overridden to return the new table, or else the destination cells, as the models to select.
     * @return the list of models which should be selected
     */
    @Override
    public List<AbstractModel> getSelectionModels() {
        // The new table is selected in table mode, or else the destination cells, in HashMap
        // order, which is unspecified.
        List<AbstractModel> finishList = new ArrayList<>();
        if (copyTable != null) {
            finishList.add(copyTable);
        } else if (copiedTextCells != null) {
            for (TextCell c : copiedTextCells.keySet()) {
                finishList.add(c);
            }
        }

        return finishList;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> finishList = new ArrayList<>();
        // Cell mode selects the destination cells on undo too; table mode uses the base selection.
        if (copyTable == null) {
            if (copiedTextCells != null) {
                for (TextCell c : copiedTextCells.keySet()) {
                    finishList.add(c);
                }
            }
        } else {
            finishList = super.getSelectionModelsUndo();
        }
        return finishList;
    }

    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo() {
        List<PropertyChangeRecord> ret = new ArrayList<>();
        ret.addAll(super.getFirePropertiesUndo());
        if (removeOperation != null) {
            // On undo, listeners also get the records from removing the new table.
            ret.addAll(this.removeOperation.getRedoProperties());
        }
        return ret;
    }

    @Override
    public List<PropertyChangeRecord> getFirePropertiesRedo() {
        List<PropertyChangeRecord> ret = new ArrayList<>();
        ret.addAll(super.getFirePropertiesRedo());
        if (removeOperation != null) {
            // On redo, the records from reversing that removal are added.
            ret.addAll(this.removeOperation.getFirePropertiesUndo());
        }
        return ret;
    }

    @Override
    public List<EditAction> getRedoCommands() {
        // No edit commands; undo and redo change the model directly.
        return new ArrayList<>();
    }

    @Override
    public List<EditAction> getUndoCommands() {
        return new ArrayList<>();
    }

}
