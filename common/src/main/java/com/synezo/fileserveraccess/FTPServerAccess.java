/*
 * Gives FTP-backed access to a remote file area. It downloads files and folder trees into local
 * directories, uploads local files and folders, deletes remote files and folder contents, and
 * creates remote folders. Most entry points log in on the static FTPClient when it is not
 * connected, and readFile, readFolder, writeFile, writeFolder, deleteFile and deleteFolder
 * disconnect in their finally blocks. The ...Part helpers leave the session open, so recursive
 * walks reuse one login. Because the client is static, every instance shares one connection and
 * one remote working directory, and uploads depend on the directory that earlier
 * changeWorkingDirectory calls left; createFolder and isReady use their own clients instead.
 */
package com.synezo.fileserveraccess;

import com.synezo.fileserveraccess.exception.FileServerAccessException;
import com.synezo.util.crypto.tripledes.DoEncrypt;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FTPServerAccess implements FileServerAccessInterface{

	private static final Logger logger = LogManager.getLogger(FTPServerAccess.class);
	
	/**
	 * Shared by every instance. Each constructor call resets its default port, so the most
	 * recently built instance decides which port later connects use.
	 */
	public static FTPClient client = new FTPClient();
	// Address of the ftp file server

	private URI serverURI;
	private String username;
    private String password;

	/**
	 * The password argument is passed through DoEncrypt.decrypt, and the result is what every
	 * later login sends.
	 */
	public FTPServerAccess(URI serverURI, String username, String password) {
		this.serverURI = serverURI;
		this.username = username;
		DoEncrypt encrypter = new DoEncrypt();
		this.password = encrypter.decrypt(password.toString());
		// An address with a port (ftp://host:2121/) is reached on that port, else on 21.
		client.setDefaultPort(serverURI.getPort() != -1 ? serverURI.getPort() : FTP.DEFAULT_PORT);
	}

	/**
	 * Downloads one remote file into the destination folder, then always disconnects. Socket and
	 * I/O errors raised by connect or login here are logged rather than rethrown; readFilePart
	 * wraps its own transfer errors in FileServerAccessException.
	 */
	public void readFile(String filePath,String destination) throws FileServerAccessException{
		try {
			if(!client.isConnected()){
				client.connect(serverURI.getHost());
				client.login(username, password);
			}
			if(!client.isConnected()) logger.info("Not connected to FTP Server"); 
		
			readFilePart(filePath,destination); 		

		} catch (SocketException e) {
			logger.error("SocketExceptio"+e.toString());
		} catch (IOException e) {
			logger.error("IOException:"+e.toString());
		} finally {		
			try {
				if(client.isConnected()){					
					client.disconnect();
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
		
	}
	
	/**
	 * Creates the destination folder and writes the remote file there under its last path segment,
	 * keeping the connection open for callers that loop over many files. Example: filePath
	 * "a/b/report.pdf" with destination "/tmp/x" gives /tmp/x/report.pdf.
	 */
	public void readFilePart(String filePath,String destination) throws FileServerAccessException{
		try {
			if(!client.isConnected()){
				client.connect(serverURI.getHost());
				client.login(username, password);
			}
			File out = new File(destination);
			out.mkdirs();
			File base = out;
			out =  new File(destination+"/"+getFileName(filePath));
			// getFileName only strips text up to the last '/', so a name such as ".." would
			// resolve to the parent of destination. Canonical comparison rejects that before any
			// file is opened.
			if (!isInsideFolder(base, out)) {
				throw new IOException("Invalid file name: " + filePath);
			}
			// Opening the stream creates or truncates the local file before the transfer starts.
			FileOutputStream fos = new FileOutputStream(out);
			try {
				client.setFileType(FTP.BINARY_FILE_TYPE);
				// retrieveFile returns false when the server does not deliver the file, and that
				// case is reported with the FILE_NOT_FOUND_EXCEPTION code.
				if (!client.retrieveFile(filePath, fos)) {
					throw new FileServerAccessException(FILE_NOT_FOUND_EXCEPTION);
				}
			} finally {
				fos.close();
			}
		} catch (SocketException e) {
			logger.error("SocketExceptio"+e.toString());
			throw new FileServerAccessException("read", e);
		} catch (IOException e) {
			logger.error("IOException:"+e.toString());
			throw new FileServerAccessException("read", e);
		}	
	}
	
	/**
	 * Deletes one remote file over the current session. A false reply from deleteFile becomes
	 * FILE_NOT_FOUND_EXCEPTION, while connection errors are only logged.
	 */
	public void deleteFilePart(String filepath) throws FileServerAccessException{
		try {
			if(!client.isConnected()){
				client.connect(serverURI.getHost());
				client.login(username, password);
			}
			if(!client.deleteFile(filepath)) throw new FileServerAccessException(FILE_NOT_FOUND_EXCEPTION);
		} catch (SocketException e) {
			logger.error("SocketExceptio"+e.toString());
		} catch (IOException e) {
			logger.error("IOException:"+e.toString());
		}
	}

	/**
	 * Canonical paths resolve "." and ".." segments and symbolic links. The appended separator
	 * stops a sibling such as /data/out2 from passing as inside /data/out, and the base folder
	 * itself fails because it lacks that trailing separator.
	 */
	private boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * Returns the text after the last '/', or the whole string when there is no slash; "dir/"
	 * yields an empty name.
	 */
	private String getFileName(String filePath){
		int index = filePath.lastIndexOf("/");
		if(index == -1) return filePath;
		else return filePath.substring(index+1);
	}
	
	public void readFolder(String folderPath, String destination) throws FileServerAccessException {

		try {
			if(!client.isConnected()){
				client.connect(serverURI.getHost());
				client.login(username, password);
			}			
			readFolderPart(folderPath,destination);

		} catch (SocketException e) {
			logger.error("SocketException:"+e.toString());
		} catch (IOException e) {
			logger.error("SocketException:"+e.toString());
		} finally {		
			try {
				if(client.isConnected()){					
					client.disconnect();
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}

	}

	/**
	 * Mirrors a remote folder. Files land directly in destination, and subfolders recurse with
	 * both paths extended by the entry name, so remote a/b/c.txt read from "a" into /tmp/x ends at
	 * /tmp/x/b/c.txt. Local folders only appear through readFilePart's mkdirs, so empty remote
	 * folders leave nothing behind.
	 */
	public void readFolderPart(String folderPath,String destination) throws SocketException, IOException, FileServerAccessException {
		if(!client.isConnected()){
			client.connect(serverURI.getHost());
			client.login(username, password);
		}

		FTPFile[] listFiles = client.listFiles(folderPath);

		File destinationFolder = new File(destination);
		for (int i = 0; i < listFiles.length; i++) {
			String name = listFiles[i].getName();
			// Entries that would resolve outside destination are skipped with a warning instead of
			// failing the whole copy. This also drops "." and ".." listings, which canonicalise to
			// destination itself or its parent.
			if (name == null || !isInsideFolder(destinationFolder, new File(destination + "/" + name))) {
				logger.warn("Skipping entry with invalid name: " + name);
				continue;
			}
			if(listFiles[i].isFile()){
				readFilePart(folderPath + "/" + listFiles[i].getName(), destination);			
			}else{
				readFolderPart(folderPath + "/" + listFiles[i].getName(),destination+"/"+listFiles[i].getName());				
			}
		}	

	}

	/**
	 * Stores the local file under its own name in the server's current working directory, so
	 * callers must first change into the target folder.
	 */
	public void writeFilePart(String filePath) throws SocketException, IOException{
		if(!client.isConnected()){
			client.connect(serverURI.getHost());
			client.login(username, password);
		}

		File in = new File(filePath);
		FileInputStream fis = new FileInputStream(in);
		try {
			client.setFileType(FTP.BINARY_FILE_TYPE);
			client.storeFile(in.getName(), fis);
		} finally {
			fis.close();
		}
	}
	

	/**
	 * Uploads a local file to destinationFilePath. It creates and enters the destination folder
	 * when it differs from the current directory, stores the file under its local name, then
	 * renames it to the requested name.
	 */
	public void writeFile(String filePath, String destinationFilePath)
			throws FileServerAccessException {

		try {
			
			if(!client.isConnected()){
				client.connect(serverURI.getHost());
				client.login(username, password);
			}

			File in = new File(filePath);
			if(!in.exists()){
				throw new FileServerAccessException(FILE_NOT_FOUND_EXCEPTION);
			}
			
			File workingDir =  new File(client.printWorkingDirectory().replace("//", "/"));			
		
			// A slash is prepended only when the first '/' is the second character: "a/b.txt"
			// becomes "/a/b.txt", while "ab/c.txt" is left alone.
			if(destinationFilePath.indexOf("/")==1){
				destinationFilePath = "/" + destinationFilePath;
			}						
			destinationFilePath = destinationFilePath.replace("//", "/");			
			// Takes everything before the last '/' as the folder, so "/a/b.txt" gives "/a" and a
			// bare "b.txt" gives "", meaning the current directory.
			String destPath = destinationFilePath.lastIndexOf('/') == -1 ? "" : destinationFilePath.substring(0, destinationFilePath.lastIndexOf('/'));
			File destFile = new File(destinationFilePath);
			String destName = destFile.getName();			
			destFile = new File(destPath);
			
			// File.compareTo compares path strings, so folders are only created and entered when
			// the normalised working directory text differs from destPath.
			if(workingDir.compareTo(destFile) != 0){
				createFolderPart(destPath, client);
			}
	
			writeFilePart(filePath);
			// The upload was stored under the local name in the folder just entered, so the rename
			// happens within that same folder.
			client.rename(in.getName(), destName);
						
		} catch (SocketException e) {
			logger.error("SocketException:"+e.toString());
			throw new FileServerAccessException("write", e);
		} catch (IOException e) {
			logger.error("SocketException:"+e.toString());
			throw new FileServerAccessException("write", e);
		} finally {		
			try {
				if(client.isConnected()){					
					client.disconnect();
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}
	

	/**
	 * Creates destination over a separate connection, then uploads the tree over the shared
	 * client. Because createFolder uses its own client, the shared client's working directory is
	 * not moved by that step. All errors are only logged.
	 */
	public void writeFolder(String folderPath, String destination) {

		try {
			if(!client.isConnected()){
				client.connect(serverURI.getHost());
				client.login(username, password);
			}	
			
			createFolder(destination);
			writeFolderPart(folderPath, destination);
		
		} catch (SocketException e) {
			logger.error("SocketException:"+e.toString());
		} catch (IOException e) {
			logger.error("SocketException:"+e.toString());
		} finally {		
			try {
				if(client.isConnected()){					
					client.disconnect();
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}
		
	/**
	 * Makes and enters a remote folder named after the local one, uploads its files, recurses into
	 * subfolders, and then steps back to the parent so the caller's working directory is restored.
	 * The destination argument is only extended and passed down.
	 */
	public void writeFolderPart(String folderPath, String destination) throws SocketException, IOException {
		
		File folderPathFile = new File(folderPath);
		
		if (folderPathFile.isDirectory()) {									
			client.makeDirectory(folderPathFile.getName());		
			client.changeWorkingDirectory(folderPathFile.getName());
		}

		// Drops one trailing slash so that joined child paths such as "/src/" + "/" + "x" become
		// "/src/x" rather than "/src//x".
		if (folderPath.lastIndexOf("/")+1 == folderPath.length()) {
			folderPath = folderPath.substring(0, folderPath.length()-1);
		}

		String[] listFiles = folderPathFile.list();

		for (int i = 0; i < listFiles.length; i++) {
			File temp = new File(folderPath + "/" + listFiles[i]);
			if (!temp.isDirectory()) {			
				writeFilePart(folderPath + "/" + listFiles[i]);
			} else {
				writeFolderPart(folderPath + "/" + listFiles[i],destination + "/" + folderPathFile.getName());
			}
		}
		
		client.changeToParentDirectory();
		
	}
		

	@Override
	public void copyFolderContent(String folderPath, String destination) throws FileServerAccessException {
		
	}

	@Override
	public void unzipFile(String srcFile, String destFile) throws FileServerAccessException {
		
	}

	@Override
	public void unzipFileAbsolute(String srcFile, String destFile) throws FileServerAccessException {
		
	}

	/**
	 * Connects if needed, deletes one file through deleteFilePart, then disconnects. Connection
	 * and I/O errors are logged.
	 */
	@Override
	public void deleteFile(String filePath) throws FileServerAccessException {
		
		try {
			if(!client.isConnected()){
				client.connect(serverURI.getHost());
				client.login(username, password);
			}
			if(!client.isConnected()) logger.info("Not connected to FTP Server"); 
		
			deleteFilePart(filePath); 		

		} catch (SocketException e) {
			logger.error("SocketExceptio"+e.toString());
		} catch (IOException e) {
			logger.error("IOException:"+e.toString());
		} finally {		
			try {
				if(client.isConnected()){					
					client.disconnect();
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
		
	}

	/**
	 * Removes everything inside folderPath, with files deleted directly and subfolders
	 * recursively, but never removes folderPath itself; deleteFolderContents relies on that by
	 * delegating here.
	 */
	@Override
	public void deleteFolder(String folderPath) throws FileServerAccessException {
		
		try {
			if(!client.isConnected()){
				client.connect(serverURI.getHost());
				client.login(username, password);
			}
			if(!client.isConnected()) logger.info("Not connected to FTP Server"); 
		
			FTPFile[] listFiles = client.listFiles(folderPath);
			for (int i = 0; i < listFiles.length; i++) {
				if(listFiles[i].isFile()){
					deleteFilePart(folderPath + "/" + listFiles[i].getName());			
				}else{
					deleteFolderPart(folderPath + "/" + listFiles[i].getName());
				}
			}

		} catch (SocketException e) {
			logger.error("SocketExceptio"+e.toString());
		} catch (IOException e) {
			logger.error("IOException:"+e.toString());
		} finally {		
			try {
				if(client.isConnected()){					
					client.disconnect();
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
		
	}

	/**
	 * "." and ".." entries stop the walk from climbing to the parent or looping on itself.
	 * Children are deleted first so the folder is empty when removeDirectory is sent.
	 */
	private void deleteFolderPart(String folderPath) throws IOException, FileServerAccessException {
		String name = getFileName(folderPath);
		if (name.equals(".") || name.equals("..")) return;
		FTPFile[] listFiles = client.listFiles(folderPath);
		for (int i = 0; i < listFiles.length; i++) {
			if (listFiles[i].isDirectory()) {
				deleteFolderPart(folderPath + "/" + listFiles[i].getName());
			} else {
				deleteFilePart(folderPath + "/" + listFiles[i].getName());
			}
		}
		client.removeDirectory(folderPath);
	}

	@Override
	public void deleteFolderContents(String folderPath) throws FileServerAccessException {
		deleteFolder(folderPath);
	}

	/**
	 * Uses a separate FTPClient on the same port, so the shared session and its working directory
	 * are untouched. It returns destination on success, or null after a socket or I/O error.
	 */
	@Override
	public String createFolder(String destination) {
		FTPClient ftpClient = new FTPClient();
		ftpClient.setDefaultPort(client.getDefaultPort());
		try {
			ftpClient.connect(serverURI.getHost());
			ftpClient.login(username, password);		
			createFolderPart(destination,ftpClient); 
			if(ftpClient.isConnected()){					
				ftpClient.disconnect();
			}			
			return destination;
		} catch (SocketException e) {
			logger.error(e);
			return null;
		} catch (IOException e) {
			logger.error(e);
			return null;
		} finally {
			try {
				if(ftpClient.isConnected()){
					ftpClient.disconnect();
				}
			} catch (IOException e) {
				logger.error(e);
			}
		}
						
	}
	
	/**
	 * Walks destination one segment at a time, making each folder and changing into it, so
	 * ftpClient ends inside the last one; "a/b/c" makes and enters a, then b, then c.
	 * makeDirectory results are not checked, so existing folders are simply entered.
	 */
	private void createFolderPart(String destination,FTPClient ftpClient) throws IOException{
		int index = destination.indexOf("/");
		if(destination.equals("")){
			return;
		}
		if(index==-1){
			ftpClient.makeDirectory(destination);
			ftpClient.changeWorkingDirectory(destination);			
			return;
		}else{
			ftpClient.makeDirectory(destination.substring(0,index));		
			ftpClient.changeWorkingDirectory(destination.substring(0,index));
			createFolderPart(destination.substring(destination.indexOf("/")+1),ftpClient);
		}		

	}

	/**
	 * Checks reachability and credentials with a throwaway client. It returns true only when both
	 * connect and login succeed.
	 */
	@Override
	public boolean isReady() {
		FTPClient ftpClient = new FTPClient();
		ftpClient.setDefaultPort(client.getDefaultPort());
		try {
			ftpClient.connect(serverURI.getHost());
			if (!ftpClient.login(username, password)) {
				ftpClient.disconnect();
				return false;
			}
			ftpClient.disconnect();
		} catch (SocketException e) {
			logger.info("SocketExceptio"+e.toString());
			return false;
		} catch (IOException e) {
			logger.info("IOException:"+e.toString());
			return false;
		}		
		return true;		
	}
	

	@Override
	public String getMountPoint() {		
		return serverURI.toString();
	}

	/**
	 * The random long may be negative, which gives a name such as "temp/-42/". The trailing slash
	 * is added only on success; otherwise the result is null.
	 */
	@Override
	public String createTempDir() {
		String tmp = "temp/"+new Random().nextLong();
		if(createFolder(tmp)!=null) return tmp+"/";
		else return null;
	}

	/**
	 * The copy goes into destination/<last segment of folderPath>, and the method returns
	 * createFolder's result, which is that path or null.
	 */
	@Override
	public String copyFolder(String folderPath, String destination) throws FileServerAccessException {
		File fFolderPath = new File(folderPath);
		String newFolder = createFolder(destination + "/" + fFolderPath.getName());
		copyFolderContent(folderPath, destination + "/" + fFolderPath.getName());
		return newFolder;
	}


	@Override
	public String zipFiles(List<String> files, String destFile, String name) throws FileServerAccessException{
			
		try {
			List<String> absoluteFiles = new ArrayList<String>();
	
			for (String file : files) {
				absoluteFiles.add(serverURI+file);
			}
			FileUtils.zip(absoluteFiles, serverURI+destFile, name);
			
		} catch (IOException e) {
			throw new FileServerAccessException("zip",e);
		}		
		
		return serverURI + destFile + name;
			
	}	

}
