package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.teamwork.AbstractMProject;
import com.synezo.server.model.user.MUser;
import com.synezo.server.util.BeanQueryHelper;

public class UsernoteBeanFactory extends AbstractBeanFactory {

    /**
     * The user must not be null. The deletion and modification dates are copied here because the
     * UserBean constructor leaves them unset.
     */
    public static UserBean buildUserBean(MUser user){

        UserBean result=null;
        result= new UserBean(user);
        result.setCreate(user.getCreated());
        result.setDelete(user.getDeleted());
        result.setId(user.getId());
        result.setModify(user.getModified());
        result.setName(user.getName());

        return result;
    }

    /**
     * Initializes the bean factory
     * @return created instance
     */
    public static UsernoteBeanFactory get() {
        return new UsernoteBeanFactory();
    }

    /**
     * Creates the project bean
     *
     * @param fetchType      fetch type
     * @param project        source project
     * @param viewerUser	 user asking for this project
     *
     * @return project bean
     *
     * @throws Exception if something goes wrong
     */
    public ProjectBean createProjectBean(
            AbstractBeanFactory.BeanFetchType  fetchType,
            AbstractMProject project,
            MUser viewerUser
    ) throws Exception {

        // Each call builds a fresh BeanQueryHelper, so no helper state is shared between requests.
        return super.createProjectBean(fetchType, project, viewerUser, new BeanQueryHelper());

    }

}
