/*
 * Check tree that lists the parts of a project, with one root row per category in the order given
 * to populate. Category rows hold model objects as item data. populate clears the tree, adds each
 * root whose edition feature is present, fills its children and then calls createHeader. Checking
 * goes through PaletteTreeListener, which calls setCheckedRecursively for roots and
 * updateParentsChecked for other rows. updateParentsChecked picks the main modes for a check and
 * the alternate modes for an uncheck. The get* methods collect the data of checked rows in one
 * category, while setSelectedScreens and setSelectedTemplates check the rows whose data is in a
 * given list.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.ScreenItemPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.SubFolderEditPart;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Check tree that lists the prototype assets: screens and their folders, templates, masters,
 * scenarios, data masters and the navigation map node.
 */
public class SitePaletteTree extends PTree {

    /**
     * Display.getCurrent() returns null off the UI thread, so this class must first be loaded on
     * the UI thread.
     */
    private static final Font SYSTEM_FONT = Display.getCurrent().getSystemFont();
    private TreeItem screensItem;
    private TreeItem templatesItem;
    private TreeItem customComponentsItem;
    private TreeItem scenariosItem;
    private TreeItem businessObjectsItem;
    private TreeItem navigationMapItem;
    public static final int SELECTION_NONE = 0;
    public static final int SELECTION_SINGLE = 1;
    public static final int SELECTION_MULTIPLE = 2;
    public static final int CHECK_NONE = 0;
    public static final int CHECK_ALL = 1;
    /**
     * The main modes apply when an item is being checked and the alternate modes when it is being
     * unchecked. The checked flag picks between them in isStateZero, isStateOne, isStateTwo and
     * isFolderMode.
     */
    private int modeMain = SELECTION_SINGLE;   // selection mode
    private int modeAlt = SELECTION_SINGLE;
    private int checkModeMain = CHECK_ALL;        // check mode
    private int checkModeAlt = CHECK_ALL;
    /**
     * Read by labelFor, so it must be set before populate to affect the labels.
     */
    private boolean showDates = true;

    /**
     * Creates a checkbox tree with one untitled column 200 px wide; the listener on the check
     * column propagates each toggle.
     */
    public SitePaletteTree(PComposite parent) {
        super(parent, SWT.CHECK);
        getCheckColumn().addItemListener(new PaletteTreeListener(this));
        addColumn("", 200, false, SWT.NONE);
    }

    @Override
    protected void checkSubclass() {
    }

    public void populate(List<PrototypePartsTreeCategory> order, ScenarioProjectModel prototype) {
        // Earlier rows are removed so that repeated calls don't stack duplicate categories. The
        // root fields are only reassigned for categories that get added, so the getters guard
        // against null and disposed items.
        if (getItems().length > 0) {
            removeAllItems();
        }

        for (PrototypePartsTreeCategory category : order) {
            switch (category) {
                case SCREENS:
                    screensItem = addRootItem(SWT.NONE, category.getText());
                    // Screens are the only category added without an edition feature check; their
                    // folder hierarchy is mirrored recursively.
                    addFolderItems(prototype.getScreenTree().getRoot(), screensItem);
                    break;
                case TEMPLATES:
                    // When the feature check fails, no root is added and templatesItem keeps its
                    // previous value. The same pattern holds for the other gated categories.
                    if (Application.edition.hasFeature("1")) {
                        templatesItem = addRootItem(SWT.NONE, category.getText());
                        addTemplateItems(prototype.getTemplates());
                    }
                    break;
                case MASTERS:
                    if (Application.edition.hasFeature("10")) {
                        customComponentsItem = addRootItem(SWT.NONE, category.getText());
                        addCustomComponentItems(prototype.getCustomComponents());
                    }
                    break;
                case SCENARIOS:
                    if (Application.edition.hasFeature("2")) {
                        scenariosItem = addRootItem(SWT.NONE, category.getText());
                        addScenarioItems(prototype.getActivityScenarios().getScenarios());
                    }
                    break;
                case DATA_MASTERS:
                    if (Application.edition.hasFeature("3")) {
                        businessObjectsItem = addRootItem(SWT.NONE, category.getText());
                        addBusinessObjectItems(prototype.getBusiness_objects_manager()
                                .getBusinessObjectsList());
                    }
                    break;
                case NAVIGATION_MAP:
                    if (Application.edition.hasFeature("15")) {
                        // The navigation map root gets no children; only its own check state is
                        // read, by isNavigationMapChecked.
                        navigationMapItem = addRootItem(SWT.NONE, category.getText());
                    }
                    break;
            }
        }
        createHeader();
    }

