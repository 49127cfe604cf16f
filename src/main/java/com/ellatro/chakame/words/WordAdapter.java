/*
 * RecyclerView adapter that shows a lesson's WordItem list. Each row inflates list_row_word, and
 * binding copies the item's word and translation into the row's two AATextViews. The list
 * reference is stored as given, so changes to it show only after the caller notifies the adapter.
 */
package com.ellatro.chakame.words;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.chakame.R;
import com.melledex.Views.AATextView;

import java.util.List;

/**
 * Lists the words of a lesson, each with its translation. The context, the int, the lesson
 * position and the activity the callers pass are not read.
 */
public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {

    private List<WordItem> items;

    public WordAdapter(List<WordItem> items, Context context, int mode, int lessonPosition, Activity activity) {
        this.items = items;
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving attaching to the RecyclerView itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_word, parent, false);
        return new WordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        WordItem item = items.get(position);
        holder.wordText.setText(item.getWord());
        holder.translateText.setText(item.getWordTranslate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class WordViewHolder extends RecyclerView.ViewHolder {

        AATextView wordText, translateText;

        WordViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused on every bind.
            wordText = view.findViewById(R.id.word_text);
            translateText = view.findViewById(R.id.word_translate_text);
        }
    }
}
