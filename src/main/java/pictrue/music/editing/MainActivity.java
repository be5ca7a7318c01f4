/*
 * Hosts the app's three tab screens in a QMUIViewPager and loads a banner ad under them. initData
 * runs the setup in a fixed order: tabs are added to the QMUITabSegment first, then the pager gets
 * its fragments and is linked to the segment, then the banner is requested. setupWithViewPager
 * gets false, so the segment keeps the tabs built in initTabSegment instead of taking titles from
 * the adapter. Tab i and fragment i must therefore stay in the same order: home, log, mine.
 */
package pictrue.music.editing;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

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

public class MainActivity extends AdBaseActivity {
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    /**
     * Filled once in initViewPager; list position is page position, and it must line up with the
     * tab order added in initTabSegment.
     */
    private ArrayList<BaseFragment> fragments;
    private Map<String, BaseFragment> fragmentMap = new HashMap<>();

    /**
     * All three fragments are created up front, and swiping is turned off, so pages change only
     * when a tab is tapped.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new HomeFrament());
        fragments.add(new LogFrament());
        fragments.add(new MineFragment());

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setSwipeable(false);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void initTabSegment() {
        // One builder serves every tab. The bold typeface, the 1.0 icon scale and the 10sp text
        // size are set once and carry over to every later build call. Drawables and text are set
        // again before each build.
        QMUITabBuilder tabBuilder = tabSegment.tabBuilder();
        tabBuilder.setTypeface(
                null,
                Typeface.DEFAULT_BOLD);
        tabBuilder.setSelectedIconScale(1.0f);
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(this, 10),
                QMUIDisplayHelper.sp2px(this, 10));
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        tabBuilder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        tabBuilder.setText("首页");
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        QMUITab item1 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        tabBuilder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        tabBuilder.setText("回忆录");
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        QMUITab item2 = tabBuilder.build(this);


        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab3_nor));
        tabBuilder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab3_sel));
        tabBuilder.setText("技巧教学");
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        tabBuilder.build(this);

        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        tabBuilder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        tabBuilder.setText("我的");
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        QMUITab item5 = tabBuilder.build(this);

        // Adding three tabs matches the three fragments in the pager. notifyDataChanged makes the
        // segment lay out and draw them.
        tabSegment.addTab(item1);
        tabSegment.addTab(item2);
        tabSegment.addTab(item5);
        tabSegment.notifyDataChanged();
    }

    private void initBannerAd() {
        // When ads are disabled, nothing below runs, not even the banner load.
        if (AdConfig.adDisabled) {
            return;
        }
        // For ad type 2, the AdManager singleton is initialised with this activity and its showing
        // flag is cleared before the banner loads.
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

    /**
     * Adapter over the fixed fragment list. getItem returns the stored instances rather than new
     * ones, so the count and positions come straight from the list.
     */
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
        // The fade animation is applied first, before any views are set up.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabSegment();
        initViewPager();
        initBannerAd();
    }
}
