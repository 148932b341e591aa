/*
 * A dialog where the owner and other users can each be marked for unlocking with a checkbox row.
 * setData must run first: it reads the owner entry and the other users, which addGridPane then
 * uses. addGridPane builds a header with a subtitle, an owner toggle shown only when there is an
 * owner, and a warning shown only when there are other users, then hands the users to the base
 * class's list. The dialog and its window grow taller when the list needs more room.
 * createEmptyData returns the checked users, owner included, mapped to usernote users.
 */
package com.synezo.evc.gui.main.dialogs.users.unlock;

import com.synezo.AppPaths;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.users.UserListPane;
import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.gui.main.dialogs.users.share.ShareTableEntry;
import com.synezo.evc.gui.main.dialogs.users.share.ShareUsersMapper;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.usernote.model.UsernoteUser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class UnblockOthersDialog extends UserListPane {
    
    /**
     * Height with an owner entry (464) and without one (418); getDialogHeight picks one and
     * onContentBoundsChanged adds any list overflow on top.
     */
    private static final double EXPANDED_HEIGHT = 464;
    private static final double COLLAPSED_HEIGHT = 418;
    
    private UserShareEntry owner;
    private List<UserShareEntry> otherUsers;
    
    private UnlockToggleRow unlockToggle;
    
    public UnblockOthersDialog() {
        getStyleClass().add("share-users-dialog");
        // owner is still null while the constructor runs, so this first preferred size is 511 by
        // 418 every time; onContentBoundsChanged recomputes the height later.
        setPrefSize(511, getDialogHeight());
    }
    
    @Override
    public void setData(OperationParameters data) {
        super.setData(data);
        
        // Must run before addGridPane, which reads owner and otherUsers; with no OWNER entry,
        // owner stays null, so no owner toggle is shown and the collapsed height is used.
        owner = data.get(UserShareEntry.class, ParameterKeyType.OWNER.name());
        otherUsers = new ArrayList<>();
        loadUsers(ParameterKeyType.USERNOTE_USERS.name(), otherUsers, data);
    }
    
    @Override
    protected void addBodyContent() {
        setTitleText(Messages.getMessage("UnblockOthersDialog.Title"));
    }
    
    @Override
    public PGridPane addGridPane(VBox container) {
        PGridPane content = super.addGridPane(container);
        
        VBox.setMargin(content, new Insets(15, 20, 20, 20));
        
        VBox headerBox = ComponentFactory.create(VBox.class);
        PGridPane.setHgrow(headerBox, Priority.ALWAYS);
        PGridPane.setVgrow(headerBox, Priority.ALWAYS);
        
        {
            PLabel subtitle = ComponentFactory.create(PLabel.class);
            subtitle.setText(Messages.getMessage("UnblockOthersDialog.Subtitle"));
            headerBox.getChildren().add(subtitle);
            
            unlockToggle = ComponentFactory.create(UnlockToggleRow.class);
            unlockToggle.setPadding(new Insets(21, 0, 8, 4));
            // The owner toggle goes into the header, not listBox, so collectUnlockedUsers has to
            // read it on its own.
            if (owner != null) {
                unlockToggle.setEntry(owner);
                headerBox.getChildren().add(unlockToggle);
            }
            
            if (!otherUsers.isEmpty()) {
                HBox warningBox = ComponentFactory.create(HBox.class);
                warningBox.setAlignment(Pos.CENTER_LEFT);
                warningBox.setMinHeight(34);
                warningBox.setSpacing(2);
                warningBox.setPadding(new Insets(0, 0, 0, 7));
                warningBox.getStyleClass().add("unlock-others-warning-box");
                VBox.setMargin(warningBox, new Insets(10, 0, 0, 0));
                {
                    Icon warningIcon = ComponentFactory.create(Icon.class);
                    warningIcon.setIcon(ImageResources.WARNING_ICON.getResourceName());
                    warningIcon.setIconSize(15, 15);
                    
                    PLabel label = ComponentFactory.create(PLabel.class);
                    label.setText(Messages.getMessage("UnblockOthersDialog.Warning"));
                    
                    warningBox.getChildren().addAll(warningIcon, label);
                }
                
                Region hgrow = ComponentFactory.create(Region.class);
                HBox.setHgrow(hgrow, Priority.ALWAYS);
                
                headerBox.getChildren().addAll(warningBox, hgrow);
            }
            
            // buildLayout fills listBox by calling addUserRow once for each entry in otherUsers.
            buildLayout(headerBox, otherUsers);
            
            VBox.setMargin(scrollPane, new Insets(7, 0, 0, 0));
        }
        
        content.getChildren().add(headerBox);
        
        // Listens for later bounds changes, then sizes once right away so the window fits the
        // first list.
        bindBoundsListener();
        onContentBoundsChanged();
        
        return content;
    }
    
    @Override
    public void addDefaultButtons(HBox container) {
        addButton(container, 0, Messages.getMessage("UnblockOthersDialog.Unlock"), true);
        addButton(container, 1, Messages.getMessage("GenericButton.CANCEL"), false);
    }
    
    @Override
    protected void onContentBoundsChanged() {
        // Only the part of the list taller than the base list height is added; e.g. a 320 px
        // scroll pane over a 260 px base adds 60, giving 524 with an owner, while a shorter list
        // adds 0, so the dialog never drops below its base height.
        double heightDifference = Math.max(0, scrollPane.getBoundsInLocal().getHeight() - getBaseListHeight());
        
        setPrefHeight(getDialogHeight() + heightDifference);
        // Both the pane and its window are resized, so the window grows with the pane instead of
        // clipping it.
        getScene().getWindow().setHeight(getDialogHeight() + heightDifference);
    }
    
    @Override
    protected void addUserRow(UserShareEntry model) {
        // Rows are UnlockToggleRow instances so the instanceof filter in collectUnlockedUsers
        // picks them up.
        ShareTableEntry userRow = ComponentFactory.create(UnlockToggleRow.class);
        userRow.setEntry(model);
        listBox.getChildren().add(userRow);
    }
    
    @Override
    protected List<String> getExtraStylesheets() {
        List<String> stylesheetPaths = new ArrayList<>();
        stylesheetPaths.add(AppPaths.getCssUrl("dialog/share-dialog.css"));
        
        return stylesheetPaths;
    }
    
    @Override
    protected double getListWidth() {
        return 426;
    }
    
    @Override
    public OperationParameters createEmptyData() {
        OperationParameters parameters = super.createEmptyData();
        // The result holds only the checked users, owner included, under USERNOTE_USERS.
        parameters.put(ParameterKeyType.USERNOTE_USERS.name(), collectUnlockedUsers());
        
        return parameters;
    }
    
    private List<UsernoteUser> collectUnlockedUsers() {
        List<UserShareEntry> unlockedUsers = new ArrayList<>();
        
        // Keeps only checked toggle rows from listBox and takes their entries, in list order.
        List<UserShareEntry> otherUnlockedUsers = listBox.getChildren().stream()
                .filter(node -> node instanceof UnlockToggleRow)
                .map(UnlockToggleRow.class::cast)
                .filter(UnlockToggleRow::isUnlocked)
                .map(ShareTableEntry::getEntry)
                .collect(Collectors.toList());
        
        // The owner, when present and checked, is appended after the other users.
        if (owner != null && unlockToggle.isUnlocked()) {
            otherUnlockedUsers.add(unlockToggle.getEntry());
        }
        
        return new ShareUsersMapper().toUsernoteUsers(otherUnlockedUsers);
    }
    
    public double getDialogHeight() {
        return owner == null ? COLLAPSED_HEIGHT : EXPANDED_HEIGHT;
    }
}
