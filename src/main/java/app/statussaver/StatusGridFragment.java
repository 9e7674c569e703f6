package app.statussaver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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

    public ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();
    public ArrayList<ModelWhatsAppStatus> selectedStatuses = new ArrayList<>();
    public StatusGridAdapter gridAdapter;

    public b.b.k.b_2 progressDialog;

    /**
     * The value passed in (1012 or 1013 from the tab adapter) decides which list loads and which
     * empty view shows.
     */
    public static StatusGridFragment newInstance(int from) {
        StatusGridFragment fragment = new StatusGridFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("from", from);

        fragment.m(bundle);

        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_saver_grid, container, false);

        from = m().getInt("from");

        recyclerView = view.findViewById(R.id.recyclerViewStatusSaverGrid);
        howToLayout = view.findViewById(R.id.layoutHowTo);
        noStatusText = view.findViewById(R.id.txtNoSavedStatusSaver);
        openWhatsAppButton = view.findViewById(R.id.txtBtnOpenWhatsApp);
        loadingProgress = view.findViewById(R.id.progressBarLoadingStatusSaver);
        deleteFab = view.findViewById(R.id.fabDeleteStatus);

        // Hidden until at least one item is selected.
        hideDeleteButton();

        openWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StatusFiles.canOpenWhatsApp(h(), 1)) {
                    StatusFiles.openWhatsApp(h());
                }
            }
        });

        gridAdapter = new StatusGridAdapter(h(), statuses, from);
        recyclerView.setAdapter(gridAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(h(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // Items of view type 2 span the whole row
        layoutManager.a(new GridLayoutManager.b_2() {
            @Override
            public int a(int position) {
                if (gridAdapter.b(position) == 2) {
                    return 3;
                }

                return 1;
            }
        });

        gridAdapter.setOnItemClickListener(new ItemClickCallbacks.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View v) {
                // Every item opened counts toward the interstitial schedule, but only when A() is
                // a StatusTabsFragment.
                if (A() instanceof StatusTabsFragment) {
                    ((StatusTabsFragment) A()).onDownloadRequested();
                }

                // The list is handed over statically rather than through the intent. The intent
                // carries the item's own position field, not the adapter index pos.
                StatusSaverDetailsActivity.replaceStatuses(statuses);

                Intent intent = new Intent(h(), StatusSaverDetailsActivity.class);
                intent.putExtra("position", statuses.get(pos).position);
                intent.putExtra("from", from);
                a(intent);
            }
        });

        gridAdapter.setOnItemSelectListener(new StatusGridAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(View v, int position) {
                // position indexes statuses. selectedStatuses holds the same objects, so the
                // toggle flag and the list stay in step.
                ModelWhatsAppStatus item = statuses.get(position);

                item.selected = !item.selected;
                if (item.selected) {
                    selectedStatuses.add(item);
                } else {
                    selectedStatuses.remove(item);
                }

                updateDeleteButton();
                gridAdapter.e();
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
    public void g0() {
        super.g0();

        // The list reloads every time g0 runs, so new saves and deletions appear.
        loadStatuses();
    }

    public final void loadStatuses() {
        // Each reload drops the current selection and hides the delete button.
        selectedStatuses.clear();
        updateDeleteButton();

        // Both empty views are hidden while loading; showStatuses shows the right one if the
        // result is empty.
        howToLayout.setVisibility(View.GONE);
        noStatusText.setVisibility(View.GONE);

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
        deleteFab.c();
    }

    public final void showDeleteButton() {
        deleteFab.g();
    }

    public final void showStatuses(ArrayList<ModelWhatsAppStatus> statuses) {
        loadingProgress.setVisibility(View.GONE);

        // The list is refilled in place because gridAdapter holds this same ArrayList instance;
        // assigning a new list would leave the adapter showing stale data.
        this.statuses.clear();
        this.statuses.addAll(statuses);
        gridAdapter.e();

        if (this.statuses.isEmpty()) {
            // 1012 lists WhatsApp statuses, otherwise saved ones
            if (from == 1012) {
                howToLayout.setVisibility(View.VISIBLE);
            } else {
                noStatusText.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showDeleteConfirmation() {
        // Does nothing when no item is selected.
        if (!selectedStatuses.isEmpty()) {
            b.b.k.b_2.a_2 builder = new b.b.k.b_2.a_2(h());
            builder.b("Delete");
            builder.a("Are you sure you want to delete this saved status?");
            builder.b("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    progressDialog = new b.b.k.b_2.a_2(h()).a();
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Deleting");
                    progressDialog.a("Wait while deleting saved status");
                    progressDialog.show();

                    // The task gets selectedStatuses itself, not a copy. The list is cleared only
                    // when loadStatuses runs after the deletions.
                    new DeleteStatusTask(StatusGridFragment.this, selectedStatuses).execute();
                }
            });
            builder.a("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.c();
        }
    }

    /**
     * Always reloads afterwards, so deleted items disappear and the selection resets.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        loadStatuses();
    }

    public static class LoadStatusTask extends AsyncTask<Void, Void, ArrayList<ModelWhatsAppStatus>> {
        public int from;
        public WeakReference<StatusGridFragment> activityRef;

        public LoadStatusTask(int from, StatusGridFragment activity) {
            this.from = from;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public ArrayList<ModelWhatsAppStatus> doInBackground(Void... voids) {
            // A null result tells onPostExecute to skip the update.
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

    public static class DeleteStatusTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<StatusGridFragment> activityRef;
        public ArrayList<ModelWhatsAppStatus> statuses;

        public DeleteStatusTask(StatusGridFragment activity, ArrayList<ModelWhatsAppStatus> statuses) {
            this.activityRef = new WeakReference<>(activity);
            this.statuses = statuses;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The loop stops early if the fragment is gone; files already deleted stay deleted.
            // The result of delete is ignored and the media scan runs either way.
            for (ModelWhatsAppStatus status : statuses) {
                if (activityRef.get() == null) {
                    break;
                }

                File file = new File(status.path);

                file.delete();
                StatusFiles.scanMedia(activityRef.get().h(), file);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // 1012 and 1013, the values the tab adapter passes, both pass this check.
            if (activityRef.get() != null && activityRef.get().from > 0) {
                activityRef.get().dismissProgressDialog();
            }
        }
    }
}
