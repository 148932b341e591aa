package com.synezo.evc.model.files;

/**
 * A component of a project that is stored as its own file or directory, and is copied as such when
 * the project is written (see com.synezo.utils.ProjectFileWriter).
 *
 * @param <T> the type of the component
 */
public interface ProjectComponent<T> {

	/**
	 * @return the folder, relative to the project's directory, where the component is stored
	 */
	String i();

	/**
	 * @return the name of the component's file or directory inside that folder
	 */
	String c();

	/**
	 * @return the path the component is copied from
	 */
	String j();
}
