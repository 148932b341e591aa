/*
 * Sets the text of a constant in an expression as an undoable operation. doExecute reads the new
 * text and the tree's holder from settings. An EmptyValue target is replaced by a new
 * ExpressionConstantText, while any other target is cast to ExpressionConstant, has its old value
 * saved, and has its value overwritten. doRedo and doUndo apply and reverse that edit, working in
 * the parent when there is one and on the root holder otherwise, and each queues a "_refresh"
 * Binding.
 */
package com.synezo.evc.operations.expressions.builder;

import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class ChangeConstantOperation extends ExpressionOperation {

    /**
     * Non-null only for an EmptyValue target; doRedo and doUndo test it to tell which kind of edit
     * was made.
     */
    private AbstractValue newValue;
    private String text;
    private ExpressionItemHolder root;
    /**
     * The previous value of a constant target, which undo writes back.
     */
    private String constantValue;

    public ChangeConstantOperation(ModelElement target) {
        super(target);
    }

    @Override
    public AbstractValue getTarget() {
        return (AbstractValue) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        try {
            text = settings.getTyped(String.class, ParameterKeyType.TEXT.name());
            root = settings.getTyped(ExpressionItemHolder.class, ParameterKeyType.ROOT.name());
            if (getTarget() instanceof EmptyValue) {
                // The new constant is created under the empty value's parent so that it can take
                // the empty value's place there.
                newValue = new ExpressionConstantText(((EmptyValue) getTarget()).getParent(), text);
            } else {
                constantValue = ((ExpressionConstant) getTarget()).getValue();
            }
            return doRedo();
        } catch (ExecutionException e1) {
            // unwrap returns the same exception, so it is rethrown unchanged.
            throw unwrap(e1);
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
            // Undo puts the original empty value back in place of the new constant, through the
            // constant's parent or at the root.
            if (newValue != null && newValue.getParent() != null) {
                ((ExpressionConstant) newValue).getParent().replaceItem(newValue, getTarget());
                addRedoEntry(new Binding(((ExpressionConstant) newValue).getParent(), "_refresh", null, null));
            } else if (newValue != null) {
                root.setExpressionItem(getTarget());
                addRedoEntry(new Binding(root, "_refresh"));

            } else {
                ((ExpressionConstant) getTarget()).setValue(constantValue);
                // The constant keeps its identity; only its value is restored, and a refresh is
                // queued on it.
                addRedoEntry(new Binding(getTarget(), "_refresh"));

            }
        

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
            // A non-null newValue is created only for an EmptyValue target, which is why the cast
            // to EmptyValue is made here.
            if (newValue != null && ((EmptyValue) getTarget()).getParent() != null) {
                ((EmptyValue) getTarget()).getParent().replaceItem(getTarget(), newValue);
                addUndoEntry(new Binding(((EmptyValue) getTarget()).getParent(), "_refresh"));

            } else if (newValue != null) {
                root.setExpressionItem(newValue);
                addUndoEntry(new Binding(root, "_refresh"));

            } else {
                ((ExpressionConstant) getTarget()).setValue(text);
                addUndoEntry(new Binding(getTarget(), "_refresh"));

            }

        return TaskStatus.OK;
    }

    private static ExecutionException unwrap(ExecutionException e) {
        return e;
    }
}
