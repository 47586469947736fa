/*
 * Stand-in for the Honor UI kit card adapter
 * (com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter), which no registry serves: a
 * RecyclerView adapter that draws its rows as cards. Rows with the same group id (getGroupId, -1
 * for none) form one card: the first and last rows of a card get the rounded corners.
 * getCardType tells the kind of a row (0 a plain card row).
 */
package com.hihonor.uikit.hwrecyclerview.card.adapter;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HnAbsCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final float CORNER_DP = 16f;
    private static final int CARD_COLOR = 0xFFFFFFFF;

    public int getCardType(int cardIndex) {
        return 0;
    }

    public int getGroupId(int cardIndex) {
        return -1;
    }

    public boolean isNeedSetInterfaceColor() {
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int group = getGroupId(position);
        boolean first = group < 0 || position == 0 || getGroupId(position - 1) != group;
        boolean last = group < 0 || position == getItemCount() - 1 || getGroupId(position + 1) != group;
        float radius = CORNER_DP * holder.itemView.getResources().getDisplayMetrics().density;
        float top = first ? radius : 0f;
        float bottom = last ? radius : 0f;
        GradientDrawable card = new GradientDrawable();
        card.setColor(CARD_COLOR);
        card.setCornerRadii(new float[] {top, top, top, top, bottom, bottom, bottom, bottom});
        holder.itemView.setBackground(card);
    }
}
