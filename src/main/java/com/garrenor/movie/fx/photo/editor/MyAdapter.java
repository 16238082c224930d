/*
 * Feeds a list of Model names to a ListView, one plain text row per model, and reuses recycled
 * rows when the list passes them back.
 */
package com.garrenor.movie.fx.photo.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for the font dialog: each row shows its model's name.
 */
public class MyAdapter extends BaseAdapter
{
    private final Context context;
    /**
     * Not copied: every count and row lookup reads the caller's list as it is at that moment.
     */
    private final ArrayList<Model> models;

    public MyAdapter(Context context, ArrayList<Model> models, Context applicationContext)
    {
        this.context = context;
        this.models = models;
    }

    public int getCount()
    {
        return models.size();
    }

    public Object getItem(int position)
    {
        return models.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows the row's place in the list and not its
        // model.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The cast relies on any recycled row being a TextView that this method inflated earlier.
        TextView row = (TextView) convertView;
        if (row == null)
        {
            row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(models.get(position).getName());
        return row;
    }
}
