/*
 * Downloads category, menu item, add-on option and banner images into app-private storage as PNG
 * files, and reads them back as bitmaps. DownloadAllImages walks the global menu model and builds
 * maps from id to URL. It splits each map round-robin over five blocking queues, and the worker
 * threads started by the startDownloadQueue methods each take one job at a time and run
 * downloadImage. downloadImage decodes under a two-permit semaphore, saves through
 * createDirectoryAndSaveFile, writes a done or error marker into the matching done queue, and
 * sends failures to checkAndAddToRetry, which requeues them on the fourth queue. The queues,
 * started flags and retry list are static and shared by every instance, while file access and
 * broadcasts use the instance's Context.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.api.RetrofitClient;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.linkedQueueImgDownload.DownloadQueueModel;
import com.tortatra.kiosk.model.ImagesRetryModel;
import com.tortatra.kiosk.model.MenuModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Mixes static download state with instance helpers; callers that save, read, delete or broadcast
 * need an instance built with a non-null Context, because those paths dereference context.
 */
public class ImagesHelper {

    //region Initialization
    public static String AppLogoMainImageFileName = "AppLogoMainImage";
    /**
     * With AppLogoMainImageFileName above, these are fixed file names passed as fileName with
     * isBannerImage true; the file lands as the name plus imagesExtensions, and
     * TakeAwayImageFileName is matched with equals to send the extra stop-progress broadcast.
     */
    public static String AppLogoReceiptImageFileName = "AppLogoReceiptImage";
    public static String DashboardImageFileName = "DashboardImage";
    public static String BannerImageFileName = "BannerImage";
    public static String EatInImageFileName = "EatInImage";
    public static String TakeAwayImageFileName = "TakeAwayImage";
    /**
     * Queue 1. It is fed only through downloadImageWithPermission and drained by the
     * startDownloadQueue worker. LinkedBlockingDeque is unbounded here, so add never blocks or
     * fails for capacity.
     */
    public static LinkedBlockingDeque<DownloadQueueModel> downloadQueue = new LinkedBlockingDeque<>();
    /**
     * Holds at most the one marker string that downloadImage writes for the job the queue 1 worker
     * is running; the worker clears it before each job.
     */
    public static LinkedBlockingDeque<String> doneQ = new LinkedBlockingDeque<>();
    /**
     * Queues 2 to 5 and their done queues repeat the queue 1 pattern, each owned by its own worker
     * started by the matching startDownloadQueueN method.
     */
    public static LinkedBlockingDeque<DownloadQueueModel> downloadQueue2 = new LinkedBlockingDeque<>();
    public static LinkedBlockingDeque<String> doneQ2 = new LinkedBlockingDeque<>();
    public static LinkedBlockingDeque<DownloadQueueModel> downloadQueue3 = new LinkedBlockingDeque<>();
    public static LinkedBlockingDeque<String> doneQ3 = new LinkedBlockingDeque<>();
    public static LinkedBlockingDeque<DownloadQueueModel> downloadQueue4 = new LinkedBlockingDeque<>();
    public static LinkedBlockingDeque<String> doneQ4 = new LinkedBlockingDeque<>();
    public static LinkedBlockingDeque<DownloadQueueModel> downloadQueue5 = new LinkedBlockingDeque<>();
    public static LinkedBlockingDeque<String> doneQ5 = new LinkedBlockingDeque<>();
    /**
     * Each flag is set once inside its synchronized start method and is never reset in this class,
     * so each worker thread is created at most once per process; volatile makes the set value
     * visible to other threads.
     */
    private static volatile boolean queue1Started = false;
    private static volatile boolean queue2Started = false;
    private static volatile boolean queue3Started = false;
    private static volatile boolean queue4Started = false;
    private static volatile boolean queue5Started = false;
    /**
     * Caps how many downloads may decode and compress a bitmap at the same moment, across all five
     * workers.
     */
    private static final int DECODE_MAX_CONCURRENCY = 2;
    /**
     * A fair semaphore hands permits out in arrival order, so a worker blocked on decode cannot be
     * overtaken repeatedly by the others.
     */
    private static final java.util.concurrent.Semaphore bitmapDecodeSlots =
            new java.util.concurrent.Semaphore(DECODE_MAX_CONCURRENCY, true);
    /**
     * Remembers failed URLs with their try counts; shared by all workers and only touched inside
     * the synchronized block in checkAndAddToRetry.
     */
    public static ArrayList<ImagesRetryModel> imagesRetryModelArrayList = new ArrayList<>();
    //Note: Save items and addon caches with names as 'Item_*** or Addon_***'
    //This prevents mixing issues between Addon and Item IDs which may conflict
    public static int MAX_IMAGE_DOWNLOAD_RETRY_COUNT = 3;
    /**
     * Last segment of the storage path filesDir/KioskApp/folderName. Saving, reading and deleteAll
     * all build it the same way, so changing it leaves files saved under the old name unreachable.
     */
    public static String folderName = "KIOSK_IMAGES";
    int PERMISSION_REQUEST_CODE = 1234;
    /**
     * Application context, or null when built through the no-argument constructor or getInstance.
     */
    Context context;
    /**
     * Lazily created shared instance, built without a Context.
     */
    static ImagesHelper instance;
    /**
     * Prefixes used by the file-name helpers; for example, item id 42 becomes the file
     * Item_42.png.
     */
    String ItemImageKey = "Item_";
    String AddonImageKey = "Addon_";
    String CategoryImageKey = "Category_";
    /**
     * Appended to every saved and read file name; saving always writes PNG data, so the extension
     * matches the content.
     */
    public static String imagesExtensions = ".png";
    boolean isprocessing = false;
    //endregion


