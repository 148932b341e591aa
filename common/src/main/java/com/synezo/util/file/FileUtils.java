package com.synezo.util.file;

import com.sun.mail.util.BASE64DecoderStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils 
{
	private static final Pattern excludes = Pattern.compile(".git|.svn|.project");
	
	private static final int		BUFFER_SIZE = 32768; //32KB
	private static String			tempDir = null;
	public static final List<String>	GENERATION_FILES = new ArrayList<String>();

	static 
	{
		GENERATION_FILES.add("resources");
		GENERATION_FILES.add("review");
		GENERATION_FILES.add("test");
		GENERATION_FILES.add("annotations.json");
		GENERATION_FILES.add("index.html");
	}
	
	public static final List<String>	OLD_FILES = new ArrayList<String>();

	static 
	{
		OLD_FILES.add("scenarios.xml");
		OLD_FILES.add("variables.xml");
		OLD_FILES.add("events");
	}
	
	public static final List<String>	TW_FILES = new ArrayList<String>();

	static 
	{
		TW_FILES.add("resourcesVersion.xml");
	}
	

	public static boolean deepDeleteDir(String completName) 
	{
		return deepDeleteDir(completName, new ArrayList<String>());
	}

	/**
	 * Removes completName directory and all its contents, except the excluded
	 * files. If the directory does not exist it returns true.
	 * 
	 * @param completName
	 * @return false if the directory exists and could not be removed
	 */
	private static boolean deepDeleteDir(String completName, Collection<String> excludedFiles) {
		// Excluded names are matched exactly at any depth. A directory still holding an excluded
		// file cannot be removed, so the result is false. Only the top directory's delete decides
		// the return value. Given a plain file, list() is null and the file itself is deleted.
		boolean allDeleted = true;
		File dir = new File(completName);
		String[] content;
		int i;
		if (dir.exists()) 
		{
			content = dir.list();
			if(content != null)
			{
				for (i = 0; i < content.length; i++) 
				{
					File file = new File(completName + "/" + content[i]);
					if (!excludedFiles.contains(file.getName())) 
					{
						if (file.isDirectory()) 
						{
							deepDeleteDir(completName + "/" + content[i], excludedFiles);
						}
						else
						{
							file.delete();
						}
					}
				}
			}
			allDeleted = dir.delete();
		}
		return allDeleted;
	}
	
	/**
	 * Removes all the contents of completeName directory.
	 * 
	 * @param completeName
	 */
	public static void deepDeleteDirExceptRoot(String completeName) {
		deepDeleteDirExceptRoot(completeName, new ArrayList<String>());
	}

	/**
	 * Same exclusion rules as deepDeleteDir, but the root directory itself is always kept.
	 */
	public static void deepDeleteDirExceptRoot(String completeName, Collection<String> excludedFiles) {
		File dir = new File(completeName);
		String[] content;
		int i;
		if (dir.exists()) 
		{
			content = dir.list();
			if(content != null)
			{
				for (i = 0; i < content.length; i++) 
				{
					File file = new File(completeName + File.separator + content[i]);
					if (!excludedFiles.contains(file.getName())) 
					{
						if (file.isDirectory()) 
						{
							deepDeleteDir(completeName + File.separator + content[i], excludedFiles);
						}
						else
						{
							file.delete();
						}
					}
				}
			}
		}
	}

	public static void deepDelete(String path) {
		deepDelete(path, new ArrayList<String>());
	}

	public static void deepDelete(String path, Collection<String> excludedFiles) {
		File f = new File(path);
		if (f.exists()) {
			if (f.isDirectory()) {
				deepDeleteDir(f.getAbsolutePath(), excludedFiles);
			} else {
				f.delete();
			}
		}

	}

	/**
	 * Creates a new File object and creates all the parent directories if
	 * necessary.
	 * 
	 * @param f
	 * @return the created file
	 * @throws IOException
	 */
	public static File deepCreateFile(File f) throws IOException {
		safeMkdirs(f.getParentFile());
		f.createNewFile();
		return f;
	}

	/**
	 * It makes sure the dir is created or wait 5 times(with a Thread.yield() in
	 * between) until a mkdirs or exist returns true
	 * 
	 * @param dir
	 */
	public static void safeMkdirs(File dir) {
		// mkdirs() also returns false when the directory already exists or another thread created
		// it first, so exists() is rechecked after yielding. After five rounds the method only
		// prints and returns, and callers then fail on their own create or open. dir must not be
		// null; getParentFile() is null for a bare name like "a.txt".
		int counter = 0;

		do {
			if (dir.mkdirs()) {
				return;
			}
			Thread.yield();
			if (dir.exists()) {
				return;
			}
			counter++;
			if (counter == 5) {
				System.out.println("Couldn't create dir: " + dir.getAbsolutePath());
				return;
			}
		} while (true);
	}

	/**
	 * Obtains a FileOutputStream, retrying up to 5 times (with a Thread.yield()
	 * in between) if the file cannot be opened
	 * 
	 * @param dest
	 * @param append
	 * @return
	 * @throws FileNotFoundException
	 */
	private static FileOutputStream getSafeFileOutputStream(File dest, Boolean append) throws FileNotFoundException {
		// Tries to open at most five times. The fifth failure rethrows the last
		// FileNotFoundException.
		int counter = 0;
		FileOutputStream fos = null;
		while (counter < 5) {
			try {
				fos = new FileOutputStream(dest, append);
				break;
			} catch(FileNotFoundException fnfe) {
				Thread.yield();
				counter++;
				if (counter == 5) {
					System.out.println("Couldn't get file: " + dest.getAbsolutePath());
					throw fnfe;
				}
			}

		}
		return fos;
	}

	/**
	 * Copies a collection of files into a directory creating it if needed.
	 * 
	 * @param sources -
	 *            A collection of file or path objects
	 * @param dest -
	 *            A destination directory
	 * @throws IOException
	 */
	public static void copyToDirectory(Collection<?> sources, String dest) throws IOException {
		for (Object source : sources) {
			copyToDirectory(source, dest);
		}
	}

	/**
	 * Copies a file or a directory into a directory creating it if needed.
	 * 
	 * @param source -
	 *            A file or path object
	 * @param destPath -
	 *            A destination directory
	 * @throws IOException
	 */
	public static void copyToDirectory(Object source, String destPath) throws IOException {
		// Only String and File are accepted; any other object is ignored.
		File srcFile = null;
		if (source instanceof String) {
			srcFile = new File((String) source);
		} else if (source instanceof File) {
			srcFile = (File) source;
		}
		if ((srcFile != null) && srcFile.exists()) {
			// The directory is recreated under destPath by its own name, so "/a/img" copied into
			// "/out" gives "/out/img/...".
			if (srcFile.isDirectory()) {
				String sourcePath = srcFile.getPath();
				for (String child : srcFile.list()) {
					copyToDirectory(sourcePath + File.separator + child, destPath + File.separator + srcFile.getName());
				}
			} else {
				copyFileTo(srcFile.getPath(), destPath + File.separator + srcFile.getName(), false, true);
			}
		}
	}

	/**
	 * Copies a file to a relative place. The parent dir is created
	 * as well.
	 * 
	 * @param sourceFilePath
	 * @param destinationFilePath -
	 *            including file name
	 * @throws IOException
	 */
	public static void copyFileTo(String sourceFilePath, String destinationFilePath) throws IOException {
		copyFileTo(sourceFilePath, destinationFilePath, false, true);
	}

	public static void copyFileTo(File source, String destinationPath) throws IOException {
		copyFileTo(source, new File(destinationPath), false, true);
	}

	/**
	 * Copies a file to a relative place. The parent dir is created
	 * as well.
	 * 
	 * @param sourceFilePath
	 * @param destinationFilePath -
	 *            including file name
	 * @param append -
	 *            only used with non-null file objects
	 * @throws IOException
	 */
	public static void copyFileTo(String sourceFilePath, String destinationFilePath, Boolean append, Boolean overwrite)
			throws IOException {
		 
		File src =  new File(sourceFilePath);
		File dest = new File(destinationFilePath);
		copyFileTo(src, dest, append, overwrite);
	}

	/**
	 * Files are flattened by name into destDir, so a later source with the same name overwrites an
	 * earlier one.
	 */
	public static void copyFilesTo(Collection<String> srcFiles, String destDir) throws IOException {
		for(String src : srcFiles) 
		{
			File origin = new File(src);
			copyFileTo(origin, new File(destDir + File.separator + origin.getName()), false, true);
		}
	}

	public static void copyFilesTo(List<File> srcFiles, File dest, Boolean append, Boolean overwrite) throws IOException {
		for(File src : srcFiles) 
		{
			copyFileTo(src, dest,append, overwrite);
		}
	}

	public static void copyFileTo(File src, File dest) throws IOException {
		copyFileTo(src, dest, false, true);
	}

	/**
	 * Copies a file to a relative place. The parent dir is created
	 * as well.
	 * 
	 * @param src
	 * @param dest -
	 *            including file name
	 * @param append
	 *            - append or overwrite
	 */
	public static void copyFileTo(File src, File dest, Boolean append, Boolean overwrite)
	throws IOException 
	{
		// Rules: a missing src is silently ignored, and copying onto the same absolute path does
		// nothing, so the source is never truncated while it is being read. A missing dest gets
		// its parents created. A dest directory receives a file named like src. An existing file
		// is left alone unless overwrite is set, and is replaced unless append is set.
		if(src.exists()) 
		{
			if(!src.getAbsolutePath().equals(dest.getAbsolutePath())) {

				if (!dest.exists()) {
					safeMkdirs(dest.getParentFile());
					dest.createNewFile();
				}
				else if (dest.isDirectory()) 
				{
					// In this branch the overwrite flag is not consulted for the file inside the
					// directory. createNewFile just returns false when that file already exists.
					dest = new File(dest.getPath() + File.separator + src.getName());
					dest.createNewFile();
				}
				else if (dest.exists() && !overwrite) {
					return;
				}
				else if (dest.exists() && overwrite && !append) {
					dest.delete();
					dest.createNewFile();
				}

				FileLock lock = null;
				FileChannel in = null, out = null;
				try {
					in = new FileInputStream(src).getChannel();
					// With append true the bytes go after the existing content. That is how
					// copyFilesTo(List, File, true, true) concatenates several sources into one
					// file.
					out = getSafeFileOutputStream(dest, append).getChannel();
					in.transferTo(0, in.size(), out);
				} finally {
					if(in != null) {
						in.close();
					}
					if (lock != null) 
					{
						if(lock.isValid()) 
						{
							lock.release();
						}
					}
					if (out != null) 
					{
						out.close();
					}
				}
			}
		}
	}
	
	/**
	 * Writes a file obtained as a base64 string
	 * 
	 * @param imageBase64
	 * @param dest
	 * @throws IOException
	 */
	public static void writeFileTo(String imageBase64, File dest) throws IOException { 
    
		byte[] decodedImage;
        // An existing directory at dest is left as is and nothing is written. Otherwise
        // Files.write creates or truncates the file.
        if (!dest.exists()) {
			safeMkdirs(dest.getParentFile());
			dest.createNewFile();
		}
		else if (dest.isDirectory()) 
		{
			return;
		}
        
        decodedImage = BASE64DecoderStream.decode(imageBase64.getBytes());
        
        Path destinationFile = Paths.get(dest.getPath());
        Files.write(destinationFile, decodedImage);
	}
	
	/**
	 * Copies a directory to a relative place.
	 * 
	 * @param sourcePath
	 * @param destinationPath
	 * @throws IOException
	 */
	public static void copyDirectoryIntoDirectory(String sourcePath, String destinationPath) throws IOException {
		File source = new File(sourcePath);

		if (source.isDirectory()) {
			String[] files = source.list();
			for (int i = 0; i < files.length; i++) {
				copyDirectoryIntoDirectory(sourcePath + File.separator + files[i], destinationPath + File.separator + files[i]);
			}
		} else {
			copyFileTo(source, destinationPath);
		}
	}

	public static void copyDirectoryTo(String sourcePath, String destinationPath) throws IOException {
		copyDirectoryTo(sourcePath, destinationPath, new ArrayList<String>(), false, true);
	}

	public static void copyDirectoryTo(String sourcePath, String destinationPath, Boolean append, Boolean overwrite) throws IOException {
		copyDirectoryTo(sourcePath, destinationPath, new ArrayList<String>(), append, overwrite);
	}

	/**
	 * Copies a directory to a relative place creating all the directories if
	 * necessary and appends the new content with the existing data in the
	 * destinationPath.
	 * 
	 * @param sourcePath
	 * @param destinationPath
	 * @param excludedFiles 
	 * @throws IOException
	 */
	public static void copyDirectoryTo(String sourcePath, String destinationPath, Collection<String> excludedFiles, Boolean append, Boolean overwrite)
			throws IOException {
		
		File src =  new File(sourcePath);
		File dest = new File(destinationPath);
		// Exclusion here is a substring test on the name, so "tmp" also skips "mytmp" and
		// "tmp.txt". The delete methods use exact names instead.
		boolean isExcluded = excludedFiles.stream().anyMatch(f ->  src.getName().contains(f)); 
		
		if(src.exists()) 
		{
			if(!src.getAbsolutePath().equals(dest.getAbsolutePath()) && isNotExcluded(sourcePath) && !isExcluded) 
			{
				if(!dest.exists())
				{
					if(dest.isDirectory()){
						safeMkdirs(dest);
					} else {
						// Only the parent of dest is created. After separators are turned into
						// '/', lastIndexOf finds it; for example, "C:\out\a\b.txt" gives
						// "C:/out/a". destinationPath must contain a separator, or substring(0,
						// -1) throws. An empty source directory therefore yields no destination
						// directory.
						String correctedDestinationPath = replaceFileSeparator(destinationPath);
						safeMkdirs(new File(correctedDestinationPath.substring(0, correctedDestinationPath.lastIndexOf("/"))));
					}
				}
				
				if (src.isDirectory()) 
				{
					String[] files = src.list(); 
					
					if (files == null) {
						throw new IOException("Error listing the files on the directory: " + src);
					}
					for (String file : files) { 
						copyDirectoryTo(sourcePath + File.separator + file, destinationPath + File.separator + file, excludedFiles, append, overwrite);
					} //for
				}
				else
				{
					copyFileTo(src, dest, append, overwrite);
				}
			} //if is excluded
		}
	}
	
	public static void copyDirectoryTo(String sourcePath, String destinationPath, Collection<String> excludedFiles, Set<String> excludedPaths, Boolean append, Boolean overwrite)
			throws IOException {
		
		File src =  new File(sourcePath);
		File dest = new File(destinationPath);
		// excludedPaths is compared with sourcePath exactly as the recursion builds it, parent +
		// File.separator + name.
		boolean isExcluded = excludedPaths.contains(sourcePath) || excludedFiles.stream().anyMatch(f ->  src.getName().contains(f)); 
		
		if(src.exists()) 
		{
			if(!src.getAbsolutePath().equals(dest.getAbsolutePath()) && isNotExcluded(sourcePath) && !isExcluded) 
			{
				if(!dest.exists())
				{
					if(dest.isDirectory()){
						safeMkdirs(dest);
					} else {
						String correctedDestinationPath = replaceFileSeparator(destinationPath);
						safeMkdirs(new File(correctedDestinationPath.substring(0, correctedDestinationPath.lastIndexOf("/"))));
					}
				}
				
				if (src.isDirectory()) 
				{
					String[] files = src.list(); 
					
					if (files == null) {
						throw new IOException("Error listing the files on the directory: " + src);
					}
					for (String file : files) { 
						copyDirectoryTo(sourcePath + File.separator + file, destinationPath + File.separator + file, excludedFiles, excludedPaths, append, overwrite);
					} //for
				}
				else
				{
					copyFileTo(src, dest, append, overwrite);
				}
			} //if is excluded
		}
	}

	public static void copyFileToDirectory(File src, File dest)
			throws IOException {
		// Creating dest first makes copyFileTo take the directory branch and name the copy after
		// src.
		if (!dest.exists())
			dest.mkdirs();
		copyFileTo(src, dest, false, true);
	}

	/**
	 * Recursively lists directories and the files under all of these
	 * directories.
	 * 
	 * @param src
	 * @return Collection<File>
	 * @throws FileNotFoundException 
	 */
	public static List<File> listFilesUnder(File src, boolean addDirectory) throws FileNotFoundException {
		return listFilesUnder(src, addDirectory, Arrays.asList(""));
	}

	/**
	 * Recursively lists directories and the files under all of these
	 * directories, but only those with the correct file extension.
	 * 
	 * @param src
	 * @param fileExtension
	 * @return Collection<File>
	 * @throws FileNotFoundException 
	 */
	public static List<File> listFilesUnder(File src, boolean addDirectory, String fileExtension) throws FileNotFoundException {
		validateDirectory(src);
		List<File> result = getFilesUnderNoSort(src, addDirectory, Arrays.asList(fileExtension), null, null);
		// Sorted by File.compareTo, which compares paths lexicographically; on Windows case is
		// ignored.
		Collections.sort(result);
		return result;
	}

	/**
	 * Recursively lists directories and the files under all of these
	 * directories, but only those with the correct file extension.
	 * 
	 * @param src
	 * @param fileExtensions
	 * @return Collection<File>
	 * @throws FileNotFoundException 
	 */
	public static List<File> listFilesUnder(File src, boolean addDirectory, List<String> fileExtensions) throws FileNotFoundException {
		validateDirectory(src);
		List<File> result = getFilesUnderNoSort(src, addDirectory, fileExtensions, null, null);
		Collections.sort(result);
		return result;
	}

	/**
	 * Recursively lists directories and the files under all of these directories.
	 * There are three different filters that must be applied to a file:
	 * 	1) extension included
	 * 	2) extension not included
	 * 	3) folders not included
	 * If a filters list is not needed, pass a null list to the method.
	 * 
	 * @param src
	 * @param addDirectory
	 * @param includeExtensions
	 * @param excludeExtensions
	 * @param excludeFolders
	 * @return Collection<File>
	 * @throws FileNotFoundException 
	 */
	public static List<File> listFilesUnderNotExcluded(File src, boolean addDirectory, List<String> includeExtensions, List<String> excludeExtensions, List<String> excludeFolders) throws FileNotFoundException {
		validateDirectory(src);
		List<File> result = getFilesUnderNoSort(src, addDirectory, includeExtensions, excludeExtensions, excludeFolders);
		Collections.sort(result);
		return result;
	}

	/**
	 * Recursively lists directories and the files under all of these directories.
	 * There are three different filters that must be applied to a file:
	 * 	1) extension included
	 * 	2) extension not included
	 * 	3) folders not included
	 * If a filters list is not needed, pass a null list to the method.
	 * 
	 * @param src
	 * @param addDirectory
	 * @param includeExtensions
	 * @param excludeExtensions
	 * @param excludeFolders
	 * @return Collection<File>
	 * @throws FileNotFoundException 
	 */
	private static List<File> getFilesUnderNoSort(File src, boolean addDirectory, List<String> includeExtensions, List<String> excludeExtensions, List<String> excludeFolders) throws FileNotFoundException {
		
		List<File> result = new ArrayList<File>();
		Boolean hasIncludeFilter = includeExtensions != null && !includeExtensions.isEmpty();
		Boolean hasExcludeFilter = excludeExtensions != null && !excludeExtensions.isEmpty();
		
		// get files in current dir
		for (File file : src.listFiles()) {
			if(file.isFile()) {
				Boolean includeFile = true;

				// check include extensions filter
				if(hasIncludeFilter) {
					for(String fileExtension: includeExtensions) {
						if(file.getName().endsWith(fileExtension)) {
							includeFile = true;
							break;
						} else {
							includeFile = false;
						}
					}
				}

				// check exclude extensions filter
				if(hasExcludeFilter) {
					for(String fileExtension: excludeExtensions) {
						if(file.getName().endsWith(fileExtension)) {
							includeFile = false;
							break;
						}
					}
				}

				if(includeFile) {
					result.add(file);
				}
			}
			else {
				Boolean includeFolder = true;
				
				// scan folders unless excluded
				if(excludeFolders != null && !excludeFolders.isEmpty()) {
					for(String folderName: excludeFolders) {
						if(file.getName().equals(folderName)) {
							includeFolder = false;
							break;
						}
					}
				}
				
				if(includeFolder) {
					// Directories are listed only when addDirectory is set and no extension filter
					// is active.
					if( addDirectory && !hasIncludeFilter && !hasExcludeFilter) {
						result.add(file);
					}
					List<File> deeperList = getFilesUnderNoSort(file, addDirectory, includeExtensions, excludeExtensions, excludeFolders);
					result.addAll(deeperList);
				}
			}
		}

		return result;
	}

	/**
	 * Directory is valid if it exists, does not represent a file, and can be read.
	 * @param aDirectory
	 * 
	 * @throws FileNotFoundException
	 */
	private static void validateDirectory(File aDirectory) throws FileNotFoundException {
		if (aDirectory == null) {
			throw new IllegalArgumentException("Directory should not be null.");
		}
		if (!aDirectory.exists()) {
			throw new FileNotFoundException("Directory does not exist: " + aDirectory);
		}
		if (!aDirectory.isDirectory()) {
			throw new IllegalArgumentException("Is not a directory: " + aDirectory);
		}
		if (!aDirectory.canRead()) {
			throw new IllegalArgumentException("Directory cannot be read: " + aDirectory);
		}
	}

	/**
	 * Checks if the folder contains a file with the specified name
	 * @param folder
	 * @param fileName
	 * @return
	 */
	public static boolean isFileInDirectory(File folder, String fileName){
		boolean found = false;

		try {
			validateDirectory(folder);

			String[] files = folder.list();
			int i = 0;
			while(i < files.length){
				if(files[i].equals(fileName)) {
					found = true;
					break;
				}
				i++;
			}
		}
		catch (FileNotFoundException e) {
			throw new IllegalArgumentException("Directory does not exist: " + folder);
		}

		return found;
	}

	public static void gzip(File file) throws ZipException, IOException {
		gzip(file, file.getAbsolutePath(), false);
	}

	public static void gzip(List<File> files, Boolean replace) throws ZipException, IOException {
		for (File file : files) {
			gzip(file, file.getAbsolutePath(), replace);
		}
	}

	/**
	 * Output naming: ".gz" is added when missing, and once more if that name is taken, so "a.txt"
	 * gives "a.txt.gz", or "a.txt.gz.gz" when the first exists. With replace, the source is
	 * deleted and the last three characters are stripped. The compressed bytes then sit under the
	 * original name, for example "a.txt".
	 */
	public static void gzip(File file, String dest, Boolean replace) throws ZipException, IOException {
		File output = null;
		FileInputStream in = null;
		GZIPOutputStream out = null;

		if (file.exists()) {
			try {
				in = new FileInputStream(file);

				if (!dest.endsWith(".gz")) {
					dest += ".gz";
				}
				output = new File(dest);
				if(output.exists()) {
					dest += ".gz";
				}
				output = deepCreateFile(new File(dest));

				// Transfer bytes from the input file to the GZIP output stream
				out = new GZIPOutputStream(new FileOutputStream(output));
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				// The input is closed and nulled before the delete below, so the source is not
				// held open while it is removed, and the finally block does not close it twice.
				in.close();
				in = null;
				// finish() writes the gzip trailer (CRC and size); without it the output cannot be
				// decompressed.
				out.finish();
				out.close();
				out = null;

				if (replace) {
					deepDelete(file.getAbsolutePath());
					String outputPath = output.getAbsolutePath();
					output.renameTo(new File(outputPath.substring(0, outputPath.length() - 3)));

				}
			} catch (IOException e) {
				// Every IOException in the body is rethrown as ZipException, a subclass of
				// IOException, carrying only the message.
				throw new ZipException(e.getMessage());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						throw e;
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						throw e;
					}
				}
			}
		}

	}
	
	/**
	 * If any directory is zipped, its content is zipped recursively.
	 * 
	 * @param filesToZip -
	 *            First validates if the directories and/or files to zip exists.
	 *            Should not be null.
	 * @param destinationPath
	 * @throws IOException
	 * @throws ZipException
	 */
	public static void zip(List<String> filesToZip, String destinationPath, String zipFileName) throws IOException {
		zip(filesToZip, destinationPath, zipFileName, "");
	}

	public static void zip(List<String> filesToZip, String destinationPath, String zipFileName, String entryPrefix) throws IOException {
		ZipOutputStream out = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destinationPath + File.separator + zipFileName);
			out = new ZipOutputStream(fos);
			out.setLevel(-1);  //DEFAULT_COMPRESSION
			byte[] readBuffer = new byte[BUFFER_SIZE];
			int bytesIn = 0;
			Iterator<String> i = filesToZip.iterator();
			while(i.hasNext()) {
				String dirPath = i.next();
				File f = new File(dirPath);
				String prefixToRemove = getPrefixToRemove(f.getPath());
				// Directories go through zipDir with their own computed prefix, and entryPrefix is
				// applied only to plain files named directly in the list.
				if(f.isDirectory()) { //if the File object is a directory, call this function recursively
					zipDir(dirPath, out, prefixToRemove);
					continue;
				}
				try {
					// The exception comes from opening the file, before putNextEntry, so a missing
					// plain file is skipped without leaving an empty entry.
					fis = new FileInputStream(f);
					String entryPath = removePrefix(f.getPath(), prefixToRemove);
					ZipEntry anEntry = new ZipEntry(entryPrefix + entryPath);
					out.putNextEntry(anEntry);
					while((bytesIn = fis.read(readBuffer)) != -1)	{
						out.write(readBuffer, 0, bytesIn);
					}
					out.flush();
					out.closeEntry();
					fis.close();
				} catch(FileNotFoundException fnfe) {
				}
			}
			// Closing the zip stream writes the central directory and must come before the file
			// stream is closed.
			out.close();
			fos.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if(out != null) {
				out.close();
			}
			if(fis != null) {
				fis.close();
			}
			if(fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * prefixToRemove must be a leading part of every listed path. Its length is cut from each
	 * entry name regardless of content.
	 */
	public static void zip(List<String> filesToZip, String destinationPath, String zipFileName, String entryPrefix, String prefixToRemove) throws IOException {
		ZipOutputStream out = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destinationPath + File.separator + zipFileName);
			out = new ZipOutputStream(fos);
			out.setLevel(-1);  //DEFAULT_COMPRESSION
			byte[] readBuffer = new byte[BUFFER_SIZE];
			int bytesIn = 0;
			Iterator<String> i = filesToZip.iterator();
			while(i.hasNext()) {
				String dirPath = i.next();
				File f = new File(dirPath);
				if(f.isDirectory()) { //if the File object is a directory, call this function recursively
					zipDir(dirPath, out, prefixToRemove);
					continue;
				}
				
				fis = new FileInputStream(f);
				String entryPath = removePrefix(f.getPath(), prefixToRemove);
				ZipEntry anEntry = new ZipEntry(entryPrefix + entryPath);
				out.putNextEntry(anEntry);
				while((bytesIn = fis.read(readBuffer)) != -1)	{
					out.write(readBuffer, 0, bytesIn);
				}
				out.flush();
				out.closeEntry();
				fis.close();
			}
			out.close();
			fos.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if(out != null) {
				out.close();
			}
			if(fis != null) {
				fis.close();
			}
			if(fos != null) {
				fos.close();
			}
		}
	}
	
	/**
	 * Method that creates a zip file from a folder regardless of the parent directories;
	 * e.g. prj/a/b/c -> if zipRootFolder=a results in a.zip -> c ; if zipRootFolder = b results in b.zip -> c;
	 * 
	 * @param tempFolder
	 * @param name
	 * @param zipRootFolder
	 * @return
	 * @throws IOException
	 */
	public static File makeZipFile(String tempFolder, String name, String zipRootFolder) throws IOException {
		try {
			File zipfile = new File(tempFolder + name);
			zipfile.delete();
			zipfile.createNewFile();
			List<String> files = new ArrayList<String>();
			File dir = new File(tempFolder + zipRootFolder);
			files.add(dir.getPath());
			zip(files, tempFolder, zipfile.getName());
			return zipfile;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Export zip is a zip file that contains all the directories and files that was set to be zipped, but
	 * the prefixToRemove directories should not be included in each entry of the zip file.
	 * 
	 * @param filesToZip
	 * @param destinationPath
	 * @param zipFileName
	 * @param prefixToRemove
	 * @throws IOException
	 * @throws ZipException
	 */
	public static void zipExport(List<String> filesToZip, String destinationPath, String zipFileName, String prefixToRemove) throws IOException {
		ZipOutputStream out = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destinationPath + File.separator + zipFileName);
			out = new ZipOutputStream(fos);
			out.setLevel(-1);  //DEFAULT_COMPRESSION
			byte[] readBuffer = new byte[BUFFER_SIZE];
			int bytesIn = 0;
			Iterator<String> i = filesToZip.iterator();
			while(i.hasNext()) {
				String dirPath = i.next();
				File f = new File(dirPath);
				if(f.isDirectory()) { //if the File object is a directory, call this function recursively
					zipDir(dirPath, out, prefixToRemove);
					continue;
				}
				
				fis = new FileInputStream(f);
				String entryPath = removePrefix(f.getPath(), prefixToRemove);
				ZipEntry anEntry = new ZipEntry(entryPath);
				out.putNextEntry(anEntry);
				while((bytesIn = fis.read(readBuffer)) != -1)	{
					out.write(readBuffer, 0, bytesIn);
				}
				out.flush();
				out.closeEntry();
				fis.close();
			}
			out.close();
			fos.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if(out != null) {
				out.close();
			}
			if(fos != null) {
				fos.close();
			}
			if(fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * It takes a directory and creates a zip file with the default compression level
	 * @param src - directory to zip
	 * @param dest - final path for the file created
	 * @throws IOException 
	 */
	public static File zipProject(String src, String dest, Collection<String> excludedFiles, Collection<String> excludedPaths) throws IOException {
		return zipProject(src, dest, excludedFiles, excludedPaths, "", Deflater.DEFAULT_COMPRESSION);
	}
	
	/**
	 * It takes a directory and creates a zip file with configurable compression level (0: store, 1: best speed, 9: best compression)
	 * @param src - directory to zip
	 * @param dest - final path for the file created
	 * @throws IOException 
	 */
	public static File zipProject(String src, String dest, Collection<String> excludedFiles, Collection<String> excludedPaths, int deflaterLevel) throws IOException {
		return zipProject(src, dest, excludedFiles, excludedPaths, "", deflaterLevel);
	}
	
	/**
	 * It takes a directory (typically a project directory) and creates a zip file with configurable compression level (0: store, 1: best speed, 9: best compression)
	 * @param src - directory to zip
	 * @param dest - final path for the file created (destination directory should exist)
	 * @throws IOException
	 */
	public static File zipProject(String src, String dest, Collection<String> excludedFiles, Collection<String> excludedPaths, String entriesPrefix, int deflaterLevel) throws IOException {
		ZipOutputStream out = null;
		File output = null;
		File project = new File(src);
		if(project.isDirectory()){
			if(project.canRead()){
				try{
					// This truncates an existing file at dest; the parent directory must already
					// exist. setLevel accepts -1 to 9 and rejects other levels with
					// IllegalArgumentException.
					out = new ZipOutputStream(new FileOutputStream(dest));
					out.setLevel(deflaterLevel);
					ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
					zipDirProject(src, out, buffer, entriesPrefix, excludedFiles, excludedPaths);
					output = new File(dest);
				} finally {
					// close() writes the zip central directory, so the returned File is a complete
					// archive only after this point. On an exception the method throws and returns
					// nothing.
					if (out != null) {
	                    out.close();
	                }
				}
			}else{
				throw new IllegalArgumentException("project path cannot be read");
			}
		} else {
			throw new IllegalArgumentException("project path is not a directory");
		}
		return output;
	}
	
	/**
	 * Recursive method that zips the different files in a directory
	 * @param src
	 * @param out
	 * @throws IOException
	 */
	private static void zipDirProject(String src, ZipOutputStream out, ByteBuffer buffer, String entryPrefix, Collection<String> excludedFiles, Collection<String> excludedPaths) throws IOException{
		File zipSource = new File(src);
		for(String name : zipSource.list()){
			// excludedFiles is matched against the bare name at every depth, and a match skips a
			// directory's whole subtree. excludedPaths is compared with File.getPath(), so those
			// strings must be in the same form as src joined with each name.
			if (!excludedFiles.contains(name)) {
				File file = new File(zipSource, name);
				if (!excludedPaths.contains(file.getPath())) {
					if(file.isDirectory()){
						String dirEntryName = entryPrefix+name + "/";
						out.putNextEntry(new ZipEntry(dirEntryName));
						// putNextEntry implicitly closes the entry still open. After the
						// recursion, the closeEntry below therefore closes the last child entry,
						// or the directory entry itself when the directory is empty. Closing when
						// no entry is open does nothing.
						zipDirProject(file.getPath(), out, buffer, dirEntryName, excludedFiles, excludedPaths); //recursive call
					} else {
						out.putNextEntry(new ZipEntry(entryPrefix+name));
						FileChannel in = null;
						try {
							in = new FileInputStream(file).getChannel();
							int bytesRead;
							while((bytesRead=in.read(buffer)) != -1){
								// The write reads the backing array from index 0. This is correct
								// only because clear() resets the position to 0 before every read,
								// so the one buffer can be shared across all recursion levels.
								buffer.flip();
								out.write(buffer.array(), 0, bytesRead);
								buffer.clear();
							}
						} finally {
							if(in != null){
								in.close();
							}
						}
					}
					out.closeEntry();
				}
			}
		}
	}
	
	
	/**
	 * Every listed path must be a directory, because each one is handed to zipDir.
	 */
	public static byte[] ZipFromDiskToMemory(List<String> filesToZip) throws IOException {
		byte[] data = null;
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(result);
		out.setLevel(-1); //DEFAULT_COMPRESSION
		Iterator<String> i = filesToZip.iterator();
		while(i.hasNext()) {
			String dirPath = i.next();
			File file = new File(dirPath);
			String prefixToRemove = getPrefixToRemove(file.getPath());
			zipDir(dirPath, out, prefixToRemove);
		}
		// Closing a ByteArrayOutputStream has no effect. The archive is complete only after
		// out.close() writes the central directory, which is why toByteArray comes last.
		result.close();
		out.close();
		data = result.toByteArray();
		return data;
	}
	
	/**
	 * Returns the path up to and including its last separator, so entries start at the item's own
	 * name. For example, "/w/prj" gives "/w/", and its files become "prj/...". With no separator,
	 * the result is "" and nothing is removed.
	 */
	private static String getPrefixToRemove(String dirPath) {
		int i = dirPath.lastIndexOf(File.separator);
		return dirPath.substring(0, i+1);
	}
		
	/**
	 * Each element is {ZipEntry, byte[]}, the same shape UnZipFromMemoryToMemory returns. Two
	 * entries with the same name make ZipOutputStream throw ZipException.
	 */
	public static byte[] ZipFromMemoryToMemory(List<Object[]> filesToZip) throws IOException {
		byte[] data = null;
		int bytesIn = 0;
		byte[] readBuffer = new byte[BUFFER_SIZE];
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(result);
		Iterator<Object[]> i = filesToZip.iterator();
		while(i.hasNext()) {
			Object[] element = i.next();
			out.putNextEntry((ZipEntry)element[0]);
			ByteArrayInputStream bis = new ByteArrayInputStream((byte[])element[1]);
			while((bytesIn = bis.read(readBuffer)) != -1) {
				out.write(readBuffer, 0, bytesIn);
			}
			bis.close();
		}
		out.close();
		result.close();
		data = result.toByteArray();
		return data;
	}

	/**
	 * 
	 * @param dir2zip - Directory to zip
	 * @param zos - ZipOutputStream 
	 * @throws IOException
	 */
	private static void zipDir(String dir2zip, ZipOutputStream zos, String prefixToRemove) throws IOException {
		File zipDirFile = new File(dir2zip);
		// dir2zip must be a directory, because list() returns null for a plain file and the loop
		// below would then fail.
		String[] dirList = zipDirFile.list();
		byte[] readBuffer = new byte[BUFFER_SIZE];
		int bytesIn = 0;
		for(int i=0; i<dirList.length; i++) {
			File f = new File(zipDirFile, dirList[i]);
			if(!f.isDirectory()) {
				FileInputStream fis = new FileInputStream(f);
				String entryPath = removePrefix(f.getPath(), prefixToRemove);
				ZipEntry anEntry = new ZipEntry(entryPath);
				zos.putNextEntry(anEntry);
				while((bytesIn = fis.read(readBuffer)) != -1)	{
					zos.write(readBuffer, 0, bytesIn);
				}
				zos.flush();
				zos.closeEntry();
				fis.close();
			}
			else {
				String filePath = f.getPath();
				zipDir(filePath, zos, prefixToRemove);
			}
		}
		// Non-empty directories get no entry of their own, because their files imply them. An
		// empty directory gets an explicit "name/" entry so that it survives extraction.
		if(dirList.length == 0) {
			String entryPath = removePrefix(zipDirFile.getPath(), prefixToRemove);
			ZipEntry anEntry = new ZipEntry(entryPath + "/");
			zos.putNextEntry(anEntry);
			zos.closeEntry();
		}
	}
	
	/**
	 * Only the prefix's length is used; its text is never compared. A prefix longer than path
	 * throws StringIndexOutOfBoundsException.
	 */
	private static String removePrefix(String path, String prefix) {
		return path.substring(prefix.length(), path.length());
	}

	/**
	 * Returns one {ZipEntry, byte[]} pair per entry, in archive order, with every entry fully
	 * buffered in memory. Directory entries yield empty arrays.
	 */
	public static List<Object[]> UnZipFromMemoryToMemory(byte[] zipedData) throws Exception {
		List<Object[]> result = new Vector<Object[]>();
		ByteArrayOutputStream bos = null;
		byte[] data = new byte[BUFFER_SIZE];
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipedData));
		ZipEntry entry;
		while((entry = zis.getNextEntry()) != null) {
			bos = new ByteArrayOutputStream();
			int count;
			while((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
				bos.write(data, 0, count);
			}
			Object[] tupla = new Object[2];
			tupla[0] = entry;
			tupla[1] = bos.toByteArray();
			result.add(tupla);
		}
		zis.close();
		if(bos != null) {
			bos.close();
		}
		return result;
	}
	
	public static void UnZipFromMemoryToDisk(byte[] zipedFile, String destinationFolder) throws IOException {
		BufferedOutputStream dest = null;
		byte[] data = new byte[BUFFER_SIZE];
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipedFile));
		ZipEntry entry;
		while((entry = zis.getNextEntry()) != null) {
			int count;
			File entryFile = new File(destinationFolder + File.separator + entry.getName());
			checkEntryInsideFolder(new File(destinationFolder + File.separator), entryFile, entry.getName());
			if(entryFile.isDirectory()) {
				safeMkdirs(entryFile);
				continue;
			}
			File parent = entryFile.getParentFile();
			safeMkdirs(parent);
			FileOutputStream fos = new FileOutputStream(entryFile);
			dest = new BufferedOutputStream(fos, BUFFER_SIZE);
			while((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
				dest.write(data, 0, count);
			}
			dest.flush();
			dest.close();
		}
		zis.close();
	}

	/**
	 * It takes a zipFilePath and extracts it. It also accepts a prefix path to the files to extract
	 * @param zipFilePath - Path to the zip file
	 * @param destinationFolder - Destination folder to store extracted files
	 * @param prefixToRemove
	 * @throws IOException
	 */
	public static void unZip(String zipFilePath, String destinationFolder, String prefixToRemove) throws IOException {
		BufferedOutputStream dest = null;
		FileOutputStream fos = null;
		BufferedInputStream is = null;
		
		File zipFilefile = new File(zipFilePath);
		
		int prefixLength = prefixToRemove.length();
		
		ZipFile zipfile = new ZipFile(zipFilefile, ZipFile.OPEN_READ);

	    Enumeration<? extends ZipEntry> e = zipfile.entries();
	    
	    try {    
		    while(e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				is = new BufferedInputStream(zipfile.getInputStream(entry));
				int count;
				byte data[] = new byte[BUFFER_SIZE];
				String entryPath = destinationFolder + File.separator;
				// The prefix is cut only when it is non-empty and the entry starts with it. For
				// example, with prefix "prj/", "prj/a/b.txt" becomes dest/a/b.txt, while
				// "other/c.txt" keeps its full name.
				if(prefixLength > 0 && entry.getName().startsWith(prefixToRemove)) {
					entryPath += entry.getName().substring(prefixLength);
				}
				else {
					entryPath += entry.getName();
				}
				
				// make compatible separators between zip entry containing '/' and destinationFolder containing '\' or '/'
				entryPath = entryPath.replace("\\",  File.separator);
				
				File entryFile = new File(entryPath);
				// The check runs before any directory or file is created, so an entry that is
				// rejected leaves nothing on disk.
				checkEntryInsideFolder(new File(destinationFolder + File.separator), entryFile, entry.getName());
				if(!entry.isDirectory()) {
					File parent = entryFile.getParentFile();
					safeMkdirs(parent);
					// An entry whose output file cannot be opened is skipped, and extraction goes
					// on with the next entry.
					try {
						fos = new FileOutputStream(entryFile);
					} catch (FileNotFoundException ex) {
						//file not created.
						//do nothing
						continue;
					}
					dest = new BufferedOutputStream(fos, BUFFER_SIZE);
					while((count = is.read(data, 0, BUFFER_SIZE)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
				} else {
					safeMkdirs(entryFile);
				}
				is.close();
				if(dest != null) {
					dest.close();
				}
				if(fos != null) {
					fos.close();
				}
			}
	    } catch (IOException e1) {
			throw e1;
		} finally {
			zipfile.close();
			if(is != null) {
				is.close();
			}
			if(dest != null) {
				dest.close();
			}
			if(fos != null) {
				fos.close();
			}
		}
	}
	
	public static void unZip(String zipFilePath, String destinationFolder) throws IOException {
		unZip(zipFilePath, destinationFolder, "");
	}

	/**
	 * Resolves both paths canonically, which removes "." and ".." segments, before comparing, so
	 * an entry name cannot climb out of the folder. For example, with folder "/dest" the entry
	 * "../x" resolves to "/x" and is rejected.
	 */
	private static void checkEntryInsideFolder(File folder, File entryFile, String entryName) throws IOException {
		String folderPath = folder.getCanonicalPath();
		// The trailing separator keeps a sibling from passing the prefix test. Without it, "/dest"
		// would accept "/destination/x".
		if (!folderPath.endsWith(File.separator)) {
			folderPath += File.separator;
		}
		String entryCanonicalPath = entryFile.getCanonicalPath();
		// The second test lets through an entry that resolves to the folder itself, such as ".".
		// Such a path lacks the trailing separator that folderPath now has.
		if (!entryCanonicalPath.startsWith(folderPath) && !(entryCanonicalPath + File.separator).equals(folderPath)) {
			throw new IOException("Zip entry is outside of the destination folder: " + entryName);
		}
	}
	
	@Deprecated
	public static void copyFileAs(File source, String newName, String destination) throws IOException {
		copyFileTo(source, destination + File.separator + newName);
	}

	/**
	 * Returns filename from the absolute path
	 */
	public static String grepFileName(String pathFileName) {
		int size = pathFileName.length();
		int i = 0;
		// Scans back to the last File.separatorChar. For example, "/a/b.txt" gives "b.txt", a path
		// without a separator is returned whole, and a trailing separator gives "".
		for (i = size - 1; i >= 0 && pathFileName.toCharArray()[i] != File.separatorChar; i--)
			;
		return pathFileName.substring(i + 1, size);
	}

	/**
	 * Copy a source to a dest(file{sourc|dest}->file{sourc|dest}).
	 * 
	 * @param source
	 * @param dest -
	 *            File
	 * @return
	 * @throws IOException -
	 *             File
	 */
	public static boolean copySimpleFile(File source, File dest)
	throws IOException {
		FileChannel in = null, out = null;
		try {
			in = new FileInputStream(source).getChannel();
			// FileOutputStream truncates an existing dest. Any IOException, including a missing
			// source, yields false.
			if (!dest.exists()) {
				safeMkdirs(dest.getParentFile());
				dest.createNewFile();
			}
			out = new FileOutputStream(dest).getChannel();
			in.transferTo(0, in.size(), out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
		}
		return true;
	}

	/**
	 * Method that copies all the files from a dir to other dir. The dirs can
	 * not exist.
	 * 
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static void deepCopy(String input, String output) throws IOException {
		if (input != null && output != null) {
			File inputFile = new File(input);
			File outputFile = new File(output);
			if(inputFile.exists() && !inputFile.getAbsolutePath().equals(outputFile.getAbsolutePath()) && isNotExcluded(input)) 
			{ 
				if(inputFile.isDirectory()) {
					String[] fileNames = inputFile.list();
					// Subdirectories are joined with "/", and the destination directory is created
					// even when the source directory is empty.
					if(!outputFile.exists()) {
						safeMkdirs(outputFile);
					}
					for (String fileName : fileNames) {
						deepCopy(input + "/" + fileName, output + "/" + fileName);
					}
				} else {
					//Copy single file
					copySimpleFile(inputFile, outputFile);
				}
			}
		}
	}
	
	private static boolean isNotExcluded(String name)
	{
	    // matches() tests the whole string, so a path counts as excluded only when all of it
	    // matches one of the alternatives.
	    return !excludes.matcher(name).matches();
	}
	

	/**
	 * 
	 * @param file
	 * @return byte[]
	 * @throws IOException
	 */
	public static synchronized byte[] getBytesFromFile(File file)
	throws IOException 
	{
		// synchronized on the class, so all calls run one at a time. The array size is taken
		// before reading: a file that shrinks throws, and one that grows is read only up to the
		// first length bytes.
		InputStream is = new FileInputStream(file);
		long length = file.length();

		byte[] bytes = new byte[(int) length];
		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) 
		{
			offset += numRead;
		}

		if (offset < bytes.length) 
		{
			is.close();
			throw new IOException("Could not completely read file "
					+ file.getName());
		}
		is.close();
		return bytes;
	}

	/**
	 * Walks the file system under the baseDirectory and deletes all the files
	 * whose absolute path is not in usedMap.
	 * 
	 * @param usedMap -
	 *            Set of strings with paths to files that cannot be deleted
	 */
	public static void deleteNotUsedFiles(String baseDirectory,
			Set<String> usedMap) {
		File base = new File(baseDirectory);
		if (base.isDirectory()) {
			// Paths are compared as absolute paths. Directories are only descended into, never
			// deleted themselves.
			for (File file : base.listFiles()) {
			String aPath = file.getAbsolutePath();
				if (file.isDirectory())
					deleteNotUsedFiles(file.getAbsolutePath(), usedMap);
				else if (!usedMap.contains(aPath))
					deepDelete(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Returns the paths of the entries directly inside the given project
	 * directories that are not in pathUsedFiles.
	 * 
	 * @param pathUsedFiles -
	 *            List of strings with paths to files that are used
	 */
	public static List<String> getNotUsedFilesPaths(String projectPath, List<String> directories, List<String> pathUsedFiles) {

		File inputFile;
		Set<String> pathUsedFilesMap = new HashSet<String>(pathUsedFiles);
		List<String> notUsed = new ArrayList<String>();
		File currentDirectory;

		for (String stringDirectory : directories) {

			currentDirectory = new File(projectPath + File.separator + stringDirectory);

			// Collect files not used
			if (currentDirectory.isDirectory()) {
				for (File file : currentDirectory.listFiles()) {
					inputFile = file;
					// Comparison uses the unnormalized getPath(), projectPath + separator +
					// directory + separator + name, so used paths must be built the same way. Only
					// direct children are checked, and subdirectories can be reported too.
					if(!pathUsedFilesMap.contains(inputFile.getPath())){
						notUsed.add(inputFile.getPath());
					}
				}
			}
		}
		return notUsed;
	}

	public static void moveNotUsedFilesTo(String projectPath, List<String> directories, List<String> pathUsedFiles, String tmpRoot) throws IOException {

		File inputFile;
		Set<String> pathUsedFilesMap = new HashSet<String>(pathUsedFiles);
		File currentDirectory;

		for (String stringDirectory : directories) {

			currentDirectory = new File(projectPath + File.separator + stringDirectory);

			// Move files not used
			if (currentDirectory.isDirectory()) {
				for (File file : currentDirectory.listFiles()) {
					inputFile = file;
					if(!pathUsedFilesMap.contains(inputFile.getPath())){
						File outputDir = new File(tmpRoot + File.separator + stringDirectory);
						if(!outputDir.exists()) {
							FileUtils.safeMkdirs(outputDir);
							outputDir.deleteOnExit(); // removed on exit if it's empty
						}

						File outputFile = new File(outputDir.getPath() + File.separator + inputFile.getName());
						if(inputFile.exists()){
							if(inputFile.isDirectory()){
								copyDirectoryTo(inputFile.getAbsolutePath(), outputFile.getAbsolutePath(), new ArrayList<String>(), false, true);
								deepDeleteDir(inputFile.getAbsolutePath());
							} else {
								copySimpleFile(inputFile, outputFile);
								inputFile.delete();
							}
						}
					}
				}
			}
		}
	}

	public static void deleteNotUsedFiles(String projectPath, List<String> directories, List<String> pathUsedFiles) throws IOException {

		File inputFile;
		File currentDirectory;

		for (String stringDirectory : directories) {
			currentDirectory = new File(projectPath + File.separator + stringDirectory);
			// Delete files not used
			if (currentDirectory.isDirectory()) {
				for (File file : currentDirectory.listFiles()) {
					inputFile = file;
					if(!pathUsedFiles.contains(inputFile.getPath()) && inputFile.exists()){
						if(inputFile.isDirectory()){
							deepDeleteDir(inputFile.getAbsolutePath());
						} else {
							inputFile.delete();
						}
					}
				}
			}
		}
	}

	public static void deleteRootFilesInList(String projectPath, List<String> files) throws IOException {
		File currentDirectory = new File(projectPath);
		for (String f : files) {
			// Names are matched exactly against direct children only, and the directory is listed
			// again for each name.
			for (File file : currentDirectory.listFiles()) {
				File inputFile = file;
				if(f.equals(inputFile.getName())){
					if(inputFile.isDirectory()){
						deepDeleteDir(inputFile.getAbsolutePath());
					} else {
						inputFile.delete();
					}
				}
			}
		}
	}

	public static boolean validateFilename(String fileName) {
		// Returns true when fileName contains at least one of \ / | : ? * " < >. For example,
		// "a/b" gives true and "ab" gives false.
		return fileName.matches(".*[\\\\|/|\\||:|\\?|\\*|\"|<|>].*");
	}

	public static String correctSeparators(String path) {
		String correctedPath  = path;
		
		boolean isFileURL = correctedPath.startsWith("file:///") || correctedPath.startsWith("\\");
		if (!isFileURL) {
			correctedPath  = replaceFileSeparator(correctedPath );
		}
		correctedPath  = addPathSeparatorIfNecessary(correctedPath);
		
		return correctedPath;
	}
	
	public final static String getTempDir() {
		File tempDirFile = null;
		
		// The first call picks a fresh random subdirectory of java.io.tmpdir/Mockupware. Later
		// calls return the same path, which always ends with a separator, and recreate the
		// directory if it was removed.
		if (tempDir == null) {
			String tempPath = System.getProperty("java.io.tmpdir");
			if (!tempPath.endsWith(File.separator)) {
				tempPath += File.separator;
			}
			tempPath += "Mockupware" + File.separator + UUID.randomUUID() + File.separator;
			tempDirFile = new File(tempPath);
			if(!tempDirFile.exists()) {
				tempDirFile.mkdirs();
			}
			tempDir = tempPath;
		} else {
			tempDirFile = new File(tempDir);
			if(!tempDirFile.exists()) {
				tempDirFile.mkdirs();
			}
		}
		return tempDir;
	}
	
	public static String replaceFileSeparator(String path) {
		
		String correctedPath = path;
		
		// Backslashes become '/' and runs of '/' collapse, so "a\\b//c" gives "a/b/c".
		correctedPath = correctedPath.replaceAll("\\\\", "/"); //windows
		while(correctedPath.contains("//")) {
			correctedPath = correctedPath.replaceAll("//", "/");
		}
		
		return correctedPath;
	}
	
	public static String addPathSeparatorIfNecessary(String path) {
		
		StringBuilder pathWithSeparator = new StringBuilder("");
		
		if(path != null && !path.equals("")){
			
			pathWithSeparator.append(path);
			// Paths ending in ".jsp" are treated as files and get no trailing '/'. A null or empty
			// path gives "".
			if(!path.endsWith("/") && !path.endsWith("\\") && !path.endsWith(".jsp")){
				pathWithSeparator.append("/");
			}
		}
		
		return pathWithSeparator.toString();
	}
	
	public static byte[] readFileBytes(String path) throws IOException {

		File file = new File(path);
		byte[] b = new byte[(int) file.length()];

		FileInputStream fileInputStream = new FileInputStream(file);
		fileInputStream.read(b);

		return b;
	}
	
	public static String readFile(String path) throws IOException {
		String result = null;
		DataInputStream in = null;
		try {
			File f = new File(path);
			byte[] buffer = new byte[(int) f.length()];
			in = new DataInputStream(new FileInputStream(f));
			in.readFully(buffer);
			// Decodes with the platform default charset; a file that shrinks makes readFully throw
			// EOFException.
			result = new String(buffer);
		} catch (IOException e) {
			throw new RuntimeException("IO problem in readFile", e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) { /* ignore it */
			}
		}
		return result;
	}
	
	/**
	 * Searchs in a file system tree for a file with a given name
	 * 
	 * @param file File to search
	 * @param name Filename to find
	 * @return First File object found with the specified name
	 */
	public static File searchFileByName(File file, String name) throws IOException {

		// Is this the file we're lookin' for?
		if (file.getName().equals(name)) {
			return file;
		}
		if (file.isDirectory()) {

			// Search its children
			for (File child : file.listFiles()) {
				File result = searchFileByName(child, name);
				if (result != null) {
					return result;
				}
			}
			return null;
		} else {

			// But if it's not a directory and it's not the file... no match
			return null;
		}
	}
	
	/**
	 * Reads a file and returns a list with all the lines.
	 * 
	 * @param filename
	 * @return
	 * @throws IOException
	 */
	public static List<String> fileToLines(String filename) throws IOException {

		List<String> lines = new LinkedList<String>();
		String line = "";
		// FileReader uses the platform default charset, and readLine strips line terminators.
		BufferedReader in = new BufferedReader(new FileReader(filename));
		while ((line = in.readLine()) != null) {
			lines.add(line);
		}
		in.close();
		return lines;
	}
	

	/**
	 * Writes the lines in the target file
	 * 
	 * @param lines
	 * @param targetFile
	 * @return File
	 */
	public static File linesToFile(List<String> lines, String targetFile) {
		File newFile = null;
		FileWriter outFile = null;
		try {
			outFile = new FileWriter(targetFile);
		} catch (IOException e) {
			return null;
		}
		// PrintWriter never throws IOException, so the File is returned even if writing failed.
		// The method returns null only when the file cannot be opened.
		final PrintWriter out = new PrintWriter(outFile);
		try {
			for (String line : lines) {
				out.println(line);
			}
			
			newFile = new File(targetFile);
			
		} finally {
			out.close();
		}
		try {
			outFile.close();
		} catch (IOException e) {
		}
		
		return newFile;
	}
	
	public static void getListPathsInDirectory(File directory, List<String> listPaths){
		if (directory.exists() && directory.isDirectory()){
			// Pre-order: a directory's path is added before its contents, appending to the
			// caller's list. A missing path adds nothing.
			listPaths.add(directory.getAbsolutePath());
			for (File f : directory.listFiles()) {
		        if (f.isDirectory()){
		        	getListPathsInDirectory(f, listPaths);
		        }
		        else{
		        	listPaths.add(f.getAbsolutePath());
		        }
		    }
		}
	}
}
