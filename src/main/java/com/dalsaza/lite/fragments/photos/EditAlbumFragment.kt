/*
 * Shows a text field holding the album's title and a save button, built in code as a vertical
 * layout. A tap sends photos.editAlbum with the album's id, its owner and the field's text as it
 * is at that moment. When the request succeeds, the album from the arguments takes that title. It
 * goes back to the activity as the "album" extra with RESULT_OK, and the activity finishes. The
 * Builder is what puts the album into the arguments, and opening the screen without it fails at
 * once. Requests are held in one CompositeDisposable that onDestroy disposes.
 */
package com.dalsaza.lite.fragments.photos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.photo.PhotoAlbum
import com.vk.navigation.Navigator
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/** Edits an album's title; saved, it answers the opener with the album under "album". */
class EditAlbumFragment : FragmentImpl() {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The album must be put in by Builder.setAlbum; without it the !! throws as the view is
        // created.
        val album = requireArguments().getParcelable<PhotoAlbum>("album")!!
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val title = EditText(inflater.context)
        title.setHint(R.string.album_title)
        title.setText(album.title)
        val save = Button(inflater.context)
        save.setText(R.string.save)
        save.setOnClickListener {
            val request = object : ApiRequest<Boolean>("photos.editAlbum") {
                // The answer counts as true only when its "response" field is the number 1, and a
                // missing field gives 0.
                override fun parse(response: JSONObject) = response.optInt("response") == 1
            }
            request.param("album_id", album.id).param("owner_id", album.ownerId).param("title", title.text.toString())
            disposables.add(request.toUiObservable().subscribe({
                // The album object from the arguments is changed in place, so the extra carries
                // the new title.
                album.title = title.text.toString()
                requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("album", album))
                requireActivity().finish()
            }, ErrorToastConsumer))
        }
        layout.addView(title)
        layout.addView(save)
        return layout
    }

    override fun onDestroy() {
        // Disposing here stops a late answer from reaching requireActivity after the fragment is
        // destroyed.
        disposables.dispose()
        super.onDestroy()
    }

    class Builder : Navigator(EditAlbumFragment::class.java) {
        fun setAlbum(album: PhotoAlbum) = args.putParcelable("album", album)

        fun startForResult(fragment: Fragment, requestCode: Int) = openFromFragmentForResult(fragment, requestCode)
    }
}
