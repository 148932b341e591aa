package com.synezo.siteXmlDef.Igu.model;

import com.synezo.evc.model.actions.ComponentContainer;

/**
 * An element that shows a cropped part of a content of its own, whose elements stand under one
 * root.
 */
public interface Crop {

    Content getContent();

    /** The cropped content. */
    interface Content {

        ComponentContainer getRoot();
    }
}
