package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.DataMasterUtils.CsvSeparator;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Imports requirements from a CSV file (FILE, read with the SEPARATOR column delimiter) laid out as
 * the requirements CSV export writes it: a header row naming the columns (Code, Version, Last
 * Modified, the fixed and the custom field names), then one row per requirement version; blank rows
 * are skipped. Consecutive rows with the same numeric code become versions of one requirement, the
 * last one active; rows without a code get the next free code. An imported code the project already
 * holds replaces that requirement when COPY_REPLACE_COMBO is true, otherwise the import takes a new
 * code. Undo puts back the requirements, their links and the code counter as they were.
 */
public class RequirementsImportOperation extends RequirementOperation {

    public static final String CODE_COLUMN = "Code";
    public static final String VERSION_COLUMN = "Version";
    public static final String LAST_MODIFIED_COLUMN = "Last Modified";

    private Hashtable<String, Requirement> previousRequirements;
    private Hashtable<String, Requirement> importedRequirements;
    private int previousCounter;
    private int importedCounter;
    /** The requirements a replacing import took out of the project, unlinked from their elements. */
    private List<Requirement> replacedRequirements = new ArrayList<>();

    public RequirementsImportOperation(RequirementsManagerModel requirementsModel) {
        super(requirementsModel);
    }

    public RequirementsImportOperation(EVCProjectModel project) {
        this(project.getRequirementsManagerModel());
    }

    @Override
    public RequirementsManagerModel getTarget() {
        return (RequirementsManagerModel) super.getTarget();
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag data) {
        PropertyBag result = super.createResult(data);
        File file = data.getTyped(File.class, ParameterKeyType.FILE.name());
        if (file == null) {
            result.put(ParameterKeyType.NAME.name(), ErrorKeyType.NO_FILE_SELECTED.name());
        } else if (!file.isFile()) {
            result.put(ParameterKeyType.NAME.name(), ErrorKeyType.INVALID_FILENAME.name());
        }
        return result;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        RequirementsManagerModel model = getTarget();
        File file = settings.getTyped(File.class, ParameterKeyType.FILE.name());
        CsvSeparator separator = settings.getTyped(CsvSeparator.class, ParameterKeyType.SEPARATOR.name());
        Boolean replace = settings.getTyped(Boolean.class, ParameterKeyType.COPY_REPLACE_COMBO.name());
        if (file == null || !file.isFile()) {
            return TaskStatus.CANCEL;
        }

        // The first record is the header row, read as it stands.
        List<List<String>> records = DataMasterUtils.readCsv(new ArrayList<>(), file, StandardCharsets.UTF_8,
                separator != null ? separator : CsvSeparator.COMMA);
        if (records.isEmpty()) {
            return TaskStatus.CANCEL;
        }
        List<String> header = new ArrayList<>(records.get(0));
        if (!header.isEmpty()) {
            header.set(0, header.get(0).replace("\uFEFF", "").trim());
        }

        previousRequirements = new Hashtable<>(model.getRequirements2());
        previousCounter = model.getCounter();
        replacedRequirements.clear();

        Requirement current = null;
        String currentCode = null;
        for (List<String> row : records.subList(1, records.size())) {
            if (row.stream().allMatch(cell -> cell == null || cell.trim().isEmpty())) {
                continue;
            }
            String code = cellOf(header, row, CODE_COLUMN);
            if (code != null && !isNumber(code)) {
                code = null;
            }
            Requirement2 version = createVersion(model, header, row);
            if (current != null && code != null && code.equals(currentCode)) {
                current.addVersion(version);
                version.setParent(current);
                current.setActiveVersion(version);
            } else {
                if (current != null) {
                    store(model, current, Boolean.TRUE.equals(replace));
                }
                currentCode = code;
                String author = version.getField(RequirementFixField.AUTHOR.getName()) != null
                        ? version.getFieldValue(RequirementFixField.AUTHOR) : null;
                current = new Requirement(model, code != null ? code : model.nextId().toString(), author,
                        version.getDate(), version);
            }
        }
        if (current != null) {
            store(model, current, Boolean.TRUE.equals(replace));
        }

        importedRequirements = new Hashtable<>(model.getRequirements2());
        importedCounter = model.getCounter();

        addUndoEntry(new Binding(projectModel, "create_requirement"));
        addUndoEntry(new Binding(projectModel, Requirement.EVENT_REQUIREMENT_FOCUS));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        RequirementsManagerModel model = getTarget();
        model.setRequirements(new Hashtable<>(previousRequirements));
        model.setCounter(previousCounter);
        for (Requirement requirement : replacedRequirements) {
            for (Requirement2 version : requirement.getVersions().values()) {
                for (RequirementStore store : version.getLinks()) {
                    store.addRequirement(version);
                    store.getOwner().notifyChange("_name", null, null);
                }
            }
        }
        addRedoEntry(new Binding(projectModel, "create_requirement"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        RequirementsManagerModel model = getTarget();
        for (Requirement requirement : replacedRequirements) {
            for (Requirement2 version : requirement.getVersions().values()) {
                for (RequirementStore store : version.getLinks()) {
                    store.removeRequirementGroup(requirement);
                    store.getOwner().notifyChange("_name", null, null);
                }
            }
        }
        model.setRequirements(new Hashtable<>(importedRequirements));
        model.setCounter(importedCounter);
        addUndoEntry(new Binding(projectModel, "create_requirement"));
        return TaskStatus.OK;
    }

    /**
     * Adds one imported requirement. Its code, when the project already holds it, either replaces
     * that requirement (unlinking it from its elements) or is swapped for the next free code.
     */
    private void store(RequirementsManagerModel model, Requirement requirement, boolean replace) {
        Requirement existing = model.getRequirement(requirement.getCode());
        if (existing != null) {
            if (replace) {
                model.removeRequirement(existing);
                replacedRequirements.add(existing);
            } else {
                requirement.setCode(model.nextId().toString());
            }
        }
        // Keeps the counter past every numeric code, so later new requirements don't reuse one.
        try {
            int code = (int) Double.parseDouble(requirement.getCode());
            if (code > model.getCounter()) {
                model.setCounter(code);
            }
        } catch (NumberFormatException e) {
            // A non-numeric code leaves the counter as it is.
        }
        model.addRequirement(requirement);
    }

    /**
     * One requirement version from a row: its Version number and Last Modified date (in the
     * export's format; today when absent or unreadable) and every column named as a field of the
     * requirements model.
     */
    private Requirement2 createVersion(RequirementsManagerModel model, List<String> header, List<String> row) {
        double number = 0;
        String versionText = cellOf(header, row, VERSION_COLUMN);
        if (versionText != null && isNumber(versionText)) {
            number = Double.parseDouble(versionText);
        }
        Date date = new Date();
        String dateText = cellOf(header, row, LAST_MODIFIED_COLUMN);
        if (dateText != null && !dateText.trim().isEmpty()) {
            try {
                date = new SimpleDateFormat().parse(dateText.trim());
            } catch (ParseException e) {
                // An unreadable date keeps today's.
            }
        }
        Requirement2 version = new Requirement2(model, number, date);
        for (int i = 0; i < header.size() && i < row.size(); i++) {
            FieldValue field = version.getField(header.get(i));
            if (field != null && row.get(i) != null) {
                field.setValue(row.get(i));
            }
        }
        return version;
    }

    private static String cellOf(List<String> header, List<String> row, String column) {
        for (int i = 0; i < header.size() && i < row.size(); i++) {
            if (column.equalsIgnoreCase(header.get(i).trim())) {
                return row.get(i) != null ? row.get(i).trim() : null;
            }
        }
        return null;
    }

    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
