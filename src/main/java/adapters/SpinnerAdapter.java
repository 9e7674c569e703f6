package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pojo.ModelLanguageAndCategory;

/**
 * Spinner rows for a language or category list. Each row shows the item's name; the item at
 * position 0 is the "Select ..." placeholder (id -1) and is shown greyed.
 */
public class SpinnerAdapter extends ArrayAdapter<ModelLanguageAndCategory> {
    public SpinnerAdapter(Context context, ArrayList<ModelLanguageAndCategory> items, boolean isCategory) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getDropDownView(position, convertView, parent));
    }

    private View bind(int position, View view) {
        TextView text = (TextView) view;
        text.setText(getItem(position).name);
        text.setTextColor(position == 0 ? Color.GRAY : Color.BLACK);
        return view;
    }
}
