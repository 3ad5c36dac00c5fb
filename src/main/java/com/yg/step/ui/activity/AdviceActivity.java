/*
 * Collects a feedback text, a phone number and up to three images picked from the system picker,
 * then sends them in one request. Picked images are resolved to file paths and placed in the first
 * empty of three slots. On submit, any slot with a path but no Base64 is compressed with Luban.
 * Each compression success stores a data-URI Base64 string and calls tryUpload, which calls
 * uploadSuggestion only once every filled slot has its Base64. The uploading flag keeps a second
 * request from starting while one is in flight.
 */
package com.yg.step.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.yg.step.R;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.FeedBackReq;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseActivity {

    /**
     * Static because the static fileToBase64 also logs with it.
     */
    private static String TAG = AdviceActivity.class.getSimpleName();

    private TextView titleView;
    private View backButton;

    private EditText contentEdit;
    private EditText phoneEdit;
    private TextView countText;
    private TextView imageCountText;

    private ImageView submitButton;
    private ImageView addImageButton;

    /**
     * Each slot pairs a preview, a delete button, the picked file path and the Base64 of its
     * compressed copy; a path with no Base64 marks a slot still to be compressed.
     */
    private ImageView imageView1;
    private ImageView deleteButton1;
    private String imagePath1;
    private String imageBase64_2;

    private ImageView imageView2;
    private ImageView deleteButton2;
    private String imagePath2;
    private String imageBase64_1;

    private ImageView imageView3;
    private ImageView deleteButton3;
    private String imagePath3;
    private String imageBase64_3;

    /**
     * 1-based slot numbers for compressImage and its callback, while showImage takes 0-based
     * indexes 0 to 2.
     */
    private int FIRST_INDEX = 1;
    private int SECOND_INDEX = 2;
    private int THIRD_INDEX = 3;

    /**
     * Set when a request starts and cleared in onNext and onError, so submit can send again after
     * any response or failure.
     */
    private boolean uploading;

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.icon_back);

        titleView.setText("意见反馈");
        backButton.setOnClickListener((View v) -> {
            finish();
        });

        initImmersionBar();

        countText = findViewById(R.id.tv_count);
        imageCountText = findViewById(R.id.tv_image_count);

        submitButton = findViewById(R.id.btn_submit);
        contentEdit = findViewById(R.id.txt_content);
        phoneEdit = findViewById(R.id.txt_phone);
        addImageButton = findViewById(R.id.add_image);

        imageView1 = findViewById(R.id.image1);
        deleteButton1 = findViewById(R.id.delete_1);

        imageView2 = findViewById(R.id.image2);
        deleteButton2 = findViewById(R.id.delete_2);

        imageView3 = findViewById(R.id.image3);
        deleteButton3 = findViewById(R.id.delete_3);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 200, e.g. 15 typed characters give "15/200";
                // nothing here stops longer input.
                countText.setText(editable.toString().length() + "/200");
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing this tap only asks for it with code 101; the picker
                // opens on a tap made while the permission is already granted.
                if (ContextCompat.checkSelfPermission(AdviceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AdviceActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // Request code 102 is the one onActivityResult checks.
                    startActivityForResult(intent, 102);
                }
            }
        });

        // The path and its Base64 are cleared, and the count is recomputed from the three paths.
        deleteButton1.setOnClickListener((View v) -> {
            imagePath1 = null;
            imageBase64_1 = null;
            imageView1.setVisibility(View.GONE);
            deleteButton1.setVisibility(View.GONE);
            addImageButton.setVisibility(View.VISIBLE);
            updateImageCount();
        });

        deleteButton2.setOnClickListener((View v) -> {
            imagePath2 = null;
            imageBase64_2 = null;
            imageView2.setVisibility(View.GONE);
            deleteButton2.setVisibility(View.GONE);
            addImageButton.setVisibility(View.VISIBLE);
            updateImageCount();
        });

        deleteButton3.setOnClickListener((View v) -> {
            imagePath3 = null;
            imageBase64_3 = null;
            imageView3.setVisibility(View.GONE);
            deleteButton3.setVisibility(View.GONE);
            addImageButton.setVisibility(View.VISIBLE);
            updateImageCount();
        });

        submitButton.setOnClickListener((View v) -> {
            // Minimum lengths only: content needs 10 or more characters and the phone 11 or more,
            // so 12 digits also pass.
            if (contentEdit.getText().toString().length() < 10) {
                ToastUtils.show("内容过少，请填写10字以上的问题描述");
                return;
            }

            if (phoneEdit.getText().toString().length() < 11) {
                ToastUtils.show("请输入正确的手机号");
                return;
            }

            loadingDialog.b("正在提交...");
            loadingDialog.c("提交成功");
            loadingDialog.f();

            // With no images the request goes out at once, and all three Base64 fields are null.
            if (imagePath1 == null && imagePath2 == null && imagePath3 == null) {
                uploadSuggestion();
            } else if ((imagePath1 != null && imageBase64_1 == null) ||
                    (imagePath2 != null && imageBase64_2 == null) ||
                    (imagePath3 != null && imageBase64_3 == null)) {
                // 已经提供了图片路径, 但是没有压缩图片
                compressImage(imagePath1, FIRST_INDEX);
                // Slots already encoded return early inside compressImage, and empty slots call
                // tryUpload, which returns while any other slot is still pending, so only the last
                // success uploads.
                compressImage(imagePath2, SECOND_INDEX);
                compressImage(imagePath3, THIRD_INDEX);
            } else {
                // Every filled slot already has its Base64, e.g. on a second submit after a failed
                // upload, so nothing is compressed again.
                uploadSuggestion();
            }
        });
    }

    /**
     * Counts the slots that hold a path, e.g. slots 1 and 3 filled give "2/3".
     */
    private void updateImageCount() {
        int count = 0;
        if (imagePath1 != null) {
            count++;
        }

        if (imagePath2 != null) {
            count++;
        }

        if (imagePath3 != null) {
            count++;
        }

        imageCountText.setText(count + "/3");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a picker result with code 102 and RESULT_OK is handled; a cancelled pick leaves all
        // slots unchanged.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                //判断手机系统版本号
                if (Build.VERSION.SDK_INT >= 19) {
                    // 4.4 及以上系统使用这个方法处理图片
                    handleDocumentResult(data);
                } else {
                    // 4.4 以下系统使用这个方法处理图片
                    handleGalleryResult(data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        initViews();
    }

    public static void launch(Activity caller) {
        caller.startActivity(new Intent(caller, AdviceActivity.class));
    }

    /**
     * 4.4 以下系统使用这个方法处理图片
     */
    private void handleGalleryResult(Intent intent) {
        // The path is null when the query finds no row or DATA column. The first empty slot is
        // still assigned null, so it stays empty and showImage shows the failure toast. With all
        // three slots full the pick is dropped.
        Uri uri = intent.getData();
        String path = queryDataPath(uri, null);

        if (imagePath1 == null) {
            imagePath1 = path;
            showImage(path, 0);
        } else if (imagePath2 == null) {
            imagePath2 = path;
            showImage(path, 1);
        } else if (imagePath3 == null) {
            imagePath3 = path;
            showImage(path, 2);
        }
    }

    /**
     * 4.4 及以上系统使用这个方法处理图片
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleDocumentResult(Intent intent) {
        String imagePath = null;
        Uri uri = intent.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            //如果是document类型的uri, 则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The document id must contain a colon; the second colon-separated piece becomes
                // the selection, e.g. "image:42" gives "_id=42".
                String id = docId.split(":")[1];  //解析出数字格式id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download document id that is not a plain number is queried through its own uri.
                Uri contentUri = TextUtils.isDigitsOnly(docId) ? ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId)) : uri;
                imagePath = queryDataPath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的uri,则使用普通方式处理
            imagePath = queryDataPath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是file类型的uri,直接获取图片路径即可
            imagePath = uri.getPath();
        }

        // Same slot filling as handleGalleryResult. A document from any other authority, or an
        // unknown scheme, leaves imagePath null, so the slot stays empty and a toast is shown.
        if (imagePath1 == null) {
            imagePath1 = imagePath;
            showImage(imagePath, 0);
        } else if (imagePath2 == null) {
            imagePath2 = imagePath;
            showImage(imagePath, 1);
        } else if (imagePath3 == null) {
            imagePath3 = imagePath;
            showImage(imagePath, 2);
        }
    }

    public void uploadSuggestion() {
        // Blocks a second send while a request is in flight.
        if (uploading) {
            return;
        }

        uploading = true;
        Log.e(TAG, "uploadUserSuggest: " + imageBase64_1);
        Log.e(TAG, "uploadUserSuggest: " + imageBase64_2);
        Log.e(TAG, "uploadUserSuggest: " + imageBase64_3);
        // Slots that were never filled send null Base64. The request is retried with the
        // AppConstants limit and delay before onError is reached, and the callbacks run on the
        // main thread.
        NetWorkManager.getInstance().createHttpRequest(Request.class).requestUserFeedBack(new FeedBackReq(imageBase64_1, imageBase64_2, imageBase64_3, contentEdit.getText().toString(), phoneEdit.getText().toString())).retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> response) {
                uploading = false;
                LogUtils.logWarning(TAG, "uploadUserSuggest onNext:" + new Gson().toJson(response));
                // Code 200 closes the screen 2000 ms later. Any other code passes the server
                // message to the dialog, and uploading is already cleared so submit can retry.
                if (response.getCode() == 200) {
                    loadingDialog.e();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                } else {
                    loadingDialog.a(response.getMsg());
                    loadingDialog.d();
                }
            }

            @Override
            public void onCompleted() {
                LogUtils.logWarning(TAG, "uploadUserSuggest onComplete");
            }

            @Override
            public void onError(Throwable e) {
                // Reached when the request still fails after its retries; the flag is cleared so a
                // later submit can send again.
                uploading = false;
                LogUtils.logWarning(TAG, "uploadUserSuggest onError:" + e.getMessage());
                loadingDialog.a("上传失败");
                loadingDialog.d();
            }
        });

    }

    /**
     * Checks slots 1 to 3 in order and returns at the first one with a path but no Base64. The
     * upload starts only when all three checks pass, whichever compression finishes last.
     */
    private void tryUpload() {
        if (imagePath1 != null && imageBase64_1 == null) {
            LogUtils.logWarning(TAG, "第1张图片未压缩完成");
            return;
        } else {
            LogUtils.logWarning(TAG, "第1张图片压缩完成");
        }

        if (imagePath2 != null && imageBase64_2 == null) {
            LogUtils.logWarning(TAG, "第2张图片未压缩完成");
            return;
        } else {
            LogUtils.logWarning(TAG, "第2张图片压缩完成");
        }

        if (imagePath3 != null && imageBase64_3 == null) {
            LogUtils.logWarning(TAG, "第3张图片未压缩完成");
            return;
        } else {
            LogUtils.logWarning(TAG, "第3张图片压缩完成");
        }

        uploadSuggestion();
    }

    /**
     * 通过 uri 和 selection 对图片获取真实路径
     */
    private String queryDataPath(Uri uri, String selection) {
        // Returns null when the query gives no cursor, no rows or no DATA column. Otherwise it
        // returns the DATA column of the first row.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Returns a data URI whose image type is the text after the last dot of the absolute path,
     * e.g. "/x/a.jpg" gives "data:image/jpg;base64,...", or "png" when the path has no dot.
     * Returns null if the file cannot be opened or read.
     */
    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        String path = file.getAbsolutePath();
        Log.e(TAG, "fileToBase64: " + file);
        String[] strs = path.split("\\.");
        String suffix = "png";
        if (strs.length > 1) {
            suffix = strs[strs.length - 1];
        }
        Log.e(TAG, "fileToBase64: suffix = " + suffix + "  length = " + strs.length);
        try {
            in = new FileInputStream(file);
            // The buffer is sized from available(), and only the count returned by one read call
            // is encoded; Base64.DEFAULT breaks the output into lines.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);

            base64 = "data:image/" + suffix + ";base64," + Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }

    /**
     * The caller stores the path before this runs, so the count shown already includes it. A null
     * path only shows a toast and changes no views. Only filling the third slot (index 2) hides
     * the add button.
     */
    private void showImage(String imagePath, int index) {
        updateImageCount();
        if (imagePath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (index == 0) {
                deleteButton1.setVisibility(View.VISIBLE);
                imageView1.setVisibility(View.VISIBLE);
                imageView1.setImageBitmap(bitmap);
            } else if (index == 1) {
                deleteButton2.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setImageBitmap(bitmap);
            } else if (index == 2) {
                deleteButton3.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.VISIBLE);
                imageView3.setImageBitmap(bitmap);
                addImageButton.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.show("获取相册图片失败");
        }
    }

    /**
     * A null path goes straight to tryUpload, so an empty slot can still trigger the upload. A
     * slot that already has Base64 returns without calling tryUpload.
     */
    private void compressImage(String imagePath, int index) {
        if (imagePath == null) {
            tryUpload();
            return;
        }

        if (index == FIRST_INDEX && imageBase64_1 != null) {
            return;
        }

        if (index == SECOND_INDEX && imageBase64_2 != null) {
            return;
        }

        if (index == THIRD_INDEX && imageBase64_3 != null) {
            return;
        }

        Luban.Builder builder = Luban.with(this);
        builder.load(new File(imagePath));
        builder.a(100);

        // 文件路径
        builder.a(Environment.getExternalStorageDirectory().getAbsolutePath());

        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                LogUtils.logWarning(TAG, "onStart");
            }

            @Override
            public void onSuccess(File file) {
                // Logs the compressed size in KB, e.g. 204800 bytes logs 200.
                LogUtils.logWarning(TAG, "onSuccess " + (file.length() / 1024));
                if (index == FIRST_INDEX) {
                    imageBase64_1 = fileToBase64(file);
                } else if (index == SECOND_INDEX) {
                    imageBase64_2 = fileToBase64(file);
                } else if (index == THIRD_INDEX) {
                    imageBase64_3 = fileToBase64(file);
                }
                // Every success rechecks all slots, so the upload starts on whichever compression
                // finishes last.
                tryUpload();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logWarning(TAG, "onError " + e.toString());
                // Only a toast: the slot keeps no Base64 and tryUpload is not called, so a later
                // submit compresses this slot again.
                ToastUtils.show("图片压缩失败，请稍后再试或者更换照片");
            }
        });
        builder.a();
    }
}
