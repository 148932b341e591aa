/*
 * Stores a new value entered by the user on the shared library this operation wraps, then saves
 * the library. doOperation returns 2 when c() is false and -1 when a(parameters) is true.
 * Otherwise it passes the parameter text to d(), calls a(true), writes the library through f.a and
 * fires p_widget_library_modify on the library's SharedLibrariesManager.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.e;
import com.synezo.evc.igu.gef.generalUtilities.b;
import com.synezo.evc.model.widgets.SharedLibrariesManager;
import com.synezo.evc.model.widgets.SharedLibrary;
import com.synezo.evc.persistence.widgets.f;
import com.synezo.senderror.client.k;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditSharedLibraryOperation extends AbstractSharedWidgetsOperation {

    public EditSharedLibraryOperation(AbstractModel model) {
        super(model);
        this.wb = (SharedLibrary) model;
    }

    public int doOperation(List<OperationParameter> parameters) {
        if (!c()) {
            return 2;
        }
        OperationParameter param = parameters.get(0);
        if (a(parameters)) {
            return -1;
        }
        SharedLibrariesManager manager = ((SharedLibrary) wb).c();
        ((SharedLibrary) wb).d((String) param.h());
        ((SharedLibrary) wb).a(true);
        // A save failure is logged and reported but does not stop the method. The modify event
        // still fires and 0 is returned, so the in-memory change stands even when nothing was
        // written.
        try {
            saveLibrary((SharedLibrary) wb);
        } catch (Exception ex) {
            b.i.error("", ex);
            k.a(ex);
        }
        manager.firePropertyChange("p_widget_library_modify", null, wb);
        return 0;
    }

    private void saveLibrary(SharedLibrary library) throws IOException {
        f.a(library);
    }

    public String getDescription() {
        return "";
    }

    public String getName() {
        return "editSharedLibrary";
    }

    public String getTitle() {
        return "editSharedLibraryTitle";
    }

    public List<OperationParameter> getParametersToShow() {
        List<OperationParameter> parameters = new ArrayList<OperationParameter>();
        final String LBL_ADDPRODUCTTOOLTIP = e.a ("EditSharedLibraryOperation.0");
        // The single String parameter is prefilled with the library's current getName();
        // doOperation reads it back from index 0.
        addParameter(parameters, LBL_ADDPRODUCTTOOLTIP, String.class, wb.getName(), true, false);
        return parameters;
    }

    public int getType() {
        return 15;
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