    /**
     * Mirrors the folder tree depth first. A Folder row holds the folder itself, while a canvas
     * row holds the canvas rather than its wrapping folder. Any other folder kind produces no row,
     * and its whole subtree is skipped because item stays null.
     */
    private void addFolderItems(AbstractFolder folder, TreeItem parent) {
        for (AbstractFolder child : folder.getChildFolders()) {
            TreeItem item = null;
            if (child instanceof Folder) {
                item = addChildItem(parent, SWT.NONE, child.getName(), SubFolderEditPart.folderImage);
                item.setData(child);
            } else if (child instanceof CanvasFolder || child instanceof ModelObjectFolder) {
                // The canvas comes from either wrapper kind; the later cast to ScreenAction
                // assumes every canvas here is one.
                AbstractCanvas canvas = child instanceof CanvasFolder ? ((CanvasFolder) child).getAbstractCanvas() : (AbstractCanvas) ((ModelObjectFolder<?>) child).getModelObject();
                item = addChildItem(parent, SWT.NONE, labelFor(canvas));
                item.setData(canvas);
                // The icon is chosen by precedence: the project's initial screen (an identity
                // comparison) wins over the accessible/inaccessible distinction.
                if (canvas == canvas.getProject().getInitialScreen()) {
                    item.setImage(ScreenItemPart.initialScreenIcon);
                } else if (((ScreenAction) canvas).isAccessible()) {
                    item.setImage(ScreenItemPart.accessibleIcon);
                } else {
                    item.setImage(ScreenItemPart.inaccessibleIcon);
                }
            }
            if (item != null) {
                addFolderItems(child, item);
            }
        }
    }

    private void addTemplateItems(List<TemplateAction> templates) {
        // sortByName sorts the passed list in place, so the caller's list is reordered too.
        templates = sortByName(templates, TemplateAction.class);
        for (TemplateAction template : templates) {
            TreeItem item = addChildItem(templatesItem, SWT.NONE, labelFor(template));
            item.setData(template);
        }
    }

    private void addCustomComponentItems(List<CustomComponent> components) {
        components = sortByName(components, CustomComponent.class);
        for (CustomComponent component : components) {
            TreeItem item = addChildItem(customComponentsItem, SWT.NONE, labelFor(component));
            item.setData(component);
        }
    }

    private void addScenarioItems(List<ActivityScenarioModel> scenarios) {
        scenarios = sortByName(scenarios, ActivityScenarioModel.class);
        for (ActivityScenarioModel scenario : scenarios) {
            TreeItem item = addChildItem(scenariosItem, SWT.NONE, labelFor(scenario));
            item.setData(scenario);
        }
    }

    private void addBusinessObjectItems(List<BusinessObject> businessObjects) {
        businessObjects = sortByName(businessObjects, BusinessObject.class);
        for (BusinessObject businessObject : businessObjects) {
            TreeItem item = addChildItem(businessObjectsItem, SWT.NONE, labelFor(businessObject));
            item.setData(businessObject);
        }
    }

    /**
     * With showDates on, a node named "Home" whose getGraphId() returns 12 is labelled "Home
     * (12)"; with it off, the label is just "Home".
     */
    private String labelFor(GraphAware node) {
        String label = node.getName();
        if (showDates) {
            label += " (" + node.getGraphId() + ")";
        }
        return label;
    }

    /**
     * The comparer is configured with the bean's class name and the field "nameToLowerCase".
     * Collections.sort is stable, so entries that compare equal keep their incoming order.
     */
    private List sortByName(List list, Class clase) {
        BeanComparer comparer = new BeanComparer();
        comparer.setBeanName(clase.getName());
        comparer.setFieldName("nameToLowerCase");
        Collections.sort(list, comparer);
        return list;
    }

    /**
     * Enables the tree only when at least one category was added, then visits every row below each
     * root.
     */
    private void createHeader() {

        if (this.getItems().length > 0) {
            this.setEnabled(true);
        }

        for (int i = 0; i < this.getItems().length; i++) {
            refreshRecursively(this.getItemAt(i));
        }
    }

    /**
     * Scrolls to each descendant in depth-first order, parent before its children.
     */
    private void refreshRecursively(TreeItem treeItem) {
        for (int i = 0; i < treeItem.getItemCount(); i++) {
            this.scrollToItem(treeItem.getItem(i));
            refreshRecursively(treeItem.getItem(i));
        }
    }

