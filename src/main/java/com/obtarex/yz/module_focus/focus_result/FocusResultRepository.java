/*
 * Has no fields beyond its log tag and no methods; FocusResultVM creates one.
 */
package com.obtarex.yz.module_focus.focus_result;

public final class FocusResultRepository {

    private static final String TAG = "FocusResultRepository";

    public FocusResultRepository(){

    }
}
