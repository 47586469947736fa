/*
 * Reads an "itemList" array of strings from the request's raw JSON params and shows it in a
 * non-cancelable single-choice dialog on the UI thread. showActionSheet must run first: it fills
 * items, itemColor and alertText, and showDialog reads them. Tapping an entry answers the request
 * with {"tapIndex": index}. The negative button answers with Response.CANCEL. SimpleAdapter is a
 * separate radio-button list adapter that records the tapped row and passes its position to a
 * SimpleListListener.
 */
package org.brivirel.features.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

public class GameActionSheet {
    private static final String TAG = "GameActionSheet";
    public static final String PARAM_KEY_INDEX = "tapIndex";
    /**
     * Only "#" followed by exactly six hex digits passes, e.g. "#1A2B3C". "#ABC", "#801A2B3C" and
     * "1A2B3C" fail, so they are logged and the dialog keeps its default item color.
     */
    public static final String HEX_COLOR_REGEX = "^#([A-Fa-f0-9]{6})$";

    private Activity activity;
    private String[] items;
    private Request request;
    private CustomAlertDialog dialog;
    private String itemColor;
    private String alertText;

    /**
     * Fails fast on a null request. The activity is captured once here and used for every later
     * UI-thread post and for showing the dialog.
     */
    public GameActionSheet(Request request) {
        if (request == null) {
            throw new IllegalStateException("request is null");
        }
        this.request = request;
        this.activity = request.getHybridManager().getActivity();
    }

    /**
     * Runs on the UI thread, posted by showActionSheet after that method has filled items,
     * itemColor and alertText.
     */
    private void showDialog() {
        dialog = new CustomAlertDialog(activity);
        // The negative button answers the request with Response.CANCEL, and no tap index is sent
        // in that case.
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            R.string.features_dlg_shortcut_cancel,
            (DialogInterface.OnClickListener)
                    (di, i) -> request.getCallback().callback(Response.CANCEL));

        dialog.setSingleChoiceItems(
                items,
                -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap sends the zero-based index into items. The dialog is then closed
                        // whether or not building the response succeeded.
                        JSONObject data = new JSONObject();
                        try {
                            data.put(PARAM_KEY_INDEX, which);
                            request.getCallback().callback(new Response(data));
                        } catch (JSONException e) {
                            HLog.err(TAG, "GameActionSheet  onclick json exception", e);
                            LogHelper.callbackError(200, "json error!", request.getCallback());
                        }
                        GameActionSheet.this.dialog.dismiss();
                    }
                });
        if (!TextUtils.isEmpty(itemColor)) {
            if (itemColor.matches(HEX_COLOR_REGEX)) {
                dialog.setSingleChoiceTextColor(Color.parseColor(itemColor));
            } else {
                HLog.err(TAG, "itemColor wrong format");
            }
        }
        dialog.setTitle(alertText);
        dialog.setCancelable(false);
        dialog.showDialogByActivity(activity);
    }

    /**
     * Posted to the UI thread, so any thread may call it. It does nothing if the sheet was never
     * shown or is already closed, and it sends no response.
     */
    public void dismiss() {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Reads the dialog state without posting, so it returns false until the posted showDialog has
     * run.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * A params string that is not valid JSON, or a missing or non-array "itemList", makes a
     * JSONException escape to the caller.
     */
    public void showActionSheet() throws JSONException {
        // A finishing activity cannot host the dialog, so the request is answered with
        // Response.CANCEL and nothing is parsed.
        if (activity.isFinishing()) {
            request.getCallback().callback(Response.CANCEL);
            return;
        }
        JSONObject params = new JSONObject(request.getRawParamsString());
        JSONArray jsonArray = params.getJSONArray("itemList");
        if (jsonArray != null) {
            int length = jsonArray.length();
            // An empty list is reported as an error instead of opening a dialog with no choices.
            if (length == 0) {
                HLog.err(TAG, "showActionSheet data length is 0");
                LogHelper.callbackError(200, "showActionSheet data length is 0", request.getCallback());
                return;
            }
            items = new String[length];
            for (int i = 0; i < length; i += 1) {
                // getString also converts non-string entries, so [1, "b"] becomes {"1", "b"}.
                items[i] = jsonArray.getString(i);
            }
            // itemColor and alertText are optional.
            itemColor = params.optString("itemColor");
            alertText = params.optString("alertText");
            // showActionSheet returns right away. The dialog is built later on the UI thread, and
            // the result arrives through the request callback.
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            showDialog();
                        }
                    });
        } else {
            LogHelper.callbackError(200, "showActionSheet data is null", request.getCallback());
        }
    }

    /**
     * setItems must be called before layout because getItemCount dereferences items. setItemColor
     * must come before holders are created because each holder reads itemColor only in its
     * constructor.
     */
    public class SimpleAdapter extends RecyclerView.Adapter {
        private List<String> items;
        private String itemColor;

        private Context context;
        private LayoutInflater inflater;
        /**
         * -1 means no row is selected; any other value is the adapter position last tapped.
         */
        private int selectedPosition = -1;

        private SimpleListListener listener;

        public SimpleAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public MapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MapViewHolder(inflater.inflate(R.layout.simple_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindItem((MapViewHolder) holder, position);
        }

        /**
         * The radio button is not clickable, so row taps go to the item view's listener. Its
         * checked state is reset on every bind, so a recycled row shows only the current
         * selection.
         */
        public void onBindItem(@NonNull MapViewHolder holder, int position) {
            holder.titleView.setText(items.get(position));
            holder.radioButton.setClickable(false);
            if (selectedPosition != -1 && selectedPosition == position) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        }

        public void setItemColor(String itemColor) {
            this.itemColor = itemColor;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        public void setListener(SimpleListListener simpleListListener) {
            this.listener = simpleListListener;
        }

        public class MapViewHolder extends RecyclerView.ViewHolder {
            private HwTextView titleView;
            private HwRadioButton radioButton;

            public MapViewHolder(@NonNull View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.simple_tv);
                // itemColor must be a string Color.parseColor accepts, such as "#RRGGBB".
                // Otherwise parseColor throws IllegalArgumentException while the holder is built.
                if (itemColor != null) {
                    titleView.setTextColor(Color.parseColor(itemColor));
                }
                radioButton = itemView.findViewById(R.id.simple_rb);
                itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Taps are ignored while no listener is set.
                                // getBindingAdapterPosition can return RecyclerView.NO_POSITION
                                // (-1) when the holder is no longer bound, and that value is
                                // stored and forwarded as is.
                                if (listener != null) {
                                    selectedPosition = getBindingAdapterPosition();
                                    listener.onSimpleListListener(selectedPosition);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Receives the adapter position of the row tapped in SimpleAdapter.
     */
    public interface SimpleListListener {
        void onSimpleListListener(int selectedPosition);
    }
}
