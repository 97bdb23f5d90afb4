/*
 * Settings page that shows the combined on-disk cache size and offers actions for that cache,
 * update checks, feedback, the privacy policy and the about screen. Measuring and clearing both
 * run as one-shot Observables on the io scheduler. Both go through subscribeAndShow, which writes
 * the emitted string into cacheSizeView on the main thread. The loadingDialog field is set only by
 * the clear action, and the shared subscriber dismisses it, so the two flows share that field and
 * the size label.
 */
package com.teldalin.phoenix.anew.ui.center;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.app.AppConfig;
import com.teldalin.phoenix.ui.widget.LoadingDialog;
import com.teldalin.phoenix.utils.ClipboardUtils;
import com.teldalin.phoenix.utils.DialogUtils;
import com.teldalin.phoenix.utils.FileUtils;
import com.teldalin.phoenix.utils.HtmlTextUtils;
import com.teldalin.phoenix.utils.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 设置页面
 */

public class CenterNewFragment extends Fragment implements View.OnClickListener{
    public static CenterNewFragment newInstance() {
        return new CenterNewFragment();
    }

    // 缓存大小
    private TextView cacheSizeView;
    // 加载动画
    private Dialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment returns it and the
        // framework attaches it to the container.
        final View view = inflater.inflate(R.layout.fragment_center_new, container, false);
        initViews(view);
        return view;
    }

    /**
     * Must run after inflation because it looks up children of view. The size it starts computing
     * arrives later on the main thread, after this method has returned.
     */
    private void initViews(View view) {
        cacheSizeView = view.findViewById(R.id.center_cache_size);

        // 计算缓存大小
        final ObservableOnSubscribe<String> onSubscribe = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Cache size is the Fresco main disk cache plus the yueke directory under
                // AppConfig.rootDir. For example, 3,000,000 bytes plus 500,000 bytes gives
                // 3,500,000, which is formatted for the label.
                final ImagePipelineFactory factory = Fresco.getImagePipelineFactory();
                long fresco = factory.getMainFileCache().getSize();
                String splashDir = AppConfig.rootDir + "/" + "yueke";
                long splash = FileUtils.getDirSize(new File(splashDir));
                final String size = ClipboardUtils.formatFileSize(fresco + splash);
                // One value followed by completion, so the subscriber runs once. No dialog is set
                // on this path unless an earlier clear left one in the field.
                e.onNext(size);
                e.onComplete();
            }
        };
        subscribeAndShow(Observable.create(onSubscribe));
        // 各设置项的点击
        view.findViewById(R.id.center_clear_cache_layout).setOnClickListener(this);
        view.findViewById(R.id.center_check_version_layout).setOnClickListener(this);
        view.findViewById(R.id.center_feedback_layout).setOnClickListener(this);
        view.findViewById(R.id.center_privacy_policy_layout).setOnClickListener(this);
        view.findViewById(R.id.center_about_user_layout).setOnClickListener(this);

        TextView versionSize = view.findViewById(R.id.center_version_size);
        HtmlTextUtils.setHtmlText(versionSize, getString(R.string.center_version_name, "2.0.5"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_about_user_layout:
                // 关于用户
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;

            case R.id.center_check_version_layout: {
                // 检查版本更新
                if (!DialogUtils.showUpdateDialog(getActivity(), false)) {
                    ToastUtils.showToast(getActivity(), R.string.no_update_version,
                            Toast.LENGTH_SHORT);
                }
                break;
            }
            case R.id.center_clear_cache_layout: {
                // 清理缓存
                loadingDialog = LoadingDialog.show(getActivity(), false, null);
                final ObservableOnSubscribe<String> onSubscribe = new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
                        String splashDir = AppConfig.rootDir + "/" + "yueke";
                        FileUtils.deleteDir(new File(splashDir));
                        // The sleep runs on the io thread, so the loading dialog stays up at least
                        // one second even when deletion is instant.
                        Thread.sleep(1000L);
                        // Emits an empty string, so the size label is blanked instead of showing a
                        // recomputed size.
                        e.onNext("");
                        e.onComplete();
                    }
                };

                subscribeAndShow(Observable.create(onSubscribe));
                break;
            }
            case R.id.center_feedback_layout: {
                // 意见反馈
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            }
            case R.id.center_privacy_policy_layout:
                //隐私政策
                Intent intent = new Intent(getActivity(), WebNewActivity.class);
                // These extra keys match what WebNewActivity reads in initData, where a timestamp
                // query is appended to the URL.
                intent.putExtra("loadingUrl","https://static.newsapp.example/app/xwkx/privacy/privacy.html");
                intent.putExtra("newsTitle","隐私政策");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Work runs on Schedulers.io() and the result is applied on the main thread, where views may
     * be touched. The size computation and the clear share this subscriber, so each one sets the
     * label and dismisses the loading dialog if one exists, unless the fragment has left its
     * activity, whose dialog is gone with it.
     */
    private void subscribeAndShow(Observable<String> observable) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String cacheSize) throws Exception {
                        cacheSizeView.setText(cacheSize);
                        if (loadingDialog != null && isAdded()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
}
