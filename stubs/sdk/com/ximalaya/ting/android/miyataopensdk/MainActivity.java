package com.ximalaya.ting.android.miyataopensdk;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.miyataopensdk.fragment.HomePageFragment;

/** Stand-in for the Ximalaya UI SDK's main screen: shows its home page; pages opened from it stack on top. */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HomePageFragment()).commit();
        }
    }
}
