/*
 * Inflates every XML file in the layout resource folders through a themed inflater and records
 * each failure's root cause, so one run reports all broken layouts instead of stopping at the
 * first.
 */
package co.valmera.app;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LayoutsTest extends AppTest {

    /** Every layout of the app inflates with the manifest's application theme. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The wrapper applies the application theme from the manifest, so theme attributes that
        // layouts reference resolve as they do in the app.
        Context themed = new ContextThemeWrapper(app, app.getApplicationInfo().theme);
        LayoutInflater inflater = LayoutInflater.from(themed);
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (File dir : new File("src/main/res").listFiles((d, n) -> n.startsWith("layout"))) {
            for (File f : dir.listFiles((d, n) -> n.endsWith(".xml"))) {
                String name = f.getName().replace(".xml", "");
                count++;
                try {
                    int id = co.valmera.se.R.layout.class.getField(name).getInt(null);
                    // A layout whose root is <merge>, after an optional XML declaration and
                    // leading comments, inflates only when attached to a parent, so attachToRoot
                    // is true just for those files.
                    boolean merge = new String(Files.readAllBytes(f.toPath())).matches("(?s)\\s*(<\\?xml[^>]*>\\s*)?(<!--.*?-->\\s*)*<merge.*");
                    inflater.inflate(id, new FrameLayout(themed), merge);
                } catch (Throwable e) {
                    Throwable root = e;
                    while (root.getCause() != null) root = root.getCause();
                    failures.add(dir.getName() + "/" + name + ": " + root);
                }
            }
        }
        assertTrue(count > 0);
        assertTrue(failures.size() + " of " + count + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
