/*
 * Applies the name, description and thumbnail entered for a user widget library, then saves its
 * info and records a redo property change on the widgets manager. getParametersToShow builds three
 * parameters in the order name, description, image, and doOperation reads them back by index 0, 1
 * and 2, so both must change together. The description is capped at 150 characters, the library is
 * flagged as modified, and the image is handed to SetWidgetLibraryImageOperation. Image or save
 * failures are logged without changing the result of 0.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.widgets.ApplicationWidgetsManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.AbstractUserWidgetsOperation;
import com.synezo.evc.operations.widgets.SetWidgetLibraryImageOperation;
import com.synezo.evc.persistence.widgets.WidgetLibraryWriter;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Operations that sets editable properties of a library
 */
public class EditWidgetLibraryOperation extends AbstractUserWidgetsOperation {

    /**
     * The model must be a UserWidgetLibrary; any other type fails the cast here.
     */
    public EditWidgetLibraryOperation(AbstractModel object) {
        super(object);
        this.library = (UserWidgetLibrary)object;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
       if(!isNoteEnabled())
            return 2;
        
        // Indexes follow the order built in getParametersToShow.
        OperationParameter nameOp = parameters.get(0);
        OperationParameter descOp = parameters.get(1);
        OperationParameter imgOp  = parameters.get(2);

        if(validateParameters(parameters))
          return -1;

        ApplicationWidgetsManager appWidgetsManager = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager();

        if(descOp!=null && descOp.getValue() instanceof String) {
            String description = (String) descOp.getValue();
            // A 151-character description sets an error on the description parameter and returns
            // -1 with the name and image untouched; exactly 150 characters is accepted.
            if (description.length() > 150) {
                parameters.get(1).setErrorMessage(Messages2.getMessage("EditWidgetLibraryAction.descriptionError"));

                return -1;
            }
            else {
                library.setDescription((String) descOp.getValue());
            }
        }
        else {
            // A null or non-String description value clears the description.
            library.setDescription("");
        }

        library.setName((String) nameOp.getValue());

        // Marked as modified whether or not the library is shared.
        library.getSharedInfo().setModified(true);
        try {
            SetWidgetLibraryImageOperation imgOper;
            // A File with a non-empty path is passed on as its canonical path; a null value, a
            // non-File value or an empty path passes null to the image operation.
            if(imgOp.getValue()!=null &&  //valid parameter value
               imgOp.getValue() instanceof File &&  //of File type
               !((File)imgOp.getValue()).getPath().equals(""))   //with a non-empty path.
                  imgOper = new SetWidgetLibraryImageOperation(library,((File)imgOp.getValue()).getCanonicalPath());
            else   //empty file image.
                 imgOper = new SetWidgetLibraryImageOperation(library,null);

            List<OperationParameter> list= new ArrayList<OperationParameter>();
            // The image operation is run directly through doOperation with an empty parameter
            // list.
            imgOper.doOperation(list);
        }
        catch(Exception e) {
            // Image errors, including a failed canonical path lookup, are logged and the edit
            // continues.
            GefUtilities.prototyperLogger.error("", e);
        }

        // Save library info
        try {
            saveLibraryInfo(library);
        } catch (Exception e) {
            GefUtilities.prototyperLogger.error("", e);
            // A failed save is logged and reported as fatal, but the method still returns 0.
            ErrorReporter.reportFatalError(e);
        }

        // The record carries no old value and the library as the new value under the
        // p_widget_library_modify property.
        PropertyChangeRecord pr = new PropertyChangeRecord(appWidgetsManager,"p_widget_library_modify", null, library);
        this.addRedoProperty(pr);

        return 0;
    }

    /**
     * Writes the info first, then sets the modified flag again for shared libraries; doOperation
     * has already set it before calling this.
     */
    private void saveLibraryInfo(UserWidgetLibrary uwl) throws Exception {
        WidgetLibraryWriter.saveInfo(uwl);
        if (uwl.isShared()) {
            uwl.getSharedInfo().setModified(true);
        }
    }
    
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getName() {
        return "editSharedLibrary";
    }

    @Override
    public String getTitle() {
        return "editSharedLibraryTitle";
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        List<OperationParameter> parameters = new ArrayList<OperationParameter>();
        // The default thumbnail is thumbnail.png in the library's resources root, whether or not
        // that file exists.
        File thumbnail = new File(library.getFileManager().getResourcesRootPath()+File.separator+"thumbnail.png");

        // Only the name parameter is marked as required.
        addParameter(parameters, Messages2.getMessage("EditSharedLibraryOperation.0"), String.class, library.getName(), true, false);
        addParameter(parameters, Messages2.getMessage("EditSharedLibraryOperation.2"), TextBox.class, library.getDescription(), false, false);
        addParameter(parameters, Messages2.getMessage("EditSharedLibraryOperation.3"), File.class, thumbnail, false, false);
 
        return parameters;
    }

    @Override
    public int getType() {
        return 15;
    }

    /**
     * Sets both the default and the current value, so an untouched field returns its initial value
     * to doOperation.
     */
    private void addParameter(List<OperationParameter> parameters, String label, Class c, Object defaultValue, boolean noneBoolEnable, boolean showInToolbar) {
        OperationParameter paramer = new OperationParameter();
        paramer.setName(label);
        paramer.setType(c);
        paramer.setDefaultValue(defaultValue);
        paramer.setValue(defaultValue);
        paramer.setRequired(noneBoolEnable);
        paramer.setShowInToolbar(showInToolbar);
        parameters.add(paramer);
    }
}
