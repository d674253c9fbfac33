package com.torrazo.illusionface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.torrazo.emojikingdom.activity.BiaoqingdiActivity;
import com.torrazo.emojikingdom.activity.BiaoqingdiCameraActivity;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryOpensItsJob() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = activity.findViewById(android.R.id.content);
        entries = (ViewGroup) entries.getChildAt(0);
        Class<?>[] opened = {null, BiaoqingdiActivity.class, BiaoqingdiCameraActivity.class, LoginActivity.class};
        for (int i = 0; i < opened.length; i++) {
            entries.getChildAt(i).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (opened[i] == null) {
                assertEquals("android.intent.action.OPEN_DOCUMENT", next.getAction());
            } else {
                assertEquals(opened[i].getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void pickedPictureIsCopiedAndOpenedInTheEditor() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiyMakingFromPicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_ALBUM, next.getIntExtra(DiyMakingFromPicActivity.IMG_FROM, 0));
        File copy = new File(next.getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH));
        assertEquals(picked.getName(), copy.getName());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }
}
