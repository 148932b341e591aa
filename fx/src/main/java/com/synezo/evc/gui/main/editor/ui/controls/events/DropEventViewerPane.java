/*
 * Shows one chosen ModelElement in a read-only text field and lets the user replace it through a
 * single-select dialog or clear it. selectedProperty is the only shared state: the clear button,
 * the dialog result and setSelected all write it. Its listener rewrites the text, and the text
 * decides whether the clear button is visible. buildUi must run once before the pane is used,
 * because it creates the controls that bindActions wires. The onSelectionChanged callback fires
 * only after the dialog closes, not when the value is cleared or set through setSelected.
 */
package com.synezo.evc.gui.main.editor.ui.controls.events;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.TypedResultDialog;
import com.synezo.evc.gui.main.dialogs.events.DropEventViewerDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

/**
 * Read-only field showing one selected ModelElement, with a button that clears it and a wheel
 * button that opens a chooser. A null selection shows the "any" text.
 */
public class DropEventViewerPane extends HBox implements Attachable{

	public final static String ID = "on-step-pane";
    
    protected BaseTextField textField;
    protected IconButton clearButton;
    protected IconButton wheelButton;
	
    /**
     * Null means no element is chosen. It may be set before buildUi, whose call to showValue then
     * displays it.
     */
    SimpleObjectProperty<ModelElement> selectedProperty = new SimpleObjectProperty<>();
    /**
     * Optional. When null, openSelectionDialog skips the notification.
     */
    private Consumer<ModelElement> onSelectionChanged;
	
    public void buildUi() {
        setSpacing(4);
        setAlignment(Pos.CENTER_LEFT);

        HBox textContainer = ComponentFactory.create(HBox.class);
        textContainer.setAlignment(Pos.CENTER_LEFT);
        textContainer.getStyleClass().add("borderBox");
        textField = ComponentFactory.create(BaseTextField.class);
        textField.setPrefHeight(30);
        textField.setPrefWidth(125);
        textField.setMinWidth(125);
        // Not editable, so the text changes only through showValue.
        textField.setEditable(false);

        StackPane spacer = ComponentFactory.create(StackPane.class);
        HBox.setHgrow(spacer, Priority.ALWAYS);

        clearButton = ComponentFactory.create(IconButton.class);
        clearButton.addImageStyle(ImageResources.EVENT_CLEAR_ICON.name());
        clearButton.setSize(IconButtonSize.SMALL);
        // Stays hidden until the text listener below sees something other than the "any" message.
        clearButton.setVisible(false);

        textContainer.getChildren().addAll(textField, spacer, clearButton);

        wheelButton = ComponentFactory.create(IconButton.class);
        wheelButton.addImageStyle(ImageResources.WHITE_WHEEL.name());
        wheelButton.setSize(IconButtonSize.MICRO);

        getChildren().addAll(textContainer, wheelButton);

        bindActions();
        // Runs after bindActions so the display starts in step with a value set before buildUi.
        showValue(selectedProperty.get());

        // Compares the text to the localized "any" message, so a selected element whose display
        // name equals that message also hides the clear button.
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
        	if(newValue!=null && newValue.equals(Messages.getMessage("DropEventViewerPane.any"))) {
        		clearButton.setVisible(false);
        	}else {
        		clearButton.setVisible(true);
        	}
        });
    }
    
    /**
     * A non-null value must be an AbstractIdentifiedComponent or the cast throws
     * ClassCastException. Its display name is shown.
     */
    private void showValue(ModelElement value) {
        if (value != null) {
            textField.setText(((AbstractIdentifiedComponent) value).getDisplayName());
        }else {
        	textField.setText(Messages.getMessage("DropEventViewerPane.any"));
        }
    }
    
    protected void bindActions() {

    	// Keeps the text in step with every change of the property, whatever the source.
    	selectedProperty.addListener((observable, oldValue, newValue) -> showValue(newValue));
    	
    	// Setting null makes the property listener show the "any" text. onSelectionChanged is not
    	// called on this path.
    	clearButton.setOnAction(e -> {
    	    selectedProperty.set(null);
    	});

        wheelButton.setOnAction(e -> openSelectionDialog());
        // An event filter runs in the capture phase, so any click on the field opens the chooser,
        // the same as the wheel button.
        textField.addEventFilter(MouseEvent.MOUSE_CLICKED,event ->{
        	openSelectionDialog();
        });
    }
   
    
    private void openSelectionDialog() {
    	
        // The empty braces make an anonymous subclass whose generic superclass keeps
        // DropEventViewerDialogPane as a type argument, which a plain new would erase at runtime.
        TypedResultDialog<DropEventViewerDialogPane> dialog = new TypedResultDialog<DropEventViewerDialogPane>() {};

        dialog.setMultiSelect(false);

        // Blocks until the dialog closes, so the result can be read right after.
        dialog.showAndWait();
        
    
        // The dialog returns the chosen elements under the SELECTED key
        OperationParameters parameters = dialog.getData();

        // Any result other than exactly one ModelElement under SELECTED clears the selection,
        // including a missing entry.
        if (parameters.getParameter(ParameterKeyType.SELECTED.name()) != null) {
        	
            List<?> selectedItems = (List<?>) parameters.getParameter(ParameterKeyType.SELECTED.name());

            // For example, one ModelElement selects it. Two items, zero items or a single
            // non-ModelElement entry all set null.
            if (selectedItems.size() == 1 && selectedItems.get(0) instanceof ModelElement) {
                selectedProperty.set((ModelElement) selectedItems.get(0));
            }else{
            	selectedProperty.set(null);
            }
        }else{
        	selectedProperty.set(null);
        }
        
        // Runs after every dialog close, even when the value did not change, and passes the new
        // value, null included.
        if(onSelectionChanged != null){
        	onSelectionChanged.accept(selectedProperty.get());
        }
    }

    
	public ModelElement getSelected() {
		return selectedProperty.get();
	}

	public void setSelected(ModelElement element) {
		selectedProperty.set(element);
	}

    /**
     * Exposes the live property, so outside listeners see the same changes as the text field.
     */
    public SimpleObjectProperty<ModelElement> selectedProperty() {
        return selectedProperty;
    }
	
	public void setOnSelectionChanged(Consumer<ModelElement> onSelectionChanged) {
		this.onSelectionChanged = onSelectionChanged;
	}

	
}
