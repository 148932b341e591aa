package com.synezo.login.dialogs.loginViews;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Content of the password conditions popup, which shows to the user the current status of the 4 password conditions,
 * while he is editing the password.
 */
public class PasswordPopupContent extends VBox implements Attachable {
	public final static String ID = "PasswordPopupContent";

	public final static String conditionBoxStyle = "PasswordConditionBox";
	public final static String conditionImageStyle = "PasswordConditionImage";
	public final static String conditionTextStyle = "PasswordConditionText";

	public static final double popupWidth = 267;
	public static final double popupHeight = 157.5;

	// States of the icon that represents a password condition
	public static enum EntryCondition {
		NONE, CORRECT, WRONG
	};

	// Condition display boxes
	private HBox lowercaseBox;
	private HBox uppercaseBox;
	private HBox numberBox;
	private HBox minimumBox;

	// -------------------------------------------------------------------------
	// Constructors & General
	public PasswordPopupContent() {
		setPrefSize(popupWidth, popupHeight);
		setSpacing(8.49);
		setAlignment(Pos.TOP_LEFT);
		setPadding(new Insets(15, 0, 0, 15));
	}

	// -------------------------------------------------------------------------
	// Layout
	protected HBox createConditionRow(String text) {
		HBox hbox = ComponentFactory.create(HBox.class);
		// New rows start in the NONE state. The state is a style class named after the enum
		// constant, so renaming a constant also means renaming its CSS class.
		hbox.getStyleClass().add(EntryCondition.NONE.name());
		hbox.setSpacing(5);

		Region image = ComponentFactory.create(Region.class);
		PLabel label = ComponentFactory.create(PLabel.class);
		label.setText(text);

		image.getStyleClass().add(conditionImageStyle);
		label.getStyleClass().add(conditionTextStyle);

		hbox.getChildren().addAll(new Node[] { image, label });
		return hbox;
	}

	/**
	 * Call this before updateConditions, because the four row fields stay null until it has run.
	 */
	@Override
	public void buildUi() {
		// Title of the popup
		PLabel title = ComponentFactory.create(PLabel.class);
		title.setText(Messages.getMessage("SignUpLoginView.passwordPopup.title"));

		// Create each of the condition display boxes
		lowercaseBox = createConditionRow(Messages.getMessage("SignUpLoginView.passwordPopup.lowercase"));
		uppercaseBox = createConditionRow(Messages.getMessage("SignUpLoginView.passwordPopup.uppercase"));
		numberBox = createConditionRow(Messages.getMessage("SignUpLoginView.passwordPopup.number"));
		minimumBox = createConditionRow(Messages.getMessage("SignUpLoginView.passwordPopup.minimum"));

		// Some more margin for the first box
		VBox.setMargin(lowercaseBox, new Insets(5, 0, 0, 0));

		// Add content to the VBox
		getChildren().addAll(new Node[] { title, lowercaseBox, uppercaseBox, numberBox, minimumBox });
	}

	// -------------------------------------------------------------------------
	// Functionality
	/**
	 * Sets the state of a condition box, applying the style class that matches the state specified by the
	 * input parameter.
	 * 
	 * @param hbox - The particular condition box to set the state
	 * @param condition - The state of the condition (either NONE, CORRECT or WRONG)
	 */
	protected void setConditionState(HBox hbox, EntryCondition condition) {
		// All state classes are removed before the new one is added, so a row carries exactly one
		// state. Removing a class the row does not have does nothing.
		for (EntryCondition ec : EntryCondition.values())
			hbox.getStyleClass().remove(ec.name());
		hbox.getStyleClass().add(condition.name());
	}

	/**
	 * This method sets the correct CSS class of every condition box, depending on whether the condition has been met
	 * or not.
	 */
	public void updateConditions(boolean lowercase, boolean uppercase, boolean number, boolean minimum) {
		// Each flag maps true to CORRECT and false to WRONG. NONE appears only on rows that have
		// not been updated yet.
		setConditionState(lowercaseBox, lowercase ? EntryCondition.CORRECT : EntryCondition.WRONG);
		setConditionState(uppercaseBox, uppercase ? EntryCondition.CORRECT : EntryCondition.WRONG);
		setConditionState(numberBox, number ? EntryCondition.CORRECT : EntryCondition.WRONG);
		setConditionState(minimumBox, minimum ? EntryCondition.CORRECT : EntryCondition.WRONG);
	}

}
