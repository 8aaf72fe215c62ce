package de.pelraro.android.mailapp.mail.list;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.pelraro.android.mailapp.cache.MailCache;
import de.pelraro.android.mailapp.cache.MailRepository;

/**
 * An adapter which creates and applies the {@link MailDetailFragment}s to a ViewPager.
 * The order of all fragments corresponds to the order of the global uids in the {@link MailCache}.
 *
 */
class MailPagerAdapter extends FragmentPagerAdapter {
    private MailCache cache;

    /**
     * Creates the new adapter.
     *
     * @param fragmentManager   the fragmentManager to control the fragments
     */
    MailPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        cache = MailRepository.getInstance().getCache();
    }

    @Override
    public Fragment getItem(int position) {
        // The page position indexes the cache's global uids, and each page gets a detail fragment
        // for that uid.
        String uid = cache.getGlobalUids().get(position);
        return MailDetailFragment.newMailDetailInstance(uid);
    }

    @Override
    public int getCount() {
        return cache.getGlobalUids().size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        MailDetailFragment fragment = (MailDetailFragment) object;
        int indexOfItem = cache.getGlobalUids().indexOf(fragment.getGlobalUid());
        // A uid no longer in the cache returns POSITION_NONE so the pager drops its fragment.
        // Otherwise its current index is used.
        if (indexOfItem == -1) {
            return POSITION_NONE;
        } else {
            return indexOfItem;
        }
    }

    @Override
    public long getItemId(int position) {
        try {
            // Builds a 64-bit hash of the whole uid, folder included, so each mail keeps a stable id.
            String c = cache.getGlobalUids().get(position);
            long hash = 0L;
            for (int i = 0; i < c.length(); i++) {
                hash = 31L * hash + c.charAt(i);
            }
            return hash;
        } catch (Exception e) {
            return -1;
        }
    }
}
