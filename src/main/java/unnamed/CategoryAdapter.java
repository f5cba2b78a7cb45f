/*
 * RecyclerView adapter over a fixed list of categories. Each bound row shows the category's name
 * and count text and loads its image from the API server. Tapping a row starts RecipesActivity
 * with the category's name and id as extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welveza.recetas.de.cocina.ecuatoriana.Activities.RecipesActivity;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.Category;
import com.welveza.recetas.de.cocina.ecuatoriana.R;

import java.util.List;

/**
 * Grid of categories with image, name and recipe count; a tap opens that category's recipes.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    public final Context context;
    /**
     * Read by position on every bind; changes to this list appear only after the adapter is
     * notified.
     */
    public final List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        Category category = categories.get(position);
        holder.name.setText(category.getName());
        // The count is a String, so it is shown as text rather than taken as a resource id.
        holder.count.setText(category.getCount());
        Glide.with(context)
                .load(ApiKeyProvider.get(AppConfig.baseUrl) + "/upload/" + category.getImage())
                .placeholder(R.drawable.placeholder)
                .into(holder.image);
        // The listener captures this position's category, so a recycled holder gets a fresh
        // listener on each bind.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, RecipesActivity.class);
            intent.putExtra("categoryName", category.getName());
            intent.putExtra("categoryID", category.getId());
            context.startActivity(intent);
        });
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;
        public final TextView count;

        /**
         * Looks up the three views once, so every later bind reuses them.
         */
        public CategoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivCategoryImage);
            name = itemView.findViewById(R.id.tvCategoryName);
            count = itemView.findViewById(R.id.tvCategoryCount);
        }
    }
}
