/*
 * Persists one revision of a teamwork prototype: its number, commit comments, committing user, a
 * version string and the file changes it owns. The JPA mapping annotations sit on the getters, so
 * Hibernate reads and writes state through these accessors. Deleting a revision deletes each of
 * its file changes by hand before the DAO makes the revision transient. Cloning builds a detached
 * deep copy whose file changes point back at the copy.
 */
package com.synezo.server.model.teamwork;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.user.MUser;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "twrevisionupdate")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MTWRevisionUpdate extends MModel
{
    private static final long serialVersionUID = 1L;

    private int revision;
    private String comments;
    private MUser committer;
    /**
     * Inverse side of the file-change relation; it starts as an empty list, so getFileChanges and
     * clone can iterate on a fresh instance.
     */
    private List<MTWFileChange> fileChanges = new ArrayList<MTWFileChange>();
    private String JPVersion;

    public void setRevision(int revision)
    {
        this.revision = revision;
    }

    @Basic
    @Column(name = "revision")
    public int getRevision()
    {
        return revision;
    }

    public void setComments(String comments)
    {
        this.comments = comments;
    }

    @Basic
    @Type(type = "text")
    @Column(name = "comments")
    public String getComments()
    {
        return comments;
    }

    public void setCommitter(MUser commiter)
    {
        this.committer = commiter;
    }

    @ManyToOne(fetch = FetchType.LAZY, optional = true)
    @JoinColumn(name = "committer")
    public MUser getCommitter()
    {
        return committer;
    }

    public void setFileChanges(List<MTWFileChange> fileChanges)
    {
        this.fileChanges = fileChanges;
    }

    /**
     * This is the mappedBy side, so the foreign key is written from each MTWFileChange's
     * revisionUpdate property, and adding to this list alone does not link a change. Because it is
     * excluded from optimistic locking, adding or removing changes does not bump this revision's
     * version.
     */
    @OneToMany(mappedBy = "revisionUpdate")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @OptimisticLock(excluded = true)
    public List<MTWFileChange> getFileChanges()
    {
        return fileChanges;
    }

    @Override
    public void deletePersistent()
    {
        super.deletePersistent();

        for (MTWFileChange fc : getFileChanges())
        {
            fc.deletePersistent();
        }
        // Clearing after the loop stops the in-memory revision from still referencing the file
        // changes it just deleted.
        fileChanges.clear();

        HibernateDAOFactory.getMTWRevisionUpdateDAO().makeTransient(this);
    }

    @Basic
    @Column(name = "JPVersion")
    public String getJPVersion()
    {
        return JPVersion;
    }

    public void setJPVersion(String jPVersion)
    {
    	JPVersion = jPVersion;
    }

    @Override
    public MTWRevisionUpdate clone() throws CloneNotSupportedException
    {
        // The id is not copied, and the committer is the same MUser object rather than a copy.
        MTWRevisionUpdate newRevision = new MTWRevisionUpdate();
        newRevision.setComments(getComments());
        newRevision.setCommitter(getCommitter());
        newRevision.setCreated(getCreated());
        newRevision.setDeleted(getDeleted());
        newRevision.setJPVersion(getJPVersion());
        newRevision.setModified(getModified());
        newRevision.setRevision(getRevision());
        newRevision.setVersion(getVersion());

        for (MTWFileChange fileChange : getFileChanges())
        {
            MTWFileChange newFileChange = fileChange.clone();
            // Pointing the owning side at the copy is what makes each cloned change belong to the
            // new revision once persisted.
            newFileChange.setRevisionUpdate(newRevision);
            newRevision.getFileChanges().add(newFileChange);
        }

        return newRevision;
    }

}
