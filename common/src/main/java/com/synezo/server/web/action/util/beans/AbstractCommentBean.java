package com.synezo.server.web.action.util.beans;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 *         Base class of the comment beans.
 * 
 */
@XmlSeeAlso(value = { RootCommentBean.class, CommentBean.class })
@XmlType
public abstract class AbstractCommentBean {
}
