/*
 * Shows one widget library as a row. The row holds a slide toggle bound to the dialog's selection
 * for that library, the library name, an optional description, a preinstalled tag, an owner line
 * for shared libraries and a gear menu of library actions, with a separator below. buildUi creates
 * the nodes once and must run before setLibrary, which fills them from a library and can be called
 * again to show a different one. Because the toggle is bound bidirectionally to a property held by
 * the owning dialog, selection state lives in the dialog, not the cell. playFeedbackAnimation
 * briefly highlights the row by fading an inline border and background.
 */
package com.synezo.evc.gui.controls;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.libraries.DeleteWidgetLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.ExportWidgetsAction;
import com.synezo.evc.gui.main.actions.libraries.shared.EditSharedLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.shared.ShareWidgetLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.shared.CommitSharedLibraryOperation;
import com.synezo.evc.gui.main.actions.libraries.shared.RemoveSharedLibraryOperation;
import com.synezo.evc.gui.main.actions.libraries.shared.RevertSharedLibraryOperation;
import com.synezo.evc.gui.main.actions.libraries.shared.UpdateSharedLibraryOperation;
import com.synezo.evc.gui.main.dialogs.libraries.ManageWidgetLibrariesDialog;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.WrappingLabel;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptag.TagLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.separator.PSeparator;

import java.text.DecimalFormat;

import javafx.animation.Interpolator;
import javafx.animation.Transition;
import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Menu;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * a node that represents a single cell in a list that displays widget libraries in the dialog to manage widget libraries.
 */
public class LibraryCell extends PGridPane implements Attachable {
	
	public static final String ID = "library-cell-compo";
	/**
	 * Style class names below are the CSS hooks added to the nodes built in buildUi.
	 */
	public static final String DESCRIPTION_CLASS = "description";
	public static final String OWNER_COMPO_CLASS = "owner-compo";
	public static final String OWNER_LABEL_CLASS = "owner-label";
	public static final String SHARED_LABEL_CLASS = "shared-label";
	public static final String ANIMATED_FEEDBACK_BOX_CLASS = "animated-feedback-box";
	public static final String WIDGET_CELL_SEPARATOR_CLASS = "widget-cell-separator";
	public static final String WIDGET_CELL_SEPARATOR_BOX_CLASS = "widget-cell-separator-box";
	public static final String LIBRARY_TITLE_ID_CLASS = "library-title-id";
	public static final String WEIGHT_BOLD_CLASS = "weight-bold";
	/**
	 * Outer box around the row content; its inline style is rewritten on every frame by
	 * playFeedbackAnimation.
	 */
	private HBox feedbackBox;
	private HBox ownerBox;
	private PLabel sharedLabel;
	private TypedCheckBox shareToggle;
	private PLabel titleLabel;
	private PLabel ownerLabel;
	private TagLabel preinstalledTag;
	private MenuIconButton menuButton;
	private WrappingLabel descriptionLabel;
	/**
	 * Id of the library last shown. setLibrary uses it to unbind the toggle from that library's
	 * selection property before binding a new one.
	 */
	private String libraryId;
	private WidgetLibrary library;
	private PSeparator separator;
	
