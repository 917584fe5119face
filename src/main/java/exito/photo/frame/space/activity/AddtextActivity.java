/*
 * Runs a screen where the user writes a line of text and styles it on a preview TextView with a
 * font, a solid colour, a multi-colour gradient or a tiled bitmap pattern, then returns the
 * choices to the caller in a result Intent. onCreate makes the window full screen, binds the
 * views, requests a banner ad when a network is up, and builds three horizontal rows: fonts from
 * AppUtils.FONTS, colours from ColorPalette.getColors() and patterns from the static
 * AppUtils.patternItems. Toolbar buttons show or hide these rows and the two colour palettes.
 * Click handlers update shared fields: a text colour, three indices and two enabled flags. The
 * confirm button packs those fields into the result, so anything that changes the preview must
 * also update its matching field.
 */
package exito.photo.frame.space.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import exito.photo.frame.space.R;
import exito.photo.frame.space.ShapeUtils.PatternItem;
import exito.photo.frame.space.utils.AppUtils;
import exito.photo.frame.space.utils.ColorPalette;

/**
 * Acts as the single click listener for the toolbar and the fourteen gradient swatches, which
 * onClick tells apart by view ID; the font, colour and pattern rows use their own anonymous
 * listeners.
 */
public class AddtextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Confirming without a choice returns black, the preview's colour, the first font and
     * pattern 0.
     */
    int textColor = Color.BLACK, typefaceIndex, patternIndex;
    /**
     * Shows the live result, and is also where the choices are kept: the font is set on it, and
     * the gradient or pattern shader goes on its Paint. Its text is what confirm returns as TEXT.
     */
    TextView previewText;
    /**
     * Holds the last non-empty text accepted in the dialog, or "hello" before that; choosing a
     * pattern resets the preview to this text.
     */
    String defaultText = "hello";
    LinearLayout colorPalette, multiColorPalette;
    ImageView backColorPaletteButton, backMultiColorPaletteButton, multiColorSelectButton;
    ImageView tealLightBlueSwatch, cyanLightGreenSwatch, rainbowSwatch, yellowOrangeSwatch, redBlueSwatch, orangePinkSwatch, tealGreySwatch;
    ImageView cyanBlueSwatch, yellowGreenSwatch, ltBlueGreenSwatch, dpOrangeBlueGreySwatch, dpOrangePurpleSwatch, tealPinkSwatch;
    ImageView purpleOrangeSwatch;
    EditText editText;
    ImageView addTextButton, setStyleButton, setColorButton, setPatternButton;
    HorizontalScrollView styleScroll, colorScroll, patternScroll;
    /**
     * Set by a gradient swatch, cleared by a pattern tap or a solid colour; returned as
     * TEXT_SHADER_ENABLED.
     */
    boolean gradientEnabled = false;
    /**
     * Set by a pattern tap and cleared by a solid colour; returned as TEXT_PATTERN_ENABLED.
     */
    boolean patternEnabled = false;
    /**
     * Ranges over 0 to 13, one value per swatch case in onClick and per branch in applyGradient.
     * It keeps its last value after a solid colour clears gradientEnabled.
     */
    int gradientIndex = 0;
    ImageView backButton, confirmButton;
    AdView adView;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //full screen code
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addtext);

        // Must run before the ad request and the three setup methods, because they read fields
        // that stay null until initViews assigns them.
        initViews();
        activity = this;

        // The ad is requested only when a network is up, but the listener is attached either way;
        // its callbacks only log.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // Set the AdListener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        // addDefaultPatterns must run before setupPatternList, which builds one thumbnail per
        // entry in AppUtils.patternItems. With an empty list the pattern row stays empty.
        setupStyleList();
        setupColorList();
        addDefaultPatterns();
        setupPatternList();

        //default set custom font as preview text style
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + AppUtils.FONTS[0]));

    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null), and true
     * for a network that is still connecting as well as a connected one.
     */
    public boolean isNetworkAvailable() {
        final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Binds every view the screen uses and registers this activity as the listener for the buttons
     * and swatches. A new swatch needs a lookup and a setOnClickListener here, a case in onClick
     * and a branch in applyGradient.
     */
    private void initViews() {
        adView = findViewById(R.id.adView);

        backButton = findViewById(R.id.btn_back);
        confirmButton = findViewById(R.id.btn_confirm);

        //mulicolor Swatches
        colorPalette = findViewById(R.id.layout_colorplatteADDTEXT);
        multiColorPalette = findViewById(R.id.layout_multicolorplatteADDTEXT);
        backColorPaletteButton = findViewById(R.id.btn_backcolorplatterADDTEXT);
        backMultiColorPaletteButton = findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        multiColorSelectButton = findViewById(R.id.btn_multicolorcolorselectADDTEXT);

        rainbowSwatch = findViewById(R.id.btn_rainbowcolorADDTEXT);
        yellowOrangeSwatch = findViewById(R.id.btn_yelloworangecolorADDTEXT);
        redBlueSwatch = findViewById(R.id.btn_redbluecolorADDTEXT);
        orangePinkSwatch = findViewById(R.id.btn_orangepinkcolorADDTEXT);
        tealGreySwatch = findViewById(R.id.btn_tealgreycolorADDTEXT);
        cyanBlueSwatch = findViewById(R.id.btn_cyanbluecolorADDTEXT);
        yellowGreenSwatch = findViewById(R.id.btn_yellowgreencolorADDTEXT);
        ltBlueGreenSwatch = findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        dpOrangeBlueGreySwatch = findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        dpOrangePurpleSwatch = findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        tealPinkSwatch = findViewById(R.id.btn_tealpinkcolorADDTEXT);
        purpleOrangeSwatch = findViewById(R.id.btn_purpleorangecolorADDTEXT);
        tealLightBlueSwatch = findViewById(R.id.btn_teallightbluecolorADDTEXT);
        cyanLightGreenSwatch = findViewById(R.id.btn_cyanlightgreencolorADDTEXT);

        rainbowSwatch.setOnClickListener(this);
        yellowOrangeSwatch.setOnClickListener(this);
        redBlueSwatch.setOnClickListener(this);
        orangePinkSwatch.setOnClickListener(this);
        tealGreySwatch.setOnClickListener(this);
        cyanBlueSwatch.setOnClickListener(this);
        yellowGreenSwatch.setOnClickListener(this);
        ltBlueGreenSwatch.setOnClickListener(this);
        dpOrangeBlueGreySwatch.setOnClickListener(this);
        dpOrangePurpleSwatch.setOnClickListener(this);
        tealPinkSwatch.setOnClickListener(this);
        purpleOrangeSwatch.setOnClickListener(this);
        tealLightBlueSwatch.setOnClickListener(this);
        cyanLightGreenSwatch.setOnClickListener(this);

        addTextButton = findViewById(R.id.btn_addnewtext);
        setStyleButton = findViewById(R.id.btn_setstyletext);
        setColorButton = findViewById(R.id.btn_setcolortext);
        setPatternButton = findViewById(R.id.btn_setpatterntext);

        previewText = findViewById(R.id.txt_previewtext);

        patternScroll = findViewById(R.id.hscrollview_pattern);
        colorScroll = findViewById(R.id.hscrollview_color);
        styleScroll = findViewById(R.id.hscrollview_style);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        setStyleButton.setOnClickListener(this);
        setColorButton.setOnClickListener(this);
        setPatternButton.setOnClickListener(this);
        backColorPaletteButton.setOnClickListener(this);
        backMultiColorPaletteButton.setOnClickListener(this);
        multiColorSelectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each gradient swatch case sets gradientEnabled before it calls applyGradient, because
        // applyGradient does nothing while the flag is false. Each case maps its swatch to a fixed
        // index, for example btn_tealpinkcolorADDTEXT to 10, and applyGradient turns that index
        // into one ColorPalette array.
        switch (v.getId()) {

            // Swaps the solid palette for the multi-colour palette only while the solid one is
            // showing; otherwise the tap does nothing.
            case R.id.btn_multicolorcolorselectADDTEXT:
                if (colorPalette.getVisibility() == View.VISIBLE) {
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.VISIBLE);
                }
                break;

            // Hides only the solid palette and leaves the other panels as they are.
            case R.id.btn_backcolorplatterADDTEXT:
                colorPalette.setVisibility(View.GONE);
                break;

            // Reverses the swap from the multi-colour button, but only while the multi-colour
            // palette is visible.
            case R.id.btn_backmulticolorplatterADDTEXT:
                if (multiColorPalette.getVisibility() == View.VISIBLE) {
                    multiColorPalette.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_rainbowcolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 0;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_yelloworangecolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 1;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_redbluecolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 2;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_orangepinkcolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 3;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_tealgreycolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 4;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_cyanbluecolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 5;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_yellowgreencolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 6;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_ltbluegreencolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 7;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_dporangebluegreycolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 8;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_dporangepurplecolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 9;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_tealpinkcolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 10;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_purpleorangecolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 11;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_teallightbluecolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 12;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_cyanlightgreencolorADDTEXT:
                gradientEnabled = true;
                gradientIndex = 13;
                applyGradient(gradientIndex);
                break;

            // Leaves without calling setResult, so the caller gets RESULT_CANCELED and no extras.
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_addnewtext:
                showAddTextDialog();
                break;

            // The caller reads these seven extras by key, so any rename must match on both sides.
            // TEXT_SHADER_POS and TEXT_PATTERN_POS carry their last values even when the matching
            // flag is false. For example, picking gradient 3 and then a red swatch returns
            // TEXT_SHADER_POS 3, TEXT_SHADER_ENABLED false and TEXT_COLOR red, so the receiver
            // should check the flags first.
            case R.id.btn_confirm:
                Intent returnIntent = new Intent();
                returnIntent.putExtra("TEXT", previewText.getText().toString());
                returnIntent.putExtra("TEXT_COLOR", textColor);
                returnIntent.putExtra("TEXT_TYPEFACE_POS", typefaceIndex);
                returnIntent.putExtra("TEXT_PATTERN_POS", patternIndex);
                returnIntent.putExtra("TEXT_PATTERN_ENABLED", patternEnabled);
                returnIntent.putExtra("TEXT_SHADER_POS", gradientIndex);
                returnIntent.putExtra("TEXT_SHADER_ENABLED", gradientEnabled);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;

            // Works as a toggle. When the style row is GONE it opens and the other three panels
            // close; otherwise all four close. A panel set to INVISIBLE rather than GONE counts as
            // open here.
            case R.id.btn_setstyletext:
                if (styleScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.VISIBLE);
                } else {
                    styleScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                }
                break;

            // Tests only the solid palette. If the multi-colour palette is the one showing, the
            // solid palette is GONE, so this tap opens the solid palette and closes the
            // multi-colour one instead of closing everything.
            case R.id.btn_setcolortext:
                if (colorPalette.getVisibility() == View.GONE) {
                    colorPalette.setVisibility(View.VISIBLE);
                    multiColorPalette.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;

            // Same toggle as the style button, keyed on the pattern row's visibility.
            case R.id.btn_setpatterntext:
                if (patternScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.VISIBLE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    patternScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Builds one "Style" sample per entry in AppUtils.FONTS, each drawn in its own font loaded
     * from the assets folder "style/". Tapping a sample stores its position in typefaceIndex and
     * applies that font to the preview. The row is added to styleScroll only after the loop ends,
     * so an exception such as a missing font file leaves the style row with no entries at all.
     */
    private void setupStyleList() {
        try {
            LinearLayout scrollLayoutStyle = new LinearLayout(this);
            scrollLayoutStyle.setOrientation(LinearLayout.HORIZONTAL);
            scrollLayoutStyle.setGravity(Gravity.CENTER);

            for (int i = 0; i < AppUtils.FONTS.length; i++) {
                TextView tv = new TextView(this);
                scrollLayoutStyle.addView(tv);

                tv.setText("Style");
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(24);
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + AppUtils.FONTS[i]));
                tv.setPadding(20, 8, 20, 8);
                scrollLayoutStyle.setBackgroundColor(Color.parseColor("#bcbcbc"));
                tv.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // The listener needs an effectively final copy of the loop index. Each sample
                // keeps its own position, so the third sample always sets typefaceIndex to 2.
                final int p = i;
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        typefaceIndex = p;
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + AppUtils.FONTS[p]));
                    }
                });

            }
            styleScroll.addView(scrollLayoutStyle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one swatch per colour in ColorPalette.getColors(). Each swatch is the img_color
     * drawable tinted with a MULTIPLY filter, and its tag holds the colour. An empty list adds no
     * row to colorScroll, and an exception part way through adds none either, because the row is
     * attached only after the loop.
     */
    private void setupColorList() {
        try {
            if (!ColorPalette.getColors().isEmpty()) {
                LinearLayout scrollLayoutColor = new LinearLayout(this);
                scrollLayoutColor.setOrientation(LinearLayout.HORIZONTAL);

                for (int i = 0; i < ColorPalette.getColors().size(); i++) {
                    ImageView imageview = new ImageView(this);
                    imageview.setId(i);
                    imageview.setTag(ColorPalette.getColors().get(i));
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageview.setImageResource(R.drawable.img_color);
                    imageview.setColorFilter(new PorterDuffColorFilter(ColorPalette.getColors().get(i),
                            PorterDuff.Mode.MULTIPLY));
                    scrollLayoutColor.addView(imageview);
                    imageview.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));

                    imageview.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The tag holds the colour int, not an index.
                            applySolidColor((Integer) view.getTag());
                        }
                    });
                }
                colorScroll.addView(scrollLayoutColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A shader on the Paint takes the place of the plain text colour when glyphs are drawn. So
     * when a gradient or pattern is active, the shader is cleared first, or the new colour would
     * not appear. Both flags are then cleared, so confirm reports a plain colour. In both branches
     * textColor keeps the returned colour in step with the preview.
     */
    private void applySolidColor(int color) {
        try {
            if (gradientEnabled || patternEnabled) {
                previewText.getPaint().setShader(null);
                previewText.setTextColor(color);
                textColor = color;
                gradientEnabled = false;
                patternEnabled = false;
            } else {
                previewText.setTextColor(color);
                textColor = color;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows each entry of AppUtils.patternItems, in list order, as a 100×100 thumbnail decoded
     * through AppUtils.decodeSampledResource with a requested size of 90×90. The full-size bitmap
     * is decoded only when a thumbnail is tapped. As with the other rows, the row is attached
     * after the loop, so an exception leaves it empty.
     */
    private void setupPatternList() {
        try {
            LinearLayout scrollLayoutPattern = new LinearLayout(this);
            scrollLayoutPattern.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < AppUtils.patternItems.size(); i++) {
                ImageView imageview = new ImageView(this);
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageview.setImageBitmap(AppUtils.decodeSampledResource(getResources(), AppUtils.patternItems.get(i).getResourceId(), 90, 90));
                scrollLayoutPattern.addView(imageview);
                imageview.setLayoutParams(new LinearLayout.LayoutParams(100, 100));

                final int p = i;

                imageview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Together these two calls leave the preview showing defaultText, which is
                        // the last text accepted in the dialog or "hello", before the pattern
                        // shader is applied.
                        updatePreviewText(previewText.getText().toString());
                        previewText.setText(defaultText);

                        Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), AppUtils.patternItems.get(p).getResourceId());
                        // REPEAT on both axes tiles the full-resolution bitmap across the glyphs,
                        // so text larger than the bitmap still gets filled.
                        BitmapShader shaderPattern = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        previewText.getPaint().setShader(shaderPattern);
                        // patternIndex is the position in AppUtils.patternItems, and is returned as
                        // TEXT_PATTERN_POS.
                        patternIndex = p;
                        patternEnabled = true;
                        // Clearing gradientEnabled makes confirm report the pattern rather than an
                        // earlier gradient, while the old gradientIndex still goes out as
                        // TEXT_SHADER_POS.
                        gradientEnabled = false;

                    }
                });
            }
            patternScroll.addView(scrollLayoutPattern);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fills the static AppUtils.patternItems list with 52 built-in patterns. It runs only when the
     * list is empty, so opening this screen again does not add duplicates, and list order defines
     * the pattern indices.
     */
    private void addDefaultPatterns() {
        try {
            if (AppUtils.patternItems.isEmpty()) {
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern1));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern2));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern3));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern4));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern5));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern6));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern7));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern8));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern9));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern10));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern11));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern12));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern13));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern14));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern15));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern16));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern17));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern18));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern19));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern20));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern21));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern22));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern23));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern24));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern25));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern26));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern27));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern28));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern29));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern30));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern31));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern32));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern33));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern34));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern35));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern36));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern37));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern38));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern39));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern40));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern41));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern42));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern43));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern44));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern45));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern46));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern47));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern48));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern49));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern50));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern51));
                AppUtils.patternItems.add(new PatternItem(R.drawable.pattern52));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a dialog to enter the preview text. OK closes the dialog. An empty entry then opens a
     * fresh dialog, which reassigns editText to the new dialog's field, while a non-empty entry
     * updates both the preview and defaultText. Only the empty string is refused, so text made
     * only of spaces is accepted.
     */
    private void showAddTextDialog() {
        try {
            LayoutInflater li = LayoutInflater.from(this);
            View promptsView = li.inflate(R.layout.addtext_edittext, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
            alertDialogBuilder.setTitle("Add New Text");
            alertDialogBuilder.setView(promptsView);

            editText = promptsView.findViewById(R.id.edt_addtext);
            editText.requestFocus();
            editText.setHint("Enter Text");
            editText.setTextColor(Color.parseColor("#4d6571"));

            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String text = editText.getText().toString();
                    if (text.equals("")) {
                        editText.setError("* Text Required");
                        showAddTextDialog();
                    } else {
                        previewText.setText(text);
                        defaultText = text;
                    }
                }
            });

            alertDialogBuilder.setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a swatch index into a ColorPalette array and applies it to the preview as a vertical
     * gradient; it does nothing while gradientEnabled is false. An index outside 0 to 13 leaves
     * the array empty. A LinearGradient with fewer than two colours throws
     * IllegalArgumentException, which the catch prints, so the preview keeps its previous look.
     */
    public void applyGradient(int gradientIndex) {
        int[] gradientColors = new int[0];
        try {
            if (gradientEnabled) {
                if (gradientIndex == 0) {
                    gradientColors = ColorPalette.getRainbowColors();
                } else if (gradientIndex == 1) {
                    gradientColors = ColorPalette.getYellowOrangeColors();
                } else if (gradientIndex == 2) {
                    gradientColors = ColorPalette.getRedBlueColors();
                } else if (gradientIndex == 3) {
                    gradientColors = ColorPalette.getOrangePinkColors();
                } else if (gradientIndex == 4) {
                    gradientColors = ColorPalette.getTealGreyColors();
                } else if (gradientIndex == 5) {
                    gradientColors = ColorPalette.getCyanBlueColors();
                } else if (gradientIndex == 6) {
                    gradientColors = ColorPalette.getYellowGreenColors();
                } else if (gradientIndex == 7) {
                    gradientColors = ColorPalette.getLtBlueGreenColors();
                } else if (gradientIndex == 8) {
                    gradientColors = ColorPalette.getDpOrangeBlueGreyColors();
                } else if (gradientIndex == 9) {
                    gradientColors = ColorPalette.getDpOrangePurpleColors();
                } else if (gradientIndex == 10) {
                    gradientColors = ColorPalette.getTealPinkColors();
                } else if (gradientIndex == 11) {
                    gradientColors = ColorPalette.getPurpleOrangeColors();
                } else if (gradientIndex == 12) {
                    gradientColors = ColorPalette.getTealLightBlueColors();
                } else if (gradientIndex == 13) {
                    gradientColors = ColorPalette.getCyanLightGreenColors();
                }

                // Spreads the colours evenly from y=0 to y=150 pixels because the positions
                // argument is null. For a three-colour array, the stops fall at 0, 75 and 150.
                // MIRROR tiling makes the band from 150 to 300 run the colours back in reverse, so
                // taller text shows them again instead of stretching the last colour.
                Shader textShader = new LinearGradient(0, 0, 0, 150, gradientColors,
                        null, Shader.TileMode.MIRROR);

                Matrix matrix = new Matrix();
                matrix.setRotate(180f);
                textShader.setLocalMatrix(matrix);

                previewText.setLayerType(TextView.LAYER_TYPE_SOFTWARE, previewText.getPaint());
                // Setting a shader on the Paint does not by itself redraw the view. Setting the
                // text again makes the TextView refresh, and the shader is already in place when
                // that drawing happens after this handler returns.
                updatePreviewText(previewText.getText().toString());
                previewText.getPaint().setShader(textShader);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the preview to the given text, or sets its current text again when given an empty
     * string. Either way the view refreshes and never ends up blank through this method.
     */
    private void updatePreviewText(String text) {
        try {
            if (!text.equals("")) {
                previewText.setText(text);
            } else {
                previewText.setText(previewText.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
