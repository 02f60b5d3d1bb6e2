/*
 * Hosts a single promo slide. onCreate builds a MusicPromoSlide2ViewController into a plain frame
 * and logs that the screen was shown. close() finishes the activity, and activity results are
 * passed on to every registered resulter.
 */
package com.vk.promo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.vk.navigation.ActivityResulter
import com.vk.navigation.ResulterProvider
import com.vk.promo.music.MusicPromoSlide2ViewController
import com.vk.promo.music.MusicPromoStat

/**
 * The promo screen: shows the music subscription slide and closes when the slide asks.
 */
class PromoActivity : Activity(), PromoNavigator, ResulterProvider {
    private val resulters = ArrayList<ActivityResulter>()
    /**
     * Set in onCreate; onDestroy hands destruction on to it before the activity's own.
     */
    private lateinit var controller: PromoViewController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)
        val stat = MusicPromoStat()
        controller = MusicPromoSlide2ViewController(false, stat)
        controller.createView(layoutInflater, container, this)
        stat.logShowScreen()
    }

    override fun close() {
        finish()
    }

    override fun addActivityResulter(resulter: ActivityResulter) {
        resulters.add(resulter)
    }

    override fun removeActivityResulter(resulter: ActivityResulter) {
        resulters.remove(resulter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Iterates over a copy, so a resulter may add or remove itself inside its callback without
        // disturbing the loop.
        ArrayList(resulters).forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onDestroy() {
        // The controller is released before the activity's own teardown runs.
        controller.onDestroy()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun open(context: Context) {
            context.startActivity(Intent(context, PromoActivity::class.java))
        }
    }
}
