/*
 * Shows one row of the share dialog for a user or group: a round picture, a name, an email or
 * member count, a role, and a more-menu whose only item removes the row. The constructor builds
 * the child nodes once. setEntry stores the entry and calls refresh, which copies the entry's
 * fields into those nodes and decides which of the role combo, the role label and the menu button
 * are visible. Picking a role in the combo writes it straight into the current entry, and the
 * remove item runs whatever callback setOnRemove last stored. applyStyling is a separate call that
 * adds sizes, fonts and a hover background.
 */
package com.synezo.evc.gui.main.dialogs.users.share;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.dialogs.users.UserEntryHolder;
import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.PaletteColors;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.ThemeColors;

import java.util.Arrays;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Ellipse;
import javafx.scene.text.Font;
import javafx.util.StringConverter;

public class ShareTableEntry extends HBox implements UserEntryHolder
{
	protected UserShareEntry entry;
	protected Region profilePicture;
	protected PLabel nameLabel;
	protected PLabel emailLabel;
	protected PLabel roleLabel;
	protected PComboBox<ShareWithUsersDialogPane.UserRole> roleCombo;
	protected MenuIconButton removeButton;

    /**
     * Callback for the remove menu item; while it is null, choosing remove does nothing.
     */
    protected Runnable onRemove;

    public ShareTableEntry()
    {
        getStyleClass().add("share-users-table-entry");

		buildLayout();
	}

	/**
	 * Called from the constructor, so every field it assigns exists before any setter runs; the
	 * order of the final addAll is the left-to-right order of the row.
	 */
	protected void buildLayout()
	{
        setAlignment(Pos.CENTER_LEFT);

	    setMinHeight(36);

	    setPadding(new Insets(0, 0, 0, 0));

		profilePicture = ComponentFactory.create(Region.class);
		profilePicture.getStyleClass().add("share-users-table-entry-profile-picture");
		profilePicture.setMinSize(36,36);
		profilePicture.setMaxSize(36,36);
		// An ellipse centred at (18,18) with both radii 18 exactly fills the 36x36 region, so the
		// picture is cut to a circle.
		profilePicture.setClip(new Ellipse(18,18,18,18));

		VBox infoBox = ComponentFactory.create(VBox.class);
		infoBox.setAlignment(Pos.CENTER_LEFT);
		infoBox.setSpacing(4);
		HBox.setMargin(infoBox, new Insets(0, 0, 0, 15));

		nameLabel = ComponentFactory.create(PLabel.class);
		nameLabel.getStyleClass().add("share-users-table-entry-name-label");
		nameLabel.setMaxWidth(312);

		emailLabel = ComponentFactory.create(PLabel.class);
		emailLabel.getStyleClass().add("share-users-table-entry-email-label");
		emailLabel.setMaxWidth(312);

		infoBox.getChildren().addAll(nameLabel, emailLabel);

		Region spacer = ComponentFactory.create(Region.class);
		// The spacer takes all free width, pushing the role controls and the menu button to the
		// right edge.
		HBox.setHgrow(spacer, Priority.ALWAYS);

		roleLabel = ComponentFactory.create(PLabel.class);
		roleLabel.getStyleClass().add("share-users-table-entry-role-label");
		roleLabel.setAlignment(Pos.CENTER);

		roleCombo = ComponentFactory.create(PComboBox.class);
		roleCombo.getStyleClass().add("share-users-table-entry-role-combo");

        // Only EDITOR and VIEWER can be chosen; OWNER is never offered, so refresh shows owners
        // through the role label instead.
        roleCombo.getItems()
                .addAll(Arrays.asList(ShareWithUsersDialogPane.UserRole.EDITOR, ShareWithUsersDialogPane.UserRole.VIEWER));

        // EDITOR stays selected until refresh copies a non-null role from the entry.
        roleCombo.setValue(ShareWithUsersDialogPane.UserRole.EDITOR);
        roleCombo.setConverter(new StringConverter<ShareWithUsersDialogPane.UserRole>()
        {

            @Override
            public String toString(ShareWithUsersDialogPane.UserRole object)
            {
                if (object != null)
                {
	                return object.getComboMessage();
                }

                return "";
            }

            @Override
            public ShareWithUsersDialogPane.UserRole fromString(String string)
            {
                // Any text other than VIEWER's combo message, including null, maps back to EDITOR.
                if (ShareWithUsersDialogPane.UserRole.VIEWER.getComboMessage().equals(string))
                    return ShareWithUsersDialogPane.UserRole.VIEWER;

                return ShareWithUsersDialogPane.UserRole.EDITOR;
            }
        });
        roleCombo.setOnAction(event ->
        {
            // A null selection is ignored, so the combo never clears the entry's role.
            if (roleCombo.getValue() != null)
                getEntry().setRole(roleCombo.getValue());
        });

		removeButton = ComponentFactory.create(MenuIconButton.class);
		HBox.setMargin(removeButton, new Insets(0, 0, 0, 4));
		removeButton.setIconSize(IconButtonSize.MEDIUM);
		removeButton.setImageName(ImageResources.WIDGETS_MORE_MENU_ICON.name());

		// The item has no key shortcut (NO_MATCH); selecting it runs RemoveUserAction.
		ActionMenuItem removeItem = new ActionMenuItem(
				Messages.getMessage("ShareWithUsersDialog.UserEntryRemove"), "", false, KeyCombination.NO_MATCH,
            new RemoveUserAction());

		removeButton.addMenuItem(removeItem);

		getChildren().addAll(profilePicture, infoBox, spacer, roleLabel, roleCombo, removeButton);
	}

