package com.obtarex.yz.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A page whose subclass inflates mRoot in onCreateView, then binds views and data.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRoot;

    protected abstract void initViews(View root);

    protected abstract void initData();
}
