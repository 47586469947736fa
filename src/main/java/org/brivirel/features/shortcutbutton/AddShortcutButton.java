/*
 * Builds and styles a floating shortcut button view from parsed request parameters and reports the
 * outcome through one callback. load or resize stores the parameters and runs setCustomStyle,
 * which sizes the inner image container, positions the whole view in its parent frame, applies
 * colours and font size, then picks text-only, default-image or image content. Image content is
 * turned into a web or file URI and decoded by ImageUtil. The decoded bitmap is queued on the UI
 * executor, circle-cropped and shown. Success and failure go to the LoadListener with one of the
 * code constants or the error code the caller passed to load.
 */
package org.brivirel.features.shortcutbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocos.game.CocosGamePackageManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.io.File;

import org.brivirel.common.utils.UriUtils;
import org.brivirel.features.shortcutbutton.bean.CreateShortcutButtonParam;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

/**
 * Holds one inflated layout made of an image container and a label; the listener and error code
 * from the latest load are reused by later resize calls.
 */
@SuppressLint("ViewConstructor")
public class AddShortcutButton extends FrameLayout {

    private static final String TAG = "AddShortcutButton";

    /**
     * Result codes passed to LoadListener.onFinished; 0 is success and the 10x values name a kind
     * of failure.
     */
    public static final int LOAD_SUCCESS = 0;

    public static final int LOCAL_IMAGE_RES_NOT_EXIST = 101;

    public static final int INIT_PARAMS_FAIL = 102;

    public static final int CREATE_SHORTCUT_BUTTON_FAIL = 103;

    public static final int PARSE_TEXT_COLOR_FAIL = 104;

    public static final int RESIZE_FAIL = 105;

    /**
     * Compared with the request type ignoring case; only TYPE_TEXT is tested, so any other type
     * value, empty included, takes the image branch.
     */
    public static final String TYPE_TEXT = "text";

    public static final String TYPE_IMAGE = "image";

    /**
     * Border width passed to ImageUtil.circleCrop when rounding the loaded bitmap.
     */
    private static final int CIRCLE_BORDER_WIDTH = 4;

    /**
     * Upper bounds in pixels for a requested container size; a value above them, or zero and
     * below, leaves that side at WRAP_CONTENT.
     */
    public static final int MAX_WIDTH = 800;

    public static final int MAX_HEIGHT = 800;

    /**
     * Requested font sizes below this are ignored and the label keeps its current size.
     */
    public static final int MIN_FONT_SIZE = 8;

    private static final String TRANSPARENT_COLOR = "#00000000";

    private final Context context;

    private View rootView;

    private CreateShortcutButtonParam buttonParams;

    private LinearLayout container;

    private HwImageView imageView;

    private TextView textView;

    /**
     * Set only by load; resize keeps the listener and error code of the last load, which stay null
     * and 0 if load was never called.
     */
    private LoadListener loadListener;

    /**
     * Code reported for image failures that have no constant of their own, supplied by the caller
     * of load.
     */
    private int showErrorCode;

