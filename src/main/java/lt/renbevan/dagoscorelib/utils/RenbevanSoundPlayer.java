/*
 * Plays one of two short raw sounds through a single reused MediaPlayer. Both resource descriptors
 * are opened once in the constructor and kept. playSound resets the player, points it at the
 * chosen sound's byte range, prepares it synchronously, and registers a listener that seeks to the
 * start and plays once prepared. Any exception is printed and the sound is skipped.
 */
package lt.renbevan.dagoscorelib.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import lt.renbevan.dagoscorelib.R;

public class RenbevanSoundPlayer {

    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    private MediaPlayer mediaPlayer;

    private AssetFileDescriptor successSoundDesc;
    private AssetFileDescriptor errorSoundDesc;

    public RenbevanSoundPlayer(Context context){

        mediaPlayer = new MediaPlayer();

        successSoundDesc = context.getResources().openRawResourceFd(R.raw.suc_1);
        errorSoundDesc = context.getResources().openRawResourceFd(R.raw.err_1);
    }

    public void playSound(int soundType){

        try {

            // Any value other than SUCCESS, including ERROR or an unknown number, selects the
            // error sound.
            AssetFileDescriptor currentSoundDescriptor = (soundType == SUCCESS) ? successSoundDesc : errorSoundDesc;

            // Reset comes first so the same player can take a new data source on every call.
            mediaPlayer.reset();

            // The start offset and declared length select this sound's bytes within the packed
            // resource file.
            mediaPlayer.setDataSource(currentSoundDescriptor.getFileDescriptor(), currentSoundDescriptor.getStartOffset(), currentSoundDescriptor.getDeclaredLength());

            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.seekTo(0);
                    mp.start();
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
