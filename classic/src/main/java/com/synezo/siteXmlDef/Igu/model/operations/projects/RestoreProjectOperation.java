package com.synezo.siteXmlDef.Igu.model.operations.projects;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectModel;
import com.synezo.util.datamanage.SuffixFilter;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * This operation restores a project from one of its backups
 */
public class RestoreProjectOperation extends Operation {

    /**
     * Restores a project from a backup in two calls on the same instance: the first picks the
     * backup, the second asks for confirmation. step and selectedBackup carry state between the
     * calls.
     */
    ProjectModel projectModel;

    /*
     * LINKS TO THE RESOURCE BUNDLES FOR THIS PACKAGE
     */

    private ResourceBundle parametersBundle, exceptionsBundle;

    private ResourceBundle errorMessagesBundle;

    private ResourceBundle operationsBundle, generalMessagesBundle;

    // these constants will be used to identify the current step
    private static final int STEP_SELECT_BACKUP = 0;

    private static final int STEP_CONFIRM = 1;

    // stores the current step
    private int step = STEP_SELECT_BACKUP;

    // stores the backup selected by the user from the first step
    private String selectedBackup = null;

    /**
     * Constructor
     * 
     * @param model
     *            The model with the project information.
     */
    public RestoreProjectOperation(AbstractModel model) {
        super(model);
        projectModel = (ProjectModel) model;

        parametersBundle = ResourceBundle.getBundle("locale.Parameters",
                SXDLocale.getCurrent());
        exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
                SXDLocale.getCurrent());
        errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages",
                SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations",
                SXDLocale.getCurrent());
        generalMessagesBundle = ResourceBundle.getBundle(
                "locale.GeneralMessages", SXDLocale.getCurrent());

    }

    /**
     * A missing backups directory makes list() return null, which is treated like no backups. With
     * no backups the parameter gets the noBackupFiles message and c(false).
     */
    public List getParametersToShow() {
        List params = new Vector();
        // the backup to restore
        OperationParameter param = new OperationParameter();

        List poss = new Vector();

        // gets the workspace where the project is located
        String workspace = ((EVCProjectManagerModel) this.projectModel.getPm()).getWorkspace();

        // gets the backups directory
        String backupsDir = workspace + File.separator + "BACKUPS"
                + File.separator + "project_" + projectModel.getName();

        // gets the list of backups
        String[] backups = new File(backupsDir)
                .list(new SuffixFilter(".zip"));

        // adds the backups to the operation parameters
        if (backups != null) {
            for (int i = 0; i < backups.length; i++) {
                poss.add(backups[i]);
            }
        }

        // stores the possibilities into the possibilities list
        param.a(poss);

        // if there are not backups we return an error
        if (poss.isEmpty()) {
            param.a(errorMessagesBundle.getString("noBackupFiles"));
            param.c(false);
        }

        param.b(parametersBundle.getString("exportChooseOne"));
        param.a(String.class);
        param.a(false);
        // the parameter is shown
        param.b(true);

        // we return the parameters
        params.add(param);

        return params;
    }

    public int doOperation(List<OperationParameter> p) {

        switch (step) {
        case STEP_SELECT_BACKUP:
            // there's at least one parameter
            OperationParameter param = p.get(0);

            // checks that the project has got backups
            // if there isn't backups, we return an error
            if (param.f().isEmpty()) {
                param.a(errorMessagesBundle.getString("noBackupFiles"));

                return -1;
            }

            // the backup selected by the user
            selectedBackup = (String) param.h();

            // delete all previous parameters
            p.clear();

            // ask for user confirmation
            OperationParameter param2 = new OperationParameter();
            String mess = generalMessagesBundle
                    .getString("confirmationBackupMessage");
            MessageFormat form = new MessageFormat("");
            form.applyPattern(mess);
            param2.b(mess);

            param2.a(Boolean.class);
            p.add(param2);

            // update the current step
            this.step = STEP_CONFIRM;
            // Returning 3 with step set to STEP_CONFIRM makes the next call read p.get(0) as the
            // yes/no answer.
            return 3;

        case STEP_CONFIRM:

            // if the user has confirmed the operation
            if (((Boolean) p.get(0).h())
                    .booleanValue()) {

                if (p == null || p.isEmpty()) {
                    this.qb = exceptionsBundle.getString("wrongOpList");

                    return -2;
                }

                try {

                    // The project is closed before its folders are emptied and replaced.
                    this.projectModel.closeProject();

                    // gets the path of the workspace
                    String workspace = ((EVCProjectManagerModel) this.projectModel
                            .getPm()).getWorkspace();

                    // deletes the site, roles and menu directories of the
                    // current project
                    FileUtils.deepDeleteDirExceptRoot(workspace
                            + File.separator + "project_"
                            + this.projectModel.getName() + File.separator
                            + "site-xml");

                    FileUtils.deepDeleteDirExceptRoot(workspace
                            + File.separator + "project_"
                            + this.projectModel.getName() + File.separator
                            + "roles");

                    FileUtils.deepDeleteDirExceptRoot(workspace
                            + File.separator + "project_"
                            + this.projectModel.getName() + File.separator
                            + "menu");

                    // restores the selected backup
                    FileUtils.unZip(workspace + File.separator + "BACKUPS"
                            + File.separator + "project_"
                            + this.projectModel.getName() + File.separator
                            + this.selectedBackup, ".");

                    // opens the project
                    this.projectModel.openProject();

                } catch (Exception e) {
                    // A failure here can leave the project closed with its folders emptied. step
                    // stays at STEP_CONFIRM.
                    this.qb = e.getMessage();
                    return -2;
                }

                return 0;
            } else {
                // Declining returns 2. step is never reset, so any later call on this instance is
                // treated as a confirmation again.
                return 2;
            }

        }
        this.qb = exceptionsBundle.getString("operationNotFound");
        return -2;
    }

    public String getName() {
        return "restoreProject";
    }

    public int getType() {
        return 10;
    }

    public String getDescription() {
        return operationsBundle.getString("restoreProjectDescription");
    }
}
