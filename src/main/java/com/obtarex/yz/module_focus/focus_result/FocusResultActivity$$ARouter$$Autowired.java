/*
 * Fills FocusResultActivity's fields from its launching intent: inject fetches the ARouter
 * serialization service, then copies the parcelable stored under key_focus_result_entity into
 * mFocusResultEntity.
 */
package com.obtarex.yz.module_focus.focus_result;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obtarex.yz.orm.entity.module_focus.FocusResultEntity;

public class FocusResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FocusResultActivity substitute = (FocusResultActivity)target;
    // Must run before FocusResultActivity.initData, which reads this entity's fields.
    substitute.mFocusResultEntity = (FocusResultEntity) substitute.getIntent().getParcelableExtra("key_focus_result_entity");
  }
}
