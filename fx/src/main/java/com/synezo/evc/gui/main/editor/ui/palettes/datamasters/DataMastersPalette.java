/*
 * Builds the data masters palette: a header with buttons for two data master creation actions, and
 * a tree table whose hidden root row wraps the current project model. onModelChanged replaces the
 * root row and registers the palette as a drop target and teamwork listener, adding the teamwork
 * owner column if conditions allow; onActivate removes those registrations, disposes the root row,
 * drops the column and clears expansion. During a widget drag, handleMouse and onMouse track the
 * hovered row in dropTarget and show an insertion overlay, and onDrop binds the dragged widget to
 * the hovered attribute with a modify operation. Teamwork events add or remove the owner column
 * and are pushed through the loaded rows.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.datamasters;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.controls.ColorColumn;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ContextActivator;
import com.synezo.evc.gui.main.actions.datamaster.NewDataMasterAction;
import com.synezo.evc.gui.main.actions.datamaster.NewDataMasterAction2;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.ui.controls.EditAwareTree;
import com.synezo.evc.gui.main.editor.ui.controls.FolderTreeView;
import com.synezo.evc.gui.main.editor.ui.palettes.ImageTreeTableColumn;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.palettes.DropTarget;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.modify.ModifyInputWidget;
import com.synezo.evc.operations.widgets.modify.ModifyImageOperation;
import com.synezo.evc.operations.widgets.modify.ModifyDataFieldOperation;
import com.synezo.evc.utils.CursorCache;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.InsertType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.enums.ContextEnum;
import com.synezo.utils.enums.CursorEnum;
import com.synezo.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.util.Callback;
import javafx.util.Pair;

/**
 * Palette listing the project's data masters and their attributes. Widgets dropped
 * onto an attribute get bound to it.
 */
public class DataMastersPalette extends PalettePanelBase implements DropTarget, PropertyChangeListener {
	
	private Map<ObjectAttribute, SimpleBooleanProperty> booleanPropertyByDataMaster;
	
	/**
	 * Records whether teamworkColumn is in the tree, so it is added only once and removed only
	 * when present.
	 */
	private boolean teamworkColumnShown = false;
	
	private FolderTreeView<ModelTreeNode, DataMasterTreeItem> treePanel;

	private TreeTableColumn<DataMasterTreeItem, Rectangle> colorColumn;

    private ImageTreeTableColumn<DataMasterTreeItem> teamworkColumn;

	
	private IconButton newButton;
	private IconButton importButton;

	private HorizontalToolbar toolbar;

	public DataMastersPalette() {
		setTitle(Messages.getMessage("DataMastersPalette.name"));
	}
	
