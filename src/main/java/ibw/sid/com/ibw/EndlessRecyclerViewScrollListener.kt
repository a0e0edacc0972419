package ibw.sid.com.ibw

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMore with the next page number once the list is scrolled to its last item, again
 * each time the list has grown since.
 */
abstract class EndlessRecyclerViewScrollListener(val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    private var page = 1
    private var loadedCount = 0

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val total = layoutManager.itemCount
        if (total > loadedCount && layoutManager.findLastVisibleItemPosition() == total - 1) {
            loadedCount = total
            onLoadMore(++page, total, view)
        }
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)
}
