/*
 * Shows an album's photos as a three-column grid under full-width header rows, inside a
 * swipe-to-refresh layout. Pages come through a PaginationHelper built in onViewCreated. The
 * helper calls loadPage, which asks the presenter for photos from an offset. onPageLoaded then
 * appends them, moves the offset and decides from the album size whether more remain. Scrolling
 * near the end asks for the next page, and pulling to refresh reloads through the presenter. A
 * listener registered in onCreate adds photos uploaded to this album, and every change of the list
 * reaches viewerController.
 */
package com.vk.profile.ui.photos.photo_list

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalsaza.lite.R
import com.dalsaza.lite.data.Groups
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Either
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.lists.MergedAdapter
import com.vk.lists.PaginationHelper
import com.vk.lists.SimpleAdapter
import com.vk.photoviewer.PhotoViewer
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import com.vk.profile.ui.AnimationPaginatedView
import com.vk.profile.ui.photos.PhotoListAdapter
import com.vk.profile.ui.photos.PhotoUploadExtraParams
import io.reactivex.disposables.CompositeDisposable

/**
 * The base of the photo list screens: a toolbar with the screen's menu, a header row with the
 * album, and the album's photos in a grid of three, paged by offset through the presenter as the
 * list scrolls. Photos uploaded to the album while the screen is open are added through
 * [addPhoto].
 */
