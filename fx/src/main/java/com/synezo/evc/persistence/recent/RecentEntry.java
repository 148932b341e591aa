/*
 * Holds one entry of the recent-projects list, either a local project file found by path or a
 * teamwork project found by id, with its thumbnail image, file times, last-opened time and visible
 * and selected flags. For a local file that exists, construction reserves a random file name in
 * the previews folder; extractThumbnail copies thumbnail.png, or else initial.png, out of the
 * project archive into it, and copyThumbnail refreshes it from an opened project's folder.
 * updateFrom copies another entry's state into this one when the list is reloaded, keeping the
 * image unless the file changed. Listeners sit in a synchronized list.
 */
package com.synezo.evc.persistence.recent;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javafx.beans.property.SimpleBooleanProperty;

public class RecentEntry implements PropertyModel {

	public static final String REFRESH_EVENT = "RecentFileRefresh";
	public static final String RENAME_EVENT = "RecentFileRename";
	private List<PropertyChangeListener> listeners;

	private String path;
	private TeamworkPrototype project;
	private Long projectId;
	private String thumbnailPath;
	/**
	 * Times are milliseconds since the epoch; creation and modified stay null until
	 * refreshFileTimes succeeds.
	 */
	private Long creationTime;
	private Long modifiedTime;
	/**
	 * Null is read as 0 by getLastOpened and lets setProject fill it from the prototype.
	 */
	private Long lastOpened;
	/**
	 * For local entries, whether the file existed at construction; for teamwork entries, whether a
	 * prototype is held.
	 */
	private boolean available;
	private boolean teamwork;
	private boolean visible;
	private boolean shared;
	private String name;

	// Selection state of the entry
	private SimpleBooleanProperty selected = new SimpleBooleanProperty();

	/**
	 * Constructor for recent entries created from local files
	 */
	public RecentEntry(String name, String path) {
		this.listeners = Collections.synchronizedList(new ArrayList<>());
		this.path = path;
		// Checking existence also assigns the thumbnail path, so an entry for a missing file gets
		// none.
		this.available = checkFileExists();

		if (this.available) {
			// File times are read only for a file that exists.
			this.refreshFileTimes();
		}

        this.teamwork = false;
        this.visible = true;
        this.name = name;
        this.lastOpened = System.currentTimeMillis();
    }

    /**
     * Constructor for recent entries created from teamwork projects
     */
    public RecentEntry(String name, TeamworkPrototype project) {
        this.listeners = Collections.synchronizedList(new ArrayList<>());
        this.project = project;
        this.available = (project != null);
        this.teamwork = true;
        this.projectId = project.getId();
        this.visible = true;
        this.name = name;
        this.lastOpened = System.currentTimeMillis();
	}
	
