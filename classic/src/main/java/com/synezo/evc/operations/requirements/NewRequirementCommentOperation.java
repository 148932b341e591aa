/*
 * Turns a comment into a new requirement through a dialog. doOperation first builds three
 * read-only parameters from the comment: the commented element's label, the requirement category
 * legend, and a field map with description and source taken from the comment's content and author.
 * It then opens a RequirementDialog with them. If the dialog is accepted, it builds a version 1.0
 * requirement with a fresh code, fills it from the returned parameters, attaches it to the element
 * if there is one, registers it with the manager and records redo events. undo and redo detach and
 * reattach the stored requirement, so they need an accepted doOperation first. The selection and
 * focus methods point at the element's item when there is one, and otherwise at the requirement or
 * the manager.
 */
package com.synezo.evc.operations.requirements;

import com.synezo.evc.gui.dialogs.RequestType;
import com.synezo.evc.gui.dialogs.RequirementDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import locale.SXDLocale;

/**
 * Comment operation. Centralizes more operations; showing a dialog to decide how to turn the comment
 * into requirement and created the requested requirement.
 */
public class NewRequirementCommentOperation extends Operation {
    /**
     * Both bundles are resolved once, when the class loads, using the locale that is current at
     * that moment.
     */
    private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    private static final ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

    /**
     * Taken from the current project at construction time, so a later project switch does not
     * change which manager this operation edits.
     */
    private RequirementsManagerModel requirementsManager;

    /**
     * Stays null until doOperation completes with an accepted dialog; undo, redo and
     * getSelectionModels rely on it being set by then.
     */
    private RequirementModel requirement = null;

    private Comment comment;

    /**
     * Set only inside buildParameters, from the comment's component item; it stays null when the
     * comment has no component or item, and the requirement is then created unassociated.
     */
    private IRequirementsElement element = null;

    /**
     * Constructor
     * @param comment Comment to be converted.
     */
    public NewRequirementCommentOperation(Comment comment) {
        super(comment);
        requirementsManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager();
        this.comment = comment;
    }

    /**
     * Returns an empty list because the values are collected by the dialog inside doOperation; the
     * list passed to doOperation is never read.
     */
    public List<OperationParameter> getParametersToShow() {
        return new ArrayList<OperationParameter>();
    }

