/*
 * Shows one tagged photo, with a line naming the tagger below it when a name was given. Everything
 * comes from arguments that Builder fills from the photo, and tagPlacer and tagId add to them.
 */
package com.vk.profile.ui.photos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.bridges.TaggedPhotoNavigator
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.photo.Photo
import com.vk.dto.user.UserProfile
import com.vk.imageloader.view.VKImageView
import com.vk.navigation.Navigator

/** A photo on which the user was tagged, with who placed the tag. */
class TaggedPhotoFragment : FragmentImpl() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when no arguments were set, so this screen must be opened
        // through Builder.
        val args = requireArguments()
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val image = VKImageView(inflater.context)
        image.load(args.getString(URL))
        // Reads 0 for any id missing from the arguments.
        image.contentDescription = args.getInt(OWNER_ID).toString() + "_" + args.getInt(PHOTO_ID)
        // The image's height equals the screen width, so it is shown square across the full width.
        layout.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.widthPixels)
        // No text line is added when there is no placer, or when the placer's name is null.
        args.getString(PLACER)?.let { layout.addView(TextView(inflater.context).apply { text = getString(R.string.photo_tagged_by, it) }) }
        return layout
    }

    class Builder(photo: Photo) : Navigator(TaggedPhotoFragment::class.java), TaggedPhotoNavigator {
        init {
            args.putInt(OWNER_ID, photo.ownerId)
            args.putInt(PHOTO_ID, photo.id)
            args.putString(URL, photo.url)
        }

        /**
         * Both setters return this builder, so the calls can be chained after construction.
         */
        override fun tagPlacer(placer: UserProfile?): TaggedPhotoNavigator = apply { args.putString(PLACER, placer?.fullName) }

        override fun tagId(tagId: Int): TaggedPhotoNavigator = apply { args.putInt(TAG_ID, tagId) }
    }

    companion object {
        private const val OWNER_ID = "owner_id"
        private const val PHOTO_ID = "photo_id"
        private const val URL = "url"
        private const val PLACER = "placer"
        private const val TAG_ID = "tag_id"
    }
}
