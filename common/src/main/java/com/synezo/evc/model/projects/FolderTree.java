/*
 * Keeps the folder hierarchy for one kind of model element and persists its shape as an XML tree
 * file inside the project directory. Items are first registered in a uuid-keyed map that records
 * each one's intended parent uuid and sibling position. load then merges the folders read by
 * FolderStore with those registered items and builds the tree under a RootFolder, either from the
 * tree file or, when there is none, from the recorded parents and positions. Items that are not
 * folders are wrapped in ModelObjectFolder nodes, so folders and items share one node type. save
 * writes the root's children back, applyChanges also adds or deletes single folder files, and
 * reloadFrom rebuilds from another tree file and then re-applies saved placements.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.oldTranslators.FolderLoader;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Function;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * This class is responsible for saving and loading the folder structure for a specific model type (screen, template, etc.)
 */
public class FolderTree<T extends ModelElement> implements ProjectElement, TeamworkItem {
    /**
     * Prefix of the key that buildTreeKey builds: the model type's name with its first letter
     * upper-cased is appended, so a type named "screen" gives "treeScreen". That key is also the
     * tree file's base name.
     */
    public static final String TREE_KEY = "tree";
    /**
     * Starts with a separator, so folderPath becomes separator + type name + separator +
     * "folders", ready to append to the project description.
     */
    private static final String FOLDERS_DIR = File.separator + "folders";

    private FolderModelType modelType;
    /**
     * Null until load or setRoot runs, and most tree methods dereference it, so one of those must
     * come first.
     */
    private RootFolder root;
    /**
     * Always cast to ProjectItem, whose description is used as the project's base directory when
     * building file paths.
     */
    private EVCProjectModel project;
    /**
     * Directory part only; the tree file name is added by getTreeFilePath.
     */
    private final String folderPath;
    /**
     * One entry per item uuid, so registering the same uuid again replaces its earlier placement.
     */
    private HashMap<String, NodeEntry> entries;


    /**
     * Intended placement of a registered item: its index among siblings and its parent's uuid,
     * where an empty parentId means directly under the root.
     */
    private class NodeEntry {
        int position;
        String parentId;
        T item;

        public NodeEntry(T item, int position, String parentId) {
            this.position = position;
            this.parentId = parentId;
            this.item = item;
        }

        public void setItem(T item) {
            this.item = item;
        }
    }

    /**
     * The root is left null here; load or setRoot must create or supply it.
     */
    public FolderTree(EVCProjectModel project, FolderModelType modelType) {
        this.project = project;
        this.modelType = modelType;
        this.entries = new HashMap<>();
        this.folderPath = File.separator + modelType.getName() + FOLDERS_DIR;
    }

    public RootFolder getRoot() {
        return root;
    }

    /**
     * Stamps this tree's model type on the supplied root, so a null root throws.
     */
    public void setRoot(RootFolder root) {
        this.root = root;
        this.root.setModelType(modelType);
    }

    /**
     * Only records where the item should go; the tree itself changes when attachItems runs during
     * load without a tree file, or during reload.
     */
    public void addItemAt(T item, int position, String parentId) {
        this.entries.put(item.getUuid(), new NodeEntry(item, position, parentId));
    }

    /**
     * Position 0 with an empty parent puts the item at root level, sorted before others with
     * higher positions.
     */
    public void addItem(T item) {
        this.entries.put(item.getUuid(), new NodeEntry(item, 0, ""));
    }

    public void removeItem(T item) {
        this.entries.remove(item.getUuid());
    }

    /**
     * Order follows HashMap iteration, not tree order.
     */
    public List<T> getItems() {
        List<T> items = new ArrayList<>();
        for (NodeEntry entry : entries.values()) {
            items.add(entry.item);
        }
        return items;
    }

    /**
     * Returns the first match in HashMap iteration order, or null when nothing matches.
     */
    public T findItem(Function<T, Boolean> test) {
        Iterator<NodeEntry> it = entries.values().iterator();
        NodeEntry entry;
        while (it.hasNext()) {
            entry = it.next();
            if (test.apply(entry.item)) {
                return entry.item;
            }
        }
        return null;
    }

    public T getItemByUuid(String uuid) {
        if (entries.get(uuid) != null) {
            return entries.get(uuid).item;
        }
        return null;
    }

    public FolderModelType getModelType() {
        return modelType;
    }

