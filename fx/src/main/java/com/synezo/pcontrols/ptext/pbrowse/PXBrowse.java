package com.synezo.pcontrols.ptext.pbrowse;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

/**
 * Text field holding a file or directory path, either typed or chosen in a dialog. Typed text
 * becomes the path only when committed on Enter or on focus loss, and only if it passes the checks
 * in commitText.
 */
public class PXBrowse extends BaseTextField {
    
    /*************************************************************************
     * ENUMERATIONS
     **************************************************************************/
    
    public enum BrowseType {
        OPEN, SAVE, DIRECTORY
    }

    /*************************************************************************
     * FIELD MEMBERS
     **************************************************************************/

    public final static String ID = "PBrowse";
    private String defaultFileName;
    private String initialFileName;
    private Boolean fullPath;
    private String dialogTitle;
    private BrowseType browseType = BrowseType.OPEN;
    // Extension filter for specific file types
    private FileChooser fileChooser = new FileChooser();
    
    private DirectoryChooser directoryChooser = new DirectoryChooser();
    /** While false the browse action opens no dialog. */
    private boolean fileBrowseEnabled = true;
    /** While true a chosen name without the selected filter's extension gets it appended. */
    private boolean forceExtension = false;
    /**
     * True only while onAction has the dialog open.
     */
    private boolean updating = false;

    public StringProperty pathProperty() {
        return path;
    }

    /**
     * Committed value. An empty string means nothing is selected and getFile returns null. When
     * fullPath is false the text shows only the file name, so text and path differ.
     */
    protected StringProperty path = new SimpleStringProperty("");

    /*************************************************************************
     * CONSTRUCTOR & LIFECYCLE
     **************************************************************************/

