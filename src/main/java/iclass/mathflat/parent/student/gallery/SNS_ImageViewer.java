/*
 * Shows a swipeable, zoomable pager of remote images. The image names, the start page and a mode
 * arrive as intent extras. The mode picks the folder prefix prepended to each name. Each page
 * creates a zoom view, adds it to the pager and starts a download task on the thread pool. The
 * task fetches and decodes the bitmap on a worker thread and sets it on that page's view on the
 * main thread.
 */
package iclass.mathflat.parent.student.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eltevel.widget.imageview.imagezoom.ImageViewTouch;
import com.eltevel.widget.imageview.imagezoom.ImageViewTouchBase;

import iclass.mathflat.parent.student.InitSet;
import iclass.mathflat.parent.student.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class SNS_ImageViewer extends Activity
{
    Intent imageViewerIntent;
    ArrayList<String> imageURL = new ArrayList<String>();
    int imageNumber;
    int imageCurrentItem;
    String mode;
    Matrix imageMatrix;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_image_viewer);
        imageViewerIntent = getIntent();
        // The list must be present and non-empty, because the size and first element are read
        // right away.
        imageURL = imageViewerIntent.getStringArrayListExtra("imageURL");
        Log.d("???? ????", String.valueOf(imageURL.size()));
        Log.d("??????? ???", imageURL.get(0));

        imageNumber = imageURL.size();
        // Without the extra, the pager opens on the first image.
        imageCurrentItem = imageViewerIntent.getIntExtra("imageCurrentItem", 0);
        mode = imageViewerIntent.getStringExtra("mode");

        ViewPager vp = (ViewPager)findViewById(R.id.sns_image_viewer);
        vp.setAdapter(new ImagePagerAdapter());
        vp.setCurrentItem(imageCurrentItem);
    }
    class ImagePagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            // The page count is fixed at the list size taken in onCreate.
            return imageNumber;
        }
        @Override
        public View instantiateItem(ViewGroup pager, int position)
        {
            ImageViewTouch view = new ImageViewTouch(getBaseContext());
            view.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            if(imageMatrix == null){
                imageMatrix = new Matrix();
            }
            // A missing "mode" extra throws NullPointerException here. A mode other than the two
            // handled values leaves every page blank.
            if(mode.equals("profile")){
                // The thread-pool executor lets downloads for neighbouring pages run in parallel
                // instead of one after another.
                new downloadTask(InitSet.PROFILE_FOLDER + imageURL.get(position), view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if(mode.equals("sns_picture")){
                Log.i(getClass().toString(), InitSet.SNS_IMAGE_FOLDER + imageURL.get(position));
                new downloadTask(InitSet.SNS_IMAGE_FOLDER + imageURL.get(position), view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // The returned view is the key object, which isViewFromObject matches by identity and
            // destroyItem removes.
            pager.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
        private Bitmap getBitmapFromURL(String imageUrl)
        {
            Bitmap bitmap = null;
            try
            {
                URL url = new URL(imageUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
            }
            catch (Exception e)
            {
                Log.i(getClass().toString(), "??????");
            }
            return bitmap;
        }
        @Override
        public void destroyItem(ViewGroup pager, int position, Object view)
        {
            pager.removeView((View)view);
        }
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
        /**
         * Each task is bound to one page's view, so a finished download always lands on the page
         * that requested it, even if that page has since been removed.
         */
        class downloadTask extends AsyncTask<Void, Bitmap, Bitmap> {
            String url;
            ImageViewTouch mImage;
            public downloadTask(String url, ImageViewTouch mImage){
                this.url = url;
                this.mImage = mImage;
            }
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    URL Url = null;
                    Url = new URL(url);
                    URLConnection conn = Url.openConnection();
                    conn.connect();

                    java.io.BufferedInputStream BIS = new java.io.BufferedInputStream(conn.getInputStream());
                    // decodeStream returns null for data it cannot decode, and that null is passed
                    // on to the view.
                    bitmap = BitmapFactory.decodeStream(BIS);
                    BIS.close();
                    Log.d("???????", url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On a bad URL or an I/O error the bitmap stays null, so the page shows no image.
                return bitmap;
            }
            @Override
            protected void onPostExecute(Bitmap result) {
                // onPostExecute runs on the main thread, which makes setting the view here
                // allowed.
                mImage.setImageBitmap(result);
            }
        }
    }
}
