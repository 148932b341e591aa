/*
 * Makes a chosen requirement version the active one as an undoable operation. doOperation copies
 * the creator from a source requirement and the field values and legend from a source version onto
 * the target version, stamps it with the current time and sets it as the requirement's current
 * version. Before it overwrites anything, it copies the requirement's creator and the version's
 * fields and legend into backup model objects, and the constructor has already recorded the
 * requirement's current version, so undo can restore all of these. redo repeats the copy without
 * taking a new backup or a new date, so doOperation must run before undo or redo.
 */
package com.synezo.evc.operations.requirements;

import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ActiveVersionOperation extends Operation {

	private RequirementModel requirement;
	private RequirementModel creatorSource;
	/**
	 * Holds the creator and the version's field values and legend as they were just before
	 * doOperation changed them; only undo reads them back.
	 */
	private RequirementModel requirementBackup;

	private RequirementVersionModel version;
	private RequirementVersionModel sourceVersion;
	private RequirementVersionModel versionBackup;
	private RequirementVersionModel previousVersion;
	private RequirementsManagerModel manager;

	public ActiveVersionOperation(RequirementsManagerModel manager, RequirementModel requirement, RequirementModel creatorSource, RequirementVersionModel version, RequirementVersionModel sourceVersion) {
		super(manager);
		this.requirement = requirement;
		this.creatorSource = creatorSource;
		this.version = version;
		this.sourceVersion = sourceVersion;
		requirementBackup = new RequirementModel();
		versionBackup = new RequirementVersionModel();
		// Captured when the operation is built, not when doOperation runs, so undo returns to
		// whatever version was current at construction.
		previousVersion = requirement.getCurrent();
		this.manager = manager;
	}

	public List<OperationParameter> getParametersToShow() {
		return new Vector<OperationParameter>();
	}

	public int doOperation(List<OperationParameter> parameters) {
		requirementBackup.setCreator(requirement.getCreator());
		for (FieldValue field : version.getFields()) {
			// Values are matched by field name, not position, so every field name of the version
			// must also resolve to a field in the fresh backup model.
			versionBackup.getField(field.getName()).setValue(field.getValue());
		}
		versionBackup.setLegend(version.getLegend());

		requirement.setCreator(creatorSource.getCreator());
		// Only doOperation sets the date; undo and redo leave the version date as it is.
		version.setVersionDate(new Date( System.currentTimeMillis() ) );
		for (FieldValue field : sourceVersion.getFields()) {
			version.getField(field.getName()).setValue(field.getValue());
		}
		version.setLegend(sourceVersion.getLegend());
		requirement.setCurrent(version);
		addRedoProperty(new PropertyChangeRecord(manager.getProject(), "activateVersion", requirement, version));
		addRedoProperty(new PropertyChangeRecord(manager.getProject(), "requirement_focus"));
		return 0;
	}

	public int undo() {
        // undo and redo fire the tab focus event directly on the project, while doOperation
        // instead queues redo records for the activation and focus.
        manager.getProject().firePropertyChange("focus_requirement_tab", null, null );

		requirement.setCreator(requirementBackup.getCreator());
		for (FieldValue field : versionBackup.getFields()) {
			version.getField(field.getName()).setValue(field.getValue());
		}
		version.setLegend(versionBackup.getLegend());
		requirement.setCurrent(previousVersion);
		addUndoProperty(new PropertyChangeRecord(manager.getProject(), "changeVersion", requirement, previousVersion));
		return 0;
	}

	public int redo() {
        manager.getProject().firePropertyChange("focus_requirement_tab", null, null );

		// redo keeps the backups taken by the first doOperation, so a later undo still restores
		// the values from before the first run.
		requirement.setCreator(creatorSource.getCreator());
		for (FieldValue field : sourceVersion.getFields()) {
			version.getField(field.getName()).setValue(field.getValue());
		}
		version.setLegend(sourceVersion.getLegend());
		requirement.setCurrent(version);
		return 0;
	}

	@Override
	public String getName() {
		return "newVersion";
	}

	@Override
	public boolean canRedo() {
		return true;
	}
}