    public AddShortcutButton(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Web URIs are parsed as they are; any other non-empty value is treated as a path inside the
     * game package and must exist on disk. A null return after a local failure has already been
     * reported to the listener, while a null return for an empty url is only logged.
     */
    private Uri resolveImageUri(String url) {
        Uri uri = null;
        if (UriUtils.isWebUri(url)) {
            uri = Uri.parse(url);
        } else if (!TextUtils.isEmpty(url)) {
            String localImagePath = getLocalImagePath(url);
            if (TextUtils.isEmpty(localImagePath)) {
                if (loadListener != null) {
                    // No package path could be resolved, so the failure carries the caller's
                    // generic code.
                    loadListener.onFinished("load local image fail ", showErrorCode);
                }
                return null;
            }
            File file = new File(localImagePath);
            if (file.exists()) {
                uri = Uri.fromFile(file);
            } else {
                // The path resolved but the file is absent, which is reported with its own code,
                // 101.
                if (loadListener != null) {
                    loadListener.onFinished(
                            "load local image fail: local_image_res_not_exist ",
                            LOCAL_IMAGE_RES_NOT_EXIST);
                }
                return null;
            }
        } else {
            HLog.debug(TAG, "getImageUri fail imageUrl is null");
        }
        return uri;
    }

    /**
     * Prefixes url with the package content path from the Cocos package manager, adding a slash
     * only when url lacks one: with content path P, both "/img/a.png" and "img/a.png" become P +
     * "/img/a.png". Returns null when the manager has another type, the package info is null, or
     * the lookup throws.
     */
    private String getLocalImagePath(String url) {
        Object cocosGamePackageManager =
                GameRuntime.getInstance()
                        .getCocosGameRuntime()
                        .getManager("rt_manager_game_package", null);
        if (cocosGamePackageManager instanceof CocosGamePackageManager) {
            try {
                Bundle packageInfo =
                        ((CocosGamePackageManager) cocosGamePackageManager)
                                .getPackageInfo(GameRuntime.getInstance().getPackageName());
                if (packageInfo != null) {
                    String path =
                            packageInfo.getString("rt_package_content_path");
                    if (url != null && url.indexOf("/") == 0) {
                        return path + url;
                    } else {
                        return path + "/" + url;
                    }
                }
            } catch (Exception e) {
                HLog.debug(TAG, "getLocalImagePath fail:" + e.getMessage());
            }
        }

        return null;
    }


    /**
     * Inflates without a parent and then attaches the result as the only child, so the click
     * listener set later lands on this inflated root.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.add_shortcut_btn_layout, null);
        container = rootView.findViewById(R.id.container_image);
        imageView = rootView.findViewById(R.id.add_shortcut_iv);
        textView = rootView.findViewById(R.id.add_shortcut_tv);
        addView(rootView);
    }

    /**
     * Runs on the UI executor; circle-crops and shows the bitmap, then reports success. A crop
     * failure or a null bitmap is reported with the caller's error code.
     */
    private void showBitmap(final Bitmap bitmap) {
        try {
            if (bitmap != null) {
                Bitmap circleBitmap =
                        ImageUtil.circleCrop(bitmap, CIRCLE_BORDER_WIDTH, imageView);
                imageView.setImageBitmap(circleBitmap);

                if (loadListener != null) {
                    loadListener.onFinished("", LOAD_SUCCESS);
                    return;
                }
            }
        } catch (Exception e) {
            HLog.debug(TAG, "loadImage Fail:" + e.getMessage());
            if (loadListener != null) {
                loadListener.onFinished("load image fail :" + e.getMessage(), showErrorCode);
                return;
            }
        }

        // A non-null bitmap reaching here had no listener to notify, so only the null case
        // reports.
        if (bitmap == null && loadListener != null) {
            loadListener.onFinished("loadImage fail bitmap is null url:", showErrorCode);
        }
    }

    /**
     * Fallback when there is no request or no image url: shows the built-in drawable with the
     * label beside it.
     */
    private void showDefaultImage() {
        HLog.debug(TAG, "loadDefaultImage start");
        container.setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.add_shortcut);
    }

    /**
     * Starts an asynchronous decode; the result is reported later by the observer, not through
     * applyContent's return value.
     */
    private void loadImage(final String url) {
        HLog.debug(TAG, "loadImage start");
        if (TextUtils.isEmpty(url)) {
            // if type is not text, need image url
            if (loadListener != null) {
                loadListener.onFinished("load image fail imageUrl is null", showErrorCode);
            }
            return;
        }

        Uri uri = resolveImageUri(url);
        if (uri != null) {
            // onFailed reports with the caller's code; a decoded bitmap is handed to the UI
            // executor before the view is touched.
            ImageUtil.loadBitmapForUri(uri, new ImageUtil.BaseImageObserver() {
                @Override
                public void onFailed() {
                    HLog.err(TAG, "showButtonImageByType: fail");
                    if (loadListener != null) {
                        loadListener.onFinished("loadImage fail url:", showErrorCode);
                    }
                }

                @Override
                public void onFinalImageSet(final Bitmap bitmap) {
                    postShowBitmap(bitmap);
                }
            });
        } else {
            // resolveImageUri has already reported local failures to the listener, so only a log
            // line is added here.
            HLog.debug(TAG, "loadImage fail uri is null");
        }
    }

    /**
     * Returns true when content is fully in place so setCustomStyle can report success at once,
     * and false when an image load is pending and will report by itself. Example: type "image"
     * with a non-empty image returns false; type "text" returns true with the image container
     * hidden.
     */
    private boolean applyContent(CreateShortcutButtonParam param) {
        boolean isExitEarly = false;
        if (param == null) {
            showDefaultImage();
            return true;
        }

        if (TYPE_TEXT.equalsIgnoreCase(param.getType())) {
            //not display logo image
            container.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
        } else {
            container.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(param.getImage())) {
                // the image load result is reported asynchronously
                loadImage(param.getImage());
                isExitEarly = true;
            } else {
                showDefaultImage();
            }
        }

