/*
 * Shows a paged two-column grid of big pictures with advert slots mixed in. Each loadPictures call
 * requests the current page, and its callback tags the results as pictures, splices in advert
 * placeholders from the app config, appends them to the fragment-owned pictures list and hands
 * that list to the adapter. A scroll listener asks for the next page once the last item is
 * visible, with loadingMore keeping one burst of scrolling to one request, and tapping the network
 * error layout requests the same page again.
 */
package com.teldalin.phoenix.anew.ui.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.ApiRequests;
import com.teldalin.phoenix.network.HttpError;
import com.teldalin.phoenix.network.ResponseCallback;
import com.teldalin.phoenix.network.model.Messages;
import com.teldalin.phoenix.network.model.app.AdvertConfig;
import com.teldalin.phoenix.network.model.news.BigPicLayoutType;
import com.teldalin.phoenix.network.model.news.BigPictureInfo;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PtrRecyclerView;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PullToRefreshBase;
import com.teldalin.phoenix.utils.AppConfigStore;

import java.util.ArrayList;
import java.util.List;

public class FeedNewFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_CHANNEL_ID = "channelId";
    private static final String ARG_CHANNEL_NAME = "channelName";

    private String channelId;
    private String channelName;
    /**
     * Next page to request, starting at 1; it only advances after a page arrives, so a failed
     * request is retried with the same number.
     */
    private int page = 1;

    private PtrRecyclerView pullRefreshList;

    private FeedNewAdapter adapter;
    /**
     * All loaded items in display order, pictures and advert placeholders alike; as a field it
     * outlives the view, so a recreated view keeps its contents.
     */
    private ArrayList<BigPictureInfo> pictures = new ArrayList<>();

    private TextView refreshNote;
    private LinearLayout networkErrorLayout;
    /**
     * Set when a scroll reaches the end and cleared at the start of every response, success or
     * failure, so a failed load does not block later ones.
     */
    private boolean loadingMore;
    private int gridSpacing;

    public FeedNewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param channelId Channel id.
     * @param channelName Channel name.
     * @return A new instance of fragment FeedNewFragment.
     */
    public static FeedNewFragment newInstance(String channelId, String channelName) {
        FeedNewFragment fragment = new FeedNewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        args.putString(ARG_CHANNEL_NAME, channelName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            channelId = getArguments().getString(ARG_CHANNEL_ID);
            channelName = getArguments().getString(ARG_CHANNEL_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feed_new, container, false);
        initViews(view);
        // Runs on every view creation; since page and pictures are fields, a recreated view
        // requests the following page and appends it to what is already held.
        loadPictures();
        return view;
    }

    private void loadPictures() {
        ApiRequests.getBigPictures(page, new ResponseCallback<Messages.BIG_PICTURE>() {
            @Override
            public void onResult(Messages.BIG_PICTURE data, HttpError error) {
                loadingMore = false;
                // Hidden on every response and shown again below only for timeouts and network
                // errors; other failures leave the grid as it was.
                networkErrorLayout.setVisibility(View.GONE);
                if (data != null && data.data != null) {
                    for (int i = 0; i < data.data.size(); i++) {
                        // Marks each server item as a picture so getSpanSize gives it one column.
                        data.data.get(i).setLayoutType(BigPicLayoutType.BIG_PIC);
                    }
                    page++;
                    // Adverts go into this page before it is appended, so an advert index counts
                    // from the start of the page, not of the whole feed.
                    pictures.addAll(insertAdverts(data.data));
                    adapter.setItems(pictures);
                } else {
                    switch (error) {
                        case TIMEOUT:
                        case NETWORK_ERROR:
                            networkErrorLayout.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
                // Called on success and failure alike, so the pull indicator always stops.
                pullRefreshList.onRefreshComplete();
            }
        });
    }

    private void initViews(@NonNull View view) {
        gridSpacing = (int) getActivity().getResources().getDimension(R.dimen.d95);
        pullRefreshList = view.findViewById(R.id.feed_list);
        refreshNote = view.findViewById(R.id.tv_refresh_note);
        networkErrorLayout = view.findViewById(R.id.network_error_layout);
        networkErrorLayout.setOnClickListener(this);

        pullRefreshList.setScrollingWhileRefreshingEnabled(true);
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        RecyclerView refreshList = pullRefreshList.getRefreshList();
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An advert takes both of the two columns and fills a row, while a picture takes
                // one. The position indexes pictures directly, which holds only while the adapter
                // shows this same list.
                return pictures.get(position).layoutType == BigPicLayoutType.ADVERT ? 2 : 1;
            }
        });
        refreshList.setLayoutManager(gridLayoutManager);
        refreshList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            GridLayoutManager layoutManager;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                checkLoadMore(layoutManager);
            }
        });
        if (adapter == null) {
            adapter = new FeedNewAdapter(getActivity());
        }
        refreshList.setAdapter(adapter);
    }

    private void checkLoadMore(GridLayoutManager layoutManager) {
//loadingMore防止多次进入onScrolled()方法时重复加载
        if (!loadingMore) {
            // Fires when the final adapter item is on screen, for example with 20 items once
            // position 19 is visible.
            if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                loadingMore = true;
                //滚动到底部
                loadPictures();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error_layout:
                loadPictures();
                break;
            default:
                break;
        }
    }

    /**
     * Splices the configured advert slots into one page of results and returns that same list. A
     * null or empty page is returned untouched, so no adverts appear without pictures.
     */
    private List<BigPictureInfo> insertAdverts(List<BigPictureInfo> pictures) {
        if (pictures != null && pictures.size() > 0) {
            List<AdvertConfig.AdvertItem> adverts = AppConfigStore.getAppConfig(getContext()).advertConfig.bigPicList;

            for (int i = 0; i < adverts.size(); i++) {
                AdvertConfig.AdvertItem item = adverts.get(i);
                // Entries without a pos id are removed from the configured list itself; stepping i
                // back makes the loop look at the entry that shifted into slot i.
                if (TextUtils.isEmpty(adverts.get(i).getPosId())) {
                    adverts.remove(i);
                    i--;
                    continue;
                }

                BigPictureInfo picture = new BigPictureInfo();
                picture.setLayoutType(BigPicLayoutType.ADVERT);
                picture.advertItem = item;

                // An index inside the page inserts there, a larger one appends and a negative one
                // drops the advert. Inserts shift the page, so with 10 pictures and indexes 3 and
                // 20 the first lands at 3 and the second is appended at 11.
                if (item.index >= 0 && item.index < pictures.size()) {
                    pictures.add(item.index, picture);
                } else if (item.index >= pictures.size()) {
                    pictures.add(picture);
                }
            }
        }
        return pictures;
    }
}
