/*
 * Runs a bottom dialog that lets the user take a photo or pick one from the gallery as their head
 * icon. Each source is started with its own request code, 369 for the camera and 478 for the
 * gallery. onActivityResult then scales the image into a new JPEG in the app cache directory and
 * shows it as a circle in the parent fragment's imgHead. With type 0 the parent must be a
 * UserInfoSettingFragment, which only receives the path to use later. With type 1 the parent must
 * be a SettingsFragment, and the picture is also stored on the current user and uploaded at once.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthApiManager;
import com.snail.base.common.UserManager;
import com.snail.base.constant.C;
import com.snail.base.framework.BaseDialogFragment;
import com.snail.base.http.RetrofitResultSubscriber;
import com.snail.base.http.RxSchedulers;
import com.snail.base.log.L;
import com.snail.base.util.BitmapUtil;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.GlideUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.ToastUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 修改头像
 */
public class SetHeadIconFragment extends BaseDialogFragment {
    @BindView(R.id.tv_choose_camera)
    TextView tvChooseCamera;
    @BindView(R.id.tv_choose_pic)
    TextView tvChoosePic;
    @BindView(R.id.tv_cancle)
    TextView tvCancel;
    /**
     * Set from the "args_type" argument in getIntentInfo. Any value other than 0 or 1 makes
     * onActivityResult ignore every result.
     */
    private int type;//0:新增编辑修改头像，1:编辑编辑修改头像