    /**
     * Recursively sets the check state of an item and all its children.
     *
     * @param treeItem The tree item to be checked or unchecked
     * @param check    True to check, false to uncheck
     */
    public void setCheckedRecursively(TreeItem treeItem, boolean check) {
        // Each child is set here and then set again as the first step of its own recursive call.
        // The item passed in is set first, so a leaf is handled by this line alone.
        getCheckColumn().setChecked(check, treeItem);
        for (int i = 0; i < treeItem.getItemCount(); i++) {
            getCheckColumn().setChecked(check, treeItem.getItem(i));
            setCheckedRecursively(treeItem.getItem(i), check);
        }
    }

    /**
     * Checks the given item and propagates the checked state to its children and ancestors.
     *
     * @param parent The item to check.
     */
    public void getRootItem(TreeItem parent) {
        // Checks the row itself and then applies updateParentsChecked with checked = true, which
        // checks its children and may check its ancestors.
        getCheckColumn().setChecked(true, parent);
        updateParentsChecked(parent, true);
    }

    /**
     * True when the check mode for this direction is CHECK_ALL; updateParentsChecked then only
     * lets Folder parents take their children's state.
     */
    private boolean isFolderMode(boolean bool) {
        return bool ? checkModeMain == SitePaletteTree.CHECK_ALL : checkModeAlt == SitePaletteTree.CHECK_ALL;
    }

    private boolean isStateOne(boolean bool) {
        return bool ? modeMain == SitePaletteTree.SELECTION_SINGLE : modeAlt == SitePaletteTree.SELECTION_SINGLE;
    }

    private boolean isStateTwo(boolean bool) {
        return bool ? modeMain == SitePaletteTree.SELECTION_MULTIPLE : modeAlt == SitePaletteTree.SELECTION_MULTIPLE;
    }

    private boolean isStateZero(boolean bool) {
        return bool ? modeMain == SitePaletteTree.SELECTION_NONE : modeAlt == SitePaletteTree.SELECTION_NONE;
    }

    /**
     * Propagates a check state: the children of the item get the same state recursively, and the
     * ancestors are updated depending on the state of their children. The exact behavior depends on
     * the configured selection mode (single/multiple/none).
     *
     * @param item    The item whose parent state needs to be updated.
     * @param checked Whether to check or uncheck.
     */
    protected void updateParentsChecked(TreeItem item, boolean checked) {

        // In SELECTION_NONE mode nothing propagates; only the row the caller already set changes.
        if (isStateZero(checked)) {
            return;
        }

        // Only non-root rows propagate; for a root passed in, even its children are left untouched
        // here.
        if (item.getParentItem() instanceof TreeItem) {

            // Recursive checking-unchecking

            for (TreeItem tiHermano : item.getItems()) {  // Recursively check or uncheck the children
                setCheckedRecursively(tiHermano, checked);
            }

            TreeItem treeItem = item;
            boolean areCheckedOrUnchecked = false;

            // Propagate state from the child upward to the ancestors. The result depends on selection mode.

            while (treeItem.getParentItem() != null) {

                // Scans every child of the current parent, including the row just toggled, which
                // the caller has already set.
                for (int i = 0; i < treeItem.getParentItem().getItemCount(); i++) {

                    // With the default CHECK_ALL mode, a parent whose data isn't a Folder is
                    // skipped for every sibling. Category roots have no data, so the flag stays
                    // false and the climb stops below them.
                    if (isFolderMode(checked)) {  //Choosing in folder mode
                        if (!(treeItem.getParentItem().getData() instanceof Folder)) {
                            continue;
                        }
                    }

                    // Single mode: for a check, the parent follows only if every sibling is
                    // checked. Example: siblings A checked and B unchecked gives false at B, so
                    // the folder stays unchecked. An uncheck always passes, so the parent is
                    // unchecked.
                    if (isStateOne(checked)) {   //Choosing in single selection mode

                        if (getCheckColumn().isChecked(treeItem.getParentItem().getItem(i)) || !checked) {
                            areCheckedOrUnchecked = true;
                        } else {
                            areCheckedOrUnchecked = false;
                            break;
                        }

                    } else if (isStateTwo(checked)) {   //Choosing in multiple selection mode

                        // Multiple mode: the first checked sibling sets the flag to the checked
                        // value and ends the scan. A check therefore always checks the parent,
                        // since the toggled row is itself checked. An uncheck reaches the parent
                        // only when no sibling is still checked.
                        if (!getCheckColumn().isChecked(treeItem.getParentItem().getItem(i))) {
                            areCheckedOrUnchecked = true;
                        } else {
                            areCheckedOrUnchecked = checked;
                            break;
                        }
                    }
                }

                // The parent takes the new state and the climb goes on one level up; otherwise
                // propagation stops at this level.
                if (areCheckedOrUnchecked) {
                    getCheckColumn().setChecked(checked, treeItem.getParentItem());
                } else {
                    break;
                }

                // The loop ends after the parent of a root-level row is handled, since a root has
                // no parent.
                treeItem = treeItem.getParentItem();
            }// end recursive chain while
        }// end overall if
    }

