package de.pelraro.android.mailapp.maildetails;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Serves one MailDetailFragment per uid in the list, in list order.
 */
class MailPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> uids;

    MailPagerAdapter(FragmentManager fm, ArrayList<String> uids) {
        super(fm);
        this.uids = uids;
    }

    public void setData(ArrayList<String> uids) {
        this.uids = uids;
    }

    @Override
    public Fragment getItem(int position) {
        return MailDetailFragment.newMailDetailInstance(uids.get(position));
    }

    @Override
    public int getCount() {
        return uids.size();
    }

    @Override
    public long getItemId(int position) {
        try {
            // Builds a 64-bit hash of the whole uid, folder included, so each mail keeps a stable id.
            String uidString = uids.get(position);
            long hash = 0L;
            for (int i = 0; i < uidString.length(); i++) {
                hash = 31L * hash + uidString.charAt(i);
            }
            return hash;
        } catch (Exception e) {
            return -1L;
        }
    }

    // lets ViewPager match existing fragments to their positions after the data has changed
    @Override
    public int getItemPosition(@NonNull Object item) {
        MailDetailFragment fragment = (MailDetailFragment) item;
        int index = uids.indexOf(fragment.getGlobalUid());
        // POSITION_NONE tells ViewPager to drop the fragment, because its mail is no longer in the
        // list.
        if (index == -1) {
            return POSITION_NONE;
        } else {
            return index;
        }
    }
}
