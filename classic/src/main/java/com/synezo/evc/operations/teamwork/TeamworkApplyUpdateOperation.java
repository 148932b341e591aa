package com.synezo.evc.operations.teamwork;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.persistence.usernote.FileChangeIO;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.evc.persistence.usernote.TeamworkUnitsLoader;
import com.synezo.evc.persistence.usernote.UnitDescriptor;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.FileChange;
import com.synezo.teamwork.model.Revision;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.teamwork.TeamworkUnits;

import difflib.DiffUtils;
import difflib.PatchFailedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.jdom2.JDOMException;

/**
 * Applies a downloaded revision. The steps are: unzip it, rebuild changed unit files from diffs in
 * a temp dir, back up the prototype, copy the result in, and reload units. resultCode is 0 on
 * success. It is 2 if the temp setup or change list fails, before the prototype is touched. It is
 * -2 after fail() has restored the backup.
 */
public class TeamworkApplyUpdateOperation extends AbstractTeamworkOperation {
	private Revision update;
	private File updateFile;
	private List<FileChange> fileChanges;
	private String tempDir;
	private String prototypeDir;
	private boolean skipUnits;
	private File backupDir;

	public TeamworkApplyUpdateOperation(ScenarioProjectModel model, Revision update,File updateFile, String prototypeDir, boolean skipUnits) {
		super(model);
		this.update=update;
		this.updateFile=updateFile;
		this.prototypeDir=prototypeDir;
		this.skipUnits=skipUnits;
	}

	/**
	 * Always true here, unlike the base, which depends on the session.
	 */
	@Override
	public boolean isNoteEnabled() {
		// we always create a usernote in this operation
		return true;
	}

	@Override
	public int getType() {
		return 65;
	}

