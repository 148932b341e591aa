package com.synezo.teamwork.model;

import org.osgi.framework.Version;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.server.web.action.util.beans.TWFileChangeBean;
import com.synezo.server.web.action.util.beans.TWRevisionUpdateBean;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.usernote.model.Page;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Teamwork 
 * Clase que representa una revison del proyecto
 * 
 *
 */
public class Revision {
	/**
	 * Numero de revision
	 */
	int revisionNumber;
	/**
	 * Comentarios de la revision
	 */
	String comments;
	/**
	 * Fecha del commit de la revision
	 */
	Date commitDate;
	/**
	 * Usuario que hizo el commit de la revision
	 */
	Page committer;
	/**
	 * DataBase ID de la revision
	 */
	Long id;
	/**
	 * Synezo Version of the prototype when the revision was committed.
	 */
	private Version jpVersion;
	/**
	 * Lista de cambios realizados en proy archiv
	 */
	List<FileChange> fileChanges;
	
	/**
	 * Constructor
	 * @param id DB id de la revision
	 */
	public Revision(Long id) {
		this.id=id;
	}

	/**
	 * Constructor
	 * @param revision Bean revicion
	 */
	public Revision(Long id,TWRevisionUpdateBean revision) {
		// Builds the revision from a bean. The file change list is always a new list, so a bean
		// with no changes gives an empty list, never null.
		this(id);
		this.setRevisionNumber(revision.getRevision());
		
		this.setComments(revision.getComments());
		
		this.setCommitDate(revision.getCommitDate());
		
		this.setFileChanges(new ArrayList<FileChange>());
		
		this.setJpVersion(Version.parseVersion(revision.getJPVersion()));
		
		if(revision.getFileChanges()!=null)
			for (TWFileChangeBean fileChange :  revision.getFileChanges()) {
				// Changes taken from the bean carry only the element identity, with no path or
				// diff.
				FileChange fileBean = new FileChange(fileChange.getType(), null, null);
				fileBean.setElementUUID(fileChange.getElementUUID());
				fileBean.setElementName(fileChange.getElementName());
				// valueOf throws IllegalArgumentException when the bean's type name matches no
				// TeamworkUnitType constant, and NullPointerException when it is null.
				fileBean.setElementType(TeamworkUnitType.valueOf(fileChange.getElementType()));
				this.getFileChanges().add(fileBean);
			}
		
		// The bean must have a committer: a null one throws NullPointerException here, after the
		// other fields have already been set.
		UserBean userBean = revision.getCommitter();
		this.setCommitter(new Page(userBean.getId(),userBean.getEmail(),userBean.getUsername(),userBean.getName(),userBean.getSurname(),null));
	}

	/**
	 * Constructor
	 * @param id DB id de la revision
	 * @param revisionNumber numero de la revision
	 * @param comments Comentarios de la revision
	 * @param fileChanges Cambios efectuados en los ficheros
	 * @param commitDate Fecha del commit
	 * @param commiterLogin Login del usuario que hizo el commit
	 */
	public Revision(Long id,Integer revisionNumber,String comments,List<FileChange> fileChanges,Page commiterLogin,Date commitDate) {
		// The list is kept as given, not copied. A null revisionNumber throws NullPointerException
		// when it is unboxed into the int field.
		this(id);
		this.revisionNumber=revisionNumber;
		this.comments = comments;
		this.fileChanges=fileChanges;
		this.committer=commiterLogin;
		this.commitDate=commitDate;
	}

	public int getRevisionNumber() {
		return revisionNumber;
	}

	public void setRevisionNumber(int revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Date getCommitDate() {
		return commitDate;
	}

	public void setCommitDate(Date commitDate) {
		this.commitDate = commitDate;
	}

	public Page getCommitter() {
		return committer;
	}

	public void setCommitter(Page committer) {
		this.committer = committer;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<FileChange> getFileChanges() {
		return fileChanges;
	}

	public void setFileChanges(List<FileChange> fileChanges) {
		this.fileChanges = fileChanges;
	}

	public void setJpVersion(Version revision) {
		this.jpVersion=revision;
		
	}

	public Version getJpVersion() {
		return jpVersion;
	}
}
