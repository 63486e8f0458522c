package com.allavia.radioapps;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.allavia.radioapps.data.Advert;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

// this class displays adverts
public class AdvertView extends LinearLayout {
    private ImageView imageView   = null;
    private ImageView imageView2  = null;                       // there are two image views because we rotate between them

    private ViewFlipper viewFlipper = null;
    private boolean flipped       = false;                      // a boolean flag to indicate which graphic view is currently shown

    private AdvertisingService advertisingService = null;       // service used to get adverts from web services or local cache
    private Context currContext   = null;
    private Advert  currAdvert    = null;
    private Handler handler       = new Handler();
    private boolean detached      = false;                      // set once the view leaves its window, which ends the rotation

    private Runnable updateImageTask = new Runnable() {         // update advert every 10 seconds
        public void run() {
            new AdvertLoadTask().execute("");                   // trigger a new thread to get the next advert
        }
    };

    // this constructor is used when the view is created from code
    public AdvertView(Context context) {
        super(context);

        viewFlipper = new ViewFlipper(context);
        viewFlipper.setInAnimation(inFromRightAnimation());  // slide new image in from right
        viewFlipper.setOutAnimation(outToLeftAnimation());   // slide old image out to left

        // Each AdvertView creates its own service, and the service constructor replaces the shared
        // static bitmap cache with one holding only the default image.
        if (advertisingService == null)
            advertisingService = new AdvertisingService(context);

        imageView = new ImageView(context);                             // setup first image view
        viewFlipper.addView(imageView);

        imageView2 = new ImageView(context);                            // setup second image view
        viewFlipper.addView(imageView2);

        new AdvertLoadTask().execute("");
    }

    // this constructor is used by the designer
    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // currContext is set only in this constructor; the touch handler needs it to build the
        // dialog and start the link activity.
        currContext = context;

        viewFlipper = new ViewFlipper(context);
        viewFlipper.setInAnimation(inFromRightAnimation());  // slide new image in from right
        viewFlipper.setOutAnimation(outToLeftAnimation());   // slide old image out to left

        addView(viewFlipper, new LinearLayout.LayoutParams(     // add ViewFlipper to this View Group
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        if (advertisingService == null)
            advertisingService = new AdvertisingService(context);

        imageView = new ImageView(context);                             // setup first image view
        viewFlipper.addView(imageView);

        imageView2 = new ImageView(context);                            // setup second image view
        viewFlipper.addView(imageView2);


        setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean ret = false;
                        // Only ACTION_DOWN is consumed, and only once an advert has been chosen.
                        // currAdvert stays null when getNext finds no adverts, and the touch then
                        // passes on unhandled.
                        if(event.getAction() == MotionEvent.ACTION_DOWN && currAdvert !=null) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    currContext);
                            alertDialogBuilder.setTitle(currAdvert.getName());

                            // The link is read at touch time, so Yes opens the advert that was
                            // current when the dialog appeared, even if the rotation moves on.
                            final Uri advertURL = Uri.parse(currAdvert.getLink());
                            alertDialogBuilder
                                    .setMessage("Open Link?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            currContext.startActivity(new Intent(Intent.ACTION_VIEW, advertURL));
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                            ret=true;
                        }
                        return ret;
                    }
                });

        new AdvertLoadTask().execute("");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AdvertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        viewFlipper = new ViewFlipper(context);
        viewFlipper.setInAnimation(inFromRightAnimation());  // slide new image in from right
        viewFlipper.setOutAnimation(outToLeftAnimation());   // slide old image out to left

        addView(viewFlipper, new LinearLayout.LayoutParams(     // add ViewFlipper to this View Group
                                                LayoutParams.FILL_PARENT,
                                                LayoutParams.FILL_PARENT));

        if (advertisingService == null)
            advertisingService = new AdvertisingService(context);

        imageView = new ImageView(context);                             // setup first image view
        viewFlipper.addView(imageView);

        imageView2 = new ImageView(context);                            // setup second image view
        viewFlipper.addView(imageView2);

        new AdvertLoadTask().execute("");
    }

    // runs when the image needs to be changed to another image
    private Animation inFromRightAnimation() {
        // X moves from one parent width right to its own place, so the image starts fully off the
        // right edge. It runs 500 ms and accelerates.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    // runs when the image needs to be changed to another image
    private Animation outToLeftAnimation() {
        // X moves from 0 to one parent width left, ending fully off the left edge. It takes the
        // same 500 ms as the in animation, so both images move together.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
        );
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    // the view leaves its window when its activity is destroyed: stop reloading adverts
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        handler.removeCallbacks(updateImageTask);
    }

    /**
     * doInBackground gets the next advert, fetching the advert list off the UI thread, and sets
     * currAdvert before the bitmap loads. A touch during loading therefore opens the new advert's
     * link while the previous image is still shown.
     */
    public class AdvertLoadTask extends AsyncTask<String, Void, Bitmap> {
        Advert ad = null;

        @Override
        protected Bitmap doInBackground(String... params) {
            ad = advertisingService.getNext();
            currAdvert = ad;

            Bitmap bmp = null;
            try {
                bmp = advertisingService.GetBitmapForAdvert(ad);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A null advert, a failed download and a failed decode all end here, so the flipper
            // always gets an image.
            if (bmp == null)
                bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.header);

            return bmp;
        }

        // This is in the UI thread, so we can mess with the GUI
        @Override
        protected void onPostExecute(Bitmap result) {

            ImageView image;
            // The view not on screen gets the new image before showNext. The flipper starts on
            // child 0, so with flipped false the first image goes into imageView2 (child 1) and
            // showNext moves to it. Next time flipped is true, so imageView is filled and showNext
            // wraps back to child 0.
            if (flipped == true)
                image = imageView;
            else
                image = imageView2;

            // Set advertising image
            if (image != null) {
                flipped = !flipped;         // change the flipped boolean to flip the graphic on the next cycle
                image.setImageBitmap(result);
                viewFlipper.showNext();         // cause viewFlipper to switch to next graphic view
            }
            // Each finished load schedules the next one, so the gap between images is 10000 ms
            // plus the load time. The cycle goes on until the view leaves its window.
            if (!detached)
                handler.postDelayed(updateImageTask, 10 * 1000);    // reload advert every 10 seconds
        }
    }
}