	public PSeparator getSeparator() {
		return this.separator;
	}
	
	
	/**
	 * builds the ui
	 */
	public void buildUi() {
		// Two-column grid: the share toggle goes in column 0 and the text column in column 1, both
		// on row 0.
		PGridPane contentPane = ComponentFactory.create(PGridPane.class);
		contentPane.setColumns(2);
		contentPane.setHgap(15);
		contentPane.setVgap(0);
		contentPane.setPadding(new Insets(2, 0, 8, 0));
		HBox.setHgrow(contentPane, Priority.ALWAYS);
		
		this.feedbackBox = ComponentFactory.create(HBox.class);
		this.feedbackBox.getStyleClass().add(ANIMATED_FEEDBACK_BOX_CLASS);
		PGridPane.setMargin(this.feedbackBox, new Insets(5, 0, 5, 0));
		PGridPane.setHgrow(this.feedbackBox, Priority.ALWAYS);
		PGridPane.setVgrow(this.feedbackBox, Priority.ALWAYS);
		
		VBox vbox = ComponentFactory.create(VBox.class);
		vbox.setAlignment(Pos.CENTER_LEFT);
		vbox.setSpacing(1.0);
		vbox.setPadding(new Insets(5, 0, 5, 0));
		
		VBox switchVbox = ComponentFactory.create(VBox.class);
		switchVbox.setAlignment(Pos.TOP_LEFT);
		switchVbox.setPadding(new Insets(3, 0, 0, 0));
		
		this.shareToggle = ComponentFactory.create(TypedCheckBox.class);
		this.shareToggle.setType(TypedCheckBox.CheckType.SLIDE);
		this.descriptionLabel = ComponentFactory.create(WrappingLabel.class);
		this.descriptionLabel.setWrappingWidth(301);
		this.descriptionLabel.getStyleClass().add(DESCRIPTION_CLASS);
		
		this.titleLabel = ComponentFactory.create(PLabel.class);
		this.titleLabel.getStyleClass().add(LIBRARY_TITLE_ID_CLASS);
		
		this.menuButton = ComponentFactory.create(MenuIconButton.class);
		this.menuButton.setIconSize(IconButtonSize.SMALL);
		this.menuButton.setImageName(ImageResources.WIDGETS_GEAR_ICON.name());
		
		this.preinstalledTag = ComponentFactory.create(TagLabel.class);
		this.preinstalledTag.setText(Messages.getMessage("ManageWidgetLibrariesPane.preinstalled"));
		this.preinstalledTag.setSize(TagLabel.TagSize.SMALL);
		HBox.setMargin(this.preinstalledTag, new Insets(0, 0, 0, 8));
		
		HBox titleBox = ComponentFactory.create(HBox.class);
		titleBox.setAlignment(Pos.CENTER_LEFT);
		// Title row height is pinned to 18 through its min, max and preferred heights, so the row
		// doesn't grow with its content.
		titleBox.setMinHeight(18);
		titleBox.setMaxHeight(18);
		titleBox.setPrefHeight(18);
		
		VBox.setMargin(titleBox, new Insets(0, 0, 3, 0));
		
		this.ownerBox = ComponentFactory.create(HBox.class);
		this.ownerBox.getStyleClass().add(OWNER_COMPO_CLASS);
		this.ownerBox.setSpacing(2);
		
		this.sharedLabel = ComponentFactory.create(PLabel.class);
		this.sharedLabel.setText(Messages.getMessage("ManageWidgetLibrariesPane.shared"));
		this.sharedLabel.getStyleClass().add(SHARED_LABEL_CLASS);
		
		this.ownerLabel = ComponentFactory.create(PLabel.class);
		// Minimum size is tied to the preferred size so the owner name isn't shrunk when the row
		// is narrow.
		this.ownerLabel.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
		this.ownerLabel.getStyleClass().add(OWNER_LABEL_CLASS);
		HBox.setMargin(this.ownerLabel, new Insets(0, 0, 0, 2));
		
		// separator below cell
		this.separator = ComponentFactory.create(PSeparator.class);
		this.separator.getStyleClass().add(WIDGET_CELL_SEPARATOR_CLASS);
		HBox separatorBox = ComponentFactory.create(HBox.class);
		separatorBox.getStyleClass().add(WIDGET_CELL_SEPARATOR_BOX_CLASS);
		HBox.setHgrow(this.separator, Priority.ALWAYS);
		separatorBox.getChildren().add(this.separator);
		
		
		// assemble the structure
		switchVbox.getChildren().add(this.shareToggle);
		titleBox.getChildren().addAll(this.titleLabel, this.menuButton, this.preinstalledTag);
		this.ownerBox.getChildren().addAll(this.sharedLabel, this.ownerLabel);
		vbox.getChildren().addAll(titleBox, this.descriptionLabel, this.ownerBox);
		
		contentPane.add(switchVbox, 0, 0);
		contentPane.add(vbox, 1, 0);
		this.feedbackBox.getChildren().add(contentPane);
		
		// Outer grid: row 0 holds the feedback box with all the content, and row 1 holds the
		// separator.
		this.add(this.feedbackBox, 0, 0);
		this.add(separatorBox, 0, 1);
	}
	
