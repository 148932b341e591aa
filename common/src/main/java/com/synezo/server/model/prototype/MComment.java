package com.synezo.server.model.prototype;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.user.MUser;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "commenttable")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MComment extends MModel implements Serializable {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = -3865145148401790715L;
    private Set<MUser> users = new HashSet<MUser>();
    private MPrototype prototype;
    private MUser user;
    private MComment parent;
    private MComment rootParent;
    private Boolean isRead;
    private String canvasURL;
    private String author;
    private String canvasID;
    // deprecated
    private Long code;
    private String content;
    private String elementID;
    private String fileName;
    private String fileID;
    private byte[] fileData;
    private String legend;
    // deprecated
    private Long parentCode;
    private String parentUuid;
    private String uuid;
    private Date synched;

    /**
     * Instantiates a new m comment.
     */
    public MComment() {
    }

    /**
     * Instantiates a new m comment.
     *
     * @param prototype  the prototype
     * @param user       the user
     * @param author     the author
     * @param parent     the parent
     * @param rootParent the rootParent
     * @param isRead     the isRead
     * @param screenName the screenName
     * @param canvasID   the canvasID
     * @param code       the code
     * @param content    the content
     * @param elementID  the elementID
     * @param fileID     the fileID
     * @param fileName   the fileName
     * @param fileData   the fileData
     * @param legend     the legend
     * @param parentCode the parentCode
     */
    public MComment(String uuid, MPrototype prototype, MUser user, String author, MComment parent, MComment rootParent, Boolean isRead,
                    String screenName, String canvasID, Long code, String content, String elementID, String fileID, String fileName,
                    byte[] fileData, String legend, Long parentCode) {
        super();
        this.prototype = prototype;
        this.user = user;
        this.parent = parent;
        this.rootParent = rootParent != null ? rootParent : this;
        this.isRead = isRead != null ? isRead : false; // by default it is false.
        this.canvasURL = screenName != null ? screenName : "";
        this.author = author;
        this.canvasID = canvasID;
        this.code = code;
        this.content = content;
        this.elementID = elementID;
        this.fileID = fileID;
        this.fileName = fileName;
        this.fileData = fileData;
        this.legend = legend;
        this.parentCode = parentCode;
        this.uuid = uuid;
        this.synched = new Date();
        if (parent != null) {
            this.parentUuid = parent.getUuid();
        }
    }

    @ManyToMany(targetEntity = MUser.class, fetch = FetchType.LAZY)
    @JoinTable(
            name = "readcomment_user",
            joinColumns = {
                    @JoinColumn(name = "comment_id")
            },
            inverseJoinColumns = {
                    @JoinColumn(name = "user_id")
            }
    )
    @OptimisticLock(excluded = true)
    public Set<MUser> getUsers() {
        return users;
    }

    public void setUsers(Set<MUser> users) {
        this.users = users;
    }

    @Transient
    public Set<MUser> addUser(MUser newUser) {
        this.users.add(newUser);
        return this.users;
    }

    @Transient
    public Set<MUser> removeUser(MUser userToRemove) {
        this.users.remove(userToRemove);
        return this.users;
    }

    /**
     * Gets the prototype.
     *
     * @return the prototype
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "prototype_fk")
    public MPrototype getPrototype() {
        return prototype;
    }

    /**
     * Sets the prototype.
     *
     * @param prototype the new prototype
     */
    public void setPrototype(MPrototype prototype) {
        this.prototype = prototype;
    }

    /**
     * Gets the user.
     *
     * @return the user
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_fk")
    public MUser getUser() {
        return user;
    }

    /**
     * Sets the user.
     *
     * @param user the new user
     */
    public void setUser(MUser user) {
        this.user = user;
    }

    /**
     * Gets the parent.
     *
     * @return the parent
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parent_fk")
    public MComment getParent() {
        return parent;
    }

    /**
     * Sets the parent.
     *
     * @param parent the new parent
     */
    public void setParent(MComment parent) {
        this.parent = parent;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "rootparent_fk")
    public MComment getRootParent() {
        return rootParent;
    }

    public void setRootParent(MComment rootParent) {
        this.rootParent = rootParent;
    }

    @Transient
    public Boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * Gets the screen url
     *
     * @return the url
     */
    @Basic
    @Column(name = "screenName", length = 100)
    public String getCanvasURL() {
        return canvasURL;
    }

    public void setCanvasURL(String screenURL) {
        this.canvasURL = screenURL;
    }

    /**
     * Gets the author
     *
     * @return the author
     */
    @Basic
    @Column(name = "author", length = 100)
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Gets the canvas id
     *
     * @return the canvas id
     */
    @Basic
    @Column(name = "canvasid", length = 100)
    public String getCanvasID() {
        return canvasID;
    }

    public void setCanvasID(String canvasID) {
        this.canvasID = canvasID;
    }

    /**
     * Gets the code
     *
     * @return the code
     */
    @Deprecated
    @Basic
    @Column(name = "code")
    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    /**
     * Gets the content.
     *
     * @return the content
     */
    @Basic
    @Column(name = "content")
    @Type(type = "text")
    public String getContent() {
        return content;
    }

    /**
     * Sets the content.
     *
     * @param content the new content
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Basic
    @Column(name = "elementid", length = 100)
    public String getElementID() {
        return elementID;
    }

    public void setElementID(String elementID) {
        this.elementID = elementID;
    }

    /**
     * Gets the file id.
     *
     * @return the file id
     */
    @Basic
    @Column(name = "fileid", length = 256)
    public String getFileID() {
        return fileID;
    }

    /**
     * Sets the file id.
     *
     * @param fileID the new file id
     */
    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    /**
     * Gets the file name.
     *
     * @return the file name
     */
    @Basic
    @Column(name = "filename", length = 256)
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the file name.
     *
     * @param fileName the new file name
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Gets the file data.
     *
     * @return the file data
     */
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "filedata", nullable = true)
    public byte[] getFileData() {
        return fileData;
    }

    /**
     * Sets the file data.
     *
     * @param fileData the new file data
     */
    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    /**
     * Gets the legend
     *
     * @return the legend
     */
    @Basic
    @Column(name = "legend")
    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    /**
     * Gets the parent code
     *
     * @return the parent code
     */
    @Deprecated
    @Basic
    @Column(name = "parentcode")
    public Long getParentCode() {
        return parentCode;
    }

    public void setParentCode(Long parent) {
        this.parentCode = parent;
    }

    @Basic
    @Column(name = "parentuuid")
    public String getParentUuid() {
        if (parentUuid != null) {
            return parentUuid;
        } else if (parentCode != null) {
            return Long.toString(parentCode);
        } else {
            return null;
        }
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    /**
     * Gets the uuid
     *
     * @return the uuid
     */
    @Basic
    @Column(name = "uuid")
    public String getUuid() {
        if (uuid == null) {
            return code.toString();
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "synched")
    public Date getSynched() {
        return synched != null ? synched : new Date(0);
    }

    public void setSynched(Date synched) {
        this.synched = synched;
    }

    @Override
    public void delete() {
        super.delete();
        this.synched = new Date();
    }

    @Override
    public void touch() {
        super.touch();
        this.synched = new Date();
    }

    @Override
    public void deletePersistent() {
        super.deletePersistent();
        HibernateDAOFactory.getMCommentDAO().makeTransient(this);
    }

    @Override
    public MComment clone() throws CloneNotSupportedException {
        return new MComment(this.uuid, this.prototype, this.user, this.author, null, null, true, this.canvasURL, this.canvasID, this.code,
                this.content, this.elementID, this.fileID, this.fileName, null, this.legend, this.parentCode);
    }

    @Transient
    public boolean isMarkedDeleted() {
        if (this.getDeleted() != null) {
            return true;
        }
        return false;
    }

    @Override
    public void setDeleted(Date deleted) {
        super.setDeleted(deleted);
    }
}
