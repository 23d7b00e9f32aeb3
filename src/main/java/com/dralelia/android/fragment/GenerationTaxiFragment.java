package com.dralelia.android.fragment;

// 代驾界面: the designated-driver tab. Its start and destination open the place list as the booked-taxi tab's do.
public class GenerationTaxiFragment extends AppointmentTaxiFragment {
}
