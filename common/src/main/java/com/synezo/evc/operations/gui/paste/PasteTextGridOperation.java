/*
 * Pastes copied text cells either over an existing text grid or as a new cell group in a
 * container. When the SELECTED setting is a TextCell, each marked clipboard cell's text and ranges
 * are written into the matching cell, shifted by the selected cell's row and column. The prior
 * text and ranges are kept in originalTexts and the pasted copies in copiedTexts, so doUndo and
 * doRedo can rewrite them. Otherwise the whole group is copied into a new CellGroup in the
 * container; doUndo deletes it through a DeleteOperation in pasteHelper, and doRedo undoes that
 * delete.
 */
package com.synezo.evc.operations.gui.paste;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentNameUtils;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class PasteTextGridOperation extends AbstractPasteOperation {


    /**
     * the original texts of the target.
     */
    private HashMap<TextCell, Pair<String, List<TextRange>>> originalTexts;

    /**
     * the pasted texts to the target.
     */
    private HashMap<TextCell, TextCell> copiedTexts;

    /**
     * the source nodes
     */
    private List<ModelElement> sourceChildren = new ArrayList<ModelElement>();

    /**
     * the pasted nodes
     */
    private List<ModelElement> pastedChildren = new ArrayList<ModelElement>();

    /**
     * the target selected text.
     */
    private TextCell selectedText;

    /**
     * New Operation.
     *
     * @param source the source item
     */
    public PasteTextGridOperation(final CellGroup source) {
        super(source);
        // Stored in the inherited source field and cast back to CellGroup in doExecute.
        this.source = (CellGroup) source;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        if (source == null) {
            return TaskStatus.CANCEL;
        }

        container = settings.get(ComponentContainer.class, ParameterKeyType.CONTAINER.name());
        final ModelElement selected = settings.get(ModelElement.class, ParameterKeyType.SELECTED.name());
        // The branch depends on the selection, not on the container; a selection that is not a
        // TextCell, including null, leads to a new group being created.
        if (selected instanceof TextCell) {
            selectedText = (TextCell) selected;
            //replaces the existing texts with the source clipboard texts
            originalTexts = new HashMap<TextCell, Pair<String, List<TextRange>>>();
            copiedTexts = new HashMap<TextCell, TextCell>();
            final CellGroup clipboard = (CellGroup) source;
            final TextCell target = selectedText;
            final int targetRow = target.getRow();
            final int targetColumn = target.getColumn();
            for (int row = 0; row < clipboard.getSize().rows; row++) {
                for (int column = 0; column < clipboard.getSize().columns; column++) {
                    if (clipboard.getValues().get(row, column) == null
                            || !(Boolean) clipboard.getValues().get(row, column)) {
                        continue;
                    }
                    // Out-of-range positions are skipped. Example: a 1x3 clipboard with all cells
                    // marked, pasted at column 2 of a 4-column group, writes columns 2 and 3 and
                    // skips column 4.
                    if (target.getGroup().getSize().rows > row + targetRow
                            && target.getGroup().getSize().columns > column
                            + targetColumn) {
                        final TextCell targetCell = (TextCell) target.getGroup().getSize()
                                .get(row + targetRow, column + targetColumn);
                        // Only the first write to a cell saves its original, so undo restores the
                        // text the cell had before this paste.
                        if (!originalTexts.containsKey(targetCell)) {
                            // Captured before copyText overwrites the cell.
                            originalTexts.put(targetCell, new Pair<String, List<TextRange>>
                                    (targetCell.getText(), targetCell.getRanges()));
                            final TextCell newText = copyText((TextCell) clipboard.getSize()
                                            .get(row, column),
                                    targetCell);
                            syncText((TextCell) clipboard.getSize().get(row, column), targetCell);
                            copiedTexts.put(targetCell, newText);
                            // Records the overwritten cell itself, not the clipboard cell, as the
                            // source item.
                            sourceChildren.add(targetCell);
                            pastedChildren.add(newText);
                            // Both bindings are added for each written cell, after any _changeID
                            // binding that copyText adds.
                            addUndoEntry(new Binding(targetCell, "refresh_text"));
                            addUndoEntry(new Binding(targetCell, "update_text_ranges"));
                        }
                    }
                }
            }
        } else {
            // The new group is placed at POSITION, or at (0.0, 0.0) when none is given.
            Point position = settings.get(Point.class, ParameterKeyType.POSITION.name());
            if (position == null) {
                position = new Point(0.0, 0.0);
            }
            //paste the widget inside the container.
            final CellGroup newGrid = ((CellGroup) source).copy(container);
            // Relies on the copy keeping the same number of values in the same order.
            for (int i = 0; i < ((CellGroup) source).getValues().size(); i++) {
                sourceChildren.add((ModelElement) ((CellGroup) source).getValues().get(i));
                pastedChildren.add((ModelElement) newGrid.getValues().get(i));
            }
            ComponentNameUtils.of(newGrid).generate(newGrid);
            // target is set only in this branch, so doUndo deletes something only after a
            // container paste.
            target = new CellGroup(container, newGrid);
            target.setPosition(position);
            container.addChild(target);
            // The add-child binding goes to the container when it is a ComponentContainer, to the
            // parent of a ClippingMask node, and otherwise to the container node.
            if (container instanceof ComponentContainer) {
                addUndoEntry(new Binding(container, "add child"));
            } else if (container.getNode() instanceof ClippingMask) {
                addUndoEntry(new Binding(((ClippingMask) container.getNode()).getParent(), "add child"));
            } else {
                addUndoEntry(new Binding(container.getNode(), "add child"));
            }
            addUndoEntry(new Binding(container.getNode(), "add child"));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // Deletes the pasted group and keeps the helper so doRedo can undo the delete.
        if (target != null) {
            pasteHelper = new DeleteOperation(target);
            pasteHelper.doExecute();
        }
        //fix the replaced texts
        if (originalTexts != null && !originalTexts.isEmpty()) {
            for (final TextCell text : originalTexts.keySet()) {
                text.getGroup();
                // The text is set before needsUpdate is checked, so the id refresh reacts to the
                // restored text.
                text.setText(originalTexts.get(text).first);
                text.setRanges(originalTexts.get(text).second);
                if (text.needsUpdate()) {
                    text.refreshId();
                    // Added only when the id was refreshed, ahead of the text and range bindings.
                    addRedoEntry(new Binding(text, "_changeID"));
                }
                addRedoEntry(new Binding(text, "refresh_text"));
                addRedoEntry(new Binding(text, "update_text_ranges"));
            }
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        if (pasteHelper != null) {
            // Undoes the helper's delete first, then writes each copy's text and ranges back, with
            // the same id-refresh check as doUndo.
            pasteHelper.doUndo();
        }
        if (copiedTexts != null && !copiedTexts.isEmpty()) {
            for (final TextCell text : copiedTexts.keySet()) {
                text.getGroup();

                text.setText(copiedTexts.get(text).getText());
                text.setRanges(copiedTexts.get(text).getRanges());
                if (text.needsUpdate()) {
                    text.refreshId();
                    addUndoEntry(new Binding(text, "_changeID"));
                }
                addUndoEntry(new Binding(text, "refresh_text"));
                addUndoEntry(new Binding(text, "update_text_ranges"));
            }
        }

        return TaskStatus.OK;
    }

    /**
     * Copies the source text to the target text
     *
     * @param source the source text
     * @param target the target text.
     * @return the copied text.
     */
    private TextCell copyText(final TextCell source, final TextCell target) {
        // The copy is made inside the source's own group and then reset, and only its text and
        // ranges are carried into the target.
        final TextCell newText = source.copy(source.getGroup());

        newText.reset();

        target.setText(newText.getText());
        // The id check runs after the text is set but before the ranges are, so it depends only on
        // the new text.
        if (target.needsUpdate()) {
            target.refreshId();
            addUndoEntry(new Binding(target, "_changeID"));
        }
        target.setRanges(newText.getRanges());

        return newText;
    }

    /**
     * Synchronizes the source text with the target text; currently does nothing.
     *
     * @param source              the source text
     * @param destinationVariable the target text
     */
    private void syncText(final TextCell source, final TextCell destinationVariable) {
    }

    @Override
    public List<ModelElement> getSourceItems() {
        // Returns the live field, not a copy.
        return sourceChildren;
    }


    @Override
    public List<ModelElement> getTargetItems() {
        return pastedChildren;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // Returns a new list holding the pasted elements unchanged.
        final List<ModelElement> copy = new ArrayList<ModelElement>();
        for (final ModelElement item : pastedChildren) {
            copy.add(item);
        }
        return copy;
    }

    @Override
    public List<Binding> getRedoEntries() {
        final List<Binding> list = new ArrayList<Binding>();
        list.addAll(super.getRedoEntries());
        if (pasteHelper != null) {
            // Redoing the paste undoes the helper's delete, so the helper's undo bindings are used
            // here.
            list.addAll(pasteHelper.getUndoEntries());
        }
        return list;
    }

    @Override
    public List<Binding> getRefreshEntries() {
        final List<Binding> list = new ArrayList<Binding>();
        list.addAll(super.getRefreshEntries());
        if (pasteHelper != null) {
            // Adds the helper's redo bindings to this operation's refresh bindings.
            list.addAll(pasteHelper.getRedoEntries());
        }
        return list;
    }

    @Override
    public String getLabel() {
        return null;
    }
}
