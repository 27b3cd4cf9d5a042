package com.jalriria.luvlingualearngermanpro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The daily word reminder: the alarm (MainActivity, RebootReceiver) and LLJobService send this
 * broadcast. While NOTIFICATIONS_ON is set it posts a word of the first picture set with its
 * meaning in the user's language; a tap opens the app.
 */
public class DailyWordReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		SharedPreferences prefs = ctx.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		if (!prefs.getBoolean("NOTIFICATIONS_ON", false))
			return;

		// a random word, read as PicQuiz reads its set
		String langCode = prefs.getString(ctx.getString(R.string.sp_keylang), "en");
		String appLanguage = ctx.getString(R.string.app_language);
		int script = AppHelper.getLanguageScriptWidth(langCode);
		int offset = AppHelper.getLanguageOffset(3, appLanguage, langCode, ctx.getString(R.string.uses_phonetics), script);
		ArrayList<HashMap<String, String>> words = XmlItemLoader.loadItemsByTagFourAttrs(ctx, XmlItemLoader.getGameSetName(0, script), "pics1", offset);
		HashMap<String, String> word = words.get(new Random().nextInt(words.size()));

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			nm.createNotificationChannel(new NotificationChannel("daily_word", ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent open = PendingIntent.getActivity(ctx, 0, new Intent(ctx, MainActivity.class), 0);
		nm.notify(1, new NotificationCompat.Builder(ctx, "daily_word")
				.setSmallIcon(R.drawable.appiconp)
				.setContentTitle(ctx.getString(R.string.app_name))
				.setContentText(word.get(appLanguage) + " - " + word.get(langCode))
				.setContentIntent(open)
				.setAutoCancel(true)
				.build());
	}
}
