/*
 * Sorts file changes by change type alone: MODIFY ranks 0, DELETE 1 and every other type 2.
 * Changes of the same type compare as equal.
 */
package com.synezo.teamwork.model;

import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.util.teamwork.FileChangeType;

import java.util.Comparator;

/**
 * Orders file changes for upload: modifications first, then deletions, then additions.
 */
public class TeamworkFileChangeComparator implements Comparator<TeamworkFileChange> {

    @Override
    public int compare(TeamworkFileChange first, TeamworkFileChange second) {
        return Integer.compare(rank(first.getChangeType()), rank(second.getChangeType()));
    }

    private static int rank(FileChangeType type) {
        if (type == FileChangeType.MODIFY) {
            return 0;
        }
        // Any type other than MODIFY or DELETE, additions included, ranks 2 and so sorts last.
        return type == FileChangeType.DELETE ? 1 : 2;
    }
}
