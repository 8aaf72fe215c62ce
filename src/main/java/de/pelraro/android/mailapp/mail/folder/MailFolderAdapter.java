package de.pelraro.android.mailapp.mail.folder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.settings.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Backs the folder list. folderMap indexes the same folders by global name for lookup.
 */
class MailFolderAdapter extends BaseAdapter {
    private List<FolderObject> folders = new ArrayList<>();
    private Map<String, FolderObject> folderMap = new HashMap<>();
    private Context context;
    private ArrayList<Integer> checkedPositions = new ArrayList<>();
    private MailFolderFragment.FolderDeleteListener mFolderDeleteListener;
    private boolean editing;

    MailFolderAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public FolderObject getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Removes every entry with exactly this global name. Subfolders have longer global names and
     * stay.
     */
    void removeFolder(String folderGlobalName) {
        for (Iterator<FolderObject> iterator = folders.iterator(); iterator.hasNext(); ) {
            FolderObject folder = iterator.next();
            if (folder.getGlobalName().equals(folderGlobalName)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.folder_list_item, parent, false);

            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_folder_item_icon);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_folder_item_delete_icon);
            holder.label = (TextView) convertView.findViewById(R.id.tv_folder_item_label);
            holder.messageCount = (TextView) convertView.findViewById(R.id.tv_folder_item_message_count);
            holder.seperator = convertView.findViewById(R.id.separator);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The count background from the layout must be a GradientDrawable for this cast. Its
        // stroke is reset on every bind so the current theme colour applies to recycled rows.
        GradientDrawable messageCountBackground = (GradientDrawable) holder.messageCount.getBackground();
        messageCountBackground.setStroke(1, ThemeManager.getColor(context, R.attr.separatorColor));

        FolderObject folder = getItem(position);
        holder.icon.setImageDrawable(getIcon(folder));
        holder.label.setText(folder.getName());
        holder.label.setTextColor(ThemeManager.getColor(context, R.attr.textColor));
        holder.messageCount.setText(folder.getUnseenMessagesCount());
        holder.messageCount.setTextColor(ThemeManager.getColor(context, R.attr.textColor));
        holder.seperator.setBackgroundColor(ThemeManager.getColor(context, R.attr.separatorColor));
        float scale = context.getResources().getDisplayMetrics().density;
        // 38 dp of indent per level: level 2 at density 2.0 gives 2 × 38 × 2 = 152 px. It is set
        // on every bind so a recycled row never keeps an old indent.
        convertView.setPadding((int) (folder.getFolderLevel() * 38 * scale), 0, 0, 0);
        holder.deleteIcon.setImageResource(ThemeManager.getDrawableRessource(context, R.attr.icon_delete_folder));
        holder.deleteIcon.setTag(position);
        // Replaced on every bind, so a recycled row deletes the folder it currently shows.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFolderDeleteListener != null) {
                    mFolderDeleteListener.onDeleteFolder(getItem(position));
                }
            }
        });
        // While editing, counts are hidden and only user folders get a delete icon. INVISIBLE
        // keeps system rows the same width. Otherwise the count shows unless it is exactly "0".
        if (editing) {
            holder.messageCount.setVisibility(View.GONE);

            if (folder.isUserFolder()) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.deleteIcon.setVisibility(View.GONE);

            if (!folder.getUnseenMessagesCount().equals("0")) {
                holder.messageCount.setVisibility(View.VISIBLE);
            } else {
                holder.messageCount.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Does not refresh the list; the caller must notify the adapter.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    ArrayList<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    /**
     * Null becomes an empty list, so getCheckedPositions never returns null.
     */
    void setCheckedPositions(ArrayList<Integer> checkedPositions) {
        if (checkedPositions == null) {
            this.checkedPositions = new ArrayList<>();
        } else {
            this.checkedPositions = checkedPositions;
        }
    }

    /**
     * System folders are matched by their translated name, and an unmatched one gets the inbox
     * icon. User folders get the folder icon if they have children, otherwise the subfolder icon.
     */
    private Drawable getIcon(FolderObject folder) {
        String name = folder.getName();

        if (!folder.isUserFolder()) {
            if (name.equals(MailApp.get(R.string.inbox))) {
                return context.getResources().getDrawable(ThemeManager.getDrawableRessource(context, R.attr.icon_inbox));
            }

            if (name.equals(MailApp.get(R.string.bulk))) {
                return context.getResources().getDrawable(ThemeManager.getDrawableRessource(context, R.attr.icon_newsletter));
            }

            if (name.equals(MailApp.get(R.string.drafts))) {
                return context.getResources().getDrawable(ThemeManager.getDrawableRessource(context, R.attr.icon_drafts));
            }

            if (name.equals(MailApp.get(R.string.sent))) {
                return context.getResources().getDrawable(ThemeManager.getDrawableRessource(context, R.attr.icon_sent));
            }

            if (name.equals(MailApp.get(R.string.spam))) {
                return context.getResources().getDrawable(ThemeManager.getDrawableRessource(context, R.attr.icon_spam));
            }

            if (name.equals(MailApp.get(R.string.trash))) {
                return context.getResources().getDrawable(ThemeManager.getDrawableRessource(context, R.attr.icon_trash));

            }

            return context.getResources().getDrawable(ThemeManager.getDrawableRessource(context, R.attr.icon_inbox));
        } else {
            if (folder.hasChildren()) {
                return context.getResources().getDrawable(ThemeManager.getDrawableRessource(context, R.attr.icon_folder));
            } else {
                return context.getResources().getDrawable(ThemeManager.getDrawableRessource(context, R.attr.icon_subfolder));
            }

        }
    }

    void setFolderDeleteListener(MailFolderFragment.FolderDeleteListener folderDeleteListener) {
        mFolderDeleteListener = folderDeleteListener;
    }

    FolderObject getFolderByGlobalName(String globalName) {
        return folderMap.get(globalName);
    }

    /**
     * The list is stored as given. Entries with an empty global name are still shown but left out
     * of folderMap. For duplicate global names, the later entry wins.
     */
    public void setFolders(List<FolderObject> folders) {
        this.folders = folders;

        folderMap.clear();
        for (FolderObject f : folders) {
            if (!f.getGlobalName().equals("")) {
                folderMap.put(f.getGlobalName(), f);
            }
        }

        notifyDataSetChanged();
    }

    private static class Holder {
        ImageView icon, deleteIcon;
        TextView label, messageCount;
        View seperator;
    }
}
