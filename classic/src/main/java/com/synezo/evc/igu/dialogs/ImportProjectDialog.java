/*
 * Lets the user pick a .vp archive, unzips it into the workspace as a temporary project registered
 * with the project manager, and compares its screens, scenarios, business objects, templates,
 * custom components and global variables with the current project's by exact name. Each same-named
 * pair becomes a Struct with discard policy and a tree row with copy, discard and update radio
 * buttons; each item found on only one side becomes a noconflict Struct with null on the missing
 * side. browseFile drives the pipeline: close any earlier import, unzip and open, load and sort
 * the imported lists, reset, match, collect one-sided items, then fill the tree. The discard list,
 * the tree rows and their radio buttons are kept in one category order, and getItemIndex and
 * updateButtonSelections depend on it. Static accessors at the end give the listener classes
 * access to browsing, resetting, the path field and the discard list.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.file.FileUtils;
import com.synezo.util.importexport.Struct;
import com.synezo.util.importexport.Struct.Policy;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.zip.ZipFile;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Holds the temporary imported project from a successful import until closeImportedProject removes
 * it. After OK, getAllStructs and getImportedProject expose the result of the last browse.
 */
public class ImportProjectDialog extends TitleAreaDialog {

	/**
	 * Shared by every dialog instance; used for the six category rows.
	 */
	private static final Font boldFont = ResourceManager
			.getFont("Arial", 10, SWT.BOLD);
	private Shell shell;
	private EVCProjectModel project;
	private ResourceBundle operationsBundle = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent());
	private ResourceBundle errorBundle = ResourceBundle.getBundle(
			"locale.ErrorMessages", SXDLocale.getCurrent());
	private ResourceBundle mainWindowBundle = ResourceBundle.getBundle(
			"locale.MainWindow", SXDLocale.getCurrent());
	private ResourceBundle generalBundle = ResourceBundle.getBundle(
			"locale.GeneralMessages", SXDLocale.getCurrent());
	private EVCProjectModel importedProject;
	private Text filePathText;
	/**
	 * Filled by matchItems in the same order as discardStructs and emptied by resetLists.
	 */
	private List<String> matchedNames;
	private Tree tree;
	private TreeItem actionsItem, scenariosItem, objectsItem, templatesItem,
			mastersItem, variablesItem;
	private TreeColumn nameColumn;
	/**
	 * Every TreeEditor created by populateTree. clearTree disposes them all before the next file
	 * is shown.
	 */
	private List<TreeEditor> editors = new ArrayList<TreeEditor>();
	/**
	 * discardStructs has one entry per matched pair, index-aligned with the conflict rows of the
	 * tree. noConflictStructs holds the items that exist in only one of the two projects.
	 */
	private List<Struct> discardStructs, noConflictStructs;
	private List<AbstractModel> projectModels, importedModels;
	/**
	 * The matched lists hold the current project's side of each pair, so rows show that item's
	 * name and date.
	 */
	private List<ScreenAction> projectScreens, importedScreens, matchedScreens;
	private List<ActivityScenarioModel> projectScenarios, importedScenarios,
			matchedScenarios;
	private List<BusinessObject> projectBusinessObjects, importedBusinessObjects,
			matchedBusinessObjects;
	private List<TemplateAction> projectTemplates, importedTemplates,
			matchedTemplates;
	private List<CustomComponent> projectComponents, importedComponents,
			matchedComponents;
	private List<ModelVariable> projectVariables, importedVariables, matchedVariables;

	/**
	 * The lists are created before loadProjectModels runs, so resetLists and matchItems can rely
	 * on them being non-null. The current project's lists are read and sorted only here.
	 */
	public ImportProjectDialog(Shell parentShell, EVCProjectModel project) {
		super(parentShell);
		this.shell = parentShell;
		this.project = project;
		this.noConflictStructs = new ArrayList<Struct>();
		this.discardStructs = new ArrayList<Struct>();
		this.matchedNames = new ArrayList<String>();
		this.matchedScreens = new ArrayList<ScreenAction>();
		this.matchedScenarios = new ArrayList<ActivityScenarioModel>();
		this.matchedBusinessObjects = new ArrayList<BusinessObject>();
		this.matchedTemplates = new ArrayList<TemplateAction>();
		this.matchedComponents = new ArrayList<CustomComponent>();
		this.matchedVariables = new ArrayList<ModelVariable>();
		loadProjectModels();
	}

	/**
	 * Returns the live list, so a caller that changes a Struct's policy changes what this dialog
	 * will report.
	 */
	public List<Struct> getDiscardStructs() {
		return discardStructs;
	}

	public List<Struct> getNoConflictStructs() {
		return noConflictStructs;
	}

	/**
	 * Builds a new list with the conflict entries first, then the one-sided ones. Example: 2
	 * discard and 3 noconflict Structs give 5 entries, with the discard ones at indices 0 and 1.
	 */
	public List<Struct> getAllStructs() {
		List<Struct> allStructs = new ArrayList<Struct>();
		allStructs.addAll(discardStructs);
		allStructs.addAll(noConflictStructs);
		return allStructs;
	}

	/**
	 * Builds the empty layout: the file row, then a conflicts group holding a four-column tree
	 * with six fixed category rows. populateTree adds child rows only after a file has been
	 * chosen.
	 */
	@Override
	protected Control createDialogArea(Composite mainContainer) {
		mainContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		setTitle(operationsBundle.getString("importProjectPart"));
		setMessage(operationsBundle.getString("importProjectPartDescription"));
		setTitleImage(ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
						+ "Dialogs images" + File.separator
						+ "importProject.gif")));
		Composite container = (Composite) super.createDialogArea(mainContainer);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite controlsComposite = new Composite(container, SWT.NONE);
		controlsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		controlsComposite.setBackground(GefResources.BUTTON_FACE);
		GridLayout controlsLayout = new GridLayout();
		controlsLayout.numColumns = 1;
		controlsComposite.setLayout(controlsLayout);

		Composite fileTextComposite = new Composite(controlsComposite, SWT.NONE);
		fileTextComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
		fileTextComposite.setBackground(GefResources.BUTTON_FACE);
		// Four columns: the explanation label, the path field, the browse button and the clear
		// button.
		GridLayout fileTextLayout = new GridLayout(4, false);
		fileTextComposite.setLayout(fileTextLayout);

		Label explainFilePathLabel = new Label(fileTextComposite, SWT.NONE);
		explainFilePathLabel.setText(operationsBundle.getString("chooseFile"));
		explainFilePathLabel.setBackground(GefResources.BUTTON_FACE);

		addFileSelectionControls(fileTextComposite);

		Group conflictsGroup = new Group(controlsComposite, SWT.NONE);
		conflictsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		GridLayout groupLayout = new GridLayout();
		conflictsGroup.setLayout(groupLayout);
		conflictsGroup.setBackground(GefResources.BUTTON_FACE);
		conflictsGroup.setText(operationsBundle.getString("conflicts"));

		tree = new Tree(conflictsGroup, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The column texts are set but never shown, because the header stays hidden.
		tree.setHeaderVisible(false);
		// 230 pixels is the default width; populateTree widens it to fit the longest row, and
		// clearTree restores 230.
		nameColumn = new TreeColumn(tree, SWT.LEFT);
		nameColumn.setText(generalBundle.getString("column1"));
		nameColumn.setWidth(230);
		// Columns 1, 2 and 3 hold the copy, discard and update radio buttons that populateTree
		// attaches with TreeEditors.
		TreeColumn xmlColumn = new TreeColumn(tree, SWT.LEFT);
		xmlColumn.setText(generalBundle.getString("column2"));
		xmlColumn.setWidth(80);
		TreeColumn objectColumn = new TreeColumn(tree, SWT.LEFT);
		objectColumn.setText(generalBundle.getString("column3"));
		objectColumn.setWidth(80);
		TreeColumn resourcesColumn = new TreeColumn(tree, SWT.LEFT);
		resourcesColumn.setText(generalBundle.getString("column4"));
		resourcesColumn.setWidth(80);

		// These six parent rows are created in the same category order that matchItems uses, and
		// getItemIndex tells categories apart by comparing an item's parent with these fields.
		actionsItem = new TreeItem(tree, SWT.NONE);
		actionsItem.setText(mainWindowBundle.getString("actions"));
		actionsItem.setFont(boldFont);
		actionsItem.setGrayed(true);
		scenariosItem = new TreeItem(tree, SWT.NONE);
		scenariosItem.setText(mainWindowBundle.getString("scenarios"));
		scenariosItem.setFont(boldFont);
		scenariosItem.setGrayed(true);
		objectsItem = new TreeItem(tree, SWT.NONE);
		objectsItem.setText(mainWindowBundle.getString("objects"));
		objectsItem.setFont(boldFont);
		objectsItem.setGrayed(true);
		templatesItem = new TreeItem(tree, SWT.NONE);
		templatesItem.setText(mainWindowBundle.getString("templates"));
		templatesItem.setFont(boldFont);
		templatesItem.setGrayed(true);
		mastersItem = new TreeItem(tree, SWT.NONE);
		mastersItem.setText(mainWindowBundle.getString("masters"));
		mastersItem.setFont(boldFont);
		mastersItem.setGrayed(true);
		variablesItem = new TreeItem(tree, SWT.NONE);
		variablesItem.setText(mainWindowBundle
				.getString("variablesDescription"));
		variablesItem.setFont(boldFont);
		variablesItem.setGrayed(true);
		return container;
	}

	/**
	 * Adds one child row per matched pair under its category, in the order screens, scenarios,
	 * objects, templates, components, variables. This is the order of discardStructs, so the n-th
	 * conflict row and the n-th group of three buttons belong to discardStructs.get(n). max tracks
	 * the longest row text in characters so the name column can be sized afterwards.
	 */
	private void populateTree() {
		int max = 0;
		for (int i = 0; i < matchedScreens.size(); i++) {
			TreeItem screenItem = new TreeItem(actionsItem, SWT.NONE);
			// The row text is the name, a space, then the date in parentheses; getItemIndex
			// removes this suffix again to find the name.
			screenItem.setText(matchedScreens.get(i).getName() + " ("
					+ matchedScreens.get(i).getLastDate() + ")");
			if (max < screenItem.getText().length())
				max = screenItem.getText().length();

			// Each row gets three editors, one per radio column. grabHorizontal makes every button
			// fill its cell.
			final TreeEditor copyEditor = new TreeEditor(tree);
			Button copyButton = new Button(tree, SWT.RADIO);
			copyButton.setText(operationsBundle.getString("copyType"));
			copyButton.setSelection(false);
			copyEditor.grabHorizontal = true;
			copyEditor.setEditor(copyButton, screenItem, 1);
			editors.add(copyEditor);
			// Each button stores its row as widget data.
			copyButton.setData(screenItem);
			final TreeEditor discardEditor = new TreeEditor(tree);
			Button discardButton = new Button(tree, SWT.RADIO);
			discardButton.setText(operationsBundle.getString("discardType"));
			// Discard is preselected because matchItems creates every pair with the discard
			// policy.
			discardButton.setSelection(true);
			discardEditor.grabHorizontal = true;
			discardEditor.setEditor(discardButton, screenItem, 2);
			editors.add(discardEditor);
			discardButton.setData(screenItem);
			final TreeEditor updateEditor = new TreeEditor(tree);
			Button updateButton = new Button(tree, SWT.RADIO);
			updateButton.setText(operationsBundle.getString("updateType"));
			updateButton.setSelection(false);
			updateEditor.grabHorizontal = true;
			updateEditor.setEditor(updateButton, screenItem, 3);
			editors.add(updateEditor);
			updateButton.setData(screenItem);

			// Buttons are created copy, discard, update for each row; updateButtonSelections
			// depends on this creation order among the tree's children.
			addButtonListeners(copyButton, discardButton, updateButton);
		}
		for (int i = 0; i < matchedScenarios.size(); i++) {
			TreeItem scenarioItem = new TreeItem(scenariosItem, SWT.CHECK);
			scenarioItem.setText(matchedScenarios.get(i).getName() + " ("
					+ matchedScenarios.get(i).getLastDate() + ")");
			if (max < scenarioItem.getText().length())
				max = scenarioItem.getText().length();

			final TreeEditor copyEditor = new TreeEditor(tree);
			Button copyButton = new Button(tree, SWT.RADIO);
			copyButton.setText(operationsBundle.getString("copyType"));
			copyButton.setSelection(false);
			copyEditor.grabHorizontal = true;
			copyEditor.setEditor(copyButton, scenarioItem, 1);
			editors.add(copyEditor);
			copyButton.setData(scenarioItem);
			final TreeEditor discardEditor = new TreeEditor(tree);
			Button discardButton = new Button(tree, SWT.RADIO);
			discardButton.setText(operationsBundle.getString("discardType"));
			discardButton.setSelection(true);
			discardEditor.grabHorizontal = true;
			discardEditor.setEditor(discardButton, scenarioItem, 2);
			editors.add(discardEditor);
			discardButton.setData(scenarioItem);
			final TreeEditor updateEditor = new TreeEditor(tree);
			Button updateButton = new Button(tree, SWT.RADIO);
			updateButton.setText(operationsBundle.getString("updateType"));
			updateButton.setSelection(false);
			updateEditor.grabHorizontal = true;
			updateEditor.setEditor(updateButton, scenarioItem, 3);
			editors.add(updateEditor);
			updateButton.setData(scenarioItem);

			addButtonListeners(copyButton, discardButton, updateButton);
		}
		for (int i = 0; i < matchedBusinessObjects.size(); i++) {
			TreeItem objectItem = new TreeItem(objectsItem, SWT.CHECK);
			objectItem.setText(matchedBusinessObjects.get(i).getName() + " ("
					+ matchedBusinessObjects.get(i).getLastDate() + ")");
			if (max < objectItem.getText().length())
				max = objectItem.getText().length();

			final TreeEditor copyEditor = new TreeEditor(tree);
			Button copyButton = new Button(tree, SWT.RADIO);
			copyButton.setText(operationsBundle.getString("copyType"));
			copyButton.setSelection(false);
			copyEditor.grabHorizontal = true;
			copyEditor.setEditor(copyButton, objectItem, 1);
			editors.add(copyEditor);
			copyButton.setData(objectItem);
			final TreeEditor discardEditor = new TreeEditor(tree);
			Button discardButton = new Button(tree, SWT.RADIO);
			discardButton.setText(operationsBundle.getString("discardType"));
			discardButton.setSelection(true);
			discardEditor.grabHorizontal = true;
			discardEditor.setEditor(discardButton, objectItem, 2);
			editors.add(discardEditor);
			discardButton.setData(objectItem);
			final TreeEditor updateEditor = new TreeEditor(tree);
			Button updateButton = new Button(tree, SWT.RADIO);
			updateButton.setText(operationsBundle.getString("updateType"));
			updateButton.setSelection(false);
			updateEditor.grabHorizontal = true;
			updateEditor.setEditor(updateButton, objectItem, 3);
			editors.add(updateEditor);
			updateButton.setData(objectItem);

			addButtonListeners(copyButton, discardButton, updateButton);
		}
		for (int i = 0; i < matchedTemplates.size(); i++) {
			TreeItem templateItem = new TreeItem(templatesItem, SWT.CHECK);
			templateItem.setText(matchedTemplates.get(i).getName() + " ("
					+ matchedTemplates.get(i).getLastDate() + ")");
			if (max < templateItem.getText().length())
				max = templateItem.getText().length();

			final TreeEditor copyEditor = new TreeEditor(tree);
			Button copyButton = new Button(tree, SWT.RADIO);
			copyButton.setText(operationsBundle.getString("copyType"));
			copyButton.setSelection(false);
			copyEditor.grabHorizontal = true;
			copyEditor.setEditor(copyButton, templateItem, 1);
			editors.add(copyEditor);
			copyButton.setData(templateItem);
			final TreeEditor discardEditor = new TreeEditor(tree);
			Button discardButton = new Button(tree, SWT.RADIO);
			discardButton.setText(operationsBundle.getString("discardType"));
			discardButton.setSelection(true);
			discardEditor.grabHorizontal = true;
			discardEditor.setEditor(discardButton, templateItem, 2);
			editors.add(discardEditor);
			discardButton.setData(templateItem);
			final TreeEditor updateEditor = new TreeEditor(tree);
			Button updateButton = new Button(tree, SWT.RADIO);
			updateButton.setText(operationsBundle.getString("updateType"));
			updateButton.setSelection(false);
			updateEditor.grabHorizontal = true;
			updateEditor.setEditor(updateButton, templateItem, 3);
			editors.add(updateEditor);
			updateButton.setData(templateItem);

			addButtonListeners(copyButton, discardButton, updateButton);
		}
		for (int i = 0; i < matchedComponents.size(); i++) {
			TreeItem masterItem = new TreeItem(mastersItem, SWT.CHECK);
			masterItem.setText(matchedComponents.get(i).getName() + " ("
					+ matchedComponents.get(i).getLastDate() + ")");
			if (max < masterItem.getText().length())
				max = masterItem.getText().length();

			final TreeEditor copyEditor = new TreeEditor(tree);
			Button copyButton = new Button(tree, SWT.RADIO);
			copyButton.setText(operationsBundle.getString("copyType"));
			copyButton.setSelection(false);
			copyEditor.grabHorizontal = true;
			copyEditor.setEditor(copyButton, masterItem, 1);
			editors.add(copyEditor);
			copyButton.setData(masterItem);
			final TreeEditor discardEditor = new TreeEditor(tree);
			Button discardButton = new Button(tree, SWT.RADIO);
			discardButton.setText(operationsBundle.getString("discardType"));
			discardButton.setSelection(true);
			discardEditor.grabHorizontal = true;
			discardEditor.setEditor(discardButton, masterItem, 2);
			editors.add(discardEditor);
			discardButton.setData(masterItem);
			final TreeEditor updateEditor = new TreeEditor(tree);
			Button updateButton = new Button(tree, SWT.RADIO);
			updateButton.setText(operationsBundle.getString("updateType"));
			updateButton.setSelection(false);
			updateEditor.grabHorizontal = true;
			updateEditor.setEditor(updateButton, masterItem, 3);
			editors.add(updateEditor);
			updateButton.setData(masterItem);

			addButtonListeners(copyButton, discardButton, updateButton);
		}
		for (int i = 0; i < matchedVariables.size(); i++) {
			TreeItem variableItem = new TreeItem(variablesItem, SWT.CHECK);
			// Variables show only their name, with no date suffix; getItemIndex compares the full
			// text for this category.
			variableItem.setText(matchedVariables.get(i).getName());
			if (max < variableItem.getText().length())
				max = variableItem.getText().length();

			final TreeEditor copyEditor = new TreeEditor(tree);
			Button copyButton = new Button(tree, SWT.RADIO);
			copyButton.setText(operationsBundle.getString("copyType"));
			copyButton.setSelection(false);
			copyEditor.grabHorizontal = true;
			copyEditor.setEditor(copyButton, variableItem, 1);
			editors.add(copyEditor);
			copyButton.setData(variableItem);
			final TreeEditor discardEditor = new TreeEditor(tree);
			Button discardButton = new Button(tree, SWT.RADIO);
			discardButton.setText(operationsBundle.getString("discardType"));
			discardButton.setSelection(true);
			discardEditor.grabHorizontal = true;
			discardEditor.setEditor(discardButton, variableItem, 2);
			editors.add(discardEditor);
			discardButton.setData(variableItem);
			final TreeEditor updateEditor = new TreeEditor(tree);
			Button updateButton = new Button(tree, SWT.RADIO);
			updateButton.setText(operationsBundle.getString("updateType"));
			updateButton.setSelection(false);
			updateEditor.grabHorizontal = true;
			updateEditor.setEditor(updateButton, variableItem, 3);
			editors.add(updateEditor);
			updateButton.setData(variableItem);

			addButtonListeners(copyButton, discardButton, updateButton);
		}
		// showItem on every child expands its category, so every conflict row is visible without
		// the user opening the nodes.
		for (int i = 0; i < tree.getItems().length; i++) {
			for (int j = 0; j < tree.getItem(i).getItemCount(); j++)
				tree.showItem(tree.getItem(i).getItem(j));
		}
		// Roughly 7 pixels per character. Example: a longest text of 40 characters sets 280
		// pixels. With no rows, max stays 0 and the width stays as it is.
		if (max > 0)
			nameColumn.setWidth(max * 7);
	}

	/**
	 * Each radio button gets its own listener instance, built with a reference to this dialog.
	 */
	private void addButtonListeners(Button copyButton, Button discardButton,
			Button updateButton) {
		copyButton.addSelectionListener(new CopyPolicyListener(this));
		discardButton.addSelectionListener(new PolicyDiscardListener(this));
		updateButton.addSelectionListener(new PolicyToggleListener(this));
	}

	/**
	 * Re-applies the selection of every radio button from the policy of its Struct. It relies on
	 * the tree's children being the radio buttons in creation order, three per conflict row, so
	 * children.length / 3 is the row count. Row i's buttons sit at 3i, 3i+1 and 3i+2; for example,
	 * row 1 uses children 3, 4 and 5 and reads discardStructs.get(1).
	 */
	protected void updateButtonSelections() {
		int j = 0;
		for (int i = 0; i < tree.getChildren().length / 3; i++) {
			// Policies are compared by enum name; exactly one of the three buttons ends up
			// selected for each row.
			if (discardStructs.get(i).policy.name().equals(
					Policy.copy.name()))
				((Button) tree.getChildren()[j]).setSelection(true);
			else
				((Button) tree.getChildren()[j]).setSelection(false);
			if (discardStructs.get(i).policy.name().equals(
					Policy.discard.name()))
				((Button) tree.getChildren()[j + 1]).setSelection(true);
			else
				((Button) tree.getChildren()[j + 1]).setSelection(false);
			if (discardStructs.get(i).policy.name().equals(
					Policy.update.name()))
				((Button) tree.getChildren()[j + 2]).setSelection(true);
			else
				((Button) tree.getChildren()[j + 2]).setSelection(false);
			j = j + 3;
		}
	}

	/**
	 * Maps a conflict row to its index in discardStructs by finding its name in its category's
	 * matched list and adding the sizes of all earlier categories. Example: with 2 matched screens
	 * and 1 matched scenario, the first matched business object maps to 0 + 2 + 1 = 3. The item
	 * must be a child row; a category row has no parent item.
	 */
	protected int getItemIndex(TreeItem item) {
		int j = 0;
		if (item.getParentItem().equals(actionsItem)) {
			for (int i = 0; i < matchedScreens.size(); i++) {
				// Cuts the text before the last "(" and also drops the space before it. Example:
				// "Login (x)" has its last "(" at 6, so substring(0, 5) gives "Login".
				if (item.getText().substring(0,
						item.getText().lastIndexOf("(") - 1).equals(
						matchedScreens.get(i).getName()))
					return i;
			}
		} else if (item.getParentItem().equals(scenariosItem)) {
			for (int i = 0; i < matchedScenarios.size(); i++) {
				if (item.getText().substring(0,
						item.getText().lastIndexOf("(") - 1).equals(
						matchedScenarios.get(i).getName()))
					return i + matchedScreens.size();
			}
		} else if (item.getParentItem().equals(objectsItem)) {
			for (int i = 0; i < matchedBusinessObjects.size(); i++) {
				if (item.getText().substring(0,
						item.getText().lastIndexOf("(") - 1).equals(
						matchedBusinessObjects.get(i).getName()))
					return i + matchedScreens.size() + matchedScenarios.size();
			}
		} else if (item.getParentItem().equals(templatesItem)) {
			for (int i = 0; i < matchedTemplates.size(); i++) {
				if (item.getText().substring(0,
						item.getText().lastIndexOf("(") - 1).equals(
						matchedTemplates.get(i).getName()))
					return i + matchedScreens.size() + matchedScenarios.size()
							+ matchedBusinessObjects.size();
			}
		} else if (item.getParentItem().equals(mastersItem)) {
			for (int i = 0; i < matchedComponents.size(); i++) {
				if (item.getText().substring(0,
						item.getText().lastIndexOf("(") - 1).equals(
						matchedComponents.get(i).getName()))
					return i + matchedScreens.size() + matchedScenarios.size()
							+ matchedBusinessObjects.size()
							+ matchedTemplates.size();
			}
		} else if (item.getParentItem().equals(variablesItem)) {
			for (int i = 0; i < matchedVariables.size(); i++) {
				if (item.getText().equals(matchedVariables.get(i).getName()))
					return i + matchedScreens.size() + matchedScenarios.size()
							+ matchedBusinessObjects.size()
							+ matchedTemplates.size()
							+ matchedComponents.size();
			}
		}
		// A row whose name matches nothing in its category maps to 0, which is the first Struct.
		return j;
	}

	/**
	 * Adds the read-only path field, the browse button and the clear button; together with the
	 * label they fill the parent's four columns. The buttons are 25 by 25, or 45 wide and 30 high
	 * when GefResources.isMacPlatform is set.
	 */
	public void addFileSelectionControls(Composite container) {
		int selSize = 25;
		int delSize = 25;
		if (GefResources.isMacPlatform) {
			selSize = 45;
			delSize = 30;
		}

		filePathText = new Text(container, SWT.BORDER);
		filePathText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true,
				false));
		// The path can only be set by browseFile; okPressed reads this text to tell whether a file
		// was chosen.
		filePathText.setEditable(false);
		filePathText.setEnabled(false);

		Button selectButton = new Button(container, SWT.NONE);
		selectButton.setText("...");
		selectButton.setBackground(GefResources.BUTTON_FACE);
		selectButton.setLayoutData(new GridData());
		((GridData) selectButton.getLayoutData()).heightHint = delSize;
		((GridData) selectButton.getLayoutData()).widthHint = selSize;
		// The browse and clear actions are handled by separate listener classes that reach back
		// into this dialog through the static accessors.
		selectButton.addSelectionListener(new BrowseButtonListener(this));

		Button clearButton = new Button(container, SWT.NONE);
		clearButton.setBackground(GefResources.BUTTON_FACE);
		clearButton.setLayoutData(new GridData());
		((GridData) clearButton.getLayoutData()).heightHint = delSize;
		((GridData) clearButton.getLayoutData()).widthHint = selSize;
		clearButton.setImage(ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
						+ "Dialogs images" + File.separator
						+ "delete_findForm.gif")));
		clearButton.addSelectionListener(new ClearButtonListener(this));
	}

	/**
	 * Removes everything populateTree added. Child rows are removed first, then the editors are
	 * disposed, then the radio button controls themselves.
	 */
	protected void clearTree() {
		for (int i = 0; i < tree.getItemCount(); i++) {
			if (tree.getItem(i).getItemCount() > 0) {
				tree.getItem(i).removeAll();
			}
		}
		for (TreeEditor editor : editors)
			editor.dispose();
		editors.clear();
		// Each pass fetches the children array again and disposes what it holds; the outer loop
		// repeats until the tree has no child controls left.
		while (tree.getChildren().length > 0) {
			for (int i = 0; i < tree.getChildren().length; i++) {
				tree.getChildren()[i].dispose();
			}
		}
		// Restores the default width that populateTree may have changed.
		nameColumn.setWidth(230);
		tree.redraw();
	}

	/**
	 * Method to select a file
	 */
	private void browseFile() {
		// The chooser is parented to the display's active shell and filtered to .vp files.
		FileDialog dialog = new FileDialog(shell.getDisplay().getActiveShell(),
				SWT.OPEN);
		String[] extensions = new String[1];
		extensions[0] = "*.vp";
		dialog.setText(operationsBundle.getString("chooseFile"));
		dialog.setFilterExtensions(extensions);
		String fileName = dialog.open();
		// A cancelled chooser returns null and does nothing; a name without the .vp ending is also
		// ignored.
		if (fileName != null && fileName.endsWith(".vp")) {
			filePathText.setText(fileName);
			// Any earlier import is unregistered and deleted before the new one is unpacked, so
			// only one temporary project exists at a time.
			closeImportedProject();
			if (importProject(fileName)) {
				if (importedProject != null) {
					// The order matters. The imported lists must be loaded before matching, and
					// resetLists must run before matchItems and findUnmatchedItems because those
					// only append to the lists.
					loadImportedModels();
					resetLists();
					matchItems();
					findUnmatchedItems();
					populateTree();
				}
			}
		}
	}

	/**
	 * Empties every matched list and both Struct lists, then clears the tree, so the next match
	 * starts from nothing.
	 */
	private void resetLists() {
		matchedNames.clear();
		matchedScreens.clear();
		matchedScenarios.clear();
		matchedBusinessObjects.clear();
		matchedTemplates.clear();
		matchedComponents.clear();
		matchedVariables.clear();
		discardStructs.clear();
		noConflictStructs.clear();
		clearTree();
	}

	/**
	 * Reads and sorts the current project's six model lists. The project must be a VpProjectModel,
	 * or the cast used to reach the scenario manager throws a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private void loadProjectModels() {
		projectScreens = this.project.getScreens();
		projectScreens = sortByName(projectScreens, ScreenAction.class);
		projectTemplates = this.project.getTemplates();
		projectTemplates = sortByName(projectTemplates, TemplateAction.class);
		projectComponents = this.project.getCustomComponents();
		projectComponents = sortByName(projectComponents, CustomComponent.class);
		projectScenarios = ((VpProjectModel) this.project).getScenarioManager().getScenarios();
		projectScenarios = sortByName(projectScenarios, ActivityScenarioModel.class);
		projectBusinessObjects = this.project.getBusiness_objects_manager().
			getBusinessObjectsList();
		projectBusinessObjects = sortByName(projectBusinessObjects, BusinessObject.class);
		projectVariables = this.project.getGlobalVariablesManager().getVariables();
		projectVariables = sortByName(projectVariables, ModelVariable.class);
		this.projectModels = new ArrayList<AbstractModel>();
		this.projectModels.addAll(projectScreens);
		this.projectModels.addAll(projectTemplates);
		this.projectModels.addAll(projectComponents);
		this.projectModels.addAll(projectScenarios);
		this.projectModels.addAll(projectBusinessObjects);
		this.projectModels.addAll(projectVariables);
	}

	/**
	 * Does the same for importedProject, which must be non-null; browseFile only calls it after a
	 * successful import.
	 */
	@SuppressWarnings("unchecked")
	private void loadImportedModels() {
		importedScreens = this.importedProject.getScreens();
		importedScreens = sortByName(importedScreens, ScreenAction.class);
		importedTemplates = this.importedProject.getTemplates();
		importedTemplates = sortByName(importedTemplates, TemplateAction.class);
		importedComponents = this.importedProject.getCustomComponents();
		importedComponents = sortByName(importedComponents,
				CustomComponent.class);
		importedScenarios = ((VpProjectModel) this.importedProject).
			getScenarioManager().getScenarios();
		importedScenarios = sortByName(importedScenarios,
				ActivityScenarioModel.class);
		importedBusinessObjects = this.importedProject
				.getBusiness_objects_manager().getBusinessObjectsList();
		importedBusinessObjects = sortByName(importedBusinessObjects,
				BusinessObject.class);
		importedVariables = this.importedProject.getGlobalVariablesManager()
				.getVariables();
		importedVariables = sortByName(importedVariables, ModelVariable.class);
		this.importedModels = new ArrayList<AbstractModel>();
		this.importedModels.addAll(importedScreens);
		this.importedModels.addAll(importedTemplates);
		this.importedModels.addAll(importedComponents);
		this.importedModels.addAll(importedScenarios);
		this.importedModels.addAll(importedBusinessObjects);
		this.importedModels.addAll(importedVariables);
	}

	/**
	 * Sorts in place with a BeanComparer set to the given class name and the nameToLowerCase
	 * field, and returns the same list object it received. Raw types are used so one method serves
	 * all six model types, which is why unchecked warnings are suppressed.
	 */
	@SuppressWarnings("unchecked")
	private List sortByName(List list, Class cls) {
		BeanComparer comparer = new BeanComparer();
		comparer.setBeanName(cls.getName());
		comparer.setFieldName("nameToLowerCase");
		Collections.sort(list, comparer);
		return list;
	}

	/**
	 * Pairs items of the same category whose names are equal, comparing case-sensitively. For each
	 * project item, only the first imported item with that name is taken. The category order here
	 * fixes the index order of discardStructs, which populateTree, getItemIndex and
	 * updateButtonSelections all assume.
	 */
	private void matchItems() {
		for (ScreenAction s1 : projectScreens) {
			for (ScreenAction s2 : importedScreens) {
				if (s1.getName().equals(s2.getName())) {
					this.matchedNames.add(s1.getName());
					this.matchedScreens.add(s1);
					// The project item is the source and the imported item is the target of the
					// Struct.
					addDiscardStruct(s1, s2);
					break;
				}
			}
		}
		for (ActivityScenarioModel sc1 : projectScenarios) {
			for (ActivityScenarioModel sc2 : importedScenarios) {
				if (sc1.getName().equals(sc2.getName())) {
					this.matchedNames.add(sc1.getName());
					this.matchedScenarios.add(sc1);
					addDiscardStruct(sc1, sc2);
					break;
				}
			}
		}
		for (BusinessObject o1 : projectBusinessObjects) {
			for (BusinessObject o2 : importedBusinessObjects) {
				if (o1.getName().equals(o2.getName())) {
					this.matchedNames.add(o1.getName());
					this.matchedBusinessObjects.add(o1);
					addDiscardStruct(o1, o2);
					break;
				}
			}
		}
		for (TemplateAction t1 : projectTemplates) {
			for (TemplateAction t2 : importedTemplates) {
				if (t1.getName().equals(t2.getName())) {
					this.matchedNames.add(t1.getName());
					this.matchedTemplates.add(t1);
					addDiscardStruct(t1, t2);
					break;
				}
			}
		}
		for (CustomComponent c1 : projectComponents) {
			for (CustomComponent c2 : importedComponents) {
				if (c1.getName().equals(c2.getName())) {
					this.matchedNames.add(c1.getName());
					this.matchedComponents.add(c1);
					addDiscardStruct(c1, c2);
					break;
				}
			}
		}
		for (ModelVariable v1 : projectVariables) {
			for (ModelVariable v2 : importedVariables) {
				if (v1.getName().equals(v2.getName())) {
					this.matchedNames.add(v1.getName());
					this.matchedVariables.add(v1);
					addDiscardStruct(v1, v2);
					break;
				}
			}
		}
	}

	/**
	 * Checks each category in both directions. A project item with no imported namesake becomes
	 * (item, null), and an imported item with no project namesake becomes (null, item). Example:
	 * project {A, B} and imported {B, C} give B as a conflict in matchItems, and here (A, null)
	 * and (null, C).
	 */
	private void findUnmatchedItems() {
		// One flag is shared by every loop and reset to false after each outer item, so a match
		// for one item never carries over to the next.
		boolean matched = false;
		for (ScreenAction s1 : projectScreens) {
			for (ScreenAction s2 : importedScreens) {
				if (s1.getName().equals(s2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(s1, null);
			matched = false;
		}
		for (ScreenAction s1 : importedScreens) {
			for (ScreenAction s2 : projectScreens) {
				if (s1.getName().equals(s2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(null, s1);
			matched = false;
		}
		for (ActivityScenarioModel sc1 : projectScenarios) {
			for (ActivityScenarioModel sc2 : importedScenarios) {
				if (sc1.getName().equals(sc2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(sc1, null);
			matched = false;
		}
		for (ActivityScenarioModel sc1 : importedScenarios) {
			for (ActivityScenarioModel sc2 : projectScenarios) {
				if (sc1.getName().equals(sc2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(null, sc1);
			matched = false;
		}
		for (BusinessObject o1 : projectBusinessObjects) {
			for (BusinessObject o2 : importedBusinessObjects) {
				if (o1.getName().equals(o2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(o1, null);
			matched = false;
		}
		for (BusinessObject o1 : importedBusinessObjects) {
			for (BusinessObject o2 : projectBusinessObjects) {
				if (o1.getName().equals(o2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(null, o1);
			matched = false;
		}
		for (TemplateAction t1 : projectTemplates) {
			for (TemplateAction t2 : importedTemplates) {
				if (t1.getName().equals(t2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(t1, null);
			matched = false;
		}
		for (TemplateAction t1 : importedTemplates) {
			for (TemplateAction t2 : projectTemplates) {
				if (t1.getName().equals(t2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(null, t1);
			matched = false;
		}
		for (CustomComponent c1 : projectComponents) {
			for (CustomComponent c2 : importedComponents) {
				if (c1.getName().equals(c2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(c1, null);
			matched = false;
		}
		for (CustomComponent c1 : importedComponents) {
			for (CustomComponent c2 : projectComponents) {
				if (c1.getName().equals(c2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(null, c1);
			matched = false;
		}
		for (ModelVariable v1 : projectVariables) {
			for (ModelVariable v2 : importedVariables) {
				if (v1.getName().equals(v2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(v1, null);
			matched = false;
		}
		for (ModelVariable v1 : importedVariables) {
			for (ModelVariable v2 : projectVariables) {
				if (v1.getName().equals(v2.getName())) {
					matched = true;
					break;
				}
			}
			if (!matched)
				addNoConflictStruct(null, v1);
			matched = false;
		}
	}

	/**
	 * Both models must implement GraphAware, or the casts throw a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private void addDiscardStruct(AbstractModel sourceModel,
			AbstractModel targetModel) {
		Struct ds = new Struct(((GraphAware) sourceModel), (GraphAware) targetModel,
				Policy.discard);
		discardStructs.add(ds);
	}

	/**
	 * One of the two arguments is null for every call from findUnmatchedItems; casting null to
	 * GraphAware succeeds.
	 */
	@SuppressWarnings("unchecked")
	private void addNoConflictStruct(AbstractModel sourceModel,
			AbstractModel targetModel) {
		Struct ds = new Struct(((GraphAware) sourceModel), (GraphAware) targetModel,
				Policy.noconflict);
		noConflictStructs.add(ds);
	}

	/**
	 * With an empty path the dialog shows the badParameters message. With a path but no loaded
	 * project, for example when the import failed after the path was filled in, it shows
	 * badFileName. Otherwise it closes with OK.
	 */
	@Override
	protected void okPressed() {
		if (filePathText != null && !filePathText.getText().equals("")) {
			if (this.importedProject == null) {
				setErrorMessage(errorBundle.getString("badFileName"));
			} else {
				super.okPressed();
			}
		} else {
			setErrorMessage(errorBundle.getString("badParameters"));
		}
	}

	/**
	 * OK is the default button, so Enter triggers okPressed.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setBackground(GefResources.BUTTON_FACE);
		createButton(parent, IDialogConstants.OK_ID, operationsBundle
				.getString("dialogOk"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle
				.getString("dialogCancel"), false);
	}

	/**
	 * Gives the button bar the same background colour as the rest of the dialog.
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		control.setBackground(GefResources.BUTTON_FACE);
		return control;
	}

	/**
	 * Fixed starting size in pixels; setShellStyle lets the user maximize and resize from here.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(523, 480);
	}

	/**
	 * The window title comes from mainWindowBundle.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (operationsBundle != null)
			newShell.setText(mainWindowBundle
					.getString("importProjectParts"));
	}

	/**
	 * Keeps the caller's style bits and adds maximize and resize.
	 */
	@Override
	protected void setShellStyle(int newShellStyle) {
		super.setShellStyle(newShellStyle | SWT.MAX | SWT.RESIZE);
	}

	/**
	 * Unzips the archive into the workspace, renames the result to a project folder, registers it
	 * with the project manager and opens it. Returns true only when all of these steps finish. A
	 * file that is not a zip returns false before anything is created.
	 */
	private boolean importProject(String path) {
		EVCProjectManagerModel manager = EVCProjectManagerModel
				.getEvcProjectManagerModel();
		File rawFile = new File(path + "");
		String workspace = manager.getWorkspace();
		// replace removes every ".vp" in the file name. Example: "shop.vp" becomes "shop".
		String projectName = rawFile.getName().replace(".vp", "");
		// Avoids a clash with a project the manager already holds; for example, a second "shop"
		// becomes "shop_Temp".
		if (manager.getItem(projectName) != null)
			projectName = projectName + "_Temp";

		try {
			if (isZipFile(rawFile.getPath())) {
				FileUtils.unZip(rawFile.getPath(), workspace);
			} else {
				return false;
			}

			// The archive is expected to unpack to a folder named prototype. The workspace string
			// is joined directly with no separator added, so it must already end with one.
			File unZipedFile = new File(workspace + "prototype");
			unZipedFile.renameTo(new File(workspace + "project_"
					+ projectName));

			// The imported project is registered before it is opened, so closeImportedProject can
			// find and remove it if openProject throws.
			importedProject = new VpProjectModel(projectName, workspace
					+ "project_" + projectName, manager);
			manager.addItem(importedProject);
			importedProject.openProject();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception. The partial project is removed if importedProject was
		// already assigned.
		closeImportedProject();
		return false;
	}

	/**
	 * Tests for a zip by opening it read-only and closing it at once. Any failure, including a
	 * missing file, counts as "not a zip".
	 */
	private boolean isZipFile(String file) {
		try {
			ZipFile zip = new ZipFile(new File(file), ZipFile.OPEN_READ);
			zip.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Unregisters the project, closes it if it is open, deletes its folder and clears the field.
	 * Calling it with no import is a no-op, so it can be called repeatedly.
	 */
	public void closeImportedProject() {
		if (importedProject != null) {
			EVCProjectManagerModel projectManager = EVCProjectManagerModel
					.getEvcProjectManagerModel();
			projectManager.removeItem(importedProject);
			if (importedProject.isOpened())
				importedProject.closeProject();
			// Deletes the folder that importProject unpacked into, with all of its contents.
			FileUtils.deepDeleteDir(importedProject.getPath());
			importedProject = null;
		}
	}

	/**
	 * Null before any successful import and after closeImportedProject.
	 */
	public EVCProjectModel getImportedProject() {
		return importedProject;
	}

	public void setImportedProject(EVCProjectModel importedProject) {
		this.importedProject = importedProject;
	}

	// Accessors used by the listener classes of this dialog.
	static List accessDiscardStructs(ImportProjectDialog dialog) {
		// Returns the live discard list as a raw List.
		return dialog.discardStructs;
	}

	static void accessBrowseFile(ImportProjectDialog dialog) {
		dialog.browseFile();
	}

	static Text accessFilePathText(ImportProjectDialog dialog) {
		// Null until createDialogArea has run addFileSelectionControls.
		return dialog.filePathText;
	}

	static void accessResetLists(ImportProjectDialog dialog) {
		dialog.resetLists();
	}

	// Accessors for the listeners of this class

	static void browseFileOf(ImportProjectDialog owner) {
		// Same as accessBrowseFile: runs the whole choose, import and compare sequence.
		owner.browseFile();
	}

	static Text getFilePathTextOf(ImportProjectDialog owner) {
		return owner.filePathText;
	}

	static void resetListsOf(ImportProjectDialog owner) {
		owner.resetLists();
	}

	/**
	 * Typed form of accessDiscardStructs; it returns the same live list.
	 */
	static List<Struct> getDiscardStructsOf(ImportProjectDialog owner) {
		return owner.getDiscardStructs();
	}
}
