package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.postprocess.NotifyNodeTreesResizePostprocess;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionException;

/**
 * Modifies the show lines option and the expand and collapse actions of a navigation tree.
 *
 */
public class NavigationTreeModifyOperation extends MultiValueModifyOperation {

    /** Show lines value before this modification. */
    private boolean wasVisible;

    /** New value for show lines option. */
    private boolean showLines;

    /** File selected to expand the tree. */
    private File expandFile;

    /** File selected to collapse the tree. */
    private File collapseFile;

    /** Action to expand the tree. */
    private ImageFile expandAction;

    /** Expand action before executing this operation. */
    private ImageFile oldNavigation;

    /** Action to collapse the tree. */
    private ImageFile collapseAction;

    /** Collapse action before executing this operation. */
    private ImageFile newNavigation;

    public NavigationTreeModifyOperation(ModelElement modelElement) {
        super(modelElement);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();
        // Capture the current show lines option and both actions so undo can restore them.
        // oldNavigation holds the expand action and newNavigation holds the collapse action.
        wasVisible = getTarget().isShowLines();
        oldNavigation = getTarget().getExpandIcon();
        newNavigation = getTarget().getCollapseIcon();

        String expandFileName = "";
        String oldNavigationName = "";

        if (expandFile != null) {
            expandFileName = expandFile.getName();
        }
        if (oldNavigation != null) {
            oldNavigationName = oldNavigation.getName();
        }
        // An action is rebuilt only when the chosen file's name differs from the current action's
        // name. When the names match, expandAction takes the current expand action.
        if (!expandFileName.equals(oldNavigationName)) {
            expandAction = resolveAction(oldNavigation, expandFile);
        } else {
            expandAction = oldNavigation;
        }
        String collapseFileName = "";
        String newNavigationName = "";

        if (collapseFile != null) {
            collapseFileName = collapseFile.getName();
        }
        if (newNavigation != null) {
            newNavigationName = newNavigation.getName();
        }
        // The collapse side follows the same rule as the expand side, with collapseAction taking
        // the current collapse action when the names match.
        if (!collapseFileName.equals(newNavigationName)) {
            collapseAction = resolveAction(newNavigation, collapseFile);
        } else {
            collapseAction = newNavigation;
        }
        // doRedo applies the pending values and records the refresh bindings that undo will
        // replay.
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Undo writes the captured values directly instead of going through applyValue.
        getTarget().setExpandIcon(oldNavigation);
        getTarget().setCollapseIcon(newNavigation);
        getTarget().setShowLines(wasVisible);

        // These refresh bindings are replayed on redo, so the properties view and palette show the
        // restored values.
        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        super.doRedo();
        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    /**
     * Resolves the action for the given file.
     * <p/>
     * Returns null if there is no file and the given action if the file has no parent path.
     * Otherwise a new action is built from the file; the operation fails if that fails.
     */
    private ImageFile resolveAction(ImageFile action, File file) throws ExecutionException {
        if (file != null) {
            String fileName = file.getName();
            // A file whose path equals its name has no parent folder. For example, "a/b.html" has
            // the name "b.html" and counts as having a parent.
            if (!file.getPath().equals(fileName)) {
                // the file has a parent path
                final File destFolder = new File("" + file);
                try {
                    // The project always comes from the current expand action's owner, also when
                    // resolving the collapse file. The target must therefore already have an
                    // expand action.
                    return new ImageFile(destFolder, getTarget().getExpandIcon().getStorage());
                } catch (final IOException e) {
                    throw new ExecutionException("Cannot create the image", e);
                }
            } else {
                // no parent path, keep the given action
                return action;
            }
        } else {
            // no file selected
            return null;
        }
    }

    @Override
    public NavigationTree getTarget() {
        return (NavigationTree) target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    protected void applyValue(String name) {
        // Each key is tested on its own, so one call can apply at most one value.
        if (name.equals(ParameterKeyType.SHOW_LINES.name())) {
            getTarget().setShowLines(showLines);
        }
        if (name.equals(ParameterKeyType.EXPAND.name())) {
            getTarget().setExpandIcon(expandAction);
        }
        if (name.equals(ParameterKeyType.COLLAPSE.name())) {
            getTarget().setCollapseIcon(collapseAction);
        }
    }

    @Override
    protected void removeValue(String key) {
        if (key.equals(ParameterKeyType.SHOW_LINES.name())) {
            // The SHOW_LINES setting must be present, otherwise booleanValue throws a
            // NullPointerException.
            this.showLines = getSettings().getTyped(Boolean.class, ParameterKeyType.SHOW_LINES.name()).booleanValue();
        }
        if (key.equals(ParameterKeyType.EXPAND.name())) {
            this.expandFile = getSettings().getTyped(File.class, ParameterKeyType.EXPAND.name());
        }
        if (key.equals(ParameterKeyType.COLLAPSE.name())) {
            this.collapseFile = getSettings().getTyped(File.class, ParameterKeyType.COLLAPSE.name());
        }
    }

    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();
        // The target must be both a NavigationTree and a NavigationItem for this cast to
        // succeed.
        postProcessors.add(new NotifyNodeTreesResizePostprocess((NavigationItem) target));
    }
}
