/*
 * Implements the file-server contract on a local directory. The URI's path becomes serverPath, and
 * each server-relative path is joined to it by plain string concatenation before FileUtils copies,
 * zips, unzips or deletes. Read methods copy out of serverPath into caller-given local paths, and
 * write methods copy caller paths into it. Apart from the two fields, no state is kept between
 * calls.
 */
package com.synezo.fileserveraccess;

import com.synezo.fileserveraccess.exception.FileServerAccessException;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LocalSystemServerAccess implements FileServerAccessInterface {

	// Address of the local system server
	private URI serverURI;
	/**
	 * Prefix for every server-relative path, with no separator inserted. URI path "/srv/data/"
	 * with "a.txt" gives "/srv/data/a.txt", while "/srv/data" would give "/srv/dataa.txt".
	 */
	private String serverPath;

	public LocalSystemServerAccess(URI serverURI) {
		this.serverURI = serverURI;
		String path = serverURI.getPath();
		// Drops the leading slash that Windows file URIs carry before a drive letter, so
		// "/C:/data/" becomes "C:/data/".
		serverPath = path.matches("/[A-Za-z]:.*") ? path.substring(1) : path;
	}

	public void readFile(String filePath,String destination) throws FileServerAccessException {
		File filePathFile = new File(serverPath + filePath);
		File dest = new File(destination);
		dest.mkdirs();
		// The file name is appended with no separator, so destination must end with one for the
		// copy to land inside it.
		File destinationFile = new File(destination + filePathFile.getName());

		try {

			FileUtils.copySimpleFile(filePathFile, destinationFile);

		} catch (IOException e) {
			throw new FileServerAccessException("copySimpleFile", e);
		}

	}

	public void readFolder(String folderPath, String destination) throws FileServerAccessException {	
		String sourcePath = serverPath + folderPath;
		File dir = new File(sourcePath);
		// A missing source folder is created first, so deepCopy then copies an empty tree.
		if(!dir.exists()) dir.mkdirs();
		
		try {
			FileUtils.deepCopy(sourcePath,destination);
		} catch (IOException e) {
			throw new FileServerAccessException("deepCopy", e);
		}
	}
	
	public void writeFile(String filePath,String destinationFilePath) throws FileServerAccessException{
		File filePathFile = new File(filePath);
		if(!filePathFile.exists()){
			throw new FileServerAccessException(FILE_NOT_FOUND_EXCEPTION);
		}
		
		// Math.max turns the -1 from a path without '/' into 0, so the parent becomes serverPath
		// itself. "docs/a.txt" instead gives serverPath + "docs".
		File directory = new File(serverPath + destinationFilePath.substring(0,Math.max(0, destinationFilePath.lastIndexOf('/'))));
		directory.mkdirs();
		
		File destinationFile = new File(serverPath + destinationFilePath);
		try {
			FileUtils.copyFileTo(filePathFile, destinationFile);
		} catch (IOException e) {
			throw new FileServerAccessException("copySimpleFile", e);
		}	
		
	}
	
	public void writeFolder(String folderPath, String destination) throws FileServerAccessException {		
		File aux = new File(folderPath);

		// The source is copied as a child named after its last segment, so folderPath "/tmp/in"
		// with destination "out" lands at serverPath + "out/in".
		File dir = new File(serverPath + destination + "/" + aux.getName());
		if(!dir.exists()) dir.mkdirs();
		
		try {
			FileUtils.deepCopy(folderPath,serverPath + destination + "/" + aux.getName());
		} catch (IOException e) {
			throw new FileServerAccessException("deepCopy", e);
		}
		
	}
	
	public void copyFolderContent(String folderPath, String destination) throws FileServerAccessException {	
					
		try {
			FileUtils.deepCopy(serverPath + folderPath,serverPath + destination);
		} catch (IOException e) {
			throw new FileServerAccessException("copyFolderContent", e);
		}
		
	}
	
	public String copyFolder(String folderPath, String destination) throws FileServerAccessException{
		File fFolderPath = new File(folderPath);
		String newFolder = createFolder(destination + "/" + fFolderPath.getName());
		copyFolderContent(folderPath, destination + "/" + fFolderPath.getName());
		return newFolder;
	}
	
	
	public void unzipFile(String srcFile,String destFile) throws FileServerAccessException{
		
		try {
			FileUtils.unZip(serverPath + srcFile, serverPath + destFile);
		} catch (IOException e) {
			throw new FileServerAccessException("unZip", e);
		}
		
	}
	
	public void unzipFileAbsolute(String srcFile, String destFile) throws FileServerAccessException{		
		try {
			// srcFile is used as given, while the target is resolved under serverPath.
			FileUtils.unZip(srcFile, serverPath + destFile);
		} catch (IOException e) {
			throw new FileServerAccessException("unZip", e);
		}		
	}
	
	
	public String zipFiles(List<String> files, String destFile,String name) throws FileServerAccessException{
		
		try {
			List<String> absoluteFiles = new ArrayList<String>();
	
			for (String file : files) {
				absoluteFiles.add(serverPath+file);
			}
			FileUtils.zip(absoluteFiles, serverPath+destFile, name);
			
		} catch (IOException e) {
			throw new FileServerAccessException("zip",e);
		}
		
		return serverPath+destFile+name;
		
	}
	
	public void deleteFile(String filePath) throws FileServerAccessException{
		
		File filePathFile = new File(serverPath + filePath);
		// The boolean result is ignored, so a missing file raises no error.
		filePathFile.delete();
		
	}
	
	public void deleteFolder(String folderPath) throws FileServerAccessException{		
		File folder = new File(serverPath + folderPath);
		if(folder.exists() && folder.isDirectory()){			
			FileUtils.deepDeleteDir(folder.getAbsolutePath());
		}
	}
	
	public void deleteFolderContents(String folderPath) throws FileServerAccessException{		
		File folder = new File(serverPath + folderPath);
		if(folder.exists() && folder.isDirectory()){			
			FileUtils.deepDeleteDirExceptRoot(folder.getAbsolutePath());
		}
	}
	
	@Override
	public String createFolder(String folder){
		File newFolder = new File(serverPath + folder + "/");
		try{
			// mkdirs returns false when the folder already exists, so an existing folder also
			// yields null.
			if(!newFolder.mkdirs()) return null;
		}catch(SecurityException e){
			return null;
		}
		
		return newFolder.getPath();
	}

	@Override
	public boolean isReady() {
		try {
			// new File(URI) throws IllegalArgumentException for a URI that is not an absolute file
			// URI, and that case is reported as not ready.
			File temp = new File(serverURI);			
			if (!temp.exists()) {
				return false;
			}			
			if (!temp.isDirectory()) {
				return false;
			}			
			if (!temp.canRead() || !temp.canWrite()) {
				return false;
			}
		} catch (IllegalArgumentException e) {
			return false;
		}

		return true;
	}

	@Override
	public String getMountPoint() {
		return serverPath;
	}

	@Override
	public String createTempDir() {
		String tmp = "temp/"+String.valueOf(new Random().nextLong());
		if(createFolder(tmp)!=null) return tmp+"/";
		else return "temp/errorcreatingfolder/";
	}

}
