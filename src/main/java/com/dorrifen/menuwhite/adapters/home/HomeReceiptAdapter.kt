/*
 * Builds the home-screen cards for a fixed list of receipts shown in a RecyclerView. Each card is
 * created in code as a DefaultVenueView. Binding casts the item view back to that type, then fills
 * or clears the title, info, description and tag according to the optional home list config. A
 * status tag or a reorder link is chosen from the order and payment status. Taps are passed to the
 * coordinator. With a null config every optional field is cleared, and with a null coordinator
 * taps do nothing.
 */
package com.dorrifen.menuwhite.adapters.home

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.coordinators.BaseCoordinator
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.HomeConfig
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.views.molecules.venueviews.DefaultVenueView
import com.dorrifen.sdk.models.Images
import com.dorrifen.sdk.models.OrderStatus
import com.dorrifen.sdk.models.PaymentStatus
import com.dorrifen.sdk.models.receipt.Receipt
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

class HomeReceiptAdapter(
        private val config: HomeConfig?,
        private val receipts: List<Receipt>,
        private val coordinator: BaseCoordinator?
) : RecyclerView.Adapter<HomeReceiptAdapter.ViewHolder>() {

    private var resources = StringResourceManager.get()
    /**
     * Height in dp, converted to pixels per device when each card is created.
     */
    private var minimalViewHeight = 140f

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context

        val cardView: View = getCardLayout(context)
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: HomeReceiptAdapter.ViewHolder, position: Int) {
        handleReceiptViewType(holder, position)
    }

    override fun getItemCount(): Int = receipts.size

    private fun handleReceiptViewType(holder: HomeReceiptAdapter.ViewHolder, position: Int) {
        // This cast holds only because onCreateViewHolder always returns a ViewHolder wrapping a
        // DefaultVenueView.
        val view = (holder.itemView as DefaultVenueView)

        val receiptItem = receipts[position]
        // prepareCardData replaces this description with the receipt list one.
        view.contentDescription = AccessibilityHandler.get().callback.homeScreenNearestCell
        view.imageview.visibility = View.GONE

        receiptItem?.let { prepareCardData(view, it) }

        // Text lengths change on rebind, so layout is requested again to recompute the
        // wrap-content height.
        view.requestLayout()
        view.invalidate()
    }
    
    private fun prepareCardData(view: DefaultVenueView, receipt: Receipt) {
        setBackground(view, view.context)
        // Every field is either set or explicitly cleared because views are recycled, and a
        // skipped field would keep the previous receipt's value.
        if (config?.list?.hasTitle() == true) {
            view.setTitle(receipt.venueInfo.name)
        } else {
            view.setTitle(null)
        }

        if (config?.list?.hasInfo() == true) {
            view.setInfoText(getDescriptionString(receipt, view))
        } else {
            view.setInfoText(null)
        }

        if (config?.list?.hasDescription() == true) {
            view.setDescription(getReceiptItemDescription(receipt))
        } else {
            view.setDescription(null)
        }

        if (config?.list?.hasTag() == true) {
            view.setTag(receipt)
        } else {
            view.setTag(null)
        }

        // Uses the medium thumbnail of the first order item; with no items no URL is set.
        getReceiptItemImage(receipt)?.let {
            view.setImageUrl(it.thumbnailMedium)
        }

        // Runs whether or not the config enables tags.
        getTag(view, receipt)

        view.setMaxLines(1)

        // Stores the bound receipt on the view itself.
        view.tag = receipt
        view.contentDescription = AccessibilityHandler.get().callback.receiptListCell

        // Reorder passes the receipt and venue ids as Int along with the order type.
        view.textViewButtonLink.setOnClickListener { coordinator?.onOrderAgainClickFromHome(receipt.id.toInt(), receipt.venueInfo.id.toInt(), receipt.orderType) }

        view.setOnClickListener {
            coordinator?.onSelectedReceipt(receipt.id)
        }
    }

    private fun getReceiptItemImage(receipt: Receipt): Images? {
        return receipt.orderItems?.getOrNull(0)?.image
    }

    private fun getReceiptItemDescription(receipt: Receipt): String {
        // For items (2, Burger) and (1, Cola) this yields "2 x Burger, 1 x Cola"; an empty item
        // list yields an empty string.
        return receipt.orderItems.joinToString(", ") { "${it.quantity} x ${it.name}" }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun getCardLayout(context: Context): DefaultVenueView {
        val cardView = DefaultVenueView(context)

        /**
         * Card width is the screen width minus 24-margin padding on both sides, e.g. 1080 − 2 × 72
         * = 936 px if margin_24 is 72 px.
         */
        val width = Utils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.margin_24) * 2
        val layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        cardView.layoutParams = layoutParams

        /**
         * For example, 140 dp at density 3 gives 420 px.
         */
        cardView.minimumHeight = Utils.convertDpToPx(context, minimalViewHeight).toInt()

        cardView.setDescriptionMaxLines(1)
        cardView.setDividerStyle(3)

        return cardView
    }

    private fun setTagText(defaultVenueView: DefaultVenueView, tag: String?, link: String?) {
        defaultVenueView.setTagText(tag)
        defaultVenueView.setButtonLinkText(link)
    }

    private fun getDescriptionString(orderReceipt: Receipt, view: DefaultVenueView): String {
        val type = OrderTypeEnum.getTypeByEnum(orderReceipt.orderType)
        // An order type with no matching enum falls back to the delivery label.
        val typeString = type?.getName() ?: OrderTypeEnum.DELIVERY.getName()
        // Fills the order_type and price placeholders of the "order_type_with_price" template,
        // with the total formatted for the venue's currency.
        return resources.getString(
                "order_type_with_price",
                StringResourceParameter("order_type", typeString),
                StringResourceParameter(
                        "price",
                        CurrencyUtils.getFormattedLocalizedCurrency(orderReceipt.total, view.context, orderReceipt.venueInfo)
                )
        )
    }

    // Shows a cancelled, refunded or preparing status tag, or the reorder link otherwise
    private fun getTag(defaultVenueView: DefaultVenueView, receipt: Receipt) {
        // Checks run in order, so a cancelled order shows "cancelled" even if it was also
        // refunded.
        if (receipt.status == OrderStatus.CANCELED) {
            setTagText(defaultVenueView, resources.getString("cancelled"), null)
        } else if (receipt.paymentInfo.status == PaymentStatus.REFUNDED_PARTIALLY || receipt.paymentInfo.status == PaymentStatus.REFUNDED_FULLY) {
            setTagText(defaultVenueView, resources.getString("refunded"), null)
        } else if ((receipt.status == OrderStatus.SEND_DELAYED || receipt.status == OrderStatus.SEND_TRIED || receipt.status == OrderStatus.SENT) && (receipt.paymentInfo.status == PaymentStatus.PAID || receipt.paymentInfo.status == PaymentStatus.RESERVED)) {
            setTagText(defaultVenueView, resources.getString("preparing"), null)
            defaultVenueView.setTagColor(ResourceManager.getSystemSuccess(defaultVenueView.context))
        } else {
            setTagText(defaultVenueView, null, resources.getString("reorder_cta"))
        }
    }

    /**
     * A new drawable is built on every bind, so each card owns its own background.
     */
    private fun getRoundedBackground(context: Context): GradientDrawable {
        val shape = GradientDrawable()
        shape.setColor(ResourceManager.getBackgroundDefault(context))
        shape.cornerRadius = context.resources.getDimensionPixelSize(R.dimen.corner_radius).toFloat()
        shape.setStroke(context.resources.getDimensionPixelSize(R.dimen.stroke_height), ResourceManager.getLineDefault(context))
        return shape
    }

    private fun setBackground(view: View, context: Context) {
        view.background = getRoundedBackground(context)
        // Only top padding is added, which pushes the content below the rounded border.
        view.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.margin_7), 0, 0)
    }
}
