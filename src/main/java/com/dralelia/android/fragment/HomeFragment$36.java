/*
 * Click handler built with an order id. It opens CancelOrderActivity with type "4" and that id,
 * then dismisses cancelDialog2.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.CancelOrderActivity;

class HomeFragment$36 implements View.OnClickListener {
    final HomeFragment fragment;
    final String id;

    HomeFragment$36(HomeFragment fragment, String id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), CancelOrderActivity.class);
        intent.putExtra("type", "4");
        intent.putExtra("id", this.id);
        // Request code 65281 lets the fragment's onActivityResult recognise the cancel screen's
        // result.
        fragment.startActivityForResult(intent, 65281);
        fragment.cancelDialog2.dismiss();
    }
}
