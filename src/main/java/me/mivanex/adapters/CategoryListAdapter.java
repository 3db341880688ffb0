/*
 * Builds the rows of the category management list from Category items. Each new row gets a
 * CategoryViewHolder under the category_holder tag and the shared TouchPositionListener, which
 * records the last press point in the row's tags. On every bind, the row shows the title, the
 * version number and the color. It highlights the category whose local id matches selectedName,
 * and stores the Category itself under category_category for code that only holds the view.
 */
package me.mivanex.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import me.mivanex.Model.Category;
import me.mivanex.R;
import me.mivanex.activities.CategoryManageActivity;

public class CategoryListAdapter extends ArrayAdapter {

    private CategoryManageActivity activity;
    private String selectedName;
    /**
     * One listener is shared by all rows. It keeps no state of its own and writes touch
     * coordinates into each row's tags.
     */
    private TouchPositionListener touchListener = new TouchPositionListener(this);

    public CategoryListAdapter(CategoryManageActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressWarnings({"ConstantConditions", "UnusedAssignment"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        View view;
        // A recycled row already carries its holder from when it was inflated, so for both
        // branches the holder is read back from the tag below.
        if (convertView != null) {
            holder = null;
            view = convertView;
        } else {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            view = LayoutInflater.from(activity).inflate(R.layout.category_manage_item, null);
            holder = new CategoryViewHolder(this);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.countView = (TextView) view.findViewById(R.id.textCount);
            holder.iconView = (ImageView) view.findViewById(R.id.imageViewCategory);
            holder.selectView = view.findViewById(R.id.selectLayout);
            holder.dividerView = view.findViewById(R.id.dividerBottom);
            view.setTag(R.id.category_holder, holder);
            view.setOnTouchListener(touchListener);
        }
        holder = (CategoryViewHolder) view.getTag(R.id.category_holder);
        Category category = (Category) getItem(position);

        // This reset comes before the check, because a recycled row may still be selected from the
        // category it showed before.
        holder.selectView.setSelected(false);
        // TextUtils.equals handles null safely and returns true when both values are null.
        if (TextUtils.equals(selectedName, category.getLocalId())) {
            holder.selectView.setSelected(true);
        }

        holder.titleView.setText(category.getTitle());
        // The count text shows the category's version number, turned into a String by appending it
        // to an empty string.
        holder.countView.setText("" + category.getVersion());
        holder.countView.setTextColor(category.getColor());
        holder.iconView.setBackgroundColor(category.getColor());

        view.setTag(R.id.category_category, getItem(position));
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
