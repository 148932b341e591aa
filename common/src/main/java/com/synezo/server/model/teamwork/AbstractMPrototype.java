package com.synezo.server.model.teamwork;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.prototype.MTrashInfo;
import com.synezo.server.model.user.MAccount;
import com.synezo.server.model.user.MUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

/**
 *
 * This is an abstract model class which other model classes will extend.
 *
 * Represents an abstract instance of a Prototype.
 *
 */
@Entity
public abstract class AbstractMPrototype extends MModel implements Comparable<AbstractMPrototype>, Serializable {

    private static final long serialVersionUID = 1L;

    // /////////////////////////////////////////////////////////////////////////
    // Attributes
    // /////////////////////////////////////////////////////////////////////////

    private String name;

    /**
     * Column limits are 256 characters for name, 2000 for description and lastMessage, and 100 for
     * lastSubject.
     */
    private String description;

    private Long diskSize;

    private MUser creator;

    private String lastMessage;

    private String lastSubject;

    private String sharedPrototypeID;

    /**
     * sharedPrototypeID, currentRevision, JPVersion and lastJPVersion map to nullable columns and
     * may stay null.
     */
    private Integer currentRevision;

    private String JPVersion;

    private String lastJPVersion;

    /**
     * Starts empty, so a new prototype has a non-null list before any revision update is added.
     */
    protected List<MTWRevisionUpdate> revisionUpdates = new ArrayList<MTWRevisionUpdate>();

    protected MTrashInfo trashInfo;

    // /////////////////////////////////////////////////////////////////////////
    // Getters and Setters
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Sets the prototype name.
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the prototype name.
     *
     * @return
     */
    @Basic
    @Column(name = "name", length = 256)
    public String getName() {
        return this.name;
    }

    /**
     * Sets the prototype description
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the prototype description
     *
     * @return
     */
    @Basic
    @Column(name = "description", length = 2000)
    public String getDescription() {
        return this.description;
    }

    /**
     * Compares this prototype with another in order to sort an array of
     * prototypes.
     *
     * @param p
     *            (Prototype)
     * @return
     */
    @Override
    public int compareTo(AbstractMPrototype p) {
        // Orders by name only. A null name throws NullPointerException, and equal names compare as
        // 0, so a sorted set keeps just one of them.
        return this.name.compareTo(p.getName());
    }

    /**
     * Not mapped; this base class always answers false.
     */
    @Transient
    public boolean isTWPrototype() {
        return false;
    }

    /**
     * Sets the disk used by this prototype
     *
     * @param diskSize
     */
    public void setDiskSize(Long diskSize) {
        this.diskSize = diskSize;
    }

    /**
     * Gets the disk use by this prototype.
     *
     * @return
     */
    @Basic
    @Column(name = "disksize")
    public Long getDiskSize() {
        return this.diskSize;
    }

    /**
     * @return the creator
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = true)
    @JoinColumn(name = "creator_fk")
    public MUser getCreator() {
        return creator;
    }

    /**
     * @param creator
     *            the creator to set
     */
    public void setCreator(MUser creator) {
        this.creator = creator;
    }

    /**
     * Not mapped as columns; each subclass decides where its project and account come from.
     */
    @Transient
    public abstract AbstractMProject getProject();

    @Transient
    public abstract MAccount getAccount();

    /**
     * @return the lastMessage
     */
    @Basic
    @Column(name = "lastmessage", length = 2000)
    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * @param lastMessage
     *            the lastMessage to set
     */
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * @return the lastSubject
     */
    @Basic
    @Column(name = "lastsubject", length = 100)
    public String getLastSubject() {
        return lastSubject;
    }

    /**
     * @param lastSubject
     *            the lastSubject to set
     */
    public void setLastSubject(String lastSubject) {
        this.lastSubject = lastSubject;
    }

    /**
     * @param sharedPrototypeID
     *            the sharedPrototypeID to set
     */
    public void setSharedPrototypeID(String sharedPrototypeID) {
        this.sharedPrototypeID = sharedPrototypeID;
    }

    /**
     * @return the sharedPrototypeID
     */
    @Basic
    @Column(name = "sharedprototypeid", length = 256, nullable = true)
    public String getSharedPrototypeID() {
        return sharedPrototypeID;
    }

    /**
     * @param currentRevision
     *            the currentRevision to set
     */
    public void setCurrentRevision(Integer currentRevision) {
        this.currentRevision = currentRevision;
    }

    /**
     * @return the currentRevision
     */
    @Basic
    @Column(name = "currentrevision", nullable = true)
    public Integer getCurrentRevision() {
        return currentRevision;
    }

    /**
     * This prototype owns its revision updates: saves and deletes cascade to them, and an update
     * removed from the list is deleted. They load in revision order and are excluded from
     * optimistic locking.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @OptimisticLock(excluded = true)
    @OrderBy("revision")
    public List<MTWRevisionUpdate> getRevisionUpdates() {
        return this.revisionUpdates;
    }

    /**
     * Hibernate tracks orphans on the loaded collection instance, so after loading, change the
     * list in place rather than replacing it.
     */
    public void setRevisionUpdates(List<MTWRevisionUpdate> rUpdates) {
        this.revisionUpdates = rUpdates;
    }

    /**
     * @return the JPVersion
     */
    @Basic
    @Column(name = "JPVersion", nullable = true)
    public String getJPVersion() {
        return JPVersion;
    }

    /**
     * @param jPVersion
     *            the JPVersion to set
     */
    public void setJPVersion(String jPVersion) {
        JPVersion = jPVersion;
    }

    /**
     * @return the lastJPVersion
     */
    @Basic
    @Column(name = "lastJPVersion", nullable = true)
    public String getLastJPVersion() {
        return lastJPVersion;
    }

    /**
     * @param jPVersion
     *            the lastJPVersion to set
     */
    public void setLastJPVersion(String jPVersion) {
        lastJPVersion = jPVersion;
    }

    /**
     * @return the trashInfo
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "trashinfo_fk")
    public MTrashInfo getTrashInfo() {
        return trashInfo;
    }

    /**
     * @param trashInfo
     *            the trashInfo to set
     */
    public void setTrashInfo(MTrashInfo trashInfo) {
        this.trashInfo = trashInfo;
    }

    /**
     * Checks if this prototype has been archived.
     *
     * @return true if this prototype is archived
     */
    @Transient
    public boolean isPrototypeArchived() {
        // Both conditions are needed: a deleted prototype without trash info is not archived.
        return (this.isEntityDeleted() && this.trashInfo != null);
    }

    /**
     * Archive a prototype
     */
    @Transient
    public void markPrototypeArchived() {
        // Flags the prototype as deleted, then records trash info with an empty project name and
        // the current time. The trash info is saved through its own DAO because this association
        // does not cascade.
        this.delete();
        this.trashInfo = new MTrashInfo();
        this.trashInfo.setProjectName("");
        this.trashInfo.setTrashedDate(new Date());
        HibernateDAOFactory.getMTrashInfoDAO().makePersistent(this.trashInfo);
    }

    /**
     * Removes the archived flag of a prototype.
     */
    @Transient
    public void unmarkPrototypeArchived() {
        // Clears the deleted flag directly, then deletes the trash info row and drops the link, so
        // isPrototypeArchived returns false afterwards.
        this.deleted = null;
        if (this.trashInfo != null) {
            HibernateDAOFactory.getMTrashInfoDAO().makeTransient(this.trashInfo);
            this.trashInfo = null;
        }
    }

}