	public void playFeedbackAnimation() {
		// A new transition is built on each call. Two calls made close together both write the
		// same inline style while they overlap.
		Transition animation = new Transition() {
			{
				this.setCycleDuration(Duration.millis(2000));
				this.setInterpolator(Interpolator.EASE_BOTH);
			}
			
			@Override
			protected void interpolate(double v) {
				double opacity = 0;
				// v is the eased fraction from 0 to 1. Alpha stays at 1 for the first half, then
				// falls linearly to 0: v=0.75 gives opacity 0.5 and alpha "0.50", and v=1 gives
				// "0.00".
				if (v < 0.5) {
					opacity = 0;
				} else {
					opacity = ((v - 0.5)) * (1) / (0.5) + 0;
				}
				// DecimalFormat uses the default locale, which may write a comma as the decimal
				// separator. The comma is swapped for a dot so the CSS rgba value parses.
				String strOpacity = String.valueOf(new DecimalFormat("0.00").format(1 - opacity)).replace(",", ".");
				// setStyle replaces the whole inline style, so any other inline style on
				// feedbackBox is overwritten on each frame.
				LibraryCell.this.feedbackBox.setStyle("-fx-border-color: rgba(174,174,178," + strOpacity + ");" + "-fx-background-color: rgba(247, 247, 247," + strOpacity + ");");
			}
		};
		animation.play();
	}
	
	/**
	 * sets the displayed library
	 */
	public void setLibrary(WidgetLibrary value, ManageWidgetLibrariesDialog ownerDialog) {
		this.library = value;
		
		// Expects a non-null library with its type set. Only CUSTOM libraries get a gear menu and
		// can count as shared.
		final boolean isCustom = this.library.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM);
		// Only CUSTOM libraries are cast to CustomWidgetLibrary. Any other type counts as not
		// shared.
		final boolean isShared = isCustom ? ((CustomWidgetLibrary) this.library).isShared() : false;
		// A null description and an empty description are treated the same.
		final boolean hasDescription = library.getDescription() != null && !library.getDescription().isEmpty();
		final boolean isSystem = library.getType().equals(WidgetLibrary.WidgetLibraryType.SYSTEM);
		
		// Cells can be reused for another library. Without this unbinding, the toggle would stay
		// bound to the previous library's property, and changing it would change both selections.
		if (this.libraryId != null && ownerDialog.getSelectionProperty(this.libraryId) != null) {
			this.shareToggle.selectedProperty().unbindBidirectional(ownerDialog.getSelectionProperty(this.libraryId));
		}
		
		// assign
		this.libraryId = library.getId();
		// The dialog's selection property for this id must be non-null. From here on, its value
		// and the toggle follow each other.
		this.shareToggle.selectedProperty().bindBidirectional(ownerDialog.getSelectionProperty(library.getId()));
		this.titleLabel.setText(this.library.getName());
		// Clicking the title flips the selection property for this library, and through the
		// binding it also flips the toggle.
		this.titleLabel.setOnMouseClicked(event -> ownerDialog.getSelectionProperty(value.getId())
				.set(!ownerDialog.getSelectionProperty(value.getId()).get()));
		this.descriptionLabel.setText(this.library.getDescription());
		
		
		// fix visibilities
		NodeThemes.setVisibleManaged(this.descriptionLabel, hasDescription);
		NodeThemes.setVisibleManaged(this.preinstalledTag, isSystem);
		NodeThemes.setVisibleManaged(this.menuButton, isCustom);
		
