/*
 * Keeps one shared in-place edit of a combo box part, or none. startEdit records the part and adds
 * three listeners: one on the viewer's selection, one on the combo value and one on the combo
 * popup's showing state. It then opens the combo and sets the NON_EDIT context. Each listener can
 * end the edit through finishEdit, which unsets the context, disables the combo, removes the same
 * listener instances and clears the part. A chosen value that is one of the input's values becomes
 * a list selection operation carrying that value's index.
 */
package com.synezo.evc.gef;

import com.synezo.evc.gef.viewers.layout.parts.items.ComboBoxPart;
import com.synezo.evc.gef.viewers.layout.visuals.ComboBoxCategoryGroupVisual;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.widgets.modify.ListSelectionModifyOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.enums.ContextEnum;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class ComboEditSession {

    /**
     * A null value means no edit is in progress. isEditing, isEditingContent and finishEdit all
     * depend on this.
     */
    ComboBoxPart editedPart = null;
    /**
     * The three listener fields keep the exact instances added in startEdit, so that finishEdit
     * can remove those same objects.
     */
    ListChangeListener<IContentPart<? extends Node>> selectionListener;
    ChangeListener<String> valueListener;
    ChangeListener<Boolean> showingListener;

    private static ComboEditSession instance = new ComboEditSession();

    private ComboEditSession() {

    }

    public static ComboEditSession getInstance(){
        return instance;
    }

    public boolean isEditing(){
        if( editedPart != null ){
            return true;
        }
        return false;
    }

    // Returns true if the editable element is editing the content passed as a parameter
    public boolean isEditingContent(ModelElement content){
        // Compares by identity against the edited part's model, not with equals.
        if(isEditing() && content == editedPart.getModel()){
            return true;
        }
        return false;
    }

    public ComboBoxPart getEditedPart() {
        return editedPart;
    }

    public void startEdit(ComboBoxPart part) {
        this.editedPart = part;

        SelectionModel selectionModel = part.getViewer().getAdapter(SelectionModel.class);

        selectionListener = new ListChangeListener<IContentPart<? extends Node>>() {
            @Override
            public void onChanged(Change<? extends IContentPart<? extends Node>> change) {
                // The edit ends as soon as the edited part is no longer in the viewer's selection.
                List<IContentPart<? extends Node>> list = new ArrayList<>(change.getList());

                if( ! list.contains(editedPart) ) {
                    finishEdit();
                }
            }
        };

        selectionModel.getSelectionUnmodifiable().addListener(selectionListener);

        valueListener = new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                List<Integer> list = new ArrayList<>();

                // A null values list, or a value not found in it (indexOf gives -1), is ignored
                // and the edit stays open. For example, with values [A, B, C] and new value "B",
                // the index list becomes [1].
                if( ((SelectInput) editedPart.getModel()).getValues() != null && ((SelectInput) editedPart.getModel()).getValues().indexOf(newValue) >= 0 ) {
                    list.add(((SelectInput) editedPart.getModel()).getValues().indexOf(newValue));

                    ComboBoxCategoryGroupVisual visual = editedPart.getVisual();

                    ListSelectionModifyOperation op = new ListSelectionModifyOperation((SelectInput) editedPart.getModel());
                    OperationParameters params = new OperationParameters();
                    params.put(ParameterKeyType.SELECTED_INDEX_LIST.name(), list);
                    op.mergeSettings(params);

                    // The operation runs through the shared operations service. Its status decides
                    // between reverting and finishing.
                    TaskStatus status = GefContext.getOperations().execute(op);

                    if(!status.isOK()) {
                        // The revert is deferred with runLater, so reselecting the old value
                        // happens after the current value-change notification has returned.
                        Platform.runLater( () -> {
                            visual.selectItem(oldValue);
                            finishEdit();
                        } );

                    } else {
                        finishEdit();
                    }
                }
            }
        };

        showingListener = new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean showing) {
                // Closing the popup ends the edit, whether or not a value was chosen.
                if(!showing) {
                    finishEdit();
                }
            }
        };

        part.getVisual().getComboBox().valueProperty().addListener(valueListener);
        part.getVisual().getComboBox().showingProperty().addListener(showingListener);

        part.getVisual().showComboBox();
        GefContext.getInstance().setContext(ContextEnum.NON_EDIT);
    }

    public void finishEdit() {
        // The context is unset on every call, even when no part is being edited. Only the listener
        // removal and cleanup depend on editedPart.
        GefContext.getInstance().unsetContext(ContextEnum.NON_EDIT);
        if(editedPart != null ) {
            editedPart.getVisual().disableComboBox();

            SelectionModel selectionModel = editedPart.getViewer().getAdapter(SelectionModel.class);
            selectionModel.getSelectionUnmodifiable().removeListener(selectionListener);
            editedPart.getVisual().getComboBox().valueProperty().removeListener(valueListener);
            editedPart.getVisual().getComboBox().showingProperty().removeListener(showingListener);

            // The part is cleared last, because the steps above still reach the viewer and the
            // combo through it.
            editedPart = null;
        }
    }
}
