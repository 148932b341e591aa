/*
 * Configuration pane for the change-cursor action: a read-only combo box lists every
 * CursorEventType with a localized label, shown above a disclaimer label. onApply selects the
 * saved cursor type and onRemove writes the current choice back. onUpdate sets DEFAULT in the
 * settings, and validation always passes.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.changeCursor;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.event.action.CursorEventType;
import com.synezo.util.Pair;

import java.util.Locale;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class ChangeCursorPane extends ActionPanelWithTooltip {

	@SuppressWarnings("unchecked") private PComboBox<CursorEventType> cursorBox;

	public ChangeCursorPane() { 
		super();
		buildUi();
	}

	@Override
	public StepInfo getStepInfo() {
		return EventStepsEnum.CHANGE_CURSOR;
	}

	@Override
	public boolean isAvailable(Object source) {
		return true;
	}

	@Override
	public boolean isVisibleStep() {
		return true;
	}
 	@Override
 	public AnimationEnum.AnimationType getAnimationType(){
 		return AnimationEnum.AnimationType.FADE;
 	}
	
 	public void buildUi() {
		final VBox configContainer = ComponentFactory.create(VBox.class);
		setMargin(configContainer, new Insets(28, 20, 20, 20));
		configContainer.setSpacing(20);
		
		final HBox propertiesContainer = ComponentFactory.create(HBox.class);
		propertiesContainer.setAlignment(Pos.CENTER_LEFT);
		
		final PLabel cursorLabel = ComponentFactory.create(PLabel.class);
		cursorLabel.setText(Messages.getMessage("ChangeCursorActionPane.cursor"));
		cursorLabel.setPrefWidth(70);
		
		final PLabel disclaimerLabel = ComponentFactory.create(PLabel.class);
		disclaimerLabel.setText(Messages.getMessage("ChangeCursorActionPane.disclaimer"));
		
		cursorBox = (PComboBox<CursorEventType>) ControlFactory.createNode(PComboBox.class);
		cursorBox.setPrefWidth(200);
		cursorBox.setEditable(false);
		cursorBox.setItems(FXCollections.observableArrayList(CursorEventType.values()));
		// Starts with no selection, so onRemove stores null unless the user or onApply picked a
		// type.
		cursorBox.getSelectionModel().select(-1);
		
		cursorBox.setConverter(new StringConverter<CursorEventType>(){

			@Override
			public String toString(CursorEventType object) {
				if(object == null)
					return "";
				// The label key comes from the enum name lowercased with the English locale, so
				// casing doesn't depend on the default locale; DEFAULT, for example, looks up
				// CursorEventType.default.
				return Messages.getMessage("CursorEventType." + object.name().toLowerCase(Locale.ENGLISH));
			}

			@Override
			public CursorEventType fromString(String string) {
				// Ignores the text and returns the value at the selected index, which works
				// because the items follow CursorEventType.values() order.
				return CursorEventType.values()[cursorBox.getSelectionModel().getSelectedIndex()];
			}
			
		});
		
		this.getChildren().add(configContainer);
		configContainer.getChildren().addAll(propertiesContainer, disclaimerLabel);
		propertiesContainer.getChildren().addAll(cursorLabel, cursorBox);
	}

	@Override
	public Pair<Boolean, String> validateData(EventActionSettings settings) {
		// Any choice, including none, is accepted.
		return new Pair<Boolean, String>(true, "");
	}
	
	@Override
	protected void onUpdate(EventActionSettings settings, boolean playAnimation) {
		// New settings start with the DEFAULT cursor type.
		settings.setCursorType(CursorEventType.DEFAULT);
	}

	@Override
	public void onRemove(EventActionSettings settings) {
		settings.cursorType = cursorBox.getValue();
	}
	
	@Override
	protected void onApply(EventActionSettings settings){
		// A null saved type leaves the current selection unchanged.
		if(settings.cursorType != null)
			cursorBox.setValue(settings.cursorType);
	}
}
