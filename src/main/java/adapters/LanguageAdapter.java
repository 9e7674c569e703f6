/*
 * Lists ModelLanguageAndCategory entries by name in row_language rows and colours as selected the
 * one whose id equals selectedLanguageId. The selection lives only in that field, which
 * setSelectedLanguage changes; taps are reported through ClickableAdapter with the tapped
 * position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.without.watermark.video.download.like.R;

import java.util.ArrayList;

import adapter.ItemClickCallbacks;

import pojo.ModelLanguageAndCategory;

/**
 * The languages of the language dialog; the selected one is highlighted.
 */
public class LanguageAdapter extends ItemClickCallbacks.ClickableAdapter<LanguageAdapter.Holder> {
    public Context context;
    public ArrayList<ModelLanguageAndCategory> languages;
    /**
     * Starts at 0, so until setSelectedLanguage is called, any row whose id is 0 is the
     * highlighted one.
     */
    public int selectedLanguageId;

    public LanguageAdapter(Context context, ArrayList<ModelLanguageAndCategory> languages) {
        this.context = context;
        this.languages = languages;
    }

    public void setSelectedLanguage(int languageId) {
        selectedLanguageId = languageId;
        // Every row is rebound, because both the old and the new selected rows change colour and
        // their positions are not tracked.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_language, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ModelLanguageAndCategory language = languages.get(position);
        holder.name.setText(language.name);
        // Both colours are set explicitly, so a recycled row does not keep the highlight of a
        // former item.
        holder.name.setTextColor(ContextCompat.getColor(context,
                language.id == selectedLanguageId ? R.color.tab_home_selected : R.color.tab_home_de_selected));
        reportClicks(holder);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txtLanguageName);
        }
    }
}
