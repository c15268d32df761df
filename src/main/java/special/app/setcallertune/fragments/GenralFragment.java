/*
 * Shows one category of songs from the local songs table as an expandable list inside the hosting
 * DefaultRingtoneActivity. onCreateView reads the category from the arguments that setIndex
 * stores, queries SongHelper.getItemByCat and hands the rows to an ExpandableRecyclerView adapter
 * on a vertical RecyclerView. Playback state lives in static fields outside this class. onPause
 * pauses the activity's media player, and onResume clears the adapter's static ringtone value and
 * then rebinds every row.
 */
package special.app.setcallertune.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import special.app.setcallertune.R;
import special.app.setcallertune.activity.DefaultRingtoneActivity;
import special.app.setcallertune.adapter.ExpandableRecyclerView;
import special.app.setcallertune.sqLite.SongHelper;
import special.app.setcallertune.utils.SeparatorDecoration;

public class GenralFragment extends Fragment {

    public RecyclerView recyclerview;
    public ExpandableRecyclerView recycleAdapterRegular;
    SongHelper songHelper;
    int category = 0;

    /**
     * The stored category is index + 1, so index 0 queries category "1", the only category
     * insertSongs seeds. Call this before the view is created, because the query runs in
     * onCreateView. It is kept in the arguments too, which a recreated fragment gets back.
     */
    public void setIndex(int index) {
        this.category = index + 1;
        Bundle args = new Bundle();
        args.putInt("category", category);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genral, container, false);
        recyclerview = view.findViewById(R.id.recyclerView);
        // For the linear layout:
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Must run before setAdapter below, because recycleAdapterRegular stays null until this
        // builds it.
        getListRecycleData();
        // An empty VmPolicy replaces any VM-wide StrictMode policy with one that checks nothing,
        // and it applies to the whole process, not just this fragment.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        recyclerview.setAdapter(recycleAdapterRegular);
        recyclerview.addItemDecoration(new SeparatorDecoration(Color.LTGRAY, 1f));

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is a static field of DefaultRingtoneActivity, not owned by this fragment, and
        // this line expects it to be non-null whenever the fragment pauses.
        DefaultRingtoneActivity.mediaPlayer.pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        ExpandableRecyclerView.ringtone = "";
        recycleAdapterRegular.notifyDataSetChanged();
        Log.d("Log", "" + category);
    }

    private void getListRecycleData() {
        // Arguments override the field. With neither setIndex nor arguments, category stays 0 and
        // the query asks for category "0", which insertSongs never writes, so the list is empty.
        if (getArguments() != null) category = getArguments().getInt("category");
        songHelper = new SongHelper(getContext());
        // The host activity must be a DefaultRingtoneActivity or this cast throws
        // ClassCastException.
        recycleAdapterRegular = new ExpandableRecyclerView((DefaultRingtoneActivity) getActivity(),
                songHelper.getItemByCat(category + ""));

    }


}
