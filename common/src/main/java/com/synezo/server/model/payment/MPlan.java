/*
 * Persists one plan row: its price, limits on prototypes and size, usability-testing flag, plan
 * type, contract ids and copy count. The mapping annotations sit on the getters, and each setter
 * only stores its value. The read-only cache strategy expects plan rows not to change once loaded.
 * The derived checks hand off to PlanType and are marked transient, so no column backs them.
 */
package com.synezo.server.model.payment;

import com.synezo.server.model.MModel;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "`plan`")
@Cache(usage=CacheConcurrencyStrategy.READ_ONLY)
public class MPlan extends MModel implements Serializable {

	private static final long serialVersionUID = 6589162517396511601L;
	private BigDecimal price;

	private Long maxPrototypes;
	private Long maxSize;

	private Boolean usabilityTesting;

	/**
	 * canCancel, isFree and isUnlimited all read this, so it must be set before any of them is
	 * called.
	 */
	private PlanType type;

	private Boolean current;

	private String testContractId;

	private String contractId;

	private Long numberOfCopies;

	public void setUsabilityTesting(Boolean usabilityTesting) {
		this.usabilityTesting = usabilityTesting;
	}

	@Basic
	@Column(name = "usabilitytesting")
	@Type(type = "boolean")
	public Boolean getUsabilityTesting() {
		return usabilityTesting;
	}

	@Column(name = "maxprototypes")
	public Long getMaxPrototypes() {
		return maxPrototypes;
	}

	public void setMaxPrototypes(Long maxPrototypes) {
		this.maxPrototypes = maxPrototypes;
	}

	@Column(name = "maxsize")
	public Long getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(Long maxSize) {
		this.maxSize = maxSize;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "type")
	public PlanType getType() {
		return type;
	}

	public void setType(PlanType planType) {
		this.type = planType;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	@Column(name = "price")
	@OrderBy("price")
	public BigDecimal getPrice() {
		return price;
	}

	public void setCurrent(Boolean current) {
		this.current = current;
	}

	@Basic
	@Column(name = "currentplan")
	@Type(type = "boolean")
	public Boolean getCurrent() {
		return current;
	}

	@Basic
	@Column(name = "testcontractid")
	public String getTestContractId() {
		return testContractId;
	}

	public void setTestContractId(String testContractId) {
		this.testContractId = testContractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	@Basic
	@Column(name = "contractid")
	public String getContractId() {
		return contractId;
	}

	/**
	 * Delegates to PlanType, so only an UNLIMITED plan cannot be cancelled; a null type throws
	 * NullPointerException, as it does in isFree and isUnlimited.
	 */
	@Transient
	public Boolean canCancel() {
		return !type.isUnlimited();
	}

	@Transient
	public boolean isFree() {
		return type.isFree();
	}

	/**
	 * Shows only the limits and the type; price, flags and contract ids are left out.
	 */
	@Override
	public String toString() {
		return "MPlan [maxPrototypes=" + maxPrototypes + ", maxSize="
				+ maxSize + ", type=" + type + "]";
	}

	@Column(name = "numberofcopies")
	public Long getNumberOfCopies() {
		return numberOfCopies;
	}

	public void setNumberOfCopies(Long numberOfCopies) {
		this.numberOfCopies = numberOfCopies;
	}

	@Transient
	public boolean isUnlimited() {
		return this.type.isUnlimited();
	}

}
