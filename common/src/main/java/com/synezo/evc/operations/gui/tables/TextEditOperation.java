/*
 * Clears a text cell so that it can be undone: the text becomes empty and the ranges are replaced
 * by one default range, and undo puts back the text and ranges the cell had before. doExecute
 * records the old text and a copyWithOwner copy of each range, then runs doRedo, so execute and
 * redo share one path.
 */
package com.synezo.evc.operations.gui.tables;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class TextEditOperation extends EvcBaseOperation {

    /** The text cell. */
    private TextCell textCell;
    /** The old ranges. */
    private List<TextRange> oldRanges;
    /** The old text. */
    private String oldText;

    /**
     * Instantiates a new text edit operation.
     *
     * @param source the source
     */
    public TextEditOperation(ModelElement source) {
        super(source);
        // The source must be a TextCell, or this cast throws ClassCastException.
        this.textCell = (TextCell) source;
    }

    @Override
    public String getLabel() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#doExecute()
     */
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        oldRanges = new ArrayList<TextRange>();
        for (TextRange range : this.textCell.getRanges()) {
            // Saved as copyWithOwner results bound to this cell; doUndo copies them again instead
            // of handing these objects to the cell.
            oldRanges.add(range.copyWithOwner(this.textCell));
        }
        oldText = textCell.getText();
        return doRedo();
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#doRedo()
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {
        textCell.removeAllRanges();
        textCell.setText("");
        // After clearing, the cell is left with a single default range rather than none.
        textCell.createDefaultRange();
        // Only a cell with a text id gets updateId after its text changes, together with a
        // _changeID undo entry.
        if (textCell.hasTextId()) {
            textCell.updateId();
            addUndoEntry(new Binding(textCell, "_changeID"));
        }
        addUndoEntry(new Binding(textCell, "refresh_text"));
        addUndoEntry(new Binding(textCell, "update_text_ranges"));
        return TaskStatus.OK;
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#doUndo()
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        textCell.removeAllRanges();
        textCell.setText(oldText);
        // oldRanges itself is never given to the cell; each undo builds a fresh list from it with
        // copyWithOwner, so repeated undo and redo start from the same saved ranges.
        List<TextRange> newRanges = new ArrayList<TextRange>();
        for (TextRange oldRange : oldRanges) {
            newRanges.add(oldRange.copyWithOwner(textCell));
        }
        textCell.setRanges(newRanges);
        // As in doRedo, the id is refreshed after the text is restored.
        if (textCell.hasTextId()) {
            textCell.updateId();
            addRedoEntry(new Binding(textCell, "_changeID"));
        }
        addRedoEntry(new Binding(textCell, "refresh_text"));
        addRedoEntry(new Binding(textCell, "update_text_ranges"));
        return TaskStatus.OK;
    }
}
