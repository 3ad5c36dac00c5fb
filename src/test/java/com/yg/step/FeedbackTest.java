/*
 * Drives the feedback screen from its route on MainActivity through picking pictures, submitting
 * and reading the loading dialog, and checks what the backend stored for the single player.
 * Pictures are real PNG or JPEG files written with the JDK. They are handed back to the screen as
 * the result of its GET_CONTENT request, either as file URIs or as content URIs served by an
 * installed Pictures provider. Stored images arrive as base64 data URIs and are decoded to check
 * that they are JPEGs and what size they are.
 */
package com.yg.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yg.step.ui.activity.AdviceActivity;
import com.yg.step.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import backend.FeedbackApi;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTestBase {

    /**
     * Long enough to pass the screen's minimum-length check, which the three-character text in
     * screenRefusesShortTextAndShortPhone fails.
     */
    private static final String CONTENT = "步数统计不准确，走了很多步但是首页没有变化";

    @Test
    public void submitWithTwoPicturesSendsThemCompressedAsJpeg() throws Exception {
        AdviceActivity advice = openAdvice();
        pick(advice, picture(new File(advice.getFilesDir(), "shot.png"), 1600, 1200, "png"));
        pick(advice, picture(new File(advice.getCacheDir(), "photo.jpg"), 1200, 3000, "jpg"));
        // Two of the three picture slots are now filled.
        assertEquals("2/3", ((TextView) advice.findViewById(R.id.tv_image_count)).getText().toString());

        submit(advice, CONTENT, "13800138000");
        // The success text shows in the loading dialog once the backend has answered.
        waitUntil(() -> "提交成功".equals(dialogText()));

        List<FeedbackApi.Feedback> received = backend.feedback.received(backend.onlyPlayer());
        assertEquals(1, received.size());
        FeedbackApi.Feedback feedback = received.get(0);
        assertEquals(CONTENT, feedback.content);
        assertEquals("13800138000", feedback.phone);
        // The longer side is scaled to 1280 with the aspect kept: 1600x1200 becomes 1280x960, and
        // 1200x3000 becomes 512x1280.
        assertJpeg(feedback.image1, 1280, 960);
        assertJpeg(feedback.image2, 512, 1280);
        assertNull(feedback.image3);
    }

    @Test
    public void screenRefusesShortTextAndShortPhone() {
        AdviceActivity advice = openAdvice();
        // Kept so that the test can prove neither refused submit opened a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        submit(advice, "太短了", "13800138000");
        assertEquals("内容过少，请填写10字以上的问题描述", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of a phone number, so the screen refuses it before any request.
        submit(advice, CONTENT, "1380013800");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(backend.feedback.received(backend.onlyPlayer()).isEmpty());
    }

    @Test
    public void serverRefusesAPhoneThatIsNotElevenDigits() {
        AdviceActivity advice = openAdvice();
        // This passes the screen's own check, so the refusal shown comes from the server.
        submit(advice, CONTENT, "010-12345678");
        waitUntil(() -> "请填写11位手机号码".equals(dialogText()));
        assertTrue(backend.feedback.received(backend.onlyPlayer()).isEmpty());
        // A server refusal leaves the screen open, so the user can correct the number.
        assertFalse(advice.isFinishing());
    }

    @Test
    public void deletedPicturesAreNotSentAgainAfterARefusedSubmit() throws Exception {
        AdviceActivity advice = openAdvice();
        pick(advice, picture(new File(advice.getFilesDir(), "first.png"), 1600, 1200, "png"));
        pick(advice, picture(new File(advice.getFilesDir(), "second.png"), 1200, 3000, "png"));
        submit(advice, CONTENT, "010-12345678");
        waitUntil(() -> "请填写11位手机号码".equals(dialogText()));
        // Both earlier pictures are removed after the refused submit. Only the third may reach the
        // server on the next submit.
        advice.findViewById(R.id.delete_1).performClick();
        advice.findViewById(R.id.delete_2).performClick();
        pick(advice, picture(new File(advice.getFilesDir(), "third.png"), 1700, 1700, "png"));
        submit(advice, CONTENT, "13800138000");
        waitUntil(() -> "提交成功".equals(dialogText()));
        FeedbackApi.Feedback feedback = backend.feedback.received(backend.onlyPlayer()).get(0);
        // A square 1700x1700 picture comes down to 1280x1280.
        assertJpeg(feedback.image1, 1280, 1280);
        assertNull(feedback.image2);
    }

    @Test
    public void aDownloadWithATextIdIsLookedUpAndAPictureWithoutAPathIsRefused() throws Exception {
        AdviceActivity advice = openAdvice();
        File file = picture(new File(advice.getFilesDir(), "download.png"), 800, 600, "png");
        String downloads = "com.android.providers.downloads.documents";
        // Registered as a documents provider, whose rows carry the file's path. A "raw:" document
        // id is expected to be resolved to a picture.
        provider(downloads, true).path = file.getPath();
        pick(advice, DocumentsContract.buildDocumentUri(downloads, "raw:" + file.getPath()));
        assertEquals("1/3", text(advice, R.id.tv_image_count));
        assertEquals(View.VISIBLE, advice.findViewById(R.id.image1).getVisibility());

        // This provider is not a documents provider and returns no data column, so no path can be
        // found for its picture.
        provider("com.example.gallery", false);
        pick(advice, Uri.parse("content://com.example.gallery/images/7"));
        assertEquals("获取相册图片失败", ShadowToast.getTextOfLatestToast());
        // The refused picture takes no slot.
        assertEquals("1/3", text(advice, R.id.tv_image_count));
    }

    /** A content provider of pictures: one row, with the file's path in the data column if it has a path. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by the test after creation. While null, query offers only the display-name column.
         */
        String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The column set decides whether the caller can read a file path. The single row's
            // name is the last segment of the URI.
            MatrixCursor cursor = new MatrixCursor(path == null ? new String[]{MediaStore.Images.Media.DISPLAY_NAME}
                    : new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA});
            cursor.addRow(path == null ? new Object[]{uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Each URI is reported as a PNG, whatever it points to.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Installs a Pictures provider under the authority; a documents provider is also listed as one. */
    private static Pictures provider(String authority, boolean documents) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = MainApp.getApplication().getPackageName();
        info.name = Pictures.class.getName();
        if (documents) {
            // The intent filter for the documents provider interface is what lists the authority
            // as a documents provider to the package manager.
            shadowOf(MainApp.getApplication().getPackageManager()).addOrUpdateProvider(info);
            shadowOf(MainApp.getApplication().getPackageManager()).addIntentFilterForProvider(
                    new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        // Creating it with this info registers the instance under the authority. The returned
        // object lets the test set path afterwards.
        return Robolectric.buildContentProvider(Pictures.class).create(info).get();
    }

    private static AdviceActivity openAdvice() {
        MainActivity main = openMain().get();
        // Follows the same route the "my" tab uses, then checks it asked for AdviceActivity before
        // building that activity from the intent.
        main.handleRoute("myfragment", "advice");
        Intent intent = nextStarted(main);
        assertEquals(AdviceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdviceActivity.class, intent).setup().get();
    }

    /** A noisy picture (well over Luban's 100 KB floor) written by the JDK's encoders. */
    private static File picture(File file, int width, int height, String format) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeding with the width makes each picture the same noise on every run. Random colours
        // keep the compressed size large.
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        // The files and cache directories may not exist yet in a fresh test sandbox.
        file.getParentFile().mkdirs();
        assertTrue(ImageIO.write(image, format, file));
        return file;
    }

    /** Taps the add button and answers the picker with the file. */
    private static void pick(AdviceActivity advice, File file) {
        pick(advice, Uri.fromFile(file));
    }

    /** Taps the add button and answers the picker with the uri. */
    private static void pick(AdviceActivity advice, Uri uri) {
        advice.findViewById(R.id.add_image).performClick();
        // The add button must have asked for any image through GET_CONTENT. The result sent back
        // carries the picture's URI as its data.
        ShadowActivity.IntentForResult request = shadowOf(advice).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(advice).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void submit(AdviceActivity advice, String content, String phone) {
        ((EditText) advice.findViewById(R.id.txt_content)).setText(content);
        ((EditText) advice.findViewById(R.id.txt_phone)).setText(phone);
        // Text is set straight on the fields, so no typing events are involved.
        advice.findViewById(R.id.btn_submit).performClick();
    }

    /** The loading dialog's text; it stays readable after the dialog closes itself (2 ms later). */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null until any dialog has been shown.
        return dialog == null ? null : textIn(dialog.getWindow().getDecorView());
    }

    private static String textIn(View view) {
        // Depth-first, returning the first visible TextView's text. Hidden TextViews are skipped,
        // but a group is searched whatever its own visibility.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Decodes a data URI the server stored and checks it holds a JPEG of that size. */
    private static void assertJpeg(String dataUri, int width, int height) throws Exception {
        assertTrue(dataUri, dataUri.startsWith("data:image/jpg;base64,"));
        // The MIME decoder accepts line breaks inside the base64 text.
        byte[] bytes = Base64.getMimeDecoder().decode(dataUri.substring(dataUri.indexOf(',') + 1));
        // FF D8 followed by FF is the JPEG start-of-image marker and the start of the next marker.
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xD8, bytes[1] & 0xFF);
        assertEquals(0xFF, bytes[2] & 0xFF);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }
}
