/*
 * Holds a FocusResultRepository made in its constructor and exposes nothing else;
 * FocusResultActivity creates it in initData.
 */
package com.obtarex.yz.module_focus.focus_result;

import com.obtarex.yz.base.BaseViewModel;

public class FocusResultVM extends BaseViewModel {

    private static final String TAG = "FocusResultVM";

    private FocusResultRepository mRepository;

    public FocusResultVM(){
        mRepository = new FocusResultRepository();
    }
}
