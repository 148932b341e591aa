/*
 * Records one sign-in as a row of the userlogin table. The row points through userbase_fk at the
 * user base that signed in.
 */
package com.synezo.server.model.user;

import com.synezo.server.model.MModel;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A sign-in of a user base.
 */
@Entity
@Table(name = "userlogin")
public class MUserLogin extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private MUserBase userbase;

	/**
	 * The user base is lazy and is only loaded when first read, so reading it outside an open
	 * Hibernate session can fail.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "userbase_fk")
	public MUserBase getUserbase() {
		return userbase;
	}

	public void setUserbase(MUserBase userbase) {
		this.userbase = userbase;
	}
}
