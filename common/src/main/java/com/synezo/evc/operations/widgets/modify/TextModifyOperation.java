/*
 * Swaps the content object of a RichTextModel for one given under the VALUE setting and keeps the
 * content objects' owner lists in step with it. doExecute records the current content and the new
 * one, then applies the change through doRedo. doUndo reverses only what doRedo changed.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation representing all RichTextModel change text modification operations.
 */
public class TextModifyOperation extends EvcBaseOperation {

    /**
     * Captured once per execution. Redo and undo compare these two instead of reading the target's
     * content again.
     */
    private AbstractDataView originalText, newText;

    public TextModifyOperation(ModelElement target) {
        super(target);
    }

    @Override
    public RichTextModel getTarget() {
        return (RichTextModel) target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

            originalText = getTarget().getContent();
            newText = getSettings().getTyped(AbstractDataView.class, ParameterKeyType.VALUE.name());

            return doRedo();

    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
            // Only undoes a real change: a cleared content or a new folder differing from the original;
            // on a swap the target is then removed from the new folder's owners and added back to the
            // original's.
            if(newText == null ? originalText != null : !newText.equals(originalText)) {
                if (newText != null) newText.removeOwner(getTarget());
                getTarget().setContent(originalText);

                // Ownership is given back only after a swap, since clearing never removed it. When
                // the original was null, undo just removes the target from the new content's
                // owners.
                if (originalText!=null && newText != null) originalText.addOwner(getTarget());

                addRedoEntry(new Binding(getTarget(), "refresh_text"));
            }

            addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
            addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

            return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
            // With both values null nothing changes. A null new value clears the content without
            // touching the original's owners, and an equal value is left as it is. Only a real
            // swap moves ownership and requests a text refresh.
            if(newText != null || originalText != null){

                if(newText == null || newText.equals(originalText)){
                    if (newText==null) getTarget().setContent(null);
                }else{
                    if(originalText != null) originalText.removeOwner(getTarget());
                    getTarget().setContent(newText);
                    newText.addOwner(getTarget());
                    addUndoEntry(new Binding(getTarget(), "refresh_text"));
                }
            }

            addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
            addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

            return TaskStatus.OK;

    }
}