abstract class PhotoListFragmentNew : FragmentImpl(), PaginationHelper.Listener<VKList<Photo>>,
    PaginationHelper.PaginationDataInfoProvider {

    /** Told of every change of the list, so that an open photo viewer can follow it. */
    interface ViewerController {
        fun updatePhotos(photos: List<Photo>)
    }

    abstract val presenter: PhotoListFragmentPresenter

    /** A tapped photo opens in the photo viewer, with the album's photos to swipe through. */
    open val photosAdapter: PhotoListAdapter = PhotoListAdapter({ openPhoto(it) }, { viewerController?.updatePhotos(it) })

    val headerAdapter = HeaderAdapter()
    var viewerController: ViewerController? = null
    lateinit var toolbar: Toolbar
    var paginatedView: AnimationPaginatedView? = null
    var paginationHelper: PaginationHelper? = null
    val disposables = CompositeDisposable()
    private var refreshLayout: SwipeRefreshLayout? = null

    /**
     * The album must match on both id and owner id. The size is raised before the add, so the
     * header redrawn during the add already shows the new count.
     */
    private val uploadListener: (PhotoAlbum, Photo) -> Unit = { album, photo ->
        if (album.id == presenter.album.id && album.ownerId == presenter.album.ownerId) {
            presenter.album.size++
            addPhoto(photo)
            onListSizeChanged(photosAdapter.itemCount)
        }
    }

    open val isListEmpty: Boolean
        get() = photosAdapter.itemCount == 0

    open fun isSwipeRefreshDisabled(): Boolean = false

    open fun createHeaderItems() {}

    open fun clear() = photosAdapter.clear()

    open fun addPhoto(photo: Photo?) {
        photosAdapter.addPhoto(photo)
        updateHeader()
    }

    open fun paginatorBuilder(): PaginationHelper.Builder = PaginationHelper.Builder(this)

    open fun createPaginatedView(): AnimationPaginatedView = object : AnimationPaginatedView(requireActivity()) {
        override fun createEmptyView(context: Context?, attrs: AttributeSet?): View =
            TextView(context).apply { setText(R.string.photos_empty) }
    }

    /** Shows the list, or the empty view when there are no photos. */
    open fun onListSizeChanged(size: Int) {
        // The choice comes from hasNoItems of the helper's data info provider, or of this fragment
        // when there is no helper yet.
        if ((paginationHelper?.dataInfoProvider ?: this).hasNoItems()) paginatedView?.showEmpty() else paginatedView?.showContent()
    }

    /** Redraws the header and the title after the album changed. */
    fun updateHeader() {
        headerAdapter.notifyDataSetChanged()
        // The upload listener is registered in onCreate, so a photo may arrive before
        // onViewCreated sets the toolbar. In that case the title is skipped.
        if (::toolbar.isInitialized) updateToolbarTitle()
    }

    open fun updateToolbarTitle() {
        toolbar.title = presenter.album.title
    }

    /** Builds the toolbar's menu anew through onCreateOptionsMenu. */
    fun invalidateOptionsMenu() {
        onCreateOptionsMenu(toolbar.menu, requireActivity().menuInflater)
    }

    private fun openPhoto(photo: Photo) {
        // The viewer gets a copy of the list, so later adds do not change what it was opened with.
        // It starts at the tapped photo's index.
        PhotoViewer.showPhotos(requireActivity(), ArrayList(photosAdapter.items), photosAdapter.items.indexOf(photo))
    }

    /**
     * True while fewer photos are loaded than the album holds; for example, 60 loaded of 75 means
     * more pages remain.
     */
    override fun isEndless(): Boolean = photosAdapter.itemCount < presenter.album.size

    override fun hasNoItems(): Boolean = isListEmpty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses add their header rows here, before any view is built.
        createHeaderItems()
        // The listener list is static, so onDestroy must remove this listener or the list would
        // keep the fragment reachable.
        PhotoUploadExtraParams.listeners.add(uploadListener)
        Groups.loadAdminGroups()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.photo_list_fragment, container, false) as ViewGroup
        val paginated = createPaginatedView()
        paginatedView = paginated
        val list = paginated.recyclerView
        val grid = GridLayoutManager(context, 3)
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Header rows span all three columns, and each photo takes one.
            override fun getSpanSize(position: Int) = if (position < headerAdapter.itemCount) 3 else 1
        }
        list.layoutManager = grid
        list.adapter = MergedAdapter.of(arrayOf(headerAdapter, photosAdapter))
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Asks for the next page once the last visible item is within six of the end; for
                // example, item 54 of 60 triggers it.
                if (grid.findLastVisibleItemPosition() >= grid.itemCount - 6) paginationHelper?.loadNext()
            }
        })
        val refresh = SwipeRefreshLayout(inflater.context)
        refresh.addView(paginated)
        refresh.isEnabled = !isSwipeRefreshDisabled()
        refresh.setOnRefreshListener { presenter.reload() }
        // A pull starts a refresh only when the list inside the paginated view is scrolled to its
        // top.
        refresh.setOnChildScrollUpCallback { _, _ -> list.canScrollVertically(-1) }
        refreshLayout = refresh
        view.addView(refresh, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
        invalidateOptionsMenu()
        // The progress view stays until onPageLoaded or onPageError calls onListSizeChanged.
        paginatedView?.showProgress()
        // Built here, after paginatedView exists, because the first reload's result is shown
        // through it.
        paginationHelper = paginatorBuilder().build().also { it.reload() }
    }

    override fun onDestroy() {
        PhotoUploadExtraParams.listeners.remove(uploadListener)
        paginationHelper?.dispose()
        // Disposing rather than clearing means that any disposable added later, such as by
        // deleteAlbum, is disposed at once.
        disposables.dispose()
        super.onDestroy()
    }

    override fun loadPage(helper: PaginationHelper, offset: Int, count: Int) = presenter.loadPhotos(Either.Left(offset), count)

    override fun onPageLoaded(helper: PaginationHelper, result: VKList<Photo>, isReload: Boolean) {
        refreshLayout?.isRefreshing = false
        // A reload empties the list before adding the first page, so a refresh replaces the photos
        // instead of appending them.
        if (isReload) clear()
        photosAdapter.addPhotos(result)
        helper.nextOffset += result.size
        // Paging stops on an empty page or once the loaded count reaches the album size. isEndless
        // runs after the add, so it counts this page; for example, 50 loaded of 50 ends paging.
        helper.hasMore = result.isNotEmpty() && (helper.dataInfoProvider ?: this).isEndless()
        onListSizeChanged(photosAdapter.itemCount)
    }

    override fun onPageError(helper: PaginationHelper, error: Throwable) {
        refreshLayout?.isRefreshing = false
        ErrorToastConsumer.accept(error)
        // Recomputing the state here replaces the progress view after a failed first load.
        onListSizeChanged(photosAdapter.itemCount)
    }

    /** The header row: the album's photo count. */
    class HeaderAdapter : SimpleAdapter<PhotoAlbumHeaderItem, HeaderAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // album is a function, so each bind reads the current album and its size.
            val album = getItemAt(position).album()
            holder.text.text = holder.text.resources.getQuantityString(R.plurals.photos_count, album.size, album.size)
        }

        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
    }
}
