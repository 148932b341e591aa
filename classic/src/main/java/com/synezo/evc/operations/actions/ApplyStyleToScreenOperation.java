package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>
 *     Operation that allows the user to apply back the look by default of the components of a single screen.
 * </p>
 *
 */
public class ApplyStyleToScreenOperation extends ApplyStyleToAssociatedScreens {

    private Screen screen;

    /**
     * <p>
     *     Constructor of ApplyStyleToScreenOperation, sets the model.
     * </p>
     *
     * @param model model Screen  associated to the operation.
     */
    public ApplyStyleToScreenOperation(AbstractModel model) {
        super(model);
        // Assigned after super(model) returns, so the model must be a Screen.
        screen = (Screen) model;
    }

    @Override
    protected List<AbstractCanvas> getCanvases() {

        // A single canvas, so redo saves exactly one look map and undo restores exactly one.
        List<AbstractCanvas> canvases = new ArrayList<AbstractCanvas>();
        canvases.add(screen);
        return canvases;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {

        // Selection before and after undo, and the undo models, are all this one screen.
        List<AbstractModel> models =  new ArrayList<AbstractModel>();
        models.add(screen);
        return models;

    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> models =  new ArrayList<AbstractModel>();
        models.add(screen);
        return models;
    }

    @Override
    public List<AbstractModel> getModelsUndo() {

        List<AbstractModel> ret = new ArrayList<AbstractModel>();
        ret.add(screen);

        return ret;
    }
}
