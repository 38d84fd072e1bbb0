/*
 * Empty common base for the app's support-library fragments.
 */
package com.zalderia.base.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
