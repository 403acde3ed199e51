// Stand-in for part of the maker's common library (com.dotools.dtcommon), which is not served;
// written from its callers in this app.
package com.dotools.dtcommon.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dotools.dtcommon.utils.MetaData;

/**
 * Shows the app's filing (ICP) number, taken from the manifest meta-data ICP_NUMBER.
 */
public class ICPActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText("备案号：" + MetaData.get(this, "ICP_NUMBER"));
        setContentView(textView);
    }
}
