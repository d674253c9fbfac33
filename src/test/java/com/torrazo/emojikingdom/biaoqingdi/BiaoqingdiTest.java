/*
 * Tests the template screen, its camera screen and the hand-off of pictures from both to the next
 * screen, on Robolectric. setUp makes the shared server exist and registers two cameras: id 0
 * faces back, id 1 faces front. Each test launches a screen and clicks its views. It then waits on
 * the main looper for the lists and pictures to arrive, and checks colours, sizes and the intents
 * the screen started. Pictures pass between screens as file paths in the temp folder. The checks
 * therefore decode those files and sample pixels.
 */
package com.torrazo.emojikingdom.biaoqingdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.torrazo.emojikingdom.Looping;
import com.torrazo.emojikingdom.activity.BiaoqingdiActivity;
import com.torrazo.emojikingdom.activity.BiaoqingdiCameraActivity;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.emojikingdom.util.FileUtil;
import com.torrazo.illusionface.R;

import emojiserver.EmojiServer;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BiaoqingdiTest extends Looping {
    @Before
    public void setUp() {
        // Called only for its effect; the returned server is not kept.
        EmojiServer.shared();
        ShadowCamera.clearCameraInfo();
        // Sensor orientations of 90 for the back camera and 270 for the front. Both screens are
        // still expected to show at a display orientation of 90 below.
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    /** ButterKnife's click debouncer turns clicks on again through the main looper. */
    @After
    public void tearDown() {
        idle();
    }

    @Test
    public void chosenTemplateShowsWithTheSeekbarsThresholdAndSavesForTheEditor() throws Exception {
        BiaoqingdiActivity a = launch(BiaoqingdiActivity.class, null);
        RecyclerView types = a.findViewById(R.id.rvType);
        RecyclerView templates = a.findViewById(R.id.rvTemplate);
        // The lists fill in asynchronously. The third template row shows that the template list
        // has been laid out.
        waitFor(() -> row(templates, 2) != null);
        // Two types and three templates for the first type. The first type is marked as chosen
        // from the start.
        assertEquals(2, types.getAdapter().getItemCount());
        assertEquals(3, templates.getAdapter().getItemCount());
        assertTrue(selected(types, 0, R.id.tvName));

        row(templates, 1).performClick();
        GPUImageView show = a.findViewById(R.id.ivShow);
        waitFor(() -> show.getDrawable() != null);
        assertTrue(selected(templates, 1, R.id.ivCover));
        assertFalse(selected(templates, 0, R.id.ivCover));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlSb).getVisibility());

        ((SeekBar) a.findViewById(R.id.sb)).setProgress(80);
        Object filter = ReflectionHelpers.getField(show.getGPUImage(), "filter");
        assertEquals(0.8f, (float) ReflectionHelpers.getField(filter, "threshold"), 0.001f);

        // Saving writes the shown picture into tempDir. The editor is started with that path and
        // IMG_FROM_BIAOQINGDI.
        a.findViewById(R.id.ivComplete).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DiyMakingFromPicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_BIAOQINGDI,
                next.getIntExtra(DiyMakingFromPicActivity.IMG_FROM, 0));
        String path = next.getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH);
        assertTrue(path.startsWith(StoragePaths.tempDir));
        // orange.png, the second template of the first type: an orange diamond.
        assertEquals(Color.rgb(251, 140, 0), BitmapFactory.decodeFile(path).getPixel(32, 32));
    }

    @Test
    public void anotherTypeListsItsTemplatesAndSaveWithNothingShownOpensNothing() throws Exception {
        BiaoqingdiActivity a = launch(BiaoqingdiActivity.class, null);
        RecyclerView types = a.findViewById(R.id.rvType);
        RecyclerView templates = a.findViewById(R.id.rvTemplate);
        waitFor(() -> row(templates, 2) != null);
        // Nothing has been chosen yet, so saving starts no screen.
        a.findViewById(R.id.ivComplete).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        GPUImageView show = a.findViewById(R.id.ivShow);
        row(templates, 1).performClick();
        waitFor(() -> show.getDrawable() != null);

        row(types, 1).performClick();
        // Once the second type's templates replace the list, none of them is chosen.
        waitFor(() -> selected(types, 1, R.id.tvName) && !selected(templates, 1, R.id.ivCover));
        assertFalse(selected(types, 0, R.id.tvName));
        row(templates, 0).performClick();
        // The first template of the second type is purple.png.
        waitFor(() -> show.getGPUImage().getBitmapWithFilterApplied().getPixel(32, 32) == Color.rgb(142, 36, 170));
    }

    @Test
    public void albumPictureShows() throws Exception {
        BiaoqingdiActivity a = launch(BiaoqingdiActivity.class, null);
        // The album button asks for a document of any image type and waits for the result.
        a.findViewById(R.id.iv_choose_pic).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.OPEN_DOCUMENT", pick.getAction());
        assertEquals("image/*", pick.getType());

        File file = new File(StoragePaths.tempDir + "album.png");
        // A 30 × 20 picture is saved in tempDir and handed back as a file Uri, as a picker result
        // would be.
        FileUtil.saveBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), file.getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        GPUImageView show = a.findViewById(R.id.ivShow);
        waitFor(() -> show.getDrawable() != null);
        // The shown picture keeps the width of 30, so an album picture is not squared here.
        assertEquals(30, show.getGPUImage().getBitmapWithFilterApplied().getWidth());
    }

    @Test
    public void cameraPictureIsSquaredTurnedFlippedForTheFrontAndShownInBiaoqingdi() throws Exception {
        BiaoqingdiCameraActivity a = launch(BiaoqingdiCameraActivity.class, null);
        SurfaceView surface = a.findViewById(R.id.svContent);
        SurfaceHolder holder = surface.getHolder();
        // The system tells the screen its surface is there.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is asked for first and opens when the grant comes back.
        assertNull(ReflectionHelpers.getField(a, "camera"));
        // Under Robolectric the permission request shows up as a started activity with this
        // action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        // Refused, the shutter and the switch leave the screen open with no camera.
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        a.findViewById(R.id.camera_shutter).performClick();
        idle(); // the click debouncer
        a.findViewById(R.id.ivChangeCamera).performClick();
        idle();
        assertFalse(a.isFinishing());
        assertNull(ReflectionHelpers.getField(a, "camera"));
        // Both the granted permission and the result are needed before the screen opens the
        // camera.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The private camera field shows which camera is open: id 0, previewing on the screen's
        // holder at orientation 90.
        Camera back = ReflectionHelpers.getField(a, "camera");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isPreviewing());
        assertEquals(holder, shadowOf(back).getPreviewDisplay());
        assertEquals(90, shadowOf(back).getDisplayOrientation());

        // Robolectric's camera hands the shutter an empty picture, which the screen passes over.
        a.findViewById(R.id.camera_shutter).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // A landscape picture, red on the left and blue on the right, as the sensor gives it.
        a.onPictureTaken(sensorJpeg(), back);
        assertEquals(Color.RED, topAndBottom(shadowOf(a).getNextStartedActivity())[0]);

        idle(); // the click debouncer
        // Switching releases the back camera and opens camera 1.
        a.findViewById(R.id.ivChangeCamera).performClick();
        Camera front = ReflectionHelpers.getField(a, "camera");
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, shadowOf(front).getDisplayOrientation());
        // The front picture is mirrored before it is turned. Blue, the right half, therefore ends
        // up at the top and red at the bottom.
        a.onPictureTaken(sensorJpeg(), front);
        Intent next = shadowOf(a).getNextStartedActivity();
        int[] colors = topAndBottom(next);
        assertEquals(Color.BLUE, colors[0]);
        assertEquals(Color.RED, colors[1]);

        // BiaoqingdiActivity is opened with the exact intent the camera screen started. The square
        // picture shows at its height of 100.
        GPUImageView show = launch(BiaoqingdiActivity.class, next).findViewById(R.id.ivShow);
        waitFor(() -> show.getDrawable() != null);
        assertEquals(100, show.getGPUImage().getBitmapWithFilterApplied().getHeight());
    }

    @Test
    public void cameraHandsAnAlbumPictureToBiaoqingdi() {
        BiaoqingdiCameraActivity a = launch(BiaoqingdiCameraActivity.class, null);
        a.findViewById(R.id.iv_choose_pic).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The content Uri is never opened. Its string is passed on unchanged under IMG_PATH.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BiaoqingdiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(picture.toString(), next.getStringExtra(BiaoqingdiActivity.IMG_PATH));
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // With no intent given, a plain intent for the activity class is used.
        Intent start = intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, start).setup().get();
    }

    private static void camera(int id, int facing, int orientation) {
        // Registers one camera with Robolectric's camera shadow by id, direction and sensor
        // orientation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static byte[] sensorJpeg() {
        // Blue everywhere, then the clip limits the red fill to the left 100 × 100. The result is
        // a left red half and a right blue half.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 100, 100);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Even at quality 100 JPEG changes colours a little, which is why the checks go through
        // near().
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** The colours at the top and the bottom of the square picture handed to BiaoqingdiActivity. */
    private static int[] topAndBottom(Intent intent) {
        assertEquals(BiaoqingdiActivity.class.getName(), intent.getComponent().getClassName());
        // The picture must be exactly 100 × 100. It is sampled at (50, 10) near the top and (50,
        // 90) near the bottom.
        Bitmap picture = BitmapFactory.decodeFile(intent.getStringExtra(BiaoqingdiActivity.IMG_PATH));
        assertEquals(100, picture.getWidth());
        assertEquals(100, picture.getHeight());
        return new int[]{near(picture.getPixel(50, 10)), near(picture.getPixel(50, 90))};
    }

    /** A JPEG colour rounded to pure red or blue. */
    private static int near(int color) {
        // Only the red and blue channels are compared, and a tie counts as blue: (200, 0, 30)
        // gives RED.
        return Color.red(color) > Color.blue(color) ? Color.RED : Color.BLUE;
    }

    private static View row(RecyclerView list, int position) {
        // The holder is null while that position has not been laid out, and row() then returns
        // null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Whether the row's view shows chosen; false while the list is not laid out since its change. */
    private static boolean selected(RecyclerView list, int position, int viewId) {
        View row = row(list, position);
        return row != null && row.findViewById(viewId).isSelected();
    }
}
