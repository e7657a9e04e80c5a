/*
 * InputFilter that rejects a whole insertion when any of its characters is a surrogate, an
 * OTHER_SYMBOL character or a colon, and shows a toast. Surrogates cover characters outside the
 * Basic Multilingual Plane, which includes most emoji. Input with none of these is kept as typed.
 */
package com.talbedor.magicjoy.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.snail.base.util.ToastUtils;

/**
 * 屏蔽 Emoji 表情
 */

public class EmojiExcludedFilter implements InputFilter {
    /**
     * Custom toast text; when it is null or empty, the built-in warning is shown.
     */
    private String msg;

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        for (int index = start; index < end; index++) {
            int type = Character.getType(source.charAt(index));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || String.valueOf(source.charAt(index)).equals(":")) {
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort("请不要输入特殊字符");
                } else {
                    ToastUtils.showShort(msg);
                }
                // Returning "" drops the entire inserted range, so a pasted "ab:c" is lost as a
                // whole, not just the colon. Returning null keeps the input unchanged.
                return "";
            }
        }
        return null;
    }


}