    public ImagesHelper(Context mcontext) {
        // A null argument is accepted and leaves context null. Otherwise the application context
        // is kept, so the helper does not hold onto a short-lived Activity.
        if (mcontext == null) {
            this.context = null;
        } else {
            this.context = mcontext.getApplicationContext();
        }
    }

    /**
     * Leaves context null, so only the Context-free parts of the class work on such an instance.
     */
    public ImagesHelper() {
    }

    /**
     * Synchronized so two threads calling it at once cannot create two instances. The result has
     * no Context, so its save and read methods cannot reach the file system.
     */
    public static synchronized ImagesHelper getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new ImagesHelper();
        }
        return instance;
    }

    /**
     * Removes every saved image by deleting the folder under the app's files directory; any
     * exception, such as a null context, is swallowed and nothing is deleted.
     */
    public void deleteAll() {
        try {
            File storagePath = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), folderName);
            File myDir;
            // Same directory that createDirectoryAndSaveFile writes into and
            // getKioskSavedImageByName reads from.
            myDir = new File(this.context.getApplicationContext().getFilesDir() + "/KioskApp/" + folderName);
            if (myDir.exists()) {
                Helper.deleteRecursive(myDir);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Collects every image URL from ConstantVariables.menuModelG into three maps and hands them to
     * the queues. It only enqueues, so the workers must already be running, or be started before
     * jobs are added, because each start method clears its queue.
     */
    public void DownloadAllImages() {
        HashMap<String, String> allMenuItemImagesHashMap = new HashMap<>();
        HashMap<String, String> allCategoryImagesHashMap = new HashMap<>();
        HashMap<String, String> allAddonOptionsImagesHashMap = new HashMap<>();
        // If the global menu is null, each collection loop below throws, its surrounding catch
        // swallows the exception, and the three maps stay empty, so nothing is queued.
        MenuModel menuModel = ConstantVariables.menuModelG;
        // One try covers the whole walk, so an exception partway through stops the remaining
        // categories but keeps everything already put in the maps.
        try {
            //get Items Urls
            for (int k = 0; k < menuModel.getCatList().size(); k++) {

                MenuModel.CatList catList = menuModel.getCatList().get(k);
                if (catList != null) {
                    for (int i = 0; i < catList.getItemList().size(); i++) {

                        MenuModel.CatList.ItemList itemList = catList.getItemList().get(i);
                        if (itemList != null) {
                            String posItemsIdd = "";
                            // Items with a non-empty POS id are skipped here; the image repository
                            // pass below supplies their images.
                            if (itemList.getPOSItemId() != null &&
                                    !itemList.getPOSItemId().isEmpty()) {
                                posItemsIdd = itemList.getPOSItemId();
                            }
                            // items with a POS id take their image from the image repository below
                            if (posItemsIdd.isEmpty() && itemList.getImg() != null && !itemList.getImg().isEmpty()) {
                                // Keyed by the item's own id and built from a fixed base URL plus
                                // the image path with every "~/" removed; for example "~/a/b.png"
                                // becomes ".../menuitemimages/a/b.png".
                                allMenuItemImagesHashMap.put("" + itemList.getId(), "https://s3.amazonaws.com/v1.0/images/menuitemimages/" + itemList.getImg().replaceAll("~/", ""));
                            }
                            // get addon options urls
                            try {
                                // This inner try is per item, so a null add-on list or a bad
                                // option stops only that item's add-on options, not the rest of
                                // the menu.
                                for (int j = 0; j < itemList.getAddOnList().size(); j++) {
                                    MenuModel.CatList.ItemList.AddOnList addOnList = catList.getItemList().get(i).getAddOnList().get(j);
                                    if (addOnList != null) {
                                        for (int l = 0; l < addOnList.getAddOnOptions().size(); l++) {
                                            MenuModel.CatList.ItemList.AddOnList.AddOnOptions addOnOptions = catList.getItemList().get(i).getAddOnList().get(j).getAddOnOptions().get(l);
                                            //We'll download addon option images here...

                                            if (addOnOptions != null) {
                                                if (addOnOptions.getMenuAddonOptionImage() != null && !addOnOptions.getMenuAddonOptionImage().isEmpty()) {
                                                    // Add-on option paths keep only the "~/" removal and
                                                    // get no base URL, unlike item images, so
                                                    // downloadImage receives them as they are.
                                                    allAddonOptionsImagesHashMap.put("" + addOnOptions.getId(), addOnOptions.getMenuAddonOptionImage().replaceAll("~/", ""));
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }

            }
        } catch (Exception ignore) {
        }

        //get item Urls using POS saved IDs
        try {
            // Second pass: repository entries whose POS id matches an item on the menu supply that
            // item's image, keyed by the POS id rather than the item id.
            for (int a = 0; a < ConstantVariables.menuModelG.getImageRepository().size(); a++) {
                MenuModel.ImageRepository imgRepo = ConstantVariables.menuModelG.getImageRepository().get(a);
                if (imgRepo != null) {
                    if (imgRepo.getPOSItemId() != null && imgRepo.getPOSItemImage() != null &&
                            !imgRepo.getPOSItemImage().isEmpty()) {
                        try {
                            String PosItemIdF = imgRepo.getPOSItemId();
                            String ImageUrlF = imgRepo.getPOSItemImage();
                            // checkIsItemIdAvail rescans the whole menu for each repository entry,
                            // so the cost grows with repository size times item count.
                            if (checkIsItemIdAvail(PosItemIdF, menuModel)) {

                                String imageUrl = "https://s3.amazonaws.com/v1.0/images/menuitemimages/" + ImageUrlF.replaceAll("~/", "");
                                // The first repository entry for a given POS id wins, and later
                                // ones are ignored. The map also holds item-id keys from the first
                                // pass, so a POS id equal to one of those keys leaves the earlier
                                // entry in place.
                                if (!allMenuItemImagesHashMap.containsKey(PosItemIdF)) {
                                    allMenuItemImagesHashMap.put(PosItemIdF, imageUrl);
                                }
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }


        //get category Urls
        try {
            // Category images are keyed by category id and keep their path with only "~/" removed.
            for (int i = 0; i < menuModel.getCatList().size(); i++) {
                MenuModel.CatList catList = menuModel.getCatList().get(i);
                if (catList != null) {
                    if (catList.getCategoryImage() != null && !catList.getCategoryImage().isEmpty()) {
                        allCategoryImagesHashMap.put("" + catList.getCatId(), catList.getCategoryImage().replaceAll("~/", ""));
                    }
                }
            }
        } catch (Exception ignore) {
        }

        // Categories are split and queued first, then items, then add-ons, so on each queue the
        // category jobs sit ahead of the others.
        try {
            downloadImageCat(allCategoryImagesHashMap);
            downloadImageItem(allMenuItemImagesHashMap);
            downloadImageAddonOption(allAddonOptionsImagesHashMap);

        } catch (Exception e) {

        }
    }

    /**
     * Returns true when any non-null item on the menu has a POS id equal to posId, compared with
     * equals. It throws on a null category or item list, and a null posId never matches.
     */
    public boolean checkIsItemIdAvail(String posId, MenuModel menuModel) {
        boolean itemFound = false;
        for (int k = 0; k < menuModel.getCatList().size(); k++) {

            MenuModel.CatList catList = menuModel.getCatList().get(k);
            if (catList != null) {
                for (int i = 0; i < catList.getItemList().size(); i++) {

                    MenuModel.CatList.ItemList itemList = catList.getItemList().get(i);
                    if (itemList != null) {
                        String posItemsIdd = "";
                        if (itemList.getPOSItemId() != null) {
                            posItemsIdd = itemList.getPOSItemId();

                            if (posItemsIdd.equals(posId)) {
                                itemFound = true;
                                // Leaves only the inner item loop; the outer loop keeps walking
                                // categories, but itemFound stays true, so the result is
                                // unchanged.
                                break;

                            }
                        }

                    }
                }
            }
        }
        return itemFound;
    }

    //region download image Methods
    public static void divideHashMap(HashMap<String, String> source, HashMap<String, String> sublist1, HashMap<String, String> sublist2, HashMap<String, String> sublist3, HashMap<String, String> sublist4) {
        // Create an array of sublists for easier access
        HashMap<String, String>[] sublists = new HashMap[]{sublist1, sublist2, sublist3, sublist4};

        // Divide the source HashMap in a round-robin fashion
        int index = 0;
        // Same round-robin as the five-way overload below, over four sublists. Entries follow
        // HashMap iteration order, so which key lands in which sublist is not fixed by the key's
        // value.
        for (HashMap.Entry<String, String> entry : source.entrySet()) {
            // Add the entry to the appropriate sublist
            sublists[index % 4].put(entry.getKey(), entry.getValue());

            // Increment index for the next entry
            index++;
        }
    }

    /**
     * Deals entries to five sublists in turn. With 7 entries, index 0 to 6 mod 5 gives sublists
     * 1,2,3,4,5,1,2, so the sizes are 2,2,1,1,1. Keys already present in a sublist are
     * overwritten.
     */
    public static void divideHashMap(HashMap<String, String> source, HashMap<String, String> sublist1, HashMap<String, String> sublist2, HashMap<String, String> sublist3, HashMap<String, String> sublist4, HashMap<String, String> sublist5) {
        // Create an array of sublists for easier access
        HashMap<String, String>[] sublists = new HashMap[]{sublist1, sublist2, sublist3, sublist4, sublist5};

        // Divide the source HashMap in a round-robin fashion
        int index = 0;
        for (HashMap.Entry<String, String> entry : source.entrySet()) {
            // Add the entry to the appropriate sublist
            sublists[index % 5].put(entry.getKey(), entry.getValue());

            // Increment index for the next entry
            index++;
        }
    }

    /**
     * Spreads category images over the five download queues; each file is named Category_ plus the
     * category id.
     */
    private void downloadImageCat(HashMap<String, String> allCategoryImagesHashMap) {

        try {

            HashMap<String, String> catHashMap = new HashMap<>();
            HashMap<String, String> catHashMap2 = new HashMap<>();
            HashMap<String, String> catHashMap3 = new HashMap<>();
            HashMap<String, String> catHashMap4 = new HashMap<>();
            HashMap<String, String> catHashMap5 = new HashMap<>();
            // A fresh set of five maps per call, so nothing left from an earlier run is queued
            // again from here.
            divideHashMap(allCategoryImagesHashMap, catHashMap, catHashMap2, catHashMap3, catHashMap4, catHashMap5);


            for (Map.Entry<String, String> entry : catHashMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                System.out.println("Image to download Key: " + key + ", Value: " + value);
                // The first sublist goes through downloadImageWithPermission, which is the only
                // way into queue 1.
                downloadImageWithPermission(
                        value,
                        getCategoryFileName(key),
                        false
                );
            }

            for (Map.Entry<String, String> entry : catHashMap2.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                // Passing false marks the job as not a banner, so neither success nor failure
                // sends any broadcast for it.
                downloadQueue2.add(new DownloadQueueModel(value, getCategoryFileName(key), false));
            }

            for (Map.Entry<String, String> entry : catHashMap3.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue3.add(new DownloadQueueModel(value, getCategoryFileName(key), false));
            }

            for (Map.Entry<String, String> entry : catHashMap4.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue4.add(new DownloadQueueModel(value, getCategoryFileName(key), false));
            }
            for (Map.Entry<String, String> entry : catHashMap5.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue5.add(new DownloadQueueModel(value, getCategoryFileName(key), false));
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Spreads add-on option images over the five queues; each file is named Addon_ plus the option
     * id, which keeps it apart from an item with the same numeric id.
     */
    private void downloadImageAddonOption(HashMap<String, String> allItemImagesHashMap) {

        try {

            HashMap<String, String> addonImages1 = new HashMap<>();
            HashMap<String, String> addonImages2 = new HashMap<>();
            HashMap<String, String> addonImages3 = new HashMap<>();
            HashMap<String, String> addonImages4 = new HashMap<>();
            HashMap<String, String> addonImages5 = new HashMap<>();
            divideHashMap(allItemImagesHashMap, addonImages1, addonImages2, addonImages3, addonImages4, addonImages5);


            for (Map.Entry<String, String> entry : addonImages1.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadImageWithPermission(
                        value,
                        getItemAddonFileName(key),
                        false
                );
            }

            for (Map.Entry<String, String> entry : addonImages2.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue2.add(new DownloadQueueModel(value, getItemAddonFileName(key), false));
            }

            for (Map.Entry<String, String> entry : addonImages3.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue3.add(new DownloadQueueModel(value, getItemAddonFileName(key), false));
            }

            for (Map.Entry<String, String> entry : addonImages4.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue4.add(new DownloadQueueModel(value, getItemAddonFileName(key), false));
            }
            for (Map.Entry<String, String> entry : addonImages5.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue5.add(new DownloadQueueModel(value, getItemAddonFileName(key), false));
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Spreads menu item images over the five queues; each file is named Item_ plus the key, which
     * is either an item id or a POS id from the repository pass.
     */
    private void downloadImageItem(HashMap<String, String> allItemImagesHashMap) {

        try {

            HashMap<String, String> itemImages1 = new HashMap<>();
            HashMap<String, String> itemImages2 = new HashMap<>();
            HashMap<String, String> itemImages3 = new HashMap<>();
            HashMap<String, String> itemImages4 = new HashMap<>();
            HashMap<String, String> itemImages5 = new HashMap<>();
            divideHashMap(allItemImagesHashMap, itemImages1, itemImages2, itemImages3, itemImages4, itemImages5);


            for (Map.Entry<String, String> entry : itemImages1.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadImageWithPermission(
                        value,
                        getItemFileName(key),
                        false
                );
            }

            for (Map.Entry<String, String> entry : itemImages2.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue2.add(new DownloadQueueModel(value, getItemFileName(key), false));
            }

            for (Map.Entry<String, String> entry : itemImages3.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue3.add(new DownloadQueueModel(value, getItemFileName(key), false));
            }

            for (Map.Entry<String, String> entry : itemImages4.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue4.add(new DownloadQueueModel(value, getItemFileName(key), false));
            }
            for (Map.Entry<String, String> entry : itemImages5.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println("Image to download Key: " + key + ", Value: " + value);
                downloadQueue5.add(new DownloadQueueModel(value, getItemFileName(key), false));
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * For example, "42" gives "Item_42", and the file on disk is Item_42.png.
     */
    public String getItemFileName(String itemId) {
        return ItemImageKey + itemId;
    }

    public String getItemAddonFileName(String addonOptionId) {
        return AddonImageKey + addonOptionId;
    }

    /**
     * For example, "7" gives "Category_7"; a null id gives "Category_null".
     */
    public String getCategoryFileName(String catId) {
        return CategoryImageKey + catId;
    }

    public Context getContextFromImgHelper() {
        return context;
    }

    /**
     * Only enqueues the job on queue 1; the body does no permission check. Any exception from add
     * is printed and the job is dropped.
     */
    public void downloadImageWithPermission(String link, String fileName, boolean isBannerImage) {
        try {
            downloadQueue.add(new DownloadQueueModel(link, fileName, isBannerImage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the single worker for queue 1; a second call only logs. It clears queue 1 and its
     * done queue first, so jobs added before this call are discarded.
     */
    public synchronized void startDownloadQueue() {
        if (queue1Started) {
            Log.d("DownloadQueue1", "Worker already started - skipping duplicate start");
            return;
        }
        queue1Started = true;
        doneQ.clear();
        downloadQueue.clear();
        Thread treadDownloadImages = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Short delay before the first take; an interrupt here is only printed and the
                    // worker still runs.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs for the life of the process. Every exception, including an interrupt during
                // take or sleep, is swallowed, so the loop keeps going and an interrupt cannot
                // stop it.
                while (true) {
                    try {
                        // Blocks until a job arrives, so an idle worker uses no CPU.
                        DownloadQueueModel item = downloadQueue.take();
                        if (item != null) {
                            // Clears the done queue so the poll below sees only the marker for
                            // this job, not one left from an earlier one.
                            doneQ.clear();
                            try {
                                Log.d("DownloadQueue1", "Downloading in queue " + downloadQueue.size());
                                Log.d("DownloadQueue1", "  " + item.getImageUrl() + "  |  " + item.getFileName() + "  |  " + item.isBannerImages());
                                // Runs on this worker thread and returns only after the download,
                                // save and marker are finished, so this queue handles one image at
                                // a time.
                                downloadImage(item.getImageUrl(), item.getFileName(), item.isBannerImages(), 1);
                            } catch (Exception e) {
                            }
                            // downloadImage writes its marker on this same thread before
                            // returning, so the poll normally finds it at once; the 5000 ms limit
                            // only bounds the wait when no marker was written.
                            String doneMarker = doneQ.poll(5000, TimeUnit.MILLISECONDS);
                            // A fixed 200 ms pause between jobs, so each queue handles at most
                            // about five images per second even when downloads are instant.
                            Thread.sleep(200);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        treadDownloadImages.start();
    }

    /**
     * Same lifecycle as startDownloadQueue, but for queue 2, its done queue and queNo 2.
     */
    public synchronized void startDownloadQueue2() {
        if (queue2Started) {
            Log.d("DownloadQueue2", "Worker already started - skipping duplicate start");
            return;
        }
        queue2Started = true;
        doneQ2.clear();
        downloadQueue2.clear();
        Thread treadDownloadImages = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (true) {
                    try {

                        DownloadQueueModel item = downloadQueue2.take();
                        if (item != null) {
                            doneQ2.clear();
                            try {
                                Log.d("DownloadQueue2", "Downloading in queue " + downloadQueue2.size());
                                Log.d("DownloadQueue2", "  " + item.getImageUrl() + "  |  " + item.getFileName() + "  |  " + item.isBannerImages());
                                downloadImage(item.getImageUrl(), item.getFileName(), item.isBannerImages(), 2);
                            } catch (Exception e) {
                            }
                            String doneMarker = doneQ2.poll(5000, TimeUnit.MILLISECONDS);
                            Thread.sleep(200);
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });
        treadDownloadImages.start();
    }

    /**
     * Same lifecycle as startDownloadQueue, but for queue 3, its done queue and queNo 3.
     */
    public synchronized void startDownloadQueue3() {
        if (queue3Started) {
            Log.d("DownloadQueue3", "Worker already started - skipping duplicate start");
            return;
        }
        queue3Started = true;
        doneQ3.clear();
        downloadQueue3.clear();
        Thread treadDownloadImages = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (true) {
                    try {

                        DownloadQueueModel item = downloadQueue3.take();
                        if (item != null) {
                            doneQ3.clear();
                            try {
                                Log.d("DownloadQueue3", "Downloading in queue " + downloadQueue3.size());
                                Log.d("DownloadQueue3", "  " + item.getImageUrl() + "  |  " + item.getFileName() + "  |  " + item.isBannerImages());
                                downloadImage(item.getImageUrl(), item.getFileName(), item.isBannerImages(), 3);
                            } catch (Exception e) {
                            }
                            String doneMarker = doneQ3.poll(5000, TimeUnit.MILLISECONDS);
                            Thread.sleep(200);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        treadDownloadImages.start();
    }

    /**
     * Same lifecycle as startDownloadQueue, but for queue 4 and queNo 4. checkAndAddToRetry also
     * puts every retry on this queue, so this worker serves retries for all five queues.
     */
    public synchronized void startDownloadQueue4() {
        if (queue4Started) {
            Log.d("DownloadQueue4", "Worker already started - skipping duplicate start");
            return;
        }
        queue4Started = true;
        doneQ4.clear();
        downloadQueue4.clear();
        Thread treadDownloadImages = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (true) {
                    try {
                        DownloadQueueModel item = downloadQueue4.take();
                        if (item != null) {
                            doneQ4.clear();
                            try {
                                Log.d("DownloadQueue4", " Downloading in queue " + downloadQueue4.size());
                                Log.d("DownloadQueue4", "  " + item.getImageUrl() + "  |  " + item.getFileName() + "  |  " + item.isBannerImages());
                                downloadImage(item.getImageUrl(), item.getFileName(), item.isBannerImages(), 4);
                            } catch (Exception e) {
                            }
                            String doneMarker = doneQ4.poll(5000, TimeUnit.MILLISECONDS);
                            Thread.sleep(200);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        treadDownloadImages.start();

    }

    /**
     * Same lifecycle as startDownloadQueue, but for queue 5, its done queue and queNo 5.
     */
    public synchronized void startDownloadQueue5() {
        if (queue5Started) {
            Log.d("DownloadQueue5", "Worker already started - skipping duplicate start");
            return;
        }
        queue5Started = true;
        doneQ5.clear();
        downloadQueue5.clear();
        Thread treadDownloadImages = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (true) {
                    try {
                        DownloadQueueModel item = downloadQueue5.take();
                        if (item != null) {
                            doneQ5.clear();
                            try {
                                Log.d("DownloadQueue5", " Downloading in queue " + downloadQueue5.size());
                                Log.d("DownloadQueue5", "  " + item.getImageUrl() + "  |  " + item.getFileName() + "  |  " + item.isBannerImages());
                                downloadImage(item.getImageUrl(), item.getFileName(), item.isBannerImages(), 5);
                            } catch (Exception e) {
                            }
                            String doneMarker = doneQ5.poll(5000, TimeUnit.MILLISECONDS);
                            Thread.sleep(200);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        treadDownloadImages.start();

    }

    /**
     * Fetches one image, decodes it, saves it as PNG, and writes a done or error marker into the
     * done queue picked by queNo. On failure it may broadcast for banners and always asks
     * checkAndAddToRetry to requeue. All resources are released in finally.
     */
    private void downloadImage(String imageUrl, String filename, boolean isBannerImage, int queNo) {
        HttpURLConnection connection = null;
        InputStream input = null;
        Bitmap bitmap = null;
        boolean hasSlot = false;
        try {


            // The URL string goes through RetrofitClient.redirectUrl before it is opened. A
            // malformed result throws and takes the error path below, like any other failure.
            URL url = new URL(RetrofitClient.redirectUrl(imageUrl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // A connect taking longer than 15 s, or a read stalling for 20 s, throws and is
            // handled like any other failed download.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            connection.connect();
            // For non-success HTTP statuses getInputStream throws, so error responses never reach
            // the decoder.
            input = connection.getInputStream();

            // Limit heavy decode/compress memory usage to reduce OOM.
            bitmapDecodeSlots.acquire();
            // Set only after acquire succeeds, so finally releases a permit only when one is held;
            // an interrupted acquire leaves it false.
            hasSlot = true;

            // The whole stream is decoded at full size; decodeStream returns null for data it
            // cannot decode, which is turned into an exception so it counts as a failure.
            bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) {
                throw new IOException("Unable to decode image");
            }

            // Failures inside the save, such as a missing directory or a failed write, are handled
            // there and not rethrown, so this path still records the job as done and does not
            // retry it.
            createDirectoryAndSaveFile(bitmap, filename, isBannerImage);

            // The marker goes to the done queue of the worker that ran the job. A queNo outside 1
            // to 5 writes nothing, and that worker would wait its full 5 s poll.
            if (queNo == 1) {
                doneQ.put("DownloadDone " + queNo);
            } else if (queNo == 2) {
                doneQ2.put("DownloadDone " + queNo);
            } else if (queNo == 3) {
                doneQ3.put("DownloadDone " + queNo);
            } else if (queNo == 4) {
                doneQ4.put("DownloadDone " + queNo);
            } else if (queNo == 5) {
                doneQ5.put("DownloadDone " + queNo);
            }
            Log.d("DownloadQueue" + queNo, "Download Done    | " + imageUrl);


        } catch (Exception e) {
            // Every failure, from URL, connection, HTTP, decode or marker writing, lands here.
            e.printStackTrace();

            try {
                if (queNo == 1) {
                    doneQ.put("Download Error " + queNo);
                } else if (queNo == 2) {
                    doneQ2.put("Download Error " + queNo);
                } else if (queNo == 3) {
                    doneQ3.put("Download Error " + queNo);
                } else if (queNo == 4) {
                    doneQ4.put("Download Error " + queNo);
                } else if (queNo == 5) {
                    doneQ5.put("Download Error " + queNo);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Log.d("DownloadQueue" + queNo, "Download Error    | " + imageUrl);
            // A banner failure sends the same MSG_ON_BANNER_IMAGES_DOWNLOADED broadcast as a
            // successful save, so the listener hears once per attempt however it ended. The
            // take-away image also sends MSG_ON_IMAGES_DOWNLOADED_STOP_PB in both cases.
            if (isBannerImage) {
                Log.d("sg", "###### " + filename + " DOWNLOAD ERROR");
                Bundle arg = new Bundle();
                // image download status
                arg.putInt("action", ConstantVariables.MSG_ON_BANNER_IMAGES_DOWNLOADED);
                ConstantVariables.broadcastMessage(arg, context);

                if (filename.equals(TakeAwayImageFileName)) {
                    Bundle args = new Bundle();
                    // dashboard background image download
                    args.putInt("action", ConstantVariables.MSG_ON_IMAGES_DOWNLOADED_STOP_PB);
                    ConstantVariables.broadcastMessage(args, context);
                }
            }
            // Called for every failure, banner or not, and after the marker is written; the
            // requeued job goes to queue 4 whatever queNo was.
            checkAndAddToRetry(imageUrl, filename, isBannerImage, queNo);
        } finally {
            // The bitmap was needed only for saving, so it is recycled here to free its pixel
            // memory promptly; callers never receive it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (hasSlot) {
                // Released before the stream and connection are closed, so another worker can
                // start decoding without waiting for cleanup.
                bitmapDecodeSlots.release();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignore) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Logged after finally, so it appears once for each job, whether the download succeeded or
        // failed.
        Log.d("DownloadQueue" + queNo, "-----------------------------------------------");
    }

    /**
     * Requeues a failed image on queue 4, with a per-URL count. Trace: the first failure adds
     * count 1 and requeues; later failures at counts 1, 2 and 3 pass the check and raise the count
     * to 2, 3 and 4, each requeueing; at count 4 it stops. That gives at most four retries after
     * the first failure.
     */
    private void checkAndAddToRetry(String imageUrl, String filename, boolean isBannerImage, int queNo) {
        // Five workers can fail at once, so the scan and update of the shared list run under its
        // lock.
        synchronized (imagesRetryModelArrayList) {
        boolean imageFound = false;
        for (int i = 0; i < imagesRetryModelArrayList.size(); i++) {
            // Entries are matched by URL only, so two file names sharing one URL share a single
            // retry budget.
            if (imagesRetryModelArrayList.get(i).getUrl().equals(imageUrl)) {
                imageFound = true;
                int count = imagesRetryModelArrayList.get(i).getTryCount();
                if (count <= MAX_IMAGE_DOWNLOAD_RETRY_COUNT) {
                    imagesRetryModelArrayList.get(i).setTryCount(count + 1);
                    downloadQueue4.add(new DownloadQueueModel(imageUrl, filename, isBannerImage));
                }
                break;
            }
        }
        if (!imageFound) {
            imagesRetryModelArrayList.add(new ImagesRetryModel(imageUrl, 1));
            downloadQueue4.add(new DownloadQueueModel(imageUrl, filename, isBannerImage));
        }
        }
    }

    /**
     * Returns filesDir/KioskApp/folderName/fileName.png and creates the directory if needed; the
     * result of mkdirs is ignored, so the returned file's directory may still be missing.
     */
    private File getImageFile(String fileName) {
        File directory = new File(context.getFilesDir(), "KioskApp/" + folderName);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, fileName + imagesExtensions);
    }

    /**
     * Writes the bitmap as PNG into filesDir/KioskApp/folderName, overwriting any file of the same
     * name. For banner images it broadcasts after a successful write. It returns silently when a
     * directory cannot be made or the certificate step reports false.
     */
    public void createDirectoryAndSaveFile(Bitmap imageToSave, String filename, boolean isBannerImage) {
        // The file goes to app-private internal storage, yet saving is skipped entirely unless the
        // external storage state reads mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            //region Checking Certificate
            File filesDirectory = null;

            // The parent directory is made first because secureFileOperations below works on it.
            filesDirectory = new File(this.context.getApplicationContext().getFilesDir() + "/KioskApp");

            if (!filesDirectory.exists()) {
                if (!filesDirectory.mkdirs()) {
                    return;
                }
            }
            try {
                SecureExternalStorage secureExternalStorage = new SecureExternalStorage();
                InputStream certByte = this.context.getResources().openRawResource(R.raw.certificate);
                // Gets the parent directory and the raw certificate stream; a false result cancels
                // the save, and the stream is closed on both the true and false paths.
                boolean dirFileCreationStatus = secureExternalStorage.secureFileOperations(filesDirectory, certByte);

                if (!dirFileCreationStatus) {
                    certByte.close();
                    return;
                }
                certByte.close();

            } catch (Exception ex) {
                // An exception in the certificate step is only printed, and saving goes on as if
                // it had succeeded.
                ex.printStackTrace();
            }

            //endregion

            File myDir = null;

            // Same folder that getKioskSavedImageByName and deleteAll use; changing the path here
            // alone would break reading and deleting.
            myDir = new File(this.context.getApplicationContext().getFilesDir() + "/KioskApp/" + folderName);


            if (!myDir.exists()) {
                if (!myDir.mkdirs()) {
                    return;
                }
            }

            // The file name has no directory prefix, so files of different kinds stay apart only
            // through their Item_, Addon_ and Category_ prefixes.
            File file = new File(myDir, filename + imagesExtensions);
            FileOutputStream outputStream = null;
            try {
                // Open a stream to write the imageToSave data
                outputStream = new FileOutputStream(file);

                // Compress the imageToSave data into the output stream
                imageToSave.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                // Flush the output stream to ensure all data is written
                outputStream.flush();

                // Close the output stream
                outputStream.close();
                // Broadcasts only after flush and close succeed; a failed write skips these
                // broadcasts, and the error path in downloadImage does not run for it.
                if (isBannerImage) {
                    Log.d("sg", "###### " + filename + " DOWNLOADED");
                    Bundle arg = new Bundle();
                    // image download status
                    arg.putInt("action", ConstantVariables.MSG_ON_BANNER_IMAGES_DOWNLOADED);
                    ConstantVariables.broadcastMessage(arg, context);
                    if (filename.equals(TakeAwayImageFileName)) {
                        Bundle args = new Bundle();
                        // dashboard background image download
                        args.putInt("action", ConstantVariables.MSG_ON_IMAGES_DOWNLOADED_STOP_PB);
                        ConstantVariables.broadcastMessage(args, context);
                    }
                }


            } catch (Exception e) {
                // The stream is closed on failure too. The partly written file is left on disk and
                // will be overwritten by the next successful save of the same name.
                e.printStackTrace();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignore) {
                    }
                }
            }


        } else {
            // With no mounted external storage no file is written, but downloadImage still records
            // the job as done.
            Log.d("sg", "###### External storage not available : createDirectoryAndSaveFile");
        }
    }

    //endregion


    //region Get images bitmaps
    public Bitmap getImageByCategoryID(String categoryId) {
        // The empty-string concatenation leaves a String unchanged; a null id becomes
        // "Category_null", which matches no saved file and yields null.
        return getKioskSavedImageByName(getCategoryFileName("" + categoryId), true);
    }

    /**
     * Returns a downsampled bitmap for the item image, or null when no file was saved under that
     * key.
     */
    public Bitmap getImageByItemID(String itemId) {
        return getKioskSavedImageByName(getItemFileName("" + itemId), true);
    }

    /**
     * Banner names are used exactly as given, with no prefix, and decoded at full size.
     */
    public Bitmap getImageByBannerName(String imgName) {
        return getKioskSavedImageByName(imgName, false);
    }

    /**
     * Returns a downsampled bitmap for the add-on option image, or null when no file exists.
     */
    public Bitmap getImageByAddonOptionID(String addonOptionId) {
        return getKioskSavedImageByName(getItemAddonFileName(addonOptionId), true);
    }

    /**
     * Reads a saved PNG by name. Banners decode at full size, while other images decode in two
     * passes, bounds then pixels, shrunk toward 200 by 200. The result is null when the file is
     * missing or cannot be decoded, or when any exception occurs, such as a null context.
     */
    private Bitmap getKioskSavedImageByName(String fileName, boolean resizeImages) {
        Bitmap kioskImgItemBitmap = null;
        try {
            String filePath = null;
            filePath = this.context.getApplicationContext().getFilesDir() + "/KioskApp/" + folderName + "/" + fileName + imagesExtensions;
            if (!resizeImages) {
                return BitmapFactory.decodeFile(filePath);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the width and height into options and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // The sample size is a power of two chosen from the real dimensions, so the decoded
            // bitmap keeps at least 200 pixels on each side whenever the source had that much.
            options.inSampleSize = calculateInSampleSize(options, 200, 200);
            options.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha, so transparent areas
            // of these images are not kept.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(filePath, options);


        } catch (Exception e) {
        }
        return kioskImgItemBitmap;
    }

    /**
     * Returns the largest power of two that keeps both decoded sides at or above the requested
     * size. For example, 1000 by 800 with 200 by 200: the halves are 500 and 400; at sample 1 both
     * are at least 200, so it becomes 2; at 250 and 200 it becomes 4; at 125 the loop stops, and 4
     * gives a 250 by 200 bitmap.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Sources already within the requested size, and failed bounds reads where both sides are
        // -1, keep a sample size of 1.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            final int halfHeight = options.outHeight / 2;
            final int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    //endregion


}
