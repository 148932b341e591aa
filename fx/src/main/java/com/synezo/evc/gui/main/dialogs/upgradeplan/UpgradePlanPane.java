/*
 * Upgrade card variant with two buttons, upgrade and upload, side by side and no subtitle line.
 * Both buttons close with result 0; which one was clicked is kept in uploadResult and returned
 * under RESULTS by createEmptyData.
 */
package com.synezo.evc.gui.main.dialogs.upgradeplan;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;

import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class UpgradePlanPane extends UpgradePlanBasePane {
	public static final String ID = "UpgradePlanDialogPane";

	/**
	 * 1 after the upgrade button, 0 after upload; closing through the close control leaves 0, the
	 * same as upload.
	 */
	private int uploadResult;

	public UpgradePlanPane() {
		uploadResult = 0;
	}

	@Override
	protected void addButton(HBox button) {
		button.setSpacing(10);
		PButton upgradePlan = ComponentFactory.create(PButton.class);
		upgradePlan.getStyleClass().add("upgrade-plan-button");
		// Two 115 px buttons plus the 10 px spacing take 240 px of the 245 px row set by the base
		// class.
		upgradePlan.setPrefWidth(115);
		upgradePlan.setButtonStyle(ButtonStyleClass.HIGH);
		upgradePlan.setMinHeight(28);
		upgradePlan.setText(Messages.getMessage("UpgradePlanDialogPane.button"));
		upgradePlan.setOnMouseClicked(event -> {
			uploadResult = 1;
			closeWithConfirm(0);
		});
		HBox.setHgrow(upgradePlan, Priority.ALWAYS);
		button.getChildren().add(upgradePlan);
		PButton uploadProject = ComponentFactory.create(PButton.class);
		uploadProject.getStyleClass().add("upgrade-plan-button");
		uploadProject.setButtonStyle(ButtonStyleClass.LOW);
		uploadProject.setPrefWidth(115);
		uploadProject.setMinHeight(28);
		uploadProject.setText(Messages.getMessage("ConvertToCloudProject.upload"));
		uploadProject.setOnMouseClicked(event -> {
			uploadResult = 0;
			closeWithConfirm(0);
		});
		button.getChildren().add(uploadProject);
	}

	@Override
	protected void layoutTexts(VBox container, HBox button) {
		// The title wraps within 245 px at a preferred height of 38, and the subtitle label is
		// left out of the column.
		titleLabel.setPrefHeight(38);
		titleLabel.setMaxWidth(245);
		titleLabel.setWrapText(true);
		container.getChildren().addAll(titleLabel, descriptionLabel, button);
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters params = super.createEmptyData();
		params.putValue(ParameterKeyType.RESULTS.name(), uploadResult);
		return params;
	}
}
