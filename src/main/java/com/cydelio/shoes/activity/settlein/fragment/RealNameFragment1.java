/*
 * The first step of a real-name form: it gathers an ID card front and back image plus a contact
 * name, phone and address, then hands them to the host activity's next step. On view creation it
 * binds the widgets, asks the repository for any earlier application to set which controls are
 * enabled and to prefill them, and registers with EventBus. An image goes through three activity
 * results: camera or gallery, then a crop request, then an upload whose returned string is kept as
 * id_front or id_reverse. Contact data arrives as a ContactBean event instead. commit needs both
 * image strings before it posts the model and calls next.
 */
package com.cydelio.shoes.activity.settlein.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.settlein.ContactActivity;
import com.cydelio.shoes.activity.settlein.RealNameActivity;
import com.cydelio.shoes.activity.settlein.bean.ContactBean;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.settlein.AddSettleInReqModel;
import com.cydelio.shoes.data.settlein.QuerySettleInModel;
import com.cydelio.shoes.fragment.BaseFragment;
import com.cydelio.shoes.manager.StorageManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppDialog;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A single click listener serves every tappable widget; onClick tells them apart by view id.
 */
public class RealNameFragment1 extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes for the two picture sources; the crop request uses the literal 3 and
     * ContactActivity uses 101.
     */
    private static final int REQUEST_CODE_PHOTO = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    /**
     * One instance lives as long as the fragment, so a setter that commit skips leaves any value
     * from an earlier commit in place.
     */
    private AddSettleInReqModel model = new AddSettleInReqModel();

    /**
     * Records which card side the pending picture belongs to: 0 is the front, 1 is the reverse. It
     * stays null until the first pick. saveToServer reads it when the crop returns, and the upload
     * callback keeps that side, so it must be set before selectImage is called.
     */
    private Integer selectImgPos;

    private ImageView mIvAddIdCardCorrect;
    private TextView mTvAddIdCardCorrect;
    private ImageView mIvIdCardCorrect;
    private ImageView mIvDeleteIdCardCorrect;
    private ImageView mIvAddIdCardTurnOver;
    private TextView mTvAddIdCardTurnOver;
    private ImageView mIvIdCardTurnOver;
    private ImageView mIvDeleteIdCardTurnOver;
    private RelativeLayout mRvRealNameAddContact;
    private TextView mTvRealName1Name;
    private TextView mTvRealName1Phone;
    private TextView mTvRealName1Address;
    private Button mBtnRealName1Commit;
    private ImageView mIvWarningReverse;
    private ImageView mIvWarningAddress;
    private ImageView mIvWarningFront;

    /**
     * mWarningMsg1 collects the labels of rejected contact fields plus a closing suffix, and
     * mWarningMsg2 holds the image rejection text; both are only appended to, and the warning
     * icons show them as toasts.
     */
    private StringBuilder mWarningMsg1 = new StringBuilder();
    private StringBuilder mWarningMsg2 = new StringBuilder();
    /**
     * id_front and id_reverse hold either the server image string loaded by dataFromNet or the
     * upload result; a delete sets them to the empty string, which commit treats as missing.
     */
    private String id_front, id_reverse, name, phone, address, province, city, district;

    public static RealNameFragment1 getInstance() {
        return new RealNameFragment1();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_real_name1, container, false);
        initView(rootView);
        initData();
        // Registered here so contact events posted by ContactActivity reach onSubcribeContact; the
        // unregister is in onDestroyView, so a view made again registers again.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void initData() {
        // The repository is queried by the current user's uid as a string; the reply decides which
        // controls stay enabled.
        int uid = UserManager.getInstance().getUserInfo().getUid();
        RepoDataSource.getInstance().getApply(String.valueOf(uid), new DataCallback<QuerySettleInModel>() {
            @Override
            public void onDataSuccess(QuerySettleInModel queryModel) {
                // if_pass 1 disables every editing control and the submit button and relabels it,
                // but still fills the saved data. 2 enables editing and fills the saved data, 3
                // enables editing without filling, and any other value changes nothing.
                switch (queryModel.getIf_pass()) {
                    case 1:
                        mIvAddIdCardCorrect.setEnabled(false);
                        mIvDeleteIdCardCorrect.setEnabled(false);
                        mIvAddIdCardTurnOver.setEnabled(false);
                        mIvDeleteIdCardTurnOver.setEnabled(false);
                        mRvRealNameAddContact.setEnabled(false);
                        mBtnRealName1Commit.setEnabled(false);
                        mBtnRealName1Commit.setText("已通过");
                        dataFromNet(queryModel);
                        break;
                    case 2:
                        mIvAddIdCardCorrect.setEnabled(true);
                        mIvDeleteIdCardCorrect.setEnabled(true);
                        mIvAddIdCardTurnOver.setEnabled(true);
                        mIvDeleteIdCardTurnOver.setEnabled(true);
                        mRvRealNameAddContact.setEnabled(true);
                        mBtnRealName1Commit.setEnabled(true);
                        mBtnRealName1Commit.setText("下一步");
                        dataFromNet(queryModel);
                        break;
                    case 3:
                        mIvAddIdCardCorrect.setEnabled(true);
                        mIvDeleteIdCardCorrect.setEnabled(true);
                        mIvAddIdCardTurnOver.setEnabled(true);
                        mIvDeleteIdCardTurnOver.setEnabled(true);
                        mRvRealNameAddContact.setEnabled(true);
                        mBtnRealName1Commit.setEnabled(true);
                        mBtnRealName1Commit.setText("下一步");
                        break;
                }
            }

            @Override
            public void onDataError(Exception e) {
                // On a failed query the form is left editable and empty, the same state as case 3.
                mIvAddIdCardCorrect.setEnabled(true);
                mIvDeleteIdCardCorrect.setEnabled(true);
                mIvAddIdCardTurnOver.setEnabled(true);
                mIvDeleteIdCardTurnOver.setEnabled(true);
                mRvRealNameAddContact.setEnabled(true);
                mBtnRealName1Commit.setEnabled(true);
                mBtnRealName1Commit.setText("下一步");
                System.out.println("getApply e=====================" + e.getMessage());
            }

            @Override
            public void onDataLoading(int progress) {

            }
        });
    }

    private void initView(View rootView) {
        mIvAddIdCardCorrect = rootView.findViewById(R.id.iv_add_id_card_correct);
        mTvAddIdCardCorrect = rootView.findViewById(R.id.tv_add_id_card_correct);
        mIvIdCardCorrect = rootView.findViewById(R.id.iv_id_card_correct);
        mIvDeleteIdCardCorrect = rootView.findViewById(R.id.iv_delete_id_card_correct);
        mIvWarningAddress = rootView.findViewById(R.id.iv_warning_address);
        mIvWarningFront = rootView.findViewById(R.id.iv_warning_front);
        mIvWarningReverse = rootView.findViewById(R.id.iv_warning_reverse);
        mIvAddIdCardTurnOver = rootView.findViewById(R.id.iv_add_id_card_turn_over);
        mTvAddIdCardTurnOver = rootView.findViewById(R.id.tv_add_id_card_turn_over);
        mIvIdCardTurnOver = rootView.findViewById(R.id.iv_id_card_turn_over);
        mIvDeleteIdCardTurnOver = rootView.findViewById(R.id.iv_delete_id_card_turn_over);
        mRvRealNameAddContact = rootView.findViewById(R.id.rv_real_name_add_contact);
        mTvRealName1Name = rootView.findViewById(R.id.tv_real_name1_name);
        mTvRealName1Phone = rootView.findViewById(R.id.tv_real_name1_phone);
        mTvRealName1Address = rootView.findViewById(R.id.tv_real_name1_address);
        mBtnRealName1Commit = rootView.findViewById(R.id.btn_real_name1_commit);

        mIvIdCardCorrect.setOnClickListener(this);
        mIvIdCardTurnOver.setOnClickListener(this);
        mIvAddIdCardCorrect.setOnClickListener(this);
        mIvDeleteIdCardCorrect.setOnClickListener(this);
        mIvAddIdCardTurnOver.setOnClickListener(this);
        mIvDeleteIdCardTurnOver.setOnClickListener(this);
        mRvRealNameAddContact.setOnClickListener(this);
        mBtnRealName1Commit.setOnClickListener(this);
        mIvWarningAddress.setOnClickListener(this);
        mIvWarningFront.setOnClickListener(this);
        mIvWarningReverse.setOnClickListener(this);

    }

    /**
     * Each part is overwritten only when the server value is non-empty, so an empty value leaves
     * the add placeholder and any existing field untouched.
     */
    private void dataFromNet(QuerySettleInModel queryModel) {
        if (!TextUtils.isEmpty(queryModel.getId_front())) {
            id_front = queryModel.getId_front();
            // A saved image is shown from its server string through Glide and replaces the add
            // button and its label.
            Glide.with(getContext()).load(queryModel.getId_front()).into(mIvIdCardCorrect);
            mIvIdCardCorrect.setVisibility(View.VISIBLE);
            mIvAddIdCardCorrect.setVisibility(View.GONE);
            mTvAddIdCardCorrect.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(queryModel.getId_reverse())) {
            id_reverse = queryModel.getId_reverse();
            Glide.with(getContext()).load(queryModel.getId_reverse()).into(mIvIdCardTurnOver);
            mIvIdCardTurnOver.setVisibility(View.VISIBLE);
            mIvAddIdCardTurnOver.setVisibility(View.GONE);
            mTvAddIdCardTurnOver.setVisibility(View.GONE);
        }
        String names = queryModel.getNames();
        if (!TextUtils.isEmpty(names)) {
            name = names;
            mTvRealName1Name.setText(names);
        }

        String phone = queryModel.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            this.phone = phone;
            mTvRealName1Phone.setText(phone);
        }
        String address = queryModel.getAddress();
        if (!TextUtils.isEmpty(address)) {
            // Province, city, district and street are joined with no separator; for example "A",
            // "B", "C" and "D" display as "ABCD".
            String fullAddress = String.format("%s%s%s%s", queryModel.getProvince(), queryModel.getCity(), queryModel.getDistrict(), address);
            this.province = queryModel.getProvince();
            this.city = queryModel.getCity();
            this.district = queryModel.getDistrict();
            this.address = address;

            mTvRealName1Address.setText(fullAddress);
        }

        // A refuse flag equal to 2 marks that field as rejected. Name, phone and address all share
        // the address warning icon.
        QuerySettleInModel.RefuseBean refuseBean = queryModel.getRefuse();
        if (refuseBean != null) {
            if (refuseBean.getNames() == 2) {
                mIvWarningAddress.setVisibility(View.VISIBLE);
                mWarningMsg1.append("姓名");
            }
            if (refuseBean.getPhone() == 2) {
                mIvWarningAddress.setVisibility(View.VISIBLE);
                mWarningMsg1.append("手机号");
            }
            if (refuseBean.getAddress() == 2) {
                mIvWarningAddress.setVisibility(View.VISIBLE);
                mWarningMsg1.append("地址");
            }
            // A rejected front image shows both image warnings and hides both delete buttons, so
            // the images are replaced by tapping them rather than deleted.
            if (refuseBean.getId_front() == 2) {
                mWarningMsg2.append("身份证照片不合格");
                mIvWarningFront.setVisibility(View.VISIBLE);
                mIvWarningReverse.setVisibility(View.VISIBLE);
                mIvDeleteIdCardTurnOver.setVisibility(View.GONE);
                mIvDeleteIdCardCorrect.setVisibility(View.GONE);
            }
            // The suffix is added whenever a refuse object exists, even if no field was flagged;
            // names and address flagged give "姓名地址不合格".
            mWarningMsg1.append("不合格");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_id_card_correct:
            // Tapping the shown image or its add button both start a new pick for the same side;
            // the side is stored first because the crop result reads it later.
            case R.id.iv_id_card_correct:
                selectImgPos = 0;
                selectImage();
                break;
            case R.id.iv_add_id_card_turn_over:
            case R.id.iv_id_card_turn_over:
                selectImgPos = 1;
                selectImage();
                break;
            case R.id.btn_real_name1_commit:
                commit();
                break;
            case R.id.iv_delete_id_card_correct:
                // Clearing the string makes commit stop at this side until a new upload succeeds.
                id_front = "";
                mIvIdCardCorrect.setImageBitmap(null);
                mIvIdCardCorrect.setVisibility(View.GONE);
                mTvAddIdCardCorrect.setVisibility(View.VISIBLE);
                mIvAddIdCardCorrect.setVisibility(View.VISIBLE);
                mIvDeleteIdCardCorrect.setVisibility(View.GONE);
                break;
            case R.id.iv_delete_id_card_turn_over:
                id_reverse = "";
                mIvIdCardTurnOver.setImageBitmap(null);
                mIvIdCardTurnOver.setVisibility(View.GONE);
                mTvAddIdCardTurnOver.setVisibility(View.VISIBLE);
                mIvAddIdCardTurnOver.setVisibility(View.VISIBLE);
                mIvDeleteIdCardTurnOver.setVisibility(View.GONE);
                break;
            case R.id.rv_real_name_add_contact:
                // The 101 result is not read in onActivityResult; the chosen contact comes back
                // through onSubcribeContact.
                startActivityForResult(new Intent(getActivity(), ContactActivity.class), 101);
                break;
            case R.id.iv_warning_address:
                ToastUtils.showShort(mWarningMsg1.toString());
                break;
            case R.id.iv_warning_front:
            case R.id.iv_warning_reverse:
                ToastUtils.showShort(mWarningMsg2.toString());
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void commit() {
        // Address parts are copied only when present and never block the submit.
        int uid = UserManager.getInstance().getUserInfo().getUid();
        model.setUid(uid);
        if (!TextUtils.isEmpty(province)) {
            model.setProvince(province);
        }
        if (!TextUtils.isEmpty(city)) {
            model.setCity(city);
        }
        if (!TextUtils.isEmpty(district)) {
            model.setDistrict(district);
        }
        if (!TextUtils.isEmpty(address)) {
            model.setAddress(address);
        }
        // The front and back images are required and checked in that order; the first missing one
        // shows a toast and returns before name and phone reach the model.
        if (!TextUtils.isEmpty(id_front)) {
            model.setId_front(id_front);
        } else {
            ToastUtils.showShort("请上传身份证正面");
            return;
        }
        if (!TextUtils.isEmpty(id_reverse)) {
            model.setId_reverse(id_reverse);
        } else {
            ToastUtils.showShort("请上传身份证反面");
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            model.setNames(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            model.setPhone(phone);
        }

        // Posted sticky so a subscriber that registers after this call, such as the next step,
        // still receives the model.
        EventBus.getDefault().postSticky(model);
        if (getActivity() != null) {
            // The host must be a RealNameActivity; the cast throws otherwise.
            RealNameActivity activity = (RealNameActivity) getActivity();
            if (activity != null) {
                activity.next();
            }
        }
    }

    /**
     * Both choices start an activity whose result comes back to onActivityResult with its own
     * request code.
     */
    private void selectImage() {
        AppDialog.showPictureDialog(getActivity(), new AppDialog.OnSelectListener() {
            @Override
            public void onCamera() {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a fixed head.jpg in the app's file directory, shared
                // through the FileProvider authority made from the package name, so each capture
                // overwrites the last one.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(StorageManager.getInstance().getFileDir(), "head.jpg")));
                intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intentFromCapture, REQUEST_CODE_CAMERA);
            }

            @Override
            public void onPhoto() {
                // The gallery returns the chosen image's content URI as the result intent's data.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }
        });
    }

    /**
     * With EventBus's default thread mode this runs on the poster's thread, and it sets text
     * views, so the event has to be posted on the main thread.
     */
    @Subscribe
    @SuppressLint("SetTextI18n")
    public void onSubcribeContact(ContactBean contactBean) {
        // All six contact fields are replaced, including with whatever null values the bean holds.
        this.province = contactBean.getProvince();
        this.city = contactBean.getCity();
        this.district = contactBean.getDistrict();
        this.address = contactBean.getAddress();
        this.name = contactBean.getName();
        this.phone = contactBean.getPhone();
        this.mTvRealName1Name.setText(this.name);
        this.mTvRealName1Phone.setText(this.phone);
        this.mTvRealName1Address.setText(this.province + this.city + this.district + this.address);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers, camera or crop leave every field and selectImgPos as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
                shearPhoto(intent.getData());
                break;
            case REQUEST_CODE_CAMERA:
                // This names the same head.jpg file that onCamera passed to the camera, so the
                // crop reads the fresh capture.
                File tempFile = new File(StorageManager.getInstance().getFileDir(), "/head.jpg");
                shearPhoto(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", tempFile));
                break;
            case 3:
                // result of the crop request started in shearPhoto
                if (intent != null) {
                    // The crop returns its bitmap under "data" because shearPhoto asks for
                    // return-data.
                    Bitmap bitmap = intent.getParcelableExtra("data");
                    if (bitmap != null) {
                        saveToServer(bitmap);
                    }
                }
                break;
        }
    }

    // 截图 方法
    private void shearPhoto(Uri uri) {
        // Asks a crop activity to cut a 1:1 square and scale it to 150 by 150 pixels; read
        // permission is granted so it can open a FileProvider URI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        intent.putExtra("return-data", true);
        // Request code 3 routes the result to the crop case in onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * Writes the cropped bitmap as a JPEG at quality 90, uploads it, and on success stores the
     * returned string for the side selectImgPos gave when the crop returned.
     */
    private void saveToServer(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Copied now so that a tap on the other side while the upload runs cannot change which
        // side this result fills.
        final Integer pos = selectImgPos;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        // Named by the current time in milliseconds so successive uploads get separate files.
        File file = new File(StorageManager.getInstance().getFileDir(), System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.close();

            // The repository uploads the file by its absolute path; the string passed to onSuccess
            // becomes the stored id.
            RepoDataSource.getInstance().uploadImage(file.getAbsolutePath(), new SimpleCallback<String>(getActivity()) {
                @Override
                public void onSuccess(String img) {
                    // A null result keeps the previous image string and view for this side.
                    if (img == null) {
                        showToast("上传失败");
                        return;
                    }
                    if (pos == 0) {
                        id_front = img;
                        // The view shows the local cropped bitmap, not a download of the uploaded
                        // image.
                        mIvIdCardCorrect.setImageBitmap(bitmap);
                        mIvIdCardCorrect.setVisibility(View.VISIBLE);
                        mTvAddIdCardCorrect.setVisibility(View.GONE);
                        mIvAddIdCardCorrect.setVisibility(View.GONE);
                        mIvDeleteIdCardCorrect.setVisibility(View.VISIBLE);
                    } else if (pos == 1) {
                        id_reverse = img;
                        mIvIdCardTurnOver.setImageBitmap(bitmap);
                        mIvIdCardTurnOver.setVisibility(View.VISIBLE);
                        mTvAddIdCardTurnOver.setVisibility(View.GONE);
                        mIvAddIdCardTurnOver.setVisibility(View.GONE);
                        mIvDeleteIdCardTurnOver.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    showToast(e);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            showToast("网络错误");
        }
    }
}
