/*
 * Publishes the project to a notebook and note both named "Latest simulated prototype" so it can
 * be viewed on a device, then shows an app download dialog. runOperation fetches the account's
 * notebooks and reuses that notebook and note when present; otherwise it creates them locally,
 * publishes, and runs a publish test on the new prototype. showSuccess is overridden to capture
 * the returned prototype and account IDs into fields, which runOperation reads after publishing.
 */
package com.synezo.usernote;

import com.synezo.evc.gui.dialogs.AppDownloadDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.UsernotePublishTestOperation;
import com.synezo.metrics.UserAction;
import com.synezo.usernote.model.Note;
import com.synezo.usernote.model.Notebook;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class ViewInDeviceAction extends AbstractUsernoteOperation {
    /** The identifier of the action */
    public static String VIEW_ACTION_ID = "com.synezo.evc.igu.actions.UsernoteViewInDevice";
    public static int RESULT_OK = 0;
    public static int RESULT_FAILED = 1;
    private boolean firstRun = true;
    private String prototypeName;
    private String prototypeId;
    private String accountId;

    public ViewInDeviceAction(EVCProjectModel projectModel) {
        super(projectModel);
        setText(ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()).getString("viewindevice"));
        setId(VIEW_ACTION_ID);
        setActionDefinitionId(VIEW_ACTION_ID + ".command");
        setSilent(false);
        setKeepZip(false);
    }

    @Override
    public void run() {
        firstRun = true;
        super.run();
        // A non-negative resultCode after the inherited run means success; only then is the
        // download dialog opened.
        if (resultCode >= 0) { // successful test
            AppDownloadDialog dlg = new AppDownloadDialog(Display.getDefault().getActiveShell());
            dlg.openDialog();
        }
    }

    @Override
    protected void showSuccess(final UsernoteResult result, final String message) {
        final UsernoteClient client = UsernoteClient.getInstance();
        // The prototype_id and accountId response parameters are stored instead of shown;
        // runOperation checks prototypeId after publishing.
        final String response = (String) result.getResponse();
        prototypeId = client.getParameter(response, "prototype_id");
        accountId = client.getParameter(response, "accountId");
    }

    @Override
    protected String getProjectName() {
        // Fixed name, matched against both notebook and note names in runOperation.
        return "Latest simulated prototype";
    }

    @Override
    protected int runOperation(IProgressMonitor monitor) {
        super.runOperation(monitor);
        int result = 0;
        String bombRockURL = EVCPlugin.getInstance().getPreferenceStore().getString("synezoServer");
        if (!bombRockURL.endsWith("/"))
            new StringBuilder(String.valueOf(bombRockURL)).append("/").toString();

        if (failed && resultCode >= 0) {
            List<Notebook> projectBundles = fetchProjects(monitor, getAccount());
            List<Notebook> pb = new ArrayList<Notebook>();
            pb.addAll(projectBundles);

            if (resultCode < 0)
                result = -1;
            else {
                // Check if special usernote/prototype exists
                boolean foundProject = false;
                boolean foundPrototype = false;
                Notebook prototypeBundle = null;
                Note prototype = null;
                // Only the first notebook with the fixed name is searched, and within it the first
                // note with the same name is taken.
                Iterator it1 = projectBundles.iterator();
                Iterator it2;
                while (it1.hasNext()) {
                    prototypeBundle = (Notebook) it1.next();
                    if (prototypeBundle.getName().equals("Latest simulated prototype")) {
                        foundProject = true;
                        it2 = prototypeBundle.getChildren().iterator();
                        while (it2.hasNext()) {
                            prototype = (Note) it2.next();
                            if (prototype.getName().equals("Latest simulated prototype")) {
                                foundPrototype = true;
                                break;
                            }
                        }
                        break;
                    }
                }
                prototypeName = getProjectName();
                // Create project if it does not exist
                if (!foundProject) {
                    prototypeBundle = new Notebook(null, "Latest simulated prototype");
                    prototype = new Note(null, prototypeName, prototypeBundle);
                    prototypeBundle.addChild(prototype);
                }
                // Project and prototype both exist
                if (foundProject && foundPrototype) {
                    // Notebook and note both exist: publish over the note and return 0 without a
                    // publish test.
                    publishPrototype(monitor, getAccount(), prototype, true, false);
                } else {
                    // Create prototype if missing, publish it and run the publish test
                    if (foundProject && !foundPrototype) {
                        prototype = new Note(null, prototypeName, prototypeBundle);
                        prototypeBundle.addChild(prototype);
                    }
                    // Cleared so an id from an earlier run cannot pass the null check below.
                    prototypeId = null;
                    publishPrototype(monitor, getAccount(), prototype, false, firstRun);
                    if (prototypeId == null)
                        return -1;
                    // The returned id is parsed as a long and stored on the note before the test
                    // operation uses it.
                    prototype.setId(Long.parseLong(prototypeId));
                    UsernotePublishTestOperation publishTest = new UsernotePublishTestOperation(getAccount(), prototype);
                    monitor.setTaskName(publishTest.getDescription());
                    executeOperation(publishTest);
                    // A negative note ID from the test operation signals failure.
                    if (publishTest.getNoteId() < 0)
                        // Operation failed, return
                        return -1;
                }
                return 0;
            }
            return result;
        } else
            return -1;
    }

    @Override
    public String getMetricName() {
        return UserAction.VIEW_ON_DEVICE.name();
    }

}
