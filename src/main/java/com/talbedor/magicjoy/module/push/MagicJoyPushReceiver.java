/*
 * Receives Mi Push command results; when a register command succeeds, onCommandResult saves its
 * first argument to regId.txt in the app's files directory, while onReceiveRegisterResult only
 * logs it.
 */
package com.talbedor.magicjoy.module.push;

import android.content.Context;
import android.text.TextUtils;

import com.snail.base.log.L;
import com.snail.base.util.FileUtil;
import com.snail.base.util.StorageUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

public class MagicJoyPushReceiver extends PushMessageReceiver {

    /**
     * 处理命令结果，注册成功时把regId写入文件
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        L.w("onCommandResult");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when there are none.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Result code 0 means the command succeeded; other codes are ignored.
            if (message.getResultCode() == 0L) {
                L.w("MiPushClient.getRegId=="+cmdArg1);
                String dir = StorageUtil.getFilesDirectory(context);
                // Path is the files directory, the platform separator, then regId.txt.
                File f = new File(TextUtils.concat(dir,File.separator,"regId.txt").toString());
                L.d(dir);
                // getBytes() encodes the ID in the platform default charset before FileUtil.copy
                // writes it to the file.
                ByteArrayInputStream stream = new ByteArrayInputStream(cmdArg1.getBytes());
                FileUtil.copy(stream,f);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        L.w("onReceiveRegisterResult");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                L.w("MiPushClient.getRegId=="+cmdArg1);
            }
        }
    }
}
