/*
 * Mixin for ParameterizedAction implementations that ConnectAction casts its wrapped action to.
 * The defaults describe an online action that requires a connection and can make one, and that has
 * no account id; asAction assumes the implementer is itself a ParameterizedAction.
 */
package com.synezo.usernote.actions;

import com.synezo.evc.gui.main.actions.ParameterizedAction;

public interface ConnectionSupport {
    default ParameterizedAction asAction(){
        return (ParameterizedAction)this;
    }

    default ConnectAction createConnectionAction(){
        return new ConnectAction(asAction());
    }

    default boolean isConnectionRequired(){
        return true;
    }

    default boolean isOfflineMode(){
        return false;
    }

    default boolean shouldSkipConnect() {
        return false;
    }

    default String getAccountId(){
        return null;
    }

    default String getDefaultAccountId(){
        return getAccountId();
    }

    default boolean isConnectable() {
        return true;
    }

}
