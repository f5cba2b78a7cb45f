/*
 * Feeds a list of recipes to a RecyclerView. Position 0 uses the large pager layout, and other
 * rows use a list or grid layout chosen by the grid preference. Each row loads its image with
 * Glide and fills title, category, time and a video badge. Tapping a row opens DetailsActivity
 * with the recipe id and category name, and every interstitialInterval-th tap goes through an
 * interstitial ad first. Item rows at positions divisible by the native ad interval also request a
 * native ad into their template view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welveza.recetas.de.cocina.ecuatoriana.Activities.DetailsActivity;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.Recipe;
import com.welveza.recetas.de.cocina.ecuatoriana.MyApplication;
import com.welveza.recetas.de.cocina.ecuatoriana.R;
import com.google.android.ads.nativetemplates.KdTemplateView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;

import java.util.ArrayList;

import timber.log.Timber;

public class RecipeAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public final int viewTypePager =1;
    public final int viewTypeItem =2;
    /**
     * Static, so one tap count is shared by every adapter instance in the process. It starts at 1,
     * so the interval-th tap is the one that reaches the ad.
     */
    public static int clickCount = 1;

    public final Context context;
    public Activity activity;
    public final ArrayList<Recipe> recipes;
    public AppPreferences settings;

    public RecipeAdapter(Context context, ArrayList<Recipe> recipes) {
        this.context = context;
        // The context must be an Activity, since the cast runs here and showInterstitial receives
        // it.
        this.activity = (Activity) context;
        this.recipes = recipes;
        this.settings = new AppPreferences(context);
    }

    private Context getContext() {
        return context;
    }


    @Override
    public int getItemCount() {
        return recipes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a non-null recipe gets the pager type; everything else is an item
        // row.
        if(recipes.get(position) != null && position == 0){
                return viewTypePager;
        }
        return viewTypeItem;
    }

    public void openDetails(Context context, int position){
        Intent intent = new Intent(context, DetailsActivity.class);
        // Reads the recipe by position when the tap happens.
        intent.putExtra("recipeId", recipes.get(position).getId());
        intent.putExtra("recipeCategoryName", recipes.get(position).getRecipeCategoryName());
        context.startActivity(intent);
        Timber.tag("INTERSTITIAL").d("ADAPTERRECIPE");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch(type){
            case viewTypePager:
                PagerHolder pagerHolder = (PagerHolder) holder;
                // The URL is the value ApiKeyProvider.decode returns for AppConfig.baseUrl, then
                // /upload/, then the recipe's image name; the placeholder shows until loading
                // finishes.
                Glide.with(context)
                        .load(ApiKeyProvider.decode(AppConfig.baseUrl) + "/upload/" + recipes.get(position).getRecipeImage())
                        .placeholder(R.drawable.placeholder)
                        .into(pagerHolder.image);
                pagerHolder.titleText.setText(recipes.get(position).getRecipeName());
                pagerHolder.categoryText.setText(recipes.get(position).getRecipeCategoryName());
                pagerHolder.timeText.setText(recipes.get(position).getRecipeTime());
                // getRecipeType must be non-null. Only the exact value video shows the badge, and
                // INVISIBLE keeps the badge's space in the layout.
                if (recipes.get(position).getRecipeType().equals("video")) {
                    pagerHolder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    pagerHolder.videoIcon.setVisibility(View.INVISIBLE);
                }
                pagerHolder.container.setOnClickListener(view -> {
                    // click counter: counts the number of clicks on the button
                    if (clickCount == AppConfig.interstitialInterval && !MyApplication.useTestAds && !MyApplication.inRestrictedRegion) {
                        // Details open from the callback passed to showInterstitial rather than
                        // right away.
                        AnalyticsTracker.getInstance().showInterstitial(activity, () -> {
                            openDetails(context, position);
                        });
                        clickCount = 1;
                        return;
                    }
                    clickCount++;
                   openDetails(context, position);
                });
                break;
            case viewTypeItem:
                RecipeHolder viewHolder = (RecipeHolder) holder;
                // Native ad interval, replaced by the grid interval in grid mode. It must be
                // non-zero because it is the divisor below.
                int load_on = AppConfig.nativeAdInterval;

                if(settings.getString("grid").equals("true")){
                    load_on = AppConfig.gridNativeAdInterval;
                }
                // With an interval of 5, positions 5, 10 and 15 load an ad and others hide the
                // template. Position 0 is the pager row whenever its recipe is non-null.
                if (position % load_on == 0) {
                    viewHolder.loadAd();
                } else {
                    // Hiding is needed because holders are recycled and may still show an ad view
                    // from an earlier position.
                    viewHolder.nativeAdView.setVisibility(View.GONE);
                }
                Glide.with(context)
                        .load(ApiKeyProvider.decode(AppConfig.baseUrl) + "/upload/" + recipes.get(position).getRecipeImage())
                        .placeholder(R.drawable.placeholder)
                        .into(viewHolder.image);
                viewHolder.titleText.setText(recipes.get(position).getRecipeName());
                viewHolder.categoryText.setText(recipes.get(position).getRecipeCategoryName());
                viewHolder.timeText.setText(recipes.get(position).getRecipeTime());
                if (recipes.get(position).getRecipeType().equals("video")) {
                    viewHolder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.videoIcon.setVisibility(View.INVISIBLE);
                }
                // Same tap counting as the pager row, sharing the static counter.
                viewHolder.container.setOnClickListener(view -> {
                    // click counter: counts the number of clicks on the button
                    if (clickCount == AppConfig.interstitialInterval && !MyApplication.useTestAds && !MyApplication.inRestrictedRegion) {
                        AnalyticsTracker.getInstance().showInterstitial(activity, () -> {
                            openDetails(context, position);
                        });
                        clickCount = 1;
                        return;
                    }
                    clickCount++;
                    openDetails(context, position);
                });
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View v;
        switch(viewType){
            case viewTypePager:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe_pager,parent,false);
                return new PagerHolder(v);
            case viewTypeItem:
                // In grid mode item rows inflate the pager layout but still bind through
                // RecipeHolder.
                if(settings.getString("grid").equals("true")){
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe_pager,parent,false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe, parent, false);
                }
                return new RecipeHolder(v);
        }
        // Fallback for any other view type, built as a plain item row.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe, parent, false);
        return new RecipeHolder(v);
    }

    /**
     * Static because it needs nothing from the adapter.
     */
    public static class PagerHolder extends RecyclerView.ViewHolder{
        public final ImageView image;
        public final ImageView videoIcon;
        public TextView timeText;
        public TextView titleText;
        public TextView categoryText;
        public View container;

        public PagerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivRecipeImage);
            videoIcon = itemView.findViewById(R.id.ivRecipeVideo);
            timeText = itemView.findViewById(R.id.tvRecipeTime);
            titleText = itemView.findViewById(R.id.tvRecipeTitle);
            categoryText = itemView.findViewById(R.id.tvRecipeCategory);
            container = itemView.findViewById(R.id.llMain);
        }
    }
    /**
     * Inner, not static, so it can read the adapter's context and settings when loading ads.
     */
    public class RecipeHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView videoIcon;
        public TextView timeText;
        public TextView titleText;
        public TextView categoryText;
        /**
         * Native ad template, shown or hidden per position by onBindViewHolder and onAdLoaded.
         */
        public KdTemplateView nativeAdView;
        public MediaView mediaView;
        public View container;

        public RecipeHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivRecipeImage);
            videoIcon = itemView.findViewById(R.id.ivRecipeVideo);
            timeText = itemView.findViewById(R.id.tvRecipeTime);
            titleText = itemView.findViewById(R.id.tvRecipeTitle);
            categoryText = itemView.findViewById(R.id.tvRecipeCategory);
            container = itemView.findViewById(R.id.llMain);
            nativeAdView = itemView.findViewById(R.id.native_template);
            mediaView = itemView.findViewById(R.id.media_view);
        }
        private void loadAd(){
            loadNativeAd();
        }
        public final void loadNativeAd() {
            // Each call builds a new loader and request, so a holder bound again at an ad position
            // requests a fresh ad.
            AdLoader.Builder builder = new AdLoader.Builder(context, MyApplication.nativeAdId);
            // The loaded ad goes to onNativeAdLoaded for styling and display.
            builder.forNativeAd(this::onNativeAdLoaded);
            AdListener listener = new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Timber.tag("AAdmob").d("onAdFailedToLoad: %s", loadAdError);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Timber.tag("AAdmob").d("onAdFailedToLoad: loaded");
                    int load_on = AppConfig.nativeAdInterval;
                    if(settings.getString("grid").equals("true")){
                        load_on = AppConfig.gridNativeAdInterval;
                    }
                    // Re-checks the holder's current position when loading completes, because it
                    // may have been rebound meanwhile; the grid preference is read again. An
                    // unbound holder reports -1, which hides the view for any interval above 1.
                    if(getBindingAdapterPosition() % load_on == 0){
                        nativeAdView.setVisibility(View.VISIBLE);
                    } else {
                        nativeAdView.setVisibility(View.GONE);
                    }
                }
            };
            com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(listener).build();
            adLoader.loadAd(AppUtils.buildAdRequest());
        }
        private void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
            // White main background for the template, and media scaled with center crop to fill
            // its box.
            ColorDrawable color = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white));
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(color).build();
            nativeAdView.setStyles(styles);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            // The ad is attached after the styles are set.
            nativeAdView.setNativeAd(nativeAd);
        }

    }
}
