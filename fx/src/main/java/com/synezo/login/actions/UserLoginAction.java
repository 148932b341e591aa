/*
 * Signs a user in through the account service. On success it registers the returned user with the
 * teamwork manager and fills the user session with the email, password, token and signed-in flag.
 * The product id comes from the action's NAME parameter. A server id is reused from the current
 * account when the same user signs in again. The action asks for its pre-execute step to run in
 * the foreground.
 */
package com.synezo.login.actions;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.login.LoginSession;
import com.synezo.server.model.ErrorConstants;
import com.synezo.server.model.user.SocialType;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.UsernoteAccountService;
import com.synezo.usernote.UserSession;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Login action.
 */
public class UserLoginAction extends ParameterizedAction {
    private UsernoteUser user;
    private String email;
    private String password;
    private boolean keepSession;
    private Long serverId;
    private String token;

    /**
     * The short form keeps the session and leaves the server id for run to choose.
     */
    public UserLoginAction(String email, String password,String token) {
        this(email, password, true, null,token);
    }

    public UserLoginAction(String email, String password, boolean keepSession, Long serverId,String token) {
        this.email = email;
        this.password = password;
        this.keepSession = keepSession;
        this.serverId = serverId;
        this.token=token;
    }

    @Override
    public ActionStatus run() {
        // The NAME parameter, read as a String, is sent as the product id.
        String productId = params.getParam(String.class, ParameterKeyType.NAME.name());

        UsernoteAccount account = TeamworkManager.getInstance()
        .getAccount();

        // Applies only when no server id was given and an account is held. If the session's
        // username equals the email, or its SAML token equals the token, the current account id
        // becomes the server id.
        if (serverId==null && account!=null && ((UserSession.getInstance().getUsername() != null && UserSession.getInstance().getUsername().equals(email)) ||
                (UserSession.getInstance().getSamlToken() != null && UserSession.getInstance().getSamlToken().equals(token)))) {
            serverId = account.getId();
        }

        Pair<UsernoteStatus,UserBean> dataPair = UsernoteAccountService.initJaxb().signIn(productId, email, password,token,
                serverId,keepSession);
        UsernoteStatus status = dataPair.first;

        if (status==null) {
            // The instanceof test also rules out a null bean.
            if (dataPair.second!=null && dataPair.second instanceof com.synezo.server.web.action.util.beans.UserBean) {

                com.synezo.server.web.action.util.beans.UserBean user = dataPair.second;
                // A null isActive together with an incompatible onsite server stops the login
                // before any session state changes.
                if (user.isActive() == null && LoginSession.isOnsiteServerIncompatible()) {
                    return new UsernoteStatus(ErrorConstants.ERROR_ONSITE_SERVER_INCOMPATIBLE.getErrorCode(),
                            "Incompatible Protoflow Server version. Please contact your server Administrator.");
                }

                // The new user gets the bean's id, and registerUser receives both the user and the
                // bean.
                this.user = new UsernoteUser(user.getId());
                TeamworkManager.getInstance().registerUser(this.user,user);

                if (user.getSocial() != null) {
                    this.user.setSocialType(SocialType.getSocialType(user.getSocial()));
                }

                // Only social users have their image saved to the session.
                if(this.user.isSocialUser()){
                    UserSession.getInstance().saveUserImage(this.user.getImage());
                }

                // this.user was just assigned a new object, so this block runs whenever a bean was
                // returned.
                if (this.user != null) {
                    UserSession.getInstance().setAccountId(this.user.getId());
                    TeamworkManager.getInstance().addUser(this.user);
                    UserSession.getInstance().setUsername(this.email);
                    UserSession.getInstance().setPassword(this.password);
                    UserSession.getInstance().setSamlToken(this.token);
                    UserSession.getInstance().setSignedIn(true);
                    UserSession.getInstance().setDisplayName(user.getJwtToken());
                }
            }

            // OK is also returned when no bean came back, and in that case no session state is
            // changed.
            return ActionStatus.OK;
        }else{
            return status;
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public Action.BackgroundPreExecuteMode getPreExecuteMode() {
        return Action.BackgroundPreExecuteMode.FOREGROUND;
    }
}
