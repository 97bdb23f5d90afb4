/*
 * Hosts three tab pages in one container and switches between them by hiding the old fragment and
 * showing the new one, so each page stays alive after its first visit. The selected index is saved
 * in the instance state and read back in initData before initView calls showFragment, and initView
 * also takes back fragments the manager restored under their tags. A "skipMainTab" extra from
 * onNewIntent is stored and acted on in onResumeFragments by simulating a tab click. Back must be
 * pressed twice within two seconds to leave.
 */
package com.teldalin.phoenix.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalin.murphy.sdk.MurphyNewsMobs;
import com.teldalin.phoenix.R;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.ui.center.CenterFragment;
import com.teldalin.phoenix.utils.DialogUtils;
import com.teldalin.phoenix.utils.ToastUtils;

public class MainActivity extends BaseActivity{
	/**
	 * Set by onNewIntent and cleared in onResumeFragments once it maps to a tab; any other value
	 * stays set and is checked again on each resume.
	 */
	private String skipTab;
	/**
	 * Index order must match both the child order of featuresLayout and the slots of fragments,
	 * since one index addresses all three.
	 */
	@NonNull
	private final String[] fragmentTags = {
			"fragment:news",
			"fragment:video",
			"fragment:center"
	};
	private int currentIndex = 0;
	private FragmentManager fragmentManager;
	private Fragment[] fragments;
	public ViewGroup featuresLayout;
	/**
	 * True from onResumeFragments until onPause; tab clicks are ignored while false.
	 */
	private boolean resumed;
	/**
	 * Starting at 0 makes the first back press always show the toast.
	 */
	private long lastBackTime = 0;

	@Override
	protected void initData(Bundle savedInstanceState, Intent intent) {
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("pageIndex", currentIndex);
		}
	}

	@Override
	protected void initView() {
		setStatusBarStyle(false);
		fragmentManager = getSupportFragmentManager();
		fragments = new Fragment[fragmentTags.length];
		featuresLayout = findViewById(R.id.features_layout);
		for (int index = 0; index < fragmentTags.length; index++) {
			final View view = featuresLayout.getChildAt(index);
			view.setOnClickListener(tabClickListener);
			// The listener reads this tag back and casts it to int to learn which tab was clicked.
			view.setTag(index);
			// A recreated activity takes back the tab fragments its manager restored.
			fragments[index] = fragmentManager.findFragmentByTag(fragmentTags[index]);
		}
		// On first launch pageIndex equals currentIndex, so showFragment skips the hide and
		// deselect steps.
		showFragment(currentIndex);
		//更新弹窗检测
		if (!DialogUtils.showUpdateDialog(this,true)) {
			// 如果有更新弹窗，就不用弹权限
			MurphyNewsMobs.checkLockPermission(this);
		}
	}

	/**
	 * Creates the page lazily, adds it only if it is neither added nor already registered under
	 * its tag, hides the previous page, and then updates tab selection and visibility hints.
	 */
	private void showFragment(int pageIndex) {
		if (fragments[pageIndex] == null) {
			switch (pageIndex) {
		        case 0:
					fragments[pageIndex] = MainFragment.newInstance(1610612737);
					break;
				case 1:
					fragments[pageIndex] = MainFragment.newInstance(1610612738);
					break;
				default:
					fragments[pageIndex] = new CenterFragment();
					break;
			}
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!fragments[pageIndex].isAdded() && fragmentManager.findFragmentByTag(fragmentTags[pageIndex]) == null) {
			transaction.add(R.id.fragments, fragments[pageIndex], fragmentTags[pageIndex]);
		}
		if (pageIndex != currentIndex && fragments[currentIndex] != null) {
			transaction.hide(fragments[currentIndex]);
		}

		transaction.show(fragments[pageIndex]);
		// Does not throw if state was already saved, such as when called from a late intent, but
		// such a change can be lost when the activity is recreated.
		transaction.commitAllowingStateLoss();

		if (pageIndex != currentIndex && fragments[currentIndex] != null) {
			//取消上一个Tab选中状态
			setTabSelected(currentIndex, false);
			fragments[currentIndex].setUserVisibleHint(false);
		}
		setTabSelected(pageIndex, true);
		fragments[pageIndex].setUserVisibleHint(true);
		// Assigned last because the steps above still need the previous index.
		currentIndex = pageIndex;
	}

	/**
	 * Marks every direct child of the tab view; a tab view that is not a ViewGroup is left
	 * unchanged.
	 */
	private void setTabSelected(int pageIndex, boolean selected) {
		View view = featuresLayout.getChildAt(pageIndex);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				if (child != null)
					child.setSelected(selected);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null)
			outState.putInt("pageIndex", currentIndex);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		skipTab = intent.getStringExtra("skipMainTab");
		// Finishes the activity and then ends this app's own process.
		if (intent.getBooleanExtra("exitAppTag", false)) {
			finish();
			Process.killProcess(Process.myPid());
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		resumed = true;
		// Example: skipTab "videoTab" gives 1, so child 1 is clicked and page 1 is shown; -1 means
		// no jump.
		int clickIndex = -1;
		if (skipTab != null) {
			switch (skipTab) {
				case "newsTab":
					clickIndex = 0;
					break;
				case "videoTab":
					clickIndex = 1;
					break;
				case "mineTab":
					clickIndex = 2;
					break;
			}
		}
		if (clickIndex > -1 && clickIndex < fragmentTags.length){
			if (featuresLayout != null) {
				// resumed was set to true above, so the listener does not return early here.
				tabClickListener.onClick(featuresLayout.getChildAt(clickIndex));
			}
			skipTab = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the page on screen receives the result.
		if (fragments[currentIndex] != null)
			fragments[currentIndex].onActivityResult(requestCode, resultCode, data);
	}

	//底部Tab点击事件监听
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!resumed)
				return;
			int clickIndex = (int) view.getTag();
			if (clickIndex != currentIndex) {
				showFragment(clickIndex);
			} else {
				//首页重复点击
				// The tab holds a MainFragment; its NewsFragment is the child in main_fragments.
				Fragment fragment = fragments[clickIndex].getChildFragmentManager().findFragmentById(R.id.main_fragments);
				if (fragment instanceof NewsFragment) {
					((NewsFragment) fragment).loadIfVisible();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 0 ms shows the toast; another 1500 ms later goes to default
			// handling, while one 2500 ms later shows the toast again and restarts the window.
			if (System.currentTimeMillis() - lastBackTime < 2000) {
				return super.onKeyDown(keyCode, event);
			} else {
				ToastUtils.showToast(this,R.string.click_back_app,Toast.LENGTH_SHORT);
				lastBackTime = System.currentTimeMillis();
			}
			return false;
		}
		// Other keys are consumed as unhandled without calling super.
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}
}