    /**
     * The type goes into the arguments Bundle rather than a field, so it survives re-creation of
     * the fragment and getIntentInfo can read it back.
     */
    public static SetHeadIconFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("args_type", type);
        SetHeadIconFragment fragment = new SetHeadIconFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_dialog_choose_list;
    }

    @Override
    protected void getIntentInfo() {
        // Without arguments, type keeps its field default of 0, so the parent is then expected to
        // be a UserInfoSettingFragment.
        if (getArguments() != null) {
            type = getArguments().getInt("args_type", 0);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        // choose pic from camera
        tvChooseCamera.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                chooseHeadIcon(true);
            }
        });
        // choose pic from gallery
        tvChoosePic.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                chooseHeadIcon(false);
            }
        });
        // cancel
        tvCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The state-loss variant lets the dialog close even after the host has saved its
                // instance state.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 拍照或从相册选择头像
     *
     * @param fromCamera true:拍照，false:相册
     */
    private void chooseHeadIcon(boolean fromCamera) {
        // The camera goes through takePhoto. The gallery uses an ACTION_PICK on external images
        // with request code 478, which onActivityResult matches.
        if (fromCamera) {
            takePhoto();
        } else {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentFromGallery.setType("image/jpeg image/png");
            // The picker starts only when some activity can handle the intent; otherwise the tap
            // does nothing.
            if (CommonUtil.isIntentAvailable(getActivity(), intentFromGallery))
                startActivityForResult(intentFromGallery, 478);
        }
    }

    /**
     * Prepares the file at UPLOAD_TEMP_PATH through CommonUtil.createFile and passes its Uri as
     * EXTRA_OUTPUT only when an SD card is reported present, so the camera writes the full photo
     * there. The 369 branches of onActivityResult read back from this fixed path, not from the
     * result intent. Any exception is printed and no camera is started.
     */
    public void takePhoto() {
        try {
            //清空文件
            File tempFile = CommonUtil.createFile(C.uploadImage.UPLOAD_TEMP_PATH, true);
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断存储卡是否可用，存储照片文件
            if (CommonUtil.hasSdcard()) {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
            }
            startActivityForResult(intentFromCapture,
                    369);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the dialog stays open for another choice.
        if (resultCode == Activity.RESULT_OK) {
            //选择失败
            if (data != null && data.getData() != null && data.getData().toString().contains("video")) {
                ToastUtils.showShort(R.string.auth_error_choose_video_as_headicon);
                return;
            }
            File headIconFile;
            switch (type) {
                case 0://新增和编辑头像
                    UserInfoSettingFragment parent = (UserInfoSettingFragment) getParentFragment();
                    switch (requestCode) {
                        case 478:
                            L.d("REQUEST_CODE_CHOOSE_PHOTO----data--->" + data.getData().getPath());
                            // 把相册里的图片保存到cache file
                            headIconFile = displayImage(context, data, parent.imgHead);
                            // displayImage returns null when it fails, so the parent's path is set
                            // and the dialog closed only once a scaled copy exists.
                            if (headIconFile == null) break;
                            ((UserInfoSettingFragment) getParentFragment()).headIconPath = headIconFile.getPath();
                            dismissAllowingStateLoss();
                            break;
                        case 369:
                            // The camera photo is read from the same fixed path that takePhoto
                            // handed to the camera. It is scaled to fit 400 by 300 and saved as a
                            // new cache JPEG named after the current time in milliseconds.
                            File tempFile = new File(C.uploadImage.UPLOAD_TEMP_PATH);
                            L.d("REQUEST_CODE_TAKE_PHOTO----data--->" + tempFile.getPath());
                            //创建文件
                            File cacheFile = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
                            //压缩保存
                            CommonUtil.saveBitmapToSd(cacheFile.getAbsolutePath(), BitmapUtil.getImage(tempFile.getPath(), 400, 300, true));
                            // The parent keeps the path of the full temp photo, while the scaled
                            // cache copy is only used for display.
                            parent.headIconPath = tempFile.getPath();
                            GlideUtil.loadLocalCircle(context, parent.imgHead, cacheFile.getPath());
                            dismissAllowingStateLoss();
                            break;
                    }
                    break;
                case 1://修改头像
                    SettingsFragment parentFragment = (SettingsFragment) getParentFragment();
                    switch (requestCode) {
                        case 478:
                            L.d("REQUEST_CODE_CHOOSE_PHOTO----data--->" + data.getData().getPath());
                            // 把相册里的图片保存到cache file
                            headIconFile = displayImage(context, data, parentFragment.imgHead);
                            if (headIconFile == null) break;
                            // 再次更新头像，并提交服务器
                            UserManager.getInstance().getUser().icon = headIconFile.getPath();
                            changeUserHeadIcon(headIconFile);
                            dismissAllowingStateLoss();
                            break;
                        case 369:
                            File tempFile = new File(C.uploadImage.UPLOAD_TEMP_PATH);
                            L.d("REQUEST_CODE_TAKE_PHOTO----data--->" + tempFile.getPath());
                            //创建文件
                            File cacheFile = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
                            //压缩保存
                            CommonUtil.saveBitmapToSd(cacheFile.getAbsolutePath(), BitmapUtil.getImage(tempFile.getPath(), 400, 300, true));
                            // Here the scaled cache copy, not the temp photo, becomes the user's
                            // icon and is the file that gets uploaded.
                            UserManager.getInstance().getUser().icon = cacheFile.getPath();
                            //再次更新头像，并提交服务器
                            GlideUtil.loadLocalCircle(context, parentFragment.imgHead, cacheFile.getPath());
                            changeUserHeadIcon(cacheFile);
                            dismissAllowingStateLoss();
                            break;

                    }
                    break;
            }
        }
    }

    /**
     * 修改服务头像
     */
    private void changeUserHeadIcon(File file) {
        // Wraps the file as a multipart part named "headIcon", keeping its file name, and sends it
        // through editHeadIcon using the IO schedulers.
        MediaType MEDIA_TYPE_FORM = MediaType.parse("multipart/form-data;charset=utf-8");
        RequestBody reqFile = RequestBody.create(MEDIA_TYPE_FORM, file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("headIcon", file.getName(), reqFile);
        AuthApiManager.getApi().editHeadIcon(part)
                .compose(RxSchedulers.applyIoSchedulers())
                .subscribe(new RetrofitResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.showShort("修改头像成功");
                    }
                });
    }

    //访问相册/相机里存在的照片并且显示出来
    public static File displayImage(Context context, Intent data, ImageView imageview) {
        // Turns the picked Uri into a file path by reading the MediaStore DATA column; if the
        // resolver returns no cursor, the Uri's own path is used instead. The image is scaled to
        // fit 400 by 300 and saved as a new JPEG in the cache directory, named by time, so each
        // pick gives the caller its own file.
        String picturePath;
        File headIconFile = null;
        try {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = context.getContentResolver().query(
                    selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    // The cursor is closed in finally even if reading the column throws; the outer
                    // catch then returns null.
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            } else {
                picturePath = data.getData().getPath();
            }
            //转存到cache图片
            headIconFile = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
            Log.d("", "onActivityResult: " + headIconFile.getAbsolutePath());
            CommonUtil.saveBitmapToSd(headIconFile.getAbsolutePath(),
                    BitmapUtil
                            .getImage(picturePath, 400, 300, false));// 经过缩放 存储

            //刷新imgview
            if (imageview != null) {
                // With a null ImageView the scaled file is still made and returned, just not
                // shown.
                imageview.setAdjustViewBounds(true);
                GlideUtil.loadLocalCircle(context, imageview, headIconFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A picture that cannot be read or scaled gives no file, and the callers keep the
            // dialog open.
            headIconFile = null;
        }
        return headIconFile;
    }
}
