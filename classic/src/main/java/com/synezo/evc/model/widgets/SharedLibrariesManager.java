/*
 * Tracks the owner name and id for a set of SharedLibrary objects and decides, per library, which
 * of two permission checks passes. Both checks first require f.a().b() to be true. The remaining
 * methods delete or restore a library's files under its resources root, or test and clear the
 * inherited collection c.
 */
package com.synezo.evc.model.widgets;

import com.synezo.usernote.f;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SharedLibrariesManager extends WidgetLibrariesManager<SharedLibrary> {

	public static final String g = "com.synezo.evc.model.widgets.SharedLibrariesManager"; 
	public final static String h = "p_connection_state_change";
	public final static String i = "p_widget_library_commit";
	
	private String ownerName;

	private Long ownerId;
	
	public void a(String prUsername) {
		this.ownerName = prUsername;
	}

	public String a_3() {
		return ownerName;
	}
	
	public void a(Long prUserId) {
		this.ownerId = prUserId;
	}

	public Long b() {
		return ownerId;
	}
	
	/**
	 * True only when f.a().b() holds, the library is shared, and either it has no server id or its
	 * owner equals this manager's owner name; e.g. shared, server id 42, owner "ann", manager name
	 * "ann" gives true.
	 */
	public boolean a(SharedLibrary prLibrary){
		boolean ret = false; 
		if(f.a().b()){
			if (prLibrary.i()){
				if(prLibrary.a_3() == null)
					ret = true;
				else{
					ret = a_3().equals(prLibrary.d_3()); 
				}
			}
		}
		return ret; 
	}
	/**
	 * Unlike the method above, this ignores the shared flag and needs a server id; it is true only
	 * when the owner differs from this manager's owner name.
	 */
	public boolean b(SharedLibrary prLibrary){
		boolean ret = false; 
		if(!f.a().b()){
			return false; 
		}
		if(prLibrary.a_3() == null){
			return false; 
		}else{
			ret = !a_3().equals(prLibrary.d_3());
		}
		return ret; 
	}
	@Override
	protected boolean c(SharedLibrary library) {
		String filesDirectory = library.a().getResourcesRootPath();
		return FileUtils.deepDeleteDir(filesDirectory);
	}

	/**
	 * Both deletions are attempted even if the first fails, and the result is true only when both
	 * succeed.
	 */
	public boolean d(SharedLibrary library) {
		String directoryToDelete = library.a().getResourcesRootPath() + File.separator + "images";
		boolean deletedDir = FileUtils.deepDeleteDir(directoryToDelete);
		boolean deletedFile = new File(library.a().getResourcesRootPath() + File.separator + "widgets.xml").delete();
		if(deletedDir && deletedFile)
			return true;
		else
			return false;
	}

	/**
	 * Copies the contents of the "base" subfolder up into the resources root; an IOException
	 * during the copy gives false.
	 */
	public boolean e(SharedLibrary library) {
		File source = new File(library.a().getResourcesRootPath() + File.separator + "base");
		File destination = new File(library.a().getResourcesRootPath());
		List<File> filesToCopy = Arrays.asList(source.listFiles());
		try {
			FileUtils.copyToDirectory(filesToCopy, destination.getAbsolutePath());
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public boolean c() {
		if(c.size() > 0)
			return true;
		else
			return false;
	}

	public void d() {
		c.clear();
	}
}
