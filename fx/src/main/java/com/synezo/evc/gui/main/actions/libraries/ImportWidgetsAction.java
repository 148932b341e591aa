/*
 * Imports a ".jpl" widget library archive into the program. run takes the file from the FILE
 * parameter or a chooser, then runs a task with progress that unzips it into the temp
 * "importFolder" and loads it into importedLibrary, the field shared between task and run. If a
 * library with the same id is already open, the user picks override, copy or cancel: override
 * empties that existing custom library and gives it the imported categories, while copy or a fresh
 * import opens the imported library, with a new random id for a copy. The extracted files are then
 * copied into the library's storage, the library is saved, and a property change announces it.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.WidgetFileModel;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.reporter.ErrorHandler;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;
import com.synezo.AppPaths;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.stage.Window;
import javafx.util.Pair;

/**
 * Import library action.
 */
public class ImportWidgetsAction extends WidgetLibraryAction {
    /**
     * Unique id.
     */
    public static final String ID = "com.synezo.evc.igu.actions.importWidgets";
    /**
     * Copy prompt option code.
     */
    private static final int COPY_MODE = 2;
    /**
     * Imported library.
     */
    protected CustomWidgetLibrary importedLibrary;
    /**
     * Window to parent the action.
     */
    private Window window;


    /**
     * Constructor.
     *
     * @param w Where the action will be launched.
     */
    public ImportWidgetsAction(final Window w) {
        // No library exists yet; run sets libraryItem once the archive has been read.
        super(null);
        setID(ID);
        window = w;
    }

    /**
     * Asks the user to choose between overriding or copying
     *
     * @param nameLib     Name of the library to be overriden or copied.
     * @return The code selected.
     */
    private Integer askOverrideOrCopy(final String nameLib) {
        // The message is formatted with the library name as its only argument.
        String messageDialogTitle = Messages.getMessage("ImportWidgetsOperation.3");
        MessageFormat mf = new MessageFormat(messageDialogTitle);
        String message = mf.format(new Object[]{nameLib});
        List<Pair<Integer, String>> buttons = new ArrayList<>();
        // Button codes: 0 means override, COPY_MODE (2) means copy and 1 means cancel; run
        // compares the chosen code against these.
        buttons.add(new Pair<>(Integer.valueOf(0), Messages.getMessage("ImportWidgetsOperation.override")));
        buttons.add(new Pair<>(Integer.valueOf(COPY_MODE), Messages.getMessage("ImportWidgetsOperation.copy")));
        buttons.add(new Pair<>(Integer.valueOf(1), Messages.getMessage("GenericButton.CANCEL")));
        return askUser(
                MessageDialogType.QUESTION,
                Messages.getMessage("ImportWidgetsOperation.2"),
                message,
                buttons
        ).get();
    }

    /**
     * @return The library being imported.
     */
    public CustomWidgetLibrary getWidgetLibrary() {
        return (CustomWidgetLibrary) libraryItem;
    }

