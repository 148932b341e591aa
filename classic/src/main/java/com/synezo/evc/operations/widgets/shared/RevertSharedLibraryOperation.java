/*
 * Restores a shared user widget library to its base copy when the user confirms through a Boolean
 * parameter. doOperation clears the library's resources, copies the base files back through
 * ApplicationWidgetsManager, reloads the library, clears the modified flag, saves the info and
 * records a redo property change. isActive hides the operation for a shared library with no base
 * date.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.ApplicationWidgetsManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.persistence.widgets.WidgetLibraryWriter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.JDOMException;

/**
 * Operation that reverts a library to original shared state
 */
public class RevertSharedLibraryOperation extends AbstractSharedWidgetsOperation {

    public RevertSharedLibraryOperation(AbstractModel object) {
        super(object);
        this.library = (UserWidgetLibrary)object;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        if (!isNoteEnabled()) {
            return 2;
        }

        // The single parameter built by getParametersToShow; false returns 0 and leaves the
        // library unchanged.
        Boolean shouldRevert = (Boolean)parameters.get(0).getValue();

        if (shouldRevert) {
            try {
                ApplicationWidgetsManager appWidgetsManager = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager();
                // Reloading runs only after the base files are copied back, so the reloaded
                // library is read from them.
                appWidgetsManager.clearLibraryResources(library);
                appWidgetsManager.copyBaseFiles(library);
                // Update widget library.xml
                updateLibrary(library);

                // Update widget library info.xml
                library.getSharedInfo().setModified(false);
                // The modified flag is cleared before saving, so the written info records the
                // library as unmodified.
                WidgetLibraryWriter.saveInfo(library);

                PropertyChangeRecord pr = new PropertyChangeRecord(appWidgetsManager,"p_widget_library_modify", null, library);
                this.addRedoProperty(pr);
            } catch (Exception e) {
                // Any failure is rethrown unchecked, so callers get an exception rather than an
                // error code, and steps already done are not rolled back.
                throw new RuntimeException(e);
            }
        }

        return 0;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getName() {
        return "revertSharedLibrary";
    }

    @Override
    public String getTitle() {
        return "revertSharedLibraryTitle";
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        List<OperationParameter> parameters = new ArrayList<OperationParameter>();

        // Required Boolean confirmation, read at index 0 by doOperation.
        addParameter(parameters, Messages2.getMessage("RevertSharedLibraryOperation.0"), Boolean.class, "", true, false);

        return parameters;
    }

    /**
     * Unlike the helper in EditWidgetLibraryOperation, this sets only the default and no current
     * value.
     */
    private void addParameter(List<OperationParameter> parameters, String label,
            Class c, Object defaultValue, boolean noneBoolEnable, boolean showInToolbar) {

        OperationParameter paramer = new OperationParameter();
        paramer.setName(label);
        paramer.setType(c);
        paramer.setDefaultValue(defaultValue);
        paramer.setRequired(noneBoolEnable);
        paramer.setShowInToolbar(showInToolbar);
        parameters.add(paramer);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isActive() {
        // Starts from the inherited rule and can only turn it off.
        boolean act = super.isActive();

        if (act) {
            // A shared library without a base date cannot be reverted here.
            if (library.isShared()
                    && library.getSharedInfo().getBaseDate() == null) {
                act = false;
            }
        }
        return act;
    }

    /**
     * Passes the reload to WidgetLibraryWriter.reloadCustomLibrary and lets its IO, JDOM and
     * site-XML exceptions reach the catch in doOperation.
     */
    private void updateLibrary(UserWidgetLibrary uwl) throws IOException, JDOMException, MalformedSiteXml {
        WidgetLibraryWriter.reloadCustomLibrary(uwl);
    }
}
