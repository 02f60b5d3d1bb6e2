@file:Suppress("DEPRECATION")

package com.vk.wall.post

import android.app.Activity
import android.os.Bundle
import com.vk.wall.thread.CommentThreadFragment

/** Hosts a post's screen, or a comment thread's when the intent names a comment. */
class PostViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = if (intent.getIntExtra(CommentThreadFragment.COMMENT_ID, 0) != 0) CommentThreadFragment() else PostViewFragment()
            fragment.handleIntent(intent)
            fragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }
    }
}
