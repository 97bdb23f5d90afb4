/*
 * Shows a list of albums as recycler rows with a cover, title, track count, play count, favorite
 * button and extension tag. setAlbums replaces the contents and redraws every row. Tapping a row
 * reports the click, and tapping the favorite button checks login and then asks SubscribeHelper
 * for the opposite state. Its callback updates the album and rebinds. When a fragment is given, it
 * is cast to PlayFragment in the bind, row-click and favorite-result paths to read the current
 * sound for trace events. So a non-null fragment must be a PlayFragment, and trace events go out
 * only while a sound is playing.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.trace.TraceEvent;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageConfigModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.AlbumStatHelper;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.SubscribeHelper;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.VipUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.NumberFormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.AlbumViewHolder> {

    /**
     * May be null; binding and both click paths then skip the trace events that need the current
     * sound.
     */
    private BaseFragment2 fragment;
    private List<Album> albums = new ArrayList<>();
    private Context context;
    private int coverSizePx;

    public RecommendAdapter(BaseFragment2 fragment) {
        // The application context is used for inflation, image loading and conversions, so the
        // adapter holds no activity.
        context = XmUISdk.getInstance().getAppContext();
        coverSizePx = DensityUtil.dp2px(context, 54);
        this.fragment = fragment;
    }

    /**
     * A null argument leaves the current rows unchanged. Entries are copied into the adapter's own
     * list, so later changes to the caller's list do not show.
     */
    public void setAlbums(List<Album> albums) {
        if (albums == null) {
            return;
        }
        if (this.albums == null) {
            this.albums = new ArrayList<>();
        }
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes to it appear at the next redraw.
     */
    public List<Album> getAlbums() {
        return albums;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_album_item, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Positions past the list end bind nothing, leaving the recycled row's old content.
        if (albums == null || albums.size() <= position) {
            return;
        }
        HomePageConfigModel configModel = XmUISdk.getConfigModel();
        // This only makes the favorite button visible; otherwise the button keeps the visibility
        // its layout or an earlier bind gave it.
        if (configModel != null && XmUISdk.getConfigModel().hasPm()) {
            holder.subscribeView.setVisibility(View.VISIBLE);
        }
        Album album = albums.get(position);
        // Captured at bind time. The click listener asks for the opposite state, so after a rebind
        // it reflects the latest stored value.
        boolean subscribed = album.isHasSubscribed();
        holder.subscribeView.setText(subscribed ? "已收藏" : "收藏");
        holder.subscribeView.setCompoundDrawablesWithIntrinsicBounds(subscribed ?
                        R.drawable.framework_icon_subscribe : R.drawable.framework_icon_un_subscribe,
                0, 0, 0);
        holder.titleView.setText(album.getAlbumTitle());
        // A zero count hides the label with INVISIBLE, which keeps its space so the row layout
        // does not shift.
        if (album.getTotalTrackCount() != 0) {
            holder.trackCountView.setVisibility(View.VISIBLE);
            holder.trackCountView.setText(album.getTotalTrackCount() + "集");
        } else {
            holder.trackCountView.setVisibility(View.INVISIBLE);
        }
        holder.trackCountView.setVisibility(album.getTotalTrackCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.playCountView.setText(NumberFormatUtils.formatCount(album.getPlayCount()));
        // Keeps the album on the container under the container id key so other code can read it
        // back from the view.
        holder.containerView.setTag(R.id.framework_container, album);

        ImageLoader.getInstance(context)
                .displayImage(holder.coverView, album.getValidCover(), R.drawable.framework_default_album);

        // A new listener is made on each bind so that it captures this row's album, not whichever
        // album the recycled holder showed before.
        holder.containerView.setOnClickListener(v -> onAlbumClick(album, v));
        // The exposure event goes out on every bind of an extension album, so scrolling the row
        // back into view sends it again.
        if (this.fragment != null && album.isExtension) {
            PlayingSoundInfo soundInfo = ((PlayFragment) this.fragment).getPlayingSoundInfo();
            if (soundInfo != null) {
                TraceEvent event = new TraceEvent().exposure(37537).setServiceId("slipPage");
                event.put("currTrackId", soundInfo.trackId + "")
                        .put("currAlbumId", soundInfo.albumId + "")
                        .put("albumId", album.getId() + "")
                        .put("currPage", "soundPlayPage").put("exploreType", "1")
                        .put("type", "声音播放页-相似专辑声播广告").put("isAd", "true").send();
            }
        }
        holder.subscribeView.setOnClickListener(v -> onSubscribeClick(subscribed, album, position, v));
        holder.extensionTagView.setVisibility(album.isExtension ? View.VISIBLE : View.GONE);
    }

    /**
     * The album click is always reported; trace events go out only with a fragment and a current
     * sound, as an ad click for extension albums or a regular album click otherwise.
     */
    private void onAlbumClick(Album album, View v) {
        AlbumStatHelper.reportAlbumClick(album.getId(), album.isExtension, album.responseId);
        if (null != fragment) {
            PlayingSoundInfo soundInfo = ((PlayFragment) this.fragment).getPlayingSoundInfo();
            if (null != soundInfo) {
                Track currSound = PlayingSoundInfo.trackInfo2Track(soundInfo);
                if (album.isExtension) {
                    TraceEvent event = new TraceEvent().click(37536).setServiceId("slipPage");
                    event.put("currTrackId", soundInfo.trackId + "")
                            .put("currAlbumId", soundInfo.albumId + "")
                            .put("albumId", album.getId() + "")
                            .put("currPage", "soundPlayPage")
                            .put("type", "声音播放页-相似专辑声播广告").put("isAd", "true").send();
                } else {
                    new TraceEvent().click(37452).put("albumId", album.getId() + "")
                            .put("albumTitle", album.getAlbumTitle())
                            .put("currPage", "soundPlayPage")
                            .put("currTrackName", soundInfo.title)
                            .put("albumType", AlbumStatHelper.getPayType(currSound).equals("整条试听") ? "免费" : AlbumStatHelper.getPayType(currSound)) //专辑收费状态
                            .put("trackType", AlbumStatHelper.getPayType(currSound)) //声音收费状态
                            .put("currTrackId", soundInfo.trackId + "") //当前播放的声音 id
                            .put("currAlbumId", soundInfo.albumId + "") //当前播放的专辑 id
                            .put("currAlbumName", soundInfo.albumTitle) //当前播放的专辑名称
                            .send();
                }
            }
        }
    }

    /**
     * Users who are not logged in are sent to login and nothing is requested. Otherwise the
     * request asks for the reverse of the state captured when the row was bound.
     */
    private void onSubscribeClick(boolean subscribed, Album album, int position, View v) {
        if (!VipUtils.isLogin()) {
            VipUtils.toLogin();
            return;
        }
        SubscribeHelper.subscribe(fragment, !subscribed, album.getId(),
                new SubscribeHelper.SubscribeCallback() {
                    @Override
                    public void onSubscribeResult(boolean postValue, boolean subscribed) {
                        if (context == null) return;
                        // Updates the album that was clicked, wherever the list now holds it, then
                        // rebinds all rows so the button shows the new state.
                        album.setHasSubscribed(subscribed);
                        // The success toast shows only for a new favorite when postValue is false;
                        // unfavoriting updates the row silently.
                        if (subscribed && !postValue) {
                            ToastUtil.showSuccessToast("收藏成功 可在“我的-收藏”查看");
                        }
                        notifyDataSetChanged();
                        if (null != fragment) {
                            PlayingSoundInfo soundInfo = ((PlayFragment) fragment).getPlayingSoundInfo();
                            if (soundInfo != null) {
                                Track currSound = PlayingSoundInfo.trackInfo2Track(soundInfo);
                                // Sent after the state change, with status taken from the server's
                                // subscribed result rather than the requested value.
                                new TraceEvent().click(37451)
                                        .put("albumId", album.getId() + "")
                                        .put("albumTitle", album.getAlbumTitle())
                                        .put("status", subscribed ? "收藏" : "取消收藏")
                                        .put("currPage", "soundPlayPage")
                                        .put("currTrackName", soundInfo.title)
                                        .put("albumType", AlbumStatHelper.getPayType(currSound).equals("整条试听") ? "免费" : AlbumStatHelper.getPayType(currSound)) //专辑收费状态
                                        .put("trackType", AlbumStatHelper.getPayType(currSound)) //声音收费状态
                                        .put("currTrackId", soundInfo.trackId + "") //当前播放的声音 id
                                        .put("currAlbumId", soundInfo.albumId + "") //当前播放的专辑 id
                                        .put("currAlbumName", soundInfo.albumTitle) //当前播放的专辑名称
                                        .send();
                            }
                        }
                    }

                    @Override
                    public void onSubscribeError(String msg) {
                        if (context == null) return;
                        // Falls back to a fixed failure message when the error text is empty or
                        // null.
                        ToastUtil.showFailToast(TextUtils.isEmpty(msg) ? "收藏失败！" : msg);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }


    /**
     * Looks up each child view once when the row is created, so binding never searches the view
     * tree again.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView coverView;
        final TextView trackCountView;
        final View containerView;
        final TextView playCountView;
        final TextView subscribeView;
        final TextView extensionTagView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            subscribeView = itemView.findViewById(R.id.framework_tv_play_album_subscribe);
            playCountView = itemView.findViewById(R.id.framework_tv_play_album_play_count);
            trackCountView = itemView.findViewById(R.id.framework_tv_play_album_track_count);
            coverView = itemView.findViewById(R.id.framework_iv_play_album_cover);
            titleView = itemView.findViewById(R.id.framework_tv_play_album_name);
            extensionTagView = itemView.findViewById(R.id.tv_extension_tg);
            containerView = itemView.findViewById(R.id.framework_container);
        }
    }
}
