package com.synezo.usernote;

import com.synezo.evc.model.widgets.SharedLibraryInfo;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.server.model.MError;
import com.synezo.server.model.widgets.MWidgetLibrary;
import com.synezo.server.model.widgets.MWidgetLibraryList;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osgi.framework.Version;

/**
 * Singleton client for the Usernote shared widget library endpoints. A shared library is keyed on
 * the server by its shared UUID, which is the library id on this side. Every public method
 * reports failure in an ErrorInfo instead of throwing.
 */
public class UsernoteService2 extends UsernoteBase {

	private static UsernoteService2 instance;

	private UsernoteService2() {
		super();
	}

	private UsernoteService2(UsernoteClient client) {
		super(client);
	}

	public static UsernoteService2 getInstance() {
		if (instance == null) {
			instance = new UsernoteService2();
		}
		return instance;
	}

	/**
	 * After this call, instance is always a new service holding the given client.
	 */
	public static void initialize(UsernoteClient client) {
		if (instance != null)
			instance.setClient(client);

		instance = new UsernoteService2(client);
	}

	/**
	 * Fetches the shared libraries of the user's account.
	 * @return Pair containing possible ErrorInfo and the libraries (empty on error)
	 */
	public Pair<ErrorInfo, List<UserWidgetLibrary>> getUserLibraries() {
		return fetchLibraries(UsernoteURLS.FETCH_SHARED_LIBRARIES_URL);
	}

	/**
	 * Fetches the shared libraries with their current revisions, to compare with the local ones.
	 */
	public Pair<ErrorInfo, List<UserWidgetLibrary>> checkUpdates() {
		return fetchLibraries(UsernoteURLS.FETCH_SHARED_LIBRARIES_IDS_URL);
	}

	/**
	 * Downloads every shared library of the user's account.
	 * @return Pair containing possible ErrorInfo and each library with the folder holding its
	 * unpacked files; all the folders share one temporary parent folder
	 */
	public Pair<ErrorInfo, HashMap<UserWidgetLibrary, File>> downloadUserLibraries() {
		HashMap<UserWidgetLibrary, File> downloaded = new HashMap<UserWidgetLibrary, File>();
		Pair<ErrorInfo, List<UserWidgetLibrary>> libraries = getUserLibraries();
		if (libraries.first != null) {
			return new Pair<ErrorInfo, HashMap<UserWidgetLibrary, File>>(libraries.first, downloaded);
		}
		File parent = newDownloadFolder();
		for (UserWidgetLibrary library : libraries.second) {
			Pair<ErrorInfo, File> files = downloadFiles(library, parent);
			if (files.first != null) {
				return new Pair<ErrorInfo, HashMap<UserWidgetLibrary, File>>(files.first,
						new HashMap<UserWidgetLibrary, File>());
			}
			downloaded.put(library, files.second);
		}
		return new Pair<ErrorInfo, HashMap<UserWidgetLibrary, File>>(null, downloaded);
	}

	/**
	 * Downloads one shared library.
	 * @return Pair containing possible ErrorInfo and a Pair of the library as the server holds it
	 * and the folder with its unpacked files
	 */
	public Pair<ErrorInfo, Pair<UserWidgetLibrary, File>> downloadLibrary(UserWidgetLibrary library) {
		Pair<ErrorInfo, List<UserWidgetLibrary>> libraries = getUserLibraries();
		if (libraries.first != null) {
			return new Pair<ErrorInfo, Pair<UserWidgetLibrary, File>>(libraries.first, null);
		}
		for (UserWidgetLibrary remote : libraries.second) {
			if (remote.getId() != null && remote.getId().equals(library.getId())) {
				Pair<ErrorInfo, File> files = downloadFiles(remote, newDownloadFolder());
				if (files.first != null) {
					return new Pair<ErrorInfo, Pair<UserWidgetLibrary, File>>(files.first, null);
				}
				return new Pair<ErrorInfo, Pair<UserWidgetLibrary, File>>(null,
						new Pair<UserWidgetLibrary, File>(remote, files.second));
			}
		}
		return new Pair<ErrorInfo, Pair<UserWidgetLibrary, File>>(new ErrorInfo(
				UsernoteError.ERROR_SHARED_LIBRARIES_GENERIC.getErrorCode(), "The library does no longer exist."), null);
	}

	/**
	 * Uploads the packed library; a library not shared yet becomes a new shared library under the id it was given.
	 * @return Pair containing possible ErrorInfo and the library as the server holds it now
	 */
	public Pair<ErrorInfo, UserWidgetLibrary> commitLibrary(UserWidgetLibrary library, File zipFile) {
		try {
			MWidgetLibrary bean = toBean(library);
			UsernoteResult result = this.getClient().sendPostRequest(
					UsernoteURLS.COMMIT_SHARED_LIBRARY_URL.getCompleteURL(), this.marshal(bean), zipFile);
			ErrorInfo errorInfo = errorOf(result);
			if (errorInfo != null) {
				return new Pair<ErrorInfo, UserWidgetLibrary>(errorInfo, null);
			}
			MWidgetLibrary committed = this.unmarshal((String) result.getResponse());
			return new Pair<ErrorInfo, UserWidgetLibrary>(null, toLibrary(committed));
		} catch (Exception e) {
			return new Pair<ErrorInfo, UserWidgetLibrary>(this.defaultError(), null);
		}
	}

