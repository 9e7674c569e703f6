/*
 * Lists statuses for one source code in a three-column grid and lets the user open, select and
 * delete them. onCreateView binds the views and wires the adapter, the span lookup and the
 * listeners. onResume then starts LoadStatusTask, whose result reaches showStatuses on the main
 * thread and refills the statuses list the adapter displays. Tapping an item hands that same list
 * to StatusSaverDetailsActivity, while selecting toggles items into selectedStatuses and shows or
 * hides the delete button. Deleting runs DeleteStatusTask on a copy of the selection, and when it
 * ends dismissProgressDialog closes the dialog and reloads.
 */
package app.statussaver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ItemClickCallbacks;
import adapter.StatusGridAdapter;

import app.profile.BaseFragment;

import com.belrerix.core.StatusSaverDetailsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.without.watermark.video.download.like.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import statussaver.ModelWhatsAppStatus;

public class StatusGridFragment extends BaseFragment {
    public int from;

    public RecyclerView recyclerView;
    public View howToLayout;
    public View noStatusText;
    public View openWhatsAppButton;
    public ProgressBar loadingProgress;
    public FloatingActionButton deleteFab;

    /**
     * gridAdapter receives this same list object. In this file it is only cleared and refilled in
     * place, never reassigned, so the adapter keeps seeing the current items.
     */
    public ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();
    /**
     * Items the user has marked; the select callback keeps each entry's selected flag true while
     * it is in this list.
     */
    public ArrayList<ModelWhatsAppStatus> selectedStatuses = new ArrayList<>();
    public StatusGridAdapter gridAdapter;

    public AlertDialog progressDialog;

    /**
     * Stores the source code that onCreateView reads back; the tabs pass 1012 or 1013.
     */
    public static StatusGridFragment newInstance(int from) {
        StatusGridFragment fragment = new StatusGridFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("from", from);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_saver_grid, container, false);

        from = getArguments().getInt("from");

        recyclerView = view.findViewById(R.id.recyclerViewStatusSaverGrid);
        howToLayout = view.findViewById(R.id.layoutHowTo);
        noStatusText = view.findViewById(R.id.txtNoSavedStatusSaver);
        openWhatsAppButton = view.findViewById(R.id.txtBtnOpenWhatsApp);
        loadingProgress = view.findViewById(R.id.progressBarLoadingStatusSaver);
        deleteFab = view.findViewById(R.id.fabDeleteStatus);

        // The delete button starts hidden and appears only once at least one item is selected.
        hideDeleteButton();

        openWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openWhatsApp runs only when canOpenWhatsApp reports true; otherwise the tap does
                // nothing here.
                if (StatusFiles.canOpenWhatsApp(getActivity(), 1)) {
                    StatusFiles.openWhatsApp(getActivity());
                }
            }
        });

        gridAdapter = new StatusGridAdapter(getActivity(), statuses, from);
        recyclerView.setAdapter(gridAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // Items of view type 2 span the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 3 spans, a type-2 item returns 3 and takes its row alone, while
                // any other item returns 1, so three of them share a row.
                if (gridAdapter.getItemViewType(position) == 2) {
                    return 3;
                }

                return 1;
            }
        });

        gridAdapter.setOnItemClickListener(new ItemClickCallbacks.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View v) {
                // Every item opened counts toward the interstitial schedule, but only when getParentFragment() is
                // a StatusTabsFragment.
                if (getParentFragment() instanceof StatusTabsFragment) {
                    ((StatusTabsFragment) getParentFragment()).onDownloadRequested();
                }

                // The whole list is handed to the details screen, and the intent carries the
                // item's own position field rather than the grid index pos.
                StatusSaverDetailsActivity.replaceStatuses(statuses);

                Intent intent = new Intent(getActivity(), StatusSaverDetailsActivity.class);
                intent.putExtra("position", statuses.get(pos).position);
                intent.putExtra("from", from);
                startActivity(intent);
            }
        });

        gridAdapter.setOnItemSelectListener(new StatusGridAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(View v, int position) {
                // position indexes statuses directly. The flag and selectedStatuses are toggled
                // together so they stay in step, and notifyDataSetChanged redraws every item so
                // the change shows.
                ModelWhatsAppStatus item = statuses.get(position);

                item.selected = !item.selected;
                if (item.selected) {
                    selectedStatuses.add(item);
                } else {
                    selectedStatuses.remove(item);
                }

                updateDeleteButton();
                gridAdapter.notifyDataSetChanged();
            }
        });

        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteConfirmation();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list reloads every time onResume runs, so new saves and deletions appear.
        loadStatuses();
    }

    public final void loadStatuses() {
        // Each reload discards the current selection and hides the delete button to match before
        // the new list arrives.
        selectedStatuses.clear();
        updateDeleteButton();

        howToLayout.setVisibility(View.GONE);
        noStatusText.setVisibility(View.GONE);

        // Loading runs off the main thread; showStatuses receives the result.
        LoadStatusTask loadStatusTask = new LoadStatusTask(from, this);
        loadStatusTask.execute();
    }

    public final void updateDeleteButton() {
        if (!selectedStatuses.isEmpty()) {
            showDeleteButton();
        } else {
            hideDeleteButton();
        }
    }

    public final void hideDeleteButton() {
        deleteFab.hide();
    }

    public final void showDeleteButton() {
        deleteFab.show();
    }

    /**
     * Copies the loaded items into the existing list instead of replacing it, because gridAdapter
     * holds a reference to this.statuses. When the result is empty, the source code decides which
     * empty-state view is shown.
     */
    public final void showStatuses(ArrayList<ModelWhatsAppStatus> statuses) {
        loadingProgress.setVisibility(View.GONE);

        this.statuses.clear();
        this.statuses.addAll(statuses);
        gridAdapter.notifyDataSetChanged();

        if (this.statuses.isEmpty()) {
            // 1012 lists WhatsApp statuses, otherwise saved ones
            if (from == 1012) {
                howToLayout.setVisibility(View.VISIBLE);
            } else {
                noStatusText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing when no item is selected. On confirm, a progress dialog that cannot be
     * cancelled covers the screen until dismissProgressDialog closes it.
     */
    public final void showDeleteConfirmation() {
        if (!selectedStatuses.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete this saved status?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    progressDialog = new AlertDialog.Builder(getActivity()).create();
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Deleting");
                    progressDialog.setMessage("Wait while deleting saved status");
                    progressDialog.show();

                    // The task gets a copy, because a reload (onResume) clears selectedStatuses
                    // while the deletions still run.
                    new DeleteStatusTask(StatusGridFragment.this, new ArrayList<>(selectedStatuses)).execute();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Called by DeleteStatusTask when it finishes; the reload afterwards removes the deleted files
     * from the grid and clears the selection.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        loadStatuses();
    }

    /**
     * Reads the statuses for one source code into a fresh list off the main thread, so the
     * fragment's own list is changed only on the main thread, in showStatuses.
     */
    public static class LoadStatusTask extends AsyncTask<Void, Void, ArrayList<ModelWhatsAppStatus>> {
        public int from;
        public WeakReference<StatusGridFragment> activityRef;

        public LoadStatusTask(int from, StatusGridFragment activity) {
            this.from = from;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public ArrayList<ModelWhatsAppStatus> doInBackground(Void... voids) {
            // Skips loading when the fragment is already gone; onPostExecute then ignores the null
            // result.
            if (activityRef.get() == null) {
                return null;
            }

            ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();
            StatusFiles.loadStatuses(from, statuses);

            return statuses;
        }

        @Override
        public void onPostExecute(ArrayList<ModelWhatsAppStatus> statuses) {
            super.onPostExecute(statuses);

            if (activityRef.get() != null && statuses != null) {
                activityRef.get().showStatuses(statuses);
            }
        }
    }

    /**
     * Deletes the files of the given statuses in the background, then lets the fragment close its
     * dialog and reload.
     */
    public static class DeleteStatusTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<StatusGridFragment> activityRef;
        public ArrayList<ModelWhatsAppStatus> statuses;

        public DeleteStatusTask(StatusGridFragment activity, ArrayList<ModelWhatsAppStatus> statuses) {
            this.activityRef = new WeakReference<>(activity);
            this.statuses = statuses;
        }

        @Override
        public Void doInBackground(Void... voids) {
            for (ModelWhatsAppStatus status : statuses) {
                // The loop stops as soon as the fragment can no longer be reached, so the
                // remaining files in the list are left in place.
                if (activityRef.get() == null) {
                    break;
                }

                File file = new File(status.path);

                // The boolean returned by delete is not checked; scanMedia is called for the file
                // either way.
                file.delete();
                StatusFiles.scanMedia(activityRef.get().getActivity(), file);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (activityRef.get() != null && activityRef.get().from > 0) {
                activityRef.get().dismissProgressDialog();
            }
        }
    }
}
