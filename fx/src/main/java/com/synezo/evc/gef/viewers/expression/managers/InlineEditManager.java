/*
 * Tracks the single text-editable part currently being edited inline, as one shared instance.
 * startEditing first commits any other open edit. It then calls beginEdit, sets the NON_EDIT
 * context, and attaches an Enter/Escape key handler and a focus-loss listener to the part's text
 * field. commitText runs a ChangeConstantOperation for the part's value, then detaches both
 * handlers, calls endEdit, clears the part and unsets NON_EDIT. Every way out of an edit (Enter,
 * Escape, focus loss, or starting another edit) ends in commitText.
 */
package com.synezo.evc.gef.viewers.expression.managers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionRootPart;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionRowPart;
import com.synezo.evc.gef.viewers.expression.parts.TextEditablePart;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.builder.ChangeConstantOperation;
import com.synezo.utils.enums.ContextEnum;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.input.KeyCode;

public class InlineEditManager {

    private TextEditablePart<?> editedPart;

    /**
     * Kept so commitText can remove this exact listener instance; a new one is built on each
     * startEditing.
     */
    private ChangeListener<Boolean> focusListener;

    /**
     * Created eagerly at class load; with the private constructor, getInstance is the only way to
     * reach the manager.
     */
    private static InlineEditManager INSTANCE = new InlineEditManager();

    private InlineEditManager() {
    }

    public static InlineEditManager getInstance() {
        return INSTANCE;
    }

    public boolean hasEditedPart() {
        if (editedPart != null) {
            return true;
        } else {
            return false;
        }
    }

    public TextEditablePart<?> getEditedPart() {
        return editedPart;
    }

    public boolean startEditing(TextEditablePart<?> toEditPart) {

        // Asking for the part already being edited returns false and changes nothing; so does
        // passing null while nothing is edited.
        if (toEditPart == editedPart) {
            return false;
        }

        if (editedPart != null && toEditPart != editedPart) {
            // The previous part's current text is committed, which also ends its edit and unsets
            // NON_EDIT before it is set again below for the new part.
            commitEdit();
        }

        editedPart = toEditPart;

        editedPart.beginEdit();

        // Stays set for the whole edit; commitText is the only place in this class that unsets it.
        GefContext.getInstance().setContext(ContextEnum.NON_EDIT);

        // The handler reads the editedPart field when a key is pressed, not a captured copy, so it
        // always acts on the part being edited at that moment.
        editedPart.getTextField().setOnKeyPressed(event -> {

            if (event.getCode().equals(KeyCode.ENTER)) {
                commitText(editedPart.getTextField().getText());
                event.consume();
            } else if (event.getCode().equals(KeyCode.ESCAPE)) {
                // Escape calls resetText and then commits whatever the field holds afterwards, so
                // the change operation still runs when the part has a value.
                editedPart.resetText();
                commitEdit();
                event.consume();
            }
        });

        focusListener = new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Only the transition to unfocused commits; gaining focus is ignored.
                if (!newValue) {
                    commitEdit();
                }
            }
        };

        editedPart.getTextField().focusedProperty().addListener(focusListener);

        return true;
    }

    public void commitText(String text) {

        // The operation runs only when a part is edited and it has a value; with a null value the
        // edit still ends below without changing anything.
        if (editedPart != null && editedPart.getValue() != null) {
            ChangeConstantOperation operation = new ChangeConstantOperation(editedPart.getValue());
            operation.getSettings().set(ParameterKeyType.TEXT.name(), text);
            // Requires the edited part to be an ExpressionContentPart whose root is an
            // ExpressionRootPart with an ExpressionRowPart as first child; the row's holder
            // becomes the ROOT setting.
            operation.getSettings().set(ParameterKeyType.ROOT.name(),
                ((ExpressionRowPart) ((ExpressionRootPart) ((ExpressionContentPart<?>) editedPart)
                    .getRoot()).getChildrenUnmodifiable().get(0))
                        .getContent());
            GefContext.getOperations().execute(operation);
        }

        if (editedPart != null) {
            // Handlers are detached before endEdit, so a focus change caused by ending the edit
            // cannot re-enter commitEdit while editedPart is still set.
            editedPart.getTextField().setOnKeyPressed(null);
            if (focusListener != null) {
                editedPart.getTextField().focusedProperty().removeListener(focusListener);
            }

            editedPart.endEdit();
            editedPart = null;
        }

        // Unset even when no part was being edited.
        GefContext.getInstance().unsetContext(ContextEnum.NON_EDIT);
    }

    public void commitEdit() {
        // Does nothing without an edited part, so unlike commitText it leaves the context
        // untouched in that case.
        if (editedPart != null) {
            commitText(editedPart.getTextField().getText());
        }
    }
}