	/**
	 * Constructor for unavailable teamwork recent entries
	 */
	public RecentEntry(String projectName, Long projectId) {
		this.listeners = Collections.synchronizedList(new ArrayList<>());
		// The project name is stored in path here, and name stays null.
		this.path = projectName;
		this.project = null;
		this.available = false;
		this.teamwork = true;
		this.projectId = projectId;
		this.visible = true;
		this.lastOpened = System.currentTimeMillis();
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

	protected boolean checkFileExists() {
		File recent = new File(getPath());

		if (recent.exists()) {
			// Only a path is reserved; no image is written until extractThumbnail or copyThumbnail
			// runs.
			setThumbnailPath(createThumbnailFile().getAbsolutePath());
			return true;
		}

		return false;
	}

	public void copyThumbnail(EVCProjectModel project) {
		// File times are reread first, so modifiedTime reflects the project file as it is now.
		refreshFileTimes();

		try {
			// The old image is deleted and a new random name chosen instead of overwriting in
			// place.
			this.deleteThumbnail();

			String zipThumbnailPath = project.getPath() + File.separator + "thumbnail.png";
			File thumbnailFile = this.createThumbnailFile();
			String thumbnailPath = thumbnailFile.getAbsolutePath();

			FileUtils.copyFileTo(zipThumbnailPath, thumbnailPath);
			// The new path is stored only after the copy succeeds.
			this.setThumbnailPath(thumbnailPath);
		} catch (IOException ignored) {
		}
	}

	private void deleteThumbnail() {
		if (this.getThumbnailPath() != null) {
			File oldThumbnail = new File(this.getThumbnailPath());

			if (oldThumbnail.exists()) {
				oldThumbnail.delete();
			}
		}
	}

	/**
	 * Builds, but does not create, a file named by a random long in the previews folder, e.g.
	 * 1234.png; mkdir makes only the last folder level, an existing file of that name is deleted,
	 * and null is returned if the previews path can't be resolved.
	 */
	private File createThumbnailFile() {
		try {
			File previewsDir = new File(RecentsManager.getPreviewsPath());
			previewsDir.mkdir();

			Random random = new Random();
			String filename = Long.toString(random.nextLong());

			File toReturn = new File(previewsDir.getAbsolutePath() + File.separator + filename + ".png");

			if (toReturn.exists()) {
				toReturn.delete();
			}

			return toReturn;
		} catch (IOException e) {
			return null;
		}
	}

	public void extractThumbnail() {
		File project = new File(this.getPath());

		if (!project.exists()) {
			return;
		}

		Path zipFilePath = new File(this.getPath()).toPath();
		Path thumbnailPath = new File(this.thumbnailPath).toPath();

		String thumbnailFileName = "thumbnail.png";
		String initialFileName = "initial.png";

		// The project file is opened as a zip file system; the cast on null selects the
		// newFileSystem overload taking a ClassLoader.
		try (FileSystem fs = FileSystems.newFileSystem(zipFilePath, (ClassLoader) null)) {
			Path fileToExtract = fs.getPath(thumbnailFileName);

			// thumbnail.png has priority, but if it's missing initial.png is extracted
			if (fileToExtract == null || !Files.exists(fileToExtract)) {
				fileToExtract = fs.getPath(initialFileName);
			}

			if (fileToExtract != null) {
				// If neither entry exists in the archive, or the target file already exists,
				// Files.copy throws an IOException that is swallowed and nothing is written.
				Files.copy(fileToExtract, thumbnailPath);
			}
		} catch (IOException ignored) {
		}
	}

	public boolean isAvailable() {
		return available;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isTeamwork() {
		return teamwork;
	}

	public Long getProjectId() {
		return projectId;
	}
	
	public void setProjectId(Long id) {
		this.projectId = id;
	}

	/** Whether the local project of this entry is shared with others. */
	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public TeamworkPrototype getProject() {
		return project;
	}

	public void setProject(TeamworkPrototype prototype) {
		this.project = prototype;
		// Availability follows the prototype: null marks the entry unavailable.
		this.available = (prototype != null);

		if (lastOpened == null) {
			// A missing last-opened time is taken from the prototype's last modification.
			this.lastOpened = prototype.getLastModified().getTime();
		}
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public void refreshFileTimes() {
		try {
			// Both times come from one attribute read; on failure, e.g. a deleted file, the old
			// values stay.
			BasicFileAttributes attrs = Files.readAttributes(new File(this.getPath()).toPath(), BasicFileAttributes.class);

			this.creationTime = attrs.creationTime().toMillis();
			this.modifiedTime = attrs.lastModifiedTime().toMillis();
		} catch (IOException ignored) {
		}
	}

	public long getCreationTime() {
		return creationTime;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public long getLastOpened() {
		return lastOpened != null ? lastOpened : 0L;
	}

	public void setLastOpened(Long lastOpened) {
		this.lastOpened = lastOpened;
	}

	public boolean isSelected() {
		return this.selected.get();
	}

	public SimpleBooleanProperty selectedProperty() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected.set(selected);
	}

	/**
	 * Copies every field from source except listeners and shared, using the modification times to
	 * decide whether the thumbnail must change.
	 */
	public void updateFrom(RecentEntry source) {
		// We need to check that the file hasn't changed in order to update the thumbnail
		boolean modificationChecked = false;

		if (!this.teamwork && !source.teamwork) {
			modificationChecked = true;
		}

		// fileChanged is true when this entry has no modified time yet, or when both are local and
		// the times differ, e.g. local 1000 against 2000 gives true.
		boolean fileChanged = this.modifiedTime == null || (!this.modifiedTime.equals(source.modifiedTime) && modificationChecked);

		this.name = source.name;
		this.path = source.path;
		this.project = source.project;
		this.projectId = source.projectId;

		// The source's thumbnail path is taken, after deleting the current image, when the file
		// changed or either entry is teamwork; otherwise the current image stays.
		if (fileChanged || !modificationChecked) {
			this.deleteThumbnail();
			this.thumbnailPath = source.thumbnailPath;
		}

		this.creationTime = source.creationTime;
		this.modifiedTime = source.modifiedTime;
		this.lastOpened = source.lastOpened;
		this.available = source.available;
		this.teamwork = source.teamwork;
		this.selected.set(source.isSelected());
		this.visible = source.visible;

		// If the changes came from the file we need to regenerate the thumbnail
		if (fileChanged && modificationChecked) {
			// Only when both entries are local and the file changed is the image extracted again,
			// into the path just taken from source.
			this.extractThumbnail();
		}
	}

	public String getName() {
		return this.name;
	}
}
