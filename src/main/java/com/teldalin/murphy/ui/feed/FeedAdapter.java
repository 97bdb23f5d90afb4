/*
 * Backs a RecyclerView feed with one list that mixes news items with three shared placeholder
 * objects for the header, footer and loader rows, which are matched by reference. Incoming lists
 * pass through filterItems, which drops bad entries and normalizes layout types. replaceItems,
 * prependItems, appendItems and removeHotNews then splice them in and send matching range
 * notifications. getItemViewType turns each row into a view-type number from 1 to 10 that
 * createItemHolder turns into a holder. bindItem hands each holder its item plus the adapter-wide
 * paused and showLoadMore state. The FeedConfig holds the context, flags and resultListener shared
 * with the holders. Flag 2 re-adds the loader row on prepend and flag 4 adds a footer.
 */
package com.teldalin.murphy.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.murphy.advert.AdLoader;
import com.teldalin.murphy.http.model.news.ChannelInfo;
import com.teldalin.murphy.http.model.news.LayoutType;
import com.teldalin.murphy.http.model.news.MessageType;
import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.ui.feed.config.FeedConfig;
import com.teldalin.murphy.ui.feed.listener.ActivityResultListener;
import com.teldalin.murphy.ui.feed.report.NewsReporter;
import com.teldalin.murphy.ui.feed.style.AdvertItemHolder;
import com.teldalin.murphy.ui.feed.style.FooterViewHolder;
import com.teldalin.murphy.ui.feed.style.HeaderViewHolder;
import com.teldalin.murphy.ui.feed.style.ItemViewHolder;
import com.teldalin.murphy.ui.feed.style.LoaderViewHolder;
import com.teldalin.murphy.ui.feed.style.NewsContentHolder;
import com.teldalin.murphy.ui.feed.style.NewsDividerHolder;
import com.teldalin.murphy.ui.feed.style.NewsTitleHolder;
import com.teldalin.murphy.ui.feed.style.TextImageHolder;
import com.teldalin.murphy.ui.feed.style.ThreeImageHolder;
import com.teldalin.murphy.ui.feed.style.VideoViewHolder;
import com.teldalin.murphy.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter implements ActivityResultListener
{
	protected final LayoutInflater inflater;
	protected final FeedConfig feedParams;
	/**
	 * No method here adds a placeholder that is already present, so each placeholder appears at
	 * most once.
	 */
	protected final List<NewsItemInfo> items = new ArrayList<>();
	protected boolean paused = false;
	
	/**
	 * Static, so every adapter instance shares the same three objects; getItemViewType recognizes
	 * them with ==.
	 */
	protected static final NewsItemInfo headerItem = new NewsItemInfo();
	protected static final NewsItemInfo footerItem = new NewsItemInfo();
	protected static final NewsItemInfo loaderItem = new NewsItemInfo();
	
	/**
	 * Passed to every holder in bindItem.
	 */
	private boolean showLoadMore;
	
	/**
	 * The most recently bound footer holder; releaseHolder clears it when that holder is recycled.
	 */
	protected FooterViewHolder footerHolder;
	
	public FeedAdapter(Activity activity, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId)
	{
		this(activity, pageType, flags, channelType, channelId, null);
	}
	
	public FeedAdapter(Fragment fragment, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId)
	{
		this(fragment, pageType, flags, channelType, channelId, null);
	}
	
	public FeedAdapter(Activity activity, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId, String columnId)
	{
		this(activity, null, pageType, flags, channelType, channelId, columnId);
	}
	
	public FeedAdapter(Fragment fragment, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId, String columnId)
	{
		this(fragment.getActivity(), fragment, pageType, flags, channelType, channelId, columnId);
	}
	
	/**
	 * The Activity and Fragment constructors meet here, with fragment null on the Activity path.
	 * On the Fragment path the activity comes from fragment.getActivity(), so the fragment should
	 * already be attached.
	 */
	private FeedAdapter(Activity activity, Fragment fragment, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId, String columnId)
	{
		inflater = LayoutInflater.from(activity);
		feedParams = new FeedConfig(activity, fragment, pageType, flags, channelType, channelId, columnId);
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	// 替换全部数据，保留header
	public void replaceItems(List<NewsItemInfo> newsInfos)
	{
		// filterItems edits the caller's list in place.
		filterItems(newsInfos);
		
		int itemCount = 0;
		
		// The header position is read before the clear so the header can be put back at index 0.
		// The removed and inserted ranges then start after it.
		int indexOfHeader = items.indexOf(headerItem);
		int removedCount = items.size();
		items.clear();
		if (indexOfHeader != -1)
		{
			items.add(headerItem);
		}
		// Example: 12 rows including a header leave size 1 after the re-add, so 11 removals are
		// notified from position 1. Without a header, 12 removals are notified from position 0.
		notifyItemRangeRemoved(items.size(), removedCount - items.size());
		
		if (newsInfos != null && newsInfos.size() > 0)
		{
			items.addAll(newsInfos);
			itemCount = newsInfos.size();
			// The footer is added only when the new list is non-empty, and it is counted in the
			// inserted range.
			if ((feedParams.flags & 4) != 0)
			{
				items.add(footerItem);
				itemCount++; // 尾部footer
			}
			
			notifyItemRangeInserted(indexOfHeader == -1 ? 0 : 1, itemCount); // header不刷新
		}
	}
	
	/**
	 * Called on recycle. It drops the adapter's reference to the holder when that holder is the
	 * pending result listener or the footer holder, so later results or footer states don't reach
	 * a holder rebound to another item.
	 */
	public void releaseHolder(ItemViewHolder holder)
	{
		if (feedParams.resultListener == holder)
		{
			feedParams.resultListener = null;
		}
		else if (footerHolder == holder)
		{
			footerHolder = null;
		}
	}
	
	public void onHolderAttached(ItemViewHolder holder)
	{
		super.onViewAttachedToWindow(holder);
	}

	/**
	 * A holder leaving the window runs its own onDetached and then resetState.
	 */
	public void onHolderDetached(ItemViewHolder holder)
	{
		super.onViewDetachedFromWindow(holder);
		holder.onDetached();
		holder.resetState();
	}
	
	public void setRefreshing(boolean refreshing)
	{
		if (feedParams != null)
		{
			feedParams.refreshing = refreshing;
		}
	}
	
	/**
	 * Works in place, and i-- re-checks the element shifted into the removed slot. Rows with a
	 * null layoutType are dropped. The six listed layouts also need messageId and messageType.
	 * Video messages get the VIDEO layout unless they are DETAILS_VIDEO, and BIG or DOUBLE becomes
	 * SINGLE. Example: a BIG item with messageType VIDEO becomes VIDEO, and [SINGLE without an id,
	 * THREE] becomes [THREE].
	 */
	protected void filterItems(List<NewsItemInfo> newsInfos)
	{
		if (newsInfos != null && newsInfos.size() > 0)
		{
			for (int i = 0; i < newsInfos.size(); i++)
			{
				NewsItemInfo item = newsInfos.get(i);
				if (item.layoutType != null)
				{
					switch (item.layoutType)
					{
						case SINGLE:
						case DETAILS_VIDEO:
						case THREE:
						case DOUBLE:
						case BIG:
						case VIDEO:
						{
							if (item.messageId == null || item.messageType == null)
							{
								/* 数据错误处理 */
								newsInfos.remove(i--);
								continue;
							}
						}
						break;
					}
					
					if (item.messageType == MessageType.VIDEO && item.layoutType != LayoutType.DETAILS_VIDEO)
					{
						item.layoutType = LayoutType.VIDEO;
					}
					if (item.layoutType == LayoutType.BIG || item.layoutType == LayoutType.DOUBLE)
					{
						item.layoutType = LayoutType.SINGLE;
					}
				}
				else
				{
					newsInfos.remove(i--);
					continue;
				}
			}
		}
	}
	
	public void prependItems(List<NewsItemInfo> newsInfos)
	{
		filterItems(newsInfos);
		
		if (newsInfos != null && newsInfos.size() > 0)
		{
			// 头部追加数据
			int itemCount = newsInfos.size();
			
			// Example: rows [header, a, loader, b] plus two new items give [n1, n2, header, a,
			// loader, b]. The loader at index 4 is notified as removed at 2, then the header at
			// index 2 is notified at 0. Prepending therefore always drops the header.
			items.addAll(0, newsInfos);
			
			// The list has not been told of the new items yet, so removals are notified at the
			// positions the rows had before them.
			int index = items.indexOf(loaderItem);
			if (index != -1)
			{
				items.remove(index);
				notifyItemRemoved(index - itemCount);
			}
			
			index = items.indexOf(headerItem);
			if (index != -1)
			{
				items.remove(index);
				notifyItemRemoved(index - itemCount);
			}
			
			// The loader goes right after the new items, and the single insert at 0 covers the new
			// items and the loader together.
			if ((feedParams.flags & 2) != 0)
			{
				items.add(itemCount, loaderItem);
				itemCount++; // 加载项
			}
			
			notifyItemRangeInserted(0, itemCount);
			
			/* 把热点博文移到列表顶部 */
			removeHotNews(null, false);
		}
	}
	
	public void appendItems(List<NewsItemInfo> newsInfos)
	{
		filterItems(newsInfos);
		
		if (newsInfos != null && newsInfos.size() > 0)
		{
			// 尾部追加数据
			int index = items.indexOf(footerItem);
			int itemCount = newsInfos.size();
			// Example: [a, b, footer] plus three items inserts at index 2 and notifies (2, 3). A
			// footer is only added when none exists yet.
			if (index != -1)
			{
				// 防止在footer后面插入数据，避免下面语句运行无效
				items.addAll(index, newsInfos);
			}
			else
			{
				index = items.size();
				items.addAll(newsInfos);

				if ((feedParams.flags & 4) != 0)
				{
					items.add(footerItem);
					itemCount++; // 尾部footer
				}
			}

			notifyItemRangeInserted(index, itemCount);
		}
	}
	
	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}
	
	public boolean isEmpty()
	{
		int count = items.size();

		// header和footer不算于实际数据
		if (items.indexOf(headerItem) != -1)
		{
			count--;
		}
		if (items.indexOf(footerItem) != -1)
		{
			count--;
		}
		
		if (items.indexOf(loaderItem) != -1)
		{
			count--;
		}
		
		// Example: [header, loader] counts to 0, so the feed is empty.
		return count <= 0;
	}
	
	/**
	 * With onlyRemoved true, the first run of hot items is simply removed. Otherwise that run is
	 * replaced by the filtered new list. If the new list is empty or null, the old hot items are
	 * collected and put back at the top. A shown header stays first, with the hot items below it.
	 */
	public void removeHotNews(List<NewsItemInfo> newsInfos, boolean onlyRemoved)
	{
		boolean hasResult = false;

		if (!onlyRemoved)
		{
			// 无新热点数据时，保留原有热点
			filterItems(newsInfos);
			if (newsInfos != null && newsInfos.size() > 0)
			{
				hasResult = true;
			}
			
			if (!hasResult)
			{
				newsInfos = new ArrayList<>();
			}
		}

		int start = -1;
		int count = 0;

		// Only the first contiguous run of hot items is taken. The scan stops at the first non-hot
		// row after the run, or past index 30 if no hot item has been found. Example: [h, x, y, z]
		// with x and y hot gives start 1 and count 2.
		for (int i = 0; i < items.size(); i++)
		{
			NewsItemInfo info = items.get(i);

			if (info.isHotNews)
			{
				if (start == -1)
				{
					start = i;
				}

				count++;

				// With no new list, the removed hot items are kept in their original order for
				// reinsertion.
				if (!onlyRemoved && !hasResult)
				{
					newsInfos.add(info);
				}

				items.remove(i--);
			}
			else
			{
				if (start != -1 || i > 30)
				{
					break;
				}
			}
		}

		if (start != -1)
		{
			// One range notification is enough because the removed rows were contiguous.
			notifyItemRangeRemoved(start, count);
		}

		// 更新热点数据
		if (!onlyRemoved && newsInfos != null && newsInfos.size() > 0)
		{
			int index = items.indexOf(headerItem) + 1; // header之后，无header时为0
			items.addAll(index, newsInfos);
			notifyItemRangeInserted(index, newsInfos.size());
		}
	}
	
	public void removeItem(NewsItemInfo itemInfo)
	{
		int pos = items.indexOf(itemInfo);
		if (pos != -1)
		{
			items.remove(itemInfo);
			notifyItemRemoved(pos);

			// After the removal, pos points at the row that followed. If that row is the loader,
			// rebinding the previous row lets bindItem hide its divider.
			if (pos >= 1 && pos < items.size() && items.get(pos) == loaderItem)
			{
				notifyItemChanged(pos - 1); // 刷新前一项的分割线
			}
		}
	}
	
	public NewsItemInfo getItem(int position)
	{
		return items.get(position);
	}
	
	/**
	 * The view-type numbers must match getItemViewType. Layouts are resolved by name from
	 * feedParams.context, and any other number throws.
	 */
	public ItemViewHolder createItemHolder(ViewGroup parent, int viewType)
	{
		ItemViewHolder viewHolder = null;
		switch (viewType)
		{
			case 1:
			viewHolder = new HeaderViewHolder(inflater.inflate(ResourceUtils.getLayoutId(feedParams.context, "murphy_feed_item_header"), parent, false), feedParams);
			break;
			
			case 2:
			viewHolder = new FooterViewHolder(inflater.inflate(ResourceUtils.getLayoutId(feedParams.context, "murphy_feed_item_footer"), parent, false), feedParams);
			break;
			
			case 3:
			viewHolder = new LoaderViewHolder(inflater.inflate(ResourceUtils.getLayoutId(feedParams.context, "murphy_feed_item_loader"), parent, false), feedParams);
			break;
			
			case 4:
			viewHolder = new AdvertItemHolder(inflater.inflate(ResourceUtils.getLayoutId(feedParams.context, "murphy_feed_item_advert"), parent, false), feedParams);
			break;
			
			// detail
			case 5:
			viewHolder = new NewsTitleHolder(inflater.inflate(ResourceUtils.getLayoutId(feedParams.context, "murphy_feed_details_title"), parent, false), feedParams);
			break;
			
			case 6:
			viewHolder = new NewsContentHolder(inflater.inflate(ResourceUtils.getLayoutId(feedParams.context, "murphy_feed_details_content"), parent, false), feedParams);
			break;
			
			case 7:
			viewHolder = new NewsDividerHolder(inflater.inflate(ResourceUtils.getLayoutId(feedParams.context, "murphy_feed_details_divider"), parent, false), feedParams);
			break;
			
			case 8:
			viewHolder = new TextImageHolder(inflater.inflate(ResourceUtils.getLayoutId(feedParams.context, "murphy_feed_item_text_image"), parent, false), feedParams);
			break;
			
			case 9:
			viewHolder = new ThreeImageHolder(inflater.inflate(ResourceUtils.getLayoutId(feedParams.context, "murphy_feed_item_three_image"), parent, false), feedParams);
			break;
			
			case 10:
			viewHolder = new VideoViewHolder(inflater.inflate(ResourceUtils.getLayoutId(feedParams.context, "murphy_feed_item_video_view"), parent, false), feedParams);
			break;
			
			default:
			throw new IllegalArgumentException("Invalid style, please implement it first");
		}
		
		return viewHolder;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		NewsItemInfo info = items.get(position);
		if (info == headerItem)
		{
			return 1;
		}
		else if (info == footerItem)
		{
			return 2;
		}
		else if (info == loaderItem)
		{
			return 3;
		}
		else
		{
			// Every non-placeholder item got here through filterItems, so layoutType is non-null
			// here and never BIG or DOUBLE.
			switch (info.layoutType)
			{
				case SINGLE:
				case DETAILS_VIDEO:
				{
					return 8; // 大图、图文
				}
				case THREE:
				return 9;
				case VIDEO:
				return 10;
				case FEED_ADVERT:
				return 4;
				// detail
				case DETAILS_TITLE:
				return 5;
				case DETAILS_CONTENT:
				return 6;
				case DETAILS_DIVIDER:
				return 7;
				default:
				return 11; // 占位+1
			}
		}
	}
	
	public void setFeedStyle(int feedStyle)
	{
		if (feedParams != null)
		{
			feedParams.feedStyle = feedStyle;
		}
	}
	
	public void setHeaderShown(boolean shown)
	{
		if (shown)
		{
			// The other methods keep the header at index 0, so both branches notify position 0.
			if (items.indexOf(headerItem) == -1)
			{
				items.add(0, headerItem);
				notifyItemInserted(0);
			}
		}
		else
		{
			if (items.remove(headerItem))
			{
				notifyItemRemoved(0);
			}
		}
	}
	
	public void bindItem(ItemViewHolder holder, int position)
	{
		holder.bindData(items.get(position));
		holder.setShowLoadMore(showLoadMore); // 是否显示footer加载更多
		
		// A paused adapter pauses each holder right after binding it.
		if (paused)
		{
			holder.pause();
		}
		
		// 上一个item底部分割线处理
		if (position + 1 < items.size())
		{
			View v = null;
			if (holder instanceof TextImageHolder)
			{
				v = ((TextImageHolder)holder).dividerView;
			}
			else if (holder instanceof AdvertItemHolder)
			{
				v = ((AdvertItemHolder)holder).dividerView;
			}
			
			// Only text-image and advert rows directly above the loader have their divider made
			// invisible.
			if (v != null && getItem(position + 1) == loaderItem)
			{
				v.setVisibility(View.INVISIBLE);
			}
		}
		
		if (holder instanceof FooterViewHolder)
		{
			// Kept for setFooterState and cleared in releaseHolder when the holder is recycled.
			footerHolder = (FooterViewHolder)holder;
		}
	}
	
	public void setFooterState(int state)
	{
		if (footerHolder != null)
		{
			footerHolder.setState(state);
		}
	}
	
	public void setShowLoadMore(boolean showLoadMore)
	{
		this.showLoadMore = showLoadMore;
		// Rebinds every row so that each holder receives the new flag.
		notifyItemRangeChanged(0, getItemCount());
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindItem((ItemViewHolder)holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createItemHolder(parent, viewType);
	}
	
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
	{
		onHolderAttached((ItemViewHolder)holder);
	}
	
	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
	{
		onHolderDetached((ItemViewHolder)holder);
	}
	
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder)
	{
		releaseHolder((ItemViewHolder) holder);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (feedParams.resultListener != null)
		{
			// A result for request 4096 that is OK and flags "newsDetailsRemove" removes the
			// listening holder's item and reports it removed. Any other result is forwarded to the
			// listener. Both paths clear the listener, so it receives at most one result.
			if (requestCode == 4096 && resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("newsDetailsRemove", false))
			{
				if (feedParams.resultListener instanceof ItemViewHolder)
				{
					NewsItemInfo itemInfo = ((ItemViewHolder) feedParams.resultListener).getItemInfo();
					removeItem(itemInfo);
					NewsReporter.markRemoved(itemInfo.messageId);
					feedParams.resultListener = null;
					return;
				}
			}
			
			feedParams.resultListener.onActivityResult(requestCode, resultCode, data);
			feedParams.resultListener = null;
		}
	}
	
	public void clearItems()
	{
		if (items != null)
		{
			int removedCount = items.size();
			items.clear();
			notifyItemRangeRemoved(0, removedCount);
		}
	}
	
	public void releaseAdverts()
	{
		if (items != null)
		{
			// Only the ad objects are destroyed; the items stay in the list.
			for (NewsItemInfo item : items)
			{
				if (item.adExtra != null && item.adExtra.adObject != null)
				{
					AdLoader.destroyAd(item.adExtra.adObject);
				}
			}
		}
	}
}
