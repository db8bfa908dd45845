/*
 * Admin screen that lists three groups of cached files, each with a count, a total size and a
 * delete-all button: images from the internal folder KioskApp/ plus ImagesHelper.folderName, fonts
 * from the external KIOSK_FONTS folder and sound files from the external KIOSK_VOICE folder. Each
 * load method replaces its list with a fresh directory listing, binds a new
 * ImagesListRecyclerAdapter and recomputes the size label, so list, adapter and labels stay in
 * step. The delete buttons remove the listed files and then call the matching load method, so the
 * screen shows what is actually left. Colors come from DeviceSettingsConfigurationModel and fonts
 * from FontsHelper.
 */
package com.tortatra.kiosk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.ImagesListRecyclerAdapter;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.ImagesHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class KioskStorageActivity extends AppCompatActivity {
    Context context;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    RelativeLayout kioskSettingLayout;
    MaterialButton backButton;
    FontsHelper fontsHelper;
    TextView adminTitle;
    ProgressDialog progressDialog;
    private RecyclerView recyclerView, recyclerViewFonts, recyclerViewVoice;
    /**
     * Each list is replaced, not cleared, by its load method, so the delete handlers iterate the
     * most recent listing.
     */
    ArrayList<File> files = new ArrayList<>(), filesFonts = new ArrayList<>(), filesVoice = new ArrayList<>();
    /**
     * Recreated on every reload; the previous adapter is dropped when the new one is set on its
     * RecyclerView.
     */
    private ImagesListRecyclerAdapter itemAdapter, itemAdapterFonts, itemAdapterVoice;
    ImageView delete_btn, delete_btnFonts, delete_btnVoice;
    TextView storageLabel, storageLabelFonts, storageLabelVoice, totalLabel, totalLabelFonts, totalLabelVoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_kiosk_storage);

        context = this;
        kioskSettingLayout = (RelativeLayout) findViewById(R.id.kioskSettingLayout);
        backButton = (MaterialButton) findViewById(R.id.backButton);
        adminTitle = (TextView) findViewById(R.id.adminTitle);
        recyclerView =(RecyclerView) findViewById(R.id.recyclerView);
        delete_btn = (ImageView) findViewById(R.id.delete_btn);
        storageLabel = (TextView) findViewById(R.id.storageLabel);
        totalLabel = (TextView) findViewById(R.id.totalLabel);
        recyclerViewFonts =(RecyclerView) findViewById(R.id.recyclerViewFonts);
        delete_btnFonts = (ImageView) findViewById(R.id.delete_btnFonts);
        storageLabelFonts = (TextView) findViewById(R.id.storageLabelFonts);
        totalLabelFonts = (TextView) findViewById(R.id.totalLabelFonts);

        recyclerViewVoice =(RecyclerView) findViewById(R.id.recyclerViewVoice);
        delete_btnVoice = (ImageView) findViewById(R.id.delete_btnVoice);
        storageLabelVoice = (TextView) findViewById(R.id.storageLabelVoice);
        totalLabelVoice = (TextView) findViewById(R.id.totalLabelVoice);


        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);

        // The stored colors must be strings Color.parseColor accepts, such as #RRGGBB, or it
        // throws IllegalArgumentException here in onCreate.
        kioskSettingLayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
        adminTitle.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        backButton.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        backButton.setIconTint(ColorStateList.valueOf(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor())));

        fontsHelper = new FontsHelper(context);
        fontsHelper.applyFontsToTextView(adminTitle, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(totalLabel, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(storageLabel, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(totalLabelFonts, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(storageLabelFonts, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(totalLabelVoice, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(storageLabelVoice, FontsHelper.fontRegular);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes each listed file that still exists; a file whose delete fails stays on
                // disk and shows up again after the reload below, and the toast appears either
                // way.
                for (File file:files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                loadImages();
                Toast.makeText(v.getContext(), "All images deleted", Toast.LENGTH_SHORT).show();
            }
        });

        delete_btnFonts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order for fonts: delete what the last listing held, then relist KIOSK_FONTS
                // so count and size reflect the result.
                for (File file:filesFonts) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                loadFonts();
                Toast.makeText(v.getContext(), "All fonts deleted", Toast.LENGTH_SHORT).show();
            }
        });

        delete_btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading is what resets filesVoice, since deleting leaves the old File entries
                // in the list until loadSoundFiles replaces it.
                for (File file:filesVoice) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                loadSoundFiles();
                Toast.makeText(v.getContext(), "All sound files deleted", Toast.LENGTH_SHORT).show();
            }
        });

        // Initial fill of all three sections; each load catches its own exceptions, so one failing
        // folder does not stop the other two.
        loadImages();
        loadFonts();
        loadSoundFiles();
    }

    /**
     * A missing folder, or a null listing from a non-directory or an I/O error, leaves files
     * empty; the adapter and size label are still refreshed and show zero.
     */
    private void loadImages(){
        try{
            files = new ArrayList<>();

            // Images are read from internal storage under getFilesDir, while fonts and sounds are
            // read from the app's external files folder.
            String destinationPath = context.getApplicationContext().getFilesDir() + "/KioskApp/" + ImagesHelper.folderName;
            File destinationDir = new File(destinationPath);

            // Check if the directory exists and is a directory
            if (destinationDir.exists() && destinationDir.isDirectory()) {
                // List every file in the directory
                File[] pngFiles = destinationDir.listFiles((dir, name) -> {
                    // The filter returns true for every entry, so files of any type, and any
                    // subfolders, are listed.
                    name.toLowerCase();
                    return true;
                });

                if (pngFiles != null) {
                    // Add the listed files to the 'files' list
                    files.addAll(Arrays.asList(pngFiles));
                }
            }

            setAdapter();
            setTotalStorage();
        }catch (Exception e){
            Toast.makeText(context,"Failed loading files: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as loadImages against KIOSK_FONTS under the app's external files folder; a missing
     * folder shows zero fonts and 0 B.
     */
    private void loadFonts(){
        try{
            filesFonts = new ArrayList<>();
            String destinationPath = context.getExternalFilesDir(null) + "/KIOSK_FONTS";
            File destinationDir = new File(destinationPath);

            if (destinationDir.exists() && destinationDir.isDirectory()) {
                File[] fontFiles = destinationDir.listFiles((dir, name) -> {
                    name.toLowerCase();
                    return true;
                });
                if (fontFiles != null) {
                    filesFonts.addAll(Arrays.asList(fontFiles));
                }
            }

            setAdapterFonts();
            setTotalStorageFonts();
        }catch (Exception e){
            Toast.makeText(context,"Failed loading Fonts: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadSoundFiles(){
        try{
            filesVoice = new ArrayList<>();
            String destinationPath = context.getExternalFilesDir(null) + "/KIOSK_VOICE";
            File destinationDir = new File(destinationPath);

            if (destinationDir.exists() && destinationDir.isDirectory()) {
                // Accepts every entry, like the other two listings.
                File[] voiceFiles = destinationDir.listFiles((dir, name) -> true);
                if (voiceFiles != null) {
                    filesVoice.addAll(Arrays.asList(voiceFiles));
                }
            }

            setAdapterVoice();
            setTotalStorageVoice();
        }catch (Exception e){
            Toast.makeText(context,"Failed loading Voice: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the power of 1024 from the base-1024 logarithm and formats with at most one decimal
     * and thousands grouping. Example: 1,536 bytes gives a log ratio of about 1.06, digitGroups 1,
     * and 1.5 KB; 1,023 bytes gives 0 and 1,023 B. Zero or negative sizes return 0 B before
     * reaching Math.log10, which has no finite result for them.
     */
    public String getReadableFileSize(long size) {
        if (size <= 0) return "0 B";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Sums File.length over the current image list; a file removed since the listing adds 0,
     * because length returns 0 for a missing file.
     */
    private void setTotalStorage(){
        long total_size = 0;
        for(File file : files){
            total_size += file.length();
        }
        String storageSize = getReadableFileSize(total_size);
        storageLabel.setText("Storage occupied: " + storageSize);
    }

    /**
     * Same sum for fonts; an empty list shows 0 B.
     */
    private void setTotalStorageFonts(){
        long fontsSizeTotal = 0;
        for(File file : filesFonts){
            fontsSizeTotal += file.length();
        }
        String storageSizeFonts = getReadableFileSize(fontsSizeTotal);
        storageLabelFonts.setText("Storage occupied: " + storageSizeFonts);
    }

    private void setTotalStorageVoice(){
        long storageVoiceSizeTotal = 0;
        for(File file : filesVoice){
            storageVoiceSizeTotal += file.length();
        }
        String storageSizeVoice = getReadableFileSize(storageVoiceSizeTotal);
        storageLabelVoice.setText("Storage occupied: " + storageSizeVoice);
    }

    /**
     * Updates the count label, binds a new adapter in a three-column vertical grid and plays a
     * combined zoom-in and fade-in layout animation on the children at the next layout. Images are
     * the only section built with both trailing flags false.
     */
    private void setAdapter(){
        totalLabel.setText("Total images: " + files.size());
        itemAdapter = new ImagesListRecyclerAdapter(files, context, KioskStorageActivity.this, false, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(itemAdapter);

        // Passing true makes the two animations share one interpolator.
        AnimationSet set = new AnimationSet(true);

        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        set.addAnimation(animation1);
        set.addAnimation(animation2);

        LayoutAnimationController controller = new LayoutAnimationController(set);

        recyclerView.setLayoutAnimation(controller);
        // Scheduling here replays the animation after every delete-triggered reload, not only on
        // first display.
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Single-column list for fonts; the adapter gets both flags true, unlike the image grid.
     */
    private void setAdapterFonts(){
        totalLabelFonts.setText("Total font files: " + filesFonts.size());
        itemAdapterFonts = new ImagesListRecyclerAdapter(filesFonts, context, KioskStorageActivity.this, true, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        recyclerViewFonts.setLayoutManager(gridLayoutManager);
        recyclerViewFonts.setItemAnimator(new DefaultItemAnimator());
        recyclerViewFonts.setAdapter(itemAdapterFonts);

        AnimationSet set = new AnimationSet(true);

        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        set.addAnimation(animation1);
        set.addAnimation(animation2);

        LayoutAnimationController controller = new LayoutAnimationController(set);

        recyclerViewFonts.setLayoutAnimation(controller);
        recyclerViewFonts.scheduleLayoutAnimation();
    }

    private void setAdapterVoice(){
        totalLabelVoice.setText("Total sound files: " + filesVoice.size());
        // Sounds pass true then false, so each of the three sections uses its own flag pair.
        itemAdapterVoice = new ImagesListRecyclerAdapter(filesVoice, context, KioskStorageActivity.this, true, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        recyclerViewVoice.setLayoutManager(gridLayoutManager);
        recyclerViewVoice.setItemAnimator(new DefaultItemAnimator());
        recyclerViewVoice.setAdapter(itemAdapterVoice);

        // Apply Animations to RecyclerView
        AnimationSet set = new AnimationSet(true);

        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        set.addAnimation(animation1);
        set.addAnimation(animation2);

        LayoutAnimationController controller = new LayoutAnimationController(set);

        recyclerViewVoice.setLayoutAnimation(controller);
        recyclerViewVoice.scheduleLayoutAnimation();
    }

}
