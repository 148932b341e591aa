/*
 * Downloads every library the usernote service reports for the user and installs each one locally
 * under the user_widgets folder of the user directory. doOperation asks UsernoteService2 for a
 * Pair whose first element is an error note and whose second maps each library to its downloaded
 * folder. For each entry it replaces the local folder, seeds a base copy with the downloaded files
 * plus info.xml, deletes the download and loads the library into the application-wide
 * ApplicationWidgetsManager. resolveLibraryDir guards every destination path, and the result is 0
 * on success or -2 when the service reports an error or any file step throws.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.widgets.ApplicationWidgetsManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.persistence.widgets.WidgetLibraryLoader;
import com.synezo.evc.persistence.widgets.WidgetLibraryWriter;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteService2;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Transfers all libraries remotely installed in usernote and installs them locally
 */
public class ConnectLibrariesOperation extends AbstractSharedWidgetsOperation {

    /**
     * Set at the start of each doOperation call and read by loadLibrary, so loadLibrary must only
     * run after doOperation has assigned it.
     */
    private ApplicationWidgetsManager widgetsManager;
    private UsernoteResult usernoteResult;

    public ConnectLibrariesOperation() {
        super(null);
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        this.result = 0;

        widgetsManager = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager();
        
        // A non-null first element means the download failed; the second element is only cast and
        // read when the first is null.
        Pair p = UsernoteService2.getInstance().downloadUserLibraries();
        this.note = (ErrorInfo)p.first;

        if (this.note == null) {
            try {
                File userWidgets = new File(EVCPlugin.getUserDirPath() + "user_widgets");

                if(!userWidgets.exists())
                    userWidgets.mkdir();

                List<UserWidgetLibrary> added = new ArrayList<UserWidgetLibrary>();

                // Holds the parent of the last processed download folder; it is only read after
                // the loop when at least one iteration has assigned it.
                File fatherDir = null;
                // The HashMap maps libraries with its coresponding downloaded files
                for (UserWidgetLibrary uwl : ((HashMap<UserWidgetLibrary, File>)p.second).keySet()) {
                    added.add(uwl);

                    File source = ((HashMap<UserWidgetLibrary, File>)p.second).get(uwl);
                    // Throws IOException for an id that would leave user_widgets, which the catch
                    // below turns into -2, stopping the remaining libraries.
                    File dest = resolveLibraryDir(userWidgets, uwl.getId());
                    // remove library if exists
                    FileUtils.deepDeleteDir(dest.getCanonicalPath());

                    // Any existing copy was deleted just before, so files no longer on the server
                    // do not linger; the target is built from the same id as dest.
                    FileUtils.copyDirectoryTo(source.getCanonicalPath(), userWidgets.getAbsolutePath() + File.separator + uwl.getId());

                    File baseDirectory = new File(dest.getCanonicalPath() + File.separator + "base");
                    if (!baseDirectory.exists()) {
                        baseDirectory.mkdir();
                    }

                    // Runs before the info.xml copy below, which takes that file from dest.
                    WidgetLibraryWriter.saveInfo(uwl);
                    // Make the downloaded library the base
                    FileUtils.copyDirectoryTo(source.getCanonicalPath(), baseDirectory.getCanonicalPath());

                    // Copy info.xml
                    FileUtils.copyFileTo(dest + File.separator + "info.xml", baseDirectory.getCanonicalPath());

                    // The download folder is removed only after both copies have been made from
                    // it.
                    FileUtils.deepDeleteDir(source.getCanonicalPath());

                    fatherDir = source.getParentFile();

                    // Load failures are caught inside loadLibrary, so a library whose files were
                    // installed but which failed to load does not change the result.
                    loadLibrary(dest.getCanonicalPath(), uwl.getId());
                }

                if (added.size() > 0) {
                    // Runs once after all libraries are copied, and only the parent of the last
                    // source is removed.
                    FileUtils.deepDeleteDir(fatherDir.getCanonicalPath());
                }

            } catch (Exception e) {
                // Libraries processed before the failure stay installed and the rest are left
                // untouched.
                this.result = -2;
            }
        } else {
            this.result = -2;
        }

        return this.result;
    }

    /**
     * Builds user_widgets/id and rejects ids whose canonical form escapes user_widgets. Example:
     * base /u/user_widgets and id ../x give /u/x, which does not start with /u/user_widgets/, so
     * an IOException is thrown; an empty id resolves to the base itself and is rejected as well.
     */
    private static File resolveLibraryDir(File userWidgets, String id) throws IOException {
        String base = userWidgets.getCanonicalPath();
        // The trailing separator stops a sibling such as user_widgets2 from passing the prefix
        // check.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        File dir = new File(base + File.separator + id);
        if (!dir.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid library id: " + id);
        }
        return dir;
    }

    /**
     * Parses the installed folder into a library and registers it with the widgets manager; any
     * exception is printed and swallowed.
     */
    private void loadLibrary(String path, String id) {
        try {
            UserWidgetLibrary loadedLibrary = WidgetLibraryLoader.loadUserLibrary(path, id);
            widgetsManager.addUserWidgetLibrary(loadedLibrary);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int undo() {
        return 0;
    }

    @Override
    public boolean isNoteEnabled() {
        return true;
    }

    @Override
    public String getDescription() {
        String description = "";
        description = Messages2.getMessage("UsernoteTransferDialog.connectingLibraries");
        return description;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public int getType() {
        return 57;
    }

    public UsernoteResult getUsernoteResult() {
        return this.usernoteResult;
    }
}
