/*
 * Runs a picture puzzle for one keyword at a time. onCreate picks the starting word: for a
 * logged-in user LoadCurrentKeyword asks the server for the account's current word, and otherwise
 * LoadKeyword starts at id 1. Each load task fetches the word, downloads its picture, scales it to
 * a square one column wide and cuts it into pieces that the DragAdapter shows in the DragGridView.
 * When the grid reports the puzzle solved, onCompleted records progress, either on the server
 * through UpdateCurrentKeyword or locally in finalKeywordId, and finalKeywordId bounds how far the
 * next button may go.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.adapter.DragAdapter;
import com.norlerix.englishtogo.application.EtgApplication;
import com.norlerix.englishtogo.model.ImagePiece;
import com.norlerix.englishtogo.model.Keyword;
import com.norlerix.englishtogo.util.BitmapUtils;
import com.norlerix.englishtogo.util.NetworkTool;
import com.norlerix.englishtogo.util.RPCTool;
import com.norlerix.englishtogo.util.ScreenTools;
import com.norlerix.englishtogo.view.DragGridView;

import java.io.IOException;
import java.util.List;

public class WordGameActivity extends Activity implements
		View.OnClickListener, DragGridView.OnDragGridListener {

	private DragGridView mDragGridView;
	private DragAdapter mDragAdapter = null;
	private LinearLayout playAudio;
	private LinearLayout nextWord;
	private LinearLayout preWord;
	private ImageView backButton;
	private TextView barText;

	/**
	 * Each load overwrites numColumns (3 for ids above 100, 2 otherwise), while numRows is never
	 * changed here, so only the column count varies with the word.
	 */
	private int numColumns = 3; // 拼图默认3*3难度
	private int numRows = 3;

	/**
	 * Starts as a fresh Keyword rather than null, so the id reads in onClick work before the first
	 * load finishes.
	 */
	private Keyword currentWord = new Keyword();

	private EtgApplication application;
	private ProgressDialog progressDialog;

	/**
	 * Released and nulled in onDestroy; audio playback in onClick builds its own local player on
	 * each tap instead of using this one.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	private boolean isPlayingAudio = false;
	/**
	 * Highest word the user may move past. It is set from the server's current word on load and to
	 * the solved word on completion, and next_word compares currentWord.id against it.
	 */
	private int finalKeywordId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word);
		application = (EtgApplication) this.getApplication();
		progressDialog = new ProgressDialog(this);
		initViews();
		// The login state decides whether the starting word comes from the account's saved
		// progress or from the first keyword.
		if (application.getLoginStatus()) {
			new LoadCurrentKeyword(this).execute(application.getAppLoginInfo().itsAccount.id);
		} else {
			new LoadKeyword(this).execute(1);
		}
	}

	private void initViews() {
		mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
		mDragAdapter = new DragAdapter(this);
		mDragGridView.setAdapter(mDragAdapter);
		mDragGridView.setDragGridListener(this);

		playAudio = (LinearLayout) findViewById(R.id.play_word_audio);
		playAudio.setOnClickListener(this);

		nextWord = (LinearLayout) findViewById(R.id.next_word);
		nextWord.setOnClickListener(this);
		preWord = (LinearLayout) findViewById(R.id.pre_word);
		preWord.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.btn_titlebar_back);
		backButton.setOnClickListener(this);
		barText = (TextView) findViewById(R.id.acitonbar_text);
		barText.setText(R.string.pingtu_game);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titlebar_back:
			finish();
			break;
		case R.id.play_word_audio:
			if (currentWord != null) {
				// Only one clip plays at a time; the flag is cleared again by the completion or
				// error listener, or at once when the player can't be set up.
				if(isPlayingAudio) {
					break;
				}
				isPlayingAudio = true;
				final MediaPlayer mPlayer = new MediaPlayer();
				// The clip address is the resource server base plus the word's audio_file, joined
				// as plain strings.
				String audioURL = application.getResourceSerevrURL()
						+ currentWord.audio_file;
				try {
					mPlayer.setDataSource(audioURL);
					// prepareAsync() returns at once; the player starts when the clip is ready.
					mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mPlayer.prepareAsync();
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer arg0) {
							isPlayingAudio = false;
							// Releases the local player created for this tap, not the mPlayer
							// field.
							mPlayer.release();
						}
					});
					mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer arg0, int arg1,
								int arg2) {
							isPlayingAudio = false;
							mPlayer.release();
							return false;
						}
					});
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					isPlayingAudio = false;
					mPlayer.release();
				} catch (SecurityException e) {
					e.printStackTrace();
					isPlayingAudio = false;
					mPlayer.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					isPlayingAudio = false;
					mPlayer.release();
				} catch (IOException e) {
					e.printStackTrace();
					isPlayingAudio = false;
					mPlayer.release();
				}
			}
			break;
		case R.id.pre_word:
			// Ids below 1 count as absent: at id 1, preId is 0 and only the no_more toast is
			// shown.
			int preId = currentWord.id - 1;
			if (preId > 0) {
				new LoadKeyword(this).execute(preId);
			} else {
				Toast.makeText(this, R.string.no_more, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.next_word:
			// With finalKeywordId 5, word 5 may move on to 6, but at word 6 the check 6 > 5 holds
			// and the hint is shown until word 6 is solved.
			if(currentWord.id > finalKeywordId) {
				Toast.makeText(this, R.string.need_finish_hint, Toast.LENGTH_SHORT).show();
				break;
			}
			// Asks for the next id directly. If the server returns no word, the task yields null
			// and the grid and currentWord stay as they were.
			new LoadKeyword(this).execute(currentWord.id + 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because onDestroy sets the field to null after releasing it.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onCompleted() {
		// A logged-in user's progress waits for the server reply, while a guest's finalKeywordId
		// moves at once so that next works straight away.
		if (application.getLoginStatus()) {
			int aid = application.getAppLoginInfo().itsAccount.id;
			int kid = currentWord.id;
			// The argument order matters: doInBackground reads params[0] as the account id and
			// params[1] as the keyword id.
			new UpdateCurrentKeyword(this).execute(aid, kid);
		} else {
			finalKeywordId = currentWord.id;
		}
		Toast.makeText(this, R.string.great, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads the account's saved word. It sets currentWord and finalKeywordId together before
	 * fetching the picture, so both move even when the picture then fails.
	 */
	private class LoadCurrentKeyword extends
			AsyncTask<Integer, Void, List<ImagePiece>> {
		private Context mContext;

		public LoadCurrentKeyword(Context context) {
			mContext = context;
		}

		@Override
		protected void onPostExecute(List<ImagePiece> result) {
			super.onPostExecute(result);
			// The dialog is dismissed whatever the result. A null or empty list leaves the grid
			// showing the previous pieces.
			progressDialog.dismiss();
			if (result != null && result.size() > 0) {
				// The grid's column count must match the count doInBackground used to cut the
				// picture, or the pieces would wrap into the wrong rows.
				mDragGridView.setNumColumns(numColumns);
				mDragAdapter.clearAll();
				mDragAdapter.addAll(result);
				mDragAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected List<ImagePiece> doInBackground(Integer... params) {
			List<ImagePiece> list = null;

			Integer id = params[0];

			if (NetworkTool.checkConnection(mContext)) {
				try {
					Keyword keyword = RPCTool.GetCurrentKeyword(id);
					if (keyword != null) {
						currentWord = keyword;
						finalKeywordId = currentWord.id;
						// For example, id 150 gives 3 columns and id 42 gives 2.
						if (currentWord.id > 100) {
							numColumns = 3;
						} else {
							numColumns = 2;
						}
						
						String imagePath = application.getResourceSerevrURL()
								+ currentWord.image_file;
						Bitmap bmp = BitmapUtils.getBitmapByUri(getApplicationContext(), imagePath);
						// On a window 1080 wide with 3 columns, iWidth is 360, so zoomImg is asked
						// for a 360 by 360 square before split.
						int iWidth = ScreenTools.getWindowWidth(getApplicationContext())
								/ numColumns;
						Bitmap newBMP = BitmapUtils.zoomImg(bmp, iWidth, iWidth);
						list = BitmapUtils.split(newBMP, numColumns, numRows);
					}

				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return list;
		}
	}

	/**
	 * Loads any word by id for the previous and next buttons. Unlike LoadCurrentKeyword, it never
	 * touches finalKeywordId.
	 */
	private class LoadKeyword extends
			AsyncTask<Integer, Void, List<ImagePiece>> {
		private Context mContext;

		public LoadKeyword(Context context) {
			mContext = context;
		}

		@Override
		protected void onPostExecute(List<ImagePiece> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result != null && result.size() > 0) {
				mDragGridView.setNumColumns(numColumns);
				mDragAdapter.clearAll();
				mDragAdapter.addAll(result);
				mDragAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected List<ImagePiece> doInBackground(Integer... params) {
			List<ImagePiece> list = null;

			Integer id = params[0];

			if (NetworkTool.checkConnection(mContext)) {
				try {
					Keyword keyword = RPCTool.GetKeyword(id);
					if (keyword != null) {
						if (keyword.id > 100) {
							numColumns = 3;
						} else {
							numColumns = 2;
						}
						String imagePath = application.getResourceSerevrURL()
								+ keyword.image_file;
						Bitmap bmp = BitmapUtils.getBitmapByUri(getApplicationContext(), imagePath);
						int iWidth = ScreenTools.getWindowWidth(getApplicationContext())
								/ numColumns;
						Bitmap newBMP = BitmapUtils.zoomImg(bmp, iWidth, iWidth);
						list = BitmapUtils.split(newBMP, numColumns, numRows);
						// Taken only once its picture is cut, so a picture that fails leaves the
						// shown word current.
						currentWord = keyword;
					}
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}
	}
	
	/**
	 * Saves the solved word as the account's current word. It returns -1 when offline or on an
	 * exception, and only a result of 0 moves finalKeywordId.
	 */
	private class UpdateCurrentKeyword extends AsyncTask<Integer, Void, Integer> { 
		private Context mContext;
		
		public UpdateCurrentKeyword(Context context) {
			mContext = context;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 0) {
				// Reads currentWord when the reply arrives, not the kid that was sent.
				finalKeywordId = currentWord.id;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			Integer aid = params[0];
			Integer kid = params[1];
			Integer ret = -1;
			
			if (NetworkTool.checkConnection(mContext)) {
				try {
					ret = RPCTool.UpdateCurrentKeyword(aid, kid);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return ret;
		}
	}
}
