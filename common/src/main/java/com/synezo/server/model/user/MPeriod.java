/*
 * JPA entity for the "period" table that records an account's start and finish timestamps, its
 * license type and its plan, with mappings read from the getters. The account link is the inverse
 * side of a one-to-one, so the period table holds no account column, while the plan is joined
 * through this table's plan_id.
 */
package com.synezo.server.model.user;

import com.synezo.server.model.MModel;
import com.synezo.server.model.payment.MPlan;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Model class for period entity. Extends {@link MModel}. Stores the start and
 * end dates, the license type and the plan of an account's period.
 */

@Entity
@Table(name = "period")
public class MPeriod extends MModel implements Serializable {

	private static final long serialVersionUID = -1448169816423306970L;
	
	private MAccount account;
	private Date end;
	private Date start;
	private LicenseType license;
	private MPlan plan;
	
	/**
	 * No-argument constructor that JPA uses to instantiate rows it loads.
	 */
	public MPeriod() {
	}

	/**
	 * Instantiates a new period associated to a account entity.
	 * 
	 * @param actual
	 *            the account it's associated to
	 */
	public MPeriod(MAccount actual) {
		super();
		// Only this side is set, and a mappedBy side is ignored on flush, so the link persists
		// only when the account's period property points here too.
		this.account = actual;
	}

	/**
	 * Loaded lazily, so this may return an uninitialized proxy outside an open session.
	 */
	@OneToOne(fetch = FetchType.LAZY, mappedBy = "period")
	public MAccount getAccount() {
		return account;
	}

	public void setAccount(MAccount actual) {
		this.account = actual;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "finishdate", nullable = true)
	public Date getEnd() {
		return end;
	}	
	
	public void setEnd(Date end) {
		this.end = end;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "startdate", nullable = true)
	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	/**
	 * Stored as the constant's name, so renaming a LicenseType constant breaks existing rows, and
	 * the column is declared not null.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "license", nullable = false)
	public LicenseType getLicense() {
		return license;
	}
	
	public void setLicense(LicenseType license) {
		this.license = license;
	}
	
	/**
	 * Fetched eagerly with every period, and kept in the second-level cache with read-write
	 * concurrency.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "plan_id")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public MPlan getPlan() {
		return this.plan;
	}

	public void setPlan(MPlan plan) {
		this.plan = plan;
	}
	
	
}
