/*
 * Builds a row with a role combo, a wrapping pane of removable user chips with a text field for
 * typing emails, and an add button. buildUi must run before any other use; ensureBuilt calls it if
 * popupContent is still null. A UserAdderPopup is shown below the row; it lists the users from the
 * existing-users supplier, minus those already chipped. A chip is added when a popup row is
 * picked, when a valid email is typed and confirmed with Enter, comma or space, or when a pending
 * email is in the field as the add button is pressed. The add button then gives every chip entry
 * the combo's role and passes the list to onUsersChanged. childrenListener recounts chips whenever
 * the pane's children change, and sets the button state, field width, placeholder and box height
 * from that count.
 */
package com.synezo.evc.gui.main.dialogs.users.share;

import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.utils.ActionOriginUtils;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.transform.Translate;
import javafx.stage.Popup;
import javafx.util.StringConverter;
import javafx.util.converter.DefaultStringConverter;

import org.eclipse.gef.fx.utils.NodeUtils;

public class UserAdderBox extends HBox implements Attachable {

    // --------------------------------------------------- CONSTANTS -----------

    public static final double ADD_BOX_MIN_HEIGHT = 40D;
    /**
     * Field width when there are no chips; the add box's minimum width is this plus 116, so 394,
     * and UserAdderPopup.preferredWidth uses the same sum so the popup lines up with the box.
     */
    public static final double ADDER_WIDTH = 278D;
    /**
     * Field width once at least one chip is in the pane, leaving room for chips on the same row.
     */
    public static final double NARROW_ADDER_WIDTH = 145D;

    /**
     * Shown in the field when there are no chips; applyFilter and focusListener treat this text as
     * if the field were empty.
     */
    public static final String PLACEHOLDER_TEXT = Messages.getMessage("ShareWithUsersDialog.AdderPlaceholder");

    // --------------------------------------------------- FIELDS --------------

    protected HBox addBox;
    /**
     * Assigned at the end of buildUi, so a non-null value also means the UI has been built.
     */
    protected UserAdderPopup popupContent;
    protected Popup popup;

    /**
     * Holds the chips followed by adderField, which is always the last child; addChip relies on
     * this when it inserts at size minus one.
     */
    protected FlowPane entryPane;

    protected PButton addButton;
    protected BaseTextField adderField;
    protected PComboBox<ShareWithUsersDialogPane.UserRole> roleCombo;
    protected Region separator;
    protected ScrollPane entryScroll;

    /**
     * May stay null, in which case the add button only clears the chips.
     */
    protected Consumer<List<UserShareEntry>> onUsersChanged;

    /**
     * Read again on every use; if it is null, the code treats it as an empty list.
     */
    private Supplier<List<UserShareEntry>> existingUsers;
    /**
     * The default returns a fresh empty list, so containsUser reports false for every email until
     * a supplier is set.
     */
    private Supplier<List<UserShareEntry>> selectedUsers = ArrayList::new;

    // --------------------------------------------------- ATTACHABLE ---------