	@Override
	public void populateHeader(final HBox container) {
		container.getStyleClass().add("palette-header-area-horizontal");

		toolbar = ComponentFactory.create(HorizontalToolbar.class);
		toolbar.getStyleClass().add("folder-palette-toolbar");

		// The toolbar stretches with the header's width.
		toolbar.prefWidthProperty().bind(container.widthProperty());
		container.getChildren().add(toolbar);


		newButton = ComponentFactory.create(IconButton.class);
		newButton.setSize(IconButtonSize.MEDIUM);
		newButton.addImageStyle(ImageResources.NEW_ITEM_ICON.name());
		
		StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
		tooltip.setText(Messages.getMessage("DataMastersPalette.newdatamaster"));
		newButton.setTooltip(tooltip);

		toolbar.addToSection(newButton, HPos.LEFT);
		newButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// The new button runs NewDataMasterAction2 at once, while the import button below
				// runs NewDataMasterAction.
				new NewDataMasterAction2().executeNow();
			}
		});
		importButton = ComponentFactory.create(IconButton.class);
		importButton.addImageStyle(ImageResources.IMPORT_DATAMASTER_CSV.name());
		importButton.setSize(IconButtonSize.MEDIUM);
		toolbar.addToSection(importButton, HPos.LEFT);
		
		importButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				new NewDataMasterAction().executeNow();
			}
		});
		

	}

	@Override
	public void populateContent(final StackPane container) {
		// buildTree must run before onModelChanged or onActivate, since both read treePanel
		// without a check.
		buildTree();
		container.getChildren().add(treePanel);
		container.getStyleClass().add("datamasters-palette");
	}
	
	@Override
	public void onActivate() {
		super.onActivate();

		// Activation undoes the registrations of onModelChanged: drop target, root row listeners,
		// teamwork listener and owner column.
		EditorContext.getInstance().removeDropTarget(this);

		AutoWidthTreeTableView<ModelTreeNode, DataMasterTreeItem> tree = treePanel.getTreeTable();

		// The root is read without a check, so a root row must already be in place from
		// onModelChanged.
		DataMasterTreeItem treeItem = tree.getRoot().getValue();

		treeItem.dispose();

		if(Application.instance.getTeamworkManager() != null) {
			Application.instance.getTeamworkManager().removeListener(this);
		}

		if(teamworkColumnShown) {
			tree.getColumns().remove(teamworkColumn);
			teamworkColumnShown = false;
		}
	
		
		// Expanded state is dropped together with the rest.
		tree.getExpandedItems().clear();
	}

	@Override
	public void onModelChanged(EVCProjectModel model) {
		super.onModelChanged(model);

		EditorContext.getInstance().addDropTarget(this);

		// The previous root row, if any, is disposed first so its listeners don't stay on the old
		// model.
		if(treePanel.getTreeTable().getRoot() != null) {
			treePanel.getTreeTable().getRoot().getValue().dispose();
		}

		ModelTreeNode node = new ModelTreeNode(model);

		DataMasterTreeItem treeItem = new DataMasterTreeItem(node, treePanel.getTreeTable());

		// The new row is expanded and marked as root, then attach registers its listeners; since
		// its model is an EVCProjectModel, it also listens to the teamwork manager.
		treeItem.setExpanded2(true);
		treeItem.setRoot(true);
		treeItem.attach();

		// The owner column is added only when a teamwork manager exists, has a prototype and is
		// not locked, and teamworkColumnShown keeps it from being added twice.
		if(Application.instance.getTeamworkManager() != null && Application.instance.getTeamworkManager().getPrototype() != null
				&& !Application.instance.getTeamworkManager().isLocked() && !teamworkColumnShown) {
			addTeamworkColumn();
			teamworkColumnShown = true;
		}

		if(Application.instance.getTeamworkManager() != null) {
			Application.instance.getTeamworkManager().addListener(this);
		}

	}
	private void buildTree() {
		this.treePanel = ComponentFactory.create(FolderTreeView.class);
		
		AutoWidthTreeTableView<ModelTreeNode, DataMasterTreeItem> tree = treePanel.getTreeTable();
		// Sorting is off so rows keep model order; editing is on for inline renames, and MULTIPLE
		// selection lets the context menu receive several elements.
		tree.setSortable(false);
		tree.setEditable(true);

		tree.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		// The project root row is hidden, so data masters show as top-level rows.
		tree.setShowRoot(false);
		
		// The color column comes first, then Name; addTeamworkColumn later puts the owner column
		// at index 1, between them.
		colorColumn = new ColorColumn(true);
		tree.getColumns().add(colorColumn);

		TreeTableColumn<DataMasterTreeItem, String> column = new TreeTableColumn<DataMasterTreeItem, String>("Name");
				
		column.setCellValueFactory(features -> {
			TreeItem<DataMasterTreeItem> row = features.getValue();

            Object value = row.getValue();

			// The cell reads the row's own name property, so renames from handleChange or the
			// rollback in renameModel show without rebuilding the row.
			return (ObservableValue<String>)((DataMasterTreeItem)value).getNameProperty();
		});

		column.setCellFactory((modelTreeTableColumn) -> {
			EditAwareTree cell = new EditAwareTree<DataMasterTreeItem, String>(treePanel.getSelectable(), treePanel.getEditable());
			
			configureCellEditing(tree, cell);
			return cell;
		});
		// A committed edit finds the edited row by its index and hands the new text to
		// renameModel, which runs the rename operation.
		column.setOnEditCommit(new EventHandler<TreeTableColumn.CellEditEvent<DataMasterTreeItem, String>>() {
			@Override
			public void handle(TreeTableColumn.CellEditEvent<DataMasterTreeItem, String> t) {
				t.getTreeTableView()
				.getTreeItem(t.getTreeTablePosition()
						.getRow())
						.getValue().renameModel(t.getNewValue());
			}
		});
		
		
		
		tree.getColumns().addAll(column);
		// Name is the tree column, so it holds the expand and collapse arrows.
		tree.treeColumnProperty().setValue(column);

		configureTree(tree);
	}
	protected void configureTree(final AutoWidthTreeTableView<ModelTreeNode, DataMasterTreeItem> tree) {
		tree.setOnMouseClicked(event -> {

			// A context click opens the menu for the model elements of all selected rows; any
			// other click closes an open menu.
			if(EventUtils.isContextClick(event)) {

				List<ModelElement> items = new ArrayList<>();
				for (Object selectedItem : tree.getSelectionModel().getSelectedItems()) {
					if(selectedItem instanceof TreeItem<?>) {
						items.add(((DataMasterTreeItem)((TreeItem) selectedItem).getValue()).getModel().getModel());
					}
				}

				ContextMenuManager.getInstance().showFromEvent(items, tree, event);

			}else {
				ContextMenuManager.getInstance().hideAndClear();
			}
		});
	}
	protected void configureCellEditing(final AutoWidthTreeTableView<ModelTreeNode, DataMasterTreeItem> tree, final TreeTableCell<DataMasterTreeItem, String> cell) {
		// the non-edit context is inactive while a cell is being edited
		cell.editingProperty().addListener((ChangeListener<? super Boolean>) (value, oldValue, newValue) -> {
			
			// Each branch checks the current state first, so repeated start or end events don't
			// switch the context twice.
			if (newValue && ContextActivator.isActive(ContextEnum.NON_EDIT)) {
				ContextActivator.deactivate(ContextEnum.NON_EDIT);
			} else if (!newValue && !ContextActivator.isActive(ContextEnum.NON_EDIT)) {
				ContextActivator.activate(ContextEnum.NON_EDIT);
				
			}

		});

	}

	private DataMasterView createItem(BusinessObject dataMaster) {
		return new DataMasterView(dataMaster);
	}

    public void addTeamworkColumn() {
        // The owner column reads each row's noteProperty, so it follows updateNote.
        teamworkColumn = new ImageTreeTableColumn<DataMasterTreeItem>(true);
        teamworkColumn.setText("");
        teamworkColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<DataMasterTreeItem, UsernoteUser>, ObservableValue<UsernoteUser>>() {
            @Override
            public ObservableValue<UsernoteUser> call(TreeTableColumn.CellDataFeatures<DataMasterTreeItem, UsernoteUser> param) {
                return
                param.getValue().getValue().noteProperty;
            }
        });

        AutoWidthTreeTableView tree = treePanel.getTreeTable();
        // Inserted at index 1, right after the color column, then styled as the teamwork column.
        tree.getColumns().add(1, teamworkColumn);
        ((TreeTableColumn) tree.getColumns().get(1)).getStyleClass().add("teamworkColumn");

        ((TreeTableColumn)tree.getColumns().get(tree.getColumns().size() -1)).setPrefWidth(-1);
    }
	
	
	private Pair<TreeItem<?>, Bounds> dropTarget;
	
	@Override
	public void onMouse(final Point2D point) {
		// getItemAt gives the hovered row with its bounds, or null off any row; the result stays
		// in dropTarget for onDrop and getTargetRecord.
		dropTarget = treePanel.getItemAt(treePanel.getTreeTable().getRoot(), point);
		if (dropTarget != null && canDropOnTarget()) {            
            showDropIndicator(dropTarget);
        } else {
            // Off any row, or on a row that rejects the drop, the overlay is hidden.
            onDeactivate();
        }
	}
	private void showDropIndicator(Pair<TreeItem<?>, Bounds> dropIndicate) {
        if (dropIndicate != null) {
            // The canvas cursor changes only while dragging is set, which handleMouse does around
            // its onMouse call.
            treePanel.getOverlay().showAt(dropIndicate.getValue(), (TreeItem) dropIndicate.getKey());
            
            if (dragging && Application.instance.getEditorManager().getViewer() != null) {
                Application.instance.getEditorManager().getViewer()
                    .getCanvas().setCursor(CursorCache.getCursor(CursorEnum.CLOSED_HAND_LINK));
            }
        }
	}
	 @Override
     public void onDeactivate() {
         // A null cell hides the insertion overlay.
         treePanel.getOverlay().showForCell(null, InsertType.INSERT_ABOVE);

         if (dragging && Application.instance.getEditorManager().getViewer() != null) {
             Application.instance.getEditorManager().getViewer().getCanvas().setCursor(Cursor.DEFAULT);
         }
     }

	 /**
	  * True only when the first selected item is an AttributedComponent, the hovered row holds a
	  * ObjectAttribute, and that attribute's owner equals the item's target. Only the first
	  * selected item is checked, so the selection must not be empty, and dropTarget must already
	  * be set.
	  */
	 private boolean canDropOnTarget() {
         List<ModelElement> items = Application.instance.getDragManager().getDraggedItems();
         // Example: an input bound to data master D, hovered over one of D's attributes, passes;
         // hovered over an attribute of another data master, or over D's own row, it fails.
         if ((items.get(0) instanceof AttributedComponent)
             && getTargetRecord() instanceof ObjectAttribute
             && ((ObjectAttribute)getTargetRecord()).getOwner().equals(((AttributedComponent)items.get(0)).getAttributeBinding().getDataMaster())) {
            return true;
         }
         return false;
    }
	 
    private boolean dragging;

	 
	@Override
	public void handleMouse(final Point2D point) {
	       // Each sub-target that contains the point and accepts gets the move, and every other
	       // one is deactivated, before this palette's own hover handling.
	       dragging = true;
	        for (DropTarget subTarget : getSubTargets()) {
	            if (subTarget.containsPoint(point) && subTarget.isAccepting()) {
	                subTarget.handleMouse(point);
	            } else {
	                subTarget.deactivate();
	            }
	        }
	        onMouse(point);
	        // dragging is reset after onMouse, so later onMouse calls from elsewhere leave the
	        // cursor alone.
	        dragging = false;
		
	}

	@Override
    public void onDrop(final List<ModelElement> items, final Point2D endpoint) {
	
		// The drop repeats the hover check against the last hovered row, so a drop with no valid
		// attribute under the pointer does nothing.
		if (items != null && dropTarget != null && canDropOnTarget()) 
		{

			// The first dropped element picks the operation: AbstractInput gives ModifyInputWidget,
			// ImageComponent gives ModifyImageOperation, RichTextModel gives ModifyDataFieldOperation. Any other
			// type leaves op null and the drop does nothing.
			EvcBaseOperation op = null;
			if(items.get(0) instanceof AbstractInput) {
				op = new ModifyInputWidget(items.get(0));
			} else if(items.get(0) instanceof ImageComponent) {
				op = new ModifyImageOperation(items.get(0));
			} else if(items.get(0) instanceof RichTextModel) {
				op = new ModifyDataFieldOperation(items.get(0));
			}

			if(op != null) {
				// The target attribute goes into the settings as DATA_FIELD, and the modify runs
				// as one CompoundCommand.
				op.getSettings().put(ParameterKeyType.DATA_FIELD.name(), getTargetRecord());

				Application.instance.getCommandStack().execute(new CompoundCommand(op));
			}
			
		}
	}
	
	private ModelElement getTargetRecord() {
		// Returns the ModelElement of the hovered row, so dropTarget must be set.
		return ((DataMasterTreeItem)dropTarget.getKey().getValue()).getModel().getModel();
	}
	private void removeTeamworkColumn() {
	        if(teamworkColumn != null) {
	            treePanel.getTreeTable().getColumns().remove(teamworkColumn);
	        }
	        // The flag is reset even when no column was ever created.
	        teamworkColumnShown = false;
	}
	
    @Override
	public void handleChange(final PropertyChangeEvent event) {
        // On a state change the column is added when a prototype exists and the manager is
        // unlocked, and removed when either of these no longer holds; the event then runs down the
        // loaded rows so owners refresh.
        if(event.getName().equals("p_teamwork_state_change")) {

            if (!teamworkColumnShown && Application.instance.getTeamworkManager().getPrototype() != null &&
                    !Application.instance.getTeamworkManager().isLocked()) {
                addTeamworkColumn();
                teamworkColumnShown = true;
            }else if(teamworkColumnShown && (Application.instance.getTeamworkManager().getPrototype() == null || Application.instance.getTeamworkManager().isLocked())) {
                removeTeamworkColumn();
            }

            if(treePanel.getTreeTable().getRoot() != null) {
            	treePanel.getTreeTable().getRoot().getValue().propagateEvent(event);
            }

        } else if (event.getName().equals("p_teamwork_block")) {
            if(treePanel.getTreeTable().getRoot() != null) {
            	treePanel.getTreeTable().getRoot().getValue().propagateEvent(event);
            }
        }

	}
    /**
     * Replaces the selection with the rows for the given items. Folder-add actions are unwrapped
     * to their item; items that aren't a BusinessObject or ObjectAttribute, or have no row, are
     * skipped.
     */
    @Override
	public void onUpgradePlansChanged(final List<ModelElement> items) {
        treePanel.getTreeTable().getSelectionModel().clearSelection();
        for (ModelElement item : items) {
            ModelElement modelItem = item instanceof ModelObjectFolder ? ((ModelObjectFolder) item).getModelObject() : item;
            if (!(modelItem instanceof BusinessObject) && !(modelItem instanceof ObjectAttribute)) {
                continue;
            }

            TreeItem<DataMasterTreeItem> treeItem = treePanel.getTreeTable()
                .findItem(treePanel.getTreeTable().getRoot(), t -> {
                    if (t.getModel().getModel().equals(modelItem)) {
                        return true;
                    }
                    return false;
                });

            if (treeItem != null) {
                // Ancestors are expanded first, so the row is visible and getRow gives it a usable
                // index for select.
                treePanel.getTreeTable().expandAncestors(treeItem);

                treePanel.getTreeTable().getSelectionModel()
                    .select(treePanel.getTreeTable().getRow(treeItem));
            }
        }
	}

	/**
	 * This palette reports the data masters message type and origin for upgrade plans.
	 */
	@Override
	protected UpgradePlanAction.UpgradeMessageType getUpgradeMessageType() {
		return UpgradePlanAction.UpgradeMessageType.DATA_MASTERS;
	}

	@Override
	protected ActionOriginEnum getUpgradeOrigin() {
		return ActionOriginEnum.PALETTE_DATA_MASTERS;
	}

	@Override
	public PalettesEnum getPaletteType() {
		return PalettesEnum.DATA_MASTERS;
	}
}
