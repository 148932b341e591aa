/*
 * Holds three plain columns on top of MModel: a trash timestamp and the project's name and uuid as
 * copied text; it has no relation fields.
 */
package com.synezo.server.model.prototype;

import com.synezo.server.model.MModel;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * When an archived prototype went to the trash, and the name and uuid of the project it came from.
 */
@Entity
@Table(name = "trashinfo")
public class MTrashInfo extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain string columns, not a link to the project entity, so this row holds no foreign key to
	 * the project.
	 */
	private String projectName;
	private String projectUUID;
	/**
	 * Separate from the inherited created date. It stays null until setTrashedDate is called and
	 * is stored with the time of day as a TIMESTAMP.
	 */
	private Date trashedDate;

	@Column(name = "projectname")
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	@Column(name = "projectuuid")
	public String getProjectUUID() {
		return projectUUID;
	}

	public void setProjectUUID(String projectUUID) {
		this.projectUUID = projectUUID;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "trasheddate")
	public Date getTrashedDate() {
		return trashedDate;
	}

	public void setTrashedDate(Date trashedDate) {
		this.trashedDate = trashedDate;
	}
}
