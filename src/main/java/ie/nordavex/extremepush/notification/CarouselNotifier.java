/*
 * Turns a push Message into a posted Android notification, with an optional image carousel in the
 * expanded view. Carousel messages first have their icon and then each carousel image downloaded
 * one at a time by ImageDownloadTask. Each result is stored as a Base64 PNG string in a JSON file
 * in the app's files directory, keyed by message id and image index, before showNotification runs.
 * buildNotification fills a NotificationCompat.Builder and either posts it directly or lets
 * BigStyleLoadTask fetch remote images and post from its onPostExecute. postNotification picks a
 * channel, attaches the carousel from the JSON file and the static per-message maps, sets sound
 * and delete intent, and notifies under the message id parsed as an int.
 */
package ie.nordavex.extremepush.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tordetor.app.R;

import ie.nordavex.extremepush.AppContextHolder;
import ie.nordavex.extremepush.NotificationOnClickHandlerService;
import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.api.model.MessageAction;
import ie.nordavex.extremepush.receivers.CoreBroadcastReceiver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the two maps and the counter are shared by every call in the process
 * and are keyed by message id.
 */
public class CarouselNotifier {
    private static final String TAG = "q";
    /**
     * Current carousel position per message id, reset to 0 for each downloaded image and wrapped
     * into range by attachCarousel and resolveDeeplink.
     */
    public static HashMap<String, Integer> carouselIndices = new HashMap();
    /**
     * Base64 PNG of each carousel message's icon, used as the small image in the carousel layout;
     * the stored value is null when the icon download failed.
     */
    public static HashMap<String, String> carouselBitmaps = new HashMap();
    /**
     * Added to the message id to form a fresh request code for each content intent.
     */
    public static int requestCounter = 0;


    /**
     * Carousel messages take the download path, which ends in showNotification; the icon is
     * fetched first so its map entry exists before the carousel is built. Other messages are shown
     * at once.
     */
    public static void showMessage(final Message message, final Intent intent, final Context context) {
        if (message.data.containsKey("carouselImages")) {
            if (!message.data.containsKey("carouselIndex")) {
                message.data.put("carouselIndex", "0");
            }
            // The icon result is stored even when null, and the image downloads start either way,
            // with a null object so the stored JSON file is read first.
            if (message.icon != null) {
                new ImageDownloadTask(message.icon) {
                    @Override
                    protected void onPostExecute(String bitmap) {
                        super.onPostExecute(bitmap);
                        carouselBitmaps.put(message.id, bitmap);
                        downloadCarouselImages(message, intent, context, 0, null);
                    }
                }.execute();
            } else {
                downloadCarouselImages(message, intent, context, 0, null);
            }
        } else {
            showNotification(context, message, intent);

        }
    }


    public static void showNotification(Context context, Message message, Intent intent) {
        buildNotification(context, message, intent, false);
    }


