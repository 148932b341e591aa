/*
 * Creates a shared widget library for the current project from the name entered by the user. Once
 * a(parameters) is false, doOperation builds a SharedLibrary whose id is a random UUID under the
 * shared_widgets area of the user directory and stamps it with the project's version. It then
 * saves the library, registers it with the project's SharedLibrariesManager, links the library
 * back to the manager and fires p_widget_library_create. getParametersToShow offers one String
 * parameter whose default is the localized text under NewSharedLibraryOperation.1.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.e;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.SharedLibrariesManager;
import com.synezo.evc.model.widgets.SharedLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.persistence.widgets.f;
import com.synezo.evc.vp.model.b;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewSharedLibraryOperation extends AbstractSharedWidgetsOperation {

    public NewSharedLibraryOperation(AbstractModel model) {
        super(model);
    }

    public int doOperation(List<OperationParameter> parameters) {
        OperationParameter param = parameters.get(0);
        if (a(parameters)) {
            return -1;
        }
        String libName = (String) param.h();
        try {
            // The current project is cast to b to reach its SharedLibrariesManager; a project of
            // another type throws ClassCastException, which the catch rethrows wrapped.
            SharedLibrariesManager sharedLibrariesManager = ((b) EVCProjectManagerModel
                    .getEvcProjectManagerModel().getCurrentProject()).f();
            // Create the library
            String sharedId = UUID.randomUUID().toString();
            // The UUID serves as both the id and the final path segment, so libraries created with
            // the same name still get separate folders.
            SharedLibrary w = new SharedLibrary(
                    EVCPlugin.getUserDirPath() + "shared_widgets" + File.separator + sharedId, sharedId);
            w.d(libName);
            String projectVersion = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getVersion().toString();
            w.a(projectVersion);
            w.b(true);
            a((WidgetLibrary) w);
            // Saving comes before registration. If f.a throws, the manager is left unchanged and
            // the error leaves as a RuntimeException rather than a return code.
            saveLibrary(w);
            sharedLibrariesManager.a(w);
            w.a(sharedLibrariesManager);
            sharedLibrariesManager.firePropertyChange("p_widget_library_create", null, w);
            return 0;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void saveLibrary(SharedLibrary library) throws IOException {
        f.a(library);
    }

    public String getDescription() {
        return "";
    }

    public String getName() {
        return "newSharedLibrary";
    }

    public String getTitle() {
        return "newSharedLibraryTitle";
    }

    public List<OperationParameter> getParametersToShow() {
        List<OperationParameter> parameters = new ArrayList<OperationParameter>();

        final String LBL_ADDPRODUCTTOOLTIP = e.a("NewSharedLibraryOperation.0");
        final String LBL_DEFAULTLIBRARYNAME = e.a ("NewSharedLibraryOperation.1");

        addParameter(parameters, LBL_ADDPRODUCTTOOLTIP, String.class, LBL_DEFAULTLIBRARYNAME, true, false);

        return parameters;
    }

    public int getType() {
        return 0;
    }

    private void addParameter(List<OperationParameter> operationParameters, String description, Class clazz, Object defaultValue,
            boolean hidden, boolean onlyOneValue) {
        OperationParameter parameter = new OperationParameter();
        parameter.b(description);
        parameter.a(clazz);
        parameter.b(defaultValue);
        parameter.b(hidden);
        parameter.a(onlyOneValue);
        operationParameters.add(parameter);
    }
}
