package com.synezo.evc.operations.requirements;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Operation which saves changes into the content of a requirement version.
 */
public class RequirementSaveChangesOperation extends Operation{

	private RequirementsManagerModel requirementsManager;

	/**
	 * Requirement affected
	 */
    private RequirementModel requirement;
    private RequirementModel originalRequirement;
    private RequirementModel changedRequirement;


    private RequirementVersionModel originalVersion;
    private RequirementVersionModel version;
    private RequirementVersionModel savedVersion;
    private Date stampedDate;

    private ActiveVersionOperation activeVersionOperation;

    /**
     * Constructor
     * @param requirementsManager REquirement Manager of the project
     * @param requirement REquirement whose version is changed
     * @param changedRequirement Requirment with  some changes from the real requiremente so that we can know which have changed
     * @param version Current version that has to be saved
     * @param savedVersion Version whose attributes are copied into the version to be saved.
     */
	public RequirementSaveChangesOperation(RequirementsManagerModel requirementsManager,RequirementModel requirement, RequirementModel changedRequirement, RequirementVersionModel version,RequirementVersionModel savedVersion) {
		super(requirement);
		this.changedRequirement=changedRequirement;
		this.requirement=requirement;
		this.savedVersion=savedVersion;
		this.version=version;
		// Scratch objects used only to hold the values that doOperation overwrites.
		originalRequirement=new RequirementModel();
		originalVersion=new RequirementVersionModel();
		this.requirementsManager=requirementsManager;
	}

	public List<OperationParameter> getParametersToShow() {
		return new Vector<OperationParameter>();
	}

	/**
	 * The snapshot must come first. Creator, version date and field values are copied into the
	 * scratch objects before they are replaced. The values are copied with setValue into
	 * originalVersion's own fields, so later writes to version do not change the snapshot.
	 */
	public int doOperation(List<OperationParameter> parameters) {
		//Use just to save original values. It will be discarded
		originalRequirement.setCreator(requirement.getCreator());
		originalVersion.setVersionDate(version.getVersionDate());
		List<FieldValue> fields=(List<FieldValue>) (List) version.getFields();
		for(FieldValue value:fields){
			// This assumes originalVersion returns a field for every name that version has.
			originalVersion.getField(value.getName()).setValue(value.getValue());
		}

		requirement.setCreator(changedRequirement.getCreator());
		// The saved version is stamped with the current time, not with savedVersion's date.
		stampedDate=new Date(System.currentTimeMillis());
		version.setVersionDate(stampedDate);

		//Version.getFields response has no copy of this elements, so we are refering to the real objects here!!
		List<FieldValue> fieldVersion=(List<FieldValue>) (List) savedVersion.getFields();
		for(FieldValue value:fieldVersion){
			version.getField(value.getName()).setValue(value.getValue());
		}

        addRedoProperty(new PropertyChangeRecord(requirementsManager.getProject(),"changeVersion" ,requirement,version));
		return 0;
	}

	/**
	 * Restores the creator, the date and every field value captured by doOperation. It relies on
	 * doOperation having run; otherwise the scratch objects hold only their initial values.
	 */
	public int undo() {
		requirement.setCreator(originalRequirement.getCreator());
		version.setVersionDate(originalVersion.getVersionDate());
		List<FieldValue> fields=(List<FieldValue>) (List) originalVersion.getFields();
		for(FieldValue value:fields){
			version.getField(value.getName()).setValue(value.getValue());
		}
		if(this.activeVersionOperation!=null){
			activeVersionOperation.undo();
		}
		addUndoProperty(new PropertyChangeRecord(requirementsManager.getProject(),"changeVersion" ,requirement,version));
		return 0;
	}

	/**
	 * Reapplies changedRequirement's creator and savedVersion's fields, and restores the
	 * time stamped in doOperation.
	 */
	public int redo(){
		requirement.setCreator(changedRequirement.getCreator());
		version.setVersionDate(stampedDate);
		//Version.getFields response has no copy of this elements, so we are refering to the real objects here!!
		List<FieldValue> fieldVersion=(List<FieldValue>) (List) savedVersion.getFields();
		for(FieldValue value:fieldVersion){
			version.getField(value.getName()).setValue(value.getValue());
		}
		if(this.activeVersionOperation!=null){
			activeVersionOperation.redo();
		}
		return 0;
	}

	public String getName() {
		return "newVersion";
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public List<AbstractModel> getModelsUndo() {
        List<AbstractModel>list=new ArrayList<AbstractModel>();
        list.add(requirementsManager);
        return list;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		// Selection follows the requirement's current version at call time: the item of its
		// element, or the requirement itself when it is unlinked.
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		if(requirement.getCurrent().getElement()!=null)
			models.add(requirement.getCurrent().getElement().getItem());
		else
			models.add(requirement);
		return models;
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		if(requirement.getCurrent().getElement()!=null)
			models.add(requirement.getCurrent().getElement().getItem());
		else
			models.add(requirement);
		return models;
	}

	@Override
    public AbstractModel getFocusModelRedo() {
        if(requirement.getCurrent().getElement() != null)
            return requirement.getCurrent().getElement().getItem();
        else
            return requirementsManager;
    }

	@Override
    public AbstractModel getFocusModelUndo() {
        if(requirement.getCurrent().getElement() != null)
            return requirement.getCurrent().getElement().getItem();
        else
            return requirementsManager;
    }
}