    @Override
    public void buildUi() {
        // popupContent is only set by buildPopup at the end of buildUi, so a second call returns
        // here, and ensureBuilt uses the same check.
        if (popupContent != null) {
            return;
        }
        setSpacing(11);
        setAlignment(Pos.TOP_LEFT);

        // Add box
        addBox = ComponentFactory.create(HBox.class);
        addBox.getStyleClass().add("user-add-box");
        // The minimum width is 278 plus 116, which is 394.
        addBox.setMinSize(ADDER_WIDTH + 116, ADD_BOX_MIN_HEIGHT);
        addBox.setAlignment(Pos.TOP_LEFT);

        // Role combo
        roleCombo = ComponentFactory.create(PComboBox.class);
        HBox.setMargin(roleCombo, new Insets(6.5, 7.5, 0D, 5D));
        roleCombo.getStyleClass().add("users-role-combo");
        // Only these two roles are offered, and EDITOR is selected at the start.
        roleCombo.setItemList(Arrays.asList(ShareWithUsersDialogPane.UserRole.EDITOR, ShareWithUsersDialogPane.UserRole.VIEWER));
        roleCombo.setValue(ShareWithUsersDialogPane.UserRole.EDITOR);
        roleCombo.setConverter(new StringConverter<ShareWithUsersDialogPane.UserRole>() {

            @Override
            public String toString(ShareWithUsersDialogPane.UserRole role) {
                if (role != null) {
                    return role.getComboMessage();
                }
                return "";
            }

            @Override
            public ShareWithUsersDialogPane.UserRole fromString(String string) {
                // Any text other than the viewer's combo message maps back to EDITOR, including
                // the empty string that toString gives for null.
                if (ShareWithUsersDialogPane.UserRole.VIEWER.getComboMessage().equals(string)) {
                    return ShareWithUsersDialogPane.UserRole.VIEWER;
                }
                return ShareWithUsersDialogPane.UserRole.EDITOR;
            }
        });
        // On a role change, chips with neither name nor user id are dropped first. In editor mode,
        // chips whose original role is null or viewer are dropped as well. childrenListener is
        // then run directly with a null change, which it ignores, so the counts and placeholder
        // refresh even when nothing was removed. Finally the popup list is rebuilt for the new
        // role.
        roleCombo.setOnAction((ActionEvent ev) -> {
            removeUnresolvedEntries();
            removeViewerEntries(roleCombo.getValue());
            childrenListener.onChanged(null);
            refreshPopup();
        });

        // Separator
        separator = ComponentFactory.create(Region.class);
        separator.getStyleClass().add("share-users-separator");
        HBox.setMargin(separator, new Insets(7D, 7D, 0D, 1D));

        // Entry scroll
        entryScroll = ComponentFactory.create(ScrollPane.class);
        entryScroll.setPrefWidth(298D);
        entryScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);

        // Entries
        entryPane = ComponentFactory.create(FlowPane.class);
        entryPane.setHgap(3D);
        entryPane.setVgap(5D);
        entryPane.setPrefWidth(ADDER_WIDTH);
        entryPane.setPrefHeight(38D);
        entryPane.setRowValignment(VPos.TOP);
        entryPane.setPadding(new Insets(6D, 0D, 2D, 0D));
        // This fires on every add or remove, including a chip removing itself through its remove
        // action.
        entryPane.getChildren().addListener(childrenListener);
        // Clicking the empty area around the chips opens the popup too, not only clicking the
        // field.
        entryPane.setOnMouseClicked((MouseEvent event) -> showPopup());
        entryScroll.setContent(entryPane);

        adderField = ComponentFactory.create(BaseTextField.class);
        FlowPane.setMargin(adderField, new Insets(3D, 0D, 0D, 0D));
        adderField.setPadding(new Insets(3D, 0D, 0D, 3D));
        adderField.getStyleClass().add("users-add-label-placeholder");
        // The translate lifts the field 3px on screen without changing the space it takes in the
        // layout.
        adderField.getTransforms().add(new Translate(0D, -3D));
        adderField.setPrefHeight(25D);
        adderField.setPrefWidth(ADDER_WIDTH);
        adderField.setOnMouseClicked((MouseEvent event) -> showPopup());
        adderField.focusedProperty().addListener(focusListener);
        // Returning null rejects the edit. Edits that would leave a comma or space in the text are
        // blocked only while the field has the "active" class, which focusListener adds on focus.
        // Without the class, any text passes, such as the placeholder set after the class is
        // removed on blur.
        adderField.setTextFormatter(new TextFormatter<String>(new DefaultStringConverter(), null, (TextFormatter.Change change) -> {
            String newEntry = change.getControlNewText();
            // Si esta entrando en modo "edicion" no le dejaremos meter , ni espacios en blanco
            if (adderField.getStyleClass().contains("active") && (newEntry.contains(",") || newEntry.contains(" "))) {
                return null;
            } else {
                return change;
            }
        }));
        adderField.textProperty().addListener((obs, oldValue, newValue) -> {
            // Each edit re-filters the popup. The add button is enabled if any chip exists or the
            // new text is a valid email, so typing a valid address with no chips enables it.
            applyFilter(newValue, roleCombo.getValue());

            int entryCount = 0;
            for (Node entry : entryPane.getChildren()) {
                if (entry instanceof UserAdderEntry) {
                    entryCount++;
                }
            }
            setAddEnabled(entryCount > 0 || DataMasterUtils.isValidValue(ObjectAttributeType.EMAIL, newValue));
        });
        adderField.setOnKeyPressed((KeyEvent event) -> {
            // The three keys commit the text as a chip only if it is a valid email that is not in
            // the selectedUsers list. The field is cleared in every one of these cases, even when
            // nothing was added.
            if (event.getCode() == KeyCode.ENTER || event.getCode() == KeyCode.COMMA || event.getCode() == KeyCode.SPACE) {
                String text = adderField.getText();
                if (DataMasterUtils.isValidValue(ObjectAttributeType.EMAIL, text) && !containsUser(text)) {
                    addChip(findOrCreateUser(text));
                }
                adderField.setText("");
            }
        });
        // Adding the field fires childrenListener before addButton exists; setAddEnabled's null
        // check covers that first call.
        entryPane.getChildren().add(adderField);

