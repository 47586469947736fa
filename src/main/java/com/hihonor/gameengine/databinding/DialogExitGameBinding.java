/*
 * Gives typed access to the views of dialog_exit_game. The inflate overloads build the tree and
 * hand its root to bind. bind looks up six child IDs and treats the root itself as llRoot, then
 * constructs the binding only when all six were found. The root field and llRoot end up as the
 * same object, so either can be used to reach the dialog's top-level container.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.dialog.MaxHeightDialogLinearLayout;

/**
 * 退出游戏弹窗
 */
public final class DialogExitGameBinding implements ViewBinding {
    /**
     * Holds the same object as llRoot, because bind passes the same cast rootView for both.
     */
    @NonNull
    private final MaxHeightDialogLinearLayout root;

    @NonNull
    public final HwButton btnChange;

    @NonNull
    public final HwButton btnExit;

    @NonNull
    public final ConstraintLayout clButtons;

    /**
     * Not found by ID: it is rootView itself, so it is never null once the cast succeeds.
     */
    @NonNull
    public final MaxHeightDialogLinearLayout llRoot;

    @NonNull
    public final HwRecyclerView rvExitGameList;

    @NonNull
    public final HwTextView tvAddAmount;

    @NonNull
    public final HwTextView tvTitle;

    private DialogExitGameBinding(
        @NonNull MaxHeightDialogLinearLayout rootView,
        @NonNull HwButton btnChange,
        @NonNull HwButton btnExit,
        @NonNull ConstraintLayout clButtons,
        @NonNull MaxHeightDialogLinearLayout llRoot,
        @NonNull HwRecyclerView rvExitGameList,
        @NonNull HwTextView tvAddAmount,
        @NonNull HwTextView tvTitle
    ) {
        this.root = rootView;
        this.btnChange = btnChange;
        this.btnExit = btnExit;
        this.clButtons = clButtons;
        this.llRoot = llRoot;
        this.rvExitGameList = rvExitGameList;
        this.tvAddAmount = tvAddAmount;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public MaxHeightDialogLinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogExitGameBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes get no LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogExitGameBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Returns the layout root instead of the parent because attachToRoot is false.
        // attachToParent true then requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.dialog_exit_game, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogExitGameBinding bind(@NonNull View rootView) {
        // id holds the ID of the current lookup, so a break reports the first missing view in
        // order; for example, btn_exit if btn_exit and tv_title are both absent.
        int id;
        missingId: {
            id = R.id.btn_change;
            HwButton btnChange = rootView.findViewById(id);
            if (btnChange == null) {
                break missingId;
            }

            id = R.id.btn_exit;
            HwButton btnExit = rootView.findViewById(id);
            if (btnExit == null) {
                break missingId;
            }

            id = R.id.cl_buttons;
            ConstraintLayout clButtons = rootView.findViewById(id);
            if (clButtons == null) {
                break missingId;
            }

            // This cast runs between lookups, so a root that is not a MaxHeightDialogLinearLayout
            // throws ClassCastException here, before rv_exit_game_list and later IDs are checked.
            // It never breaks out of the block.
            MaxHeightDialogLinearLayout llRoot = (MaxHeightDialogLinearLayout) rootView;

            id = R.id.rv_exit_game_list;
            // findViewById searches the root and its descendants. A view with this ID but of
            // another class throws ClassCastException rather than returning null.
            HwRecyclerView rvExitGameList = rootView.findViewById(id);
            if (rvExitGameList == null) {
                break missingId;
            }

            id = R.id.tv_add_amount;
            HwTextView tvAddAmount = rootView.findViewById(id);
            if (tvAddAmount == null) {
                break missingId;
            }

            id = R.id.tv_title;
            HwTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // This cast repeats the one made for llRoot, so both constructor arguments are the
            // same view.
            return new DialogExitGameBinding((MaxHeightDialogLinearLayout) rootView, btnChange,
                    btnExit, clButtons, llRoot, rvExitGameList, tvAddAmount, tvTitle);
        }
        // The numeric ID is turned into its package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
