/*
 * Shows the page's JavaScript alert, confirm and prompt calls as native non-cancellable dialogs
 * and answers each JsResult from the button the user taps. It also handles file-input requests
 * from the page by storing the WebView's callback and then opening a chooser. The chooser is
 * opened through the externally set launcher when there is one and the context is a
 * ComponentActivity, and otherwise through startActivityForResult with FILE_CHOOSER_REQUEST_CODE.
 * The stored callback stays pending until fileChooserResult is called with the chosen URIs. For
 * the launcher path, setFileChooserLauncher must be called before the page asks for a file.
 */
package com.hihonor.hm.h5.container;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

/**
 * base web chrome client
 *
 */
public class BaseWebChromeClient extends WebChromeClient {
    /**
     * file chooser request code
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 255160665;

    private static final String TAG = "BaseWebChromeClient";

    /**
     * Pending callback from the last onShowFileChooser call. It is cleared after any result has
     * been delivered; null, empty or all-null results are delivered as null.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Optional launcher set from outside. When it is present and the WebView's context is a
     * ComponentActivity, it takes the place of the FileChooserParams intent.
     */
    private ActivityResultLauncher<String> fileChooserLauncher;

    /**
     * Returns true as soon as one element is non-null. For example, [null, uri] gives true, while
     * null, [] and [null] give false.
     */
    private boolean hasNonNull(Object[] arr) {
        if (arr == null) {
            return false;
        }
        for (Object e : arr) {
            if (e != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * file chooser callback
     *
     * @param results uris
     */
    public void fileChooserResult(@Nullable Uri[] results) {
        // Null, empty or all-null results are delivered as null, so the page sees a cancelled
        // choice.
        if (filePathCallback != null) {
            H5Logger.d(TAG, "fileChooserResult: " + Arrays.toString(results));
            filePathCallback.onReceiveValue(hasNonNull(results) ? results : null);
            // Dropping the reference makes any later call, such as a second activity result, do
            // nothing until a new chooser request stores a fresh callback.
            filePathCallback = null;
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Context context = view.getContext();
        if (context == null) {
            // Returning false lets WebView use its default handling when there is no context to
            // build a dialog with.
            return false;
        }
        // The dialog cannot be cancelled, so the only way to close it is OK, which always calls
        // confirm and releases the waiting script.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                .setCancelable(false)
                .create()
                .show();

        // return true to indicate that the alert has been handled
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Context context = view.getContext();
        if (context == null) {
            return false;
        }
        // One listener serves both buttons. It tells them apart by the which code: positive
        // confirms, and anything else cancels.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        };
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Context context = view.getContext();
        if (context == null) {
            return false;
        }
        // The field is prefilled with the page's default value. Its layout params and padding are
        // set after the dialog is shown, further down.
        final EditText input = new EditText(context);
        input.setText(defaultValue);
        if (defaultValue != null) {
            // Moves the cursor to the end of the default text. The null check avoids calling
            // length() when the page gave no default.
            input.setSelection(defaultValue.length());
        }
        //compute the display density for scaling the view according to screen dimensions
        float density = context.getResources().getDisplayMetrics().density;
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    // The text in the field at click time becomes the prompt's return value in the
                    // page.
                    result.confirm(input.getText().toString());
                } else {
                    result.cancel();
                }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(message)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .show();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //set values to padding variable based on the density of the screen
        int padding = (int) (15 * density);
        // Pixel sizes scale with screen density. At density 2.0, padding is 30 px, the side
        // margins are 32 px, and the left padding is 30 − 10 = 20 px.
        int dialogPadding = (int) (16 * density);
        params.setMargins(dialogPadding, 0, dialogPadding, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        input.setLayoutParams(params);
        // The left padding is 5 dp smaller than the other three sides.
        input.setPadding(padding - (int) (density * 5), padding, padding, padding);
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {

        // A new request replaces any earlier pending callback without invoking it.
        this.filePathCallback = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        H5Logger.d(TAG, "onShowFileChooser: acceptTypes=" + Arrays.toString(acceptTypes));
        Intent intent = null;
        if (webView.getContext() instanceof ComponentActivity) {
            if (fileChooserLauncher != null) {
                fileChooserLauncher.launch("*/*");
            } else {
                intent = fileChooserParams.createIntent();
                openFileChooserActivity(webView.getContext(), intent);
            }
        } else {
            intent = fileChooserParams.createIntent();
            openFileChooserActivity(webView.getContext(), intent);
        }
        // Returning true tells WebView the request is handled here. The stored callback must then
        // be answered through fileChooserResult.
        return true;
    }

    /**
     * 打开file chooser
     *
     * @param context context
     * @param intent  intent
     */
    public void openFileChooserActivity(Context context, Intent intent) {
        // Only an Activity can start the chooser. With any other context, the request is logged
        // and no chooser opens.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
        } else {
            H5Logger.d(TAG, "openFileChooserActivity: context is not Activity");
        }
    }

    /**
     * 设置fileChooserLauncher
     *
     * @param fileChooserLauncher 外部的launcher
     */
    public void setFileChooserLauncher(ActivityResultLauncher<String> fileChooserLauncher) {
        this.fileChooserLauncher = fileChooserLauncher;
    }
}
