package de.pelraro.android.mailapp.mail.list;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.cache.MailCache;
import de.pelraro.android.mailapp.cache.MailRepository;
import de.pelraro.android.mailapp.databinding.MailListItemBinding;
import de.pelraro.android.mailapp.interfaces.MailClickListener;
import de.pelraro.android.mailapp.interfaces.MailSelectionListener;
import de.pelraro.android.mailapp.settings.ThemeManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adapter that handles all {@link SwipeLayout} related things and displays the mails from the
 * {@link MailRepository}.
 *
 */
public class MailListAdapter extends BaseSwipeAdapter {
    /**
     * Read once here; every count and lookup in this adapter goes through this cache instance.
     */
    private MailCache cache;

    private Context context;
    private MailClickListener moreListener;
    private MailClickListener deleteListener;

    private MailSelectionListener mailSelectionListener;
    private ListView listView;

    private boolean showProgressItem = false;
    private boolean editing;

    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    /**
     * The swipe row that is currently open. Delete and more close it before notifying their
     * listeners.
     */
    private SwipeLayout openLayout;

    /**
     * Create a new {@link MailListAdapter} which displays the items from the {@link MailRepository}.
     *
     * @param context   a context to inflate the view
     * @param listView  the MailListFragment's listview
     * @param moreListener   a listener which gets notified when more is pressed
     * @param deleteListener a listener which gets notified when delete is pressed
     */
    MailListAdapter(Context context, ListView listView, MailClickListener moreListener,
                    MailClickListener deleteListener) {
        this.cache = MailRepository.getInstance().getCache();
        this.context = context;
        this.listView = listView;
        this.moreListener = moreListener;
        this.deleteListener = deleteListener;

        // Both formats use a fixed German locale, so the output does not depend on the device
        // locale. The date is two-digit day, month and year joined by dots; the time is on a
        // 24-hour clock.
        dateFormat = new SimpleDateFormat("dd.MM.yy", Locale.GERMAN);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    }

    /**
     * Returns the currently loaded amount of mail items which equals the amount of items in
     * the {@link MailCache}.
     *
     * @return mails loaded
     */
    int getCurrentItemCount() {
        // Without a cache the list is treated as having no loaded mails.
        if (cache == null) {
            return 0;
        } else {
            // Counts only mails already held as objects. This can be lower than getMaxItemCount
            // while headers are still loading.
            return cache.getMailObjects().size();
        }
    }

    /**
     * Returns the maximum amount of items which can be returned. This count should equal the
     * count of all mails in the current folder.
     *
     * @return count of mails in current folder
     */
    int getMaxItemCount() {
        if (cache == null) {
            return 0;
        } else {
            // Counts all known uids, loaded or not.
            return cache.getGlobalUids().size();
        }
    }

    public int getCount() {
        // One extra trailing row holds the progress bar while showProgressItem is set.
        return getCurrentItemCount() + (showProgressItem ? 1 : 0);
    }

    /**
     * Returns the cached mail at the given list position.
     *
     * @param position the list position
     * @return the mail at this position, or null if the position is beyond the known uids
     */
    @Override
    public MailObject getItem(int position) {
        // Positions at or past the uid count, such as the trailing progress row, yield null.
        if (position < cache.getGlobalUids().size()) {
            String uid = cache.getGlobalUids().get(position);
            return cache.getMail(uid);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return -1;
    }

    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_mails;
    }

