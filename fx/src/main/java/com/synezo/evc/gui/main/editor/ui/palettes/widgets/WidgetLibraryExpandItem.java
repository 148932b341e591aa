/*
 * Shows one widget library as an expandable palette section with a renameable title and a gear
 * menu of library actions. setWidgetLibrary is the entry point: it sets the title, fills the
 * palette and, for custom libraries, builds the action map and the menu, then registers this item
 * as a listener on the library. handleChange reacts to library events by flipping edit mode,
 * swapping in a reloaded library, rebuilding the menu after content changes, retitling or saving.
 * Menu layout depends on whether the custom library is shared, and updateActionStates enables
 * entries from editing state, sign-in, edit rights and whether any widget exists.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.google.inject.Inject;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.libraries.ExportWidgetsAction;
import com.synezo.evc.gui.main.actions.libraries.RemoveWidgetLibraryOperationAction;
import com.synezo.evc.gui.main.actions.libraries.LibraryAction;
import com.synezo.evc.gui.main.actions.libraries.CreateWidgetGroupAction;
import com.synezo.evc.gui.main.actions.libraries.ChangeLibraryNameAction;
import com.synezo.evc.gui.main.actions.libraries.SaveWidgetsContentAction;
import com.synezo.evc.gui.main.actions.libraries.ToggleEditionWidgetLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.CreateLibraryPageAction;
import com.synezo.evc.gui.main.actions.libraries.shared.EditSharedLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.shared.ShareWidgetLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.shared.CommitSharedLibraryOperation;
import com.synezo.evc.gui.main.actions.libraries.shared.RemoveSharedLibraryOperation;
import com.synezo.evc.gui.main.actions.libraries.shared.RevertSharedLibraryOperation;
import com.synezo.evc.gui.main.actions.libraries.shared.UpdateSharedLibraryOperation;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.expandbar.ExpandItem;
import com.synezo.pcontrols.expandbar.ExpandItemHeader;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.NodeContainer;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.utils.FocusChangeListener;
import com.synezo.usernote.UserSession;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.HashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

public class WidgetLibraryExpandItem extends ExpandItem implements NodeContainer, PropertyChangeListener {
	public static final String ID = "WidgetLibraryExpandItem";
	public static final String CONTENT_STYLE = "WidgetLibraryExpandItem_Content";
	public static final String TITLE_STYLE = "WidgetLibraryExpandItem_Title";
	private WidgetLibrary widgetLibrary;

	/**
	 * Maps each action's getID to the action; filled only for custom libraries. Lookups below use
	 * ID constants or literal class-name strings, and a key that differs from getID returns null.
	 */
	private HashMap<String, LibraryAction> actionsById;

	private MenuIconButton optionsButton;
	WidgetLibraryPalette libraryView;

	/**
	 * The toggle-edit menu entry, kept so its text can flip between the two messages; null until
	 * the menu is first built.
	 */
	private ActionMenuItem editMenuItem;

	/**
	 * Header for a library section: an edit box in the title row holds an "edit" label and the
	 * gear button, and clicking the label opens the gear menu.
	 */
	public static class WidgetLibraryTitleItem extends EditableTitleItem {
		public static final String EDIT_COMPO_STYLE = "WidgetLibraryEditCompo";
		public static final String EDIT_LABEL_STYLE = "WidgetLibraryEditLabel";

		private HBox editBox;
		private PLabel editLabel;
		private MenuIconButton optionsButton;

		@Override
		protected void buildEditControls() {
			editBox = ControlFactory.createNode(HBox.class);
			editBox.getStyleClass().add(EDIT_COMPO_STYLE);
			editBox.setAlignment(Pos.CENTER_LEFT);
			// titleRow already exists here because the base initialize creates it before calling
			// this hook.
			titleRow.getChildren().add(editBox);

			editLabel = ControlFactory.createNode(PLabel.class);
			editLabel.setText(Messages.getMessage("WidgetsLibraryCompo.edit"));
			editLabel.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
			editLabel.getStyleClass().add(EDIT_LABEL_STYLE);
			editLabel.setPadding(new Insets(1, 0, 0, 0));
			NodeThemes.setVisibleManaged(editLabel, false);
			editBox.getChildren().add(editLabel);
			// Opens the menu of the button handed to setOptionsButton, which build supplies
			// through addTitleNode.
			editLabel.setOnMouseClicked((event) -> {
				optionsButton.show();
				event.consume();
			});
		}

		@Override
		protected void onContentRefresh() {

		}

		@Override
		protected void setExpanded(boolean expanded) {
			super.setExpanded(expanded);
			if (expanded) {
				// The edit box has a fixed width: 74px while editing and 11px otherwise, and the
				// edit label is shown only in the editing state.
				editBox.setStyle("-fx-min-width: 74.0px; -fx-max-width: 74.0px;");
			} else {
				editBox.setStyle("-fx-min-width: 11.0px; -fx-max-width: 11.0px;");
			}
			NodeThemes.setVisibleManaged(editLabel, expanded);
		}

		public void setOptionsButton(MenuIconButton optionsButton) {
			this.optionsButton = optionsButton;
			editBox.getChildren().add(optionsButton);
		}
	}

	/**
	 * The section's own editing flag; createTitle binds the header's flag to it, so the header
	 * follows without being set directly.
	 */
	protected static PseudoClass EDIT_PSEUDO_CLASS = PseudoClass.getPseudoClass("widget-edit");
	protected BooleanProperty editing = new BooleanPropertyBase(false) {
		@Override
		public void invalidated() {
			pseudoClassStateChanged(EDIT_PSEUDO_CLASS, get());
		}

		@Override
		public Object getBean() {
			return WidgetLibraryExpandItem.this;
		}

		@Override
		public String getName() {
			return "widget-edit";
		}
	};

	public WidgetLibraryExpandItem() {
		getStyleClass().add("PXExpandItem");
	}

	@Override
	public ExpandItemHeader createTitle() {
		EditableTitleItem ci = ControlFactory.createNode(WidgetLibraryTitleItem.class);
		ci.getStyleClass().add(TITLE_STYLE);
		// Once bound, the header's editing property cannot be set on its own; JavaFX throws when a
		// bound property is set.
		ci.editing.bind(editing);
		return ci;
	}

	@Override
	@Inject
	public void build() {
		super.build();
		getContent().getStyleClass().add(CONTENT_STYLE);
		optionsButton = ControlFactory.createNode(MenuIconButton.class);
		optionsButton.setImageName(ImageResources.WIDGET_LIBRARY_OPTIONS_GEAR_ICON.name());
		optionsButton.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
		addTitleNode(optionsButton);
		// Casts the header to EditableTitleItem to reach its name field, so the header must be an
		// EditableTitleItem such as the one createTitle returns.
		bindNameInput(((EditableTitleItem) this.header).getNameInput());

		this.libraryView = ControlFactory.createNode(WidgetLibraryPalette.class);
		getContent().getChildren().add(this.libraryView);

	}

	/**
	 * The field is assigned first because updateTitle and setTitle read widgetLibrary. Actions are
	 * created before rebuildOptionsMenu, which looks them up in actionsById.
	 */
	public void setWidgetLibrary(WidgetLibrary widgetLibrary) {
		this.widgetLibrary = widgetLibrary;
		this.updateTitle(this.widgetLibrary.getName());
		this.refreshOptions();
		setExpanded(true);
		if (widgetLibrary instanceof CustomWidgetLibrary)
			createActions((CustomWidgetLibrary) this.widgetLibrary);

		rebuildOptionsMenu();
		widgetLibrary.addListener(this);
	}

	private void refreshOptions() {
		this.libraryView.populate(this.widgetLibrary);
		// The gear button is shown and managed only for CUSTOM libraries.
		NodeThemes.setVisibleManaged(this.optionsButton, this.widgetLibrary.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM));
	}

	private void refreshContent() {
		this.libraryView.reload(this.widgetLibrary);
	}

	public void dispose() {
		// Clears the palette's groups and unregisters from the library, so later library events no
		// longer reach this item.
		this.libraryView.clearGroups();
		detachFromLibrary();
	}

	public void detachFromLibrary() {
		this.widgetLibrary.removeListener(this);
	}

	/**
	 * Builds one action of each kind for the library and stores it under its ID, replacing any
	 * earlier map. The save action is created with save not yet requested, and the remove action
	 * gets W_FIRE_PROPS set to true. An action whose getID matched another's would overwrite it in
	 * the map.
	 */
	private void createActions(CustomWidgetLibrary widgetLibrary) {
		this.actionsById = new HashMap<>();
		ToggleEditionWidgetLibraryAction toggleEditionAction = new ToggleEditionWidgetLibraryAction(widgetLibrary);
		EditSharedLibraryAction editSharedAction = new EditSharedLibraryAction(widgetLibrary);
		SaveWidgetsContentAction saveWidgetsAction = new SaveWidgetsContentAction(widgetLibrary, true);
		saveWidgetsAction.setSaveRequested(false);
		CreateWidgetGroupAction createGroupAction = new CreateWidgetGroupAction(widgetLibrary);
		ExportWidgetsAction exportAction = new ExportWidgetsAction(widgetLibrary);
		ShareWidgetLibraryAction shareAction = new ShareWidgetLibraryAction(widgetLibrary);
		CreateLibraryPageAction createPageAction = new CreateLibraryPageAction(widgetLibrary);
		RemoveWidgetLibraryOperationAction removeLibraryAction = new RemoveWidgetLibraryOperationAction(widgetLibrary);
		removeLibraryAction.getParams().put(ParameterKeyType.W_FIRE_PROPS.name(), true);
		CommitSharedLibraryOperation commitAction = new CommitSharedLibraryOperation(widgetLibrary);
		UpdateSharedLibraryOperation updateAction = new UpdateSharedLibraryOperation(widgetLibrary);
		RevertSharedLibraryOperation revertAction = new RevertSharedLibraryOperation(widgetLibrary);
		RemoveSharedLibraryOperation removeSharedAction = new RemoveSharedLibraryOperation(widgetLibrary, true);

		this.actionsById.put(toggleEditionAction.getID(), toggleEditionAction);
		this.actionsById.put(saveWidgetsAction.getID(), saveWidgetsAction);
		this.actionsById.put(createGroupAction.getID(), createGroupAction);
		this.actionsById.put(shareAction.getID(), shareAction);
		this.actionsById.put(editSharedAction.getID(), editSharedAction);
		this.actionsById.put(exportAction.getID(), exportAction);
		this.actionsById.put(removeLibraryAction.getID(), removeLibraryAction);
		this.actionsById.put(commitAction.getID(), commitAction);
		this.actionsById.put(updateAction.getID(), updateAction);
		this.actionsById.put(revertAction.getID(), revertAction);
		this.actionsById.put(removeSharedAction.getID(), removeSharedAction);
		this.actionsById.put(createPageAction.getID(), createPageAction);
	}

	private void updateEditToggleText() {
		// Does nothing before the menu exists. Otherwise it picks message 1 while editing and
		// message 2 in every other case, including when libraryView is null.
		if (editMenuItem == null) {
			return;
		}
		if (libraryView != null && editing.get()) {
			editMenuItem.setText(Messages.getMessage("ToggleEditionWidgetLibraryAction.1"));
		} else {
			editMenuItem.setText(Messages.getMessage("ToggleEditionWidgetLibraryAction.2"));
		}
	}

	/**
	 * For an unshared library, save and group creation follow editing and page creation needs at
	 * least one widget. For a shared one, most entries need both sign-in and edit rights, while
	 * update needs sign-in without edit rights. Example: a signed-in user without rights sees
	 * update enabled and save, commit, revert and page disabled. Other libraries and the entries
	 * not listed here are left unchanged.
	 */
	private void updateActionStates() {
		if (this.widgetLibrary.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
			if (!((CustomWidgetLibrary) this.widgetLibrary).isShared()) {
				this.actionsById.get(SaveWidgetsContentAction.ID).setEnabled2(isEditing());
				this.actionsById.get(CreateWidgetGroupAction.ID).setEnabled2(isEditing());
				this.actionsById.get(CreateLibraryPageAction.ID).setEnabled2(!hasNoContent());
			} else {
				boolean userSignedIn = UserSession.getInstance().isSignedIn();
				boolean userCanEdit = Application.instance.getLibraryManager().canEdit(this.widgetLibrary);

				this.actionsById.get(SaveWidgetsContentAction.ID).setEnabled2(userSignedIn && userCanEdit && isEditing());
				this.actionsById.get(CreateWidgetGroupAction.ID).setEnabled2(userSignedIn && userCanEdit && isEditing());
				this.actionsById.get(ToggleEditionWidgetLibraryAction.ID).setEnabled2(userSignedIn && userCanEdit);
				this.actionsById.get(ShareWidgetLibraryAction.ID).setEnabled2(userSignedIn && userCanEdit);
				this.actionsById.get(EditSharedLibraryAction.ID).setEnabled2(userSignedIn && userCanEdit);
				this.actionsById.get("com.synezo.evc.gui.main.actions.libraries.shared.CommitSharedLibraryOperation").setEnabled2(userSignedIn && userCanEdit);
				this.actionsById.get("com.synezo.evc.gui.main.actions.libraries.shared.UpdateSharedLibraryOperation").setEnabled2(userSignedIn && !userCanEdit);
				this.actionsById.get("com.synezo.evc.gui.main.actions.libraries.shared.RevertSharedLibraryOperation").setEnabled2(userSignedIn && userCanEdit);
				this.actionsById.get("com.synezo.evc.gui.main.actions.libraries.shared.RemoveSharedLibraryOperation").setEnabled2(userSignedIn && userCanEdit);
				this.actionsById.get(CreateLibraryPageAction.ID).setEnabled2(userSignedIn && userCanEdit && !hasNoContent());
			}
			// Runs after the state changes so the toggle entry's text matches the current editing
			// flag.
			updateEditToggleText();
		}
	}

	public void rebuildOptionsMenu() {
		if (this.widgetLibrary.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
			// Clears the gear menu and rebuilds it from the stored actions; nothing happens for
			// non-custom libraries.
			optionsButton.getItems().clear();
			ToggleEditionWidgetLibraryAction toggleEditionAction = (ToggleEditionWidgetLibraryAction) this.actionsById.get(ToggleEditionWidgetLibraryAction.ID);
			ShareWidgetLibraryAction shareAction = (ShareWidgetLibraryAction) this.actionsById.get(ShareWidgetLibraryAction.ID);
			EditSharedLibraryAction editSharedAction = (EditSharedLibraryAction) this.actionsById.get(EditSharedLibraryAction.ID);
			SaveWidgetsContentAction saveWidgetsAction = (SaveWidgetsContentAction) this.actionsById.get(SaveWidgetsContentAction.ID);
			CreateWidgetGroupAction createGroupAction = (CreateWidgetGroupAction) this.actionsById.get(CreateWidgetGroupAction.ID);
			ExportWidgetsAction exportAction = (ExportWidgetsAction) this.actionsById.get("com.synezo.evc.igu.actions.exportWidgets");
			RemoveWidgetLibraryOperationAction removeLibraryAction = (RemoveWidgetLibraryOperationAction) this.actionsById.get(RemoveWidgetLibraryOperationAction.ID);
			CommitSharedLibraryOperation commitAction = (CommitSharedLibraryOperation) this.actionsById.get("com.synezo.evc.gui.main.actions.libraries.shared.CommitSharedLibraryOperation");
			UpdateSharedLibraryOperation updateAction = (UpdateSharedLibraryOperation) this.actionsById.get("com.synezo.evc.gui.main.actions.libraries.shared.UpdateSharedLibraryOperation");
			RevertSharedLibraryOperation revertAction = (RevertSharedLibraryOperation) this.actionsById.get("com.synezo.evc.gui.main.actions.libraries.shared.RevertSharedLibraryOperation");
			CreateLibraryPageAction createPageAction = (CreateLibraryPageAction) this.actionsById.get(CreateLibraryPageAction.ID);
			// This call acts on the previous editMenuItem, or returns at once on the first build.
			// The new item gets its text when updateActionStates runs at the end.
			updateEditToggleText();
			// Both layouts share the top entries and separators. An unshared library then shows
			// share only under advanced settings, followed by export. A shared one adds commit,
			// update, revert, share and export.
			if (!((CustomWidgetLibrary) this.widgetLibrary).isShared()) {
				editMenuItem = createMenuItem(toggleEditionAction);
				optionsButton.addMenuItem(editMenuItem);
				optionsButton.addMenuItem(createMenuItem(editSharedAction));
				optionsButton.addMenuItem(createMenuItem(createGroupAction));
				optionsButton.addMenuItem(createMenuItem(removeLibraryAction));
				optionsButton.getItems().add(new SeparatorMenuItem());
				optionsButton.addMenuItem(createMenuItem(createPageAction));
				optionsButton.getItems().add(new SeparatorMenuItem());
				optionsButton.addMenuItem(createMenuItem(saveWidgetsAction));
				optionsButton.getItems().add(new SeparatorMenuItem());
				if (Application.instance.getPerspective().hasAdvancedSettings()) {
					optionsButton.addMenuItem(createMenuItem(shareAction));
				}
				optionsButton.addMenuItem(createMenuItem(exportAction));
			} else {
				editMenuItem = createMenuItem(toggleEditionAction);
				optionsButton.addMenuItem(editMenuItem);
				optionsButton.addMenuItem(createMenuItem(editSharedAction));
				optionsButton.addMenuItem(createMenuItem(createGroupAction));
				optionsButton.addMenuItem(createMenuItem(removeLibraryAction));
				optionsButton.getItems().add(new SeparatorMenuItem());
				optionsButton.addMenuItem(createMenuItem(createPageAction));
				optionsButton.getItems().add(new SeparatorMenuItem());
				optionsButton.addMenuItem(createMenuItem(saveWidgetsAction));
				optionsButton.getItems().add(new SeparatorMenuItem());
				optionsButton.addMenuItem(createMenuItem(commitAction));
				optionsButton.addMenuItem(createMenuItem(updateAction));
				optionsButton.addMenuItem(createMenuItem(revertAction));
				optionsButton.addMenuItem(createMenuItem(shareAction));
				optionsButton.addMenuItem(createMenuItem(exportAction));
			}
			// Enablement is recomputed every time the menu is rebuilt, so content events refresh
			// the page action's state.
			updateActionStates();
		}
	}

	private ActionMenuItem createMenuItem(Action action) {
		// Label, help text and key combination all come from the action, and the item runs that
		// action.
		return new ActionMenuItem(action.getMenuLabel(), action.getHelpText(), false, action != null ? action.getKeyCombination() : KeyCombination.NO_MATCH,
				action);
	}

	/**
	 * Enter commits the typed name and Escape cancels it. Any focus change of the field also
	 * commits. After Escape, setTitle has already reset the field to the library name, so that
	 * later commit sees no difference and does nothing.
	 */
	private void bindNameInput(final BaseTextField nameInput) {
		nameInput.setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode().equals(KeyCode.ENTER)) {
					commitRename(nameInput);
				}
				if (keyEvent.getCode().equals(KeyCode.ESCAPE)) {
					cancelRename();
				}
			}
		});

		nameInput.focusedProperty().addListener(new FocusChangeListener() {
			public Control getControl() {
				return nameInput;
			}

			public void onFocusChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				commitRename(nameInput);
			}
		});
	}

	private void cancelRename() {
		((EditableTitleItem) this.header).showTitleLabel();
		// Restoring the title also rewrites the field with the library name, discarding the typed
		// text.
		this.setTitle(this.widgetLibrary.getName());
	}

	private void commitRename(BaseTextField nameInput) {
		((EditableTitleItem) this.header).showTitleLabel();
		// A rename runs only if the text differs from the current name. Example: name "Alpha" and
		// field "Beta" runs ChangeLibraryNameAction with NAME set to "Beta", while an unchanged
		// "Alpha" runs nothing.
		if (!this.widgetLibrary.getName().equals(nameInput.getText())) {
			ChangeLibraryNameAction renameAction = new ChangeLibraryNameAction(this.widgetLibrary);
			renameAction.getParams().put(ParameterKeyType.NAME.name(), nameInput.getText());
			// Executes the rename at once; the resulting p_library_rename event is handled in
			// handleChange, which retitles the section.
			renameAction.executeNow();
		}
	}

	public void updateTitle(String title) {
		this.setTitle(title);
	}

	public void setLocalizedTitle(String title) {
		// Opens the section when the palette holds a widget matching the given text and closes it
		// otherwise; the title itself is not changed.
		this.setExpanded(this.libraryView.containsWidget(title));
	}

	@Override
	public void setTitle(String label) {
		super.setTitle(label);
		((EditableTitleItem) header).nameInput.setText(this.widgetLibrary.getName());
	}

	public String getLibraryName() {
		return this.widgetLibrary.getName();
	}

	/**
	 * Mirrors the flag into the library itself; the cast fails for a library that is not a
	 * CustomWidgetLibrary.
	 */
	public void setEditing(boolean editing) {
		this.editing.set(editing);
		((CustomWidgetLibrary) this.widgetLibrary).setEditing(editing);
	}

	// true while neither a category nor any of its groups holds a widget
	private boolean hasNoContent() {
		boolean hasNoWidget = true;

		for (WidgetCategory category : this.widgetLibrary.getEntries()) {
			if (!hasNoWidget) {
				break;
			}
			// The scan stops at the first category whose default group or any other group holds a
			// widget. The check at the top of the loop then exits the outer loop after an inner
			// break.
			if (!category.getDefaultGroup().getWidgets().isEmpty()) {
				hasNoWidget = false;
				break;
			}

			for (WidgetGroup group : category.getGroups()) {
				if (!group.getWidgets().isEmpty()) {
					hasNoWidget = false;
					break;
				}
			}
		}

		return hasNoWidget;
	}

	public boolean isEditing() {
		return editing.get();
	}

	/**
	 * Only a MenuIconButton is accepted, and the title must be a WidgetLibraryTitleItem; other types
	 * fail the cast.
	 */
	@Override
	public void addTitleNode(Node titleNode) {
		((WidgetLibraryTitleItem) this.header).setOptionsButton((MenuIconButton) titleNode);
	}

	public BooleanProperty editingProperty() {
		return editing;
	}

	@Override
	public void handleChange(PropertyChangeEvent observableEvent) {
		// toggle_edition flips the current editing state, pushes it to the library, then
		// recomputes action enablement and the toggle text.
		if (observableEvent.getName().equals("toggle_edition")) {
			boolean isChallengeEdit = !editing.get();
			setEditing(isChallengeEdit);
			updateActionStates();
		} else if (observableEvent.getName().equals("refresh_widget_library")) {
			// Unregisters from the old library before replacing it with the event's new value, so
			// only the new instance notifies this item, then reloads the palette from it.
			detachFromLibrary();
			this.widgetLibrary = (WidgetLibrary) observableEvent.getNewValue();
			this.widgetLibrary.addListener(this);
			refreshContent();
		} else if (observableEvent.getName().equals("p_widget_library_modify")
				|| observableEvent.getName().equals("p_widget_create")
				|| observableEvent.getName().equals("p_widget_delete")
				|| observableEvent.getName().equals("p_widget_group_delete")
				|| observableEvent.getName().equals("p_widget_group_create")) {
			// Content and structure events rebuild the whole menu, which also re-evaluates whether
			// any widget exists for page creation.
			rebuildOptionsMenu();
		} else if (observableEvent.getName().equals("p_library_rename")) {
			// The name is read from the library, not from the event.
			updateTitle(widgetLibrary.getName());
		} else if (observableEvent.getName().equals(CustomWidgetLibrary.SAVE_EVENT)) {
			if (!(widgetLibrary instanceof CustomWidgetLibrary)) {
				return;
			}
			try {
				// Saves only custom libraries; a failure is printed and not rethrown, so the
				// listener keeps running.
				WidgetLibraryPersistence.save((CustomWidgetLibrary) widgetLibrary);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (observableEvent.getName().equals("input_library_name_focus")) {
			((EditableTitleItem) this.header).showNameInput();
			((EditableTitleItem) this.header).getNameInput().selectAll();
		}
	}
}
