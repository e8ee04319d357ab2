/*
 * Shows one news article or announcement: onAttach hands the fragment arguments to a view model,
 * and each emission of its newsData LiveData runs initView, which binds the header image, title,
 * HTML body, an optional grid of discounts and a close button. The view model is built lazily, and
 * its first use is in onAttach, before super.onAttach runs. The inflated root is kept in a field
 * so initView can find its children once the data arrives. onResume uses discountsAdapter, which
 * initView creates, so initView must have run by then.
 */
package com.dorrifen.menuwhite.fragments.news

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.activities.BaseActivity
import com.dorrifen.menuwhite.adapters.discounts.DiscountsAdapter
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.news.NewsDetailsFragmentViewModel
import com.dorrifen.menuwhite.viewmodels.news.NewsDetailsFragmentViewModelFactory
import com.dorrifen.menuwhite.views.custom.MenuScrollView
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.sdk.models.News

class NewsDetailsFragment : BaseFragment() {

    private lateinit var view: View
    private lateinit var actionButton: MenuButton

    private lateinit var newsScrollView: MenuScrollView
    private lateinit var imageView: MenuNetworkImageView
    private lateinit var articleTitle: DefaultHeadingView
    private lateinit var couponsTitle: DefaultHeadingView
    private lateinit var couponsRecycler: RecyclerView
    private lateinit var discountsAdapter: DiscountsAdapter

    /**
     * Read from the arguments in onAttach; it picks the analytics screen name and is one of the
     * two conditions for showing the close button.
     */
    private var openAsAnnouncement = false
    private var newsArticle : News? = null

    /**
     * ViewModelProvider is scoped to this fragment, so repeated lookups return the instance it
     * already holds rather than a new one.
     */
    private val viewModel: NewsDetailsFragmentViewModel by lazy {
        createViewModel()
    }