    /**
     * Replaces any existing root with a fresh one, so the tree is rebuilt from scratch; items must
     * be registered through addItem or addItemAt beforehand to take part.
     */
    public void load(ProjectState state, ResourceVersionMap versionsMap) throws Exception {
        this.root = new RootFolder(state.getModel());
        this.root.setModelType(modelType);
        List<ModelElement> items = new ArrayList<>();

        // Screen trees whose "treescreens" version is below 5.0.0 are read by FolderLoader, and
        // the folder store and tree file are skipped entirely.
        if (modelType.equals(FolderModelType.SCREEN) && versionsMap.getVersion("treescreens").compareTo(new ProjectVersion(5, 0, 0)) < 0) {
            FolderLoader.loadFolders(state, this, this.root);
            return;
        }

        FolderStore store = new FolderStore(modelType);
        // The candidate list is the stored folders followed by every registered item; both loading
        // routes look nodes up only in this list.
        List<Folder> folders = store.loadAll(state, versionsMap);
        for (Folder folder : folders) {
            items.add(folder);
        }
        for (NodeEntry entry : entries.values()) {
            items.add(entry.item);
        }

        String treePath = getTreeFilePath();
        File file = new File(treePath);

        if (file.exists()) {
            // A tree file that names an unknown uuid, or fails to parse, aborts the load with an
            // exception, leaving the root partly filled.
            if (!loadTreeFile(treePath, state, items)) {
                throw new Exception("Unable to load tree file " + treePath);
            }
        } else {
            // No tree file: build the tree from each item's stored parent and position
            attachItems(items);
        }
    }

