/*
 * Splits all users and system admins into those already invited, each with its role, and those
 * still invitable. Both are returned as user-entry lists under the invited and to-invite keys.
 * Locked users without an invitation are left out, and invited entries are sorted so owners come
 * first.
 */
package com.synezo.evc.gui.main.dialogs.users.share;

import com.synezo.evc.gui.main.dialogs.users.UserEntryMapper;
import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareUsersMapper extends UserEntryMapper {

  public OperationParameters mapUsersToParameters(
    List<UsernoteEntity> allUsersAndSystemAdmins,
    Map<Long, UsernoteRoleType> invitedUsers) {

    // Sets carry no order, so the input order is lost before the entry lists are built.
    Set<Pair<UsernoteEntity, UsernoteRoleType>> onList = new HashSet<>();
    Set<Pair<UsernoteEntity, UsernoteRoleType>> invited = new HashSet<>();

    LinkedList<UsernoteEntity> allUsersList =
      new LinkedList<>(allUsersAndSystemAdmins);

    while (!allUsersList.isEmpty()) {
      UsernoteEntity user = allUsersList.pop();

      UsernoteRoleType role = invitedUsers.get(user.getId());

      // An id missing from invitedUsers means not invited. A locked UsernoteUser with no role is
      // skipped, but a locked user who has a role is still listed as invited.
      if (role == null) {
        if (user instanceof UsernoteUser && ((UsernoteUser) user).isLocked()) {
          continue;
        }
        onList.add(new Pair<>(user, null));
      } else {
        invited.add(new Pair<>(user, role));
      }
    }

    List<UserShareEntry> invitedEntries =
      this.entriesFromPairs(new ArrayList<>(invited));
    List<UserShareEntry> toInviteEntries =
      this.entriesFromPairs(new ArrayList<>(onList));

    // owners first
    invitedEntries.sort((e1, e2) -> {
      // Maps OWNER to 0 and every other role, including null, to 1; List.sort is stable, so
      // non-owners keep their relative order.
      int e1Int =
        e1.getRole() == null || !e1.getRole().equals(ShareWithUsersDialogPane.UserRole.OWNER) ? 1
          :
          0;
      int e2Int =
        e2.getRole() == null || !e2.getRole().equals(ShareWithUsersDialogPane.UserRole.OWNER) ? 1
          :
          0;
      return e1Int - e2Int;
    });

    OperationParameters result = new OperationParameters();
    result
      .put(ParameterKeyType.USERS_BEAN_INVITED_LIST.name(), invitedEntries);
    result
      .put(ParameterKeyType.USERS_BEAN_TO_INVITE_LIST.name(),
        toInviteEntries);

    return result;
  }
}
