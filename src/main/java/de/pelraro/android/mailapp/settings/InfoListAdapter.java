package de.pelraro.android.mailapp.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.databinding.InfoListItemBinding;

/**
 * Adapter-Class responsible for displaying the Info-Items in a RecyclerView.
 *
 */
public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.InfoViewHolder> {
    private TypedArray items;
    private ListItemClickListener listItemClickListener;

    /**
     * Constructor, creates a reference to ListItemClickListener ad collects the Strings (items)
     * which will be shown in the RecyclerView.
     */
    public InfoListAdapter(Context context, ListItemClickListener listItemClickListener) {
        // The order of R.array.info_items defines the positions passed to the click listener. Its
        // last entry becomes the version row.
        items = context.getResources().obtainTypedArray(R.array.info_items);
        this.listItemClickListener = listItemClickListener;
    }

    /**
     * Get the size of the internal list.
     * @return the size of the internal list
     */
    @Override
    public int getItemCount() {
        return items.length();
    }

    /**
     * The onCreateViewHolder method is called whenever the RecyclerView needs a new ViewHolder
     * to represent an item.
     *
     */
    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InfoListItemBinding binding = InfoListItemBinding.inflate(LayoutInflater
                .from(parent.getContext()), parent, false);
        return new InfoViewHolder(binding);
    }

    /**
     * The onBindViewHolder method is called whenever the RecyclerView needs to display an item
     * at a specific position.
     * The last item additionally shows the app version.
     */
    @Override
    public void onBindViewHolder(InfoViewHolder holder, final int position) {
        String item = items.getString(position);
        holder.binding.textView.setText(item);
        holder.binding.getRoot().setOnClickListener(v -> {
            // The position is read at click time, not from the bound position, because the holder
            // may have moved or been rebound since. It can be RecyclerView.NO_POSITION (-1) while
            // the item is being removed.
            int adapterPosition = holder.getAdapterPosition();
            listItemClickListener.onListItemClick(adapterPosition);
        });

        // Only the last row hides the image and shows the version text.
        if (position == items.length()-1) {
            holder.binding.imageView.setVisibility(View.INVISIBLE);
            holder.binding.tvVersion.setVisibility(View.VISIBLE);

            // If the package lookup fails, these initial values produce "null(0)". For example,
            // versionName "2.1" with versionCode 45 shows "2.1(45)".
            int versionCode = 0;
            String versionName = null;
            try {
                Context context = holder.binding.getRoot().getContext();
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = pInfo.versionCode;
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.binding.tvVersion.setText(versionName + "(" + versionCode + ")");
        } else {
            holder.binding.imageView.setVisibility(View.VISIBLE);
            holder.binding.tvVersion.setVisibility(View.GONE);
        }
    }

    /**
     * Interface for handle click on List-Elements.
     */
    public interface ListItemClickListener {
        void onListItemClick(int itemPosition);
    }

    /**
     * The ViewHolder Class stores the generated ViewDataBinding in a field.
     */
    static class InfoViewHolder extends RecyclerView.ViewHolder {
        public InfoListItemBinding binding;

        /**
         * Constructor, creates a reference to the generated binding and process the Binding
         */
        public InfoViewHolder(InfoListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
