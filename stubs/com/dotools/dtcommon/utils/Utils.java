// Stand-in for part of the maker's common library (com.dotools.dtcommon), which is not served;
// written from its callers in this app.
package com.dotools.dtcommon.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Mail and legal-page helpers, shaped like a Kotlin object (callers use Utils.INSTANCE).
 */
public final class Utils {

    public static final Utils INSTANCE = new Utils();

    private Utils() {
    }

    /**
     * Opens the mail app on a new message to the given address, or says that there is none.
     */
    public void sendEmail(Context context, String to, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有找到邮件应用");
        }
    }

    /**
     * The manifest meta-data AGREEMENT_URL.
     */
    public String getAgreementUrl(Context context) {
        return MetaData.get(context, "AGREEMENT_URL");
    }

    /**
     * The manifest meta-data PRIVACY_URL.
     */
    public String getPrivacyUrl(Context context) {
        return MetaData.get(context, "PRIVACY_URL");
    }
}
