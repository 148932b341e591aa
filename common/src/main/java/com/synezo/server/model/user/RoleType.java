package com.synezo.server.model.user;

/**
 * An enumeration with all the possible user roles types.
 */
public enum RoleType {
  EDITOR("Regular User"),
  DEVELOPER("Developer"),
  REVIEWER("Reviewer"),
  NONE("None");

  String name;
  RoleType(String name) {
    this.name = name;
  }

  public boolean isDeveloper() {
    return this.equals(DEVELOPER);
  }

  public boolean isEditor() {
    return this.equals(EDITOR);
  }

  public boolean isReviewer() {
    return this.equals(REVIEWER);
  }

  /**
   * Checks whether this {@link RoleType} is not the {@code NONE} role
   *
   * @return true if this is a role other than {@code NONE}
   */
  public boolean hasRole() {
    return !this.equals(NONE);
  }

  public String getName() {
    return name;
  }

  public static RoleType findByName(String name) {
    for (RoleType v : RoleType.values()) {
      if (v.getName().toLowerCase().equals(name.toLowerCase())) {
        return v;
      }
    }
    return RoleType.NONE;
  }
}