    /**
     * True if any row in the check column is checked, category roots and the navigation map
     * included.
     */
    public boolean hasSelection() {
        return !getCheckColumn().getCheckedItems().isEmpty();
    }

    /**
     * Returns the checked Folder rows under the screens root, in depth-first order.
     */
    public List<Folder> getFolders() {
        List<Folder> folders = new ArrayList<>();
        if (screensItem != null && !screensItem.isDisposed()) {
            folders.addAll(collectModels(screensItem, Folder.class));
        }
        return folders;
    }

    public List<ScreenAction> getScreens() {
        List<ScreenAction> screens = new ArrayList<>();
        if (screensItem != null && !screensItem.isDisposed()) {
            screens.addAll(collectModels(screensItem, ScreenAction.class));
        }
        return screens;
    }

    public List<TemplateAction> getTemplates() {
        List<TemplateAction> templates = new ArrayList<>();
        if (templatesItem != null && !templatesItem.isDisposed()) {
            templates.addAll(collectModels(templatesItem, TemplateAction.class));
        }
        return templates;
    }

    public List<CustomComponent> getCustomComponents() {
        List<CustomComponent> components = new ArrayList<>();
        if (customComponentsItem != null && !customComponentsItem.isDisposed()) {
            components.addAll(collectModels(customComponentsItem, CustomComponent.class));
        }
        return components;
    }

    public List<ActivityScenarioModel> getScenarios() {
        List<ActivityScenarioModel> scenarios = new ArrayList<>();
        if (scenariosItem != null && !scenariosItem.isDisposed()) {
            scenarios.addAll(collectModels(scenariosItem, ActivityScenarioModel.class));
        }
        return scenarios;
    }

    public List<BusinessObject> getBusinessObjects() {
        List<BusinessObject> businessObjects = new ArrayList<>();
        if (businessObjectsItem != null && !businessObjectsItem.isDisposed()) {
            businessObjects.addAll(collectModels(businessObjectsItem, BusinessObject.class));
        }
        return businessObjects;
    }

    /**
     * Returns false when the navigation map root was never added or has been disposed.
     */
    public boolean isNavigationMapChecked() {
        if (navigationMapItem != null && !navigationMapItem.isDisposed()) {
            return getCheckColumn().isChecked(navigationMapItem);
        }
        return false;
    }

    /**
     * Each of the five category keys is always present, holding an empty list if that root is
     * absent. Folders and the navigation map aren't included.
     */
    public HashMap<PrototypePartsTreeCategory, List<AbstractModel>> getSelectedModels() {
        HashMap<PrototypePartsTreeCategory, List<AbstractModel>> selectedByCategory = new HashMap<>();
        selectedByCategory.put(PrototypePartsTreeCategory.SCREENS, new ArrayList<>(getScreens()));
        selectedByCategory.put(PrototypePartsTreeCategory.TEMPLATES, new ArrayList<>(getTemplates()));
        selectedByCategory.put(PrototypePartsTreeCategory.MASTERS, new ArrayList<>(getCustomComponents()));
        selectedByCategory.put(PrototypePartsTreeCategory.SCENARIOS, new ArrayList<>(getScenarios()));
        selectedByCategory.put(PrototypePartsTreeCategory.DATA_MASTERS, new ArrayList<>(getBusinessObjects()));
        return selectedByCategory;
    }