	public MenuIconButton getRemoveButton()
	{
		return removeButton;
	}

	public void refresh()
	{
        // Without an entry the row keeps whatever it showed before.
        if (entry == null)
            return;

        // The background is replaced only when an avatar exists, so a missing avatar leaves the
        // previous picture in place.
        if (entry.getAvatar() != null)
            profilePicture.setBackground(new Background(new BackgroundImage(entry.getAvatar(), BackgroundRepeat.NO_REPEAT,
	            BackgroundRepeat.NO_REPEAT, BackgroundPosition.CENTER,
	            new BackgroundSize(36, 36, false, false, false, false))));

        nameLabel.setText(entry.getDisplayName());
        emailLabel.setText(entry.getEmail());
			// A group shows its member count in place of the email, e.g. a count of 5 gives "5
			// members".
			if(entry.isGroup())
			{
					emailLabel.setText(entry.getMemberCount() + " members");
			}

	    // An owner's label shows the role's name; every other role shows its combo message.
	    if (entry.getRole() != null)
	        roleLabel
			        .setText(entry.getRole().equals(ShareWithUsersDialogPane.UserRole.OWNER) ?
					             entry.getRole().getName() :
					             entry.getRole().getComboMessage());

        if(entry.getRole() != null)
            roleCombo.setValue(entry.getRole());

        // With an owner, the label is shown and both the combo and the remove menu are hidden.
        // With a group whose original role is VIEWER, the label is shown, the combo is hidden and
        // remove stays available. Otherwise the combo and remove are shown and the label is
        // hidden.
        boolean isOwner = entry.getRole() != null && entry.getRole().equals(ShareWithUsersDialogPane.UserRole.OWNER);
        // owners and viewer groups show a fixed role label instead of the combo
        boolean isViewer = isOwner || (entry.isGroup() && entry.getOriginalRole() != null && entry.getOriginalRole().equals(ShareWithUsersDialogPane.UserRole.VIEWER));

        NodeThemes.setVisibleManaged(roleCombo, !isViewer);
        NodeThemes.setVisibleManaged(removeButton, !isOwner);
        NodeThemes.setVisibleManaged(roleLabel, isViewer);
    }

    /**
     * Raises the left padding from 0 to 15 and sets a preferred size of 375x48; the hover fill is
     * set on mouse enter and removed on exit.
     */
    public void applyStyling()
    {
        setPrefHeight(48);
        setPrefWidth(375);

        setPadding(new Insets(0, 0, 0, 15));

        setOnMouseEntered(event -> setBackground(new Background(
            new BackgroundFill(ThemeColors.hoverBackground, null, null))));

        setOnMouseExited(event -> setBackground(null));

	    nameLabel.setTextFill(PaletteColors.PRIMARY_TEXT_COLOR);
        nameLabel.setFont(new Font("JIM Font", 13.999999650000001));

        emailLabel.setTextFill(ThemeColors.subtleText);
        emailLabel.setFont(new Font("JIM Font", 10.6666664));
    }

    /**
     * Shows or hides all three controls together, replacing the role-based choice refresh made
     * until refresh runs again.
     */
    public void setControlsVisible(boolean visible)
    {
        NodeThemes.setVisibleManaged(roleCombo, visible);
        NodeThemes.setVisibleManaged(removeButton, visible);
        NodeThemes.setVisibleManaged(roleLabel, visible);
    }

    public void setOnRemove(Runnable runnable)
    {
        this.onRemove = runnable;
    }

    public void setEntry(UserShareEntry user)
    {
        // A null entry is stored but, since refresh returns early, the row keeps its last display.
        this.entry = user;

        refresh();
    }

    @Override
    public UserShareEntry getEntry()
    {
        return this.entry;
    }

    /**
     * Reports no metric name and returns COMPLETED whether or not a remove callback is set.
     */
    private class RemoveUserAction extends Action
    {

        @Override
        public MetricActionNames getMetricName()
        {
            return null;
        }

        @Override
        public ActionStatus run()
        {

            if (onRemove != null)
            {
                onRemove.run();
            }

            return ActionStatus.COMPLETED;
        }
    }
}
