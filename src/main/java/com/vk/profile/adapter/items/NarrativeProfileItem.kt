package com.vk.profile.adapter.items

import com.dalsaza.lite.R
import com.vk.common.items.RecyclerItem
import com.vk.dto.narratives.Narrative

/** A narrative card of a profile's narratives shelf. */
class NarrativeProfileItem(val narrative: Narrative) : RecyclerItem() {
    override fun getLayoutId() = R.layout.narratives_profile_row
}
