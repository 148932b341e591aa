/*
 * Stores one FileChange as a small line-based text file and reads it back. The layout is fixed:
 * the change type name, then lines tagged TYPE, ID, NAME and PATH. For ADD and MODIFY only, a
 * PATCH_START marker follows, and after it the change's diff in unified format. saveFileChange
 * writes that layout into a directory as fileChange_<n>, and loadFileChange reads the lines in the
 * same order, so the two must change together.
 */
package com.synezo.evc.persistence.usernote;

import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.teamwork.model.FileChange;

import difflib.DiffUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.JDOMException;

/**
 * I/O for a single {@link FileChange} 
 *
 */
public class FileChangeIO {

	/**
	 * Saved files are named with this prefix, an underscore and the change number. For example,
	 * change 3 is saved as fileChange_3.
	 */
	public static final String FILE_CHANGE_PREFIX = "fileChange";
	
	private static final String TAG_ID = "ID";
	private static final String TAG_NAME = "NAME";
	private static final String TAG_PATH = "PATH";
	private static final String TAG_PATCH_START = "PATCH_START";
	private static final String TAG_TYPE = "TYPE";
	
	/**
	 * Load a {@link FileChange} from <code>file</code>
	 * @param model
	 * @param file
	 * @return a {@link FileChange} instance loaded from file
	 * @throws JDOMException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public static FileChange loadFileChange(ScenarioProjectModel model, File file) throws JDOMException, IOException {
		FileChange change = new FileChange();		
		
		FileInputStream fstream = new FileInputStream(file);
		DataInputStream in = new DataInputStream(fstream);
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);  
		
		try {
		// The first line must be exactly a FileChangeType constant name, otherwise valueOf throws.
		// An empty file gives a null line here, which also throws.
		change.setChangeType( FileChangeType.valueOf(br.readLine()) );
		
		String line = br.readLine();
		// Each of these four lines is consumed whether or not its tag matches, so fields are found
		// by position as well as by tag. The file needs at least five lines, since a null line
		// fails on startsWith.
		if (line.startsWith(TAG_TYPE)) {
			change.setElementType(TeamworkUnitType.valueOf(
					line.replaceAll(TAG_TYPE,"").trim()
			));
		}
		
		line = br.readLine();
		if (line.startsWith(TAG_ID)) {
			change.setElementUUID(line.replaceAll(TAG_ID,"").trim());
		}
		
		line = br.readLine();
		if (line.startsWith(TAG_NAME)) {
			// Name and path use substring, so only the leading tag is cut and inner spaces are
			// kept. For example, "NAME My page" gives "My page".
			change.setElementName(line.substring(TAG_NAME.length()).trim());
		}
		
		line = br.readLine();
		if (line.startsWith(TAG_PATH)) {
			change.setFilePath(line.substring(TAG_PATH.length()).trim());
		}
		
		if (change.getChangeType().equals(FileChangeType.MODIFY) || 
				change.getChangeType().equals(FileChangeType.ADD)) {
			// Skips the PATCH_START marker so that the diff parser receives only the unified diff
			// lines.
			br.readLine();
			
			// Dump the rest of the file to parse the diff
			List<String> cont = new ArrayList<String>();
			while ((line = br.readLine()) != null) {
				cont.add(line);
			}
			change.setDiff(DiffUtils.parseUnifiedDiff(cont));
		}
		
		} finally {
			br.close();
			isr.close();
			in.close();
			fstream.close();
		}
		
		return change;
	}
	
	/**
	 * Saves a {@link FileChange} into the directory <code>dir</code>
	 * @param dir
	 * @param change
	 * @param changenum
	 * @throws IOException 
	 */
	public static void saveFileChange(File dir, FileChange change, int changenum) throws IOException {
		String changeName = FILE_CHANGE_PREFIX+"_"+Integer.toString(changenum);
		// A file that already has the same change number in this directory is overwritten.
		FileWriter fstream = new FileWriter(dir.getCanonicalFile()
				+File.separator+changeName);
		
		PrintWriter ps = new PrintWriter(fstream);
		ps.println(change.getChangeType().toString());
		ps.println(TAG_TYPE+" "+change.getElementType());
		ps.println(TAG_ID+" "+change.getElementUUID());
		ps.println(TAG_NAME+" "+change.getElementName());
		ps.println(TAG_PATH+" "+change.getFilePath());	
		if (change.getChangeType().equals(FileChangeType.ADD) || 
				change.getChangeType().equals(FileChangeType.MODIFY)) {
			ps.println(TAG_PATCH_START);
			// The diff is written with the element UUID as both file names, an empty original text
			// and zero context lines, so the hunks come from the stored patch alone.
			// parseUnifiedDiff in loadFileChange reads these lines back.
			for (String l : DiffUtils.generateUnifiedDiff(change.getElementUUID(),change.getElementUUID(), 
					new ArrayList<String>(), change.getDiff(), 0)) {
				ps.println(l);
			}
		}
		// Closing the PrintWriter also closes the FileWriter beneath it and flushes the buffered
		// lines.
		ps.close();
		fstream.close();
	}
}
