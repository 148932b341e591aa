package com.synezo.teamwork.model;

import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.usernote.model.UsernoteUser;

/**
 * A unit as the teamwork server knows it: its key, name and type, the user who holds it and
 * whether it is locked.
 */
public class TeamworkUnit {

    private String key;
    private String name;
    private TeamworkUnitType type;
    private UsernoteUser owner;
    private boolean locked;

    public TeamworkUnit(String key, String name, TeamworkUnitType type) {
        this.key = key;
        this.name = name;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public TeamworkUnitType getType() {
        return type;
    }

    public UsernoteUser getOwner() {
        return owner;
    }

    public void setOwner(UsernoteUser owner) {
        this.owner = owner;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