    /**
     * Reads the top-level elements in file order, resolves each identifier against items, fills
     * its subtree via loadChildren, and appends it to the root with its index. Returns false on
     * the first unknown identifier or any exception instead of throwing.
     */
    private boolean loadTreeFile(String treePath, ProjectState state, List<ModelElement> items) {
        try {
            Element root = LoaderFactory.getLoaderFactory().getLoader().loadFile(treePath).getRootElement();
            int index = 0;

            for (Object obj : root.getChildren()) {
                Element folderNode = (Element) obj;
                String uuid = folderNode.getAttributeValue("identifier");
                AbstractFolder folder = findNodeByUuid(uuid, items);
                if (folder == null) {
                    return false;
                }
                if (!loadChildren(folderNode, folder, items)) {
                    return false;
                }
                this.root.addChild(folder);
                folder.setPosition(index);
                folder.setParent(this.root);

                if (folder instanceof ModelObjectFolder) {
                    // Top-level wrapped items get their entry rewritten with the parent "" and
                    // their index in the file, so entries match the loaded tree.
                    entries.put(folder.getUuid(), new NodeEntry((T) ((ModelObjectFolder<?>) folder).getModelObject(), index, ""));
                }

                index++;
            }

            // When the counts differ, every item missing from the tree is appended to the root;
            // getAllNodes is rebuilt for each item checked.
            if (items.size() != getDescendants(getRoot()).size()) {
                for (ModelElement item : items) {
                    if (!getAllNodes().stream().anyMatch(node -> node.getUuid().equals(item.getUuid()))) {
                        AbstractFolder folder = wrapItem(item);
                        this.root.addChild(folder);
                        // Computed after addChild, so the position is the new last index; for
                        // example, three existing children give 3.
                        folder.setPosition(this.root.getChildNodes().size() - 1);
                        folder.setParent(this.root);
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Clears the parent's current children first so re-reading never duplicates nodes, then
     * attaches each child element depth-first, numbering positions 0, 1, 2 in file order and
     * updating the entries of wrapped items with the parent's uuid.
     */
    private boolean loadChildren(Element parent, AbstractFolder parentFolder, List<ModelElement> items) {
        parentFolder.getChildNodes().clear();
        int index = 0;

        for (Object obj : parent.getChildren()) {
            Element child = (Element) obj;
            String uuid = child.getAttributeValue("identifier");
            AbstractFolder childFolder = findNodeByUuid(uuid, items);

            if (childFolder == null) {
                return false;
            }

            parentFolder.addChild(childFolder);
            childFolder.setPosition(index);
            childFolder.setParent(parentFolder);

            if (!loadChildren(child, childFolder, items)) {
                return false;
            }

            if (childFolder instanceof ModelObjectFolder) {
                entries.put(childFolder.getUuid(), new NodeEntry((T) ((ModelObjectFolder<?>) childFolder).getModelObject(), index, parentFolder.getUuid()));
            }

            index++;
        }

        return true;
    }

    /**
     * Folders come back as the same instance; any other item is wrapped in a new ModelObjectFolder
     * on every call, so two lookups of one item give two distinct nodes.
     */
    private AbstractFolder findNodeByUuid(String uuid, List<ModelElement> items) {
        for (ModelElement item : items) {
            if (item.getUuid().equals(uuid)) {
                return wrapItem(item);
            }
        }
        return null;
    }

    /**
     * Starts at the root with the empty parent uuid that root-level entries carry.
     */
    private void attachItems(List<ModelElement> items) {
        attachByParent(items, "", root, new ArrayList<>());
    }

    /**
     * Iterates over a copy because removeChild changes the child list; each child is detached from
     * its parent and its own subtree is then cleared recursively.
     */
    private void clearNode(AbstractFolder node) {
        for (AbstractFolder child : new ArrayList<>(node.getChildNodes())) {
            child.getParent().removeChild(child);
            clearNode(child);
        }
    }

    private AbstractFolder wrapItem(ModelElement item) {
        if (item instanceof Folder) {
            return (Folder) item;
        } else {
            return new ModelObjectFolder<>(item);
        }
    }

    /**
     * For every item whose recorded parent equals parentUuid, folders by getParentUuid and
     * getPosition, other items by their entry, the node is collected with its position and
     * recursed into at once to attach its own children. For example, entries A at 2 and B at 0
     * plus folder F at 1, all with parent "", end as root children B, F, A.
     */
    private void attachByParent(List<ModelElement> items, String parentUuid, AbstractFolder parentFolder, List<ModelElement> stored) {
        List<Pair<AbstractFolder, Integer>> parentedItems = new ArrayList<>();

        for (ModelElement item : items) {
            AbstractFolder childFolder = null;

            if (item instanceof Folder) {
                if (((Folder) item).getParentUuid().equals(parentUuid)) {
                    childFolder = (AbstractFolder) item;
                    parentedItems.add(new Pair<>(childFolder, childFolder.getPosition()));
                    stored.add(item);
                }
            } else {
                try {
                    if (entries.get(item.getUuid()) != null && entries.get(item.getUuid()).parentId.equals(parentUuid)) {
                        NodeEntry entry = entries.get(item.getUuid());
                        childFolder = wrapItem(item);
                        // A negative stored position is clamped to 0.
                        int pos = entry.position >= 0 ? entry.position : 0;
                        parentedItems.add(new Pair<>(childFolder, pos));
                        stored.add(item);
                    }
                } catch (ClassCastException e) {
                    // Ignore
                }
            }

            if (childFolder != null) {
                attachByParent(items, childFolder.getUuid(), childFolder, stored);
            }
        }

        // Only the root-level call does this, because by then the recursion below the root has
        // filled stored with every item placed anywhere; anything left, such as an item whose
        // parent uuid matches nothing, lands at the root with position 0.
        if (parentUuid.isEmpty()) {
            Set<ModelElement> remaining = new HashSet<>(items);
            remaining.removeAll(stored);
            remaining.forEach(item -> parentedItems.add(new Pair<>(wrapItem(item), 0)));
        }

        sortPairs(parentedItems);

        for (Pair<AbstractFolder, Integer> pair : parentedItems) {
            parentFolder.addChild(pair.first);
        }
    }

    /**
     * Collections.sort is stable, so nodes with equal positions keep the order in which they were
     * collected.
     */
    private void sortPairs(List<Pair<AbstractFolder, Integer>> pairs) {
        Collections.sort(pairs, (pair1, pair2) -> pair1.second.compareTo(pair2.second));
    }

    /**
     * Writes only the root's children, each serialized with its subtree by
     * FolderStore.buildFolderElement, under a "folderManager" element; failures are returned in
     * the list rather than thrown.
     */
    public List<Exception> save(ProjectState state) {
        List<Exception> errors = new ArrayList<>();

        String treePath = getTreeFilePath();
        Element root = new Element("folderManager");
        List<Element> nodes = new ArrayList<>();
        for (AbstractFolder node : this.root.getChildNodes()) {
            nodes.add(FolderStore.buildFolderElement(node));
        }
        root.addContent(nodes);
        try {
            Document doc = new Document(root);
            JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
            // Creates the folders directory chain when it is missing, before the writer targets
            // the tree file inside it.
            File file = new File(((ProjectItem) project).getDescription() + folderPath);
            if (!file.exists()) {
                new File(((ProjectItem) project).getDescription() + folderPath).mkdirs();
                file.createNewFile();
            }
            writer.writeFile(treePath, doc);
        } catch (Exception e) {
            errors.add(e);
        }

        return errors;
    }

    public String getTreeFilePath() {
        return ((ProjectItem) project).getDescription() + File.separator + getTreeFileName();
    }

    public String getTreeFileName() {
        return getModelType().getName() + File.separator + "folders" + File.separator + buildTreeKey() + ".xml";
    }

    /**
     * Saves the tree first when updateTree is set, then deletes the files of removed folders, then
     * saves each added folder. Each failed folder save is collected so later folders still get
     * saved; exceptions from save itself propagate.
     */
    public List<Exception> applyChanges(List<AbstractFolder> addedFolders, List<AbstractFolder> removedFolders, boolean updateTree, ProjectState state) throws Exception {
        List<Exception> errors = new ArrayList<>();
        String folderPath = ((ProjectItem) project).getDescription() + File.separator + getModelType().getName() + File.separator + "folders";

        try {
            if (updateTree) {
                errors.addAll(save(state));
            }
        } catch (Exception e) {
            throw e;
        }

        try {
            // Folder files are deleted only when the folders path contains the project manager
            // model's identifier.
            if (folderPath.contains(EVCProjectManagerModel.getEvcProjectManagerModel().getIdentifier())) {
                for (AbstractFolder remove : removedFolders) {
                    // Each folder has its own file named after its uuid in the folders directory.
                    String removePath = folderPath + File.separator + remove.getUuid() + ".xml";
                    FileUtils.deepDelete(removePath);
                }
            }

            for (AbstractFolder added : addedFolders) {
                try {
                    // Only Folder nodes have their own file; ModelObjectFolder wrappers are
                    // skipped.
                    if (added instanceof Folder) {
                        FolderStore.saveFolder(project, (Folder) added, modelType);
                    }
                } catch (Exception e) {
                    errors.add(e);
                }
            }
        } catch (Exception e) {
            errors.add(e);
            e.printStackTrace();
        }

        return errors;
    }

    /**
     * Pre-order walk that adds only Folder nodes to the accumulator and returns it.
     */
    private List<Folder> collectFolders(List<Folder> accumulator, AbstractFolder node) {
        if (node instanceof Folder) {
            accumulator.add((Folder) node);
        }

        for (AbstractFolder child : node.getChildNodes()) {
            collectFolders(accumulator, child);
        }

        return accumulator;
    }

    /**
     * Depth-first search for the first wrapper whose model object equals the item, using equals
     * rather than identity.
     */
    private AbstractFolder findWrapperNode(T item, AbstractFolder node) {
        if (node instanceof ModelObjectFolder && ((ModelObjectFolder<?>) node).getModelObject().equals(item)) {
            return node;
        }

        for (AbstractFolder child : node.getChildNodes()) {
            AbstractFolder result = findWrapperNode(item, child);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * Returns null when no wrapper holds the item.
     */
    public ModelObjectFolder<T> getWrapperNode(T item) {
        RootFolder root = getRoot();
        if ((Object) root instanceof ModelObjectFolder && ((ModelObjectFolder<?>) (Object) root).getModelObject().equals(item)) {
            return (ModelObjectFolder<T>) (Object) root;
        }

        return (ModelObjectFolder<T>) findWrapperNode(item, root);
    }

    public void reload() throws Exception {
        // The items must be collected before clearNode, since collectFolders reads the folders
        // from the tree that is about to be emptied.
        List<ModelElement> allUuids = getAllItems();
        clearNode(root);
        attachItems(allUuids);
    }

    /**
     * Does nothing when the file does not exist. Otherwise rebuilds from the file, appends any
     * item the file misses at the root, and applies the placements last so they override the
     * file's layout.
     */
    public void reloadFrom(String treePath, HashMap<String, Pair<Integer, String>> placements, ProjectState state) throws Exception {
        if (new File(treePath).exists()) {
            List<ModelElement> allUuids = getAllItems();
            clearNode(root);
            loadTreeFile(treePath, state, allUuids);

            for (ModelElement uuid : allUuids) {
                if (findNodeInTree(uuid.getUuid(), root) == null) {
                    root.addChild(findNodeByUuid(uuid.getUuid(), allUuids));
                }
            }

            restorePlacements(placements);
        }
    }

    /**
     * Moves each node named in placements under its recorded parent, falling back to the root when
     * that parent is not in the tree. Moves run in HashMap key order and each insert shifts later
     * siblings, so final indexes can differ from the recorded ones.
     */
    private void restorePlacements(HashMap<String, Pair<Integer, String>> placements) {
        for (String uuid : placements.keySet()) {
            AbstractFolder node = findNodeInTree(uuid, root);
            if (node == null) {
                continue;
            }
            AbstractFolder parent = findNodeInTree(placements.get(uuid).getSecond(), root);
            if (parent == null) {
                parent = root;
            }
            // The node is detached before the size check, so the size counts only its siblings;
            // with three remaining children, position 5 appends it and position 1 inserts it at
            // index 1.
            node.getParent().removeChild(node);
            Integer position = placements.get(uuid).getFirst();
            if (position == -1 || position >= parent.getChildNodes().size()) {
                parent.addChild(node);
            } else {
                parent.addChild(node, position);
            }
        }
    }

    /**
     * Folders reachable from the root plus every registered item; wrapper nodes themselves are not
     * included.
     */
    public List<ModelElement> getAllItems() {
        List<ModelElement> allItems = new ArrayList<>();
        allItems.addAll(collectFolders(new ArrayList<>(), root));
        for (NodeEntry entry : entries.values()) {
            allItems.add(entry.item);
        }
        return allItems;
    }

    /**
     * Pre-order list of folders and wrapped model objects in the subtree, including the given node
     * itself.
     */
    private List<ModelElement> collectUuids(AbstractFolder root) {
        List<ModelElement> result = new ArrayList<>();

        if (root instanceof Folder) {
            result.add((Folder) root);
        } else if (root instanceof ModelObjectFolder) {
            result.add(((ModelObjectFolder<?>) root).getModelObject());
        }

        for (AbstractFolder child : root.getChildNodes()) {
            result.addAll(collectUuids(child));
        }

        return result;
    }

    /**
     * Matches Folder nodes only; wrapped items with the name are ignored.
     */
    public boolean hasItemNamed(String name) {
        boolean hasItemNamed = false;

        for (AbstractFolder node : getRoot().getAllDescendants()) {
            if (node.getName().equals(name) && node instanceof Folder) {
                hasItemNamed = true;
                break;
            }
        }

        return hasItemNamed;
    }

    /**
     * Counterpart of hasItemNamed that matches only wrapper nodes.
     */
    public boolean hasLeafNamed(String name) {
        boolean hasLeafNamed = false;

        for (AbstractFolder node : getRoot().getAllDescendants()) {
            if (node.getName().equals(name) && node instanceof ModelObjectFolder) {
                hasLeafNamed = true;
                break;
            }
        }

        return hasLeafNamed;
    }

    /**
     * Returns the first node of any kind with the name, in getAllDescendants order, or null.
     */
    public AbstractFolder findNodeNamed(String name) {
        AbstractFolder result = null;

        for (AbstractFolder node : getRoot().getAllDescendants()) {
            if (node.getName().equals(name)) {
                result = node;
                break;
            }
        }

        return result;
    }

    /**
     * Breadth-first list of every node below the given folder, excluding that folder.
     */
    public List<AbstractFolder> getDescendants(AbstractFolder folder) {
        List<AbstractFolder> result = new ArrayList<>();
        Queue<AbstractFolder> toVisit = new LinkedList<>();
        toVisit.addAll(folder.getChildNodes());

        while (!toVisit.isEmpty()) {
            AbstractFolder current = toVisit.remove();
            result.add(current);
            for (AbstractFolder child : current.getChildNodes()) {
                toVisit.add(child);
            }
        }

        return result;
    }

    /**
     * Breadth-first like getDescendants but starts with the root itself, so the root is the first
     * element.
     */
    public List<AbstractFolder> getAllNodes() {
        List<AbstractFolder> result = new ArrayList<>();
        Queue<AbstractFolder> toVisit = new LinkedList<>();
        toVisit.add(getRoot());

        while (!toVisit.isEmpty()) {
            AbstractFolder currentFolder = toVisit.remove();
            result.add(currentFolder);
            for (AbstractFolder child : currentFolder.getChildNodes()) {
                toVisit.add(child);
            }
        }

        return result;
    }

    /**
     * Wrappers whose model object is null are skipped.
     */
    public List<T> getWrappedItems() {
        List<T> result = new ArrayList<>();
        for (AbstractFolder node : root.getAllDescendants()) {
            if (node instanceof ModelObjectFolder && ((ModelObjectFolder) node).getModelObject() != null) {
                result.add((T) ((ModelObjectFolder<?>) node).getModelObject());
            }
        }
        return result;
    }

    /**
     * Reads the registered entry, so an unregistered element throws NullPointerException.
     */
    public int getPosition(T element) {
        return entries.get(element.getUuid()).position;
    }

    public String getParentId(T element) {
        return entries.get(element.getUuid()).parentId;
    }

    /**
     * Returns null for any other class; the first matching instanceof check decides.
     */
    public static FolderModelType modelTypeOf(ModelElement element) {
        if (element instanceof ScreenAction) {
            return FolderModelType.SCREEN;
        } else if (element instanceof TemplateAction) {
            return FolderModelType.TEMPLATE;
        } else if (element instanceof CustomComponent) {
            return FolderModelType.MASTER;
        } else if (element instanceof BusinessObject) {
            return FolderModelType.DATA_MASTER;
        } else if (element instanceof ModelVariable) {
            return FolderModelType.VARIABLE;
        } else if (element instanceof Scenario) {
            return FolderModelType.SCENARIO;
        } else {
            return null;
        }
    }

    @Override
    public String getKey() {
        return buildTreeKey();
    }

    @Override
    public String getName() {
        // For example, a type named "screen" gives "Screen Tree".
        return this.modelType.getName().substring(0, 1).toUpperCase() + this.modelType.getName().substring(1) + " Tree";
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean recursive) {
        return null;
    }

    /**
     * Returns null for any model type not listed.
     */
    @Override
    public TeamworkUnitType getUnitType() {
        if (modelType.equals(FolderModelType.SCREEN)) {
            return TeamworkUnitType.SCREEN_TREE;
        } else if (modelType.equals(FolderModelType.TEMPLATE)) {
            return TeamworkUnitType.TEMPLATE_TREE;
        } else if (modelType.equals(FolderModelType.MASTER)) {
            return TeamworkUnitType.CUSTOM_COMPONENT_TREE;
        } else if (modelType.equals(FolderModelType.DATA_MASTER)) {
            return TeamworkUnitType.BUSINESS_OBJECT_TREE;
        } else if (modelType.equals(FolderModelType.VARIABLE)) {
            return TeamworkUnitType.VARIABLE_TREE;
        } else if (modelType.equals(FolderModelType.SCENARIO)) {
            return TeamworkUnitType.SCENARIO_TREE;
        } else {
            return null;
        }
    }

    /**
     * Pairs each model type with its item unit type and its folder unit type; DATA_MASTER gets
     * only the item type, and an unlisted type gives an empty list.
     */
    public List<TeamworkUnitType> getTeamworkUnitTypes() {
        List<TeamworkUnitType> result = new ArrayList<>();
        if (modelType.equals(FolderModelType.SCREEN)) {
            result.add(TeamworkUnitType.SCREEN);
            result.add(TeamworkUnitType.FOLDER_SCREEN);
        } else if (modelType.equals(FolderModelType.TEMPLATE)) {
            result.add(TeamworkUnitType.TEMPLATE);
            result.add(TeamworkUnitType.FOLDER_TEMPLATE);
        } else if (modelType.equals(FolderModelType.MASTER)) {
            result.add(TeamworkUnitType.CUSTOM_COMPONENT);
            result.add(TeamworkUnitType.FOLDER_CUSTOM_COMPONENT);
        } else if (modelType.equals(FolderModelType.DATA_MASTER)) {
            result.add(TeamworkUnitType.BUSINESS_OBJECT);
        } else if (modelType.equals(FolderModelType.VARIABLE)) {
            result.add(TeamworkUnitType.VARIABLE);
            result.add(TeamworkUnitType.FOLDER_VARIABLE);
        } else if (modelType.equals(FolderModelType.SCENARIO)) {
            result.add(TeamworkUnitType.SCENARIO);
            result.add(TeamworkUnitType.FOLDER_SCENARIO);
        }
        return result;
    }

    @Override
    public List<TeamworkItem> mergeChildren(List<TeamworkItem> remote, List<TeamworkItem> localRoot) {
        return new ArrayList<>();
    }

    public String buildTreeKey() {
        String firstChar = this.modelType.getName().substring(0, 1);
        String extraChars = this.modelType.getName().substring(1);
        return TREE_KEY + firstChar.toUpperCase() + extraChars;
    }

    /**
     * Position is the node's index in its parent's child list and the parent id is the parent
     * node's uuid; an item not in the tree makes findNodeInTree return null and this throws.
     */
    public Pair<Integer, String> getPlacement(ModelElement item) {
        AbstractFolder node = findNodeInTree(item.getUuid(), root);
        String parentUuid = node.getParent().getUuid();
        if (node.getParent() instanceof ModelObjectFolder) {
            ((ModelObjectFolder<?>) node.getParent()).getModelObject().getUuid();
        }
        Integer position = node.getParent().getChildNodes().indexOf(node);
        return new Pair<>(position, parentUuid);
    }

    /**
     * Top-level elements get the parent "" and their file index; if reading fails, whatever was
     * collected so far is returned, possibly empty.
     */
    public HashMap<String, Pair<Integer, String>> loadPlacements(String xmlPath) {
        HashMap<String, Pair<Integer, String>> placements = new HashMap<>();

        try {
            Element config = LoaderFactory.getLoaderFactory().getLoader().loadFile(xmlPath).getRootElement();
            int i = 0;
            for (Object obj : config.getChildren()) {
                Element child = (Element) obj;
                String uuid = child.getAttributeValue("identifier");
                placements.put(uuid, new Pair<>(i, ""));
                collectPlacements(child, uuid, placements);
                i++;
            }
        } catch (Exception e) {
            return placements;
        }

        return placements;
    }

    /**
     * Records each child's index among its siblings and the enclosing element's identifier as
     * parent; a repeated identifier keeps the last placement seen.
     */
    private void collectPlacements(Element current, String parent, HashMap<String, Pair<Integer, String>> placements) {
        int i = 0;

        for (Object obj : current.getChildren()) {
            Element k = (Element) obj;
            String uuid = k.getAttributeValue("identifier");
            placements.put(uuid, new Pair<>(i, parent));
            collectPlacements(k, uuid, placements);
            i++;
        }
    }

    /**
     * Folder nodes match on their own uuid and wrappers on their model object's uuid; the search
     * is depth-first and pre-order.
     */
    public AbstractFolder findNodeInTree(String uuid, AbstractFolder node) {
        if (node instanceof Folder && node.getUuid().equals(uuid)) {
            return node;
        } else if (node instanceof ModelObjectFolder && ((ModelObjectFolder<?>) node).getModelObject().getUuid().equals(uuid)) {
            return node;
        }
        for (AbstractFolder k : node.getChildNodes()) {
            AbstractFolder res = findNodeInTree(uuid, k);
            if (res != null) {
                return res;
            }
        }
        return null;
    }

    /*
     * The names each kind of tree's callers use for adding an item (at a place under a folder, or at
     * the root) and for the folder node that wraps an item.
     */
    public void insertScreen(T item, int position, String parentId) {
        addItemAt(item, position, parentId);
    }

    public void insertVariable(T item, int position, String parentId) {
        addItemAt(item, position, parentId);
    }

    public void insertComponent(T item, int position, String parentId) {
        addItemAt(item, position, parentId);
    }

    public void placeBusinessObject(T item, int position, String parentId) {
        addItemAt(item, position, parentId);
    }

    public void addTemplateAt(T item, int position, String parentId) {
        addItemAt(item, position, parentId);
    }

    public void registerAt(T item, int position, String parentId) {
        addItemAt(item, position, parentId);
    }

    public void addScreen(T item) {
        addItem(item);
    }

    public void addVariable(T item) {
        addItem(item);
    }

    public void addComponent(T item) {
        addItem(item);
    }

    public void addBusinessObject(T item) {
        addItem(item);
    }

    public void addTemplate(T item) {
        addItem(item);
    }

    public void register(T item) {
        addItem(item);
    }

    /**
     * Same lookup as getWrapperNode, so null when the item has no wrapper in the tree.
     */
    public ModelObjectFolder<T> getFolderFor(T item) {
        return getWrapperNode(item);
    }
}
