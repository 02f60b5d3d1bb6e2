/*
 * Wraps one recommendations entry as a profile list item shown by a dismissable recommendations
 * holder. createViewHolder builds that holder, gives it the track code and the current dismiss
 * callback, and wraps it in the nested Holder. On each bind, Holder stamps the entry's track data
 * with the current time and list position, then binds the entry, so both values reflect the latest
 * bind.
 */
package com.vk.profile.adapter.items;

import android.view.ViewGroup;

import com.vk.core.util.TimeUtils;
import com.vk.dto.newsfeed.entries.AbstractProfilesRecommendations;
import com.vk.dto.newsfeed.entries.ProfilesRecommendations;
import com.vk.newsfeed.holders.DismissableProfilesRecommendationsHolder;
import com.vk.profile.adapter.BaseInfoItem;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfilesRecommendationsInfoItem extends BaseInfoItem {
    /**
     * Fixed negative type id that getItemType returns for every instance.
     */
    private final int viewType = -35;
    private final ProfilesRecommendations recommendations;
    private final String trackCode;
    /**
     * Read only when createViewHolder runs, so a callback set later does not reach holders already
     * created.
     */
    private Function0<Unit> onDismiss;

    public static final class Holder extends RecyclerHolder<ProfilesRecommendationsInfoItem> {
        private final DismissableProfilesRecommendationsHolder holder;

        public Holder(DismissableProfilesRecommendationsHolder holder, ViewGroup parent) {
            super(holder.itemView, parent);
            this.holder = holder;
        }

        @Override
        public void bind(ProfilesRecommendationsInfoItem item) {
            ProfilesRecommendations recommendations = item.getRecommendations();
            AbstractProfilesRecommendations.TrackData trackData = recommendations.getTrackData();
            // Time and position are written before bindItem, so the holder already sees the fresh
            // track data when it binds.
            trackData.setTime(TimeUtils.now());
            trackData.setPosition(holder.getPositionInList());
            this.holder.bindItem(recommendations);
        }
    }

    public ProfilesRecommendationsInfoItem(ProfilesRecommendations recommendations, String trackCode) {
        this.recommendations = recommendations;
        this.trackCode = trackCode;
    }

    @Override
    public int getItemType() {
        return this.viewType;
    }

    public final ProfilesRecommendations getRecommendations() {
        return this.recommendations;
    }

    @Override
    public RecyclerHolder<? extends BaseInfoItem> createViewHolder(ViewGroup parent) {
        // A new inner holder is built on each call, and trackCode and the current onDismiss are
        // handed to it here.
        DismissableProfilesRecommendationsHolder profilesRecommendationsDismissHolder = new DismissableProfilesRecommendationsHolder(parent);
        profilesRecommendationsDismissHolder.setTrackCode(this.trackCode);
        profilesRecommendationsDismissHolder.setOnDismiss(this.onDismiss);
        return new Holder(profilesRecommendationsDismissHolder, parent);
    }

    public final void setOnDismiss(Function0<Unit> onDismiss) {
        this.onDismiss = onDismiss;
    }
}
