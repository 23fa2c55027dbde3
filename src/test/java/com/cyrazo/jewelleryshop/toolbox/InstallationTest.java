/*
 * Checks that Installation.id returns text in UUID form, that the same text is stored in the
 * INSTALLATION file under the app's files directory, and that a second call returns it unchanged.
 */
package com.cyrazo.jewelleryshop.toolbox;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallationTest {

    @Test
    public void theIdIsTheOneKeptInItsFileOnEveryCall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String id = Installation.id(context);
        // UUID.fromString throws on text that is not in UUID form, which fails the test.
        UUID.fromString(id);
        assertEquals(id, new String(Files.readAllBytes(new File(context.getFilesDir(), "INSTALLATION").toPath()), "UTF-8"));
        assertEquals(id, Installation.id(context));
    }
}
