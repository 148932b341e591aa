/*
 * Draws a borderless upgrade-plan card: an image, title, subtitle, description and action button
 * stacked in a column, with a crown badge and a small close control overlaid in one StackPane.
 * setData stores the texts, image style and owner flag, and buildImagePane applies them while the
 * grid is built, so data must be set before addGridPane for it to show. The action button closes
 * with result 0 and the close control with 1. Subclasses reshape the card through the addButton
 * and layoutTexts hooks, which both run during buildImagePane.
 */
package com.synezo.evc.gui.main.dialogs.upgradeplan;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.utils.ThemeColors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.effect.Blend;
import javafx.scene.effect.BlendMode;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.ColorInput;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class UpgradePlanBasePane extends OperationDialogPane {
	public static final String ID = "UpgradePlanDialogPane";

	/**
	 * Every image region gets this class; the image style from setData is added on top of it.
	 */
	public static final String imageRegionStyle = "image-region";

	private String title, subtitle, description;
	private String imageStyle;
	private Region imageRegion;

	protected PLabel titleLabel, subtitleLabel, descriptionLabel;

	/**
	 * Chooses between the upgrade and contact texts on the action button.
	 */
	private boolean owner;

	public UpgradePlanBasePane() {
		setBorderless(true);
	}

	/**
	 * A borderless pane draws no dialog border: it takes the "borderless" style class.
	 */
	public void setBorderless(boolean borderless) {
		if (borderless) {
			// A style class list can hold duplicates, so the check stops repeated calls from
			// adding the class twice.
			if (!getStyleClass().contains("borderless")) {
				getStyleClass().add("borderless");
			}
		} else {
			getStyleClass().remove("borderless");
		}
	}

	@Override
	public void addErrorArea(VBox content) {
	}

	@Override
	public HBox createButtonBar(VBox dialog) {
		// The pane has neither the standard button bar nor top controls; the card supplies its own
		// action button and close control.
		return null;
	}

	@Override
	public HBox createTopControls(VBox dialog) {
		return null;
	}

	@Override
	public PGridPane addGridPane(VBox content) {
		PGridPane grid = super.addGridPane(content);
		// A zero margin and a fixed 283 x 373 size make the card fill the dialog.
		VBox.setMargin(grid, new Insets(0, 0, 0, 0));
		setSize(283, 373);
		buildImagePane(grid);
		return grid;
	}

	private void buildImagePane(PGridPane grid) {
		StackPane rowPane = ComponentFactory.create(StackPane.class);
		grid.add(rowPane);
		PGridPane.setHgrow(rowPane, Priority.ALWAYS);
		PGridPane.setVgrow(rowPane, Priority.ALWAYS);

		VBox vBox = ComponentFactory.create(VBox.class);
		imageRegion = ComponentFactory.create(Region.class);
		imageRegion.getStyleClass().add(imageRegionStyle);
		VBox textContainer = ComponentFactory.create(VBox.class);
		textContainer.setPadding(new Insets(0, 20, 0, 20));
		textContainer.setSpacing(5.5);
		VBox.setMargin(textContainer, new Insets(17.5, 0, 0, 0));

		titleLabel = ComponentFactory.create(PLabel.class);
		titleLabel.getStyleClass().add("title-label");

		subtitleLabel = ComponentFactory.create(PLabel.class);
		subtitleLabel.getStyleClass().add("subtitle-label");

		descriptionLabel = ComponentFactory.create(PLabel.class);
		VBox.setMargin(descriptionLabel, new Insets(4.5, 0, 0, 0));
		descriptionLabel.getStyleClass().add("description-label");
		descriptionLabel.setAlignment(Pos.TOP_CENTER);
		descriptionLabel.setMaxWidth(250);
		descriptionLabel.setMinHeight(70);
		descriptionLabel.setWrapText(true);

		HBox button = ComponentFactory.create(HBox.class);
		VBox.setMargin(button, new Insets(8, 0, 0, 0));
		button.setMaxWidth(245);
		button.setPrefWidth(245);
		addButton(button);

		Region crown = ComponentFactory.create(Region.class);
		crown.getStyleClass().add("crown-region");
		crown.getStyleClass().add(ImageResources.UPGRADE_PLAN_CROWN.getResourceName());
		// The StackPane centers each child, so the left and bottom insets push the crown up and to
		// the right of center.
		StackPane.setMargin(crown, new Insets(0, 0, 16, 215));

		Region closeButton = ComponentFactory.create(Region.class);

		closeButton.setPrefSize(11, 11);
		closeButton.setMaxSize(11, 11);

		closeButton.getStyleClass().add("upgrade-plan-close-button");
		closeButton.getStyleClass().add(com.synezo.ImageResources.DIALOG_CLOSE.name().toLowerCase());
		// Unless the image is requirements, share or scenarios, the icon is desaturated and,
		// through SRC_ATOP, filled with subtleText over its own shape; the 11 x 11 color input
		// matches the control's size. With no image style the icon keeps its own colors.
		if (imageStyle != null && !(imageStyle.equals(ImageResources.UPGRADE_PLAN_REQUIREMENTS.getResourceName()) || imageStyle.equals(ImageResources.UPGRADE_PLAN_SHARE.getResourceName()) || imageStyle.equals(ImageResources.UPGRADE_PLAN_SCENARIOS.getResourceName()))) {
			closeButton.setEffect(new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0), new ColorInput(0, 0, 11, 11, ThemeColors.subtleText)));
		}
		closeButton.setOnMouseClicked((event) -> {
			closeWithConfirm(1);
		});
		// A 340 bottom and 252.5 left inset move the close control to the card's top-right corner.
		StackPane.setMargin(closeButton, new Insets(0, 0, 340, 252.5));

		applyTexts();
		layoutTexts(textContainer, button);
		vBox.getChildren().addAll(imageRegion, textContainer);
		// StackPane paints children in list order, so the crown and close control are drawn over
		// the card content.
		rowPane.getChildren().addAll(vBox, crown, closeButton);
	}

	/**
	 * Hook for subclasses; the base order is title, subtitle, description, then the button row.
	 */
	protected void layoutTexts(VBox container, HBox button) {
		container.getChildren().addAll(titleLabel, subtitleLabel, descriptionLabel, button);
	}

	/**
	 * Hook for subclasses; the single full-width button closes with result 0, and its text depends
	 * on owner.
	 */
	protected void addButton(HBox button) {
		PButton upgradePlan = ComponentFactory.create(PButton.class);
		upgradePlan.getStyleClass().add("upgrade-plan-button");
		upgradePlan.setButtonStyle(ButtonStyleClass.HIGH);
		upgradePlan.setPrefWidth(245);
		upgradePlan.setMinHeight(28);
		upgradePlan.setText(owner ? Messages.getMessage("UpgradePlanDialogPane.button") : Messages.getMessage("UpgradePlanDialogPane.buttonContact"));
		upgradePlan.setOnMouseClicked(event -> {
			closeWithConfirm(0);
		});
		button.getChildren().add(upgradePlan);
	}

	/**
	 * A null field leaves its label empty. The subtitle gets a suffix: "Team" becomes "Team "
	 * followed by the UpgradePlanDialogPane.subtitle message.
	 */
	private void applyTexts() {
		if (title != null) {
			titleLabel.setText(title);
		}
		if (subtitle != null) {
			subtitleLabel.setText(subtitle + " " + Messages.getMessage("UpgradePlanDialogPane.subtitle"));
		}
		if (description != null) {
			descriptionLabel.setText(description);
		}
		if (imageStyle != null) {
			imageRegion.getStyleClass().add(imageStyle);
		}
	}

	@Override
	public void setData(OperationParameters o) {
		title = o.getTypedValue(String.class, ParameterKeyType.TITLE.name());
		subtitle = o.getTypedValue(String.class, ParameterKeyType.SUBTITLE.name());
		description = o.getTypedValue(String.class, ParameterKeyType.DESCRIPTION.name());
		imageStyle = o.getTypedValue(String.class, ParameterKeyType.IMAGE.name());
		owner = o.getTypedValue(Boolean.class, ParameterKeyType.OWNER.name());
	}
}
