/*
 * Applies a list of downloaded revisions to a scenario project as a progress runnable. run
 * captures the current canvas's teamwork ID, runs BeforeUpdateRunnable on the UI thread and clears
 * the project's accessible screens. It then applies each revision in list order through a
 * TeamworkApplyUpdateOperation on the UI thread. If all revisions succeed, it runs
 * SelectedLeftToRightListener with the captured ID and deletes the update files. Callers read
 * getResultCode and getInstalledRevisions afterwards.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.teamwork.TeamworkApplyUpdateOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.model.Revision;
import com.synezo.util.Pair;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class TeamworkUpdateApplier		
     implements IRunnableWithProgress
{
	List<Pair<Revision, File>> updates;
	/**
	 * Stays 0 unless a revision fails, and is then set to -1.
	 */
	Integer resultCode;
	ScenarioProjectModel project;
	private List<Revision> installedRevisions;
	private String teamworkKey;
	private boolean keepLocal;

	
	public TeamworkUpdateApplier (ScenarioProjectModel project,
			List<Pair<Revision, File>> updateFiles,
			String operationDescription,
			boolean silent){
		updates = updateFiles;
		resultCode = 0;
		this.project = project;
		installedRevisions = new ArrayList <Revision>();
		teamworkKey = operationDescription;
		this.keepLocal = silent;
	}
	
	public void run (IProgressMonitor monitor) throws InvocationTargetException, InterruptedException{
		monitor.beginTask(Messages2.getMessage("TeamworkUpdate.updating"), IProgressMonitor.UNKNOWN);

		// Read before any revision is applied so the refresh step can use it; a current canvas
		// must exist.
		final String currentCanvasTeamworkID = EditorManager.getCurrentCanvas().getTeamworkID();
		Display.getDefault().syncExec(new BeforeUpdateRunnable(this));
		
		((EVCProjectModel)project).clearAccessibleScreens();
		
		for (Pair<Revision, File> updateFile : updates){			
			// The total shown is the last entry's revision number, so applying revisions 3, 4 and
			// 5 shows 3/5, 4/5 and 5/5. An empty list skips the loop, so get(size - 1) is never
			// reached.
			monitor.setTaskName(Messages2.getMessage("TeamworkUpdate.installingRevision") + " " + 
					updateFile.getFirst().getRevisionNumber() + "/" + updates.get(updates.size() - 1).getFirst().getRevisionNumber());
			TeamworkApplyUpdateOperation action = 
				new TeamworkApplyUpdateOperation(
						this.project, 
						updateFile.first,
						updateFile.second,
						teamworkKey, 
						this.keepLocal);
			Display.getDefault().syncExec(new ApplyUpdateRunnable(this, action));
			// Any non-zero note ID stops the run: later revisions are not applied, no files are
			// deleted, and installedRevisions lists only the revisions applied before the failure.
			if (action.getNoteId() != 0){
				Display.getDefault().syncExec(new UpdateFailedRunnable(this));
				setResultCode(-1);
				monitor.done();
				return;
			}
			installedRevisions.add(updateFile.first);
			monitor.worked(1);
		}
		
		monitor.subTask(Messages2.getMessage("TeamworkUpdate.refreshing"));
		
		Display.getDefault().syncExec(new SelectedLeftToRightListener(this, currentCanvasTeamworkID));
		
		// dir ends up as the parent of the last non-null file, so only that directory is removed,
		// and File.delete succeeds on a directory only when it is empty.
		File dir = null;
		for (Pair<Revision, File> updateFile : updates){
			if (updateFile.second!=null){
				dir = updateFile.second.getParentFile();
				updateFile.second.delete();
			}
		}
		if (dir!=null)
			if (dir.exists()) dir.delete();
		monitor.worked(1);
	}
	
	public Integer getResultCode() {
		return resultCode;
	}
	
	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}
	public List<Revision> getInstalledRevisions() {
		return installedRevisions;
	}
	private void setRedrawEnabled (boolean enabled){
		// Requires the user interface editor to be open; palette composites that are missing or
		// disposed are skipped.
		LayoutEditor e = (LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE);
		e.getDoublePaletteComposite().setRedraw(enabled);
		for (BasePalette palette : e.getDoublePaletteComposite().getPaletteManager().getPalettes()){
			if (palette.getComposite()!=null)
				if (!palette.getComposite().isDisposed())
					palette.getComposite().setRedraw(enabled);
		}
		EditorManager.getCanvasViewer().setDrawingEnabled(enabled);	
	}
	
	static void setRedrawEnabledOf (TeamworkUpdateApplier applier, boolean enabled) {
		applier.setRedrawEnabled(enabled);
	}
	
}
