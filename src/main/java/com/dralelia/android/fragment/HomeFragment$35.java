/*
 * Click handler that opens WebActivity, passing a fixed page address in the "weburl" extra, and
 * starts it from the fragment.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.web.WebActivity;

class HomeFragment$35 implements View.OnClickListener {
    final HomeFragment fragment;

    HomeFragment$35(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
        intent.putExtra("weburl", "https://app-host.example/xxx/about/delete_chuzuche.html");
        fragment.startActivity(intent);
    }
}