    /**
     * Creates a file explorer {@link PXBrowse}
     */
    public PXBrowse() {
        super();

        getStyleClass().add("PText");
        setFontFamily(ImageResources.BROWSE.toString().toLowerCase());
        setFullPath(true);
        setDialogTitle("Open");

        addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // A filter runs before the field's own handlers, so the text is committed before
                // any other Enter handling.
                if (keyEvent.getCode().equals(KeyCode.ENTER))
                    commitText();
            }
        });

        focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (!newValue)
                    commitText();
            }
        });
    
    }

    /*********************************************************
     * ACTION METHODS                                        *
     ********************************************************/

    /**
     * Sets whether you want to see the full path in the text field or only the
     * file name
     *
     * @param fullPath
     *            true for showing full path
     */
    public void setFullPath(Boolean fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Adds filters for which extensions you want to be able to select in the
     * dialog
     *
     * @param filters
     *            for the types of documents you accept to see in the dialog
     */
    public void addExtensionFilters(HashMap<String, List<String>> filters) {
        // Filters accumulate across calls and are never cleared. matchesFilter only recognises
        // extensions written as "*.ext".
        for (Map.Entry<String, List<String>> entry : filters.entrySet()) {
            FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(entry.getKey(), entry.getValue());
            fileChooser.getExtensionFilters().add(filter);
        }
    }

    /**
     * Sets the title of the dialog to be shown
     *
     * @param title
     *            of the dialog
     */
    public void setDialogTitle(String title) {
        dialogTitle = title;
    }

    /**
     * Sets the type of dialog you want to have
     *
     * @param browseType
     *            for example BrowseType.OPEN
     */
    public void setBrowseType(BrowseType browseType) {
        // DIRECTORY keeps the current title. A null type throws here.
        switch (browseType) {
            case OPEN:
            	setDialogTitle("Open");
            	break;    
            case SAVE:
            	setDialogTitle("Save");
            	break;
            default:
            	break;
        }

        this.browseType = browseType;
        // The title reaches the file chooser only here; setDialogTitle alone does not apply it.
        // The directory chooser never receives it.
        fileChooser.setTitle(dialogTitle);
    }

    /*************************************************************************
     * HELPER METHODS
     **************************************************************************/
    /**
     * Checks if a path given matches one of the extension filters available
     *
     * @return TRUE if it matches
     */
    private boolean matchesFilter(String string) {

        // If we haven't set any filters for the file chooser, we bypass the
        // filter check
        if (fileChooser.getExtensionFilters().isEmpty())
            return true;

        // Go through all the available filters and check if this string
        // terminates with one of them
        for (FileChooser.ExtensionFilter filter : fileChooser.getExtensionFilters()) {
            for (String extension : filter.getExtensions()) {
                // Exact, case-sensitive match on "*" plus the last dot suffix. "a.tar.gz" is
                // tested as "*.gz", "a.PNG" does not match "*.png", and names without a dot never
                // match.
                if ((string.lastIndexOf(".") != -1) && extension.equals("*" + string.substring(string.lastIndexOf("."))))
                    return true;
            }
        }

        return false;
    }

    /**
     * Commits the text chosen by the user. If it's empty or a valid file, then the
     * change will persist. Otherwise we revert back to the last valid
     * reference
     */
    private void commitText() {
        if (getText() == null)
            return;
        // With fullPath false the text is only a file name, so it is joined to the directory of
        // the current path. Path "/a/b.txt" with text "c.txt" gives "/a/c.txt".
        int indexOfLastValidSlash = path.get().lastIndexOf(File.separator);

        String newPath = fullPath ? getText() : path.get().substring(0, (indexOfLastValidSlash >= 0) ? indexOfLastValidSlash : path.get().length()).concat(File.separator + getText());

        // If it's the same as the stored path in the datamodel, we don't need to keep on configuring stuff
        if (newPath.equals(path.get()))
            return;
        
        File f = new File(newPath);

        // If the typed path is empty or matches an actual file and also the filters...
        if (newPath.isEmpty() || (browseType.equals(BrowseType.DIRECTORY) && f.isDirectory() && f.canRead()) || (browseType.equals(BrowseType.SAVE) && !f.isDirectory() && matchesFilter(newPath)) || (browseType.equals(BrowseType.OPEN)
                && !f.isDirectory() && f.exists() && f.canRead() && matchesFilter(newPath))) {
            // ...then commit the new text
        	setPath(newPath);
        } else {

            // ...if not we revert back to the default file name
            if (!fullPath && defaultFileName != null) {
                // Rejected input only restores the displayed text; path stays unchanged.
                setDisplayedText(defaultFileName);
            }

            // ...or to the last path we had
            else {
                setDisplayedText(path.get());
            }
        }
        // Only when an initial file name was set, it follows the name of the current text so that
        // the next dialog proposes it.
        if (initialFileName != null && !getText().isEmpty()) {
            f = new File(getText());
            initialFileName = f.getName();
        }
    }

    public void setInitialFileName(String initialFileName) {
        this.initialFileName = initialFileName;
    }

    private void setInitialDirectory(String path) {
        File f = new File(path);
        // Missing or unreadable directories become null, which leaves the chooser at its own
        // default location.
        if (!f.exists() || !f.canRead()) {
            f = null;
        }
        fileChooser.setInitialDirectory(f);
    }

    private void setDisplayedText(String text) {
        if (fullPath) {
            setText(text);
        } else {
            // Keeps the part after the last separator, or the whole text if there is none. The
            // shown name also becomes defaultFileName, which later rejected input reverts to.
            text = text.isEmpty() ? text : text.substring(text.lastIndexOf(File.separatorChar) + 1);
            setText(text);
            defaultFileName = getText();
        }
    }

    public void setDefaultFileName(String name) {
        this.defaultFileName = name;
        // Changes only the text; path is not touched.
        this.setText(defaultFileName);
    }

    private void setPath(String pathText) {
        // The text is set first, so listeners on path see the display already updated.
        setDisplayedText(pathText);
        path.set(pathText);
    }

    @Override
    public void onAction() {
        // Typed text is committed first so the dialog starts from the latest valid path. A
        // cancelled dialog returns null and leaves the path as it was.
        commitText();
        if (!fileBrowseEnabled) {
            return;
        }
        updating = true;
        File file = showFileDialog(browseType);
        if (file != null && forceExtension) {
            file = withSelectedExtension(file);
        }
        if (file != null)
            setPath(file.getPath());
        updating = false;
    }

    /**
     * The file with the extension of the dialog's selected filter ("*.docx" gives ".docx")
     * appended, unless its name already ends with it.
     */
    private File withSelectedExtension(File file) {
        FileChooser.ExtensionFilter filter = fileChooser.getSelectedExtensionFilter();
        if (filter == null || filter.getExtensions().isEmpty()) {
            return file;
        }
        String extension = filter.getExtensions().get(0).replace("*", "");
        if (extension.isEmpty() || file.getName().toLowerCase().endsWith(extension.toLowerCase())) {
            return file;
        }
        return new File(file.getPath() + extension);
    }

    public void setFileBrowseEnabled(boolean fileBrowseEnabled) {
        this.fileBrowseEnabled = fileBrowseEnabled;
    }

    public void setForceExtension(boolean forceExtension) {
        this.forceExtension = forceExtension;
    }

    private File showFileDialog(BrowseType type) {
        File file = null;
        String initialPath = path.get();
        // The dialog opens in the path's parent, so "/a/b.txt" gives "/a". An empty path yields a
        // nonexistent File, hence no initial directory.
        if (!initialPath.isEmpty() && (initialPath.lastIndexOf(File.separatorChar) >= 0)) {
            initialPath = initialPath.substring(0, initialPath.lastIndexOf(File.separatorChar));
        }
        setInitialDirectory(initialPath);
        fileChooser.setInitialFileName(initialFileName);

        switch (type) {
           
            case OPEN:
                // Requires the control to be in a scene.
                file = fileChooser.showOpenDialog(getScene().getWindow());
                break;
            case SAVE:
                file = fileChooser.showSaveDialog(getScene().getWindow());
                break;
            case DIRECTORY:
                file = directoryChooser.showDialog(getScene().getWindow());
                break;
            default:
                break;
        }
        return file;
    }

    /**
     * Sets the path of the input text
     *
     * @param pathText
     */
    public void setPathText(String pathText) {
        // Sets the path directly, skipping the existence and filter checks in commitText.
        setPath(pathText);
    }

    /**
     * Gets the path stored when selected
     *
     * @return path of the file's selected
     */
    public String getPath() {
        return path.get();
    }

    /**
     * Gives you the path of the file or folder selected as a File
     *
     * @return File selected
     */
    public File getFile() {
        if (!path.get().equals(""))
            return new File(path.get());
        else
            return null;
    }

    public boolean isUpdating() {
        return updating;
    }
    
}
