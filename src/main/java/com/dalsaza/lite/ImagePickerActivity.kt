/*
 * Forwards a pick request to the system's content picker and turns what comes back into a result
 * for the caller. The Builder packs the multiple and type flags into the launching intent's
 * extras. onCreate reads them to build an ACTION_GET_CONTENT intent, and onActivityResult gathers
 * the URIs before answering and finishing.
 */
package com.dalsaza.lite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Picks images through the system's picker and answers with their URIs: under "files" (a list)
 * when several may be picked, else under "file".
 */
class ImagePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation the picker was already started by the first onCreate, so starting it
        // again would open a second one.
        if (savedInstanceState != null) return
        // Type 1 narrows the picker to images; any other value, including the default 0 when the
        // extra is missing, allows every MIME type.
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType(if (intent.getIntExtra(TYPE, 0) == 1) "image/*" else "*/*")
            .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getBooleanExtra(MULTIPLE, false))
        startActivityForResult(pick, PICK)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uris = ArrayList<String>()
        val clip = data?.clipData
        // Several picks arrive as clip data, while a single one may come only as the data URI, so
        // the clip is checked first.
        if (clip != null) for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri.toString())
        else data?.data?.let { uris.add(it.toString()) }
        // A cancel, or a result that carries no URI, answers the caller with RESULT_CANCELED and
        // no data.
        if (resultCode != RESULT_OK || uris.isEmpty()) {
            setResult(RESULT_CANCELED)
        } else if (intent.getBooleanExtra(MULTIPLE, false)) {
            setResult(RESULT_OK, Intent().putStringArrayListExtra("files", uris))
        } else {
            // Single mode returns only the first URI, even if the picker handed back more.
            setResult(RESULT_OK, Intent().putExtra("file", uris[0]))
        }
        finish()
    }

    class Builder {
        private val args = Bundle()

        fun setMultiple(multiple: Boolean) = args.putBoolean(MULTIPLE, multiple)

        /** 1: images only. */
        fun setType(type: Int) = args.putInt(TYPE, type)

        fun startForResult(fragment: Fragment, requestCode: Int) =
            fragment.startActivityForResult(Intent(fragment.requireContext(), ImagePickerActivity::class.java).putExtras(args), requestCode)
    }

    companion object {
        private const val MULTIPLE = "multiple"
        private const val TYPE = "type"
        private const val PICK = 1

        @JvmStatic
        fun builder() = Builder()
    }
}
