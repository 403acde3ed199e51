/*
 * Holds the current session's FocusResultEntity in a MutableLiveData and hands it out as read-only
 * LiveData. FocusingActivity stores it with setEntity at session start and observes it through
 * getEntity when the session stops.
 */
package com.obtarex.yz.module_focus.focusing;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obtarex.yz.base.BaseViewModel;
import com.obtarex.yz.orm.entity.module_focus.FocusResultEntity;

public class FocusingVM extends BaseViewModel {

    private static final String TAG = "FocusingVM";

    private MutableLiveData<FocusResultEntity> mEntityData;

    public FocusingVM(){
        mEntityData = new MutableLiveData<>();
    }

    public void setEntity(FocusResultEntity entity){
        // setValue must be called on the main thread; initEntity does so from onCreate.
        mEntityData.setValue(entity);
    }

    public LiveData<FocusResultEntity> getEntity(){
        return mEntityData;
    }
}
