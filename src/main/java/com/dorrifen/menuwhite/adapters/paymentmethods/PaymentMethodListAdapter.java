/*
 * Lists saved payment methods followed by one add-payment-method row, and routes taps to the auth
 * coordinator. The constructor wraps each PaymentMethod in a Data row and appends the add row.
 * getItemViewType reads those rows to choose between a plain text add row and an IconSelectView
 * method row. Card methods show a card label, card art and an expired marker; other methods show
 * their type name and icon. Taps open the add screen, or the update screen for the tapped method.
 */
package com.dorrifen.menuwhite.adapters.paymentmethods;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.AuthCoordinator;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardType;
import com.dorrifen.menuwhite.views.molecules.selectviews.IconSelectView;
import com.dorrifen.sdk.models.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodListAdapter extends BasePaymentMethodAdapter<PaymentMethodListAdapter.ViewHolder> {

    public PaymentMethodListAdapter(Context context, List<PaymentMethod> items, AuthCoordinator coordinator) {
        this.context = context;
        this.paymentMethods = items;
        this.coordinator = coordinator;
        // Must run after paymentMethods is assigned. With three methods, items holds four rows; an
        // empty list still yields the add row.
        this.items = getItems(paymentMethods);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_ADD_ANOTHER) {
            View view = getAddAnotherPaymentMethod(context);
            view.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
            view.setContentDescription(AccessibilityHandler.get().getCallback().getAddPaymentMethodCell());
            view.setLayoutParams(
                    new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin =
                    context.getResources().getDimensionPixelSize(R.dimen.margin_8);

            return new ViewHolder(view);
        }

        IconSelectView view = new IconSelectView(context, 0);
        view.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
        view.setLayoutParams(
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentMethodListAdapter.ViewHolder holder, int position) {
        // The base bind does nothing; all the work happens in this method.
        super.onBindViewHolder(holder, position);

        if (holder.getItemViewType() == VIEW_ADD_ANOTHER) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (coordinator != null) {
                        // Passes null, so the add screen is opened with no bundle.
                        coordinator.onGoToPaymentMethodAdd(null);
                    }
                }
            });
        } else {
            PaymentMethod paymentMethod = getItem(position).paymentMethod;
            IconSelectView selectView = (IconSelectView) holder.itemView;

            // Card path: the label, expired text, art and enabled state come from the card type
            // and expiration date. Other types take the icon-and-name path.
            if (!PaymentMethod.isNonCreditCardPaymentMethod(paymentMethod.getPaymentMethodType())) {

                CardType cardType = CardType.getCardType(paymentMethod.getPaymentMethodType());
                // An unknown card type passes an empty name to getCardLabel.
                selectView.setTitle(paymentMethod.getCardLabel(cardType != null ? cardType.name : ""));
                // Shows the expired text only for credit-card types whose expiration date is
                // invalid. Otherwise it sets empty text, which clears any earlier text on a reused
                // view.
                selectView.setInfoText(paymentMethod.isCreditCardType() && !paymentMethod.getProperties().isCardExpirationDateValid() ?
                        resources.getString("expired") : "");
                // An unknown card type sets no card art.
                if (cardType != null) {
                    selectView.setIconDrawable(
                            cardType.getFrontResourceUrl(context),
                            cardType.getFrontResourceDrawable(context));
                }
                // Enabled state follows expiration validity alone, without the credit-card-type
                // check used for the expired text.
                selectView.setEnabled(paymentMethod.getProperties().isCardExpirationDateValid(), true);
            } else {
                handlePaypalPaymentMethodType(paymentMethod, selectView);
            }

            // The click handler reads the method back from this tag.
            selectView.setTag(paymentMethod);
            selectView.setContentDescription(AccessibilityHandler.get().getCallback().getPaymentMethodListCell());
            selectView.setDividerStyle(2);
            selectView.setOnClickListener(v -> {
                Bundle arg = new Bundle();
                // The update screen receives the method under the key bundle_payment_method;
                // without a coordinator the tap does nothing.
                arg.putParcelable("bundle_payment_method", (PaymentMethod) v.getTag());
                if (coordinator != null) {
                    coordinator.onGoToPaymentMethodUpdate(arg);
                }
            });
        }
    }

    /**
     * Used for types that PaymentMethod reports as non-credit-card. The title is limited to one
     * line and shows the type name, and the icon comes from the CardType looked up for the same
     * type.
     */
    private void handlePaypalPaymentMethodType(PaymentMethod paymentMethod, IconSelectView selectView) {
        selectView.setTitleMaxLines(1);
        selectView.setIconDrawable(
                CardType.getCardType(paymentMethod.getPaymentMethodType()).getFrontResourceUrl(context),
                CardType.getCardType(paymentMethod.getPaymentMethodType()).getFrontResourceDrawable(context));
        selectView.setTitle(paymentMethod.getPaymentMethodType().getTypeName());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the trailing add row uses VIEW_ADD_ANOTHER; method rows return -1 and get an
        // IconSelectView.
        return getItem(position).isAddPaymentMethod ? VIEW_ADD_ANOTHER : -1;
    }

    /**
     * Builds one method row per PaymentMethod in list order, then a single add row last.
     */
    private List<Data> getItems(List<PaymentMethod> paymentMethods) {
        List<Data> ds = new ArrayList<>();

        for (PaymentMethod p : paymentMethods) {
            ds.add(new Data.Builder().setIsPaymentMethod(true).setPaymentMethod(p).build());
        }

        ds.add(new Data.Builder().setAddPaymentMethod(true).build());
        return ds;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
