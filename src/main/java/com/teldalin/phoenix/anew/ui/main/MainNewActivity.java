/*
 * Hosts the app's five bottom tabs and keeps one fragment per tab in a single container, showing
 * one and hiding the rest. initData builds the fragments, swaps in any that the fragment manager
 * restored under the same tags, and builds the tab entries from the parallel icon and title
 * arrays. initView adds the news fragment, shows a restored tab again and sends tab taps to
 * switchTab. switchTab adds a fragment on first use, hides the old one, sets the header and
 * records an analytics page id, except that the novel tab opens the Ximalaya SDK screen and falls
 * back to news.
 */
package com.teldalin.phoenix.anew.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.center.CenterNewFragment;
import com.teldalin.phoenix.anew.ui.novel.NovelFragment;
import com.teldalin.phoenix.anew.ui.video.SmallVideoFragment;
import com.teldalin.phoenix.anew.ui.wallpaper.WallpaperFragment;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.utils.AnalyticsUtils;
import com.teldalin.phoenix.utils.ToastUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;

import java.util.ArrayList;

/**
 * App首页
 */

public class MainNewActivity extends BaseActivity {

    /**
     * selectedIconIds, iconIds, tabTitles and fragmentTags are parallel: index i of each describes
     * tab i. The same index is used for the fragments list and for the switchTab cases 0 to 4, so
     * an entry added to one array needs a matching entry in all of them.
     */
    private static Integer[] selectedIconIds = {
            R.drawable.ic_home_pre,
            R.drawable.ic_video_pre,
            R.drawable.ic_book_pre,
            R.drawable.ic_wallpaper_pre,
            R.drawable.ic_mine_pre
    };
    private static Integer[] iconIds = {
            R.drawable.ic_home,
            R.drawable.ic_video,
            R.drawable.ic_book,
            R.drawable.ic_wallpaper,
            R.drawable.ic_mine
    };
    private static String[] tabTitles = new String[]{
            "首页",
            "小视频",
            "小说",
            "壁纸",
            "我的"
    };

    /**
     * These tags let initData and switchTab find a fragment that is already in the fragment
     * manager, such as one it restored when the activity was recreated.
     */
    private final String fragmentTags[] = new String[] {
            "fragment:news",
            "fragment:video",
            "fragment:novel",
            "fragment:wallpaper",
            "fragment:center",
    };

    private FrameLayout container;
    private CommonTabLayout tabLayout;
    /**
     * Index of the fragment now shown. switchTab hides fragments.get(currentTab) before showing
     * the new one, so it has to name the visible fragment.
     */
    private int currentTab = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 puts
     * the first press far outside the two-second window.
     */
    private long lastBackPressTime = 0;
    private ImageView feedTopImage;
    private TextView feedTopTitle;

    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Analytics page id of the current tab, sent by onActionEvent. It starts with the news id to
     * match currentTab 0, and switchTab overwrites it for each tab.
     */
    private String currentPageId = "210001";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        fragments.add(MainNewsFragment.newInstance());
        fragments.add(SmallVideoFragment.newInstance());
        fragments.add(NovelFragment.newInstance());
        fragments.add(WallpaperFragment.newInstance());
        fragments.add(CenterNewFragment.newInstance());
        // A recreated activity keeps the fragments the fragment manager restored, and the tab
        // that was shown.
        for (int i = 0; i < fragmentTags.length; i++) {
            // A restored fragment that is not hidden was the visible tab; if several are visible,
            // the last index wins.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(fragmentTags[i]);
            if (restored != null) {
                fragments.set(i, restored);
                if (!restored.isHidden()) {
                    currentTab = i;
                }
            }
        }

        for (int i = 0; i < tabTitles.length; i++) {
            int finalI = i;
            tabItems.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabTitles[finalI];
                }

                @Override
                public int getTabSelectedIcon() {
                    return selectedIconIds[finalI];
                }

