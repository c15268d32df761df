/*
 * Pager adapter with one page, a GenralFragment that is told its index through setIndex.
 * instantiateItem records the tag FragmentPagerAdapter gives each fragment, so getFragment can
 * find it later through the FragmentManager. POSITION_NONE marks every page as changed, so
 * notifyDataSetChanged makes the pager re-instantiate it.
 */
package special.app.setcallertune.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import special.app.setcallertune.fragments.GenralFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    CharSequence Titles[];

    private Map<Integer, String> mFragmentTags = new HashMap<Integer, String>();
    private FragmentManager mFragmentManager;

    public TabsPagerAdapter(FragmentManager fm, CharSequence Titles[]) {
        super(fm);
        this.mFragmentManager = fm;
        this.Titles = Titles;

    }

    @Override
    public Fragment getItem(int index) {
        GenralFragment f = new GenralFragment();
        f.setIndex(index);
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles needs an entry for every position below getCount, here index 0.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            // record the fragment tag here.
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            mFragmentTags.put(position, tag);
        }
        return obj;
    }

    /**
     * Returns null until the position has been instantiated at least once.
     */
    public Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        if (tag == null)
            return null;
        return mFragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
