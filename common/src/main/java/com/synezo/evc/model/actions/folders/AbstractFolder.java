/*
 * Models one node of a folder tree with a parent link, an ordered list of child folders and the
 * parent's uuid. setParent keeps parentUuid in step with the parent and sets it to empty when the
 * parent is a RootFolder. The move and promote methods change sibling order or reparent a folder
 * by editing the parent's live child list and then calling addChild or addChildAt. Lookups such as
 * getRoot, getProjectModel and the subclasses' model type climb the parent chain. The methods at
 * the end are other names that delegate to the main ones.
 */
package com.synezo.evc.model.actions.folders;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFolder extends ModelElement implements ProjectElement{
    private AbstractFolder parent;
    /**
     * Order matters: it is the sibling order that the move methods change.
     */
    private List<AbstractFolder> children = new ArrayList<>();
    private int position;
    /**
     * Empty when the parent is a RootFolder, otherwise the parent's uuid.
     */
    private String parentUuid;

    public static final String REFRESH_FOLDER = "refreshFolder";
    public static final String REFRESH_STRUCTURE = "refreshStructure";
    public static final String RENAME_FOLDER = "renameFolder";
    public static final String REFRESH_FOLDER_SELECTION = "refreshFolderSelection";

    /**
     * Each folder gets a fresh uuid, and its parent is null until setParent runs.
     */
    public AbstractFolder() {
        this.uuid = generateUuid();
        this.position = 0;
        this.parentUuid = "";
    }

    /**
     * This sets only the parent link. The folder is not added to the parent's child list.
     */
    public AbstractFolder(AbstractFolder parent) {
        this();
        this.setParent(parent);
    }

    /**
     * Duplicates are found with contains and ignored. The child is not removed from any former
     * parent's list, so callers that move a folder remove it first.
     */
    public void addChild(AbstractFolder child) {
        if (!children.contains(child)) {
            this.children.add(child);
            child.setParent(this);
        }
    }

    /**
     * index must be between 0 and the child count, or List.add throws.
     */
    public void addChildAt(AbstractFolder child, int index) {
        if (!children.contains(child)) {
            this.children.add(index, child);
            child.setParent(this);
        }
    }

    /**
     * The child's parent link and parentUuid stay as they were.
     */
    public void removeChild(AbstractFolder child) {
        if (children.contains(child)) {
            this.children.remove(child);
        }
    }

    /**
     * Swaps with the previous sibling. For example, [A, B, C] with B moving up becomes [B, A, C].
     * This returns false at index 0 and needs a non-null parent.
     */
    public boolean moveUp() {
        boolean result = false;
        int currentPosition = parent.getChildFolders().indexOf(this);
        if (currentPosition > 0) {
            parent.getChildFolders().remove(this);
            parent.getChildFolders().add(currentPosition - 1, this);
            result = true;
        }
        return result;
    }

    /**
     * Removes the folder and reinserts it one place later. For example, [A, B, C] with A moving
     * down becomes [B, A, C]. This returns false for the last child.
     */
    public boolean moveDown() {
        boolean result = false;
        int currentPosition = parent.getChildFolders().indexOf(this);
        if (currentPosition < parent.getChildFolders().size() -1) {
            parent.getChildFolders().remove(this);
            parent.getChildFolders().add(currentPosition + 1, this);
            result = true;
        }
        return result;
    }

    /**
     * The folder becomes the last child of its previous sibling. It is removed from the old list
     * first because addChild does not do that.
     */
    public boolean moveIntoPreviousFolder() {
        boolean result = false;
        int currentPosition = parent.getChildFolders().indexOf(this);
        if (currentPosition > 0) {
            AbstractFolder previousFolder = parent.getChildFolders().get(currentPosition - 1);
            parent.getChildFolders().remove(this);
            previousFolder.addChild(this);
            result = true;
        }
        return result;
    }

    /**
     * index may equal the previous sibling's child count, which appends the folder at the end.
     */
    public boolean moveIntoPreviousFolderAt(int index) {
        boolean result = false;
        int currentPosition = parent.getChildFolders().indexOf(this);
        if (currentPosition > 0 && index >= 0) {
            AbstractFolder previousFolder = parent.getChildFolders().get(currentPosition - 1);
            if (index <= previousFolder.getChildFolders().size()) {
                parent.getChildFolders().remove(this);
                previousFolder.addChildAt(this, index);
                result = true;
            }
        }
        return result;
    }

    /**
     * Moves the folder to the end of its grandparent's child list. This is refused when the parent
     * is a RootFolder, which has no parent of its own.
     */
    public boolean promote() {
        boolean result = false;
        if (!(this.getParent() instanceof RootFolder)) {
            parent.getChildFolders().remove(this);
            parent.getParent().addChild(this);
            result = true;
        }
        return result;
    }

    /**
     * index is checked against the grandparent's child count before anything is removed.
     */
    public boolean promoteAt(int index) {
        boolean result = false;
        if (!(this.getParent() instanceof RootFolder) && index >= 0 && index <= parent.getParent().getChildFolders().size()) {
            parent.getChildFolders().remove(this);
            parent.getParent().addChildAt(this, index);
            result = true;
        }
        return result;
    }

    public AbstractFolder getParent() {
        return parent;
    }

    /**
     * Returns the live list, which the move methods edit directly.
     */
    public List<AbstractFolder> getChildFolders() {
        return children;
    }

    /** The name the folder tree uses for getChildFolders. */
    public List<AbstractFolder> getChildNodes() {
        return getChildFolders();
    }

    /**
     * Collects in depth-first pre-order. A with children B (holding C) and D gives [B, C, D].
     */
    public List<AbstractFolder> getAllDescendants() {
        List<AbstractFolder> descendants = new ArrayList<>();
        for (AbstractFolder child : this.children) {
            descendants.add(child);
            descendants.addAll(child.getAllDescendants());
        }
        return descendants;
    }

    public abstract FolderType getFolderType();

    /**
     * parent must be non-null, because any parent that is not a RootFolder has its uuid read here.
     */
    public void setParent(AbstractFolder parent) {
        this.parent = parent;
        this.parentUuid = (parent instanceof RootFolder)?"":parent.getUuid();
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.ABSTRACTFOLDER;
    }

    /**
     * Returns -1 (from indexOf) if the parent's list does not hold this folder.
     */
    public int getIndex() {
        return getParent().getChildFolders().indexOf(this);
    }

    /**
     * Recurses upward. RootFolder and Folder override this.
     */
    public EVCProjectModel getProjectModel() {
        return getParent().getProjectModel();
    }

    /**
     * Climbs until a folder with no parent is reached.
     */
    public AbstractFolder getRoot() {
        return (parent==null)?this : getParent().getRoot();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    public abstract void setName(String name);

    public abstract FolderModelType getModelType();

    /* The names the older callers use for the members above. */
    public void addChild(AbstractFolder child, int index) {
        addChildAt(child, index);
    }

    public void addChildToFolder(AbstractFolder child) {
        addChild(child);
    }

    public void addChildToFolder(AbstractFolder child, int index) {
        addChildAt(child, index);
    }

    public AbstractFolder getParentFolder() {
        return getParent();
    }

    public List<AbstractFolder> getAllChildFolders() {
        return getAllDescendants();
    }

    public AbstractFolder getRootFolder() {
        return getRoot();
    }

    public void removeChildFromFolder(AbstractFolder child) {
        removeChild(child);
    }

    public FolderType getType() {
        return getFolderType();
    }
}
