/*
 * RecyclerView adapter for a lesson's quiz questions. Binding fills the question and answer and
 * hides the answer. Tapping a row reveals the answer and calls play. play releases any earlier
 * player, builds a new MediaPlayer for the item's song, seeks to startQueiz, starts it, and posts
 * stopRunnable to release it after endQueiz minus startQueiz milliseconds. At most one player and
 * one pending stop exist at a time, held in the adapter's fields.
 */
package com.ellatro.chakame.questions;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.chakame.R;
import com.melledex.Views.AATextView;

import java.io.File;
import java.util.List;

/**
 * Lists the quiz questions of a lesson. Tapping a row plays the lesson audio from its startQueiz to
 * its endQueiz and shows its answer. The audio is found as PlayerFragment finds it: the raw
 * resource named by the song for lesson 0, the downloaded mp3 under chakame for later lessons.
 * The int and the activity the callers pass are not read.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

    private List<QuestionItem> items;
    private Context context;
    private int lessonPosition;
    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler();
    /**
     * The delayed stop releases the player to end the clip, and release also cancels any other
     * pending copy of this runnable.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            release();
        }
    };

    public QuestionAdapter(List<QuestionItem> items, Context context, int mode, int lessonPosition, Activity activity) {
        this.items = items;
        this.context = context;
        this.lessonPosition = lessonPosition;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_question, parent, false);
        return new QuestionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        QuestionItem item = items.get(position);
        holder.questionText.setText(item.getQuestion());
        holder.answerText.setText(item.getAnswer());
        // Recycled holders keep the state of their previous row, so the answer is hidden again.
        holder.answerText.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Plays the part of the song that answers the item. A missing file (not downloaded yet) plays
     * nothing.
     */
    void play(QuestionItem item) {
        // Releasing first also removes the previous clip's pending stop, so an earlier delay
        // cannot cut the new clip short.
        release();
        if (lessonPosition > 0) {
            mediaPlayer = MediaPlayer.create(context, Uri.parse(Environment.getExternalStorageDirectory()
                    + File.separator + "chakame" + File.separator + item.getSongName() + ".mp3"));
        } else {
            int resId = context.getResources().getIdentifier(item.getSongName(), "raw", context.getPackageName());
            mediaPlayer = MediaPlayer.create(context, resId);
        }
        // When create returns null, nothing is started and no stop is posted.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(item.getStartQueiz());
            mediaPlayer.start();
            // For example, startQueiz 12000 and endQueiz 15500 give a 3500 ms delay, so about 3.5
            // s plays before release. An end before the start gives a negative delay, and the stop
            // then runs at the next turn of the handler.
            handler.postDelayed(stopRunnable, item.getEndQueiz() - item.getStartQueiz());
        }
    }

    /**
     * Stops and frees the player. Safe to call more than once.
     */
    public void release() {
        // Removing the callback first keeps a stale stop from later releasing a player that was
        // created after this call.
        handler.removeCallbacks(stopRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AATextView questionText, answerText;

        QuestionViewHolder(View view) {
            super(view);
            questionText = view.findViewById(R.id.question_text);
            answerText = view.findViewById(R.id.answer_text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder no longer maps to a list item, so the tap is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                answerText.setVisibility(View.VISIBLE);
                play(items.get(position));
            }
        }
    }
}
