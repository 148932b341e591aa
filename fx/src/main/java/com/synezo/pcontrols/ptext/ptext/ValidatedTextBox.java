/*
 * Stacks a text field made by the subclass above a hidden error row holding a label and a link.
 * setErrorVisible shows the row and marks the field with the error style class, and errorShown
 * drives whether the label and row are visible. createField runs inside this constructor, before
 * the subclass's field initializers.
 */
package com.synezo.pcontrols.ptext.ptext;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.synezo.pcontrols.plink.LinkLabel;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * 
 *
 * @param <T> must extend javafx's TextField 
 */
public abstract class ValidatedTextBox<T extends TextField> extends VBox {
	
	public static final String ID="PTextError";
	
	private T field;
	private StyledLabel errorLabel;
	private LinkLabel errorLink;
	private HBox errorRow;
	private SimpleBooleanProperty errorShown = new SimpleBooleanProperty(false);
	
	public ValidatedTextBox() {
		super();
		this.getStyleClass().add("PTextError");
		
		field = createField();
		
		errorRow = ControlFactory.createNode(HBox.class);
		errorLabel = ControlFactory.createNode(StyledLabel.class);
		errorLink = ControlFactory.createNode(LinkLabel.class);
		
		this.setSpacing(3);
		errorRow.setSpacing(3);
		
		errorLabel.getStyleClass().add("error");
		errorLink.getStyleClass().add("error");
		
		NodeThemes.setVisibleManaged(errorLabel, false);
		NodeThemes.setVisibleManaged(errorLink, false);
		NodeThemes.setVisibleManaged(errorRow, false);
		
		// The link is not bound to errorShown; setErrorVisible shows and hides it separately.
		errorShown.addListener((ChangeListener)(obs, old, newValue)->{
			NodeThemes.setVisibleManaged(errorLabel, (boolean)newValue);
			NodeThemes.setVisibleManaged(errorRow, (boolean)newValue);
		});
		errorRow.getChildren().addAll(errorLabel, errorLink);
		
		getChildren().addAll(field, errorRow);
	}
	
	protected abstract T createField();
	
	public T getField(){
		return field;
	}

	public StyledLabel getErrorLabel() {
		return errorLabel;
	}

	public void setErrorText(String text) {
		errorLabel.setText(text);
	}
	
	public void setError(String text, boolean show){
		setErrorText(text);
		setErrorVisible(show);
	}

	public void setErrorVisible(boolean show) {
		if(show){
			// The row shows only when the label has text; link text alone makes the link visible
			// but leaves the row hidden.
			if(!(errorLabel.getText() == null ? "" : errorLabel.getText()).isEmpty()){
				errorShown.set(true);				
			}
			if(!(errorLink.getText() == null ? "" : errorLink.getText()).isEmpty()){
				NodeThemes.setVisibleManaged(errorLink, true);				
			}
			// Each show adds the class again, and removeAll on hide clears every copy.
			field.getStyleClass().add("error");
		}else{
			// Hiding always clears errorShown, whatever the label holds, so showing again needs
			// label text to bring the row back.
			errorShown.set(false);
			NodeThemes.setVisibleManaged(errorLink, false);
			field.getStyleClass().removeAll("error");
		}
	}

	public void setFieldText(String text) {
		field.setText(text);
	}

	public String getFieldText() {
		return field.getText();
	}

	public LinkLabel getErrorLink() {
		return errorLink;
	}
	
	public SimpleBooleanProperty errorShownProperty(){
		return this.errorShown;
	}

}
