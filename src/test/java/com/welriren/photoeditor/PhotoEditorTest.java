/*
 * Exercises the photo editor as reached by sharing an image. Setup writes a 200x100 PNG to the
 * cache dir, sends it to PhotoEditorIntentReceiverActivity, and starts MainActivity with the
 * intent that receiver started. The tests work on the editor's RelativeLayout: they add text and
 * images, drag and pinch them with hand-built MotionEvents, rotate, delete, save, share, and load
 * the emoticon apps from the stub server. Selection is read from the static
 * PhotoEditorElementDraggableListener.getSelectedView(). Native graphics mode and the RealMedia
 * shadow make bitmaps real decoded pixels, so their sizes can be asserted.
 */
package com.welriren.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;
import com.welriren.photoeditor.emoticons.PhotoEditorEmoticonsDialog;
import com.welriren.photoeditor.tools.PhotoEditorElementDraggableListener;
import com.welriren.photoeditor.tools.PhotoEditorFont;
import com.welriren.photoeditor.tools.colorpicker.ColorPicker;
import com.welriren.tenderimages.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.util.reflector.*;
import org.robolectric.shadows.*;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoEditorTest.RealMedia.class)
public class PhotoEditorTest {
    /** Robolectric's MediaStore shadow answers a blank 100x100 bitmap: let Android's own code read the uri. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
        /**
         * Replaces the shadowed getBitmap with a call to the framework's own method through a
         * reflector.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            return reflector(MediaReflector.class).getBitmap(cr, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface MediaReflector {
            @Static @Direct Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException;
        }
    }

    private MainActivity activity;
    private File png;

    /** Another app shares a 200x100 PNG as a file:// uri: the app opens it in the editor. */
    @Before
    public void openSharedImage() throws Exception {
        TestSupport.startServer();
        // Kept in a field because the gallery test later picks the same file as its chosen image.
        png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The sizes matter below: the shared photo is expected 200 wide and the gallery image
            // 100 high.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
        Activity receiver = Robolectric.buildActivity(PhotoEditorIntentReceiverActivity.class, send).setup().get();
        // The receiver does not show the editor itself. The intent it started is replayed to build
        // MainActivity.
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(receiver).getNextStartedActivity()).setup().get();
        // Lets the shared image load on the main looper before any test looks at the layout.
        TestSupport.idleFor(200);
    }

    private RelativeLayout layout() {
        // The editor's layout is the first child of containerRelativeLayout.
        return (RelativeLayout) ((ViewGroup) activity.findViewById(R.id.containerRelativeLayout)).getChildAt(0);
    }

    /** The element buttons: 0 delete, 1 rotate, 2 edit. */
    private View button(int index) {
        // The buttons are the children of the first LinearLayout in the layout. null comes back if
        // there is none, and any use of it then fails.
        for (int i = 0; i < layout().getChildCount(); i++)
            if (layout().getChildAt(i) instanceof LinearLayout)
                return ((LinearLayout) layout().getChildAt(i)).getChildAt(index);
        return null;
    }

    private void assertButtons(int delete, int rotate, int edit) {
        // Compares as lists, so a failure shows all three visibilities at once.
        assertEquals(Arrays.asList(delete, rotate, edit), Arrays.asList(button(0).getVisibility(), button(1).getVisibility(), button(2).getVisibility()));
    }

    /**
     * Builds one pointer per x, with ids 0 upward and y fixed at 100, so only horizontal distances
     * change between events.
     */
    private static void touch(View v, int action, float... xs) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xs[i];
            pc[i].y = 100;
        }
        // Event time is taken in milliseconds from nanoTime. Down time 0 is shared by every event.
        v.dispatchTouchEvent(MotionEvent.obtain(0, System.nanoTime() / 1000000, action, xs.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void sharedImageShowsAndTextIsAddedRefusedWhenEmptyAndEdited() {
        // Index 1 of the layout holds the shared photo.
        ImageView photo = (ImageView) layout().getChildAt(1);
        assertEquals(200, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // Saved so the empty-text attempt can be shown to add no view.
        int children = layout().getChildCount();

        activity.findViewById(R.id.addTextImageButton).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        // Pressing OK with no text shows the toast and leaves the editor open.
        editor.findViewById(R.id.photoEditorTextEditorOkButton).performClick();
        assertEquals(activity.getString(R.string.photo_editor_text_cant_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(children, layout().getChildCount());

        ((EditText) editor.findViewById(R.id.contentEditText)).setText("Hello");
        TextView font = editor.findViewById(R.id.selectFontButton);
        font.performClick();
        TestSupport.idleFor(50);
        // The font chooser's content root has the font ListView as its first child.
        ListView fonts = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        int serif = -1;
        for (int i = 0; i < fonts.getCount(); i++)
            if (((PhotoEditorFont) fonts.getItemAtPosition(i)).getName().equals("DejaVuSerif-Bold")) serif = i;
        // Clicking with a real row view runs the list's item listener, just as a tap would.
        fonts.performItemClick(fonts.getAdapter().getView(serif, null, fonts), serif, serif);
        assertEquals("DejaVuSerif-Bold", font.getText().toString());
        ((SeekBar) editor.findViewById(R.id.fontSizeSeekBar)).setProgress(10);
        ColorPicker colors = editor.findViewById(R.id.colorPicker);
        // An ACTION_DOWN at half the picker's width and y = 5 picks the colour that is later
        // expected as rgb(0, 255, 128).
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, colors.getWidth() / 2f, 5, 0);
        colors.dispatchTouchEvent(down); // midway between green and cyan
        editor.findViewById(R.id.photoEditorTextEditorOkButton).performClick();
        assertFalse(editor.isShowing());

        // After OK, the new text view is the selected element, added straight to the editor
        // layout.
        TextView text = (TextView) PhotoEditorElementDraggableListener.getSelectedView();
        assertSame(layout(), text.getParent());
        assertEquals("Hello", text.getText().toString());
        // The text view must use the very Typeface instance the font button shows, not
        // Typeface.DEFAULT.
        assertSame(font.getTypeface(), text.getTypeface());
        assertNotSame(Typeface.DEFAULT, text.getTypeface());
        assertEquals(18 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertEquals(Color.rgb(0, 255, 128), text.getCurrentTextColor());
        // A text element shows all three buttons; an image element hides edit.
        assertButtons(View.VISIBLE, View.VISIBLE, View.VISIBLE);

        // Edit reopens the text editor already filled with the element's text; only the text
        // changes, and font and colour are kept.
        button(2).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText content = edit.findViewById(R.id.contentEditText);
        assertEquals("Hello", content.getText().toString());
        content.setText("Bye");
        edit.findViewById(R.id.photoEditorTextEditorOkButton).performClick();
        assertEquals("Bye", text.getText().toString());
        assertSame("font kept", font.getTypeface(), text.getTypeface());
        assertEquals(Color.rgb(0, 255, 128), text.getCurrentTextColor());
    }

    @Test
    public void galleryImageIsSelectedDraggedScaledRotatedAndDeleted() {
        activity.findViewById(R.id.addImageImageButton).performClick();
        // The add-image button starts a chooser whose EXTRA_INTENT is GET_CONTENT. The test
        // answers the chooser with the PNG's file uri, as if it were picked.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestSupport.idleFor(100);
        ImageView image = (ImageView) PhotoEditorElementDraggableListener.getSelectedView();
        assertEquals(100, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        assertButtons(View.VISIBLE, View.VISIBLE, View.INVISIBLE);

        // A touch near the layout's right edge misses the image, clears the selection and hides
        // every button.
        touch(layout(), MotionEvent.ACTION_DOWN, layout().getWidth() - 2f);
        assertNull(PhotoEditorElementDraggableListener.getSelectedView());
        assertButtons(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);

        // Down at 100 and up at 150. After this drag the image's horizontal centre must sit at
        // 150, within 1 px, and the image must be selected again.
        touch(image, MotionEvent.ACTION_DOWN, 100);
        touch(image, MotionEvent.ACTION_MOVE, 150);
        touch(image, MotionEvent.ACTION_UP, 150);
        int[] at = new int[2];
        image.getLocationOnScreen(at);
        assertEquals(150, at[0] + image.getWidth() / 2, 1);
        assertSame(image, PhotoEditorElementDraggableListener.getSelectedView());
        assertButtons(View.VISIBLE, View.VISIBLE, View.INVISIBLE);

        // Pinch: the pointer gap goes 300, 400, 20000, then 200. The asserts expect the scale to
        // stop at 5 when widening and at 0.1 when narrowing.
        touch(image, MotionEvent.ACTION_DOWN, 350);
        // POINTER_DOWN with pointer index 1 shifted into the action puts the second finger down.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 350, 650);
        touch(image, MotionEvent.ACTION_MOVE, 300, 700);
        touch(image, MotionEvent.ACTION_MOVE, -9500, 10500); // 50 times wider
        assertEquals(5f, image.getScaleX(), 0.001);
        touch(image, MotionEvent.ACTION_MOVE, 400, 600); // 100 times narrower
        assertEquals(0.1f, image.getScaleY(), 0.001);
        touch(image, MotionEvent.ACTION_UP, 400);
        // After lifting, a one-finger drag must move the scaled image so that its scaled centre
        // follows the touch.
        touch(image, MotionEvent.ACTION_DOWN, 100); // a new drag of the scaled image
        touch(image, MotionEvent.ACTION_MOVE, 120);
        image.getLocationOnScreen(at);
        assertEquals(120, at[0] + image.getWidth() * image.getScaleX() / 2, 1);

        button(1).performClick();
        // The rotate dialog's content has a SeekBar as its first child; progress 90 is expected to
        // give a rotation of exactly 90 degrees.
        SeekBar rotation = (SeekBar) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        rotation.setProgress(90);
        assertEquals(90f, image.getRotation(), 0);

        // Delete hides the element with GONE and clears the selection, so all buttons become
        // invisible.
        button(0).performClick();
        assertEquals(View.GONE, image.getVisibility());
        assertButtons(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    @Test
    public void saveWritesTheComposedImageAndShareDeletesItsCopyOnReturn() throws IOException {
        // External storage has to report mounted before save can write to the public Downloads
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        activity.findViewById(R.id.photoEditorSaveImageButton).performClick();
        assertEquals(activity.getString(R.string.successfully_downloaded), ShadowToast.getTextOfLatestToast());
        File[] saved = downloads.listFiles();
        // Exactly one file is expected, since each Robolectric run starts with an empty Downloads
        // folder.
        assertEquals(1, saved.length);
        // The saved width equals the editor layout's width, so the saved image is the composed
        // layout, not the 200-pixel original.
        assertEquals(layout().getWidth(), decode(saved[0]).getWidth());

        activity.findViewById(R.id.photoEditorShareImageButton).performClick();
        // Share is started for a result, so its return can trigger cleanup of the shared copy.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // EXTRA_STREAM is a file uri; its path is the temporary copy handed to the other app.
        File copy = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(layout().getHeight(), decode(copy).getHeight());
        // Returning from the share deletes the copy.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        assertFalse(copy.exists());
    }

    @Test
    public void emoticonsListTheServersAppsAndAPickOpensTheStore() {
        View emoticons = activity.findViewById(R.id.photoEditorDownloadEmoticonsImageButton);
        // The first groups request gets a 500, and no emoticons dialog may appear.
        StubServer.answerNext("/recommends/apps/groups", 500, "oops");
        emoticons.performClick();
        TestSupport.idleFor(1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PhotoEditorEmoticonsDialog);

        // The second click gets the server's default answer and opens the dialog.
        emoticons.performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PhotoEditorEmoticonsDialog, 10000));
        List<Map<String, String>> asked = StubServer.requests("/recommends/apps/groups");
        // The latest groups request must ask for the emoticons group.
        assertEquals("emoticons", asked.get(asked.size() - 1).get("group"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView apps = dialog.findViewById(R.id.downloadItemsListView);
        assertEquals(2, apps.getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Happy Faces", ((TextView) row.findViewById(R.id.recommentationItemTitle)).getText().toString());
        ImageView icon = row.findViewById(R.id.recommendationItemImage);
        // Icons load in the background, so the test waits until a bitmap arrives.
        assertTrue(TestSupport.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable, 10000));

        // Picking a row opens that app's market URI and closes the dialog.
        apps.performItemClick(row, 0, 0);
        assertEquals("market://details?id=com.example.happyfaces", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }
}
