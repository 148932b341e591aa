/*
 * Links a user base to an account with two optional string keys, stored in activations and kept in
 * Hibernate's second-level cache with read-write concurrency. The account and the user base
 * together form the natural id. Deletion goes through deletePersistent, which also removes the row
 * via the activation DAO.
 */
package com.synezo.server.model.user;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.NaturalId;

@Entity
@Table(name = "activations")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MActivation extends MModel implements Serializable {

    private static final long serialVersionUID = -3497058415150544623L;
    
    private MAccount account;
    private MUserBase userbase;
    private String key1;
    private String key2;

    public MActivation() {}

    public MActivation(MUserBase userbase, MAccount account) {
        super();
        this.account = account;
        this.userbase = userbase;
    }

    /**
     * Together with userbase this makes up the natural id, the pair Hibernate treats as the
     * entity's business key. The lazy fetch loads the account on first access, which then needs an
     * open session.
     */
    @NaturalId
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_fk")
    public MAccount getAccount() {
        return this.account;
    }

    public void setAccount(MAccount account) {
        this.account = account;
    }

    @NaturalId
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userbase_fk")
    public MUserBase getUserbase() {
        return this.userbase;
    }

    public void setUserbase(MUserBase userbase) {
        this.userbase = userbase;
    }

    /**
     * Both keys are nullable and hold up to 500 characters, so an activation can exist before
     * either key is set.
     */
    @Basic
    @Column(name = "key1", length = 500, nullable = true)
    public String getKey1() {
        return this.key1;
    }

    public void setKey1(String key) {
        this.key1 = key;
    }
    
    @Basic
    @Column(name = "key2", length = 500, nullable = true)
    public String getKey2() {
        return this.key2;
    }
    
    public void setKey2(String key) {
        this.key2 = key;
    }
    
    /**
     * The base class's deletion runs first, then makeTransient removes this entity through its
     * DAO.
     */
    @Override
    public void deletePersistent() {
        super.deletePersistent();
        HibernateDAOFactory.getMActivationDAO().makeTransient(this);
    }
}
