package pictrue.music.editing;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import f.d.a.p.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pictrue.music.editing.ad.AdBaseActivity;
import pictrue.music.editing.ad.AdConfig;
import pictrue.music.editing.ad.AdManager;
import pictrue.music.editing.base.BaseFragment;
import pictrue.music.editing.fragment.HomeFrament;
import pictrue.music.editing.fragment.LogFrament;
import pictrue.music.editing.fragment.MineFragment;

/**
 * Main screen with a tab bar over a pager that cannot be swiped, plus a banner ad slot.
 */
public class MainActivity extends AdBaseActivity {
    @BindView
    QMUIViewPager viewPager;
    @BindView
    QMUITabSegment tabSegment;
    @BindView
    FrameLayout bannerView;

    private ArrayList<BaseFragment> fragments;
    private Map<String, BaseFragment> fragmentMap = new HashMap<>();

    /**
     * Three pages in a fixed order. The tabs added in initTabSegment must match this count and
     * order.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new HomeFrament());
        fragments.add(new LogFrament());
        fragments.add(new MineFragment());

        // The adapter keeps this list by reference, so its page count and positions follow the
        // list.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // With swiping off, pages change only through the tab bar.
        viewPager.setSwipeable(false);
        tabSegment.M(viewPager, false);
    }

    private void initTabSegment() {
        // One builder is reused for every tab. Icons, title and flags are set again before each
        // build, so no settings carry over between tabs.
        com.qmuiteam.qmui.widget.tab.c_2 tabBuilder = tabSegment.G();
        tabBuilder.j(
                null,
                Typeface.DEFAULT_BOLD);
        tabBuilder.g(1.0f);
        tabBuilder.i(f_2.k(this, 10),
                f_2.k(this, 10));
        tabBuilder.b(false);
        tabBuilder.e(androidx.core.content.a.d(this, R.mipmap.tab1_nor));
        tabBuilder.f(androidx.core.content.a.d(this, R.mipmap.tab1_sel));
        tabBuilder.h("首页");
        tabBuilder.b(false);
        tabBuilder.k(false);
        com.qmuiteam.qmui.widget.tab.a item1 = tabBuilder.a(this);

        tabBuilder.e(androidx.core.content.a.d(this, R.mipmap.tab2_nor));
        tabBuilder.f(androidx.core.content.a.d(this, R.mipmap.tab2_sel));
        tabBuilder.h("回忆录");
        tabBuilder.b(false);
        tabBuilder.k(false);
        com.qmuiteam.qmui.widget.tab.a item2 = tabBuilder.a(this);


        tabBuilder.e(androidx.core.content.a.d(this, R.mipmap.tab3_nor));
        tabBuilder.f(androidx.core.content.a.d(this, R.mipmap.tab3_sel));
        tabBuilder.h("技巧教学");
        tabBuilder.b(false);
        tabBuilder.k(false);
        tabBuilder.a(this);

        tabBuilder.e(androidx.core.content.a.d(this, R.mipmap.tab5_nor));
        tabBuilder.f(androidx.core.content.a.d(this, R.mipmap.tab5_sel));
        tabBuilder.h("我的");
        tabBuilder.b(false);
        tabBuilder.k(false);
        com.qmuiteam.qmui.widget.tab.a item5 = tabBuilder.a(this);

        // Only three of the four built tabs are added. They are added in the same order as the
        // three fragments, so tab and page counts stay equal.
        tabSegment.n(item1);
        tabSegment.n(item2);
        tabSegment.n(item5);
        tabSegment.A();
    }

    /**
     * Returns early when ads are disabled. For ad type 2, the AdManager is initialised with this
     * activity before the banner is requested.
     */
    private void initBannerAd() {
        if (AdConfig.adDisabled) {
            return;
        }
        if (AdConfig.adType == 2) {
            AdManager adManager = AdManager.getInstance();
            adManager.init(this);
            adManager.setShowing(false);
        }
        loadBanner(bannerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private class FragmentAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void initData() {
        // Tabs are built before the pager is created and bound to the tab segment.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabSegment();
        initViewPager();
        initBannerAd();
    }
}
