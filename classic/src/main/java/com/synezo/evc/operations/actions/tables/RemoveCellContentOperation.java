/*
 * Clears a text cell's text and formatting ranges, and restores both on undo. doOperation
 * snapshots the ranges as copies owned by the cell and saves the text. It then empties the cell
 * and gives it a fresh default range. undo drops the current ranges and reinstates the saved text
 * and range copies. Both directions add a "refresh_text" record for the cell.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;

import java.util.ArrayList;
import java.util.List;

public class RemoveCellContentOperation extends RemoveOperation {
    /**
     * The constructor casts the model directly, so any model that is not a TextCell throws
     * ClassCastException.
     */
    protected TextCell cell;
    private List<TextRange> ranges;
    private String originalText;

    public RemoveCellContentOperation(AbstractModel model) {
        super(model);
        cell = (TextCell)model;
    }

    /**
     * {@inheritDoc}
     */
    public int doOperation(List<OperationParameter> params) {
        ranges = new ArrayList<TextRange>();
        for(TextRange range: (List<TextRange>)(List)cell.getRanges()){
            // The copies must be taken before removeAllRanges below, or the snapshot would be
            // empty.
            ranges.add(range.copyWithOwner(cell));
        }
        originalText = cell.getText();
        cell.removeAllRanges();
        cell.setText("");
        // The emptied cell gets a default range so it keeps a range to hold new text.
        cell.createDefaultRange();
        addRedoProperty(new PropertyChangeRecord(cell, "refresh_text"));
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return "clear";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return 1;
    }
    
    public int undo() {
        // The default range created by doOperation is removed first so it does not coexist with
        // the restored ranges.
        cell.removeAllRanges();
        cell.setText(originalText);
        cell.setRanges(ranges);
        addUndoProperty(new PropertyChangeRecord(cell, "refresh_text"));
        return 0;
    }

    @Override
    public boolean isAvailable() {
        // Always returns false, so this operation reports itself unavailable.
        return false;
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        // Focus after redo moves to the cell's parent, or null if no cell was set.
        return cell != null ? cell.getParent() : null;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // The selection after redo is the same list used for undo.
        return this.getSelectionModelsUndo();
    }
}
