/*
 * Shared user widget library that holds a file manager for its path together with an id, server
 * and origin ids, owner, author, name, type, status, version and a shared flag. It can also hold a
 * reference to its manager. The UUID is random unless one is passed in. e(String) copies most
 * metadata to another path, keeping the same UUID.
 */
package com.synezo.evc.model.widgets;

import org.osgi.framework.Version;

import java.util.UUID;

public class SharedLibrary extends UserWidgetLibrary {
	
	String uuid; 
	
	Long serverId;
	Long originId;
	String owner;
	String author; 
	String name;
	int type; 
	int status;
	
	Version version;
	boolean shared;
	
	/**
	 * Each library built this way gets a fresh random UUID.
	 */
	public SharedLibrary(String filePath) {
		uuid = UUID.randomUUID().toString();
		a(new WidgetsLibraryFileManager(filePath));
	}
	
	/**
	 * Keeps the given UUID instead, so a copy made by e(String) has the same id.
	 */
	public SharedLibrary(String filePath, String prUUID) {
		a(new WidgetsLibraryFileManager(filePath));
		uuid = prUUID;
	}
	
	public Long a_3() {
		return serverId;
	}
	
	public void a(Long serverId) {
		this.serverId = serverId;
	}
	
	public String b_3() {
		return uuid;
	}

	public void a(String uuid) {
		this.uuid = uuid;
	}

	public Long c_3() {
		return originId;
	}

	public void b(Long originId) {
		this.originId = originId;
	}

	public String d_3() {
		return owner;
	}

	public void b(String owner) {
		this.owner = owner;
	}

	public void c(String prAuthor){ 
		this.author = prAuthor; 		
	}
	
	public String e(){
		return author; 
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public void d(String name){
		this.name=name;
	}

	public int f() {
		return status;
	}

	public void a(int status) {
		this.status = status;
	}

	public Version g() {
		return version;
	}

	public void a(Version version) {
		this.version = version;
	}

	public int h() {
		return type;
	}
	
	public void b(int type){
		this.type=type;
	}

	/**
	 * The copy keeps the version, name, origin id, owner, type and server id. Author, status, the
	 * shared flag and the manager are not copied, so status is 0 and shared is false.
	 */
	public SharedLibrary e(String filePath) {	
		SharedLibrary newLibrary = new SharedLibrary(filePath, this.uuid);
		// g() returns a Version, so this call uses the a(Version) setter and not a(Long),
		// a(String) or a(int).
		newLibrary.a(g());
		newLibrary.d(getName());
		newLibrary.b(originId);
		newLibrary.b(owner);
		newLibrary.b(type);
		newLibrary.a(serverId);
		return newLibrary;
	}

	public boolean i() {
		return shared;
	}

	public void b(boolean shared) {
		this.shared = shared;
	}

	/** The manager of shared libraries this library is registered with. */
	private SharedLibrariesManager manager;

	public void a(SharedLibrariesManager manager) {
		this.manager = manager;
	}

	public SharedLibrariesManager c() {
		return manager;
	}
}
