/*
 * setOnCheckChangeListener looks depth-first for the first RadioGroup inside this scroller, puts
 * the listener on the group's current CompoundButton children, and registers itself as the group's
 * hierarchy listener so that onChildViewAdded puts it on later ones as well.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

/**
 * Horizontal scroller of the service tabs. The listener set with setOnCheckChangeListener goes on
 * every tab of the RadioGroup it holds, also on tabs added later.
 */
public class MyScrollView extends HorizontalScrollView implements ViewGroup.OnHierarchyChangeListener {

	private CompoundButton.OnCheckedChangeListener checkListener;

	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkListener = listener;
		RadioGroup group = findRadioGroup(this);
		// With no RadioGroup inside yet, the listener is only stored and no tab gets it.
		if (group != null) {
			for (int i = 0; i < group.getChildCount(); i++) {
				// The hierarchy callback fires only for views added from now on, so existing tabs
				// are wired here by hand.
				onChildViewAdded(group, group.getChildAt(i));
			}
			group.setOnHierarchyChangeListener(this);
		}
	}

	private static RadioGroup findRadioGroup(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioGroup) {
				return (RadioGroup) child;
			} else if (child instanceof ViewGroup) {
				RadioGroup group = findRadioGroup((ViewGroup) child);
				if (group != null) {
					return group;
				}
			}
		}
		// Null when the subtree holds no RadioGroup.
		return null;
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		// Non-button children are ignored. Before any listener is set, checkListener is null, so
		// new buttons get no listener.
		if (child instanceof CompoundButton) {
			((CompoundButton) child).setOnCheckedChangeListener(checkListener);
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
}
