/*
 * Keeps every home-screen widget of this provider showing the plain widget_layout: both onUpdate
 * and any received broadcast rebuild that layout and push it to all instances.
 */
package th.co.pelroza.iconsnews;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class NewsWidgetProvider extends AppWidgetProvider {
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		 updateUI(context);
	}

	public void onReceive(Context context, Intent intent) {
		updateUI(context);
		// The superclass passes update broadcasts on to onUpdate, so an update broadcast redraws
		// the widgets twice.
		super.onReceive(context,intent);
	};

	private void updateUI(Context context) {
		RemoteViews rv = new RemoteViews(context.getApplicationContext()
				.getPackageName(), R.layout.widget_layout);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, NewsWidgetProvider.class)), rv);
	}

}
