package com.synezo.teamwork.model;

import org.osgi.framework.Version;
import com.synezo.usernote.model.ChildItem;
import com.synezo.usernote.model.Page;

/**
 * Teamwork 
 * Clase que representa una unidad de teamwork
 * 
 *
 */
public class TeamworkItem extends ChildItem {	
	/**
	 * Descripcion
	 */
	String description;
	/**
	 * Posicion en la lista
	 */
	Integer position;
	/**
	 * Propietario
	 */
	Page owner;
	/**
	 * Version de Jim en la que se creó
	 */
	Version version;

	/**
	 * Version de Jim en la que se actualizó por ultima vez
	 */
	Version lastVersion;
	
	/**
	 * Constructor
	 * @param id identificador dentro de la base de datos
	 * @param path path del fichero en proy archiv
	 * @param group grupo en el que se encuentra la unidad
	 * @param description descripcion de la unidad
	 * @param position posicion en la lista
	 * @param owner propietario 
	 * @param version version de Jim
	 * @param lastVersion version de Jim en la ultima actualizacion
	 */
	public TeamworkItem(Long id,String description,String path, TeamworkGroup group,Integer position,Page owner,Version version,Version lastVersion) {
		this.id=id;
		// The path is stored in the inherited name field, and the group in container.
		this.name=path;
		this.container=group;
		this.description=description;
		this.position=position;
		this.owner=owner;
		this.version=version;
		this.lastVersion=lastVersion;
	}

	/**
	 * Devuelve la descripcion de la unidad
	 * @return descripcion de la unidad
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * description drives hashCode and equals, so do not change it while the item is a key in a
	 * hash-based set or map.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	@Override
	public int hashCode() {
		// The hash uses only description, matching equals. Two items with the same description are
		// equal whatever their id, path or owner.
		final int prime = 31;
		int result = 1;
		// With a null description the hash is 31 * 1 + 0 = 31.
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so a subclass instance never equals a plain
		// TeamworkItem.
		if (getClass() != obj.getClass())
			return false;
		final TeamworkItem other = (TeamworkItem) obj;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		return true;
	}

	public Page getOwner() {
		return owner;
	}

	public void setOwner(Page owner) {
		this.owner = owner;
	}

	/**
	 * Getter for the creation version
	 * @return creation version
	 */
	public Version getVersion() {
		return version;
	}
	
	public void setVersion(Version version) {
		this.version = version;
	}
	
	public void setLastVersion(Version lastVersion) {
		this.lastVersion = lastVersion;
	}
	
	public Version getLastVersion() {
		return lastVersion;
	}

	/**
	 * The group the unit was read in (the prototype's root group for the prototype's own item).
	 */
	public TeamworkGroup getRootUnit() {
		return (TeamworkGroup) container;
	}
}
