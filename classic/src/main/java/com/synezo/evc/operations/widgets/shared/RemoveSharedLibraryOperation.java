/*
 * Unpublishes a library from the usernote server when it has a project id, then either removes it
 * from the widgets manager or keeps it as a local, unshared library. The delete flag given at
 * construction picks the branch and also the message used by getDescription. The result is 2 when
 * notes are disabled, -2 on a server or save error, and 0 otherwise.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.persistence.widgets.WidgetLibraryWriter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.usernote.UsernoteService2;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

/**
 * Operation that removes library from server if it was published,
 * and deletes library locally or marks it as not shared
 */
public class RemoveSharedLibraryOperation extends AbstractSharedWidgetsOperation {

    private boolean delete;

    public RemoveSharedLibraryOperation(AbstractModel object, boolean delete) {
        super(object);
        this.library = (UserWidgetLibrary)object;
        this.delete = delete;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        if (!isNoteEnabled()) {
            this.result = 2;
            return this.result;
        }

        this.result = 0;

        // Only a library with a project id is removed on the server; a non-null note from
        // removeLibrary returns -2 before any local change.
        if (library.getSharedInfo().getProjectId()!=null) {
            this.note = UsernoteService2.getInstance().removeLibrary(library);
            if (this.note!=null) {
                this.result = -2;
                return this.result;
            }
        }

        if (this.delete)
            ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().removeUserWidgetLibrary(library);
        else {
            // Unsharing deletes the base folder under the resources root and writes the library
            // back; a failed write sets -2 after the base folder is already gone.
            library.setShared(false);
            String tmp = library.getFileManager().getResourcesRootPath() + File.separator + "base";
            FileUtils.deepDeleteDir(tmp);

            try {
                WidgetLibraryWriter.saveLibrary(library);
            } catch (Exception e) {
                this.result = -2;
            }
        }

        return this.result;
    }

    @Override
    public String getName() {
        return "removeSharedLibrary";
    }

    @Override
    public String getTitle() {
        return "removeSharedLibraryTitle";
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getDescription() {
        String description = "";
        if(delete)
        description = Messages2.getMessage("UsernoteTransferDialog.deleteLibrary");
        else
        description = Messages2.getMessage("UsernoteTransferDialog.unshareLibrary");
        
        // The message is used as a MessageFormat pattern, with the library name as argument 0.
        MessageFormat formater = new MessageFormat(description);
        return formater.format(new Object[] {library.getName()});
    }
}
