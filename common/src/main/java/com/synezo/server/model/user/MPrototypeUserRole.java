/*
 * Assigns a RoleType to one user base on one prototype, stored in prototypeuserroles and cached
 * with read-write concurrency. The type getter treats an unset role as EDITOR. Deletion also
 * removes the row via the role DAO.
 */
package com.synezo.server.model.user;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.teamwork.AbstractMPrototype;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "prototypeuserroles")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MPrototypeUserRole extends MModel implements Serializable {

    private static final long serialVersionUID = 8090910210967180030L;
    
    private AbstractMPrototype prototype;
    private MUserBase userbase;
    private RoleType type;

    /**
     * Lets Hibernate create instances when loading; type stays null until set, and getType then
     * reads it as EDITOR.
     */
    public MPrototypeUserRole() {
    }

    /**
     * Callers may pass a null role, and it will read as EDITOR.
     */
    public MPrototypeUserRole(MUserBase userbase, AbstractMPrototype prototype, RoleType role) {
        super();
        this.prototype = prototype;
        this.userbase = userbase;
        this.type = role;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "prototype_fk")
    public AbstractMPrototype getPrototype() {
        return this.prototype;
    }

    public void setPrototype(AbstractMPrototype prototype) {
        this.prototype = prototype;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userbase_fk")
    public MUserBase getUserbase() {
        return this.userbase;
    }

    public void setUserbase(MUserBase userbase) {
        this.userbase = userbase;
    }

    public void setType(RoleType type) {
        this.type = type;
    }

    /**
     * Stored by constant name in column type. A null role is replaced by EDITOR in the field
     * itself, so this getter changes the entity. Because the mapping sits on getters, Hibernate
     * reads the value through here and sees EDITOR for a row stored with null.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "type")
    public RoleType getType() {
        if (type == null) {
            this.type = RoleType.EDITOR;
        }
        return this.type;
    }

    /**
     * The base class's deletion runs first, then makeTransient removes the role through its DAO.
     */
    @Override
    public void deletePersistent() {
        super.deletePersistent();
        HibernateDAOFactory.getMPrototypeUserRoleDAO().makeTransient(this);
    }
    
}
