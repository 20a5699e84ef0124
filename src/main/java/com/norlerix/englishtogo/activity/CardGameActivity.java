/*
 * Runs a card-matching quiz over a CardGame passed in the launching intent. onCreate preloads four
 * feedback clips into the SoundPool, and initQuestion shows the current question's items,
 * shuffled, through the adapter. A card tap updates the tap counters; the answer card plays sample
 * 1 and advances currentQuestionIndex, while any other card plays sample 2. The play button
 * streams the question audio from the application's resource server, with isPlayingAudio keeping
 * it to one player at a time. When the index passes the last question, or the user leaves by the
 * back key or the title arrow, the activity sets RESULT_OK with a score extra from getCurrentScore
 * and finishes.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.application.EtgApplication;
import com.norlerix.englishtogo.model.CardGame;
import com.norlerix.englishtogo.model.CardItem;
import com.norlerix.englishtogo.model.CardQuestion;
import com.norlerix.englishtogo.util.LogUtils;
import com.norlerix.englishtogo.util.ScreenTools;
import com.norlerix.englishtogo.widget.ScaleImageView;
import com.norlerix.englishtogo.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CardGameActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * Log tag used only by the adapter's getCount.
     */
    private static String TAG = "CardGameActivity";
    private EtgApplication application;
    private ImageView backButton;
    private TextView barText;
    private CardQuestionAdapter cardQuestionAdapter;
    private CardGame currentCardGame;
    private LinearLayout nextQuestion;
    private LinearLayout palyQuestion;
    /**
     * Up to 4 simultaneous streams on the music stream; playSound reads the volume of that same
     * stream.
     */
    private SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
    /**
     * Keys 1 to 4 map to the sample IDs returned by SoundPool.load in onCreate; playSound looks a
     * key up here, and the shown code plays only keys 1 and 2.
     */
    HashMap<Integer, Integer> soundPoolMap = new HashMap<>();
    /**
     * Index into currentCardGame.questions; it reaches questions.size() once every question is
     * answered or skipped, and getCurrentScore treats it as the count of done questions.
     */
    private int currentQuestionIndex = 0;
    /**
     * Counts every card tap; rightClickCount counts only taps on the answer card, and their
     * difference is the wrong-tap count used for scoring.
     */
    private int totalClickCount = 0;
    private int rightClickCount = 0;
    private XListView cardQuestionView = null;
    /**
     * Set before a question player starts and cleared on completion, error or setup failure, so
     * play-button taps are refused while a player is alive.
     */
    private boolean isPlayingAudio = false;
    /**
     * Image options built in onCreate: an empty or failed URI shows empty_photo, the view is reset
     * before loading so a recycled row does not show its old card, and RGB_565 uses two bytes per
     * pixel instead of four.
     */
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.application = (EtgApplication) getApplication();
        setContentView(R.layout.activity_card);
        this.options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        // The launching intent must carry a bundle extra named card holding a CardGame under the
        // same key; if the bundle is absent this line throws NullPointerException.
        this.currentCardGame = (CardGame) getIntent().getBundleExtra("card").getSerializable("card");
        // SoundPool.load returns a sample ID at once while decoding continues in the background,
        // so a tap right after launch may find its sample not yet ready.
        this.soundPoolMap.put(1, this.soundPool.load(this, R.raw.great, 1));
        this.soundPoolMap.put(2, this.soundPool.load(this, R.raw.not_quite, 2));
        this.soundPoolMap.put(3, this.soundPool.load(this, R.raw.try_again, 3));
        this.soundPoolMap.put(4, this.soundPool.load(this, R.raw.well_done, 4));
        initView();
        // Starting at index 0 means an empty question list finishes the activity at once; with no
        // questions and no taps the score is 0 * 3 - 0 = 0.
        initQuestion(this.currentQuestionIndex);
    }

    private void initView() {
        this.palyQuestion = (LinearLayout) findViewById(R.id.play_card_question);
        this.palyQuestion.setOnClickListener(this);
        this.nextQuestion = (LinearLayout) findViewById(R.id.next_card_question);
        this.nextQuestion.setOnClickListener(this);
        this.cardQuestionView = (XListView) findViewById(R.id.cards);
        // Both pull gestures are switched off, which is why onLoadMore and onRefresh can stay
        // empty.
        this.cardQuestionView.setPullLoadEnable(false);
        this.cardQuestionView.setPullRefreshEnable(false);
        this.cardQuestionView.setXListViewListener(this);
        this.backButton = (ImageView) findViewById(R.id.btn_titlebar_back);
        this.backButton.setOnClickListener(this);
        this.barText = (TextView) findViewById(R.id.acitonbar_text);
        this.barText.setText(R.string.card_game);
        this.cardQuestionAdapter = new CardQuestionAdapter(this);
        this.cardQuestionView.setAdapter(this.cardQuestionAdapter);
    }

    /**
     * Shows the question at index or ends the game. For an index in range it replaces the
     * adapter's cards with that question's items, shuffled, and redraws; past the end it returns
     * the score to the caller and finishes.
     */
    private void initQuestion(int index) {
        ArrayList<CardQuestion> questions = this.currentCardGame.questions;
        if (index < questions.size()) {
            CardQuestion question = questions.get(index);
            ArrayList<CardItem> cardItems = question.items;
            this.cardQuestionView.stopLoadMore();
            this.cardQuestionAdapter.removeAllItems();
            // Collections.shuffle reorders the question's own list in place, so the CardGame's
            // item order changes too, and the answer card lands at a random position each time.
            Collections.shuffle(cardItems);
            this.cardQuestionAdapter.addItemLast(cardItems);
            this.cardQuestionAdapter.notifyDataSetChanged();
            return;
        }
        // Reached when the index equals or exceeds the question count, from a right tap or the
        // next button on the last question.
        Intent intent = new Intent();
        int score = getCurrentScore();
        intent.putExtra("score", score);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports the score the same way the title arrow does; returning true keeps the
        // default back handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            int score = getCurrentScore();
            intent.putExtra("score", score);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool's loaded samples; playSound must not run after this.
        this.soundPool.release();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        ArrayList<CardQuestion> questions = this.currentCardGame.questions;
        switch (v.getId()) {
            case R.id.play_card_question:
                if (this.currentQuestionIndex < questions.size() && !this.isPlayingAudio) {
                    final CardQuestion question = questions.get(this.currentQuestionIndex);
                    this.isPlayingAudio = true;
                    final MediaPlayer mPlayer = new MediaPlayer();
                    // The URL is the server base string joined directly to question_audio; no
                    // separator is inserted, so one of the two must supply it.
                    String audioURL = this.application.getResourceSerevrURL() + question.question_audio;
                    try {
                        mPlayer.setDataSource(audioURL);
                        // prepareAsync() returns at once, so this click handler does not wait for
                        // the remote stream; the player starts when it is ready.
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        mPlayer.prepareAsync();
                        // Completion and error both clear isPlayingAudio and release this player,
                        // so the next tap builds a fresh MediaPlayer.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                CardGameActivity.this.isPlayingAudio = false;
                                mPlayer.release();
                            }
                        });
                        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                CardGameActivity.this.isPlayingAudio = false;
                                mPlayer.release();
                                return false;
                            }
                        });
                        return;
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                        this.isPlayingAudio = false;
                        mPlayer.release();
                        return;
                    } catch (SecurityException ex) {
                        ex.printStackTrace();
                        this.isPlayingAudio = false;
                        mPlayer.release();
                        return;
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                        this.isPlayingAudio = false;
                        mPlayer.release();
                        return;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        this.isPlayingAudio = false;
                        mPlayer.release();
                        return;
                    }
                } else {
                    // The same toast appears whether the questions are exhausted or audio is still
                    // playing, since both fail the guard above.
                    Toast.makeText(this, R.string.failed_to_laod_exercise, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.next_card_question:
                // The index is only raised while in range; on the last question it goes to
                // questions.size(), and initQuestion then ends the game.
                if (this.currentQuestionIndex < questions.size()) {
                    this.currentQuestionIndex++;
                    initQuestion(this.currentQuestionIndex);
                    return;
                }
                return;
            // The title arrow returns the current score just like the back key.
            case R.id.btn_titlebar_back:
                Intent intent = new Intent();
                int score = getCurrentScore();
                intent.putExtra("score", score);
                setResult(RESULT_OK, intent);
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Plays one loaded sample at the music stream's relative volume: at volume 6 of a maximum 15,
     * both channels play at 0.4. Priority 1 and rate 1.0 are fixed, and loop 0 plays once. A key
     * absent from soundPoolMap makes unboxing the null lookup throw NullPointerException.
     */
    public void playSound(int sound, int loop) {
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;
        this.soundPool.play(this.soundPoolMap.get(sound), volume, volume, 1, loop, 1.0f);
    }

    // Three points per question, minus a penalty for wrong taps bounded by the answered question count.
    private int getCurrentScore() {
        // The base counts every question, not just those done, so leaving early still starts from
        // questionCount * 3.
        int questionCount = this.currentCardGame.questions.size();
        int doneQuestionCount = this.currentQuestionIndex;
        int score = questionCount * 3;
        int wrongCount = this.totalClickCount - this.rightClickCount;
        // The deduction is stepped, not linear. With 5 questions and 3 done the base is 15: 2
        // wrong taps give 13, 4 wrong give 15 - 3 = 12, and 7 wrong give 15 - 6 = 9. Wrong taps
        // beyond twice the done count cost nothing more.
        if (wrongCount > doneQuestionCount * 2) {
            score -= doneQuestionCount * 2;
        } else if (wrongCount > doneQuestionCount) {
            score -= doneQuestionCount;
        } else {
            score -= wrongCount;
        }
        return score;
    }

    /**
     * Backs the card list with the current question's shuffled items; initQuestion empties and
     * refills it, then calls notifyDataSetChanged itself.
     */
    public class CardQuestionAdapter extends BaseAdapter {
        private ArrayList<CardItem> cardItems;
        private LayoutInflater mInflater;
        private Context mContext;

        class ViewHolder {
            ScaleImageView imageView;
            /**
             * Set only when a row is first inflated. The click handler reads cardItem.is_answer
             * instead, so recycled rows still judge the right card.
             */
            int isAnswer;
            LinearLayout llCard;
        }

        public CardQuestionAdapter(Context context) {
            this.mContext = context;
            this.cardItems = new ArrayList<>();
            this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The card for this position is captured final so the image URL and the click handler
            // below both refer to it.
            final CardItem cardItem = this.cardItems.get(position);
            if (convertView == null) {
                // Inflating with a null parent drops the root's layout params from the XML; a
                // holder is made only for new rows and reused through the view's tag.
                convertView = this.mInflater.inflate(R.layout.infos_list, null);
                ViewHolder holder = new ViewHolder();
                holder.isAnswer = cardItem.is_answer;
                holder.llCard = (LinearLayout) convertView.findViewById(R.id.news_list);
                holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Each card is drawn as a square a quarter of the window width, set again on every
            // bind.
            holder.imageView.setImageWidth(ScreenTools.getWindowWidth(this.mContext) / 4);
            holder.imageView.setImageHeight(ScreenTools.getWindowWidth(this.mContext) / 4);
            // The image URL is the server base followed directly by the card's image_file.
            ImageLoader.getInstance().displayImage(CardGameActivity.this.application.getResourceSerevrURL() + cardItem.image_file, holder.imageView, CardGameActivity.this.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Each failed image raises its own toast naming the failure type.
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                        default:
                            break;
                    }
                    Toast.makeText(CardQuestionAdapter.this.mContext, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });
            // The listener is replaced on every bind so it captures this position's card, not
            // the one a recycled row last showed.
            holder.llCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap counts toward the total, right or wrong, before the answer check.
                    CardGameActivity.this.totalClickCount++;
                    if (cardItem.is_answer == 1) {
                        CardGameActivity.this.rightClickCount++;
                        CardGameActivity.this.playSound(1, 0);
                        // Pre-increment stores the new index in the field before initQuestion
                        // reads it, so a right tap on the last question ends the game.
                        CardGameActivity.this.initQuestion(++CardGameActivity.this.currentQuestionIndex);
                        return;
                    }
                    // A wrong tap plays sample 2 and leaves the question showing, so the player
                    // can tap again.
                    CardGameActivity.this.playSound(2, 0);
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            LogUtils.d(CardGameActivity.TAG, "getCount" + this.cardItems.size());
            return this.cardItems.size();
        }

        @Override
        public Object getItem(int position) {
            return this.cardItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position only.
            return 0L;
        }

        /**
         * Clears without notifying; the caller must follow with addItemLast and
         * notifyDataSetChanged, as initQuestion does.
         */
        public void removeAllItems() {
            this.cardItems.clear();
        }

        public void addItemLast(ArrayList<CardItem> datas) {
            this.cardItems.addAll(datas);
        }
    }
}
