/*
 * Reverts one teamwork unit to its locally recorded state. It finds the unit's current XML file,
 * works out which prototype version last changed the unit, reloads the unit through
 * TeamworkUnitsLoader and announces the replacement with a "p_teamwork_modify_unit" property
 * change on the teamwork manager. The version comes from the revision list fetched from the
 * server, read up to the manager's status. Business objects, service errors and any exception give
 * -2. On success the user interface editor is marked dirty.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.files.EVCAttachmentFile;
import org.osgi.framework.Version;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.persistence.usernote.TeamworkUnitsLoader;
import com.synezo.evc.persistence.usernote.UnitDescriptor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.FileChange;
import com.synezo.teamwork.model.Revision;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.teamwork.TeamworkUnits;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamworkRevertOperation extends AbstractTeamworkOperation {

	/**
	 * Its teamwork id selects the XML file, the matching file changes and the reloaded
	 * replacement.
	 */
	ITeamworkUnit unit;
	
	
	public TeamworkRevertOperation(ScenarioProjectModel model, ITeamworkUnit unit) {
		super(model);
		this.unit = unit;
	}

	@Override
	public int doOperation(List<OperationParameter> obParams) {
		
		ScenarioProjectModel model = (ScenarioProjectModel) getModel3();
		
		TeamworkManager twManager = model.getTeamworkManager();
		
		if (unit instanceof BusinessObject) {
			// Business objects are refused before any file or server work.
			resultCode = -2;
			return resultCode;
		}
		
		// May be null when no XML file has the unit's teamwork id; the descriptor below is then
		// built with a null file.
		File currentUnitXmlFile = TeamworkUnits.getXmlFileByName(twManager, unit.getTeamworkID());
		File targetFile = TeamworkUnits.getUnitXmlFile(twManager, unit);

		// no current xml file for the unit: remove the stale target file
		if (currentUnitXmlFile == null && targetFile != null && targetFile.exists()) targetFile.delete();
		
		try {
			List<UnitDescriptor> descriptors = new ArrayList<UnitDescriptor>();
			
			UnitDescriptor descriptor = new UnitDescriptor(unit.getTeamworkID(), unit.getUnitType(), currentUnitXmlFile);
			
			descriptors.add(descriptor);
			
			// The images path joins the root, BASE_DIR and "images" with separators, while the
			// scripts and attachments paths are appended directly to getBaseDir.
			String imagesPath = 
				twManager.getRootDir() + File.separator + TeamworkManager.BASE_DIR + File.separator + "images"; 
			
			String scriptsPath = twManager.getBaseDir() + ActivityScenariosManager.SCENARIOS_DIR;
			String attachmentsPath =  twManager.getBaseDir() + EVCAttachmentFile.ATTACHMENT_FOLDER; 
			
			// the version of the unit depends on the last file event with the 
			// unit id ...
			Pair<ErrorInfo, List<Revision>> updates = 
				TeamworkService
					.initJaxb()
						.fetchRevisions(twManager.getTeamworkModel());
			
			usernote = updates.first;
			
			// A fetch error is already in usernote, so only the result code is set before
			// returning.
			if (usernote != null) {
				resultCode = -2;
				return resultCode;
			}
			
			List<Revision> revisions = updates.second;
			
			// The prototype's own version is the fallback when no revision up to the status
			// touches the unit.
			Version version = twManager.getTeamworkModel().getVersion();
			
			for (Revision rev : revisions) {
				// this code finds which version should the unit be in locally
				if (rev.getRevisionNumber() > twManager.getStatus()) break;
				
				for (FileChange fc : rev.getFileChanges()) {
					if (fc.getElementUUID().equals(unit.getTeamworkID())) 
							version = rev.getJpVersion();
				}
			}
			
			String currentPath = twManager.getBaseDir();
			
			// The result map is keyed by teamwork id, which is how the reloaded unit is picked out
			// below.
			HashMap<String, ITeamworkUnit> loadedUnits = 
				TeamworkUnitsLoader.loadTeamworkUnits(twManager, descriptors, imagesPath, scriptsPath, attachmentsPath, new ArrayList<>(), currentPath, version);
					
			// With no reloaded unit no event fires, yet the operation still returns 0 and marks
			// the editor dirty.
			if (loadedUnits.get(unit.getTeamworkID()) != null) {
				twManager.firePropertyChange("p_teamwork_modify_unit", unit, loadedUnits.get(unit.getTeamworkID()));	
			}
			
		}
		catch (Exception e) {
			// Any failure while building paths, fetching or loading ends here, before the editor
			// is touched.
			resultCode = -2;
			return resultCode;
		}
		
		((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
		
		return 0;
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getName() {
		return "twRevert";
	}

	@Override
	public String getTitle() {
		return "twRevert";
	}
	
	@Override
	public boolean hasMetrics() {
		return true;
	}
}
