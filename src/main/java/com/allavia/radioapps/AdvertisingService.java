package com.allavia.radioapps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.allavia.radioapps.data.Advert;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.HashMap;

// this class handles the loading of adverts from the web services
public class AdvertisingService
{
    private static HashMap<Integer,Bitmap> advertCache = null;  // in memory cache of bitmaps for adverts

    /**
     * Fetched by getNext while null, and never refreshed afterwards.
     */
    private static Advert[]  advertList  = null;    // list of all the adverts. We cache this list locally

    /**
     * Starts at -1 so the first getNext returns index 0; with three adverts the order is 0, 1, 2,
     * 0.
     */
    private int currentAdvertIdx = -1;              // when we are looping through the list of adverts, this index keeps track of where we are up to

    private static AdvertView advertView;
    private Context context;

    public AdvertisingService(Context appContext) {
        context = appContext;

        advertCache = new HashMap<Integer, Bitmap>();
        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.header); // set default advert
        // Key 0 holds the default header image, so an advert whose ID is 0 is shown with it and
        // never downloaded.
        advertCache.put(0, bitmap);
    }

    /**
     * Each call adds a new full-size AdvertView on top of the activity's content.
     */
    public static void loadAdvert(Activity act)
    {
        advertView = new AdvertView(act);
        act.addContentView(advertView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    // gets the next advert in the list, returns null if for some reason the list of adverts cannot be loaded
    public Advert getNext() {

        try {
            if (advertList == null)
                advertList = WebService.GetAdvertList(context);

            if (advertCache == null)
                advertCache = new HashMap<Integer,Bitmap>();

            if (advertList.length <=0)
                return null;        // no adverts in advert list, unlikely to happen

            currentAdvertIdx++;
            if (currentAdvertIdx >= advertList.length)
                currentAdvertIdx = 0;               // if we are at the end of the advert list loop back to the start

            return advertList[currentAdvertIdx];
        } catch(Exception ex) {
            return null;
        }
    }

    // given an advert object returns the Bitmap of the image used by advert.
    public Bitmap GetBitmapForAdvert(Advert ad) throws URISyntaxException, MalformedURLException, IOException {

        Bitmap bitmap = null;
        if (ad != null) {
            if (advertCache.containsKey(ad.getAdvertID())) {
                bitmap = advertCache.get(ad.getAdvertID());         // if the advert is already in the in memory cache we load it from there for speed
            } else {
                URI uri = new URI(ad.getLocation());            // if the cache does not have the current advert, retrieve from web
                URLConnection conn = uri.toURL().openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is, 8192);
                try {
                    bitmap = BitmapFactory.decodeStream(bis);
                } finally {
                    is.close();
                }
                // A failed decode stores null, so later calls for that advert return null without
                // downloading again, and the view shows its default image.
                advertCache.put(ad.getAdvertID(), bitmap);      // store bitmap in cache
            }
        }
        return bitmap;
    }
}
