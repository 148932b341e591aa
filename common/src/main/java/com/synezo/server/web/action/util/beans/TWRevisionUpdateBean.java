/*
 * Carries one committed teamwork revision in a form that JAXB writes as a twRevisionUpdate element
 * and that Java serialization can store. The model constructor copies the id, comments, revision
 * number, creation date and JP version from an MTWRevisionUpdate. It builds the committer through
 * UsernoteBeanFactory.buildUserBean and wraps each file change in a TWFileChangeBean. The
 * prototype id, the deprecated prototype bean and the Base64 image are never set by that
 * constructor, so callers fill them through the setters when needed.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.teamwork.MTWFileChange;
import com.synezo.server.model.teamwork.MTWRevisionUpdate;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access JAXB reads and writes the annotated fields directly, so the getters and
 * setters play no part in the XML and each element takes its field's name.
 */
@XmlAccessorType( XmlAccessType.FIELD)
@XmlRootElement(name = "twRevisionUpdate")
public class TWRevisionUpdateBean extends BaseBean {

    private static final long serialVersionUID = 1897447713832917790L;

    @XmlElement
    private Date commitDate;

    @XmlElement
    private UserBean committer;

    @XmlElement
    private TWFileChangeBeanList fileChanges;

    @XmlElement
    private String comments;  // Commit comments

    @XmlElement
    private int revision;

    @XmlElement
    @Deprecated
    private TWPrototypeBean twPrototype;

    /**
     * Numeric reference to the prototype, kept alongside the deprecated twPrototype bean; the
     * model constructor leaves it null.
     */
    @XmlElement
    private Long prototypeId; // Corresponds to a prototype id

    @XmlElement
    private String JPVersion;

    /**
    * Image data of the prototype in Base 64 format
    */
    @XmlElement
    private String imageBase64;

    /*******************************************************************/
    /* Constructors                                                    */
    /*******************************************************************/

    /**
     * Default constructor
     */
    public TWRevisionUpdateBean(){


    }


    /**
     * Creates a revision update bean
     * @param revisionUpdate source revision update
     */
    public TWRevisionUpdateBean(MTWRevisionUpdate revisionUpdate){

        // The source must be non-null, as must its committer and its file change collection,
        // because each is dereferenced here or in buildUserBean; id is the field inherited from
        // BaseBean.
        this.id         = revisionUpdate.getId();
        this.comments   = revisionUpdate.getComments();
        this.committer  = UsernoteBeanFactory.buildUserBean(revisionUpdate.getCommitter());

        this.revision    = revisionUpdate.getRevision();
        // The commit date is taken from the model's creation time.
        this.commitDate  = revisionUpdate.getCreated();
        // A new list is created on each construction, so the bean does not hold the model's
        // collection; entries keep the model's iteration order, e.g. three file changes give three
        // beans in the same order.
        this.fileChanges = new TWFileChangeBeanList();
        this.JPVersion   = revisionUpdate.getJPVersion();

        for (MTWFileChange fileChange : revisionUpdate.getFileChanges()) {

            TWFileChangeBean bean = new TWFileChangeBean(fileChange);
            this.fileChanges.add(bean);

        }

    }

    /*******************************************************************/
    /* Getter and setter methods                                       */
    /*******************************************************************/

    public String getComments() {
        return comments;
    }


    public void setComments(String description) {
        this.comments = description;
    }


    public void setRevision(int revision) {
        this.revision = revision;
    }


    public int getRevision() {
        return revision;
    }


    public void setCommitter(UserBean committer) {
        this.committer = committer;
    }


    public UserBean getCommitter() {
        return committer;
    }

    public void setFileChanges(TWFileChangeBeanList fileChanges) {
        this.fileChanges = fileChanges;
    }


    public TWFileChangeBeanList getFileChanges() {
        return fileChanges;
    }

    public void setPrototypeId(Long prototypeId) {
        this.prototypeId = prototypeId;
    }

    public Long getPrototypeId() {
        return prototypeId;
    }

    /**
     * Get the prototype bean for this update revision
     * @return prototype bean
     */
    @Deprecated
    public TWPrototypeBean getTwPrototype() {
        return twPrototype;
    }

    /**
     * Sets the prototype bean for this update revision
     * @param twPrototype prototype bean
     */
    @Deprecated
    public void setTwPrototype(TWPrototypeBean twPrototype) {
        this.twPrototype = twPrototype;
    }

    public void setCommitDate(Date created) {
        this.commitDate = created;
    }


    public Date getCommitDate() {
        return commitDate;
    }

    public String getJPVersion() {
        return JPVersion;
    }

    public void setJPVersion(String jPVersion) {
        JPVersion = jPVersion;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

}
