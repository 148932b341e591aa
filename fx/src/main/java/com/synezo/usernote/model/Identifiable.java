/*
 * Gives an object a Long id so that projects and entries can share one list.
 */
package com.synezo.usernote.model;

public interface Identifiable {

    Long getId();
}
