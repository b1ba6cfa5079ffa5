/*
 * Shows the current user's profile (phone, sex, nickname, shoe size, head image) and lets it be
 * edited through child activities started for a result. Row clicks go through onRowClick, which
 * launches an editor or picker under a request code. onActivityResult matches that same code and
 * writes the returned value into both the TextView and mUser. A head image from the camera or
 * gallery is first sent to a crop activity. The cropped bitmap is shown, written to a JPEG file
 * and uploaded, and the returned path becomes mUser's head image. Field edits stay in mUser until
 * the save button sends it through UserManager.updateUserInfo.
 */
package com.cydelio.shoes.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.StorageManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppDialog;
import com.cydelio.shoes.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_spuser_details)
public class SPUserDetailsActivity extends SimpleActionActivity {

    /**
     * These view fields stay null until the layout is set; SPUserDetailsActivity_.onViewChanged
     * assigns them before it calls init.
     */
    @ViewById(R.id.phone_num_txt)
    TextView phoneNum;
    @ViewById(R.id.sex_txtv)
    TextView sexTxt;
    @ViewById(R.id.nickname_txtv)
    TextView nickName;
    @ViewById(R.id.head_mimgv)
    CircleImageView headImage;
    @ViewById(R.id.user_shoe_size)
    TextView shoeSizeText;

    /**
     * Loaded in initData. If UserManager has no user it stays null, and onRowClick then ignores
     * every row.
     */
    UserInfo mUser = null;
    /**
     * The picker receives this array, and the index it returns is read back against it, so both
     * sides rely on the same order.
     */
    private String[] sexNames = null;