    public View generateView(int position, ViewGroup parent) {
        MailListItemBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(context), R.layout.mail_list_item, parent, false);
        // The binding is kept as the root's tag so fillValues can reuse it for recycled views.
        binding.getRoot().setTag(binding);
        // Registered once per inflated view; recycled rows keep this listener.
        binding.swipeMails.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                openLayout = layout;
                super.onOpen(layout);
            }
            @Override
            public void onClose(SwipeLayout layout) {
                // Only clear the reference if the closing row is the one tracked. A row closing
                // after another one opened must not drop the newer reference.
                if (layout == openLayout) {
                    openLayout = null;
                }
                super.onClose(layout);
            }
        });
        return binding.getRoot();
    }

    /**
     * Runs on every bind, including recycled rows, so every view state set in one branch must be
     * reset in the other. The mail is null for the progress row.
     */
    public void fillValues(final int position, View convertView) {
        final MailObject mail = getItem(position);
        final MailListItemBinding binding = (MailListItemBinding) convertView.getTag();

        // Swipe menu button callbacks
        final MailListAdapter adapter = this;
        // The mail captured at bind time is what the delete listener receives.
        binding.delete.setOnClickListener(view -> {
            adapter.closeLayout();
            adapter.deleteListener.onMailSelected(mail);
        });

        // inbox advertisements get no 'more' button
        binding.more.setVisibility((mail != null && mail.isInboxAd()) ? View.GONE : View.VISIBLE);

        binding.more.setOnClickListener(view -> {
            openLayout.close();
            adapter.moreListener.onMailSelected(mail);
        });

        // This listener also fires when showItem calls setChecked. Comparing with the repository's
        // selection state means only a real change is reported, so rebinding a row does not
        // re-send its selection.
        binding.mailItemCheckbox.setOnCheckedChangeListener((compoundButton, b) -> {
            boolean mailSelected = MailRepository.getInstance().isMailSelected(mail);
            if ((b && !mailSelected) || (!b && mailSelected)) {
                // The progress row (null mail) and a missing selection listener are ignored.
                if (mail != null && adapter.mailSelectionListener != null) {
                    adapter.mailSelectionListener.onMailSelected(mail, b);
                }
            }
        });

        binding.mailItemCheckbox.setTag(position);

        // Apply values only if the uid is loaded (otherwise just show the progress bar)
        if (position < getCurrentItemCount() && mail != null && mail.getHeader() != null) {
            showItem(position, binding);
        } else {
            // Placeholder row: texts are cleared and swiping and touch are disabled, because a
            // recycled view may still carry a filled mail's state.
            binding.swipeMails.setSwipeEnabled(false);
            binding.mailListItemTitle.setText("");
            binding.mailListItemDatum.setText("");
            binding.mailListItemBetreff.setText("");
            binding.mailListItemVorschau.setText("");
            binding.separator.setVisibility(View.GONE);
            binding.imageView2.setVisibility(View.INVISIBLE);
            binding.listItemProgressBar.setVisibility(View.VISIBLE);
            binding.getRoot().setOnTouchListener(null);
            binding.mailListItemIvAttachment.setVisibility(View.GONE);
            binding.mailListItemIvStar.setVisibility(View.INVISIBLE);
            binding.mailListItemIvReplied.setVisibility(View.INVISIBLE);
            binding.mailListItemIvForwarded.setVisibility(View.INVISIBLE);
            binding.mailListItemIvInboxAd.setVisibility(View.GONE);
            binding.mailItemCheckbox.setVisibility(View.GONE);
            binding.getRoot()
                    .setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    private void closeLayout() {
        openLayout.close(false);
    }

    /**
     * Show a mailItem (in this case a listItem) inside this view.
     *
     * @param position  in the list
     * @param binding   the {@link MailListItemBinding} to write the values to
     */
    private void showItem(int position, MailListItemBinding binding) {
        // The caller has already checked that the mail is non-null and has a header.
        MailObject mail = getItem(position);
        binding.separator.setVisibility(View.VISIBLE);

        // Ad rows read their text and icon from the ad header. Each of these keys must be present.
        if (mail.isInboxAd()) {
            binding.mailListItemTitle.setText(mail.getAdSender());
            binding.mailListItemDatum.setText(mail.getAdPromoText());
            binding.mailListItemBetreff.setText(mail.getAdSubject());
            binding.mailListItemVorschau.setText(mail.getAdPreview());
            Glide.with(context).load(mail.getAdIcon()).into(binding.mailListItemIvInboxAd);

        } else {
            JsonElement header = mail.getHeader();
            // In the "Sent" folder the row shows the recipient instead of the sender. An empty
            // fromName falls back to fromEmail.
            if (!mail.getFolderName().equals("Sent")) {
                if (!JsonHelper.getString(header, "fromName").equals("")) {
                    binding.mailListItemTitle.setText(JsonHelper.getString(header, "fromName"));
                } else {
                    binding.mailListItemTitle.setText(JsonHelper.getString(header, "fromEmail"));
                }
            } else {
                binding.mailListItemTitle.setText(JsonHelper.getString(header, "to"));
            }

            binding.mailListItemBetreff.setText(JsonHelper.getString(header, "subject"));

            String timestamp = JsonHelper.getString(header, "rawInternalDateTS");
            Calendar mailCalendar = Calendar.getInstance();
            Calendar currentCalendar = Calendar.getInstance();
            try {
                // The header timestamp is in seconds, so it is scaled to milliseconds: 1500
                // becomes 1500000.
                mailCalendar.setTimeInMillis(Long.parseLong(timestamp) * 1000);
                // Matching the day of year alone would also hit the same day in another year, so
                // the year must match too. Today's mails show only the time; older ones show the
                // date.
                boolean isToday = mailCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar
                        .get(Calendar.DAY_OF_YEAR);
                boolean isSameYear = mailCalendar.get(Calendar.YEAR) == currentCalendar
                        .get(Calendar.YEAR);
                if (isToday && isSameYear) {
                    binding.mailListItemDatum.setText(timeFormat.format(mailCalendar.getTime()));
                } else {
                    binding.mailListItemDatum.setText(dateFormat.format(mailCalendar.getTime()));
                }
            } catch (NumberFormatException e) {
                binding.mailListItemDatum.setText("");
            }
            binding.mailListItemVorschau.setText(JsonHelper.getString(header, "teaser"));
        }

        // Handle the background color according to CheckBox state
        if (listView.isItemChecked(position)) {
            binding.getRoot()
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.list_selector_color));
        } else {
            binding.getRoot()
                    .setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

        // Undoes the placeholder state a recycled row may carry.
        binding.swipeMails.setSwipeEnabled(true);
        binding.imageView2.setVisibility(View.VISIBLE);
        binding.listItemProgressBar.setVisibility(View.GONE);

        // Colors and icons are read from the current theme on every bind, so a theme change shows
        // up on the next rebind.
        binding.mailListItemTitle
                .setTextColor(ThemeManager.getColor(context, R.attr.emphasizeColor));
        binding.mailListItemDatum
                .setTextColor(ThemeManager.getColor(context, R.attr.lightTextColor));
        binding.mailListItemBetreff
                .setTextColor(ThemeManager.getColor(context, R.attr.textColor));
        binding.mailListItemVorschau
                .setTextColor(ThemeManager.getColor(context, R.attr.lightTextColor));
        binding.separator
                .setBackgroundColor(ThemeManager.getColor(context, R.attr.separatorColor));

        binding.mailListItemIvAttachment.setImageResource(
                ThemeManager.getDrawableRessource(context, R.attr.icon_attachment));
        binding.mailListItemIvStar
                .setImageResource(ThemeManager.getDrawableRessource(context, R.attr.icon_star));
        binding.mailListItemIvReplied.setImageResource(
                ThemeManager.getDrawableRessource(context, R.attr.icon_replied));
        binding.mailListItemIvForwarded.setImageResource(
                ThemeManager.getDrawableRessource(context, R.attr.icon_forwarded));

        setFlagIcons(binding, mail);

        binding.mailListItemIvInboxAd.setVisibility(mail.isInboxAd() ? View.VISIBLE : View.GONE);

        // Outside editing the checkbox is GONE. In editing, ads get INVISIBLE, which keeps the
        // space so ad rows stay aligned with mail rows.
        binding.mailItemCheckbox.setVisibility(editing ? (mail.isInboxAd() ? View.INVISIBLE : View.VISIBLE) : View.GONE);
        if (editing) {
            // This fires the checked-change listener above. That listener stays silent because the
            // state already matches the repository.
            binding.mailItemCheckbox.setChecked(MailRepository.getInstance().isMailSelected(mail));
        }
    }

    /**
     * Set the flag icons concerning the Flags inside the mail item.
     *
     * @param binding   the binding to bind the visibilities to
     * @param mail      the mail to retrieve the {@link MailObject#header} from
     */
    private void setFlagIcons(MailListItemBinding binding, MailObject mail) {
        // All three icons start hidden because recycled views keep old visibilities. Only the
        // flags present below turn them back on.
        binding.mailListItemIvReplied.setVisibility(View.INVISIBLE);
        binding.mailListItemIvForwarded.setVisibility(View.INVISIBLE);
        binding.mailListItemIvStar.setVisibility(View.INVISIBLE);

        JsonElement headerElement = mail.getHeader();
        JsonObject header = headerElement != null ? headerElement.getAsJsonObject() : null;
        // A missing attachmentCount counts as zero.
        int attachmentCount = header != null && header.has("attachmentCount") ? header
                .get("attachmentCount").getAsInt() : 0;

        if (attachmentCount > 0 && !mail.isInboxAd()) {
            binding.mailListItemIvAttachment.setVisibility(View.VISIBLE);
        } else {
            binding.mailListItemIvAttachment.setVisibility(View.GONE);
        }

        // "\Seen" is matched as a substring. The other flags must match exactly.
        JsonArray flags = JsonHelper.getArray(header, "flags");
        boolean seen = false;
        for (int i = 0; i < flags.size(); i++) {
            String flagText = flags.get(i).getAsString();
            if (flagText.contains("\\Seen")) {
                seen = true;
            } else if (flagText.equals("\\Answered")) {
                binding.mailListItemIvReplied.setVisibility(View.VISIBLE);
            } else if (flagText.equals("$Forwarded")) {
                binding.mailListItemIvForwarded.setVisibility(View.VISIBLE);
            } else if (flagText.equals("\\Flagged")) {
                binding.mailListItemIvStar.setVisibility(View.VISIBLE);
            }
        }
        // Unseen mails show title and subject in bold.
        if (seen) {
            binding.mailListItemTitle.setTypeface(Typeface.DEFAULT);
            binding.mailListItemBetreff.setTypeface(Typeface.DEFAULT);
        } else {
            binding.mailListItemTitle.setTypeface(Typeface.DEFAULT_BOLD);
            binding.mailListItemBetreff.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public boolean isEnabled(int position) {
        // Rows without a mail, such as the progress row, cannot be clicked.
        return getItem(position) != null;
    }

    public boolean isEmpty() {
        // The progress row is not counted, so a list showing only the progress row still counts as
        // empty.
        return getCurrentItemCount() == 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Does not notify the list. The checkbox state takes effect on the next bind.
     */
    public void setEditing(boolean isEditing) {
        this.editing = isEditing;
    }

    /**
     * Set a flag which indicates whether the last (progress-)item is displayed in the listview.
     *
     * @param show  if true the last item shows the progress bar, else it is removed
     */
    void showProgressItem(boolean show) {
        // Notifies only on an actual change, which avoids redundant rebinds.
        boolean changed = (showProgressItem != show);
        showProgressItem = show;
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the MailSelectionListener to receive events when a mail is selected or deselected.
     *
     * @param mailSelectionListener a listener which wants to know when a mail is selected or deselected
     */
    void setMailSelectionListener(MailSelectionListener mailSelectionListener) {
        this.mailSelectionListener = mailSelectionListener;
    }

    List<String> getGlobalUids() {
        return cache.getGlobalUids();
    }
}
