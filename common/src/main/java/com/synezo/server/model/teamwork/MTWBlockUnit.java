/*
 * Stores one block record that ties a user and a prototype to a block id, with a name and a type
 * kept as strings. The user and prototype links are both required, lazily loaded many-to-one
 * references, and rows are cached read-write. Deletion runs the inherited step first and then
 * removes the row through its DAO.
 */
package com.synezo.server.model.teamwork;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.user.MUser;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "twblockunit")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MTWBlockUnit extends MModel {

    private static final long serialVersionUID = 1L;

    private MUser user;

    private String blockId;

    private AbstractMPrototype prototype;

    private String name;

    private String type;

    /**
     * @param blockId
     *            the blockId to set
     */
    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    @Basic
    @Column(name = "blockid")
    public String getBlockId() {
        return blockId;
    }

    /**
     * @param user
     *            the user to set
     */
    public void setUser(MUser user) {
        this.user = user;
    }

    /**
     * optional = false means a unit needs a user before it is persisted.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "user_fk")
    public MUser getUser() {
        return user;
    }

    /**
     * @param prototype
     *            the prototype to set
     */
    public void setPrototype(AbstractMPrototype prototype) {
        this.prototype = prototype;
    }

    /**
     * The link points to the abstract prototype type, so any concrete prototype subclass can be
     * referenced.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "prototype_fk")
    public AbstractMPrototype getPrototype() {
        return prototype;
    }

    @Override
    public void deletePersistent() {
        // The inherited delete handling runs first, then the DAO removes this unit from
        // persistence.
        super.deletePersistent();
        HibernateDAOFactory.getMTWBlockUnitDAO().makeTransient(this);
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The property is called name but the column is blockName, and queries on the column must use
     * that spelling.
     */
    @Basic
    @Column(name = "blockName")
    public String getName() {
        return name;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    @Basic
    @Column(name = "blockType")
    public String getType() {
        return type;
    }

}
