/*
 * Shows the saved result and lets the user share it. onCreate reads outputPath from the intent. A
 * path ending in .mp4 counts as video and is previewed by a frame pulled with
 * MediaMetadataRetriever plus a play icon; any other path is loaded directly as an image. The four
 * share buttons and the play icon are wired to ShareClickListener instances, each with its own
 * index. shareToApp and shareOutput build ACTION_SEND intents whose MIME type and stream URI
 * depend on the isVideo flag set in onCreate.
 */
package maa.waves_effect.waves_filter.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import helpers.InterstitialHelper;

import actions.DelayedAction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.c_2;

import helpers.AdManager;

import handlers.ShareClickListener;

import java.io.FileNotFoundException;
import java.io.IOException;

import maa.waves_effect.waves_filter.R;

import options.ImageOptions;

import utils.FileUtils;
import utils.Toaster;

import locale.LocaleWrapper;

import text.Strings;

import cache.CacheStrategy;
import cache.ImageTransform;

import font.FontUtils;

public class ShareActivity extends AppCompatActivity
{
    public static final int NO_ID = 0;
    /**
     * Set once in onCreate from the .mp4 suffix; both share methods branch on it.
     */
    public boolean isVideo;
    public String outputPath;
    public ImageView fullImageView, playIcon;
    public TextView saveState;
    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView whatsappButton;
    public ImageView othersButton;
    /**
     * If its dialog is still showing, it is dismissed in onDestroy.
     */
    public InterstitialHelper interstitialAd;
    public AdManager adManager;

