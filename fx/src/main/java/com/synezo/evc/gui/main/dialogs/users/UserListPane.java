package com.synezo.evc.gui.main.dialogs.users;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.dialogs.controlpanel.ControlPanelBannerDialog;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.NodeThemes;

import java.util.List;

import javafx.scene.control.ScrollPane;
import javafx.scene.layout.VBox;

/**
 * An operation dialog pane that lists users, one row each: the rows sit in listBox inside
 * scrollPane, and emptyStatePane is a banner placed after the list, hidden until a subclass shows
 * it. Each subclass makes its own rows (addUserRow) and fits the window to the list
 * (onContentBoundsChanged), which runs whenever the list changes size.
 */
public abstract class UserListPane extends OperationDialogPane {

	/**
	 * Height the list scrolls past.
	 */
	private static final double MAX_LIST_HEIGHT = 300;

	/**
	 * Height of the list at the dialog's base height.
	 */
	private static final double BASE_LIST_HEIGHT = 159;

	private static final double LIST_WIDTH = 424;

	protected VBox listBox;
	protected ScrollPane scrollPane;
	protected ControlPanelBannerDialog emptyStatePane;

	/**
	 * Adds the given users' entries to users, read from the list that data holds under key (none
	 * when data holds no such list).
	 */
	@SuppressWarnings("unchecked")
	protected void loadUsers(String key, List<UserShareEntry> users, OperationParameters data) {
		List<UserShareEntry> entries = data.get(List.class, key);
		if (entries != null) {
			users.addAll(entries);
		}
	}

	/**
	 * Adds the scrolled list of users to content, a row for each user in their order, then the
	 * hidden empty-state banner.
	 */
	protected void buildLayout(VBox content, List<UserShareEntry> users) {
		listBox = ComponentFactory.create(VBox.class);
		listBox.setPrefWidth(getListWidth());

		scrollPane = ComponentFactory.create(ScrollPane.class);
		scrollPane.setContent(listBox);
		scrollPane.setFitToWidth(true);
		scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		scrollPane.setPrefWidth(getListWidth());
		scrollPane.setMaxHeight(MAX_LIST_HEIGHT);
		content.getChildren().add(scrollPane);

		emptyStatePane = ComponentFactory.create(ControlPanelBannerDialog.class);
		emptyStatePane.setMaxWidth(getListWidth());
		NodeThemes.setVisibleManaged(emptyStatePane, false);
		content.getChildren().add(emptyStatePane);

		for (UserShareEntry user : users) {
			addUserRow(user);
		}
	}

	/**
	 * Calls onContentBoundsChanged whenever the list changes size while the pane is in a window.
	 */
	protected void bindBoundsListener() {
		listBox.boundsInLocalProperty().addListener((o, oldVal, newVal) -> {
			if (getScene() != null && getScene().getWindow() != null) {
				onContentBoundsChanged();
			}
		});
	}

	/**
	 * Fits the pane to the list's new size; this base keeps its size.
	 */
	protected void onContentBoundsChanged() {
	}

	protected double getBaseListHeight() {
		return BASE_LIST_HEIGHT;
	}

	protected double getListWidth() {
		return LIST_WIDTH;
	}

	/**
	 * Adds the row of the given user to listBox.
	 */
	protected abstract void addUserRow(UserShareEntry entry);
}