	/**
	 * On IOException this returns the lines read so far, which may be none.
	 */
	private List<String> readLines(String fileName)
	{
		List<String> fileLines = new LinkedList<String>();
		String line = "";
		BufferedReader br = null;

		try
		{
			FileReader fr = new FileReader(fileName);
			br = new BufferedReader(fr);    
			while ((line = br.readLine()) != null)
				fileLines.add(line);

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{}
			}
		}
		return fileLines;
	}

	/**
	 * Returns null if the file cannot be opened for writing. Callers treat null as a failed
	 * change.
	 */
	private File writeLines(List<String> lines, String fileName)
	{
		FileWriter fw = null;
		try
		{
			fw = new FileWriter(fileName);
		}
		catch (IOException e1)
		{
			return null;
		}
		PrintWriter pw = new PrintWriter(fw);
		try
		{
			for (String line : lines)
				pw.println(line);
			pw.close();
			if (pw.checkError())
				return null;
			return new File(fileName);

		}
		finally
		{
			pw.close();
			try
			{
				fw.close();
			}
			catch (IOException e)
			{}
		}
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		resultCode = 0;
		TeamworkManager teamworkManager=model.getTeamworkManager();

		String localUpdateDir =null;
		String localRevisedDir=null;
		try{
			// A random UUID name keeps each run's temp dir separate. It is deleted at the end or
			// by fail().
			tempDir = GefUtilities.getAppDataDirectory()+File.separator+UUID.randomUUID();
			File tempFile = new File(tempDir);
			if (tempFile.exists()) FileUtils.deepDeleteDir(tempDir);
			tempFile.mkdirs();

			localUpdateDir =tempDir+File.separator+"revisionUpdate";
			File localUpdateFile = new File(localUpdateDir);
			localUpdateFile.mkdir();

			localRevisedDir=tempDir+File.separator+"revised";
			File localRevisedFile = new File(localRevisedDir);
			localRevisedFile.mkdir();

			if (updateFile.exists()) {
				FileUtils.unZip(updateFile.getCanonicalPath(), localUpdateDir, updateFile.getName());
				// The zip is deleted once extracted.
				updateFile.delete();
			}

		}catch (Exception e) {
			deleteTempDir();
			resultCode=2;
			return resultCode;
		}

		if (localUpdateDir !=null){

			//we apply the patches: if the result was OK, the revised dir is done with both new an updated files
			try {
				// Reads fileChange_0, fileChange_1 and so on, in index order.
				fileChanges=applyPatchesList(model, localUpdateDir);
				
			} catch (Exception e1) {
				deleteTempDir();
				resultCode=2;
				return resultCode;
			}
			//we save in the revision update the diffUtils done
			update.setFileChanges(fileChanges);

			List<UnitDescriptor> units = new ArrayList<UnitDescriptor>();

			boolean fail = false; //if any target file for diff application is null stop operation and inform
			for (FileChange fileChange : fileChanges)
			{
				File targetFile;
				switch (fileChange.getChangeType()) {
				// Each case breaks inside its try. A null target sets fail, and the check after
				// the switch then ends the loop.
				case ADD: {
					try{
						targetFile = applyNewFile(fileChange, localRevisedDir);
						if (targetFile == null) fail = true;  // will stop the loop
						units.add(new UnitDescriptor(fileChange.getElementUUID(), fileChange.getElementType(),
								targetFile));
						break;
					}catch(Exception e){
						fail(e);
						return resultCode;
					}

				}
				case MODIFY: {
					try{
						targetFile = applyPatch(fileChange, localRevisedDir);
						if (targetFile == null) fail = true;  // will stop the loop
						units.add(new UnitDescriptor(fileChange.getElementUUID(), fileChange.getElementType(),
								targetFile));
						break;
					}catch(Exception ex){
						GefUtilities.prototyperLogger.error(ex.getMessage());
						fail(ex);
						return resultCode;
					}

				}
				// Deletions carry no file here. The file itself is removed in applyRevision after
				// the copies.
				case DELETE: {
					units.add(new UnitDescriptor(fileChange.getElementUUID(), fileChange.getElementType(),
							null));
					break;
				}
				}
				if (fail) break;
			}

			if (fail){
				fail(null);
				return resultCode;
			}
			if(!fail){

				//copy all other unitsXml dirs and images to the project
				String imagesDir = localUpdateDir + File.separator + "images";
				String scenariosDir = localUpdateDir + File.separator + "scenarios";
				String attachmentsDir = localUpdateDir + File.separator + "attachments";

				// back up the prototype so it can be restored if the update fails
				try {
					// The backup must exist before anything is copied into the prototype so that
					// fail() can restore it.
					backupPrototype(prototypeDir);
				} catch (IOException e) {
					fail(e);
					return resultCode;
				}
				
				boolean applyError = applyRevision(imagesDir, scenariosDir, attachmentsDir, localRevisedDir);
				if (applyError){
					fail(null);
					return resultCode;
				}

				try{
					// we generate the units from the xml
					List<AbstractIdentifiedModel> newModels = new ArrayList<AbstractIdentifiedModel>();
					if(!skipUnits){					
						for(UnitReference n :teamworkManager.getEntries()){
							File inTemp = localUnitFile(teamworkManager, n.getName());
							File xmlFile=TeamworkUnits.getXmlFileByName(teamworkManager, n.getName());
							//only if it does not exist locally and it does on the xmls
							if((inTemp==null || !inTemp.exists())&& xmlFile!=null && xmlFile.exists()){
								//if the unit already exists, the id is freed and restored after loading the files
								ITeamworkUnit unit = TeamworkUnits.findUnitByType(n.getName(), n.getType(), model);
								if(unit instanceof AbstractIdentifiedModel){
									((AbstractIdentifiedModel)unit).freeId();
									newModels.add((AbstractIdentifiedModel)unit);
								}
							}
						}

					}
					TeamworkUnitsLoader.loadTeamworkUnits(teamworkManager, units, imagesDir, scenariosDir, attachmentsDir, newModels, prototypeDir, update.getJpVersion());
					for(AbstractIdentifiedModel m: newModels){
						m.restoreId();
					}
				}catch(Exception e){
					fail(e);
					return resultCode;
				}

			}
		}


		// The revision number and prototype info are saved only when units were not skipped.
		if(!skipUnits){
			//we save the revision and the usernote model after one change 
			teamworkManager.getTeamworkModel().setPosition(update.getRevisionNumber());
			try{
				PrototypeIO.savePrototypeInfo(teamworkManager.getPrototypeInfoPath(), teamworkManager);
			}catch (IOException e){
				GefUtilities.prototyperLogger.error("Cannot save prototype info");
				fail(e);
				return resultCode;
			}
		}
		
		deleteBackup();
		deleteTempDir();
		return resultCode;
	}

	private void backupPrototype(String prototypePath) throws IOException {
		File backupDir = new File(GefUtilities.getAppDataDirectory()+File.separator+UUID.randomUUID());
		FileUtils.copyDirectoryTo(prototypePath, backupDir.getAbsolutePath());
		this.backupDir=backupDir;
	}

	private void deleteBackup(){
		if (backupDir!=null && backupDir.exists()) FileUtils.deepDeleteDir(backupDir.getAbsolutePath());
	}
	private void restoreBackup() throws IOException{
		if (prototypeDir!=null && backupDir!=null && backupDir.exists()) FileUtils.copyDirectoryTo(backupDir.getAbsolutePath(), prototypeDir);;
	}

	// getting the original unit from the ID in the FileChange
	private File localUnitFile(TeamworkManager teamworkManager, String uuid){
		return TeamworkUnits.findFileByName(new File(prototypeDir), uuid+".xml");
	}

	/**
	 * @return false if the copy had no problem, true if it failed with an IOException.
	 */
	private boolean applyRevision(String imagesDir, String scenariosDir, String attachmentsDir, String localRevisedDir){
		String currentPrototypePath = prototypeDir;

		try {
			// Revised units are copied first, then scenarios, images and attachments. Deletions
			// run only after every copy succeeded.
			FileUtils.copyDirectoryTo(localRevisedDir, currentPrototypePath);
			FileUtils.copyDirectoryTo(scenariosDir, currentPrototypePath +ActivityScenariosManager.SCENARIOS_DIR);
			FileUtils.copyDirectoryTo(imagesDir, currentPrototypePath +File.separator+ "images");
			FileUtils.copyDirectoryTo(attachmentsDir, currentPrototypePath +File.separator+ EVCAttachmentFile.ATTACHMENT_FOLDER);

		} catch (IOException e) {
			return true;
			//TODO check what going to happen if an exception occur, status can be undetermined
		}
		for(FileChange n: fileChanges){
			if(n.getChangeType().equals(FileChangeType.DELETE)){
				String deletedPath;
				try {
					// Deleted paths go through childPath, so an entry pointing outside the
					// prototype aborts the apply.
					deletedPath = childPath(currentPrototypePath, n.getFilePath());
				} catch (IOException e) {
					return true;
				}
				File deletedFile = new File(deletedPath);
				if(deletedFile.exists()){
					deletedFile.delete();
				}
			}
		}
		return false;
	}

	/**
	 * Joins a relative path to a base directory, making sure the result stays inside that directory.
	 */
	private static String childPath(String baseDir, String relativePath) throws IOException {
		// Example: baseDir "/p" with "a/b.xml" gives "/p/a/b.xml". With "../x" the canonical
		// target is "/x", which lacks the "/p/" prefix, so it throws. The path returned is the
		// joined one, not the canonical one.
		String fullPath = baseDir + File.separator + relativePath;
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(fullPath).getCanonicalPath();
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(basePrefix)) {
			throw new IOException("File path outside of " + baseDir + ": " + relativePath);
		}
		return fullPath;
	}

	/**
	 * Delete the temporal directory used to store the files of in different versions
	 */
	private void deleteTempDir(){
		if (tempDir!=null) FileUtils.deepDeleteDir(tempDir);
	}

	/**
	 * Restores the prototype from the backup, then removes the backup and the temp dir. resultCode
	 * is set to -2 whatever the cause.
	 */
	private void fail (Exception e){
		if (e!=null){
			GefUtilities.prototyperLogger.error("Teamwork Update Error", e);
		}
		try {
			restoreBackup();
			deleteBackup();
		} catch (IOException e1) {
			//TODO problem, for now
			GefUtilities.prototyperLogger.error("Cannot restore prototype backup from "+backupDir.getAbsolutePath(), e1);
		}
		deleteTempDir();
		this.resultCode= -2;
	}

	//applying the local patch to the element
	private File applyPatch(FileChange fileChange, String localRevisedDir) throws PatchFailedException, IOException {
		ITeamworkUnit modifiedUnit;
		File fileWithPatch = null;

		// If the unit is not found in the model, this returns null, which makes doOperation fail.
		modifiedUnit=TeamworkUnits.findUnitByType(fileChange.getElementUUID(), fileChange.getElementType(), model);
		if (modifiedUnit!=null){
			File localUnitFile=localUnitFile(model.getTeamworkManager(), modifiedUnit.getTeamworkID());

			//we generate the new patched file
			String localFilePath =childPath(localRevisedDir, fileChange.getFilePath());
			// Strips the unit's file name to get its dir, e.g. "/r/pages/ID.xml" becomes
			// "/r/pages/".
			String dirForFile=localFilePath.replaceAll(fileChange.getElementUUID()+".xml", "");
			if(!dirForFile.equals("")) new File(dirForFile).mkdirs();
			fileWithPatch=writeLines(DiffUtils.patch(readLines(localUnitFile.getCanonicalPath()), fileChange.getDiff()), localFilePath);

			// The diff is cleared once applied, so the changes kept in the revision and returned
			// by getFileChanges hold no diff.
			fileChange.setDiff(null);
		}
		return fileWithPatch;
	}
	/**
	 * generates the file from the entire file (called when an element is added)
	 * @param fileChange entry in the update with information to reconstruct the file 
	 * @param localRevisedDir directory where that file will be created
	 * @return the created file or null if problem
	 * @throws IOException 
	 * @throws PatchFailedException 
	 */
	private File applyNewFile(FileChange fileChange, String localRevisedDir) throws PatchFailedException, IOException{
		String localFilePath =fileChange.getFilePath();
		String fullLocalFilePath=childPath(localRevisedDir, localFilePath);
		File localFile = new File(fullLocalFilePath);

		String dirForFile=fullLocalFilePath.replaceAll(fileChange.getElementUUID()+".xml", "");
		if(!dirForFile.equals("")) new File(dirForFile).mkdirs();
		// An added unit is a patch against an empty file, so the diff holds its whole content.
		File fileWithPatch=writeLines(DiffUtils.patch(new ArrayList<String>(), fileChange.getDiff()), fullLocalFilePath);

		fileChange.setDiff(null);
		return fileWithPatch;
	}

	private List<FileChange> applyPatchesList(ScenarioProjectModel model,
			String localUpdateDir) throws JDOMException, IOException{
		List<FileChange> changes=new ArrayList<FileChange>();
		int i=0;
		String name="fileChange_"+i;
		String path=localUpdateDir+File.separator+name;
		File file = new File(path);
		// Stops at the first missing index. Entries the reader returns as null are skipped.
		while (file.exists()){
			FileChange f = FileChangeIO.loadFileChange(model, file);
			if(f!=null) changes.add(f);

			i++;
			name="fileChange_"+i;
			path=localUpdateDir+File.separator+name;
			file= new File(path);
		}
		return changes;
	}

	@Override
	public String getDescription() {
		return "";
	}

	public List<FileChange> getFileChanges() {
		return fileChanges;
	}

}