    @Override
    public ActionStatus run() {
        // A file given in the parameters takes precedence; the chooser opens only when none is
        // given.
        File file = getParams().get(File.class, ParameterKeyType.FILE.name());
        if (file == null) {
            file = chooseFile();
        }
        if (file == null) {
            return ActionStatus.CANCEL;
        }
        String path = file.getAbsolutePath();

        // The suffix check is case-sensitive, so "lib.JPL" returns ERROR without any message.
        if (!path.endsWith(".jpl")) {
            return ActionStatus.ERROR;
        }
        // The current project's library cache is rebuilt before the id lookups below.
        EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getWidgetLibrariesManager().rebuildCache();
        // The name is the file name without its extension, e.g. "Buttons.jpl" gives "Buttons"; it
        // names the loaded library and fills an empty name.
        String libName = file.getName().substring(0, file.getName().lastIndexOf("."));
        boolean copyMode = false;
        try {
            // Provisional libraryItem, replaced below on every branch except an override of a
            // library that is not CUSTOM; it is reset to null on any failure.
            libraryItem = new CustomWidgetLibrary(libName, new WidgetFileModel(
                    AppPaths.getBasePath() + LibraryFileConstants.DEFAULT_FILE_NAME));
            // The extraction folder is emptied and recreated so files from an earlier import
            // cannot mix in.
            String tempFolder = FileUtils.getTempDir() + File.separator + "importFolder";
            FileUtils.deepDeleteDir(tempFolder);
            File f = new File(tempFolder);
            f.mkdir();
            // importedLibrary is set only by the task, so it is read only after the task has
            // returned OK.
            ActionStatus importStatus = executeWithProgress(createImportTask(path, libName, f.getAbsolutePath()),
                    Messages.getMessage("ImportWidgetsOperation.progress"));

            if (importStatus.isOK()) {
                boolean overrideElements = false;

                // copyMode is set as soon as the id is taken, whatever the user then chooses.
                if (Application.instance.getLibraryManager().getLibrary(importedLibrary.getId()) != null) {
                    copyMode = true;
                    Integer option = askOverrideOrCopy(
                            Application.instance.getLibraryManager().getLibrary(
                                    importedLibrary.getId()).getName());
                    // Cancelling returns here, which leaves the extracted files in the temp
                    // folder.
                    if (option.equals(1)) {
                        return ActionStatus.CANCEL;
                    }
                    // Overriding happens only when the code equals DialogResult.OVERRIDE; choosing
                    // copy leaves overrideElements false.
                    overrideElements = option.equals(DialogResult.OVERRIDE);
                }

                if (overrideElements) {
                    // Only an existing CUSTOM library is overridden in place; otherwise
                    // libraryItem keeps the provisional library created above.
                    if (Application.instance.getLibraryManager().getLibrary(importedLibrary.getId()).
                            getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
                        libraryItem = Application.instance.getLibraryManager().getLibrary(importedLibrary.getId());
                        if (getLibrary().isUserOwned()) {
                            getLibrary().clearCategories();
                            // The entries and groups are first copied into new lists, so removing
                            // categories while looping does not change the lists being walked.
                            ArrayList<WidgetCategory> list2 = new ArrayList<>(getLibrary().getEntries());
                            for (WidgetCategory library : list2) {
                                ArrayList<WidgetGroup> list3 = new ArrayList<>(library.getGroups());
                                for (WidgetGroup category : list3) {
                                    library.addGroup(category);
                                }
                                getLibrary().removeEntry(library);
                            }
                        }
                    }
                } else {
                    libraryItem = importedLibrary;
                    // Modify the identifier only when the library is a copy.
                    if (copyMode) {
                        // A copy gets a fresh random id so it can live next to the library it
                        // duplicates.
                        getLibrary().setId(UUID.randomUUID().toString());
                    }
                }

                // An empty or missing name in the archive falls back to the file name.
                if (importedLibrary.getName() == null || importedLibrary.getName().equals("")) {
                    getLibrary().setName(libName);
                }

                if (importedLibrary.getDescription() == null || importedLibrary.getDescription().equals("")) {
                    getLibrary().setDescription("Imported library.");
                } else {
                    getLibrary().setDescription(importedLibrary.getDescription());
                }

                // The library's storage is set to the imported library's storage.
                getLibrary().setProject(importedLibrary.getStorage());

                List<WidgetGroup> l = new ArrayList<WidgetGroup>();
                List<WidgetCategory> list = new ArrayList<>(importedLibrary.getEntries());
                // On override the existing library takes the imported categories and is marked as
                // merged.
                if (overrideElements) {
                    getLibrary().setEntries(list);
                    getLibrary().setMerged(true);
                }
                for (WidgetCategory library : list) {
                    l.add(library.getDefaultGroup());
                    ArrayList<WidgetGroup> list3 = new ArrayList<>(library.getGroups());
                    for (WidgetGroup aux : list3) {
                        l.add(aux);
                    }
                }

                // a library new to the program is kept by the library manager and announced, so a widgets palette shows it
                if (!overrideElements) {
                    Application.instance.getLibraryManager().openLibrary(getLibrary());
                }
                // If the manager allows editing, the library's entry in its view is made visible.
                if (Application.instance.getLibraryManager().canEdit(getLibrary())) {
                    Application.instance.getLibraryManager().getLibraryView(getLibrary().getId()).getLibraryItem(getLibrary().getId()).setVisible(true);
                }
                // Overwrite files
                try {
                    // Copy errors abort the import before the library is saved and announced.
                    FileUtils.copyDirectoryTo(f.getAbsolutePath(), getLibrary().getStorage().getRootDir());
                } catch (IOException e) {
                    // Rethrown to the outer catch, which logs the failure, sends a report and
                    // returns ERROR.
                    throw e;
                }
                WidgetLibraryPersistence.save(getLibrary());

                // Notify the imported library.
                if (overrideElements) {
                    // An overridden library announces a refresh itself; a new one is added first
                    // in the project's library list and the project fires a create event.
                    libraryItem.firePropertyChange("refresh_widget_library", null, libraryItem);
                } else {
                    Application.instance.getEditorManager().getProject().getWidgetLibrariesManager().getLibraries().add(
                            0, new LibraryEntry(getLibrary().getId(), getLibrary().getName()));
                    Application.instance.getEditorManager().getProject().firePropertyChange(
                            "p_widget_library_create", null, libraryItem);
                }

                // The extraction folder is deleted only after a successful import.
                FileUtils.deepDeleteDir(tempFolder);
            } else {
                // A failed load is only logged; the user gets no dialog.
                AppLoggers.prototyperLogger.error("Library error: " + path);
                libraryItem = null;
                return ActionStatus.ERROR;
            }
        } catch (Exception ex) {
            AppLoggers.prototyperLogger.error("Library error: " + path);
            libraryItem = null;
            // Unexpected errors are only sent as a report, with no error dialog, and the import
            // returns ERROR.
            ErrorHandler.report(ex, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT,
                    Messages.getMessage("ImportWidgetsOperation.importErrorTitle"),
                    Messages.getMessage("ImportWidgetsOperation.importErrorMessage"));
            return ActionStatus.ERROR;
        }
        return ActionStatus.OK;
    }

