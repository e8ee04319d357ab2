/*
 * Shows a paged list of past order receipts, each in a DefaultVenueView built in code. addItems
 * appends each page and tracks where the next insertion starts. onBindViewHolder fills in the
 * venue name, the order type with its total, an item summary and the first item's image. It then
 * picks either a status tag or a reorder link. Taps on the row and on the link go to the receipt
 * coordinator, and are skipped when it is null.
 */
package com.dorrifen.menuwhite.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.ReceiptCoordinator;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.venueviews.DefaultVenueView;
import com.dorrifen.sdk.models.Images;
import com.dorrifen.sdk.models.OrderStatus;
import com.dorrifen.sdk.models.PaymentStatus;
import com.dorrifen.sdk.models.receipt.OrderItemInterface;
import com.dorrifen.sdk.models.receipt.Receipt;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.ArrayList;
import java.util.List;

public class ReceiptListAdapter extends RecyclerView.Adapter<ReceiptListAdapter.ViewHolder> {

	class ViewHolder extends RecyclerView.ViewHolder {

		ViewHolder(View view) {
			super(view);
		}
	}

	private List<Receipt> receiptList;
	private Context context;
	private ReceiptCoordinator receiptCoordinator;

	private StringResourceManager resources = StringResourceManager.get();

	/**
	 * Index where the next batch is inserted. It grows only in addItems and matches receiptList's
	 * size as long as items are added only through that method.
	 */
	private int startRange = 0;

	public ReceiptListAdapter(Context context, ReceiptCoordinator receiptCoordinator) {
		this.context = context;
		this.receiptCoordinator = receiptCoordinator;

		receiptList = new ArrayList<>();
	}

	public int getSize() {
		return receiptList.size();
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Given RecyclerView layout params so each row fills the width and wraps its height.
		DefaultVenueView rootView = new DefaultVenueView(context);
		rootView.setLayoutParams(
				new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		return new ReceiptListAdapter.ViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
		Receipt receipt = receiptList.get(i);
		DefaultVenueView view = (DefaultVenueView) holder.itemView;
		view.setTitle(receipt.getVenueInfo().getName());
		view.setInfoText(getDescriptionString(receipt));
		view.setDescription(getReceiptItemDescription(receipt));
		// Item summaries are capped at two lines.
		view.setDescriptionMaxLines(2);
		Images image = getReceiptItemImage(receipt);
		// setImageUrl is not called when there are no order items or the first one is null.
		if (image != null) {
			view.setImageUrl(image.getThumbnailMedium());
		}
		// Sets either the status tag or the reorder link text; see getTag.
		getTag(view, receipt);
		view.setTag(receipt);
		view.setContentDescription(AccessibilityHandler.get().getCallback().getReceiptListCell());
		view.getTextViewButtonLink().setOnClickListener(v -> {
			if (receiptCoordinator != null) {
				// The receipt and venue ids are cast to int for this call, while onReceiptSelected
				// below takes the id as it is.
				receiptCoordinator.onOrderAgainClickFromReceipts((int)receipt.getId(), (int)receipt.getVenueInfo().getId(), receipt.getOrderType());
			}
		});

		view.setOnClickListener(l -> {
			if (receiptCoordinator != null) {
				receiptCoordinator.onReceiptSelected(receipt.getId());
			}
		});
		view.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
	}

	private Images getReceiptItemImage(Receipt receipt) {
		// Only the first order item's image is used.
		List<OrderItemInterface> orderItems = new ArrayList<>(receipt.getOrderItems());
		if (!CollectionUtils.isEmpty(orderItems) && orderItems.get(0) != null) {
			return orderItems.get(0).getImage();
		}
		return null;
	}

	private String getReceiptItemDescription(Receipt receipt) {
		StringBuilder stringBuilder = new StringBuilder();
		for (OrderItemInterface orderItem : receipt.getOrderItems()) {
			stringBuilder.append(orderItem.getQuantity());
			stringBuilder.append(" x ");
			stringBuilder.append(orderItem.getName());
			stringBuilder.append(", ");
		}
		// For items 2 x Soup and 1 x Tea the builder holds "2 x Soup, 1 x Tea, ". Deleting the
		// character at length - 2 removes the last comma and leaves the trailing space. A receipt
		// with no items gives an empty string.
		if (stringBuilder.length() >= 2) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 2);
		}
		return stringBuilder.toString();
	}

	private void getTag(DefaultVenueView view, Receipt receipt) {
		// Checked in priority order: cancelled comes before refunded, and refunded before
		// preparing. Preparing needs both a sent, delayed or tried order status and a paid or
		// reserved payment; any other case shows only the reorder link.
		if (receipt.getStatus() == OrderStatus.CANCELED) {
			//Cancelled
			setTagText(view, resources.getString("cancelled"), null);
		} else if (receipt.getPaymentInfo().getStatus() == PaymentStatus.REFUNDED_PARTIALLY ||
				receipt.getPaymentInfo().getStatus() == PaymentStatus.REFUNDED_FULLY) {
			//Refunded
			setTagText(view, resources.getString("refunded"), null);
		} else if ((receipt.getStatus() == OrderStatus.SEND_DELAYED ||
				receipt.getStatus() == OrderStatus.SEND_TRIED ||
				receipt.getStatus() == OrderStatus.SENT) &&
				(receipt.getPaymentInfo().getStatus() == PaymentStatus.PAID ||
						receipt.getPaymentInfo().getStatus() == PaymentStatus.RESERVED)) {
			//Preparing
			setTagText(view, resources.getString("preparing"), null);
			// Only the preparing branch sets a tag colour.
			view.setTagColor(ResourceManager.getSystemSuccess(context));
		} else {
			// The reorder link text is set only here; every other branch passes null button text.
			setTagText(view, null, resources.getString("reorder_cta"));
		}
	}

	/**
	 * Both texts are set on every call, so a recycled row never keeps another receipt's tag or
	 * link text.
	 */
	private void setTagText(DefaultVenueView view, String text, String buttonText) {
		view.setTagText(text);
		view.setButtonLinkText(buttonText);
	}

	private String getDescriptionString(Receipt receipt) {
		// An order type with no matching enum value falls back to the delivery label.
		OrderTypeEnum orderType = OrderTypeEnum.getTypeByEnum(receipt.getOrderType());
		String deliveryString = OrderTypeEnum.DELIVERY.getName();
		String orderTypeString = orderType != null ? orderType.getName() : deliveryString;

		// Fills the order_type and price placeholders of the localized template, with the total
		// formatted by CurrencyUtils for the receipt's venue.
		return resources.getString("order_type_with_price",
				new StringResourceParameter("order_type", orderTypeString),
				new StringResourceParameter("price", CurrencyUtils.getFormattedLocalizedCurrency(receipt.getTotal(), context, receipt.getVenueInfo())));
	}

	public void addItems(List<Receipt> items) {
		// Appends the batch to the existing list rather than replacing it.
		receiptList.addAll(items);
		// With 10 rows already loaded and 5 added, this notifies rows 10 to 14 as inserted, before
		// startRange moves to 15.
		notifyItemRangeInserted(startRange, items.size());
		startRange+=items.size();
	}


	@Override
	public int getItemCount() {
		return getSize();
	}
}
