package com.synezo.evc.gui.main.dialogs.users;

import com.synezo.evc.gui.main.dialogs.users.share.ShareWithUsersDialogPane.UserRole;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;

/**
 * One user or group as the share and group dialogs list it: its names, email, avatar, the role it
 * had when the dialog opened (originalRole) and the role chosen in the dialog (role).
 */
public class UserShareEntry {

  public static final Pattern EMAIL_PATTERN =
    Pattern.compile("^[\\w.%+'-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

  private Long userId;
  private String name;
  private String firstName;
  private String lastName;
  private String email;
  private UserRole role;
  private UserRole originalRole;
  private Image avatar;
  private boolean pending;
  private boolean group;
  private int memberCount;

  public UserShareEntry(Long userId, String name, String firstName, String lastName, String email,
    UserRole role, Image avatar) {

    this.userId = userId;
    this.name = name;
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.role = role;
    this.originalRole = role;
    this.avatar = avatar;
  }

  /**
   * Name and last name when a name is set, else the last name, the first name or the email, as a
   * user's display name reads.
   */
  public String getDisplayName() {

    if (isBlank(this.name)) {
      if (!isBlank(this.lastName)) {
        return this.lastName.trim();
      }
      return isBlank(this.firstName) ? this.email : this.firstName.trim();
    }
    return isBlank(this.lastName) ? this.name.trim() : this.name.trim() + " " + this.lastName.trim();
  }

  private static boolean isBlank(String s) {

    return s == null || s.trim().isEmpty();
  }

  /** Shared means the entry already had a role when the dialog opened. */
  public boolean isShared() {

    return this.originalRole != null;
  }

  public Long getUserId() {

    return this.userId;
  }

  public String getName() {

    return this.name;
  }

  public String getFirstName() {

    return this.firstName;
  }

  public String getLastName() {

    return this.lastName;
  }

  public String getEmail() {

    return this.email;
  }

  public UserRole getRole() {

    return this.role;
  }

  public void setRole(UserRole role) {

    this.role = role;
  }

  public UserRole getOriginalRole() {

    return this.originalRole;
  }

  public Image getAvatar() {

    return this.avatar;
  }

  public void setAvatar(Image avatar) {

    this.avatar = avatar;
  }

  public boolean isPending() {

    return this.pending;
  }

  public void setPending(boolean pending) {

    this.pending = pending;
  }

  public boolean isGroup() {

    return this.group;
  }

  public int getMemberCount() {

    return this.memberCount;
  }

  /** Marks the entry as a group of memberCount users. */
  public void setGroup(int memberCount) {

    this.group = true;
    this.memberCount = memberCount;
  }

  /** The same user id, or with no id on either side the same email. */
  @Override
  public boolean equals(Object obj) {

    if (!(obj instanceof UserShareEntry)) {
      return false;
    }
    UserShareEntry other = (UserShareEntry) obj;
    if (this.userId != null || other.userId != null) {
      return Objects.equals(this.userId, other.userId) && this.group == other.group;
    }
    return Objects.equals(this.email, other.email);
  }

  @Override
  public int hashCode() {

    return this.userId != null ? this.userId.hashCode() : Objects.hashCode(this.email);
  }

  /** Orders by display name, ignoring case; entries without one come last. */
  public static Comparator<UserShareEntry> getComparator() {

    return Comparator.comparing(UserShareEntry::getDisplayName,
      Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
  }

  /** The entries of the pane's children that hold one, with their node, in display order. */
  public static List<Pair<Node, UserShareEntry>> getEntryPairs(Pane pane) {

    List<Pair<Node, UserShareEntry>> pairs = new ArrayList<>();
    for (Node child : pane.getChildren()) {
      if (child instanceof UserEntryHolder) {
        pairs.add(new Pair<>(child, ((UserEntryHolder) child).getEntry()));
      }
    }
    return pairs;
  }

  /** The entries of the pane's children that hold one, in display order. */
  public static List<UserShareEntry> getUserEntries(Pane pane) {

    List<UserShareEntry> entries = new ArrayList<>();
    for (Pair<Node, UserShareEntry> pair : getEntryPairs(pane)) {
      entries.add(pair.second);
    }
    return entries;
  }

  /** Removes the pane's children that hold an entry. */
  public static void removeUserEntries(Pane pane) {

    pane.getChildren().removeIf(child -> child instanceof UserEntryHolder);
  }
}
