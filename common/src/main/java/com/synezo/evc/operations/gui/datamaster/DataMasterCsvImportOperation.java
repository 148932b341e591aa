/*
 * Creates a data master from a CSV file: the first parsed row supplies the field names, every
 * field is typed as text, and each later row becomes one record. doExecute reads NAME, FILE and
 * SEPARATOR from the settings, detects the file's charset and parses the file through
 * DataMasterUtils. It then registers the data master with the project and adds its node under the
 * root of the object tree. createResult checks the same name and file parameters beforehand. Undo
 * and redo reuse the dataMaster, folder and folderItem stored by doExecute, so doExecute must run
 * first.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.evc.operations.utils.encoding.CharsetDetector;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation that imports records from a CSV file, nd creates a DataMaster, with the fields and records for each of
 * them.
 */
public class DataMasterCsvImportOperation extends DataMasterOperation {
    /**
     * Built in doExecute and kept so that undo and redo act on the same instance.
     */
    private BusinessObject dataMaster;
    /**
     * Root of the object tree, kept so that undo and redo act on the same folder.
     */
    protected AbstractFolder folder;
    protected ModelObjectFolder<BusinessObject> folderItem;

    /**
     * Constructor.
     *
     * @param parent Parent model.
     */
    public DataMasterCsvImportOperation(final ModelElement parent) {
        super(parent);
    }

    @Override
    protected BusinessObject getDataMaster() {
        return dataMaster;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        folder = getProjectModel().getObjectTree().getRoot();

        final String name = settings.getTyped(String.class, ParameterKeyType.NAME.name());
        final File file = settings.getTyped(File.class, ParameterKeyType.FILE.name());
        final DataMasterUtils.CsvSeparator separator =
                settings.getTyped(DataMasterUtils.CsvSeparator.class,
                        ParameterKeyType.SEPARATOR.name());

        try {
            // The charset is detected from the file itself before parsing, and the separator comes
            // from the SEPARATOR setting.
            final List<List<String>> parsedCsvData =
                    DataMasterUtils.readCsv(new ArrayList<>(), file, CharsetDetector.detectCharset(file),
                        separator);

            // The first row is taken as the header and removed, so only data rows remain; if the
            // parse returns no rows, get(0) throws, and the catch below turns that into an
            // ExecutionException.
            final List<String> attributeNameList = parsedCsvData.get(0);
            parsedCsvData.remove(0);

            this.dataMaster = new BusinessObject(name, getProjectModel());

            // Creating a data master folder to display in the data master folder
            folderItem = new ModelObjectFolder<BusinessObject>(dataMaster);

            // Fields are added before records, because addRecords pairs each column with an
            // attribute by position.
            addFields(attributeNameList);
            addRecords(parsedCsvData);

            getProjectModel().addBusinessObject(dataMaster);
            folder.addChild(folderItem);

            // Queues the same undo bindings as a manual creation: a folder refresh and two
            // project-model notifications.
            addUndoEntry(new Binding(folder, "refreshFolder"));
            addUndoEntry(new Binding(getProjectModel(), "p_bo_create", null, dataMaster));
            addUndoEntry(new Binding(getProjectModel(), "create_element", null, dataMaster));

        } catch (Exception e) {
            // The failure is passed to the caller instead of reporting an empty import as OK.
            throw new ExecutionException(e.getMessage(), e);
        }

        return TaskStatus.OK;
    }

    /**
     * Adds the given new fields to this business object.
     *
     * @param fieldList The list of fields to add.
     */
    private void addFields(final List<String> fieldList) {
        // A null header list adds no attributes.
        if (fieldList != null) {
            for (final String attributeName : fieldList) {
                // Every CSV column becomes a TEXT attribute, and its name is used as parsed,
                // without trimming.
                final ObjectAttribute attribute =
                        new ObjectAttribute(attributeName, ObjectAttributeType.TEXT, dataMaster);

                dataMaster.addAttribute(attribute);
            }
        }
    }

    /**
     * Builds one record per data row, and columns beyond the attribute count are ignored because
     * the loop is bounded by the attributes: with three headers, the row a,b,c,d fills three
     * attributes and drops d.
     */
    private void addRecords(final List<List<String>> recordList) {
        for (final List<String> record : recordList) {
            final BusinessObjectInstance newRegister = new BusinessObjectInstance(dataMaster);

            // Column i goes to attribute i; attributes beyond the end of a shorter row are left
            // unset.
            for (int i = 0; i < dataMaster.getAttributes().size(); i++) {
                final ObjectAttribute attribute = dataMaster.getAttributes().get(i);
                if (attribute != null && i < record.size()) {
                    newRegister.setValue(attribute, record.get(i));
                }
            }

            dataMaster.addRecord(newRegister);
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Undo unlinks the data master, unregisters it and removes its tree node, and it calls no
        // beginModification.
        dataMaster.unlinkAll();
        getProjectModel().removeBusinessObject(dataMaster);

        folder.removeChild(folderItem);

        addRedoEntry(new Binding(folder, "refreshFolder"));
        addRedoEntry(new Binding(getProjectModel(), "delete_element", dataMaster, null));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Redo re-adds the node and the data master, then calls unregister on the data master.
        folder.addChild(folderItem);
        getProjectModel().addBusinessObject(dataMaster);
        dataMaster.unregister();

        addUndoEntry(new Binding(folder, "refreshFolder"));
        addUndoEntry(new Binding(getProjectModel(), "p_bo_create", null, dataMaster));

        return TaskStatus.OK;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        return Arrays.asList((ModelElement) dataMaster);
    }

    @Override
    public PropertyBag createResult(final SharedPropertyBag parameters) {

        final String name = parameters.getTyped(String.class,
            ParameterKeyType.NAME.name());
        final File file = parameters.getTyped(File.class,
            ParameterKeyType.FILE.name());

        final PropertyBag result = new PropertyBag();
        // Name errors from ModelUtils.validateName come first; a case-insensitive match with an
        // existing tree item then adds EXISTS_DATA_MASTER.
        result.putAll(ModelUtils.validateName(name));

        if (getProjectModel().getObjectTree().findItem(dm -> name.equalsIgnoreCase(dm.getName())) != null) {
            result.put(ParameterKeyType.NAME.name(),
                ErrorKeyType.EXISTS_DATA_MASTER.name());
        }

        // A file that does not exist is reported as FILE_EMPTY under the FILE key; the file's
        // content is not read here.
        if (!file.exists()) {
            result.put(ParameterKeyType.FILE.name(),
                ErrorKeyType.FILE_EMPTY.name());
        }

        return result;
    }
}
