/*
 * Shows the user's payment methods as a checkbox list in a RecyclerView, followed by one extra row
 * that opens the add-payment-method flow through the coordinator. The constructor turns the method
 * list into row data once and appends the add row last, and getItemViewType picks each row's
 * layout from that data. A bound method row is enabled only when its type is offered for the venue
 * (non-card methods) or its card has not expired, and it is checked from the method's preselected
 * flag. Ticking a row makes it the selection by rewriting every method's preselected flag and the
 * matching default flags on the core module, then rebinding all rows.
 */
package com.dorrifen.menuwhite.adapters.paymentmethods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.AuthCoordinator;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardType;
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentMethodSelectionAdapter extends BasePaymentMethodAdapter<PaymentMethodSelectionAdapter.Holder> {
    /**
     * Scratch value shared across binds: collectAvailableMethodForVenueValue overwrites it for
     * each method row just before that row reads it, so it only holds the result for the row
     * currently being bound.
     */
    private boolean isMethodAvailableForVenue = false;
    private MenuCoreModule coreModule = MenuCoreModule.get();

    public PaymentMethodSelectionAdapter(Context context, List<PaymentMethod> paymentMethods, AuthCoordinator coordinator) {
        this.context = context;
        this.paymentMethods = paymentMethods;
        this.coordinator = coordinator;
        // Rows are built once here from the given list; nothing in this class calls getItems
        // again, so methods added to the list later get no row.
        this.items = getItems(paymentMethods);
    }

    @NonNull
    @Override
    public PaymentMethodSelectionAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder;
        // View type 1 is the trailing add row; every other type (-1 from getItemViewType) gets a
        // checkbox row.
        if (viewType == 1) {
            View view = getAddAnotherPaymentMethod(context);
            view.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
            view.setContentDescription(AccessibilityHandler.get().getCallback().getSelectPaymentAddPaymentMethodCell());
            // The top margin is set on the next line by casting getLayoutParams to
            // RecyclerView.LayoutParams, which only works because this line installs params of
            // that type first.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
            holder = new Holder(view);
        } else {
            CheckboxSelectView checkboxSelectView = new CheckboxSelectView(context);
            checkboxSelectView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
            checkboxSelectView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.small_checkbox_select_view_min_height));
            checkboxSelectView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            holder = new Holder(checkboxSelectView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (getItemViewType(position) == 1) {
            holder.itemView.setOnClickListener(view -> {
                coordinator.onGoToPaymentMethodAdd(null);
            });
        } else {
            // The cast holds because onCreateViewHolder builds a CheckboxSelectView for every view
            // type other than 1.
            CheckboxSelectView checkboxSelectView = (CheckboxSelectView) holder.itemView;
            PaymentMethod paymentMethod = getItem(position).paymentMethod;

            // Must run before the branch below, which reads isMethodAvailableForVenue for this
            // method.
            collectAvailableMethodForVenueValue(paymentMethod);

            // Non-card methods are gated by venue availability: when the venue does not offer
            // their type they show the "payment_method_unavailable" text and are disabled. Card
            // methods are gated by expiry instead.
            if (PaymentMethod.isNonCreditCardPaymentMethod(paymentMethod.getPaymentMethodType())) {
                checkboxSelectView.setTitleMaxLines(1);
                checkboxSelectView.setTitle(paymentMethod.getPaymentMethodType().getTypeName());
                checkboxSelectView.setInfoText(!isMethodAvailableForVenue ? resources.getString("payment_method_unavailable") : "");
                checkboxSelectView.setEnabled(isMethodAvailableForVenue, isMethodAvailableForVenue);
            } else {
                CardType cardTypeObj = CardType.getCardType(paymentMethod.getPaymentMethodType());
                // A card type that CardType cannot resolve falls back to an empty name for the
                // label.
                String cardType = cardTypeObj != null ? cardTypeObj.name : "";
                checkboxSelectView.setTitle(paymentMethod.getCardLabel(cardType));
                // The "expired" text also requires isCreditCardType, while the enabled state below
                // depends on the expiry check alone.
                checkboxSelectView.setInfoText(paymentMethod.isCreditCardType() && !paymentMethod.getProperties().isCardExpirationDateValid() ? resources.getString("expired") : "");
                checkboxSelectView.setEnabled(paymentMethod.getProperties().isCardExpirationDateValid(), paymentMethod.getProperties().isCardExpirationDateValid());
            }

            // Checked state comes from the model flag, which invalidateSelection rewrites for
            // every row before it triggers a rebind.
            checkboxSelectView.setChecked(paymentMethod.isPreselected());
            // The tag lets invalidateSelection find which method was ticked, since the listener
            // only receives the view.
            checkboxSelectView.setTag(paymentMethod);
            checkboxSelectView.setContentDescription(AccessibilityHandler.get().getCallback().getSelectPaymentMethodCell());
            checkboxSelectView.setDividerStyle(2);
            // Every check change, on or off, goes through invalidateSelection; the isChecked value
            // is not used.
            checkboxSelectView.setOnCheckChangedListener((buttonView, isChecked) -> invalidateSelection(buttonView));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the Data flags set in getItems, where only the last item has
        // isAddPaymentMethod set.
        if (items.get(position).isAddPaymentMethod) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Example: methods [card, PayPal] give three items (card, PayPal, add row), so getItemCount is
     * 3. An empty list still yields the single add row.
     */
    private List<Data> getItems(List<PaymentMethod> paymentMethods) {
        List<Data> items = new ArrayList<>();
        for (PaymentMethod paymentMethod : paymentMethods) {
            items.add(new Data.Builder().setIsPaymentMethod(true).setPaymentMethod(paymentMethod).build());
        }

        items.add(new Data.Builder().setAddPaymentMethod(true).build());
        return items;
    }

    /**
     * For each method row, compares its type with the ticked method's type. For the listed
     * non-card types it also stores that result as the core module's default flag for the type,
     * and all other types compare by id instead. Example: ticking the PayPal row sets the PayPal
     * default and preselected flag to true, sets the Google Pay default to false, and gives a
     * saved card with a different id preselected false. Because listed types match by type, two
     * rows of the same listed type end up with the same flag.
     */
    private void invalidateSelection(View buttonView) {
        PaymentMethod paymentMethod = (PaymentMethod) buttonView.getTag();
        for (Data data : items) {
            // Skips the add row, whose Data carries no payment method.
            if (data.isPaymentMethod) {
                if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAY_PAL) {
                    coreModule.setPayPalDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.MERCADO_PAGO) {
                    coreModule.setMercadoPagoDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.IDEAL) {
                    coreModule.setIdealDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT) {
                    coreModule.setCashDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.BANK) {
                    coreModule.setBankDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.TRANSFER) {
                    coreModule.setTransferDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.USSD) {
                    coreModule.setUSSDDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.VISAQR) {
                    coreModule.setVisaQRDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAYMAYA) {
                    coreModule.setPayMayaDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GCASH) {
                    coreModule.setGCashDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GOOGLE_PAY) {
                    coreModule.setGooglePayDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else if (data.paymentMethod.getPaymentMethodType() == PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD) {
                    coreModule.setCreditCardDefault(context, data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                    data.paymentMethod.setPreselected(data.paymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType());
                } else {
                    // Methods outside the listed types, such as saved cards, match by id; a null
                    // id on a row would throw here, since equals is called on it.
                    data.paymentMethod.setPreselected(data.paymentMethod.getId().equals(paymentMethod.getId()));
                }
            }
        }

        // A full refresh, so every row's checkbox is rebound from the updated preselected flags.
        this.notifyDataSetChanged();
    }

    private void collectAvailableMethodForVenueValue(PaymentMethod paymentMethod) {
        // A row counts as available when any entry in the venue's list shares its type. An empty
        // array makes every non-card row unavailable. The list is fetched again on each bind.
        isMethodAvailableForVenue = Arrays.asList(coreModule.getAvailablePaymentMethodsForVenue())
                .stream().anyMatch(availablePaymentMethod -> availablePaymentMethod.getPaymentMethodType()
                        == paymentMethod.getPaymentMethodType());
    }

    /**
     * Plain holder; all row state is set on itemView in onBindViewHolder.
     */
    class Holder extends RecyclerView.ViewHolder {
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
