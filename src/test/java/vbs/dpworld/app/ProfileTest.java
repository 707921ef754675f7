/*
 * Tests the profile screen with native graphics, so that the JPEG files written to external
 * storage decode to their real sizes. picture() writes a file of a chosen size, choose() taps an
 * option of the photo dialog and returns the intent the app started for a result, and shown()
 * reads the displayed bitmap. Each test hands a result back through receiveResult and then checks
 * the scaled photo, the upload or the password change on both the device and the portal.
 */
package vbs.dpworld.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The profile screen (v2.FragmentChangePasswordNew): stored user, new photo, upload, password. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /**
     * Writes a blank bitmap of the given size as a JPEG at quality 90, creating the storage
     * directory first if it is missing; only the width and height matter to the tests.
     */
    private static File picture(String name, int width, int height) throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Chooses an option of the photo dialog and returns the request it starts. */
    private static Intent choose(MainActivity main, View profile, int option) {
        click(profile, R.id.xTvChangePhoto);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Option 0 is the camera and option 1 is the gallery, as the intent actions asserted by
        // the tests show.
        dialog.getListView().performItemClick(null, option, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The returned intent is handed back to receiveResult, which matches the result to the
        // request the app started.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static Bitmap shown(View profile) {
        return ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.xIvProfile)).getDrawable()).getBitmap();
    }

    @Test
    public void aCameraPhotoIsScaledToFourHundredAndUploaded() throws Exception {
        MainActivity main = signedIn();
        View profile = open(main, R.id.nav_Profile).getView();
        assertEquals("Ann B Carter", ((TextView) profile.findViewById(R.id.xTvName)).getText().toString());
        assertEquals("ann@haulier.example", ((TextView) profile.findViewById(R.id.xTvEmail)).getText().toString());

        // The camera result carries no data, so the 400 by 300 photo can only come from this
        // temp.jpg file.
        picture("temp.jpg", 800, 600);
        Intent camera = choose(main, profile, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(400, shown(profile).getWidth());
        // The longer side is scaled to 400 and the other side keeps the ratio: 800 × 600 becomes
        // 400 × 300.
        assertEquals(300, shown(profile).getHeight());

        click(profile, R.id.btn_Save);
        waitForToast("Success");
        byte[] uploaded = portal.photos.get("ann@haulier.example");
        Bitmap photo = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(400, photo.getWidth());
        // The uploaded bytes decode to 400 × 300, so the upload sends the scaled photo, not the
        // 800 × 600 file.
        assertEquals(300, photo.getHeight());
    }

    @Test
    public void aGalleryPhotoIsScaledToFourHundredHigh() throws Exception {
        MainActivity main = signedIn();
        View profile = open(main, R.id.nav_Profile).getView();
        File file = picture("tall.jpg", 300, 600);
        Uri row = Uri.parse("content://gallery.example/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{file.getAbsolutePath()}});
        // The gallery answers with a content Uri. This cursor gives the file path in the DATA
        // column when the app queries that Uri.
        shadowOf(main.getContentResolver()).setCursor(row, cursor);

        Intent gallery = choose(main, profile, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(row));
        assertEquals(200, shown(profile).getWidth());
        // Here the height is the longer side: 300 × 600 becomes 200 × 400.
        assertEquals(400, shown(profile).getHeight());

        // A row with no file path gives no picture: a message, and the photo stays.
        Uri none = Uri.parse("content://gallery.example/images/8");
        RoboCursor empty = new RoboCursor();
        empty.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        empty.setResults(new Object[][] {{null}});
        shadowOf(main.getContentResolver()).setCursor(none, empty);
        shadowOf(main).receiveResult(choose(main, profile, 1), Activity.RESULT_OK, new Intent().setData(none));
        assertEquals("Failed.", ShadowToast.getTextOfLatestToast());
        // A height of 400 is still the earlier 200 × 400 gallery photo.
        assertEquals(400, shown(profile).getHeight());
    }

    @Test
    public void theProfilesPasswordDialogChangesThePassword() throws Exception {
        MainActivity main = signedIn();
        View profile = open(main, R.id.nav_Profile).getView();
        // The profile's change-password link opens a dialog, found as the latest dialog shown.
        click(profile, R.id.xTvChangePassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editCurrentPassword)).setText("truck123");
        ((EditText) dialog.findViewById(R.id.editNewPassword)).setText("n3w pass");
        ((EditText) dialog.findViewById(R.id.editConfirmPassword)).setText("n3w pass");
        dialog.findViewById(R.id.btnChange).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("n3w pass", MyUtils.getPreferenceValue(main, "Password"));
        // The new password must reach both the stored preference and the portal's user record.
        assertEquals("n3w pass", portal.user("ann@haulier.example").getString("Password"));
        // Checks that no logged URL carries the new password.
        assertNoUrlHolds("n3w");
        // After the change, the frame shows the container search screen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof FragmentSearchContainer);
        assertFalse(MyUtils.getPreferenceValue(main, "Password").equals("truck123"));
    }
}
