/*
 * Keeps the ordered list of recent-project entries in step with the recents file: it loads and
 * merges the file's entries at construction and whenever the file watcher reports a change, and
 * writes the whole list back after each add, remove or hide. Local entries are matched by path and
 * teamwork entries by project id. After a cloud fetch, teamwork entries are checked against the
 * teamwork manager and dropped when the project is gone, deleted or only viewable by the current
 * user. Changes are announced to listeners with REFRESH_EVENT.
 */
package com.synezo.evc.persistence.recent;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkUnitUtils;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.evc.utils.WatchedFile;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public class RecentsManager implements PropertyModel, WatchedFile {
	public static final String REFRESH_EVENT = "RecentsRefreshList";

	private List<PropertyChangeListener> listeners;

	/**
	 * Newest first: added entries go in at index 0 unless another index is given.
	 */
	private List<RecentEntry> recents;

	// Marks if the recent files list is being written
	private boolean writing;
	/**
	 * Guards notifyRefresh against re-entry: a refresh requested while listeners are handling one
	 * is ignored.
	 */
	private boolean refreshEnabled;

	public RecentsManager() {
		this.listeners = new ArrayList<>();
		this.recents = Collections.synchronizedList(new ArrayList<>());
		this.refreshEnabled = true;

		// Preview images from before are deleted ahead of loading, so every merged entry extracts
		// into a fresh name.
		this.clearPreviews();
		this.loadRecents();

        Application.instance.getFileWatcher().register(this);
	}

	public static String getPreviewsPath() throws IOException {
		// The base path plus etc/previews.
		return AppPaths.getBasePath() + "etc" + File.separator + "previews";
	}

	public void clearPreviews() {
		try {
			FileUtils.deepDeleteDir(getPreviewsPath());
		} catch (IOException e) {}
	}

	@Override
	public void addListener(PropertyChangeListener beanListener) {
		this.listeners.add(beanListener);
	}

	@Override
	public void removeListener(PropertyChangeListener beanListener) {
		this.listeners.remove(beanListener);
	}

	@Override
	public void firePropertyChange(String s, Object src, Object oldValue, Object newValue) {
		this.listeners.forEach(bl -> bl.handleChange(new PropertyChangeEvent(this, s, src, oldValue)));
	}

	public List<RecentEntry> getRecents() {
		return this.recents;
	}

	public List<RecentEntry> getVisibleRecents() {
		// With show-all turned off, only local entries are returned as a copy; otherwise the live
		// list itself.
		if (!Application.instance.getSettings().showAllRecents()) {
			return getLocalRecents();
		}

		return this.recents;
	}

	public List<RecentEntry> getLocalRecents() {
		return new ArrayList<>(getRecents().stream().filter(r -> !r.isTeamwork()).collect(Collectors.toList()));
	}

	public List<RecentEntry> getRemoteRecents() {
		return new ArrayList<>(getRecents().stream().filter(r -> r.isTeamwork()).collect(Collectors.toList()));
	}

	public void loadRecents() {
		try {
			// Errors while reading the file are printed and the current list is left as it was.
			mergeRecents(RecentFileStore.loadRecentFiles());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates matching entries in place, appends unmatched new ones and drops current entries
	 * absent from newRecents, keeping the order of kept entries; e.g. current [A, B] and new [B',
	 * C] give [B updated from B', C].
	 */
	private void mergeRecents(List<RecentEntry> newRecents) {
		boolean match;
		List<RecentEntry> toAdd = new ArrayList<>();
		HashSet<RecentEntry> toRemove = new HashSet<>(this.recents);

		for (RecentEntry newEntry : newRecents) {
			match = false;

			for (int i = 0; i < this.recents.size() && !match; i++) {
				RecentEntry entry = this.recents.get(i);

				boolean teamworkComparison = entry.isTeamwork() == newEntry.isTeamwork();
				// Only entries of the same kind match: local ones by exact path, teamwork ones by
				// project id.
				boolean pathComparison = !entry.isTeamwork() && entry.getPath().equals(newEntry.getPath());
				boolean projectIdComparison = entry.isTeamwork() && entry.getProjectId().equals(newEntry.getProjectId());
				if (teamworkComparison && (pathComparison || projectIdComparison)) {
					entry.updateFrom(newEntry);
					toRemove.remove(entry);
					match = true;
				}
			}

			if (!match) {
				toAdd.add(newEntry);
			}
		}

		// For the newly added local entries we need to extract the thumbnail
		for (RecentEntry entry : toAdd) {
			if (!entry.isTeamwork()) {
				entry.extractThumbnail();
			}
		}

		this.recents.removeAll(toRemove);
		this.recents.addAll(toAdd);
	}

	public void saveRecents() {
		try {
			// isWriting reports true while the save runs, and the finally block lowers the flag
			// even if the save throws.
			this.writing = true;
			RecentFileStore.saveRecentFiles(this.recents);
		} catch (Exception ignored) {
		} finally {
			this.writing = false;
		}
	}

	public RecentEntry addRecent(String path, String name) {
		// A local project goes to the top of the list.
		return this.addEntry(path, name, null, 0);
	}

	public RecentEntry addTeamworkRecent(TeamworkPrototype prototype) {
		return this.addTeamworkRecent(prototype, 0);
	}

	public RecentEntry addTeamworkRecent(TeamworkPrototype prototype, int index) {
		// The prototype's key is used as the entry name.
		return this.addEntry(null, prototype.getKey(), prototype, index);
	}

	/**
	 * Reuses an existing entry of the same kind or creates one; an existing entry gets a fresh
	 * last-opened time, is made visible and is moved to index, and the list is saved afterwards.
	 */
	private RecentEntry addEntry(String path, String name, TeamworkPrototype object, int index) {
		RecentEntry entry = null;

		if (object != null) {
			entry = findRecentById(object.getId());
		} else {
			entry = findRecentByPath(path);
		}

		if (entry == null) {
			if (object != null) {
				entry = new RecentEntry(name, object);
			} else {
				entry = new RecentEntry(name, path);
			}
		} else {
			entry.setLastOpened(System.currentTimeMillis());

			// If we're adding a project to the recents that's marked as hidden, unhide it.
			entry.setVisible(true);

			// If the element is already in the list it's removed so it can be inserted at the given index
			this.recents.remove(this.recents.indexOf(entry));
		}

		// Checked after the removal above, so for a moved entry the size is one smaller; an index
		// past the end appends, e.g. index 5 on 3 entries adds at position 3.
		if (index <= this.recents.size()) {
			this.recents.add(index, entry);
		} else {
			this.recents.add(entry);
		}

		saveRecents();

		return entry;
	}

	public void removeRecentById(Long id) {
		RecentEntry toDelete = findRecentById(id);

		if (toDelete != null) {
			this.recents.remove(toDelete);
			this.saveRecents();
		}
	}

	public void removeRecent(TeamworkPrototype prototype) {
		if (prototype == null) {
			return;
		}

		this.removeRecentById(prototype.getId());
	}

	public void removeRecentByPath(String path) {
		RecentEntry toDelete = findRecentByPath(path);

		if (toDelete != null) {
			this.recents.remove(toDelete);
			this.saveRecents();
		}
	}

	public void hideRecent(String path) {
		RecentEntry toHide = findRecentByPath(path);

		if (toHide != null) {
			toHide.setVisible(false);
			this.saveRecents();
		}
	}

	public void hideRemoteRecents() {
		List<RecentEntry> remoteRecents = new ArrayList<>(getRemoteRecents());

		for (RecentEntry r : remoteRecents) {
			r.setVisible(false);
		}

		this.saveRecents();
	}

	public void replaceRecent(TeamworkPrototype oldRecent, TeamworkPrototype newRecent) {
		// The new project takes the old entry's position: an old entry at index 2 is removed and
		// the new one inserted at 2.
		RecentEntry entry = findRecentById(oldRecent.getId());

		if (entry != null) {
			int index = this.recents.indexOf(entry);
			this.removeRecent(oldRecent);
			this.addTeamworkRecent(newRecent, index);
		}
	}

	/**
	 * Returns the first local entry whose path equals the given string exactly, or null.
	 */
	public RecentEntry findRecentByPath(String path) {
		RecentEntry toReturn = null;

		for (RecentEntry entry : this.recents) {
			if (!entry.isTeamwork() && entry.getPath().equals(path)) {
				toReturn = entry;
				break;
			}
		}

		return toReturn;
	}

	/**
	 * Returns the first teamwork entry with the given project id, or null.
	 */
	public RecentEntry findRecentById(Long id) {
		for (RecentEntry entry : this.recents) {
			if (entry.isTeamwork() && entry.getProjectId().equals(id)) {
				return entry;
			}
		}
		return null;
	}

	private PropertyChangeListener refreshListener = new PropertyChangeListener() {
	    @Override
	    public void handleChange(PropertyChangeEvent ev) {
    		// Refresh only the teamwork recents when a macrofetch has been executed
    		if (ev.getPropertyName() == "CloudDataMacrofetchFinished") {
    			refreshTeamworkRecents();
    		}
    	}
	};

	public PropertyChangeListener getRefreshListener() {
		return this.refreshListener;
	}

	public void refreshTeamworkRecents() {
		// Iterates a copy, because removeRecentById changes the list during the loop.
		List<RecentEntry> recentsCopy = new ArrayList<>();
		recentsCopy.addAll(this.recents);

		for (RecentEntry recentEntry : recentsCopy) {
			if (recentEntry.isTeamwork()) {
				TeamworkPrototype project = TeamworkManager.getInstance().getPrototype(recentEntry.getProjectId());

				// If the project can't be found by id, look it up from the stored prototype when it's read-only
				if (project == null && recentEntry.getProject() != null && recentEntry.getProject().isReadOnly()) {
					// For a read-only entry, a failed lookup by id falls back to the stored
					// prototype's key.
					project = TeamworkManager.getInstance().getPrototype(recentEntry.getProject().getKey());
				}

				// An entry is removed when no project is found, the project is deleted, or the
				// current user's effective role is VIEWER.
				boolean deleteRecent = project == null ? true : project.isDeleted();

				// Check if the user has viewer role
				if (project != null) {
					UsernoteRoleType role = project.getEffectiveRole(UserSession.getInstance().getUser().getId());

					if (UsernoteRoleType.VIEWER.equals(role)) {
						deleteRecent = true;
					}
				}

				if (deleteRecent) {
					// Removes by the stored prototype's id when there is one, else by the entry's
					// project id; if the local project folder is then deleted, the prototype is
					// marked not dirty.
					removeRecentById(recentEntry.getProject() != null ? recentEntry.getProject().getId() : recentEntry.getProjectId());

					if (recentEntry.getProject() != null && TeamworkUnitUtils.deleteProjectDir(recentEntry.getProject())) {
						recentEntry.getProject().setDirty(false);
					}
				} else if (!recentEntry.isAvailable()) {
					// A kept but unavailable entry is attached to the found project, which makes
					// it available.
					recentEntry.setProject(project);
				}
			}
		}

		notifyRefresh();
	}

	/**
	 * Attaches found prototypes to unavailable teamwork entries without removing any, then
	 * notifies listeners.
	 */
	public void updateTeamworkRecents() {
		TeamworkPrototype p;

		for (RecentEntry entry : this.recents) {
			if (entry.isTeamwork()) {

				p = TeamworkManager.getInstance().getPrototype(entry.getProjectId());

				if (p != null && !entry.isAvailable()) {
					entry.setProject(p);
				}
			}
		}

		notifyRefresh();
	}

	@Override
	public Runnable getOnChange() {
		// The reload runs on the watcher's calling thread; only the listener notification is moved
		// to the FX thread.
		return () -> {

			// Reload recents file on change
			try {
				loadRecents();
			} catch (Exception ignored) {
			}

			ThreadUtils.runOnFxThread(false, () -> {
				notifyRefresh();
			});
		};
	}

	/** Writes the recents, whose entries may have changed, and has the listeners show them again. */
	public void refresh() {
		// Saving first keeps the file in step before listeners show the list again.
		saveRecents();
		notifyRefresh();
	}

	private void notifyRefresh() {
		if (this.refreshEnabled) {
			this.refreshEnabled = false;
			firePropertyChange(REFRESH_EVENT, null, null);
			this.refreshEnabled = true;
		}
	}

	@Override
	public boolean isWriting() {
		return this.writing;
	}

	@Override
	public String getFilename() {
		// File name only, taken from RecentFileStore.
		return RecentFileStore.getRecentFilesFile().getName();
	}

}
