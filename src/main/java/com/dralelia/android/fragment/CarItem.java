package com.dralelia.android.fragment;

/**
 * Element type of MapFragment.carList; nothing reads or writes a member of it.
 */
public class CarItem {
}
