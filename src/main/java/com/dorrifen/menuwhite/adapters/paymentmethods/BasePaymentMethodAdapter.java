/*
 * Common base for the payment-method list adapters. It holds the context, the navigation
 * coordinator, the raw PaymentMethod list and the Data row list a subclass derives from it. It
 * also builds the view for the add-payment-method row. Its own create, bind and count methods do
 * nothing, so a subclass must override them to show anything.
 */
package com.dorrifen.menuwhite.adapters.paymentmethods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.coordinators.AuthCoordinator;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.List;

public class BasePaymentMethodAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected static final int VIEW_TYPE_IVALID_PAYMET_METHODS = 0;

    protected static final int VIEW_ADD_ANOTHER = 1;

    protected StringResourceManager resources = StringResourceManager.get();

    /**
     * Row descriptors; this list may differ in length from paymentMethods, since a subclass can
     * add rows that are not payment methods.
     */
    protected List<Data> items;

    protected List<PaymentMethod> paymentMethods;

    protected Context context;

    protected AuthCoordinator coordinator;

    /**
     * Returns a new vertical container holding one title text, padded by margin_24 on the sides
     * and margin_19 above and below. The caller sets its background and layout params.
     */
    protected View getAddAnotherPaymentMethod(Context context) {

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        MenuTextView title = new MenuTextView(context, 13);
        title.setText(resources.getString("add_payment_method"));

        title.setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.margin_24),
                context.getResources().getDimensionPixelSize(R.dimen.margin_19),
                context.getResources().getDimensionPixelSize(R.dimen.margin_24),
                context.getResources().getDimensionPixelSize(R.dimen.margin_19)
        );

        container.addView(title);

        return container;
    }

    /**
     * Removes the entry from paymentMethods and tells RecyclerView that the row at that position
     * is gone.
     */
    public void notifyDataItemRemoved(int position) {
        paymentMethods.remove(position);
        super.notifyItemRemoved(position);
    }

    /**
     * Package-private, so subclasses must live in this package and set the protected fields
     * themselves.
     */
    BasePaymentMethodAdapter() {
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {

    }

    protected Data getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
