package com.synezo.evc.model.projects;

/**
 * The format version of a project file, "major.minor.revision", ordered by its three numbers.
 */
public class ProjectVersion implements Comparable<ProjectVersion> {

	/** The version this program writes; taken when a file or clipboard names none. */
	public static final ProjectVersion DEFAULT = new ProjectVersion(9, 9, 3);

	private final int major;
	private final int minor;
	private final int revision;

	public ProjectVersion(int major, int minor, int revision) {
		this.major = major;
		this.minor = minor;
		this.revision = revision;
	}

	/**
	 * Reads "major[.minor[.revision]]"; missing parts are 0. A part that is no number throws
	 * NumberFormatException.
	 */
	public ProjectVersion(String text) {
		String[] parts = text.trim().split("\\.");
		this.major = Integer.parseInt(parts[0].trim());
		this.minor = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
		this.revision = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
	}

	public static ProjectVersion parse(String text) {
		return new ProjectVersion(text);
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRevision() {
		return revision;
	}

	public String getVersion() {
		return toString();
	}

	@Override
	public int compareTo(ProjectVersion other) {
		if (major != other.major) {
			return Integer.compare(major, other.major);
		}
		if (minor != other.minor) {
			return Integer.compare(minor, other.minor);
		}
		return Integer.compare(revision, other.revision);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProjectVersion && compareTo((ProjectVersion) o) == 0;
	}

	@Override
	public int hashCode() {
		return (major * 1000 + minor) * 1000 + revision;
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + revision;
	}
}