    /**
     * Returns without posting when both text and title are empty. The silent flag is only passed
     * on to postNotification, where it skips all sound settings.
     */
    public static void buildNotification(Context context, Message message, Intent intent, boolean silent) {
        Resources res = context.getResources();

        if (TextUtils.isEmpty(message.text) && TextUtils.isEmpty(message.title)) {
            return;
        }

        // Starts from the app icon; a preference name replaces it only if a drawable, or failing
        // that a mipmap, of that name exists.
        int icon = context.getApplicationContext().getApplicationInfo().icon;

        int color = -1;
        if (PreferenceStore.getIcon(context) != null) {
            int iconID = res.getIdentifier(PreferenceStore.getIcon(context), "drawable", context.getPackageName());

            if (iconID == 0) {
                iconID = res.getIdentifier(PreferenceStore.getIcon(context), "mipmap", context.getPackageName());
            }

            if (iconID != 0) {
                icon = iconID;
            }

            // The same preference name is also looked up as a color resource; color keeps -1 when
            // there is none, and then no color is set.
            int colorID = res.getIdentifier(PreferenceStore.getIcon(context), "color", context.getPackageName());

            if (colorID != 0) {
                color = res.getColor(colorID);
            }
        }

        CharSequence cs = "";
        if (!TextUtils.isEmpty(message.title)) {
            cs = message.title;
        } else {
            // getIdentifier returns 0 when app_name is missing, and getText(0) then throws a
            // RuntimeException that is logged, leaving the title empty.
            try {
                int id = res.getIdentifier("app_name", "string", context.getPackageName());

                cs = res.getText(id);
            } catch (RuntimeException e) {
                AppLogger.exception(TAG, e);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(icon);
        builder.setContentTitle(cs);
        builder.setContentText(message.text);
        builder.setAutoCancel(true);

        if (color != -1)
            builder.setColor(color);

        Intent oClick = new Intent(context, NotificationOnClickHandlerService.class);
        oClick.putExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_message", message);

        // message.id must parse as an int or this throws. The counter makes each content intent's
        // request code new, e.g. id "42" with counter 3 gives 45, so an earlier intent for the
        // same id is not reused with its old extras. The id as data keeps different ids apart.
        oClick.setData(Uri.parse(message.id));
        PendingIntent pendingIntent = PendingIntent.getService(context, Integer.parseInt(message.id) + requestCounter, oClick, 0);
        requestCounter++;

        builder.setContentIntent(pendingIntent);

        // Each action's intent gets the action string message.id + action id, e.g. "42" and "open"
        // give "42open", so actions sharing request code 42 still get separate PendingIntents.
        // FLAG_CANCEL_CURRENT replaces an older one so its extras are current.
        if (message.actions != null && !message.actions.isEmpty()) {
            for (MessageAction ma : message.actions) {
                Intent cclick = new Intent(context, NotificationOnClickHandlerService.class);
                cclick.setAction(message.id + ma.id);
                cclick.putExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_message", message);
                cclick.putExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_clicked", ma.id);

                PendingIntent pIntent = PendingIntent.getService(context, Integer.parseInt(message.id), cclick, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.addAction(R.drawable.ic_push_action, ma.title, pIntent);
            }
        }

        builder.setAutoCancel(true);

        // Priority and expanded styles are only applied from Jelly Bean on; older versions post
        // the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // A non-numeric priority is logged and the builder's default priority stays.
            if (message.data.containsKey("priority")) {
                try {
                    int priority = Integer.parseInt(message.data.get("priority"));
                    builder.setPriority(priority);
                } catch (NumberFormatException e) {
                    AppLogger.log(TAG, "Error parsing notification priority level");
                }
            }

            // Remote images are loaded in the background before the notification is posted
            if (message.icon != null || message.picture != null || message.data.containsKey("wearBackground")) {
                // The task posts from its onPostExecute, so this method returns before the
                // notification appears.
                new BigStyleLoadTask(builder, message, context, intent, silent).execute();
            } else {
                // With no remote images the expanded view shows the full text, and a wear
                // background can only come from a local drawable or mipmap named in the
                // preferences.
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message.text);
                builder.setStyle(bigTextStyle);

                if (PreferenceStore.getWearNotificationBackground(context) != null) {

                    int wearID = res.getIdentifier(PreferenceStore.getWearNotificationBackground(context), "drawable", context.getPackageName());

                    if (wearID == 0) {
                        wearID = res.getIdentifier(PreferenceStore.getWearNotificationBackground(context), "mipmap", context.getPackageName());
                    }
                    if (wearID != 0) {
                        Bitmap wearBackground = BitmapFactory.decodeResource(res, wearID);
                        if (wearBackground != null) {
                            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
                            wearableExtender.setBackground(wearBackground);
                            builder.extend(wearableExtender);
                        }
                    }

                }
                postNotification(builder, message, context, intent, silent);
            }

        } else {
            postNotification(builder, message, context, intent, silent);
        }
    }


    /**
     * Reads the stored images for the message and wraps the index: with 3 images, -1 becomes 2 and
     * 3 becomes 0; the wrapped value is saved back. Any exception, such as unboxing a missing
     * index or a message id absent from the file, is swallowed and the notification is returned
     * without the carousel.
     */
    public static Notification attachCarousel(Message message, Notification notification, Context context) {
        try {

            JSONObject urls = readJsonFile(context.getFilesDir().getPath().toString() + "ie.nordavex.extremepush.CAROUSEL_IMAGES.json");
            int carouselIndex = carouselIndices.get(message.id);
            JSONObject jsonObject = urls.getJSONObject(message.id);

            if (carouselIndex < 0) {
                // The entries under a message id are keyed "0", "1", …, so their count is the
                // number of images.
                carouselIndex = jsonObject.names().length() - 1;
            }
            if (carouselIndex >= jsonObject.names().length()) {
                carouselIndex = 0;
            }
            carouselIndices.put(message.id, carouselIndex);

            // Load remote layouts
            RemoteViews carousel = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.carousel);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setNavigationButtons(context, carousel, message);

                // The stored strings were encoded with NO_WRAP; decoding with DEFAULT reads them
                // as well.
                byte[] imageBytes = Base64.decode(jsonObject.getString("" + carouselIndex).getBytes(), Base64.DEFAULT);
                setBitmap(carousel, R.id.carouselImage, imageBytes);

                carousel.setTextViewText(R.id.title, message.title);
                carousel.setTextViewText(R.id.text, message.text);

                // The icon downloaded in showMessage is used when present, otherwise the app icon.
                if (carouselBitmaps.get(message.id) != null) {
                    byte[] iconBytes = Base64.decode(carouselBitmaps.get(message.id), Base64.NO_WRAP);
                    Bitmap iconBitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                    carousel.setImageViewBitmap(R.id.image, iconBitmap);
                } else {
                    carousel.setImageViewResource(R.id.image, context.getApplicationContext().getApplicationInfo().icon);
                }

                // Only the expanded view is replaced; the collapsed view from the builder stays as
                // built.
                notification.bigContentView = carousel;
            }


        } catch (Exception e) {
        }

