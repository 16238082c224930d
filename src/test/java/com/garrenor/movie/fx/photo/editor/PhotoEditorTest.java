/*
 * Robolectric tests that drive the app through its views. They build the launcher and editor
 * activities, feed synthetic MotionEvents, answer dialogs, and check the results by matrix values,
 * drawn pixels and written files. Helpers create a 200x100 grey photo file, open the editor on it,
 * pick grid stickers, record listener calls by method name, and read pixels from a view drawn into
 * a bitmap. The main looper is idled after dialog buttons and layout changes so that queued work
 * runs before the checks.
 */
package com.garrenor.movie.fx.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest
{
    /**
     * The flat grey fill of the test photo, used to tell photo pixels from sticker pixels.
     */
    private static final int PHOTO = Color.rgb(128, 128, 128);

    @Test
    public void startPicksAPhotoAndOpensTheEditor() throws IOException
    {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher is Second.
        assertEquals(Second.class.getName(), launch.getComponent().getClassName());
        Second second = Robolectric.buildActivity(Second.class, launch).setup().get();

        second.findViewById(R.id.pickPhoto).performClick();
        Intent pick = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancelled result must start nothing.
        shadowOf(second).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(second).getNextStartedActivity());

        // A file URI from photo() is delivered as the picker's result.
        shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        Intent edit = shadowOf(second).getNextStartedActivity();
        assertEquals(Thiird.class.getName(), edit.getComponent().getClassName());
        Thiird editor = Robolectric.buildActivity(Thiird.class, edit).setup().get();
        Drawable shown = editor.main.getDrawable();
        // The intrinsic size matches the 200x100 photo, which shows the editor loaded this file.
        assertEquals(200, shown.getIntrinsicWidth());
        assertEquals(100, shown.getIntrinsicHeight());
        // The photo view's height is derived from the screen width, not from the photo's size.
        assertEquals((int) (editor.getResources().getDisplayMetrics().widthPixels * 1.1875), editor.main.getHeight());
    }

    @Test
    public void backOpensSecondAndClosesTheEditor() throws IOException
    {
        Thiird editor = open();
        editor.onBackPressed();
        // Back must start Second and finish the editor as well.
        assertEquals(Second.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickerPanelShowsHidesAndGoesBack() throws IOException
    {
        Thiird editor = open();
        editor.easter.performClick();
        assertEquals(View.VISIBLE, editor.easterLayout.getVisibility());
        // The grid should hold 105 items; position 104 is the last, and its thumbnail is compared.
        assertEquals(105, editor.easterGrid.getAdapter().getCount());
        ImageView thumb = (ImageView) editor.easterGrid.getAdapter().getView(104, null, editor.easterGrid);
        assertSameImage(editor, R.drawable.thumb_effect_105, thumb.getDrawable());
        // A second press of the same button closes the panel again.
        editor.easter.performClick();
        assertEquals(View.GONE, editor.easterLayout.getVisibility());

        editor.easter.performClick();
        editor.easterBack.performClick();
        assertEquals(View.GONE, editor.easterLayout.getVisibility());
        // Once the panel is closed, the toolbar buttons must be clickable again.
        for (View button : new View[]{editor.easter, editor.text, editor.save, editor.share})
        {
            assertTrue(button.isClickable());
        }
    }

    @Test
    public void aGridPickAddsTheFullStickerAndClosesThePanel() throws IOException
    {
        Thiird editor = open();
        editor.easter.performClick();
        // pick uses 1-based numbers, so 7 clicks grid position 6 and should add effect_7 as a
        // sticker.
        pick(editor, 7);
        assertEquals(View.GONE, editor.easterLayout.getVisibility());
        assertEquals(1, editor.stickerView.stickers.size());
        assertSameImage(editor, R.drawable.effect_7, ((DrawableSticker) editor.stickerView.stickers.get(0)).drawable);

        // Stickers accumulate; a new pick does not replace the previous one.
        pick(editor, 2);
        assertEquals(2, editor.stickerView.stickers.size());
    }

    @Test
    public void stickerTapsDragsFlipsZoomsAndDeletes() throws IOException
    {
        Thiird editor = open();
        StickerView view = editor.stickerView;
        Sticker sticker = pick(editor, 1);
        // The test works with a 96 by 96 box, so (0, 0) is the delete corner and (48, 48) is the
        // centre.
        float[] c = sticker.map(0, 0, 48, 48);
        // The red delete handle is expected to be missing at the corner after a tap on empty
        // space, and present after a tap on the sticker's centre.
        tap(view, 10, 10, 0);
        assertNotEquals(Color.RED, pixel(view, c[0], c[1]));
        tap(view, c[2], c[3], 1000);
        assertEquals(Color.RED, pixel(view, c[0], c[1]));

        // From here on, every listener call is recorded by name, in order.
        List<String> calls = record(view);
        // The ups at 2050 and 2150 are 100 ms apart, within the double-tap timeout, so the second
        // tap gives clicked and then double-tapped.
        tap(view, c[2], c[3], 2000);
        tap(view, c[2], c[3], 2100);
        // A 40-pixel move passes touch slop, so it drags the sticker and reports that the drag
        // finished.
        touch(view, MotionEvent.ACTION_DOWN, c[2], c[3], 3000);
        touch(view, MotionEvent.ACTION_MOVE, c[2] + 40, c[3], 3100);
        touch(view, MotionEvent.ACTION_UP, c[2] + 40, c[3], 3200);
        // The centre moves right by exactly 40, because the first translate spans the whole
        // distance from the down point.
        assertEquals(c[2] + 40, sticker.map(48, 48)[0], 0.01);

        // The flip handle is the top-right corner of the box, found again after the drag.
        float[] flip = sticker.map(96, 0);
        tap(view, flip[0], flip[1], 4000);
        assertTrue(sticker.flipped);

        // The zoom handle is dragged to twice its distance from the centre, a quarter turn on.
        float[] z = sticker.map(48, 48, 96, 96);
        // Turns the centre-to-handle vector (dx, dy) a quarter turn to (-dy, dx) and doubles it;
        // for example, with dx = dy = 48 the target is the centre plus (-96, 96).
        float toX = z[0] - 2 * (z[3] - z[1]), toY = z[1] + 2 * (z[2] - z[0]);
        touch(view, MotionEvent.ACTION_DOWN, z[2], z[3], 5000);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY, 5100);
        touch(view, MotionEvent.ACTION_UP, toX, toY, 5200);
        // After the zoom, the handle corner should sit under the finger and the top edge should be
        // 96 x 2 = 192 long.
        float[] zoomed = sticker.map(96, 96, 0, 0, 96, 0);
        assertEquals(toX, zoomed[0], 0.01);
        assertEquals(toY, zoomed[1], 0.01);
        assertEquals(192, Math.hypot(zoomed[4] - zoomed[2], zoomed[5] - zoomed[3]), 0.01);

        // zoomed[2] and zoomed[3] are the new top-left corner, where the delete handle now is;
        // tapping it removes the sticker.
        tap(view, zoomed[2], zoomed[3], 6000);
        assertTrue(view.stickers.isEmpty());
        // The whole sequence shows each gesture reported exactly once, in order.
        assertEquals(Arrays.asList("onStickerClicked", "onStickerClicked", "onStickerDoubleTapped", "onStickerDragFinished",
                "onStickerFlipped", "onStickerZoomFinished", "onStickerDeleted"), calls);
    }

    @Test
    public void hiddenHandlesLeaveTheStickerToTapAndSlowTapsAreNoDoubleTap() throws IOException
    {
        Thiird editor = open();
        Sticker sticker = pick(editor, 3);
        // With the controls hidden, a tap at the delete corner lands on the sticker body instead.
        editor.stickerView.showControls(false);
        List<String> calls = record(editor.stickerView);
        float[] delete = sticker.map(1, 1);
        tap(editor.stickerView, delete[0], delete[1], 0);
        // Taps 5 seconds apart are beyond the double-tap timeout, so both are plain clicks.
        tap(editor.stickerView, delete[0], delete[1], 5000);
        assertEquals(1, editor.stickerView.stickers.size());
        assertEquals(Arrays.asList("onStickerClicked", "onStickerClicked"), calls);
    }

    @Test
    public void textShowsTrimmedAndSizesTurnsAndDrags() throws IOException
    {
        Thiird editor = open();
        TextView text = editor.textView;
        // The surrounding spaces should be trimmed, and both seek bars should appear.
        answerText(editor, "  Hello ", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, editor.seekBarsize.getVisibility());
        assertEquals(View.VISIBLE, editor.seekBarrotation.getVisibility());
        assertEquals("Hello", text.getText().toString());
        assertEquals(30, text.getTextSize(), 0.01);
        // The seek bars are expected to map progress straight to text size in pixels and to
        // rotation in degrees.
        editor.seekBarsize.setProgress(120);
        assertEquals(120, text.getTextSize(), 0.01);
        editor.seekBarrotation.setProgress(90);
        assertEquals(90, text.getRotation(), 0.01);

        // Idling lets pending layout run so that getX and getY are settled before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        float x = text.getX(), y = text.getY();
        // A drag by (50, 30) should move the text view by the same amount.
        touch(text, MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(text, MotionEvent.ACTION_MOVE, 150, 130, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(x + 50, text.getX(), 0.01);
        assertEquals(y + 30, text.getY(), 0.01);

        // An empty entry is accepted and blanks the text, while the negative button leaves the
        // text unchanged.
        answerText(editor, "", DialogInterface.BUTTON_POSITIVE);
        assertEquals("", text.getText().toString());
        answerText(editor, "Other", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", text.getText().toString());
    }

    @Test
    public void fontRowsSetTheirTypeface() throws IOException
    {
        Thiird editor = open();
        answerText(editor, "Hello", DialogInterface.BUTTON_POSITIVE);
        // Rows 0 and 21 are the first and last of the 22 fonts. Measuring "Hello" against a paint
        // with the same asset typeface shows which font was applied.
        float first = pickFont(editor, 0);
        assertEquals(View.GONE, editor.seekBarsize.getVisibility());
        assertEquals(View.GONE, editor.seekBarrotation.getVisibility());
        assertEquals(width(editor, "fonts/font_1.ttf"), first, 0.01);
        float last = pickFont(editor, 21);
        assertEquals(width(editor, "fonts/font_22.ttf"), last, 0.01);
        // The two widths must differ, or the width checks could not tell the fonts apart.
        assertNotEquals(first, last, 0.01);
    }

    @Test
    public void colourOkSetsThePickedColourAndCancelKeepsIt() throws IOException
    {
        Thiird editor = open();
        answerText(editor, "Hello", DialogInterface.BUTTON_POSITIVE);
        // Touches at two different fractions of the picker should give two different colours.
        int first = pickColour(editor, 0.1f, 0.1f, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, editor.seekBarsize.getVisibility());
        assertEquals(first, editor.textView.getCurrentTextColor());
        int second = pickColour(editor, 0.6f, 0.3f, DialogInterface.BUTTON_POSITIVE);
        assertNotEquals(first, second);
        assertEquals(second, editor.textView.getCurrentTextColor());
        // Cancel must keep the previous colour.
        pickColour(editor, 0.3f, 0.1f, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(second, editor.textView.getCurrentTextColor());
    }

    @Test
    public void saveWritesTheFrameWithoutHandlesAndScansIt() throws IOException
    {
        Thiird editor = open();
        Sticker sticker = pick(editor, 1);
        // Saving should write one JPEG into the movie effect folder.
        editor.save.performClick();

        String folder = Environment.getExternalStorageDirectory() + "/movie effect";
        File[] saved = new File(folder).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // Near the corner, where the delete handle would be drawn, the saved frame should show the
        // grey photo, and at the centre the sticker's own pixel, so handles are left out of the
        // file.
        float[] c = sticker.map(2, 2, 48, 48);
        assertClose(PHOTO, picture.getPixel((int) c[0], (int) c[1]));
        assertClose(bitmap(editor.getDrawable(R.drawable.effect_1)).getPixel(48, 48), picture.getPixel((int) c[2], (int) c[3]));
        // The saved path should be handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals("File saved to " + folder, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesAJpegAndOffersToSendIt() throws IOException
    {
        Thiird editor = open();
        editor.share.performClick();

        // Share writes to its own temp folder, and the image has the frame view's full width.
        File[] shared = new File(Environment.getExternalStorageDirectory(), "movie effect photo editor_temp_files").listFiles();
        assertEquals(1, shared.length);
        assertEquals(editor.frame.getWidth(), BitmapFactory.decodeFile(shared[0].getPath()).getWidth());
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream extra should be the file URI of the written JPEG.
        assertEquals(Uri.fromFile(shared[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Create your photo with movie effect"));
    }

    @Test
    public void photoDragsAndPinchZoomsWithoutClicking() throws IOException
    {
        Thiird editor = open();
        Sticker sticker = pick(editor, 1);
        float[] before = values(editor.main.getImageMatrix());
        // A touch off the sticker passes through StickerView to the photo, which should move by
        // (40, 30).
        touch(editor.stickerView, MotionEvent.ACTION_DOWN, 20, 20, 0);
        touch(editor.stickerView, MotionEvent.ACTION_MOVE, 60, 50, 100);
        touch(editor.stickerView, MotionEvent.ACTION_UP, 60, 50, 200);
        float[] dragged = values(editor.main.getImageMatrix());
        assertEquals(before[Matrix.MTRANS_X] + 40, dragged[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 30, dragged[Matrix.MTRANS_Y], 0.01);
        float[] corner = sticker.map(0, 0);
        // The delete handle should still be drawn at the sticker's unmoved corner after the photo
        // drag.
        assertEquals(Color.RED, pixel(editor.stickerView, corner[0], corner[1]));

        // The second finger starts 60 px from the first and moves to 120, doubling the spacing, so
        // the photo's scale should double. The pointer-down action carries pointer index 1 in its
        // index bits.
        editor.stickerView.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 1, 0));
        editor.stickerView.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 60));
        editor.stickerView.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 2, 120));
        assertEquals(2 * before[Matrix.MSCALE_X], values(editor.main.getImageMatrix())[Matrix.MSCALE_X], 0.01);
    }

    /**
     * Writes a 200x100 grey PNG to the cache folder and returns its file URI; every call
     * overwrites the same file.
     */
    private static Uri photo() throws IOException
    {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static Thiird open() throws IOException
    {
        // Starts the editor directly with the uri extra that Second passes, skipping the picker.
        return Robolectric.buildActivity(Thiird.class, new Intent().putExtra("uri", photo().toString())).setup().get();
    }

    private static Sticker pick(Thiird editor, int n)
    {
        // Grid positions are 0-based while n is 1-based, to match the effect_n drawables. Returns
        // the view's current sticker, expected to be the one just added.
        editor.easterGrid.performItemClick(null, n - 1, n - 1);
        return editor.stickerView.current;
    }

    private static void touch(View view, int action, float x, float y, long time)
    {
        // The down time is always 0, and only the event time varies, which is what the double-tap
        // check reads.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private static void tap(View view, float x, float y, long time)
    {
        touch(view, MotionEvent.ACTION_DOWN, x, y, time);
        // The up comes 50 ms after the down with no move between them, so the tap never passes
        // touch slop.
        touch(view, MotionEvent.ACTION_UP, x, y, time + 50);
    }

    /** Two fingers: the first at (20, 20), the second x1 along from it while there are two. */
    private static MotionEvent pinch(int action, int count, float x1)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 20 + i * x1;
            coords[i].y = 20;
        }
        // Both precisions are 1 and the remaining state, device, edge, source and flag fields are
        // 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static List<String> record(StickerView view)
    {
        List<String> calls = new ArrayList<String>();
        // A dynamic proxy implements every listener method by appending the method's name; the
        // conditional only makes the lambda return null for these void methods.
        view.setOnStickerOperationListener((StickerView.OnStickerOperationListener) Proxy.newProxyInstance(
                StickerView.class.getClassLoader(), new Class<?>[]{StickerView.OnStickerOperationListener.class},
                (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        return calls;
    }

    private static void answerText(Thiird editor, String entry, int button)
    {
        editor.text.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(entry);
        // Idling runs any work the button posted before the caller checks the result.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float pickFont(Thiird editor, int row)
    {
        editor.font.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.showfont);
        // Expects 22 rows, all titled Text Style, so the rows differ only in the font they apply.
        assertEquals(22, list.getAdapter().getCount());
        assertEquals("Text Style", ((TextView) list.getAdapter().getView(row, null, list)).getText().toString());
        list.performItemClick(null, row, row);
        return editor.textView.getPaint().measureText("Hello");
    }

    private static float width(Thiird editor, String font)
    {
        // Copies the text view's paint so that the size and other settings match, changing only
        // the typeface.
        Paint paint = new Paint(editor.textView.getPaint());
        paint.setTypeface(Typeface.createFromAsset(editor.getAssets(), font));
        return paint.measureText("Hello");
    }

    private static int pickColour(Thiird editor, float fx, float fy, int button)
    {
        editor.color.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ColorPickerView picker = dialog.findViewById(R.id.color_picker_view);
        // A down at a fraction of the picker's size selects the colour there; the button then
        // applies it or discards it.
        touch(picker, MotionEvent.ACTION_DOWN, fx * picker.getWidth(), fy * picker.getHeight(), 0);
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the picker's selection even after a cancel, so the caller can compare it with
        // the text colour.
        return picker.getSelectedColor();
    }

    private static int pixel(View view, float x, float y)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole view, children and stickers included, into a fresh bitmap so that one
        // pixel can be read.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    private static Bitmap bitmap(Drawable drawable)
    {
        // Only bitmap drawables are accepted; any other kind throws a ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private static void assertSameImage(Thiird editor, int id, Drawable drawable)
    {
        // sameAs compares size, config and every pixel.
        assertTrue(bitmap(editor.getDrawable(id)).sameAs(bitmap(drawable)));
    }

    private static void assertClose(int expected, int actual)
    {
        // Compares the blue, green and red bytes within 12 each and ignores alpha, leaving room
        // for JPEG loss.
        for (int shift = 0; shift < 24; shift += 8)
        {
            assertEquals((expected >> shift) & 0xff, (actual >> shift) & 0xff, 12);
        }
    }

    private static float[] values(Matrix matrix)
    {
        float[] values = new float[9];
        // Nine values in row-major order, indexed by Matrix constants such as MTRANS_X and
        // MSCALE_X.
        matrix.getValues(values);
        return values;
    }
}
