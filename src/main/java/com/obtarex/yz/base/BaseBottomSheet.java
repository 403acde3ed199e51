package com.obtarex.yz.base;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet whose subclass inflates its view in onCreateView, then binds views and data.
 */
public abstract class BaseBottomSheet extends BottomSheetDialogFragment {

    protected abstract void initViews(View root);

    protected abstract void initData();
}
