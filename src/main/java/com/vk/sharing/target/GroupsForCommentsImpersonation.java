package com.vk.sharing.target;

import com.vk.api.base.ApiRequest;
import com.vk.api.groups.GroupsGet;
import com.vk.dto.group.Group;

import java.util.ArrayList;

/** The request for the communities the user may comment as: those the user manages. */
final class GroupsForCommentsImpersonation {

    private GroupsForCommentsImpersonation() {
    }

    static ApiRequest<ArrayList<Group>> create() {
        return new GroupsGet("admin,editor,moder");
    }
}
