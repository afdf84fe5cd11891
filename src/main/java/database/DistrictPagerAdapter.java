package database;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.js.guide.venice2.JsGuideV;
import com.js.guide.venice2.TitlesFragment;

/**
 * The pages of LesSites: one TitlesFragment per district, as many as JsGuideV.siteCount for sites
 * and JsGuideV.itemCount for restaurants and shops.
 */
public class DistrictPagerAdapter extends FragmentStatePagerAdapter {

    public DistrictPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return TitlesFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return JsGuideV.type == 1 ? JsGuideV.siteCount : JsGuideV.itemCount;
    }
}
