/*
 * Builds a scrollable list of collapsible, checkable sections, one per project area (screens,
 * templates, masters, scenarios, data masters), each holding a tree table with a checkbox column
 * and a name column over that area's folder tree. The check state of every folder node lives in
 * selectionProperties, keyed by the node and filled lazily by the checkbox column's cell value
 * factory. A section's header checkbox writes through to every node of its tree. The getters walk
 * the trees to collect checked nodes or models, and setCheckedModels maps model elements back to
 * tree items. Sections are matched back to parts by their title text, and the area trees come from
 * the current project of EVCProjectManagerModel.
 */
package com.synezo.evc.gui.controls;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.scenarios.palettes.ScenarioTreeItem;
import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.gui.main.editor.ui.palettes.datamasters.DataMasterFolderPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.masters.MasterTreeItem;
import com.synezo.evc.gui.main.editor.ui.palettes.screens.ScreenItem;
import com.synezo.evc.gui.main.editor.ui.palettes.templates.TemplateItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.pcontrols.expandbar.ExpandBar;
import com.synezo.pcontrols.expandbar.ExpandItem;
import com.synezo.pcontrols.expandbar.CheckExpandItem;
import com.synezo.pcontrols.ptree.CheckBoxColumn;
import com.synezo.pcontrols.ptree.NoSelectionModel;
import com.synezo.pcontrols.ptree.StringEditableTreeCell;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class PrototypePartSelector extends ScrollPane {
	private static final String ID = "PrototypePartSelector";

	/**
	 * Fixed width of the checkbox column, also added to a tree's widest cached content when
	 * computing its minimum width.
	 */
	private static final int COLUMN_WIDTH = 50;

	private ExpandBar expandBar;
	
	/**
	 * Holds one property per AbstractFolder, created on demand by the checkbox column. replaceParts
	 * does not clear it, so a node that is shown again keeps its check state.
	 */
	private HashMap<AbstractFolder, SimpleBooleanProperty> selectionProperties = new HashMap<>();
	
	public PrototypePartSelector() {
		super();
		
		getStyleClass().add(ID);
				
		setVbarPolicy(ScrollBarPolicy.AS_NEEDED);
		
		expandBar = ComponentFactory.create(ExpandBar.class);
		expandBar.setMultiExpand(true);
		
		setContent(expandBar);
		
		// The expand bar's minimum width follows the scroll pane's visible width and is recomputed
		// whenever the viewport bounds change.
		expandBar.minWidthProperty().bind(Bindings.createDoubleBinding(() -> getViewportBounds().getWidth(),
                this.viewportBoundsProperty()));
		
		// The expand bar is at least as tall as the pane minus two pixels, and the pane then
		// reports that same value as its preferred height.
		expandBar.minHeightProperty().bind(this.heightProperty().subtract(2));
		this.prefHeightProperty().bind(expandBar.minHeightProperty());
	}

	/**
	 * Parts whose folder tree root has no child folders get no section, so an empty area is not
	 * shown at all.
	 */
	public void addParts(PrototypePart[] parts) {
		List<ExpandItem> expandables = new ArrayList<>(); 
		
		for (PrototypePart part : parts) {
			if (!partModelOf(part).getRoot().getChildFolders().isEmpty()) {
				expandables.add(createPartPane(part));
			}
		}
		
		// The collected sections are copied into an array because addItems is called with an
		// ExpandItem array.
		ExpandItem[] nodes = new ExpandItem[expandables.size()];
		
		for (int i = 0; i < expandables.size(); i++) {
			nodes[i] = expandables.get(i);
		}
		
		expandBar.addItems(nodes);
	}
	
	/**
	 * Removes every section and builds new ones, but the selection properties stay, so a node
	 * shown again keeps its check state.
	 */
	public void replaceParts(PrototypePart[] parts) {
		expandBar.getChildren().clear();
		
		addParts(parts);
	}
	
	/**
	 * Each section starts collapsed and is titled with the part's text, which findPartPane,
	 * getPartTrees and markError later map back to the part.
	 */
	private ExpandItem createPartPane(PrototypePart part) {
		final int rowHeight = 30;

		CheckExpandItem expandable = ComponentFactory.create(CheckExpandItem.class);
		expandable.setExpanded(false);
		expandable.setTitle(part.getText());

		AutoWidthTreeTableView<AbstractFolder, PaletteNode> partTree = createPartTree(part);
		
		expandable.getContent().getChildren().add(partTree);
		expandable.getContent().setFillWidth(false);
		
		// The tree is as tall as its visible rows: 4 expanded items give 4 × 30 = 120 pixels, so
		// the tree grows and shrinks with expansion.
		partTree.prefHeightProperty().bind(partTree.expandedItemCountProperty().multiply(rowHeight));
		// The minimum width is the larger of the bar width minus 30 and the widest content plus
		// the checkbox column: a 400 bar and 200 content give max(370, 250) = 370.
		partTree.minWidthProperty().bind(Bindings.max(expandBar.minWidthProperty().subtract(30), 
				Bindings.add(partTree.cachedMaxWidthProperty(), COLUMN_WIDTH)));
		
		VBox.setVgrow(expandable, Priority.NEVER);
		
		expandable.getCheckBox().selectedProperty().addListener((value, oldValue, newValue) -> {
			// Column 0 is the checkbox column because createPartTree sets the columns in the order
			// checkbox, then name.
			CheckBoxColumn<PaletteNode> column = ((CheckBoxColumn<PaletteNode>) partTree.getColumns().get(0));
			
			// The cascade starts at the hidden root, so the root's property is set too, and nodes
			// not yet displayed get properties created on the way.
			setCheckedRecursive(partTree.getRoot(), column, newValue);
		}); 
		
		return expandable;
	}
	
	/**
	 * Always makes a new unchecked property and stores it under the node, replacing any earlier
	 * entry; the cell value factory calls it only after containsKey fails.
	 */
	protected SimpleBooleanProperty selectionPropertyFor(AbstractFolder node) {
		SimpleBooleanProperty property = new SimpleBooleanProperty(false);

		selectionProperties.put(node, property);
		
		return property;
	}

	/**
	 * The tree allows no drag, drop, editing or selection. Its root is hidden, so the root
	 * folder's children appear as the top rows.
	 */
	protected AutoWidthTreeTableView<AbstractFolder, PaletteNode> createPartTree(PrototypePart part) {
		AutoWidthTreeTableView<AbstractFolder, PaletteNode> partTree = ComponentFactory.create(AutoWidthTreeTableView.class);

		partTree.setDragEnabled(false);
		partTree.setDropEnabled(false);
		partTree.setEditable(false);
		partTree.setSelectionModel(new NoSelectionModel(partTree));

		partTree.setShowRoot(false);
		
		final CheckBoxColumn<PaletteNode> selector = new CheckBoxColumn<>();
		// Returns the one property stored for the row's folder node, creating it on first request,
		// so every cell and every later lookup for that node shares the same state.
		selector.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<PaletteNode, Boolean>, ObservableValue<Boolean>>() {
			@Override
			public ObservableValue<Boolean> call(TreeTableColumn.CellDataFeatures<PaletteNode, Boolean> param) {
				if (selectionProperties.containsKey(param.getValue().getValue().getNode())) {
					return selectionProperties.get(param.getValue().getValue().getNode());
				} else {
					return selectionPropertyFor(param.getValue().getValue().getNode());
				}
			}
		});
		selector.setMinWidth(COLUMN_WIDTH);
		selector.setMaxWidth(COLUMN_WIDTH);

		TreeTableColumn<PaletteNode, String> nameColumn = new TreeTableColumn<PaletteNode, String>("Name");
		nameColumn.setCellValueFactory(
				(TreeTableColumn.CellDataFeatures<PaletteNode, String> item) -> item.getValue().getValue().nameProperty());

		nameColumn.setCellFactory(new Callback<TreeTableColumn<PaletteNode, String>, TreeTableCell<PaletteNode, String>>() {
			@Override
			public TreeTableCell<PaletteNode, String> call(TreeTableColumn<PaletteNode, String> column) {
				StringEditableTreeCell<PaletteNode, AbstractFolder> cell = new StringEditableTreeCell<>(false, false);
				
				return cell;
			}
		});
		
		partTree.getColumns().setAll(selector, nameColumn);
		// Making the name column the tree column puts the expand arrows there rather than in the
		// checkbox column.
		partTree.treeColumnProperty().setValue(nameColumn);
		
		// createRootItem returns null for parts without a palette item type, such as VARIABLES,
		// and then the root is neither expanded nor activated.
		PaletteNode rootItem = createRootItem(part, partTree);
		if (rootItem != null) {
			rootItem.setExpanded2(true);
			rootItem.onActivate();
		}

		return partTree;
	}	
	
	/**
	 * Returns the first section whose title maps to the part, or null when no section does. An
	 * unmatched title maps to SCREENS.
	 */
	protected CheckExpandItem findPartPane(PrototypePart part) {
		for (Node child : expandBar.getChildren()) {
			if (child instanceof CheckExpandItem) {
				CheckExpandItem expandable = (CheckExpandItem) child;
				
				if (PrototypePart.getPrototyperPart(expandable.getTitle()) == part) {
					return expandable;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The part must have a section. The tree is the first child of the section's content, as
	 * createPartPane adds it, and its item index is looked up by folder node.
	 */
	protected TreeItem<PaletteNode> findTreeItem(AbstractFolder node, PrototypePart part) {
		CheckExpandItem partExpandable = findPartPane(part);

		AutoWidthTreeTableView<AbstractFolder, PaletteNode> tree = (AutoWidthTreeTableView<AbstractFolder, PaletteNode>) partExpandable.getContent().getChildren().get(0);
		
		return tree.getItemIndex().get(node);
	}
	
	/**
	 * Each part maps to its folder store in the current project; any other part, VARIABLES
	 * included, gives null.
	 */
	public static FolderTree<?> partModelOf(PrototypePart part) {
		switch (part) {
		case SCREENS: return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreenTree();
		case TEMPLATES: return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getTemplateStore();
		case MASTERS: return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComponentTree();
		case SCENARIOS: return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScenarioRegistry();
		case DATA_MASTERS: return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getObjectTree();
		default: return null;
		}
	}
	
	/**
	 * Picks the palette item type that matches the part and builds it over the part's root folder
	 * and the given tree.
	 */
	private PaletteNode createRootItem(PrototypePart part, AutoWidthTreeTableView<AbstractFolder, PaletteNode> tree) {
		PaletteNode item = null;
		RootFolder folder = partModelOf(part).getRoot();
		
		switch (part) {
		case SCREENS: item = new ScreenItem(folder, tree); break;
		case TEMPLATES: item = new TemplateItem(folder, tree); break;
		case MASTERS: item = new MasterTreeItem(folder, tree); break;
		case SCENARIOS: item = new ScenarioTreeItem(folder, tree); break;
		case DATA_MASTERS: item = new DataMasterFolderPalette(folder, tree); break;
		default: break;
		}
		
		return item;
	}
	
	/**
	 * Children that are not CheckExpandItem are skipped. Keys come from section titles, so two
	 * sections mapping to the same part leave only the later tree.
	 */
	protected Map<PrototypePart, AutoWidthTreeTableView<AbstractFolder, PaletteNode>> getPartTrees() {
		Map<PrototypePart, AutoWidthTreeTableView<AbstractFolder, PaletteNode>> result = new HashMap<>();
		
		for (Node child : expandBar.getChildren()) {
			if (child instanceof CheckExpandItem) {
				CheckExpandItem expandable = (CheckExpandItem) child;
				String partId = expandable.getTitle();

				@SuppressWarnings("unchecked")
				AutoWidthTreeTableView<AbstractFolder, PaletteNode> tree = (AutoWidthTreeTableView<AbstractFolder, PaletteNode>) expandable.getContent().getChildren().get(0);
				
				result.put(PrototypePart.getPrototyperPart(partId), tree);
			}
		}
		
		return result;
	}

	/**
	 * Gets, for every tree, the models of the nodes that have the checkbox selected
	 */
	public Map<PrototypePart, List<ModelElement>> getCheckedModels() {
		Map<PrototypePart, List<ModelElement>> result = new HashMap<>();
		
		Map<PrototypePart, AutoWidthTreeTableView<AbstractFolder, PaletteNode>> partTrees = getPartTrees();
		
		// Every shown part gets an entry, even an empty list. Only ModelObjectFolder nodes
		// contribute models.
		for (PrototypePart part : partTrees.keySet()) {
			AutoWidthTreeTableView<AbstractFolder, PaletteNode> tree = partTrees.get(part);
			CheckBoxColumn<PaletteNode> selector = ((CheckBoxColumn<PaletteNode>) tree.getColumns().get(0));
			
			List<TreeItem<PaletteNode>> checkedItems = collectChecked(tree.getRoot(), selector);
			
			List<ModelElement> models = new ArrayList<>();
			
			for (TreeItem<PaletteNode> item : checkedItems) {
				AbstractFolder folderNode = item.getValue().getNode();

				if (folderNode instanceof ModelObjectFolder) {
					models.add(((ModelObjectFolder) folderNode).getModelObject());
				}
			}
			
			result.put(part, models);
		}
		
		return result;
	}
	
	
	/**
	 * Gets a list for each node in every tree that has the checkbox selected
	 */
	public Map<PrototypePart, List<AbstractFolder>> getCheckedNodes() {
		Map<PrototypePart, List<AbstractFolder>> result = new HashMap<>();
		
		Map<PrototypePart, AutoWidthTreeTableView<AbstractFolder, PaletteNode>> partTrees = getPartTrees();
		
		for (PrototypePart part : partTrees.keySet()) {
			AutoWidthTreeTableView<AbstractFolder, PaletteNode> tree = partTrees.get(part);
			CheckBoxColumn<PaletteNode> selector = ((CheckBoxColumn<PaletteNode>) tree.getColumns().get(0));
			
			List<TreeItem<PaletteNode>> checkedItems = collectChecked(tree.getRoot(), selector);
			
			List<AbstractFolder> models = new ArrayList<>();
			
			for (TreeItem<PaletteNode> item : checkedItems) {
				AbstractFolder folderNode = item.getValue().getNode();

				models.add(folderNode);
			}
			
			result.put(part, models);
		}
		
		return result;
	}

	
	/**
	 * Only checks boxes and never clears them. Parts missing from the map, models with no wrapper
	 * node, and nodes with no item in the tree are skipped. The cast holds because the cell value
	 * factory always yields a SimpleBooleanProperty.
	 */
	public void setCheckedModels(Map<PrototypePart, List<ModelElement>> partModels) {
		Map<PrototypePart, AutoWidthTreeTableView<AbstractFolder, PaletteNode>> partTrees = getPartTrees();
		
		for (PrototypePart part : partTrees.keySet()) {
			AutoWidthTreeTableView<AbstractFolder, PaletteNode> tree = partTrees.get(part);
			CheckBoxColumn<PaletteNode> selector = ((CheckBoxColumn<PaletteNode>) tree.getColumns().get(0));
			
			List<ModelElement> models = partModels.get(part);
			
			if (models != null) {
				for (ModelElement model : models) {
					ModelObjectFolder folderNode = findFolderNode(model);
					
					if (folderNode != null) {
						// The lookup matches only if the wrapper node from the project store is
						// the same key the tree indexed its items under.
						TreeItem<PaletteNode> treeItem = tree.getItemIndex().get(folderNode);

						if (treeItem != null) {
							((BooleanPropertyBase) selector.getCellObservableValue(treeItem)).setValue(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Chooses the project store by the model's runtime type, in the same order as
	 * getPrototyperPart(ModelElement); the first matching type wins, and other types give null.
	 */
	private ModelObjectFolder findFolderNode(ModelElement model) {
		if (model instanceof ScreenAction) {
			return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreenTree().getWrapperNode((ScreenAction) model);
		} else if (model instanceof Scenario) {
			return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScenarioRegistry().getWrapperNode((Scenario) model);
		} else if (model instanceof TemplateAction) {
			return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getTemplateStore().getWrapperNode((TemplateAction) model);
		} else if (model instanceof CustomComponent) {
			return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComponentTree().getWrapperNode((CustomComponent) model);
		} else if (model instanceof BusinessObject) {
			return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getObjectTree().getWrapperNode((BusinessObject) model);
		} else {
			return null;
		}
	}
	
	/**
	 * Walks the tree in pre-order, each parent before its children. getCellData goes through the
	 * cell value factory, so it also creates properties for nodes never displayed.
	 */
	private List<TreeItem<PaletteNode>> collectChecked(TreeItem<PaletteNode> parent, CheckBoxColumn<PaletteNode> selector) {
		List<TreeItem<PaletteNode>> result = new ArrayList<>();
		
		boolean add = selector.getCellData(parent);
		
		if (add) {
			result.add(parent);
		}
		
		for (TreeItem<PaletteNode> child : parent.getChildren()) {
			result.addAll(collectChecked(child, selector));
		}
		
		return result;
	}

	private List<TreeItem<PaletteNode>> collectAll(TreeItem<PaletteNode> parent, CheckBoxColumn<PaletteNode> selector) {
		List<TreeItem<PaletteNode>> result = new ArrayList<>();
	
		result.add(parent);
		
		for (TreeItem<PaletteNode> child : parent.getChildren()) {
			result.addAll(collectChecked(child, selector));
		}
		
		return result;
	}

	/**
	 * Writes the value into each node's property depth-first, so the cells bound to those
	 * properties update.
	 */
	private void setCheckedRecursive(TreeItem<PaletteNode> parent, CheckBoxColumn<PaletteNode> selector, boolean checked) {
		((BooleanPropertyBase) selector.getCellObservableValue(parent)).setValue(checked);
			
		for (TreeItem<PaletteNode> child : parent.getChildren()) {
			setCheckedRecursive(child, selector, checked);
		}
	}

	/**
	 * Opens every section and expands all its descendants. The refresh is deferred with runLater
	 * so it runs after the current expansion work.
	 */
	public void expandAll() {
		Map<PrototypePart, AutoWidthTreeTableView<AbstractFolder, PaletteNode>> partTrees = getPartTrees();
		
		for (PrototypePart part : partTrees.keySet()) {
			
			ExpandItem exp = findPartPane(part);
			exp.setExpanded(true);
			
			AutoWidthTreeTableView<AbstractFolder, PaletteNode> tree = partTrees.get(part);
			
			expandChildren(tree.getRoot());
			
			Platform.runLater(() -> tree.refresh());
		}
	}

	/**
	 * The item passed in is not expanded itself, only its descendants; recursion goes only into
	 * children that have children.
	 */
	public void expandChildren(TreeItem<PaletteNode> folder) {
		for (TreeItem<PaletteNode> child : folder.getChildren()) {
			child.expandedProperty().set(true);
			if(child.getChildren().size()>0) {
				expandChildren(child);
			}
		}
	}
	
	/**
	 * Removes the "error" style class from every section that markError tagged.
	 */
	public void clearErrors() {
		for (Node node : expandBar.getChildren()) {
			node.getStyleClass().remove("error");
		}
	}
	
	/**
	 * Tags each section whose title maps to the part with the "error" style class.
	 */
	public void markError(PrototypePart part) {
		for (Node node : expandBar.getChildren()) {
			CheckExpandItem expandable = (CheckExpandItem) node;
			
			if (part == PrototypePart.getPrototyperPart(expandable.getTitle())) {
				expandable.getStyleClass().add("error");
			}
		}
	}
	
	/**
	 * Checking the header runs the listener from createPartPane. A header that is already checked
	 * fires no change, so nodes unchecked one by one in that section stay unchecked.
	 */
	public void selectAll() {
		for (Node child : expandBar.getChildren()) {
			if (child instanceof CheckExpandItem) {
				// this will cause all properties to be set to true
				
				((CheckExpandItem) child).getCheckBox().setSelected(true);
			}
		}
	}

	/**
	 * Unchecking the headers cascades the same way; a header that is already unchecked fires no
	 * change, so checked nodes in that section stay checked.
	 */
	public void deselectAll() {
		for (Node child : expandBar.getChildren()) {
			if (child instanceof CheckExpandItem) {
				((CheckExpandItem) child).getCheckBox().setSelected(false);
			}
		}
	}

	/**
	 * Returns the live map itself, so a caller's changes reach the cell value factory.
	 */
	public HashMap<AbstractFolder, SimpleBooleanProperty> getSelectionProperties() {
		return selectionProperties;
	}
	
	/**
	 * Each part's text is a localized message that serves both as a section title and as the key
	 * for mapping a title back to its part.
	 */
	public enum PrototypePart {
		SCREENS(Messages.getMessage("PrototypePartSelector.screens")), 
		TEMPLATES(Messages.getMessage("PrototypePartSelector.templates")), 
		MASTERS(Messages.getMessage("PrototypePartSelector.masters")), 
		SCENARIOS(Messages.getMessage("PrototypePartSelector.scenarios")), 
		DATA_MASTERS(Messages.getMessage("PrototypePartSelector.dataMasters")),
		VARIABLES(Messages.getMessage("PrototypePartSelector.variables"));
		
		private String text;
		
		private PrototypePart(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
		
		/**
		 * Returns the part whose getText() is the very String object passed in, and SCREENS when
		 * none is.
		 */
		public static PrototypePart getPrototyperPart(String id) {
			for (PrototypePart value : values()) {
				if (value.getText() == id) {
					return value;
				}
			}

			return SCREENS;
		}

		/**
		 * Maps a model to its part by runtime type. Other types give null, and VARIABLES is never
		 * returned.
		 */
		public static PrototypePart getPrototyperPart(ModelElement item) {
			if (item instanceof ScreenAction) {
				return SCREENS;
			} else if (item instanceof Scenario) {
				return SCENARIOS;
			} else if (item instanceof TemplateAction) {
				return TEMPLATES;
			} else if (item instanceof CustomComponent) {
				return MASTERS;
			} else if (item instanceof BusinessObject) {
				return DATA_MASTERS;
			} else {
				return null;
			}
		}
	}
}
