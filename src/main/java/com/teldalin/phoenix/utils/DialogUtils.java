/*
 * Builds three dialogs on top of an activity: an update prompt driven by the stored app config, a
 * privacy consent prompt, and a wallpaper download notice. Each method returns true only when it
 * actually showed its dialog. The privacy and wallpaper dialogs read and write flags in NewsPrefs
 * to decide whether to appear again. Document links in those two dialogs open WebNewActivity,
 * passing the page title and URL as extras.
 */
package com.teldalin.phoenix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.center.WebNewActivity;
import com.teldalin.phoenix.app.AppConfig;
import com.teldalin.phoenix.app.AppGlobals;
import com.teldalin.phoenix.network.model.app.AppConfigInfo;
import com.teldalin.phoenix.network.model.app.UpdateConfig;
import com.teldalin.phoenix.prefs.NewsPrefs;

public class DialogUtils {
	/**
	 * Shows the prompt only when the running version is listed in the force or common update list.
	 * Automatic checks for common updates are also gated by the "updateVersion" expiry in
	 * NewsPrefs, while forced updates and manual checks skip that gate. Returns false for a null
	 * or finishing activity, a missing config, no version match, or any exception.
	 */
	public static boolean showUpdateDialog(final Activity activity, boolean autoCheck) {
		try {
			if (activity != null && !activity.isFinishing()) {
				AppConfigInfo config = AppConfigStore.getAppConfig(activity);
				if (config != null) {
					final UpdateConfig updateConfig = config.updateConfig;
					if (updateConfig != null && (updateConfig.commonUp != null || updateConfig.forceUp != null)) {
						// A version listed in both lists is treated as forced.
						boolean forceUpdate = updateConfig.forceUp != null && updateConfig.forceUp.contains(AppConfig.appVersion);
						if (forceUpdate || (updateConfig.commonUp != null && updateConfig.commonUp.contains(AppConfig.appVersion))) {
							if (forceUpdate || !autoCheck || NewsPrefs.isExpired(activity, "updateVersion")) {
								String msg = updateConfig.updateInfo;
								final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
								dialog.setOwnerActivity(activity);
								dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.update_version_layout, null));
								dialog.setCanceledOnTouchOutside(false);
								// For a forced update, any dismissal restarts the main activity
								// with the exitAppTag extra set.
								if (forceUpdate) {
									msg += "\n" + activity.getString(R.string.version_update_msg);
									dialog.setCanceledOnTouchOutside(false);
									dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											activity.startActivity(new Intent(activity, AppGlobals.mainActivity).putExtra("exitAppTag", true));
										}
									});
								} else if (autoCheck) {
									// Only automatic common-update prompts record today's start
									// time under the key that isExpired checks on later automatic
									// calls.
									NewsPrefs.saveTime(activity, "updateVersion", TimeUtils.getTodayStartMillis());
								}
								View.OnClickListener onClickListener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										switch(v.getId()) {
											case R.id.guide_close:
											dialog.dismiss();
											break;
											case R.id.guide_btn:
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateConfig.updateLink));
											activity.startActivity(intent);
											// A forced dialog stays open after the update link is
											// opened; a common one closes.
											if (!forceUpdate) {
												dialog.dismiss();
											}
											break;
										}
									}
								};
								((ImageView) dialog.findViewById(R.id.guide_icon)).setImageResource(R.drawable.guide_update_icon);
								((TextView) dialog.findViewById(R.id.guide_title)).setText(activity.getString(R.string.version_update_title, updateConfig.newVersion));
								((TextView) dialog.findViewById(R.id.guide_msg)).setText(msg);
								((TextView) dialog.findViewById(R.id.guide_btn)).setText(activity.getString(R.string.version_update_btn));
								// Both buttons share one listener, which branches on the clicked
								// view's id.
								dialog.findViewById(R.id.guide_btn).setOnClickListener(onClickListener);
								dialog.findViewById(R.id.guide_close).setOnClickListener(onClickListener);
								dialog.show();
								return true;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		return false;
	}

	/**
	 * Shows the consent dialog only while the splash-alert flag is unset, and returns true when it
	 * shows. The flag is set right after showing, so the dialog appears once even if no choice is
	 * made. Back and outside touches cannot cancel it. The callback receives BUTTON_POSITIVE or
	 * BUTTON_NEGATIVE after the dialog is dismissed.
	 */
	public static boolean showPrivacyDialog(Activity activity, final DialogInterface.OnClickListener callback) {
		try {
			if (activity != null && !activity.isFinishing()) {
				boolean shown = NewsPrefs.getSplashAlert(activity);
				if (!shown) {
					final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
					dialog.setOwnerActivity(activity);
					dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.splash_alert_layout, null));
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
								case R.id.agree_privacy_btn:
									dialog.dismiss();
									if (callback != null)
										callback.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
									break;
								case R.id.refuse_privacy_btn:
									dialog.dismiss();
									if (callback != null)
										callback.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
									break;
								// Both document links share this branch, and the view id picks
								// both the URL and the title. The consent dialog stays open
								// underneath the web page.
								case R.id.privacy_button1:
								case R.id.privacy_button2:
									String url = v.getId() == R.id.privacy_button1 ?
											"https://static.newsapp.example/app/news/privacy/privacy.html" :
											"https://static.newsapp.example/app/news/privacy/agreement.html";
									activity.startActivity(new Intent(activity, WebNewActivity.class)
											.putExtra("newsTitle", v.getId() == R.id.privacy_button1 ? "隐私协议" : "用户协议")
											.putExtra("loadingUrl", url));
									break;
							}
						}
					};
					dialog.findViewById(R.id.refuse_privacy_btn).setOnClickListener(onClickListener);
					dialog.findViewById(R.id.agree_privacy_btn).setOnClickListener(onClickListener);
					TextView privacy_1 = (TextView) dialog.findViewById(R.id.privacy_button1);
					HtmlTextUtils.setHtmlText(privacy_1, activity.getString(R.string.splash_dialog_button1));
					TextView privacy_2 = (TextView) dialog.findViewById(R.id.privacy_button2);
					HtmlTextUtils.setHtmlText(privacy_2, activity.getString(R.string.splash_dialog_button2));
					privacy_1.setOnClickListener(onClickListener);
					privacy_2.setOnClickListener(onClickListener);
					dialog.show();
					NewsPrefs.setSplashAlert(activity, true);
				}
				return !shown;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Unlike the other two methods, there is no try/catch here, so exceptions reach the caller.
	 * The flag is set only on confirm, so cancelling or following the agreement link leaves it
	 * unset, and the dialog appears again on the next call. The callback must be non-null by the
	 * time confirm is tapped.
	 */
	public static boolean showDownloadWallpaperDialog(final Activity activity, final View.OnClickListener callback) {
		if (activity != null && !activity.isFinishing()) {
			boolean shown = NewsPrefs.getDownloadWallpaper(activity);
			if (!shown) {
				final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
				dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.download_wallpaper_alert_layout, null));
				TextView downContext = (TextView) dialog.findViewById(R.id.see_agreement);
				HtmlTextUtils.setHtmlText(downContext, activity.getString(R.string.download_wallpaper_context));
				dialog.findViewById(R.id.down_submit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The order is dismiss, then the caller's callback, then the flag is
						// recorded.
						dialog.dismiss();
						callback.onClick(view);
						NewsPrefs.setDownloadWallpaper(activity, true);
					}
				});
				dialog.findViewById(R.id.down_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				// Tapping the text closes the dialog and opens the agreement page without
				// recording any choice.
				downContext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(activity, WebNewActivity.class);
						intent.putExtra("loadingUrl", "https://static.newsapp.example/app/news/privacy/agreement.html");
						intent.putExtra("newsTitle", "用户协议");
						activity.startActivity(intent);
					}
				});
				dialog.show();
			}
			return !shown;
		}
		return false;
	}
}
