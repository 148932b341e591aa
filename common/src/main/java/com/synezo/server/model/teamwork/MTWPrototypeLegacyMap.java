/*
 * Stores one mapping from a numeric teamwork prototype id to an MPrototype, linked one-to-one
 * through the prototype_fk column. The entity and the link are both cached read-write. Deletion
 * runs only the inherited step and makes no DAO call of its own.
 */
package com.synezo.server.model.teamwork;

import com.synezo.server.model.MModel;
import com.synezo.server.model.prototype.MPrototype;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 *
 * It maps a given twPrototypeId into a given prototype.
 *
 */
@Entity
@Table(name = "twprototypelegacymap")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MTWPrototypeLegacyMap extends MModel implements Serializable {

    /**
     * A plain numeric column rather than an entity link; the constructor fills it from its
     * oldPrototypeId argument.
     */
    private Long twPrototypeId;

    private MPrototype prototype;

    public MTWPrototypeLegacyMap() {
    }

    public MTWPrototypeLegacyMap(Long oldPrototypeId, MPrototype prototype) {
        this.twPrototypeId = oldPrototypeId;
        this.prototype = prototype;
    }

    /**
     * @return the twPrototypeId
     */
    @Basic
    @Column(name = "twprototypeid")
    public Long getTwPrototypeId() {
        return twPrototypeId;
    }

    /**
     * @param twPrototypeId
     *            the twPrototypeId to set
     */
    public void setTwPrototypeId(Long twPrototypeId) {
        this.twPrototypeId = twPrototypeId;
    }

    /**
     * @return the prototype
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "prototype_fk")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    public MPrototype getPrototype() {
        return prototype;
    }

    /**
     * @param prototype
     *            the prototype to set
     */
    public void setPrototype(MPrototype prototype) {
        this.prototype = prototype;
    }

    /**
     * Unlike MTWBlockUnit and MTWFileChange, only the inherited step runs here, and this override
     * adds no DAO call.
     */
    @Override
    public void deletePersistent() {
        super.deletePersistent();
    }

}
