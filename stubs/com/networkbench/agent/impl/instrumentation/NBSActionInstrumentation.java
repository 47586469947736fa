/*
 * Stand-in for the TingYun APM agent, which is not served: the click, key and menu hooks do
 * nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.MenuItem;
import android.view.View;

public class NBSActionInstrumentation {

    private NBSActionInstrumentation() {
    }

    public static void onClickEventEnter(View view) {
    }

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onLongClickEventEnter(View view, Object listener) {
    }

    public static void onLongClickEventExit() {
    }

    public static void onOptionsItemSelectedEnter(MenuItem item, Object owner) {
    }

    public static void onOptionsItemSelectedExit() {
    }

    public static void onKeyDownAction(int keyCode) {
    }

    /**
     * The holder is whatever the adapter binds: a RecyclerView.ViewHolder or a list row.
     */
    public static void setRowTagForList(Object holder, int position) {
    }
}
