package com.dalsaza.lite.data;

import com.vk.api.groups.GroupsGet;
import com.vk.api.groups.GroupsSearch;
import com.vk.dto.group.Group;
import com.vk.log.L;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The user's communities and community search, each loaded off the main thread with up to the
 * given number of attempts; the callbacks run on that background thread.
 */
public final class Groups {

    public interface LoadCallback {
        void onGroupsLoaded(List<Group> groups);

        void onError();
    }

    public interface SearchCallback {
        void onGroupsFound(List<Group> groups);
    }

    private Groups() {
    }

    public static void load(int attempts, LoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            List<Group> groups = fetch(new GroupsGet(null), attempts);
            if (groups != null) {
                callback.onGroupsLoaded(groups);
            } else {
                callback.onError();
            }
        });
    }

    /** A search that fails every attempt finds nothing. */
    public static void search(String query, int attempts, SearchCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            List<Group> groups = fetch(new GroupsSearch(query), attempts);
            callback.onGroupsFound(groups != null ? groups : new ArrayList<>());
        });
    }

    private static ArrayList<Group> fetch(com.vk.api.base.ApiRequest<ArrayList<Group>> request, int attempts) {
        for (int i = 0; i < Math.max(attempts, 1); i++) {
            try {
                return request.execSync(com.vk.api.internal.ApiManager.Companion.getInstance());
            } catch (Exception e) {
                L.warning("Groups", request.getMethod(), e);
            }
        }
        return null;
    }

    private static final java.util.Set<Integer> adminGroups = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Loads the communities the user manages, for isAdmin, off the main thread. */
    public static void loadAdminGroups() {
        Schedulers.io().scheduleDirect(() -> {
            List<Group> groups = fetch(new GroupsGet("admin"), 1);
            if (groups != null) {
                adminGroups.clear();
                for (Group group : groups) {
                    adminGroups.add(group.id);
                }
            }
        });
    }

    /** Whether the user manages the community, as of the last loadAdminGroups. */
    public static boolean isAdmin(int groupId) {
        return adminGroups.contains(groupId);
    }
}
