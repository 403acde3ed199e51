/*
 * ViewModel for the preview screen that only creates and holds a PreviewRepository and declares no
 * other members.
 */
package com.pd.module_clock.preview;

import com.obtarex.yz.base.BaseViewModel;

public class PreviewVM extends BaseViewModel {
    private static final String TAG = "PreviewVM";

    // region Dependency and Wiring Field
    private PreviewRepository mRepository;
    // endregion

    public PreviewVM() {
        mRepository = new PreviewRepository();
    }
}
