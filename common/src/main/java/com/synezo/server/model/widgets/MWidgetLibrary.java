package com.synezo.server.model.widgets;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.server.MFileServer;
import com.synezo.server.model.user.MAccount;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Class for representing a widget library
 *
 */
@Entity
@Table(name = "widgetlibrary")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"name", "revision", "sharedUUID", "JPVersion",
        "relatedOwnerID", "relatedOwnerName", "relatedAccountName", "relatedAccountID",
        "description"})
@XmlRootElement(name = "widgetLibrary")
public class MWidgetLibrary extends MModel implements Serializable {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 8036444149469779427L;

    /**
     * The account that owns this library
     */
    @XmlTransient
    private MAccount account;

    /**
     * The library name
     */
    @XmlElement(name = "name")
    private String name;

    /**
     * A description of the widget library
     */
    @XmlElement(name = "description")
    private String description;

    /**
     * Revision of the widget library.
     */
    @XmlElement(name = "revision")
    private Integer revision;

    /**
     * UUID identifying a shared widget library.
     */
    @XmlElement(name = "sharedUUID")
    private String sharedUUID;

    /**
     * The JP version of this library
     */
    @XmlElement(name = "JPVersion")
    private String JPVersion;

    /**
     * Disk usage
     */
    @XmlTransient
    private Long diskSize;

    /**
     * The file server this library is associated with
     */
    @XmlTransient
    private MFileServer fileserver;

    /**
     * Related owner ID
     */
    @XmlElement(name = "relatedOwnerID")
    private Long relatedOwnerID;

    /**
     * Related owner name
     */
    @XmlElement(name = "relatedOwnerName")
    private String relatedOwnerName;

    /**
     * Related account name
     */
    @XmlTransient
    private String relatedAccountName;

    /**
     * Related account ID
     */    
    @XmlTransient
    private Long relatedAccountID;

    /**
     * Constructor
     */
    public MWidgetLibrary() {

    }

    /**
     * Constructor
     * 
     * @param name
     */
    public MWidgetLibrary(String name) {
        // Only the name is set here. Account, shared UUID and every other field stay null until
        // assigned, and getPath and deletePersistent both need the account.
        this.name = name;
    }

    /**
     * Get the account that owns this library
     * 
     * @return the account
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_fk")
    public MAccount getAccount() {
        // The association is lazy, so the account may be a proxy that loads on first use, as in
        // getPath and deletePersistent. It is excluded from the XML output.
        return account;
    }

    /**
     * Set the account that owns this library
     * 
     * @param account
     */
    public void setAccount(MAccount account) {
        this.account = account;
    }

    /**
     * Get the library name
     * 
     * @return library name
     */
    @Basic
    @Column(name = "name", length = 256)
    public String getName() {
        // The column holds at most 256 characters, the same as description.
        return name;
    }

    /**
     * Set the library name
     * 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the library description
     * 
     * @return description
     */
    @Basic
    @Column(name = "description", length = 256)
    public String getDescription() {
        return description;
    }

    /**
     * Set the library description
     * 
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the diskSize
     */
    @Basic
    @Column(name = "disksize")
    public Long getDiskSize() {
        // This is stored in the disksize column but kept out of the XML.
        return diskSize;
    }

    /**
     * @param diskSize
     *            the diskSize to set
     */
    public void setDiskSize(Long diskSize) {
        this.diskSize = diskSize;
    }


    /**
     * @param fileserver
     *            the fileserver to set
     */
    public void setFileserver(MFileServer fileserver) {
        this.fileserver = fileserver;
    }

    /**
     * Method getFileserver.
     * 
     * @return MFileServer
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fileserver_fk")
    public MFileServer getFileserver() {
        // Like the account, this is lazy and excluded from XML; it is persisted through
        // fileserver_fk.
        return fileserver;
    }


    /**
     * Set the library revision number
     * 
     * @param revision
     */
    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    /**
     * Get the library revision number
     * 
     * @return revision
     */
    @Basic
    @Column(name = "revision")
    public Integer getRevision() {
        return revision;
    }

