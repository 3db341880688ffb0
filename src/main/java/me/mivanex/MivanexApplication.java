/*
 * Sets up process-wide services once, when the application starts and before any component runs.
 * It starts the Crittercism crash-reporting library, registers the four ParseObject subclasses,
 * connects Parse to the server URL held in resources and enables its Twitter and Facebook login
 * helpers. It then configures the shared ImageLoader singleton that later code fetches through
 * ImageLoader.getInstance().
 */
package me.mivanex;

import android.app.Application;

import com.crittercism.app.Crittercism;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseTwitterUtils;

import me.mivanex.Model.AlarmRecord;
import me.mivanex.Model.CategoryRecord;
import me.mivanex.Model.ImageRecord;
import me.mivanex.Model.NoteRecord;

/**
 * Application instance for creating global initialization instances.
 */
public class MivanexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
        // Parse requires subclasses to be registered before Parse.initialize, so these calls must
        // stay ahead of it.
        ParseObject.registerSubclass(CategoryRecord.class);
        ParseObject.registerSubclass(ImageRecord.class);
        ParseObject.registerSubclass(NoteRecord.class);
        ParseObject.registerSubclass(AlarmRecord.class);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(getString(R.string.parse_server_url))
                .build());
        // Both social login helpers are initialized after Parse.initialize because they build on
        // the initialized Parse client.
        ParseTwitterUtils.initialize("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID");

        // The picker thumbnail width in pixels caps both dimensions of images written to the disk
        // cache.
        int defaultWidthImage=this.getResources().getDimensionPixelSize(R.dimen.picker_thumb_width);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Images are cached in memory and on disk by default; the disk cache holds 52428800 bytes
        // (50 × 1024 × 1024), the memory cache gets 15 percent of the available heap, only one
        // size per image stays in memory, and tasks run in arrival order.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(3)
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(52428800)
                .memoryCacheSizePercentage(15)
                .diskCacheExtraOptions(defaultWidthImage, defaultWidthImage, null)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .writeDebugLogs()
                .build();
        // init must run before any ImageLoader.getInstance() display call elsewhere in the app.
        ImageLoader.getInstance().init(config);
    }

}
