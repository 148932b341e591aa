/*
 * Exports the requirements of a requirements manager to a CSV file. getParametersToShow builds two
 * parameters in a fixed order, a file picker filtered to *.csv and a combo of three localized
 * delimiter labels that defaults to the comma label. doOperation reads them back at index 0 and 1,
 * maps the chosen label to a delimiter character and runs a CsvExportAction built from the
 * manager, the delimiter and the file. canRedo returns false.
 */
package com.synezo.evc.operations.requirements;

import com.synezo.evc.igu.actions.CsvExportAction;
import com.synezo.evc.vp.model.ProjectFile;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ExportRequirementsOperation extends Operation {

    private static final ResourceBundle operationMessages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private static final ResourceBundle parameterMessages = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

    private RequirementsManagerModel manager;
    private Hashtable<String, RequirementModel> requirementsByKey;
    private File selectedFile = null ;
    private CsvExportAction exporter;

    public ExportRequirementsOperation(AbstractModel model) {
        super(model);
        // The model must be a RequirementsManagerModel, or this cast throws a ClassCastException.
        manager = (RequirementsManagerModel) model;
        assert (model instanceof RequirementsManagerModel);
    }

    /**
     * Gets the requirements manager it is applied to.
     *
     * @return the requirements manager model
     */
    private RequirementsManagerModel getRequirementsManager() {
        return (RequirementsManagerModel) model;
    }

    public List getParametersToShow(){
        List parametersToShow = new ArrayList();

        // The order matters: doOperation reads the file at index 0 and the delimiter label at
        // index 1.
        addParameter(parametersToShow, "Select a CSV file", ProjectFile.class, selectedFile, true, false, "*.csv", null);

        //Parameters combo
        List parameterChoices = new ArrayList();
        parameterChoices.add(parameterMessages.getString("csvUsingComma"));
        parameterChoices.add(parameterMessages.getString("csvUsingDefault"));
        parameterChoices.add(parameterMessages.getString("csvUsingTab"));
        // The choices are localized strings, and doOperation compares the selected value against
        // the same bundle entries, so both sides use the same locale text.
        addParameter(parametersToShow, parameterMessages.getString("comboImportTitle"), String.class, parameterMessages.getString("csvUsingComma"), true, false, "", parameterChoices);

        return parametersToShow;
    }

    private void addParameter(List parametersToShow, String message, Class dataType, Object defaultValue, boolean visible, boolean readOnly, String filter, List possibleValues){
        OperationParameter parameter = new OperationParameter();

        parameter.setName(message);
        parameter.setType(dataType);
        parameter.setVisible(visible);
        parameter.setReadOnly(readOnly);
        parameter.setDefaultValue(defaultValue);
        // Value and default start out equal, so a parameter the user leaves untouched returns its
        // default.
        parameter.setValue(defaultValue);
        parameter.setFilter((Object) filter);
        parameter.setPossibleValues(possibleValues);

        parametersToShow.add(parameter);
    }

    @Override
    public int doOperation(List<OperationParameter> parameters)  {
        OperationParameter fileParameter = parameters.get(0);
        OperationParameter comboParameter = parameters.get(1);

        File file = (File) fileParameter.getValue();
        // Example: the csvUsingDefault label gives ';', the csvUsingComma label gives ',', and any
        // other value, including the tab label, gives a tab.
        char delimiter = comboParameter.getValue().equals(parameterMessages.getString("csvUsingDefault")) ?
                                    ';' :
                                        (comboParameter.getValue().equals(parameterMessages.getString("csvUsingComma")) ?
                                                                    ',' :
                                                                        '\t');

        exporter = new CsvExportAction(manager, delimiter, file);
        exporter.run();

        return 0;
    }

    @Override
    public String getName() {
        return "exportRequirements";
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getDescription() {
        return operationMessages.getString("exportRequirementsDescription");
    }

    @Override
    public boolean canRedo() {
        return false;
    }

}