		// Rebuilt on every call because the menu entries depend on the library's type and shared
		// state.
		rebuildMenu();
		
		// set the owner info
		NodeThemes.setVisibleManaged(this.sharedLabel, isShared && isCustom);
		NodeThemes.setVisibleManaged(this.ownerLabel, isShared && isCustom);
		
		if (isCustom && isShared) {
			CustomWidgetLibrary userLibrary = (CustomWidgetLibrary) this.library;
			// Text and tooltip are set only in the shared case. For other libraries the label
			// keeps its previous text, and its visibility was turned off above.
			this.ownerLabel.setText(userLibrary.getContent().getOwnerName());
			StyledTooltip shareTooltip = ComponentFactory.create(StyledTooltip.class);
			
			shareTooltip.setText(this.ownerLabel.getText());
			
			this.ownerLabel.setTooltip(shareTooltip);
		}
		
		// set up margin
		VBox.setMargin(this.ownerBox, isShared && isCustom ? new Insets(12, 0, 0, 0) : new Insets(0));
	}
	
	private ActionMenuItem createActionItem(Action action) {
		// Builds a menu entry from the action's label, help text and key combination, carrying the
		// action to run when the entry is chosen.
		return new ActionMenuItem(action.getMenuLabel(), action.getHelpText(), false, action != null ? action.getKeyCombination() : KeyCombination.NO_MATCH, action);
	}
	
	private void rebuildMenu() {
		// Cleared first so repeated setLibrary calls don't add duplicate entries.
		this.menuButton.getItems().clear();
		
		// Non-custom libraries get no entries; setLibrary also turns off the button's visibility
		// for them.
		if (!this.library.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
			return;
		}
		
		// Unshared custom library: edit, share (only when the perspective has advanced settings),
		// export and delete, all at top level.
		if (!((CustomWidgetLibrary) this.library).isShared()) {
			this.menuButton.addMenuItem(createActionItem(new EditSharedLibraryAction(this.library)));
			
			if (Application.instance.getPerspective().hasAdvancedSettings()) {
				this.menuButton.addMenuItem(createActionItem(new ShareWidgetLibraryAction(this.library)));
			}
			this.menuButton.addMenuItem(createActionItem(new ExportWidgetsAction(this.library)));
			this.menuButton.addMenuItem(createActionItem(new DeleteWidgetLibraryAction(this.library)));
		} else {
			// Shared custom library: a submenu of share operations, then export and removal at top
			// level. The two RemoveSharedLibraryOperation entries differ only by their boolean
			// argument.
			Menu shareMenu = ComponentFactory.create(Menu.class);
			shareMenu.setText(Messages.getMessage("ManageWidgetLibrariesPane.shareOptions"));
			this.menuButton.getItems().add(shareMenu);
			
			
			// Entries in the plain Menu are converted with getMenuItem. Top-level entries go
			// through addItem as ActionMenuItem.
			shareMenu.getItems().add(createActionItem(new EditSharedLibraryAction(this.library)).getMenuItem());
			shareMenu.getItems().add(createActionItem(new CommitSharedLibraryOperation(this.library)).getMenuItem());
			shareMenu.getItems().add(createActionItem(new UpdateSharedLibraryOperation(this.library)).getMenuItem());
			shareMenu.getItems().add(createActionItem(new RevertSharedLibraryOperation(this.library)).getMenuItem());
			shareMenu.getItems().add(createActionItem(new RemoveSharedLibraryOperation(this.library, false)).getMenuItem());
			
			this.menuButton.addMenuItem(createActionItem(new ExportWidgetsAction(this.library)));
			this.menuButton.addMenuItem(createActionItem(new RemoveSharedLibraryOperation(this.library, true)));
		}
	}
	
	/**
	 * @return the property that tells if the library is selected
	 */
	public BooleanProperty selectedProperty() {
		// After setLibrary, this property is bound to the dialog's selection property for the
		// library being shown.
		return this.shareToggle.selectedProperty();
	}
}