    public int doOperation(List<OperationParameter> parameters) {
        // Besides building the dialog's parameters, this call sets element, which the later steps
        // and undo read.
        List<OperationParameter> parametes = buildParameters(comment);
        RequirementDialog requirementDialog = new RequirementDialog(Application.getMainWindow(), parametes,
                RequestType.COMMENTREQ, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
        requirementDialog.setActiveVersionAllowed(false);
        // A dialog result of 0 counts as acceptance; any other result returns 2 with no model
        // change and no redo records.
        if (requirementDialog.openDialog() == 0) {
            List<OperationParameter> operationParameters = requirementDialog.getParameters();

            // Create empty requirement.
            Date currentDate = new Date(System.currentTimeMillis());
            RequirementVersionModel auxVersion = new RequirementVersionModel(1.0, null, null, currentDate, null, null, null, null, null, null, null, null);
            Integer code = requirementsManager.getNewCode();
            RequirementModel requirement1 = new RequirementModel(code.toString(), auxVersion.getFixFieldValue(RequirementFixField.AUTHOR),
                currentDate, auxVersion);
            auxVersion.setRequirement(requirement1);

            // Set fields
            HashMap map = (HashMap)operationParameters.get(2).getValue();
            Set keys = map.keySet();
            for (Iterator it = keys.iterator(); it.hasNext();) {
                String key = (String) it.next();
                String value = (String) map.get(key);
                // Each map key must name a field of the version; for example, the DESCRIPTION key
                // copies the comment text into the description field.
                auxVersion.getField(key).setValue(value);
            }

            // Set attributes
            for (OperationParameter operationParameter : operationParameters) {
                // Every returned parameter is stored as requirement data under its name, including
                // the field map itself.
                requirement1.setData(operationParameter.getName(), operationParameter.getValue());
            }

            // The version is linked to element even when element is null, which marks the
            // requirement as unassociated.
            auxVersion.setElement(element);
            if (element != null) {
                element.addRequirement(requirement1);
            }
            this.requirement = requirement1;
            // Registration comes after the element link, so the manager receives a fully wired
            // requirement.
            requirementsManager.addRequirement(requirement1);
            addRedoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "create_requirement",
                    null, requirement1));
            addRedoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "requirement_focus"));

            return 0;
        } else {
            // Returned when the dialog is not accepted.
            return 2;
        }
    }

    /**
     * Builds the dialog's parameters in a fixed order: element label, category, field map;
     * doOperation relies on this order.
     */
    private List<OperationParameter> buildParameters(Comment comment) {
        List<OperationParameter> result = new ArrayList<OperationParameter>();
        ICommentsElement c = comment.getComponent();
        // Both checks guard the chained getItem().getCommentable() call.
        if (c != null && c.getItem() != null) {
            element = c.getItem().getCommentable();
        }
        String itemPath;
        if (element == null) {
            // When there is no element, a localized placeholder text takes the place of the
            // element's class name.
            itemPath = mainWindowBundle.getString("withoutAssociating");
        } else {
            itemPath = element.getClassName();
        }
        HashMap fieldsMap = new HashMap();
        fieldsMap.put(RequirementFixField.DESCRIPTION.getName(), comment.getContent());
        fieldsMap.put(RequirementFixField.SOURCE.getName(), comment.getAuthor());
        addParameter(result, parametersBundle.getString("reqElement"), String.class, itemPath, false,
                false);
        // The value is the legend looked up under the key "RequirementModel", though the declared
        // type is String.class.
        addParameter(result, parametersBundle.getString("categoryParam"),String.class,requirementsManager.getProject().getLegendManager().getLegend("RequirementModel"),false,false);
        addParameter(result, "fieldMap", HashMap.class, fieldsMap, false, false);
        return result;
    }

    /**
     * Walks every version of the requirement and detaches it from that version's element, then
     * removes it from the manager.
     */
    public int undo() {
        Enumeration versions = requirement.getVersions().elements();
        while (versions.hasMoreElements()) {
            RequirementVersionModel version = (RequirementVersionModel) versions.nextElement();
            if (version.getElement() != null) {
                version.getElement().removeRequirement(requirement);
            }
        }
        requirementsManager.removeRequirement(requirement);
        addUndoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "delete_requirement", null,
                requirement));
        // The requirements editor is refreshed only for requirements that have no element.
        if(element==null){
            EditorManager.refresh(EditorType.REQUIREMENTS);
        }

        addUndoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "requirement_focus"));
        return 0;
    }

    /**
     * Reattaches each version to its own element, then re-registers the requirement with the
     * manager.
     */
    public int redo() {
        Enumeration versions = requirement.getVersions().elements();
        while (versions.hasMoreElements()) {
            RequirementVersionModel version = (RequirementVersionModel) versions.nextElement();
            if (version.getElement() != null) {
                version.getElement().addRequirementVersion(version);
            }
        }
        requirementsManager.addRequirement(requirement);
        if(element==null){
            EditorManager.refresh(EditorType.REQUIREMENTS);
        }
        return 0;
    }

    public String getName() {
        return "newRequirement";
    }

    public boolean canRedo() {
        return true;
    }

    private void addStringParameter(List<OperationParameter> result, String key,
                                    Class<String> cls, String params, boolean writeable) {
        OperationParameter param;
        param = new OperationParameter();
        param.setName(key);
        param.setType(cls);
        param.setValue((Object) params);
        param.setReadOnly(!writeable);
        result.add(param);
    }

    /**
     * readOnly is the inverse of writeable; every call here passes false for both flags, so the
     * parameters come out read-only and optional.
     */
    private void addParameter(List<OperationParameter> result, String key,
                              Class cls, Object params, boolean writeable, boolean required) {
        OperationParameter param;
        param = new OperationParameter();
        param.setName(key);
        param.setType(cls);
        param.setReadOnly(!writeable);
        param.setRequired(required);
        param.setValue(params);
        result.add(param);
    }

    @Override
    public boolean hasMetrics() {
        return true;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        // After do or redo, the selection is the element's item when there is one, otherwise the
        // new requirement itself.
        if(element != null)
            models.add(element.getItem());
        else
            models.add(requirement);
        return models;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        // After undo the requirement no longer exists, so the list holds only the element's item,
        // or is empty when there is no element.
        if(element != null)
            models.add(element.getItem());
        return models;
    }

   @Override
    public AbstractModel getFocusModelUndo() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        // After undo, focus goes to the element's item, or to the requirements manager when there
        // is no element.
        if(element != null)
            return element.getItem();
        else
            return requirementsManager;
}

}
