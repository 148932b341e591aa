/*
 * Maps one FeatureType for a plan version, with one boolean column per tier name: free, trial,
 * standard, professional and enterprise. Rows live in the feature table. There is no logic beyond
 * bean accessors, so instances come from the implicit no-arg constructor and are filled by setters
 * or by Hibernate.
 */
package com.synezo.server.model.user;

import com.synezo.server.model.MModel;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "feature")
public class MFeature extends MModel implements Serializable{

    private static final long serialVersionUID = -1448169816423306970L;
    
    /**
     * Boxed, so unlike the tier flags it can be null.
     */
    private Long planVersion;
    /**
     * Primitive flags default to false on a new instance, so any tier never set persists as false.
     */
    private boolean free;
    private boolean trial;
    private boolean standard;
    private boolean professional;
    private boolean enterprise;

    private FeatureType feature;

    
    @Basic
    public Long getPlanVersion() {
        return planVersion;
    }

    public void setPlanVersion(Long planVersion) {
        this.planVersion = planVersion;
    }

    /**
     * Hibernate's boolean type maps each tier flag, and the same mapping is repeated on every tier
     * getter below.
     */
    @Basic
    @Type(type="boolean")
    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    @Basic
    @Type(type="boolean")
    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    @Basic
    @Type(type="boolean")
    public boolean isStandard() {
        return standard;
    }

    public void setStandard(boolean standard) {
        this.standard = standard;
    }

    @Basic
    @Type(type="boolean")
    public boolean isProfessional() {
        return professional;
    }

    public void setProfessional(boolean professional) {
        this.professional = professional;
    }

    @Basic
    @Type(type="boolean")
    public boolean isEnterprise() {
        return enterprise;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    /**
     * Stored by constant name, so renaming a FeatureType constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    public FeatureType getFeature() {
        return feature;
    }

    public void setFeature(FeatureType feature) {
        this.feature = feature;
    }

}
