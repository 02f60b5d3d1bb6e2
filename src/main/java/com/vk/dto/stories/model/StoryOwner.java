/*
 * Returns the owner's id, name and photo from the user profile when one is set, else from the
 * community, so callers need not check which one is present.
 */
package com.vk.dto.stories.model;

import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;

/** Whose stories these are: a user or a community (negative id). */
public class StoryOwner {
    public final UserProfile userProfile;
    public final Group group;

    public StoryOwner(UserProfile userProfile, Group group) {
        this.userProfile = userProfile;
        this.group = group;
    }

    /**
     * Example: a community with id 15 and no user profile gives -15; with neither set, 0.
     */
    public int getOwnerId() {
        return userProfile != null ? userProfile.uid : group != null ? -group.id : 0;
    }

    public String getName() {
        return userProfile != null ? userProfile.fullName : group != null ? group.name : null;
    }

    public String getPhoto() {
        return userProfile != null ? userProfile.photo : group != null ? group.photo : null;
    }
}
