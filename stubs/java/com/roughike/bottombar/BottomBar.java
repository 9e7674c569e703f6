// Stand-in for com.roughike.bottombar.BottomBar of the BottomBar library: a row of tabs read from
// the XML resource named by the bb_tabXmlResource attribute (<tabs><tab id=".." title=".."/></tabs>),
// with the members its caller uses.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.without.watermark.video.download.like.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one equal-width TextView for each tab element of the XML resource, giving it that
 * element's id and a title taken from a string resource or literal text, and keeps the selected
 * index, starting at the first tab, in currentPosition. Tab clicks and both select methods go
 * through select, which does nothing for the already selected index; otherwise it refreshes each
 * tab's selected state and alpha, then passes the new tab's id to the listener.
 */
public class BottomBar extends LinearLayout {
    private final List<TextView> tabs = new ArrayList<>();
    private int currentPosition = 0;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXmlResource = ta.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        ta.recycle();
        if (tabXmlResource != 0) {
            addTabs(tabXmlResource);
        }
    }

    private void addTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                int id = View.NO_ID;
                String title = null;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    if ("id".equals(name)) {
                        id = parser.getAttributeResourceValue(i, View.NO_ID);
                    } else if ("title".equals(name)) {
                        int titleRes = parser.getAttributeResourceValue(i, 0);
                        title = titleRes != 0 ? getResources().getString(titleRes) : parser.getAttributeValue(i);
                    }
                }
                addTab(id, title);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad tab XML resource", e);
        } finally {
            parser.close();
        }
        updateTabStates();
    }

    private void addTab(int id, String title) {
        final TextView tab = new TextView(getContext());
        tab.setId(id);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setClickable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tabs.indexOf(tab));
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tabs.add(tab);
    }

    /** Selects the tab with the given id. */
    public void selectTabWithId(int tabResId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabResId) {
                select(i);
                return;
            }
        }
    }

    /** Selects the tab at the given position. */
    public void selectTabAtPosition(int position, boolean animate) {
        if (position >= 0 && position < tabs.size()) {
            select(position);
        }
    }

    /** Also tells the listener which tab is selected now. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(tabs.get(currentPosition).getId());
        }
    }

    private void select(int position) {
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        updateTabStates();
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabs.get(position).getId());
        }
    }

    private void updateTabStates() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setSelected(i == currentPosition);
            tab.setAlpha(i == currentPosition ? 1f : 0.6f);
        }
    }
}
