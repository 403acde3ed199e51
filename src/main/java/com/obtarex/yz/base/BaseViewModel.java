package com.obtarex.yz.base;

import androidx.lifecycle.ViewModel;

/**
 * Common parent of the screens' view models.
 */
public abstract class BaseViewModel extends ViewModel {
}
