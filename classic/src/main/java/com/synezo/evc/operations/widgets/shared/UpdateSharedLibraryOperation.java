/*
 * Downloads one user widget library from usernote and makes the download both its current files
 * and its base copy. doOperation copies the server metadata, including the id, onto the existing
 * library object and replaces user_widgets/id with the downloaded files. It then seeds the base
 * folder with the same files plus info.xml, and reloads either the whole library or only its info,
 * depending on whether it was loaded. UpdateAllSharedLibrariesOperation runs it for outdated and
 * newly installed libraries; the result is 0, or -2 on a server or file error.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.persistence.widgets.WidgetLibraryWriter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteService2;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

/**
 * Operation to download selected user library from usernote
 */
public class UpdateSharedLibraryOperation extends AbstractSharedWidgetsOperation {

    public UpdateSharedLibraryOperation(AbstractModel object) {
        super(object);
        this.library = (UserWidgetLibrary)object;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        this.result = 0;
        if(!isNoteEnabled()) {
            return 2;
        }

        // The second element is itself a Pair of the server's library and its downloaded folder.
        Pair p = UsernoteService2.getInstance().downloadLibrary(library);
        this.note = (ErrorInfo)p.first;
        if (this.note==null) {
            UserWidgetLibrary downLibrary = (UserWidgetLibrary)((Pair)p.second).first;
            library.getSharedInfo().setPublisher(downLibrary.getSharedInfo().getPublisher());
            library.setName(downLibrary.getName());
            library.getSharedInfo().setBaseDate(downLibrary.getSharedInfo().getBaseDate());
            library.getSharedInfo().setCreationDate(downLibrary.getSharedInfo().getCreationDate());
            library.getSharedInfo().setAuthor(downLibrary.getSharedInfo().getAuthor());
            library.getSharedInfo().setVersion(downLibrary.getSharedInfo().getVersion());
            library.getSharedInfo().setRevision(downLibrary.getSharedInfo().getRevision());
            // The id is taken from the server before the folder is resolved, so the files land
            // under the server's id.
            library.setId(downLibrary.getId());
            // Cleared because the local copy now matches the server.
            library.getSharedInfo().setModified(false);

            File downloadedFiles = (File) ((Pair)p.second).second;
            try {
                File userWidgets= new File(EVCPlugin.getUserDirPath()+"user_widgets");

                if(!userWidgets.exists()){
                    userWidgets.mkdir();
                }

                // Rejects a server id that would resolve outside user_widgets; the resulting
                // IOException makes the method return -2.
                File destDirectory= resolveLibraryDir(userWidgets, library.getId());

                if(destDirectory.exists()) {
                    FileUtils.deepDeleteDir(destDirectory.getCanonicalPath());
                }

                // The old folder was deleted first, so no stale files survive the copy.
                FileUtils.copyDirectoryTo(downloadedFiles.getCanonicalPath(),userWidgets.getAbsolutePath()+File.separator+library.getId());

                // Hacer que library sea la base.
                File baseDirectory= new File(destDirectory.getCanonicalPath()+File.separator+"base");
                if(!baseDirectory.exists()) baseDirectory.mkdir();

                // The base folder receives the same files, so the current and base copies start
                // identical.
                FileUtils.copyDirectoryTo(downloadedFiles.getCanonicalPath(),baseDirectory.getCanonicalPath());

                // Update library info
                WidgetLibraryWriter.saveInfo(library);
                // Copy info
                FileUtils.copyFileTo(new File(destDirectory.getCanonicalPath()+File.separator+"info.xml"), baseDirectory);

                // A library that is not loaded only has its info reread.
                if (library.isLoaded())
                	WidgetLibraryWriter.reloadCustomLibrary(library);
                else
                	WidgetLibraryWriter.reloadCustomInfo(library);
            } catch (Exception e) {
                // This return leaves the downloaded files in place, because their removal below is
                // skipped.
                return -2;
            }
            // Deletes the parent of the download folder after a successful install.
            FileUtils.deepDeleteDir(((File)((Pair)p.second).second).getParentFile().getAbsolutePath());
        } else {
            this.result = -2;
        }

        return this.result;
    }

    /**
     * Same containment check as in ConnectLibrariesOperation: the canonical path must start with
     * user_widgets plus a separator, so an id such as ../x is rejected.
     */
    private static File resolveLibraryDir(File userWidgets, String id) throws IOException {
        String base = userWidgets.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        File dir = new File(base + File.separator + id);
        if (!dir.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid library id: " + id);
        }
        return dir;
    }

    @Override
    public String getDescription() {
        // The message is a MessageFormat pattern, given the library name as argument 0.
        String description = Messages2.getMessage("UsernoteTransferDialog.updateLibrary");

        MessageFormat formater = new MessageFormat(description);
        return formater.format(new Object[] {library.getName()});
    }

    @Override
    public String getName() {
        return "updateSharedLibrary";
    }

    @Override
    public String getTitle() {
        return "updateSharedLibrary";
    }

    @Override
    public int getType() {
        return 15;
    }

    /**
     * Always enabled, so the download runs even without the session check that
     * UpdateAllSharedLibrariesOperation performs before calling it.
     */
    @Override
    public boolean isNoteEnabled() {
        return true;
    }
}
