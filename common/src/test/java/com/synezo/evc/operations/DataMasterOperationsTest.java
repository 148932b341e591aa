package com.synezo.evc.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.gui.datamaster.ModifyDataMasterOperation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A data master edited through its dialog's operation: a field and a record added, undone and redone
 * the way the command stack runs them (the operation's own execute, undo and redo).
 */
class DataMasterOperationsTest {

    @TempDir
    Path workspace;

    private EVCProjectModel project;
    private BusinessObject products;
    private ObjectAttribute name;
    private ObjectAttribute price;

    @BeforeEach
    void openProjectWithProducts() throws IOException {
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        Path folder = Files.createDirectories(workspace.resolve("shop"));
        project = new EVCProjectModel("shop", folder.toString(), manager);
        manager.addItem(project);
        project.setOpened(true);

        products = new BusinessObject("Product", project);
        name = new ObjectAttribute("name", ObjectAttributeType.TEXT, products);
        price = new ObjectAttribute("price", ObjectAttributeType.NUMBER, products);
        products.addField(name);
        products.addField(price);
        BusinessObjectInstance pen = new BusinessObjectInstance(products);
        pen.setFieldValue(name, "pen");
        pen.setFieldValue(price, "2");
        products.addRecord(pen);
        project.addBusinessObject(products);
    }

    /** A row of the dialog's field table: name, type, allowed values, uuid (none for a new field). */
    private static List<Object> field(String fieldName, ObjectAttributeType type, String uuid) {
        return Arrays.<Object>asList(fieldName, type, null, uuid);
    }

    private static List<Object> record(String... values) {
        return Arrays.<Object>asList((Object[]) values);
    }

    /** Each record's values, in field order. */
    private List<String> records() {
        List<String> rows = new ArrayList<String>();
        for (BusinessObjectInstance record : products.getRecords()) {
            rows.add(record.getValueList());
        }
        return rows;
    }

    /** The dialog's answer for the data master, as the modify action and the dialog fill it. */
    private static SharedPropertyBag answer(ModifyDataMasterOperation operation, String dataMasterName,
            List<List<Object>> fields, List<List<Object>> records) {
        SharedPropertyBag settings = operation.getSettings();
        settings.put(ParameterKeyType.NAME.name(), dataMasterName);
        settings.put(ParameterKeyType.FIELD_LIST.name(), fields);
        settings.put(ParameterKeyType.RECORDS_LIST.name(), records);
        settings.put(ParameterKeyType.VIEW_RECORDS.name(), false);
        settings.put(ParameterKeyType.NEW_DATAMASTER.name(), false);
        return settings;
    }

    @Test
    void aFieldAndARecordAreAddedAndUndone() throws ExecutionException {
        ModifyDataMasterOperation modify = new ModifyDataMasterOperation(products);
        answer(modify, "Product",
                Arrays.asList(field("name", ObjectAttributeType.TEXT, name.getUuid()),
                        field("price", ObjectAttributeType.NUMBER, price.getUuid()),
                        field("stock", ObjectAttributeType.NUMBER, null)),
                Arrays.asList(record("pen", "2", "10"), record("ink", "5", "3")));

        assertTrue(modify.execute((IProgressMonitor) null, null).isOK());
        assertEquals(Arrays.asList("name", "price", "stock"), products.getFieldNames());
        assertEquals(Arrays.asList("pen,2,10", "ink,5,3"), records());
        assertEquals(ObjectAttributeType.NUMBER, products.getFieldByName("stock").getType());

        assertTrue(modify.undo(null, null).isOK());
        assertEquals(Arrays.asList("name", "price"), products.getFieldNames());
        assertEquals(Arrays.asList("pen,2"), records());

        assertTrue(modify.redo(null, null).isOK());
        assertEquals(Arrays.asList("name", "price", "stock"), products.getFieldNames());
        assertEquals(Arrays.asList("pen,2,10", "ink,5,3"), records());
    }

    /**
     * The dialog's checks: two fields of one name (their records' values would all go to the first) and
     * the name of another data master are refused; the data master's own name is not.
     */
    @Test
    void aRepeatedFieldNameOrATakenNameIsRefused() {
        project.addBusinessObject(new BusinessObject("Order", project));
        ModifyDataMasterOperation modify = new ModifyDataMasterOperation(products);
        List<List<Object>> records = Arrays.asList(record("pen", "2"));

        SharedPropertyBag taken = answer(modify, "order",
                Arrays.asList(field("name", ObjectAttributeType.TEXT, name.getUuid())), records);
        assertEquals(ErrorKeyType.EXISTS_DATA_MASTER.name(),
                modify.createResult(taken).get(ParameterKeyType.NAME.name()));

        SharedPropertyBag repeated = answer(modify, "Product",
                Arrays.asList(field("name", ObjectAttributeType.TEXT, name.getUuid()),
                        field(" name ", ObjectAttributeType.TEXT, null)), records);
        assertEquals(ErrorKeyType.DUPLICATE_FIELD_NAME.name(),
                modify.createResult(repeated).get(ParameterKeyType.FIELD_LIST.name()));

        SharedPropertyBag valid = answer(modify, "Product",
                Arrays.asList(field("name", ObjectAttributeType.TEXT, name.getUuid()),
                        field("price", ObjectAttributeType.NUMBER, price.getUuid())), records);
        assertTrue(modify.createResult(valid).isEmpty());
    }
}
