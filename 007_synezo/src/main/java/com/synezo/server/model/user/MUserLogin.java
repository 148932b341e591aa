package com.synezo.server.model.user;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A sign-in of a user base: when and from where.
 */
@Entity
@Table(name = "userlogin")
public class MUserLogin extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private MUserBase userbase;
	private java.util.Date loginDate;
	private String ip;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "userbase_fk")
	public MUserBase getUserbase() {
		return userbase;
	}

	public void setUserbase(MUserBase userbase) {
		this.userbase = userbase;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "logindate")
	public java.util.Date getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(java.util.Date loginDate) {
		this.loginDate = loginDate;
	}

	@Column(name = "ip")
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
	@Override
	public void deletePersistent() {
		super.deletePersistent();
		HibernateDAOFactory.getMUserLoginDAO().makeTransient(this);
	}
}
