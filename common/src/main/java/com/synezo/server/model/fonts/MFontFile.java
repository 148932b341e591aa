/*
 * Entity for an uploaded font; its only field beyond the MModel ones is the owning account.
 */
package com.synezo.server.model.fonts;

import com.synezo.server.model.MModel;
import com.synezo.server.model.user.MAccount;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A font file an account uploaded.
 */
@Entity
@Table(name = "fontfile")
public class MFontFile extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private MAccount account;

	/**
	 * With lazy fetch the account is loaded when it is first used, through the account_fk foreign
	 * key column.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "account_fk")
	public MAccount getAccount() {
		return account;
	}

	public void setAccount(MAccount account) {
		this.account = account;
	}
}