    /**
     * Shows the user a file chooser to select a library.
     *
     * @return File chosen or null if user canceled.
     */
    private File chooseFile() {
        return FileChooserUtils.getInstance().showDialog(
                FileChooserUtils.FileChooserType.SHOW_OPEN,
                window,
                Messages.getMessage("OpenProject.openFileDialog"),
                null,
                FileChooserUtils.FileDirectory.FILE_DIRECTORY_WIDGETS,
                FileChooserUtils.FileFilter.FILE_FILTER_WIDGETS);
    }

    /**
     * Creates the task that imports the widgets.
     *
     * @param path absolute path to the library file
     * @param libName library name
     * @param tempFolder folder where the library is extracted
     * @return The import task
     */
    private StatusTask createImportTask(final String path, final String libName,
            final String tempFolder) {
        // Unzips the archive and loads it; a null library or any exception gives ERROR, so the
        // caller never sees an exception from this task.
        return () -> {
            try {
                FileUtils.unZip(path, tempFolder);
                importedLibrary = WidgetLibraryPersistence.loadLibrary(tempFolder, libName, false);
                if (importedLibrary == null) {
                    return ActionStatus.ERROR;
                }
            } catch (Exception e) {
                return ActionStatus.ERROR;
            }  
            return ActionStatus.OK;
        };
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ManageWidgetLibrariesPane.import");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.IMPORT_WIDGET_LIBRARY;
    }

    @Override
    public boolean isAvailable() {
        // Importing needs no library or selection, so the action can always be offered.
        return true;
    }
}
