package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionException;

/**
 * Replaces the target's link node and name for a NavigationMenuItem, or its collapsed and expanded nodes for
 * an NavigationTreeNode; other targets keep their nodes and only get the refresh requests.
 */
public class ImageSourceModifyOperation extends EvcBaseOperation {

    private ImageFile imageNode, collapsedFileNode, imageNodeParent, expandedFileNode,pathFileNode;
    private ImageFile pageNode;

    private String textValue, pageName;
    private File pathFile,expandFile,collapseFile;

    public ImageSourceModifyOperation(ModelElement target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public NavigationComponent getTarget() {
        return (NavigationComponent) target;
    }


    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Captures the current node and name before any setting is read, so doUndo can restore
        // them.
        if(getTarget() instanceof NavigationMenuItem) {
            pageNode = ((NavigationMenuItem) getTarget()).getIcon();
            pageName = ((NavigationMenuItem) getTarget()).getName();
        } else if(getTarget() instanceof NavigationTreeNode) {

            imageNode = ((NavigationTreeNode) getTarget()).getClosedIcon(); // collapsed node
            imageNodeParent = ((NavigationTreeNode) getTarget()).getOpenIcon();// expanded node

        }


        // Any of these settings may be absent and then reads as null; how null is handled differs
        // per target in doRedo.
        pathFile = getSettings().getTyped(File.class,ParameterKeyType.PATH.name());
        textValue = getSettings().getTyped(String.class, ParameterKeyType.VALUE.name());

        // IMAGE IMAGE NAVIGATION ATTRIBUTES
        expandFile = getSettings().getTyped(File.class,ParameterKeyType.EXPAND.name());
        collapseFile = getSettings().getTyped(File.class,ParameterKeyType.COLLAPSE.name());

        if(getTarget() instanceof NavigationMenuItem) {

            pageNode = ((NavigationMenuItem) getTarget()).getIcon();

            // If any file is set
            pathFileNode = resolveFileNode(pageNode,pathFile);
        } else if(getTarget() instanceof NavigationTreeNode) {

            imageNode = ((NavigationTreeNode) getTarget()).getClosedIcon(); // collapsed node

            // Each image node is resolved against its own current node, so a bare file name keeps
            // the node that is already set.
            collapsedFileNode = resolveFileNode(imageNode,collapseFile);

            imageNodeParent = ((NavigationTreeNode) getTarget()).getOpenIcon();// expanded node

            expandedFileNode = resolveFileNode(imageNodeParent,expandFile);

        }


        // Execute applies the change through doRedo, so the first run and a redo follow the same
        // path.
        return doRedo();
    }

    /**
     * Returns the file as an action node, when possible. If the file is given by its name only, the original
     * node is reused. Any other file is turned into a new ImageFile.
     * Returns null when no file is given; fails when the new node cannot be created.
     * @param originalNode Previous Action Node Reference
     * @param file File object
     * @return the node for the file, the original node or null
     */
    private ImageFile resolveFileNode(ImageFile originalNode, File file) throws ExecutionException {
        // Null or an empty path yields null, which doRedo writes as-is for image targets and so
        // clears that node.
        if (file == null || file.getPath().isEmpty()) {
            return null;
        }

        // A path with no directory part, such as "logo.png" as opposed to "img/logo.png", counts
        // as internal and reuses the original node.
        boolean isInternal = file.getPath().equals(file.getName());

        if (!isInternal) {
            File url = new File("" + file);

            try {
                // Other paths become a new node tied to the project's resources folder; an
                // IOException fails the operation.
                return new ImageFile(url, getTarget().getProject().getStorage());

            } catch (IOException exc) {
                throw new ExecutionException("Cannot create image node", exc);
            }
        }

        return originalNode;
    }


    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // Restores the values captured at the start of doExecute.
        if(getTarget() instanceof NavigationMenuItem){
        ((NavigationMenuItem) getTarget()).setIcon(pageNode);
        ((NavigationMenuItem) getTarget()).setName(pageName);
        } else if(getTarget() instanceof NavigationTreeNode){
            ((NavigationTreeNode) getTarget()).setClosedIcon(imageNode);
            ((NavigationTreeNode) getTarget()).setOpenIcon(imageNodeParent);
        }

        //AÃ±adimos acciones de pintado
        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        // Refresh requests are queued for the opposite direction, matching doRedo.
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));


        return TaskStatus.OK;

    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        if(getTarget() instanceof NavigationMenuItem) {

            // The node is replaced only when a PATH setting was given; a given but empty path sets
            // it to null.
            if(pathFile != null){
                ((NavigationMenuItem) getTarget()).setIcon(pathFileNode);
            }
            // The name changes only when a VALUE setting was given.
            if(textValue != null){
                ((NavigationMenuItem) getTarget()).setName(textValue);
            }
        } else if(getTarget() instanceof NavigationTreeNode){
            ((NavigationTreeNode) getTarget()).setOpenIcon(expandedFileNode);
            ((NavigationTreeNode) getTarget()).setClosedIcon(collapsedFileNode);
        }


        //AÃ±adimos acciones de pintado
        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));


        return TaskStatus.OK;
    }


}
