/*
 * Gets and sets the volume of the music stream through the system AudioManager, which is fetched
 * anew on each call.
 */
package com.sun.util;

import android.content.Context;
import android.media.AudioManager;

/** The system music stream's volume, which word pronunciation plays on. */
public class SystemMediaVolumnUtil {
	private static AudioManager am(Context ctx) {
		return (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	public static int getSystemMediaMaxVolumn(Context ctx) {
		return am(ctx).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getSystemMediaVolume(Context ctx) {
		return am(ctx).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setSystemMediaVolumn(Context ctx, int volume) {
		// Flags 0 sets the level without showing the system volume panel; volume is expected
		// between 0 and getSystemMediaMaxVolumn.
		am(ctx).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}
