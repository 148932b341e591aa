/*
 * Popup body listing the users that can be added, with an empty-state banner and a link that opens
 * AddUserDialog to create a new user. After buildLayout, the owner calls setUsers to sync the rows
 * with a list, and filter2 to hide rows by search text and role. updateEmptyState swaps between
 * the list and the banner depending on whether any holder row is visible. Clicking a row, or
 * confirming the dialog, passes the entry to the onSelect consumer.
 */
package com.synezo.evc.gui.main.dialogs.users.share;

import com.synezo.AppPaths;
import com.synezo.CssResources;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.controlpanel.ControlPanelBannerDialog;
import com.synezo.evc.gui.main.dialogs.users.UserEntryHolder;
import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.ActionOriginUtils;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class UserAdderPopup extends VBox {

    // --------------------------------------------------- FIELDS --------------

    private VBox entryList;
    private Consumer<UserShareEntry> onSelect;
    private Function<String, Boolean> searchFilter;

    protected LinkLabel addUserButton;
    protected Region bottomSeparator;

    protected ScrollPane listScroll;
    protected ControlPanelBannerDialog emptyState;

    // --------------------------------------------------- METHODS -------------

    public void buildLayout() {
        // The width is 278 plus 116, which is 394, the same as the owner's add-box minimum width.
        setMinWidth(preferredWidth());
        setPrefWidth(preferredWidth());
        getStylesheets().addAll(CssResources.getDarkStylesheet(), CssResources.getCommonStylesheet(), AppPaths.getCssUrl("dialog/common-dialog.css"), AppPaths.getCssUrl("dialog/share-dialog.css"));
        getStyleClass().add("share-users-user-adder-popup");

        Region separator = ComponentFactory.create(Region.class);
        separator.getStyleClass().add("share-users-popup-separator");
        VBox.setMargin(separator, new Insets(0D, 10D, 0D, 10D));
        separator.setPrefSize(368D, 1D);

        listScroll = ComponentFactory.create(ScrollPane.class);
        listScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        listScroll.setMinHeight(207D);
        listScroll.setMaxHeight(207D);
        listScroll.setBackground(new Background(new BackgroundFill(Color.RED, null, null)));
        entryList = ComponentFactory.create(VBox.class);
        entryList.setSpacing(2);
        entryList.setPadding(new Insets(8D, 0D, 0D, 0D));
        entryList.getProperties().put("updateDisableCSS", true);
        listScroll.setContent(entryList);

        emptyState = ComponentFactory.create(ControlPanelBannerDialog.class);
        emptyState.setPrefHeight(207D);
        emptyState.setMinHeight(207D);
        emptyState.setNormalContent(Messages.getMessage("ShareWithUsersDialog.EmptyPopupUsers"), "", ImageResources.CONTROL_PANEL_EMPTY_TEAM);
        // The banner starts hidden and unmanaged; updateEmptyState decides later whether it or the
        // list takes the space.
        NodeThemes.setVisibleManaged(emptyState, false);

        bottomSeparator = ComponentFactory.create(Region.class);
        bottomSeparator.getStyleClass().add("share-users-popup-separator");
        // 2px narrower than the popup, so 392.
        bottomSeparator.setPrefSize(preferredWidth() - 2D, 1D);

        addUserButton = ComponentFactory.create(LinkLabel.class);
        VBox.setMargin(addUserButton, new Insets(16D, 0D, 16D, 11D));
        addUserButton.getStyleClass().add("share-users-popup-add-user");
        addUserButton.setText(Messages.getMessage("ShareWithUsersDialog.AddUser"));
        addUserButton.addLinkStyle(ImageResources.ADD_USERS_DIALOG_ICON.name(), ContentDisplay.LEFT);
        addUserButton.setContentDisplay(ContentDisplay.LEFT);
        // Hovering dims the link to 70% opacity.
        addUserButton.hoverProperty().addListener((value, oldValue, newValue) -> {
            addUserButton.setOpacity(newValue.booleanValue() ? .7D : 1D);
        });
        addUserButton.setOnMouseClicked(e -> {
            AddUserDialog dialog = new AddUserDialog(this);

            ((NewUserDialogPane) dialog.getDialogPane()).setEmailValidator(searchFilter);
            ((NewUserDialogPane) dialog.getDialogPane()).setEditorMode(addUserButton.getText().equals(Messages.getMessage("ShareWithUsersDialog.AddUser")));

            Optional<Integer> result = dialog.showAndWait();
            // Only a result of 0 goes on; an empty result counts as 1, so closing without a result
            // adds nothing.
            if (result.orElseGet(() -> 1) == 0) {
                OperationParameters data = dialog.getData();
                String name = data.getValue(String.class, ParameterKeyType.NAME.name());
                String surname = data.getValue(String.class, ParameterKeyType.SURNAME.name());
                String email = data.getValue(String.class, ParameterKeyType.EMAIL.name());

                // The new user is pending and built from the dialog's name, surname and email; an
                // initials avatar is created if the constructor left none.
                UserShareEntry newUser = new UserShareEntry(null, null, name, surname, email, null, null);
                newUser.setPending(true);
                if (newUser.getAvatar() == null) {
                    // Ensure avatar exists
                    newUser.setAvatar(ActionOriginUtils.createInitialsImage(newUser.getFirstName(), newUser.getEmail()));
                }
                if (onSelect != null) {
                    onSelect.accept(newUser);
                }
            }
        });

        getChildren().addAll(separator, listScroll, emptyState, bottomSeparator, addUserButton);
    }

    protected void updateEmptyState() {
        // The list counts as empty when it has no children or no visible UserEntryHolder row. For
        // example, three rows all hidden by filter2 show the banner and hide the scroll pane.
        boolean empty = entryList.getChildren().isEmpty() || !(entryList.getChildren().stream()
                .filter((Node e) -> e instanceof UserEntryHolder)
                .anyMatch(Node::isVisible));
        NodeThemes.setVisibleManaged(emptyState, empty);
        NodeThemes.setVisibleManaged(listScroll, !empty);
    }

    public void setUsers(List<UserShareEntry> entries) {
        // Rows whose entry is missing from the new list are removed, and entries that already have
        // a row are taken out of the passed list so they are not added twice. This changes the
        // caller's list. For example, shown {A, B} and new {B, C} remove A, keep B and add C.
        List<Pair<Node, UserShareEntry>> currentEntries = UserShareEntry.getEntryPairs(entryList);

        List<Node> toBeRemoved = new ArrayList<>();
        for (Pair<Node, UserShareEntry> pair : currentEntries) {
            if (!entries.contains(pair.getSecond())) {
                toBeRemoved.add(pair.getFirst());
            }
            entries.remove(pair.getSecond());
        }

        entryList.getChildren().removeAll(toBeRemoved);

        for (UserShareEntry entry : entries) {
            addEntry(entry);
        }

        // sort nodes
        List<Node> sorted = new ArrayList<>(entryList.getChildren());
        // Only holder rows with non-null entries are ordered by the entry comparator; other pairs
        // compare as equal.
        sorted.sort((Node t, Node t1) -> {
            if ( t instanceof UserEntryHolder && t1 instanceof UserEntryHolder ) {
                UserShareEntry e1 = ((UserEntryHolder) t).getEntry();
                UserShareEntry e2 = ((UserEntryHolder) t1).getEntry();
                if (e1 != null && e2 != null) {
                    return UserShareEntry.getComparator().compare(e1, e2);
                }
            }

            return 0;
        });
        entryList.getChildren().setAll(sorted);
    }

    private void addEntry(UserShareEntry entry) {
        ShareTableEntry node = ComponentFactory.create(ShareTableEntry.class);
        node.setEntry(entry);
        node.setControlsVisible(false);
        node.getStyleClass().add("popup-entry");
        // The clicked row stays until the owner refreshes the list; the owner's addChip does this
        // through refreshPopup.
        node.setOnMouseClicked((MouseEvent event) -> {
            if (onSelect != null) {
                onSelect.accept(entry);
                updateEmptyState();
            }
        });
        entryList.getChildren().add(node);
        updateEmptyState();
    }

    public void setOnSelect(Consumer<UserShareEntry> onSelect) {
        this.onSelect = onSelect;
    }

    /**
     * Hides rows that match neither name nor email, ignoring case. For search "ann", a row named
     * "Anna" stays visible. A shared entry whose original role is viewer is shown only in viewer
     * mode and only when its name matches or the search is empty, so an email-only match hides it.
     * The banner text and icon also change while a search is active.
     */
    public void filter2(String search, ShareWithUsersDialogPane.UserRole role) {
        List<UserEntryHolder> holders = entryList.getChildren().stream()
                .filter((Node t) -> t instanceof UserEntryHolder)
                .map(UserEntryHolder.class::cast)
                .collect(Collectors.toList());

        holders.forEach((UserEntryHolder t) -> {
            UserShareEntry entry = t.getEntry();
            boolean visible = true;

            // Si hay búsqueda da prioridad al nombre , sino al email
            boolean searchNames = search == null || search.isEmpty() || (entry.getName() != null && entry.getName().toLowerCase().contains(search.toLowerCase()));
            visible &= searchNames || ( entry.getEmail() != null && entry.getEmail().toLowerCase().contains(search.toLowerCase()) );

            if ( entry.isShared() && entry.getOriginalRole().equals(ShareWithUsersDialogPane.UserRole.VIEWER) ) {
                // viewers are only listed while adding viewers
                visible = role != null && role.equals(ShareWithUsersDialogPane.UserRole.VIEWER) && searchNames;
            }

            NodeThemes.setVisibleManaged((Node) t, visible);
        });
        boolean isFiltering = ( search != null && !search.isEmpty() );
        String emptyMsg = isFiltering ? Messages.getMessage("ShareWithUsersDialog.EmptyPopupFilter"): Messages.getMessage("ShareWithUsersDialog.EmptyPopup");
        ImageResources emptyIcon = isFiltering ? ImageResources.CONTROL_PANEL_EMPTY_TEAM_FILTER: ImageResources.CONTROL_PANEL_EMPTY_TEAM;
        emptyState.setNormalContent(emptyMsg, "", emptyIcon);
        updateEmptyState();
    }

    /**
     * A hook for subclasses; it is also used for the bottom separator's width.
     */
    protected double preferredWidth() {
        return UserAdderBox.ADDER_WIDTH + 116D;
    }

    /**
     * Removes the add link and its separator, and fixes the popup's height at 175.
     */
    public void hideAddControls() {
        setPrefHeight(175D);
        getChildren().removeAll(bottomSeparator, addUserButton);
    }

    public void setAddLabel(boolean isEditor) {
        addUserButton.setText((isEditor ? Messages.getMessage("ShareWithUsersDialog.AddUser"): Messages.getMessage("ShareWithUsersDialog.AddViewer")));
    }

    // back to the computed height
    public void resetPrefHeight() {
        setPrefHeight(-1);
    }

    public void setSearchFilter(Function<String, Boolean> searchFilter) {
        this.searchFilter = searchFilter;
    }

}
