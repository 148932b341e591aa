package com.synezo.server.util.desktopJAXBFactory;

import com.synezo.server.model.MError;
import com.synezo.server.model.widgets.MWidgetLibrary;
import com.synezo.server.model.widgets.MWidgetLibraryList;
import com.synezo.server.web.action.util.beans.AccountBean;
import com.synezo.server.web.action.util.beans.AccountBeanList;
import com.synezo.server.web.action.util.beans.BrandingBean;
import com.synezo.server.web.action.util.beans.CommentBean;
import com.synezo.server.web.action.util.beans.CommentListBean;
import com.synezo.server.web.action.util.beans.FontFileBean;
import com.synezo.server.web.action.util.beans.FontFileBeanList;
import com.synezo.server.web.action.util.beans.GroupBean;
import com.synezo.server.web.action.util.beans.GroupBeanList;
import com.synezo.server.web.action.util.beans.ListMapBean;
import com.synezo.server.web.action.util.beans.ProfileBean;
import com.synezo.server.web.action.util.beans.ProjectBean;
import com.synezo.server.web.action.util.beans.ProjectListBean;
import com.synezo.server.web.action.util.beans.PrototypeBean;
import com.synezo.server.web.action.util.beans.PrototypeListBean;
import com.synezo.server.web.action.util.beans.RootCommentBean;
import com.synezo.server.web.action.util.beans.SignUpBean;
import com.synezo.server.web.action.util.beans.SsoSettingsBean;
import com.synezo.server.web.action.util.beans.TWBlockUnitBean;
import com.synezo.server.web.action.util.beans.TWBlockUnitBeanList;
import com.synezo.server.web.action.util.beans.TWFileChangeBean;
import com.synezo.server.web.action.util.beans.TWFileChangeBeanList;
import com.synezo.server.web.action.util.beans.TWProjectBean;
import com.synezo.server.web.action.util.beans.TWPrototypeBean;
import com.synezo.server.web.action.util.beans.TWPrototypeBeanList;
import com.synezo.server.web.action.util.beans.TWRevisionUpdateBean;
import com.synezo.server.web.action.util.beans.TWRevisionUpdateBeanList;
import com.synezo.server.web.action.util.beans.TestBean;
import com.synezo.server.web.action.util.beans.TrashInfoBean;
import com.synezo.server.web.action.util.beans.UserBaseBeanList;
import com.synezo.server.web.action.util.beans.UserBean;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This file defines the mapping between the XML structure of the invocation from
 * the client and java objects
 * 
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Method createProjectBean.
     * @return ProjectBean
     */
    public ProjectBean createProjectBean() {
        // This registry has the same create methods as com.synezo.server.util.ObjectFactory
        // except FontBean, FontBeanList, PurchaseUserDataBean and TrackingInfoBean, so it has no
        // factory for those. Both classes are named ObjectFactory, and JAXB finds each one by its
        // package when a context is built from a package name.
        return new ProjectBean();
    }

    /**
     * Method createProjectListBean.
     * @return ProjectListBean
     */
    public ProjectListBean createProjectListBean() {
        return new ProjectListBean();
    }

    /**
     * Method createMWidgetLibrary.
     * @return MWidgetLibrary
     */
    public MWidgetLibrary createMWidgetLibrary() {
        // The entity comes from the no-argument constructor, so account, file server and every
        // other field are null.
        return new MWidgetLibrary();
    }

    /**
     * Method createMWidgetLibraryList.
     * @return MWidgetLibraryList
     */
    public MWidgetLibraryList createMWidgetLibraryList() {
        return new MWidgetLibraryList();
    }

    /**
     * Method createMError.
     * @return MError
     */
    public MError createMError() {
        return new MError();
    }

    /**
     * Method createAccountBean.
     * @return AccountBean
     */
    public AccountBean createAccountBean() {
        return new AccountBean();
    }

    /**
     * Method createAccountBeanList.
     * @return AccountBeanList
     */
    public AccountBeanList createAccountBeanList() {
        return new AccountBeanList();
    }

    /**
     * Method createTWPrototypeBean.
     * @return TWPrototypeBean
     */
    public TWPrototypeBean createTWPrototypeBean() {
        return new TWPrototypeBean();
    }

    /**
     * Method createTWPrototypeBeanList.
     * @return TWPrototypeBeanList
     */
    public TWPrototypeBeanList createTWPrototypeBeanList() {
        return new TWPrototypeBeanList();
    }

    /**
     * Method createTWProjectBean.
     * @return TWProjectBean
     */
    public TWProjectBean createTWProjectBean() {
        return new TWProjectBean();
    }

    /**
     * This method creates the bean for the resource User
     * @return UserBean
     */
    public UserBean createUserBean() {
        // Every create method returns a new instance, so nothing is shared between unmarshalled
        // documents.
        return new UserBean();
    }

    /**
     * Method createSignUpBean.
     * @return SignUpBean
     */
    public SignUpBean createSignUpBean() {
        return new SignUpBean();
    }

    /**
     * This method creates the bean for the resource Group
     * @return GroupBean
     */
    public GroupBean createGroupBean() {
        return new GroupBean();
    }

    /**
     * Return group bean list
     * @return GroupBeanList
     */
    public GroupBeanList createGroupBeanList() {
        return new GroupBeanList();
    }

    /**
     * This method creates the bean for xml that returns all users
     * @return UserBaseBeanList
     */
    public UserBaseBeanList createUserBaseBeanList() {
        return new UserBaseBeanList();
    }

    /**
     * Get a TWBlockUnitBean
     * @return TWBlockUnitBean
     */
    public TWBlockUnitBean createTWBlockUnitBean() {
        return new TWBlockUnitBean();
    }

    /**
     * Get a TWBlockUnitBeanList
     * @return TWBlockUnitBeanList
     */
    public TWBlockUnitBeanList createTWBlockUnitBeanList() {
        return new TWBlockUnitBeanList();
    }

    /**
     * Get a TWFileChangeBean
     * @return TWFileChangeBean
     */
    public TWFileChangeBean createTWFileChangeBean() {
        return new TWFileChangeBean();
    }

    /**
     * Get a TWFileChangeBeanList
     * @return TWFileChangeBeanList
     */
    public TWFileChangeBeanList createTWFileChangeBeanList() {
        return new TWFileChangeBeanList();
    }

    /**
     * Get a TWRevisionUpdateBean
     * @return TWRevisionUpdateBean
     */
    public TWRevisionUpdateBean createTWRevisionUpdateBean() {
        return new TWRevisionUpdateBean();
    }

    /**
     * Get a TWRevisionUpdateBeanList
     * @return TWRevisionUpdateBeanList
     */
    public TWRevisionUpdateBeanList createTWRevisionUpdateBeanList() {
        return new TWRevisionUpdateBeanList();
    }

    /**
     * Create a prototype bean
     * @return PrototypeBean
     */
    public PrototypeBean createPrototypeBean() {
        // The two registries are separate lists, so a class added to one is not picked up by the
        // other.
        return new PrototypeBean();
    }

    /**
     * Create a prototype bean list
     * @return PrototypeListBean
     */
    public PrototypeListBean createPrototypeListBean() {
        return new PrototypeListBean();
    }


    /**
     * Create a profile bean
     * @return ProfileBean
     */
    public ProfileBean createProfileBean() {
        return new ProfileBean();
    }


    /**
     * Create a branding bean
     */
    public BrandingBean createBrandingBean() {
        return new BrandingBean();
    }

    /**
     * Create a single sign-on settings bean
     */
    public SsoSettingsBean createSsoSettingsBean() {
        return new SsoSettingsBean();
    }

    /**
     * Create a comment list bean
     */
    public CommentListBean createCommentListBean() {
        return new CommentListBean();
    }

    /**
     * Create a comment bean
     */
    public CommentBean createCommentBean() {
        return new CommentBean();
    }

    /**
     * Create a root comment bean
     */
    public RootCommentBean createRootCommentBean() {
        return new RootCommentBean();
    }

    /**
     * Create a test bean
     */
    public TestBean createTestBean() {
        return new TestBean();
    }

    /**
     * Create a trash info bean
     */
    public TrashInfoBean createTrashInfoBean() {
        return new TrashInfoBean();
    }

    /**
     * Create a complex and generic map bean
     */
    public ListMapBean createMultiBean() {
        // The method name does not match the type. JAXB uses the return type, so this method
        // registers ListMapBean.
        return new ListMapBean();
    }

    /**
     * Get a FontFileBean
     * @return FontFileBean
     */
    public FontFileBean createFontFileBean() {
        // FontFileBean and its list are registered here even though FontBean is not; they are
        // separate classes.
        return new FontFileBean();
    }

    /**
     * Get a FontFileBeanList
     * @return FontFileBeanList
     */
    public FontFileBeanList createFontFileBeanList() {
        return new FontFileBeanList();
    }
}
