package com.hihonor.gameengine.widgets.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.databases.AppSQLiteOpenHelper;
import com.hihonor.gameengine.widgets.appwidget.pocket.PocketGameWidget2x2Provider;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Placing a games widget runs its update: the games come from the apps database (recently
 * played first) topped up from the local engine server's scene list, and the list service's
 * rows show them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameWidgetUpdateTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        LocalGameServer.ensureStarted();
        context = RuntimeEnvironment.getApplication();
        AppItem played = new AppItem("com.example.game.played", "Played Game");
        played.setmPlayTime(5 * 60 * 1000L);
        ContentValues values = new ContentValues();
        played.toContentValues(values);
        values.put("playTime", played.getmPlayTime());
        AppSQLiteOpenHelper.getInstance(context).getWritableDatabase().insert("GameApps", null, values);
    }

    /**
     * Runs the main looper until the load has ended and the widget shows its data layout (the
     * initial layout has no retry area; the load ends on the main thread).
     */
    private View awaitData(ShadowAppWidgetManager widgets, int widgetId) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View view = widgets.getViewFor(widgetId);
            View data = view == null ? null : view.findViewById(R.id.ll_widget_container_datas);
            if (data != null && data.getVisibility() == View.VISIBLE
                    && view.findViewById(R.id.ll_widget_container_empty_retry) != null) {
                return view;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("widget " + widgetId + " never showed its games");
    }

    /** The list rows: name | description, and "+icon" when the row shows the game's icon. */
    private List<String> rows(Class<? extends RemoteViewsService> service) {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service)
                .onGetViewFactory(new Intent());
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            View view = row.apply(context, new FrameLayout(context));
            Drawable icon = ((ImageView) view.findViewById(R.id.iv_game_image)).getDrawable();
            names.add(((TextView) view.findViewById(R.id.tv_widget_list_item)).getText() + " | "
                    + ((TextView) view.findViewById(R.id.tv_widget_item_category)).getText()
                    + (icon != null ? " +icon" : ""));
        }
        return names;
    }

    /** Lays the widget's view out at a 4x2 home-screen size, as a launcher would. */
    private View laidOut(View widget) {
        float density = context.getResources().getDisplayMetrics().density;
        widget.measure(View.MeasureSpec.makeMeasureSpec((int) (330 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (180 * density), View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        return widget;
    }

    /** The view's texts, when it is shown with a size. */
    private static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(shown(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void gameWidgetsShowPlayedGameThenTheServersSceneGames() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        View four = laidOut(awaitData(widgets, widgets.createWidget(GameWidget4Provider.class, R.layout.widget_game_4_init)));
        // The change and search areas show their words; a tap on change turns to the next games,
        // a tap on search opens the game center's search.
        assertEquals(context.getString(R.string.widget_change_data), shown(four.findViewById(R.id.ll_change_data_four)));
        assertEquals(context.getString(R.string.zy_search), shown(four.findViewById(R.id.ll_search)));
        int index = GameWidgetManager.getInstance().getGameIndex(1);
        four.findViewById(R.id.ll_change_data_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index + 1, GameWidgetManager.getInstance().getGameIndex(1));
        four.findViewById(R.id.ll_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        List<String> rows = rows(GameWidget4Service.class);
        assertEquals(rows.toString(), 4, rows.size());
        assertEquals("Played Game | Played 5 min", rows.get(0));
        // the scene's games in the server's order, each with its icon and most specific category
        assertEquals(List.of("Pixel Racer | Arcade +icon", "Fruit Match | Match 3 +icon", "Block Stack | Blocks +icon"),
                rows.subList(1, 4));

        awaitData(widgets, widgets.createWidget(GameWidget2Provider.class, R.layout.widget_game_2_init));
        assertEquals(List.of("Played Game | Played 5 min", "Pixel Racer | Arcade +icon"), rows(GameWidget2Service.class));
    }

    @Test
    public void pocketWidgetTapOpensItsGameByDeepLink() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(PocketGameWidget2x2Provider.class, R.layout.pocket_game_widget_2x2);
        shadowOf(Looper.getMainLooper()).idle();
        View pocket = laidOut(widgets.getViewFor(id));
        assertEquals(context.getString(R.string.game_pipeline), shown(pocket.findViewById(R.id.llPipeline)));
        assertEquals(context.getString(R.string.game_zhili_line), shown(pocket.findViewById(R.id.llZhiLiLine)));

        widgets.getViewFor(id).findViewById(R.id.llZhiLiLine).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("minigame", started.getData().getScheme());
        assertEquals("/com.qxy.game.zhililine.minihonor", started.getData().getPath());

        // The system makes a receiver for each broadcast: a second tap at once opens nothing.
        new PocketGameWidget2x2Provider().onReceive(context,
                new Intent("com.hihonor.quickgame.widget.pocket.ACTION_CLICK_ZHILI_LINE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
