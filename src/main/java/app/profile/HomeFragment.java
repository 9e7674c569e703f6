/*
 * Home screen with two swipeable tabs, each a VideoListFragment made by the inner pager adapter;
 * tab labels and icons are recolored whenever the page changes. A header button opens the WhatsApp
 * status saver when the storage permission check passes. Another button opens a bottom-sheet
 * language picker filled from language JSON saved in app settings. Picking a different language
 * stores its id in AppUtils.selectedLanguageId and calls DataRefresher.refresh. isSpecialMode is
 * read on each view creation and decides which from_tab the first page asks for.
 */
package app.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.CustomApp;

import com.belrerix.core.WhatsAppStatusSaverActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.without.watermark.video.download.like.R;

import java.util.ArrayList;

import adapter.ItemClickCallbacks;
import adapters.LanguageAdapter;

import utils.AppUtils;
import utils.CommentParser;
import utils.DataRefresher;

import org.json.JSONArray;
import org.json.JSONException;

import pojo.ModelLanguageAndCategory;

public class HomeFragment extends BaseFragment {

    public ViewPager tabPager;
    public HomePagerAdapter pagerAdapter;
    public TextView randomTab, popularTab;

    public ImageView randomIcon, popularIcon;


    /**
     * Read by the pager adapter when it creates page 0, so it must be set before setupTabs.
     */
    public boolean isSpecialMode = false;

    public HomeFragment() {

    }

    /**
     * Page 0 highlights the random tab and any other page highlights the popular tab, giving
     * exactly one selected color at a time.
     */
    public final void updateTabColors() {
        if (tabPager.getCurrentItem() == 0) {
            randomTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_home_selected));
            randomIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.tab_home_selected));

            popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_home_de_selected));
            popularIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.tab_home_de_selected));
        } else {
            randomTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_home_de_selected));
            randomIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.tab_home_de_selected));

            popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_home_selected));
            popularIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.tab_home_selected));
        }
    }

    /**
     * Kept across dialog openings and parsed from settings only while empty, so later openings
     * reuse the parsed list.
     */
    public ArrayList<ModelLanguageAndCategory> languages = new ArrayList<>();
    public LanguageAdapter languageAdapter;

    public final void showLanguageDialog() {
        // With nothing saved yet, the method asks the app to fetch config and returns; the user
        // has to tap again once the languages arrive.
        if (TextUtils.isEmpty(CustomApp.getInstance().getSettings().getLanguagesJson())) {
            AppUtils.showToast(getActivity(), "Wait while fetching language");
            //Languages are not saved yet. Request them again
            CustomApp.getInstance().loadSecondaryConfig();
            return;
        }
        if (languages.isEmpty()) {
            //There are no language values yet. Parse the saved ones
            try {
                // A parse failure is only logged and leaves the list empty, which the next check
                // turns into a toast.
                CommentParser.parseLanguages(new JSONArray(CustomApp.getInstance().getSettings().getLanguagesJson()), languages, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (languages.isEmpty()) {
            AppUtils.showToast(getActivity(), "Language is not loaded");
            return;
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        // A null root is used because the bottom sheet supplies the container when setContentView
        // is called.
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_language, null);
        dialog.setContentView(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewLanguage);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        languageAdapter = new LanguageAdapter(getActivity(), languages);
        recyclerView.setAdapter(languageAdapter);
        // Marks the currently chosen language in the grid.
        languageAdapter.setSelectedLanguage(AppUtils.selectedLanguageId);
        languageAdapter.setOnItemClickListener(new ItemClickCallbacks.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                dialog.dismiss();
                ModelLanguageAndCategory m = languages.get(position);

                // Refreshes only on a real change. With id 3 selected, tapping 3 just closes the
                // sheet; tapping 5 stores 5 and calls refresh(5).
                if (AppUtils.selectedLanguageId != m.id) {
                    AppUtils.selectedLanguageId = m.id;
                    DataRefresher.refresh(m.id);
                }
            }
        });
        dialog.show();
    }

    public final void setupTabs() {
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        tabPager.setAdapter(pagerAdapter);
        // The listener is added after this, so the starting colors are set by the explicit call
        // below.
        tabPager.setCurrentItem(0);
        updateTabColors();

        //Add tab change listener
        tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabColors();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_home, container, false);

        tabPager = (ViewPager) rootView.findViewById(R.id.pagerHomeTab);
        randomTab = (TextView) rootView.findViewById(R.id.txtTabRandomHome);
        popularTab = (TextView) rootView.findViewById(R.id.txtTabPopularHome);

        randomIcon = (ImageView) rootView.findViewById(R.id.imgTabRandomHome);
        popularIcon = (ImageView) rootView.findViewById(R.id.imgTabPopularHome);

        // Read before setupTabs, so page 0 is created with the mode current at view creation.
        isSpecialMode = AppUtils.isSpecialMode();


        randomTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabPager.setCurrentItem(0);
            }
        });
        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabPager.setCurrentItem(1);
            }
        });

        rootView.findViewById(R.id.imgWhatsAppStatusSaverHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1008. The activity opens only when the check reports the permission
                // already held.
                if (AppUtils.checkStoragePermission(getActivity(), 1008)) {
                    Intent intent = new Intent(getActivity(), WhatsAppStatusSaverActivity.class);
                    startActivity(intent);
                }
            }
        });

        rootView.findViewById(R.id.imgChangeLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageDialog();
            }
        });

        setupTabs();

        return rootView;
    }

    public class HomePagerAdapter extends FragmentPagerAdapter {


        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Fragment fragment = new VideoListFragment();
                Bundle data = new Bundle();
                if (isSpecialMode)
                    data.putInt("from_tab", 10);
                else
                    data.putInt("from_tab", 1);

                data.putBoolean("load_before_visibility_hind", true);
                fragment.setArguments(data);
                return fragment;
            } else if (position == 1) {
                Fragment fragment = new VideoListFragment();
                Bundle data = new Bundle();
                data.putInt("from_tab", 2);
                fragment.setArguments(data);
                return fragment;
            }
            // Only positions 0 and 1 are requested, because getCount returns 2.
            return new BaseFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