    @Override
    public final void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public final void onBackPressed()
    {
        // Back starts MainActivity and finishes this activity, so the user lands on the main
        // screen rather than on whichever screen opened this one.
        this.startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        this.facebookButton = findViewById(R.id.facebook);
        this.instagramButton = findViewById(R.id.instagram);
        this.whatsappButton = findViewById(R.id.whatsapp);
        this.othersButton = findViewById(R.id.others);
        ((AnimationDrawable) ((ImageView) findViewById(R.id.doneAnimation)).getBackground()).start();

        this.fullImageView = findViewById(R.id.fulLImageView);
        this.saveState = findViewById(R.id.saveState);
        this.saveState.setTypeface(FontUtils.loadTypeface(getApplicationContext()), Typeface.BOLD);

        this.interstitialAd = new InterstitialHelper(getApplicationContext(), this);
        this.adManager = new AdManager(this);
        this.playIcon = findViewById(R.id.playIcon);
        // Check output type.
        // 检查输出类型.
        this.outputPath = getIntent().getStringExtra("outputPath");
        // outputPath must be present in the intent, because a missing extra leaves it null and
        // endsWith throws. Only the exact lower-case suffix counts as video, so clip.MP4 would
        // take the image branch.
        boolean endsWith = this.outputPath.endsWith(".mp4");
        this.isVideo = endsWith;
        if (endsWith)
        {
            String path = this.outputPath;

            Bitmap bitmapImage = null;
            // The retriever is released on both the success and failure paths. If extraction
            // fails, bitmapImage ends up null and neither the preview nor the play icon is made
            // visible.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try
            {
                mediaMetadataRetriever.setDataSource(path);
                bitmapImage = mediaMetadataRetriever.getFrameAtTime();
                mediaMetadataRetriever.release();
            }
            catch (Exception e)
            {
                bitmapImage = null;
                try { mediaMetadataRetriever.release(); } catch (IOException ignored) { }
            }
            if (bitmapImage != null)
            {
                // Show the video first frame image.
                // 显示视频第一帧图像.
                this.fullImageView.setVisibility(View.VISIBLE);
                RequestManager requestManager = Glide.get(this).getRequestManager(this);
                RequestBuilder builder = new RequestBuilder(requestManager.glide, requestManager, Drawable.class, requestManager.context).load(bitmapImage);
                ImageOptions option = new ImageOptions();
                ImageTransform cacheStrategy = CacheStrategy.DEFAULT;
                // The frame goes through Glide into fullImageView with the DEFAULT cache strategy,
                // and the play icon is shown only when a frame was obtained.
                builder.apply(option.setCacheStrategy(cacheStrategy)).into(this.fullImageView);
                this.playIcon.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Show the image.
            this.fullImageView.setVisibility(View.VISIBLE);
            // Only the image branch changes saveState's text; the video branch keeps the text from
            // the layout.
            this.saveState.setText(Strings.getString(R.string.image_saved));
            RequestManager requestManager2 = Glide.get(this).getRequestManager(this);
            String imagePath = this.outputPath;
            new RequestBuilder(requestManager2.glide, requestManager2, Drawable.class, requestManager2.context).load(imagePath).into(this.fullImageView);
        }

        // The share buttons get indices 0 to 3 and the play icon gets 4.
        this.instagramButton.setOnClickListener(new ShareClickListener(this, 0));
        this.facebookButton.setOnClickListener(new ShareClickListener(this, 1));
        this.whatsappButton.setOnClickListener(new ShareClickListener(this, 2));
        this.othersButton.setOnClickListener(new ShareClickListener(this, 3));
        // DelayedAction 26 runs 500 ms later on this thread's Looper.
        new Handler().postDelayed(new DelayedAction(this,26), 500);
        this.playIcon.setOnClickListener(new ShareClickListener(this, 4));
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        InterstitialHelper ad = this.interstitialAd;
        if (ad != null && ad.isDialogShowing())
        {
            this.interstitialAd.dismissDialog();
        }
    }

    /**
     * Both use a URI from c_2.contentUri for the file. Video goes through a chooser with
     * FLAG_ACTIVITY_NEW_TASK. Images go straight to the named package, and a missing
     * app shows a toast.
     */
    public final void shareToApp(String packageName)
    {
        String path = this.outputPath;
        if (this.isVideo)
        {
            // For video, the package-restricted intent is wrapped in a chooser titled share_video,
            // and the return keeps the image branch below from also running.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", Strings.getString(R.string.app_name));
            intent.setPackage(packageName);
            intent.putExtra("android.intent.extra.STREAM", c_2.contentUri(FileUtils.toFile(path)));
            intent.setType("video/*");
            startActivity(Intent.createChooser(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), Strings.getString(R.string.share_video)));
            return;
        }

        // For images, the intent is started directly rather than through a chooser, with an empty
        // text extra and the image MIME type.
        Intent ig_share = new Intent();
        ig_share.setAction("android.intent.action.SEND");
        ig_share.setPackage(packageName);
        ig_share.putExtra(Intent.EXTRA_TEXT, "");
        ig_share.putExtra(Intent.EXTRA_STREAM, c_2.contentUri(FileUtils.toFile(path)));
        ig_share.setType("image/*");
        // The target app is allowed to read the stream.
        ig_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try
        {
            startActivity(ig_share);
        }
        catch (Exception e)
        {
            // Any exception from startActivity ends in this toast, not only a missing target app.
            Toaster.show("App not installed!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shares without naming a target package, so the system chooser offers the apps that accept
     * the intent.
     */
    public final void shareOutput()
    {
        String path = this.outputPath;
        if (this.isVideo)
        {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", Strings.getString(R.string.app_name));
            intent.putExtra("android.intent.extra.STREAM", c_2.contentUri(FileUtils.toFile(path)));
            intent.setType("video/*");
            startActivity(Intent.createChooser(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), Strings.getString(R.string.share_video)));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // On API 26 and above, insertImage first copies the file into the MediaStore images
            // collection, and the content URI string it returns is shared. Each call adds a new
            // entry. A FileNotFoundException is only logged, and nothing is shared in that case.
            Intent intent = new Intent("android.intent.action.SEND");
            try
            {
                intent.putExtra("android.intent.extra.STREAM", Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), path, Strings.getString(R.string.app_name), Strings.getString(R.string.share_video_msg))));
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, Strings.getString(R.string.share_image)));
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Below API 26, the URI from c_2.contentUri is shared under the fixed chooser title
            // "Share photo".
            Intent intent2 = new Intent("android.intent.action.SEND");
            intent2.setType("image/*");
            intent2.putExtra("android.intent.extra.STREAM", c_2.contentUri(FileUtils.toFile(path)));
            startActivity(Intent.createChooser(intent2, "Share photo"));
        }
    }
}
