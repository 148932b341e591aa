package com.synezo.evc.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.commentables.requirements.RequirementsImportOperation;
import com.synezo.evc.operations.gui.datamaster.DataMasterCsvImportOperation;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.datamanage.DataMasterUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
 * The import operations that read a file and need no window: a CSV file made into a data master,
 * undone and redone the way the command stack runs it (the operation's own execute, undo and redo).
 * No export operation writes a file without a window: the export and import subclasses of the classic
 * AbstractExportOperation/AbstractImportOperation go through the SWT editor (GefUtilities,
 * ImageSaveUtil, EVCPlugin), and common/ holds no export operation.
 */
class ImportExportOperationsTest {

    @TempDir
    Path workspace;

    private EVCProjectModel project;

    @BeforeEach
    void openProject() throws IOException {
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        Path folder = Files.createDirectories(workspace.resolve("shop"));
        project = new EVCProjectModel("shop", folder.toString(), manager);
        manager.addItem(project);
        project.setOpened(true);
    }

    private File csv(String fileName, String... lines) throws IOException {
        return Files.write(workspace.resolve(fileName), Arrays.asList(lines), StandardCharsets.UTF_8).toFile();
    }

    /** The import dialog's answer: the data master's name, the file and its separator. */
    private static SharedPropertyBag answer(DataMasterCsvImportOperation operation, String name, File file) {
        SharedPropertyBag settings = operation.getSettings();
        settings.put(ParameterKeyType.NAME.name(), name);
        settings.put(ParameterKeyType.FILE.name(), file);
        settings.put(ParameterKeyType.SEPARATOR.name(), DataMasterUtils.CsvSeparator.COMMA);
        return settings;
    }

    private static List<String> records(BusinessObject dataMaster) {
        List<String> rows = new ArrayList<String>();
        for (BusinessObjectInstance record : dataMaster.getRecords()) {
            rows.add(record.getValueList());
        }
        return rows;
    }

    @Test
    void aCsvFileBecomesADataMasterWithItsFieldsAndRecords() throws IOException, ExecutionException {
        File file = csv("products.csv", "name,price", "\"pen, blue\",2", "ink,5");
        DataMasterCsvImportOperation importCsv = new DataMasterCsvImportOperation(project);
        answer(importCsv, "Product", file);

        assertTrue(importCsv.execute((IProgressMonitor) null, null).isOK());
        assertEquals(1, project.getBusinessObjects().size());
        BusinessObject product = project.getBusinessObjects().get(0);
        assertEquals("Product", product.getName());
        // the header row names the fields, the other rows are the records
        assertEquals(Arrays.asList("name", "price"), product.getFieldNames());
        assertEquals(Arrays.asList("pen, blue,2", "ink,5"), records(product));
        assertEquals(Arrays.asList(product), project.getObjectTree().getWrappedItems());

        assertTrue(importCsv.undo(null, null).isOK());
        assertTrue(project.getBusinessObjects().isEmpty());
        assertTrue(project.getObjectTree().getWrappedItems().isEmpty());

        assertTrue(importCsv.redo(null, null).isOK());
        assertEquals(Arrays.asList(product), project.getBusinessObjects());
        assertEquals(Arrays.asList(product), project.getObjectTree().getWrappedItems());
        assertSame(product, project.getObjectTree().getWrappedItems().get(0));
        assertEquals(Arrays.asList("name", "price"), product.getFieldNames());
        assertEquals(Arrays.asList("pen, blue,2", "ink,5"), records(product));
    }

    /**
     * The import swallows a file it cannot read and reports success with nothing imported, so the
     * dialog's check is what refuses a missing file; a data master's name cannot be taken twice.
     */
    @Test
    void aMissingFileOrATakenNameIsRefused() throws IOException {
        project.addBusinessObject(new BusinessObject("Product", project));
        DataMasterCsvImportOperation importCsv = new DataMasterCsvImportOperation(project);

        SharedPropertyBag missing = answer(importCsv, "Order", workspace.resolve("none.csv").toFile());
        assertEquals(ErrorKeyType.FILE_EMPTY.name(),
                importCsv.createResult(missing).get(ParameterKeyType.FILE.name()));

        SharedPropertyBag taken = answer(importCsv, "product", csv("orders.csv", "id", "1"));
        assertEquals(ErrorKeyType.EXISTS_DATA_MASTER.name(),
                importCsv.createResult(taken).get(ParameterKeyType.NAME.name()));

        SharedPropertyBag valid = answer(importCsv, "Order", csv("orders.csv", "id", "1"));
        assertTrue(importCsv.createResult(valid).isEmpty());
    }
    /**
     * A requirements CSV in the export's layout: rows of one code are versions of one requirement
     * (the last active), a row without a code takes the next one, a code the project holds gets a
     * new code when copying; undo and redo swap the whole set.
     */
    @Test
    void aRequirementsCsvBecomesVersionedRequirements() throws IOException, ExecutionException {
        RequirementsManagerModel requirements = project.getRequirementsManagerModel();
        Requirement held = new Requirement(requirements);
        held.setCode("7");
        requirements.addRequirement(held);
        requirements.setCounter(7);
        File file = csv("requirements.csv", "Code;Version;Author;Name;Description", "",
                "3;1.0;\"Ann\";\"Login\";\"Sign in; with email\"", "3;2.0;Ann;Login;\"Sign in, any account\"",
                ";1.0;Bob;Logout;Leave", "7;1.0;Cy;Search;Find");
        RequirementsImportOperation importCsv = new RequirementsImportOperation(requirements);
        SharedPropertyBag settings = importCsv.getSettings();
        settings.put(ParameterKeyType.FILE.name(), file);
        settings.put(ParameterKeyType.SEPARATOR.name(), DataMasterUtils.CsvSeparator.SEMICOLON);
        settings.put(ParameterKeyType.COPY_REPLACE_COMBO.name(), false);

        assertTrue(importCsv.execute((IProgressMonitor) null, null).isOK());
        Requirement login = requirements.getRequirement("3");
        assertEquals(2, login.getVersions().size());
        assertEquals("Sign in, any account", login.getActiveVersion().getFieldValue(RequirementFixField.DESCRIPTION));
        assertEquals("Sign in; with email", login.getVersions().get(1.0).getFieldValue(RequirementFixField.DESCRIPTION));
        assertEquals("Ann", login.getAuthor());
        assertEquals("8", findByName(requirements, "Logout").getCode());
        assertEquals("9", findByName(requirements, "Search").getCode());
        assertSame(held, requirements.getRequirement("7"));
        assertEquals(4, requirements.getRequirements2().size());

        assertTrue(importCsv.undo(null, null).isOK());
        assertEquals(Arrays.asList(held), new ArrayList<>(requirements.getRequirements2().values()));
        assertTrue(importCsv.redo(null, null).isOK());
        assertSame(login, requirements.getRequirement("3"));
        assertEquals(4, requirements.getRequirements2().size());
    }

    private static Requirement findByName(RequirementsManagerModel requirements, String name) {
        for (Requirement requirement : requirements.getRequirements2().values()) {
            if (name.equals(requirement.getActiveVersion().getFieldValue(RequirementFixField.NAME))) {
                return requirement;
            }
        }
        return null;
    }
}
