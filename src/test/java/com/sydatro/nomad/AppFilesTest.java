/*
 * Checks how AppActivity hands documents to the engine: a VIEW launch opened once checkIntent()
 * runs, an about link, files picked through onActivityResult, an export target, and requests that
 * must do nothing. Documents are real files in a TemporaryFolder, passed as file uris, so AppFiles
 * opens them through the content resolver. files() keeps only the engine's file and menu calls and
 * strips the descriptor number, which a test can't predict.
 */
package com.sydatro.nomad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppFilesTest extends AppHarness {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes one line so the document exists and has content to read.
     */
    Uri file(String name) throws Exception {
        File file = folder.newFile(name);
        Files.writeString(file.toPath(), "v 0 0 0\n");
        return Uri.fromFile(file);
    }

    // the engine's file calls, without their descriptors
    static List<String> files() {
        // Strips the descriptor: "onStartup 57 chair.nomad" becomes "onStartup chair.nomad".
        // onFocusMenu lines have no number and pass through unchanged.
        return engine().stream().filter(c -> c.startsWith("onStartup ") || c.startsWith("onImport ")
            || c.startsWith("onFocusMenu ")).map(c -> c.replaceAll(" \\d+ ", " ")).collect(Collectors.toList());
    }

    @Test
    public void viewLaunchOpensTheDocumentInTheEngine() throws Exception {
        AppActivity activity = start(new Intent(Intent.ACTION_VIEW, file("chair.nomad")));
        // checkIntent is called as the engine does once it is ready.
        activity.checkIntent();
        // A viewed document opens as a scene, through onStartup, not onImport.
        assertEquals(List.of("onStartup chair.nomad"), files());
    }

    @Test
    public void aboutLinkFocusesTheMenuAndOtherActionsDoNothing() {
        AppActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/app/about")));
        activity.checkIntent();
        // A VIEW link whose path ends in "about" focuses menu.about.
        assertEquals(List.of("onFocusMenu menu.about"), files());

        ShadowAppLib.calls.clear();
        // The same link sent with ACTION_SEND leads to no engine call.
        activity = start(new Intent(Intent.ACTION_SEND, Uri.parse("https://example.com/app/about")));
        activity.checkIntent();
        assertEquals(List.of(), files());
    }

    @Test
    public void pickedDocumentsReachTheEngine() throws Exception {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.onActivityResult(AppActivity.IMPORT_MATCAP, Activity.RESULT_OK, new Intent().setData(file("clay.png")));
        assertEquals(List.of("onImport clay.png"), files());

        ShadowAppLib.calls.clear();
        // Two picks in ClipData are imported one by one, in the order they were added.
        ClipData picked = ClipData.newRawUri("", file("a.obj"));
        picked.addItem(new ClipData.Item(file("b.obj")));
        Intent result = new Intent();
        result.setClipData(picked);
        activity.onActivityResult(AppActivity.IMPORT_SCENE, Activity.RESULT_OK, result);
        assertEquals(List.of("onImport a.obj", "onImport b.obj"), files());
    }

    @Test
    public void exportOpensTheTargetForWriting() throws Exception {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        File target = new File(folder.getRoot(), "out.stl");
        // The target doesn't exist yet. Opening it for writing creates it, and the engine still
        // receives it through onImport.
        activity.onActivityResult(AppActivity.EXPORT_STL, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        assertEquals(List.of("onImport out.stl"), files());
        assertTrue(target.exists());
    }

    @Test
    public void cancelledEmptyOrUnknownResultsDoNothing() throws Exception {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        Intent picked = new Intent().setData(file("clay.png"));
        // A cancelled result, null data and an unknown request code (99) each lead to no engine
        // call.
        activity.onActivityResult(AppActivity.IMPORT_MATCAP, Activity.RESULT_CANCELED, picked);
        activity.onActivityResult(AppActivity.IMPORT_MATCAP, Activity.RESULT_OK, null);
        activity.onActivityResult(99, Activity.RESULT_OK, picked);
        assertEquals(List.of(), files());
    }

    @Test
    public void aDocumentThatCannotBeOpenedIsOnlyLogged() {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        Uri missing = Uri.fromFile(new File(folder.getRoot(), "missing.png"));
        // The read-mode open of a missing file fails. No import follows, and the logged exception
        // message names the file.
        activity.onActivityResult(AppActivity.IMPORT_ALPHA, Activity.RESULT_OK, new Intent().setData(missing));
        assertEquals(List.of(), files());
        assertTrue(engine().stream().anyMatch(c -> c.startsWith("onLog ") && c.contains("missing.png")));
    }
}
