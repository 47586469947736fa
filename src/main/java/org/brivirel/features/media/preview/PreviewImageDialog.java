/*
 * Shows a full-screen dialog that pages through image uris with a ViewPager. The setters must run
 * before the dialog is first shown, because onCreate reads current and uris once to build the
 * adapter and label the starting page. PhotoAdapter builds each page on demand from the file the
 * converter maps its uri to. The page-change listener keeps the indicator text in step with the
 * pager.
 */
package org.brivirel.features.media.preview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.gameengine.databinding.DialogPreviewBinding;
import com.hihonor.gameengine.databinding.ItemPreviewPhotoBinding;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.bridge.Request;
import org.brivirel.features.media.MediaManagerConvert;
import org.brivirel.log.HLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The full-screen preview of previewImage: one page per image uri, opened at the current index,
 * with a "position/count" indicator above. The game's uris (rt-user:// and the like) are mapped to
 * files by the media helper; a uri without a readable file shows an empty page.
 */
public class PreviewImageDialog extends Dialog {
    private static final String TAG = "PreviewImageDialog";

    private final Activity activity;
    private ApplicationContext applicationContext;
    private int current;
    private ArrayList<String> uris = new ArrayList<>();
    private Request request;
    private MediaManagerConvert convert;
    private DialogPreviewBinding binding;

    public PreviewImageDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
    }

    /**
     * The list is kept as given, not copied. current is not range-checked here.
     */
    public void setParams(ApplicationContext applicationContext, int current, ArrayList<String> uris) {
        this.applicationContext = applicationContext;
        this.current = current;
        this.uris = uris;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    /**
     * Without a converter, every page stays blank, because loadImage then finds no file.
     */
    public void setMediaManagerHelp(MediaManagerConvert convert) {
        this.convert = convert;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which the platform requires
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window window = getWindow();
        if (window != null) {
            // The window is stretched to match its parent in both directions, so the pager fills
            // the screen whatever size the theme would give the dialog.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        binding.previewVpImage.setAdapter(new PhotoAdapter());
        binding.previewVpImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Passing false jumps straight to the starting page without animating. The indicator is
        // also set directly, so the starting page has its label without depending on the listener.
        binding.previewVpImage.setCurrentItem(current, false);
        showIndicator(current);
    }

    private void showIndicator(int position) {
        // Positions are zero-based, so page 0 of 5 reads "1/5"; Locale.ROOT keeps the digits the
        // same in every locale.
        binding.previewTvIndicator.setText(String.format(Locale.ROOT, "%d/%d", position + 1, uris.size()));
    }

    /**
     * Returns null when no converter is set, when the uri maps to no file or when the path is not
     * a regular file. decodeFile also returns null for data it cannot decode, and a null result
     * leaves the page blank.
     */
    private Bitmap loadImage(String uri) {
        File file = convert == null ? null : convert.getUnderlyingFile(uri);
        if (file == null || !file.isFile()) {
            HLog.warn(TAG, "no image file for " + uri);
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Builds one page per uri as the pager needs it. Each page's root view is also its key, which
     * isViewFromObject compares by identity.
     */
    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ItemPreviewPhotoBinding item = ItemPreviewPhotoBinding.inflate(getLayoutInflater(), container, false);
            Bitmap bitmap = loadImage(uris.get(position));
            if (bitmap != null) {
                item.previewItemPrePhotoView.setImageBitmap(bitmap);
            }
            // Tapping anywhere on a page closes the whole preview.
            item.getRoot().setOnClickListener(v -> dismiss());
            container.addView(item.getRoot());
            return item.getRoot();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page's view when the pager drops that page.
            container.removeView((View) object);
        }
    }
}
