package com.vk.newsfeed.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.bridges.usersBridge
import com.vk.dto.newsfeed.entries.ProfilesRecommendations

/**
 * A recommendations block: its title, the recommended people (a tap opens the person's profile)
 * and a button that dismisses the block.
 */
class DismissableProfilesRecommendationsHolder(private val parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_recommendations, parent, false)) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val profiles: LinearLayout = itemView.findViewById(R.id.items)
    private var trackCode: String? = null
    private var onDismiss: (() -> Unit)? = null

    init {
        itemView.findViewById<TextView>(R.id.button).setOnClickListener { onDismiss?.invoke() }
    }

    fun setTrackCode(trackCode: String?) {
        this.trackCode = trackCode
    }

    fun setOnDismiss(onDismiss: (() -> Unit)?) {
        this.onDismiss = onDismiss
    }

    /** Where the block stands in the list that shows it, when it is shown in one. */
    fun getPositionInList(): Int =
        (parent as? RecyclerView)?.findContainingViewHolder(itemView)?.layoutPosition ?: RecyclerView.NO_POSITION

    fun bindItem(recommendations: ProfilesRecommendations) {
        title.text = recommendations.title
        profiles.removeAllViews()
        for (profile in recommendations.profiles) {
            val name = LayoutInflater.from(itemView.context).inflate(R.layout.profile_recommendation, profiles, false) as TextView
            name.text = profile.fullName
            name.setOnClickListener { usersBridge().openProfile(it.context, profile.uid) }
            profiles.addView(name)
        }
    }
}
