package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.js.guide.venice2.ContentActivityPager;
import com.js.guide.venice2.JsGuideV;

/**
 * The detail pages of ContentActivityPager: one page per entry of JsGuideV.pageEntries, as many
 * as JsGuideV.pageCount.
 */
public class ContentPagerAdapter extends FragmentStatePagerAdapter {

    public ContentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return ContentActivityPager.createPageFragment(position);
    }

    @Override
    public int getCount() {
        return JsGuideV.pageCount;
    }
}
