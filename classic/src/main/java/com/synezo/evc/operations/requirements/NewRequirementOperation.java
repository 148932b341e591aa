/*
 * Creates a requirement for the commentable part of a model item, using values the caller
 * supplies. The constructor resolves a TabbedBox to its active tab and keeps that item's
 * commentable as element. getParametersToShow offers three read-only parameters: the element
 * label, the category legend, and a field map left null for the caller to fill. doOperation
 * expects them at indexes 0 to 2 in that order, builds a version 1.0 requirement from the map,
 * sets its code, author and legend, links the element, registers it with the manager and records
 * redo events. undo and redo remove and re-add the stored requirement and its element link, so
 * they need a successful doOperation first.
 */
package com.synezo.evc.operations.requirements;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import locale.SXDLocale;

/**
 * Operation which  creates a new Requirement fot an IRequirementsElement (item)
 */
public class NewRequirementOperation extends Operation {
    /**
     * Taken from the current project at construction, so this operation keeps editing that
     * project's manager.
     */
    private RequirementsManagerModel requirementsManager;

    /**
     * IRequirementsElement (item)
     */
    private IRequirementsElement element;

    /**
     * Set only by a successful doOperation; undo and redo use it.
     */
    private RequirementModel requirement;

    private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private static final ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    private static final ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());

    /**
     * Constructor operation. The receiver component is used to compute the IRequirementsElement affected
     * @param item IRequiremtElement affected
     */
    public NewRequirementOperation(AbstractModel item) {
        super(item);
        // A tabbed box is replaced by its active tab, so the requirement attaches to the tab that
        // is visible rather than to the container.
        if (item instanceof TabbedBox) {
            item = ((TabbedBox) item).getActiveTab();
        }
        requirementsManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager();
        // A null item gives a null element, and the requirement is then created without an
        // association.
        this.element = (item != null) ? item.getCommentable() : null;
    }

    public List<OperationParameter> getParametersToShow() {
        Vector<OperationParameter> result = new Vector<OperationParameter>();
        String itemPath;
        if (element == null) {
            itemPath = mainWindowBundle.getString("withoutAssociating");
        } else {
            itemPath = element.getClassName();
        }
        addParameter(result, parametersBundle.getString("reqElement"), String.class, itemPath, false,
                false);
        addParameter(result, parametersBundle.getString("categoryParam"),String.class,requirementsManager.getProject().getLegendManager().getLegend("RequirementModel"),false,false);
        // The field map starts as null; doOperation reads it as a map, so the caller must fill in
        // this value before running.
        addParameter(result, "fieldMap", HashMap.class, null, false, false);
        return result;
    }

    public int doOperation(List<OperationParameter> parameters) {
        Date currentDate = new Date(System.currentTimeMillis());

        clearValues(parameters);
        // With a null list or fewer than three parameters, this sets an error message from the
        // exceptions bundle and returns -2 without changing anything.
        if (parameters != null && parameters.size() >= 3) {
            OperationParameter param = parameters.get(0);
            OperationParameter param2 = parameters.get(1);

            // The map must be non-null; each key must name a version field, for example the
            // DESCRIPTION key sets the description text.
            HashMap map = (HashMap) parameters.get(2).getValue();
            RequirementVersionModel auxVersion = new RequirementVersionModel(1.0, null, null, currentDate, null, null, null, null, null, null, null, null);
            Set keys = map.keySet();
            for (Iterator it = keys.iterator(); it.hasNext();) {
                String key = (String) it.next();
                String value = (String) map.get(key);
                auxVersion.getField(key).setValue(value);
            }
            Integer code = requirementsManager.getNewCode();
            // The author is read after the map is copied, so an AUTHOR entry in the map becomes
            // the requirement's author.
            String author=auxVersion.getFixFieldValue(RequirementFixField.AUTHOR);
            RequirementModel requirement1 = new RequirementModel(code.toString(), author, currentDate, auxVersion);
            auxVersion.setRequirement(requirement1);
            requirement1.setLegend((LegendItem)param2.getValue());

            auxVersion.setElement(element);
            if (element != null) {
                element.addRequirement(requirement1);
            }
            this.requirement = requirement1;
            // requirement and requirement1 refer to the same object here.
            requirementsManager.addRequirement(requirement);
            // The manager remembers this author as the last one used.
            requirementsManager.setLastAuthor(author);
            addRedoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "create_requirement", null, requirement));
            if (element != null) {
                // When there is an element, a "_name" change is recorded on its item as well.
                addRedoProperty(new PropertyChangeRecord(element.getItem(),"_name"));
            }
            addRedoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "requirement_focus"));
        } else {
            errorMessage = exceptionsBundle.getString("wrongOpList");
            return -2;
        }
        return 0;
    }


    /**
     * Removes the requirement from the manager and from its element; an unassociated requirement
     * instead refreshes the requirements editor. A delete_requirement record is added in both
     * cases.
     */
    public int undo() {
        requirementsManager.removeRequirement(requirement);
        if (element != null) {
        	element.removeRequirement(requirement);
            addUndoProperty(new PropertyChangeRecord(element.getItem(),"_name"));
        }
        else{
        	EditorManager.refresh(EditorType.REQUIREMENTS);
        }
        addUndoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "delete_requirement", null, requirement));
        
        return 0;
    }

    /**
     * Mirrors doOperation's registration, but records no property changes.
     */
    public int redo() {
        requirementsManager.addRequirement(requirement);
        if (element != null) {
            element.addRequirement(requirement);
        }
        if(element==null){
        	EditorManager.refresh(EditorType.REQUIREMENTS);
        }
        return 0;
    }

    /**
     * readOnly is the inverse of writeable; every call here passes false for both flags.
     */
    private void addParameter(Vector<OperationParameter> result, String key,
                              Class cls, Object params, boolean writeable,boolean required) {
        OperationParameter param;
        param = new OperationParameter();
        param.setName(key);
        param.setType(cls);
        param.setReadOnly(!writeable);
        param.setRequired(required);
        param.setValue(params);
        result.add(param);
    }

    public String getName() {
        return "newRequirement";
    }

    public int getType() {
        return 43;
    }

    public String getDescription() {
        return operationsBundle.getString("newRequirementDescription");
    }

    public boolean canRedo() {
        return true;
    }

    /**
     * Returns true, as it always can be done
     * @return true
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Undo touches the requirements manager, so that is the model reported here.
     */
    @Override
    public List<AbstractModel> getModelsUndo() {
        List<AbstractModel>list=new ArrayList<AbstractModel>();
        list.add(requirementsManager);
        return list;
    }

    @Override
    public boolean hasMetrics() {
        return true;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        // After do or redo, the selection is the element's item when there is one, otherwise the
        // requirement.
        if(element != null)
            models.add(element.getItem());
        else
            models.add(requirement);
        return models;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        // After undo, the list holds only the element's item, or is empty when there is no
        // element.
        if(element != null)
            models.add(element.getItem());
        return models;
    }

   @Override
    public AbstractModel getFocusModelUndo() {
        // After undo, focus goes to the element's item, or to the manager when there is no
        // element.
        if(element != null)
            return element.getItem();
        else
            return requirementsManager;
}
}
