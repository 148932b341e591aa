package com.synezo.evc.igu.gef.form;

/**
 * Interface used by edit parts that hold an index position within their
 * parent.
 *
 */
public interface IndexHolder {

    /**
     * Returns the index of this edit part in its parent.
     *
     * @return index of parent's children.
     */
    int getIndex();

    /**
     * Sets the index of this edit part in respect of its parent.
     *
     * @param index int value of the index the model element should be
     * re-inserted to.
     */
    void setIndex(int index);
}
