package com.synezo.server.model.prototype;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.server.MApplicationServer;
import com.synezo.server.web.action.util.PrototypeStatusUtil;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 *
 * This is one of the model classes which the project uses for Hibernate
 * persistent classes.
 *
 * Represents a publication made for Review purposes.
 *
 */
@Entity
@Table(name = "reviewpublication")
public class MReview extends MModel implements Serializable {

    private static final long serialVersionUID = -5418063180486477988L;

    // /////////////////////////////////////////////////////////////////////////
    // Attributes
    // /////////////////////////////////////////////////////////////////////////

    // Prefix used to assign a name to a publication before being created.
    protected static final String NAME_PREFIX = "prototype_";

    // Version of the prototype.
    protected MPrototype prototype;

    protected MApplicationServer applicationServer;

    /**
     * Stored by constant name in a non-null column. The no-argument constructor leaves this and
     * twStatus null, so both must be set before the entity is saved.
     */
    protected PublicationStatus status;

    protected TeamworkStatus twStatus;

    public MReview() {
    }

    /**
     * A new review publication starts as READY with no teamwork activity.
     */
    public MReview(MApplicationServer server, MPrototype prototype) {
        this.prototype = prototype;
        this.applicationServer = server;
        status = PublicationStatus.READY;
        twStatus = TeamworkStatus.NONE;
    }

    /**
     * @return the applicationServer
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "applicationserver_fk")
    public MApplicationServer getApplicationServer() {
        return applicationServer;
    }

    /**
     * @param applicationServer
     *            the applicationServer to set
     */
    public void setApplicationServer(MApplicationServer applicationServer) {
        this.applicationServer = applicationServer;
    }

    /**
     * Not mapped; derived from the id on each call, e.g. an id of 42 gives "prototype_42". The
     * server appends this name to its URI to build the publication URL.
     */
    @Transient
    public String getVersionName() {
        return NAME_PREFIX + this.getId();
    }

    /**
     * @return the publication prototype
     */
    @OneToOne(mappedBy = "reviewPublication")
    public MPrototype getPrototype() {
        // The foreign key lives on MPrototype's reviewPublication side, so changing this field
        // alone does not change the stored link.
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
     * @return the status
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status", nullable = false)
    public PublicationStatus getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(PublicationStatus status) {
        this.status = status;
    }

    /**
     * @return the twStatus
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "twstatus", nullable = false)
    public TeamworkStatus getTwStatus() {
        return twStatus;
    }

    /**
     * @param twStatus
     *            the twStatus to set
     */
    public void setTwStatus(TeamworkStatus twStatus) {
        this.twStatus = twStatus;
    }

    /**
     * Runs the base deletion, then drops the cached status of this review's prototype in
     * PrototypeStatusUtil, and finally removes the row through the review DAO.
     */
    @Override
    public void deletePersistent() {
        super.deletePersistent();

        // Clean cache of PrototypeStatusUtil
        PrototypeStatusUtil.getInstance().clean(this.prototype);
        HibernateDAOFactory.getMReviewDAO().makeTransient(this);
    }

}
