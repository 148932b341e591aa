/*
 * Shows, in a tree table, the requirements attached to the current editor selection or, in
 * list-all mode, every requirement of the current project. The table has one column for each
 * visible requirement field. populateHeader builds the toolbar and populateContent builds a table
 * holding only the code column. onModelChanged then binds to the project's requirements manager,
 * registers this palette as a listener, rebuilds the columns and creates the hidden root
 * RequirementTree; onActivate undoes those registrations and disposes the tree. The selection and
 * canvas listeners from createListeners keep selectedModels current, and RequirementTree reads
 * that list each time it is refreshed. handleChange turns property events from the manager, the
 * editor context, the teamwork manager and the selected models into tree refreshes, column
 * rebuilds or toolbar updates.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.requirements;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gef.models.listeners.CanvasChangeListener;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.controls.ColorColumn;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.commentable.ModifyRequirementAction;
import com.synezo.evc.gui.main.actions.commentable.NewRequirementAction;
import com.synezo.evc.gui.main.actions.teamwork.BlockUnitsAction;
import com.synezo.evc.gui.main.actions.teamwork.RefreshCanvasesAction;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.ColumnType;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.NaturalOrderComparator;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.ActionBlock;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.ptree.LinkColumn;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.EditableTreeTable;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.EventUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

/**
 * Palette that lists requirements. It listens both through the inherited selection and canvas
 * listener maps and through handleChange.
 */
public class RequirementsPalette extends AbstractPalette implements PropertyChangeListener {

	/**
	 * Wraps treeTable and supplies the cell factory used by createColumn, so it must be created
	 * before any column is built.
	 */
	protected EditableTreeTable<Requirement2, RequirementItem> treeContainer;

	private HorizontalToolbar toolbar;
	// Toolbar
	private IconButton addButton;// genera una requirements action
	private ToggleIconButton unblockButton;
	private ToggleIconButton listAllButton;
	// Content
	private RequirementTree requirementTree;
	/**
	 * Same table as treeContainer.getTreeTable(), cached for shorter access.
	 */
	private AutoWidthTreeTableView<Requirement2, RequirementItem> treeTable;
	// Model
	private RequirementsManagerModel requirementsManager;
	/**
	 * Maps a field name to its column for general ColumnType fields and for visible project
	 * fields; a new map is made on every rebuildColumns call.
	 */
	private HashMap<String, TreeTableColumn<RequirementItem, String>> columnsByName;
	RequirementsManagerModel.RequirementFixField requirementFixField;

	/**
	 * Remembered so rebuildColumns can remove the previous link column before adding a fresh one;
	 * otherwise addColumnIfAbsent would skip the new one because the header text is the same.
	 */
	private TreeTableColumn<RequirementItem, String> integrationColumn;
	/**
	 * rebuildColumns runs on every reset, and this flag keeps the two mouse handlers from being
	 * registered more than once.
	 */
	private boolean clickHandlersInstalled;

	public RequirementsPalette() {
		super();
		this.setTitle(Messages.getMessage("RequirementsPalette.name"));

	}

