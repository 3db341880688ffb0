package me.mivanex;

import android.app.Application;

import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.c.a.b.g_2;
import com.c.a.b.h;
import com.c.a.b.j;
import com.crittercism.app.Crittercism;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseTwitterUtils;
import com.parse.PushService;

import me.mivanex.Model.Alarm2;
import me.mivanex.Model.Category2;
import me.mivanex.Model.ImageRecord;
import me.mivanex.Model.NoteRecord;
import me.mivanex.activities.NotesList;

/**
 * Application instance for creating global initialization instances.
 */
public class MivanexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Crittercism.a(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
        ParseObject.registerSubclass(Category2.class);
        ParseObject.registerSubclass(ImageRecord.class);
        ParseObject.registerSubclass(NoteRecord.class);
        ParseObject.registerSubclass(Alarm2.class);

        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        ParseTwitterUtils.initialize("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID");
        PushService.setDefaultPushCallback(this, NotesList.class);

        int defaultWidthImage=this.getResources().getDimensionPixelSize(R.dimen.picker_thumb_width);
        d_2 defaultOptions = new f_2()
                .b(true).c(true).a();
        h config = new j(getApplicationContext())
                .a(3)
                .a(defaultOptions)
                .a()
                .a(new com.c.a.a.a.b.c_2())
                .c(52428800)
                .b(15)
                .a(defaultWidthImage, defaultWidthImage, null)
                .a(com.c.a.b.a.h.FIFO)
                .b()
                .c();
        g_2.a().a(config);
    }

}
