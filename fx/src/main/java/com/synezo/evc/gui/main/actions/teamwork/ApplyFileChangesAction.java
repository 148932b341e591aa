/*
 * Turns one downloaded revision into files in the project, and it does not touch the item index
 * until every file step has succeeded. run builds a unique temp folder, unzips the archive there,
 * reads the numbered change descriptors, rebuilds each ADD or MODIFY file from its patch, and
 * collects a TeamworkItem per change in pendingItems. copyUpdatedFiles then moves the results and
 * the asset folders into the project. Only after that are the pending items added to the store, so
 * any ERROR leaves the index unchanged. filterStatus removes the temp folder whatever the outcome.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.model.teamwork.FileChangeIO;
import com.synezo.evc.persistence.teamwork.TeamworkItem;
import com.synezo.evc.persistence.teamwork.TeamworkItemIndex;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import difflib.DiffUtils;
import difflib.PatchFailedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.jdom2.JDOMException;

/**
 * Applies a downloaded revision archive to the project. It unzips the archive into a fresh temp
 * folder and rebuilds each changed XML file from its patch under "revised". It copies all of it
 * into the project, removes deleted files, and then records every change in the item index.
 */
public class ApplyFileChangesAction extends ParameterizedAction {

	protected EVCProjectModel projectModel;

	/**
	 * Revision being applied: it receives the parsed file changes, and its getJpVersion value is
	 * stamped on every item recorded.
	 */
	private TeamworkRevision model;
	private File archive;
	private List<TeamworkFileChange> fileChanges;
	/**
	 * Set at the start of run and read by deleteTempDir; it stays null if run never got that far,
	 * and then nothing is deleted.
	 */
	private String tempDir;
	/**
	 * Project root: the destination of every copy, the prefix of every recorded item path, and the
	 * boundary that deletes must stay inside.
	 */
	private String projectPath;
	private TeamworkItemIndex store;

