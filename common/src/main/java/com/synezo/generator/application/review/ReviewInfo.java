package com.synezo.generator.application.review;

import java.io.Serializable;

/**
 * Stores information of a Review generation.
 *
 */
public final class ReviewInfo implements Serializable {

  private String author;
  private String title;
  private String status;
  private String comment;

  /**
   * Creates an empty ReviewInfo object.
   */
  public ReviewInfo() {
    // Empty strings rather than null, so getters on a default instance never return null.
    this.comment = "";
    this.status = "";
    this.title = "";
    this.author = "";
  }

  /**
   * Create a ReviewInfo object.
   */
  public ReviewInfo(final String author, final String title,
                    final String status, final String comment) {
    // Values are stored as given, including null.
    this.author = author;
    this.title = title;
    this.status = status;
    this.comment = comment;
  }

  /**
   * Get the Author.
   *
   * @return The Author.
   */
  public String getAuthor() {
    return this.author;
  }

  /**
   * Set the Author.
   *
   * @param author The Author.
   */
  public void setAuthor(final String author) {
    this.author = author;
  }

  /**
   * Get the Title.
   *
   * @return The Title.
   */
  public String getTitle() {
    return this.title;
  }

  /**
   * Set the Title.
   *
   * @param title The Title.
   */
  public void setTitle(final String title) {
    this.title = title;
  }

  /**
   * Get the Status.
   *
   * @return The Status.
   */
  public String getStatus() {
    return this.status;
  }

  /**
   * Set the Status.
   *
   * @param status The Status.
   */
  public void setStatus(final String status) {
    this.status = status;
  }

  /**
   * Get the Comment.
   *
   * @return The Comment.
   */
  public String getComment() {
    return this.comment;
  }

  /**
   * Set the Comment.
   *
   * @param comment The Comment.
   */
  public void setComment(final String comment) {
    this.comment = comment;
  }
}
