package com.melvenix.android.ui;

import com.melvenix.android.base.BaseFragment;

/**
 * Base of the app's fragments; the lifecycle logging comes from {@link BaseFragment}.
 */
public class KDBaseFragment extends BaseFragment {
}
