/*
 * Builds a dialog where the user picks a testing tool, may enter integration code, and gets a
 * prototype link with a copy action. setData must run before addGridPane, because the builders
 * read the stored tool, codes and prototype, and the link text dereferences the prototype.
 * Choosing a tool in the combo fires a listener that shows or hides the code step and renumbers
 * the link step, so the numbers follow the visible steps. On save, createEmptyData reads the combo
 * and the code field back into the operation parameters.
 */
package com.synezo.evc.gui.main.dialogs.testingtools;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plabel.WrappingLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.CopyLinkAction;
import com.synezo.usernoteclient.UsernoteClient;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class TestingToolsPane extends OperationDialogPane {
	public static final String ID = "TestingToolsPane";

	private PComboBox<TestingTool> toolCombo;
	private VBox usernoteBox;
	private PLabel usernoteLabel;
	private PXTextArea integrationCodeField;
	private VBox bottomIntegrationBox;
	private PXTextArea bottomIntegrationCodeField;
	private VBox linkBox;
	private PLabel stepLabel;
	private WrappingLabel linkTitleLabel;
	private WrappingLabel linkLabel;

	private TeamworkPrototype teamworkPrototype;
	private TestingTool selectedTool;
	private String integrationCode;
	private String bottomIntegrationCode;

	public TestingToolsPane() {
		setPrefWidth(440);
		setPrefHeight(500.5);
	}

	@Override
	public PGridPane addGridPane(VBox content) {
		PGridPane gridPane = super.addGridPane(content);
		VBox mainBox = ComponentFactory.create(VBox.class);
		mainBox.setSpacing(20);
		PGridPane.setHgrow(mainBox, Priority.ALWAYS);
		VBox stepBox = ComponentFactory.create(VBox.class);
		stepBox.setSpacing(12);
		// This local label shadows the stepLabel field, which numbers the link step; this one only
		// carries the fixed first-step text.
		PLabel stepLabel = ComponentFactory.create(PLabel.class);
		stepLabel.setText(Messages.getMessage("TestingTools.firstStep"));
		toolCombo = ComponentFactory.create(PComboBox.class);
		VBox.setMargin(toolCombo, new Insets(0, 0, 0, 10));
		toolCombo.setConverter(createToolConverter());
		toolCombo.setItemList(new ArrayList<>(Arrays.asList(TestingTool.values())));
		// The listener is attached before the setValue call below, so that first selection already
		// sets visibility and step numbers.
		addSelectionListener();
		stepBox.getChildren().addAll(stepLabel, toolCombo);
		// Both builders assign the box and label fields the listener writes to, so they must run
		// before setValue fires it.
		mainBox.getChildren().addAll(stepBox, buildUsernoteBox(), buildLinkBox());
		gridPane.getChildren().add(mainBox);
		// Restores the tool given by setData, or falls back to the first item, MAZE, when none was
		// given.
		toolCombo.setValue(selectedTool != null ? selectedTool : toolCombo.getItems().get(0));
		return gridPane;
	}

	private void addSelectionListener() {
		// USER_TESTING and LOOP11 hide the code box and make the link step 2, titled with the tool
		// name; every other tool, and null, falls to the last branch, which shows the code box as
		// step 2 with its bottom section hidden and the link as step 3.
		toolCombo.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
			TestingTool tool = newVal;
			if (needsCodeStep(tool)) {
				String toolName = Messages.getMessage("TestingTools.linkTitle.step2");
				// Example: for LOOP11 the converter gives its localized name, which fills argument
				// 0 of the step-2 title pattern.
				toolName = new MessageFormat(toolName).format(new Object[]{createToolConverter().toString(tool)});
				setUsernoteState(false, false, "2.");
				setLinkState(true, "2.", toolName);
				VBox.setMargin(linkTitleLabel, new Insets(0.5, 0, 0, 0));
			} else if (isNoStepTool(tool)) {
				setUsernoteState(true, true, "2.");
				setLinkState(true, "3.", Messages.getMessage("TestingTools.linkTitle"));
				VBox.setMargin(linkTitleLabel, new Insets(0.5, 0, 0, 0));
			} else {
				setUsernoteState(true, false, "2.");
				setLinkState(true, "3.", Messages.getMessage("TestingTools.linkTitle"));
				VBox.setMargin(linkTitleLabel, new Insets(0.5, 0, 0, 0));
			}
		});
	}

	/**
	 * The step text is written even when the box is hidden, so it is correct the next time the box
	 * shows.
	 */
	private void setUsernoteState(boolean usernote, boolean bottomIntegration, String step) {
		NodeThemes.setVisibleManaged(usernoteBox, usernote);
		NodeThemes.setVisibleManaged(bottomIntegrationBox, bottomIntegration);
		usernoteLabel.setText(step);
	}

	private void setLinkState(boolean link, String step, String title) {
		NodeThemes.setVisibleManaged(linkBox, link);
		stepLabel.setText(step);
		linkTitleLabel.setText(title);
	}

	/**
	 * Min, max and pref height are all 150, which fixes the code box height whichever sections
	 * inside it are visible.
	 */
	private VBox buildUsernoteBox() {
		usernoteBox = ComponentFactory.create(VBox.class);
		usernoteBox.setSpacing(10);
		usernoteBox.setMinHeight(150);
		usernoteBox.setMaxHeight(150);
		usernoteBox.setPrefHeight(150);
		PGridPane.setHgrow(usernoteBox, Priority.ALWAYS);

		PGridPane grid = ComponentFactory.create(PGridPane.class);
		grid.setColumns(2);
		grid.setHgap(2);
		usernoteLabel = ComponentFactory.create(PLabel.class);
		// Setting the minimum to the preferred size keeps the step number from being clipped when
		// the grid is narrow.
		usernoteLabel.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
		PGridPane.setValignment(usernoteLabel, VPos.TOP);
		VBox codeBox = ComponentFactory.create(VBox.class);
		PGridPane.setHgrow(codeBox, Priority.ALWAYS);
		PGridPane.setValignment(codeBox, VPos.TOP);
		codeBox.setSpacing(10);

		PLabel codeLabel = ComponentFactory.create(PLabel.class);
		codeLabel.setText(Messages.getMessage("TestingTools.integrationCodeTitle"));
		// 430 - 87.5 gives a 342.5 px wrap width, the same value used for every wrapping label in
		// this pane.
		codeLabel.setMaxWidth(430 - 87.5);
		codeLabel.setWrapText(true);
		integrationCodeField = ComponentFactory.create(PXTextArea.class);
		// A code absent from setData shows as an empty field.
		integrationCodeField.setText(integrationCode != null ? integrationCode : "");

		bottomIntegrationBox = ComponentFactory.create(VBox.class);
		bottomIntegrationBox.setSpacing(10);
		PLabel bottomCodeLabel = ComponentFactory.create(PLabel.class);
		bottomCodeLabel.setText(Messages.getMessage("TestingTools.bottomIntegrationCodeTitle"));
		bottomCodeLabel.setMaxWidth(430 - 87.5);
		bottomCodeLabel.setWrapText(true);
		bottomIntegrationCodeField = ComponentFactory.create(PXTextArea.class);
		bottomIntegrationCodeField.setText(bottomIntegrationCode != null ? bottomIntegrationCode : "");
		bottomIntegrationBox.getChildren().addAll(bottomCodeLabel, bottomIntegrationCodeField);

		// The bottom code section sits inside codeBox, so it shares the 150 px height of
		// usernoteBox.
		codeBox.getChildren().addAll(codeLabel, integrationCodeField, bottomIntegrationBox);

		grid.add(usernoteLabel);
		grid.add(codeBox);
		usernoteBox.getChildren().add(grid);
		return usernoteBox;
	}

	private VBox buildLinkBox() {
		linkBox = ComponentFactory.create(VBox.class);
		linkBox.setSpacing(10);
		PGridPane.setHgrow(linkBox, Priority.ALWAYS);

		PGridPane grid = ComponentFactory.create(PGridPane.class);
		grid.setColumns(2);
		grid.setHgap(2);
		stepLabel = ComponentFactory.create(PLabel.class);
		PGridPane.setValignment(stepLabel, VPos.TOP);
		VBox linkTextBox = ComponentFactory.create(VBox.class);
		PGridPane.setHgrow(linkTextBox, Priority.ALWAYS);
		PGridPane.setValignment(linkTextBox, VPos.TOP);
		linkTextBox.setSpacing(10);
		linkTextBox.setAlignment(Pos.TOP_LEFT);
		linkTitleLabel = ComponentFactory.create(WrappingLabel.class);
		linkTitleLabel.setWrappingWidth(430 - 87.5);
		linkTitleLabel.getStyleClass().add("linkTitleLabel");
		linkLabel = ComponentFactory.create(WrappingLabel.class);
		linkLabel.getStyleClass().add("linkLabel");
		linkLabel.setWrappingWidth(430 - 87.5);
		// The link is the notes URL with the prototype's comment appended; teamworkPrototype is
		// read here with no null check, so setData must already have supplied it.
		linkLabel.setText(UsernoteClient.getInstance().getNotesUrl() + teamworkPrototype.getComment());
		LinkLabel copyButton = ComponentFactory.create(LinkLabel.class);
		copyButton.setText(Messages.getMessage("TestingTools.copyLink"));
		// The copy action runs only when a prototype is set.
		copyButton.setOnMouseClicked(event -> {
			if (teamworkPrototype != null) {
				new CopyLinkAction(teamworkPrototype).executeNow();
			}
		});
		linkTextBox.getChildren().addAll(linkTitleLabel, linkLabel, copyButton);
		grid.add(stepLabel);
		grid.add(linkTextBox);

		linkBox.getChildren().addAll(grid);
		return linkBox;
	}

	@Override
	protected void addBodyContent() {
		setTitleText(Messages.getMessage("TestingTools.title"));
	}

	@Override
	public void addDefaultButtons(HBox footer) {
		addButton(footer, 0, Messages.getMessage("TestingTools.save"), true);
		addButton(footer, 1, Messages.getMessage("GenericButton.CANCEL"), false);
	}

	@Override
	public void setData(OperationParameters data) {
		super.setData(data);
		// Each value is cast straight from the parameters; a missing key leaves the field null,
		// which the builders turn into the first tool or empty text.
		selectedTool = (TestingTool) data.getValue(ParameterKeyType.TOOL.name());
		integrationCode = (String) data.getValue(ParameterKeyType.INTEGRATION_CODE.name());
		bottomIntegrationCode = (String) data.getValue(ParameterKeyType.BOTTOM_INTEGRATION_CODE.name());
		teamworkPrototype = (TeamworkPrototype) data.getValue(ParameterKeyType.TEAMWORK_PROTOTYPE.name());
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters o = super.createEmptyData();
		TestingTool tool = toolCombo.getSelectionModel().getSelectedItem();
		o.putValue(ParameterKeyType.TOOL.name(), tool);
		// USER_TESTING stores no integration code; all other tools store the code field's current
		// text.
		switch (tool) {
			case USER_TESTING:
				break;
			default:
				o.putValue(ParameterKeyType.INTEGRATION_CODE.name(), integrationCodeField.getText());
		}
		return o;
	}

	/**
	 * Display text comes from the message key "TestingTools.tool." plus the constant name, for
	 * example TestingTools.tool.CRAZY_EGG; fromString reverses this by comparing each constant's
	 * message and returns null when none matches.
	 */
	private StringConverter<TestingTool> createToolConverter() {
		return new StringConverter<TestingTool>() {
			@Override
			public String toString(TestingTool t) {
				return Messages.getMessage("TestingTools.tool." + t.name());
			}

			@Override
			public TestingTool fromString(String string) {
				for (TestingTool tool : TestingTool.values()) {
					if (Messages.getMessage("TestingTools.tool." + tool.name()).equals(string)) {
						return tool;
					}
				}
				return null;
			}
		};
	}

	/**
	 * True only for USER_TESTING and LOOP11; null gives false.
	 */
	private boolean needsCodeStep(TestingTool tool) {
		if (tool == null) {
			return false;
		} else if (tool.equals(TestingTool.USER_TESTING) || tool.equals(TestingTool.LOOP11)) {
			return true;
		}
		return false;
	}

	private boolean isNoStepTool(TestingTool tool) {
		if (tool == null) {
			return false;
		}
		return false;
	}
}
