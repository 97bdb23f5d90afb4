/*
 * Base screen for activities. In onCreate it sets the status bar style and pads the content
 * container for the status bar. It then lets the subclass read its arguments, sets the subclass
 * layout and builds its views. A loading overlay is inflated on the first onStartLoading and
 * shared through the cached view fields. Until then onLoadingError and onLoadingSuccess do nothing
 * and isLoadingVisibility reports false. The openNextPage helpers start another activity with
 * optional extras and transition animations.
 */
package com.teldalin.murphy.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.teldalin.murphy.utils.ResourceUtils;
import com.teldalin.murphy.utils.StatusBarUtils;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Result of applyStatusBarStyle; when false, setStatusBarImmerse leaves the container padding
     * untouched.
     */
    private boolean isSupportImmersion;
    /**
     * Top padding in pixels used when content is not drawn under the status bar, read from the
     * dimension resource named px_80.
     */
    private int mStatusBarHeight;
    /**
     * Root of the loading overlay; it stays null until the first onStartLoading, and the other
     * loading methods use that to tell whether the overlay exists.
     */
    private View mDetailsLoadingLayout;
    private View mDetailsLoadingView;
    private View mDetailsErrorView;
    private TextView mDetailsErrorText;
    private TextView mDetailsErrorButton;

    protected abstract void initView();
    
    /**
     * True while either the spinner or the error view shows, since both sit inside this layout;
     * false before any onStartLoading and after onLoadingSuccess.
     */
    protected boolean isLoadingVisibility() {
        return mDetailsLoadingLayout != null && mDetailsLoadingLayout.getVisibility() == View.VISIBLE;
    }
    
    /**
     * 获取内容布局id
     */
    protected abstract int getContentLayoutId();

    /**
     * 初始化页面上传递的数据
     */
    protected abstract void initData(Bundle bundle, Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Both status bar values must be set before setStatusBarImmerse reads them on the next
        // lines.
        mStatusBarHeight = ResourceUtils.getDimensionPixelSize(this.getApplicationContext(), "px_80");
        isSupportImmersion = StatusBarUtils.applyStatusBarStyle(this, isImmersionDark(), 0);
        // 透明状态栏
        setStatusBarImmerse(isStatusBarImmerse());
        // Runs before setContentView, so subclasses must not touch views here; savedInstanceState
        // is null on a fresh start.
        initData(savedInstanceState,getIntent());
        // A subclass returning 0 gets no layout from here and must supply its views some other
        // way.
        if(getContentLayoutId()!=0){
            setContentView(getContentLayoutId());
        }
        initView();
    }

    protected boolean isImmersionDark() {
        return false;
    }

    protected boolean isStatusBarImmerse() {
        return false;
    }

    /**
     * Acts only once onStartLoading has built the overlay; the overlay stays visible, with the
     * spinner swapped for the error text. Without a retry listener the button is hidden, so the
     * error stays until onStartLoading or onLoadingSuccess is called.
     */
    protected void onLoadingError(final int stringId, final View.OnClickListener retryListener) {
        if (mDetailsLoadingLayout != null) {
            mDetailsLoadingView.setVisibility(View.GONE);
            mDetailsErrorView.setVisibility(View.VISIBLE);
            mDetailsErrorText.setText(stringId);
            if (retryListener != null) {
                mDetailsErrorButton.setVisibility(View.VISIBLE);
                // Each call replaces the previous click handler. A click runs the caller's retry
                // first, then onStartLoading shows the spinner again, so the retry should start
                // the work that later calls onLoadingSuccess or onLoadingError.
                mDetailsErrorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (retryListener != null) {
                            retryListener.onClick(v);
                            onStartLoading();
                        }
                    }
                });
            } else {
                mDetailsErrorButton.setVisibility(View.GONE);

            }
        }
    }

    protected void onLoadingSuccess() {
        if (mDetailsLoadingLayout != null) {
            // Hides rather than removes the overlay, so the next onStartLoading reuses the same
            // views.
            mDetailsLoadingLayout.setVisibility(View.GONE);
        }
    }

    protected void onStartLoading() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflates and attaches the overlay only when the content container has no view with that
        // id; otherwise the cached fields are reused.
        if (viewGroup.findViewById(ResourceUtils.getId(this.getApplicationContext(), "murphy_details_loading_layout")) == null) {
            mDetailsLoadingLayout = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this.getApplicationContext(), "murphy_detail_loading_layout"), viewGroup, false);
            mDetailsLoadingView = mDetailsLoadingLayout.findViewById(ResourceUtils.getId(this.getApplicationContext(), "details_loading_view"));
            mDetailsErrorView = mDetailsLoadingLayout.findViewById(ResourceUtils.getId(this.getApplicationContext(), "details_loading_error_view"));
            mDetailsErrorText = mDetailsLoadingLayout.findViewById(ResourceUtils.getId(this.getApplicationContext(), "details_loading_error_text"));
            mDetailsErrorButton = mDetailsLoadingLayout.findViewById(ResourceUtils.getId(this.getApplicationContext(), "details_loading_retry_btn"));
            // Added after the page layout, so it is the last child of the content container and
            // drawn above it.
            viewGroup.addView(mDetailsLoadingLayout);
        }
        mDetailsLoadingLayout.setVisibility(View.VISIBLE);
        mDetailsLoadingView.setVisibility(View.VISIBLE);
        mDetailsErrorView.setVisibility(View.GONE);
    }

    /**
     * Animations are applied only if at least one is non-zero. For example, openAnim set with
     * closeAnim 0 still overrides, giving this page no exit animation. The override must follow
     * startActivity to affect that transition.
     */
    protected void openNextPage(Class<?> cls, int openAnim, int closeAnim) {
        Intent mIntent = new Intent(this, cls);
        startActivity(mIntent);
        if (openAnim != 0 || closeAnim != 0) {
            this.overridePendingTransition(openAnim, closeAnim);
        }
    }

    protected void openNextPageResult(Class<?> cls, int requestCode, int openAnim, int closeAnim) {
        Intent mIntent = new Intent(this, cls);
        startActivityForResult(mIntent, requestCode);
        if (openAnim != 0 || closeAnim != 0) {
            this.overridePendingTransition(openAnim, closeAnim);
        }
    }

    /**
     * Keeps the container's bottom padding but sets left and right to zero. Immerse true lets
     * content start under the status bar; false pushes it down by mStatusBarHeight.
     */
    protected void setStatusBarImmerse(boolean immerse){
        if(isSupportImmersion){
            View view = findViewById(android.R.id.content);
            int originalPaddingBottom = view.getPaddingBottom();
            if (immerse) {
                view.setPadding(0, 0, 0, originalPaddingBottom);
            } else {
                view.setPadding(0, mStatusBarHeight, 0, originalPaddingBottom);
            }
        }
    }

    /**
     * A null bundle starts the page without extras, the same as the shorter overload.
     */
    protected void openNextPage(Class<?> cls, Bundle bundle, int openAnim, int closeAnim) {
        Intent mIntent = new Intent(this, cls);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        startActivity(mIntent);
        if (openAnim != 0 || closeAnim != 0) {
            this.overridePendingTransition(openAnim, closeAnim);
        }
    }

    /**
     * The result arrives in this activity's onActivityResult with the given requestCode.
     */
    protected void openNextPageResult(Class<?> cls, int requestCode, Bundle bundle, int openAnim, int closeAnim) {
        Intent mIntent = new Intent(this, cls);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        startActivityForResult(mIntent, requestCode);
        if (openAnim != 0 || closeAnim != 0) {
            this.overridePendingTransition(openAnim, closeAnim);
        }
    }
}