    /**
     * Get the UUID (for identifying a widget library as shared) of this library 
     * 
     * @return UUID
     */
    @Basic
    @Column(name = "sharedUUID")
    public String getSharedUUID () {
        return sharedUUID;
    }

    /**
     * Set the UUID (for identifying a widget library as shared) of this library
     * 
     * @param sharedUUID
     */
    public void setSharedUUID (String sharedUUID) {
        this.sharedUUID = sharedUUID;
    }


    /**
     * Get the JP version related with this widget library
     *
     * @return JPVersion
     */
    @Basic
    @Column(name = "JPVersion")
    public String getJPVersion () {
        return JPVersion;
    }

    /**
     * Set the JP version related with this widget library
     *
     * @param jpVersion
     */
    public void setJPVersion (String jpVersion) {
        // The parameter is lower camel case, while the field, column and XML element all use
        // JPVersion.
        this.JPVersion = jpVersion;
    }

    /**
     * Get library base path
     * 
     * @return path
     */
    @SuppressWarnings("nls")
    @Transient
    public String getPath() {
        // The account path is joined to the widgets folder with no separator, so it must end with
        // one. With an account path of "acc/" and a shared UUID of "u1", the result is
        // "acc/widget_libraries/u1/". A null account throws NullPointerException, and a null
        // shared UUID becomes the segment "null".
        return account.getPath() + getWidgetsFolder() + "/" + getSharedUUID() + "/";
    }

    /**
     * Get widgets folder
     * 
     * @return folder
     */
    @Transient
    public String getWidgetsFolder() {
        // This is a fixed folder name with no slashes; getPath adds the separator that follows it.
        return "widget_libraries";
    }

    /**
     * Get the owner ID related with this widget library
     *
     * @return ownerID
     */
    @Basic
    @Column(name = "relatedOwnerID")
    public Long getRelatedOwnerID () {
        return this.relatedOwnerID;
    }

    /**
     * Set the owner ID related with this widget library
     *
     * @param ownerID
     */
    public void setRelatedOwnerID (Long ownerID) {
        this.relatedOwnerID = ownerID;
    }

    /**
     * Get the owner name related with this widget library
     *
     * @return ownerName
     */
    @Basic
    @Column(name = "relatedOwnerName")
    public String getRelatedOwnerName () {
        return this.relatedOwnerName;
    }

    /**
     * Set the owner name related with this widget library
     *
     * @param ownerName
     */
    public void setRelatedOwnerName (String ownerName) {
        this.relatedOwnerName = ownerName;
    }

     /**
     * This method returns the value of the attribute relatedAccountID
     *
     * @return accountID
     */
    @Transient
    @XmlElement(name="relatedAccountID")
    public Long getRelatedAccountID() {
        // This is not a table column. The value lives only in memory and in XML under
        // relatedAccountID, and it is not restored when the entity is loaded from the database.
        return this.relatedAccountID;
    }

    /**
     * This method sets the value of the attribute relatedAccountID
     *
     * @param accountID
     */
    public void setRelatedAccountID(Long accountID) {
        this.relatedAccountID = accountID;
    }

    /**
     * This method returns the value of the attribute relatedAccountName
     *
     * @return accountName
     */
    @Transient
    @XmlElement(name="relatedAccountName")
    public String getRelatedAccountName() {
        // Like relatedAccountID, this is transient for persistence and appears in XML as
        // relatedAccountName.
        return this.relatedAccountName;
    }

    /**
     * This method sets the value of the attribute relatedAccountName
     *
     * @param accountName
     */
    public void setRelatedAccountName(String accountName) {
        this.relatedAccountName = accountName;
    }

    /**
     * Delete mwidgetLibrary, in this case is necessary delete also the association
     * in the account.
     */
    @Override
    @Transient
    public void deletePersistent() {
        // The steps run in this order: the base deletion first, then the owning account drops this
        // library, then the DAO makes the entity transient. The account must be set, or this
        // throws NullPointerException after the base deletion has already run.
        super.deletePersistent();
        getAccount().removeLibrary(this);
        HibernateDAOFactory.getMWidgetLibraryDAO().makeTransient(this);
    }
}
