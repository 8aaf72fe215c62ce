/*
 * Feeds a list view with storage folder rows. Each row is indented by folder depth and gets an
 * icon chosen by trash status, children and the current theme. setData replaces the list and
 * rebuilds a map keyed by global name for lookups. removeFolder deletes rows from the list only,
 * so the map keeps removed entries until the next setData. In editing mode, user folders show a
 * delete icon that hands their global name to the listener. Checked positions are stored for
 * callers and play no part in drawing rows.
 */
package de.pelraro.android.mailapp.onlineStorage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.interfaces.DeleteFolderListener;
import de.pelraro.android.mailapp.settings.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class OnlineStorageFolderAdapter extends BaseAdapter {

    private final Context context;
    private boolean editing;
    private Resources.Theme theme;

    private List<StorageFolderObject> folders = new ArrayList<>();

    private final Map<String, StorageFolderObject> folderMap = new HashMap<>();

    private ArrayList<Integer> checkedPositions = new ArrayList<>();
    private final DeleteFolderListener deleteListener;

    OnlineStorageFolderAdapter(Context context, Resources.Theme theme, DeleteFolderListener listener) {
        this.context = context;
        this.theme = theme;
        this.deleteListener = listener;
    }

    @Override
    public int getCount() {
        return this.folders.size();
    }

    @Override
    public StorageFolderObject getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    void removeFolder(String globalName) {
        // Removes every entry with that global name, not just the first, and then refreshes the
        // view.
        for (Iterator<StorageFolderObject> iterator = folders.iterator(); iterator.hasNext(); ) {
            StorageFolderObject folder = iterator.next();
            if (folder.getGlobalName().equals(globalName)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Applies only to rows drawn afterwards; nothing is refreshed here.
     */
    public void setTheme(Resources.Theme theme) {
        this.theme = theme;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are recycled through the holder stored as the view tag; inflating casts the context
        // to Activity, so the adapter must be built with one.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.folder_list_item, parent, false);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_folder_item_icon);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_folder_item_delete_icon);
            holder.label = (TextView) convertView.findViewById(R.id.tv_folder_item_label);
            holder.itemCount = (TextView) convertView.findViewById(R.id.tv_folder_item_message_count);
            holder.seperator = convertView.findViewById(R.id.separator);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        StorageFolderObject currentFolder = getItem(position);
        int drawableResource;
        if (currentFolder.isTrashFolder()) {
            drawableResource = ThemeManager.getDrawableRessource(this.theme, R.attr.icon_trash);
        } else {
            // Non-trash folders with children get the folder icon, and those without get the
            // subfolder icon.
            drawableResource = ThemeManager.getDrawableRessource(this.theme, currentFolder.hasChildren() ? R.attr.icon_folder : R.attr.icon_subfolder);
        }
        holder.icon.setImageResource(drawableResource);
        holder.label.setText(currentFolder.getName());
        // The count view is always hidden for storage folders.
        holder.itemCount.setVisibility(View.INVISIBLE);


        // indent by folder depth
        float scale = context.getResources().getDisplayMetrics().density;
        // Level 2 on a density-2.0 screen gives 38 × 2 × 2 = 152 px of left padding; level 0 gets
        // none.
        int padding = (int) (38 * currentFolder.getFolderLevel() * scale);
        convertView.setPadding(padding, 0, 0, 0);

        // Rebound on every call, so a recycled row deletes the folder it currently shows.
        holder.deleteIcon.setOnClickListener(v -> deleteListener.delete(currentFolder.getGlobalName()));
        // INVISIBLE keeps the icon's space on non-user folders while editing; GONE removes it
        // outside editing.
        if (editing) {
            if (!currentFolder.isUserFolder()) {
                holder.deleteIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        holder.label.setTextColor(ThemeManager.getColor(this.theme, R.attr.textColor));
        holder.seperator.setBackgroundColor(ThemeManager.getColor(this.theme, R.attr.separatorColor));
        holder.deleteIcon.setImageResource(ThemeManager.getDrawableRessource(theme, R.attr.icon_delete_folder));
        return convertView;
    }

    /**
     * Nothing is refreshed here, so visible rows change only when the view rebinds them.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    private static class Holder {

        ImageView icon;
        ImageView deleteIcon;
        TextView label;
        TextView itemCount;
        View seperator;

    }

    ArrayList<Integer> getCheckedPositions() {
        // Returns the stored list itself, so callers' changes affect the adapter.
        return this.checkedPositions;
    }

    void setCheckedPositions(ArrayList<Integer> positions) {
        // A null argument becomes an empty list; any other list is stored as given.
        if (positions == null) {
            this.checkedPositions = new ArrayList<>();
        } else {
            this.checkedPositions = positions;
        }
    }

    /**
     * Builds a lookup by global name, leaving out entries with an empty one; for duplicates the
     * later entry wins. A null list empties the list and the map.
     */
    public void setData(List<StorageFolderObject> data) {
        if (data ==  null) {
            data  = new ArrayList<>();
        }
        this.folders = data;

        this.folderMap.clear();
        for (StorageFolderObject f : data) {
            if (!f.getGlobalName().equals("")) {
                folderMap.put(f.getGlobalName(), f);
            }
        }

        notifyDataSetChanged();
    }

    StorageFolderObject getStorageFolderByGlobalName(String globalName) {
        // Returns null for unknown names and for the empty global name, which setData never
        // stores.
        return this.folderMap.get(globalName);
    }


}
