/*
 * Generic callback receiving a clicked item and its position.
 */
package org.brivirel.gamecenter.adapter;

public interface OnItemClickListener<T> {

    void onItemClick(T item, int position);

}