        addBox.getChildren().addAll(roleCombo, separator, entryScroll);

        // Add button
        addButton = ComponentFactory.create(PButton.class);
        addButton.setPrefSize(60D, 30D);
        addButton.setMinSize(60D, 30D);
        addButton.setButtonStyle(ButtonStyleClass.HIGH);
        addButton.setText(Messages.getMessage("ShareWithUsersDialog.Add"));
        setAddEnabled(false);
        addButton.setOnAction((ActionEvent event) -> {
            // A valid, unselected email still in the field becomes a chip before the entries are
            // collected; otherwise the field is only cleared.
            if (!adderField.getText().isEmpty() && DataMasterUtils.isValidValue(ObjectAttributeType.EMAIL, adderField.getText()) && !containsUser(adderField.getText())) {
                addChip(findOrCreateUser(adderField.getText()));
            } else {
                adderField.setText("");
            }
            List<UserShareEntry> finalEntries = UserShareEntry.getUserEntries(entryPane);
            boolean isEditor = roleCombo.getValue().equals(ShareWithUsersDialogPane.UserRole.EDITOR);
            // Every collected entry takes the combo's role; with VIEWER selected, all entries,
            // even existing editors, are set to VIEWER.
            finalEntries.forEach(((e) -> {
                e.setRole(isEditor ? ShareWithUsersDialogPane.UserRole.EDITOR : ShareWithUsersDialogPane.UserRole.VIEWER);
            }));
            if (onUsersChanged != null) {
                onUsersChanged.accept(finalEntries);
            }
            // Removing the chips fires childrenListener, which widens the field again and restores
            // the placeholder.
            UserShareEntry.removeUserEntries(entryPane);
            hidePopup();
        });

        // Popup
        buildPopup();

