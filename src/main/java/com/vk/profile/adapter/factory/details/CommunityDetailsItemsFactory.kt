/*
 * Turns an ExtendedCommunityProfile into the detail rows of a community profile screen. Each
 * private property is a source lambda that maps the profile to one DetailsInfoItem, to a list of
 * rows headed by a CaptionItem, or to null when its data is absent. getSections then groups these
 * sources into ArraySections in a fixed order and sets each section's spacing or span type
 * depending on MilkshakeHelper.isEnabled(). Click handlers run later, on tap: they open fragments,
 * start intents through startActivitySafely with the shared errorHandler, or hand URLs to
 * LinkProcessor.
 */
package com.vk.profile.adapter.factory.details

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import com.vk.bridges.usersBridge
import com.vk.common.links.LinkProcessor
import com.vk.core.extensions.isNotNullOrEmpty
import com.vk.core.spans.ForegroundDynamicColorSpan
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.core.util.TimeUtils
import com.vk.core.util.startActivitySafely
import com.vk.core.utils.colorize
import com.vk.dto.profile.Address
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.b.BaseItemsFactory
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.adapter.items.details.ContactAndLinksItem
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.adapter.items.events.EventItem
import com.vk.profile.ui.community.CommunityChatsFragment
import com.vk.profile.ui.community.CommunityEventsFragment
import com.vk.profile.ui.community.adresses.CommunityAddressesFragment
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.utils.formatAddress
import com.vk.profile.utils.isEvent
import com.vk.profile.utils.openEventDate
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.fragments.WikiViewFragment
import com.dalsaza.lite.fragments.messages.chat_invite.accept.ChatInviteFragment
import java.net.URLEncoder

/**
 * The rows built here carry ownerId = community.profile.uid, while the fragment builders for
 * addresses, events and chats get the negated uid.
 */
class CommunityDetailsItemsFactory(context: Context) : BaseItemsFactory<ExtendedCommunityProfile>(context) {

    // Theme attribute used to tint link-like texts
    val linkColor: Int = R.attr.accent

