package com.synezo.server.model.server;

import com.synezo.server.model.prototype.MReview;
import com.synezo.server.model.prototype.MTest;
import com.synezo.server.util.SimpleAuthenticator;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.OptimisticLock;

/**
 *
 * This is one of the model classes which the project uses for Hibernate
 * persistent classes.
 *
 * Represents a remote application server.
 *
 */
@Entity
@Table(name = "applicationserver")
public class MApplicationServer extends MServer implements Serializable {

    private static final long serialVersionUID = -6531190230073099979L;

    // /////////////////////////////////////////////////////////////////////////
    // Attributes
    // /////////////////////////////////////////////////////////////////////////

    // Review publications that belong to this application server.
    private Set<MReview> publishedToReview = new HashSet<MReview>();

    private Set<MTest> publishedToTest = new HashSet<MTest>();

    // /////////////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////////////

    public MApplicationServer() {
    }

    public MApplicationServer(String uriString) throws URISyntaxException {
        super(uriString);
    }

    public MApplicationServer(String uriString, String user, String password) throws URISyntaxException {
        super(uriString, user, password);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Getters and Setters
    // /////////////////////////////////////////////////////////////////////////

    /**
     * @return the review publications that belong to this server
     */
    @OneToMany(mappedBy = "applicationServer")
    @OptimisticLock(excluded = true)
    public Set<MReview> getPublishedToReview() {
        // Both publication sets are excluded from optimistic locking, so adding or removing
        // publications does not bump this server's version.
        return publishedToReview;
    }

    /**
     * @param publishedToReview
     *            the review publications that belong to this server to set
     */
    public void setPublishedToReview(Set<MReview> publishedToReview) {
        this.publishedToReview = publishedToReview;
    }

    /**
     * @return the publishedToTest
     */
    @OneToMany(mappedBy = "applicationServer")
    @OptimisticLock(excluded = true)
    public Set<MTest> getPublishedToTest() {
        return publishedToTest;
    }

    /**
     * @param publishedToTest
     *            the publishedToTest to set
     */
    public void setPublishedToTest(Set<MTest> publishedToTest) {
        this.publishedToTest = publishedToTest;
    }

    /**
     * @return Returns a number that represents how many publications this
     *         server currently has.
     */
    @Transient
    public int getLoad() {
        // Counts every publication, including ones flagged as deleted, unlike canDelete, which
        // ignores them.
        return (publishedToReview.size() + publishedToTest.size());
    }

    /**
     * This method indicates whether this Pool server can be deleted.
     *
     * @return true if this Pool server can be deleted
     */
    @Override
    public boolean canDelete() {

        // Checks for any existing review publications on this server (that
        // have not been deleted).
        for (MReview publication : publishedToReview) {
            if (!publication.isEntityDeleted())
                return false;
        }

        // Checks for any existing Tests on this server (that have not been
        // deleted).
        for (MTest test : publishedToTest) {
            if (!test.isEntityDeleted())
                return false;
        }

        // Reached when both sets are empty or every entry in them is flagged deleted.
        return true;

    }

    // /////////////////////////////////////////////////////////////////////////
    // Publication handling methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Add the specified publication to this server.
     *
     * @param publication
     */
    public void addPublication(MReview publication) {
        this.publishedToReview.add(publication);
    }

    /**
     * Remove the specified publication from this server.
     *
     * @param publication
     */
    public void removePublication(MReview publication) {
        this.publishedToReview.remove(publication);
    }

    /**
     * Add the specified test to this server.
     *
     * @param test
     */
    public void addTest(MTest test) {
        this.publishedToTest.add(test);
    }

    /**
     * Remove the specified test from this server.
     *
     * @param test
     */
    public void removeTest(MTest test) {
        this.publishedToTest.remove(test);
    }

    /**
     * Returns true if the specified publication is stored in this server.
     *
     * @param publication
     * @return
     */
    public boolean isHere(MReview publication) {
        return this.publishedToReview.contains(publication);
    }

    /**
     * Returns true if the specified test is stored in this server.
     *
     * @param test
     * @return
     */
    public boolean isHere(MTest test) {
        return this.publishedToTest.contains(test);
    }

    /**
     * Returns the URL at which this specific publication can be reached.
     *
     * @param publication
     * @return
     */
    @Transient
    public String getURLOfPublication(MReview publication) {
        // No separator is added. With a URI ending in "/" and an id of 42, the result ends in
        // "/prototype_42".
        return this.serverURI + publication.getVersionName();
    }

    /**
     * Returns the URL at which this specific test can be reached.
     *
     * @param test
     * @return
     */
    @Transient
    public String getURLOfTest(MTest test) {
        return this.serverURI + test.getVersionName();
    }

    @Override
    @Transient
    public boolean isReady() {
        // Ready means two checks pass: the server root answers 200, then the manager page at
        // "/manager/html" answers 200 using this server's credentials. Any exception counts as not
        // ready.
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) this.serverURI.toURL().openConnection();
            con.connect();
            if (con.getResponseCode() != 200) {
                return false;
            }
            con.disconnect();

            // Check that the manager application can be accessed.
            URL url = (new URI(this.serverURI.toString() + "/manager/html")).toURL();

            // Authenticator.setDefault is JVM-wide, so the earlier default is put back once the
            // manager page has answered.
            final Authenticator previous = Authenticator.getDefault();
            Authenticator.setDefault(new SimpleAuthenticator(this.username, this.decryptPassword()));

            con = (HttpURLConnection) url.openConnection();
            try {
                con.connect();
                // For error responses getInputStream throws an IOException, which the outer catch
                // turns into false. At most 5000 bytes are read, and a single read may return
                // fewer.
                con.getInputStream();
                byte[] bytes = new byte[5000];
                con.getInputStream().read(bytes);
            } catch (ProtocolException pe) {
                return false;
            } finally {
                Authenticator.setDefault(previous);
            }
            if (con.getResponseCode() != 200) {
                return false;
            }
            con.disconnect();

            return true; // OK!
        } catch (Exception e) {
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

}
