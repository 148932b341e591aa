package com.synezo.usernote.actions;

import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.teamwork.TeamworkManager;

/**
 * Contains references to the plan limits. This class verifies that the user has met certain conditions regarding their
 * plan, displaying an upgrade dialog if necessary.
 *
 */
public final class FulfillPlanLimitsVerifier {

    /**
     * FULFILL_PLAN is decided by canAddSlot() and AVAILABLE_PROJECT_SLOTS by hasFreeSlot(). Each
     * type also picks its own upgrade message.
     */
    public enum VerificationType {FULFILL_PLAN, AVAILABLE_PROJECT_SLOTS}

    /**
     * Private constructor to avoid external instantiation.
     */
    private FulfillPlanLimitsVerifier() {}

    /**
     * Returns true if the user's current account meets the provided plan requirement. If not, then a dialog is displayed
     * asking the user to upgrade its account and false is returned.
     *
     * @param verificationType The type of the verification to check.
     * @return True if and only if the user meets the provided plan requirement.
     */
    public static boolean checkOrShowUpgrade(VerificationType verificationType) {
        // The upgrade dialog is shown before false is returned, so callers should only abort and
        // must not show a dialog of their own.
        if (!checkPlanLimit(verificationType)) {
            showUpgradeDialog(verificationType);
            return false;
        } else {
            return true;
        }
    }

    private static void showUpgradeDialog(VerificationType verificationType) {
        // Both types report the same origin, UPGRADEDIALOG_PROJECT_LIMIT. Only the message type
        // differs.
        new UpgradePlanAction(verificationType == VerificationType.FULFILL_PLAN
                ? UpgradePlanAction.UpgradeMessageType.NOT_FULFILLING_PLAN
                : UpgradePlanAction.UpgradeMessageType.AVAILABLE_PROJECT_SLOTS,
                ActionOriginEnum.UPGRADEDIALOG_PROJECT_LIMIT).executeNow();
    }

    private static boolean checkPlanLimit(VerificationType verificationType) {
        // A null type throws NullPointerException here. The default branch lets any type without a
        // case pass unchecked.
        switch (verificationType) {
            case FULFILL_PLAN:
                return TeamworkManager.getInstance().getAccount().canAddSlot();
            case AVAILABLE_PROJECT_SLOTS:
                return TeamworkManager.getInstance().getAccount().hasFreeSlot();
            default:
                return true;
        }
    }
}
