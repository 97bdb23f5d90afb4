/*
 * Feeds a RecyclerView with hot-search news rows, adverts, detail-page title, content and divider
 * rows, and three shared marker items for a header, a footer and a loader. Each incoming list
 * first goes through sanitizeItems, which drops incomplete items and folds layouts together.
 * setItems, prependItems, appendItems or replaceHotNews then splice the list into the backing list
 * and send the matching change notifications. getItemViewType maps each item to a number and
 * onCreateViewHolder turns that number into a holder; every news layout becomes a hot-search row
 * that opens the details activity when clicked. The header, when present, stays at position 0, and
 * the insert positions used here depend on that.
 */
package com.teldalin.murphy.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.murphy.advert.AdLoader;
import com.teldalin.murphy.http.model.news.ChannelInfo;
import com.teldalin.murphy.http.model.news.LayoutType;
import com.teldalin.murphy.http.model.news.MessageType;
import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.ui.details.news.HotSearchDetailsActivity;
import com.teldalin.murphy.ui.feed.config.FeedConfig;
import com.teldalin.murphy.ui.feed.style.AdvertItemHolder;
import com.teldalin.murphy.ui.feed.style.FooterViewHolder;
import com.teldalin.murphy.ui.feed.style.HeaderViewHolder;
import com.teldalin.murphy.ui.feed.style.HotSearchHolder;
import com.teldalin.murphy.ui.feed.style.HotSearchTitleHolder;
import com.teldalin.murphy.ui.feed.style.ItemViewHolder;
import com.teldalin.murphy.ui.feed.style.LoaderViewHolder;
import com.teldalin.murphy.ui.feed.style.NewsContentHolder;
import com.teldalin.murphy.ui.feed.style.NewsDividerHolder;
import com.teldalin.murphy.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class HotSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built once in the constructor and handed to every holder of types 1 to 7. Its extraFlags
     * bits 2 and 4 decide whether a loader or a footer is added.
     */
    private FeedConfig config;
    private LayoutInflater inflater;

    /**
     * Static, so every adapter instance shares the same three marker objects. getItemViewType
     * recognises them by reference before it ever reads their layoutType.
     */
    protected final static NewsItemInfo headerItem = new NewsItemInfo();
    protected final static NewsItemInfo footerItem = new NewsItemInfo();
    protected final static NewsItemInfo loaderItem = new NewsItemInfo();
    /**
     * Holds the footer holder bound most recently, so that setFooterState can reach it.
     */
    protected FooterViewHolder footerHolder;
    private boolean showDivider;

    /**
     * Holds the news items and the marker items together, so positions in this list are exactly
     * the RecyclerView positions.
     */
    private List<NewsItemInfo> items = new ArrayList<>();

    /**
     * 是否是详情页实现模式
     */
    protected boolean detailsMode = false;


    public HotSearchAdapter(Activity activity, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId) {
        this(activity, pageType, flags, channelType, channelId, null);
    }

    public HotSearchAdapter(Activity activity, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId, String columnId) {
        this(activity, null, pageType, flags, channelType, channelId, columnId);
    }

    public HotSearchAdapter(Fragment fragment, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId) {
        this(fragment, pageType, flags, channelType, channelId, null);
    }

    public HotSearchAdapter(Fragment fragment, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId, String columnId) {
        // The fragment's activity is read here, once, so the fragment must already be attached
        // when the adapter is built.
        this(fragment.getActivity(), fragment, pageType, flags, channelType, channelId, columnId);
    }

    public HotSearchAdapter(Activity activity, Fragment fragment, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId, String columnId) {
        // One inflater, taken from the activity, inflates the rows of every view type.
        inflater = LayoutInflater.from(activity);
        config = new FeedConfig(activity, fragment, pageType, flags, channelType, channelId, columnId);
    }

    /**
     * A header that was present stays at position 0, and the new items start at 1. For example,
     * header plus 5 items with flag 4 gives the old rows after the header removed, then an
     * inserted range starting at 1 with count 6.
     */
    public void setItems(List<NewsItemInfo> items) {
        sanitizeItems(items);
        // The header's index is saved before clearing, because the header is the only row that
        // survives a reset.
        int headerIndex = this.items.indexOf(headerItem);
        int oldCount = this.items.size();
        this.items.clear();
        if (headerIndex != -1) this.items.add(headerItem);
        // Notifies every old row after the kept header as removed. With a header and 7 old rows
        // this is a removal at 1 of 6; without a header it is a removal at 0 of 7.
        notifyItemRangeRemoved(this.items.size(), oldCount - this.items.size());
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            int count = items.size();
            // 标志位 4: 追加 footer
            if ((config.extraFlags & 4) != 0) {
                this.items.add(footerItem);
                count++;
            }
            notifyItemRangeInserted(headerIndex != -1 ? 1 : 0, count);
        }
    }

    public void prependItems(List<NewsItemInfo> items) {
        // The caller's list is cleaned in place before anything is counted, so count reflects only
        // the items that survived.
        sanitizeItems(items);
        if (items != null && items.size() > 0) {
            int count = items.size();
            this.items.addAll(0, items);
            // Removals are notified at the rows' positions before the new items, which the list
            // hears of last.
            int index = this.items.indexOf(loaderItem);
            if (index != -1) {
                this.items.remove(index);
                notifyItemRemoved(index - count);
            }
            index = this.items.indexOf(headerItem);
            if (index != -1) {
                this.items.remove(index);
                notifyItemRemoved(index - count);
            }
            // 标志位 2: 在新数据后插入 loader
            if ((config.extraFlags & 2) != 0) {
                // The loader goes right after the new items: [x, y] over [a, b] gives [x, y,
                // loader, a, b] and an insert at 0 of 3.
                this.items.add(count, loaderItem);
                count++;
            }
            notifyItemRangeInserted(0, count);
            // A run of hot items lying among the rows is pulled back to the top. With no new
            // items, replaceHotNews keeps the old ones.
            replaceHotNews(null, false);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The layoutType switch below depends on sanitizeItems having removed any item with a null
        // layout.
        if (items == null) throw new NullPointerException("数据为空");
        NewsItemInfo item = items.get(position);
        if (item == headerItem) {
            return 1;
        } else if (item == footerItem) {
            return 2;
        } else if (item == loaderItem) {
            return 3;
        }
        // BIG and DOUBLE never reach here because sanitizeItems turns them into SINGLE. DOUBLE,
        // BIG and any other layout fall through to 11.
        switch (item.layoutType) {
            case SINGLE:
            case DETAILS_VIDEO:
                return 8;
            case THREE:
                return 9;
            case FEED_ADVERT:
                return 4;
            case DETAILS_TITLE:
                return 5;
            case DETAILS_DIVIDER:
                return 7;
            case DETAILS_CONTENT:
                return 6;
            case VIDEO:
                return 10;
        }
        return 11;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A holder that is several of these types at once is handled by each matching branch,
        // since the checks are separate ifs rather than else-ifs.
        if (holder instanceof HotSearchHolder) {
            // These holders are never recycled. The click handler reads the item at the row's
            // position when it is clicked, as rows put before it move it without a new bind.
            holder.setIsRecyclable(false);
            HotSearchHolder vh = ((HotSearchHolder) holder);
            vh.bind(config.activity, items.get(position), position);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clicked = vh.getBindingAdapterPosition();
                    // NO_POSITION means the row is no longer in the adapter, for example after a
                    // removal that has not been laid out yet, so the click is ignored.
                    if (clicked == RecyclerView.NO_POSITION) return;
                    Intent i = new Intent(config.activity, HotSearchDetailsActivity.class);
                    i.putExtra("pageType", config.pageType);// 页面类型
                    i.putExtra("channelId", config.channelId);// 频道Id
                    // The item is read at its position at click time rather than at bind time, so
                    // it matches the row shown.
                    i.putExtra("messageId", items.get(clicked).messageId);// 消息Id
                    i.putExtra("channelType", config.channelType);// 频道类型
                    i.putExtra("messageType", items.get(clicked).messageType);// 消息类型
                    config.activity.startActivity(i);
                }
            });
        }
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.bindData(items.get(position));
            // showDivider and detailsMode are applied on every bind, so a change reaches only the
            // rows bound after it.
            vh.setShowDivider(showDivider);
            if (detailsMode) {
                vh.applyDetailsMode();
            }
        }
        if (holder instanceof FooterViewHolder) {
            // Only the last bound footer is kept; a state set before any footer is bound is
            // dropped.
            footerHolder = (FooterViewHolder) holder;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // News rows of every layout (types 8 to 11) show as hot-search rows; any other value
        // reaches the exception.
        switch (viewType) {
            case 1:
                // Each layout is looked up by resource name through ResourceUtils, with the
                // activity as context.
                return new HeaderViewHolder(
                        inflater.inflate(ResourceUtils.getLayoutId(config.activity, "murphy_feed_item_header"), parent, false),
                        config);
            case 2:
                return new FooterViewHolder(
                        inflater.inflate(ResourceUtils.getLayoutId(config.activity, "murphy_feed_item_footer"), parent, false),
                        config);
            case 3:
                return new LoaderViewHolder(
                        inflater.inflate(ResourceUtils.getLayoutId(config.activity, "murphy_feed_item_loader"), parent, false),
                        config);
            case 4:
                return new AdvertItemHolder(
                        inflater.inflate(ResourceUtils.getLayoutId(config.activity, "murphy_hot_search_advert"), parent, false),
                        config);
            case 5:
                return new HotSearchTitleHolder(
                        inflater.inflate(ResourceUtils.getLayoutId(config.activity, "murphy_hot_search_details_title"), parent, false),
                        config);
            case 6:
                return new NewsContentHolder(
                        inflater.inflate(ResourceUtils.getLayoutId(config.activity, "murphy_feed_details_content"), parent, false),
                        config);
            case 7:
                return new NewsDividerHolder(
                        inflater.inflate(ResourceUtils.getLayoutId(config.activity, "murphy_feed_details_divider"), parent, false),
                        config);
            case 8:
            case 9:
            case 10:
            case 11:
                // HotSearchHolder receives no FeedConfig; it gets the activity only when it is
                // bound.
                return new HotSearchHolder(
                        inflater.inflate(ResourceUtils.getLayoutId(config.activity, "murphy_hot_search_item"), parent, false));
        }
        throw new IllegalArgumentException("Invalid style, please implement it first");
    }

    /**
     * @return true表示空
     */
    public boolean isEmpty() {
        // Subtracts one for each marker present, so [header, footer] counts 0 and reports empty.
        int count = items.size();
        if (items.indexOf(headerItem) != -1) {
            count--;
        }
        if (items.indexOf(footerItem) != -1) {
            count--;
        }
        if (items.indexOf(loaderItem) != -1) {
            count--;
        }
        return count <= 0;
    }

    public void appendItems(List<NewsItemInfo> items) {
        sanitizeItems(items);
        if (items != null && items.size() > 0) {
            // When a footer exists, the new items go just before it: [a, b, footer] plus [c]
            // inserts at 2 with count 1. A loader in the list is not taken into account.
            int index = this.items.indexOf(footerItem);
            int count = items.size();
            if (index != -1) {
                this.items.addAll(index, items);
            } else {
                index = this.items.size();
                this.items.addAll(items);
                // The footer is only created here when the list had none, so repeated appends
                // never add a second footer.
                if ((config.extraFlags & 4) != 0) {
                    this.items.add(footerItem);
                    count++;
                }
            }
            notifyItemRangeInserted(index, count);
        }
    }

    /**
     * Edits the caller's list in place. When any item is dropped, that list must support remove().
     */
    protected void sanitizeItems(List<NewsItemInfo> items) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                NewsItemInfo item = items.get(i);
                if (item.layoutType == null) {
                    // i-- re-reads the same index, which now holds the next item.
                    items.remove(i--);
                    continue;
                }
                switch (item.layoutType) {
                    case SINGLE:
                    case DETAILS_VIDEO:
                    case THREE:
                    case VIDEO:
                    case DOUBLE:
                    case BIG:
                        // The six news layouts need both an id and a type, because a click sends
                        // both to the details activity. Title, content, divider and advert rows
                        // are kept without them.
                        if (item.messageId == null || item.messageType == null) {
                            items.remove(i--);
                            continue;
                        }
                }
                // A video message becomes a VIDEO row unless it is already a details video. A BIG
                // video therefore ends up as VIDEO, not SINGLE, because this line runs first.
                if (item.messageType == MessageType.VIDEO && item.layoutType != LayoutType.DETAILS_VIDEO)
                    item.layoutType = LayoutType.VIDEO;
                if (item.layoutType == LayoutType.BIG || item.layoutType == LayoutType.DOUBLE)
                    item.layoutType = LayoutType.SINGLE;
            }
        }
    }

    /**
     * Moves the first contiguous run of hot items to the top. With remove true the argument is
     * ignored and the run is only deleted. Without usable new items, the old hot items are
     * collected and reinserted at position 0, or right below the header when it is shown.
     */
    public void replaceHotNews(List<NewsItemInfo> items, boolean remove) {
        // hasItems stays false when remove is true, so no old hot item is collected.
        boolean hasItems = false;
        if (!remove) {
            sanitizeItems(items);
            hasItems = items != null && items.size() > 0;
            if (!hasItems) items = new ArrayList<>();
        }
        int index = -1;
        int count = 0;
        for (int i = 0; i < this.items.size(); i++) {
            NewsItemInfo item = this.items.get(i);
            if (item.isHotNews) {
                // Items are removed as they are found, so index is the run's start in the list
                // before removal, and the range notified below is contiguous there.
                if (index == -1) index = i;
                count++;
                // 没有新数据时保留原有热点
                if (!remove && !hasItems) items.add(item);
                this.items.remove(i--);
            } else {
                if (index != -1) {
                    break;
                }
                // Before a run has been found, the scan stops at the first non-hot row past
                // position 30. A run must therefore start at position 31 or earlier to be found.
                if (i > 30) {
                    break;
                }
            }
        }
        if (index != -1) notifyItemRangeRemoved(index, count);

        if (!remove && items != null && items.size() > 0) {
            // For example, [header, a, h1, h2, b] with no new items becomes [header, h1, h2, a,
            // b]: a removal at 2 of 2, then an insert at 1 of 2.
            int at = this.items.indexOf(headerItem) + 1; // 0 without a header
            this.items.addAll(at, items);
            notifyItemRangeInserted(at, items.size());
        }
    }

    public void releaseAdverts() {
        if (items == null) return;
        for (NewsItemInfo item : items) {
            // Only the advert objects are released. The items stay in the list with their adExtra
            // still set.
            if (item.adExtra != null && item.adExtra.adObject != null)
                AdLoader.destroyAd(item.adExtra.adObject);
        }
    }

    public void setHeaderVisible(boolean visible) {
        if (visible) {
            if (items.indexOf(headerItem) == -1) {
                items.add(0, headerItem);
                // The header is always inserted at 0, which is what the other methods expect of
                // it.
                notifyItemInserted(0);
            }
        } else {
            if (items.remove(headerItem)) {
                // Position 0 is notified because the header is only ever placed at index 0.
                notifyItemRemoved(0);
            }
        }
    }

    public void setFooterState(int state) {
        if (footerHolder != null) {
            footerHolder.setState(state);
        }
    }

    public void clearItems() {
        if (items != null) {
            int count = items.size();
            // Markers are cleared too, so a header, footer or loader must be added again
            // afterwards.
            items.clear();
            notifyItemRangeRemoved(0, count);
        }
    }

    /**
     * 设置页面为详情页实现模式
     */
    public void setDetailsMode(boolean detailsMode) {
        // No notification is sent; rows already bound keep their look until they are bound again.
        this.detailsMode = detailsMode;
    }

    public void setListWidth(int width) {
        // Writes into the FeedConfig shared with the holders of types 1 to 7. No rebind is
        // triggered.
        if (config != null) config.flags = width;
    }
}
