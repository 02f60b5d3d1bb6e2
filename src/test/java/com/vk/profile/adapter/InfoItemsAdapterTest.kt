/*
 * Renders profile info rows from InfoItemsAdapter in a real RecyclerView and checks their text,
 * clicks, flags and span types. It also checks how a HorizontalRecyclerItem row sets up its inner
 * list. The show helper gives the list a parent and a fixed layout pass, so its rows are bound and
 * can be found by text before any assertion runs.
 */
package com.vk.profile.adapter

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.TestHost
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.AppContextHolder
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.adapter.items.ContentTitleInfoItem
import com.vk.profile.adapter.items.ContentTitlePhotosInfoItem
import me.grishka.appkit.views.UsableRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoItemsAdapterTest {
    /**
     * The context is themed with AppTheme so that attributes such as accent resolve when rows
     * inflate.
     */
    private val context = ContextThemeWrapper(AppContextHolder.context, R.style.AppTheme)

    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        FrameLayout(context).addView(this)
        // Plain ints passed as specs carry no mode bits, so they count as UNSPECIFIED with those
        // sizes. The layout call below then fixes the bounds at 1000 by 2000.
        measure(1000, 2000)
        layout(0, 0, 1000, 2000)
    }

    @Test
    fun bothTitleRowTypesShareAListAndRunTheirActions() {
        val ran = ArrayList<String>()
        val adapter = InfoItemsAdapter()
        adapter.dataSet.addItem(ContentTitleInfoItem(context, "Music", Runnable { ran += "title" }, true, "3"))
        adapter.dataSet.addItem(ContentTitleInfoItem(context, "Videos", null, false))
        adapter.dataSet.addItem(ContentTitlePhotosInfoItem(context, "Photos", 12345, Runnable { ran += "photos" }, true))
        adapter.dataSet.notifyChanged()
        val list = show(adapter)
        // The photos count 12345 is shown grouped as 12,345, and only the photos row shows Show
        // all.
        assertEquals("Music\n3\nVideos\nPhotos\n12,345\nShow all\n", TestHost.screenText(list))

        (TestHost.findText(list, "Music").parent as View).performClick()
        (TestHost.findText(list, "Videos").parent as View).performClick()
        TestHost.findText(list, "Show all").performClick()
        assertEquals(listOf("title", "photos"), ran)
        // A row built with no action and false has its title disabled.
        assertFalse(TestHost.findText(list, "Videos").isEnabled)
        // The theme's accent attribute must resolve to this ARGB value.
        assertEquals(0xFF2A5885.toInt(), VKThemeHelper.resolveColor(R.attr.accent))
    }

    @Test
    fun adapterReportsFlagsSpanTypesAndTexts() {
        val adapter = InfoItemsAdapter()
        listOf(6, 1, 4).forEach { flags -> adapter.dataSet.addItem(CaptionItem().apply { positionFlags = flags; setTitle("row $flags") }) }
        // Rows with flags 6, 1 and 4 report span types 1, 0 and 0.
        assertEquals(listOf(1, 0, 0), (0..2).map { adapter.getSpanType(it) })
        // A position past the last row reports flags 0.
        assertEquals(listOf(6, 1, 4, 0), (0..3).map { adapter.getItemFlags(it) })
        assertEquals("row 1", adapter.getItemText(1, 0))
    }

    @Test
    fun carouselRowConfiguresItsListOnceAndKeepsAnUnchangedAdapter() {
        val inner = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 0
            // With no items the adapter never needs a holder, so this throw confirms that nothing
            // is created for the inner list.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = throw AssertionError()
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val configured = ArrayList<UsableRecyclerView>()
        val row = HorizontalRecyclerItem(-46, inner).apply { configurator = { configured += it } }
        val holder = row.createViewHolder(FrameLayout(context))
        holder.bindItem(row)
        // The row is bound twice, yet the configurator must run only once.
        holder.bindItem(row)
        assertEquals(listOf(holder.itemView), configured)
        // The inner adapter is set as given and is not replaced on rebinding.
        assertSame(inner, (holder.itemView as RecyclerView).adapter)
        assertEquals(LinearLayoutManager.HORIZONTAL, ((holder.itemView as RecyclerView).layoutManager as LinearLayoutManager).orientation)
    }
}
