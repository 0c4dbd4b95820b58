package embroidery.dress.designs.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The two My Creations tabs of Creation_Activity: the saved thumbnails, and the saved .dst files
 * drawn from their stitches.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Images", "Designs"};

    public PagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return CreationFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    /**
     * notifyDataSetChanged, once Creation_Activity has loaded its list, rebuilds both pages'
     * views from it.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
