package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.files.FileFolder;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.util.ResourceBundle;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to change a directory and an entry in a packaged browser.
 */
public class FileBrowseModify extends EvcBaseOperation {

    /**
     * The file object prior to the modification.
     */
    private FileFolder originalFile;

    /**
     * The directory to set on the browser item.
     */
    private String directory;

    /**
     * The name of an entry within a browser item.
     */
    private String entry;

    /**
     * The entry prior to the modification.
     */
    private String originalEntry;

    protected ResourceBundle resourceBundle;

    /**
     * Modify operation constructor.
     *
     * @param target The browser item that will be modified.
     */
    public FileBrowseModify(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The originals are captured before doRedo so that undo can put them back.
        originalFile = getTarget().getFolder();
        originalEntry = getTarget().getIndexFile();
        // The directory is kept as a path string and turned into a File on each redo.
        directory = getSettings().getValue(String.class, ParameterKeyType.BROWSER_DIRECTORY.name());
        entry = getSettings().getValue(String.class, ParameterKeyType.BROWSER_ENTRY.name());
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().setFolder(originalFile);
        getTarget().setIndexFile(originalEntry);

        // Refresh bindings queued for the following redo.
        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        try {
            getTarget().loadFolder(new File(directory));
            getTarget().setIndexFile(entry);
        } catch (Exception ex) {
            throw new ExecutionException("Unable to set the browser directory and entry", ex);
        }
        // Undo entries are added once the file and entry were set.
        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    /**
     * Get the current modified target.
     *
     * @return The browser item
     */
    @Override
    public WebsiteItem getTarget() {
        return (WebsiteItem) target;
    }

    @Override
    public String getLabel() {
        return null;
    }
}