	public ApplyFileChangesAction(EVCProjectModel model, TeamworkRevision threwision, File archive, String projectPath,
								  TeamworkItemIndex store) {
		projectModel = model;
		this.model = threwision;
		this.archive = archive;
		this.projectPath = projectPath;
		this.store = store;
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	@Override
	public ActionStatus run() {
		String updateTempDir = null;
		String revisedTempDir;
		try {
			// A random UUID gives each run its own folder; the existence check only clears a
			// leftover folder that happens to have the same name.
			tempDir = FileUtils.getTempDir() + File.separator + UUID.randomUUID();
			File tempFile = new File(tempDir);
			if (tempFile.exists()) {
				FileUtils.deepDeleteDir(tempDir);
			}
			tempFile.mkdirs();

			// Both subfolders sit under tempDir, so the single deep delete in deleteTempDir cleans
			// up the unzipped archive and the rebuilt files together.
			updateTempDir = tempDir + File.separator + "revisionUpdate";
			File updateTempFile = new File(updateTempDir);
			updateTempFile.mkdir();

			revisedTempDir = tempDir + File.separator + "revised";

			File revisedFile = new File(revisedTempDir);
			revisedFile.mkdir();

			// A missing archive is not unzipped, so readFileChanges finds no fileChange_0 and
			// returns an empty list. The archive is deleted once unzipped, so running again needs
			// a fresh download.
			if (archive.exists()) {
				FileUtils.unZip(archive.getCanonicalPath(), updateTempDir, archive.getName());
				archive.delete();
			}
		} catch (Exception e) {
			return ActionStatus.ERROR;
		}

		try {
			if (updateTempDir != null) {
				// updateTempDir is non-null whenever this point is reached, because any exception
				// in the setup block already returned ERROR.
				fileChanges = readFileChanges(projectModel, updateTempDir);
			}

		} catch (Exception e) {
			return ActionStatus.ERROR;
		}

		model.setFileChanges(fileChanges);
		boolean patchError = false;
		// Items are buffered rather than stored at once, so the store only learns of changes after
		// all patches and copies succeed.
		List<TeamworkItem> pendingItems = new ArrayList<TeamworkItem>();

		// Entries are handled in archive order. The first failing patch returns ERROR at once,
		// leaving entries handled before it under "revised" but not in the store.
		for (TeamworkFileChange entry : fileChanges) {
			switch (entry.getChangeType()) {
				// An ADD result of null sets patchError; the item is still queued, but the check
				// after the switch returns ERROR and the whole pending list is dropped.
				case ADD:
					try {
						File newFile = createFromPatch(entry, revisedTempDir);
						if (newFile == null) {
							patchError = true;
						}

						TeamworkItem item = new TeamworkItem(entry.getId(), entry.getUnitType(), projectPath + File.separator + entry.getPath(), model.getJpVersion());

						pendingItems.add(item);
					} catch (Exception e) {
						return ActionStatus.ERROR;
					}
					break;
				// applyPatch returns null when no local "<id>.xml" exists to patch. The item is
				// then skipped, and the run ends with ERROR after the switch.
				case MODIFY:
					try {
						File modifiedFile = applyPatch(entry, revisedTempDir);
						if (modifiedFile == null) {
							patchError = true;
						}
						if(!patchError) {
							TeamworkItem item = new TeamworkItem(entry.getId(), entry.getUnitType(), projectPath + File.separator + entry.getPath(), model.getJpVersion());
							pendingItems.add(item);
						}
					} catch (Exception e) {
						AppLoggers.prototyperLogger.error(e.getMessage());
						return ActionStatus.ERROR;
					}
					break;
				// A DELETE gets an item with a null path; the file itself is only removed later in
				// copyUpdatedFiles, after all copies.
				case DELETE:
					TeamworkItem item = new TeamworkItem(entry.getId(), entry.getUnitType(), null, model.getJpVersion());
					pendingItems.add(item);
					break;
			}
			if (patchError) {
				return ActionStatus.ERROR;
			}
		}

		// Each archive subfolder goes to the project folder with the same name, except
		// attachments, which go to AttachmentFile.COMMENTS_ATTACHMENTS_PATH. The boolean returned
		// is true on failure, so it is reused as patchError.
		patchError = copyUpdatedFiles(updateTempDir + File.separator + "images", updateTempDir
						+ File.separator + "scenarios", updateTempDir + File.separator + "attachments",
				updateTempDir + File.separator + "audio",
				updateTempDir + File.separator + "external",
				updateTempDir + File.separator + "snapshots",
				updateTempDir + File.separator + "slices",
				updateTempDir + File.separator + "fonts",
				revisedTempDir,  updateTempDir + File.separator + "initial.png");
		if (patchError) {
			return ActionStatus.ERROR;
		}
		// Reached only when every patch and every copy succeeded.
		for (TeamworkItem pendingItem : pendingItems) {
			store.addItem(pendingItem);
		}

		return ActionStatus.OK;
	}

	@Override
	public ActionStatus filterStatus(ActionStatus status) {
		deleteTempDir();
		return super.filterStatus(status);
	}

	/**
	 * Finds the local copy of a unit by searching the project tree for a file named after the id
	 * plus ".xml".
	 */
	private File getChangeFile(TeamworkManager2 teamwork, String iden) {
		return TeamworkUnitUtils.searchFile(new File(projectPath), iden + ".xml");
	}

	/**
	 * Copies the updated folders into the project and removes the deleted files.
	 *
	 * @return true if copying failed
	 */
	private boolean copyUpdatedFiles(String imagePath, String scenariosPath, String attachmentsPath, String audioPath, String externalPagesPath, String snapshotsPath, String slicesPath, String fontsPath, String revisedTempDir, String initialPngPath) {
		// The rebuilt XML files are copied first, then the asset folders, then initial.png to the
		// root. An IOException in any copy returns before any file is deleted.
		String path = this.projectPath;
		try {
			FileUtils.copyDirectoryTo(revisedTempDir, path);
			FileUtils.copyDirectoryTo(scenariosPath, path + File.separator + "scenarios");
			FileUtils.copyDirectoryTo(imagePath, path + File.separator + "images");
			FileUtils.copyDirectoryTo(audioPath, path + File.separator + "audio");
			FileUtils.copyDirectoryTo(externalPagesPath, path + File.separator + "external");
			FileUtils.copyDirectoryTo(attachmentsPath, path + File.separator + AttachmentFile.COMMENTS_ATTACHMENTS_PATH);
			FileUtils.copyDirectoryTo(snapshotsPath, path + File.separator + "snapshots");
			FileUtils.copyDirectoryTo(slicesPath, path + File.separator + "slices");
			FileUtils.copyDirectoryTo(fontsPath, path + File.separator + "fonts");
			FileUtils.copyFileTo(initialPngPath, path);
		} catch (IOException e) {
			return true;
		}

		// Paths are resolved against the project root. isInsideDir rejects entries such as "../x"
		// that resolve outside it, and files that are already gone are skipped.
		for (TeamworkFileChange entry : fileChanges) {
			if (entry.getChangeType().equals(FileChangeType.DELETE)) {
				String filePath = path + File.separator + entry.getPath();
				File file = new File(filePath);
				if (isInsideDir(path, filePath) && file.exists()) {
					file.delete();
				}
			}
		}
		return false;
	}

	private void deleteTempDir() {
		if(tempDir != null){
			FileUtils.deepDeleteDir(tempDir);
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks. Appending the separator stops base "/p" from
	 * matching "/p2/x". For example, base /a/proj with path /a/proj/../other resolves to /a/other,
	 * which gives false. An IOException also counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}


	/**
	 * Reads the current local file, applies the entry's diff, and writes the result to the same
	 * relative path under the revised folder. It returns null when the local original cannot be
	 * found.
	 */
	private File applyPatch(TeamworkFileChange entry, String revisedTempDir) throws PatchFailedException, IOException {
		File newFile = null;
		File originalFile = null;
		originalFile = getChangeFile(Application.instance.getTeamworkManager(), entry.getId());
		if (originalFile != null && originalFile.exists()) {
			String filePath = revisedTempDir + File.separator + entry.getPath();
			if (!isInsideDir(revisedTempDir, filePath)) {
				throw new IOException("Invalid file path: " + entry.getPath());
			}
			// Strips "<id>.xml" to get the parent folder. For example, path screens/abc.xml with
			// id abc gives revised/screens/, which is created before writing.
			String upperiorFilePath = filePath.replaceAll(entry.getId() + ".xml", "");

			if (!upperiorFilePath.equals("")) {
				File parentDir = new File(upperiorFilePath);
				parentDir.mkdirs();
			}

			newFile = FileUtils.linesToFile(DiffUtils.patch(readLines(originalFile.getCanonicalPath()), entry.getPatch()), filePath);
			// Drops the diff once applied, so after this call the entry no longer carries its
			// patch.
			entry.setPatch(null);

		}
		return newFile;
	}

	/**
	 * Works like applyPatch but starts from an empty list of lines, so an ADD patch must contain
	 * every line of the new file.
	 */
	private File createFromPatch(TeamworkFileChange entry, String revisedTempDir) throws PatchFailedException, IOException {


		File newFile = null;
		String filePath = entry.getPath();
			filePath = revisedTempDir + File.separator + filePath;
			if (!isInsideDir(revisedTempDir, filePath)) {
				throw new IOException("Invalid file path: " + entry.getPath());
			}
			File targetFile = new File(filePath);
			String upperiorFilePath = filePath.replaceAll(entry.getId() + ".xml", "");

				if (!upperiorFilePath.equals("")) {
					File parentDir = new File(upperiorFilePath);
					parentDir.mkdirs();
				}

			List<String> oriContent = new ArrayList<String>();

			newFile = FileUtils.linesToFile(DiffUtils.patch(oriContent, entry.getPatch()), filePath);
			entry.setPatch(null);

		return newFile;
	}

	/**
	 * Reads fileChange_0, fileChange_1, and so on until the first missing number. With files 0, 1
	 * and 3, only 0 and 1 are read. A descriptor that FileChangeIO.read returns as null is skipped
	 * without ending the loop.
	 */
	private List<TeamworkFileChange> readFileChanges(EVCProjectModel model, String updateTempDir) throws JDOMException, IOException {
		List<TeamworkFileChange> result = new ArrayList<TeamworkFileChange>();
		int n = 0;
		String filePath = "fileChange_" + n;


		File changeFile = new File(updateTempDir + File.separator + filePath);

		while(changeFile.exists()){

			TeamworkFileChange fileChange = FileChangeIO.read(changeFile);

			if(fileChange!=null) {
				result.add(fileChange);
			}

			n++;
			filePath = "fileChange_" + n;
			changeFile = new File(updateTempDir + File.separator + filePath);
		}

		return result;
	}

	/**
	 * Returns lines without their terminators. On an IOException it prints the trace and returns
	 * whatever lines were read before the failure, possibly none.
	 */
	private List<String> readLines(String path) {
		List<String> lines= new LinkedList<String>();
		String line = "";
		try {
			FileReader fileReader = new FileReader(path);
			// Always wrap FileReader in BufferedReader.
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			while((line = bufferedReader.readLine()) != null) {
				lines.add(line);
			}
			// Always close files.
			bufferedReader.close();
			fileReader.close();

		}
		catch(IOException ex) {
			ex.printStackTrace();
		}
		return lines;
	}

	/**
	 * Null until run has parsed the archive.
	 */
	public List<TeamworkFileChange> getFileChanges(){
		return fileChanges;
	}

}
