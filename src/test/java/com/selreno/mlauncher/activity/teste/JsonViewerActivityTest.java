/*
 * Each check builds a fresh JsonViewerActivity, which reads resposta_json_mac from the UserLog
 * preferences during setup, and returns the text it shows.
 */
package com.selreno.mlauncher.activity.teste;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.selreno.mlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The panel's stored answer, indented; raw text when it is not JSON; a note when absent. */
@RunWith(RobolectricTestRunner.class)
public class JsonViewerActivityTest {

    /**
     * A new activity is built on every call so that it reads the text stored most recently.
     */
    private static String shown() {
        JsonViewerActivity viewer = Robolectric.buildActivity(JsonViewerActivity.class).setup().get();
        return ((TextView) viewer.findViewById(R.id.textViewJson)).getText().toString();
    }

    private static void store(String text) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserLog", 0).edit().putString("resposta_json_mac", text).commit();
    }

    @Test
    public void showsTheStoredAnswerPrettyRawOrANote() {
        assertEquals("⚠️ Nenhum JSON salvo.", shown());
        store("{\"status\":\"EXPIRED\",\"apps\":[1]}");
        // Valid JSON is shown indented by two spaces per level, with a space after each colon, and
        // in the original key order.
        assertEquals("{\n  \"status\": \"EXPIRED\",\n  \"apps\": [\n    1\n  ]\n}", shown());
        store("<html>erro</html>");
        assertEquals("<html>erro</html>", shown());
    }
}