	/**
	 * Deletes the shared library from the server.
	 * @return the ErrorInfo of a failure, null on success
	 */
	public ErrorInfo removeLibrary(UserWidgetLibrary library) {
		try {
			UsernoteResult result = this.getClient().sendPostRequest(
					UsernoteURLS.DELETE_SHARED_LIBRARY_URL.getCompleteURL(), this.marshal(toBean(library)), null);
			return errorOf(result);
		} catch (Exception e) {
			return this.defaultError();
		}
	}

	@Override
	protected ErrorInfo defaultError() {
		return new ErrorInfo(UsernoteError.ERROR_SHARED_LIBRARIES_GENERIC.getErrorCode(), "Operation failed.");
	}

	private Pair<ErrorInfo, List<UserWidgetLibrary>> fetchLibraries(UsernoteURLS url) {
		List<UserWidgetLibrary> libraries = new ArrayList<UserWidgetLibrary>();
		try {
			UsernoteResult result = this.getClient().sendGetRequest(url.getCompleteURL());
			ErrorInfo errorInfo = errorOf(result);
			if (errorInfo != null) {
				return new Pair<ErrorInfo, List<UserWidgetLibrary>>(errorInfo, libraries);
			}
			MWidgetLibraryList list = this.unmarshal((String) result.getResponse());
			for (MWidgetLibrary remote : list) {
				libraries.add(toLibrary(remote));
			}
			return new Pair<ErrorInfo, List<UserWidgetLibrary>>(null, libraries);
		} catch (Exception e) {
			return new Pair<ErrorInfo, List<UserWidgetLibrary>>(this.defaultError(), libraries);
		}
	}

	/**
	 * Fetches the library's zip and unpacks it into a folder named by the library id under parent.
	 */
	private Pair<ErrorInfo, File> downloadFiles(UserWidgetLibrary library, File parent) {
		try {
			UsernoteResult result = this.getClient().sendPostRequest(
					UsernoteURLS.FETCH_SHARED_LIBRARY_URL.getCompleteURL(), this.marshal(toBean(library)), null);
			ErrorInfo errorInfo = errorOf(result);
			if (errorInfo != null) {
				return new Pair<ErrorInfo, File>(errorInfo, null);
			}
			File folder = new File(parent, library.getId());
			folder.mkdirs();
			FileUtils.unZip(((File) result.getResponse()).getAbsolutePath(), folder.getAbsolutePath());
			return new Pair<ErrorInfo, File>(null, folder);
		} catch (Exception e) {
			return new Pair<ErrorInfo, File>(this.defaultError(), null);
		}
	}

	private File newDownloadFolder() {
		File folder = new File(FileUtils.getTempDir() + "shared_libraries_" + System.currentTimeMillis());
		folder.mkdirs();
		return folder;
	}

	/**
	 * Status 200 is success. -400 means the response is a marshalled MError. Any other status is
	 * turned into an error by resultStatus.
	 */
	private ErrorInfo errorOf(UsernoteResult result) {
		if (result.getStatus() == 200) {
			return null;
		}
		if (result.getStatus() == -400) {
			return this.errorStatus((MError) this.unmarshal((String) result.getResponse()));
		}
		return this.resultStatus(result);
	}

	private MWidgetLibrary toBean(UserWidgetLibrary library) {
		MWidgetLibrary bean = new MWidgetLibrary(library.getName());
		bean.setDescription(library.getDescription());
		bean.setSharedUUID(library.getId());
		SharedLibraryInfo info = library.getSharedInfo();
		if (info != null) {
			bean.setRevision(info.getRevision());
			if (info.getVersion() != null) {
				bean.setJPVersion(info.getVersion().toString());
			}
		}
		return bean;
	}

	private UserWidgetLibrary toLibrary(MWidgetLibrary bean) {
		UserWidgetLibrary library = new UserWidgetLibrary(bean.getName(), true);
		library.setId(bean.getSharedUUID());
		if (bean.getDescription() != null) {
			library.setDescription(bean.getDescription());
		}
		SharedLibraryInfo info = library.getSharedInfo();
		info.setShared(true);
		info.setName(bean.getRelatedOwnerName());
		info.setRevision(bean.getRevision() != null ? bean.getRevision() : 0);
		info.setOwnerId(bean.getRelatedOwnerID());
		info.setProjectId(bean.getRelatedAccountID());
		if (bean.getJPVersion() != null) {
			info.setVersion(Version.parseVersion(bean.getJPVersion()));
		}
		return library;
	}
}
