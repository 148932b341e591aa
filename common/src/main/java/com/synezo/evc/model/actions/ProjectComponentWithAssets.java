package com.synezo.evc.model.actions;

/**
 * A project component that keeps a folder of assets beside its own files: the project file writer
 * copies that folder (e()) into the component's folder under the name g().
 */
public interface ProjectComponentWithAssets {

	String g();

	String e();
}
