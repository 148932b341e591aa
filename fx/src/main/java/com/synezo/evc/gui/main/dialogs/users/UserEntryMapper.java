package com.synezo.evc.gui.main.dialogs.users;

import com.synezo.evc.gui.main.dialogs.users.share.ShareWithUsersDialogPane.UserRole;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns usernote users, groups and their roles into the entries the user dialogs list, and the
 * entries back into users and roles.
 */
public class UserEntryMapper {

  public UserShareEntry entryFromModel(UsernoteUser user) {

    return this.entryFromEntity(user, null);
  }

  public List<UserShareEntry> entriesFromShares(List<UsernoteUser> users) {

    List<UserShareEntry> entries = new ArrayList<>();
    for (UsernoteUser user : users) {
      entries.add(this.entryFromModel(user));
    }
    return entries;
  }

  public List<UserShareEntry> entriesFromGroups(List<UsernoteGroup2> groups) {

    List<UserShareEntry> entries = new ArrayList<>();
    for (UsernoteGroup2 group : groups) {
      entries.add(this.entryFromEntity(group, null));
    }
    return entries;
  }

  public List<UserShareEntry> entriesFromPairs(List<Pair<UsernoteEntity, UsernoteRoleType>> pairs) {

    List<UserShareEntry> entries = new ArrayList<>();
    for (Pair<UsernoteEntity, UsernoteRoleType> pair : pairs) {
      entries.add(this.entryFromEntity(pair.first, pair.second));
    }
    return entries;
  }

  /** A user keeps its names and email; a group its name and member count. */
  protected UserShareEntry entryFromEntity(UsernoteEntity entity, UsernoteRoleType role) {

    UserRole userRole = role == null ? null : UserRole.valueOf(role.name());
    if (entity instanceof UsernoteUser) {
      UsernoteUser user = (UsernoteUser) entity;
      return new UserShareEntry(user.getId(), user.getName(), user.getFirstName(),
        user.getLastName(), user.getEmail(), userRole, null);
    }
    UserShareEntry entry =
      new UserShareEntry(entity.getId(), entity.getName(), null, null, null, userRole, null);
    if (entity instanceof UsernoteGroup2) {
      entry.setGroup(((UsernoteGroup2) entity).getUsers().size());
    }
    return entry;
  }

  /** Moves the owners to the top, keeping the order of the others. */
  public void sortOwnersFirst(List<UserShareEntry> entries) {

    entries.sort((e1, e2) -> Boolean.compare(UserRole.OWNER != e1.getRole(),
      UserRole.OWNER != e2.getRole()));
  }

  /**
   * The users of the entries: a known user id gives the user TeamworkManager holds, any other entry
   * a new user with the entry's names and email.
   */
  public List<UsernoteUser> toUsernoteUsers(List<UserShareEntry> entries) {

    List<UsernoteUser> users = new ArrayList<>();
    for (UserShareEntry entry : entries) {
      UsernoteUser user =
        entry.getUserId() == null ? null : TeamworkManager.getInstance().getUser(entry.getUserId());
      if (user == null) {
        user = new UsernoteUser(entry.getUserId(), entry.getEmail(), entry.getFirstName(),
          entry.getName(), entry.getLastName());
      }
      users.add(user);
    }
    return users;
  }

  /** Each entry's user with the role chosen for it. */
  public List<Pair<UsernoteEntity, UsernoteRoleType>> toPairs(List<UserShareEntry> entries) {

    List<UsernoteUser> users = this.toUsernoteUsers(entries);
    List<Pair<UsernoteEntity, UsernoteRoleType>> pairs = new ArrayList<>();
    for (int i = 0; i < entries.size(); i++) {
      UserRole role = entries.get(i).getRole();
      pairs.add(new Pair<>(users.get(i), role == null ? null : UsernoteRoleType.valueOf(role.name())));
    }
    return pairs;
  }
}
