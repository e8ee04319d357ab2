/*
 * Binds configurable custom home items (image, title, description) into cards and turns a tap into
 * navigation. Every holder inflates the same large-venue layout. The holder then resizes it to a
 * half-width medium card or a full-width big card, based on the type fixed at construction. On
 * bind, each field is shown only if both the list config enables it and the item supplies it. The
 * click handler reads the item back from the view's tag. It routes IN_APP actions through the
 * coordinator when one exists, and otherwise opens the href with a system view intent.
 */
package com.dorrifen.menuwhite.adapters.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.models.home.MenuAction;
import com.dorrifen.menuwhite.models.home.MenuCustomItem;
import com.dorrifen.menuwhite.models.home.MenuList;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

import java.util.List;

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.ViewHolder>{

    private HomeConfig.Type type;
    private Context context;
    private List<MenuCustomItem> items;
    private MenuList list;
    private BaseCoordinator coordinator;

    public HomeItemAdapter(Context context, List<MenuCustomItem> items, MenuList list, HomeConfig.Type type, BaseCoordinator coordinator){
        this.context = context;
        this.list = list;
        this.type = type;
        this.items = items;
        this.coordinator = coordinator;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both styles; the ViewHolder constructor then resizes it according to
        // type.
        View v = LayoutInflater.from(context).inflate(R.layout.view_large_venue, parent, false);
        return new ViewHolder(v, type);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuCustomItem item = items.get(position);
        String image = null;
        // The value stays null when the config disables the field or the item lacks it. Passing
        // null clears whatever a recycled holder showed before.
        if(list.hasImage() && item.getImage() != null){
            image = item.getImage().getString();
        }
        String title = null;
        if(list.hasTitle() && item.getTitle() != null){
            title = item.getTitle().getString();
        }
        String description = null;
        if(list.hasDescription() && item.getDescription() != null){
            description = item.getDescription().getString();
        }

        // Show images.
        holder.setImageUrl(image);
        // Show title.
        holder.setTitle(title);
        // Show description.
        holder.setDescription(description);

        // The item is stored on the view so that the listener reads the item currently bound to
        // it, not one captured at an earlier bind.
        holder.setTag(item);
        holder.setOnClickListener(v -> {
            MenuCustomItem customItem = (MenuCustomItem) v.getTag();
            MenuAction action = customItem.getAction();
            if(action == null) return;
            // An IN_APP action goes to the coordinator only when a coordinator exists. Without
            // one, IN_APP actions fall through to the same intent as every other target.
            if(action.getActionTarget() == MenuAction.Target.IN_APP){
                if(coordinator != null){
                    coordinator.openExternalLink("", action.getActionHref());
                    return;
                }
            }
            // Opens the href with ACTION_VIEW; the tap is ignored if no app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(action.getActionHref()));
            try {
                // The exception is swallowed, so a tap on a link that no installed app can open
                // does nothing.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can handle this href.
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Declared as an inner class so that it can use the adapter's context for measurements.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private MenuNetworkImageView imageView;
        private MenuTextView textViewTitle;
        private MenuTextView textViewDescription;

        public ViewHolder(View itemView, HomeConfig.Type type) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewDescription = itemView.findViewById(R.id.text_view_description);
            // Only MEDIUM_IMAGE_LIST gets the half-width card; any other type falls to the big
            // layout.
            if(type == HomeConfig.Type.MEDIUM_IMAGE_LIST) { // Show as medium item
                updateViewToMediumView();
            } else {
                updateViewToBigView();
            }
        }

        private void updateViewToMediumView() {
            // Half the screen minus 30 dp, which leaves room for two cards side by side. For
            // example, 1080 / 2 = 540 px, minus 90 px at 3x density, gives 450 px wide and a 300
            // px high image.
            int width = (int) (Utils.getScreenWidth() / 2 - Utils.convertDpToPx(context, 30));
            itemView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            int height = ((width * 2) / 3);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            textViewTitle.setTextViewStyle(8);
        }

        private void updateViewToBigView() {
            // Full width minus a margin_24 on each side. For example, 1080 px minus 2 × 72 px
            // gives 936 px wide and a 624 px high image.
            int width = Utils.getScreenWidth() - 2 * context.getResources().getDimensionPixelSize(R.dimen.margin_24);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            int height = (int) (width*2/3);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(itemView.getLayoutParams().width, height));
            textViewTitle.setTextViewStyle(2);
            textViewDescription.setMaxLines(1);
        }


        public void setImageUrl(String url) {
            imageView.setImageUrl(url, true);
        }

        public void setTitle(String title) {
            // A null or empty value hides the view entirely, so it takes no space in the card.
            textViewTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            textViewTitle.setText(title);
        }

        public void setDescription(String description) {
            textViewDescription.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            textViewDescription.setText(description);
        }

        public void setTag(MenuCustomItem item) {itemView.setTag(item);}

        public void setOnClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }
    }
}
