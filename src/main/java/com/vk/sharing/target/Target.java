package com.vk.sharing.target;

import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;
import com.vk.im.engine.models.ProfilesSimpleInfo;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.ui.themes.DialogTheme;

/**
 * Where something can be shared: a dialog (by its peer id) or a community (by minus its id).
 * Two targets are equal when their ids are.
 */
public final class Target {
    public final int id;
    public final String title;
    public final DialogTheme theme;

    public Target(Dialog dialog, ProfilesSimpleInfo profiles, DialogTheme theme) {
        UserProfile profile = profiles.get(dialog.getId());
        this.id = dialog.getId();
        this.title = dialog.getTitle() != null ? dialog.getTitle() : profile != null ? profile.fullName : "";
        this.theme = theme;
    }

    public Target(Group group) {
        this.id = -group.id;
        this.title = group.name;
        this.theme = null;
    }

    public boolean isGroup() {
        return id < 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Target && ((Target) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return title;
    }
}
