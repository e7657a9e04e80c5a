/*
 * Binds a list of watermark tiles. Position 0 is a clear tile and every other position loads its
 * item's icon. The selected id is stored in SecurePreferences under
 * C.auth.user_watermark_select_id, and the local image path is stored under the user token key.
 * Tapping a tile stores its id and takes the image from the cache path (cacheDir + "/lidx/" + url
 * hash + ".jpg") or downloads it there, then sends the id to the server with editWatermark. The
 * clear tile stores "-1", empties the path and sends "-1". currentSelectedId mirrors the stored id
 * so a tap can find the previously selected row and redraw it.
 */
package com.talbedor.magicjoy.module.auth.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenderen.base.BaseRecyclerViewAdapter;
import com.zenderen.base.BaseRecyclerViewHolder;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.data.model.UserWaterMark;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthApiManager;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.snail.base.constant.C;
import com.snail.base.http.RetrofitResultSubscriber;
import com.snail.base.http.RxSchedulers;
import com.snail.base.log.L;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.FileUtil;
import com.snail.base.util.GlideUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.StorageUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Summary : 水印列表适配器
 */

public class WatermarkAdapter extends BaseRecyclerViewAdapter<UserWaterMark> {

    /**
     * Reloaded from preferences on every bind, and updated by the click handlers.
     */
    int currentSelectedId;

    public WatermarkAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int pos, UserWaterMark bean) {
        // Read again on every bind, so rows redrawn by notifyItemChanged reflect the latest stored
        // selection.
        final String lastSelectedId = SecurePreferences.getInstance().getString(C.auth.user_watermark_select_id);
        currentSelectedId = CommonUtil.toInt(lastSelectedId);
        final String token = AuthHelper.getUserToken();
        ImageView imageView = holder.getImageView(R.id.img);
        // isChecked is recomputed from the stored id, which overwrites any value a click left on
        // the item.
        if (TextUtils.equals(bean.id, lastSelectedId)) {
            bean.isChecked = true;
        } else {
            bean.isChecked = false;
        }
        // The clear tile at position 0 never gets the checked background.
        if (bean.isChecked && pos != 0) {
            imageView.setBackgroundColor(getContext().getResources().getColor(R.color.watermark_checked));
        } else {
            imageView.setBackgroundDrawable(null);
        }
        if (pos == 0) {
            imageView.setImageResource(R.drawable.ic_clear_all);
            imageView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // Acts only when a previous selection is found in data. After an earlier clear
                    // the id is -1, which getLastSelectedPos rejects, so a second tap does
                    // nothing.
                    int lastSelectedPos = getLastSelectedPos("" + currentSelectedId);
                    if (lastSelectedPos >= 0) {
                        SecurePreferences.getInstance().put(C.auth.user_watermark_select_id, "-1");
                        SecurePreferences.getInstance().put(token, "");
                        changeUserWatermark("-1");
                        notifyItemChanged(lastSelectedPos);
                        currentSelectedId = -1;
                    }
                }
            });
        }
        else {
            GlideUtil.load(getContext(), imageView, bean.iconUrl, 300, 150);

            imageView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // getLastSelectedPos also unchecks the previous item. If that item is this
                    // one, for example id "5" tapped while "5" is selected, it is unchecked and
                    // then toggled back to checked, so it is selected and sent again.
                    int lastSelectedPos = getLastSelectedPos("" + currentSelectedId);
                    bean.isChecked = !bean.isChecked;
                    if (bean.isChecked) {
                        // bean.id must parse as an int here, or parseInt throws.
                        currentSelectedId = Integer.parseInt(bean.id);
                        SecurePreferences.getInstance().put(C.auth.user_watermark_select_id, bean.id);
                        // This path must match the one download writes. For a url whose hashCode
                        // is 12345, it is <cache dir>/lidx/12345.jpg.
                        File localFile = new File(TextUtils.concat(StorageUtil.getCacheDirectory(getContext()), "/lidx/", bean.url.hashCode() + "", ".jpg").toString());
                        if (localFile.exists()) {
                            L.d("水印已经存在----" + localFile.getPath());
                            SecurePreferences.getInstance().put(token, localFile.getPath());
                        }
                        else {
                            download(bean.url, token);
                        }
                        // The server is told about the new id whether the image was cached or
                        // still downloading.
                        changeUserWatermark(bean.id);
                    } else {
                        imageView.setBackgroundDrawable(null);

                    }
                    // Both the old and the new row are redrawn so their backgrounds follow the
                    // stored id on rebind.
                    notifyItemChanged(lastSelectedPos);
                    notifyItemChanged(pos);
                }
            });
        }
    }

    /**
     * Returns the index of the first item whose id equals the given id and unchecks that item.
     * Returns -1 when the id is not greater than 0 or no item matches.
     */
    private int getLastSelectedPos(String lastSelectedId) {
        int lastSelectedPos = -1;
        if (CommonUtil.toInt(lastSelectedId) > 0) {
            for (UserWaterMark item : data) {
                if (TextUtils.equals(item.id, lastSelectedId)) {
                    item.isChecked = false;
                    lastSelectedPos = data.indexOf(item);
                    break;
                }
            }
        }
        return lastSelectedPos;
    }

    /**
     * The result is not used; onSuccess does nothing.
     */
    private void changeUserWatermark(String id) {
        AuthApiManager.getApi().editWatermark(id).compose(RxSchedulers.applyIoSchedulers()).subscribe(new RetrofitResultSubscriber<String>() {
            @Override
            public void onSuccess(String data) {

            }
        });
    }

    /**
     * Runs on an io thread and writes to the same path scheme onBind checks, then records the path
     * under key if the watermark selected when the download started is still selected. A null body
     * writes nothing.
     */
    private void download(String url, String key) {
        final String selectedId = SecurePreferences.getInstance().getString(C.auth.user_watermark_select_id);
        //开始下载
        AuthApiManager.getApi().downloadWatermark(url).subscribeOn(Schedulers.io()).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody response) {
                if (response != null) {
                    String watermarkPath = TextUtils.concat(StorageUtil.getCacheDirectory(getContext()), "/lidx/", url.hashCode() + "", ".jpg").toString();
                    File f = new File(watermarkPath);
                    // The lidx directory is created on the first download.
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    // A failed createNewFile is only printed, and the copy below is still
                    // attempted.
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    FileUtil.copy(response.byteStream(), f);
                    // For example, if the user picks 5 and then 7 before this download ends, the
                    // stored id is "7", not "5", so the path is not recorded.
                    if (TextUtils.equals(selectedId, SecurePreferences.getInstance().getString(C.auth.user_watermark_select_id))) {
                        SecurePreferences.getInstance().put(key, watermarkPath);
                    }
                    L.d("----下载水印地址----" + watermarkPath);
                }

            }
        });
    }
}
