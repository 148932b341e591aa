/*
 * Imports parts of a .vp project archive into the open project: it opens the archive as a
 * temporary project, pairs its screens, scenarios, business objects, templates, custom components
 * and global variables with same-named items of the open project, and lists each clash in a tree
 * with copy, discard and optional update buttons. The constructor loads and sorts the open
 * project's items once, while importProjectFile, loadImportedItems, matchItems, findUnmatchedItems
 * and populateConflicts work per archive, with clearLists emptying the appended results in
 * between. Clashes become discard Structs and one-sided items become noconflict Structs, both
 * exposed through public getters. Tree rows, discardStructs entries and the Tree's editor controls
 * share one order, which getItemIndex and updatePolicyButtons depend on.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.dialogs.FileInputField;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.file.FileUtils;
import com.synezo.util.importexport.Struct;
import com.synezo.util.importexport.Struct.Policy;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.zip.ZipFile;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The dialog keeps three parallel list sets per category: current* from the open project,
 * imported* from the archive, and matched* holding the current-side item of each name clash.
 */
public class ImportDialog extends PTitleAreaDialog {

    /**
     * Display.getCurrent() returns null off the SWT UI thread, so this class must first be loaded
     * on the UI thread or its static initialisation fails.
     */
    private static final Font systemFont = Display.getCurrent().getSystemFont();
    /**
     * Bold 10-point font for the category rows: on macOS the family of the system font, elsewhere
     * Arial; it comes from ResourceManager rather than being created here, and the shown code
     * never disposes it.
     */
    private static final Font boldFont = GefUtilities.macPlatform ? ResourceManager.getFont(systemFont.getFontData()[0].getName(), 10, SWT.BOLD) : ResourceManager.getFont("Arial", 10, SWT.BOLD);

    private Shell shell;

    /**
     * The open project the archive is compared against; loadCurrentItems casts it to
     * ScenarioProjectModel, so any other subtype fails with ClassCastException in the constructor.
     */
    private EVCProjectModel projectModel;

