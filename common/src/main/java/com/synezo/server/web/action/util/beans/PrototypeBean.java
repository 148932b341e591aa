/*
 * Holds a prototype's details for pages and XML: counts, URLs, status, owner, invitees, project,
 * and revision and block lists, on top of what BasePrototypeBean carries. Field access binds every
 * non-static field not marked @XmlTransient. So imageBase64, sizeFromFolder and showEdit, which
 * carry no annotation, are written to XML just like the @XmlElement fields, while the counts,
 * creator name, status and the page flags are not. The constructor that takes a description
 * escapes HTML itself, and the model constructor leaves all of this class's own fields at their
 * defaults for later setters.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.prototype.PublicationStatus;
import com.synezo.server.model.teamwork.AbstractMPrototype;
import com.synezo.util.prettydate.PrettyDate;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringEscapeUtils;

@XmlRootElement(name = "prototype")
@XmlAccessorType(XmlAccessType.FIELD)
public class PrototypeBean extends BasePrototypeBean {
    private static final long serialVersionUID = 1897447713832917790L;
    @XmlTransient
    private Long numberOfComments;
    @XmlTransient
    private Long numberOfReviewers;
    @XmlElement
    private TestBean testPublication;
    /**
     * Stored as PrettyDate, which must extend Date since getLastCommentDate returns it unchanged
     * as a Date; it is left out of XML.
     */
    @XmlTransient
    private PrettyDate lastCommentDate;
    @XmlElement
    private String prototypeURL;
    @XmlTransient
    private String testURL;
    @XmlTransient
    private PublicationStatus status;
    @XmlTransient
    private boolean passwordProtected;

    @XmlTransient
    private boolean toggleEdit;

    @XmlTransient
    private boolean notificationsEnabled;

    /**
     * Nested as a full project element, which writes only the fields ProjectBean binds and may
     * carry its own prototypes list.
     */
    @XmlElement
    private ProjectBean project;
    
    @XmlElement
    private UserBean owner;

    @XmlElement
    private List<UserBaseBean> invitees;

    @XmlElement
    private boolean legacyTW;
    
    @XmlElement
    private boolean legacyPublish;

    @XmlElement
    private TrashInfoBean trashInfo;
    
    @XmlElement
    private boolean publicAccess;
    
    @XmlElement
    private boolean locked;

    @XmlElement
    private List<TWRevisionUpdateBean> listRevisions;
    
    @XmlElement
    private List<TWBlockUnitBean> listBlocks;

    /**
     * Unannotated, yet still bound to XML under field access, like sizeFromFolder and showEdit
     * below.
     */
    private String imageBase64;
    private String sizeFromFolder;
    private boolean showEdit;

    /**
     * The creator's display name, kept out of XML; creatorId below is the value that reaches XML.
     */
    @XmlTransient
    private String creator;

    @XmlElement
    private Long creatorId;

    /**
     * For JAXB and for callers that fill the bean through setters.
     */
    public PrototypeBean() {
    }
    
    /**
     * Passes a null description, so the stored description becomes "", with zero comment and
     * reviewer counts and no creator.
     */
    public PrototypeBean(String name, long id) {
	this(name, null, id, 0L, 0L, null);
    }

    /**
     * There is no explicit super call, so BasePrototypeBean's no-argument constructor runs first,
     * and inherited fields other than name, description and id keep their defaults.
     */
    public PrototypeBean(String name, String description, Long id,
	    Long numberOfComments, Long numberOfReviewers, String creator) {
	this.name = name;
	// Escapes HTML first and only then turns newlines into <br>, so the inserted tags are not
	// themselves escaped. For example, "a<b\nc" becomes "a&lt;b<br>c". A null description is
	// stored as "".
	this.description = (description != null)
	        ? StringEscapeUtils.escapeHtml(description).replace("\n", "<br>") : "";
	this.id = id;
	this.numberOfComments = numberOfComments;
	this.numberOfReviewers = numberOfReviewers;
	this.creator = creator;
    }

    /**
     * Lets BasePrototypeBean copy from the model; the counts, URLs, owner and the rest of this
     * class's fields stay null or false until set.
     */
    public PrototypeBean(AbstractMPrototype prototype) {
        super(prototype);
    }

    public Long getNumberOfComments() {
	return numberOfComments;
    }

    public void setNumberOfComments(Long numberOfComments) {
	this.numberOfComments = numberOfComments;
    }

    public Long getNumberOfReviewers() {
	return numberOfReviewers;
    }

    public void setNumberOfReviewers(Long numberOfReviewers) {
	this.numberOfReviewers = numberOfReviewers;
    }

    public TestBean getTestPublication() {
        return testPublication;
    }

    public void setTestPublication(TestBean testPublication) {
        this.testPublication = testPublication;
    }

    public String getCreator() {
	return creator;
    }

    public void setCreator(String creator) {
	this.creator = creator;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Wraps the given Date in a new PrettyDate on each call rather than keeping the caller's
     * object.
     */
    public void setLastCommentDate(Date lastCommentDate) {
	this.lastCommentDate = new PrettyDate(lastCommentDate);
    }

    /**
     * Returns the PrettyDate built in the setter, or null if the setter was never called.
     */
    public Date getLastCommentDate() {
	return lastCommentDate;
    }

    public void setPrototypeURL(String prototypeURL) {
	this.prototypeURL = prototypeURL;
    }

    public String getPrototypeURL() {
	return prototypeURL;
    }

    public void setTestURL(String testURL) {
	this.testURL = testURL;
    }

    public String getTestURL() {
	return testURL;
    }

    public void setStatus(PublicationStatus status) {
	this.status = status;
    }

    public PublicationStatus getStatus() {
	return status;
    }

    /**
     * passwordProtected and toggleEdit are transient, so unlike publicAccess and locked they never
     * reach XML.
     */
    public boolean isPasswordProtected() {
	return passwordProtected;
    }

    public void setPasswordProtected(boolean passwordProtected) {
	this.passwordProtected = passwordProtected;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    public boolean isToggleEdit() {
	return toggleEdit;
    }

    public void setToggleEdit(boolean toggleEdit) {
	this.toggleEdit = toggleEdit;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public String getSizeFromFolder() {
        return sizeFromFolder;
    }

    public void setSizeFromFolder(String sizeFromFolder) {
        this.sizeFromFolder = sizeFromFolder;
    }

    public void setNotificationsEnabled(boolean enabled) {
        this.notificationsEnabled = enabled;
    }

    public boolean getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setProject(ProjectBean projectBean){
        this.project = projectBean;
    }

    public ProjectBean getProject(){
        return project;
    }

    public UserBean getOwner() {
        return owner;
    }

    public void setOwner(UserBean owner) {
        this.owner = owner;
    }

    public boolean isLegacyTW() {
        return legacyTW;
    }

    public void setLegacyTW(boolean legacyTW) {
        this.legacyTW = legacyTW;
    }
    
    public boolean isLegacyPublish() {
        return legacyPublish;
    }

    public void setLegacyPublish(boolean legacyPublish) {
        this.legacyPublish = legacyPublish;
    }

    public void setTrashInfo(TrashInfoBean trashInfo) {
        this.trashInfo = trashInfo;
    }

    public TrashInfoBean getTrashInfo() {
        return trashInfo;
    }

    public boolean isPublicAccess() {
        return publicAccess;
    }

    public void setPublicAccess(boolean publicAccess) {
        this.publicAccess = publicAccess;
    }

    /**
     * Returns the list as set, with no copy. PrototyperBeanFactory fills it with one entry per
     * prototype role, plus the owner when the creator is absent.
     */
    public List<UserBaseBean> getInvitees() {
        return invitees;
    }

    public void setInvitees(List<UserBaseBean> invitees) {
        this.invitees = invitees;
    }

    public List<TWRevisionUpdateBean> getListRevisions() {
        return listRevisions;
    }

    public void setListRevisions(List<TWRevisionUpdateBean> listRevisions) {
        this.listRevisions = listRevisions;
    }

    public List<TWBlockUnitBean> getListBlocks() {
        return listBlocks;
    }

    public void setListBlocks(List<TWBlockUnitBean> listBlocks) {
        this.listBlocks = listBlocks;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
