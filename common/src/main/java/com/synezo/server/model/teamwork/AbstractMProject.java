package com.synezo.server.model.teamwork;

import com.synezo.server.model.MModel;
import com.synezo.server.model.user.MAccount;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Transient;

/**
 * A project of an account, either a published-prototypes project ({@code MProject}) or a
 * teamwork project ({@code MTWProject}): its name, description and owning account.
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class AbstractMProject extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String name;
	protected String description;

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Transient
	public abstract MAccount getAccount();

	/** Whether this is a teamwork project; teamwork projects override this. */
	@Transient
	public boolean isTWProject() {
		return false;
	}
}
