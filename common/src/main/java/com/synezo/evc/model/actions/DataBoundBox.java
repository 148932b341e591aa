/*
 * Text box tied to an AbstractDataView. activate registers the box with that view and
 * removeFromParent unregisters it, in each case only when the view is non-null. setDataView only
 * swaps the reference and does not move any registration. label3 backs getLabel2 and setLabel2.
 */
package com.synezo.evc.model.actions;

public abstract class DataBoundBox extends TextBoxBase {

    protected AbstractDataView dataView;
    protected String label3;

    public DataBoundBox(AbstractDataView list, ComponentContainer container) {
        super(container);
        this.dataView = list;
    }

    public AbstractDataView getDataView() {
        return dataView;
    }

    public void setDataView(AbstractDataView list) {
        this.dataView = list;
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void onRefresh() {
    }

    public void reset() {
    }

    @Override
    public void removeFromParent() {
        super.removeFromParent();
        if (dataView != null) {
            dataView.removeComponent(this);
        }
    }

    @Override
    public void activate() {
        super.activate();
        if (dataView != null) {
            dataView.addComponent(this);
        }
    }

    public String getLabel2() {
        return label3;
    }

    public void setLabel2(String label) {
        label3 = label;
    }
}