    /**
     * Children are searched even under an unchecked row, so a checked screen inside an unchecked
     * folder is still returned. The isInstance test matches the class and its subclasses.
     */
    private <T extends AbstractModel> List<T> collectModels(
            TreeItem parentItem, Class<T> modelClass)
    {
        // Parents come before their descendants, so a checked folder's checked screens follow it
        // in the result.
        List<T> result = new ArrayList<>();
        for (TreeItem item : parentItem.getItems()) {
            if (getCheckColumn().isChecked(item) && item.getData() != null
                    && (item.getData().getClass().equals(modelClass) || modelClass.isInstance(item.getData()))) {
                result.add((T) item.getData());
            }
            result.addAll(collectModels(item, modelClass));
        }
        return result;
    }

    /**
     * Matches the exact class only, ignoring check state.
     */
    private List<TreeItem> collectItems(TreeItem parentItem, Class clase) {
        // Rows are returned depth first, parent before descendants.
        List<TreeItem> tiSalida = new ArrayList<>();
        for (TreeItem item : parentItem.getItems()) {
            if (item.getData() != null && (item.getData().getClass().equals(clase) || item.getData().getClass().isInstance(clase))) {
                tiSalida.add(item);
            }
            tiSalida.addAll(collectItems(item, clase));
        }
        return tiSalida;
    }

    public int getModeMain() {
        return modeMain;
    }

    /**
     * No range check is made. Any value other than the SELECTION_* constants makes the scan in
     * updateParentsChecked match neither mode branch, so children still follow but no ancestor
     * changes.
     */
    public void setModeMain(int modeMain) {
        this.modeMain = modeMain;
    }

    public int getModeAlt() {
        return modeAlt;
    }

    public void setModeAlt(int modeAlt) {
        this.modeAlt = modeAlt;
    }

    public int getCheckModeMain() {
        return checkModeMain;
    }

    public void setCheckModeMain(int checkModeMain) {
        this.checkModeMain = checkModeMain;
    }

    public int getCheckModeAlt() {
        return checkModeAlt;
    }

    public void setCheckModeAlt(int checkModeAlt) {
        this.checkModeAlt = checkModeAlt;
    }

    /**
     * Checks every row below the screens root whose data is exactly a Screen contained in the
     * list. Rows already checked stay checked, and the list must not be null while the screens
     * root exists.
     */
    public void setSelectedScreens(List<Screen> screens) {
        List<TreeItem> screenItems = new ArrayList<>();
        if (screensItem != null && !screensItem.isDisposed()) {
            for (TreeItem item : collectItems(screensItem, Screen.class)) {
                if (screens.contains(item.getData())) {
                    screenItems.add(item);
                }
            }
            checkItems(screenItems);
        }
    }

    /**
     * Each row goes through getRootItem, so checking it also propagates to its children and,
     * depending on the modes, to its ancestors.
     */
    private void checkItems(List<TreeItem> items) {
        for (TreeItem item : items) {
            getRootItem(item);
        }
    }

    /**
     * Same approach as setSelectedScreens, matching rows whose data is exactly a TemplateAction
     * and using the list's contains.
     */
    public void setSelectedTemplates(List<?> templates) {
        List<TreeItem> templateItems = new ArrayList<>();
        if (templatesItem != null && !templatesItem.isDisposed()) {
            for (TreeItem item : collectItems(templatesItem, TemplateAction.class)) {
                if (templates.contains(item.getData())) {
                    templateItems.add(item);
                }
            }
            checkItems(templateItems);
        }
    }

    /**
     * Takes effect only at the next populate, since labels are built there.
     */
    public void setShowDates(boolean showDates) {
        this.showDates = showDates;
    }

    /**
     * Checks all items in all categories.
     */
    @Override
    public void selectAll() {
        // Roots are checked recursively and directly, so the ancestor rules in
        // updateParentsChecked play no part; absent or disposed categories are skipped.
        super.selectAll();
        if (screensItem != null && !screensItem.isDisposed()) {
            setCheckedRecursively(screensItem, true);
        }
        if (templatesItem != null && !templatesItem.isDisposed()) {
            setCheckedRecursively(templatesItem, true);
        }
        if (customComponentsItem != null && !customComponentsItem.isDisposed()) {
            setCheckedRecursively(customComponentsItem, true);
        }
        if (scenariosItem != null && !scenariosItem.isDisposed()) {
            setCheckedRecursively(scenariosItem, true);
        }
        if (businessObjectsItem != null && !businessObjectsItem.isDisposed()) {
            setCheckedRecursively(businessObjectsItem, true);
        }
        if (navigationMapItem != null && !navigationMapItem.isDisposed()) {
            setCheckedRecursively(navigationMapItem, true);
        }
    }
}