    /**
     * Name row: bold, primary text colour, ID icon; yields null when fullName is null or empty.
     */
    private val nameItem = SingleItemSource { community -> if (community.profile.fullName.isNotNullOrEmpty()) {
            with(DetailsInfoItem()) {
                setText(community.profile.fullName)
                textColor = R.attr.text_primary
                icon = R.drawable.ic_id_24
                isBold = true
                ownerId = community.profile.uid
                section = SECTION_INFO
                tag = "name"
                this
            }
        } else null
    }
    /**
     * The null check uses status, but the text shown comes from statusText.
     */
    private val statusItem = SingleItemSource { community -> if (community.status.isNotNullOrEmpty()) {
            with(DetailsInfoItem()) {
                setText(community.statusText)
                textColor = R.attr.text_primary
                icon = R.drawable.ic_status_correct_24
                isBold = true
                ownerId = community.profile.uid
                section = SECTION_INFO
                tag = "status"
                this
            }
        } else null
    }
    /**
     * The null check uses description, but the text shown comes from aboutText.
     */
    private val aboutItem = SingleItemSource { community -> if (community.description.isNotNullOrEmpty()) {
            with(DetailsInfoItem()) {
                setText(community.aboutText)
                textColor = R.attr.text_primary
                icon = R.drawable.ic_info_24
                isBold = true
                ownerId = community.profile.uid
                section = SECTION_INFO
                tag = "about"
                this
            }
        } else null
    }
    /**
     * Only for events with a positive start time. Example: a start in the future and a positive
     * end gives "start - end" and a tap opens openEventDate; a start already passed gives the
     * event_started_data string with the start date only, no end and no click listener.
     */
    private val dateItem = SingleItemSource { community -> if (isEvent(community) && community.eventStart > 0) {
            with(DetailsInfoItem()) {
                @Suppress("CascadeIf")
                if (community.eventStart > TimeUtils.now()) {
                    val sb = StringBuilder()
                    if (community.eventStart > 0) {
                        sb.append(TimeUtils.formatDate(community.eventStart))
                    }
                    if (community.eventEnd > 0) {
                        sb.append(" - ")
                        sb.append(TimeUtils.formatDate(community.eventEnd))
                    }
                    setOnClickListener(View.OnClickListener { v -> openEventDate(community, v.context) })
                    setText(sb.toString())
                } else {
                    // A started event ignores eventEnd and has no tap action.
                    setText(context.getString(R.string.event_started_data, TimeUtils.formatDate(community.eventStart)))
                }
                icon = R.drawable.ic_calendar_24
                isBold = true
                ownerId = community.profile.uid
                section = SECTION_INFO
                tag = "event_date"
                this
            }
        } else null
    }
    /**
     * A structured address takes priority over the free-text addressText; when neither is present
     * the source yields null.
     */
    private val placeItem = SingleItemSource { community ->
            val addresses = community.address

            when {
                addresses != null -> {
                    with(DetailsInfoItem()) {
                        // With several addresses the plural link follows a blank line and only
                        // that link is coloured. Example: addressesCount = 3 gives "text\n\n" plus
                        // the coloured plural string for 3. With a single address the whole text
                        // is coloured instead.
                        val text = formatAddress(addresses, community.addressesCount, context)!!.toString()
                        val text2 = if (community.addressesCount > 1) {
                            val sb = SpannableStringBuilder()
                            val link = context.resources.getQuantityString(R.plurals.community_more_address,
                                    community.addressesCount, community.addressesCount)
                            sb.append(text).append('\n').append('\n').append(
                                    colorize(link, linkColor))
                        } else colorize(text, linkColor)
                        setText(text2)
                        icon = R.drawable.ic_geo_24
                        // Opens the full address list for the community, using the negated uid.
                        setOnClickListener {
                            CommunityAddressesFragment.CommunityAddressesBuilder(-community.profile.uid, community.screenName!!, community.address!!).open(context)
                        }
                        // The subtitle is city, then ", street" when a street exists. Example:
                        // city "A" with street "B" gives "A, B"; a null city gives "" and then ",
                        // B".
                        val sb = StringBuilder()
                        sb.append(community.address?.city ?: "")
                        if (community.address?.street.isNotNullOrEmpty()) {
                            sb.append(", ").append(community.address?.street)
                        }
                        subtitle = sb.toString()
                        ownerId = community.profile.uid
                        section = SECTION_INFO
                        tag = "addresses"
                        this
                    }
                }
                // The free-text fallback is used only when no structured address was loaded.
                community.addressText.isNotNullOrEmpty() -> with(DetailsInfoItem()){
                    icon = R.drawable.ic_geo_24
                    // -9000.0 marks missing coordinates
                    if (community.latitude != -9000.0) {
                        setText(colorize(community.addressText!!, linkColor))
                        setOnClickListener {
                            // Wraps the single text address and its coordinates in an Address
                            // named after the community, and opens it as editable.
                            with(CommunityAddressesFragment.CommunityAddressesBuilder(-community.profile.uid, community.screenName!!, Address(community.profile.fullName, community.addressText, community.latitude, community.longitude))) {
                                isEditable = true
                                this
                            }.open(context)
                        }
                        subtitle = community.addressText
                    } else {
                        // Without coordinates the row is plain, not bold, and has no tap action
                        // and no subtitle.
                        setText(community.addressText!!)
                        isBold = false
                    }
                    ownerId = community.profile.uid
                    section = SECTION_INFO
                    tag = "addresses"
                    this
                }
                else -> null
            }
    }
    /**
     * A tap opens a tel: URI; when starting the activity fails, errorHandler shows a toast.
     */
    private val phoneItem = SingleItemSource { community -> if (community.phone.isNotNullOrEmpty()) {
            with(DetailsInfoItem()) {
                setText(colorize(community.phone!!, linkColor))
                icon = R.drawable.ic_call_24
                setOnClickListener{ context.startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse("tel:${community.phone}")), errorHandler)}
                subtitle = community.phone
                ownerId = community.profile.uid
                section = SECTION_INFO
                tag = "phone"
                this
            }
        } else null
    }
    /**
     * The site text is coloured as a link and also shown as the subtitle, with isSubtitleEnabled
     * set.
     */
    private val websiteItem = SingleItemSource { community -> if (community.website.isNotNullOrEmpty()) {
            with(DetailsInfoItem()) {
                setText(colorize(community.website!!, linkColor))
                icon = R.drawable.ic_internet_24
                setOnClickListener { LinkProcessor.open(context, community.website!!) }
                isSubtitleEnabled = true
                subtitle = community.website
                ownerId = community.profile.uid
                section = SECTION_INFO
                tag = "site"
                this
            }
        } else null
    }
    /**
     * Unlike the other rows, this one has no emptiness check and is always produced. The subtitle
     * is the vk.com link built from screenName.
     */
    private val mentionItem = SingleItemSource { community ->  with(DetailsInfoItem()) {
            // toString() on a null screenName yields the text "null", so the row is still built.
            setText(community.screenName.toString())
            icon = R.drawable.ic_mention_24
            subtitle = "https://vk.com/${community.screenName.toString()}"
            ownerId = community.profile.uid
            section = SECTION_INFO
            tag = "short_link"
            this
        }
    }
    /**
     * Caption plus one row per community event; yields null when the events are null or empty.
     */
    private val communityEventsItems = ListSource { community -> if (community.communityEvents != null && !community.communityEvents!!.isEmpty()) {
            val result = ArrayList<BaseInfoItem>()
            with(CaptionItem()) {
                setTitle(context.getString(R.string.community_events))
                // The caption count comes from total rather than from the entries iterated below,
                // so it can exceed the number of rows listed.
                count = community.communityEvents!!.total
                // Tapping the caption opens the full events list for the negated uid.
                setOnClickListener{ CommunityEventsFragment.CommunityEventsBuilder(-community.profile.uid).open(context)}
                this
            }.let { result.add(it) }

            // Each event's profile is opened with its negated id, the same sign used for
            // -community.profile.uid in the builders here.
            community.communityEvents?.forEach{ item ->
                val eventPhoto = item.photo
                val eventName = item.name
                // The event date text is produced by EventItem's shared formatter from the whole
                // item.
                val eventDate = EventItem.formatter.format(item)
                result.add(ContactAndLinksItem(
                        eventName,
                        eventDate,
                        photo = eventPhoto,
                        clickListener = View.OnClickListener { usersBridge().openProfile(context, -item.id) },
                        section = SECTION_INFO,
                        tag = "events"))
            }
            result
        } else null
    }

    /**
     * Artist events: a caption whose count equals the list size, then one row each; a null or
     * empty list returns null at once.
     */
    private val eventsItems: ListSource = ListSource {community ->
        @Suppress("RemoveExplicitTypeArguments")
        val list = community.artistEvents?.takeIf { it.isNotEmpty() } ?: return@ListSource null
        val result = ArrayList<BaseInfoItem>()

        with(CaptionItem()) {
            setTitle(context.getString(R.string.community_events))
            count = list.size
            result.add(this)
        }

        // One builder is reused for every event; setLength(0) clears the previous event's dates,
        // and without it the dates would pile up across rows.
        val builder = StringBuilder()
        list.forEach {
            val name = it.name
            val photoUrl = it.photo
            // Example: startTime 0 gives no subtitle; a future start with endTime 0 gives just the
            // start date; a past start gives the event_started_data string.
            val subtitle = when {
                it.startTime > 0 -> when {
                    it.startTime > TimeUtils.now() -> {
                        builder.setLength(0)
                        builder.append(TimeUtils.formatDate(it.startTime))
                        if (it.endTime > 0) {
                            builder.append(" - ")
                            builder.append(TimeUtils.formatDate(it.endTime))
                        }
                        builder.toString()
                    }
                    else -> context.getString(R.string.event_started_data, TimeUtils.formatDate(it.startTime))
                }
                else -> null
            }
            result.add(ContactAndLinksItem(
                    name,
                    subtitle,
                    photo = photoUrl,
                    clickListener = EventClickListener(it, this, community),
                    ownerId = community.profile.uid,
                    section = SECTION_INFO,
                    tag = "artist_event"
            ))
        }
        result
    }

    /**
     * Artist rows use the image size picked for the profile_btn_size dimension and show the artist
     * badge on the right.
     */
    private val artistsItems: ListSource =  ListSource { community ->
         @Suppress("RemoveExplicitTypeArguments")
        val list = community.artists?.takeIf { it.isNotEmpty() } ?: return@ListSource null
        val result = ArrayList<BaseInfoItem>()

        with(CaptionItem()) {
            setTitle(context.getString(R.string.community_artists))
            count = list.size
            result.add(this)
        }

        list.forEach {
            val name = it.name
            // findSize is called with that pixel size; a null image or result leaves the photo
            // null.
            val photoUrl = it.image?.findSize(context.resources.getDimensionPixelSize(R.dimen.profile_btn_size))?.url
            result.add(ContactAndLinksItem(
                    name,
                    photo = photoUrl,
                    rightButtonIcon = R.drawable.community_artist_badge,
                    clickListener = ArtistClickListener(it, this, community),
                    ownerId = community.profile.uid,
                    section = SECTION_INFO,
                    tag = "event_artist"
            ))
        }

        result
    }

    /**
     * Contacts: a caption counted from contacts.size, then one row per contact; yields null for a
     * null or empty list.
     */
    private val contactsItems =  ListSource { community -> if ( !(community.contacts).isNullOrEmpty()) {
            val result = ArrayList<BaseInfoItem>()
            with(CaptionItem()) {
                setTitle(context.getString(R.string.community_contacts_caption))
                count = community.contacts?.size ?: 0
                result.add(this)
            }

            community.contacts?.forEach { item ->
                val subtitle = StringBuilder()
                    if (item.user != null) {
                        if (subtitle.isNotNullOrEmpty()) subtitle.append("\n")
                        subtitle.append("https://vk.com/id${item.user!!.uid}")
                    }
                    if (item.email.isNotNullOrEmpty()) {
                        if (subtitle.isNotNullOrEmpty()) subtitle.append("\n")
                        subtitle.append(item.email)
                    }
                    if (item.phone.isNotNullOrEmpty()) {
                        if (subtitle.isNotNullOrEmpty()) subtitle.append("\n")
                        subtitle.append(item.phone)
                    }
                    (if (item.user != null) {
                        Pair(item.user!!.fullName, item.user!!.photo)
                    } else {
                        Pair(item.name, null)
                    }).let {
                        // Arguments here are positional, so their order must match
                        // ContactAndLinksItem's constructor; the tag goes before SECTION_INFO.
                        ContactAndLinksItem(
                                it.first,
                                if (item.user != null) item.name else null,
                                item.email,
                                item.phone,
                                it.second,
                                R.drawable.ic_arrow_forward_outline_24,
                                View.OnClickListener {
                                    // The first available target wins: user profile, then mailto:,
                                    // then tel:. A contact with none of them does nothing on tap.
                                    when {
                                        item.user != null -> BaseProfileFragment.ProfileFragmentBuilder(item.user!!.uid).open(context)
                                        item.email.isNotNullOrEmpty() -> context.startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse("mailto:${item.email}")), errorHandler)
                                        item.phone.isNotNullOrEmpty() -> context.startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse("tel:${item.phone}")), errorHandler)
                                        else -> {}
                                    }
                                },
                                subtitle.toString(),
                                community.profile.uid,
                                "contact",
                                SECTION_INFO)
                    }.let { result.add(it) }
            }
            result
        } else null
    }

    /**
     * The rows are skipped when chats are empty or when either chatType1 or chatType2 equals 43.
     */
    private val chatsItems = ListSource { community ->  if ( !(community.chats).isNullOrEmpty() && community.chatType1 != 43 && community.chatType2 != 43) {
            val result = ArrayList<BaseInfoItem>()
            with(CaptionItem()) {
                setTitle(context.getString(R.string.groups_chats))
                // The caption shows chatsCount and opens the full chat list for the negated uid
                // with chatsSource.
                count = community.chatsCount
                setOnClickListener{
                    with(CommunityChatsFragment.CommunityChatsBuilder(-community.profile.uid, community.chatsSource)) {
                        open(context)
                    }
                }
                result.add(this)
            }
            community.chats?.forEach { item ->
                val subtitle: CharSequence = when {
                    item.isActivity -> SpannableString(resources.getQuantityString(R.plurals.activities, item.activityCount, item.activityCount).toLowerCase()).apply {
                        this.setSpan(ForegroundColorSpan(VKThemeHelper.resolveColor(R.attr.text_secondary)), 0, this.length, 0)
                    }
                    item.startTime > 0 -> TimeUtils.formatDate(item.startTime.toInt()).toString()
                    else -> resources.getQuantityString(R.plurals.community_chatmembers, item.membersCount, item.membersCount).toLowerCase()
                }

                ContactAndLinksItem(
                        item.title,
                        subtitle,
                        photo = item.photo,
                        clickListener = View.OnClickListener { ChatInviteFragment.launcher.launch(Uri.parse(item.inviteLink), null, null, context, null, true) },
                        section = SECTION_INFO,
                        tag = "group_chat").let { result.add(it) }
                }
            result
        } else null
    }

    /**
     * Important links: a caption counted from the links, then one row each with the link icon;
     * yields null when links are null or empty.
     */
    private val linksItems = ListSource { community ->  if (!community.links.isNullOrEmpty()) {
            val result = ArrayList<BaseInfoItem>()
            with(CaptionItem()) {
                setTitle(context.getString(R.string.profile_important_links))
                count = community.links!!.size
                result.add(this)
            }
            community.links!!.forEach { item ->
                result.add(ContactAndLinksItem(
                        item.title,
                        item.description,
                        photo = item.photoUrl,
                        rightButtonIcon = R.drawable.ic_attach_link_16,
                        clickListener = View.OnClickListener { LinkProcessor.open(context, item.url)},
                        rightButtonTag = item.url,
                        ownerId = community.profile.uid,
                        section = SECTION_INFO,
                        tag = "link"))
            }
            result
        } else null
    }
    /**
     * Only for communities that are not events and have a positive creationDate; apply returns the
     * item without an explicit this.
     */
    private val creationDateItem = SingleItemSource{ community ->  if ((community.creationDate > 0) && !isEvent(community)) {
            DetailsInfoItem().apply {
                setText(TimeUtils.formatDateFull(community.creationDate, true, false))
                icon = R.drawable.ic_add_16
                isBold = true
                ownerId = community.profile.uid
                section = SECTION_INFO
                tag = "creation_date"
            }
        } else null
    }
    /**
     * Wiki row; TextUtils.isEmpty treats both null and "" as absent.
     */
    private val wikiItem = SingleItemSource { community -> if (!TextUtils.isEmpty(community.wikiPage)) {
            with(DetailsInfoItem()) {
                val text = community.wikiPage!!
                setText(colorize(text, linkColor))
                icon = R.drawable.ic_document_24
                setOnClickListener{
                    with(WikiViewFragment.WikiViewBuilder()) {
                        ownerId = community.profile.uid
                        setPage(community.wikiPage)
                        open(context)
                    }}
                // The page title is URL-encoded as UTF-8 into the subtitle link, so for example
                // "My Page" becomes "My+Page".
                subtitle = "https://vk.com/pages?oid=${community.profile.uid}&p=" + URLEncoder.encode(text, "UTF-8")
                ownerId = community.profile.uid
                section = SECTION_INFO
                tag = "wiki"
                this
            }
        } else null
    }
    /**
     * Yields null when there is no author. The author name is located inside the localized
     * from_author text and only that span is link-coloured.
     */
    private val authorItem = SingleItemSource { community -> community.author?.let {
        with(DetailsInfoItem()) {
            icon = R.drawable.ic_user_24
            val pos: Int
            val text = context.getString(R.string.from_author, it.fullName)
            val spannable = SpannableString(text)
            val name = it.fullName
            // pos is where the name starts in the formatted text, so the span covers exactly
            // name.length characters.
            pos = spannable.indexOf(name)
            spannable.setSpan(ForegroundDynamicColorSpan(linkColor), pos, pos + name.length, 0)
            setText(spannable)
            // The listener gets the author, this item and the factory.
            setOnClickListener(AuthorClickListener(it, this, this@CommunityDetailsItemsFactory, community))
            subtitle = "https://vk.com/id${it.uid}"
            ownerId = community.profile.uid
            section = SECTION_INFO
            tag = "author"
            this
        }
    }}
    /**
     * Shared by every startActivitySafely call above; the lambdas read it only when tapped, after
     * construction, so it can be declared after them.
     */
    private val errorHandler = ErrorToastConsumer

    /**
     * Builds the sections in display order: header, info, artist events, artists, links, chats,
     * community events, contacts.
     */
    override fun getSections(profile: ExtendedCommunityProfile): Array<ArraySection> {
        val items = ArrayList<ArraySection>()

        val mainSection = ArraySection(nameItem, statusItem, aboutItem)
        // With Milkshake the header gets a first-item span type of 3 instead of 8 dp spacing on
        // both ends.
        if (!MilkshakeHelper.isEnabled()) {
            // Without Milkshake the header section gets 8 dp of spacing at both ends.
            mainSection.firstItemSpacing = Screen.dp(8)
            mainSection.lastItemSpacing = Screen.dp(8)
        } else {
            mainSection.firstItemSpanType = 3
        }
        items.add(mainSection)
        // Within the info section, rows appear in the order of these arguments rather than the
        // order the sources are declared in.
        val infoSection = ArraySection(phoneItem, mentionItem, websiteItem, creationDateItem, wikiItem, placeItem, dateItem, authorItem)
        if (!MilkshakeHelper.isEnabled()) {
            infoSection.firstItemSpacing = Screen.dp(8)
            infoSection.lastItemSpacing = Screen.dp(8)
        } else {
            // With Milkshake the info section uses first-item span type 2 instead of spacing.
            infoSection.firstItemSpanType = 2
        }
        items.add(infoSection)
        val eventsSection = ArraySection(eventsItems)
        if (MilkshakeHelper.isEnabled()) {
            // With Milkshake each list section gets span type 1 and -2 dp of trailing spacing;
            // without it, 8 dp of trailing spacing. Every section below repeats this pattern.
            eventsSection.lastItemSpacing = -Screen.dp(2)
            eventsSection.firstItemSpanType = 1
        } else {
            eventsSection.lastItemSpacing = Screen.dp(8)
        }
        items.add(eventsSection)
        val artistsSection = ArraySection(artistsItems)
        if (MilkshakeHelper.isEnabled()) {
            artistsSection.lastItemSpacing = -Screen.dp(2)
            artistsSection.firstItemSpanType = 1
        } else {
            artistsSection.lastItemSpacing = Screen.dp(8)
        }
        items.add(artistsSection)
        val linksSection = ArraySection(linksItems)
        if (MilkshakeHelper.isEnabled()) {
            linksSection.lastItemSpacing = -Screen.dp(2)
            linksSection.firstItemSpanType = 1
        } else {
            linksSection.lastItemSpacing = Screen.dp(8)
        }
        items.add(linksSection)

        val chatsSection = ArraySection(chatsItems)
        if (MilkshakeHelper.isEnabled()) {
            chatsSection.lastItemSpacing = -Screen.dp(2)
            chatsSection.firstItemSpanType = 1
        } else {
            chatsSection.lastItemSpacing = Screen.dp(8)
        }
        items.add(chatsSection)
        val communityEventsSection = ArraySection(communityEventsItems)
        if (MilkshakeHelper.isEnabled()) {
            communityEventsSection.lastItemSpacing = -Screen.dp(2)
            communityEventsSection.firstItemSpanType = 1
        } else {
            communityEventsSection.lastItemSpacing = Screen.dp(8)
        }
        items.add(communityEventsSection)
        val contactsSection = ArraySection(contactsItems)
        if (MilkshakeHelper.isEnabled()) {
            contactsSection.lastItemSpacing = -Screen.dp(2)
            contactsSection.firstItemSpanType = 1
        } else {
            contactsSection.lastItemSpacing = Screen.dp(8)
        }
        items.add(contactsSection)

        // The array order decides the order in which the sections appear.
        return items.toTypedArray()
    }

    companion object {

        /**
         * Section key shared by the detail rows that set a section.
         */
        private const val SECTION_INFO = "group_info"
    }
}
