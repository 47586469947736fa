/*
 * Binds the dialog_privacy_change layout: a LinearLayout root holding two LinearLayout containers
 * and ten HwTextView children, each exposed as a final public field. inflate creates the tree from
 * the layout and passes it to bind. bind looks up each of the twelve children by ID in a fixed
 * order and either returns a fully populated instance or throws, naming the first ID it could not
 * find. Only bind calls the private constructor, and only after every lookup is non-null, so a
 * binding never holds a null view.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class DialogPrivacyChangeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llCancelAgree;

    @NonNull
    public final LinearLayout llKnown;

    @NonNull
    public final HwTextView tvBodyEnd;

    @NonNull
    public final HwTextView tvBodyStart;

    @NonNull
    public final HwTextView tvBodySubContent1;

    @NonNull
    public final HwTextView tvBodySubContent2;

    @NonNull
    public final HwTextView tvBodySubTitle1;

    @NonNull
    public final HwTextView tvBodySubTitle2;

    @NonNull
    public final HwTextView tvUserProtocolTitle;

    @NonNull
    public final HwTextView txtAgree;

    @NonNull
    public final HwTextView txtCancel;

    @NonNull
    public final HwTextView txtKnown;

    /**
     * Private, so the null checks in bind are the only way an instance gets its views.
     */
    private DialogPrivacyChangeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCancelAgree,
            @NonNull LinearLayout llKnown, @NonNull HwTextView tvBodyEnd, @NonNull HwTextView tvBodyStart,
            @NonNull HwTextView tvBodySubContent1, @NonNull HwTextView tvBodySubContent2,
            @NonNull HwTextView tvBodySubTitle1, @NonNull HwTextView tvBodySubTitle2,
            @NonNull HwTextView tvUserProtocolTitle, @NonNull HwTextView txtAgree, @NonNull HwTextView txtCancel,
            @NonNull HwTextView txtKnown) {
        this.rootView = rootView;
        this.llCancelAgree = llCancelAgree;
        this.llKnown = llKnown;
        this.tvBodyEnd = tvBodyEnd;
        this.tvBodyStart = tvBodyStart;
        this.tvBodySubContent1 = tvBodySubContent1;
        this.tvBodySubContent2 = tvBodySubContent2;
        this.tvBodySubTitle1 = tvBodySubTitle1;
        this.tvBodySubTitle2 = tvBodySubTitle2;
        this.tvUserProtocolTitle = tvUserProtocolTitle;
        this.txtAgree = txtAgree;
        this.txtCancel = txtCancel;
        this.txtKnown = txtKnown;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPrivacyChangeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's own layout_ attributes are not turned into LayoutParams,
        // so whoever adds the view to a container decides its size.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrivacyChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done separately with addView rather than by the inflater, so both paths end
        // in the same bind call. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_privacy_change, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPrivacyChangeBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id. A null result breaks out of this block with id
        // still naming that view. For example, if ll_cancel_agree is found but ll_known is not,
        // the code below reports the ll_known ID and never reaches the later lookups.
        missingId: {
            id = R.id.ll_cancel_agree;
            LinearLayout llCancelAgree = rootView.findViewById(id);
            if (llCancelAgree == null) {
                break missingId;
            }
            id = R.id.ll_known;
            LinearLayout llKnown = rootView.findViewById(id);
            if (llKnown == null) {
                break missingId;
            }
            id = R.id.tv_body_end;
            HwTextView tvBodyEnd = rootView.findViewById(id);
            if (tvBodyEnd == null) {
                break missingId;
            }
            id = R.id.tv_body_start;
            HwTextView tvBodyStart = rootView.findViewById(id);
            if (tvBodyStart == null) {
                break missingId;
            }
            id = R.id.tv_body_sub_content1;
            HwTextView tvBodySubContent1 = rootView.findViewById(id);
            if (tvBodySubContent1 == null) {
                break missingId;
            }
            id = R.id.tv_body_sub_content2;
            HwTextView tvBodySubContent2 = rootView.findViewById(id);
            if (tvBodySubContent2 == null) {
                break missingId;
            }
            id = R.id.tv_body_sub_title1;
            HwTextView tvBodySubTitle1 = rootView.findViewById(id);
            if (tvBodySubTitle1 == null) {
                break missingId;
            }
            id = R.id.tv_body_sub_title2;
            HwTextView tvBodySubTitle2 = rootView.findViewById(id);
            if (tvBodySubTitle2 == null) {
                break missingId;
            }
            id = R.id.tv_user_protocol_title;
            HwTextView tvUserProtocolTitle = rootView.findViewById(id);
            if (tvUserProtocolTitle == null) {
                break missingId;
            }
            id = R.id.txt_agree;
            HwTextView txtAgree = rootView.findViewById(id);
            if (txtAgree == null) {
                break missingId;
            }
            id = R.id.txt_cancel;
            HwTextView txtCancel = rootView.findViewById(id);
            if (txtCancel == null) {
                break missingId;
            }
            id = R.id.txt_known;
            HwTextView txtKnown = rootView.findViewById(id);
            if (txtKnown == null) {
                break missingId;
            }

            // Reaching this return means all twelve lookups succeeded. The cast throws
            // ClassCastException if the given root is not a LinearLayout.
            return new DialogPrivacyChangeBinding((LinearLayout) rootView, llCancelAgree, llKnown, tvBodyEnd,
                    tvBodyStart, tvBodySubContent1, tvBodySubContent2, tvBodySubTitle1, tvBodySubTitle2,
                    tvUserProtocolTitle, txtAgree, txtCancel, txtKnown);
        }
        // getResourceName returns the full package:type/entry form of the ID, which ties the error
        // to the exact layout entry rather than to a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
