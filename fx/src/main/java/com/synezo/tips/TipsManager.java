/*
 * Decides whether a tip dialog opens for a tips type and builds it, with the singleton from
 * getInstance as the entry point. showNextTip picks a type from a list of operations and passes it
 * to showTip, which shows the dialog and waits for it. createTipDialog only builds and places a
 * dialog for the caller to show. Both go through the same gate (the global display-tips
 * preference, shouldShow and isAvailable), and both attach saveOnClose so preferences are written
 * when the dialog gets a result.
 */
package com.synezo.tips;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.TypedFocusDialog;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.logs.AppLoggers;

import java.util.List;
import java.util.Optional;

import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.Window;

public class TipsManager {
    private static TipsManager instance;

    public static TipsManager getInstance() {
        if (instance == null) instance = new TipsManager();
        return instance;
    }

    /**
     * Shows the tip of the first operation that has one.
     */
    public Optional<Integer> showNextTip(List<Operation> operations) {
        // Returns null, not an empty Optional, whenever no dialog opens, so callers must test for
        // null.
        if (!isTipsEnabled()) return null;

        TipsType type = null;

        // Operations that skip tips, and operations that are not EvcBaseOperation, are passed
        // over. The first non-null tips type wins, and an empty list gives null.
        for (Operation op: operations) {
            if(op.skipsTips()){
                continue;
            }
            type = op instanceof EvcBaseOperation ? ((EvcBaseOperation) op).getTipsType() : null;
            if (type != null) break;
        }

        if (type != null)
            return showTip(type);

        return null;
    }

    public Optional<Integer> showTip(TipsType type){
        if(!isTipsEnabled()) return null;
        TipInfo tip = TipInfo.getInstance().forType(type);

        // The dialog opens when shouldShow returns false, that is when the tip is an overview or
        // its own preference is true, and isAvailable also agrees.
        if (!shouldShow(tip) && isAvailable(tip)) {
            // Show tips
            TypedFocusDialog<TipDialog> dialog = new TypedFocusDialog<TipDialog>() {};
            dialog.getTypedDialogPane().setTip(tip);
            saveOnClose(dialog, tip);
            return dialog.showAndWait();
        }
        return null;
    }

    public enum TipsDialogType {
        TIP, OVERVIEW
    }

    /**
     * The dialog is built and placed at position but not shown, and it is null when the gate
     * fails. Either branch's dialog is returned under the TipOverviewDialog type.
     */
    public TypedFocusDialog<TipOverviewDialog> createTipDialog(TipsType type, Point2D position, TipsDialogType dialogType, Window owner) {
        TipInfo tip = TipInfo.getInstance().forType(type);

        if (!shouldShow(tip) && isAvailable(tip)) {
            // Show tips
            TypedFocusDialog<? extends TipDialog> dialog;

            // Overview dialogs are owned by the given owner and ignore the screen given later.
            // They use the first screen that intersects the owner's bounds.
            if (dialogType.equals(TipsDialogType.OVERVIEW)) {
                dialog = new TypedFocusDialog<TipOverviewDialog>() {
                    @Override
                    public void setTargetScreen(Screen targetScreen) {
                        super.setTargetScreen(Screen.getScreensForRectangle(new Rectangle2D(owner.getX(), owner.getY(), owner.getWidth(), owner.getHeight())).get(0));
                    }
                };
                dialog.initOwner(owner);
                ((TipOverviewDialog) dialog.getTypedDialogPane()).setTip(tip);
            } else {
                dialog = new TypedFocusDialog<TipDialog>() {};
                ((TipDialog) dialog.getTypedDialogPane()).setTip(tip);
            }

            // position sets the dialog window's top-left corner in screen coordinates.
            dialog.setX(position.getX());
            dialog.setY(position.getY());
            saveOnClose(dialog, tip);
            return (TypedFocusDialog<TipOverviewDialog>) dialog;
        }
        return null;

    }

    /**
     * Saves the preferences when a tip dialog gets its result.
     */
    private void saveOnClose(TypedFocusDialog dialog, TipInfo tip) {
        // The listener runs on every change of the result, not only on the first close.
        dialog.resultProperty().addListener((observable, oldValue, newValue) -> {
            if (!tip.isOverview())//When we have show an overview tip we do not need to save in preferences.
                try {
                    // A failed save is logged and swallowed, so setting the result still
                    // completes.
                    Preferences2.save();
                } catch (Exception ex) {
                    AppLoggers.prototyperLogger.error("Crashed while saving preferences in TipDialogPane");
                    AppLoggers.prototyperLogger.error("", ex);
                }
        });
    }

    private boolean isTipsEnabled() {
        return Preferences2.get(Boolean.class, PreferenceKeyType.DISPLAY_TIPS.name());
    }

    /**
     * Returns true only for a non-overview tip whose per-type preference is false.
     */
    public boolean shouldShow(TipInfo tip) {
        // The Overview Tips do not have preferences.
        if (tip.isOverview()) return false;
        return !Preferences2.get(Boolean.class, tip.getType().name());
    }

    /**
     * Each one of the Tips may have different conditions that it requires to be shown.
     */
    private boolean isAvailable(TipInfo tip) {
        // Application state can block every tip. Types without a case below are available once the
        // state allows tips.
        if (!Application.instance.getState().isTipsAllowed()) return false;
        switch (tip.getType()) {
            case TIP_HOTSPOTS:
                return Application.instance.getPerspective().getCreationModelTypes().contains(CreationModel.CreationModelType.HOTSPOT);
            case TIP_EVENTS:
                // TIP_EVENTS needs its own preference to be true and the perspective to have
                // events.
                return Preferences2.get(Boolean.class, tip.getType().name()) && Application.instance.getPerspective().hasEvents();
            case TIP_TEMPLATES_MASTERS:
                return Application.instance.getState().isTemplatesMastersTipAllowed();
            case TIP_DATA_MASTER:
                return Application.instance.getPerspective().hasDataMasters();
            case TIP_DYNAMIC_PANELS:
                return Application.instance.getPerspective().getCreationModelTypes().contains(CreationModel.CreationModelType.DYNAMIC_PANEL);
        }
        return true;
    }
}
