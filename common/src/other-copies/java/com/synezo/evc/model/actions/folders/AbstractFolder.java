/*
 * A folder tree node: a name, a UUID from the named constructors, a parent link and an ordered
 * list of child folders. Adding a child also sets its parent. The move methods change the order
 * among siblings or the depth by editing the parent's live child list. Root, project and position
 * lookups walk the parent chain, so a subclass with no parent must override them.
 */
package com.synezo.evc.model.actions.folders;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This abstract class represents the structure of the folder model, it contains its ChildFolders and its parent folder.
 */
public abstract class AbstractFolder extends AbstractModel {

    private String name;
    private AbstractFolder parentFolder;
    /**
     * Order matters: getPosition and the move methods work on indexes in this list.
     */
    private List<AbstractFolder> childFolders = new ArrayList<>();

    public static final String P_REFRESH = "refreshFolder";
    public static final String P_SELECT = "selectFolder";

    public AbstractFolder(String name) {
        this.name = name;
        // Only the named constructors assign a UUID. The no-argument constructor leaves the name
        // and UUID unset.
        this.uuid = getNewUUID();
    }

    public AbstractFolder(String name, AbstractFolder parentFolder) {
        this(name);
        this.parentFolder = parentFolder;
    }

    public AbstractFolder() {
    }

    public void addChildToFolder(AbstractFolder folder) {
        // Duplicates, as judged by equals, are ignored, and the parent link is not touched in that
        // case.
        if (!childFolders.contains(folder)) {
            childFolders.add(folder);
            folder.setParentFolder(this);
        }
    }

    public void addChildToFolder(AbstractFolder folder, int index) {
        if (!childFolders.contains(folder)) {
            childFolders.add(index, folder);
            folder.setParentFolder(this);
        }
    }

    public void removeChildFromFolder(AbstractFolder folder) {
        // Only removes from the list. The removed folder's parentFolder keeps pointing here.
        if (childFolders.contains(folder)) {
            childFolders.remove(folder);
        }
    }

    public void moveUpFolder() {
        // A parent is needed. At position 0, add(-1) throws IndexOutOfBoundsException.
        int myPos = parentFolder.getChildFolders().indexOf(this);
        parentFolder.getChildFolders().remove(this);
        parentFolder.getChildFolders().add(myPos - 1, this);
    }

    public void moveDownFolder() {
        int myPos = parentFolder.getChildFolders().indexOf(this);
        parentFolder.getChildFolders().remove(this);
        // At the last position, the index after removal is past the end and add throws. For
        // example, with 3 children and myPos=2, the list has size 2 and add(3) fails.
        parentFolder.getChildFolders().add(myPos + 1, this);
    }

    public void moveRightFolder() {
        int myPos = parentFolder.getChildFolders().indexOf(this);
        // The sibling just above becomes the new parent, so the folder must not be first.
        AbstractFolder prevFolder = parentFolder.getChildFolders().get(myPos - 1);
        parentFolder.getChildFolders().remove(this);
        // Appends as that sibling's last child. addChildToFolder also updates this folder's
        // parentFolder.
        prevFolder.addChildToFolder(this);
    }

    public void moveRightFolder(int index) {
        int myPos = parentFolder.getChildFolders().indexOf(this);
        AbstractFolder prevFolder = parentFolder.getChildFolders().get(myPos - 1);
        parentFolder.getChildFolders().remove(this);
        prevFolder.addChildToFolder(this, index);
    }

    public void moveLeftFolder() {
        // Moves the folder up one level, so the parent must itself have a parent.
        parentFolder.getChildFolders().remove(this);
        // It ends up as the grandparent's last child, and its parent link is reset through
        // addChildToFolder.
        parentFolder.getParentFolder().addChildToFolder(this);
    }

    public void moveLeftFolder(int index) {
        parentFolder.getChildFolders().remove(this);
        parentFolder.getParentFolder().addChildToFolder(this, index);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AbstractFolder getParentFolder() {
        return parentFolder;
    }

    public List<AbstractFolder> getChildFolders() {
        return childFolders;
    }

    public List<AbstractFolder> getAllChildFolders() {
        // Pre-order: each child is followed by all of its descendants before the next child.
        List<AbstractFolder> childs = new ArrayList<>();
        for (AbstractFolder f : childFolders) {
            childs.add(f);
            childs.addAll(f.getAllChildFolders());
        }
        return childs;
    }

    public AbstractFolder getRootFolder() {
        if (parentFolder != null) {
            return getParentFolder().getRootFolder();
        } else {
            // The root folder has no parent
            return this;
        }
    }

    public abstract FolderType getType();

    public void setParentFolder(AbstractFolder folder) {
        this.parentFolder = folder;
    }

    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.ABSTRACTFOLDER;
    }

    /**
     * Needs a parent. Matching is by equals, and -1 means this folder is not among its parent's
     * children.
     */
    public int getPosition() {
        AbstractFolder parentFolder = getParentFolder();
        int i = 0;
        for (AbstractFolder child : parentFolder.getChildFolders()) {
            if (child.equals(this)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public EVCProjectModel getProject(){
        // Recurses up the parent chain until a subclass with its own project answers.
        return getParentFolder().getProject();
    }

}