        return !isExitEarly;
    }

    /**
     * Without a style, sets a transparent background, the theme's inverse primary text colour and
     * body text size. With a style, each colour goes through Color.parseColor and the first
     * failure reports PARSE_TEXT_COLOR_FAIL and returns false, which stops setCustomStyle before
     * any content is shown.
     */
    private boolean applyStyle(CreateShortcutButtonParam param) {
        if (param == null || param.getStyle() == null) {
            textView.setBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));
            textView.setTextColor(getResources().getColor(R.color.magic_text_primary_inverse));
            int defaultFontSize =
                    getResources().getDimensionPixelSize(R.dimen.magic_text_size_body3);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);
            return true;
        }
        CreateShortcutButtonParam.ButtonStyle style = param.getStyle();
        String error = null;
        try {
            textView.setBackgroundColor(Color.parseColor(style.getBackgroundColor()));
        } catch (Exception e) {
            error = "setBackgroundColor fail:" + e.getMessage();
        }

        if (error != null) {
            HLog.err(TAG, error);
            if (loadListener != null) {
                loadListener.onFinished(error, PARSE_TEXT_COLOR_FAIL);
            }
            return false;
        }

        try {
            textView.setTextColor(Color.parseColor(style.getColor()));
        } catch (Exception e) {
            error = "setTextColor fail:" + e.getMessage();
        }
        if (error != null) {
            HLog.err(TAG, error);
            if (loadListener != null) {
                loadListener.onFinished(error, PARSE_TEXT_COLOR_FAIL);
            }
            return false;
        }

        // Sizes are in pixels; for example 6 is below MIN_FONT_SIZE and leaves the earlier size,
        // while 14 is applied.
        if (style.getFontSize() >= MIN_FONT_SIZE) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getFontSize());
        }
        return true;
    }

    /**
     * The observer's thread is not assumed to be the UI thread, so the view update is queued on
     * the UI executor.
     */
    private void postShowBitmap(final Bitmap bitmap) {
        Executors.ui().execute(() -> {
            showBitmap(bitmap);
        });
    }

    /**
     * Sizes the image container, not the whole button. Without a style both sides use the xlarge
     * element dimension; with one, each side applies only within (0, MAX]: width 120 and height
     * 900 give a 120 px wide container with WRAP_CONTENT height.
     */
    private void applySize(CreateShortcutButtonParam param) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        Resources resources = context.getResources();
        if (param == null || param.getStyle() == null) {
            layoutParams.width =
                    resources.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_xlarge);
            layoutParams.height =
                    resources.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_xlarge);
        } else {
            // Reads the style from buttonParams, which load and resize set to the same object as
            // param just before this runs.
            CreateShortcutButtonParam.ButtonStyle style = buttonParams.getStyle();
            if (style.getWidth() > 0 && style.getWidth() <= MAX_WIDTH) {
                layoutParams.width = style.getWidth();
            }
            if (style.getHeight() > 0 && style.getHeight() <= MAX_HEIGHT) {
                layoutParams.height = style.getHeight();
            }
        }
        container.setLayoutParams(layoutParams);
    }

    /**
     * Places the whole button in its parent frame. The default is end-aligned and vertically
     * centred with the default end margin; a non-negative left or top switches that axis to START
     * or TOP with the value as margin. Example: left 20 and top -1 give START | CENTER_VERTICAL
     * with a 20 px left margin.
     */
    private void setButtonLayoutParams(CreateShortcutButtonParam param) {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        int horizontalGravity = Gravity.END;
        int verticalGravity = Gravity.CENTER_VERTICAL;
        if (param == null || param.getStyle() == null) {
            layoutParams.rightMargin =
                    getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_end);
        } else {
            CreateShortcutButtonParam.ButtonStyle style = param.getStyle();
            if (style != null && style.getLeft() >= 0) {
                horizontalGravity = Gravity.START;
                layoutParams.leftMargin = style.getLeft();
            }
            if (style != null && style.getTop() >= 0) {
                verticalGravity = Gravity.TOP;
                layoutParams.topMargin = style.getTop();
            }
        }

        layoutParams.gravity = horizontalGravity | verticalGravity;
        setLayoutParams(layoutParams);
    }

    /**
     * Size and position are applied before style, and a colour parse failure returns before
     * applyContent, so that call sets no content and reports no success.
     */
    private void setCustomStyle(CreateShortcutButtonParam createShortcutButtonParam) {
        applySize(createShortcutButtonParam);
        setButtonLayoutParams(createShortcutButtonParam);
        if (!applyStyle(createShortcutButtonParam)) {
            return;
        }

        if (applyContent(createShortcutButtonParam)) {
            if (loadListener != null) {
                loadListener.onFinished("", LOAD_SUCCESS);
            }
        }
    }

    /**
     * Stores params, listener and error code, then applies everything; the listener hears the
     * outcome either during this call or after the image decode.
     */
    public void load(CreateShortcutButtonParam createShortcutButtonParam, LoadListener listener,
                     int errorCode) {
        buttonParams = createShortcutButtonParam;
        loadListener = listener;
        showErrorCode = errorCode;
        setCustomStyle(createShortcutButtonParam);
    }

    /**
     * Reapplies size, position, style and content with new parameters, so any image is loaded
     * again and reported through the listener kept from the last load.
     */
    public void resize(CreateShortcutButtonParam createShortcutButtonParam) {
        buttonParams = createShortcutButtonParam;
        setCustomStyle(createShortcutButtonParam);
    }

    /**
     * A null listener is ignored, so an existing click listener on the root is not cleared.
     */
    public void setFloatBtnClickListener(OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }

        rootView.setOnClickListener(onClickListener);
    }

    /**
     * Receives the final message and code; msg is empty on success.
     */
    public interface LoadListener {
        void onFinished(String msg, int errorCode);
    }
}
