package com.vk.core.fragments;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragment screens.
 */
public class FragmentImpl extends Fragment {
}
