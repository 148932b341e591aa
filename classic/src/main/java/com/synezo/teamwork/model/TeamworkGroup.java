package com.synezo.teamwork.model;

import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Container;

import java.util.ArrayList;
import java.util.List;

/**
 * Teamwork 
 * Grupo de unidades de teamwork
 * 
 */
public class TeamworkGroup extends Container<TeamworkItem> {

	/**
	 * Constructor 
	 * @param id identificador dentro de la base de datos
	 * @param name nombre del grupo
	 * @param annotation anotacion del grupo
	 */
	public TeamworkGroup(Long id,String name, Annotation annotation) {
		this.id=id;
		this.name=name;
		// children always starts as a fresh list, which the second constructor then fills.
		this.children=new ArrayList<TeamworkItem>();
		this.annotation=annotation;
	}
	
	/**
	 * Constructor
	 * @param id identificador dentro de la base de datos
	 * @param name nombre del grupo
	 * @param annotation anotacion del grupo
	 * @param children unidades teamwork del grupo
	 */
	public TeamworkGroup(Long id,String name, Annotation annotation, List<TeamworkItem> children) {
		this(id, name, annotation);
		// The given items are copied into the group's own list, so a null list throws
		// NullPointerException.
		this.children.addAll(children);
	}

	/** The references of the shared units listed in this group; empty until units are added. */
	private final List<UnitReference> units = new ArrayList<UnitReference>();

	public List<UnitReference> getUnits() {
		return units;
	}
}
