package com.pd.module_clock.preview;

import com.obtarex.yz.base.BaseRepository;

/**
 * Adds nothing to BaseRepository; PreviewVM creates one in its constructor.
 */
public class PreviewRepository extends BaseRepository {
    // region Static Var Field
    private static final String TAG = "PreviewRepository";

    // endregion

}
