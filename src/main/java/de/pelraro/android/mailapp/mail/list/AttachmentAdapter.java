/*
 * Lists a mail's attachments by reading each row directly from the view model's attachments list,
 * so the row count always follows that list. Each row shows the filename and an icon taken from
 * the attachment JSON. It also shows either a checkbox or an arrow, depending on the view model's
 * noAttachmentSelecting flag. Checkbox changes are written back into the view model's checked
 * positions, and both attachment action buttons are enabled whenever at least one row is checked.
 */
package de.pelraro.android.mailapp.mail.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.api.JsonHelper;

/**
 * Adapter for the attachment list of a mail.
 */

class AttachmentAdapter extends BaseAdapter {
    private MailDetailViewModel vm;
    private android.content.Context context;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    AttachmentAdapter(Context context, MailDetailViewModel vm) {
        this.context = context;
        this.vm = vm;

        // One listener is shared by all rows and finds its row from the checkbox tag, so the tag
        // must hold the current position before any checked-state change. Both buttons switch
        // together; for example, unchecking the last checked row makes the count 0 and disables
        // both.
        checkedChangeListener = (buttonView, isChecked) -> {
            int position = (int) buttonView.getTag();
            vm.setItemChecked(position, isChecked);
            vm.attachmentOnlineStorageButtonEnabled.set(vm.getCheckedPositionsCount() > 0);
            vm.attachmentRecordsButtonEnabled.set(vm.getCheckedPositionsCount() > 0);
        };
    }

    @Override
    public int getCount() {
        return vm.attachments.get().size();
    }

    @Override
    public JsonElement getItem(int i) {
        return vm.attachments.get().get(i);
    }

    /**
     * No stable ids are offered; every row reports -1.
     */
    @Override
    public long getItemId(int i) {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The cast requires the context passed to the constructor to be an Activity.
            LayoutInflater mInflater = ((Activity) context).getLayoutInflater();

            convertView = mInflater.inflate(
                    R.layout.attachment_listitem, parent, false);

            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.anhang_icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.anhang_checkbox);
            holder.txtFilename = (TextView) convertView.findViewById(R.id.anhang_filename);
            holder.arrowRight = (ImageView) convertView.findViewById(R.id.attachment_arrow);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // when attachments can not be selected, show an arrow instead of the checkbox
        if (vm.noAttachmentSelecting) {
            holder.arrowRight.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.arrowRight.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // The order is listener, then tag, then checked state. On a recycled row, setChecked can
        // fire the listener, but because the tag already holds the new position, the listener only
        // rewrites the value the view model already has for that position and leaves the previous
        // row's entry alone.
        holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);

        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(vm.checkedAttachmentPositions.contains(position));

        String filename = JsonHelper.getString(getItem(position), "filename");
        holder.txtFilename.setText(filename);

        String icon = JsonHelper.getString(getItem(position), "icon");
        setIcons(holder.iv_icon, icon);

        return convertView;
    }

    /**
     * Maps the icon name sent with the attachment to a bundled drawable; for example, "xls.png"
     * gives the xls drawable, and any unlisted name falls back to general. Switching on a String
     * requires icon to be non-null.
     */
    private void setIcons(ImageView iv, String icon) {
        Drawable drawable;
        switch (icon){
            case "pdf.png":
                drawable = context.getResources().getDrawable(R.drawable.pdf);
                break;
            case "doc.png":
                drawable = context.getResources().getDrawable(R.drawable.doc);
                break;
            case "xls.png":
                drawable = context.getResources().getDrawable(R.drawable.xls);
                break;
            case "ppt.png":
                drawable = context.getResources().getDrawable(R.drawable.ppt);
                break;
            case "video.png":
                drawable = context.getResources().getDrawable(R.drawable.video);
                break;
            case "audio.png":
                drawable = context.getResources().getDrawable(R.drawable.audio);
                break;
            case "image.png":
                drawable = context.getResources().getDrawable(R.drawable.image);
                break;
            case "general.png":
                drawable = context.getResources().getDrawable(R.drawable.general);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.general);
        }
        iv.setImageDrawable(drawable);
    }


    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        ImageView iv_icon;
        CheckBox checkBox;
        TextView txtFilename;
        ImageView arrowRight;

    }
}