        return notification;
    }


    public static void handleDeeplink(Context context, String link) {
        AppLogger.log(TAG, "Handle as deeplink");
        // The link is passed to the app's deeplink router.
        AppContextHolder.DeeplinkRouter.route(link);
    }

    public static void openUrl(Context context, String url) {
        // Any app that handles ACTION_VIEW for the parsed URI may open it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }


    /**
     * Finishes and posts a notification whose builder is already filled, whether called directly
     * or from BigStyleLoadTask.
     */
    public static void postNotification(NotificationCompat.Builder builder, Message message, Context context, Intent intent, boolean silent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Priority defaults to 0 here and takes part in choosing the sound channel.
            int priority = 0;
            if (message.data.containsKey("priority")) {
                try {
                    priority = Integer.parseInt(message.data.get("priority"));
                } catch (NumberFormatException e) {
                    AppLogger.log(TAG, "Error parsing notification priority level");
                }

            }

            // A channel is only used for sounds that are registered in the preferences
            String customSound = "";
            try {
                if (message.sound != null && PreferenceStore.getNotificationSounds(context) != null) {
                    JSONObject sounds = new JSONObject(PreferenceStore.getNotificationSounds(context));
                    // The extension is stripped, e.g. "chime.mp3" gives "chime", which is kept
                    // only if it is a key of the stored sounds JSON and becomes "chimepriority"
                    // when priority is not 0. A name without a dot makes substring throw, which is
                    // caught, so customSound stays empty, as it does for unparseable JSON.
                    customSound = message.sound.substring(0, message.sound.lastIndexOf('.'));
                    if (!sounds.has(customSound)) customSound = "";
                    else if (priority != 0) {
                        customSound = customSound + "priority";

                    }
                }
            } catch (JSONException | StringIndexOutOfBoundsException ignored) {
            }

            NotificationChannelHelper.applyChannel(context, builder, customSound, priority);
        }

        // The carousel is attached after build because it sets bigContentView on the built
        // Notification.
        Notification notification = builder.build();

        if (message.data.containsKey("carouselImages"))
            notification = attachCarousel(message, notification, context);

        if (!silent) {
            if (message.sound != null && !message.sound.equals("") && !message.sound.equals("default")) {
                if (!message.sound.equals("silent")) {
                    int dot = message.sound.lastIndexOf('.');
                    String sound = dot < 0 ? message.sound : message.sound.substring(0, dot);
                    notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound);
                }
            } else {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
        }

        // Clearing the notification broadcasts NOTIFICATION_CLEARED with the message. With flags
        // 0, an existing matching PendingIntent for the same id is returned with the extras it was
        // first made with.
        Intent ocIntent = new Intent(context, CoreBroadcastReceiver.class);
        ocIntent.setAction("ie.nordavex.extremepush.NOTIFICATION_CLEARED");
        ocIntent.putExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_message", message);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, Integer.parseInt(message.id), ocIntent, 0);
        notification.deleteIntent = deleteIntent;

        // Notifying with the same parsed id replaces a notification already shown for that
        // message; a non-numeric id throws NumberFormatException.
        NotificationManagerCompat.from(context).notify(Integer.parseInt(message.id), notification);

    }


    /**
     * Downloads the carousel images in order, one at a time: each task's onPostExecute stores its
     * result and calls this method again with the next index and the object built so far. Only the
     * first call, with finishedUrls null, reads the stored file. An empty image array shows the
     * notification at once.
     */
    private static void downloadCarouselImages(final Message message, final Intent intent, final Context context, final int imageIndex, JSONObject finishedUrls) {
        try {
            JSONObject urls;

            if (finishedUrls == null) {
                urls = readJsonFile(context.getFilesDir().getPath().toString() + "ie.nordavex.extremepush.CAROUSEL_IMAGES.json");

            } else {
                urls = finishedUrls;
            }

            // Creating the file only ensures it exists; an empty file is read by readJsonFile as
            // an empty object.
            final File urlsFile = new File(context.getFilesDir().getPath().toString() + "ie.nordavex.extremepush.CAROUSEL_IMAGES.json");
            if (!urlsFile.exists()) {
                urlsFile.createNewFile();
            }

            // Each array element is an object whose "image" is downloaded here and whose
            // "deeplink" is read by resolveDeeplink.
            final JSONArray images = new JSONArray(message.data.get("carouselImages"));
            if (imageIndex < images.length()) {
                JSONObject image = images.getJSONObject(imageIndex);
                final JSONObject jsonObject = urls;
                new ImageDownloadTask(image.getString("image")) {
                    @Override
                    protected void onPostExecute(String link) {
                        super.onPostExecute(link);
                        // Runs on the main thread; the index is reset to 0 so the carousel opens
                        // at the first image.
                        carouselIndices.put(message.id, 0);

                        JSONObject imageObject = new JSONObject();
                        int newIndex = imageIndex;
                        try {
                            if (jsonObject.has(message.id)) {
                                imageObject = jsonObject.getJSONObject(message.id);
                            }

                            // The image is stored under its index as a string key, e.g. "0", under
                            // the message id.
                            imageObject.put(newIndex + "", link);

                            jsonObject.put(message.id, imageObject);
                            newIndex++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (newIndex < images.length()) {
                            downloadCarouselImages(message, intent, context, newIndex, jsonObject);
                        } else {
                            try {
                                // Opening this stream truncates the file; jsonObject already
                                // holds the stored images read by the first call.
                                FileOutputStream urlFileStream = new FileOutputStream(urlsFile);
                                urlFileStream.write(jsonObject.toString().getBytes());
                                urlFileStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The index is 0 at this point, so the message takes the first image's
                            // deeplink before it is shown.
                            resolveDeeplink(message);
                            showNotification(context, message, intent);

                        }

                    }
                }.execute();

            } else {
                showNotification(context, message, intent);

            }

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }
    }


    /**
     * Downloads one image and returns it as a Base64 PNG string without line breaks, or null for
     * an empty URL, an IOException or bytes that do not decode. Callers read the result by
     * overriding onPostExecute, which runs on the main thread.
     */
    public static class ImageDownloadTask extends AsyncTask<Void, Void, String> {

        private String imageUrl;

        public ImageDownloadTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected String doInBackground(Void... params) {
            if (!TextUtils.isEmpty(imageUrl)) {
                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    Bitmap bMap = null;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    InputStream in = connection.getInputStream();
                    try {
                        bMap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        connection.disconnect();
                    }
                    if (bMap == null) {
                        return null;
                    }
                    // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
                    bMap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    byte[] bArray = bos.toByteArray();

                    return Base64.encodeToString(bArray, Base64.NO_WRAP);

                } catch (IOException e) {
                    AppLogger.error(TAG, e.getMessage());
                    return null;
                }
            }
            return null;
        }
    }


    /**
     * Lines are joined without their breaks, which JSON parsing does not need. A missing file,
     * read error or unparseable content, including an empty file, yields an empty JSONObject
     * rather than null.
     */
    public static JSONObject readJsonFile(String filePath) {
        JSONObject jsonObject = new JSONObject();
        String urlJson = "";
        File urlFile = new File(filePath);
        if (urlFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(urlFile);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(isr);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    urlJson = urlJson + line;
                }
            } catch (Exception error) {
                AppLogger.error(TAG, "error reading json from file");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
            try {
                jsonObject = new JSONObject(urlJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


    /**
     * Drops the message's stored images from the file and its icon from the map. Nothing is
     * changed when the file has no entry for the id, and carouselIndices is left as is.
     */
    public static void clearCarousel(Context context, Message message) {
        JSONObject urls = readJsonFile(context.getFilesDir().getPath().toString() + "ie.nordavex.extremepush.CAROUSEL_IMAGES.json");
        if (urls.has(message.id)) {
            urls.remove(message.id);

            try {

                if (carouselBitmaps.containsKey(message.id)) {
                    carouselBitmaps.remove(message.id);
                }

                File urlsFile = new File(context.getFilesDir().getPath().toString() + "ie.nordavex.extremepush.CAROUSEL_IMAGES.json");
                FileOutputStream urlFileStream = new FileOutputStream(urlsFile);
                urlFileStream.write(urls.toString().getBytes());
                urlFileStream.close();
            } catch (FileNotFoundException e) {
                AppLogger.error(TAG, e.toString());
            } catch (IOException e) {
                AppLogger.error(TAG, e.toString());
            }
        }
    }

    /**
     * Decodes the bytes with the default bitmap config; bytes that do not decode give a null
     * bitmap on the view.
     */
    private static void setBitmap(RemoteViews rv, int imagViewId, byte[] imgBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        rv.setImageViewBitmap(imagViewId, bitmap);
    }

    /**
     * Sets message.deeplink from the image at the current index, wrapped as in attachCarousel but
     * against the carouselImages array. With no index for the id, or an image without "deeplink",
     * the message is returned unchanged, as the same object.
     */
    public static Message resolveDeeplink(Message message) {
        try {

            JSONArray images = new JSONArray(message.data.get("carouselImages"));
            String deeplink;
            if (carouselIndices.containsKey(message.id)) {
                int selectedIndex = carouselIndices.get(message.id);

                if (selectedIndex < 0) {
                    selectedIndex = images.length() - 1;
                }

                if (selectedIndex >= images.length()) {
                    selectedIndex = 0;
                }

                deeplink = images.getJSONObject(selectedIndex).getString("deeplink");

                message.deeplink = deeplink;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * The two intents differ only in extras, which Android ignores when matching PendingIntents,
     * so their request codes are offset by the button view ids (plus 100 for the left) to keep
     * them apart. FLAG_CANCEL_CURRENT makes each carry the current message.
     */
    public static void setNavigationButtons(Context context, RemoteViews carousel, Message message) {
        Intent leftButton = new Intent(context, NotificationOnClickHandlerService.class);
        leftButton.putExtra("carouselButton", "leftButton");
        leftButton.putExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_message", message);

        PendingIntent leftIntent = PendingIntent.getService(context, Integer.parseInt(message.id) + R.id.leftButton + 100, leftButton, PendingIntent.FLAG_CANCEL_CURRENT);
        carousel.setOnClickPendingIntent(R.id.leftButton, leftIntent);

        Intent rightButton = new Intent(context, NotificationOnClickHandlerService.class);
        rightButton.putExtra("carouselButton", "rightButton");
        rightButton.putExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_message", message);

        PendingIntent intent = PendingIntent.getService(context, Integer.parseInt(message.id) + R.id.rightButton, rightButton, PendingIntent.FLAG_CANCEL_CURRENT);
        carousel.setOnClickPendingIntent(R.id.rightButton, intent);

    }


    /**
     * Downloads the icon, big picture and wear background off the main thread, then applies them
     * to the builder and posts it. The context is held weakly so the task does not keep it alive.
     */
    public static class BigStyleLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private NotificationCompat.Builder builder;
        private Message message;
        private WeakReference<Context> contextRef;

        private Intent intent;
        private Bitmap iconBitmap;
        private Bitmap pictureBitmap;
        private Bitmap wearBitmap;
        private boolean silent;

        public BigStyleLoadTask(NotificationCompat.Builder builder, Message message, Context context, Intent intent, boolean silent) {
            this.builder = builder;
            this.message = message;
            this.contextRef = new WeakReference<>(context);
            this.intent = intent;
            this.silent = silent;
        }

        /**
         * Returns the decoded bitmap, or null for an empty URL, an IOException or undecodable
         * data.
         */
        private Bitmap downloadBitmap(String imageUrl) {
            if (!TextUtils.isEmpty(imageUrl)) {
                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    Bitmap bitmap = null;
                    InputStream in = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        connection.disconnect();
                    }
                    return bitmap;
                } catch (IOException e) {
                    AppLogger.exception(TAG, e);
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            this.iconBitmap = downloadBitmap(message.icon);
            this.pictureBitmap = downloadBitmap(message.picture);

            wearBitmap = downloadBitmap(message.data.get("wearBackground"));

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap wearBackground) {
            super.onPostExecute(wearBackground);

            if (iconBitmap != null)
                builder.setLargeIcon(iconBitmap);

            // A picture gives the big picture style with the text as its summary; without one the
            // full text is shown, as in buildNotification.
            if (pictureBitmap != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(pictureBitmap);
                bigPictureStyle.setSummaryText(message.text);
                builder.setStyle(bigPictureStyle);
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message.text);
                builder.setStyle(bigTextStyle);
            }

            if (wearBitmap != null) {
                NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
                wearableExtender.setBackground(wearBitmap);
                builder.extend(wearableExtender);
            }

            postNotification(builder, message, contextRef.get(), intent, silent);
        }
    }
}
