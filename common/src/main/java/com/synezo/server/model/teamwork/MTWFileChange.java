/*
 * Records one change to a file element inside a teamwork revision update: the kind of change,
 * stored as its enum name, plus the element's name, type and UUID. Each change links lazily to the
 * MTWRevisionUpdate it belongs to, and rows are cached read-write. Deletion runs the inherited
 * step and then removes the row through its DAO, while clone builds a detached copy.
 */
package com.synezo.server.model.teamwork;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.util.teamwork.FileChangeType;

import javax.persistence.Basic;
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
@Table(name = "twfilechange")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MTWFileChange extends MModel {

    private static final long serialVersionUID = 1L;

    private FileChangeType type;

    private String elementName;

    private String elementType;

    private String elementUUID;

    private MTWRevisionUpdate revisionUpdate;

    /**
     * @param type
     *            the type to set
     */
    public void setType(FileChangeType type) {
        this.type = type;
    }

    /**
     * The column holds the constant name, not its ordinal, so renaming a FileChangeType constant
     * breaks existing rows while reordering the constants does not.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "type", nullable = false)
    public FileChangeType getType() {
        return type;
    }

    /**
     * @param elementName
     *            the elementName to set
     */
    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    @Basic
    @Column(name = "elementname", length = 256)
    public String getElementName() {
        return this.elementName;
    }

    /**
     * @param type
     *            the elementType to set
     */
    public void setElementType(String type) {
        this.elementType = type;
    }

    @Basic
    @Column(name = "elementtype", length = 256)
    public String getElementType() {
        return this.elementType;
    }

    /**
     * @param revisionUpdate
     *            the revisionUpdate to set
     */
    public void setRevisionUpdate(MTWRevisionUpdate revisionUpdate) {
        this.revisionUpdate = revisionUpdate;
    }

    /**
     * No optional flag is set, so this link may be null, for example on a copy made by clone.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "revisionupdate_fk")
    public MTWRevisionUpdate getRevisionUpdate() {
        return this.revisionUpdate;
    }

    /**
     * @param elementUUID
     *            the elementUUID to set
     */
    public void setElementUUID(String elementUUID) {
        this.elementUUID = elementUUID;
    }

    @Basic
    @Column(name = "elementuuid", length = 256)
    public String getElementUUID() {
        return elementUUID;
    }

    @Override
    public void deletePersistent() {
        super.deletePersistent();
        HibernateDAOFactory.getMTWFileChangeDAO().makeTransient(this);
    }

    /**
     * Copies the audit fields, version and element data but not the id or revisionUpdate, so the
     * copy has no parent until setRevisionUpdate is called and can be attached to a different
     * revision update.
     */
    @Override
    protected MTWFileChange clone() throws CloneNotSupportedException {
        // Builds a new object instead of calling super.clone(), so no Cloneable check applies and
        // the declared exception is never thrown here.
        MTWFileChange newFileChange = new MTWFileChange();
        newFileChange.setCreated(this.getCreated());
        newFileChange.setDeleted(this.getDeleted());
        newFileChange.setElementName(this.getElementName());
        newFileChange.setElementType(this.getElementType());
        newFileChange.setElementUUID(this.getElementUUID());
        newFileChange.setModified(this.getModified());
        newFileChange.setType(this.getType());
        newFileChange.setVersion(this.getVersion());
        return newFileChange;
    }

}