                @Override
                public int getTabUnselectedIcon() {
                    return iconIds[finalI];
                }
            });
        }

        AnalyticsUtils.onActionEvent(currentPageId, "MainNewActivity");
    }

    @Override
    protected void initView() {
        setStatusBarStyle(false);
        feedTopImage = findViewById(R.id.feed_top_image);
        feedTopTitle = findViewById(R.id.feed_top_title);

        container = findViewById(R.id.container);
        tabLayout = findViewById(R.id.features_layout);
        // tabItems has to be filled by initData before this runs.
        tabLayout.setTabData(tabItems);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first fragment is added with its tag unless it was restored. currentTab starts at 0
        // to match it; a restored tab other than news is shown again with its title.
        if (!fragments.get(0).isAdded()) {
            ft.add(R.id.container, fragments.get(0), fragmentTags[0]);
        }
        ft.commit();
        // A restored tab other than news is shown again. statistical is false, so initData's event
        // is not followed by a second one. Because position equals currentTab, nothing is hidden.
        if (currentTab != 0) {
            switchTab(currentTab, false);
        }

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchTab(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Shows the tab at position and updates the header and the page id; statistical decides
     * whether an analytics event is sent. Example: moving from news (0) to wallpaper (3) for the
     * first time adds the wallpaper fragment under fragment:wallpaper, hides news, shows
     * wallpaper, sets the title to 壁纸, makes the page id 230001 and sets currentTab to 3.
     */
    public void switchTab(int position, boolean statistical) {
        tabLayout.setCurrentTab(position);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // A fragment is added only when neither the list instance nor anything under its tag is in
        // the manager yet. The novel fragment at index 2 is never added, because that tab opens
        // the SDK screen instead.
        if (!fragments.get(position).isAdded() && getSupportFragmentManager().findFragmentByTag(fragmentTags[position]) == null && position != 2) {
            ft.add(R.id.container, fragments.get(position), fragmentTags[position]);
        }

        if (position != currentTab && fragments.get(currentTab) != null) {
            ft.hide(fragments.get(currentTab));
        }

        ft.show(fragments.get(position));
        ft.commit();

        switch (position) {
            case 0:
                feedTopImage.setVisibility(View.VISIBLE);
                feedTopTitle.setVisibility(View.GONE);

                currentPageId = "210001";
                break;
            case 1:
                feedTopImage.setVisibility(View.GONE);
                feedTopTitle.setVisibility(View.VISIBLE);
                feedTopTitle.setText("小视频");

                currentPageId = "220001";
                break;
            case 2:
                // The novel tab opens the Ximalaya SDK screen and returns to the news tab
                XmUISdk.getInstance().startMain(this);
                // The nested call runs while currentTab still holds the old tab. It hides that
                // fragment, shows news, moves the bar highlight to 0 and sets the news header, and
                // it sends no event of its own.
                switchTab(0, false);

                // This is set after the nested call, so the novel id replaces the news id that
                // call wrote and is the id logged when statistical is true. position is forced to
                // 0 so that currentTab matches the news fragment now shown.
                currentPageId = "250001";
                position = 0;
                break;
            case 3:
                feedTopImage.setVisibility(View.GONE);
                feedTopTitle.setVisibility(View.VISIBLE);
                feedTopTitle.setText("壁纸");

                currentPageId = "230001";
                break;
            case 4:
                feedTopImage.setVisibility(View.GONE);
                feedTopTitle.setVisibility(View.VISIBLE);
                feedTopTitle.setText("我的");

                currentPageId = "240001";
                break;
        }
        currentTab = position;

        // Tab taps pass true; the restore in initView and the entrances in MainNewsFragment pass
        // false.
        if (statistical) {
            AnalyticsUtils.onActionEvent(currentPageId, "MainNewActivity");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // exitAppTag (debug settings, forced update) ends the process; the next start applies them.
        if (intent.getBooleanExtra("exitAppTag", false)) {
            finish();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 is
            // 1500 ms later, under 2000, so it reaches super.onKeyDown. A press at 12500 would
            // instead show the toast again and store 12500.
            if (currentTime - lastBackPressTime < 2000) {
                return super.onKeyDown(keyCode, event);
            }

            ToastUtils.showToast(this, R.string.click_back_app, Toast.LENGTH_SHORT);
            lastBackPressTime = currentTime;
        }
        return false;
    }
}
