/*
 * Shows a photo passed in by URI, lets the user lay stickers from a grid and one draggable text
 * label over it, and saves or shares the combined picture as a JPEG. onCreate inflates the layout,
 * binds the view fields in findViewsById, loads the image and then wires every handler in
 * onClickListeners; the handlers read those fields directly, so binding has to come first. The
 * text, font and color buttons all act on the single shared textView, while stickers go to
 * stickerView. Save and share both copy the drawing cache of the frame layout, so whatever is
 * drawn inside it at tap time is what ends up in the file.
 */
package com.garrenor.movie.fx.photo.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class Thiird extends AppCompatActivity
{
    ImageButton font, easterBack;
    /**
     * The photo being edited; onCreate loads it from the intent URI and fixes its height from the
     * screen width.
     */
    TouchImageView main;
    EditText editText;
    ImageButton color;
    Uri uri;
    TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11,
            text12, text13, text14, text15, text16, text17, text18, text19, text20, textView;
    Button apply;
    /**
     * The four toolbar buttons; clickable() switches all four on or off together.
     */
    LinearLayout text, save, share, easter;
    /**
     * frame is the layout whose drawing cache save and share turn into the output image;
     * easterLayout is the sticker panel that the easter button shows and hides.
     */
    RelativeLayout easterLayout, frame, seekbarLayout;
    GridView easterGrid;
    /**
     * Created and loaded in onCreate, then loaded again and shown after each successful save and
     * on each sticker tap.
     */
    InterstitialAd mInterstitialAd;
    AdView adView;
    /**
     * Receives every sticker added from the grid; its controls are hidden before each capture and
     * shown again when a sticker is clicked.
     */
    StickerView stickerView;
    /**
     * Offset between the label's position and the finger in raw screen coordinates, recorded on
     * ACTION_DOWN and added back on each ACTION_MOVE.
     */
    private float dX, dY;
    boolean edit = false;

    /**
     * The font dialog builds one row per entry and uses the row position as an index here.
     */
    private String[] Fonts = {"fonts/font_1.ttf", "fonts/font_2.ttf", "fonts/font_3.ttf", "fonts/font_4.ttf", "fonts/font_5.ttf",
            "fonts/font_6.ttf", "fonts/font_7.ttf", "fonts/font_8.ttf", "fonts/font_9.ttf", "fonts/font_10.ttf", "fonts/font_11.ttf",
            "fonts/font_12.ttf", "fonts/font_13.ttf", "fonts/font_14.ttf", "fonts/font_15.ttf", "fonts/font_16.ttf", "fonts/font_17.ttf",
            "fonts/font_18.ttf", "fonts/font_19.ttf", "fonts/font_20.ttf", "fonts/font_21.ttf", "fonts/font_22.ttf"};

    /**
     * Parallel to objectThumbIDs: the grid shows the thumbnail at a position from
     * objectThumbIDs, and a tap adds the full drawable at the same position from this array. Both
     * hold 105 entries in the same order. Adding, removing or reordering one without the other
     * puts the wrong sticker behind a thumbnail.
     */
    Integer[] objectIDs = {
            R.drawable.effect_1, R.drawable.effect_2, R.drawable.effect_3,
            R.drawable.effect_4, R.drawable.effect_5, R.drawable.effect_6, R.drawable.effect_7, R.drawable.effect_8,
            R.drawable.effect_9, R.drawable.effect_10, R.drawable.effect_11, R.drawable.effect_12, R.drawable.effect_13,
            R.drawable.effect_14, R.drawable.effect_15, R.drawable.effect_16, R.drawable.effect_17, R.drawable.effect_18,
            R.drawable.effect_19, R.drawable.effect_20, R.drawable.effect_21, R.drawable.effect_22, R.drawable.effect_23,
            R.drawable.effect_24, R.drawable.effect_25, R.drawable.effect_26, R.drawable.effect_27, R.drawable.effect_28,
            R.drawable.effect_29, R.drawable.effect_30, R.drawable.effect_31, R.drawable.effect_32, R.drawable.effect_33,
            R.drawable.effect_34, R.drawable.effect_35, R.drawable.effect_36, R.drawable.effect_37, R.drawable.effect_38,
            R.drawable.effect_39, R.drawable.effect_40, R.drawable.effect_41, R.drawable.effect_42, R.drawable.effect_43,
            R.drawable.effect_44, R.drawable.effect_45, R.drawable.effect_46, R.drawable.effect_47, R.drawable.effect_48,
            R.drawable.effect_49, R.drawable.effect_50, R.drawable.effect_51, R.drawable.effect_52, R.drawable.effect_53,
            R.drawable.effect_54, R.drawable.effect_55, R.drawable.effect_56, R.drawable.effect_57, R.drawable.effect_58,
            R.drawable.effect_59, R.drawable.effect_60, R.drawable.effect_61, R.drawable.effect_62, R.drawable.effect_63,
            R.drawable.effect_64, R.drawable.effect_65, R.drawable.effect_66, R.drawable.effect_67, R.drawable.effect_68,
            R.drawable.effect_69, R.drawable.effect_70, R.drawable.effect_71, R.drawable.effect_72, R.drawable.effect_73,
            R.drawable.effect_74, R.drawable.effect_75, R.drawable.effect_76, R.drawable.effect_77, R.drawable.effect_78,
            R.drawable.effect_79, R.drawable.effect_80, R.drawable.effect_81, R.drawable.effect_82, R.drawable.effect_83,
            R.drawable.effect_84, R.drawable.effect_85, R.drawable.effect_86, R.drawable.effect_87, R.drawable.effect_88,
            R.drawable.effect_89, R.drawable.effect_90, R.drawable.effect_91, R.drawable.effect_92, R.drawable.effect_93,
            R.drawable.effect_94, R.drawable.effect_95, R.drawable.effect_96, R.drawable.effect_97, R.drawable.effect_98,
            R.drawable.effect_99, R.drawable.effect_100, R.drawable.effect_101, R.drawable.effect_102, R.drawable.effect_103,
            R.drawable.effect_104, R.drawable.effect_105,
    };
    /**
     * Thumbnails for the grid, indexed by the same position as objectIDs. The adapter takes
     * its count from objectIDs, so this array must be at least as long.
     */
    Integer[] objectThumbIDs = {
            R.drawable.thumb_effect_1, R.drawable.thumb_effect_2, R.drawable.thumb_effect_3,
            R.drawable.thumb_effect_4, R.drawable.thumb_effect_5, R.drawable.thumb_effect_6, R.drawable.thumb_effect_7,
            R.drawable.thumb_effect_8, R.drawable.thumb_effect_9, R.drawable.thumb_effect_10, R.drawable.thumb_effect_11,
            R.drawable.thumb_effect_12, R.drawable.thumb_effect_13, R.drawable.thumb_effect_14, R.drawable.thumb_effect_15,
            R.drawable.thumb_effect_16, R.drawable.thumb_effect_17, R.drawable.thumb_effect_18, R.drawable.thumb_effect_19,
            R.drawable.thumb_effect_20, R.drawable.thumb_effect_21, R.drawable.thumb_effect_22, R.drawable.thumb_effect_23,
            R.drawable.thumb_effect_24, R.drawable.thumb_effect_25, R.drawable.thumb_effect_26, R.drawable.thumb_effect_27,
            R.drawable.thumb_effect_28, R.drawable.thumb_effect_29, R.drawable.thumb_effect_30, R.drawable.thumb_effect_31,
            R.drawable.thumb_effect_32, R.drawable.thumb_effect_33, R.drawable.thumb_effect_34, R.drawable.thumb_effect_35,
            R.drawable.thumb_effect_36, R.drawable.thumb_effect_37, R.drawable.thumb_effect_38, R.drawable.thumb_effect_39,
            R.drawable.thumb_effect_40, R.drawable.thumb_effect_41, R.drawable.thumb_effect_42, R.drawable.thumb_effect_43,
            R.drawable.thumb_effect_44, R.drawable.thumb_effect_45, R.drawable.thumb_effect_46, R.drawable.thumb_effect_47,
            R.drawable.thumb_effect_48, R.drawable.thumb_effect_49, R.drawable.thumb_effect_50, R.drawable.thumb_effect_51,
            R.drawable.thumb_effect_52, R.drawable.thumb_effect_53, R.drawable.thumb_effect_54, R.drawable.thumb_effect_55,
            R.drawable.thumb_effect_56, R.drawable.thumb_effect_57, R.drawable.thumb_effect_58, R.drawable.thumb_effect_59,
            R.drawable.thumb_effect_60, R.drawable.thumb_effect_61, R.drawable.thumb_effect_62, R.drawable.thumb_effect_63,
            R.drawable.thumb_effect_64, R.drawable.thumb_effect_65, R.drawable.thumb_effect_66, R.drawable.thumb_effect_67,
            R.drawable.thumb_effect_68, R.drawable.thumb_effect_69, R.drawable.thumb_effect_70, R.drawable.thumb_effect_71,
            R.drawable.thumb_effect_72, R.drawable.thumb_effect_73, R.drawable.thumb_effect_74, R.drawable.thumb_effect_75,
            R.drawable.thumb_effect_76, R.drawable.thumb_effect_77, R.drawable.thumb_effect_78, R.drawable.thumb_effect_79,
            R.drawable.thumb_effect_80, R.drawable.thumb_effect_81, R.drawable.thumb_effect_82, R.drawable.thumb_effect_83,
            R.drawable.thumb_effect_84, R.drawable.thumb_effect_85, R.drawable.thumb_effect_86, R.drawable.thumb_effect_87,
            R.drawable.thumb_effect_88, R.drawable.thumb_effect_89, R.drawable.thumb_effect_90, R.drawable.thumb_effect_91,
            R.drawable.thumb_effect_92, R.drawable.thumb_effect_93, R.drawable.thumb_effect_94, R.drawable.thumb_effect_95,
            R.drawable.thumb_effect_96, R.drawable.thumb_effect_97, R.drawable.thumb_effect_98, R.drawable.thumb_effect_99,
            R.drawable.thumb_effect_100, R.drawable.thumb_effect_101, R.drawable.thumb_effect_102, R.drawable.thumb_effect_103,
            R.drawable.thumb_effect_104, R.drawable.thumb_effect_105,
    };

    Typeface tf1, tf2, tf3, tf4, tf5, tf6, tf7, tf8, tf9, tf10, tf11, tf12, tf13, tf14, tf15,
            tf16, tf17, tf18, tf19, tf20, selected;
    int textColor;
    SeekBar seekBarsize, seekBarrotation;
    private boolean isTextmode = true;

    /**
     * Built once and reused for the banner load and for every interstitial load.
     */
    AdRequest adRequest = new AdRequest.Builder().build();


    /**
     * Sets up the screen in a fixed order: inflate, bind views, load the photo, size it, fill the
     * sticker grid, attach handlers, then request the banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thiird);
        // Locks the screen to portrait, so the height derived from the screen width below is
        // always taken in that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The interstitial starts loading here so that it may be ready by the time a save or
        // sticker tap asks to show it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        mInterstitialAd.loadAd(adRequest);


        findViewsById();
        // Precondition: the starting intent must carry the photo's URI as a string extra under the
        // key "uri".
        uri = Uri.parse(getIntent().getStringExtra("uri"));
        main.setImageURI(uri);

        // Reads the display size in pixels so the photo's height can follow the screen width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Height is width times 1.1875; a 1080 px wide screen gives 1282.5, truncated to 1282 px.
        int height = (int) (displayMetrics.widthPixels * 1.1875);

        // The photo spans the full width, and its height is fixed to the value above whatever the
        // image's own aspect ratio.
        main.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));


        // The grid has one cell per entry in objectIDs, filled by ObjectAdapter.
        easterGrid.setAdapter(new ObjectAdapter(this));

        onClickListeners();

        adView.loadAd(adRequest);
    }

    /**
     * Attaches all click, touch and dialog handlers; it relies on findViewsById having run,
     * because every handler reads the bound view fields.
     */
    private void onClickListeners()
    {

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Called with false before the capture, so the sticker controls are switched off
                // when the frame is drawn.
                stickerView.showControls(false);

                // Turns the cache on, copies it with createBitmap, then turns it off again; the
                // copy is needed because disabling the cache releases the cached bitmap.
                frame.setDrawingCacheEnabled(true);
                Bitmap frameBitmap = Bitmap.createBitmap(frame.getDrawingCache());
                frame.setDrawingCacheEnabled(false);

                // nextInt(1000000) gives 0 to 999999, and adding min of 0 leaves that range
                // unchanged.
                int min = 0;
                int max = 1000000;

                Random r = new Random();

                int number = r.nextInt(max) + min;

                // Output goes to a "movie effect" folder at the root of external storage; mkdirs
                // does nothing if the folder already exists.
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/movie effect");
                myDir.mkdirs();

                // A draw of 4821 gives "movie effect4821.jpg".
                String fname = "movie effect" + String.valueOf(number) + ".jpg";
                File file = new File(myDir, fname);
                // If the random name is already taken, the older file is deleted first, so a
                // repeated number replaces an earlier save.
                if (file.exists()) file.delete();
                try {
                    // Written at JPEG quality 100; the finally block closes the stream even when
                    // compress or flush throws.
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        frameBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }

                    // Asks the media scanner to index the new file as image/jpeg so gallery apps
                    // can list it; no completion callback is passed.
                    MediaScannerConnection.scanFile(Thiird.this, new String[]{file.getPath()},
                            new String[]{"image/jpeg"}, null);
                    // The toast names only the folder, not the random file name.
                    Toast.makeText(Thiird.this, "File saved to " + root + "/movie effect", Toast.LENGTH_LONG).show();

                    // Loads the interstitial again and then shows it, both right after the file is
                    // written.
                    mInterstitialAd.loadAd(adRequest);
                    mInterstitialAd.show();

                } catch (IOException e) {
                    // An IOException is only printed to the log; the toast and the ad are skipped
                    // and the user sees no message.
                    e.printStackTrace();
                }

            }


        });


        // Same capture and random naming as save, but the JPEG goes to a separate temp folder as
        // "temp_fileN.jpg" and is handed to a share chooser instead of being scanned.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {


                stickerView.showControls(false);

                frame.setDrawingCacheEnabled(true);
                Bitmap frameBitmap = Bitmap.createBitmap(frame.getDrawingCache());
                frame.setDrawingCacheEnabled(false);

                int min = 0;
                int max = 1000000;

                Random r = new Random();

                int number = r.nextInt(max) + min;

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/movie effect photo editor_temp_files");
                myDir.mkdirs();

                String fname = "temp_file" + String.valueOf(number) + ".jpg";
                File file = new File(myDir, fname);
                if (file.exists()) file.delete();
                try {
                    FileOutputStream out = new FileOutputStream(file);

                    try {
                        frameBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    Uri newUri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, newUri);
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "Create your photo with movie effect at - https://play.google.com/store/apps/details?id=com.example.app");
                    // createChooser makes the system show an app picker titled "Share Image"
                    // rather than opening a default app.
                    startActivity(Intent.createChooser(intent, "Share Image"));

                } catch (IOException e) {
                    e.printStackTrace();
                }


            }


        });


        // Closes the sticker panel and makes the four toolbar buttons clickable again.
        easterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easterLayout.setVisibility(View.GONE);
                clickable(true);
            }
        });


        // Tapping the photo itself hides the sticker controls.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.showControls(false);
            }
        });


        // Only a sticker click does anything here, showing the controls again; the delete, drag,
        // zoom, flip and double-tap callbacks are left empty.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                stickerView.showControls(true);
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }
        });


        // Toggles the sticker panel: GONE becomes VISIBLE, and any other state, VISIBLE or
        // INVISIBLE, becomes GONE.
        easter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (easterLayout.getVisibility() == View.GONE)
                {
                    easterLayout.setVisibility(View.VISIBLE);
                } else
                {
                    easterLayout.setVisibility(View.GONE);
                }


            }
        });

        // Each sticker tap reloads and shows the interstitial, adds the chosen sticker to
        // stickerView and closes the panel.
        easterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.show();

                // The tapped position picks the full-size drawable, not the thumbnail from
                // objectThumbIDs.
                Drawable drawable = getResources().getDrawable(objectIDs[position]);

                stickerView.addSticker(new DrawableSticker(drawable));
                easterLayout.setVisibility(View.GONE);

            }
        });


        // Shows both seek bars and the text label, attaches drag handling to the label and opens a
        // dialog for the text. Each tap installs a new touch listener that replaces the previous
        // one.
        text.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                seekBarsize.setVisibility(View.VISIBLE);
                seekBarrotation.setVisibility(View.VISIBLE);

                textView.setVisibility(View.VISIBLE);

                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        // Dragging works only while isTextmode is true. Nothing in this class
                        // changes it.
                        if (isTextmode) {
                            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    // If the label sits at x 100 and the finger touches at raw x
                                    // 250, dX becomes -150.
                                    dX = view.getX() - motionEvent.getRawX();
                                    dY = view.getY() - motionEvent.getRawY();
                                    break;

                                case MotionEvent.ACTION_MOVE:
                                    // With dX at -150, moving the finger to raw x 300 places the
                                    // label at x 150, so the grabbed point stays under the finger;
                                    // a duration of 0 makes the move immediate.
                                    view.animate()
                                            .x(motionEvent.getRawX() + dX)
                                            .y(motionEvent.getRawY() + dY)
                                            .setDuration(0)
                                            .start();
                                    break;

                            }
                        }


                        // Returning true consumes every event, including those ignored when
                        // isTextmode is false, so the label receives the whole gesture.
                        return true;
                    }
                });


                // Brings the label above its siblings so stickers added earlier do not cover it.
                textView.bringToFront();
                textView.invalidate();

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Thiird.this);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, since the AlertDialog supplies the container
                // through setView.
                final View view = inflater.inflate(R.layout.edit_name, null);
                final EditText name = view.findViewById(R.id.name);
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // Leading and trailing spaces are trimmed; an empty entry is still applied
                        // and leaves the label blank.
                        String textValue = name.getText().toString().trim();
                        if (textView != null)
                        {
                            textView.setText(textValue);
                            textView.bringToFront();


                            // The size listener is attached again on each OK, replacing the
                            // previous one; each progress change is passed straight to
                            // setTextSize, which takes scaled pixels.
                            seekBarsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                // Starts at 30 to match the default size applied below.
                                int progress = 30;

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                                    progress = progressValue;

                                    textView.setTextSize(progress);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                    // Sets the bar to the value it already shows, so the release
                                    // changes nothing visible.
                                    seekBarsize.setProgress(progress);
                                }
                            });
                            // The listener is attached before setMax and setProgress, so
                            // setProgress(30) fires onProgressChanged and sets the text size to 30
                            // whenever the bar was not already at 30.
                            seekBarsize.setMax(200);
                            seekBarsize.setProgress(30);


                            // Each progress value from 0 to 360 becomes the label's rotation in
                            // degrees, turning clockwise.
                            seekBarrotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                float angle = 0;

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                                    angle = progressValue;

                                    textView.setRotation(angle);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                    seekBarrotation.setProgress((int) angle);
                                }
                            });
                            // No setProgress follows, so the rotation stays where it was until the
                            // bar is moved.
                            seekBarrotation.setMax(360);
                            textView.bringToFront();
                            textView.invalidate();

                        }

                        // The dialog is dismissed whether or not textView was null.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setView(view);
                builder.show();
            }


        });

        // Hides both seek bars and opens a right-aligned dialog that lists one row per font file.
        font.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);


                final Dialog dialog = new Dialog(Thiird.this);
                dialog.setContentView(R.layout.fontlist);
                dialog.setTitle("CHOOSE FONT");


                Window window = dialog.getWindow();
                window.setGravity(Gravity.RIGHT);

                final ListView listView = dialog.findViewById(R.id.showfont);

                // Builds one model per entry in Fonts, 22 in all, each labelled "Text Style", so a
                // row position maps straight to an index in Fonts.
                ArrayList<Model> menuItems = new ArrayList<Model>();

                for (int i = 0; i < Fonts.length; i++) {
                    Model model = new Model();
                    model.setName("Text Style");


                    menuItems.add(model);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        if (textView != null) {
                            // The typeface is loaded from the app's assets on every tap, using the
                            // row position as the index into Fonts.
                            textView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), Fonts[position]));

                            textView.invalidate();
                        }
                        dialog.dismiss();

                    }
                });

                listView.setAdapter(new MyAdapter(Thiird.this, menuItems, getApplicationContext()));


                dialog.show();
            }


        });


        // Hides both seek bars and opens a color picker dialog; OK applies the picked color to the
        // label and Cancel leaves it unchanged.
        color.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Thiird.this);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.colorpicker, null);


                final ColorPickerView colorPickerView = view.findViewById(R.id.color_picker_view);
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Takes the color selected in the picker at the moment OK is pressed.
                        textView.setTextColor(colorPickerView.getSelectedColor());
                        textView.invalidate();

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setView(view);
                builder.show();


            }
        });
    }


    /**
     * Feeds the sticker grid: one cell per entry in objectIDs, each showing the thumbnail at the
     * same position in objectThumbIDs.
     */
    public class ObjectAdapter extends BaseAdapter {

        private Context context;

        public ObjectAdapter(Context localContext) {
            context = localContext;

        }

        public int getCount() {
            return objectIDs.length;
        }

        /**
         * Both the item and its id are just the position; the click handler indexes objectIDs by
         * position instead of reading either one.
         */
        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses convertView when the grid passes one back, so layout settings are applied only to
         * newly created cells and each call just swaps in the thumbnail.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareImageView picturesView;
            if (convertView == null)
            {
                picturesView = new SquareImageView(context);

                // The 250 by 250 size is in raw pixels, so cells look smaller on denser screens.
                picturesView.setLayoutParams(new GridView.LayoutParams(250, 250));
                picturesView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                picturesView.setPadding(10, 10, 5, 5);

            } else {
                picturesView = (SquareImageView) convertView;
            }

            picturesView.setImageResource(objectThumbIDs[position]);
            return picturesView;
        }
    }


    /**
     * An image view that is always as tall as it is wide.
     */
    public class SquareImageView extends android.support.v7.widget.AppCompatImageView {
        public SquareImageView(Context context) {
            super(context);
        }

        public SquareImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Height is forced to the measured width and heightMeasureSpec is ignored; a 250 px wide
         * cell measures 250 by 250.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

            setMeasuredDimension(width, width);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Binds the view fields; it must run after setContentView, or each lookup returns null.
     */
    private void findViewsById() {

        textView = findViewById(R.id.showText);
        seekBarsize = findViewById(R.id.seekbarsize);
        color = findViewById(R.id.color);
        font = findViewById(R.id.font);
        seekBarrotation = findViewById(R.id.seekbarrotation);
        seekbarLayout = findViewById(R.id.seekbar);
        adView = findViewById(R.id.editorAdViewBottom);
        easterGrid = findViewById(R.id.easterGridView);
        easter = findViewById(R.id.editorEggButton);
        text = findViewById(R.id.editorTextButton);
        save = findViewById(R.id.editorSaveButton);
        share = findViewById(R.id.editorShareButton);
        easterLayout = findViewById(R.id.easterLayout);
        main = findViewById(R.id.editorMainImage);
        stickerView = findViewById(R.id.sticker_view);
        frame = findViewById(R.id.editorFrame);
        easterBack = findViewById(R.id.easterBackButton);
    }

    /**
     * Sets the clickable state of all four toolbar buttons to the same value.
     */
    public void clickable(Boolean state) {
        easter.setClickable(state);
        text.setClickable(state);
        save.setClickable(state);
        share.setClickable(state);
    }

    /**
     * Back opens Second and finishes this activity, so the edits on screen are discarded rather
     * than kept on the back stack.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, Second.class));
        finish();
    }

}
