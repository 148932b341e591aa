/*
 * Maps a row of the token table to the user base it belongs to, joined through userbase_fk and
 * loaded lazily. Deleting a token runs the inherited delete steps and then removes it through its
 * DAO.
 */
package com.synezo.server.model.user;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A sign-in token of a user: a code that opens a session without user name and password.
 */
@Entity
@Table(name = "token")
public class MToken extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private MUserBase userbase;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "userbase_fk")
	public MUserBase getUserbase() {
		return userbase;
	}

	public void setUserbase(MUserBase userbase) {
		this.userbase = userbase;
	}

	@Override
	public void deletePersistent() {
		super.deletePersistent();
		// This runs after the superclass call, so the inherited steps finish before the token
		// itself is dropped.
		HibernateDAOFactory.getMTokenDAO().makeTransient(this);
	}
}
