/*
 * Adds a prepared version to a requirement and makes it the current one. The constructor only
 * stores its arguments. doOperation remembers the previous current version, adds the new version,
 * gives it the element of the version it was copied from, registers it with that element, makes it
 * current, updates the manager's last author and records redo events. undo restores the previous
 * current version and detaches the new one from its element and from the requirement, so it needs
 * doOperation to have run first.
 */
package com.synezo.evc.operations.requirements;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Operation which creates a new Requirement Version
 */
public class NewVersionOperation extends Operation{

	private RequirementsManagerModel requirementsManager;

	/**
	 * Requirement affected
	 */
    private RequirementModel requirement;
    /**
     * Set to requirement only in doOperation; until then the selection methods return a list
     * holding null.
     */
    private RequirementModel undoRequirement;

    /* Version to be added */
    private RequirementVersionModel newVersion;
    /**
     * Captured before setCurrent runs in doOperation, so undo can restore it.
     */
    private RequirementVersionModel previousVersion;

    // Current version of the Requirement that has been copied in the newVersion.
    private RequirementVersionModel currentVersion;

    /**
     * Constructor operation
     * @param requirementsManager REquirements Manager of the project
     * @param requirement REquirement
     * @param currentVersion Current version, which is full copied into new one
     * @param newVersion New version copy of the current version and which is added to the requirement
     */
	public NewVersionOperation(RequirementsManagerModel requirementsManager,RequirementModel requirement, RequirementVersionModel currentVersion,RequirementVersionModel newVersion) {
		super(requirementsManager);
		this.requirement=requirement;
		this.newVersion=newVersion;
		this.currentVersion=currentVersion;
		this.requirementsManager=requirementsManager;
	}

	public List<OperationParameter> getParametersToShow() {
		return new Vector<OperationParameter>();
	}

	public int doOperation(List<OperationParameter> parameters) {
        // Fired with null old and new values before any model change is made.
        requirementsManager.getProject().firePropertyChange("focus_requirement_tab", null, null);
        undoRequirement=requirement;
        previousVersion=requirement.getCurrent();
        requirement.addVersion(newVersion);
        newVersion.setRequirement(requirement);
        // The new version inherits the copied version's element, which may be null.
        newVersion.setElement(currentVersion.getElement());
        if(newVersion.getElement()!=null)
        	newVersion.getElement().addRequirementVersion(newVersion);
        requirement.setCurrent(newVersion);
        // The manager's last author becomes the new version's AUTHOR field value.
        requirementsManager.setLastAuthor(newVersion.getFixFieldValue(com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.AUTHOR));
        addRedoProperty(new PropertyChangeRecord(requirementsManager.getProject(),"activateVersion" ,requirement,newVersion));
        addRedoProperty(new PropertyChangeRecord(requirementsManager.getProject(),"requirement_focus"));
		return 0;
	}

	public int undo() {
		undoRequirement.setCurrent(previousVersion);
		if(newVersion.getElement()!=null)
			newVersion.getElement().removeRequirementVersion(newVersion);
		undoRequirement.removeVersion(newVersion);
		addUndoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "changeVersion", undoRequirement, undoRequirement.getCurrent()));

		return 0;
	}

	@Override
    public AbstractModel getFocusModelUndo() {
        // Focus goes to the new version's element item, or to the manager when that version has no
        // element.
        if(newVersion.getElement() != null)
            return newVersion.getElement().getItem();
        else
            return requirementsManager;
    }

	@Override
    public AbstractModel getFocusModelRedo() {
        if(newVersion.getElement() != null)
            return newVersion.getElement().getItem();
        else
            return requirementsManager;
    }

	public String getName() {
		return "newVersion";
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		// The same requirement is selected after do and after undo.
		models.add(undoRequirement);
		return models;
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.add(undoRequirement);
		return models;
	}

}
