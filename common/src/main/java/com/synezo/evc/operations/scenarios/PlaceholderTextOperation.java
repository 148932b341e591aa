package com.synezo.evc.operations.scenarios;

import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.gui.richtext.TextEditOperation;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Like the TextEditOperation, but changes the text to the placeholder text (...) if
 * nothing is typed into the text area.
 *
 */
public class PlaceholderTextOperation extends TextEditOperation {

    public PlaceholderTextOperation(RichTextModel target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        TaskStatus status = super.doExecute();

        // Only after a successful edit that leaves the text empty or whitespace-only. The two
        // bindings make the view re-read the text and its ranges when this is undone.
        if (status.hasSameCode(TaskStatus.OK) && text.isBlank()) {
            text = "...";
            getTarget().setText(text);
            addUndoEntry(new Binding(getTarget(), "refresh_text"));
            addUndoEntry(new Binding(getTarget(), "update_text_ranges"));
        }

        return status;
    }
}
