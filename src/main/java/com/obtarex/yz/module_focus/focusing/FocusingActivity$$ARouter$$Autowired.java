/*
 * Copies FocusingActivity's launch options from its intent: minutes from key_focus_config_minutes
 * and forward from key_focus_config_forward.
 */
package com.obtarex.yz.module_focus.focusing;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FocusingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FocusingActivity substitute = (FocusingActivity)target;
    // The field's current value is passed as the default, so an absent extra leaves minutes and
    // forward unchanged.
    substitute.minutes = substitute.getIntent().getIntExtra("key_focus_config_minutes", substitute.minutes);
    substitute.forward = substitute.getIntent().getBooleanExtra("key_focus_config_forward", substitute.forward);
  }
}
