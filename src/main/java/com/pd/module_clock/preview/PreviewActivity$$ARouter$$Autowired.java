/*
 * ARouter injector for PreviewActivity: inject copies the launching intent's clock type and skin
 * URL extras into the activity's fields, and keeps a field's current value when its extra is
 * absent.
 */
package com.pd.module_clock.preview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PreviewActivity substitute = (PreviewActivity)target;
    substitute.mClockType = substitute.getIntent().getIntExtra("key_clock_type", substitute.mClockType);
    // getExtras() returns null when the intent carries no extras at all, so the string read is
    // guarded; getIntExtra needs no such guard.
    substitute.mSkinUrl = substitute.getIntent().getExtras() == null ? substitute.mSkinUrl : substitute.getIntent().getExtras().getString("key_skin_type", substitute.mSkinUrl);
  }
}
