/*
 * Keeps an ordered list of news rows for a RecyclerView and picks a holder class for each row from
 * its layout type. Three static marker items stand for an optional header, footer and loader row;
 * every adapter instance shares them and they are matched by identity. Callers fill the list
 * through replaceItems, appendItems (new rows on top) or addItemsBeforeFooter (rows at the
 * bottom). Each of these runs prepareItems, which drops incomplete items, marks read and hot state
 * and may splice in advert rows from the app config, and then sends the matching range
 * notifications. The footer holder bound last is kept so its status can be set later, and
 * releaseAdverts tears down loaded advert views.
 */
package com.teldalin.phoenix.ui.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.model.app.AdvertConfig;
import com.teldalin.phoenix.network.model.app.AppConfigInfo;
import com.teldalin.phoenix.network.model.news.LayoutType;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.ui.ads.AdLoader;
import com.teldalin.phoenix.ui.feed.history.FeedContext;
import com.teldalin.phoenix.ui.feed.history.ReadHistory;
import com.teldalin.phoenix.ui.feed.listener.ItemCallback;
import com.teldalin.phoenix.ui.feed.style.AdvertItemHolder;
import com.teldalin.phoenix.ui.feed.style.FooterViewHolder;
import com.teldalin.phoenix.ui.feed.style.HeaderViewHolder;
import com.teldalin.phoenix.ui.feed.style.ItemViewHolder;
import com.teldalin.phoenix.ui.feed.style.LoaderViewHolder;
import com.teldalin.phoenix.ui.feed.style.TextImageHolder;
import com.teldalin.phoenix.ui.feed.style.ThreeImageHolder;
import com.teldalin.phoenix.ui.feed.style.VideoViewHolder;
import com.teldalin.phoenix.utils.AppConfigStore;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<ItemViewHolder> implements ItemCallback {

    // 占位Item，用来区分列表头、尾及加载项的类型
    protected static final NewsItemInfo headerItem = new NewsItemInfo();
    protected static final NewsItemInfo footerItem = new NewsItemInfo();
    protected static final NewsItemInfo loaderItem = new NewsItemInfo();

    /**
     * Set whenever a FooterViewHolder is bound and cleared in recycleHolder; while it is null,
     * setFooterStatus does nothing.
     */
    protected FooterViewHolder footerHolder;

    /**
     * The fragment's scroll listener switches this on while scrolling down and off when scrolling
     * stops; while it is true, every bound holder plays its enter animation.
     */
    protected boolean enterAnimationEnabled = false;

    // 列表数据
    protected final List<NewsItemInfo> items = new ArrayList<>();

    protected final LayoutInflater inflater;

    /**
     * Handed to every holder created here. Bit 4 of its flags adds the footer, bit 2 the loader
     * and bit 8 adverts, and flags equal to exactly 14 (2+4+8) turns on read and hot marking.
     */
    protected final FeedContext config;


    static {
        // 预加载文章阅读数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs once when the class is loaded, on its own thread, and nothing in this class
                // waits for it to finish.
                ReadHistory.load();
            }
        }).start();
    }

    /**
     * The five RecyclerView callbacks below only forward to the public create, bind, attach,
     * detach and recycle methods.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        attachHolder(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        detachHolder(holder);
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        recycleHolder(holder);
    }

    /**
     * Both the inflater and the FeedContext come from the activity. The public constructor passes
     * fragment.getActivity(), so the fragment must already be attached for the inflater to be
     * built.
     */
    private FeedAdapter(Activity activity, Fragment fragment, int pageId, int flags, String channelId, String channelName) {
        this.inflater = LayoutInflater.from(activity);
        this.config = new FeedContext(activity, fragment, pageId, flags, channelId, channelName);
    }

    public FeedAdapter(Fragment fragment, int pageId, int flags, String channelId) {
        // channelName is always null for adapters built this way.
        this(fragment.getActivity(), fragment, pageId, flags, channelId, null);
    }

    @Override
    public int getItemViewType(int position) {
        // Markers are tested first. View types run 1 to 3 for header, footer and loader, and 4 to
        // 7 for advert, single, three and video. Any other layout type gets 8, which createHolder
        // rejects.
        NewsItemInfo item = items.get(position);
        // 根据数据类型返回对应的样式类型值
        if (item == headerItem) {
            return 1;
        }
        if (item == footerItem) {
            return 2;
        }
        if (item == loaderItem) {
            return 3;
        }

        switch (item.layoutType) {
            case SINGLE:
                return 5;

            case THREE:
                return 6;

            case VIDEO:
                return 7;

            case ADVERT:
                return 4;
        }
        return 8;
    }

    // 根据不同的样式类型，返回对应数据类型的ViewHolder对象
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(inflater.inflate(R.layout.feed_item_header, parent, false), config);

            case 2:
                return new FooterViewHolder(inflater.inflate(R.layout.feed_item_footer, parent, false), config);

            case 3:
                return new LoaderViewHolder(inflater.inflate(R.layout.feed_item_loader, parent, false), config);

            case 4:
                // 广告
                return new AdvertItemHolder(inflater.inflate(R.layout.feed_item_advert, parent, false), config);

            case 5:
                return new TextImageHolder(inflater.inflate(R.layout.feed_item_text_image, parent, false), config);

            case 6:
                return new ThreeImageHolder(inflater.inflate(R.layout.feed_item_three_image, parent, false), config);

            case 7:
                return new VideoViewHolder(inflater.inflate(R.layout.feed_item_video_view, parent, false), config);

            // Reached by view type 8, so an item with an unhandled layout type fails here when its
            // row is created.
            default:
                throw new IllegalArgumentException("Invalid style, please implement it first");
        }
    }

    // 绑定数据至Holder
    public void bindHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));

        if (enterAnimationEnabled) {
            holder.playEnterAnimation();
        }

        // The divider is hidden only when the next row is the loader, and only TextImageHolder and
        // AdvertItemHolder expose one. Example: with 10 rows and the loader at 9, binding row 8
        // hides its divider.
        int next = position + 1;
        if (next < items.size()) {
            View dividerView = null;

            if (holder instanceof TextImageHolder) {
                dividerView = ((TextImageHolder) holder).dividerView;
            } else if (holder instanceof AdvertItemHolder) {
                dividerView = ((AdvertItemHolder) holder).dividerView;
            }

            if (dividerView != null && getItem(next) == loaderItem) {
                // 分割线与loading图标有重叠时，隐藏分割线
                dividerView.setVisibility(View.INVISIBLE);
            }
        }

        if (holder instanceof FooterViewHolder) {
            footerHolder = (FooterViewHolder) holder;
        }
    }

    public void recycleHolder(ItemViewHolder holder) {
        // Clears config.callback or footerHolder when it points at the recycled holder, so neither
        // keeps a row that may be rebound to other data.
        if (config.callback == holder) {
            config.callback = null;
        } else if (footerHolder == holder) {
            footerHolder = null;
        }
    }

    public void attachHolder(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void detachHolder(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running once the row leaves the window, such as an enter
        // animation started in bindHolder.
        holder.clearItemAnimation();
    }

    public void setEnterAnimationEnabled(boolean enabled) {
        enterAnimationEnabled = enabled;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public NewsItemInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * Counts rows minus each marker that is present; advert rows count as news here, unlike in
     * lastNewsItem. Example: header plus loader only gives 2 - 2 = 0, so the result is true.
     */
    public boolean hasNoNews() {
        int size = items.size();
        if (items.indexOf(headerItem) != -1) {
            size--;
        }
        if (items.indexOf(footerItem) != -1) {
            size--;
        }
        if (items.indexOf(loaderItem) != -1) {
            size--;
        }
        return size <= 0;
    }

    /**
     * Scans from the end for the last real news row, skipping markers and adverts. It returns null
     * when there is none, which makes requestNews skip a load-more.
     */
    public NewsItemInfo lastNewsItem() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) != headerItem && items.get(i) != footerItem && items.get(i) != loaderItem
                    && items.get(i).layoutType != LayoutType.ADVERT) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * 替换全部列表项
     *
     * @param news   新闻列表
     * @param isFull 为true时不插入广告
     */
    public void replaceItems(List<NewsItemInfo> news, boolean isFull) {
        // Runs before any count is taken, because it may shrink or grow news in place.
        prepareItems(news, isFull);
        int headerIndex = items.indexOf(headerItem);
        // Every row below the header goes, also when news is null or empty. Example: header, 20
        // items and the footer, replaced by 10 items, removes 21 rows at 1 and inserts 11 there.
        int removed = items.size() - (headerIndex != -1 ? 1 : 0);
        items.clear();
        if (headerIndex != -1) {
            items.add(headerItem);
        }
        // The removal is notified before the new rows are added, so both notifications start at
        // the same index.
        notifyItemRangeRemoved(headerIndex != -1 ? 1 : 0, removed);
        if (news != null && news.size() > 0) {
            items.addAll(news);
            int count = news.size();
            // The footer is added only when bit 4 of the flags is set.
            if ((config.flags & 4) != 0) {
                items.add(footerItem);
                count += 1;
            }
            notifyItemRangeInserted(headerIndex != -1 ? 1 : 0, count);
        }
    }

    /**
     * 在列表前面增添新数据，一般为刷新时使用
     *
     * @param news   刷新得到的新闻列表
     * @param isFull 为true时不插入广告
     */
    public void appendItems(List<NewsItemInfo> news, boolean isFull) {
        int headerIndex = items.indexOf(headerItem);
        int headerOffset = (headerIndex != -1 ? 1 : 0);

        // When only the header or nothing is present, the news goes through addItemsBeforeFooter.
        // That path may add a footer but never a loader.
        if (items.size() == headerOffset) {
            // 处理全空白列表
            addItemsBeforeFooter(news, isFull);
        } else {
            prepareItems(news, isFull);
            if (news != null && news.size() > 0) {
                int count = news.size();
                for (int i = 0; i < count; i++) {
                    // Inserted in order right after the header, so news[0] becomes the first news
                    // row.
                    items.add(headerOffset + i, news.get(i));
                }

                // 移除原列表中的loaderItem
                int loaderIndex = items.indexOf(loaderItem);
                if (loaderIndex != -1) {
                    items.remove(loaderIndex);
                    // The insertions above are notified after this, so in the view the loader
                    // still stands count rows earlier.
                    notifyItemRemoved(loaderIndex - count);
                }

                // 添加新的loaderItem
                if ((config.flags & 2) != 0) {
                    // The loader sits between the fresh rows and the older ones. Example: with a
                    // header and 5 new rows it lands at 6, and 6 rows are notified starting at 1.
                    items.add(headerOffset + count, loaderItem);
                    count++;
                }
                notifyItemRangeInserted(headerOffset, count);
            }
        }
    }

    /**
     * 在列表后面增量更新数据，一般为上拉加载更多使用
     */
    public void addItemsBeforeFooter(List<NewsItemInfo> news, boolean isFull) {
        prepareItems(news, isFull);
        // Nothing happens for null news, or for news that is empty after filtering.
        if (news == null || news.size() <= 0) {
            return;
        }

        // With a footer, news goes just in front of it. Example: 12 rows with the footer at 11 and
        // 5 news fill 11 to 15 and move the footer to 16. Without a footer, news is appended and a
        // footer is added when bit 4 is set.
        int footerIndex = items.indexOf(footerItem);
        int count = news.size();
        if (footerIndex != -1) {
            for (int i = 0; i < news.size(); i++) {
                items.add(footerIndex + i, news.get(i));
            }
        } else {
            footerIndex = items.size();
            items.addAll(news);
            if ((config.flags & 4) != 0) {
                items.add(footerItem);
                count += 1;
            }
        }

        notifyItemRangeInserted(footerIndex, count);
    }

    /**
     * 处理列表数据如更新文章已读状态、添加广告
     *
     * @param isFull 为true时不插入广告
     */
    protected void prepareItems(List<NewsItemInfo> items, boolean isFull) {
        // Works on the caller's list in place, so the caller sees the removals and the inserted
        // adverts.
        if (items == null) {
            return;
        }

        // 处理新闻类型、已读状态
        for (int i = 0; i < items.size(); i++) {
            NewsItemInfo item = items.get(i);
            // updateItem runs before the check, so its result decides whether the item stays.
            item.updateItem();
            if (item.messageId == null || item.messageType == null || item.layoutType == null) {
                // Stepping i back after the removal keeps the following item from being skipped.
                items.remove(i);
                i--;
                continue;
            }

            if (config.flags == 14) {
                item.hasRead = ReadHistory.isRead(item.messageId);

                // The first row is always hot and the second is hot with a chance of one half;
                // later rows keep whatever isHotNews they already had.
                if (i == 0) {
                    item.isHotNews = true;
                } else if (i == 1) {
                    item.isHotNews = Math.random() > 0.5;
                }
            }
        }

        // Adverts are also skipped when bit 8 of the flags is clear.
        if (isFull || (config.flags & 8) == 0) {
            return;
        }

        injectAdverts(items);
    }

    // 注入广告
    private void injectAdverts(List<NewsItemInfo> items) {
        AppConfigInfo appInfo = AppConfigStore.getAppConfig(config.activity);

        List<AdvertConfig.AdvertItem> adverts = null;
        // Source 1610612737 takes the news advert list; any other source takes the video list.
        if (config.source == 1610612737) {
            if (appInfo != null && appInfo.advertConfig != null && appInfo.advertConfig.newsList != null) {
                adverts = appInfo.advertConfig.newsList;
            }
        } else {
            if (appInfo != null && appInfo.advertConfig != null && appInfo.advertConfig.videoList != null) {
                adverts = appInfo.advertConfig.videoList;
            }
        }

        if (adverts != null && adverts.size() > 0) {
            int len = items.size();
            for (int i = 0; i < adverts.size(); i++) {
                AdvertConfig.AdvertItem item = adverts.get(i);
                // Configs without a position id are removed from the advert list itself and get no
                // row.
                if (TextUtils.isEmpty(item.getPosId())) {
                    adverts.remove(i);
                    i--;
                    continue;
                }

                NewsItemInfo advertItem = new NewsItemInfo(LayoutType.ADVERT);
                advertItem.paraMap = new NewsItemInfo.Extra();
                advertItem.paraMap.advertItem = item;

                // item.index is a position in the list as it grows, because len counts adverts
                // already placed. Example: with 10 news and adverts at 3 and 7, the first goes to
                // 3 (len becomes 11) and the second to 7. An index at or past len appends, and a
                // negative index places nothing.
                if (item.index >= 0 && item.index < len) {
                    items.add(item.index, advertItem);
                    len += 1;
                } else if (item.index >= len) {
                    items.add(advertItem);
                }
            }
        }
    }

    public void setHeaderVisible(boolean visible) {
        // The header always sits at 0, and a call that changes nothing sends no notification.
        if (visible) {
            if (items.indexOf(headerItem) == -1) {
                items.add(0, headerItem);
                notifyItemInserted(0);
            }
        } else {
            if (items.remove(headerItem)) {
                notifyItemRemoved(0);
            }
        }
    }

    /**
     * Has no effect until a footer has been bound.
     */
    public void setFooterStatus(FooterViewHolder.FooterStatus status) {
        if (footerHolder != null) {
            footerHolder.setStatus(status);
        }
    }

    public void releaseAdverts() {
        if (items == null) {
            return;
        }

        // Only an advert view that is attached to a parent carrying a tag leads to a call, and
        // AdLoader.destroyAd receives that tag.
        for (NewsItemInfo item : items) {
            if (item.paraMap != null && item.paraMap.advertView != null && item.paraMap.advertView instanceof View) {
                View view = (View) item.paraMap.advertView;
                if (view.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent.getTag() != null) {
                        AdLoader.destroyAd(parent.getTag());
                    }
                }
            }
        }
    }

}
