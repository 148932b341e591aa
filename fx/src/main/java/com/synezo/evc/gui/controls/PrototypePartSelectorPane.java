/*
 * A scrollable pane that holds one collapsible section per prototype part kind, each with a tree
 * of the current project's items plus a conflict column. The constructor builds sections for six
 * kinds into partItems but adds none of them to the ExpandBar. Only applyConflicts fills the bar:
 * it first removes every section shown, then groups the non-trivial conflict Structs by the kind
 * of their source, passes each group to the matching tree's root model, and adds only those
 * sections. Sections are matched to kinds by converting their title text back into a part, so a
 * part's text must map back to that same part.
 */
package com.synezo.evc.gui.controls;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.PrototypePartSelector.PrototypePart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.palettes.PrototypePartTreeModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.pcontrols.expandbar.ExpandBar;
import com.synezo.pcontrols.expandbar.ExpandItem;
import com.synezo.pcontrols.ptree.NoSelectionModel;
import com.synezo.pcontrols.ptree.StringEditableTreeCell;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.util.importexport.Struct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class PrototypePartSelectorPane extends ScrollPane {

	private static final String ID = "PrototypePartSelector";
	private ExpandBar partsBox;
	private List<ExpandItem> partItems;
	
	public PrototypePartSelectorPane() {
		partItems = new ArrayList<ExpandItem>();
		getStyleClass().add(ID);		
		setVbarPolicy(ScrollBarPolicy.AS_NEEDED);
		partsBox = ComponentFactory.create(ExpandBar.class);
		partsBox.setMultiExpand(true);
		
		setParts(new PrototypePart[] {
			PrototypePart.SCREENS,
			PrototypePart.TEMPLATES,
			PrototypePart.MASTERS,
			PrototypePart.SCENARIOS,
			PrototypePart.DATA_MASTERS,
			PrototypePart.VARIABLES
		});
		
        setContent(partsBox);
        // The bar's preferred width follows the viewport width and is recomputed whenever
        // viewportBounds changes.
        partsBox.prefWidthProperty().bind(Bindings.createDoubleBinding(
                () -> 
                {
                	return getViewportBounds().getWidth();
                }
                , viewportBoundsProperty()));
        // The bar's minimum height is the pane height minus 2, so it fills the pane even when few
        // sections are shown.
        partsBox.minHeightProperty().bind(Bindings.subtract(heightProperty(), 2));
 	}
	
	/**
	 * This replaces partItems with new sections but does not touch partsBox; applyConflicts
	 * decides which sections are shown.
	 */
	public void setParts(PrototypePart[] parts) {
		partItems = new ArrayList<ExpandItem>();
		for (PrototypePart part: parts) {
			partItems.add(createPartItem(part));
		}
	}

	private ExpandItem createPartItem(PrototypePart part) {
		// Each expanded row is given 30 pixels, so a tree with 4 expanded rows gets a preferred
		// height of 120.
		final int ITEM_HEIGHT = 30;
		ExpandItem bt = ComponentFactory.create(ExpandItem.class);
		bt.setExpanded(true);
		bt.setTitle(part.getText());
		AutoWidthTreeTableView bl = createPartTree(part);
		bt.getContent().getChildren().add(bl);
		// With fillWidth off, the VBox sizes the tree to its preferred width, which the binding
		// below ties to the content width.
		bt.getContent().setFillWidth(false);
		
		VBox.setMargin(bl, new Insets(0, 0, 0, 20));
		bl.prefWidthProperty().bind(bt.getContent().widthProperty());
		// The tree grows with the number of visible rows
		bl.prefHeightProperty().bind(bl.expandedItemCountProperty().multiply(ITEM_HEIGHT));
		VBox.setVgrow(bt, Priority.NEVER);
		
		return bt;
	}
	
	public ExpandBar getPartsBox() {
		return partsBox;
	}

	/**
	 * The tree is built with no selection, editing, drag or context menu. Its root model is
	 * created from the project that is current at this moment and is loaded here, at creation
	 * time.
	 */
	private AutoWidthTreeTableView createPartTree(PrototypePart part) {
		AutoWidthTreeTableView bl = ComponentFactory.create(AutoWidthTreeTableView.class);
		bl.setDragEnabled(false);
		bl.setContextMenu(null);
		bl.setEditable(false);
		bl.setSelectionModel(new NoSelectionModel(bl));
		bl.setShowRoot(false);
		TreeTableColumn<PrototypePartTreeModel, String> column = new TreeTableColumn<PrototypePartTreeModel, String>("Name");
		column.setCellValueFactory(features -> features.getValue().getValue().nameProperty());
		column.setCellFactory(new Callback<TreeTableColumn<PrototypePartTreeModel, String>, TreeTableCell<PrototypePartTreeModel, String>>() {			
			@Override
			public TreeTableCell<PrototypePartTreeModel, String> call(TreeTableColumn<PrototypePartTreeModel, String> column) {
				return new StringEditableTreeCell<>(false, false);
			}
		});
		column.setPrefWidth(315);
		column.setMaxWidth(315);		
		ConflictTreeColumn<PrototypePartTreeModel> column1 = new ConflictTreeColumn<PrototypePartTreeModel>(0 == 0);
		column1.setCellValueFactory(features -> features.getValue().getValue().conflictProperty());

		bl.getColumns().setAll(column, column1);
		// Making the name column the tree column puts the expand controls and indentation in that
		// column.
		bl.treeColumnProperty().setValue(column);
		EVCProjectModel model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		PrototypePartTreeModel partModel = new PrototypePartTreeModel(model, bl);
		if (partModel != null) {
			partModel.setExpanded(true);
			partModel.load();
		}		
		
		return bl;
	}

	/**
	 * Each section's title is converted back to a part to find a match; if no section matches, the
	 * method returns null.
	 */
	protected ExpandItem findPartItem(PrototypePart part) {
		for (ExpandItem b: partItems) {
			if (PrototypePart.getPrototyperPart(b.getTitle()) == part) {
				return b;
			}			
		}
		return null;
	}

	/**
	 * The checks run in the order shown and the first match wins. Any other node type gives null,
	 * which applyConflicts uses as a map key like any other.
	 */
	public static PrototypePart getPrototypePart(GraphAware node) {
		if (node instanceof ScreenAction) {
			return PrototypePart.SCREENS;
		}
		else if (node instanceof Scenario) {
			return PrototypePart.SCENARIOS;
		}
		else if (node instanceof TemplateAction) {
			return PrototypePart.TEMPLATES;
		}
		else if (node instanceof CustomComponent) {
			return PrototypePart.MASTERS;
		}
		else if (node instanceof BusinessObject) {
			return PrototypePart.DATA_MASTERS;
		}
		else if (node instanceof Variable) {
			return PrototypePart.VARIABLES;
		}
		return null;
	}
	
	/**
	 * The children are copied into an array before removeItems, so the removal does not iterate
	 * the live child list it is changing. The result is an empty bar.
	 */
	private void syncPartBoxChildren() {
		ExpandItem[] children = new ExpandItem[partsBox.getChildren().size()];
		for (int i = 0; i < children.length; i++) {
			children[i] = (ExpandItem)partsBox.getChildren().get(i);
		}
		partsBox.removeItems(children);
	}

	/**
	 * A null list leaves the bar empty, because clearing happens first.
	 */
	public void applyConflicts(List<Struct> conflicts) {
		syncPartBoxChildren();
		if (conflicts != null) {
			int count = 0;
			// Group the conflicting structs by prototype part
			Map<PrototypePart, List<Struct>> partsMap = new HashMap<PrototypePart, List<Struct>>();
			for (Struct s: conflicts) {
				// Structs with the noconflict policy are skipped, so a section appears only if it
				// has at least one real conflict.
				if (s.policy != Struct.Policy.noconflict) {
					PrototypePart part = PrototypePartSelectorPane.getPrototypePart(s.source);
					List<Struct> structList = partsMap.get(part);
					if (structList == null) {
						structList = new ArrayList<Struct>();
						partsMap.put(part, structList);
					}
					structList.add(s);
				}
			}
			// The array is sized by the number of groups. For example, conflicts from screens,
			// variables and an unclassified source give 3 slots. Only 2 of them are filled,
			// because no section matches the null key.
			ExpandItem[] itemsToShow = new ExpandItem[partsMap.size()];
			for (ExpandItem p: partItems) {
				PrototypePart part = PrototypePart.getPrototyperPart(p.getTitle());
				if (partsMap.containsKey(part)) {
					// This cast expects the layout from createPartItem, where the tree is the
					// first child of the content and the root value is a PrototypePartTreeModel.
					AutoWidthTreeTableView t = (AutoWidthTreeTableView)p.getContent().getChildren().get(0);
					PrototypePartTreeModel partModel = (PrototypePartTreeModel)t.getRoot().getValue(); 
					partModel.setConflicts(partsMap.get(part));
					itemsToShow[count] = findPartItem(part); 
					count++;
				}
			}
			// copyOf trims the unfilled slots. Sections are added in partItems order rather than
			// in the order of the conflicts.
			partsBox.addItems(Arrays.copyOf(itemsToShow, count));
		}
	}
}
