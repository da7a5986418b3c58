/*
 * Runs DowloadImagens against the local panel and inspects the cache/theme folder. An array with a
 * single URL writes nothing. A three-entry array saves its first and third images as logo.png and
 * logoapp.png. The empty middle entry is skipped, and no temp_ files are left behind.
 */
package com.selreno.mlauncher.response.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.selreno.mlauncher.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Theme images land in cache/theme by position; a single URL downloads nothing. */
@RunWith(RobolectricTestRunner.class)
public class DowloadImagensTest {

    @Test
    public void themeImagesAreSavedUnderTheirNamesAndOneUrlAloneIsIgnored() throws Exception {
        String base = TestSupport.usePanel();
        Application app = RuntimeEnvironment.getApplication();
        File theme = new File(app.getCacheDir(), "theme");

        new DowloadImagens(app, new String[]{base + "img/solo.png"}).startDownload();
        // Waits a fixed time rather than polling, because the expected outcome is that nothing
        // appears.
        TestSupport.idle(1000);
        assertFalse(theme.exists());

        new DowloadImagens(app, new String[]{base + "img/logo.png", "", base + "img/logoapp.png"}).startDownload();
        TestSupport.waitFor("the images", () -> new File(theme, "logo.png").length() > 0 && new File(theme, "logoapp.png").length() > 0);
        // The empty second slot would be background.jpg, so that file must not be created.
        assertFalse(new File(theme, "background.jpg").exists());
        assertArrayEquals(new String[0], theme.list((dir, name) -> name.startsWith("temp_")));
    }
}