	// ////////////////////////////////////////////////////////////////////
	// Toolbar
	// ----------
	//
	@Override
	public void populateHeader(HBox headerArea) {

		headerArea.getStyleClass().add("palette-header-area-horizontal");

		toolbar = ComponentFactory.create(HorizontalToolbar.class);
		toolbar.getStyleClass().add("folder-palette-toolbar");
		toolbar.prefWidthProperty().bind(headerArea.widthProperty());

		headerArea.getChildren().add(toolbar);

		addButton = createButton("RequirementsPalette.addRequirementTooltip",
				ImageResources.NEW_ITEM_ICON.name());
		listAllButton = createToggleButton(
				"RequirementsPalette.listAllRequirementsTooltip.1",
				ImageResources.SHOW_ALL_COMMENTS_PALETTE_ICON.name());

		toolbar.addToSection(this.addButton, HPos.LEFT);
		// Copies selectedModels into a new list, so later changes to the selection do not alter
		// the list handed to the action.
		addButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				List<ModelElement> items = new LinkedList<ModelElement>();
				items.addAll(RequirementsPalette.this.selectedModels);
				new NewRequirementAction(items).executeNow();
			}
		});
		toolbar.addToSection(listAllButton, HPos.LEFT);
		// RequirementTree.getOtherRequirements reads this toggle's state, so the refresh rebuilds
		// the rows for the new mode; the selection is cleared because the old rows are replaced.
		listAllButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				listAllButton.getTooltip().setText(
						listAllButton.isSelected() ? Messages
								.getMessage("RequirementsPalette.listAllRequirementsTooltip.2") : Messages
								.getMessage("RequirementsPalette.listAllRequirementsTooltip.1"));
				requirementTree.refresh();
				treeTable.getSelectionModel().clearSelection();
			}
		});

		unblockButton = createToggleButton("CommentsRequirementsToolbar.unblock",
				ImageResources.LOCK_COMMENTS_PALETTE_ICON.name());
		// While the requirements unit is blocked a click runs RefreshCanvasesAction, and otherwise
		// BlockUnitsAction; the toggle's state and tooltip follow later through
		// refreshUnblockButton when teamwork events arrive.
		unblockButton.setOnAction(event -> {
			if (Application.instance.getTeamworkManager().isBlocked(
					requirementsManager.getKey())) {
				new RefreshCanvasesAction(requirementsManager).executeNow();
			} else {
				new BlockUnitsAction(requirementsManager).executeNow();
			}
		});
		toolbar.addToSection(unblockButton, HPos.LEFT);
	}

	/**
	 * Shows the toggle only when a teamwork prototype exists and the session is not read-only.
	 * Selected state and tooltip mirror the block state. requirementsManager must already be set,
	 * which onModelChanged ensures before calling this.
	 */
	public void refreshUnblockButton() {
		boolean showUnblockButton = Application.instance.getTeamworkManager().getPrototype() != null
				&& !Application.instance.getTeamworkManager().isReadOnly();
		unblockButton.setVisible(showUnblockButton);
		if (Application.instance.getTeamworkManager().isBlocked(
				requirementsManager.getKey())) {
			applyTooltip(unblockButton, "CommentsRequirementsToolbar.unblock");
			unblockButton.setSelected(true);
		} else {
			applyTooltip(unblockButton, "CommentsRequirementsToolbar.block");
			unblockButton.setSelected(false);
		}
		// Re-lays out the toolbar because the toggle's visibility may just have changed.
		toolbar.layout();
	}

	/**
	 * id is the style name that gives the button its image; tooltipId is a message key.
	 */
	private ToggleIconButton createToggleButton(String tooltipId, String id) {
		ToggleIconButton btn = ComponentFactory.create(ToggleIconButton.class);
		btn.setDefaultStyle(id);
		btn.setIconSize(IconButtonSize.MEDIUM);

		applyTooltip(btn, tooltipId);
		return btn;
	}

	private IconButton createButton(String tooltipId, String id) {
		IconButton btn = ComponentFactory.create(IconButton.class);
		btn.addImageStyle(id);
		btn.setSize(IconButtonSize.MEDIUM);

		applyTooltip(btn, tooltipId);
		return btn;
	}

	/**
	 * Creates a new tooltip on each call, replacing any tooltip the button already had, which is
	 * how refreshUnblockButton swaps its text.
	 */
	private void applyTooltip(ButtonBase btn, String id) {
		StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
		tooltip.setText(Messages.getMessage(id));
		btn.setTooltip(tooltip);
	}

	/**
	 * The placeholder is stacked over the table but hidden at first, so the table and header start
	 * visible.
	 */
	@Override
	public void populateContent(StackPane contentArea) {
		initTreeTable();
		initPlaceholder();

		contentArea.getChildren().add(treeContainer);
		contentArea.getChildren().add(placeholderPane);
		showNoSelection(false);
	}

	/**
	 * Builds a table with no header row and multi-row selection, and makes the CODE column the
	 * tree column so the hierarchy indentation is drawn in it. If requirementsManager is still
	 * null, createColumn keeps the title exactly as given.
	 */
	private void initTreeTable() {
		treeContainer = ComponentFactory.create(EditableTreeTable.class);
		treeTable = treeContainer.getTreeTable();
		treeContainer.getTreeTable().setHeaderVisible(false);
		this.treeTable.setStriped(true);
		this.treeTable.setDragEnabled(false);
		this.treeTable.setEditable(false);
		this.treeTable.getSelectionModel().setSelectionMode(
				SelectionMode.MULTIPLE);
		this.treeTable.setShowRoot(false);
		this.treeTable
				.setColumnResizePolicy(javafx.scene.control.TreeTableView.UNCONSTRAINED_RESIZE_POLICY);

		TreeTableColumn<RequirementItem, String> column = createColumn(
				ColumnType.CODE.getTitle(), ColumnType.CODE.getPrefWidth());
		addColumnIfAbsent(column);
		this.treeTable.treeColumnProperty().setValue(column);
	}

	/**
	 * Crea una columna con el tamaño y el nombre pasados por parametro.
	 */
	private TreeTableColumn<RequirementItem, String> createColumn(
			String columnName, double prefWidth) {
		TreeTableColumn<RequirementItem, String> column;
		// A name that matches an unlocked manager field gets a localized header keyed by its first
		// word in lower case; for example "Due Date" looks up "ColumnType.due". Every other name
		// is shown literally, and cells always read the property under the full columnName
		// whichever header is used.
		if (requirementsManager != null && 

				requirementsManager.getField(columnName) != null
				&& !requirementsManager
						.getField(columnName).isLocked()) {
			String[] colNameWords = columnName.split("\\s+");
			column = new TreeTableColumn<>(
					Messages.getMessage("ColumnType."
							+ colNameWords[0].toLowerCase()));
		} else {
			column = new TreeTableColumn<>(columnName);
		}

		// TreeItem.getValue -> RequirementItem ->
		// getFieldProperty(name);
		column.setCellValueFactory((fields) -> (ObservableValue) fields
				.getValue().getValue().getFieldProperty(columnName));
		// Depends on treeContainer, so columns can only be built after initTreeTable.
		column.setCellFactory(this.treeContainer.createCellFactory());
		column.setPrefWidth(prefWidth);
		column.setReorderable(false);
		return column;
	}

	/**
	 * Adds a column if there is no other column with the same title.
	 * 
	 * @return true if a column was added. false otherwise.
	 */
	private boolean addColumnIfAbsent(
			TreeTableColumn<RequirementItem, String> col) {
		// Duplicates are judged by header text alone, so a second column whose localized header
		// equals an existing one is dropped. Columns with a null header never count as matches.
		boolean columnExists = this.treeContainer
				.getTreeTable()
				.getColumns()
				.stream()
				.anyMatch(
						(column) -> column.getText() != null
								&& column.getText().equals(col.getText()));

		if (!columnExists) {
			this.treeContainer.getTreeTable().getColumns().add(col);
			return true;
		}
		return false;
	}

	@Override
	public void onModelChanged(EVCProjectModel model) {
		super.onModelChanged(model);
		// The manager is taken from the current project, not from the model argument.
		requirementsManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManager();
		// All three sources deliver their events to handleChange, and onActivate removes the same
		// three registrations.
		EditorContext.getInstance().addListener(this);
		requirementsManager.addListener(this);
		Application.instance.getTeamworkManager().addListener(this);

		// resetColumns already adds every visible field at width 200, so the 130-wide columns
		// built in this loop are skipped by addColumnIfAbsent whenever their header already
		// exists.
		resetColumns();

		contentArea.getChildren();

		for (RequirementField field : requirementsManager.getFields()) {
			TreeTableColumn<RequirementItem, String> column = createColumn(
					field.getName(), 130);
			if (field.isVisible()) {
				this.addColumnIfAbsent(column);
			}
		}

		// The root holds no requirement and the table hides it, so its children, from
		// getOtherRequirements, form the visible top level.
		requirementTree = new RequirementTree(null, treeContainer.getTreeTable());
		requirementTree.setRoot(true);
		requirementTree.attach();
		super.onModelChanged(model);

		// Runs only after requirementsManager is assigned, because the block state is looked up by
		// its key.
		refreshUnblockButton();
	}

	@Override
	public void onUpgradePlansChanged(List<ModelElement> elements) {
		selectItems(elements, true);
	}

	/**
	 * Selecciona y scrolla a los items de las {@link Requirement2}s
	 * contenidas en la lista pasada por parametro, siempre que esten
	 * visibles en el arbol de {@link RequirementsPalette}
	 * 
	 * @param scroll
	 *            si hace o no el scroll hacia el item
	 */
	public void selectItems(List<ModelElement> elements, boolean scroll) {
		// Elements that are not Requirement2 are ignored, and each remaining one is found by
		// equality with a row's element. The current selection is replaced only if at least one
		// row is found, so a list with no visible matches leaves it untouched. When scroll is true
		// the table scrolls to each row in turn, so the last matched row ends up in view.
		List<TreeItem<RequirementItem>> newSelection = new ArrayList<>();
		for (ModelElement e : elements) {
			if (!(e instanceof Requirement2)) {
				continue;
			}
			TreeItem<RequirementItem> item = treeContainer
					.getTreeTable()
					.findItem(
							treeContainer.getTreeTable()
									.getRoot(),
							(i) -> {
								if (i.getElement() != null
										&& i.getElement()
												.equals(e)) {
									return true;
								}
								return false;
							});

			if (item != null) {
				// Agregarlo a la lista
				newSelection.add(item);
			}
		}

		if (!newSelection.isEmpty()) {
			this.treeContainer.getTreeTable().getSelectionModel().clearSelection();
			for (TreeItem<RequirementItem> item : newSelection) {
				if (scroll) {
					this.treeContainer.getTreeTable().scrollTo(this.treeContainer.getTreeTable().getRow(item));
				}
				this.treeContainer.getTreeTable().getSelectionModel()
						.select(this.treeContainer.getTreeTable().getRow(item));
			}
		}
	}

	@Override
	protected void showNoSelection(boolean yes) {
		// Exactly one of placeholder and table is shown; the toolbar is hidden together with the
		// table.
		NodeThemes.setVisibleManaged(placeholderPane, yes);
		NodeThemes.setVisibleManaged(treeContainer, !yes);
		NodeThemes.setVisibleManaged(getHeaderArea(), !yes);
	}

	@Override
	protected HashMap<ModelTypes, List<ChangeListener<?>>> createListeners() {
		HashMap<ModelTypes, List<ChangeListener<?>>> map = new HashMap<ModelTypes, List<ChangeListener<?>>>();

		// Ignores events until onModelChanged has built the tree. It then stops listening to the
		// previously selected models before replacing them, so only the current selection reports
		// property changes here.
		this.listener = (obs, oldSel, newSel) -> {
			if (requirementTree == null) {
				// No ha sido inicializado el arbol
				return;
			}

			for (CanvasComponentModel model : selectedModels) {
				model.removeListener(this);
			}

			selectedModels = filterPaletteItems(newSel);
			updateSelectionState();
		};
		map.put(ModelTypes.SELECTION,
				Arrays.asList((ChangeListener<?>) this.listener));

		// When the only selected model is a canvas, it is treated as the canvas from before the
		// switch and replaced by the canvas of the new editor. If the new editor is not an
		// AbstractViewerEditor, the selection stays empty.
		CanvasChangeListener canvasListener = (obs, oldCanvas, newCanvas) -> {
			if (requirementTree == null) {
				// No ha sido inicializado el arbol
				return;
			}
			if (selectedModels.size() == 1
					&& selectedModels.get(0) instanceof AbstractCanvas) {
				// The only selected model is the previous canvas: stop
				// listening to it and select the current canvas instead.
				selectedModels.get(0).removeListener(this);

				selectedModels = new ArrayList<CanvasComponentModel>();
				Editor editor = Application.instance
						.getEditorManager().getCurrentEditor();
				if (editor instanceof AbstractViewerEditor) {
					selectedModels.add(((AbstractViewerEditor) editor)
							.getViewer().getCanvasModel().getCanvas());
				}
			}

			updateSelectionState();
		};
		map.put(ModelTypes.CANVAS, new ArrayList<ChangeListener<?>>(Arrays
				.asList(canvasListener)));

		return map;
	}

	/**
	 * With exactly one model, the add button is disabled for custom components, buttons, action
	 * blocks and text cells. The isAssignableFrom check is true only when the model's runtime
	 * class is AbstractCanvas itself or one of its supertypes, not a subclass. With zero models
	 * the button is enabled, with several it is disabled. The list is then cleared, so a
	 * multi-selection shows no requirements unless list-all is on.
	 */
	protected void updateSelectionState() {
		if (selectedModels.size() == 1) {

			addButton.setDisable(selectedModels.get(0).getClass()
					.isAssignableFrom(AbstractCanvas.class)
					|| selectedModels.get(0) instanceof CustomComponentItem
					|| selectedModels.get(0) instanceof ButtonModel
					|| selectedModels.get(0) instanceof ActionBlock
					|| selectedModels.get(0) instanceof TextCell);
			requirementTree.refresh();
			treeTable.getSelectionModel().clearSelection();
			// Listeners are re-added for the new selection, so events such as a canvas "_changeID"
			// reach handleChange.
			for (CanvasComponentModel model : selectedModels) {
				model.addListener(this);
			}
		} else {
			addButton.setDisable(selectedModels.size() > 1);
			selectedModels.clear();
			requirementTree.refresh();
		}
	}

	/**
	 * When the selection holds nothing this palette accepts and the editor shows a canvas, the
	 * canvas itself is used, so its requirements are listed.
	 */
	@Override
	protected List<CanvasComponentModel> filterPaletteItems(List<ModelElement> rawElements) {
		List<CanvasComponentModel> filtered = super.filterPaletteItems(rawElements);

		Editor editor = Application.instance.getEditorManager().getCurrentEditor();
		if (filtered.isEmpty() && editor instanceof AbstractViewerEditor) {
			filtered.add(((AbstractViewerEditor) editor).getViewer()
					.getCanvasModel().getCanvas());
		}
		return filtered;
	}

	@Override
	public void handleChange(PropertyChangeEvent propevent) {
		// Dispatches on the property name. Deletion clears the selection first because the
		// selected rows may disappear. Modification and category changes refresh both the tree
		// structure and the cell contents. A visibility change rebuilds the columns, and the two
		// teamwork events update only the block toggle.
		if (propevent.getPropertyName().equals("delete_requirement")) {
			this.treeTable.getSelectionModel().clearSelection();
			requirementTree.refresh();
		} else if (propevent.getPropertyName().equals("create_requirement")) {
			requirementTree.refresh();
		} else if (propevent.getPropertyName().equals("modify_requirement")) {
			requirementTree.refresh();
			this.treeTable.refresh();
		} else if (propevent.getPropertyName().equals("field_visibility_requirement")) {
			resetColumns();
		} else if (propevent.getPropertyName().equals("_categoryChanged")) {
			requirementTree.refresh();
			this.treeTable.refresh();
		} else if (propevent.getPropertyName().equals("p_teamwork_state_change")
				|| propevent.getPropertyName().equals("p_teamwork_block")) {

			refreshUnblockButton();
			
		} else if (propevent.getSource()!= null && propevent.getSource() instanceof AbstractCanvas && propevent.getPropertyName().equals("_changeID")) {
			//cuando se cambie el id de un canvas, se refresca la tabla
			this.treeTable.getSelectionModel().clearSelection();
			requirementTree.refreshChildren(true);
		}
	}

	/**
	 * Elimina todas las columnas y vuelve a generar las correspondientes según
	 * el modelo actual.
	 */
	private void resetColumns() {
		// Passing the column list itself to removeAll removes every column, including the tree
		// column and the link column.
		this.treeTable.getColumns().removeAll(this.treeTable.getColumns());
		this.treeTable.refresh();
		rebuildColumns();
	}

	/**
	 * Column order: the color column, then ColumnType entries in declaration order, then visible
	 * project fields, then the integration link column. General ColumnType fields are added only
	 * when the manager reports them visible, which assumes getField finds each name. CODE becomes
	 * the tree column and sorts with NaturalOrderComparator.
	 */
	public void rebuildColumns() {
		columnsByName = new HashMap<String, TreeTableColumn<RequirementItem, String>>();

		this.addColumnIfAbsent(new ColorColumn());

		columnsByName = new HashMap<String, TreeTableColumn<RequirementItem, String>>();
		TreeTableColumn<RequirementItem, String> column;
		if(integrationColumn != null) {
			treeTable.getColumns().remove(integrationColumn);
		}
		

		for (ColumnType type : ColumnType.values()) {
			column = null;
			if (!type.isGeneralField()) {
				column = createColumn(type.getTitle(), type.getPrefWidth());
			} else {
				String name = type.getField().getName();
				if (requirementsManager
						.getField(name).isVisible()) {
					column = createColumn(name, type.getPrefWidth());
					columnsByName.put(name, column);
				}
			}
			if (column != null) {
				this.addColumnIfAbsent(column);
				if (type == ColumnType.CODE) {
					this.treeTable.treeColumnProperty().setValue(column);
					column.setComparator(new NaturalOrderComparator());
				}
			}
		}

		for (RequirementField field : requirementsManager.getFields()) {
			TreeTableColumn<RequirementItem, String> column2 = null;
			if (field.isVisible()) {
				column2 = createColumn(field.getName(), 200);
				// Only columns that were really added are recorded, so a field whose header
				// clashes with an earlier column has no entry.
				if (this.addColumnIfAbsent(column2)) {
					columnsByName.put(field.getName(), column2);
				}
			}
		}
		addIntegrationColumn();
		
		if (clickHandlersInstalled) {
			return;
		}
		clickHandlersInstalled = true;
		// On a popup-trigger click with a non-empty selection, the context menu opens for the
		// selected requirement elements; any other click hides and clears it.
		treeTable.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
			List<ModelElement> selection = new ArrayList<>();
			for (Object item : treeTable.getSelectionModel().getSelectedItems()) {
				if (item instanceof TreeItem) {
					selection.add(((TreeItem<RequirementItem>) item).getValue()
							.getElement());
				}
			}
			if (EventUtils.isPopupTrigger(event)) {
				if (selection.size() > 0) {
					ContextMenuManager.getInstance().showFromEvent(selection, treeTable, event);
				}
			} else {
				ContextMenuManager.getInstance().hideAndClear();
			}
		});

		// A primary double click opens the modify action for every selected element; single clicks
		// only change the selection.
		this.treeTable.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
			List<ModelElement> selectedElements = new ArrayList<>();
			for (Object item : this.treeTable.getSelectionModel()
					.getSelectedItems()) {
				if (item instanceof TreeItem) {
					selectedElements.add(((TreeItem<RequirementItem>) item)
							.getValue().getElement());
				}
			}
			if (event.getButton().equals(MouseButton.PRIMARY)
					&& event.getClickCount() == 2 && selectedElements.size() > 0) {

				new ModifyRequirementAction(selectedElements).executeNow();
			}

		});
	}

	/**
	 * The cell property is looked up by the localized header text, so the column fills only if
	 * RequirementItem provides a property under that same name. A new LinkColumn instance is made
	 * on each rebuild.
	 */
	private void addIntegrationColumn() {
		
		integrationColumn = new LinkColumn<RequirementItem>(
				Messages.getMessage("RequirementsEditorContent.integrationToolColumn"));
		integrationColumn.setCellValueFactory((fields) -> {
			return fields.getValue().getValue().getFieldProperty(Messages.getMessage("RequirementsEditorContent.integrationToolColumn"));
		});
		integrationColumn.setPrefWidth(280);
		integrationColumn.setReorderable(false);
		integrationColumn.setSortable(false);
		addColumnIfAbsent(integrationColumn);
	}

	/**
	 * Unregisters from the three sources added in onModelChanged, disposes the tree, and clears
	 * the selection and expanded rows. It assumes onModelChanged has already set
	 * requirementsManager and requirementTree.
	 */
	@Override
	public void onActivate() {
		super.onActivate();

		EditorContext.getInstance().removeListener(this);
		requirementsManager.removeListener(this);
		Application.instance.getTeamworkManager().removeListener(this);

		this.contentArea.getChildren();

		requirementTree.dispose();
		selectedModels.clear();

		treeTable.getExpandedItems().clear();
	}

	// ----------------------------------------------------

	private class RequirementTree extends RequirementItem {
		
		public RequirementTree(Requirement2 item, AutoWidthTreeTableView tree) {
			super(item, tree);
		}

		/**
		 * In list-all mode, returns the active API version of every requirement in the project.
		 * Otherwise only the first selected model is used: a custom component item contributes its
		 * master's own requirements, and any other model contributes collectRequirements(true)
		 * from its requirements, or nothing when that is null. An empty selection gives an empty
		 * list.
		 */
		@Override
		protected List<Requirement2> getOtherRequirements() {
			List<Requirement2> items = new ArrayList<Requirement2>();
			
			if(listAllButton.isSelected()) {
				for(Requirement requirement : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManager().getRequirements2().values()) {
					items.add((Requirement2) requirement.getApiActiveVersion());
				}
				
				return items;
			}
			
			if (!selectedModels.isEmpty()) {
				if (selectedModels.get(0) instanceof CustomComponentItem) {
					for (Requirement req : ((CustomComponentItem) selectedModels
							.get(0)).getMaster().getRequirements().getOwnRequirements().values()) {
						items.add((Requirement2) req.getApiActiveVersion());
					}
				} else {
					if (selectedModels.get(0).getRequirements() != null) {
						for (Requirement req : selectedModels.get(0).getRequirements()
								.collectRequirements(true).values()) {
							items.add((Requirement2) req.getApiActiveVersion());
						}
					}
				}

			}
			return items;
		}

		@Override
		public Image getIcon(String value) {
			return null;
		}

		/**
		 * Children are plain RequirementItems, so only the root draws its rows from the
		 * selection-driven list above.
		 */
		@Override
		protected TreeNode<Requirement2> createItem(
				Requirement2 item) {

			return new RequirementItem(item, tree);
		}
	}

	/**
	 * Ties upgrade-plan messages and action origin for this palette to the requirements kind.
	 */
	@Override
	protected UpgradePlanAction.UpgradeMessageType getUpgradeMessageType() {
		return UpgradePlanAction.UpgradeMessageType.REQUIREMENTS;
	}

	@Override
	protected ActionOriginEnum getUpgradeOrigin() {
		return ActionOriginEnum.PALETTE_REQUIREMENTS;
	}

	@Override
	public PalettesEnum getPaletteType() {
		return PalettesEnum.REQUIREMENTS;
	}

}
