/*
 * Lets the user place the erased cut-out from EraserActivity as a movable sticker over a chosen
 * background, then saves the result as a PNG and opens SaveActivity with its path. Backgrounds
 * come from three places: bundled drawables, a gallery pick that passes through a uCrop step, or a
 * web image search whose tapped result SetBackground downloads. Each new background goes into
 * backgroundBitmap and then through fitBackgroundToView, which gives the layout, background image
 * and sticker view one shared size. Work that needs view sizes waits for mainLayout.post, because
 * those sizes are known only after the first layout pass. Extra stickers come from PNG files in
 * the .Image Eraser folder, and a seek bar sets the alpha of the current sticker.
 */
package com.talveria.backgrounderaser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.talveria.backgrounderaser.adpapter.Recy_Image_File_Adapter;
import com.talveria.backgrounderaser.adpapter.Recy_adapter;
import com.talveria.backgrounderaser.adpapter.RecyclerItemClickListener;
import com.talveria.backgrounderaser.adpapter.imageserachGetSet;
import com.talveria.backgrounderaser.other.CommonPreff;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the four bottom buttons, and onClick tells them apart by
 * view id.
 */
public class BackgroundSetActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * mainLayout is the source of the snapshot when saving, and its first measured size bounds
     * every background fit.
     */
    RelativeLayout mainLayout,backTopLayout;
    /**
     * backgroundBitmap holds the one current background and is replaced by every selection path.
     * highResolutionBitmap is the cut-out handed over from EraserActivity.
     */
    Bitmap backgroundBitmap,highResolutionBitmap,originalBitmap;
    /**
     * Identifies the gallery pick in onActivityResult. The crop result is told apart by
     * UCrop.REQUEST_CROP instead.
     */
    int pickImageRequestCode = 123;
    ImageView backgroundImageView;
    StickerView stickerView;
    /**
     * viewWidth and viewHeight hold mainLayout's size from the first layout pass and stay 0 until
     * then.
     */
    int viewWidth,viewHeight,selectedPosition=0;

    RelativeLayout backGalleryLayout,addImgGalleryLayout,searchLayout;

    /**
     * Index 0 is the gallery tile. Tapping it opens the system picker instead of decoding this
     * drawable, so real backgrounds start at index 1.
     */
    int[] backgroundResIds = {
            R.drawable.gallary,
            R.drawable.back1,R.drawable.back2,
            R.drawable.back3,R.drawable.back4,
            R.drawable.back5,R.drawable.back6,
            R.drawable.back7,R.drawable.back8,
            R.drawable.back9,R.drawable.back10,
            R.drawable.back11,
            R.drawable.back13,R.drawable.back14,
            R.drawable.back15,
            R.drawable.back17,R.drawable.back18,
            R.drawable.back19
    };

    Button backgroundButton,addImgButton,saveButton,searchButton;
    Recy_adapter backGalleryAdapter;
    Recy_Image_File_Adapter imageFileAdapter;
    RecyclerView backGalleryRecycler,addImgRecycler;
    /**
     * PNG files listed from the .Image Eraser folder in onCreate. The add-image adapter and its
     * click handler both index this same list.
     */
    List<File> imageFiles = new ArrayList<>();

    SeekBar alphaSeekBar;

    /**
     * Target of the alpha seek bar. It is set after the first sticker is added, and then again on
     * each sticker click or drag end.
     */
    Sticker currentSticker;
    String searchQuery="";
    /**
     * loadingDialog is created at the end of onCreate and covers a search request. downloadDialog
     * is created anew by each SetBackground run.
     */
    ProgressDialog loadingDialog;
    ProgressDialog downloadDialog;
    ListView searchListView;
    ArrayList<HashMap<String ,String>> searchResultMaps;
    /**
     * Rows of the search result list, in the order the response listed them. A tapped list
     * position indexes this list.
     */
    ArrayList<imageserachGetSet> searchResultImages;

    /**
     * Loads an interstitial ad and shows it as soon as it has loaded. It does nothing when
     * MainActivity holds no interstitial id, and load errors are ignored.
     */
    private void LoadAds() {
        if (MainActivity.facebook_interstitial_id != null) {
            final InterstitialAd interstitialAd = new InterstitialAd(this, MainActivity.facebook_interstitial_id);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            interstitialAd.loadAd();
        }
    }
    /**
     * Returns the plain files directly inside parentDir whose names end with the lowercase suffix
     * .png, in listFiles order. Subfolders are not searched.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                if (file.getName().endsWith(".png")) {
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }
    /**
     * Saves in the same second get the same name, so a later save replaces the earlier file.
     * Returns null when the folder can't be created.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment
                .getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss")
                .format(new Date());
        String imageName = "img_" + "-" + timeStamp + ".png";
        return new File(mediaStorageDir.getPath() + File.separator
                + imageName);
    }
    /**
     * Shows uCrop's error message, or a generic text when uCrop reports no Throwable.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(BackgroundSetActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(BackgroundSetActivity.this, "unexpected_error", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Loads the cropped file as the new background and refits the views. If the output URI is
     * missing or the load fails, the old background stays and a toast is shown.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        Log.e("resultUri", "" + resultUri);
        if (resultUri != null) {
            try {
                backgroundBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                fitBackgroundToView();
            } catch (Exception e) {
                Toast.makeText(BackgroundSetActivity.this, "Failed To Crop", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BackgroundSetActivity.this, "Failed To Crop", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Hides the keyboard only when the input method is active and some view has focus, because the
     * window token is taken from that focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager.isActive()&&activity.getCurrentFocus()!=null){
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Draws mainLayout into a new bitmap of its current size, so it must run after layout: a zero
     * width or height makes createBitmap throw. RGB_565 has no alpha channel, so the snapshot
     * carries no transparency.
     */
    private Bitmap loadBitmapFromView() {
        Bitmap returnedBitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        mainLayout.draw(canvas);
        return returnedBitmap;

    }
    /**
     * Replaces the sticker view's corner icons with delete, zoom and flip icons, each bound to its
     * event. It is called again before each added sticker.
     */
    private void loadStickerIcons(){


        Drawable drawable_close = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(drawable_close, 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable drawable_zoom = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(drawable_zoom, 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        Drawable drawable_flip = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(drawable_flip, 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        List<BitmapStickerIcon> drawable_icons = Arrays.asList(deleteIcon, zoomIcon, flipIcon);
        stickerView.setIcons(drawable_icons);


    }
    /**
     * Starts uCrop on the picked image and writes a JPEG into the cache folder, named crop_ plus
     * getTimeStamp(). The result comes back through onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCropActivity(Uri uri) {
        String destinationFileName = "crop_" + getTimeStamp();
        destinationFileName += ".jpg";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        options.setCropGridColor(Color.WHITE);
        uCrop = uCrop.withOptions(options);
        uCrop.start(this);
    }
    /**
     * Returns null when no output file could be made or writing it failed; write errors are
     * logged.
     */
    private String storeImage(Bitmap image) {
        String imgSaved_path = null;
        File pictureFile = getOutputMediaFile();

        if (pictureFile == null) {
            Log.e("save",
                    "Error creating media file, check storage permissions: "
            );
            return imgSaved_path;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 100 does not change the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // The path is set only after the stream has closed without error, so any failure
            // returns null.
            imgSaved_path = pictureFile.toString();
        } catch (FileNotFoundException e) {

            Log.e("save1", "File not found: " + e.getMessage());

        } catch (IOException e) {
            Log.e("save2", "Error accessing file: " + e.getMessage());
        }
        return imgSaved_path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, because requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_background);

        mainLayout = findViewById(R.id.mainRL);
        backTopLayout = findViewById(R.id.back_top);

        // The banner is added only when MainActivity holds a banner id.
        if (MainActivity.facebook_banner_id != null) {
            AdView adView = new AdView(this, MainActivity.facebook_banner_id, AdSize.BANNER_HEIGHT_50);
            RelativeLayout adContainer = findViewById(R.id.adMobView);
            adContainer.addView(adView);
            adView.loadAd();
        }

        backgroundImageView = findViewById(R.id.background_img);
        stickerView = findViewById(R.id.sticker_view);

        backGalleryRecycler = findViewById(R.id.back_Gallary);
        addImgRecycler = findViewById(R.id.add_img_Gallary);
        backGalleryLayout = findViewById(R.id.back_Gallary_RL);
        addImgGalleryLayout = findViewById(R.id.add_img_Gallary_RL);

        searchLayout = findViewById(R.id.img_serch_RL);

        backgroundButton = findViewById(R.id.btn_background);
        backgroundButton.setOnClickListener(this);
        addImgButton = findViewById(R.id.btn_addimg);
        addImgButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        alphaSeekBar = findViewById(R.id.seek_stick_alpha);

        // The cut-out is read from a static field of EraserActivity, so that activity must set it
        // before this one starts.
        highResolutionBitmap = EraserActivity.highResolutionOutput;
        // Starts with index 1, the first real background, because index 0 is the gallery tile.
        backgroundBitmap = BitmapFactory.decodeResource(this.getResources(),backgroundResIds[1]);
        // Posted so it runs after the first layout pass, when mainLayout has its real size.
        // fitBackgroundToView and the first sticker need that size, and viewWidth and viewHeight
        // keep it for every later fit.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = mainLayout.getWidth();
                viewHeight = mainLayout.getHeight();
                fitBackgroundToView();
                loadStickerIcons();
                BitmapDrawable stickerDrawable = new BitmapDrawable(getResources(), highResolutionBitmap);
                stickerView.addSticker(new DrawableSticker(stickerDrawable));
                originalBitmap = highResolutionBitmap;
                // Makes the first sticker the alpha target until another sticker is clicked or
                // dragged.
                currentSticker = stickerView.getCurrentSticker();
            }
        });
        // Creates the hidden folder if it is missing, then lists the PNG files inside it.
        File cropped = new File(Environment.getExternalStorageDirectory(), ".Image Eraser");
        cropped.mkdir();
        List<File> croppedImages = getListFiles(cropped);
        Log.e("adapter", "" + croppedImages.size());
        imageFiles = croppedImages;
        for (int index = imageFiles.size(); index < 0; index--) {
            Log.e("list=" + index, "===" + String.valueOf(imageFiles.get(index)));
            imageFiles.add(croppedImages.get(index));
        }

        // The background list shows the resource ids in array order, so a tapped position indexes
        // backgroundResIds directly.
        backGalleryAdapter = new Recy_adapter(BackgroundSetActivity.this, backgroundResIds);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BackgroundSetActivity.this, LinearLayoutManager.VERTICAL, false);
        backGalleryRecycler.setHasFixedSize(true);
        backGalleryRecycler.setLayoutManager(layoutManager);
        backGalleryRecycler.setItemAnimator(new DefaultItemAnimator());
        backGalleryRecycler.setAdapter(backGalleryAdapter);

        // Built on imageFiles itself, so the adapter rows and imageFiles.get(position) in the
        // click handler follow the same order.
        imageFileAdapter = new Recy_Image_File_Adapter(BackgroundSetActivity.this, imageFiles);
        LinearLayoutManager imageFileLayoutManager = new LinearLayoutManager(BackgroundSetActivity.this, LinearLayoutManager.VERTICAL, false);
        addImgRecycler.setHasFixedSize(true);
        addImgRecycler.setLayoutManager(imageFileLayoutManager);
        addImgRecycler.setItemAnimator(new DefaultItemAnimator());
        addImgRecycler.setAdapter(imageFileAdapter);

        // Listeners are set after both recyclers and adapters exist, because their handlers read
        // those views and lists.
        setupListeners();


        // Only the background gallery is visible at start. The other two panels open from their
        // buttons.
        addImgGalleryLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);

        searchListView = findViewById(R.id.img_serach_Gallary);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(BackgroundSetActivity.this, LinearLayoutManager.VERTICAL, false);
        addImgRecycler.setHasFixedSize(true);
        addImgRecycler.setLayoutManager(searchLayoutManager);
        addImgRecycler.setItemAnimator(new DefaultItemAnimator());

        hideSoftKeyboard(BackgroundSetActivity.this);

        // Each tap downloads the full image behind that result on a worker thread through
        // SetBackground. SetBackground shows its own dialog and refits the views when the download
        // is done.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String contentUrl = searchResultImages.get(position).getContentUrl();
                loadingDialog.show();
                new SetBackground().execute(new String[]{contentUrl});
                fitBackgroundToView();
                loadingDialog.dismiss();
                Log.e("dfgg=", "" + contentUrl);

            }
        });


        // Created last, but before any search can start, because searchImages shows it at once.
        loadingDialog = new ProgressDialog(BackgroundSetActivity.this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setIndeterminate(false);


    }
    /**
     * Adapter for the search result list. Each row is freshly inflated, and Glide loads its
     * thumbnail from the result's thumbnail URL. Being static, it keeps no hidden reference to the
     * activity beyond the context passed in.
     */
    private static final class PageAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
               ImageView thumbnailView;
        private final List<imageserachGetSet> entries;
        private final List<View> entryViews;
        Context context;

        public PageAdapter(final Context context, final List<imageserachGetSet> entries) {
            this.entries = entries;
            this.entryViews = new ArrayList<View>();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return entries.size();
        }

        public imageserachGetSet getItem(final int position) {
            return entries.get(position);
        }

        /**
         * Every row reports id 0, and the click handler uses the position, not the id.
         */
        public long getItemId(final int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, final ViewGroup parent) {
         // A new row is inflated on every call and convertView is never reused, which the
         // ViewHolder lint suppression allows.
         convertView = this.inflater.inflate(R.layout.video_list_item, parent, false);
            thumbnailView = convertView.findViewById(R.id.thumbnail1);

            String thumbnail = entries.get(position).getThumbnailUrl();

            // Shows a placeholder animation while loading and skips the memory cache. Both
            // listener methods return false, so Glide still puts the result or the error into the
            // view itself.
            Glide.with(context).load(thumbnail)
                    .placeholder(R.drawable.progress_animation)
                    .crossFade()
                    .listener(new RequestListener <String, GlideDrawable> () {
                        @Override
                        public boolean onException(Exception e, String model, Target <GlideDrawable> target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target <GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            Log.e("yessssss", "display");

                            return false;
                        }
                    })
                    .skipMemoryCache(true)
                    .into(thumbnailView);
            return convertView;
        }
    }
     /**
      * Queries the image search service with the user's text and the filters stored in
      * CommonPreff, then fills the result list from the JSON reply. The request runs
      * asynchronously. loadingDialog is shown here and dismissed in the callback, both on success
      * and on a parse error.
      */
     void searchImages(String query) {

        hideSoftKeyboard(BackgroundSetActivity.this);
        loadingDialog.show();
        String key = "YOUR_BING_SEARCH_API_KEY";
        // All whitespace is removed, so the query red car is sent as redcar.
        String searchText = query.replaceAll("\\s", "");
        Log.e("log", searchText);
        searchResultMaps = new ArrayList<HashMap<String, String>>();
        searchResultImages = new ArrayList<imageserachGetSet>();
        String safesearch = CommonPreff.getsafesearch(BackgroundSetActivity.this);
        String imagetype = CommonPreff.getimagetype(BackgroundSetActivity.this);
        String size = CommonPreff.getsize(BackgroundSetActivity.this);
        String color = CommonPreff.getcolor(BackgroundSetActivity.this);
        String freshness = CommonPreff.getfreshness(BackgroundSetActivity.this);
        String license = CommonPreff.getlicense(BackgroundSetActivity.this);
        String urlParameters="";

        // A filter set to "all" adds no parameter. If only size differs, urlParameters becomes
        // "&size=" plus that value.
        if(!safesearch.equals("all")){

            urlParameters=urlParameters+"&safeSearch="+safesearch;
        }
        if(!size.equals("all")){

            urlParameters=urlParameters+"&size="+size;
        }
        if(!imagetype.equals("all")){

            urlParameters=urlParameters+"&imagetype="+imagetype;
        }
        if(!color.equals("all")){

            urlParameters=urlParameters+"&color="+color;
        }
        if(!freshness.equals("all")){

            urlParameters=urlParameters+"&freshness="+freshness;
        }
        if(!license.equals("all")){

            urlParameters=urlParameters+"&license="+license;
        }

        // Asks for 150 results from offset 0 in the en-us market, adds any filter parameters, and
        // sends the key in the subscription header.
        Ion.with(this)

                .load(CommonPreff.getsearchurl(BackgroundSetActivity.this) + "?q=" + searchText + "&count=150&offset=0&mkt=en-us"+urlParameters)
                .setHeader("Ocp-Apim-Subscription-Key", key)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        System.out.println("result = " + result);
                        Log.e("reult1", "" + result);
                        // When the request fails, result is null and this string becomes the text
                        // null. Parsing that text throws JSONException, so failures also end in
                        // the catch block.
                        String jsonStr = result + "";
                        if (jsonStr != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);

                                // Getting JSON Array node
                                JSONArray images = jsonObject.getJSONArray("value");
                                Log.e("size","" +images.length());

                                // Every element of value must carry every key read below,
                                // including the nested thumbnail width and height. One missing key
                                // throws, and then no list is shown for the whole reply.
                                for (int i = 0; i < images.length(); i++) {
                                    JSONObject v = images.getJSONObject(i);
                                    JSONObject objThumbnail = v.getJSONObject("thumbnail");

                                    imageserachGetSet imagesget = new imageserachGetSet();

                                    imagesget.setName(v.getString("name"));
                                    imagesget.setWebSearchUrl(v.getString("webSearchUrl"));
                                    imagesget.setThumbnailUrl(v.getString("thumbnailUrl"));
                                    imagesget.setDatePublished(v.getString("datePublished"));
                                    imagesget.setContentUrl(v.getString("contentUrl"));
                                    imagesget.setHostPageUrl(v.getString("hostPageUrl"));

                                    imagesget.setContentSize(v.getString("contentSize"));
                                    imagesget.setEncodingFormat(v.getString("encodingFormat"));
                                    imagesget.setHostPageDisplayUrl(v.getString("hostPageDisplayUrl"));
                                    imagesget.setWidth(v.getString("width"));
                                    imagesget.setHeight(v.getString("height"));
                                    imagesget.setImageId(v.getString("imageId"));
                                    imagesget.setThumbnailwidth(objThumbnail.getString("width"));
                                    imagesget.setThumbnailheight(objThumbnail.getString("height"));

                                    searchResultImages.add(imagesget);
                                  }

                                // A new adapter replaces the list contents on each search.
                                PageAdapter pageAdapter = new PageAdapter(BackgroundSetActivity.this, searchResultImages);
                                searchListView.setAdapter(pageAdapter);
                                loadingDialog.dismiss();


                            } catch (final JSONException e2) {

                                loadingDialog.dismiss();
                                Log.e("carch", "Json parsing error: " + e2.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),
                                                "Json parsing error: " + e2.getMessage(),
                                                Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });

                            }

                        }
                    }
                });
    }

    /**
     * Wires taps outside the panels, the two recycler lists, the alpha seek bar and the sticker
     * callbacks. It reads the views and adapters that onCreate sets up before calling it.
     */
    void setupListeners() {
        backTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the background area closes all three panels.
                advanceCycle();
                backGalleryLayout.setVisibility(View.GONE);
                addImgGalleryLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
            }
        });
        stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advanceCycle();
                backGalleryLayout.setVisibility(View.GONE);
                addImgGalleryLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
            }
        });

        backGalleryRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(BackgroundSetActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {
                    // Position 0 opens the picker, and the chosen image then goes through the crop
                    // step before it becomes the background.
                    if(position==0){

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
                    }
                        else {
                        // Frees the old background's pixels before the resource is decoded.
                        // fitBackgroundToView then gives the image view the new bitmap in the same
                        // call, so the recycled one is not drawn again.
                        backgroundBitmap.recycle();
                        backgroundBitmap = BitmapFactory.decodeResource(BackgroundSetActivity.this.getResources(),backgroundResIds[position]);
                        fitBackgroundToView();
                    }
                    }
                })
        );

        addImgRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(BackgroundSetActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {
                        // The position indexes imageFiles in the same order the add-image adapter
                        // shows.
                        File imgFile = imageFiles.get(position);

                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; // Ensure the bitmap's configuration is 32-bit

                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.toString(), bitmapOptions);

                        // Icons are set again before each new sticker, and the decoded PNG is then
                        // added as another sticker.
                        loadStickerIcons();
                        BitmapDrawable stickerDrawable = new BitmapDrawable(getResources(), bitmap);
                        stickerView.addSticker(new DrawableSticker(stickerDrawable));


                    }
                })
        );
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Passes the raw progress value to the current sticker's alpha, and replace
                // redraws that sticker in place.
                currentSticker.setAlpha(progress);
                stickerView.replace(currentSticker);

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Clicking a sticker, or finishing a drag on one, makes it the alpha target.
                currentSticker = sticker;
                Log.e("sticker", "click");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                currentSticker = sticker;
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        });
    }

    /**
     * Counts panel and button taps from 0 up to 15, then wraps: the call after 15 sets it back to
     * 0, so it takes 16 values.
     */
    int cycleCounter =0;
    void advanceCycle(){
        if (cycleCounter==15){
            cycleCounter=0;
        }else {cycleCounter++;}
    }
    // Scales the background to fit inside the view, keeping its aspect ratio
    void fitBackgroundToView(){
        // Example: a 1080x1600 view and a 2000x1000 bitmap give scaleX 0.54 and scaleY 1.6. The
        // smaller value, 0.54, wins, so the size is 1080x540. viewWidth and viewHeight come from
        // the first layout pass, so later fits still scale against that first size, not the shrunk
        // layout.
        float scaleX = (float)viewWidth/backgroundBitmap.getWidth();
        float scaleY = (float)viewHeight/backgroundBitmap.getHeight();
        float scale = scaleX>scaleY?scaleY:scaleX;
        int w = (int) (backgroundBitmap.getWidth()*scale);
        int h = (int) (backgroundBitmap.getHeight()*scale);
        Log.e("ww",""+w);
        Log.e("hh",""+h);
        // The layout, background image and sticker view all get the same size, so sticker
        // positions line up with the background and the saved snapshot covers exactly that area.
        mainLayout.getLayoutParams().width = w;
        mainLayout.getLayoutParams().height = h;
        backgroundImageView.getLayoutParams().width = w;
        backgroundImageView.getLayoutParams().height = h;
        stickerView.getLayoutParams().width = w;
        stickerView.getLayoutParams().height = h;
        backgroundImageView.setImageBitmap(backgroundBitmap);
    }
    /**
     * Locale.US keeps the digits ASCII whatever the device locale is. The result names the crop
     * output file.
     */
    String getTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        return dateFormat.format(new Date());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery pick counts only when it returns OK with a URI. It is then sent to cropping
        // rather than used directly.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null ) {
            {
                Uri uri = data.getData();
                startCropActivity(uri);
            }
        }
        else if (UCrop.REQUEST_CROP == requestCode) {
            Log.e("REQUEST_CROP",UCrop.REQUEST_CROP+"");
            if (resultCode == RESULT_OK ) {
                Log.e("data",""+data);
                handleCropResult(data);
            }
            else if (UCrop.RESULT_ERROR == resultCode) {
                handleCropError(data);
            }
            else{
                Log.e("data", "cancle");
            }


        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.save:
                backGalleryLayout.setVisibility(View.GONE);
                addImgGalleryLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                // Locks the stickers while the snapshot is taken.
                stickerView.setLocked(true);


                // Posted so the snapshot runs after this click handler returns. The stickers are
                // unlocked right after the image is stored.
                mainLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        String imgpath = storeImage(loadBitmapFromView());
                        stickerView.setLocked(false);

                        Intent intent = new Intent(BackgroundSetActivity.this, SaveActivity.class);
                        // imgpath is null when saving failed, and it is passed on unchanged.
                        intent.putExtra("path", imgpath);
                        startActivity(intent);

                        // The interstitial starts loading after SaveActivity is started and shows
                        // once it arrives.
                        LoadAds();
                    }
                });
                break;
            case R.id.btn_background:
                advanceCycle();
                backGalleryLayout.setVisibility(View.VISIBLE);
                addImgGalleryLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_addimg:
                advanceCycle();
                backGalleryLayout.setVisibility(View.GONE);
                addImgGalleryLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_search:
                advanceCycle();
                backGalleryLayout.setVisibility(View.GONE);
                addImgGalleryLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                // The confirm listener holds this activity and the dialog's text field, so the
                // Search button calls searchImages with the typed text.
                SearchDialogConfirmListener confirmListener = new SearchDialogConfirmListener();
                confirmListener.activity = this;
                confirmListener.searchInput = new EditText(this);
                new AlertDialog.Builder(this)
                        .setTitle("Search images")
                        .setView(confirmListener.searchInput)
                        .setPositiveButton("Search", confirmListener)
                        .setNegativeButton("Cancel", new DialogCancelListener())
                        .show();
                break;

        }
    }

    /**
     * Downloads a background image from a URL on a worker thread. It must be started with a single
     * String[] as the execute argument: the raw varargs array is then that String[], and the cast
     * in doInBackground holds.
     */
    private class SetBackground extends AsyncTask {

        /**
         * Written by the worker and read in onPostExecute, which AsyncTask runs on the main thread
         * after doInBackground ends.
         */
        Boolean loadSucceeded = true;
        /**
         * Runs on the worker thread. Any exception, or data that is no picture, sets loadSucceeded to
         * false; the method always returns null.
         */
        protected Bitmap downloadBitmap(String... urls) {
            try {
                URL aURL = new URL(urls[0]);
                InputStream is = aURL.openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                // Data that is no picture decodes to null; the current background stays.
                loadSucceeded = bitmap != null;
                if (loadSucceeded) {
                    // The background field is replaced from the worker thread, and the views are
                    // refit later on the main thread in onBitmapLoaded.
                    backgroundBitmap = bitmap;
                }

            }
            catch (Exception ex) {
                Log.e("error asty",""+ex);
                loadSucceeded = false;
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * On success refits the views to the backgroundBitmap the worker set, and in either case
         * closes the download dialog. The bitmap parameter plays no part in this.
         */
        protected void onBitmapLoaded(Bitmap bitmap) {
            if (loadSucceeded) {
                fitBackgroundToView();
                downloadDialog.dismiss();
            }
            else {
                downloadDialog.dismiss();
                Toast.makeText(BackgroundSetActivity.this, "Image Load Error", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            onBitmapLoaded((Bitmap) bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates a fresh dialog for each run and shows it on the main thread before the
            // download begins.
            downloadDialog = new ProgressDialog(BackgroundSetActivity.this);
            downloadDialog.setMessage("Loading...");
            downloadDialog.setIndeterminate(false);
            downloadDialog.show();
        }

    }

}
