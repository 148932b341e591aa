/*
 * Runnable that imports comments from a file into the project's comments manager by executing an
 * ImportCommentsCommand on the application's shared command stack.
 */
package com.synezo.usernote;

import com.synezo.evc.igu.Commands.ImportCommentsCommand;
import com.synezo.evc.igu.main.Application;

import java.io.File;

class ImportCommentsTask implements Runnable {
    final AbstractUsernoteOperation operation;
    private final File file;

    ImportCommentsTask(AbstractUsernoteOperation operation,
                       File file) {
        this.operation = operation;
        this.file = file;
    }

    @Override
    public void run() {
        // The comments manager is taken from the operation's project model when the task runs, not
        // when it is built.
        ImportCommentsCommand command = new ImportCommentsCommand(operation.projectModel.getComments_manager(), this.file, true, null);
        Application.commandStack.execute(command);
    }
}
