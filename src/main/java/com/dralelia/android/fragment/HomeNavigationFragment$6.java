package com.dralelia.android.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.LoginActivity;

class HomeNavigationFragment$6 extends Handler {
    final HomeNavigationFragment fragment;

    HomeNavigationFragment$6(HomeNavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 65536:
                fragment.groupImage.setImageResource(R.drawable.iconfont_yuan_img);
                break;
            case 74017:
                fragment.bottomButtonLayout.setVisibility(View.GONE);
                if (!fragment.isLoggedIn()) {
                    Intent intent = new Intent(fragment.getActivity(),
                            LoginActivity.class);
                    fragment.startActivity(intent);
                    Log.e("----------", "--------" + fragment.isLoggedIn()
                            + String.valueOf(LoginActivity.class));
                } else {
                    Intent intent = new Intent(fragment.getActivity(),
                            MainActivity.class);
                    fragment.startActivity(intent);
                    Log.e("----------", "--------" + !fragment.isLoggedIn()
                            + String.valueOf(MainActivity.class));
                }
                fragment.overrideActivityTransition();
                break;
        }
    }
}
