package com.cocos.runtime;

import android.net.Uri;
import android.provider.BaseColumns;

import com.cocos.game.content.AppProvider;

import unnamed.LogHelper;

public class AppsContract implements BaseColumns {
    public static final Uri contentUri = Uri.parse(LogHelper.newBuilder("content://").append(AppProvider.authority).append("/").append("apps").toString());
}