    /**
     * The bundles are looked up once per dialog with the locale SXDLocale reports at construction;
     * a key missing from them makes getString throw MissingResourceException when that text is
     * built.
     */
    private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private ResourceBundle errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    private ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    private ResourceBundle generalMessagesBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());

    /**
     * Temporary project opened from the chosen archive; importProjectFile assigns it,
     * discardImportedProject sets it back to null, and okPressed refuses to close the dialog while
     * it is null.
     */
    private EVCProjectModel importedProject;

    /**
     * Names of current items that have a same-named imported counterpart, appended by matchItems;
     * a name can appear several times when it clashes in more than one category.
     */
    private List<String> usedNames;

    /**
     * The six category rows below are the tree's roots, created in the same category order that
     * matchItems and populateConflicts walk.
     */
    private PTree conflictTree;
    private TreeItem actionsItem;
    private TreeItem scenariosItem;
    private TreeItem objectsItem;
    private TreeItem templatesItem;
    private TreeItem mastersItem;
    private TreeItem variablesItem;

    private TreeColumn nameColumn;
    private TreeColumn copyColumn;
    private TreeColumn discardColumn;
    private TreeColumn updateColumn;

    /**
     * One Struct per conflict row, created with Policy.discard and added in exactly the order
     * populateConflicts adds rows; getItemIndex returns an index into this list and
     * updatePolicyButtons reads it by position.
     */
    private List<Struct> discardStructs;
    /**
     * Structs for items present on only one side, with the absent side null and Policy.noconflict;
     * they get no row in the tree.
     */
    private List<Struct> noConflictStructs;

    /**
     * Flat lists of all current or imported items, concatenated as screens, templates, components,
     * scenarios, business objects, variables; this order differs from the conflict-row order, so
     * indexes from getItemIndex do not apply to them.
     */
    private List<AbstractModel> currentModels;
    private List<AbstractModel> importedModels;

    private List<ScreenAction> currentScreens;
    private List<ScreenAction> importedScreens;
    /**
     * Each matched* list holds the current-project item of every clash in its category, one per
     * tree row; getItemIndex matches row text back against these names and uses the list sizes as
     * offsets.
     */
    private List<ScreenAction> matchedScreens;

    private List<ActivityScenarioModel> currentScenarios;
    private List<ActivityScenarioModel> importedScenarios;
    private List<ActivityScenarioModel> matchedScenarios;

    private List<BusinessObject> currentBusinessObjects;
    private List<BusinessObject> importedBusinessObjects;
    private List<BusinessObject> matchedBusinessObjects;

    private List<TemplateAction> currentTemplates;
    private List<TemplateAction> importedTemplates;
    private List<TemplateAction> matchedTemplates;

    private List<CustomComponent> currentComponents;
    private List<CustomComponent> importedComponents;
    private List<CustomComponent> matchedComponents;

    private List<ModelVariable> currentVariables;
    private List<ModelVariable> importedVariables;
    private List<ModelVariable> matchedVariables;

    /**
     * Path field built by createFileChooser; okPressed validates its text before allowing the
     * dialog to close.
     */
    private FileInputField fileChooser;

    /**
     * Number of policy editors per conflict row: 3 when the update column is shown, otherwise 2;
     * updatePolicyButtons steps through the tree's child controls in blocks of this size.
     */
    private int columnsPerItem;

    /**
     * Every TreeEditor made for a policy button, kept so clearTree can dispose them before rows
     * are rebuilt for another archive.
     */
    private List<TreeEditor> policyEditors = new ArrayList<>();

    /**
     * The result lists are created before loadCurrentItems runs, so the open project is read and
     * sorted once per dialog; the imported* lists stay null until loadImportedItems, which
     * matchItems and findUnmatchedItems need first.
     */
    public ImportDialog(Shell shell, EVCProjectModel currentProject) {
        super(shell, SWT.MAX | SWT.CLOSE);
        this.shell = shell;
        projectModel = currentProject;
        noConflictStructs = new ArrayList<>();
        discardStructs = new ArrayList<>();
        usedNames = new ArrayList<>();

        matchedScreens = new ArrayList<>();
        matchedScenarios = new ArrayList<>();
        matchedBusinessObjects = new ArrayList<>();
        matchedTemplates = new ArrayList<>();
        matchedComponents = new ArrayList<>();
        matchedVariables = new ArrayList<>();

        loadCurrentItems();
    }

    /**
     * Returns the dialog's own list, so clearLists also empties the object any caller still holds.
     */
    public List<Struct> getDiscardStructs() {
        return this.discardStructs;
    }

    public List<Struct> getNoConflictStructs() {
        return this.noConflictStructs;
    }

    /**
     * Builds a new list with every discard Struct followed by every noconflict Struct; the two
     * stored lists are left as they are.
     */
    public List<Struct> getAllStructs(){
    	List<Struct> allStructs = new ArrayList<>();
    	allStructs.addAll(this.discardStructs);
    	allStructs.addAll(this.noConflictStructs);
    	return allStructs;
    }

	@Override
	public PComposite createDialogArea(PComposite parent) {
		// Reuses the superclass composite and only adjusts its margins, so the cast assumes the
		// superclass lays it out with a GridLayout.
		PComposite parentCompo = super.createDialogArea(parent);
		GridLayout grid = (GridLayout)parentCompo.getLayout();
		grid.marginLeft = 15;
		grid.marginRight = 15;
		grid.marginTop = 20;

		PComposite composite = new PComposite(parentCompo, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout compoLayout = new GridLayout();
		// Two columns: the first row holds the file label and the chooser, and the conflict area
		// below spans both.
		compoLayout.numColumns = 2;
		compoLayout.marginWidth = 0;
		compoLayout.verticalSpacing = 13;
		compoLayout.horizontalSpacing = 25;
		composite.setLayout(compoLayout);

		GridData layout = new GridData(GridData.FILL, GridData.FILL, true, false);
		layout.minimumWidth = 220;

		PLabel chooseFileLabel = new PLabel(composite, SWT.NONE);
		chooseFileLabel.setText(operationsBundle.getString("projectImportInput"));

		// createFileChooser assigns fileChooser, so it must run before this setLayoutData call,
		// which replaces the GridData that createFileChooser applied.
		createFileChooser(composite);
		fileChooser.setLayoutData(layout);

		PComposite tree = new PComposite(composite, SWT.NONE);
		layout = new GridData(GridData.FILL, GridData.FILL, true, true);
		layout.horizontalSpan = 2;
		tree.setLayoutData(layout);
		tree.setLayout(new GridLayout());
		((GridLayout)tree.getLayout()).marginHeight = 0;
		((GridLayout)tree.getLayout()).marginWidth = 0;

		PLabel label3 = new PLabel(tree, SWT.NONE);
		label3.setText(operationsBundle.getString("conflicts"));

		conflictTree = new PTree(tree, SWT.NONE);
		conflictTree.setSelectionHighlight(false);
		// The name column is added first, so its index is 0; the code still looks it up with
		// indexOf wherever it sets a row's text.
		nameColumn = conflictTree.addColumn("", 360, false, SWT.NONE);

		GridData treeLayout = new GridData(GridData.FILL, GridData.FILL, true, true);
		conflictTree.setLayoutData(treeLayout);
		copyColumn = conflictTree.addColumn(generalMessagesBundle.getString("column2"), 80, false, SWT.LEFT);
		discardColumn = conflictTree.addColumn(generalMessagesBundle.getString("column3"), 80, false, SWT.LEFT);
		updateColumn = conflictTree.addColumn(generalMessagesBundle.getString("column4"), 80, false, SWT.LEFT);

		// These six rows are created once; clearTree only empties their children, and their order
		// must match the loops in populateConflicts and the offsets added in getItemIndex.
		actionsItem = conflictTree.addRootItem(SWT.NONE, "");
		actionsItem.setFont(boldFont);
		actionsItem.setText(conflictTree.getTree().indexOf(nameColumn), mainWindowBundle.getString("actions"));
		scenariosItem = conflictTree.addRootItem(SWT.NONE, "");
		scenariosItem.setFont(boldFont);
		scenariosItem.setText(conflictTree.getTree().indexOf(nameColumn), mainWindowBundle.getString("scenarios"));
		objectsItem = conflictTree.addRootItem(SWT.NONE, "");
		objectsItem.setFont(boldFont);
		objectsItem.setText(conflictTree.getTree().indexOf(nameColumn), mainWindowBundle.getString("objects"));
		templatesItem = conflictTree.addRootItem(SWT.NONE, "");
		templatesItem.setFont(boldFont);
		templatesItem.setText(conflictTree.getTree().indexOf(nameColumn), mainWindowBundle.getString("templates"));
		mastersItem = conflictTree.addRootItem(SWT.NONE, "");
		mastersItem.setFont(boldFont);
		mastersItem.setText(conflictTree.getTree().indexOf(nameColumn), mainWindowBundle.getString("masters"));
		variablesItem = conflictTree.addRootItem(SWT.NONE, "");
		variablesItem.setFont(boldFont);
		variablesItem.setText(conflictTree.getTree().indexOf(nameColumn), mainWindowBundle.getString("variablesDescription"));

		return parentCompo;
	}

	/**
	 * Places one radio-style PButton in its own composite inside the given cell through a
	 * TreeEditor and records the editor for clearTree. The composite is a child of the Tree
	 * control, so each call adds one entry to getTree().getChildren(), the array
	 * updatePolicyButtons walks by position.
	 */
	private PButton createPolicyButton(TreeItem item, int columnIndex, String label, boolean selection){
		TreeEditor editor = new TreeEditor(conflictTree.getTree());
		policyEditors.add(editor);
		PComposite comp = new PComposite(conflictTree.getTree(), this.getTheme().getVariant());
		Boolean isAlternate = conflictTree.isAlternateRow(item);
		// The editor takes its row's stripe colour (even for alternate rows), so it blends in.
		comp.setBackground((isAlternate)? conflictTree.getEvenRowBackground() : conflictTree.getOddRowBackground());
		comp.setLayout(new FillLayout());

		PButton buttonCopy = new PButton(comp, SWT.RADIO, ToggleImageType.CHECK_ROUNDED);
		buttonCopy.setBackground((isAlternate)? conflictTree.getEvenRowBackground() : conflictTree.getOddRowBackground());
		buttonCopy.setText(label);
		buttonCopy.setSelection(selection);
		
		// grabHorizontal makes the composite fill the whole width of its column.
		editor.grabHorizontal = true;
		editor.setEditor(comp, item, columnIndex);
		// The row is stored as the button's data, so the TreeItem that getItemIndex expects can be
		// recovered from the button alone.
		buttonCopy.setData(item);
		return buttonCopy;
	}

	/**
	 *
	 * Metodo encargado de definir las distintas opciones (copiar, descartar y actualizar)
	 * @param showUpdate
	 */
	private void populateConflicts(boolean showUpdate) {

		// Adds one child row per matched item under its category, in the order screens, scenarios,
		// objects, templates, components, variables, which is the order matchItems filled
		// discardStructs, so row i and discardStructs index i describe the same clash. Each row
		// starts with discard selected, matching the Policy.discard its Struct was created with.
		// Running it twice without clearLists would add every row again.
		if(showUpdate){
			columnsPerItem = 3;
		} else {
			columnsPerItem = 2;
		}

		for( int i = 0; i < matchedScreens.size(); i ++) {
			TreeItem item = conflictTree.addChildItem(actionsItem, SWT.NONE, "");
			// The row shows the name and last date in parentheses; getItemIndex strips this suffix
			// again by cutting before the space that precedes the last '('.
			item.setText(conflictTree.getTree().indexOf(nameColumn), matchedScreens.get(i).getName()+" ("+matchedScreens.get(i).getLastDate()+")");
			PButton buttonCopy = createPolicyButton(item, conflictTree.getTree().indexOf(copyColumn), operationsBundle.getString("copyType"), false);
			PButton buttonDiscard = createPolicyButton(item, conflictTree.getTree().indexOf(discardColumn), operationsBundle.getString("discardType"), true);

			PButton buttonUpdate = null;
			// Only the update editor is optional, so every row creates exactly columnsPerItem
			// editors in the fixed order copy, discard, update, which updatePolicyButtons assumes.
			if(showUpdate){
				buttonUpdate = createPolicyButton(item, conflictTree.getTree().indexOf(updateColumn), operationsBundle.getString("updateType"), false);
			}

			addButtonListeners(buttonCopy, buttonDiscard, buttonUpdate);
		}

		for( int i = 0; i < matchedScenarios.size(); i ++) {
			TreeItem item = conflictTree.addChildItem(scenariosItem, SWT.NONE, "");
			item.setText(conflictTree.getTree().indexOf(nameColumn), matchedScenarios.get(i).getName()+" ("+matchedScenarios.get(i).getLastDate()+")");
			PButton buttonCopy = createPolicyButton(item, conflictTree.getTree().indexOf(copyColumn), operationsBundle.getString("copyType"), false);
			PButton buttonDiscard = createPolicyButton(item, conflictTree.getTree().indexOf(discardColumn), operationsBundle.getString("discardType"), true);

			PButton buttonUpdate = null;
			if(showUpdate){
				buttonUpdate = createPolicyButton(item, conflictTree.getTree().indexOf(updateColumn), operationsBundle.getString("updateType"), false);
			}

			addButtonListeners(buttonCopy, buttonDiscard, buttonUpdate);
		}

		for( int i = 0; i < matchedBusinessObjects.size(); i ++) {
			TreeItem item = conflictTree.addChildItem(objectsItem, SWT.NONE, "");
			item.setText(conflictTree.getTree().indexOf(nameColumn), matchedBusinessObjects.get(i).getName()+" ("+matchedBusinessObjects.get(i).getLastDate()+")");
			PButton buttonCopy = createPolicyButton(item, conflictTree.getTree().indexOf(copyColumn), operationsBundle.getString("copyType"), false);
			PButton buttonDiscard = createPolicyButton(item, conflictTree.getTree().indexOf(discardColumn), operationsBundle.getString("discardType"), true);

			PButton buttonUpdate = null;
			if(showUpdate){
				buttonUpdate = createPolicyButton(item, conflictTree.getTree().indexOf(updateColumn), operationsBundle.getString("updateType"), false);
			}

			addButtonListeners(buttonCopy, buttonDiscard, buttonUpdate);
		}

		for( int i = 0; i < matchedTemplates.size(); i ++) {
			TreeItem item = conflictTree.addChildItem(templatesItem, SWT.NONE, "");
			item.setText(conflictTree.getTree().indexOf(nameColumn), matchedTemplates.get(i).getName()+" ("+matchedTemplates.get(i).getLastDate()+")");
			PButton buttonCopy = createPolicyButton(item, conflictTree.getTree().indexOf(copyColumn), operationsBundle.getString("copyType"), false);
			PButton buttonDiscard = createPolicyButton(item, conflictTree.getTree().indexOf(discardColumn), operationsBundle.getString("discardType"), true);

			PButton buttonUpdate = null;
			if(showUpdate){
				buttonUpdate = createPolicyButton(item, conflictTree.getTree().indexOf(updateColumn), operationsBundle.getString("updateType"), false);
			}

			addButtonListeners(buttonCopy, buttonDiscard, buttonUpdate);
		}

		for( int i = 0; i < matchedComponents.size(); i ++) {
			TreeItem item = conflictTree.addChildItem(mastersItem, SWT.NONE, "");
			item.setText(conflictTree.getTree().indexOf(nameColumn), matchedComponents.get(i).getName()+" ("+matchedComponents.get(i).getLastDate()+")");
			PButton buttonCopy = createPolicyButton(item, conflictTree.getTree().indexOf(copyColumn), operationsBundle.getString("copyType"), false);
			PButton buttonDiscard = createPolicyButton(item, conflictTree.getTree().indexOf(discardColumn), operationsBundle.getString("discardType"), true);

			PButton buttonUpdate = null;
			if(showUpdate){
				buttonUpdate = createPolicyButton(item, conflictTree.getTree().indexOf(updateColumn), operationsBundle.getString("updateType"), false);
			}

			addButtonListeners(buttonCopy, buttonDiscard, buttonUpdate);
		}

		for( int i = 0; i < matchedVariables.size(); i ++) {
			TreeItem item = conflictTree.addChildItem(variablesItem, SWT.NONE, "");
			// Variables show the bare name with no date suffix, which is why getItemIndex compares
			// their full text instead of cutting at '('.
			item.setText(conflictTree.getTree().indexOf(nameColumn), matchedVariables.get(i).getName());
			PButton buttonCopy = createPolicyButton(item, conflictTree.getTree().indexOf(copyColumn), operationsBundle.getString("copyType"), false);
			PButton buttonDiscard = createPolicyButton(item, conflictTree.getTree().indexOf(discardColumn), operationsBundle.getString("discardType"), true);

			PButton buttonUpdate = null;
			if(showUpdate){
				buttonUpdate = createPolicyButton(item, conflictTree.getTree().indexOf(updateColumn), operationsBundle.getString("updateType"), false);
			}

			addButtonListeners(buttonCopy, buttonDiscard, buttonUpdate);
		}

		// Expands each item returned by getItems so the new child rows are visible, then
		// markForRefresh asks the PTree to repaint.
		for (int i = 0; i < conflictTree.getItems().length; i++) {
			conflictTree.getItemAt(i).setExpanded(true);
		}
		conflictTree.markForRefresh();
	}

	/**
	 * Each button gets its own listener bound to this dialog; buttonUpdate is null when the update
	 * column is hidden, and then only two listeners are added.
	 */
	private void addButtonListeners(PButton buttonCopy, PButton buttonDiscard, PButton buttonUpdate){
		buttonCopy.addSelectionListener(new CopyPolicyListener2(ImportDialog.this));
		buttonDiscard.addSelectionListener(new DiscardPolicyListener(ImportDialog.this));

		if(buttonUpdate != null){
			buttonUpdate.addSelectionListener(new UpdatePolicyListener(ImportDialog.this));
		}
	}

	/**
	 *
	 * Al pulsar uno de los botones modificamos todos
	 */
	protected void updatePolicyButtons() {
		// Re-applies each discard Struct's policy to its row, selecting the button whose column
		// matches and clearing the others. It works only while getTree().getChildren() holds
		// exactly the editor composites in creation order and row i corresponds to discardStructs
		// index i, which clearTree and populateConflicts keep true.
		int count = 0;
		// Row count is the child count divided by columnsPerItem; for example 4 rows with update
		// shown give 12 children, so i runs 0 to 3 and count takes 0, 3, 6, 9.
		for(int i = 0; i < conflictTree.getTree().getChildren().length/columnsPerItem; i++){

			// Policies are compared by enum name; the button is the first child of the composite
			// that createPolicyButton made.
			if(discardStructs.get(i).policy.name().equals(Struct.Policy.copy.name())){
				((PButton)((PComposite) conflictTree.getTree().getChildren()[count]).getChildren()[0]).setSelection(true);
			} else {
				((PButton)((PComposite) conflictTree.getTree().getChildren()[count]).getChildren()[0]).setSelection(false);
			}

			if(discardStructs.get(i).policy.name().equals(Struct.Policy.discard.name())){
				((PButton)((PComposite) conflictTree.getTree().getChildren()[count + 1]).getChildren()[0]).setSelection(true);
			} else {
				((PButton)((PComposite) conflictTree.getTree().getChildren()[count + 1]).getChildren()[0]).setSelection(false);
			}
			// With two editors per row there is no update button, and index count + 2 would
			// already be the next row's copy button.
			if(columnsPerItem == 3){

				if(discardStructs.get(i).policy.name().equals(Struct.Policy.update.name())){
					((PButton)((PComposite) conflictTree.getTree().getChildren()[count + 2]).getChildren()[0]).setSelection(true);
				} else {
					((PButton)((PComposite) conflictTree.getTree().getChildren()[count + 2]).getChildren()[0]).setSelection(false);
				}
			}
			count += columnsPerItem;
		}
	}

	/**
	 * Converts a conflict row into its index in discardStructs: the parent row gives the category,
	 * the row's name is looked up in that category's matched list, and the sizes of all earlier
	 * categories are added. With 2 matched screens and 3 matched scenarios, the second scenario
	 * row gives 1 + 2 = 3. If no name matches, the result stays 0.
	 */
	protected int getItemIndex(TreeItem selectedItem) {
		int selectedIndex = 0;
		int index = conflictTree.getTree().indexOf(nameColumn);

		// getParentItem() is null for the category rows, so only child rows are valid input here.
		if(selectedItem.getParentItem().equals(actionsItem)){
			for(int i=0; i<matchedScreens.size(); i++){
				// Cutting before the last '(' keeps parentheses inside the name, so a row reading
				// 'Pay (old) (x)' yields 'Pay (old)'. The first equal name wins, so duplicate
				// names within one category all map to the first such row's index.
				if(selectedItem.getText(index).substring(0, selectedItem.getText(index).lastIndexOf("(")-1).equals(matchedScreens.get(i).getName())){
					selectedIndex = i;
					break;
				}
			}
		}
		else if(selectedItem.getParentItem().equals(scenariosItem)){
			for(int i=0; i<matchedScenarios.size(); i++){
				if(selectedItem.getText(index).substring(0, selectedItem.getText(index).lastIndexOf("(")-1).equals(matchedScenarios.get(i).getName())){
					selectedIndex = i + matchedScreens.size();
					break;
				}
			}
		}
		else if(selectedItem.getParentItem().equals(objectsItem)){
			for(int i=0; i<matchedBusinessObjects.size(); i++){
				if(selectedItem.getText(index).substring(0, selectedItem.getText(index).lastIndexOf("(")-1).equals(matchedBusinessObjects.get(i).getName())){
					selectedIndex = i + matchedScreens.size() + matchedScenarios.size();
					break;
				}
			}
		}
		else if(selectedItem.getParentItem().equals(templatesItem)){
			for(int i=0; i<matchedTemplates.size(); i++){
				if(selectedItem.getText(index).substring(0, selectedItem.getText(index).lastIndexOf("(")-1).equals(matchedTemplates.get(i).getName())){
					selectedIndex = i + matchedScreens.size() + matchedScenarios.size() + matchedBusinessObjects.size();
					break;
				}
			}
		}
		else if(selectedItem.getParentItem().equals(mastersItem)){
			for(int i=0; i<matchedComponents.size(); i++){
				if(selectedItem.getText(index).substring(0, selectedItem.getText(index).lastIndexOf("(")-1).equals(matchedComponents.get(i).getName())){
					selectedIndex = i + matchedScreens.size() + matchedScenarios.size() + matchedBusinessObjects.size() + matchedTemplates.size();
					break;
				}
			}
		}
		else if(selectedItem.getParentItem().equals(variablesItem)){
			for(int i=0; i<matchedVariables.size(); i++){
				if(selectedItem.getText(index).equals(matchedVariables.get(i).getName())){
					selectedIndex = i + matchedScreens.size() + matchedScenarios.size() + matchedBusinessObjects.size() + matchedTemplates.size() + matchedComponents.size();
					break;
				}
			}
		}

		return selectedIndex;
	}

	/**
	 * Builds the ChooseFileButton with an OperationParameter whose value is the '*.vp' pattern,
	 * and stores it in fileChooser for okPressed to read.
	 */
	public void createFileChooser(PComposite parent) {
		OperationParameter op = new OperationParameter();
		op.setValue((Object) "*.vp");

		fileChooser = new ChooseFileButton(ImportDialog.this, parent, 4096, op);
		GridData layout = new GridData();
		layout.grabExcessHorizontalSpace = true;
		layout.horizontalAlignment = SWT.FILL;
		layout.verticalAlignment = SWT.FILL;
		layout.grabExcessHorizontalSpace = true;

		fileChooser.setLayoutData(layout);
	}

	/**
	 * Removes all conflict rows while keeping the six category rows. TreeEditor.dispose only
	 * detaches an editor and leaves its control alive, so the Tree's child controls, which include
	 * each policy composite, are disposed separately; this keeps later calls to
	 * updatePolicyButtons from counting controls of earlier rows.
	 */
	protected void clearTree() {

		for(int i = 0; i < conflictTree.getItemCount2(); i++) {
			if(conflictTree.getItemAt(i).getItemCount() > 0) {
				conflictTree.getItemAt(i).removeAll();
			}
		}

		for (TreeEditor editor : policyEditors) {
			editor.dispose();
		}
		// Emptied so editors disposed here are not disposed again on the next reload.
		policyEditors.clear();

		Control[] leafItems = conflictTree.getTree().getChildren();
		for (Control control : leafItems) {
			control.dispose();
		}
		conflictTree.redraw();
	}

	/**
	 * Resets all the lists that matchItems and findUnmatchedItems append to, then clears the tree;
	 * without it a second archive's clashes would be added after the first one's. The imported*
	 * lists are not touched because loadImportedItems replaces them.
	 */
	private void clearLists() {
		usedNames.clear();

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
	 * Reads each category from the open project and sorts it with sortByName, which reorders the
	 * list it is given and returns it, so each current* field refers to the list its getter
	 * returned, now sorted.
	 */
	private void loadCurrentItems() {
		currentScreens = projectModel.getScreens();
		currentScreens = sortByName(currentScreens, ScreenAction.class);

		currentTemplates = projectModel.getTemplates();
		currentTemplates = sortByName(currentTemplates, TemplateAction.class);

		currentComponents = projectModel.getCustomComponents();
		currentComponents = sortByName(currentComponents, CustomComponent.class);

		currentScenarios = ((ScenarioProjectModel) projectModel).getActivityScenarios().getScenarios();
		currentScenarios = sortByName(currentScenarios, ActivityScenarioModel.class);

		currentBusinessObjects = projectModel.getBusiness_objects_manager().getBusinessObjectsList();
		currentBusinessObjects = sortByName(currentBusinessObjects, BusinessObject.class);

		currentVariables = projectModel.getGlobalVariablesManager().getVariables();
		currentVariables = sortByName(currentVariables, ModelVariable.class);

		// Concatenated after sorting, so each category forms its own sorted block inside
		// currentModels.
		currentModels = new ArrayList<>();
		currentModels.addAll(currentScreens);
		currentModels.addAll(currentTemplates);
		currentModels.addAll(currentComponents);
		currentModels.addAll(currentScenarios);
		currentModels.addAll(currentBusinessObjects);
		currentModels.addAll(currentVariables);
	}

	/**
	 * Same steps as loadCurrentItems but for importedProject, which must already be set; otherwise
	 * the first getter call throws NullPointerException.
	 */
	private void loadImportedItems() {

		importedScreens = importedProject.getScreens();
		importedScreens = sortByName(importedScreens, ScreenAction.class);

		importedTemplates = importedProject.getTemplates();
		importedTemplates = sortByName(importedTemplates, TemplateAction.class);

		importedComponents = importedProject.getCustomComponents();
		importedComponents = sortByName(importedComponents, CustomComponent.class);

		importedScenarios = ((ScenarioProjectModel) importedProject).getActivityScenarios().getScenarios();
		importedScenarios = sortByName(importedScenarios, ActivityScenarioModel.class);

		importedBusinessObjects = importedProject.getBusiness_objects_manager().getBusinessObjectsList();
		importedBusinessObjects = sortByName(importedBusinessObjects, BusinessObject.class);

		importedVariables = importedProject.getGlobalVariablesManager().getVariables();
		importedVariables = sortByName(importedVariables, ModelVariable.class);

		importedModels = new ArrayList<>();
		importedModels.addAll(importedScreens);
		importedModels.addAll(importedTemplates);
		importedModels.addAll(importedComponents);
		importedModels.addAll(importedScenarios);
		importedModels.addAll(importedBusinessObjects);
		importedModels.addAll(importedVariables);
	}

	/**
	 * Sorts in place with Collections.sort and a BeanComparer set up with the class name and the
	 * field 'nameToLowerCase', and returns the same list object; the raw types let one helper
	 * serve every category.
	 */
	private List sortByName(List list, Class type){
		BeanComparer comparator = new BeanComparer();
		comparator.setBeanName(type.getName());
		comparator.setFieldName("nameToLowerCase");
		Collections.sort(list, comparator);

		return list;
	}

	/**
	 * For each current item, in sorted order, finds the first imported item of its category with
	 * an exactly equal name (case-sensitive String.equals) and records the pair as a discard
	 * Struct, plus the current item in its matched list. For current screens A, B and imported B,
	 * C, one Struct (B, B) results. The break keeps at most one pair per current item, so a
	 * duplicate imported name adds nothing, while duplicate current names each add a row.
	 */
	private void matchItems() {
		for (ScreenAction currentScreen : currentScreens) {
			for (ScreenAction importedScreen : importedScreens) {

				if(currentScreen.getName().equals(importedScreen.getName())) {
					usedNames.add(currentScreen.getName());
					matchedScreens.add(currentScreen);
					addDiscardStruct(currentScreen, importedScreen);
					break;
				}
			}
		}

		for (ActivityScenarioModel currentScenario : currentScenarios) {
			for (ActivityScenarioModel importedScenario : importedScenarios) {
				if(currentScenario.getName().equals(importedScenario.getName())) {
					usedNames.add(currentScenario.getName());
					matchedScenarios.add(currentScenario);
					addDiscardStruct(currentScenario, importedScenario);
					break;
				}
			}
		}

		for (BusinessObject currentObject : currentBusinessObjects) {
			for (BusinessObject importedObject : importedBusinessObjects) {
				if(currentObject.getName().equals(importedObject.getName())) {
					usedNames.add(currentObject.getName());
					matchedBusinessObjects.add(currentObject);
					addDiscardStruct(currentObject, importedObject);
					break;
				}
			}
		}

		for (TemplateAction currentTemplate : currentTemplates) {
			for (TemplateAction importedTemplate : importedTemplates) {

				if(currentTemplate.getName().equals(importedTemplate.getName())) {
					usedNames.add(currentTemplate.getName());
					matchedTemplates.add(currentTemplate);
					addDiscardStruct(currentTemplate, importedTemplate);
					break;
				}
			}
		}

		for (CustomComponent currentComponent : currentComponents) {
			for (CustomComponent importedComponent : importedComponents) {

				if(currentComponent.getName().equals(importedComponent.getName())) {
					usedNames.add(currentComponent.getName());
					matchedComponents.add(currentComponent);
					addDiscardStruct(currentComponent, importedComponent);
					break;
				}
			}
		}

		for (ModelVariable currentVariable : currentVariables) {
			for (ModelVariable importedVariable : importedVariables) {

				if(currentVariable.getName().equals(importedVariable.getName())) {
					usedNames.add(currentVariable.getName());
					matchedVariables.add(currentVariable);
					addDiscardStruct(currentVariable, importedVariable);
					break;
				}
			}
		}
	}

	/**
	 * Applies the same name test in both directions per category: a current item without an
	 * imported namesake becomes Struct(current, null, noconflict), and an imported item without a
	 * current namesake becomes Struct(null, imported, noconflict). For current A, B and imported
	 * B, C this adds (A, null) and (null, C); B was handled by matchItems.
	 */
	private void findUnmatchedItems() {
		boolean foundMatch = false;

		for (ScreenAction currentScreen : currentScreens) {
			for (ScreenAction importedScreen : importedScreens) {

				if(currentScreen.getName().equals(importedScreen.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(currentScreen, null);
			}

			// Reset after every outer item so a match found for one item does not carry over to
			// the next.
			foundMatch = false;
		}

		for (ScreenAction importedScreen : importedScreens) {
			for (ScreenAction currentScreen : currentScreens) {

				if(importedScreen.getName().equals(currentScreen.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(null, importedScreen);
			}

			foundMatch = false;
		}

		for (ActivityScenarioModel currentScenario : currentScenarios) {
			for (ActivityScenarioModel importedScenario : importedScenarios) {

				if(currentScenario.getName().equals(importedScenario.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(currentScenario, null);
			}

			foundMatch = false;
		}

		for (ActivityScenarioModel importedScenario : importedScenarios) {
			for (ActivityScenarioModel currentScenario : currentScenarios) {

				if(importedScenario.getName().equals(currentScenario.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(null, importedScenario);
			}

			foundMatch = false;
		}

		for (BusinessObject currentObject : currentBusinessObjects) {
			for (BusinessObject importedObject : importedBusinessObjects) {

				if(currentObject.getName().equals(importedObject.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(currentObject, null);
			}

			foundMatch = false;
		}

		for (BusinessObject importedObject : importedBusinessObjects) {
			for (BusinessObject currentObject : currentBusinessObjects) {

				if(importedObject.getName().equals(currentObject.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(null, importedObject);
			}

			foundMatch = false;
		}

		for (TemplateAction currentTemplate : currentTemplates) {
			for (TemplateAction importedTemplate : importedTemplates) {

				if(currentTemplate.getName().equals(importedTemplate.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(currentTemplate, null);
			}

			foundMatch = false;
		}

		for (TemplateAction importedTemplate : importedTemplates) {
			for (TemplateAction currentTemplate : currentTemplates) {

				if(importedTemplate.getName().equals(currentTemplate.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(null, importedTemplate);
			}

			foundMatch = false;
		}

		for (CustomComponent currentComponent : currentComponents) {
			for (CustomComponent importedComponent : importedComponents) {

				if(currentComponent.getName().equals(importedComponent.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(currentComponent, null);
			}

			foundMatch = false;
		}

		for (CustomComponent importedComponent : importedComponents) {
			for (CustomComponent currentComponent : currentComponents) {

				if(importedComponent.getName().equals(currentComponent.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(null, importedComponent);
			}

			foundMatch = false;
		}

		for (ModelVariable currentVariable : currentVariables) {
			for (ModelVariable importedVariable : importedVariables) {

				if(currentVariable.getName().equals(importedVariable.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(currentVariable, null);
			}

			foundMatch = false;
		}

		for (ModelVariable importedVariable : importedVariables) {
			for (ModelVariable currentVariable : currentVariables) {

				if(importedVariable.getName().equals(currentVariable.getName())) {
					foundMatch = true;
					break;
				}
			}

			if(!foundMatch) {
				addNoConflictStruct(null, importedVariable);
			}

			foundMatch = false;
		}
	}

	/**
	 * Both casts require the models to implement GraphAware; the Struct starts as Policy.discard,
	 * which is why populateConflicts preselects the discard button.
	 */
	private void addDiscardStruct(AbstractModel currentModel, AbstractModel importedModel) {
		Struct discardStruct = new Struct((GraphAware)currentModel, (GraphAware)importedModel, Policy.discard);
		discardStructs.add(discardStruct);
	}

	/**
	 * One side is null here; casting null to GraphAware succeeds, so the cast only checks the
	 * model that is present.
	 */
	private void addNoConflictStruct(AbstractModel currentModel, AbstractModel importedModel) {
		Struct discardStruct = new Struct((GraphAware)currentModel, (GraphAware)importedModel, Policy.noconflict);
		noConflictStructs.add(discardStruct);
	}

	@Override
	protected void okPressed() {
		// Keeps the dialog open with an error when the path text is null, empty or just '.vp', or
		// when no archive was loaded into importedProject; only otherwise does super.okPressed
		// close it. The required flag is cleared first and set again only on the path error, so it
		// is on only after that error.
		fileChooser.setRequired(false);
		if(fileChooser.getText() == null || fileChooser.getText().isEmpty() || fileChooser.getText().equals(".vp")) {
			setErrorMessage(errorMessagesBundle.getString("badParameters"));
			fileChooser.setRequired(true);
			return;
		}

		if(importedProject == null) {
			setErrorMessage(errorMessagesBundle.getString("badFileName"));
			return;
		}

		super.okPressed();
	}

	@Override
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		setTitle(mainWindowBundle.getString("importProjectParts"));
	}

	/**
	 * Turns the chosen archive into a temporary project: checks that it opens as a zip, unzips it
	 * into the workspace folder 'prototype_imported', flattens an inner 'prototype' folder, then
	 * builds a ScenarioProjectModel on that folder, registers it with the project manager and
	 * opens it in importing mode. Returns true only if every step succeeds; any exception ends in
	 * discardImportedProject and false.
	 */
	private boolean importProjectFile(String path) {
		EVCProjectManagerModel projectManager = EVCProjectManagerModel.getEvcProjectManagerModel();
		File fileZipped = new File(path + "");
		String workspacePath = projectManager.getWorkspace();
		String tempProjectName = "";

		// The project name is the file name with every '.vp' removed, so 'shop.vp' gives 'shop';
		// if the manager already holds that name, '_Temp' is appended once, giving 'shop_Temp',
		// without checking that name again.
		String importedProjectName = fileZipped.getName().replace(".vp", "");

		if(projectManager.getItem(importedProjectName) != null) {
			importedProjectName = importedProjectName + "_Temp";
		}

		try {
			// An archive that does not open as a zip returns false before anything is written,
			// leaving importedProject as it was.
			if(!isValidZip(fileZipped.getPath())) {
				return false;
			}

			// The folder name is fixed, so every import unpacks into the same workspace location;
			// tempProjectName carries that folder to the ScenarioProjectModel constructor.
			String unZippingPath = tempProjectName = workspacePath + "prototype_imported";
			FileUtils.unZip(fileZipped.getPath(), unZippingPath);
			// If the archive wraps its content in a 'prototype' folder, that content is copied one
			// level up and the folder deleted, so the project folder has the same layout either
			// way.
			File dirContentFile = new File(workspacePath + "prototype_imported" + File.separator + "prototype");
			if(dirContentFile.exists()) {
				FileUtils.copyDirectoryTo(dirContentFile.getCanonicalPath(), dirContentFile.getParentFile().getCanonicalPath());
				FileUtils.deepDeleteDir(dirContentFile.getCanonicalPath());
			}

			importedProject = new ScenarioProjectModel(importedProjectName, tempProjectName, projectManager);
			// The project keeps the original archive path as its file path, while its content
			// lives in the unzip folder.
			importedProject.setPathFile(path);

			// Once registered, a failure in openProject is undone by the cleanup below, which
			// removes the project from the manager again.
			projectManager.addItem(importedProject);

			importedProject.setImporting(true);
			importedProject.openProject();

			return true;

		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached only after an exception; discardImportedProject does nothing if the failure came
		// before importedProject was assigned.
		discardImportedProject();
		return false;
	}

	private boolean isValidZip(String f) {
		// Opens the file read-only and closes it at once through try-with-resources; any
		// exception, such as a missing file or a damaged archive, makes the result false.
		try (ZipFile zipFile = new ZipFile(new File(f), ZipFile.OPEN_READ)) {
			// opening the archive is enough to validate it
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Unregisters the temporary project, closes it if open, deletes its folder on disk and clears
	 * the field; a second call does nothing because the field is then null.
	 */
	public void discardImportedProject() {
		if(importedProject != null) {
			EVCProjectManagerModel.getEvcProjectManagerModel().removeItem(importedProject);
			if(importedProject.isOpened())  importedProject.closeProject();
			FileUtils.deepDeleteDir(importedProject.getPath());
			importedProject = null;
		}
	}

	public EVCProjectModel getImportedProject() {
		return importedProject;
	}

	/**
	 * Replaces the reference without closing or unregistering any project it held before.
	 */
	public void setImportedProject(EVCProjectModel importedProject) {
		this.importedProject = importedProject;
	}

	@Override
	protected Point getInitialSize() {
		// The same 640 by 520 is both the minimum and the starting size, so the dialog can grow
		// but not shrink below it.
		getShell().setMinimumSize(640, 520);
		return new Point(640, 520);
	}

	// Accessors for the listeners of this class

	static ResourceBundle getOperationsBundleFor(ImportDialog owner) {
		// These package-level static helpers give other classes in this package access to private
		// members. The data needs loadImportedItems after a successful importProjectFile, then
		// matchItems and findUnmatchedItems, and populateConflicts last; calling clearLists before
		// matching keeps results from piling up.
		return owner.operationsBundle;
	}

	static boolean importProjectFileFor(ImportDialog owner, String path) {
		// A false result from an invalid zip leaves importedProject unchanged, while a failure
		// after unzipping leaves it null.
		return owner.importProjectFile(path);
	}

	static EVCProjectModel getImportedProjectFor(ImportDialog owner) {
		return owner.getImportedProject();
	}

	static void loadImportedItemsFor(ImportDialog owner) {
		owner.loadImportedItems();
	}

	static void clearListsFor(ImportDialog owner) {
		owner.clearLists();
	}

	static void matchItemsFor(ImportDialog owner) {
		owner.matchItems();
	}

	static void findUnmatchedItemsFor(ImportDialog owner) {
		owner.findUnmatchedItems();
	}

	static EVCProjectModel getProjectModelFor(ImportDialog owner) {
		return owner.projectModel;
	}

	static void populateConflictsFor(ImportDialog owner, boolean showUpdate) {
		// showUpdate decides whether each row gets the third, update editor and sets
		// columnsPerItem to 3 or 2 to match.
		owner.populateConflicts(showUpdate);
	}

	// Accessors for the listeners of this class

	static List<Struct> getDiscardStructsFor(ImportDialog owner) {
		// Returns the stored list itself, so a policy changed on one of its Structs is what
		// updatePolicyButtons shows on the next call.
		return owner.getDiscardStructs();
	}
}
