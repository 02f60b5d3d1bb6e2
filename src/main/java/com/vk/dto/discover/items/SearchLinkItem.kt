/*
 * A found link, indexed, compared and hashed by its link string alone.
 */
package com.vk.dto.discover.items

import com.vk.dto.common.Indexable

/** A link found by search. */
class SearchLinkItem(val link: String) : Indexable {
    override fun getIndexString() = link

    override fun equals(other: Any?) = other is SearchLinkItem && other.link == link

    override fun hashCode() = link.hashCode()
}
