package com.dralelia.android.fragment;

import android.content.Intent;

import com.dralelia.android.activity.TriprecorderActivity;

/**
 * A tap on the booked-trips bar ("There are N booked trips"): opens the trip records, whose
 * answer comes back to MainActivity under 8738.
 */
class HomePageFragment$1$1 implements Runnable {
    final HomePageFragment$1 listener;

    HomePageFragment$1$1(HomePageFragment$1 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.fragment.getActivity() != null) {
            Intent intent = new Intent(listener.fragment.getActivity(), TriprecorderActivity.class);
            listener.fragment.getActivity().startActivityForResult(intent, 8738);
        }
    }
}
