/*
 * Shows a scrolling news list and keeps the shared toolbar styled while the list scrolls.
 * onCreateView inflates the layout and hands it to initView, which wires up the RecyclerView, the
 * adapter and a scroll listener. onViewCreated then observes the view model's news list and asks
 * it to load, so each list it posts reaches the adapter. Each scroll event resets the toolbar
 * title, the status bar and action bar colors and the divider through orderCoordinator.
 */
package com.dorrifen.menuwhite.fragments.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.adapters.news.NewsAdapter
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.news.NewsFragmentViewModel
import com.dorrifen.menuwhite.viewmodels.news.NewsFragmentViewModelFactory

class NewsFragment : BaseFragment() {

    companion object {
        private const val VALUE_0 = 0
        private const val EMPTY = ""
    }

    private var newsRecyclerView: RecyclerView? = null
    private var newsAdapter: NewsAdapter? = null

    /**
     * Lazy, so the factory first runs in onViewCreated, while the fragment is attached;
     * requireActivity throws if the fragment is detached.
     */
    private val viewModel: NewsFragmentViewModel by lazy {
        ViewModelProvider(
            this,
            NewsFragmentViewModelFactory(
                requireActivity().application,
                coreModule
            )
        ).get(NewsFragmentViewModel::class.java)
    }

    override fun getScreenName(): Int {
        return R.string.analytics_news_list
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_news,
            container,
            false
        )
        return initView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
        viewModel.getNewsList()
    }

    private fun observeData() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view gets a fresh observer.
        viewModel.listOfNews.observe(viewLifecycleOwner) {
            // If newsAdapter is still null, the list is silently dropped.
            newsAdapter?.setListOfNews(it)
        }
    }

    private fun initView(view: View): View {
        newsRecyclerView = view.findViewById(R.id.recylcer_news)

        orderCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(context))
        orderCoordinator.setToolbarDividerVisibility(View.INVISIBLE)

        newsAdapter =
            NewsAdapter(context, orderCoordinator, this, true)
        val layoutManager = LinearLayoutManager(context)
        newsRecyclerView?.layoutManager = layoutManager
        newsRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scroll callbacks are ignored while the fragment has no context, because the
                // toolbar update reads resources through it.
                if (context != null) {
                    checkActionBarTitle()
                }
            }
        })
        newsRecyclerView?.adapter = newsAdapter

        view.findViewById<View>(R.id.news_layout)
            .setBackgroundColor(ResourceManager.getBackgroundPoop(context))
        newsRecyclerView?.setBackgroundColor(
            ResourceManager.getBackgroundDefault(context)
        )
        return view
    }

    // The toolbar title stays empty while the first item is at the top of the list
    private fun checkActionBarTitle() {
        if (isFragmentVisible()) {
            if (newsRecyclerView?.layoutManager != null) {
                // The elvis default applies only when the layout manager is null. An empty list
                // yields RecyclerView.NO_POSITION (-1), not 0, so the title shows. For example,
                // item 0 at the top gives EMPTY, and item 3 gives the news title.
                val firstItem =
                    (newsRecyclerView?.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
                        ?: VALUE_0
                orderCoordinator.setToolbarTitle(if (firstItem == VALUE_0) EMPTY else getString(
                    "news"
                ))
                // The colors and the divider are reapplied on every scroll event, not only when
                // the title changes.
                orderCoordinator.setStatusbarColor(
                    ResourceManager.getBackgroundDefault(
                        context
                    )
                )
                orderCoordinator.setActionbarColor(
                    ResourceManager.getBackgroundDefault(
                        context
                    )
                )
                orderCoordinator.setToolbarDividerVisibility(View.INVISIBLE)
            }
        }
    }
}
