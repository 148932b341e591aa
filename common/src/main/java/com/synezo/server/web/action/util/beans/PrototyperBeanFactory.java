/*
 * Extends the base bean factory so that user and prototype beans carry role information from the
 * relevant account. Both overrides first build the base bean, then add data only when the fetch
 * type asks for it. User beans get active and zombie flags. Prototype beans may get a zombie owner
 * and get an invitee list built from the prototype's roles.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.teamwork.AbstractMPrototype;
import com.synezo.server.model.user.MAccount;
import com.synezo.server.model.user.MPrototypeUserRole;
import com.synezo.server.model.user.MUser;
import com.synezo.server.model.user.RoleType;
import com.synezo.server.util.BeanQueryHelper;

import java.util.ArrayList;
import java.util.List;

public class PrototyperBeanFactory extends AbstractBeanFactory {

    /**
     * Returns a new factory on every call; this class holds no fields of its own.
     */
    public static AbstractBeanFactory get() {
        return new PrototyperBeanFactory();
    }

    @Override
    public UserBean createUserBean(BeanFetchType fetchType,
            MUser user, MAccount currentAccount, BeanQueryHelper bqh) throws Exception {

        UserBean bean = super.createUserBean(fetchType, user, currentAccount, bqh);

        // A null current account skips both flags and returns the base bean unchanged. Zombie
        // marks a user with no role in that account.
        if (fetchType.needsData() && currentAccount != null) {
            bean.setActive(user.isActive(currentAccount));
            bean.setZombie(!bqh.hasUserRoleInAccount(user, currentAccount));
        }

        return bean;
    }

    @Override
    public PrototypeBean createPrototypeBean(BeanFetchType fetchType,
                                             AbstractMPrototype p,
                                             BeanQueryHelper bqh) throws Exception {
        PrototypeBean prototypeBean = super.createPrototypeBean(fetchType, p, bqh);

        if (fetchType.needsData()) {
            // A creator with no role in the prototype's account gets a replacement owner bean:
            // zombie, role NONE, zero available activations, activity checked with a null account,
            // and a picture only for full fetches.
            if (!bqh.hasUserRoleInAccount(p.getCreator(), p.getAccount())) {
                UserBean ownerBean = new UserBean(p.getCreator());
                ownerBean.setZombie(true);
                ownerBean.setActive(p.getCreator().isActive(null));
                ownerBean.setRole(RoleType.NONE.getName());
                ownerBean.setAccountAvailableActivations(0);
                if (fetchType.needsFull()) {
                    ownerBean.setUserImage(p.getCreator());
                }
                prototypeBean.setOwner(ownerBean);
            }
            List<UserBaseBean> listInvited = new ArrayList<UserBaseBean>();
            List<MPrototypeUserRole> listUserRoles = bqh.getPrototypeRoles(p);
            for (MPrototypeUserRole userRole : listUserRoles) {
                UserBaseBean userBean = new UserBaseBean();
                userBean.setId(userRole.getUserbase().getId());
                userBean.setRole(userRole.getType().getName());
                listInvited.add(userBean);
            }
            // Adds an id with no role when no invitee matches the creator's id. For roles held by
            // users 5 and 7 and creator 9, the list becomes 5, 7, 9. The added id is read from the
            // owner bean already on prototypeBean, not from the creator.
            if (!listInvited.stream().anyMatch(f -> f.getId().equals(p.getCreator().getId()))) {
                UserBaseBean userBean = new UserBaseBean();
                userBean.setId(prototypeBean.getOwner().getId());
                listInvited.add(userBean);
            }
            prototypeBean.setInvitees(listInvited);
            return prototypeBean;
        } else {
            return prototypeBean;
        }
    }
}
