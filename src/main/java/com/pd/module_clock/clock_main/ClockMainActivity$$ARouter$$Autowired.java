package com.pd.module_clock.clock_main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ClockMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ClockMainActivity substitute = (ClockMainActivity)target;
    // Reads "key_clock_type" from the launch intent. A missing extra keeps the field's current
    // value, the saved clock type (POINTER_DARK until one is chosen).
    substitute.mClockType = substitute.getIntent().getIntExtra("key_clock_type", substitute.mClockType);
  }
}