    /**
     * onActivityResult dispatches on the request code alone, so these codes and the literal ones
     * (201, 203, 101, 3) must all differ.
     */
    private final static int REQUEST_CODE_PHOTO = 1;
    private final static int REQUEST_CODE_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人资料");
    }

    /**
     * Runs after the views are bound, so initData can write to them safely.
     */
    @AfterViews
    public void init() {
        initData();
    }

    /**
     * Re-reads the user from UserManager and redraws every field. It is called again after a head
     * image upload succeeds.
     */
    public void initData() {
        sexNames = getResources().getStringArray(R.array.user_sex_name);
        mUser = UserManager.getInstance().getUserInfo();
        if (mUser != null) {
            phoneNum.setText(mUser.getPhone());
            sexTxt.setText(mUser.getSex());
            nickName.setText(mUser.getNickName());
            shoeSizeText.setText(mUser.getShoeSize());
            ResourceManager.getInstance().displayImage(headImage, mUser.getHeadImage());
        }
    }

    @Click({R.id.user_head_container,
            R.id.user_nick_container,
            R.id.user_pone_container,
            R.id.user_sex_container,
            R.id.user_size_container,
            R.id.btn_save})
    void onRowClick(View v) {
        // Without a user there is no profile to edit, so no row does anything.
        if (mUser == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.user_head_container:
                selectImage();
                break;
            case R.id.user_nick_container:
                // Code 201 returns to onActivityResult, which reads the edited text back from the
                // same "value" extra that carries the current nickname here.
                Intent intent = new Intent(this, SPTextFieldViewActivity_.class);
                intent.putExtra("value", mUser.getNickName());
                startActivityForResult(intent, 201);
                break;
            case R.id.user_sex_container:
                Intent sexIntent = new Intent(this, SPPopuListViewActivity.class);
                sexIntent.putExtra("data", sexNames);
                // The picker opens at the stored label's index. A sex that is not one of the
                // labels starts it at 0.
                sexIntent.putExtra("defaultIndex", Math.max(0, Arrays.asList(sexNames).indexOf(mUser.getSex())));
                startActivityForResult(sexIntent, 101);
                break;
            case R.id.user_size_container:
                // The same text editor is reused for shoe size; code 203 tells the results apart.
                Intent sizeIntent = new Intent(this, SPTextFieldViewActivity_.class);
                sizeIntent.putExtra("value", mUser.getShoeSize());
                startActivityForResult(sizeIntent, 203);
                break;
            case R.id.btn_save:
                // Field edits made so far live only in mUser; this is the step that sends them to
                // the server.
                updateUserInfo();
                break;
        }
    }

    /**
     * The dialog calls back onCamera or onPhoto. Both results end in shearPhoto, so either path
     * yields a crop.
     */
    private void selectImage() {
        AppDialog.showPictureDialog(this, new AppDialog.OnSelectListener() {
            @Override
            public void onCamera() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full-size photo to head.jpg in the app's file directory.
                // The URI authority must match a FileProvider declared for the app, and the write
                // grant lets the camera app write to it.
                Uri uri = FileProvider.getUriForFile(SPUserDetailsActivity.this, getPackageName() + ".fileprovider", new File(StorageManager.getInstance().getFileDir(), "head.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }

            @Override
            public void onPhoto() {
                // Picks any image from external media; the chosen item's content URI comes back
                // through data.getData().
                Intent select = new Intent(Intent.ACTION_PICK, null);
                select.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(select, REQUEST_CODE_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so views and mUser are left untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 201:
                // Example: if the editor returns "Tom", the label shows "Tom" and mUser's nickname
                // becomes "Tom" too; nothing is saved until btn_save.
                nickName.setText(data.getStringExtra("value"));
                mUser.setNickName(data.getStringExtra("value"));
                break;
            case 202:
                phoneNum.setText(data.getStringExtra("value"));
                mUser.setPhone(data.getStringExtra("value"));
                break;
            case 203:
                shoeSizeText.setText(data.getStringExtra("value"));
                mUser.setShoeSize(data.getStringExtra("value"));
                break;
            case 101:
                // Index into sexNames, defaulting to 0, which selects the first label.
                int index = data.getIntExtra("index", 0);
                // Example: an index of 1 shows sexNames[1] and stores that same label in mUser.
                sexTxt.setText(sexNames[index]);
                mUser.setSex(sexNames[index]);
                break;
            case REQUEST_CODE_PHOTO:
                shearPhoto(data.getData());
                break;
            case REQUEST_CODE_CAMERA:
                // The camera result is not read from data. Instead the URI is rebuilt from the
                // file path used when the camera was launched.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(StorageManager.getInstance().getFileDir(), "/head.jpg"));
                shearPhoto(uri);
                break;
            // Code 3 is the crop result. Because shearPhoto asks for return-data, the 150×150
            // bitmap arrives inline under the "data" extra.
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {
                        headImage.setImageBitmap(photo);
                        saveToServer(photo);
                    }
                }
                break;
            case 103:
                onCaptureImageResult(data);
                break;
            case 104:
                onSelectFromGalleryResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory and writes it to a new file named
     * after the current millisecond time. It then uploads that file's path. The remote path comes
     * back in the callback.
     */
    private void saveToServer(Bitmap photo) {
        if (photo == null) return;
        // 把Bitmap对象解析成流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        File file = new File(StorageManager.getInstance().getFileDir(), System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(baos.toByteArray());
            }
            RepoDataSource.getInstance().uploadImage(file.getAbsolutePath(), new SimpleCallback<String>(this) {

                @Override
                public void onSuccess(String fullPath) {
                    // A null path from the upload counts as failure: the preview stays set, but
                    // mUser's head image is not changed.
                    if (fullPath == null) {
                        SPUserDetailsActivity.this.showToast("上传失败");
                        return;
                    }
                    // initData then redraws the head image from the URL via ResourceManager.
                    SPUserDetailsActivity.this.mUser.setHeadImage(fullPath);
                    SPUserDetailsActivity.this.initData();
                }

                @Override
                public void onError(Exception e) {
                    SPUserDetailsActivity.this.showToast(e);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            showToast("网络错误");
        }
    }

    /**
     * Asks an external crop activity for a square (1:1) crop scaled to 150×150 and returned
     * inline, under request code 3. The read grant lets that activity open FileProvider URIs such
     * as the camera file.
     */
    private void shearPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出是X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * The progress indicator is shown before the request, and both callbacks hide it, so it clears
     * on success and on error alike.
     */
    private void updateUserInfo() {
        showProgress();
        UserManager.getInstance().updateUserInfo(mUser, new SimpleCallback(this) {
            @Override
            public void onSuccess(Object result) {
                SPUserDetailsActivity.this.showToast("保存成功");
                SPUserDetailsActivity.this.hideProgress();
            }

            @Override
            public void onError(Exception e) {
                SPUserDetailsActivity.this.showToast(e);
                SPUserDetailsActivity.this.hideProgress();
            }
        });

    }

    /**
     * Shows the inline "data" bitmap when there are extras. This path neither writes a file nor
     * uploads anything.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bundle extras = data.getExtras();
        // check if we have a valid image
        if (extras != null) {
            Bitmap bm = extras.getParcelable("data");
            headImage.setImageBitmap(bm);
        }
    }

    /**
     * Writes the inline bitmap to a timestamped JPEG and shows it, without uploading it. IO errors
     * are only logged, and the preview is set either way.
     */
    private void onCaptureImageResult(Intent data) {
        if (data.getExtras() == null) return;
        Bundle extras = data.getExtras();
        Bitmap photo = extras.getParcelable("data");
        // 把Bitmap对象解析成流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        File file = new File(StorageManager.getInstance().getFileDir(), System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(baos.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        headImage.setImageBitmap(photo);
    }

}
