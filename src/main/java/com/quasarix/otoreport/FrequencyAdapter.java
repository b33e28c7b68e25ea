/*
 * Binds a list of tab titles to rows of R.layout.item_frekuensi and colours the row whose position
 * equals the selected index. setSelected only stores the index, so a row takes its new colours the
 * next time it is bound and a caller redraws the rows after changing it. A click reports the row's
 * current adapter position, the title bound to that row and the clicked view to the listener given
 * to the constructor.
 */
package com.quasarix.otoreport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The frequency tabs of the schedule dialog; one of them is marked as selected.
 */
public class FrequencyAdapter extends RecyclerView.Adapter<FrequencyAdapter.TabHolder> {
    /**
     * Each element is cast to String when its row is bound, so an element of any other type fails
     * at that point.
     */
    private final ArrayList titles;
    private final OnTabClickListener listener;
    private int selected = 100;

    public interface OnTabClickListener {
        void onTabClick(int position, String title, View view);
    }

    public FrequencyAdapter(ArrayList titles, OnTabClickListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    /**
     * A position past the tabs, such as 100, marks none.
     */
    public void setSelected(int position) {
        selected = position;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frekuensi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        String title = (String) titles.get(position);
        boolean marked = position == selected;
        holder.title.setText(title);
        holder.title.setBackgroundColor(ContextCompat.getColor(holder.title.getContext(), marked ? R.color.tab_terpilih : R.color.tab_biasa));
        holder.title.setTextColor(ContextCompat.getColor(holder.title.getContext(), marked ? R.color.putih : R.color.teks_gelap));
        // The position is read when the click happens rather than at bind time, so it stays right
        // after rows move; the title is the one bound here.
        holder.itemView.setOnClickListener(view -> listener.onTabClick(holder.getAdapterPosition(), title, view));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TabHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_frekuensi);
        }
    }
}
