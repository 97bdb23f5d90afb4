/*
 * Shows wallpapers in a three-column grid inside a pull-to-refresh list, fetching one page at a
 * time from ApiRequests.getWallpapers. The first request goes out when the view is created. Later
 * ones start when the grid is scrolled to its last item or the error layout is tapped, and the
 * loading flag keeps those to one at a time. Each successful response is appended to wallpapers,
 * advances page and hands the whole list to the adapter; a network error or timeout shows the
 * error layout instead.
 */
package com.teldalin.phoenix.anew.ui.wallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.ApiRequests;
import com.teldalin.phoenix.network.HttpError;
import com.teldalin.phoenix.network.ResponseCallback;
import com.teldalin.phoenix.network.model.Messages;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperInfo;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperLayoutType;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PtrRecyclerView;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class WallpaperFragment extends Fragment implements View.OnClickListener {

    private ArrayList<WallpaperInfo> wallpapers = new ArrayList<>();
    private WallpaperAdapter adapter;
    private PtrRecyclerView wallpaperList;
    private LinearLayout networkErrorLayout;
    private TextView refreshNoteText;
    /**
     * Next page to request. It advances only on a response with data, so a failed request is
     * retried with the same number.
     */
    private int page = 1;
    /**
     * Set before a load-more or retry request and cleared when any response arrives, so repeated
     * scroll events and taps start only one request.
     */
    private boolean loading;
    private int columnWidth;

    public static WallpaperFragment newInstance() {
        return new WallpaperFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        initViews(view);
        loadWallpapers();
        return view;
    }

    private void initViews(View view) {
        columnWidth = (int) getActivity().getResources().getDimension(R.dimen.d95);
        wallpaperList = view.findViewById(R.id.wallpaper_list);
        refreshNoteText = view.findViewById(R.id.tv_refresh_note);
        networkErrorLayout = view.findViewById(R.id.network_error_layout);
        networkErrorLayout.setOnClickListener(this);
        wallpaperList.setScrollingWhileRefreshingEnabled(true);
        // Only the end of the list acts as the pull edge; the request callback calls
        // onRefreshComplete to close its indicator.
        wallpaperList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        RecyclerView recyclerView = wallpaperList.getRefreshList();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            GridLayoutManager layoutManager;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                loadMoreIfAtEnd(layoutManager);
            }
        });

        // The adapter and its list survive a rebuilt view. The loadWallpapers call in onCreateView
        // then fetches the next page rather than page 1.
        if (adapter == null) {
            adapter = new WallpaperAdapter(getActivity());
        }
        recyclerView.setAdapter(adapter);
    }

    private void loadWallpapers() {
        ApiRequests.getWallpapers(page, new ResponseCallback<Messages.WALLPAPER>() {
            @Override
            public void onResult(Messages.WALLPAPER response, HttpError error) {
                // Cleared on every response, success or failure, so the next scroll or tap can
                // request again.
                loading = false;
                networkErrorLayout.setVisibility(View.GONE);
                if (response != null && response.data != null) {
                    for (int i = 0; i < response.data.size(); i++) {
                        // Each new item is marked BIG before it reaches the adapter.
                        response.data.get(i).lockScreenInfoDTO.setLayoutType(WallpaperLayoutType.BIG);
                    }

                    // Example: after page 1 arrives, page becomes 2, so the next load asks for
                    // page 2.
                    page++;
                    wallpapers.addAll(response.data);
                    // The whole accumulated list is passed, not just the new page.
                    adapter.setWallpapers(wallpapers);
                    wallpaperList.onRefreshComplete();
                } else {
                    switch (error) {
                        case NETWORK_ERROR:
                        case TIMEOUT:
                            networkErrorLayout.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
                // Ends the refresh indicator on failure too.
                wallpaperList.onRefreshComplete();
            }
        });
    }

    private void loadMoreIfAtEnd(GridLayoutManager layoutManager) {
        if (!loading) {
            // Example: with 30 items, a last visible position of 29 starts a load and 28 does not.
            // If the adapter reports 0 items, findLastVisibleItemPosition returns NO_POSITION,
            // which is -1 and equals 0 - 1, so a load starts as well.
            int pos = layoutManager.findLastVisibleItemPosition();
            int itemCount = adapter.getItemCount();
            if (pos == (itemCount - 1)) {
                loading = true;
                loadWallpapers();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error_layout:
                // A retry asks for the same page that failed, and it is ignored while a request is
                // pending.
                if (!loading) {
                    loading = true;
                    loadWallpapers();
                }
                break;
        }
    }
}
