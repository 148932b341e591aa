/*
 * Saves a project model as a .vp file in the temp directory under a chosen name and export type,
 * and returns that file, or null if the save operation throws. For the save only, the model is
 * renamed and flagged temporary. Its original name, path and temporary flag are captured first and
 * put back in a finally block, so the caller's model ends up unchanged whether the save succeeds
 * or fails.
 */
package com.synezo.usernote.actions.utils;

import com.synezo.evc.gui.main.operations.SaveOperation;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.jobs.AutosaveJob;
import com.synezo.util.file.FileUtils;

import java.io.File;

import org.eclipse.core.commands.ExecutionException;

public class ProjectExporter {

	public static File exportToTempFile( EVCProjectModel model, String name, int type ) {
		// Marks the shared autosave job as executing before the model's name and flags are changed
		// for the export.
		AutosaveJob.getInstance().setExecuting( true );
		String tempPath = FileUtils.getTempDir();
		boolean wasTemporary = model.isTemporary();
		String originalPath = model.getPath();
		String originalName = model.getName();
		model.setName( name );
		model.setTemporary( true );
		// For example, the name "draft" gives the path "<temp dir>/draft.vp", which is also the
		// file returned.
		String path = tempPath + File.separator + name + ".vp";
		SaveOperation saveCommand = new SaveOperation( model );
		saveCommand.setExportType( type );
		saveCommand.setSilent( true );
		OperationParameters opParameters = new OperationParameters();
		opParameters.put( ParameterKeyType.PATH.name(), path );
		saveCommand.setParameters( opParameters );
		try {
			saveCommand.execute();
		} catch ( ExecutionException e ) {
			e.printStackTrace();
			return null;
		} finally { // Restore the state of the project.
			model.setName( originalName );
			model.setPath( originalPath );
			model.setTemporary( wasTemporary );
		}
		return new File( path );
	}

}
