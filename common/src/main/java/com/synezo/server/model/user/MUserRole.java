/*
 * Links a user base to an account as a row of the userrole table, holding two many-to-one foreign
 * keys, userbase_fk and account_fk. Many roles may point at the same user base or the same
 * account. Both sides are loaded lazily, only when first read.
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
 * A role a user base holds in an account.
 */
@Entity
@Table(name = "userrole")
public class MUserRole extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private MUserBase userbase;
	private MAccount account;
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
}
