/*
 * Plays a word's pronunciation and downloads it only once into a local mp3 cache. spearOnLineWords
 * runs on a new thread, reuses or fetches the file, and reports through handler: code 2 carries
 * the file path, 4 means there is no network, and -1 means any other failure. The handler belongs
 * to the thread that built the manager, so playFileMp3 and the toast run there. playFileMp3
 * creates, prepares and releases one MediaPlayer per call.
 */
package com.sun.recitewords;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sun.util.IConts;
import com.sun.util.MyHttpClient;
import com.sun.util.NetWorkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaPlayerManager {

	Context ctx;

	public MediaPlayerManager(Context mctx) {
		ctx = mctx;
	}

	public void spearOnLineWords(final String ttsurl, final String word) {
		new Thread() {
			public void run() {
                try {
                    File parent = new File(IConts.APP_ONLINESETENSE_FOLDER);
                    if (!parent.exists() || !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                    // The cache name is the lowercased, trimmed word, so "Apple " and "apple"
                    // share apple.mp3.
                    File file = new File(parent.getAbsolutePath() + File.separator + word.toLowerCase().trim() + ".mp3");
                    // Refuses any word whose name resolves outside the cache folder, such as one
                    // containing ../ segments.
                    if (!isInsideFolder(parent, file)) {
                        handler.sendEmptyMessage(-1);
                        return;
                    }
                    // A cached file skips both the network check and the download.
                    if (!file.exists()) {
                        if (!NetWorkUtil.checkNetStatus(ctx)) {
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                            return;
                        }
                        file.createNewFile();
                        byte[] buffer = new byte[4096];
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            is = MyHttpClient.getRespInputStream(ttsurl, null, 0)
                                    .getInputStream();
                            fos = new FileOutputStream(file);
                            int len = -1;
                            while ((len = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, len);
                                fos.flush();
                            }
                        } catch (Exception e) {
                            // no empty or partial file stays cached, so a later call downloads again
                            file.delete();
                            throw e;
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                    Message msg = new Message();
                    msg.obj = file.getAbsolutePath();
                    msg.what = 2;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                }
            }
        }.start();
    }

    /**
     * Compares canonical paths, so . and .. segments and links are resolved first. The added
     * trailing separator stops a sibling folder with the same prefix from passing: with folder
     * /data/words the base becomes /data/words/, so /data/wordsX/a.mp3 fails.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Each call makes a new player, and playback starts only once async preparation finishes. The
     * player is released when playback ends or fails.
     */
    public void playFileMp3(String filepath) {
        MediaPlayer player = new MediaPlayer();
        // Each call builds its own player, so calls never share player state; a word played twice
        // overlaps rather than restarts.
        player.reset();
        try {
            player.setDataSource(filepath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // also reached after a playback error, as no error listener is set
                    mp.release();
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // The listeners never fire when setup throws, so the player is released here instead.
            player.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            player.release();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the manager, so messages sent from the
     * download thread are handled on that thread. Codes without a case, such as -1, cause no
     * action here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    Toast.makeText(ctx, "网络未打开哦..", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    String filePath = (String) msg.obj;
                    playFileMp3(filePath);
                    break;
            }
        }
    };
}
