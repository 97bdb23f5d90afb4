/*
 * Placeholder fragment with no layout of its own; newInstance just constructs it.
 */
package com.teldalin.phoenix.anew.ui.novel;

import androidx.fragment.app.Fragment;

/**
 * 听书页占位：底部第三个标签直接打开喜马拉雅页面，本页不显示
 */
public class NovelFragment extends Fragment {

    public static NovelFragment newInstance() {
        return new NovelFragment();
    }
}