    private fun createViewModel() : NewsDetailsFragmentViewModel {
        val viewModelFactory = NewsDetailsFragmentViewModelFactory(requireActivity().application, coreModule)

        return ViewModelProvider(this, viewModelFactory)
            .get(NewsDetailsFragmentViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        // The arguments go to the view model as they are, even when they are null.
        viewModel.getNewsData(arguments)
        // requireArguments is reached only after the null check, and Bundle.getBoolean returns
        // false when the key is absent.
        openAsAnnouncement = arguments != null && requireArguments().getBoolean("bundle_news_show_as_announcement")
        super.onAttach(context)
    }

    override fun getScreenName(): Int {
        return if(this.openAsAnnouncement) {
            R.string.analytics_announcement
        } else {
            R.string.analytics_news_article
        }
    }

    override fun getAnalyticsCustomAttributes(): Map<String, String>? {
        return viewModel.getAnalyticsCustomAttributes()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stored because initView looks up child views from this root later, when the observer
        // fires rather than here.
        view = inflater.inflate(R.layout.fragment_news_details, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
    }

    private fun observeData() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed; each
        // new value rebinds every view and builds a new adapter.
        viewModel.newsData.observe(viewLifecycleOwner, { newsArticle ->
            this.newsArticle = newsArticle
            initView()
        })

    }

    override fun onResume() {
        super.onResume()
        // Rebinds the discount cards each time the screen returns to the foreground.
        discountsAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the left action bar button overlay color to 0 when this view goes away.
        popupCordinator.setLeftActionbarButtonColorOverlay(0)
    }

    private fun initView() {

        imageView = view.findViewById(R.id.imageArticle)
        articleTitle = view.findViewById(R.id.heading_view_image_description)
        couponsRecycler = view.findViewById(R.id.coupons_recycler_news)
        couponsTitle = view.findViewById(R.id.news_coupons_title)
        newsScrollView = view.findViewById(R.id.scroll_view)
        actionButton = view.findViewById(R.id.action_button)

        articleTitle.setDividerStyle(3)
        articleTitle.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        articleTitle.setTitleContentDescription(AccessibilityHandler.get().callback.articleNameLabel)
        articleTitle.setDescriptionContentDescription(AccessibilityHandler.get().callback.articleDescriptionLabel)
        articleTitle.setBackgroundColor(ResourceManager.getBackgroundDefault(context))

        couponsTitle.setDividerStyle(3)
        couponsTitle.setTitleContentDescription(AccessibilityHandler.get().callback.articleCouponTitleLabel)


        //Image
        imageView.setImageUrl(newsArticle?.image?.thumbnailMedium, true)
        imageView.setRectangleShapeImage()
        imageView.useHeroOverlay()

        // The height is the screen width divided by 1.5, which gives a 3:2 image; a 1080 px wide
        // screen gives 720 px.
        if (imageView.layoutParams == null) {
            imageView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (Utils.getScreenWidth().toDouble() / 1.5).toInt()
            )
        } else {
            imageView.layoutParams?.height = (Utils.getScreenWidth().toDouble() / 1.5).toInt()
        }

        //Coupons
        if (newsArticle?.getDiscounts() != null && (newsArticle?.getDiscounts()?.size ?: 0) > 0) {
            couponsTitle.setTitle(getString("offers_in_article_title"))
        } else {
            couponsTitle.visibility = View.GONE
            couponsRecycler.visibility = View.GONE
        }

        articleTitle.setTitle(newsArticle?.getTitle())
        // Links inside the HTML body are opened through popupCordinator, which receives the link
        // and the HTML string.
        articleTitle.setHtmlDescription(
            newsArticle?.getArticle()
        ) { htmlString, link -> popupCordinator.openExternalLink(link, htmlString) }


        // Because && short-circuits, the article's announcement flag is evaluated only when
        // openAsAnnouncement is true.
        actionButton.visibility =
            if (openAsAnnouncement && newsArticle?.isAnnouncement()!!) View.VISIBLE else View.GONE
        this.actionButton.setTitle(getString("close_announcement"))
        // Closing is delegated to the view model, together with the screen name, the coordinator
        // and the analytics callback.
        this.actionButton.setOnClickListener { view: View? ->
            viewModel.handleCloseScreen(this, screenName, popupCordinator, analyticsCallback)
        }
        this.actionButton.setButtonContentDescription(AccessibilityHandler.get().callback.announcementCloseButton)

        popupCordinator?.setStatusbarColor(Color.TRANSPARENT)
        // A new adapter is built on every initView call, so the adapter onResume refreshes is the
        // most recently bound one.
        discountsAdapter = DiscountsAdapter(
            context,
            false,
            1,
            popupCordinator,
            this,
            true,
            true
        )
        couponsRecycler.layoutManager = getGridLayoutManager()
        couponsRecycler.adapter = discountsAdapter
        couponsRecycler.addItemDecoration(itemDividerDecoration)
        // The list is handed over after the adapter is attached, so the grid fills from this call.
        discountsAdapter.setDiscountList(newsArticle?.getDiscounts())

        // Animate Actionabr content
        newsScrollView.animateHeadingViewToActionbarFullscreen(
            activity as BaseActivity?,
            popupCordinator
        )

        newsScrollView.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
    }

    private val itemDividerDecoration: DividerItemDecoration
        get() {
            // The getter builds a new decoration object on every access.
            var dividerItemDecoration = object :
                DividerItemDecoration(context, RecyclerView.VERTICAL) {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Starting from an empty rect leaves no top or bottom offset; with 6dp on each
                    // side, two neighbouring cards end up 12dp apart.
                    outRect.setEmpty()
                    outRect.left =
                        Utils.convertDpToPx(context, 6f).toInt()
                    outRect.right =
                        Utils.convertDpToPx(context, 6f).toInt()
                    viewModel.getDiscountsListSize()
                }
            }
            // The transparent drawable means the decoration only spaces the cards and draws no
            // visible line.
            dividerItemDecoration.setDrawable(ColorDrawable(Color.TRANSPARENT))
            return dividerItemDecoration
        }

    private fun getGridLayoutManager(): GridLayoutManager? {
        // The grid has two columns; getSpanSize gives header rows both spans and every other row
        // one. For example, a header at position 0 fills its own row, and the items after it sit
        // two to a row.
        val gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (DiscountsAdapter.ViewType.fromInt(discountsAdapter.getItemViewType(position))
                    == DiscountsAdapter.ViewType.HEADER
                ) 2 else 1
            }
        }
        return gridLayoutManager
    }
}
