/*
 * Defines the contract both back ends implement. Read methods copy server content into local
 * paths, write methods copy local content onto the server, and the remaining methods copy, zip,
 * unzip, delete and create folders relative to the server root or report readiness and the mount
 * point.
 */
package com.synezo.fileserveraccess;

import com.synezo.fileserveraccess.exception.FileServerAccessException;

import java.util.List;

public interface FileServerAccessInterface {
	
	/**
	 * Message code carried by FileServerAccessException when a source file is absent or the server
	 * does not deliver it.
	 */
	public static final String FILE_NOT_FOUND_EXCEPTION = "FILE_NOT_FOUND_EXCEPTION";
		
	public void readFile(String filePath,String destination) throws FileServerAccessException;
	public void readFolder(String folderPath, String destination) throws FileServerAccessException;
	
	public void writeFile(String filePath, String destinationFilePath) throws FileServerAccessException;
	public void writeFolder(String folderPath, String destination) throws FileServerAccessException;
	public void copyFolderContent(String folderPath, String destination) throws FileServerAccessException;
	public String copyFolder(String folderPath, String destination) throws FileServerAccessException;
	
	public void unzipFile(String srcFile, String destFile) throws FileServerAccessException;
	
	public void deleteFile(String filePath) throws FileServerAccessException;
	
	public void unzipFileAbsolute(String srcFile, String destFile) throws FileServerAccessException;
	
	public void deleteFolder(String folderPath) throws FileServerAccessException;
	public void deleteFolderContents(String folderPath) throws FileServerAccessException;	
	
	/**
	 * Both implementations return the created folder's path, or null when creation fails.
	 */
	public String createFolder(String folder) throws FileServerAccessException;
	
	public boolean isReady();
	
	public String getMountPoint();
	
	public String createTempDir();
	
	public String zipFiles(List<String> files, String destFile,String name) throws FileServerAccessException;

}