        // Build children
        getChildren().addAll(addBox, addButton);
    }

    /**
     * Returns the existing user whose email equals the text exactly, so matching is
     * case-sensitive. Otherwise it returns a new pending entry built from the label and an
     * initials avatar made from its first name and email.
     */
    protected UserShareEntry findOrCreateUser(String addLabel) {
        UserShareEntry entry = findUser(addLabel);
        if (entry == null) {
            entry = new UserShareEntry(null, null, null, null, addLabel, null, null);
            entry.setPending(true);

            entry.setAvatar(ActionOriginUtils.createInitialsImage(entry.getFirstName(), entry.getEmail()));
        }
        return entry;
    }

    /**
     * Exact, case-sensitive email match against a fresh call to the selectedUsers supplier;
     * entries with a null email never match.
     */
    private boolean containsUser(String addLabel) {
        for (UserShareEntry user : selectedUsers.get()) {
            if (user.getEmail() != null && user.getEmail().equals(addLabel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search of the existing-users supplier for the first entry with an exactly equal
     * email; returns null when there is none or the supplier is unset.
     */
    private UserShareEntry findUser(String addLabel) {
        for (UserShareEntry user : existingUsers != null ? existingUsers.get() : Collections.<UserShareEntry>emptyList()) {
            if (user.getEmail() != null && user.getEmail().equals(addLabel)) {
                return user;
            }
        }
        return null;
    }

    protected void removeUnresolvedEntries() {
        // Nodes are collected first and removed in one call, so the children list is not changed
        // while it is being iterated; pairs without a node are skipped.
        List<Pair<Node, UserShareEntry>> entries = UserShareEntry.getEntryPairs(entryPane);
        List<Node> toBeRemoved = new ArrayList<>();
        for (Pair<Node, UserShareEntry> pair : entries) {
            if (pair.second.getName() == null && pair.second.getUserId() == null && pair.first != null) {
                toBeRemoved.add(pair.first);
            }
        }
        entryPane.getChildren().removeAll(toBeRemoved);
    }

    protected void removeViewerEntries(ShareWithUsersDialogPane.UserRole role) {
        // In viewer mode every chip is kept; only the switch to editor prunes chips.
        if (!role.equals(ShareWithUsersDialogPane.UserRole.EDITOR)) {
            return;
        }
        // editor role: remove entries without an original role or with the viewer role
        List<Pair<Node, UserShareEntry>> entries = UserShareEntry.getEntryPairs(entryPane);
        List<Node> toBeRemoved = new ArrayList<>();
        for (Pair<Node, UserShareEntry> pair : entries) {
            // A chip is dropped when its original role is null or VIEWER, so in editor mode only
            // chips whose original role is EDITOR stay.
            if (pair.second != null && (pair.second.getOriginalRole() == null || pair.second.getOriginalRole().equals(ShareWithUsersDialogPane.UserRole.VIEWER))) {
                toBeRemoved.add(pair.first);
            }
        }
        entryPane.getChildren().removeAll(toBeRemoved);
    }

    protected void applyFilter(String text, ShareWithUsersDialogPane.UserRole role) {
        // This is a no-op before buildPopup, which matters because text changes during buildUi
        // reach this method first.
        if (popupContent == null) {
            return;
        }
        // Null, empty and placeholder text all filter with "", so the placeholder never hides
        // users in the popup.
        if (text == null || text.equals(PLACEHOLDER_TEXT) || text.isEmpty()) {
            popupContent.filter2("", role);
        } else {
            popupContent.filter2(text, role);
        }
    }

    public void ensureBuilt() {
        if (popupContent == null) {
            buildUi();
        }
    }

    // --------------------------------------------------- METHODS -------------

    protected Class<? extends UserAdderPopup> popupClass() {
        return UserAdderPopup.class;
    }

    // --------------------------------------------------- PRIVATE ------------

    private void buildPopup() {
        popup = new Popup();
        // The popup hides itself on the presses forceAutoHide accepts, caught on the owner's scene.
        popup.setAutoHide(false);
        EventHandler<MouseEvent> pressFilter = event -> {
            if (forceAutoHide(event)) {
                popup.hide();
            }
        };
        // The filter is added when the popup shows and removed when it hides, so it is not stacked
        // on the scene again with each show.
        popup.setOnShown(event -> getScene().addEventFilter(MouseEvent.MOUSE_PRESSED, pressFilter));
        popup.setOnHidden(event -> getScene().removeEventFilter(MouseEvent.MOUSE_PRESSED, pressFilter));

        // The add box's bounds change as chips change its minimum height, so the popup follows the
        // box's lower edge.
        addBox.boundsInLocalProperty().addListener((obs, oldValue, newValue) -> {
            repositionPopup();
        });
        popupContent = ComponentFactory.create(popupClass(), ThemeType.LIGHT);
        popupContent.buildLayout();
        // Also given to AddUserDialog as its email validator; it returns true when the email is
        // already selected or belongs to an existing user.
        popupContent.setSearchFilter((String name) -> {
            return containsUser(name) || findUser(name) != null;
        } );
        popupContent.setOnSelect((UserShareEntry entry) -> {
            // A popup pick becomes a chip unless an equal entry is already among the pane's
            // entries.
            if (entry != null && !UserShareEntry.getUserEntries(entryPane).contains(entry)) {
                addChip(entry);
            }
        });
        popup.getContent().add(popupContent);
    }

    private boolean forceAutoHide(Event event) {
        // clicks inside the add box or on the add button keep the popup open
        if (event.getTarget() != null && event.getTarget() instanceof Node) {
            if (!NodeUtils.isNested(addBox, (Node) event.getTarget()) && !NodeUtils.isNested(addButton, (Node) event.getTarget())) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private void addChip(UserShareEntry entry) {
        UserAdderEntry chip = ComponentFactory.create(UserAdderEntry.class);
        chip.setEntry(entry);
        chip.setOnRemove(() -> entryPane.getChildren().remove(chip));
        // The chip is inserted just before adderField. For example, with two chips plus the field
        // (size 3), the new chip goes at index 2. The insertion fires childrenListener, and
        // refreshPopup then drops the chipped user from the popup list.
        entryPane.getChildren().add(entryPane.getChildren().size() - 1, chip);
        refreshPopup();
    }

    private void showPopup() {
        refreshPopup();
        // The popup is placed at the row's left edge, 2px above its bottom, so it overlaps the box
        // slightly.
        Bounds screenBounds = localToScreen(getBoundsInLocal());
        double x = screenBounds.getMinX();
        double y = screenBounds.getMaxY() - 2D;
        popupContent.setAddLabel(roleCombo.getValue().equals(ShareWithUsersDialogPane.UserRole.EDITOR));
        popup.show(this, x, y);
    }

    protected void refreshPopup() {
        popupContent.setAddLabel(roleCombo.getValue().equals(ShareWithUsersDialogPane.UserRole.EDITOR));
        // The available users are the existing users minus those already chipped; removeAll
        // matches by equals, and the copy keeps the supplier's list unchanged.
        List<UserShareEntry> cachedEntries = UserShareEntry.getUserEntries(entryPane);
        List<UserShareEntry> availableUsers = new ArrayList<>(existingUsers != null ? existingUsers.get() : Collections.emptyList());
        availableUsers.removeAll(cachedEntries);
        popupContent.setUsers(availableUsers);
        // The current text filter is applied again, since setUsers may have added rows that it has
        // not yet filtered.
        applyFilter(adderField.getText(), roleCombo.getValue());
    }

    protected void hidePopup() {
        if (popup != null && popup.isShowing()) {
            popup.hide();
        }
    }

    protected void setAddEnabled(boolean valid) {
        // Needed because childrenListener and the text listener can run while buildUi is still
        // creating controls, before addButton is assigned.
        if (addButton != null) {
            addButton.setDisable(!valid);
        }
    }

    private void repositionPopup() {
        if (popup != null && popup.isShowing()) {
            Bounds screenBounds = localToScreen(getBoundsInLocal());
            popup.setX(screenBounds.getMinX());
            // Unlike showPopup, this uses the top of the row plus the box's minimum height; with
            // minY 100 and height 40, the popup moves to 138.
            popup.setY(screenBounds.getMinY() - 2D + addBox.getMinHeight());
        }
    }

    // --------------------------------------------------- LISTENERS ----------

    protected ListChangeListener<Node> childrenListener = (change) -> {
        // The change argument is never read, which is why other code can call this listener with
        // null.
        List<Node> children = entryPane.getChildren();

        int count = 0;
        for (Node entry : children) {
            if (entry instanceof UserAdderEntry) {
                count++;
            }
        }

        setAddEnabled(count > 0 || DataMasterUtils.isValidValue(ObjectAttributeType.EMAIL, adderField.getText()));

        // For example, three chips make the field narrow and empty and set the box height to 68,
        // while zero chips restore the full width and the placeholder; setting the text also runs
        // the text listener.
        if (count > 0) {
            adderField.setPrefWidth(NARROW_ADDER_WIDTH);
            adderField.setText("");
        } else {
            adderField.setPrefWidth(ADDER_WIDTH);
            adderField.setText(PLACEHOLDER_TEXT);
        }

        if (count <= 2) {
            addBox.setMinHeight(ADD_BOX_MIN_HEIGHT);
        } else if (count > 2 && count <= 4) {
            addBox.setMinHeight(68D);
        } else if (count > 4) {
            addBox.setMinHeight(98D);
        }
    };

    /**
     * On focus, an empty or placeholder field is cleared and marked "active", which turns on the
     * comma and space filter. On blur with empty text, removeAll strips every copy of the class,
     * since focus may have added it more than once, and then the placeholder is restored if there
     * are no chips.
     */
    protected ChangeListener<Boolean> focusListener = (ov, t, t1) -> {
        if (t1 && (adderField.getText().isEmpty() || adderField.getText().equals(PLACEHOLDER_TEXT))) {
            adderField.setText("");
            adderField.getStyleClass().add("active");
        } else if (!t1 && adderField.getText().isEmpty()) {
            adderField.getStyleClass().removeAll("active");
            childrenListener.onChanged(null);    // restore placeholder
        }
    };

    public void setOnUsersChanged(Consumer<List<UserShareEntry>> onUsersChanged) {
        this.onUsersChanged = onUsersChanged;
    }

    public double getAddBoxHeight() {
        // Returns 0 before buildUi has created the box.
        if (addBox == null)
            return 0;
        return addBox.getMinHeight();
    }

    public void setExistingUsersSupplier(Supplier<List<UserShareEntry>> supplier) {
        existingUsers = supplier;
    }

    public void setSelectedUsersSupplier(Supplier<List<UserShareEntry>> supplier) {
        selectedUsers = supplier;
    }
}
