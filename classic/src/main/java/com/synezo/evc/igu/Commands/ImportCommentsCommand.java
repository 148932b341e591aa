/*
 * Imports comments from a file into a comments manager by delegating to an
 * ImportCommentsOperation. execute builds a new operation and runs it with the file, the overwrite
 * flag and the legend item. Undo, redo, the change records and the focus models all come from that
 * operation, so execute must run before any of them.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.comments.ImportCommentsOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportCommentsCommand extends BaseCommand {

    private CommentsManagerModel commentsManager;
    private File file;
    private boolean overwrite;
    int state;
    ImportCommentsOperation importOperation;
    private LegendItem legendItem;

    public ImportCommentsCommand(CommentsManagerModel commentsManager, File file, boolean overwrite, LegendItem legendItem) {
        this.commentsManager = commentsManager;
        this.file = file;
        this.legendItem = legendItem;
        this.overwrite = overwrite;

        this.setTarget(commentsManager);
    }

    @Override
    public void execute() {
    	importOperation = new ImportCommentsOperation(commentsManager);

    	// The list is handed to execute2 in the order file, overwrite flag, legend item; the flag
    	// is boxed as a Boolean.
    	List parameters = new ArrayList();

    	OperationParameter parameter1 = new OperationParameter();
		parameter1.setValue(file);

		OperationParameter parameter2 = new OperationParameter();
		parameter2.setValue(Boolean.valueOf(overwrite));

		OperationParameter parameter3 = new OperationParameter();
		parameter3.setValue(legendItem);

		parameters.add(parameter1);
		parameters.add(parameter2);
		parameters.add(parameter3);

		importOperation.execute2(parameters, true);

		super.execute();
     }

    @Override
    public void undo() {
    	importOperation.undo();
    }

    @Override
    public void redo() {
    	importOperation.redo();
    }

	@Override
	public List<PropertyChangeRecord> getForwardChanges () {
		return importOperation.getFirePropertiesRedo();
	}

	@Override
	public List<PropertyChangeRecord> getReverseChanges () {
		return importOperation.getFirePropertiesUndo();
	}

	@Override
	public AbstractModel getUndoSelectedModel () {
		return importOperation.getFocusModelUndo();
	}

	@Override
	public AbstractModel getFirstModel () {
		return importOperation.getFocusModelRedo();
	}

	@Override
	public boolean canUndo() {

		// state is package-visible and starts at 0; undo is allowed only while it is 0.
		if(state == 0) return true;

		return false;
	}

	@Override
	public boolean isSelectionNeeded () {
		return false;
	}
}
