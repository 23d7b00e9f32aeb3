package com.dralelia.android.fragment;

import com.dralelia.android.activity.HelpingActivity;

/**
 * The emergency-help screen (HelpingActivity) under the name that the driver panel's
 * ib_emergency_help button starts.
 */
public class IllegalComplaintActivity extends HelpingActivity {
}
