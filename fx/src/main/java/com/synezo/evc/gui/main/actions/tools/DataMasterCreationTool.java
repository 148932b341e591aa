/*
 * Makes sure the current project has a business object before running the base creation flow. If
 * the project has none, the user is asked a question. On confirmation, a uniquely named business
 * object is created through the command stack and opened automatically. Cancelling or a failed
 * operation ends the run before any widget is created.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.InfoMessageDialog;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.datamaster.DataMasterCreateOperation;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.ActionStatus;

/**
 * Tool to create datalists
 */
public class DataMasterCreationTool extends CreationTool {

    /**
     * Constructor
     *
     * @param creationType the creation type
     * @param origin       origin of the creation
     */
    public DataMasterCreationTool(CreationModel.CreationModelType creationType, CreationModel.CreationOrigin origin) {
        super(creationType, origin);
    }

    /**
     * Constructor
     *
     * @param creationType the creation type
     */
    public DataMasterCreationTool(CreationModel.CreationModelType creationType) {
        super(creationType);
    }

    /**
     * Executes the tool
     *
     * @return OK if succeeded, CANCELLED if cancelled
     */
    @Override
    public ActionStatus run() {

        // The prompt appears only when the project has zero business objects; otherwise control
        // goes straight to the base run.
        if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusinessObjects().size() == 0) {
            int selection = InfoMessageDialog.askUser(MessageDialogType.QUESTION, null, Messages.getMessage("CreateDataListAction.noDataMaster")).get();

            // Only a selection of 0 continues; any other answer returns CANCELLED and nothing is
            // created.
            if (selection != 0) {
                return ActionStatus.CANCELLED;
            }
            DataMasterCreateOperation op = new DataMasterCreateOperation(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
            // The localized label plus " 1" is made unique among the project's business object
            // names.
            op.getSettings().setParameter(ParameterKeyType.NAME.name(), ComponentNameUtils.uniqueName(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), Messages.getMessage("GraphawareUIName.dataMaster") + " 1", IModelComponent.ModelComponentType.BUSINESSOBJECT));
            op.setAutoOpen(true);
            ActionStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(op));
            // A failed status is returned as is, so the base run never starts.
            if (!status.isOK()) {
                return status;
            }
        }
        return super.run();
    }

    /**
     * The base run applies this library to the creation model only when it is non-null, so set it
     * before run.
     */
    public void setLibrary(BaseWidget library) {
        this.library = library;
    }
}
