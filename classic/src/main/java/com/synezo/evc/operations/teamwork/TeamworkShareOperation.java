/*
 * Shares a project as a new teamwork prototype. doOperation gives the current project a fresh UUID
 * and resets its teamwork root with empty base and current folders. It exports the project into
 * current on the UI thread, copies current to base and zips base into request.zip in the
 * application data folder. It then sends that file with the account, group, name, UUID and version
 * to TeamworkService, stores the returned item on the teamwork manager and saves it through
 * PrototypeIO. Each failing step sets resultCode and returns -2, leaving earlier steps' effects in
 * place.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.AutosaveJob;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import org.osgi.framework.Version;
import com.synezo.evc.operations.projects.ExportEvcProjectOperation;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkGroup;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.model.Annotation;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;

public class TeamworkShareOperation extends AbstractTeamworkOperation {

	TeamworkGroup shareRequest;
	Annotation account;
	private String prototypeName;
	/**
	 * A field rather than a local because the anonymous Runnable writes it and Java lets inner
	 * classes assign only fields; it is read after syncExec returns.
	 */
	protected int exportResult = 0;
	
	public TeamworkShareOperation(
			ScenarioProjectModel model,
			Annotation account, 
			TeamworkGroup editorGroup,
			String prototypeName) {
		
		super(model);
		
		this.shareRequest = editorGroup;
		this.prototypeName = prototypeName;
		this.account = account;

	}

	@Override
	public int doOperation(List<OperationParameter> obParams) {

		resultCode = 0;
		
		if (!isAvailable()) return 2;
		
		// twManager comes from the manager's current project, while the export and version below
		// use the operation's model.
		ScenarioProjectModel project = (ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(); 
		
		TeamworkManager twManager = project.getTeamworkManager();		
		
		// rootDir is read after reinitialize, so it reflects whatever reinitialize sets up for
		// this new UUID.
		final String uuid = UUID.randomUUID().toString();
		twManager.getProject().setUuid(uuid);
		twManager.reinitialize(uuid);
		
		String rootDir = twManager.getRootDir();

		File tMan =  new File(rootDir);
		// An existing root is emptied but kept; a missing one is created together with its
		// parents.
		if(tMan.exists())
		{
			FileUtils.deepDeleteDirExceptRoot(rootDir);
		}
		else
		{
			tMan.mkdirs();
		}
		
		// make base dir  ...
		String baseDir = 
			rootDir + File.separator + TeamworkManager.BASE_DIR;
		
		File baseDirFile = new File(baseDir);
		baseDirFile.mkdir();
		
		// make current dir
		String currentDir = 
			rootDir + File.separator + TeamworkManager.CURRENT_DIR;
		
		File currentDirFile = new File(currentDir);
		currentDirFile.mkdir();
		
		// create the required files ...					
		try {
			twManager.setUsernoteModel(account);

			exportResult = 0;
			// syncExec blocks until the runnable has finished on the display thread, so
			// exportResult is settled when it is checked below.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					twManager.activate();
					exportResult = exportProject(model);
				}
			});
			
			// exportProject returns 1 on success and -1 when the export throws, so only a
			// successful export continues.
			if(exportResult <= 0)
			{
				resultCode = -2;
				return resultCode;
			}
			// Base becomes a copy of the freshly exported current folder, so both start out
			// identical.
			FileUtils.copyDirectoryTo(currentDir, baseDir);

		} catch (IOException e1) {
			GefUtilities.prototyperLogger.error("Could not copy TW necessary files");
			resultCode = -2;
			return resultCode;
		} 
		
		// this zips the BASE_DIR project files
		File baseDirFile2 = new File(baseDir);
		String appDataDir = GefUtilities.getAppDataDirectory();
		
		String prototypeFilename = "request.zip"; 
		
		List<String> baseDirProjectFiles = new ArrayList();
		
		try {
			// Only the top-level entries of base are listed; the zip call receives their canonical
			// paths.
			for (File file : baseDirFile2.listFiles()) {
				baseDirProjectFiles.add(file.getCanonicalPath());
			}
			FileUtils.zip(baseDirProjectFiles, appDataDir, prototypeFilename);
			
		} catch (IOException e) {
			resultCode = -2;
			return resultCode;
		}			

		// Every share uses this same fixed file name in the application data folder.
		File prototypeFile = new File(appDataDir + File.separator + prototypeFilename);
		
		// An empty group for the account is used only when no group was passed to the constructor.
		if (shareRequest == null) {
			// The substitute group has a null first argument and an empty name, and is bound to
			// the account.
			shareRequest = new TeamworkGroup(null, "", account);
		}

		Version version = model.getVersion();
		
		Pair<ErrorInfo, TeamworkItem> result = 
			TeamworkService.initJaxb().sharePrototype(
					account,
					shareRequest,
					prototypeName,
					uuid, 
					prototypeFile,
					version);
		
		// resultCode takes the error's own code, while the return value is always -2.
		if (result.getFirst() != null) {
			usernote = result.getFirst();
			resultCode = result.getFirst().getCode();
			return -2;
		}
		
		// Set before saving so that the save runs against the item the server returned.
		twManager.setTeamworkModel(result.getSecond());
		
		try{
			PrototypeIO.savePrototype(twManager);
		}catch (IOException ioe) {
			GefUtilities.prototyperLogger.error("Could not save TW necessary files");
			resultCode = -2;
			return resultCode;
		}
				
		return 0;
	}

	/**
	 * Exports the model to its own path file with generated images left out. It returns 1 when
	 * execute2 completes and -1 when it throws; the exception's stack trace is printed and not
	 * rethrown.
	 */
	private int exportProject(ScenarioProjectModel pModel)
	{
		// Autosave is paused for the export and resumed in finally, so it restarts even when the
		// export throws.
		AutosaveJob.getInstance().setPaused(true);
		
		int exportResult = -1;
		ExportEvcProjectOperation exportProject = new ExportEvcProjectOperation(pModel);
		exportProject.setIncludeGeneratedImages(false);
			
		// The export takes a single parameter at index 0: the model's path file.
		OperationParameter p = new OperationParameter();
		p.setValue((Object) pModel.getPathFile());
		Vector<OperationParameter> params = new Vector<OperationParameter>();
		params.add(0,p);
		try
		{
			exportProject.execute2(params, false);
			exportResult = 1;
		}
		catch(Exception op)
		{
			op.printStackTrace();
		}
		finally
		{
			AutosaveJob.getInstance().setPaused(false);
		}
		
		return exportResult;
	}
	
	@Override
	public String getDescription() {
		String descriptionMessage = "";
		descriptionMessage = Messages2.getMessage("UsernoteTransferDialog.sharePrototype");
		MessageFormat messageFormat = new MessageFormat(descriptionMessage);
		return messageFormat.format(new Object[] { prototypeName});
	}

	@Override
	public String getName() {
		return "twSharePrototype";
	}

	@Override
	public String getTitle() {
		return "twSharePrototype";
	}
	
	@Override
	public boolean hasMetrics() {
		return true;
	}
	
	@Override
	public HashMap getMetricParams(List<OperationParameter> obParams) {
		// Extends the inherited metric map with the account id and label, plus the simulation
		// device name when a model is set. account must not be null here.
		HashMap defaulMetricParams = super.getMetricParams(obParams);
		defaulMetricParams.put("account", account.getId());
		defaulMetricParams.put("account_type", account.getLabel());
		if (model != null) {
			defaulMetricParams.put("device", model.getSimulationSettings().getApiSimulationDevice().name());
		}
		return defaulMetricParams;
	}
}
