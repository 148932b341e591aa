package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.operations.comments.NewCommentOperation;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

/**
 * Prepares a <code>NewCommentOperation</code> operation and hands it over to the common stack. The interface part is
 * created by the particular operation.
 * 
 */

public class NewCommentAction extends Action {

    /**
     * The id of this action.
     */
    public static final String ID = "com.synezo.evc.igu.actions.ne";

    /**
     * The bundle of messages containing the language-dependent strings.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",
        SXDLocale.getCurrent());

    /**
     * The viewer that contains the selection.
     */
    protected EditPartViewer viewer;


    /**
     * The command to be executed when this action is run.
     */
    Command command;


    /**
     * Create the action.
     * 
     * @param viewer
     *            the viewer.
     */
    public NewCommentAction(EditPartViewer viewer) {
        super();
        this.setId(ID);
        this.viewer = viewer;
        // In the WHITE contrast theme the icon file ending in _disabled is used. Both paths are
        // built with File.separator.
        if (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)) {
            this.setImageDescriptor(EVCPlugin.getImageDescriptor("presources" + File.separator + "editors"
                    + File.separator + "comments_plus_disabled.png"));
        } else {
            this.setImageDescriptor(EVCPlugin.getImageDescriptor("presources" + File.separator + "editors"
                    + File.separator + "comments_plus.png"));
        }

        this.setToolTipText(bundle.getString("newCommentDescription")); //$NON-NLS-1$
    }


    public void run() {
        // Any exception is caught and printed below, so a failure leaves the action doing
        // nothing else.
        try {
            // A null viewer leaves the selection empty.
            List vSelectedEP = new ArrayList();
            if (viewer != null) {
                vSelectedEP.addAll(viewer.getSelectedEditParts());
            }
            NewCommentOperation op = null;
            // The selected part is cast to ModelEditPart; any other type throws here and the
            // action does nothing.
            if (vSelectedEP.size() == 1) {
                // Take the first comment operation (type 45) of the selected edit part
                Iterator ops = ((ModelEditPart) vSelectedEP.get(0)).getOperations().iterator();
                // The search stops at the first operation that matches.
                while ((op == null) && ops.hasNext()) {
                    Operation comment = (Operation) ops.next();
                    if (comment.getType() == 45 && comment instanceof NewCommentOperation) {
                        op = (NewCommentOperation) comment;
                    }
                }
            } else if (viewer == null) {
                op = new NewCommentOperation(null);
            }
            // An unavailable operation is not run, and command keeps the value from the previous
            // run.
            if ((op != null) && op.isAvailable()) {
                command = new OperationCommand(op);
                Application.commandStack.execute(command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
