/*
 * Serializes a TeamworkFileChange to a plain text file and parses it back. The layout is line
 * oriented: first the change type name, then TYPE, ID, NAME and PATH lines, each a label, a space
 * and a value. ADD and MODIFY changes then add a PATCH_START marker followed by a unified diff.
 * write and read must keep this exact order, because read takes the lines by position.
 */
package com.synezo.evc.model.teamwork;

import com.synezo.util.teamwork.FileChangeType;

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
 * Class responsible for reading/writing a file change
 *
 */
public class FileChangeIO {
	
	/**
	 * Written files are named with this prefix, an underscore and a counter; for example, count 3
	 * gives "fileChange_3".
	 */
	public static final String FILE_CHANGE_PREFIX	= "fileChange";

	
	private static final String TYPE_LABEL 			= "TYPE";
	
	private static final String ID 					= "ID";
	
	private static final String NAME_LABEL 			= "NAME";
	
	private static final String PATH_LABEL 			= "PATH";
	
	private static final String PATCH_START_LABEL	= "PATCH_START";
	
	

	/**
	 * Reads a file change from the given file
	 */
	public static TeamworkFileChange read(File fileToRead) throws JDOMException, IOException
	{
		TeamworkFileChange fc = new TeamworkFileChange();
		
		FileInputStream fstream = new FileInputStream(fileToRead);
		
		DataInputStream in = new DataInputStream(fstream);
		InputStreamReader inputStreamReader = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(inputStreamReader);
		String strLine;
		
		try {
		// The first line must be an exact FileChangeType constant name, or valueOf throws.
		fc.setChangeType(FileChangeType.valueOf(br.readLine()));
		
		strLine = br.readLine();
		
		// A line without the expected label leaves that field null, but the line is still
		// consumed.
		if(strLine.startsWith(TYPE_LABEL))
		{
			fc.setUnitType(TeamworkUnitType.getValueOf(strLine.replaceAll(TYPE_LABEL, "").trim()));
		}
		
		strLine = br.readLine();
		
		if(strLine.startsWith(ID))
		{
			fc.setId(strLine.replaceAll(ID, "").trim());
		}
		
		strLine = br.readLine();
		
		// NAME and PATH values are cut off by label length, so spaces inside them survive and only
		// the surrounding whitespace is trimmed.
		if(strLine.startsWith(NAME_LABEL))
		{
			fc.setName(strLine.substring(NAME_LABEL.length()).trim());
		}
		
		strLine = br.readLine();
		
		if(strLine.startsWith(PATH_LABEL))
		{
			fc.setPath(strLine.substring(PATH_LABEL.length()).trim());
		}
		
		if(fc.getChangeType().equals(FileChangeType.MODIFY) || fc.getChangeType().equals(FileChangeType.ADD))
		{
			// Skips the PATCH_START marker line; every remaining line up to the end of the file is
			// diff text.
			br.readLine();

			List<String> diffLines = new ArrayList<String>();
			
			while ((strLine = br.readLine()) != null)   
			{
				diffLines.add(strLine);
			}
			
			fc.setPatch(DiffUtils.parseUnifiedDiff(diffLines));
		}
		
		} finally {
			br.close();
			inputStreamReader.close();
			in.close();
			fstream.close();
		}
		
		return fc;
	}
	
	/**
	 * Writes a file change to a file
	 */
	
	@SuppressWarnings("deprecation")
    public static void write(File folder, TeamworkFileChange fc, int count) throws IOException
	{
		String fileName = FILE_CHANGE_PREFIX + "_" + Integer.toString(count);
		
		FileWriter fileWriter = new FileWriter(folder.getCanonicalFile() + File.separator + fileName);
        PrintWriter out = new PrintWriter(fileWriter);
		
        out.println(fc.getChangeType().toString());
        out.println(TYPE_LABEL + " " + fc.getUnitType());
        out.println(ID + " " + fc.getId());
        out.println(NAME_LABEL + " " + fc.getName());
        out.println(PATH_LABEL + " " + fc.getPath());
        
        if(fc.getChangeType().equals(FileChangeType.ADD) || fc.getChangeType().equals(FileChangeType.MODIFY))
        {
        	out.println(PATCH_START_LABEL);
        	
        	// The diff is generated against an empty original with zero context lines, using the
        	// id as both file names.
        	List<String> str = DiffUtils.generateUnifiedDiff(fc.getId(), fc.getId(), new ArrayList<String>(), fc.getPatch(), 0);
        	
        	for(String line : str)
        	{
        		out.println(line);
        	}
        }

        out.close();
        fileWriter.close();		
	}
}
