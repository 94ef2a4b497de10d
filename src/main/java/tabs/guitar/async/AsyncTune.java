package tabs.guitar.async;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import tabs.guitar.tuner.PlayActivity;

public class AsyncTune extends AsyncTask<Integer, Void, Void> {
	MediaPlayer mediaPlayer;
	Context context;


	public AsyncTune(Context context) {

		this.context = context;
	}

	/**
	 * Plays the given raw resource on a loop until PlayActivity.isPlaying turns false, then stops
	 * playback and releases the player.
	 */
	@Override
	protected Void doInBackground(Integer... tune) {
		playSound(tune[0]);
		while (PlayActivity.isPlaying);
		mediaPlayer.stop();
		mediaPlayer.release();
		return null;
	}

	void playSound(int note) {
		mediaPlayer = MediaPlayer.create(context, note);

		mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}

}
