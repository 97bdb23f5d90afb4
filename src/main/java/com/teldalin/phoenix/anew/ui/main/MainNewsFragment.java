/*
 * Builds the news tab: a sliding channel strip over a ViewPager with one feed page per configured
 * channel, plus entrance buttons. The buttons either ask the hosting MainNewActivity to switch
 * tabs or open the big-picture screen. onCreateView loads the channel list before building views,
 * because the pager adapter's page count and the strip's titles both come from it. The inner
 * adapter keeps one page fragment per position, reusing pages restored by the child fragment
 * manager and creating the rest on first request.
 */
package com.teldalin.phoenix.anew.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.express.BigPictureExpressActivity;
import com.teldalin.phoenix.anew.ui.feed.FeedNewFragment;
import com.teldalin.phoenix.network.model.news.ChannelInfo;
import com.teldalin.phoenix.ui.feed.FeedFragment;
import com.teldalin.phoenix.utils.AnalyticsUtils;
import com.teldalin.phoenix.utils.AppConfigStore;
import com.teldalin.phoenix.utils.FragmentTagUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * App首页
 */

public class MainNewsFragment extends Fragment implements View.OnClickListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ChannelPagerAdapter pagerAdapter;
    /**
     * Shared with ChannelPagerAdapter, whose getCount and getItem read it; it must be filled
     * before the adapter is built.
     */
    private List<ChannelInfo> channels = new ArrayList<>();
    /**
     * Parallel to channels: entry i is the strip title for page i.
     */
    private String channelTitles[];
    private RelativeLayout userHeadLayout;

    public static MainNewsFragment newInstance() {
        return new MainNewsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_news, container, false);
        loadChannels();
        initViews(view);
        return view;
    }

    private void loadChannels() {
        List<ChannelInfo> channels = AppConfigStore.getChannels(getActivity(), false);
        // The field list is filled anew each time the view is built, and channelTitles is rebuilt
        // from the whole list, so titles and pages keep the same indices.
        this.channels.clear();
        this.channels.addAll(channels);

        channelTitles = new String[this.channels.size()];
        for (int i = 0; i < this.channels.size(); i++) {
            channelTitles[i] = this.channels.get(i).name;
        }
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.page_tab_layout);
        viewPager = view.findViewById(R.id.viewPager);
        userHeadLayout = view.findViewById(R.id.user_head);
        view.findViewById(R.id.big_picture_entrance).setOnClickListener(this);
        view.findViewById(R.id.wallpaper_entrance).setOnClickListener(this);
        view.findViewById(R.id.small_video_entrance).setOnClickListener(this);
        view.findViewById(R.id.novel_entrance).setOnClickListener(this);

        // viewPager must already be found here, because the adapter constructor reads its id to
        // look up restored pages. The pages belong to this fragment's own manager, so they follow
        // its view.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The titles array and the adapter count both come from channels, so the strip gets one
        // title per page.
        tabLayout.setViewPager(viewPager, channelTitles);
        tabLayout.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                // Sent on each strip tap, whatever the channel.
                AnalyticsUtils.onActionEvent("210009", "MainNewsFragment");
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host to be MainNewActivity; any other host makes it throw
        // ClassCastException.
        MainNewActivity mainNewActivity = (MainNewActivity) getActivity();
        assert mainNewActivity != null;

        switch (v.getId()) {
            case R.id.small_video_entrance:
                mainNewActivity.switchTab(1, false);
                AnalyticsUtils.onActionEvent("2200011", "MainNewsFragment");
                break;
            case R.id.novel_entrance:
                // Index 2 makes switchTab open the SDK novel screen and return to news.
                mainNewActivity.switchTab(2, false);
                AnalyticsUtils.onActionEvent("2500011", "MainNewsFragment");
                break;
            case R.id.wallpaper_entrance:
                mainNewActivity.switchTab(3, false);
                AnalyticsUtils.onActionEvent("2300011", "MainNewsFragment");
                break;
            case R.id.big_picture_entrance:
                startActivity(new Intent(getContext(), BigPictureExpressActivity.class));
                AnalyticsUtils.onActionEvent("210002", "MainNewsFragment");
                break;
            default:
                break;
        }
    }

    /**
     * Pages are looked up by the tag that FragmentTagUtils builds from the pager id and the item
     * id. A page restored with the child manager is therefore reused rather than created again.
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter {
        private Fragment fragments[];

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            // getCount reads channels here, so the array length is fixed when the adapter is
            // constructed.
            fragments = new Fragment[getCount()];

            // Reuse pages the fragment manager already restored
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = fm.findFragmentByTag(FragmentTagUtils.makeFragmentName(viewPager.getId(), getItemId(i)));
            }
        }

        @Override
        public Fragment getItem(int position) {
            // A slot filled by a restore or by an earlier call is returned unchanged, so each
            // position keeps one fragment for the adapter's life.
            if (fragments[position] == null) {
                ChannelInfo info = channels.get(position);

                // Only the channel named 大图新闻 gets a FeedNewFragment. Every other channel gets a
                // FeedFragment with the same fixed arguments plus its own id and name.
                if (info.name.equals("大图新闻")) {
                    fragments[position] = FeedNewFragment.newInstance(info.id, info.name);
                } else {
                    fragments[position] = FeedFragment.newInstance(1610612737, 14, info.id, info.name);
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }
    }
}
