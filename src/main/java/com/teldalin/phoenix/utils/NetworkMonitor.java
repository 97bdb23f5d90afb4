/*
 * Tracks whether the device is offline, on WiFi or on another network by re-reading the active
 * network on each connectivity broadcast. start creates a single tracker that registers its
 * receiver on the application context. isConnected reads the tracker's last type and is false
 * before start. When the type changes, the tracker turns the old and new types into one
 * NetworkState and notifies each listener still reachable, removing the ones already collected.
 */
package com.teldalin.phoenix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NetworkMonitor {
	/**
	 * 网络连接状态跟踪，提供无连接，WiFi连接，移动网络连接三种状态。
	 */
	private static ConnectivityTracker monitor;

	/**
	 * 开启网络监听服务
	 */
	public static void start(Context c) {
		if (monitor == null) {
			monitor = new ConnectivityTracker(c);
		}
	}

	/**
	 * 网络连接状态跟踪，提供无连接，WiFi连接，移动网络连接三种状态。 <br>
	 * 监听器以弱引用保存，已被回收的监听器会在状态变化时移除。
	 */
	static class ConnectivityTracker {
		NetworkType networkType = NetworkType.NONE;
		/** 当前是否有可用网络 */
		boolean available = false;
		BroadcastReceiver receiver;
		ArrayList<WeakReference<NetworkStateListener>> listeners = new ArrayList<WeakReference<NetworkStateListener>>();

		ConnectivityTracker(Context context) {
			// registerReceiver needs appContext, so it is set first. The initial refresh runs
			// before any listener exists, so a starting type of WIFI yields NONE_WIFI with nobody
			// to receive it.
			appContext = context.getApplicationContext();
			refresh(context);
			registerReceiver();
		}

		final Context appContext;

		void registerReceiver() {
			if (receiver == null) {
				receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						refresh(context);
					}
				};
				appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}

		void unregisterReceiver() {
			if (receiver != null) {
				appContext.unregisterReceiver(receiver);
				receiver = null;
			}
		}

		void refresh(Context context) {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			NetworkType newNet;
			if (info != null && info.isAvailable()) {
				available = true;
				// Any available network whose type name is not "WIFI" counts as MNG.
				if ("WIFI".equals(info.getTypeName())) {
					newNet = NetworkType.WIFI;
				} else {
					newNet = NetworkType.MNG;
				}
			} else {
				newNet = NetworkType.NONE;
				available = false;
			}
			if (newNet != networkType) {
				NetworkState newState;
				// The case is chosen by the old type. For example, WIFI to MNG gives WIFI_MOBILE,
				// and MNG to NONE gives MOBILE_NONE.
				switch (networkType) {
				case NONE:
					newState = (newNet == NetworkType.WIFI) ? NetworkState.NONE_WIFI : NetworkState.NONE_MOBILE;
					break;
				case WIFI:
					newState = (newNet == NetworkType.NONE) ? NetworkState.WIFI_NONE : NetworkState.WIFI_MOBILE;
					break;
				default:
					newState = (newNet == NetworkType.NONE) ? NetworkState.MOBILE_NONE : NetworkState.MOBILE_WIFI;
					break;
				}
				networkType = newNet;

				// A cleared weak reference is removed and i is stepped back, so the element
				// shifted into its slot is not skipped.
				for (int i = 0; i < listeners.size(); i++) {
					NetworkStateListener n = listeners.get(i).get();
					if (n != null) {
						n.onStateChanged(newState);
					} else {
						listeners.remove(i);
						i--;
					}
				}
			}
		}

	}

	public static boolean isConnected() {
		return monitor != null && monitor.networkType != NetworkType.NONE;
	}

	/**
	 * 网络连接状态改变的监听器
	 */
	public interface NetworkStateListener {
		void onStateChanged(NetworkState state);
	}

	public enum NetworkType {
		NONE, WIFI, MNG
	}
}
