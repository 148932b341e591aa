package com.synezo.server.model.user;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * The role (see {@link RoleType}) a user base holds in an account.
 */
@Entity
@Table(name = "userrole")
public class MUserRole extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private MUserBase userbase;
	private MAccount account;
	private RoleType type;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "userbase_fk")
	public MUserBase getUserbase() {
		return userbase;
	}

	public void setUserbase(MUserBase userbase) {
		this.userbase = userbase;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "account_fk")
	public MAccount getAccount() {
		return account;
	}

	public void setAccount(MAccount account) {
		this.account = account;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "type")
	public RoleType getType() {
		return type;
	}

	public void setType(RoleType type) {
		this.type = type;
	}
	@Override
	public void deletePersistent() {
		super.deletePersistent();
		HibernateDAOFactory.getMUserRoleDAO().makeTransient(this);
	}
}
